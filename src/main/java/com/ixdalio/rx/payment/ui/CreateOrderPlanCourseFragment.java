/*
 * Creates a training-plan course order from a PlanOrderConfiguration and pays for it with Alipay,
 * the only pay way offered. onViewCreated fills the page from the configuration, sets the activity
 * result to cancelled and posts ORDER_CREATE when login name and course id are both present. The
 * order reply stores orderId, platformId and orderPrice. The buy button, once Alipay is marked,
 * posts PAY_ALIPAY, which sends those stored values to fetch pay info and hands it to
 * Payment.alipay. The host must implement OnCreateOrderListener, and tips and success reach it
 * only while the fragment is attached.
 */
package com.ixdalio.rx.payment.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ixdalio.rx.network.Network;
import com.ixdalio.rx.network.order.AddPlanOrderModel;
import com.ixdalio.rx.network.order.ApiOrder;
import com.ixdalio.rx.payment.Payment;
import com.ixdalio.rx.payment.R;
import com.ixdalio.rx.payment.model.PlanOrderConfiguration;
import com.ixdalio.rx.rongxueanalytics.RXAnalyties;
import com.google.android.material.snackbar.Snackbar;
import com.jallevo.app.rx.base.image.BaseImage;

/**
 * 该类用于创建培训计划课程订单
 */
public class CreateOrderPlanCourseFragment extends Fragment {

    /**
     * ORDER_CREATE and PAY_ALIPAY share one handler switch, so their values must differ.
     */
    private static final int ORDER_CREATE = 0;
    // 支付宝支付，同时作为发起支付的消息类型
    private static final int PAY_ALIPAY = 92;
    private TextView orderNumberView;
    private Button buyView;
    private View buyLayoutView, alipayMarkView;
    /**
     * -1 means Alipay has not been marked yet, and the buy button refuses to pay until it has.
     */
    private int selectedPay = -1;
    /**
     * Read unguarded throughout onViewCreated, so the fragment must be created through newInstance
     * with a non-null configuration.
     */
    private PlanOrderConfiguration orderConfig;
    private OnCreateOrderListener mListener;
    private String orderId, platformId;
    /**
     * Filled by the order reply. It stays 0.0 before that reply arrives, so an Alipay tap made
     * earlier shows the plain buy label.
     */
    private double orderPrice;

    public CreateOrderPlanCourseFragment() {
    }

    /**
     * @param orderConfig 创建订单的信息
     * @return A new instance of fragment CreateOrderPlanCourseFragment.
     */
    public static CreateOrderPlanCourseFragment newInstance(PlanOrderConfiguration
                                                                    orderConfig) {
        CreateOrderPlanCourseFragment fragment = new CreateOrderPlanCourseFragment();
        Bundle args = new Bundle();
        // Stored under "Configuration", the key onCreate reads back.
        args.putParcelable("Configuration", orderConfig);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            orderConfig = getArguments().getParcelable("Configuration");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.payment_fragment_create_order_plan_course,
                container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        alipayMarkView = view.findViewById(R.id.payment_bottom_sheet_alipay_mark);

        ((TextView) view.findViewById(R.id.payment_name)).setText(orderConfig.getPlanName());
        ImageView itemImage = view.findViewById(R.id.payment_item_image);
        BaseImage.showImage(itemImage, orderConfig.getImage(), R.drawable.payment_img_default);

        ((TextView) view.findViewById(R.id.payment_item_name)).setText(
                orderConfig.getCourseName());

        View alipayLayout = view.findViewById(R.id.payment_bottom_sheet_alipay_layout);
        // The Alipay row is shown only when the configuration allows it. When it is hidden,
        // selectedPay can never be set and every buy tap shows the snackbar.
        alipayLayout.setVisibility(orderConfig.isShowAlipay() ? View.VISIBLE : View.GONE);
        // Marks Alipay, then picks the buy text. When prices are shown and the price is at least
        // 0.01, for example 12.5, the formatted price appears. A zero price, or one that has not
        // arrived, gives the plain label.
        alipayLayout.setOnClickListener(v -> {
            markPay(PAY_ALIPAY);
            if (orderConfig.isShowPrice() && orderPrice >= 0.01) {
                buyView.setText(getString(
                        R.string.payment_format_buy, orderPrice));
            } else {
                buyView.setText(R.string.payment_label_buy);
            }
        });

        buyLayoutView = view.findViewById(R.id.payment_buy_layout);
        buyView = view.findViewById(R.id.payment_buy);
        // With no pay way chosen, this only shows a snackbar. Otherwise it shows the waiting
        // dialog and posts selectedPay, which here can only be PAY_ALIPAY.
        buyView.setOnClickListener(v -> {
            RXAnalyties.onEvent(getActivity(), v, "PAY_PLAN_ORDER");
            if (this.selectedPay < 0) {
                Snackbar.make(buyLayoutView, R.string.payment_label_select_pay,
                        Snackbar.LENGTH_SHORT).show();
            } else {
                WaitingDialog.showWaitingPay(getContext());
                handler.sendEmptyMessage(selectedPay);
            }
        });

        TextView serviceView = view.findViewById(R.id.cs_button);
        serviceView.setOnClickListener(v -> Payment.getCustomerServeiceInterface().click("培训计划课程订单"));

        orderNumberView = view.findViewById(R.id.payment_order_number);

        // The order request starts only when both values are non-empty. Otherwise the host gets a
        // data-error tip and no order exists to pay.
        if (!TextUtils.isEmpty(orderConfig.getLoginName()) && !TextUtils.isEmpty(
                orderConfig.getCourseId())) {
            handler.sendEmptyMessage(ORDER_CREATE);
        } else {
            showTips(getString(R.string.payment_label_create_order_data_error));
        }
        // The activity result is set to cancelled each time the view is created.
        if (getActivity() != null) {
            getActivity().setResult(Activity.RESULT_CANCELED);
        }
    }

