/*
 * Hosts the order-creation flow and swaps one fragment at a time into a single container, chosen
 * by the business extra. Course, plan and plan-course orders each get their own fragment, built
 * from the intent's login name, course id, pay options or parcelable configuration. A missing or
 * invalid plan configuration is routed to a tips fragment instead. A waiting dialog is shown when
 * loading starts and is hidden by the tips page, by an unknown business value, or by the success
 * path. A payment success reported by a fragment is delayed two seconds through a Handler, after
 * which result code 176 is set and a success fragment is shown.
 */
package com.ixdalio.rx.payment.ui;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.ixdalio.rx.payment.R;
import com.ixdalio.rx.payment.model.PlanOrderConfiguration;
import com.ixdalio.rx.rongxueanalytics.RXAnalyties;
import com.umeng.analytics.MobclickAgent;

public class CreateOrderActivity extends BaseActivity
        implements CreateOrderCourseFragment.OnCreateCourseOrderListener, OnCreateOrderListener {

    public static final String EXTRA_LOGIN_NAME = "LoginName";
    public static final String EXTRA_COURSE_ID = "CourseId";
    public static final String EXTRA_ORDER_PAY = "OrderPay";
    public static final String EXTRA_BUSINESS = "Business";
    public static final String EXTRA_CONFIGURATION = "Configuration";
    public static final String BUSINESS_COURSE = "BusinessCourse";
    public static final String BUSINESS_PLAN = "BusinessPlan";
    /**
     * These are the values expected in EXTRA_BUSINESS, and each selects one fragment in
     * loadBusiness.
     */
    public static final String BUSINESS_PLAN_COURSE = "BusinessPlanCourse";

    /**
     * These are codes that callers may pass in the EXTRA_ORDER_PAY int array; this class only
     * forwards the array to the course fragment.
     */
    public static final int ORDER_PAY_WECHAT = 91;
    public static final int ORDER_PAY_ALIPAY = 92;
    public static final int ORDER_PAY_ACTIVATE_CARD = 93;

    private String loginName;
    private String courseId;
    /**
     * This is null when the extra is absent, and it is passed unchanged to the course fragment.
     */
    private int[] orderPay;

    /**
     * Each fragment is created lazily and then kept, so a repeated call reuses the same instance
     * instead of building a new one.
     */
    private CreateOrderCourseFragment courseOrderFragment;
    private CreateOrderPlanFragment orderPlanFragment;
    private CreateOrderPlanCourseFragment orderPlanCourseFragment;
    private CreateOrderTipsFragment orderTipsFragment;
    private CreateOrderSuccessFragment orderSuccessFragment;

    @Override
    protected int getLayoutResId() {
        return R.layout.payment_activity_create_order;
    }

    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {
        loginName = getIntent().getStringExtra(EXTRA_LOGIN_NAME);
        courseId = getIntent().getStringExtra(EXTRA_COURSE_ID);
        orderPay = getIntent().getIntArrayExtra(EXTRA_ORDER_PAY);
        String business = getIntent().getStringExtra(EXTRA_BUSINESS);
        loadBusiness(business);
    }

    private void loadBusiness(String business) {
        // A null or empty business closes the screen before the waiting dialog is shown, so there
        // is nothing to hide.
        if (TextUtils.isEmpty(business)) {
            finish();
            return;
        }
        // The dialog stays up until the flow, a tips page or the success handler hides it.
        WaitingDialog.showWaitingOrder(this);
        switch (business) {
            case BUSINESS_COURSE:
                if (courseOrderFragment == null) {
                    courseOrderFragment = CreateOrderCourseFragment.newInstance(loginName, courseId, orderPay);
                }
                replaceFragment(courseOrderFragment);
                break;
            case BUSINESS_PLAN:
                // A missing configuration and one that fails isPlanArgValid both end on the tips
                // page, each with its own message. The plan-course branch does the same using
                // isPlanCourseArgValid.
                PlanOrderConfiguration planConfig =
                        getIntent().getParcelableExtra(EXTRA_CONFIGURATION);
                if (planConfig == null) {
                    showTips(getString(R.string.payment_label_plan_order_config_not_found));
                    return;
                }
                if (!planConfig.isPlanArgValid()) {
                    showTips(getString(R.string.payment_label_plan_order_config_not_valid));
                    return;
                }
                if (orderPlanFragment == null) {
                    orderPlanFragment = CreateOrderPlanFragment.newInstance(planConfig);
                }
                replaceFragment(orderPlanFragment);
                setTitle(getString(R.string.payment_label_activate_train_plan));
                break;
            case BUSINESS_PLAN_COURSE:
                PlanOrderConfiguration planCourseConfig =
                        getIntent().getParcelableExtra(EXTRA_CONFIGURATION);
                if (planCourseConfig == null) {
                    showTips(getString(R.string.payment_label_plan_order_config_not_found));
                    return;
                }
                if (!planCourseConfig.isPlanCourseArgValid()) {
                    showTips(getString(R.string.payment_label_plan_order_config_not_valid));
                    return;
                }
                if (orderPlanCourseFragment == null) {
                    orderPlanCourseFragment = CreateOrderPlanCourseFragment.newInstance(planCourseConfig);
                }
                replaceFragment(orderPlanCourseFragment);
                setTitle(getString(R.string.payment_label_buy_course));
                break;
            default:
                // An unknown business value closes the screen, as a missing one does.
                WaitingDialog.hideWaiting();
                finish();
                break;
        }
    }

    private void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.payment_create_order_layout, fragment);
        // commitAllowingStateLoss lets the swap go through even after the activity state has been
        // saved. The cost is that this change may not be restored with the rest of that state.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void showTips(String tips) {
        WaitingDialog.hideWaiting();
        // Only one tips fragment exists, so later tips update its text rather than creating
        // another fragment.
        if (orderTipsFragment == null) {
            orderTipsFragment = CreateOrderTipsFragment.newInstance(tips);
        } else {
            orderTipsFragment.updateTips(tips);
        }
        replaceFragment(orderTipsFragment);
    }

    @Override
    public void onPaySuccess() {
        // Both success callbacks post the same empty message after 2000 ms, so the handler shows
        // the success page either way.
        handler.sendEmptyMessageDelayed(0, 2000);
    }

    @Override
    public void onCoursePaySuccess() {
        handler.sendEmptyMessageDelayed(0, 2000);
    }

    /**
     * The Handler is created along with the activity and bound to the looper of the thread that
     * constructs it, so the delayed callback runs there. The message's contents are ignored.
     */
    private Handler handler = new Handler(message -> {
        WaitingDialog.hideWaiting();
        showSuccess();
        return true;
    });

    private void showSuccess() {
        // Result code 176 is set before the success page is shown, so the caller receives it when
        // this activity finishes.
        setResult(176);
        if (orderSuccessFragment == null) {
            // The success fragment receives the same business extra that chose the order fragment.
            orderSuccessFragment = CreateOrderSuccessFragment.newInstance(getIntent().getStringExtra(EXTRA_BUSINESS));
        }
        replaceFragment(orderSuccessFragment);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The same page name goes to both analytics services, and each start here is paired with
        // an end in onPause.
        MobclickAgent.onPageStart("创建订单页面");
        RXAnalyties.onResume(this, "创建订单页面");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("创建订单页面");
        RXAnalyties.onPuase(this, "创建订单页面");
    }
}
