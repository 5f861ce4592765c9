/*
 * Shows a checkable list of course categories, led by an "all" entry for the parent category, and
 * reports the chosen id and name to the host activity. The parent id and name come from the
 * newInstance arguments, and addSubCategories appends to the same list the adapter reads. Tapping
 * a row checks it and reports it; tapping the background reports null for both values. The host
 * must implement the listener interface, which onAttach enforces.
 */
package com.ixdalio.rx.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdalio.qx.R;
import com.ixdalio.rx.listener.OnRecyclerViewItemClickListener;
import com.ixdalio.rx.network.course.CourseCategoryModel;

import java.util.ArrayList;
import java.util.List;

public class CourseFilterCategoryFragment extends Fragment {

    private static final String ARG_ID = "ARG_ID";
    private static final String ARG_NAME = "ARG_NAME";
    private OnCourseFilterCategorySelectedListener mListener;
    private ArrayList<CourseCategoryModel.ListModel> categories = new ArrayList<>();

    public static CourseFilterCategoryFragment newInstance(String id, String name) {
        CourseFilterCategoryFragment fragment = new CourseFilterCategoryFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ID, id);
        args.putString(ARG_NAME, name);
        fragment.setArguments(args);
        return fragment;
    }

    public CourseFilterCategoryFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String id = getArguments().getString(ARG_ID);
            // A missing name argument comes back as null, which string concatenation turns into
            // the text "null" before the label.
            String name = getArguments().getString(ARG_NAME) + getString(R.string.label_all);

            // Inserting at index 0 keeps the parent first even if addSubCategories ran before
            // onCreate. The id check stops a second copy when onCreate runs again on an instance
            // whose list is already filled. For example, arguments ("12", "Design") with an empty
            // list give one entry: id "12", name "Design" plus label_all.
            if (categories.isEmpty() || !categories.get(0).getId().equals(id)) {
                categories.add(0, new CourseCategoryModel.ListModel(id, name));
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_course_filter_category, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // A tap on the layout outside any row reports no selection with two nulls.
        view.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onCourseFilterCategorySelected(null, null);
            }
        });

        RecyclerView categoryList = view.findViewById(R.id.course_filter_category_list);
        categoryList.setLayoutManager(new LinearLayoutManager(getContext()));
        // Looks the item up in categories, the same list the adapter shows, so the reported id and
        // name match the tapped row.
        CourseFilterAdapter categoryAdapter = new CourseFilterAdapter(categories, position -> {
            if (mListener != null) {
                CourseCategoryModel.ListModel item = categories.get(position);
                mListener.onCourseFilterCategorySelected(item.getId(), item.getName());
            }

        });
        categoryList.setAdapter(categoryAdapter);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time when the host activity cannot receive selections.
        if (context instanceof OnCourseFilterCategorySelectedListener) {
            mListener = (OnCourseFilterCategorySelectedListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnCourseFilterCategorySelectedListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped on detach; every use checks for null first, so later clicks are ignored.
        mListener = null;
    }

    /**
     * Appends after the existing entries with no duplicate check, and null is ignored. The adapter
     * holds this same list object, so added items appear once it rebinds.
     */
    public void addSubCategories(List<CourseCategoryModel.ListModel> listModels) {
        if (listModels != null) {
            categories.addAll(listModels);
        }
    }

    public interface OnCourseFilterCategorySelectedListener {
        void onCourseFilterCategorySelected(String categoryId, String categoryName);
    }


    private class CourseFilterAdapter extends RecyclerView.Adapter<CourseFilterAdapter.ViewHolder> {
        private List<CourseCategoryModel.ListModel> categoryList;
        private OnRecyclerViewItemClickListener itemClickListener;
        /**
         * -1 means no row is checked.
         */
        private int selectedPosition = -1;
        private boolean isCheckable = true;
        private String selectedId;

        CourseFilterAdapter(List<CourseCategoryModel.ListModel> list, OnRecyclerViewItemClickListener listener) {
            categoryList = list;
            itemClickListener = listener;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_course_filter, parent, false);
            return new ViewHolder(view, itemClickListener, this);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            CourseCategoryModel.ListModel item = categoryList.get(position);
            holder.nameView.setText(item.getName());
            // A matching selectedId turns into selectedPosition once and is then cleared, so later
            // binds rely on the position alone.
            if (item.getId().equals(selectedId)) {
                selectedPosition = holder.getAdapterPosition();
                selectedId = null;
            }
            // Only the row at selectedPosition shows as checked.
            holder.nameView.setChecked(isCheckable && selectedPosition == position);
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty.
            return categoryList == null ? 0 : categoryList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            private OnRecyclerViewItemClickListener itemClickListener;
            private CheckedTextView nameView;
            private final CourseFilterAdapter courseFilterAdapter;

            public ViewHolder(View itemView, OnRecyclerViewItemClickListener listener, CourseFilterAdapter adapter) {
                super(itemView);
                itemClickListener = listener;
                courseFilterAdapter = adapter;
                nameView = itemView.findViewById(R.id.item_name);
                // Marks the tapped row, rebinds every row so the previously checked one is
                // unchecked, then reports the position. For example, with row 0 checked, tapping
                // row 2 sets selectedPosition to 2, and after the full rebind only row 2 is
                // checked.
                itemView.setOnClickListener(v -> {
                    courseFilterAdapter.setSelectedItemPosition(getLayoutPosition());
                    courseFilterAdapter.notifyDataSetChanged();
                    if (itemClickListener != null) {
                        itemClickListener.onClick(getLayoutPosition());
                    }
                });
            }
        }

        private void setSelectedItemPosition(int position) {
            selectedPosition = position;
        }
    }


}
