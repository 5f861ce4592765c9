/*
 * Shows a single message, given at creation, in the tips view; the host can replace it later
 * through updateTips.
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

import com.ixdalio.rx.payment.R;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link CreateOrderTipsFragment#newInstance(String)} factory method to
 * create an instance of this fragment.
 */
public class CreateOrderTipsFragment extends Fragment {

    private static final String ARG_TIPS = "tips";

    /**
     * Kept from the arguments so the text survives recreation and can be applied once the view
     * exists.
     */
    private String tips;
    private TextView tipsView;

    public CreateOrderTipsFragment() {

    }

    public static CreateOrderTipsFragment newInstance(String tips) {
        CreateOrderTipsFragment fragment = new CreateOrderTipsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TIPS, tips);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            tips = getArguments().getString(ARG_TIPS);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.payment_fragment_create_order_tips, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tipsView = view.findViewById(R.id.payment_tips);
        // The argument text can only be applied here, because tipsView doesn't exist before
        // onViewCreated.
        updateTips(tips);
    }

    /**
     * The host can call this to change the text. tipsView is set in onViewCreated, so the view has
     * to exist before this is called.
     */
    public void updateTips(String tips) {
        tipsView.setText(tips);
    }
}
