/*
 * Binds the goods lines of one order into a RecyclerView. Each row shows a name, a price formatted
 * through an RMB format string, and an image with a default placeholder. The view type it reports
 * is the item count, so an order with exactly one item uses a separate single-item layout and any
 * other count uses the regular one.
 */
package com.ixdalio.rx.payment.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdalio.rx.network.order.OrderListModel;
import com.ixdalio.rx.payment.R;
import com.jallevo.app.rx.base.image.BaseImage;

import java.util.List;

class OrderListItemAdapter extends RecyclerView.Adapter<OrderListItemAdapter.ViewHolder> {
    private List<OrderListModel.ListModel.ItemsModel> modelList;

    OrderListItemAdapter(List<OrderListModel.ListModel.ItemsModel> list) {
        modelList = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // This default layout is used for any count other than 1; for example, 3 items give view
        // type 3 and end up here.
        int layoutId = R.layout.payment_item_order_course;

        // The view type is the item count; a single item gets its own layout
        if (viewType == 1) {
            layoutId = R.layout.payment_item_order_course_single;
        }

        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        // Every position returns the same value, so all rows in one list share a layout and their
        // holders are recycled between them.
        return modelList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull  ViewHolder holder, int position) {
        OrderListModel.ListModel.ItemsModel itemsModel = modelList.get(position);
        // A null entry leaves the row's views as they were.
        if (itemsModel == null) {
            return;
        }

        Context context = holder.itemView.getContext();

        holder.nameView.setText(itemsModel.getGoodsName());
        // The price is passed as the argument of the payment_format_rmb format string.
        holder.priceView.setText(context.getString(R.string.payment_format_rmb, itemsModel.getPrice()));

        BaseImage.showImage(holder.imageView, itemsModel.getImageUrl(), R.drawable.payment_img_default);
    }

    @Override
    public int getItemCount() {
        // A null list gives no rows.
        return modelList == null ? 0 : modelList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private TextView nameView;
        private TextView priceView;

        public ViewHolder(View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.payment_item_image);
            nameView = itemView.findViewById(R.id.payment_item_name);
            priceView = itemView.findViewById(R.id.payment_item_price);
        }
    }
}
