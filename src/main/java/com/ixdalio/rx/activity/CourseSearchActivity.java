/*
 * Searches courses by a typed word and shows the results in a ListView with pull-to-refresh and
 * load-more paging. A keyboard search resets queryParameter and searchList, passes the list,
 * adapter and result type to the inherited initListWrapper, and sends the first request to
 * ApiCourse.list with the inherited refreshAndLoadMoreListener. Later pages and refreshes come
 * from LvOnScrollListener, which only moves the page on queryParameter and sends the same query
 * again. searchList is shared by the adapter and the item-click handler, so a tap opens the course
 * at the position on screen.
 */
package com.ixdalio.rx.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.ixdalio.qx.R;
import com.ixdalio.rx.adapter.CommonAdapter;
import com.ixdalio.rx.base.BaseActivity;
import com.ixdalio.rx.network.course.ApiCourse;
import com.ixdalio.rx.network.course.CourseEntity;
import com.ixdalio.rx.network.course.CourseListModel;
import com.ixdalio.rx.network.course.RequestCourseListQueryParameter;
import com.ixdalio.rx.rongxueanalytics.RXAnalyties;
import com.ixdalio.rx.utils.UserManager;
import com.ixdalio.rx.utils.ViewHolder;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CourseSearchActivity extends BaseActivity {

    @BindView(R.id.search_course_lv)
    ListView searchCourseLv;
    @BindView(com.ixdalio.app.zyjnts.gui.R.id.no_data_layout)
    View noDataLayout;
    @BindView(R.id.global_search_et)
    EditText globalSearchEt;
    @BindView(R.id.global_search_cancel_tv)
    TextView globalSearchCancelTv;
    @BindView(com.ixdalio.app.zyjnts.gui.R.id.swipe_container)
    SwipeRefreshLayout swipeContainer;

    private List<CourseListModel.ListModel> searchList = new ArrayList<>();
    /**
     * Field initializers run in order, so searchList already exists here and the adapter wraps
     * that same list.
     */
    private CourseListAdapter searchAdapter = new CourseListAdapter(searchList);
    private RequestCourseListQueryParameter queryParameter = new RequestCourseListQueryParameter();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_course_search;
    }

    @Override
    protected void initSubView() {
        // The toolbar's children and navigation icon are removed, and the search title layout is
        // put in their place.
        toolbar.removeAllViews();
        toolbar.setNavigationIcon(null);
        toolbar.addView(LayoutInflater.from(this).inflate(R.layout.global_search_title_layout, null));

    }

    @Override
    protected void initTitleBar() {

    }

    @Override
    protected void initData() {
        searchCourseLv.setAdapter(searchAdapter);

        // Two separate listener instances serve pull-to-refresh and end-of-list scrolling; both
        // send their requests through refreshAndLoadMoreListener.
        swipeContainer.setOnRefreshListener(new LvOnScrollListener());
        searchCourseLv.setOnScrollListener(new LvOnScrollListener());
        globalSearchEt.setOnEditorActionListener((textView, actionId, keyEvent) -> {
            // Only the keyboard's search action starts a search; other actions return false, so
            // the editor's default handling applies.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                RXAnalyties.onEvent((Activity) context, "COURSE_SEARCH");

                hideSoftInput();
                // Old results are dropped and paging restarts at the first page with noMore
                // cleared, so a new word can page again even after the last search ran out.
                searchList.clear();
                queryParameter.setLoginName(UserManager.INSTANCE.getLoginName(context));
                queryParameter.setCategoryId("");
                queryParameter.setWord(globalSearchEt.getText().toString());
                queryParameter.setIsPackage("");
                queryParameter.firstPage();
                noMore = false;

                // The anonymous TypeToken subclass keeps the generic type List<CourseEntity>,
                // which erasure would lose; it is passed to initListWrapper with the "list" key.
                Type type = new TypeToken<List<CourseEntity>>() {
                }.getType();
                initListWrapper(swipeContainer, searchCourseLv, searchList, searchAdapter, "list", type);
                ApiCourse.list(queryParameter, refreshAndLoadMoreListener);

                // The empty view is attached only after a search has started, so the no-data
                // layout stays hidden before the first search.
                searchCourseLv.setEmptyView(noDataLayout);
                return true;
            }
            return false;
        });
    }

    /**
     * Handles both refresh and load-more events; the base class handlers run first through super.
     */
    class LvOnScrollListener extends MoreRefreshListener{
        @Override
        public void onLoadMore() {
            super.onLoadMore();
            // Advances the page, unless the last one failed to load, then reuses the same listener
            // so the results reach the same list.
            if (!loadMoreFailed) {
                queryParameter.nextPage();
            }
            ApiCourse.list(queryParameter, refreshAndLoadMoreListener);
        }

        @Override
        public void onRefresh() {
            super.onRefresh();
            // Goes back to page one and sends the current word again.
            queryParameter.firstPage();
            ApiCourse.list(queryParameter, refreshAndLoadMoreListener);
        }
    }

    /**
     * Fills item_course_list rows with the same fields and format strings as the module list
     * screen.
     */
    private class CourseListAdapter extends CommonAdapter<CourseListModel.ListModel> {
        CourseListAdapter(List<CourseListModel.ListModel> datas) {
            super(datas, R.layout.item_course_list);
        }

        @Override
        public void convert(ViewHolder holder, final CourseListModel.ListModel courseEntity) {
            holder.setText(R.id.course_plays, getString(R.string.format_view_count, courseEntity.getPlays()));
            holder.setText(R.id.course_title, courseEntity.getName());
            holder.setImage(R.id.course_list_iv, courseEntity.getImageUrl());
            holder.setText(R.id.item_hours, getString(R.string.format_hours, courseEntity.getTestHours()));
            holder.setText(R.id.item_org_name, getString(R.string.format_org_name, courseEntity.getOrgName()));
        }
    }

    @OnClick(R.id.global_search_cancel_tv)
    void onClick() {
        finish();
    }

    @OnItemClick(R.id.search_course_lv)
    void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, TaoCourseInfoActivity.class);
        intent.putExtra("course_id", searchList.get(position).getId());
        intent.putExtra("title", searchList.get(position).getName());
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The same page name is passed to the matching end calls in onPause, so each start pairs
        // with an end.
        MobclickAgent.onPageStart("淘课搜索页");
        RXAnalyties.onResume(this, "淘课搜索页");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("淘课搜索页");
        RXAnalyties.onPuase(this, "淘课搜索页");
    }
}
