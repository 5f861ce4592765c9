/*
 * Fragment with three check views for a price filter plus a tap on the background. Each tap
 * reports a code and a display name to the host activity through
 * OnCourseFilterPriceSelectedListener. The listener is bound in onAttach and cleared in onDetach,
 * and every click handler checks it first. While the fragment is detached, a tap therefore neither
 * reports anything nor changes which view is checked. The check state lives only in the three
 * views.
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
 * Price filter with three mutually exclusive options: all, charged and free. The view that
 * was tapped is the only one left checked.
 */
public class CourseFilterPriceFragment extends Fragment {

    private OnCourseFilterPriceSelectedListener mListener;

    private CheckedTextView priceAllView;
    private CheckedTextView priceChargeView;
    private CheckedTextView priceFreeView;

    public static CourseFilterPriceFragment newInstance() {
        return new CourseFilterPriceFragment();
    }

    public CourseFilterPriceFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false leaves attaching the returned view to the fragment manager.
        return inflater.inflate(R.layout.fragment_course_filter_price, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // A tap on the background reports (null, null), meaning no price was chosen.
        view.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onCourseFilterPriceSelected(null, null);
            }
        });

        // Each handler touches all three views, though the views are looked up one after another.
        // This works because handlers run only on a tap, after onViewCreated has assigned every
        // view.
        priceAllView = view.findViewById(R.id.course_filter_price_all);
        // "All" sends an empty code, with the label_price string as its display name.
        priceAllView.setOnClickListener(v -> {
            if (mListener != null) {
                priceAllView.setChecked(true);
                priceChargeView.setChecked(false);
                priceFreeView.setChecked(false);
                mListener.onCourseFilterPriceSelected(RequestCourseListQueryParameter.PRICE_ALL, getString(R.string.label_price));
            }
        });

        priceChargeView = view.findViewById(R.id.course_filter_price_charge);
        priceChargeView.setOnClickListener(v -> {
            if (mListener != null) {
                priceAllView.setChecked(false);
                priceChargeView.setChecked(true);
                priceFreeView.setChecked(false);
                // For charged and free, the display name is the view's own label text, so it
                // follows whatever the layout shows.
                mListener.onCourseFilterPriceSelected(RequestCourseListQueryParameter.PRICE_CHARGE, priceChargeView.getText().toString());
            }
        });

        priceFreeView = view.findViewById(R.id.course_filter_price_free);
        priceFreeView.setOnClickListener(v -> {
            if (mListener != null) {
                priceAllView.setChecked(false);
                priceChargeView.setChecked(false);
                priceFreeView.setChecked(true);
                mListener.onCourseFilterPriceSelected(RequestCourseListQueryParameter.PRICE_FREE, priceFreeView.getText().toString());
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener, or attaching fails at once.
        if (context instanceof OnCourseFilterPriceSelectedListener) {
            mListener = (OnCourseFilterPriceSelectedListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnCourseFilterPriceSelectedListener");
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
    public interface OnCourseFilterPriceSelectedListener {
        void onCourseFilterPriceSelected(String code, String name);
    }
}
