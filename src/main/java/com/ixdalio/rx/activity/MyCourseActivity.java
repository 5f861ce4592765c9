/*
 * Lists the signed-in user's bought courses in a PinnedHeaderListView backed by the courses list,
 * which MyCourseAdapter and initListWrapper share along with the 'list' key. The first page is
 * requested at the end of initData; later pages are asked for by the scroll listener. Every
 * response goes to the base class's refreshAndLoadMoreListener.
 */
package com.ixdalio.rx.activity;

import android.content.Intent;

import com.ixdalio.qx.R;
import com.ixdalio.rx.adapter.MyCourseAdapter;
import com.ixdalio.rx.base.BaseActivity;
import com.ixdalio.rx.network.course.CourseEntity;
import com.ixdalio.rx.network.user.ApiUser;
import com.ixdalio.rx.utils.UserManager;
import com.ixdalio.rx.view.PinnedHeaderListView;

import java.util.ArrayList;
import java.util.List;

/**
 * My bought courses, in progress first and ended after, with the section title pinned at the top.
 * Ten a page; the next page loads at the end of the list. A row opens its course.
 */
public class MyCourseActivity extends BaseActivity {

    private final List<CourseEntity> courses = new ArrayList<>();
    /**
     * The page last requested, starting at 1.
     */
    private int page = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_course;
    }

    @Override
    protected void initTitleBar() {
    }

    @Override
    protected void initSubView() {
    }

    @Override
    protected void initData() {
        commonTitleTv.setText(R.string.my_course);
        PinnedHeaderListView courseLv = findViewById(R.id.my_course_lv);
        MyCourseAdapter adapter = new MyCourseAdapter(courses);
        courseLv.setPinnedHeaderView(getLayoutInflater().inflate(R.layout.my_course_header, courseLv, false));
        courseLv.setAdapter(adapter);
        courseLv.setEmptyView(findViewById(R.id.my_course_empty));
        courseLv.setOnScrollListener(new MoreRefreshListener() {
            @Override
            public void onLoadMore() {
                // After a failed load the page number stays, so the same page is asked for again
                // rather than skipped.
                if (!loadMoreFailed) {
                    page++;
                }
                ApiUser.myCourse(UserManager.INSTANCE.getLoginName(context), page, refreshAndLoadMoreListener);
            }
        });
        courseLv.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(context, TaoCourseInfoActivity.class);
            // The clicked position picks the course, whose id and name go to
            // TaoCourseInfoActivity.
            intent.putExtra("course_id", courses.get(position).getId());
            intent.putExtra("title", courses.get(position).getName());
            startActivity(intent);
        });
        initListWrapper(null, courseLv, courses, adapter, "list", null);
        ApiUser.myCourse(UserManager.INSTANCE.getLoginName(context), page, refreshAndLoadMoreListener);
    }
}
