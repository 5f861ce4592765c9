/*
 * Builds a dialog-style list of the user's platforms with one extra cancel row after them.
 * getCount adds one for the cancel row. getViewTypeCount and getItemViewType tell the ListView
 * which rows are platforms, so a recycled view is only handed back to a row of the same type.
 * Platform rows show the name, a check mark on the one whose id equals the current platform id,
 * and rounded backgrounds on the first and last rows. The cancel row comes from its own layout and
 * is not bound.
 */
package com.ixdalio.rx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdalio.qx.R;
import com.ixdalio.rx.network.user.UserModel;

import java.util.List;

public class SelectPlatformAdapter extends BaseAdapter {

    /**
     * Type values must stay between 0 and getViewTypeCount() - 1, because ListView uses them to
     * pick its recycle bins.
     */
    private final int TYPE_PLATFORM = 0;
    private final int TYPE_CANCEL = 1;
    private LayoutInflater inflater;
    private List<UserModel.PlatformIdsModel> platforms;
    private String cur_platform_id;

    public SelectPlatformAdapter(Context context, List<UserModel.PlatformIdsModel> platforms, String cur_platform_id) {
        this.platforms = platforms;
        this.cur_platform_id = cur_platform_id;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Three platforms give four rows, with position 3 being the cancel row.
        return platforms.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // The cancel row has no model, so getItem returns null there.
        return position < platforms.size() ? platforms.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (position < platforms.size())
            return TYPE_PLATFORM;
        else
            return TYPE_CANCEL;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PlatformViewHolder viewHolder = null;
        int type = getItemViewType(position);
        // Only platform rows carry a PlatformViewHolder tag. The cancel row has no tag and needs no
        // binding.
        if (null == convertView) {
            switch (type) {
                case TYPE_PLATFORM:
                    convertView = inflater.inflate(R.layout.select_platform_item, parent, false);
                    viewHolder = new PlatformViewHolder();
                    viewHolder.item = convertView.findViewById(R.id.rl_item);
                    viewHolder.platform_name = convertView.findViewById(R.id.platform_name);
                    viewHolder.check = convertView.findViewById(R.id.checked);
                    viewHolder.divider = convertView.findViewById(R.id.divider);

                    convertView.setTag(viewHolder);
                    break;
                case TYPE_CANCEL:
                    convertView = inflater.inflate(R.layout.select_platform_cancel_item, parent, false);
                    break;
            }
        } else {
            // Views are recycled per type, and every platform view gets its holder tag when it is
            // inflated, so a platform convertView always carries a PlatformViewHolder.
            switch (type) {
                case TYPE_PLATFORM:
                    viewHolder = (PlatformViewHolder) convertView.getTag();
                    break;
                case TYPE_CANCEL:

                    break;
            }
        }

        if (type == TYPE_PLATFORM) {


            //当前平台显示选中标记
            if (cur_platform_id.equals(platforms.get(position).getPlatformId())) {
                viewHolder.check.setVisibility(View.VISIBLE);
            } else {
                viewHolder.check.setVisibility(View.GONE);
            }
            //第一项和最后一项增加圆角
            if (position == 0) {
                viewHolder.item.setBackgroundResource(R.drawable.dialog_bottom_item_corners_top_selector);
                viewHolder.divider.setVisibility(View.VISIBLE);
            } else if (position == platforms.size() - 1) {
                viewHolder.item.setBackgroundResource(R.drawable.dialog_bottom_item_corners_bottom_selector);
                viewHolder.divider.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.item.setBackgroundResource(R.drawable.dialog_item_corners_selector);
                viewHolder.divider.setVisibility(View.VISIBLE);
            }
            viewHolder.platform_name.setText(platforms.get(position).getPlatformName());
        }

        return convertView;
    }

    /**
     * Holds the views of one platform row and is stored in that row's tag.
     */
    private class PlatformViewHolder {
        private RelativeLayout item;
        private ImageView check;
        private TextView platform_name;
        private View divider;
    }

}
