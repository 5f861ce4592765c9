/*
 * Creates a course order for one login name and course id, loads that course for display, and then
 * pays for the order by WeChat or Alipay. All network steps run as message types on one Handler:
 * onViewCreated posts ORDER_CREATE, and its success stores orderId and platformId and then posts
 * COURSE_INFO. Later the buy button posts the chosen pay way, whose constant is also its message
 * type, and that case reads the stored ids to fetch pay info for Payment. Tips and payment success
 * go to the host activity, which must implement OnCreateCourseOrderListener, and they are dropped
 * once the fragment is detached.
 */
package com.ixdalio.rx.payment.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdalio.rx.network.Network;
import com.ixdalio.rx.network.course.ApiCourse;
import com.ixdalio.rx.network.course.CourseInfoModel;
import com.ixdalio.rx.network.order.AddCourseOrderModel;
import com.ixdalio.rx.network.order.ApiOrder;
import com.ixdalio.rx.payment.Payment;
import com.ixdalio.rx.payment.R;
import com.ixdalio.rx.payment.tools.LscLinearLayoutManager;
import com.ixdalio.rx.rongxueanalytics.RXAnalyties;
import com.google.android.material.snackbar.Snackbar;

/**
 * 该类用于创建淘课订单
 */
public class CreateOrderCourseFragment extends Fragment {

    /**
     * Message types for the two loading steps. They share one switch with the pay constants 91 and
     * 92, so all four values must stay distinct.
     */
    private static final int ORDER_CREATE = 0, COURSE_INFO = 2;
    // 支付方式，同时作为发起支付的消息类型
    private static final int PAY_WE_CHAT = 91, PAY_ALIPAY = 92;
    private TextView orderNumberView, priceView, nameView, availableDaysView;
    private View buyLayoutView, wechatPayMarkView, alipayMarkView;
    private Button payView;
    private RecyclerView listView;
    /**
     * loginName and courseId come from the arguments. orderId and platformId stay null until the
     * order-creation reply fills them, and both pay requests then send them.
     */
    private String loginName, courseId, orderId, platformId;
    /**
     * -1 means no pay way has been chosen yet, and the buy button refuses to start a payment while
     * the value is below zero.
     */
    private int selectedPay = -1;
    /**
     * Pay ways to offer, taken from the arguments. deployPay ignores any value other than
     * PAY_WE_CHAT and PAY_ALIPAY.
     */
    private int[] orderPayWay;

    /**
     * Set in onAttach and cleared in onDetach, so it is null whenever the fragment has no host.
     */
    private OnCreateCourseOrderListener mListener;

