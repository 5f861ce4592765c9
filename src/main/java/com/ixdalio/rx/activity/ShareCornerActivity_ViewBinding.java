/*
 * Butter Knife binding that looks up the list view by id and stores it in shareCornerLv, then
 * clears it on unbind. The one-argument constructor uses the window's decor view as the search
 * root. Clearing target first makes a second unbind throw.
 */
package com.ixdalio.rx.activity;

import android.view.View;
import android.widget.ListView;

import butterknife.internal.Utils;

import com.ixdalio.qx.R;
import com.ixdalio.rx.base.BaseActivity_ViewBinding;

public class ShareCornerActivity_ViewBinding extends BaseActivity_ViewBinding {
  private ShareCornerActivity target;

  public ShareCornerActivity_ViewBinding(ShareCornerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ShareCornerActivity_ViewBinding(ShareCornerActivity target, View source) {
    super(target, source);

    this.target = target;

    // Throws if the layout has no view with this id or it is not a ListView.
    target.shareCornerLv = Utils.findRequiredViewAsType(source, R.id.share_corner_lv, "field 'shareCornerLv'", ListView.class);
  }

  @Override
  public void unbind() {
    ShareCornerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.shareCornerLv = null;

    super.unbind();
  }
}
