/*
 * Starts the order screens and runs Alipay and WeChat Pay, sending their results through one
 * shared instance. The static methods either start order activities with Intent extras or show a
 * bottom sheet. Clicks on that sheet fetch pay info from ApiOrder and pass it to alipay or
 * weChatPay. Those methods store the caller's callback on the shared instance, so only the
 * callback of the payment started last is kept. Alipay results come back from a worker thread and
 * WeChat results through handleWeChatPayOnResp. Both are posted as messages to one Handler, which
 * turns them into paymentSuccess, paymentWaiting or paymentFail.
 */
package com.ixdalio.rx.payment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.alipay.sdk.app.PayTask;
import com.ixdalio.rx.network.Network;
import com.ixdalio.rx.network.order.ApiOrder;
import com.ixdalio.rx.payment.model.PayResult;
import com.ixdalio.rx.payment.model.PlanOrderConfiguration;
import com.ixdalio.rx.payment.model.WeChatPayRequest;
import com.ixdalio.rx.payment.ui.ActivateCardPayActivity;
import com.ixdalio.rx.payment.ui.CreateOrderActivity;
import com.ixdalio.rx.payment.ui.UserOrderActivity;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;

public class Payment {

    /**
     * Request code for every startActivityForResult started here, so the calling Activity can pick
     * out these results in onActivityResult.
     */
    public static final int REQUEST_CODE = 10000;
    public static final int RESULT_SUCCESS = 176;
    public static final int RESULT_SUCCESS_SELECT_COURSE = 177;

    /**
     * Message 'what' values that tell the handler which SDK produced msg.obj: a result String for
     * Alipay, a BaseResp for WeChat.
     */
    private static final int RESULT_ALIPAY = 240;
    private static final int RESULT_WECHATPAY = 241;

    /**
     * Set from the app id of each WeChat request before registering with the SDK, so it holds the
     * app id of the most recent request, even one that was rejected.
     */
    public static String WeChatId;

    /**
     * Shared instance that holds the current callback and the handler; every static pay entry
     * point works through it.
     */
    private static Payment payment = new Payment();

    /**
     * Replaced by each alipay or weChatPay call. If a second payment starts before the first
     * result arrives, the first callback is lost.
     */
    private PaymentResultCallback callback;
    /**
     * Results reach the callbacks on the thread whose Looper was current when the shared instance
     * was created, not on the Alipay worker thread.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case RESULT_ALIPAY:
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    // A status of "9000" calls paymentSuccess and "8000" calls paymentWaiting. Any
                    // other status is treated as failure.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Payment.this.callback.paymentSuccess();
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        Payment.this.callback.paymentWaiting();
                    } else {
                        Payment.this.callback.paymentFail();
                    }
                    return true;
                case RESULT_WECHATPAY:
                    BaseResp baseResp = (BaseResp) msg.obj;

                    // Only ERR_OK, ERR_COMM and ERR_USER_CANCEL reach a callback. Any other error
                    // code falls through the switch and no callback is called.
                    switch (baseResp.errCode) {
                        case BaseResp.ErrCode.ERR_OK:
                            // 支付成功
                            Payment.this.callback.paymentSuccess();
                            break;
                        case BaseResp.ErrCode.ERR_COMM:
                            // 支付失败
                        case BaseResp.ErrCode.ERR_USER_CANCEL:
                            // 支付取消
                            Payment.this.callback.paymentFail();
                            break;
                    }
                    return true;
            }
            // Returning false for unknown message codes lets the Handler's own handleMessage
            // process them.
            return false;
        }
    });

    /**
     * Static, so a single implementation set through the setter is shared by all callers until it
     * is replaced.
     */
    private static PaymentCustomerServeiceInterface customerServeiceInterface;

    public static PaymentCustomerServeiceInterface getCustomerServeiceInterface() {
        return customerServeiceInterface;
    }

    public static void setCustomerServeiceInterface(PaymentCustomerServeiceInterface customerServeiceInterface) {
        Payment.customerServeiceInterface = customerServeiceInterface;
    }

