/*
 * Pages a list of the signed-in user's records into a ListView. Subclasses supply the adapter and
 * the request, while this class keeps the shared items list, the last page loaded and whether more
 * remain. onCreateView loads page 1, and the scroll listener asks for the next page each time
 * scrolling stops with the last row in view.
 */
package com.ixdalio.rx.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.ixdalio.qx.R;
import com.ixdalio.rx.network.Network;
import com.ixdalio.rx.utils.ToastUtils;
import com.ixdalio.rx.utils.UserManager;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of the user's own, ten a page; the next page loads when the list is scrolled to its end.
 */
public abstract class MyListFragment<T> extends Fragment {

    /**
     * Shared with the subclass adapters, which display this list as it is.
     */
    protected final List<T> items = new ArrayList<>();
    /**
     * The last page that loaded; a failed request leaves it unchanged, so the same page is asked
     * for again on the next scroll.
     */
    private int page = 1;
    private boolean noMore;

    protected abstract BaseAdapter listAdapter();

    /** Asks the server for page {@code pageOffset} of the user's list. */
    protected abstract void request(String loginName, int pageOffset, Network.OnResponseListListener<T> listener);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = (ListView) inflater.inflate(R.layout.fragment_my_list, container, false);
        listView.setAdapter(listAdapter());
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // With 10 items and row 9 the last visible, coming to rest requests page + 1;
                // noMore stops this once a short page has come back.
                if (scrollState == SCROLL_STATE_IDLE && !noMore && view.getLastVisiblePosition() == items.size() - 1) {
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

    private void load(final int pageOffset) {
        request(UserManager.INSTANCE.getLoginName(requireContext()), pageOffset, new Network.OnResponseListListener<T>() {
            @Override
            public void onSuccess(List<? extends T> list) {
                page = pageOffset;
                if (pageOffset == 1) {
                    items.clear();
                }
                if (list != null) {
                    items.addAll(list);
                }
                // A page shorter than 10 marks the end, e.g. 7 rows; a final page of exactly 10
                // needs one more, empty request before noMore is set.
                noMore = list == null || list.size() < 10;
                listAdapter().notifyDataSetChanged();
            }

            @Override
            public void onFailure(int status, String message) {
                onError(message);
            }

            @Override
            public void onError(String message) {
                // The answer can arrive after the fragment has left its activity, when there is no
                // context to toast in.
                if (getContext() != null) {
                    ToastUtils.showToast(getContext(), message);
                }
            }
        });
    }
}
