/*
 * Connects TopicListActivity's annotated fields to views under a root view and sends taps on its
 * three buttons to its onClick. The constructor looks up each required view, casts it to the
 * field's type, and keeps the clickable views so that unbind can remove their listeners. unbind
 * clears the activity's references and listeners, then calls the base unbind; a second call
 * throws.
 */
package com.ixdalio.rx.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixdalio.app.zyjnts.gui.R;
import com.ixdalio.rx.base.BaseActivity_ViewBinding;

public class TopicListActivity_ViewBinding extends BaseActivity_ViewBinding {
  private TopicListActivity target;

  private View mineIbView;

  private View messageIbView;

  private View postTopicView;

  /**
   * Binds against the window's whole decor view, so the content layout must already be set.
   */
  public TopicListActivity_ViewBinding(TopicListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public TopicListActivity_ViewBinding(final TopicListActivity target, View source) {
    super(target, source);

    this.target = target;

    target.swipeContainer = Utils.findRequiredViewAsType(source, R.id.swipe_container, "field 'swipeContainer'", SwipeRefreshLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    View view = Utils.findRequiredView(source, com.ixdalio.qx.R.id.mine_ib, "field 'mineIb' and method 'onClick'");
    target.mineIb = Utils.castView(view, com.ixdalio.qx.R.id.mine_ib, "field 'mineIb'", ImageButton.class);
    mineIbView = view;
    // The debouncing listener drops extra clicks that arrive in quick succession, so a fast double
    // tap runs onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, com.ixdalio.qx.R.id.message_ib, "field 'messageIb' and method 'onClick'");
    target.messageIb = Utils.castView(view, com.ixdalio.qx.R.id.message_ib, "field 'messageIb'", ImageButton.class);
    messageIbView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, com.ixdalio.qx.R.id.postTopic, "field 'postTopic' and method 'onClick'");
    target.postTopic = Utils.castView(view, com.ixdalio.qx.R.id.postTopic, "field 'postTopic'", ImageButton.class);
    postTopicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.topicListWebview = Utils.findRequiredViewAsType(source, com.ixdalio.qx.R.id.topic_list_webview, "field 'topicListWebview'", WebView.class);
  }

  @Override
  public void unbind() {
    TopicListActivity target = this.target;
    // target is nulled on the first unbind, so this check catches a second call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeContainer = null;
    target.title = null;
    target.mineIb = null;
    target.messageIb = null;
    target.postTopic = null;
    target.topicListWebview = null;

    // Removing the listeners stops the views from holding references back to the activity.
    mineIbView.setOnClickListener(null);
    mineIbView = null;
    messageIbView.setOnClickListener(null);
    messageIbView = null;
    postTopicView.setOnClickListener(null);
    postTopicView = null;

    super.unbind();
  }
}