    // 个人订单页面
    public static void userOrder(Context context, String loginName) {
        // FLAG_ACTIVITY_NEW_TASK lets this start from a Context that is not an Activity, such as
        // the application context.
        Intent intent = new Intent(context, UserOrderActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("LoginName", loginName);
        context.startActivity(intent);
    }

    /**
     * The parameter is typed as Context but is cast to Activity for startActivityForResult, so
     * passing any other Context throws ClassCastException. Both Alipay and WeChat are offered
     * through the OrderPay extra.
     */
    public static void courseOrder(Context activity, String loginName, String courseId) {
        Intent intent = new Intent(activity, CreateOrderActivity.class);
        intent.putExtra("LoginName", loginName);
        intent.putExtra("CourseId", courseId);
        intent.putExtra("Business", "BusinessCourse");
        int[] orderPay = new int[]{CreateOrderActivity.ORDER_PAY_ALIPAY, CreateOrderActivity.ORDER_PAY_WECHAT};
        intent.putExtra("OrderPay", orderPay);
        ((Activity) activity).startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Passes the Parcelable configuration to CreateOrderActivity in BusinessPlan mode;
     * planCourseOrder differs only in sending BusinessPlanCourse.
     */
    public static void planOrder(Activity activity, PlanOrderConfiguration configuration) {
        Intent intent = new Intent(activity, CreateOrderActivity.class);
        intent.putExtra("Configuration", configuration);
        intent.putExtra("Business", "BusinessPlan");
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public static void planCourseOrder(Activity activity, PlanOrderConfiguration configuration) {
        Intent intent = new Intent(activity, CreateOrderActivity.class);
        intent.putExtra("Configuration", configuration);
        intent.putExtra("Business", "BusinessPlanCourse");
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    // 个人已购页
    public static void userOrderPaid(Context context, String loginName) {
        Intent intent = new Intent(context, UserOrderActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("LoginName", loginName);
        // Opens the same screen as userOrder but asks it to show the tab page with index 1.
        intent.putExtra(UserOrderActivity.EXTRA_SHOW_TAB_PAGE, 1);
        context.startActivity(intent);
    }

    /**
     * 进行支付宝支付
     *
     * @param activity 支付页
     * @param payInfo  支付签名信息
     * @param callback 支付结果回调
     */
    public static void alipay(final Activity activity, final String payInfo, final PaymentResultCallback callback) {
        // The callback must be stored before the pay flow starts, because the handler reads it
        // when the result message arrives.
        payment.callback = callback;
        payment.alipay(activity, payInfo);
    }

    /**
     * 进行的微信支付
     *
     * @param activity 支付页
     * @param payInfo  支付信息
     * @param callback 支付结果回调
     */
    public static void weChatPay(final Activity activity, String payInfo, final PaymentResultCallback callback) {
        // payInfo is JSON that Gson maps onto the request fields; showBottomSheetPay passes the
        // Base64-decoded server response here.
        WeChatPayRequest request = new Gson().fromJson(payInfo, WeChatPayRequest.class);
        payment.callback = callback;
        payment.weChatPay(activity, request);
    }


    /**
     * 处理微信支付的回调信息
     *
     * @param resp 微信回调响应
     */
    public static void handleWeChatPayOnResp(BaseResp resp) {
        // Responses of any other type are dropped. Posting a message moves the handling onto the
        // handler's thread.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            payment.handler.sendMessage(payment.handler.obtainMessage(RESULT_WECHATPAY, resp));
        }
    }

    /**
     * 进行支付方式选择，组件化提供，用于弹出支付选择窗口，根据选择的支付方式进行支付。
     *
     * @param activity   选择支付方式的 Activity 界面
     * @param loginName  登陆用户名
     * @param orderId    订单 Id
     * @param planId     激活卡所激活的计划 Id
     * @param platformId 平台 id
     * @param payMethods 支付方式列表
     * @param callback   支付结果回调
     */
    public static void showBottomSheetPay(final Activity activity, final String loginName, final String orderId, final String planId, String platformId, List<String> payMethods, final PaymentResultCallback callback) {

        // Each option's listener is attached first; which options appear is decided by payMethods
        // further down.
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(activity);
        View bottomSheetView = View.inflate(activity, R.layout.payment_bottom_sheet_pay, null);
        View alipay = bottomSheetView.findViewById(R.id.payment_bottom_sheet_alipay_layout);
        // Each click starts the server request and closes the sheet straight away; the toast or
        // the pay flow comes later from the network listener.
        alipay.setOnClickListener(v -> {
            ApiOrder.aliPayInfo(loginName, orderId, platformId, new Network.OnResponseStringListener() {
                @Override
                public void onSuccess(String responseString) {
                    // An empty body means there is no order string to pay with, so the user sees
                    // an error toast and no callback is called.
                    if (TextUtils.isEmpty(responseString)) {
                        Toast.makeText(activity, R.string.payment_label_pay_info_error, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Payment.alipay(activity, responseString, callback);
                }

                @Override
                public void onFailure(int errorCode, String errorMessage) {
                    Toast.makeText(activity, errorCode + " " + errorMessage, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onError(String errorMessage) {
                    Toast.makeText(activity, errorMessage, Toast.LENGTH_SHORT).show();
                }
            });
            bottomSheetDialog.dismiss();
        });
        View wechatpay = bottomSheetView.findViewById(R.id.payment_bottom_sheet_wechat_pay_layout);
        wechatpay.setOnClickListener(v -> {
            ApiOrder.weChatPayInfo(loginName, orderId, platformId, new Network.OnResponseStringListener() {
                @Override
                public void onSuccess(String responseString) {
                    if (TextUtils.isEmpty(responseString)) {
                        Toast.makeText(activity, R.string.payment_label_pay_info_error, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // WeChat pay info arrives Base64-encoded. Malformed input makes Base64.decode
                    // throw IllegalArgumentException, which shows the same error toast. The bytes
                    // are then turned into a String with the platform default charset before JSON
                    // parsing.
                    byte[] base64Decode;
                    try {
                        base64Decode = Base64.decode(responseString, Base64.DEFAULT);
                    } catch (IllegalArgumentException e) {
                        Toast.makeText(activity, R.string.payment_label_pay_info_error, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    responseString = new String(base64Decode);
                    Payment.weChatPay(activity, responseString, callback);
                }

                @Override
                public void onFailure(int errorCode, String errorMessage) {
                    Toast.makeText(activity, errorCode + " " + errorMessage, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onError(String errorMessage) {
                    Toast.makeText(activity, errorMessage, Toast.LENGTH_SHORT).show();
                }
            });
            bottomSheetDialog.dismiss();
        });

        // The activation-card option does not use either pay SDK. It opens ActivateCardPayActivity
        // for a result with REQUEST_CODE, and the callback is never used.
        View jihuoka = bottomSheetView.findViewById(R.id.payment_bottom_sheet_card_layout);
        jihuoka.setOnClickListener(v -> {
            Intent intent = new Intent(activity, ActivateCardPayActivity.class);
            intent.putExtra("LOGIN_NAME", loginName);
            intent.putExtra("PLAN_ID", planId);
            activity.startActivityForResult(intent, REQUEST_CODE);
            bottomSheetDialog.dismiss();
        });

        // Only the strings zhifubao, weixin and jihuoka make a view visible. Unknown strings are
        // ignored, and a repeated entry only repeats the same call.
        for (String method : payMethods) {
            switch (method) {
                case "zhifubao":
                    alipay.setVisibility(View.VISIBLE);
                    break;
                case "weixin":
                    wechatpay.setVisibility(View.VISIBLE);
                    break;
                case "jihuoka":
                    jihuoka.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }

        bottomSheetDialog.setContentView(bottomSheetView);
        bottomSheetDialog.show();
    }

    /**
     * 进行支付宝支付
     *
     * @param activity 支付页
     * @param payInfo  支付签名信息
     */
    private void alipay(final Activity activity, final String payInfo) {
        // Empty pay info shows a dialog and returns without calling the callback.
        if (TextUtils.isEmpty(payInfo)) {
            payment.showTips(activity, R.string.payment_label_pay_info_error);
            return;
        }
        // PayTask.pay blocks until the Alipay flow finishes, so it runs on a new thread. Its
        // result string is posted back through the handler instead of calling the callback from
        // that thread.
        Runnable payRunnable = () -> {
            PayTask alipay = new PayTask(activity);
            String result = alipay.pay(payInfo, true);
            payment.handler.sendMessage(payment.handler.obtainMessage(RESULT_ALIPAY, result));
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 进行微信支付
     *
     * @param activity 支付页
     * @param payInfo  支付信息
     */
    private void weChatPay(Activity activity, WeChatPayRequest payInfo) {
        // The app id is stored in WeChatId before it is checked, so even a rejected request
        // overwrites it.
        WeChatId = payInfo.getAppId();
        if (TextUtils.isEmpty(WeChatId)) {
            payment.showTips(activity, R.string.payment_label_empty_id);
            if (payment.callback != null) {
                payment.callback.paymentFail();
            }
            return;
        }
        // The API is created without an app id and is registered with WeChatId only after WeChat
        // is confirmed to be installed.
        IWXAPI api = WXAPIFactory.createWXAPI(activity, null);
        if (!api.isWXAppInstalled()) {
            payment.showTips(activity, R.string.payment_label_no_wechat_pay);
            if (payment.callback != null) {
                payment.callback.paymentFail();
            }
            return;
        }

        api.registerApp(WeChatId);
        PayReq req = new PayReq();
        req.appId = payInfo.getAppId();
        req.partnerId = payInfo.getPartnerId();
        req.prepayId = payInfo.getPrepayId();
        req.packageValue = payInfo.getPackageValue();
        req.nonceStr = payInfo.getNonceStr();
        req.timeStamp = payInfo.getTimestamp();
        req.sign = payInfo.getSign();

        // checkArgs checks the filled-in fields on the device. When it passes, sendReq only
        // launches WeChat, and the outcome arrives later through handleWeChatPayOnResp.
        if (req.checkArgs()) {
            api.sendReq(req);
        } else {
            payment.showTips(activity, R.string.payment_label_pay_info_error);
            if (payment.callback != null) {
                payment.callback.paymentFail();
            }
        }
    }

    /**
     * Shows a modal dialog with a single confirm button that closes it; AlertDialog needs an
     * Activity context to appear.
     */
    private void showTips(Context content, int msgResId) {
        new AlertDialog.Builder(content)
                .setTitle(R.string.payment_label_tips)
                .setMessage(msgResId)
                .setPositiveButton(R.string.payment_label_confirm, (dialog, which) -> dialog.dismiss())
                .show();
    }

    /**
     * Receives each payment outcome. SDK results arrive through the handler, while weChatPay's own
     * checks call paymentFail directly on the caller's thread.
     */
    public interface PaymentResultCallback {
        void paymentSuccess();

        void paymentFail();

        void paymentWaiting();
    }

    /**
     * 客服接口对接
     */
    public interface PaymentCustomerServeiceInterface {
        void click(String link);

        void page(String title, String name, String params);
    }
}
