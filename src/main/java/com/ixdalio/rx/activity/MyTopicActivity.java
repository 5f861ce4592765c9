/*
 * Shows the user's own topics and comments in two tabs and lets the title button switch a global
 * delete mode on and off. The fragments list is public and is read here by index (0 topics, 1
 * comments) but is not filled in this class, so it must be populated before a tab change or button
 * click. Constants.SHOW_DELETE is state shared with the pages: it is reset on entry, set by the
 * button, and cleared on back. The comments page reloads when its tab is selected and redraws when
 * the mode changes, while the topic page is told through JavaScript.
 */
package com.ixdalio.rx.activity;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.ixdalio.qx.R;
import com.ixdalio.rx.adapter.MyTopicPageAdapter;
import com.ixdalio.rx.base.BaseActivity;
import com.ixdalio.rx.config.Constants;
import com.ixdalio.rx.fragment.MyTopicCommentsFragment;
import com.ixdalio.rx.fragment.MyTopicFragment;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class MyTopicActivity extends BaseActivity {

    @BindView(R.id.my_pager)
    ViewPager myPager;
    @BindView(R.id.tab_layout)
    TabLayout tabLayout;

    /**
     * Read by index: 0 must hold a MyTopicFragment and 1 a MyTopicCommentsFragment, or the casts
     * below fail.
     */
    public List<Fragment> fragments = new ArrayList<>(2);

    private String[] titles = {"我的帖子", "我的评论"};


    @Override
    protected void initData() {
        nextButton.setVisibility(View.VISIBLE);
        commonTitleTv.setText("我的帖子");
        nextButton.setText("删除");
        // Resets the global delete flag, so this screen opens out of delete mode even if another
        // screen left it set.
        Constants.SHOW_DELETE = false;

        MyTopicPageAdapter myTopicPageAdapter = new MyTopicPageAdapter((Activity) context, getSupportFragmentManager(), titles);
        myPager.setAdapter(myTopicPageAdapter);
        // A limit of 2 keeps both pages alive, so the fragments read by index stay attached when
        // tabs switch.
        myPager.setOffscreenPageLimit(2);
        tabLayout.setupWithViewPager(myPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Selecting the comments tab reloads the comments; selecting the topics tab
                // reloads nothing.
                if (tab.getPosition() == 1) {
                    ((MyTopicCommentsFragment) fragments.get(1)).loadData();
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
        // leaves it; the topic WebView gets a showDelete call, and the comment list is redrawn on
        // every click so its rows read the new flag.
        if (nextButton.getText().equals("删除")) {
            Constants.SHOW_DELETE = true;
            nextButton.setText("完成");
            ((MyTopicFragment) fragments.get(0)).topicListWebview.loadUrl("javascript:showDelete(true)");
        } else if (nextButton.getText().equals("完成")) {
            Constants.SHOW_DELETE = false;
            nextButton.setText("删除");
            ((MyTopicFragment) fragments.get(0)).topicListWebview.loadUrl("javascript:showDelete(false)");
        }
        ((MyTopicCommentsFragment) fragments.get(1)).getAdapter().notifyDataSetChanged();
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
