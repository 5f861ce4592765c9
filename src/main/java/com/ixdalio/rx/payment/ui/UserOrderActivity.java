/*
 * Hosts a user's orders in two swipeable tabs, unpaid then paid, each an OrderListFragment built
 * for the login name from the launching Intent. The fragment list and the title list are built in
 * the same order and fed to one pager adapter, so a tab's index equals its fragment's status code.
 * When a payment succeeds, either in a fragment or through an activity result, the paid tab is
 * selected.
 */
package com.ixdalio.rx.payment.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixdalio.rx.payment.R;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class UserOrderActivity extends BaseActivity implements OrderListFragment.OnPaySuccessListener {
    public static final String EXTRA_LOGIN_NAME = "LoginName";
    public static final String EXTRA_SHOW_TAB_PAGE = "ShowTabPage";

    private String loginName;

    private TabLayout tabView;

    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {
        // Read before initTabPagerView because getFragmentList passes it to each fragment; a
        // missing extra gives null.
        loginName = getIntent().getStringExtra(EXTRA_LOGIN_NAME);

        initTabPagerView();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.payment_activity_user_order;
    }

    private void initTabPagerView() {
        List<Fragment> fragmentList = getFragmentList();
        List<String> titleList = getTitleList();

        TabFragmentAdapter fragmentAdapter = new TabFragmentAdapter(getSupportFragmentManager(), fragmentList, titleList);

        ViewPager viewPager = findViewById(R.id.payment_pager);
        viewPager.setAdapter(fragmentAdapter);
        viewPager.setOffscreenPageLimit(2); //预加载

        tabView = findViewById(R.id.payment_tab);
        tabView.setTabMode(TabLayout.MODE_FIXED);

        for (String title : titleList) {
            tabView.addTab(tabView.newTab().setText(title));
        }

        // setupWithViewPager rebuilds the tabs from the adapter's page titles, so the tabs show
        // the titles from getTitleList.
        tabView.setupWithViewPager(viewPager);

        // The extra picks the starting tab, 0 by default. An index outside 0..1 makes getTabAt
        // return null, and the first tab stays selected.
        TabLayout.Tab tab = tabView.getTabAt(selectPage());
        if (tab != null) {
            tab.select();
        }
    }

    private int selectPage() {
        return getIntent().getIntExtra(EXTRA_SHOW_TAB_PAGE, 0);
    }

    /**
     * The order here fixes the tab positions and must match getTitleList; the method is protected
     * so a subclass can supply other pages.
     */
    protected List<Fragment> getFragmentList() {
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(OrderListFragment.newInstance(loginName, OrderListFragment.STATUS_UNPAID));
        fragmentList.add(OrderListFragment.newInstance(loginName, OrderListFragment.STATUS_PAID));

        return fragmentList;
    }

    protected List<String> getTitleList() {
        List<String> titleList = new ArrayList<>();
        titleList.add(getString(R.string.payment_label_unpaid));
        titleList.add(getString(R.string.payment_label_paid));

        return titleList;
    }

    @Override
    public void onPaySuccess() {
        // Uses STATUS_PAID, which is 1, as the tab index; this holds only while the paid fragment
        // is second in the list.
        TabLayout.Tab tab = tabView.getTabAt(OrderListFragment.STATUS_PAID);
        if (tab != null) {
            tab.select();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // Only request code 10000 with RESULT_OK counts as a payment success; other results
            // get only the superclass handling.
            case 10000:
                if (resultCode == Activity.RESULT_OK) {
                    onPaySuccess();
                }
                break;
        }
    }

    /**
     * Pages over the prebuilt fragments: getItem returns the same instance for a position each
     * time, and titles come from the parallel list.
     */
    private class TabFragmentAdapter extends FragmentStatePagerAdapter {
        private List<Fragment> fragmentList;
        private List<String> titleList;

        TabFragmentAdapter(@NonNull FragmentManager fm, @NonNull List<Fragment> fragmentList, @NonNull List<String> titleList) {
            super(fm);

            this.fragmentList = fragmentList;
            this.titleList = titleList;
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titleList.get(position);
        }
    }
}
