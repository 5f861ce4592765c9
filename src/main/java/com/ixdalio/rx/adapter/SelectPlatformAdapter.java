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

/**
 * Platform picker: one row per platform plus a final cancel row. That makes the count
 * platforms.size() + 1, and an empty list shows only the cancel row. platforms must be non-null.
 */
public class SelectPlatformAdapter extends BaseAdapter {

    private final int TYPE_1 = 0;
    private final int TYPE_2 = 1;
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
        return platforms.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // The extra cancel position maps to null.
        return position < platforms.size() ? platforms.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // With two types, ListView recycles platform rows and the cancel row separately, so a
        // convertView always matches its position's type.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (position < platforms.size())
            return TYPE_1;
        else
            return TYPE_2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder1 viewHolder1 = null;
        int type = getItemViewType(position);
        // Only platform rows carry a ViewHolder1 tag. The cancel row has no tag and needs no
        // binding.
        if (null == convertView) {
            switch (type) {
                case TYPE_1:
                    convertView = inflater.inflate(R.layout.select_platform_item, parent, false);
                    viewHolder1 = new ViewHolder1();
                    viewHolder1.item = convertView.findViewById(R.id.rl_item);
                    viewHolder1.platform_name = convertView.findViewById(R.id.platform_name);
                    viewHolder1.check = convertView.findViewById(R.id.checked);
                    viewHolder1.divider = convertView.findViewById(R.id.divider);

                    convertView.setTag(viewHolder1);
                    break;
                case TYPE_2:
                    convertView = inflater.inflate(R.layout.select_platform_cancel_item, parent, false);
                    break;
            }
        } else {
            switch (type) {
                case TYPE_1:
                    viewHolder1 = (ViewHolder1) convertView.getTag();
                    break;
                case TYPE_2:

                    break;
            }
        }

        if (type == TYPE_1) {


            //当前平台显示选中标记
            if (cur_platform_id.equals(platforms.get(position).getPlatformId())) {
                viewHolder1.check.setVisibility(View.VISIBLE);
            } else {
                viewHolder1.check.setVisibility(View.GONE);
            }
            //第一项和最后一项增加圆角
            if (position == 0) {
                viewHolder1.item.setBackgroundResource(R.drawable.dialog_bottom_item_corners_top_selector);
                viewHolder1.divider.setVisibility(View.VISIBLE);
            } else if (position == platforms.size() - 1) {
                viewHolder1.item.setBackgroundResource(R.drawable.dialog_bottom_item_corners_bottom_selector);
                viewHolder1.divider.setVisibility(View.INVISIBLE);
            } else {
                viewHolder1.item.setBackgroundResource(R.drawable.dialog_item_corners_selector);
                viewHolder1.divider.setVisibility(View.VISIBLE);
            }
            viewHolder1.platform_name.setText(platforms.get(position).getPlatformName());
        }

        return convertView;
    }

    private class ViewHolder1 {
        private RelativeLayout item;
        private ImageView check;
        private TextView platform_name;
        private View divider;
    }

}
