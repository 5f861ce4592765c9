package com.ixdalio.rx.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An edit box that tells its listener when the back key closes the keyboard over it.
 */
public class BackEditText extends AppCompatEditText {

    public interface OnBackListener {
        void onBack();
    }

    private OnBackListener backListener;

    public BackEditText(Context context) {
        super(context);
    }

    public BackEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBackListener(OnBackListener listener) {
        backListener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && backListener != null) {
            backListener.onBack();
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
