/*
 * Binds AddMyTopicActivity's text field and picture grid and routes clicks on the send button to
 * its onClick, failing at construction when a required view is missing; unbind clears all of it.
 */
package com.ixdalio.rx.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixdalio.qx.R;
import com.ixdalio.rx.base.BaseActivity_ViewBinding;

public class AddMyTopicActivity_ViewBinding extends BaseActivity_ViewBinding {
  private AddMyTopicActivity target;

  private View view7f090309;

  public AddMyTopicActivity_ViewBinding(AddMyTopicActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AddMyTopicActivity_ViewBinding(final AddMyTopicActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.topicContent = Utils.findRequiredViewAsType(source, R.id.topic_content, "field 'topicContent'", EditText.class);
    target.mainGridView = Utils.findRequiredViewAsType(source, R.id.main_gridView, "field 'mainGridView'", GridView.class);
    view = Utils.findRequiredView(source, R.id.next_button, "method 'onClick'");
    view7f090309 = view;
    // The debouncing listener drops repeated clicks that arrive in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AddMyTopicActivity target = this.target;
    // A second unbind throws, since target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topicContent = null;
    target.mainGridView = null;

    // The listener is detached so the button no longer reaches the activity after unbinding.
    view7f090309.setOnClickListener(null);
    view7f090309 = null;

    super.unbind();
  }
}
