/*
 * Drives the plan purchase screen. Once the view exists, it asks the server to create an order for
 * the configured plan, then lets the user pick Alipay or an activation card and pay. Every network
 * or payment step runs through one Handler keyed by message what: ORDER_CREATE for creation, and
 * the selected pay constant for payment, so the buy button only posts the stored choice. The
 * create reply fills orderId, platformId and orderPrice, which the Alipay step reads later.
 * Outcomes reach the host activity through OnCreateOrderListener, and the card path returns
 * through onActivityResult.
 */
package com.ixdalio.rx.payment.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
 * Fragment use to create plan order
 * <p>
 * Activities that contain this fragment must implement the
 * {@link OnCreateOrderListener} interface
 */
public class CreateOrderPlanFragment extends Fragment {

    /**
     * Request code for the activation card screen; onActivityResult reacts only to results that
     * carry it.
     */
    private static final int REQUEST_CARD = 425;
    /**
     * Read from the arguments in onCreate. The view setup uses it without a check, so the fragment
     * has to be built through newInstance or given an equivalent argument bundle.
     */
    private PlanOrderConfiguration orderConfig;

    private View alipayMarkView, activateCardMarkView;
    private View buyLayoutView;
    private Button buyView;
    /**
     * -1 means no pay method has been chosen yet. markPay stores one of the CreateOrderActivity
     * pay constants here, and that value is posted to the handler as the message what.
     */
    private int selectedPay = -1;
    private static final int ORDER_CREATE = 0;
    /**
     * Both are set from the create-order reply and sent back to the server when asking for Alipay
     * data.
     */
    private String orderId, platformId;
    /**
     * Stays 0.0 until the create reply arrives, which is why the Alipay row compares it with 0.01
     * before showing a price.
     */
    private double orderPrice;

    private TextView orderNumberView;

