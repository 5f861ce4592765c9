/*
 * Lists the user's comments on topics through MyListFragment's paging, fetching each page with
 * ApiUser.myTopicComments into a MyCommentAdapter.
 */
package com.ixdalio.rx.fragment;

import android.widget.BaseAdapter;

import com.ixdalio.qx.R;
import com.ixdalio.rx.adapter.MyCommentAdapter;
import com.ixdalio.rx.network.Network;
import com.ixdalio.rx.network.common.Comment;
import com.ixdalio.rx.network.user.ApiUser;

/**
 * My comments on topics. In delete mode (Constants.SHOW_DELETE) each row can delete its comment.
 */
public class MyTopicCommentsFragment extends MyListFragment<Comment> {

    private final MyCommentAdapter adapter = new MyCommentAdapter(items, R.layout.item_my_comment);

    /**
     * Returns the adapter the list shows, so changes a caller makes through it appear in this
     * list.
     */
    public MyCommentAdapter getAdapter() {
        return adapter;
    }

    @Override
    protected BaseAdapter listAdapter() {
        return adapter;
    }

    @Override
    protected void request(String loginName, int pageOffset, Network.OnResponseListListener<Comment> listener) {
        ApiUser.myTopicComments(loginName, pageOffset, listener);
    }
}
