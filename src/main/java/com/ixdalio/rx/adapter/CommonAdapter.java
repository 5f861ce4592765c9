/*
 * Base for ListView and GridView adapters that show a list of T with a single row layout. getView
 * gets a ViewHolder for the layout id, passing convertView so a recycled row can be reused, and
 * hands it with the row's item to the subclass's convert. A null list counts as empty.
 */
package com.ixdalio.rx.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixdalio.rx.utils.ViewHolder;

import java.util.List;

public abstract class CommonAdapter<T> extends BaseAdapter {

    private List<T> mDatas;

    private int mlayoutId;

    public CommonAdapter(List<T> datas, int layoutId) {
        mDatas = datas;
        mlayoutId = layoutId;
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas != null ? mDatas.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ViewHolder holder = ViewHolder.get(convertView, parent, mlayoutId);
        convert(holder, getItem(position));
        return holder.getConvertView();

    }

    /**
     * Subclasses fill the row here on every getView, so they should set each view's state every
     * time, because a recycled row may still show its previous item's values.
     */
    public abstract void convert(ViewHolder helper, T item);

}
