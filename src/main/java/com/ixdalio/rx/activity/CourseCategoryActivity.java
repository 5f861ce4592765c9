/*
 * Shows a two-level course category browser: a vertical list of main categories, a two-column grid
 * of the selected category's children, and a text view for empty or failed loads. onCreate sets up
 * both lists over mainCategories and subCategories and fetches the categories through
 * ApiCourse.category. Picking a main category either opens CourseListActivity directly when it has
 * no children, or refills the grid with an "全部" entry followed by the children. Picking a grid
 * item opens CourseListActivity with both the main and the sub category. selectedMainCategory is
 * the state the two click handlers share, and a successful fetch preselects the first main
 * category.
 */
package com.ixdalio.rx.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdalio.qx.R;
import com.ixdalio.rx.adapter.CourseCategoryAdapter;
import com.ixdalio.rx.network.Network;
import com.ixdalio.rx.network.course.ApiCourse;
import com.ixdalio.rx.network.course.CourseCategoryModel;
import com.ixdalio.rx.rongxueanalytics.RXAnalyties;
import com.ixdalio.rx.utils.UserManager;
import com.google.android.material.snackbar.Snackbar;
import com.leaf.library.StatusBarUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class CourseCategoryActivity extends AppCompatActivity {

    private static final String TAG = "CourseCategoryActivity";

    private TextView titleView;

    private RecyclerView mainCategoryListView;

    private RecyclerView subCategoryListView;

    private CourseCategoryAdapter mainListAdapter;

    private CourseCategoryAdapter subListAdapter;

    private TextView noDataView;

    /**
     * Passed to the adapters at construction and afterwards only cleared and refilled, never
     * reassigned, with each change followed by notifyDataSetChanged.
     */
    private List<CourseCategoryModel.ListModel> mainCategories = new ArrayList<>();

    private List<CourseCategoryModel.ListModel> subCategories = new ArrayList<>();

    /**
     * Last main category picked or preselected; the grid click handler reads its id and name, and
     * the grid only gets items after this is set.
     */
    private CourseCategoryModel.ListModel selectedMainCategory;

    /**
     * Applied on every side of each grid cell, so neighbouring cells end up two margins apart.
     */
    private int subListItemMargin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_category);
        initAppBar();
        noDataView = findViewById(R.id.no_data_tips);

        subListItemMargin = getResources().getDimensionPixelSize(R.dimen.course_list_category_item_margin);

        // Initializes main category list.
        mainCategoryListView = findViewById(R.id.course_category_list);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mainCategoryListView.setLayoutManager(layoutManager);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this,
                layoutManager.getOrientation());
        Drawable decorationDivider = ContextCompat.getDrawable(this,
                R.drawable.base_standard_shape_item_divider);
        // getDrawable may return null; the decoration then keeps its default divider.
        if (null != decorationDivider) {
            itemDecoration.setDrawable(decorationDivider);
        }
        mainCategoryListView.addItemDecoration(itemDecoration);
        // This handler uses subListAdapter and subCategoryListView, which are assigned further
        // down; that works because it only runs on a click, after onCreate has finished.
        mainListAdapter = new CourseCategoryAdapter(1, mainCategories,
                position -> {
                    selectedMainCategory = mainCategories.get(position);
                    List<CourseCategoryModel.ListModel> category = selectedMainCategory.getList();
                    // A main category without children opens the course list at once and hides the
                    // grid.
                    if (null == category || category.isEmpty()) {
                        Intent intent = new Intent(CourseCategoryActivity.this, CourseListActivity.class);
                        intent.putExtra("CategoryId", selectedMainCategory.getId());
                        intent.putExtra("CategoryName", selectedMainCategory.getName());
                        startActivity(intent);
                        subCategoryListView.setVisibility(View.GONE);
                    } else {
                        subCategories.clear();
                        // The leading "全部" entry carries the main category's own id, so picking it
                        // sends the main id as the sub id too.
                        subCategories.add(0, new CourseCategoryModel.ListModel(selectedMainCategory.getId(), "全部"));
                        subCategories.addAll(category);
                        subListAdapter.notifyDataSetChanged();
                        subCategoryListView.setVisibility(View.VISIBLE);
                    }
                });
        mainListAdapter.setCheckable(true);
        mainCategoryListView.setAdapter(mainListAdapter);

        // Initializes sub list.
        subCategoryListView = findViewById(R.id.course_category_sub_list);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        subCategoryListView.setLayoutManager(gridLayoutManager);
        subListAdapter = new CourseCategoryAdapter(2, subCategories,
                position -> {
                    if (null == subCategories) {
                        Log.d(TAG, "onItemClick: subCategories is null.");
                    } else {
                        Intent intent = new Intent(CourseCategoryActivity.this, CourseListActivity.class);
                        CourseCategoryModel.ListModel category = subCategories.get(position);
                        // Main id and name come from selectedMainCategory, not from the tapped
                        // item; for the "全部" entry CategorySubId equals CategoryId.
                        intent.putExtra("CategoryId", selectedMainCategory.getId());
                        intent.putExtra("CategoryName", selectedMainCategory.getName());
                        intent.putExtra("CategorySubId", category.getId());
                        intent.putExtra("CategorySubName", category.getName());
                        startActivity(intent);
                    }
                });
        subCategoryListView.setAdapter(subListAdapter);
        subCategoryListView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.set(subListItemMargin, subListItemMargin, subListItemMargin, subListItemMargin);
            }
        });

        // Categories are fetched only when nothing is loaded yet.
        if (mainCategories.isEmpty()) {
            getCourseCategory();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("淘课分类页");
        RXAnalyties.onResume(this, "淘课分类页");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("淘课分类页");
        RXAnalyties.onPuase(this, "淘课分类页");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow, enabled in initAppBar, closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The built-in title is turned off in initAppBar, so the activity title is copied into the
     * toolbar's own text view; titleView is null until initAppBar has run.
     */
    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        if (null != titleView) {
            titleView.setText(title);
        }
    }

    private void initAppBar() {
        Toolbar appBar = findViewById(R.id.toolbar);
        StatusBarUtil.setGradientColor(this, appBar);
        setSupportActionBar(appBar);
        titleView = appBar.findViewById(R.id.toolbar_title);
        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_topbar_back);
        }
    }

    /**
     * Toggles both lists against the placeholder text; showing the lists also shows the grid even
     * when it has no items.
     */
    private void showList(boolean show) {
        mainCategoryListView.setVisibility(show ? View.VISIBLE : View.GONE);
        subCategoryListView.setVisibility(show ? View.VISIBLE : View.GONE);
        noDataView.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    private void getCourseCategory() {
        ApiCourse.category(UserManager.INSTANCE.getLoginName(this),
                new Network.OnResponseListListener<CourseCategoryModel.ListModel>() {
                    @Override
                    public void onSuccess(List<? extends CourseCategoryModel.ListModel> categories) {
                        // A null or empty result shows the no-data text in place of the lists.
                        if (categories == null || categories.isEmpty()) {
                            showList(false);
                            noDataView.setText(R.string.no_data_tips);
                        } else {
                            mainCategories.clear();
                            mainCategories.addAll(categories);
                            // The first main category is preselected and its children are shown as
                            // if it were clicked, except that a category without children gets
                            // only the "全部" entry instead of opening the course list.
                            selectedMainCategory = mainCategories.get(0);
                            String id = selectedMainCategory.getId();
                            // An empty id skips the preselection, and the grid keeps whatever it
                            // held before.
                            if (!TextUtils.isEmpty(id)) {
                                mainListAdapter.setSelectedId(id);

                                // Init subCategories.
                                subCategories.clear();
                                subCategories.add(0, new CourseCategoryModel.ListModel(selectedMainCategory.getId(), "全部"));
                                if (selectedMainCategory.getList() != null) {
                                    subCategories.addAll(selectedMainCategory.getList());
                                }
                                subListAdapter.notifyDataSetChanged();
                                subCategoryListView.setVisibility(View.VISIBLE);
                            }

                            mainListAdapter.notifyDataSetChanged();
                            showList(true);
                        }
                    }

                    @Override
                    public void onFailure(int code, String errorMsg) {
                        // With nothing loaded, the message replaces the lists; otherwise the
                        // loaded lists stay and a Snackbar shows the code and message.
                        if (mainCategories.isEmpty()) {
                            showList(false);
                            noDataView.setText(errorMsg);
                        } else {
                            Snackbar.make(mainCategoryListView,
                                    code + " " + errorMsg, Snackbar.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(String errorMsg) {
                        // Same as onFailure, but without a code.
                        if (mainCategories.isEmpty()) {
                            showList(false);
                            noDataView.setText(errorMsg);
                        } else {
                            Snackbar.make(mainCategoryListView, errorMsg, Snackbar.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