    /**
     * Records the choice and shows the Alipay mark only when that is the choice.
     */
    private void markPay(int payWay) {
        selectedPay = payWay;
        alipayMarkView.setVisibility(selectedPay == PAY_ALIPAY ?
                View.VISIBLE : View.GONE);
    }

    /**
     * Bound at construction to the creating thread's Looper. It returns true for the two known
     * message types and false otherwise.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case ORDER_CREATE: {
                    // The second argument is always null here, and plan id and course id come from
                    // the configuration. Failure or error closes the waiting dialog and passes the
                    // message to the host as a tip.
                    ApiOrder.addPlanCourseOrder(orderConfig.getLoginName(), null,
                            orderConfig.getPlanId(), orderConfig.getCourseId(),
                            new Network.OnResponseModelListener<AddPlanOrderModel.OrderModel>() {
                                @Override
                                public void onSuccess(@Nullable AddPlanOrderModel.OrderModel model) {
                                    // An answer that arrives after the user left the screen has
                                    // no page to show it on.
                                    if (!isAdded()) {
                                        return;
                                    }
                                    // A null model is reported to the host as payment success, not
                                    // as an error, and nothing is stored.
                                    if (model == null) {
                                        showSuccess();
                                        return;
                                    } else {
                                        orderId = model.getOrderId();
                                        orderPrice = model.getPrice();
                                        platformId = model.getPlatformId();
                                        orderNumberView.setText(getString(R.string
                                                        .payment_format_order_number,
                                                model.getOrderNumber()));
                                        // The price appears on the buy button only when the
                                        // configuration allows it, and the waiting dialog is
                                        // closed after the page is filled.
                                        if (orderConfig.isShowPrice()) {
                                            buyView.setText(getString(
                                                    R.string.payment_format_buy, orderPrice));
                                        }
                                        WaitingDialog.hideWaiting();
                                        Payment.getCustomerServeiceInterface().page("培训计划课程订单", orderId, String.valueOf(orderPrice));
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
                case PAY_ALIPAY: {
                    // Sends the orderId and platformId stored by the order reply.
                    ApiOrder.aliPayInfo(orderConfig.getLoginName(), orderId, platformId,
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
                                    // The pay info is passed to Payment.alipay as received. An
                                    // empty reply stops earlier with a pay-info-error toast.
                                    Payment.alipay(getActivity(), payInfo,
                                            new Payment.PaymentResultCallback() {
                                                @Override
                                                public void paymentSuccess() {
                                                    // A confirmed and a pending payment both count as
                                                    // success for the host. The waiting dialog is not
                                                    // closed on these paths.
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
                                    // The toast joins the code and the message with a space, for
                                    // example "401 x".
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

    private void showTips(String tip) {
        if (mListener != null) {
            mListener.showTips(tip);
        }
    }

    private void showSuccess() {
        if (mListener != null) {
            mListener.onPaySuccess();
        }
    }

    /**
     * Fails fast when the host activity does not implement OnCreateOrderListener, since tips and
     * success are delivered only through it.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnCreateOrderListener) {
            mListener = (OnCreateOrderListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnCreateOrderListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }
}
