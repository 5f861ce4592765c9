/*
 * Shows a paged, filterable list of courses for a category passed in the launching Intent, and
 * opens a course's detail screen when a row is tapped. onCreate turns the Intent extras into one
 * shared RequestCourseListQueryParameter, then posts LOAD_LIST and LOAD_CATEGORY to a Handler that
 * makes the network calls through ApiCourse. Each trigger for a new list first moves the query's
 * page and then posts LOAD_LIST: onCreate, swipe refresh, scrolling near the end, and a choice in
 * any of the four filter fragments that call back into this activity. The load callbacks either
 * replace or extend courseList, which the adapter reads directly, and switch between the list and
 * the empty-state view.
 */
package com.ixdalio.rx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixdalio.qx.R;
import com.ixdalio.rx.fragment.CourseFilterCategoryFragment;
import com.ixdalio.rx.fragment.CourseFilterPickFragment;
import com.ixdalio.rx.fragment.CourseFilterPriceFragment;
import com.ixdalio.rx.fragment.CourseFilterSortFragment;
import com.ixdalio.rx.listener.OnRecyclerViewItemClickListener;
import com.ixdalio.rx.network.Network;
import com.ixdalio.rx.network.course.ApiCourse;
import com.ixdalio.rx.network.course.CourseCategoryModel;
import com.ixdalio.rx.network.course.CourseListModel;
import com.ixdalio.rx.network.course.RequestCourseListQueryParameter;
import com.ixdalio.rx.rongxueanalytics.RXAnalyties;
import com.ixdalio.rx.utils.UserManager;
import com.google.android.material.snackbar.Snackbar;
import com.leaf.library.StatusBarUtil;
import com.jallevo.app.rx.base.image.BaseImage;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class CourseListActivity extends AppCompatActivity
        implements CourseFilterSortFragment.OnCourseFilterSortSelectedListener,
        CourseFilterPriceFragment.OnCourseFilterPriceSelectedListener,
        CourseFilterPickFragment.OnCourseFilterPickSelectedListener,
        CourseFilterCategoryFragment.OnCourseFilterCategorySelectedListener {
  private static final String TAG = "CourseListActivity";

  /**
   * Intent extra keys a launcher sets: CATEGORY_ID and CATEGORY_NAME give the top category, and
   * the optional SUB pair narrows the query to a subcategory.
   */
  public static final String CATEGORY_ID = "CategoryId", CATEGORY_NAME = "CategoryName",
      CATEGORY_SUB_ID = "CategorySubId", CATEGORY_SUB_NAME = "CategorySubName";

  /**
   * Message codes for handler: LOAD_LIST fetches the page currently set in queryParameter, and
   * LOAD_CATEGORY fetches the subcategories for the category filter.
   */
  private static final int LOAD_LIST = 1, LOAD_CATEGORY = 2;

  private TextView titleView, noDataView, filterCategoryView, filterSortView, filterPriceView, filterPickView;

  /**
   * Container for whichever filter fragment is open; a tap on a filter field shows it, and each
   * filter callback hides it again.
   */
  private View filterFrameView;

  /**
   * Each filter fragment is built on the first tap of its field and kept here, so later taps reuse
   * the same instance.
   */
  private CourseFilterCategoryFragment filterCategoryFragment;
  private CourseFilterSortFragment filterSortFragment;
  private CourseFilterPriceFragment filterPriceFragment;
  private CourseFilterPickFragment filterPickFragment;

  private SwipeRefreshLayout refreshView;
  private RecyclerView listView;
  private LinearLayoutManager layoutManager;

  /**
   * Backing rows for the list. The adapter holds this same list object, so the load callbacks
   * change it in place and then notify the adapter instead of swapping lists.
   */
  private List<CourseListModel.ListModel> courseList = new ArrayList<>();
  /**
   * Tapping a row opens the course detail screen with that row's id and name; the position indexes
   * courseList directly.
   */
  private CourseListAdapter listAdapter = new CourseListAdapter(courseList, position -> {
    CourseListModel.ListModel item = courseList.get(position);
    Intent intent = new Intent(this, TaoCourseInfoActivity.class);
    intent.putExtra("course_id", item.getId());
    intent.putExtra("title", item.getName());
    startActivity(intent);
  });
  /**
   * Single mutable query shared by every load. Its page position must be set before LOAD_LIST is
   * posted, because the success callback uses isFirstPage to decide between replacing and
   * appending rows.
   */
  private RequestCourseListQueryParameter queryParameter = new RequestCourseListQueryParameter();
  /**
   * Subcategories from LOAD_CATEGORY. They are handed to the category fragment only when that
   * fragment is first built, so a tap before the load finishes builds it from the list as it is at
   * that moment.
   */
  private List<CourseCategoryModel.ListModel> subCategories = new ArrayList<>();
  /**
   * Set when the last page answered held fewer than the 10 rows asked for, so there is no next page.
   */
  private boolean noMore = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // initAppBar and initFilter must run before the code below, which sets the title and writes
    // the category filter label.
    setContentView(R.layout.activity_course_list);
    initAppBar();
    initFilter();

    noDataView = findViewById(com.ixdalio.app.zyjnts.gui.R.id.no_data_tips);

    refreshView = findViewById(com.ixdalio.app.zyjnts.gui.R.id.swipe_container);
    refreshView.setColorSchemeResources(R.color.colorPrimary);
    // Pull-to-refresh restarts from page one; the success callback then clears courseList before
    // adding the new rows.
    refreshView.setOnRefreshListener(() -> {
      queryParameter.firstPage();
      handler.sendEmptyMessage(LOAD_LIST);
    });

    layoutManager = new LinearLayoutManager(this);
    listView = findViewById(com.ixdalio.app.zyjnts.gui.R.id.course_lv);
    listView.setLayoutManager(layoutManager);
    listView.setAdapter(listAdapter);
    // Loads the next page when scrolling settles near the end of the list after a downward scroll.
    listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      // Both fields are recorded by onScrolled and read when the scroll state changes.
      private boolean isLoad = false;
      private int lastVisibleItemPosition;

      @Override
      public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        int childCount = 0, itemCount = 0;
        if (layoutManager != null) {
          childCount = layoutManager.getChildCount();
          itemCount = layoutManager.getItemCount();
        }
        // Example: with 10 rows loaded, a last visible index of 8 gives 10 <= 10 and loads the
        // next page, while index 7 gives 10 <= 9 and waits. noMore stops requests once a short
        // page has arrived, and childCount blocks loads on an empty list.
        if (isLoad && childCount > 0 && !noMore
            && newState == RecyclerView.SCROLL_STATE_IDLE
            && itemCount <= lastVisibleItemPosition + 2) {
          queryParameter.nextPage();
          handler.sendEmptyMessage(LOAD_LIST);
        }
      }

      @Override
      public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // 仅向下滑动时才加载下一页
        isLoad = dy > 0;
        // 记录最后一个可见项的位置
        lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
      }
    });

    // 传大类Id或小类Id
    String categoryId = getIntent().getStringExtra(CATEGORY_ID);
    // Without a category id the query sends an empty id, and the title and filter label keep their
    // defaults.
    if (TextUtils.isEmpty(categoryId)) {
      categoryId = "";
    } else {
      // 当前大类名
      String categoryName = getIntent().getStringExtra(CATEGORY_NAME);
      // 标题，当前大类名称
      setTitle(categoryName);
      // 筛选项默认显示，当前大类名称+“全部”
      categoryName += getString(R.string.label_all);
      filterCategoryView.setText(categoryName);
    }

    String subCategoryId = getIntent().getStringExtra(CATEGORY_SUB_ID);
    // A subcategory id overrides the top category for the query. For example, extras with a top id
    // and a sub id query by the sub id, while the title still shows the top category name and the
    // filter label shows the sub name.
    if (!TextUtils.isEmpty(subCategoryId)) {
      // 当前小类名
      String subCategoryName = getIntent().getStringExtra(CATEGORY_SUB_NAME);
      // 筛选项默认显示，小类名称
      filterCategoryView.setText(subCategoryName);
      // 小类Id继续上传
      categoryId = subCategoryId;
    }

    // 设置用户名
    queryParameter.setLoginName(UserManager.INSTANCE.getLoginName(this));
    // 设置分类Id
    queryParameter.setCategoryId(categoryId);
    // 清空搜索条件
    queryParameter.setWord(null);
    // 清空是否打包售卖
    queryParameter.setIsPackage("");
    // 请求第一页
    queryParameter.firstPage();
    // The optional "from" extra is sent as the query's source; when the extra is missing, an empty
    // string is sent.
    String from = "";
    // Retrofit URL-encodes the source when it goes into the query.
    if (getIntent().hasExtra("from")) {
      from = getIntent().getStringExtra("from");
    }
    // This completes the query before the two loads queued below. The handler runs them on a later
    // turn of the thread that built the activity, after onCreate returns.
    queryParameter.setFrom(from);

    // 加载课程列表
    handler.sendEmptyMessage(LOAD_LIST);
    // 加载课程小类
    handler.sendEmptyMessage(LOAD_CATEGORY);
  }

  /**
   * Wires the four filter fields. Each tap opens the shared frame, highlights only the tapped
   * field, and shows that filter's fragment, creating it on first use.
   */
  private void initFilter() {
    filterFrameView = findViewById(R.id.course_filter_frame);

    filterCategoryView = findViewById(R.id.course_filter_category);
    filterCategoryView.setOnClickListener(v -> {
      filterFrameView.setVisibility(View.VISIBLE);
      setFilterFieldPointer(filterCategoryView, true);
      setFilterFieldPointer(filterSortView, false);
      setFilterFieldPointer(filterPriceView, false);
      setFilterFieldPointer(filterPickView, false);

      // The category fragment gets the top category from the Intent, not the possibly narrowed id
      // in queryParameter, plus whatever subcategories have loaded so far.
      if (filterCategoryFragment == null) {
        // 创建分类Fragment
        String categoryId = getIntent().getStringExtra(CATEGORY_ID);
        String categoryName = getIntent().getStringExtra(CATEGORY_NAME);
        filterCategoryFragment = CourseFilterCategoryFragment.newInstance(categoryId, categoryName);
        if (subCategories != null) {
          filterCategoryFragment.addSubCategories(subCategories);
        }
      }
      showFilterFragment(filterCategoryFragment);
    });

    filterSortView = findViewById(R.id.course_filter_sort);
    filterSortView.setOnClickListener(v -> {
      filterFrameView.setVisibility(View.VISIBLE);
      setFilterFieldPointer(filterCategoryView, false);
      setFilterFieldPointer(filterSortView, true);
      setFilterFieldPointer(filterPriceView, false);
      setFilterFieldPointer(filterPickView, false);

      if (filterSortFragment == null) {
        // 创建排序Fragment
        filterSortFragment = CourseFilterSortFragment.newInstance();
      }
      showFilterFragment(filterSortFragment);
    });

    filterPriceView = findViewById(R.id.course_filter_price);
    filterPriceView.setOnClickListener(v -> {
      filterFrameView.setVisibility(View.VISIBLE);
      setFilterFieldPointer(filterCategoryView, false);
      setFilterFieldPointer(filterSortView, false);
      setFilterFieldPointer(filterPriceView, true);
      setFilterFieldPointer(filterPickView, false);

      if (filterPriceFragment == null) {
        // 创建价格Fragment
        filterPriceFragment = CourseFilterPriceFragment.newInstance();
      }
      showFilterFragment(filterPriceFragment);
    });

    filterPickView = findViewById(R.id.course_filter_pick);
    filterPickView.setOnClickListener(v -> {
      filterFrameView.setVisibility(View.VISIBLE);
      setFilterFieldPointer(filterCategoryView, false);
      setFilterFieldPointer(filterSortView, false);
      setFilterFieldPointer(filterPriceView, false);
      setFilterFieldPointer(filterPickView, true);

      if (filterPickFragment == null) {
        // 创建筛选Fragment
        filterPickFragment = CourseFilterPickFragment.newInstance();
      }
      showFilterFragment(filterPickFragment);
    });
  }

  /**
   * replace leaves one filter fragment in the frame at a time; the fields keep the replaced
   * instances for reuse.
   */
  private void showFilterFragment(Fragment fragment) {
    getSupportFragmentManager()
        .beginTransaction().setTransition(FragmentTransaction.TRANSIT_NONE)
        .replace(R.id.course_filter_frame, fragment)
        .commit();
  }

  /**
   * Toggles between the list and the empty-state text, so exactly one of the two is visible after
   * each call.
   */
  private void showList(boolean isShow) {
    listView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    noDataView.setVisibility(isShow ? View.GONE : View.VISIBLE);
  }

  /**
   * The toolbar's built-in title is turned off, so titles appear only through titleView, set by
   * onTitleChanged.
   */
  private void initAppBar() {
    Toolbar toolbar = findViewById(com.ixdalio.rx.payment.R.id.toolbar);
    StatusBarUtil.setGradientColor(this, toolbar);
    setSupportActionBar(toolbar);
    titleView = toolbar.findViewById(com.ixdalio.rx.payment.R.id.toolbar_title);
    ActionBar supportActionBar = getSupportActionBar();
    if (supportActionBar != null) {
      supportActionBar.setDisplayShowTitleEnabled(false);
      supportActionBar.setDisplayHomeAsUpEnabled(true);
      supportActionBar.setHomeAsUpIndicator(R.drawable.ic_topbar_back);
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_course_list, menu);
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int itemId = item.getItemId();
    // The up arrow closes this screen; the search item opens the course search screen.
    if (itemId == android.R.id.home) {
      finish();
      return true;
    } else if (itemId == R.id.action_search) {
      startActivity(new Intent(this, CourseSearchActivity.class));
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  protected void onTitleChanged(CharSequence title, int color) {
    super.onTitleChanged(title, color);
    if (titleView != null) {
      titleView.setText(title);
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    MobclickAgent.onPageStart("淘课列表页");
    RXAnalyties.onResume(this, "淘课列表页");
  }

  @Override
  protected void onPause() {
    super.onPause();
    MobclickAgent.onPageEnd("淘课列表页");
    RXAnalyties.onPuase(this, "淘课列表页");
  }

  @Override
  public void onCourseFilterSortSelected(String code, String name) {
    if (code != null) {
      queryParameter.setSort(code);
      queryParameter.firstPage();
      handler.sendEmptyMessage(LOAD_LIST);

      filterSortView.setText(name);
    }
    setFilterFieldPointer(filterSortView, false);
    filterFrameView.setVisibility(View.GONE);
  }

  @Override
  public void onCourseFilterPriceSelected(String code, String name) {
    if (code != null) {
      queryParameter.setPrice(code);
      queryParameter.firstPage();
      handler.sendEmptyMessage(LOAD_LIST);

      filterPriceView.setText(name);
    }
    setFilterFieldPointer(filterPriceView, false);
    filterFrameView.setVisibility(View.GONE);
  }

  @Override
  public void onCourseFilterTypeSelected(String code, String name) {
    if (code != null) {
      queryParameter.setIsPackage(code);
      queryParameter.firstPage();
      handler.sendEmptyMessage(LOAD_LIST);

      filterPickView.setText(name);
    }

    setFilterFieldPointer(filterPickView, false);
    filterFrameView.setVisibility(View.GONE);
  }

  @Override
  public void onCourseFilterCategorySelected(String code, String name) {
    if (code != null && name != null) {
      queryParameter.setCategoryId(code);
      queryParameter.firstPage();
      handler.sendEmptyMessage(LOAD_LIST);

      filterCategoryView.setText(name);
    }
    setFilterFieldPointer(filterCategoryView, false);
    filterFrameView.setVisibility(View.GONE);
  }

  /**
   * 更换筛选项箭头图标和文字颜色
   *
   * @param targetView 筛选项
   * @param isTop      是否选中
   */
  private void setFilterFieldPointer(TextView targetView, boolean isTop) {
    // Only the right-hand drawable is set; the zeros leave the other sides empty.
    targetView.setCompoundDrawablesWithIntrinsicBounds(
        0, 0,
        isTop ? R.drawable.ic_course_filter_pointer_selected : R.drawable.ic_course_filter_pointer_normal,
        0
    );

    targetView.setTextColor(ContextCompat.getColor(this, isTop ? R.color.colorPrimary : R.color.text_color1));
  }

  /**
   * Runs loads on the thread that built the activity. Each known code returns true to mark the
   * message handled, and unknown codes fall through to false.
   */
  private Handler handler = new Handler(new Handler.Callback() {
    @Override
    public boolean handleMessage(Message msg) {
      switch (msg.what) {
        case LOAD_LIST:
          ApiCourse.list(queryParameter, new Network.OnResponseListListener<CourseListModel.ListModel>() {
            @Override
            public void onSuccess(List<? extends CourseListModel.ListModel> list) {
              // Page one replaces the rows; any later page appends to them.
              if (queryParameter.isFirstPage()) {
                courseList.clear();
              }
              // Example: a page of 7 rows sets noMore and stops scroll loads until a later load
              // returns at least 10 rows, while a page of exactly 10 leaves it false.
              noMore = list == null || list.size() < 10;
              if (list != null && !list.isEmpty()) {
                courseList.addAll(list);
                showList(true);
              } else {
                // An empty later page keeps the rows already shown; only an empty first page shows
                // the empty-state text.
                if (queryParameter.isFirstPage()) {
                  showList(false);
                }
              }

              listAdapter.notifyDataSetChanged();
              // Stops the refresh spinner whether or not a pull started this load.
              refreshView.setRefreshing(false);
            }

            @Override
            public void onFailure(int code, String msg) {
              // The page that failed is asked for again by the next load.
              queryParameter.prevPage();
              // With no rows shown, the message fills the empty-state view; otherwise the rows
              // stay and a Snackbar reports the code and message.
              if (courseList.isEmpty()) {
                showList(false);
                noDataView.setText(msg);
              } else {
                Snackbar.make(listView, code + " " + msg, Snackbar.LENGTH_SHORT).show();
              }
              refreshView.setRefreshing(false);
            }

            @Override
            public void onError(String err) {
              // Same handling as onFailure, using the error text alone.
              queryParameter.prevPage();
              if (courseList.isEmpty()) {
                showList(false);
                noDataView.setText(err);
              } else {
                Snackbar.make(listView, err, Snackbar.LENGTH_SHORT).show();
              }
              refreshView.setRefreshing(false);
            }
          });
          return true;
        case LOAD_CATEGORY:
          // Asks for subcategories of the Intent's top category, not the sub id that the query may
          // be using.
          ApiCourse.category(queryParameter.getLoginName(), getIntent().getStringExtra(CATEGORY_ID), new Network.OnResponseListListener<CourseCategoryModel.ListModel>() {
            @Override
            public void onSuccess(List<? extends CourseCategoryModel.ListModel> list) {
              // A null or empty answer keeps any earlier subcategories. Failures are only logged,
              // which leaves the category filter without subcategories.
              if (list != null && !list.isEmpty()) {
                subCategories.clear();
                subCategories.addAll(list);
              }
            }

            @Override
            public void onFailure(int code, String msg) {
              Log.i(TAG, "ApiCourse.category -> onFailure: " + code + " " + msg);
            }

            @Override
            public void onError(String err) {
              Log.i(TAG, "ApiCourse.category -> onError: " + err);
            }
          });
          return true;
      }
      return false;
    }
  });

  /**
   * An inner class, so onBindViewHolder can use the activity's getString to build the formatted
   * labels.
   */
  private class CourseListAdapter extends RecyclerView.Adapter<CourseListAdapter.ViewHolder> {
    private List<CourseListModel.ListModel> entityList;
    private OnRecyclerViewItemClickListener listener;

    CourseListAdapter(List<CourseListModel.ListModel> entityList, OnRecyclerViewItemClickListener listener) {
      this.entityList = entityList;
      this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_course_list, parent, false);
      return new ViewHolder(itemView, listener);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
      CourseListModel.ListModel entity = entityList.get(position);

      holder.playView.setText(getString(R.string.format_view_count, entity.getPlays()));
      holder.titleView.setText(entity.getName());
      BaseImage.showImage(entity.getImageUrl(), holder.imageView);
      holder.hoursView.setText(getString(R.string.format_hours, entity.getTestHours()));
      holder.orgNameView.setText(getString(R.string.format_org_name, entity.getOrgName()));
    }

    @Override
    public int getItemCount() {
      // Counts zero rows when built with a null list.
      return entityList == null ? 0 : entityList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
      private final TextView playView;
      private final TextView titleView;
      private final ImageView imageView;
      private final TextView hoursView;
      private final TextView orgNameView;

      public ViewHolder(View itemView, final OnRecyclerViewItemClickListener listener) {
        super(itemView);
        playView = itemView.findViewById(R.id.course_plays);
        titleView = itemView.findViewById(R.id.course_title);
        hoursView = itemView.findViewById(R.id.item_hours);
        orgNameView = itemView.findViewById(R.id.item_org_name);
        imageView = itemView.findViewById(R.id.course_list_iv);
        // getLayoutPosition gives the row's current position, which the activity's listener uses
        // to index courseList.
        itemView.setOnClickListener((v) -> {
          if (listener != null) {
            listener.onClick(getLayoutPosition());
          }
        });
      }
    }
  }
}
