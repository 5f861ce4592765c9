/*
 * Offers three mutually exclusive course type choices as checked text views: all, single course
 * and course package. It reports the picked filter code and label to the host activity. Each click
 * checks its own view, unchecks the other two and calls the listener; a tap on the background
 * reports two nulls. The host must implement the listener interface, which onAttach enforces.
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

public class CourseFilterPickFragment extends Fragment {

    private OnCourseFilterPickSelectedListener mListener;

    private CheckedTextView typeAllView;
    private CheckedTextView typeCourseView;
    private CheckedTextView typePackageView;

    public static CourseFilterPickFragment newInstance() {
        return new CourseFilterPickFragment();
    }

    public CourseFilterPickFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_course_filter_pick, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // A background tap reports no selection.
        view.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onCourseFilterTypeSelected(null, null);
            }
        });

        typeAllView = view.findViewById(R.id.course_filter_type_all);
        // The lambda reads typeCourseView and typePackageView only when clicked, after all three
        // views have been looked up below, so those fields are already assigned by then.
        typeAllView.setOnClickListener(v -> {
            // Without a listener, a click changes nothing, not even the check marks.
            if (mListener != null) {
                typeAllView.setChecked(true);
                typeCourseView.setChecked(false);
                typePackageView.setChecked(false);
                // The all choice reports the label_pick string instead of its own text; the other
                // two report their displayed text.
                mListener.onCourseFilterTypeSelected(RequestCourseListQueryParameter.FILTER_ALL, getString(R.string.label_pick));
            }
        });

        typeCourseView = view.findViewById(R.id.course_filter_type_course);
        typeCourseView.setOnClickListener(v -> {
            if (mListener != null) {
                typeAllView.setChecked(false);
                typeCourseView.setChecked(true);
                typePackageView.setChecked(false);
                mListener.onCourseFilterTypeSelected(RequestCourseListQueryParameter.FILTER_COURSE, typeCourseView.getText().toString());
            }
        });

        typePackageView = view.findViewById(R.id.course_filter_type_course_package);
        typePackageView.setOnClickListener(v -> {
            if (mListener != null) {
                typeAllView.setChecked(false);
                typeCourseView.setChecked(false);
                typePackageView.setChecked(true);
                mListener.onCourseFilterTypeSelected(RequestCourseListQueryParameter.FILTER_PACKAGE, typePackageView.getText().toString());
            }
        });


    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnCourseFilterPickSelectedListener) {
            mListener = (OnCourseFilterPickSelectedListener) context;
        } else {
            // Fails at attach time when the host activity cannot receive the picked type.
            throw new RuntimeException(context.toString() + " must implement OnCourseFilterPickSelectedListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped on detach; each click handler checks for null first, so later clicks do nothing.
        mListener = null;
    }

    public interface OnCourseFilterPickSelectedListener {
        void onCourseFilterTypeSelected(String code, String name);
    }
}
