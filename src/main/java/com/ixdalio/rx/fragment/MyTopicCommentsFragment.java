package com.ixdalio.rx.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.ixdalio.qx.R;
import com.ixdalio.rx.adapter.MyCommentAdapter;
import com.ixdalio.rx.network.Network;
import com.ixdalio.rx.network.common.Comment;
import com.ixdalio.rx.network.user.ApiUser;
import com.ixdalio.rx.utils.ToastUtils;
import com.ixdalio.rx.utils.UserManager;

import java.util.ArrayList;
import java.util.List;

/**
 * My comments on topics, ten a page; the next page loads when the list is scrolled to its end. In
 * delete mode (Constants.SHOW_DELETE) each row can delete its comment.
 */
public class MyTopicCommentsFragment extends Fragment {

    private final List<Comment> comments = new ArrayList<>();
    private final MyCommentAdapter adapter = new MyCommentAdapter(comments, R.layout.item_my_comment);
    private int page = 1;
    private boolean noMore;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = (ListView) inflater.inflate(R.layout.fragment_my_list, container, false);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE && !noMore && view.getLastVisiblePosition() == comments.size() - 1) {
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

    public MyCommentAdapter getAdapter() {
        return adapter;
    }

    private void load(final int pageOffset) {
        ApiUser.myTopicComments(UserManager.INSTANCE.getLoginName(requireContext()), pageOffset, new Network.OnResponseListListener<Comment>() {
            @Override
            public void onSuccess(List<? extends Comment> list) {
                page = pageOffset;
                if (pageOffset == 1) {
                    comments.clear();
                }
                if (list != null) {
                    comments.addAll(list);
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
