/*
 * Shows favourite courses and topics in two tabs and lets the title button switch a global delete
 * mode on and off. The fragments list is public and is read here by index (0 course, 1 topic) but
 * is not filled in this class, so it must be populated before a tab change or button click.
 * Constants.SHOW_DELETE is state shared with the pages: it is reset on entry, set by the button,
 * and cleared on back. The course page reloads when its tab is selected and redraws when the mode
 * changes, while the topic page is told through JavaScript.
 */
package com.ixdalio.rx.activity;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.ixdalio.qx.R;
import com.ixdalio.rx.adapter.MyFavorPageAdapter;
import com.ixdalio.rx.base.BaseActivity;
import com.ixdalio.rx.config.Constants;
import com.ixdalio.rx.fragment.MyFavorCourseFragment;
import com.ixdalio.rx.fragment.MyFavorTopicFragment;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class MyFavorActivity extends BaseActivity {

    @BindView(R.id.my_pager)
    ViewPager myPager;
    @BindView(R.id.tab_layout)
    TabLayout tabLayout;

    /**
     * Tab titles in page order, matching fragment indices 0 and 1.
     */
    private String[] titles = {"课程","帖子"};

    public List<Fragment> fragments = new ArrayList<>(2);


    @Override
    protected void initData() {
        nextButton.setVisibility(View.VISIBLE);
        commonTitleTv.setText("我的收藏");
        nextButton.setText("删除");
        // Resets the global delete flag, so this screen opens out of delete mode even if another
        // screen left it set.
        Constants.SHOW_DELETE = false;

        MyFavorPageAdapter myFavorPageAdapter = new MyFavorPageAdapter((Activity) context, getSupportFragmentManager(), titles);
        myPager.setAdapter(myFavorPageAdapter);
        // A limit of 2 keeps both pages alive, so the fragments read by index stay attached when
        // tabs switch.
        myPager.setOffscreenPageLimit(2);
        tabLayout.setupWithViewPager(myPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Selecting the course tab reloads course favourites; selecting the topic tab
                // reloads nothing.
                if (tab.getPosition() == 0) {
                    ((MyFavorCourseFragment) fragments.get(0)).loadData();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_topic;
    }

    @Override
    protected void initSubView() {

    }

    @Override
    protected void initTitleBar() {

    }


    @OnClick(R.id.next_button)
    public void onClick() {
        // The button text holds the mode: "删除" enters delete mode and becomes "完成", and "完成"
        // leaves it; the topic WebView gets a showDelete call, and the course list is redrawn on
        // every click so its rows read the new flag.
        if (nextButton.getText().equals("删除")) {
            Constants.SHOW_DELETE = true;
            nextButton.setText("完成");
            ((MyFavorTopicFragment)fragments.get(1)).topicListWebview.loadUrl("javascript:showDelete(true)");
        } else if (nextButton.getText().equals("完成")) {
            Constants.SHOW_DELETE = false;
            nextButton.setText("删除");
            ((MyFavorTopicFragment)fragments.get(1)).topicListWebview.loadUrl("javascript:showDelete(false)");
        }
         ((MyFavorCourseFragment)fragments.get(0)).getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        // Back clears the global flag, so the next screen that reads it does not start in delete
        // mode.
        if (Constants.SHOW_DELETE) {
            Constants.SHOW_DELETE = false;
        }
        super.onBackPressed();
    }
}
