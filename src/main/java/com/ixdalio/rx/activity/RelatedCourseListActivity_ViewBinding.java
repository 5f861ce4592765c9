/*
 * Stores RelatedCourseListActivity's swipe-refresh container and course ListView in its fields
 * after the base binding has bound its own views; unbind nulls them and only then calls the base
 * unbind.
 */
package com.ixdalio.rx.activity;

import android.view.View;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.Utils;

import com.ixdalio.app.zyjnts.gui.R;
import com.ixdalio.rx.base.BaseActivity_ViewBinding;

/**
 * Binds RelatedCourseListActivity fields to views in its window, and clears them again in unbind.
 */
public class RelatedCourseListActivity_ViewBinding extends BaseActivity_ViewBinding {
    private RelatedCourseListActivity target;

    public RelatedCourseListActivity_ViewBinding(RelatedCourseListActivity target) {
        // The decor view is searched, so both ids must be somewhere in the activity's window.
        this(target, target.getWindow().getDecorView());
    }

    public RelatedCourseListActivity_ViewBinding(RelatedCourseListActivity target, View source) {
        super(target, source);
        this.target = target;

        target.swipeContainer = Utils.findRequiredViewAsType(source, R.id.swipe_container, "field 'swipeContainer'", SwipeRefreshLayout.class);
        target.courseLv = Utils.findRequiredViewAsType(source, R.id.course_lv, "field 'courseLv'", ListView.class);
    }

    @Override
    public void unbind() {
        RelatedCourseListActivity target = this.target;
        // Because target is nulled right after this check, a second unbind throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.swipeContainer = null;
        target.courseLv = null;

        super.unbind();
    }
}
