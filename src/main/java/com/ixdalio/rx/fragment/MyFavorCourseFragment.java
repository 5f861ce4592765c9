package com.ixdalio.rx.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.ixdalio.qx.R;
import com.ixdalio.rx.activity.TaoCourseInfoActivity;
import com.ixdalio.rx.adapter.CourseListAdapter;
import com.ixdalio.rx.network.Network;
import com.ixdalio.rx.network.course.CourseEntity;
import com.ixdalio.rx.network.user.ApiUser;
import com.ixdalio.rx.utils.ToastUtils;
import com.ixdalio.rx.utils.UserManager;

import java.util.ArrayList;
import java.util.List;

/**
 * My favourite courses, ten a page; the next page loads when the list is scrolled to its end. In
 * delete mode (Constants.SHOW_DELETE) each row can remove its favour.
 */
public class MyFavorCourseFragment extends Fragment {

    private final List<CourseEntity> courses = new ArrayList<>();
    private final CourseListAdapter adapter = new CourseListAdapter(courses, R.layout.item_my_favor_course);
    private int page = 1;
    private boolean noMore;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = (ListView) inflater.inflate(R.layout.fragment_my_list, container, false);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(getActivity(), TaoCourseInfoActivity.class);
            intent.putExtra("course_id", courses.get(position).getId());
            startActivity(intent);
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE && !noMore && view.getLastVisiblePosition() == courses.size() - 1) {
                    load(page + 1);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        loadData();
        return listView;
    }

    /** Loads the first page again. */
    public void loadData() {
        load(1);
    }

    public CourseListAdapter getAdapter() {
        return adapter;
    }

    private void load(final int pageOffset) {
        ApiUser.myFavorCourses(UserManager.INSTANCE.getLoginName(requireContext()), pageOffset, new Network.OnResponseListListener<CourseEntity>() {
            @Override
            public void onSuccess(List<? extends CourseEntity> list) {
                page = pageOffset;
                if (pageOffset == 1) {
                    courses.clear();
                }
                if (list != null) {
                    courses.addAll(list);
                }
                noMore = list == null || list.size() < 10;
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int status, String message) {
                onError(message);
            }

            @Override
            public void onError(String message) {
                if (getContext() != null) {
                    ToastUtils.showToast(getContext(), message);
                }
            }
        });
    }
}
