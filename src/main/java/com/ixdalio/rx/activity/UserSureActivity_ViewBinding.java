/*
 * Connects UserSureActivity's fields to views under a root view and sends taps on the clear
 * button, the submit button and the protocol text to its onClick. The clickable views are kept so
 * that unbind can remove their listeners; unbind nulls every bound field, then calls the base
 * unbind, and throws if it has already run.
 */
package com.ixdalio.rx.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixdalio.qx.R;
import com.ixdalio.rx.base.BaseActivity_ViewBinding;

public class UserSureActivity_ViewBinding extends BaseActivity_ViewBinding {
  private UserSureActivity target;

  private View nicknameClearView;

  private View buttonLoginView;

  private View procotolText1View;

  /**
   * Uses the window's decor view as the root, so the content view must already be set.
   */
  public UserSureActivity_ViewBinding(UserSureActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public UserSureActivity_ViewBinding(final UserSureActivity target, View source) {
    super(target, source);

    this.target = target;

    View view = Utils.findRequiredView(source, R.id.nickname_clear, "field 'nicknameClear' and method 'onClick'");
    target.nicknameClear = Utils.castView(view, R.id.nickname_clear, "field 'nicknameClear'", ImageButton.class);
    nicknameClearView = view;
    // The debouncing listener ignores rapid repeat clicks, so a quick double tap on submit sends
    // one nickname request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.editRegisterUName = Utils.findRequiredViewAsType(source, R.id.editRegisterUName, "field 'editRegisterUName'", EditText.class);
    view = Utils.findRequiredView(source, R.id.buttonLogin, "field 'buttonLogin' and method 'onClick'");
    target.buttonLogin = Utils.castView(view, R.id.buttonLogin, "field 'buttonLogin'", Button.class);
    buttonLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, com.ixdalio.app.zyjnts.gui.R.id.procotol_text1, "field 'procotolText1' and method 'onClick'");
    target.procotolText1 = Utils.castView(view, com.ixdalio.app.zyjnts.gui.R.id.procotol_text1, "field 'procotolText1'", TextView.class);
    procotolText1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    UserSureActivity target = this.target;
    // target is nulled on the first unbind, so this check catches a second call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nicknameClear = null;
    target.editRegisterUName = null;
    target.buttonLogin = null;
    target.procotolText1 = null;

    // Removing the listeners stops the views from referencing the activity after unbind.
    nicknameClearView.setOnClickListener(null);
    nicknameClearView = null;
    buttonLoginView.setOnClickListener(null);
    buttonLoginView = null;
    procotolText1View.setOnClickListener(null);
    procotolText1View = null;

    super.unbind();
  }
}
