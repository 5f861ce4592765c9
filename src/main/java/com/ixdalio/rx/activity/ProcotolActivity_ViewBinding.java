/*
 * Connects ProcotolActivity to its layout by finding the required WebView in the source view and
 * storing it in the activity field. unbind reverses this, and the base binding handles the shared
 * views.
 */
package com.ixdalio.rx.activity;

import android.view.View;
import android.webkit.WebView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.ixdalio.qx.R;
import com.ixdalio.rx.base.BaseActivity_ViewBinding;

public class ProcotolActivity_ViewBinding extends BaseActivity_ViewBinding {
  private ProcotolActivity target;

  @UiThread
  public ProcotolActivity_ViewBinding(ProcotolActivity target) {
    // The one-argument form uses the window's decor view, so the content must already be set when
    // this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProcotolActivity_ViewBinding(ProcotolActivity target, View source) {
    super(target, source);

    this.target = target;

    target.ProcotolWebview = Utils.findRequiredViewAsType(source, R.id.Procotol_webview, "field 'ProcotolWebview'", WebView.class);
  }

  @Override
  public void unbind() {
    ProcotolActivity target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ProcotolWebview = null;

    super.unbind();
  }
}
