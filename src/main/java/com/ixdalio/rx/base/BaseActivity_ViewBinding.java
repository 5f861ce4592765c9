/*
 * Looks up the views of BaseActivity's layout, stores them in its fields and wires its click and
 * touch handlers, then undoes all of it on unbind. The constructors take the activity and a root
 * view to search; the one-argument form searches the whole window. Optional lookups leave a field
 * null when its id is missing, while the loading view is required. unbind clears the fields and
 * listeners and may run only once.
 */
package com.ixdalio.rx.base;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixdalio.qx.R;

public class BaseActivity_ViewBinding implements Unbinder {
  private BaseActivity target;

  private View favorIbView;

  private View shareIbView;

  private View loadingView;

  public BaseActivity_ViewBinding(BaseActivity target) {
    // Uses the window's decor view as the search root, which covers both the base frame and the
    // subclass content.
    this(target, target.getWindow().getDecorView());
  }

  public BaseActivity_ViewBinding(final BaseActivity target, View source) {
    this.target = target;

    target.commonTitleTv = Utils.findOptionalViewAsType(source, R.id.common_title_tv, "field 'commonTitleTv'", TextView.class);
    target.closeIb = Utils.findOptionalViewAsType(source, R.id.close_ib, "field 'closeIb'", ImageButton.class);
    target.deleteIb = Utils.findOptionalViewAsType(source, R.id.delete_ib, "field 'deleteIb'", ImageButton.class);
    View view;
    view = source.findViewById(R.id.favor_ib);
    target.favorIb = Utils.castView(view, R.id.favor_ib, "field 'favorIb'", ImageButton.class);
    // Favorite and share listeners are attached only when the view exists; both route to
    // onBaseClick, which tells them apart by identity, and the debouncing listener drops repeated
    // clicks that arrive together.
    if (view != null) {
      favorIbView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onBaseClick(p0);
        }
      });
    }
    view = source.findViewById(R.id.share_ib);
    target.shareIb = Utils.castView(view, R.id.share_ib, "field 'shareIb'", ImageButton.class);
    if (view != null) {
      shareIbView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onBaseClick(p0);
        }
      });
    }
    target.searchBtn = Utils.findOptionalViewAsType(source, R.id.search_btn, "field 'searchBtn'", ImageButton.class);
    target.newsSearchLayout = Utils.findOptionalViewAsType(source, R.id.news_search_layout, "field 'newsSearchLayout'", RelativeLayout.class);
    target.newsSearchEt = Utils.findOptionalViewAsType(source, R.id.news_search_et, "field 'newsSearchEt'", EditText.class);
    target.newsSearchCancelTv = Utils.findOptionalViewAsType(source, R.id.news_search_cancel_tv, "field 'newsSearchCancelTv'", TextView.class);
    target.nextButton = Utils.findOptionalViewAsType(source, R.id.next_button, "field 'nextButton'", TextView.class);
    // findRequiredView throws when the layout has no loading view, so binding fails without the
    // overlay.
    view = Utils.findRequiredView(source, R.id.loading, "method 'onTouch'");
    target.loading = Utils.castView(view, R.id.loading, "field 'loading'", LinearLayout.class);
    loadingView = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onTouch();
      }
    });
  }

  @Override
  public void unbind() {
    BaseActivity target = this.target;
    // A second unbind throws, since the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commonTitleTv = null;
    target.closeIb = null;
    target.deleteIb = null;
    target.favorIb = null;
    target.shareIb = null;
    target.searchBtn = null;
    target.newsSearchLayout = null;
    target.newsSearchEt = null;
    target.newsSearchCancelTv = null;
    target.nextButton = null;
    target.loading = null;

    // Views that were never found have null handles here and are skipped; loadingView is set
    // whenever the constructor finished, so it needs no check.
    if (favorIbView != null) {
      favorIbView.setOnClickListener(null);
      favorIbView = null;
    }
    if (shareIbView != null) {
      shareIbView.setOnClickListener(null);
      shareIbView = null;
    }
    loadingView.setOnTouchListener(null);
    loadingView = null;
  }
}
