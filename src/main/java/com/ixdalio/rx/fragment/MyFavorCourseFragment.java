/*
 * Lists the user's favourite courses through the paging in MyListFragment, fetching each page with
 * ApiUser.myFavorCourses. A tapped row opens TaoCourseInfoActivity with that course's id.
 */
package com.ixdalio.rx.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.ixdalio.qx.R;
import com.ixdalio.rx.activity.TaoCourseInfoActivity;
import com.ixdalio.rx.adapter.CourseListAdapter;
import com.ixdalio.rx.network.Network;
import com.ixdalio.rx.network.course.CourseEntity;
import com.ixdalio.rx.network.user.ApiUser;

/**
 * My favourite courses; a tap opens the course. In delete mode (Constants.SHOW_DELETE) each row
 * can remove its favour.
 */
public class MyFavorCourseFragment extends MyListFragment<CourseEntity> {

    /**
     * Built on the inherited items list, which the superclass has already initialized by the time
     * this initializer runs. The adapter reads that same list, so the superclass's
     * notifyDataSetChanged shows each loaded page.
     */
    private final CourseListAdapter adapter = new CourseListAdapter(items, R.layout.item_my_favor_course);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = (ListView) super.onCreateView(inflater, container, savedInstanceState);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(getActivity(), TaoCourseInfoActivity.class);
            // The position indexes items directly, which holds because the list gets no header
            // rows.
            intent.putExtra("course_id", items.get(position).getId());
            startActivity(intent);
        });
        return listView;
    }

    public CourseListAdapter getAdapter() {
        return adapter;
    }

    @Override
    protected BaseAdapter listAdapter() {
        return adapter;
    }

    @Override
    protected void request(String loginName, int pageOffset, Network.OnResponseListListener<CourseEntity> listener) {
        ApiUser.myFavorCourses(loginName, pageOffset, listener);
    }
}
