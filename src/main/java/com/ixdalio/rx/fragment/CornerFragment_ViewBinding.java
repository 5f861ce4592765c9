/*
 * Connects CornerFragment's four view fields to views found by id in the inflated layout. Each
 * lookup must find a view of the right type, or the required-view helper throws with the field
 * name in its message. unbind nulls the fields and its own target reference, so a second unbind
 * throws.
 */
package com.ixdalio.rx.fragment;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixdalio.app.zyjnts.gui.R;

public class CornerFragment_ViewBinding implements Unbinder {
  private CornerFragment target;

  public CornerFragment_ViewBinding(CornerFragment target, View source) {
    this.target = target;

    target.swipeContainer = Utils.findRequiredViewAsType(source, R.id.swipe_container, "field 'swipeContainer'", SwipeRefreshLayout.class);
    target.cornerWebview = Utils.findRequiredViewAsType(source, com.ixdalio.qx.R.id.corner_webview, "field 'cornerWebview'", WebView.class);
    target.postTopic = Utils.findRequiredViewAsType(source, com.ixdalio.qx.R.id.postTopic, "field 'postTopic'", ImageButton.class);
    target.toolbar = Utils.findRequiredView(source, com.ixdalio.rx.payment.R.id.toolbar, "field 'toolbar'");
  }

  @Override
  public void unbind() {
    CornerFragment target = this.target;
    // The target is null only after an earlier unbind, so calling unbind twice fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeContainer = null;
    target.cornerWebview = null;
    target.postTopic = null;
    target.toolbar = null;
  }
}
