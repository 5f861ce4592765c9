/*
 * Shows the paid-order confirmation and picks its buttons from the business string passed to
 * newInstance. Each button finishes the host activity with a result code: one code for plain
 * completion and another for going on to course selection.
 */
package com.ixdalio.rx.payment.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ixdalio.rx.payment.Payment;
import com.ixdalio.rx.payment.R;

/**
 * Fragment use to show create order success
 */
public class CreateOrderSuccessFragment extends Fragment {

    /**
     * Set in onCreate from the "Business" argument and switched on in onViewCreated; a value that
     * matches no case shows none of the extra views.
     */
    private String business;

    public CreateOrderSuccessFragment() {
    }

    public static CreateOrderSuccessFragment newInstance(String business) {
        CreateOrderSuccessFragment fragment = new CreateOrderSuccessFragment();
        Bundle args = new Bundle();
        args.putString("Business", business);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            business = getArguments().getString("Business");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.payment_fragment_create_order_success, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reports the page with an empty order id and price, since only the business string
        // reaches this fragment.
        Payment.getCustomerServeiceInterface().page("订单支付成功", "", "");
        switch (business) {
            case "BusinessPlanCourse":
                TextView textView = view.findViewById(R.id.payment_pay_success_text);
                textView.setText(R.string.payment_label_select_course_success);
                // falls through to also show the success button
            case "BusinessCourse":
                View viewTv = view.findViewById(R.id.payment_pay_success_view);
                viewTv.setVisibility(View.VISIBLE);
                viewTv.setOnClickListener(v -> finishActivity());
                break;
            // The plan case shows its own layout with two buttons, one that only closes the screen
            // and one that closes it toward course selection.
            case "BusinessPlan":
                view.findViewById(R.id.payment_pay_success_view_plan_layout).setVisibility(View.VISIBLE);
                view.findViewById(R.id.payment_pay_success_view_plan).setOnClickListener(v -> finishActivity());
                view.findViewById(R.id.payment_pay_success_view_to_select_course)
                        .setOnClickListener(v -> finishActivityToSelectCourse());
                break;
        }

    }

    /**
     * Ends the host with result 176. The null check skips this when the fragment has no activity.
     */
    private void finishActivity() {
        if (getActivity() != null) {
            getActivity().setResult(176);
            getActivity().finish();
        }
    }

    /**
     * Same as finishActivity but with result 177, so the caller can tell the two buttons apart.
     */
    private void finishActivityToSelectCourse() {
        if (getActivity() != null) {
            getActivity().setResult(177);
            getActivity().finish();
        }
    }
}
