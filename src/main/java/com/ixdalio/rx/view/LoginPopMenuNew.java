package com.ixdalio.rx.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.ixdalio.qx.R;
import com.ixdalio.rx.activity.LoginActivity;

/**
 * Asks a visitor to sign in; its button opens LoginActivity.
 */
public class LoginPopMenuNew extends DialogFragment {

    public static LoginPopMenuNew newInstance() {
        return new LoginPopMenuNew();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_login_pop, container, false);
        view.findViewById(R.id.login_pop_login).setOnClickListener(v -> {
            startActivity(new Intent(requireContext(), LoginActivity.class));
            dismiss();
        });
        return view;
    }
}
