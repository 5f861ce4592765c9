/*
 * Shows a list of ad images in a RecyclerView. Each row is inflated from item_ad_list, and its
 * image is loaded from the matching AdModel's image URL through BaseImage.showImage. A tap on a
 * row passes the row view and the model at the holder's current adapter position to the listener.
 * The list passed in is kept as is, so getItemCount and binding always read whatever that list
 * holds now.
 */
package com.ixdalio.rx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdalio.qx.R;
import com.ixdalio.rx.network.ad.AdModel;
import com.jallevo.app.rx.base.image.BaseImage;

import java.util.List;

/**
 * 横幅广告列表
 */

public class AdAdapter extends RecyclerView.Adapter<AdAdapter.ViewHolder> {

    private LayoutInflater inflater;
    private List<AdModel> datas;
    private OnItemClickListener onItemClickListener;

    public AdAdapter(Context context, List<AdModel> datas) {
        inflater = LayoutInflater.from(context);
        this.datas = datas;
    }

    /**
     * Set this before rows are bound: onBindViewHolder attaches a click handler only when a
     * listener exists, so rows bound earlier stay unclickable until they are bound again.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_ad_list, parent, false);
        ViewHolder holder = new ViewHolder(view);
        // The image view is looked up once per created holder and kept on it, so binding never
        // searches the view tree.
        holder.imageAd = view.findViewById(R.id.image_ad);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        BaseImage.showImage(datas.get(position).getImageUrl(), holder.imageAd);

        if (null != onItemClickListener) {
            holder.itemView.setOnClickListener(view -> {
                // The position is read when the tap happens rather than taken from the bind, so
                // the model reported still matches the row after items are inserted or removed.
                onItemClickListener.onItemClick(holder.itemView, datas.get(holder.getAdapterPosition()));
            });
        }
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, AdModel adModel);
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageAd;

        public ViewHolder(View itemView) {
            super(itemView);

        }
    }
}
