/*
 * Shows string tags as a grid of fixed-size TextViews and lets the user toggle each one. The
 * selection lives in select_tags as each tag with "|" appended. getView reads that list to draw
 * each view's starting state and updates it on every tap. getSelect_tags hands out that same list.
 */
package com.ixdalio.rx.adapter;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ixdalio.qx.R;
import com.ixdalio.rx.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class TagsAdapter extends BaseAdapter {

    private List<String> list;
    private Activity context;
    /**
     * Entries carry a trailing "|", so tags "java" and "web" are stored as "java|" and "web|", and
     * joining them gives "java|web|".
     */
    private List<String> select_tags = new ArrayList<String>();

    public TagsAdapter(Activity context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A new TextView is built on every call and convertView is not reused, so each view starts
        // from whether its tag is among the chosen ones.
        TextView textView = new TextView(context);
        // 每行5个标签，高度为宽度的一半
        int itemWidth = (DisplayUtil.getScreenWidth(context) - DisplayUtil.dip2px(context, 70.0F)) / 5;
        // Each cell is (screen width - 70dp) / 5 wide and half that tall. On a 1080px screen at
        // density 3, that is (1080 - 210) / 5 = 174px by 87px.
        textView.setLayoutParams(new AbsListView.LayoutParams(itemWidth, itemWidth / 2));
        textView.setGravity(Gravity.CENTER);

        final String item = list.get(position);
        textView.setText(item);

        boolean selected = select_tags.contains(item + "|");
        textView.setBackgroundResource(selected ? R.drawable.rectangle_button : R.drawable.greystroke_rectangle_button);
        textView.setTextColor(ContextCompat.getColor(context, selected ? R.color.white : R.color.text_color1));
        // The view's tag records the state that the click handler toggles on, so the look and
        // select_tags change together without searching the list again.
        textView.setTag(selected ? "selected" : "noSelected");
        textView.setOnClickListener(view -> {
            if (textView.getTag().equals("selected")) {
                textView.setBackgroundResource(R.drawable.greystroke_rectangle_button);
                textView.setTextColor(ContextCompat.getColor(context, R.color.text_color1));
                textView.setTag("noSelected");
                // remove drops one matching "item|" entry.
                select_tags.remove(item+"|");
            } else if (textView.getTag().equals("noSelected")) {
                textView.setTag("selected");
                textView.setBackgroundResource(R.drawable.rectangle_button);
                textView.setTextColor(ContextCompat.getColor(context, R.color.white));
                select_tags.add(item+"|");
            }
        });

        return textView;
    }

    /**
     * This returns the adapter's own list, so later taps change what the caller holds.
     */
    public List<String> getSelect_tags() {
        return select_tags;
    }


}
