/*
 * Pager adapter whose pages are the host MyTopicActivity's own fragments list; the constructor
 * appends a topics page and then a comments page to it. The activity and the adapter share that
 * list, so the page count is the list's size, and titles needs an entry for every position in it.
 */
package com.ixdalio.rx.adapter;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.ixdalio.rx.activity.MyTopicActivity;
import com.ixdalio.rx.fragment.MyTopicFragment;
import com.ixdalio.rx.fragment.MyTopicCommentsFragment;

import java.util.List;

/**
 * The pages of my topics: my topics, then my comments. The fragments are put in the activity's
 * fragments list, in that order.
 */
public class MyTopicPageAdapter extends FragmentPagerAdapter {

    private final String[] titles;
    private final List<Fragment> fragments;

    public MyTopicPageAdapter(Activity activity, FragmentManager fm, String[] titles) {
        super(fm);
        this.titles = titles;
        // The cast throws ClassCastException for any host other than MyTopicActivity.
        fragments = ((MyTopicActivity) activity).fragments;
        fragments.add(new MyTopicFragment());
        fragments.add(new MyTopicCommentsFragment());
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
