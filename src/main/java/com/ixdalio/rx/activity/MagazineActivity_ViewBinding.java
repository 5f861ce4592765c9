/*
 * Binds MagazineActivity's WebView field from the layout and clears it again on unbind, on top of
 * the base activity bindings. The one-argument constructor uses the window's decor view as the
 * search root. unbind works once: a second call finds target null and throws.
 */
package com.ixdalio.rx.activity;

import android.view.View;
import android.webkit.WebView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.ixdalio.qx.R;
import com.ixdalio.rx.base.BaseActivity_ViewBinding;

public class MagazineActivity_ViewBinding extends BaseActivity_ViewBinding {
  private MagazineActivity target;

  @UiThread
  public MagazineActivity_ViewBinding(MagazineActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MagazineActivity_ViewBinding(MagazineActivity target, View source) {
    super(target, source);
    this.target = target;

    target.magazineWebview = Utils.findRequiredViewAsType(source, R.id.magazine_webview, "field 'magazineWebview'", WebView.class);
  }

  @Override
  public void unbind() {
    MagazineActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.magazineWebview = null;

    super.unbind();
  }
}
