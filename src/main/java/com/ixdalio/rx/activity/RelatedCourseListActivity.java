/*
 * Lists courses related to one course, using filter values passed in the launching Intent.
 * initData copies the optional extras into fields, sets up the adapter and the list callbacks, and
 * hands the list to initListWrapper with the JSON key "list". It then builds the request
 * parameters once with getStringHashMap and sends the first ApiCourse.relatedCourse request. Later
 * pull-to-refresh calls reuse that same map. Tapping a row opens that course's detail page and
 * closes this list.
 */
package com.ixdalio.rx.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.ixdalio.app.zyjnts.gui.R;
import com.ixdalio.rx.adapter.CommonAdapter;
import com.ixdalio.rx.base.BaseActivity;
import com.ixdalio.rx.network.course.ApiCourse;
import com.ixdalio.rx.network.course.CourseEntity;
import com.ixdalio.rx.rongxueanalytics.RXAnalyties;
import com.ixdalio.rx.utils.ViewHolder;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RelatedCourseListActivity extends BaseActivity {

    @BindView(R.id.swipe_container)
    SwipeRefreshLayout swipeContainer;
    @BindView(R.id.course_lv)
    ListView courseLv;

    /**
     * The same list object is shared by the adapter, the item-click handler and initListWrapper,
     * so each of them sees rows as soon as they are added.
     */
    private ArrayList<CourseEntity> courseList;
    /**
     * Built once in initData and reused on every refresh, so the filter cannot change while this
     * screen is open.
     */
    private HashMap<String, String> map;
    private String courseCategoryId = "";//课程分类id
    private String courseId = "";//ID
    private String courseName = "";//标题
    private String courseTag = "";//标签
    private String courseTeacher = "";//教师

    public static final String COURSE_CATEGORY = "CourseCategory";//课程分类id
    public static final String COURSE_ID = "CourseId";//课程ID
    public static final String COURSE_NAME = "CourseName";//课程标题
    public static final String COURSE_TAG = "CourseTag";//课程标签
    public static final String COURSE_TEACHER = "CourseTeacher";//课程老师

    @Override
    protected int getLayoutId() {
        return com.ixdalio.qx.R.layout.activity_related_course_list;
    }

    @Override
    protected void initSubView() {

    }

    @Override
    protected void initTitleBar() {

    }

    @Override
    protected void initData() {
        if (null != commonTitleTv) {
            commonTitleTv.setText(com.ixdalio.qx.R.string.label_related_course);
        }
        Intent intent = getIntent();
        // Without an Intent there are no filters to query with, so the screen shows an error and
        // closes.
        if (intent == null) {
            Toast.makeText(this, com.ixdalio.qx.R.string.label_data_error, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // Each extra is copied only when present; a missing one keeps its empty-string default,
        // and the map later sends that empty value.
        if (intent.hasExtra(COURSE_CATEGORY)) {
            courseCategoryId = intent.getStringExtra(COURSE_CATEGORY);
        }
        if (intent.hasExtra(COURSE_ID)) {
            courseId = intent.getStringExtra(COURSE_ID);
        }
        if (intent.hasExtra(COURSE_NAME)) {
            courseName = intent.getStringExtra(COURSE_NAME);
        }
        if (intent.hasExtra(COURSE_TAG)) {
            courseTag = intent.getStringExtra(COURSE_TAG);
        }
        if (intent.hasExtra(COURSE_TEACHER)) {
            courseTeacher = intent.getStringExtra(COURSE_TEACHER);
        }
        courseList = new ArrayList<>();
        context = this;
        CourseListAdapter adapter = new CourseListAdapter(courseList);
        // Two separate listener instances are used, one for the swipe refresh and one for list
        // scrolling, so any state kept by MoreRefreshListener is not shared between them.
        swipeContainer.setOnRefreshListener(new LvOnScrollListener());
        courseLv.setOnScrollListener(new LvOnScrollListener());
        courseLv.setAdapter(adapter);
        courseLv.setOnItemClickListener((parent, view, position, id) -> {
            Intent courseIntent = new Intent(RelatedCourseListActivity.this, TaoCourseInfoActivity.class);
            // The row position indexes courseList directly, which assumes the list has no header
            // rows.
            courseIntent.putExtra("course_id", courseList.get(position).getId());
            courseIntent.putExtra("title", courseList.get(position).getName());
            startActivity(courseIntent);
            // This list closes after opening the course, so going back from the detail page skips
            // it.
            finish();
        });
        initListWrapper(swipeContainer, courseLv, courseList, adapter, "list", new TypeToken<List<CourseEntity>>() {
        }.getType());
        map = getStringHashMap();
        ApiCourse.relatedCourse(map, refreshAndLoadMoreListener);
    }

    @NonNull
    private HashMap<String, String> getStringHashMap() {
        HashMap<String, String> map = new HashMap<>();
        map.put("course_id", courseId);
        map.put("title", courseName);
        try {
            // The tag extra can be present but null, and URLEncoder.encode would throw on null, so
            // it is replaced with an empty string first.
            if (TextUtils.isEmpty(courseTag))
                courseTag = "";
            // Only the tag is URL-encoded, for example "a b&c" becomes "a+b%26c"; the title,
            // teacher and IDs go into the map as given.
            map.put("tag", URLEncoder.encode(courseTag, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        map.put("category_id", courseCategoryId);
        map.put("teacher", courseTeacher);
        return map;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("相关课程页");
        RXAnalyties.onResume(this, "相关课程页");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("相关课程页");
        RXAnalyties.onPuase(this, "相关课程页");
    }

    /**
     * Fills one row of item_course_list from a CourseEntity: the play count formatted with
     * format_view_count, the course name, and the image loaded from its URL.
     */
    private class CourseListAdapter extends CommonAdapter<CourseEntity> {

        CourseListAdapter(List<CourseEntity> datas) {
            super(datas, com.ixdalio.qx.R.layout.item_course_list);
        }

        @Override
        public void convert(ViewHolder holder, final CourseEntity courseEntity) {
            holder.setText(com.ixdalio.qx.R.id.course_plays, getString(com.ixdalio.qx.R.string.format_view_count, courseEntity.getPlays()));
            holder.setText(com.ixdalio.qx.R.id.course_title, courseEntity.getName());
            holder.setImage(com.ixdalio.qx.R.id.course_list_iv, courseEntity.getImage_url());
        }
    }

    class LvOnScrollListener extends MoreRefreshListener {
        @Override
        public void onLoadMore() {
            super.onLoadMore();
            setFooterMoreView(false, com.ixdalio.qx.R.string.footer_more_nomore);
        }

        @Override
        public void onRefresh() {
            // A refresh sends the same request again with the stored map and the shared response
            // listener.
            super.onRefresh();
            ApiCourse.relatedCourse(map, refreshAndLoadMoreListener);
        }
    }

}
