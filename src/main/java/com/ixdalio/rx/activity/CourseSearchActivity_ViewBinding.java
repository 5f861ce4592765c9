/*
 * Binds the annotated fields and click methods of CourseSearchActivity to views found under a root
 * view, and clears them again in unbind. The constructor looks up each required view and casts it
 * to the field's type. It also attaches listeners that forward list item clicks to onItemClick and
 * clicks on the cancel text to onClick. The views that got listeners are kept in fields so that
 * unbind can detach them after nulling the target's fields, and then hand over to the base
 * binding.
 */
package com.ixdalio.rx.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixdalio.qx.R;
import com.ixdalio.rx.base.BaseActivity_ViewBinding;

public class CourseSearchActivity_ViewBinding extends BaseActivity_ViewBinding {
    private CourseSearchActivity target;

    private View searchCourseLvView;
    private View globalSearchCancelView;

    public CourseSearchActivity_ViewBinding(CourseSearchActivity target) {
        // The window's decor view is the root for every lookup.
        this(target, target.getWindow().getDecorView());
    }

    public CourseSearchActivity_ViewBinding(final CourseSearchActivity target, View source) {
        // The base binding runs first, then this class binds its own fields.
        super(target, source);
        this.target = target;

        View view;
        // findRequiredView throws if the id is not found under source, and the description string
        // names the field and method in that error.
        view = Utils.findRequiredView(source, R.id.search_course_lv, "field 'searchCourseLv' and method 'onItemClick'");
        target.searchCourseLv = Utils.castView(view, R.id.search_course_lv, "field 'searchCourseLv'", ListView.class);
        searchCourseLvView = view;
        ((AdapterView<?>)view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
                target.onItemClick(p0, p1, p2, p3);
            }
        });

        target.noDataLayout = Utils.findRequiredView(source, com.ixdalio.app.zyjnts.gui.R.id.no_data_layout, "field 'noDataLayout'");
        target.globalSearchEt = Utils.findRequiredViewAsType(source, R.id.global_search_et, "field 'globalSearchEt'", EditText.class);

        view = Utils.findRequiredView(source, R.id.global_search_cancel_tv, "field 'globalSearchCancelTv' and method 'onClick'");
        target.globalSearchCancelTv = Utils.castView(view, R.id.global_search_cancel_tv, "field 'globalSearchCancelTv'", TextView.class);
        globalSearchCancelView = view;
        // The debouncing listener drops a second tap that arrives before it is enabled again, so a
        // quick double tap does not run onClick twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick();
            }
        });

        target.swipeContainer = Utils.findRequiredViewAsType(source, com.ixdalio.app.zyjnts.gui.R.id.swipe_container, "field 'swipeContainer'", SwipeRefreshLayout.class);
    }

    @Override
    public void unbind() {
        CourseSearchActivity target = this.target;
        // A second unbind finds target null and throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.searchCourseLv = null;
        target.noDataLayout = null;
        target.globalSearchEt = null;
        target.globalSearchCancelTv = null;
        target.swipeContainer = null;

        ((AdapterView<?>)searchCourseLvView).setOnItemClickListener(null);
        searchCourseLvView = null;

        globalSearchCancelView.setOnClickListener(null);
        globalSearchCancelView = null;

        super.unbind();
    }
}
