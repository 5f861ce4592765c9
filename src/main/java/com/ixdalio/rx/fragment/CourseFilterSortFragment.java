/*
 * Fragment with three check views for a sort filter plus a tap on the background. Each tap reports
 * a code and a display name to the host activity through OnCourseFilterSortSelectedListener. The
 * listener is bound in onAttach and cleared in onDetach, and every click handler checks it first.
 * While the fragment is detached, a tap therefore neither reports anything nor changes which view
 * is checked. The check state lives only in the three views.
 */
package com.ixdalio.rx.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.fragment.app.Fragment;

import com.ixdalio.qx.R;
import com.ixdalio.rx.network.course.RequestCourseListQueryParameter;

/**
 * Sort filter with three mutually exclusive options: default, newest and hottest. The view that
 * was tapped is the only one left checked.
 */
public class CourseFilterSortFragment extends Fragment {

    private OnCourseFilterSortSelectedListener mListener;

    private CheckedTextView sortAllView;
    private CheckedTextView sortNewView;
    private CheckedTextView sortHotView;

    public static CourseFilterSortFragment newInstance() {
        return new CourseFilterSortFragment();
    }

    public CourseFilterSortFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false leaves attaching the returned view to the fragment manager.
        return inflater.inflate(R.layout.fragment_course_filter_sort, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // A tap on the background reports (null, null), meaning no sort was chosen.
        view.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onCourseFilterSortSelected(null, null);
            }
        });

        // Each handler touches all three views, though the views are looked up one after another.
        // This works because handlers run only on a tap, after onViewCreated has assigned every
        // view.
        sortAllView = view.findViewById(R.id.course_filter_sort_all);
        // "All" sends an empty code, with the label_sort string as its display name.
        sortAllView.setOnClickListener(v -> {
            if (mListener != null) {
                sortAllView.setChecked(true);
                sortNewView.setChecked(false);
                sortHotView.setChecked(false);
                mListener.onCourseFilterSortSelected(RequestCourseListQueryParameter.SORT_ALL, getString(R.string.label_sort));
            }
        });

        sortNewView = view.findViewById(R.id.course_filter_sort_new);
        sortNewView.setOnClickListener(v -> {
            if (mListener != null) {
                sortAllView.setChecked(false);
                sortNewView.setChecked(true);
                sortHotView.setChecked(false);
                // For newest and hottest, the display name is the view's own label text, so it
                // follows whatever the layout shows.
                mListener.onCourseFilterSortSelected(RequestCourseListQueryParameter.SORT_NEW, sortNewView.getText().toString());
            }
        });

        sortHotView = view.findViewById(R.id.course_filter_sort_hot);
        sortHotView.setOnClickListener(v -> {
            if (mListener != null) {
                sortAllView.setChecked(false);
                sortNewView.setChecked(false);
                sortHotView.setChecked(true);
                mListener.onCourseFilterSortSelected(RequestCourseListQueryParameter.SORT_HOT, sortHotView.getText().toString());
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener, or attaching fails at once.
        if (context instanceof OnCourseFilterSortSelectedListener) {
            mListener = (OnCourseFilterSortSelectedListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnCourseFilterSortSelectedListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the reference makes the handlers do nothing once detached, and the fragment no
        // longer holds the activity.
        mListener = null;
    }

    /**
     * Implemented by the host activity. Both arguments are null for a background tap.
     */
    public interface OnCourseFilterSortSelectedListener {
        void onCourseFilterSortSelected(String code, String name);
    }
}
