/*
 * Shows a two-button alert whose title comes from the arguments set by newInstance, so the title
 * survives the fragment being recreated. The host activity receives the positive click only if it
 * implements OnFragmentInteractionListener; onAttach picks the host up as the listener and
 * onDetach drops it.
 */
package com.ixdalio.rx.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * A confirmation dialog with the given title; "确定" tells the host activity which title was
 * confirmed.
 */
public class MyDialogFragment extends DialogFragment {
    private static final String ARG_TITLE = "title";

    private OnFragmentInteractionListener mListener;

    public static MyDialogFragment newInstance(String title) {
        MyDialogFragment fragment = new MyDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A host that does not implement the interface leaves mListener null, and the positive
        // button then only closes the dialog.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // requireArguments throws if the fragment was made without arguments; a missing key gives
        // a null title.
        final String title = requireArguments().getString(ARG_TITLE);
        return new AlertDialog.Builder(requireContext())
                .setTitle(title)
                .setPositiveButton("确定", (dialog, which) -> {
                    if (mListener != null) {
                        mListener.onDialogPositiveClick(MyDialogFragment.this, title);
                    }
                })
                .setNegativeButton("取消", (dialog, which) -> dismiss())
                .create();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment holds no reference to the activity it has left.
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onDialogPositiveClick(MyDialogFragment myDialogFragment, String title);
    }
}