    /**
     * Built with only a callback, so it uses the looper of the thread that creates the fragment; a
     * posted message is handled after the click handler that posted it returns.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case ORDER_CREATE:
                    // Creates the order for the configured login and plan; the reply then updates
                    // the order number, the price label and the customer-service page report.
                    ApiOrder.addPlanOrder(orderConfig.getLoginName(), orderConfig.getPlanId(), new Network.OnResponseModelListener<AddPlanOrderModel.OrderModel>() {
                        @Override
                        public void onSuccess(AddPlanOrderModel.OrderModel model) {
                            // An answer that arrives after the user left the screen has no page
                            // to show it on.
                            if (!isAdded()) {
                                return;
                            }
                            WaitingDialog.hideWaiting();
                            // A successful reply with no order body is treated as completion and
                            // goes straight to the success callback.
                            if (model == null) {
                                showSuccess();
                                return;
                            }
                            orderId = model.getOrderId();
                            orderPrice = model.getPrice();
                            platformId = model.getPlatformId();
                            orderNumberView.setText(
                                    getString(R.string.payment_format_order_number, model.getOrderNumber())
                            );
                            // The buy label gets the price only when the configuration allows it;
                            // otherwise it keeps whatever text the tapped pay row set.
                            if (orderConfig.isShowPrice()) {
                                buyView.setText(getString(R.string.payment_format_buy, orderPrice));
                            }
                            // Reports the page to the customer-service interface with the order id
                            // and the price as text, e.g. 19.9 becomes "19.9".
                            Payment.getCustomerServeiceInterface().page(
                                    "培训计划订单",
                                    orderId, String.valueOf(orderPrice));
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            WaitingDialog.hideWaiting();
                            // Creation failures go to the host's tips display, unlike the toasts
                            // used by the Alipay step.
                            showTips(msg);
                        }

                        @Override
                        public void onError(String msg) {
                            WaitingDialog.hideWaiting();
                            showTips(msg);
                        }
                    });
                    return true;
                // Fetches the pay string for the stored orderId and platformId, then hands it to
                // Payment.alipay together with the hosting activity.
                case CreateOrderActivity.ORDER_PAY_ALIPAY: // Alipay
                    ApiOrder.aliPayInfo(orderConfig.getLoginName(), orderId, platformId, new Network.OnResponseStringListener() {
                        @Override
                        public void onSuccess(String result) {
                            // An empty pay string can't start a payment, so the waiting dialog is
                            // closed and a toast is shown instead.
                            if (TextUtils.isEmpty(result)) {
                                WaitingDialog.hideWaiting();
                                Toast.makeText(getContext(), R.string.payment_label_pay_info_error, Toast.LENGTH_SHORT).show();
                                return;
                            }
                            Payment.alipay(getActivity(), result, new Payment.PaymentResultCallback() {
                                @Override
                                public void paymentSuccess() {
                                    showSuccess();
                                }

                                // A pending payment also counts as success, so the host moves on
                                // in both cases.
                                @Override
                                public void paymentWaiting() {
                                    showSuccess();
                                }

                                @Override
                                public void paymentFail() {
                                    WaitingDialog.hideWaiting();
                                    // No context once the user has left the screen.
                                    if (getContext() != null) {
                                        Toast.makeText(getContext(), R.string.payment_label_pay_fail, Toast.LENGTH_LONG).show();
                                    }
                                }
                            });
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            WaitingDialog.hideWaiting();
                            // Shows the code and message joined by a space, e.g. code 500 with
                            // "busy" gives "500 busy".
                            Toast.makeText(getContext(), code + " " + msg, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onError(String msg) {
                            WaitingDialog.hideWaiting();
                            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                        }
                    });
                    return true;
                case CreateOrderActivity.ORDER_PAY_ACTIVATE_CARD: // activate card
                    // No network call is made here, so the waiting dialog opened by the buy click
                    // is closed before leaving for the card screen, whose result returns with
                    // REQUEST_CARD.
                    WaitingDialog.hideWaiting();
                    Intent intent = new Intent(getContext(), ActivateCardPayActivity.class);
                    intent.putExtra("LOGIN_NAME", orderConfig.getLoginName());
                    intent.putExtra("PLAN_ID", orderConfig.getPlanId());
                    startActivityForResult(intent, REQUEST_CARD);
                    return true;
                // Other what values return false, so the Handler falls back to its own
                // handleMessage.
                default:
                    return false;
            }
        }
    });

    private OnCreateOrderListener mListener;

    public CreateOrderPlanFragment() {
    }

    /**
     * The configuration travels in the arguments bundle under "Configuration", the key onCreate
     * reads back, so it is restored when the fragment is recreated.
     */
    public static CreateOrderPlanFragment newInstance(PlanOrderConfiguration config) {
        CreateOrderPlanFragment fragment = new CreateOrderPlanFragment();
        Bundle args = new Bundle();
        args.putParcelable("Configuration", config);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            orderConfig = getArguments().getParcelable("Configuration");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.payment_fragment_create_order_plan, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        alipayMarkView = view.findViewById(R.id.payment_bottom_sheet_alipay_mark);
        activateCardMarkView = view.findViewById(R.id.payment_bottom_sheet_activate_card_mark);
        ImageView imageView = view.findViewById(R.id.payment_item_image);
        BaseImage.showImage(imageView, orderConfig.getImage(), R.drawable.payment_img_default);
        TextView nameView = view.findViewById(R.id.payment_item_name);
        nameView.setText(orderConfig.getPlanName());

        View alipayLayoutView = view.findViewById(R.id.payment_bottom_sheet_alipay_layout);
        // Each pay row is hidden unless the configuration enables it, and a hidden row can't be
        // tapped, so its method can't be selected.
        alipayLayoutView.setVisibility(orderConfig.isShowAlipay() ? View.VISIBLE : View.GONE);
        alipayLayoutView.setOnClickListener(v -> {
            markPay(CreateOrderActivity.ORDER_PAY_ALIPAY);
            // Example: before the create reply orderPrice is 0.0, so the plain buy label shows;
            // after a reply of 19.9 with prices enabled, the formatted price label shows.
            if (orderConfig.isShowPrice() && orderPrice >= 0.01) {
                buyView.setText(getString(R.string.payment_format_buy, orderPrice));
            } else {
                buyView.setText(R.string.payment_label_buy);
            }
        });

        View activateCardLayoutView = view.findViewById(R.id.payment_bottom_sheet_activate_card_layout);
        activateCardLayoutView.setVisibility(orderConfig.isShowActivateCard() ? View.VISIBLE : View.GONE);
        activateCardLayoutView.setOnClickListener(v -> {
            markPay(CreateOrderActivity.ORDER_PAY_ACTIVATE_CARD);
            buyView.setText(R.string.payment_label_activate_plan);
        });

        // The row listeners above write to buyView, which is only assigned here. That works
        // because they run on a later click, after this method has returned.
        buyLayoutView = view.findViewById(R.id.payment_buy_layout);
        buyView = view.findViewById(R.id.payment_buy);
        buyView.setOnClickListener(v -> {
            RXAnalyties.onEvent(getActivity(), v, "PAY_PLAN_ORDER");
            // Nothing is posted until a method is picked; the snackbar is anchored to the buy bar.
            if (selectedPay < 0) {
                Snackbar.make(buyLayoutView, R.string.payment_label_select_pay, Snackbar.LENGTH_SHORT).show();
                return;
            }
            // The waiting dialog opened here is closed by whichever branch handles the posted
            // message.
            WaitingDialog.showWaitingPay(getContext());
            handler.sendEmptyMessage(selectedPay);
        });

        TextView csButton = view.findViewById(R.id.cs_button);
        csButton.setOnClickListener(v -> Payment.getCustomerServeiceInterface().click("培训计划订单"));

        orderNumberView = view.findViewById(R.id.payment_order_number);
        // Order creation starts only when both login name and plan id are present; otherwise the
        // host shows an error tip and no order is created.
        if (TextUtils.isEmpty(orderConfig.getLoginName()) || TextUtils.isEmpty(orderConfig.getPlanId())) {
            showTips(getString(R.string.payment_label_create_order_data_error));
        } else {
            handler.sendEmptyMessage(ORDER_CREATE);
        }

        // Sets the activity result to cancelled by default, so that stays the result unless
        // something later replaces it.
        if (getActivity() != null) {
            getActivity().setResult(Activity.RESULT_CANCELED);
        }
    }

    /**
     * Stores the choice and shows the check mark only on the matching row, so at most one mark is
     * visible at a time.
     */
    private void markPay(int pay) {
        selectedPay = pay;
        alipayMarkView.setVisibility(pay == CreateOrderActivity.ORDER_PAY_ALIPAY ? View.VISIBLE : View.GONE);
        activateCardMarkView.setVisibility(selectedPay == CreateOrderActivity.ORDER_PAY_ACTIVATE_CARD ? View.VISIBLE : View.GONE);
    }

    /**
     * Forwards the message to the host; after onDetach the listener is null and the message is
     * dropped, as in showSuccess below.
     */
    private void showTips(String msg) {
        if (mListener != null) {
            mListener.showTips(msg);
        }
    }

    private void showSuccess() {
        if (mListener != null) {
            mListener.onPaySuccess();
        }
    }

    /**
     * The host must implement OnCreateOrderListener; otherwise attaching fails with a
     * RuntimeException.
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from the card screen counts as success; any other result leaves the
        // purchase view as it is.
        if (requestCode == REQUEST_CARD
                && resultCode == Activity.RESULT_OK) {
            showSuccess();
        }
    }
}
