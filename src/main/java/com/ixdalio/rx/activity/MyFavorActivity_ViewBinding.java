/*
 * Stores MyFavorActivity's pager and tab layout in its fields after the base binding runs, and
 * sends clicks on the next button to the activity's onClick. unbind can run once: it nulls the
 * fields, removes the button's listener, then runs the base unbind.
 */
package com.ixdalio.rx.activity;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.ixdalio.qx.R;
import com.ixdalio.rx.base.BaseActivity_ViewBinding;

public class MyFavorActivity_ViewBinding extends BaseActivity_ViewBinding {
  private MyFavorActivity target;

  /**
   * Kept only so unbind can remove the click listener from the button.
   */
  private View nextButtonView;

  @UiThread
  public MyFavorActivity_ViewBinding(MyFavorActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyFavorActivity_ViewBinding(final MyFavorActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.myPager = Utils.findRequiredViewAsType(source, R.id.my_pager, "field 'myPager'", ViewPager.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    view = Utils.findRequiredView(source, R.id.next_button, "method 'onClick'");
    nextButtonView = view;
    // Further clicks in quick succession are dropped, so one double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    MyFavorActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes any later unbind fail at the check above.
    this.target = null;

    target.myPager = null;
    target.tabLayout = null;

    nextButtonView.setOnClickListener(null);
    nextButtonView = null;

    super.unbind();
  }
}
