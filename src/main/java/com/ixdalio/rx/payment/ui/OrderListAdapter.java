/*
 * Binds each order model to a row showing the amount, order number, creation time, optional info
 * and the order's items in a nested horizontal list. Rows for unpaid orders with at least one pay
 * method swap the status text for cancel and pay buttons. The adapter keeps the owner's list and
 * handler by reference, so the owner can change the list and notify the adapter, and every holder
 * posts its button events to that shared handler.
 */
package com.ixdalio.rx.payment.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdalio.rx.network.order.OrderListModel;
import com.ixdalio.rx.payment.R;

import java.util.List;

/**
 * Adapter for the order list rows. Cancel and pay are not handled here; they are posted to the
 * owner's handler, cancel with the row's order in obj, pay with the row position in arg1.
 */
class OrderListAdapter extends RecyclerView.Adapter<OrderListAdapter.ViewHolder> {

    /**
     * Held by reference, not copied; ViewHolder reads it at click time to find the order for its
     * row.
     */
    private List<OrderListModel.ListModel> modelList;
    private Handler handler;

    OrderListAdapter(List<OrderListModel.ListModel> modelList, Handler handler) {
        this.modelList = modelList;
        this.handler = handler;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.payment_item_order_unpaid, parent, false);
        return new ViewHolder(view, handler);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Every bind rebuilds the nested list's layout manager and adapter, so a recycled holder
        // never keeps the previous order's items.
        OrderListModel.ListModel model = modelList.get(position);
        Context context = holder.orderNumberView.getContext();
        holder.amountView.setText(context.getString(R.string.payment_format_amount, model.getAmount()));
        holder.orderNumberView.setText(context.getString(R.string.payment_format_order_number, model.getNo()));
        holder.timeView.setText(model.getCreatedAt());

        String info = model.getInfo();
        // Null or empty info hides the line, so a recycled row doesn't keep old text.
        if (TextUtils.isEmpty(info)) {
            holder.infoView.setVisibility(View.GONE);
        } else {
            holder.infoView.setVisibility(View.VISIBLE);
            holder.infoView.setText(info);
        }

        holder.listView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        holder.listView.setAdapter(new OrderListItemAdapter(model.getItems()));

        holder.statusView.setText(model.getStatusDescription());

        // Example: an unpaid order whose pay method list is null or empty still shows its status
        // and no buttons.
        showPayAction(holder, model.isUnPay()
                && model.getPayMethods() != null
                && !model.getPayMethods().isEmpty());
    }

    private void showPayAction(@NonNull ViewHolder holder, boolean unpay) {
        // Any of the three views may be missing from the layout, since findViewById returns null
        // then; in that case no visibility is changed.
        if (holder.statusView == null
                || holder.cancelView == null
                || holder.payView == null) {
            return;
        }
        // The status and the two buttons exclude each other: unpaid rows show only the buttons,
        // all others only the status.
        holder.statusView.setVisibility(unpay ? View.GONE : View.VISIBLE);
        holder.cancelView.setVisibility(unpay ? View.VISIBLE : View.GONE);
        holder.payView.setVisibility(unpay ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return modelList == null ? 0 : modelList.size();
    }

    /**
     * An inner class, not static, so its click listeners can read the adapter's modelList at the
     * moment of the click.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView amountView, availableDaysView;
        private TextView timeView;
        private TextView orderNumberView;
        private TextView infoView;
        private RecyclerView listView;
        private TextView statusView;
        private Button cancelView, payView;
        private Handler handler;

        public ViewHolder(View itemView, Handler handler) {
            super(itemView);
            amountView = itemView.findViewById(R.id.payment_item_amount);
            availableDaysView = itemView.findViewById(R.id.payment_item_available_days);
            this.handler = handler;
            // This row never shows available days, so the view is hidden once here.
            availableDaysView.setVisibility(View.GONE);
            infoView = itemView.findViewById(R.id.payment_item_info);
            listView = itemView.findViewById(R.id.payment_item_list);
            orderNumberView = itemView.findViewById(R.id.payment_item_order_number);
            timeView = itemView.findViewById(R.id.payment_item_time);
            statusView = itemView.findViewById(R.id.payment_item_status);
            cancelView = itemView.findViewById(R.id.payment_item_cancel);
            // Buttons are wired only when the layout contains them, which matches the null checks
            // in showPayAction.
            if (cancelView != null) {
                // message 0: cancel the order of this row
                cancelView.setOnClickListener(view -> {
                    // The order is taken when the dialog opens, so a list reload while it is open
                    // does not change which order is cancelled.
                    OrderListModel.ListModel order = modelList.get(getLayoutPosition());
                    // Cancelling needs confirmation: the positive button only closes the dialog,
                    // and only the negative button posts the cancel message.
                    new AlertDialog.Builder(view.getContext())
                            .setMessage(R.string.payment_label_cancel_order_tips)
                            .setPositiveButton(R.string.payment_label_back, (dialog, which) -> dialog.dismiss())
                            .setNegativeButton(R.string.payment_label_cancel_order, (dialog, which) ->
                                    handler.sendMessage(handler.obtainMessage(OrderListFragment.ORDER_CANCEL, order))).show();
                });
            }
            payView = itemView.findViewById(R.id.payment_item_pay);
            // The position is read at click time and sent as arg1, with arg2 set to 0, so the
            // owner looks the order up in its own list.
            if (payView != null) {
                // message 1: pay the order at this position
                payView.setOnClickListener(view -> handler.sendMessage(handler.obtainMessage(OrderListFragment.ORDER_PAY, getLayoutPosition(), 0)));
            }
        }
    }
}
