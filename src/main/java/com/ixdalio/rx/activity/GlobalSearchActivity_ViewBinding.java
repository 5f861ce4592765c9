/*
 * Connects GlobalSearchActivity to its window after the base binding has run: it stores the search
 * field, the pinned-header list and the no-data layout in the activity, and forwards the field's
 * editor actions, the list's item clicks and the cancel view's clicks to the activity's handlers.
 * The three views that carry listeners are also kept here, because unbind must remove those
 * listeners before it calls the base unbind.
 */
package com.ixdalio.rx.activity;

import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixdalio.qx.R;
import com.ixdalio.rx.base.BaseActivity_ViewBinding;
import com.ixdalio.rx.view.PinnedHeaderListView;

/**
 * Binds GlobalSearchActivity fields, its editor action, item click and cancel click to views in
 * its window, and clears them again in unbind. The cancel view is found by the id the
 * activity's @OnClick gives.
 */
public class GlobalSearchActivity_ViewBinding extends BaseActivity_ViewBinding {
    /**
     * Null once unbind has run, so a second unbind sees null and throws.
     */
    private GlobalSearchActivity target;

    private View globalSearchEtView;
    private View globalSearchPhlvView;
    /**
     * Holds the cancel view, which has no activity field, only so unbind can remove its click
     * listener.
     */
    private View view2131296737;

    public GlobalSearchActivity_ViewBinding(GlobalSearchActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public GlobalSearchActivity_ViewBinding(final GlobalSearchActivity target, View source) {
        super(target, source);
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.global_search_et, "field 'globalSearchEt' and method 'onEditorAction'");
        target.globalSearchEt = Utils.castView(view, R.id.global_search_et, "field 'globalSearchEt'", EditText.class);
        globalSearchEtView = view;
        ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
                // The activity's return value goes back to the TextView, true meaning the action
                // was handled and no default handling follows.
                return target.onEditorAction(p0, p1, p2);
            }
        });
        view = Utils.findRequiredView(source, R.id.global_search_phlv, "field 'globalSearchPhlv' and method 'onItemClick'");
        target.globalSearchPhlv = Utils.castView(view, R.id.global_search_phlv, "field 'globalSearchPhlv'", PinnedHeaderListView.class);
        globalSearchPhlvView = view;
        ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
                target.onItemClick(p0, p1, p2, p3);
            }
        });
        target.noDataLayout = Utils.findRequiredView(source, R.id.no_data_layout, "field 'noDataLayout'");
        view = Utils.findRequiredView(source, R.id.global_search_cancel_tv, "method 'onClick'");
        view2131296737 = view;
        // DebouncingOnClickListener drops further clicks that come in quick succession, so a
        // double tap calls onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick();
            }
        });
    }

    @Override
    public void unbind() {
        GlobalSearchActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.globalSearchEt = null;
        target.globalSearchPhlv = null;
        target.noDataLayout = null;

        ((TextView) globalSearchEtView).setOnEditorActionListener(null);
        globalSearchEtView = null;
        ((AdapterView<?>) globalSearchPhlvView).setOnItemClickListener(null);
        globalSearchPhlvView = null;
        view2131296737.setOnClickListener(null);
        view2131296737 = null;

        // The base unbind runs last, after this class has released its own views and listeners.
        super.unbind();
    }
}
