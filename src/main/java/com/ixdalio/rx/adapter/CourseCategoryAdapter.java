/*
 * Lists course categories in a RecyclerView where every row uses the one view type chosen at
 * construction. VIEW_TYPE_MAIN inflates the main layout, and any other value inflates the
 * sub-category layout. Selection is tracked by position: a tap stores the position, rebinds all
 * rows and then reports it to the listener. setSelectedId instead names a category id, which
 * becomes the selected position when that row is next bound. A row shows as checked only if its
 * name view is a CheckedTextView, checking is on and its position equals the selected one.
 */
package com.ixdalio.rx.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdalio.qx.R;
import com.ixdalio.rx.listener.OnRecyclerViewItemClickListener;
import com.ixdalio.rx.network.course.CourseCategoryModel;

import java.util.List;

public class CourseCategoryAdapter extends RecyclerView.Adapter<CourseCategoryAdapter.ViewHolder> {

    public static final int VIEW_TYPE_MAIN = 1;
    public static final int VIEW_TYPE_SUB = 2;

    private int viewType;
    /**
     * NO_POSITION (-1) means nothing is selected, so no row is checked until a tap or a matching
     * selectedId sets it.
     */
    private int selectedPosition = RecyclerView.NO_POSITION;

    /**
     * The checked look is drawn only while this is true, but taps still record the selected
     * position when it is false.
     */
    private boolean isCheckable = false;
    /**
     * 类别id，用于指定当前被选中的项
     */
    private String selectedId;

    private List<CourseCategoryModel.ListModel> categoryList;
    private OnRecyclerViewItemClickListener itemClickListener;

    public CourseCategoryAdapter(int viewType, List<CourseCategoryModel.ListModel> categories, OnRecyclerViewItemClickListener listener) {
        this.viewType = viewType;
        this.categoryList = categories;
        this.itemClickListener = listener;
    }

    @Override
    public CourseCategoryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layoutId;
        if (viewType == VIEW_TYPE_MAIN)
            layoutId = R.layout.item_course_list_category_main;
        else
            layoutId = R.layout.item_course_list_category;
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(layoutId, parent, false);
        return new ViewHolder(itemView, itemClickListener, this);
    }

    @Override
    public int getItemViewType(int position) {
        // Each position returns the value given to the constructor, so onCreateViewHolder always
        // gets the same type and all rows share one layout.
        return viewType;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        CourseCategoryModel.ListModel category = categoryList.get(position);
        holder.nameView.setText(category.getName());
        if (holder.nameView instanceof CheckedTextView) {
            // The pending id is cleared once it matches, so later binds cannot move the selection
            // back. For example, setSelectedId("5") followed by binding the row with id 5 at
            // position 3 sets selectedPosition to 3.
            if (category.getId().equals(selectedId)) {
                selectedPosition = holder.getAdapterPosition();
                selectedId = null;
            }
            ((CheckedTextView) holder.nameView).setChecked(isCheckable && selectedPosition == position);
        }
    }

    @Override
    public int getItemCount() {
        return null == categoryList ? 0 : categoryList.size();
    }

    private void setSelectedItemPosition(int position) {
        this.selectedPosition = position;
    }

    public void setCheckable(boolean checkable) {
        isCheckable = checkable;
    }

    /**
     * This only takes effect when the matching row is next bound, so set it before the list is
     * shown or notify the adapter afterwards.
     */
    public void setSelectedId(String id) {
        selectedId = id;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView;
        private OnRecyclerViewItemClickListener itemClickListener;
        private final CourseCategoryAdapter courseCategoryAdapter;

        public ViewHolder(View itemView, OnRecyclerViewItemClickListener listener, CourseCategoryAdapter adapter) {
            super(itemView);
            this.itemClickListener = listener;
            this.courseCategoryAdapter = adapter;

            nameView = itemView.findViewById(R.id.item_name);
            // The click first records the position and calls notifyDataSetChanged, so every row
            // rebinds and the previously checked row is cleared. Only then is the listener, if one
            // was given, told the position.
            itemView.setOnClickListener(v -> {
                courseCategoryAdapter.setSelectedItemPosition(getLayoutPosition());
                courseCategoryAdapter.notifyDataSetChanged();
                if (null != itemClickListener)
                    itemClickListener.onClick(getLayoutPosition());
            });
        }
    }


}
