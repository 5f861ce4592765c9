/*
 * Builds the home screen as a ViewPager of three fixed fragments joined to a TabLayout, whose tab
 * labels come from the titles array at the same index. The fragments are created once with the
 * activity and handed out by position. On each page change, the shown page's toolbar, found by
 * pageToolbar, is used to color the status bar.
 */
package com.ixdalio.rx.activity;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ixdalio.qx.R;
import com.ixdalio.rx.base.BaseActivity;
import com.ixdalio.rx.fragment.CornerFragment;
import com.ixdalio.rx.fragment.CourseCategoryFragment;
import com.ixdalio.rx.fragment.UserFragment;
import com.leaf.library.StatusBarUtil;

/**
 * The home: the course categories, the corner and my page, one tab each. The pager tells each
 * page when it is shown or hidden.
 */
public class MainActivity extends BaseActivity {

    /**
     * fragments and titles must keep the same length and order, since the adapter indexes both by
     * position.
     */
    private final Fragment[] fragments = {CourseCategoryFragment.Companion.newInstance(), CornerFragment.newInstance(), UserFragment.Companion.newInstance()};
    private final int[] titles = {R.string.main_tab_course, R.string.main_tab_corner, R.string.main_tab_mine};

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initTitleBar() {
        // Each page has a toolbar of its own.
        findViewById(R.id.appBar).setVisibility(View.GONE);
    }

    @Override
    protected void initSubView() {
        ViewPager pager = findViewById(R.id.main_pager);
        // A limit equal to the page count keeps every page's fragment alive while switching tabs,
        // instead of destroying the off-screen ones.
        pager.setOffscreenPageLimit(fragments.length);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(titles[position]);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                View toolbar = pageToolbar(position);
                // A page may give no toolbar, in which case the status bar is left as it is.
                if (toolbar != null) {
                    StatusBarUtil.setGradientColor(MainActivity.this, toolbar);
                }
            }
        });
        ((TabLayout) findViewById(R.id.main_tab)).setupWithViewPager(pager);
    }

    @Override
    protected void initData() {
    }

    /**
     * Any fragment that is neither of the first two kinds is cast to UserFragment; with the
     * current array only position 2 takes that branch, so a page of another type would fail at
     * that cast.
     */
    private View pageToolbar(int position) {
        Fragment fragment = fragments[position];
        if (fragment instanceof CourseCategoryFragment) {
            return ((CourseCategoryFragment) fragment).getFragmentToolbar();
        } else if (fragment instanceof CornerFragment) {
            return ((CornerFragment) fragment).getFragmentToolbar();
        }
        return ((UserFragment) fragment).getFragmentToolbar();
    }
}
