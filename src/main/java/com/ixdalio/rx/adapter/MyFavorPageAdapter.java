/*
 * Pager adapter whose pages are the host MyFavorActivity's own fragments list; the constructor
 * appends a course page and then a topic page to it. The activity and the adapter share that list,
 * so the page count is the list's size, and titles needs an entry for every position in it.
 */
package com.ixdalio.rx.adapter;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.ixdalio.rx.activity.MyFavorActivity;
import com.ixdalio.rx.fragment.MyFavorCourseFragment;
import com.ixdalio.rx.fragment.MyFavorTopicFragment;

import java.util.List;

/**
 * The pages of my favourites: courses, then topics. The fragments are put in the activity's
 * fragments list, in that order.
 */
public class MyFavorPageAdapter extends FragmentPagerAdapter {

    private final String[] titles;
    private final List<Fragment> fragments;

    public MyFavorPageAdapter(Activity activity, FragmentManager fm, String[] titles) {
        super(fm);
        this.titles = titles;
        // The cast throws ClassCastException for any host other than MyFavorActivity.
        fragments = ((MyFavorActivity) activity).fragments;
        fragments.add(new MyFavorCourseFragment());
        fragments.add(new MyFavorTopicFragment());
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
