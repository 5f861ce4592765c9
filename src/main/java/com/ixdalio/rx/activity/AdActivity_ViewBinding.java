/*
 * Finds the ad RecyclerView and the countdown TextView in AdActivity's window and stores them in
 * its fields; unbind nulls both fields and the kept target.
 */
package com.ixdalio.rx.activity;

import android.view.View;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.ixdalio.qx.R;
import java.lang.IllegalStateException;
import java.lang.Override;

/**
 * Binds the ad list and the countdown for AdActivity. unbind may run only once; a second call throws.
 */
public class AdActivity_ViewBinding implements Unbinder {
  private AdActivity target;

  @UiThread
  public AdActivity_ViewBinding(AdActivity target) {
    // With no source given, the whole window's decor view is searched, so both ids must be
    // somewhere in the activity's content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AdActivity_ViewBinding(AdActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another type, so a layout
    // change fails here at once.
    target.adView = Utils.findRequiredViewAsType(source, R.id.ad_view, "field 'adView'", RecyclerView.class);
    target.countDown = Utils.findRequiredViewAsType(source, R.id.count_down, "field 'countDown'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AdActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared!");
    this.target = null;

    target.adView = null;
    target.countDown = null;
  }
}
