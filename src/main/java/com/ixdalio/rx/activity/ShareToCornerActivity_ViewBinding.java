/*
 * Butter Knife binding that finds four views by id and stores them in the activity's fields, and
 * routes next_button clicks to the activity's onClick. unbind undoes both: it nulls the fields and
 * removes the click listener. The one-argument constructor searches from the window's decor view.
 * target is cleared before anything else, so a second unbind throws instead of clearing again.
 */
package com.ixdalio.rx.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixdalio.qx.R;
import com.ixdalio.rx.base.BaseActivity_ViewBinding;

public class ShareToCornerActivity_ViewBinding extends BaseActivity_ViewBinding {
  private ShareToCornerActivity target;

  /**
   * Holds the button so unbind can detach its listener later.
   */
  private View view2131297033;

  public ShareToCornerActivity_ViewBinding(ShareToCornerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ShareToCornerActivity_ViewBinding(final ShareToCornerActivity target, View source) {
    super(target, source);

    this.target = target;

    target.topicContent = Utils.findRequiredViewAsType(source, R.id.topic_content, "field 'topicContent'", EditText.class);
    target.shareImageIv = Utils.findRequiredViewAsType(source, R.id.share_image_iv, "field 'shareImageIv'", ImageView.class);
    target.shareInfo = Utils.findRequiredViewAsType(source, R.id.share_info, "field 'shareInfo'", TextView.class);
    target.shareContent = Utils.findRequiredViewAsType(source, R.id.share_content, "field 'shareContent'", TextView.class);
    view2131297033 = Utils.findRequiredView(source, R.id.next_button, "method 'onClick'");
    // DebouncingOnClickListener filters rapid repeated clicks before calling doClick, which
    // forwards to the activity.
    view2131297033.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    ShareToCornerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topicContent = null;
    target.shareImageIv = null;
    target.shareInfo = null;
    target.shareContent = null;

    // Removing the listener drops the anonymous class's reference to the activity.
    view2131297033.setOnClickListener(null);
    view2131297033 = null;

    super.unbind();
  }
}