    public CreateOrderCourseFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the values under "LoginName", "CourseId" and "OrderPay", the same keys onCreate reads
     * back. The pay-way array must not be null because onViewCreated loops over it.
     */
    public static CreateOrderCourseFragment newInstance(String loginName, String courseId,
                                                        @NonNull int[] orderPayWay) {
        CreateOrderCourseFragment fragment = new CreateOrderCourseFragment();
        Bundle args = new Bundle();
        args.putString("LoginName", loginName);
        args.putString("CourseId", courseId);
        args.putIntArray("OrderPay", orderPayWay);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments all three fields stay null, and the loop over orderPayWay in
        // onViewCreated needs a non-null array.
        if (getArguments() != null) {
            loginName = getArguments().getString("LoginName");
            courseId = getArguments().getString("CourseId");
            orderPayWay = getArguments().getIntArray("OrderPay");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.payment_fragment_create_order_course,
                container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The mark views are looked up before deployPay runs, because the click listeners it
        // installs call markPay, which toggles these views.
        wechatPayMarkView = view.findViewById(R.id.payment_bottom_sheet_wechat_pay_mark);
        alipayMarkView = view.findViewById(R.id.payment_bottom_sheet_alipay_mark);
        // Each listed pay way makes its row visible and clickable. Only listed ways get a click
        // listener, so only they can set selectedPay.
        for (int payWay : orderPayWay) {
            deployPay(view, payWay);
        }

        buyLayoutView = view.findViewById(R.id.payment_buy_layout);
        payView = view.findViewById(R.id.payment_buy);
        // Logs the analytics event on every tap. With no pay way chosen it only shows a snackbar;
        // otherwise it shows the waiting dialog and posts selectedPay as the message type, so 92
        // runs the Alipay case.
        payView.setOnClickListener(v -> {
            RXAnalyties.onEvent(getActivity(), v, "PAY_COURSE_ORDER");
            if (this.selectedPay < 0) {
                Snackbar.make(buyLayoutView, R.string.payment_label_select_pay,
                        Snackbar.LENGTH_SHORT).show();
            } else {
                WaitingDialog.showWaitingPay(getContext());
                handler.sendEmptyMessage(selectedPay);
            }
        });

        TextView serviceView = view.findViewById(R.id.cs_button);
        // Reports a customer-service tap under the fixed label used for this order type.
        serviceView.setOnClickListener(v -> Payment.getCustomerServeiceInterface().click("淘课订单"));

        orderNumberView = view.findViewById(R.id.payment_order_number);
        priceView = view.findViewById(R.id.payment_price);
        nameView = view.findViewById(R.id.payment_name);
        availableDaysView = view.findViewById(R.id.payment_available_days);

        listView = view.findViewById(R.id.payment_list);
        // The list stays empty until the COURSE_INFO step sets its adapter.
        listView.setLayoutManager(new LscLinearLayoutManager(getContext()));

        // The request chain starts only when both values are non-empty. Otherwise no order is
        // created and the host is shown a data-error tip.
        if (!TextUtils.isEmpty(loginName) && !TextUtils.isEmpty(courseId)) {
            handler.sendEmptyMessage(ORDER_CREATE);
        } else {
            showTips(getString(R.string.payment_label_create_order_data_error));
        }
    }

    /**
     * Shows and wires the row for one pay way. The layout ids are fixed per way, and unknown
     * values fall to default and change nothing.
     */
    private void deployPay(@NonNull View root, int payWay) {
        switch (payWay) {
            case PAY_WE_CHAT: {
                View view = root.findViewById(R.id.payment_bottom_sheet_wechat_pay_layout);
                view.setVisibility(View.VISIBLE);
                view.setOnClickListener(v -> markPay(PAY_WE_CHAT));
                break;
            }
            case PAY_ALIPAY: {
                View view = root.findViewById(R.id.payment_bottom_sheet_alipay_layout);
                view.setVisibility(View.VISIBLE);
                view.setOnClickListener(v -> markPay(PAY_ALIPAY));
                break;
            }
            default:
                break;
        }
    }

    /**
     * Records the choice and shows one mark only. For example, markPay(92) shows the Alipay mark
     * and hides the WeChat one.
     */
    private void markPay(int payWay) {
        selectedPay = payWay;
        wechatPayMarkView.setVisibility(selectedPay == PAY_WE_CHAT ?
                View.VISIBLE : View.GONE);
        alipayMarkView.setVisibility(selectedPay == PAY_ALIPAY ?
                View.VISIBLE : View.GONE);
    }

    /**
     * Built at field initialisation with a Callback, so it is bound to the Looper of the thread
     * that creates the fragment. It returns true for the four known message types and false for
     * any other.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case ORDER_CREATE: {
                    // Step one creates the order. Failure or error closes the waiting dialog and
                    // passes the server message to the host as a tip.
                    ApiOrder.addCourseOrder(loginName, courseId,
                            new Network.OnResponseModelListener<AddCourseOrderModel.OrderModel>() {
                                @Override
                                public void onSuccess(@Nullable AddCourseOrderModel.OrderModel model) {
                                    // An answer that arrives after the user left the screen has
                                    // no page to show it on, and the chain ends.
                                    if (!isAdded()) {
                                        return;
                                    }
                                    // A null model means the order was not created, so the chain
                                    // stops here with an error tip and COURSE_INFO is never
                                    // posted.
                                    if (model == null) {
                                        WaitingDialog.hideWaiting();
                                        showTips(getString(R.string.payment_label_create_order_error));
                                    } else {
                                        // Kept for the pay cases, which send these ids with their
                                        // pay-info requests.
                                        orderId = model.getOrderId();
                                        platformId = model.getPlatformId();
                                        orderNumberView.setText(getString(R.string.payment_format_order_number,
                                                model.getOrderNumber()));
                                        // The next step is posted as a message rather than called
                                        // directly, so the course request starts from the
                                        // handler's queue.
                                        handler.sendEmptyMessage(COURSE_INFO);
                                    }
                                }

                                @Override
                                public void onFailure(int errorCode, @Nullable String message) {
                                    WaitingDialog.hideWaiting();
                                    showTips(message);
                                }

                                @Override
                                public void onError(@Nullable String message) {
                                    WaitingDialog.hideWaiting();
                                    showTips(message);
                                }
                            });
                    break;
                }
                // Step two loads the course for display. A null model, a failure or an error end
                // the chain with a tip, as step one does.
                case COURSE_INFO: {
                    ApiCourse.info(loginName, courseId, "", null,
                            new Network.OnResponseModelListener<CourseInfoModel.CourseModel>() {
                                @Override
                                public void onSuccess(@Nullable CourseInfoModel.CourseModel model) {
                                    if (!isAdded()) {
                                        return;
                                    }
                                    // The waiting dialog is closed here on every attached reply,
                                    // whether or not the model is null.
                                    WaitingDialog.hideWaiting();
                                    if (model == null) {
                                        showTips(getString(R.string.payment_label_create_order_data_error));
                                    } else {
                                        // Only a "package" type, compared case-insensitively,
                                        // fills name, price and validity. Any other type hides
                                        // those three views. The buy text, customer-service page
                                        // and list below are set for every non-null model.
                                        if ("package".equalsIgnoreCase(model.getType())) {
                                            nameView.setText(model.getName());
                                            priceView.setText(getString(R.string.payment_format_rmb,
                                                    model.getCurrentPrice()));

                                            // An expiry value of -1 gives empty text. Any other
                                            // value, for example 30, is formatted with
                                            // payment_format_available_days.
                                            int availableDays = model.getExpiryDate();
                                            String availableDaysText = availableDays==-1?"":getString(R.string.payment_format_available_days,
                                                    availableDays);
                                            availableDaysView.setText(availableDaysText);
                                        } else {
                                            nameView.setVisibility(View.GONE);
                                            priceView.setVisibility(View.GONE);
                                            availableDaysView.setVisibility(View.GONE);
                                        }
                                        payView.setText(getString(
                                                R.string.payment_format_buy, model.getCurrentPrice()));
                                        // Reports the page to customer service with the label, the
                                        // stored orderId and the current price as text.
                                        Payment.getCustomerServeiceInterface().page("淘课订单", orderId, String.valueOf(model.getCurrentPrice()));
                                        listView.setAdapter(new CreateCourseOrderAdapter(model));
                                    }
                                }

                                @Override
                                public void onFailure(int errorCode, @Nullable String message) {
                                    WaitingDialog.hideWaiting();
                                    showTips(message);
                                }

                                @Override
                                public void onError(@Nullable String message) {
                                    WaitingDialog.hideWaiting();
                                    showTips(message);
                                }
                            });
                    break;
                }
                case PAY_WE_CHAT: {
                    // An empty reply or a string that Base64 cannot decode ends with a
                    // pay-info-error toast. Otherwise the decoded bytes become a String in the
                    // platform default charset, and that String is handed to Payment.weChatPay.
                    ApiOrder.weChatPayInfo(loginName, orderId, platformId,
                            new Network.OnResponseStringListener() {
                                @Override
                                public void onSuccess(@Nullable String payInfo) {
                                    if (TextUtils.isEmpty(payInfo)) {
                                        WaitingDialog.hideWaiting();
                                        Toast.makeText(getContext(), R.string
                                                        .payment_label_pay_info_error,
                                                Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    byte[] decoded;
                                    try {
                                        decoded = Base64.decode(payInfo, Base64.DEFAULT);
                                    } catch (IllegalArgumentException iae) {
                                        WaitingDialog.hideWaiting();
                                        Toast.makeText(getContext(), R.string
                                                        .payment_label_pay_info_error,
                                                Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    String reallyResult = new String(decoded);
                                    Payment.weChatPay(getActivity(), reallyResult,
                                            new Payment.PaymentResultCallback() {
                                                // Both a confirmed and a pending payment are
                                                // reported to the host as success. The waiting
                                                // dialog is not closed on these two paths.
                                                @Override
                                                public void paymentSuccess() {
                                                    showSuccess();
                                                }

                                                @Override
                                                public void paymentWaiting() {
                                                    showSuccess();
                                                }

                                                @Override
                                                public void paymentFail() {
                                                    WaitingDialog.hideWaiting();
                                                    // No context once the user has left the screen.
                                                    if (getContext() != null) {
                                                        Toast.makeText(getContext(),
                                                                R.string.payment_label_pay_fail,
                                                                Toast.LENGTH_LONG).show();
                                                    }
                                                }
                                            });
                                }

                                @Override
                                public void onFailure(int errorCode, @Nullable String message) {
                                    WaitingDialog.hideWaiting();
                                    // The toast joins the code and the message with a space, so
                                    // code 401 with message "x" shows "401 x".
                                    Toast.makeText(getContext(), errorCode + " " + message,
                                            Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onError(@Nullable String message) {
                                    WaitingDialog.hideWaiting();
                                    Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                                }
                            });
                    break;
                }
                case PAY_ALIPAY: {
                    ApiOrder.aliPayInfo(loginName, orderId, platformId,
                            new Network.OnResponseStringListener() {
                                @Override
                                public void onSuccess(@Nullable String payInfo) {
                                    if (TextUtils.isEmpty(payInfo)) {
                                        WaitingDialog.hideWaiting();
                                        Toast.makeText(getContext(), R.string
                                                        .payment_label_pay_info_error,
                                                Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    // Unlike WeChat, the Alipay pay info is passed on as received,
                                    // with no Base64 decoding.
                                    Payment.alipay(getActivity(), payInfo,
                                            new Payment.PaymentResultCallback() {
                                                @Override
                                                public void paymentSuccess() {
                                                    showSuccess();
                                                }

                                                @Override
                                                public void paymentWaiting() {
                                                    showSuccess();
                                                }

                                                @Override
                                                public void paymentFail() {
                                                    WaitingDialog.hideWaiting();
                                                    // No context once the user has left the screen.
                                                    if (getContext() != null) {
                                                        Toast.makeText(getContext(),
                                                                R.string.payment_label_pay_fail,
                                                                Toast.LENGTH_LONG).show();
                                                    }
                                                }
                                            });
                                }

                                @Override
                                public void onFailure(int errorCode, @Nullable String message) {
                                    WaitingDialog.hideWaiting();
                                    Toast.makeText(getContext(), errorCode + " " + message,
                                            Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onError(@Nullable String message) {
                                    WaitingDialog.hideWaiting();
                                    Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                                }
                            });
                    break;
                }
                default:
                    // Unknown message types are left unhandled by returning false.
                    return false;
            }
            return true;
        }
    });

    /**
     * Reaches the host only while the fragment is attached, because mListener is null otherwise.
     */
    private void showTips(String tips) {
        if (mListener != null) {
            mListener.showTips(tips);
        }
    }

    private void showSuccess() {
        if (mListener != null) {
            mListener.onCoursePaySuccess();
        }
    }

    /**
     * Fails fast when the host activity does not implement the listener, since tips and success
     * can only be delivered through it.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnCreateCourseOrderListener) {
            mListener = (OnCreateCourseOrderListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnCreateCourseOrderListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Callbacks the host activity provides: showTips receives user-facing messages, and
     * onCoursePaySuccess is called for both confirmed and pending payments.
     */
    public interface OnCreateCourseOrderListener {
        void showTips(String tips);

        void onCoursePaySuccess();
    }
}
