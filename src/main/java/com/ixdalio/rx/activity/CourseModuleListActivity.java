/*
 * Shows the courses of one module as a paged list with pull-to-refresh and load-on-scroll. Every
 * load takes the same path: a caller moves the page on queryParameter and sends LOAD_LIST to
 * handler. The handler's callback then calls ApiCourse.moduleList and merges the answer into
 * courseList. courseList is the one list shared by the activity, its adapter and the item-click
 * lambda, so rows change in place and the adapter is told through notifyDataSetChanged. noMore is
 * set from the size of each answer and stops the scroll listener from asking for more pages. The
 * first request is sent at the end of onCreate, after every query field is set.
 */
package com.ixdalio.rx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixdalio.qx.R;
import com.ixdalio.rx.listener.OnRecyclerViewItemClickListener;
import com.ixdalio.rx.network.Network;
import com.ixdalio.rx.network.course.ApiCourse;
import com.ixdalio.rx.network.course.CourseListModel;
import com.ixdalio.rx.network.course.RequestCourseListQueryParameter;
import com.ixdalio.rx.rongxueanalytics.RXAnalyties;
import com.ixdalio.rx.utils.UserManager;
import com.google.android.material.snackbar.Snackbar;
import com.jallevo.app.rx.base.image.BaseImage;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class CourseModuleListActivity extends AppCompatActivity {
    /**
     * Intent extra keys read in onCreate; a non-empty MODULE_ID also makes the MODULE_NAME extra
     * the toolbar title.
     */
    public static final String MODULE_ID = "ModuleId";
    public static final String MODULE_NAME = "ModuleName";
    private TextView titleView;
    private RecyclerView listView;
    private TextView noDataView;
    private SwipeRefreshLayout refreshView;
    private LinearLayoutManager layoutManager;

    /**
     * Field initializers run in order, so this list exists before listAdapter is built; the
     * adapter keeps this same reference, so clearing or appending here is what the adapter shows.
     */
    private List<CourseListModel.ListModel> courseList = new ArrayList<>();
    /**
     * Holds the request filters and the page position; it is reused across loads, and its page is
     * moved before each LOAD_LIST.
     */
    private RequestCourseListQueryParameter queryParameter = new RequestCourseListQueryParameter();
    /**
     * Set when the last page answered held fewer than the 10 rows asked for, so there is no next
     * page.
     */
    private boolean noMore = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_course_list);

        initAppBar();

        // The filter bar of the shared course-list layout is hidden; on this screen the module
        // filter comes only from the intent extras.
        findViewById(R.id.course_filter_layout).setVisibility(View.GONE);
        noDataView = findViewById(com.ixdalio.app.zyjnts.gui.R.id.no_data_tips);

        refreshView = findViewById(com.ixdalio.app.zyjnts.gui.R.id.swipe_container);
        refreshView.setColorSchemeResources(R.color.colorPrimary);
        // Pull-to-refresh resets the query to the first page before loading, so the success
        // handler sees isFirstPage() and replaces courseList instead of appending to it.
        refreshView.setOnRefreshListener(() -> {
            queryParameter.firstPage();
            handler.sendEmptyMessage(LOAD_LIST);
        });

        layoutManager = new LinearLayoutManager(this);
        listView = findViewById(com.ixdalio.app.zyjnts.gui.R.id.course_lv);
        listView.setLayoutManager(layoutManager);
        listView.setAdapter(listAdapter);
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Last visible adapter position, updated on every scroll and read when scrolling
            // stops.
            int lastVisibleItemPosition;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                int itemCount = listAdapter.getItemCount();
                // Asks for the next page only when idle on the last row and the last page was
                // full. For example, a page of 10 rows fetches more, but a page of 3 stops paging.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && (lastVisibleItemPosition + 1) == itemCount
                        && !noMore) {
                    queryParameter.nextPage();
                    handler.sendEmptyMessage(LOAD_LIST);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
            }
        });

        // Without a module id the category filter becomes an empty string and the title is left as
        // it is; with an id, setTitle reaches the toolbar TextView through onTitleChanged.
        String moduleId = getIntent().getStringExtra(MODULE_ID);
        if (TextUtils.isEmpty(moduleId)) {
            moduleId = "";
        } else {
            setTitle(getIntent().getStringExtra(MODULE_NAME));
        }

        // getStringExtra returns null when the intent has no "from" extra, so the query's from
        // value may be null.
        queryParameter.setLoginName(UserManager.INSTANCE.getLoginName(this));
        queryParameter.setCategoryId(moduleId);
        queryParameter.setWord(null);
        queryParameter.setIsPackage("");
        queryParameter.firstPage();
        queryParameter.setFrom(getIntent().getStringExtra("from"));
        // The message is posted rather than handled here, so the request starts after onCreate
        // returns, on the main thread whose Looper the handler took when the activity was built.
        handler.sendEmptyMessage(LOAD_LIST);
    }

    /**
     * The only message code; the callback returns false for any other code and leaves that message
     * unhandled.
     */
    private static final int LOAD_LIST = 1;
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what != LOAD_LIST) {
                return false;
            }
            ApiCourse.moduleList(queryParameter, new Network.OnResponseListListener<CourseListModel.ListModel>() {
                @Override
                public void onSuccess(List<? extends CourseListModel.ListModel> list) {
                    // An answer to a first-page request replaces the list; an answer to a later
                    // page appends to it.
                    if (queryParameter.isFirstPage()) {
                        courseList.clear();
                    }
                    // Example: a page of 10 rows keeps paging on, while 7 rows or a null list
                    // turns it off.
                    noMore = list == null || list.size() < 10;
                    // An empty later page keeps the rows already shown; only an empty first page
                    // switches to the no-data view.
                    if (list == null || list.isEmpty()) {
                        if (queryParameter.isFirstPage()) {
                            showList(false);
                        }
                    } else {
                        courseList.addAll(list);
                        showList(true);
                    }
                    // The adapter is notified even when nothing was added, so a first page that
                    // cleared the list also empties it on screen.
                    listAdapter.notifyDataSetChanged();
                    // Stops the refresh spinner once the load succeeds, however many rows arrived.
                    refreshView.setRefreshing(false);
                }

                @Override
                public void onFailure(int code, String tips) {
                    // The page that failed is asked for again by the next load.
                    queryParameter.prevPage();
                    // With no rows to keep, the error tips replace the no-data text; with rows
                    // already on screen they stay, and the code and tips show in a Snackbar.
                    if (courseList.isEmpty()) {
                        showList(false);
                        noDataView.setText(tips);
                    } else {
                        Snackbar.make(listView, ""+code+" "+tips, Snackbar.LENGTH_SHORT).show();
                    }
                    refreshView.setRefreshing(false);
                }

                @Override
                public void onError(String tips) {
                    // Handled like onFailure, except that the Snackbar shows only the tips because
                    // no code is given.
                    queryParameter.prevPage();
                    if (courseList.isEmpty()) {
                        showList(false);
                        noDataView.setText(tips);
                    } else {
                        Snackbar.make(listView, tips, Snackbar.LENGTH_SHORT).show();
                    }
                    refreshView.setRefreshing(false);
                }
            });
            return true;
        }
    });

    /**
     * Exactly one of the list and the no-data text is visible after each call.
     */
    private void showList(boolean show) {
        listView.setVisibility(show ? View.VISIBLE : View.GONE);
        noDataView.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    /**
     * Must run before setTitle so that titleView is set; the built-in title is hidden so the
     * toolbar's own TextView carries the title, and the home button shows the back drawable.
     */
    private void initAppBar(){
        Toolbar toolbar = findViewById(com.ixdalio.rx.payment.R.id.toolbar);
        setSupportActionBar(toolbar);

        titleView = toolbar.findViewById(com.ixdalio.rx.payment.R.id.toolbar_title);

        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null){
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_topbar_back);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The home arrow set up in initAppBar simply finishes this activity.
        if(id == android.R.id.home){
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);

        // titleView stays null until initAppBar runs, so a title change before that only reaches
        // super.
        if(titleView != null){
            titleView.setText(title);
        }
    }

    /**
     * Reads courseList when a row is clicked, so the position maps to the row shown then, and
     * opens the course detail screen with that course's id and name.
     */
    private CourseListAdapter listAdapter = new CourseListAdapter(courseList, position -> {
        CourseListModel.ListModel courseEntity = courseList.get(position);
        Intent intent = new Intent(CourseModuleListActivity.this, TaoCourseInfoActivity.class);
        intent.putExtra("course_id", courseEntity.getId());
        intent.putExtra("title", courseEntity.getName());
        startActivity(intent);
    });
    /**
     * Binds course rows from the list it was given; it holds no copy, so it shows changes to
     * courseList once it is notified.
     */
    private class CourseListAdapter extends RecyclerView.Adapter<CourseListAdapter.ViewHolder> {
        private List<CourseListModel.ListModel> entityList;
        private OnRecyclerViewItemClickListener listener;

        CourseListAdapter(List<CourseListModel.ListModel> list, OnRecyclerViewItemClickListener listener) {
            this.entityList = list;
            this.listener = listener;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_course_list, parent, false);
            return new ViewHolder(view, listener);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            CourseListModel.ListModel courseEntity = entityList.get(position);
            // Each text comes from a format string resource, with the course value as its
            // argument.
            holder.playView.setText(getString(R.string.format_view_count, courseEntity.getPlays()));
            holder.titleView.setText(courseEntity.getName());
            holder.hoursTextView.setText(getString(R.string.format_hours, courseEntity.getTestHours()));
            holder.orgNameTextView.setText(getString(R.string.format_org_name, courseEntity.getOrgName()));
            BaseImage.showImage(courseEntity.getImageUrl(), holder.imageView);
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty instead of failing.
            return entityList == null ? 0 : entityList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            private final TextView playView;
            private final TextView titleView;
            private final ImageView imageView;
            private final TextView hoursTextView;
            private final TextView orgNameTextView;

            public ViewHolder(View itemView, final OnRecyclerViewItemClickListener listener) {
                super(itemView);

                playView = itemView.findViewById(R.id.course_plays);
                titleView = itemView.findViewById(R.id.course_title);
                imageView = itemView.findViewById(R.id.course_list_iv);
                hoursTextView = itemView.findViewById(R.id.item_hours);
                orgNameTextView = itemView.findViewById(R.id.item_org_name);

                // getLayoutPosition is read at click time, not at bind time, so a recycled holder
                // reports the row it shows now.
                itemView.setOnClickListener(view -> {
                    if (listener != null) {
                        listener.onClick(getLayoutPosition());
                    }
                });
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The same page name is passed to the matching end calls in onPause, so each start pairs
        // with an end in both analytics tools.
        MobclickAgent.onPageStart("自定义模块课程列表页");
        RXAnalyties.onResume(this, "自定义模块课程列表页");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("自定义模块课程列表页");
        RXAnalyties.onPuase(this, "自定义模块课程列表页");
    }
}
