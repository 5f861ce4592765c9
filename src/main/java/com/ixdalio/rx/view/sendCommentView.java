package com.ixdalio.rx.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;

import com.ixdalio.qx.R;
import com.ixdalio.rx.listener.ClickToCommentListener;
import com.ixdalio.rx.utils.StringUtils;
import com.ixdalio.rx.utils.ToastUtils;

/**
 * 评论输入框：底部弹出，点击发送把内容交给 ClickToCommentListener 并关闭
 */
public class sendCommentView extends Dialog {

    public EditText comment_text;

    public sendCommentView(Activity activity, final ClickToCommentListener listener) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_send_comment);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        comment_text = findViewById(R.id.comment_text);
        findViewById(R.id.send_btn).setOnClickListener(v -> {
            String comment = comment_text.getText().toString();
            if (StringUtils.isBlank(comment)) {
                ToastUtils.showToast(activity, R.string.corner_comment_empty);
                return;
            }
            dismiss();
            listener.toComment(comment);
        });
    }
}
