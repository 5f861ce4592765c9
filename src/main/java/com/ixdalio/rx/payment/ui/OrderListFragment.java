/*
 * Shows one user's orders of a single status, unpaid or paid, in a pull-to-refresh list, and lets
 * each row be cancelled or paid. Every network action goes through one Handler. The row adapter
 * posts ORDER_CANCEL or ORDER_PAY messages to it, and ORDER_LIST loads a page into orderModelList,
 * which the adapter reads by reference. pageOffset is the shared paging state: a load while it is
 * 1 replaces the list instead of appending to it. A successful cancel resets it to 1 and reloads,
 * and a successful payment reloads and tells the host activity, which must implement
 * OnPaySuccessListener or onAttach throws.
 */
package com.ixdalio.rx.payment.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixdalio.rx.network.Network;
import com.ixdalio.rx.network.order.ApiOrder;
import com.ixdalio.rx.network.order.OrderListModel;
import com.ixdalio.rx.payment.Payment;
import com.ixdalio.rx.payment.R;
import com.ixdalio.rx.rongxueanalytics.RXAnalyties;
import com.google.android.material.snackbar.Snackbar;
import com.umeng.analytics.MobclickAgent;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class OrderListFragment extends Fragment {
    /**
     * Handler message codes. ORDER_CANCEL carries the order to cancel in obj; for ORDER_PAY, arg1
     * carries the row's position in orderModelList.
     */
    public static final int ORDER_CANCEL = 0;
    public static final int ORDER_PAY = 1;
    /**
     * ORDER_LIST carries no payload; it loads page pageOffset for orderStatus.
     */
    public static final int ORDER_LIST = 2;

    /**
     * Passed to ApiOrder.list as the list filter. UserOrderActivity also uses STATUS_PAID as the
     * paid tab's index, so these values must match the tab order.
     */
    static final int STATUS_UNPAID = 0;
    static final int STATUS_PAID = 1;

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({STATUS_UNPAID, STATUS_PAID})
    @interface OrderStatus {
    }

    /**
     * Declared before orderListAdapter because field initializers run in textual order; below it,
     * the adapter would be built with a null handler. The Handler is bound to the looper of the
     * thread that constructs the fragment.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            // Returns true for the three handled codes; any other code returns false and falls
            // through to the Handler's own handleMessage.
            switch (msg.what) {
                case ORDER_CANCEL:
                    // The order comes with the message, as the list may have been reloaded since
                    // its row was tapped.
                    OrderListModel.ListModel cancelModel = (OrderListModel.ListModel) msg.obj;
                    // Cancels by order id and type, and reports every outcome in a Snackbar
                    // anchored on the list.
                    ApiOrder.cancelOrder(loginName, cancelModel.getId(), cancelModel.getType(), new Network.OnResponseBaseListener() {
                        @Override
                        public void onSuccess() {
                            Snackbar.make(listView, R.string.payment_label_order_canceled, Snackbar.LENGTH_SHORT).show();

                            // Reloads from the first page so the list is replaced rather than
                            // appended to.
                            pageOffset = 1;
                            handler.sendEmptyMessage(ORDER_LIST);
                        }

                        @Override
                        public void onFailure(int code, String message) {
                            Snackbar.make(listView, message, Snackbar.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onError(String message) {
                            Snackbar.make(listView, message, Snackbar.LENGTH_SHORT).show();
                        }
                    });
                    return true;

                case ORDER_PAY:
                    // The row is looked up by position when the message is delivered, so arg1 must
                    // index the current orderModelList.
                    OrderListModel.ListModel payModel = orderModelList.get(msg.arg1);
                    // Opens the payment sheet with the order's id, plan, platform and allowed pay
                    // methods; the callback decides what follows.
                    Payment.showBottomSheetPay(getActivity(), loginName, payModel.getId(), payModel.getPlanId(), payModel.getPlatformId(), payModel.getPayMethods(), new Payment.PaymentResultCallback() {
                        @Override
                        public void paymentSuccess() {
                            // The result can arrive after the fragment has detached, when
                            // getContext() returns null.
                            Context context = getContext();
                            if (context != null) {
                                Toast.makeText(context, R.string.payment_label_pay_success, Toast.LENGTH_SHORT).show();
                            }

                            // Reloads using the current pageOffset so the list reflects the new
                            // payment.
                            handler.sendEmptyMessage(ORDER_LIST);

                            // The listener is null after onDetach, so a late result skips the host
                            // callback; UserOrderActivity reacts by switching to the paid tab.
                            if (listener != null) {
                                listener.onPaySuccess();
                            }
                        }

                        @Override
                        public void paymentWaiting() {
                            // Waiting and failure only show a message; the list is not reloaded.
                            Context context = getContext();
                            if (context != null) {
                                Toast.makeText(context, R.string.payment_label_pay_waiting_confirm, Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void paymentFail() {
                            Context context = getContext();
                            if (context != null) {
                                Toast.makeText(context, R.string.payment_label_pay_fail, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

                    return true;

                case ORDER_LIST:
                    // Requests page pageOffset of this user's orders filtered by orderStatus.
                    ApiOrder.list(loginName, orderStatus, pageOffset, new Network.OnResponseListListener<OrderListModel.ListModel>() {
                        @Override
                        public void onSuccess(List<? extends OrderListModel.ListModel> list) {
                            // Page 1 replaces the rows: with 3 rows shown and 2 returned, the list
                            // ends with 2. Other pages append.
                            if (pageOffset == 1) {
                                orderModelList.clear();
                            }

                            // A null result adds no rows, but the adapter, the tips and the
                            // spinner are still updated below.
                            if (list != null) {
                                orderModelList.addAll(list);
                            }
                            // The adapter holds this same list object, so it is changed in place
                            // and only needs notifying; assigning a new list would leave the
                            // adapter showing the old one.
                            orderListAdapter.notifyDataSetChanged();

                            // An empty list shows the tips view and hides the list.
                            showTips(orderModelList.isEmpty());
                            // Stops the pull-to-refresh spinner, whether or not a swipe started
                            // it.
                            refreshView.setRefreshing(false);
                        }

                        @Override
                        public void onFailure(int code, String message) {
                            // Only a failed first page shows the empty tips; a failed later page
                            // keeps the rows already shown.
                            if (pageOffset == 1) {
                                showTips(true);
                            }

                            Context context = getContext();
                            if (context != null) {
                                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                            }

                            // Cleared here as well, so the spinner stops after a failed load too.
                            refreshView.setRefreshing(false);
                        }

                        @Override
                        public void onError(String message) {
                            // Takes the same path as onFailure, but without a code.
                            if (pageOffset == 1) {
                                showTips(true);
                            }

                            Context context = getContext();
                            if (context != null) {
                                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                            }

                            refreshView.setRefreshing(false);
                        }
                    });

                    return true;
            }

            return false;
        }
    });

    /**
     * Bundle keys shared by newInstance and onCreate.
     */
    private static final String LOGIN_NAME = "LoginName";
    private static final String ORDER_STATUS = "OrderStatus";

    @OrderStatus
    private int orderStatus;
    private String loginName;

    private TextView tipsView;
    private RecyclerView listView;
    private SwipeRefreshLayout refreshView;

    /**
     * Set in onAttach from the host and cleared in onDetach.
     */
    private OnPaySuccessListener listener;

    /**
     * The 1-based page to load next; 1 means the next load replaces the list.
     */
    private int pageOffset = 1;
    /**
     * Owned here but shared with orderListAdapter, which reads it directly.
     */
    private List<OrderListModel.ListModel> orderModelList = new ArrayList<>();
    private OrderListAdapter orderListAdapter = new OrderListAdapter(orderModelList, handler);

    public OrderListFragment() {
        // Required empty public constructor
    }

    /**
     * Passes values through the arguments so they survive the system re-creating the fragment
     * through the empty constructor.
     */
    public static OrderListFragment newInstance(String loginName, @OrderStatus int orderStatus) {
        OrderListFragment fragment = new OrderListFragment();

        Bundle arguments = new Bundle();
        arguments.putString(LOGIN_NAME, loginName);
        arguments.putInt(ORDER_STATUS, orderStatus);
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, loginName stays null and orderStatus stays 0, which is STATUS_UNPAID.
        if (getArguments() != null) {
            loginName = getArguments().getString(LOGIN_NAME);
            orderStatus = getArguments().getInt(ORDER_STATUS);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.payment_fragment_order_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        tipsView = view.findViewById(R.id.payment_tips);

        refreshView = view.findViewById(R.id.payment_refresh);
        refreshView.setColorSchemeResources(R.color.paymentColorPrimary);
        // A swipe restarts paging from page 1 and reloads.
        refreshView.setOnRefreshListener(() -> {
            pageOffset = 1;
            handler.sendEmptyMessage(ORDER_LIST);
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        listView = view.findViewById(R.id.payment_list);
        listView.setLayoutManager(linearLayoutManager);
        listView.setAdapter(orderListAdapter);

        // The first load; pageOffset starts at 1, so this fills the list from scratch.
        handler.sendEmptyMessage(ORDER_LIST);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Starts page tracking in both analytics services under the tab's label. onPause ends it
        // with the same label, and any other status records nothing.
        switch (orderStatus) {
            case STATUS_UNPAID:
                MobclickAgent.onPageStart(getString(R.string.payment_label_order_list_unpaid));
                RXAnalyties.onResume(getActivity(), getString(R.string.payment_label_order_list_unpaid));
                break;

            case STATUS_PAID:
                MobclickAgent.onPageStart(getString(R.string.payment_label_order_list_paid));
                RXAnalyties.onResume(getActivity(), getString(R.string.payment_label_order_list_paid));
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        switch (orderStatus) {
            case STATUS_UNPAID:
                MobclickAgent.onPageEnd(getString(R.string.payment_label_order_list_unpaid));
                RXAnalyties.onPuase(getActivity(), getString(R.string.payment_label_order_list_unpaid));
                break;

            case STATUS_PAID:
                MobclickAgent.onPageEnd(getString(R.string.payment_label_order_list_paid));
                RXAnalyties.onPuase(getActivity(), getString(R.string.payment_label_order_list_paid));
                break;
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // The host must implement OnPaySuccessListener; any other context fails at once with a
        // RuntimeException.
        if (context instanceof OnPaySuccessListener) {
            listener = (OnPaySuccessListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnPaySuccessListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        listener = null;
    }

    /**
     * Shows either the tips view or the list, never both. It must only run after onViewCreated has
     * bound both views.
     */
    private void showTips(boolean isShow) {
        tipsView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        listView.setVisibility(isShow ? View.GONE : View.VISIBLE);
    }

    /**
     * Implemented by the hosting activity, which is told after a payment succeeds.
     */
    interface OnPaySuccessListener {
        void onPaySuccess();
    }
}
