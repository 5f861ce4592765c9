/*
 * Shows the title choices fetched from ApiUser.titleList in a plain list and saves the tapped one
 * for the current user through ApiUser.saveUserTitle. The fetched models are kept in titles, and
 * only their names go to the adapter, in the same order, so a tapped row's position indexes
 * straight into titles. The screen closes only once the save succeeds. A failed fetch or save
 * leaves it open and shows the server's message as a toast.
 */
package com.ixdalio.rx.activity;

import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ixdalio.qx.R;
import com.ixdalio.rx.base.BaseActivity;
import com.ixdalio.rx.network.Network;
import com.ixdalio.rx.network.course.CourseCategoryModel;
import com.ixdalio.rx.network.user.ApiUser;
import com.ixdalio.rx.utils.ToastUtils;
import com.ixdalio.rx.utils.UserManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the user's title after sign-in; the choice is saved and the screen closes.
 */
public class UserTitleActivity extends BaseActivity {
    /**
     * Kept parallel to the adapter's rows: entry i here is row i of the list, which is what the
     * click listener relies on.
     */
    private final List<CourseCategoryModel.ListModel> titles = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_title;
    }

    @Override
    protected void initTitleBar() {
    }

    @Override
    protected void initSubView() {
    }

    @Override
    protected void initData() {
        commonTitleTv.setText("选择职称");
        ListView listView = findViewById(R.id.user_title_list);
        // The adapter gets its own ArrayList rather than an array, because ArrayAdapter.add throws
        // UnsupportedOperationException on an array-backed adapter.
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> save(titles.get(position)));
        ApiUser.titleList(new Network.OnResponseListListener<CourseCategoryModel.ListModel>() {
            @Override
            public void onSuccess(List<? extends CourseCategoryModel.ListModel> list) {
                // A null list adds nothing, and the list simply stays empty.
                if (list == null) {
                    return;
                }
                titles.addAll(list);
                for (CourseCategoryModel.ListModel title : list) {
                    adapter.add(title.getName());
                }
            }

            @Override
            public void onFailure(int status, String message) {
                ToastUtils.showToast(context, message);
            }

            @Override
            public void onError(String message) {
                ToastUtils.showToast(context, message);
            }
        });
    }

    private void save(CourseCategoryModel.ListModel title) {
        // The loading view stays up until one of the three callbacks below hides it, so each path
        // must call hideLoading.
        showLoading();
        ApiUser.saveUserTitle(context, UserManager.INSTANCE.getUserId(context), title.getId(), new Network.OnResponseBaseListener() {
            @Override
            public void onSuccess() {
                hideLoading();
                finish();
            }

            @Override
            public void onFailure(int status, String message) {
                hideLoading();
                ToastUtils.showToast(context, message);
            }

            @Override
            public void onError(String message) {
                hideLoading();
                ToastUtils.showToast(context, message);
            }
        });
    }
}
