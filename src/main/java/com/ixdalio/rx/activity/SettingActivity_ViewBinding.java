/*
 * Connects SettingActivity to its layout by finding each required view in the source view and
 * storing the push switch, logout row and cache-size label in the activity's fields. The push
 * switch forwards check changes to onCheckedChanged. Seven rows forward taps to onClick through
 * debouncing listeners, which drop quick repeated clicks. Each view with a listener is also kept
 * in its own field, so unbind can remove every listener, clear the activity fields and then let
 * the base binding release its views.
 */
package com.ixdalio.rx.activity;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixdalio.qx.R;
import com.ixdalio.rx.base.BaseActivity_ViewBinding;

public class SettingActivity_ViewBinding extends BaseActivity_ViewBinding {
  private SettingActivity target;

  /**
   * Kept only so unbind can remove the check-change listener from the switch.
   */
  private View settingPushSwitchView;

  private View managerPwdRlView;

  private View settingAboutRlView;

  private View cacheClearRlView;

  private View settingPlayerView;

  private View settingExerciseView;

  private View opinionRlView;

  private View settingExitRlView;

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target) {
    // The one-argument form uses the window's decor view, so the activity's content must already
    // be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws if the id is not in the layout; the description string names the
    // field and method in that error.
    view = Utils.findRequiredView(source, R.id.setting_push_switch, "field 'settingPushSwitch' and method 'onCheckedChanged'");
    target.settingPushSwitch = Utils.castView(view, R.id.setting_push_switch, "field 'settingPushSwitch'", Switch.class);
    settingPushSwitchView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChanged(p0, p1);
      }
    });
    // The logout row is both a field and a click target, so it is found once and used for both.
    view = Utils.findRequiredView(source, R.id.setting_exit_rl, "field 'settingExitRl' and method 'onClick'");
    target.settingExitRl = Utils.castView(view, R.id.setting_exit_rl, "field 'settingExitRl'", RelativeLayout.class);
    settingExitRlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The cache label has no listener, so it needs no saved view field.
    target.cacheSize = Utils.findRequiredViewAsType(source, R.id.cache_size, "field 'cacheSize'", TextView.class);
    // The rows from here on are click targets only, and each is stored so unbind can detach its
    // listener.
    view = Utils.findRequiredView(source, R.id.manager_pwd_rl, "method 'onClick'");
    managerPwdRlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_about_rl, "method 'onClick'");
    settingAboutRlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cache_clear_rl, "method 'onClick'");
    cacheClearRlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_player, "method 'onClick'");
    settingPlayerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_exercise, "method 'onClick'");
    settingExerciseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.opinion_rl, "method 'onClick'");
    opinionRlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SettingActivity target = this.target;
    // Calling unbind twice throws, because target is cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.settingPushSwitch = null;
    target.settingExitRl = null;
    target.cacheSize = null;

    ((CompoundButton) settingPushSwitchView).setOnCheckedChangeListener(null);
    settingPushSwitchView = null;
    settingExitRlView.setOnClickListener(null);
    settingExitRlView = null;
    managerPwdRlView.setOnClickListener(null);
    managerPwdRlView = null;
    settingAboutRlView.setOnClickListener(null);
    settingAboutRlView = null;
    cacheClearRlView.setOnClickListener(null);
    cacheClearRlView = null;
    settingPlayerView.setOnClickListener(null);
    settingPlayerView = null;
    settingExerciseView.setOnClickListener(null);
    settingExerciseView = null;
    opinionRlView.setOnClickListener(null);
    opinionRlView = null;

    // The base unbind runs last, after this class has released its own fields and listeners.
    super.unbind();
  }
}
