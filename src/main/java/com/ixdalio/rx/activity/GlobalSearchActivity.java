/*
 * Lets the user search courses and discussion topics, and shows the results or past search words
 * in one list split into labelled sections. initData loads the saved history into the shared datas
 * list that SearchAdapter draws. doSearch clears that list, records the word at the head of
 * searchEntityList, then refills datas from the server callback with courses first and topics
 * after, each tagged with a section label. Item clicks branch on that label: open a course, open a
 * topic, or rerun a history word. The history list is written back to SharedPreferences when the
 * user cancels or presses back.
 */
package com.ixdalio.rx.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnEditorAction;
import butterknife.OnItemClick;

import com.ixdalio.qx.R;
import com.ixdalio.rx.base.BaseActivity;
import com.ixdalio.rx.network.Network;
import com.ixdalio.rx.network.home.ApiHome;
import com.ixdalio.rx.network.home.SearchEntity;
import com.ixdalio.rx.rongxueanalytics.RXAnalyties;
import com.ixdalio.rx.utils.StringUtils;
import com.ixdalio.rx.utils.ToastUtils;
import com.ixdalio.rx.utils.UserManager;
import com.ixdalio.rx.utils.ViewHolder;
import com.ixdalio.rx.view.PinnedHeaderListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 全局搜索：：课程名称/讨论帖
 */

public class GlobalSearchActivity extends BaseActivity {

    /**
     * Section labels stored as each entry's type title; the same strings are shown as header text
     * and compared in onItemClick and getView to choose behaviour, so changing one changes both.
     */
    private static final String COURSE = "课程";
    private static final String TOPIC = "帖子";
    private static final String HISTORY = "搜索历史";

    @BindView(R.id.global_search_et)
    EditText globalSearchEt;
    @BindView(R.id.global_search_phlv)
    PinnedHeaderListView globalSearchPhlv;
    @BindView(R.id.no_data_layout)
                    View noDataLayout;

    /**
     * Backing list passed by reference to SearchAdapter, so clearing or adding here followed by
     * notifyDataSetChanged is how the visible list is refreshed.
     */
    private List<SearchEntity> datas;

    /**
     * Last submitted search text; getView wraps each occurrence of it in red font markup, so it
     * also affects how history rows are drawn.
     */
    private String word;
    private SearchAdapter searchAdapter;

    /**
     * Search history, newest first, loaded from preferences and saved on exit; it is a separate
     * list from datas, which only holds copies of its entries until the first search clears them.
     */
    private List<SearchEntity> searchEntityList;

    @Override
    protected void initSubView() {
        // Replaces the toolbar's default content with the custom search title layout and drops the
        // navigation icon.
        toolbar.removeAllViews();
        toolbar.setNavigationIcon(null);
        toolbar.addView(LayoutInflater.from(this).inflate(R.layout.global_search_title_layout, null));
    }

    @Override
    protected void initTitleBar() {
    }

    @Override
    protected void initData() {
        datas = new ArrayList<>();
        // Starts the list with the saved history; saved entries carry the history label, so the
        // first row gets the history header and the clear control.
        searchEntityList = SearchHistory.getSearchHistory(context);
        datas.addAll(searchEntityList);
        searchAdapter = new SearchAdapter(context, datas, R.layout.global_search_item_layout);
        globalSearchPhlv.setAdapter(searchAdapter);

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("全局搜索页");
        RXAnalyties.onResume(this, "全局搜索页");

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("全局搜索页");
        RXAnalyties.onPuase(this, "全局搜索页");
    }

    @OnItemClick(R.id.global_search_phlv)
    void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Branches on the section label the entry was given in doSearch, either from the server
        // results or when it was added to the history.
        SearchEntity entity = (SearchEntity) parent.getItemAtPosition(position);
        Intent intent = new Intent();
        if (entity.getTypeTitle().equals(COURSE)) {
            intent.setClass(context, TaoCourseInfoActivity.class);
            intent.putExtra("course_id", entity.getId());
            intent.putExtra("title", entity.getTitle());
            startActivity(intent);
        } else if (entity.getTypeTitle().equals(TOPIC)) {//帖子
            intent.setClass(context, TopicInfoActivity.class);
            intent.putExtra("topic_id", entity.getId());
            startActivity(intent);
        } else if (entity.getTypeTitle().equals(HISTORY)) {
            // Rerunning a history word puts it back in the input box first, because doSearch reads
            // the word from there rather than taking it as an argument.
            if (globalSearchEt != null) {
                globalSearchEt.setText(entity.getTitle());
            }
            doSearch();
        }
    }

    @OnEditorAction(R.id.global_search_et)
    boolean onEditorAction(TextView v, int actionId, KeyEvent event) {


        // Only the keyboard search action runs a query; the empty view is attached at that point,
        // so an empty history before any search does not show the no-data layout.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            doSearch();
            globalSearchPhlv.setEmptyView(noDataLayout);
        }
        // Returns true for every action, so the editor event is consumed even when it is not a
        // search.
        return true;
    }

    @OnClick(R.id.global_search_cancel_tv)
    void onClick() {
        // Saves the history as the screen closes; onBackPressed does the same, so either way out
        // keeps the latest words.
        finish();
        SearchHistory.saveSearchHistory(context, searchEntityList);
    }

    @Override
    public void onBackPressed() {
        SearchHistory.saveSearchHistory(context, searchEntityList);
        super.onBackPressed();
    }

    /**
     * 开始搜索
     */
    private void doSearch() {
        // Reads the word from the input box and stops on blank input; otherwise the word is moved
        // to the front of the history before the request, so it is recorded whether or not the
        // request succeeds.
        RXAnalyties.onEvent(this, "GLOBAL_SEARCH");
        if (globalSearchEt != null) {
            word = globalSearchEt.getEditableText().toString();
        }
        if (StringUtils.isBlank(word)) {
            return;
        }

        showLoading();
        // Clearing before the request leaves the list empty while loading, and only the new
        // results appear after the callback.
        datas.clear();

        SearchEntity entity = new SearchEntity();
        entity.setTypeTitle(HISTORY);
        entity.setTitle(word);
        // Example: history [b, a] and a search for a gives [a, b], because the old a is removed
        // before the new entry is inserted at index 0.
        SearchHistory.addSearchHistory(searchEntityList, entity);

        hideSoftInput();
        // The login name is sent with the word; courses and topics come back as two separate
        // lists.
        ApiHome.doGlobalSearch(UserManager.INSTANCE.getLoginName(context), word, new Network.OnResponseList2Listener<SearchEntity, SearchEntity>() {
            @Override
            public void onSuccess(List<? extends SearchEntity> courses, List<? extends SearchEntity> topics) {


                // Courses are appended before topics, which keeps each label contiguous so
                // needTitle puts one header at the start of each section.
                if (courses != null) {
                    for (SearchEntity entity : courses) {
                        entity.setTypeTitle(COURSE);
                        datas.add(entity);
                    }
                }
                if (topics != null) {
                    for (SearchEntity topic : topics) {
                        topic.setTypeTitle(TOPIC);
                        datas.add(topic);
                    }
                }

                searchAdapter.notifyDataSetChanged();
                hideLoading();

            }

            @Override
            public void onFailure(int status, String info) {
                hideLoading();
                // The toast joins the status code and server message with no separator, e.g. 500
                // and "error" shows "500error".
                ToastUtils.showToast(context, status + info);
            }

            @Override
            public void onError(String message) {
                hideLoading();
                ToastUtils.showToast(context, message);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_global_search;
    }

    /**
     * Draws entries as rows that may start with a section header taken from the type title; the
     * pinned-header callbacks are empty and report state 0.
     */
    class SearchAdapter extends BaseAdapter implements PinnedHeaderListView.PinnedHeaderAdapter {
        private List<SearchEntity> datas;
        private Context context;
        private int layoutId;

        SearchAdapter(Context context, List<SearchEntity> list, int layoutId) {
            this.datas = list;
            this.context = context;
            this.layoutId = layoutId;
        }

        /**
         * A row gets a header when it is first or when its label differs from the previous row's;
         * if either label is null no header is drawn. Example: labels [COURSE, COURSE, TOPIC] give
         * headers at rows 0 and 2.
         */
        private boolean needTitle(int position) {
            if (position == 0) {
                return true;
            }
            if (position < 0) {
                return false;
            }

            SearchEntity currentEntity = (SearchEntity) getItem(position);
            SearchEntity previousEntity = (SearchEntity) getItem(position - 1);
            return !(currentEntity.getTypeTitle() == null || previousEntity.getTypeTitle() == null) &&
                    !currentEntity.getTypeTitle().equals(previousEntity.getTypeTitle());
        }

        @Override
        public void configurePinnedHeader(View header, int position, int alpha) {

        }

        @Override
        public int getPinnedHeaderState(int position) {
            return 0;
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = ViewHolder.get(convertView, parent, layoutId);
            final SearchEntity entity = (SearchEntity) getItem(position);
            // Highlights by plain text replacement and then HTML parsing, e.g. title "java basics"
            // with word "java" shows "java" in red followed by " basics"; every occurrence is
            // wrapped.
            String temp = entity.getTitle();
            holder.setText(R.id.search_item_title_tv, Html.fromHtml(StringUtils.isBlank(word) ? temp :
                    temp.replace(word, "<font color=red>" + word + "</font>")));

            // Visibility is set both ways because ViewHolder reuses row views, so a row without an
            // image must hide what an earlier row showed.
            if (StringUtils.isBlank(entity.getImage())) {
                holder.setVisibility(R.id.search_item_iv, View.GONE);
            } else {
                holder.setVisibility(R.id.search_item_iv, View.VISIBLE)
                        .setImage(R.id.search_item_iv, entity.getImage());
            }
            // Each history row shows the delete control; a tap wipes the stored history, the
            // in-memory history and the visible list together.
            if (entity.getTypeTitle().equals(HISTORY)) {
                holder.setVisibility(R.id.item_header_title_delete_tv, View.VISIBLE);
                holder.getView(R.id.item_header_title_delete_tv).setOnClickListener(v -> {
                    SearchHistory.clearSearchHistory(context);
                    searchEntityList.clear();
                    datas.clear();
                    searchAdapter.notifyDataSetChanged();
                });
            } else {
                holder.setVisibility(R.id.item_header_title_delete_tv, View.GONE);
            }

            // Header visibility is also set both ways for reused rows; the header text is the
            // row's section label.
            if (needTitle(position)) {
                holder.setVisibility(R.id.item_header_title_ll, View.VISIBLE)
                        .setText(R.id.item_header_title_tv, entity.getTypeTitle());
            } else {
                holder.setVisibility(R.id.item_header_title_ll, View.GONE);
            }
            return holder.getConvertView();
        }
    }

    /**
     * Static helpers that keep the history as one JSON array of entries under a single key in a
     * private preferences file.
     */
    private static class SearchHistory {

        private static final String GLOBAL_SEARCH_HISTORY = "GLOBAL_SEARCH_HISTORY";
        private static final String KEY_GLOBAL_SEARCH_HISTORY = "KEY_GLOBAL_SEARCH_HISTORY";

        private static SharedPreferences getSP(Context context) {
            return context.getSharedPreferences(GLOBAL_SEARCH_HISTORY, Context.MODE_PRIVATE);
        }

        /**
         * Moves an entry to the front, first removing any entry that is the same object or has the
         * same title, so titles stay unique; a null list or entry returns the list unchanged.
         */
        static List<SearchEntity> addSearchHistory(List<SearchEntity> history, SearchEntity entity) {
            if (history == null || entity == null) {
                return history;
            }
            if (!history.isEmpty()) {
                for (Iterator<SearchEntity> iterator = history.iterator(); iterator.hasNext(); ) {
                    SearchEntity se = iterator.next();
                    if (se == entity || se.getTitle().equals(entity.getTitle())) {
                        iterator.remove();
                    }
                }
            }
            history.add(0, entity);
            return history;
        }

        static void saveSearchHistory(Context context, List<SearchEntity> history) {
            if (history == null || history.isEmpty()) {
                return;
            }
            // Only the 20 newest entries are written, e.g. a 25-entry list saves indices 0 to 19;
            // an empty list writes nothing, so the stored value stays as it was.
            int len = 20;
            String json = new Gson().toJson(history.subList(0, Math.min(len, history.size())));
            getSP(context).edit().putString(KEY_GLOBAL_SEARCH_HISTORY, json).apply();
        }

        public static void clearSearchHistory(Context context) {
            // Stores an empty string instead of removing the key; getSearchHistory treats a blank
            // value as no history.
            getSP(context).edit().putString(KEY_GLOBAL_SEARCH_HISTORY, "").apply();
        }

        static List<SearchEntity> getSearchHistory(Context context) {
            String json = getSP(context).getString(KEY_GLOBAL_SEARCH_HISTORY, "");
            if (StringUtils.isBlank(json)) {
                return new ArrayList<>();
            }
            // The TypeToken keeps the generic element type, so Gson builds SearchEntity objects
            // rather than generic maps.
            Type type = new TypeToken<List<SearchEntity>>() {
            }.getType();
            return new Gson().fromJson(json, type);
        }
    }

}
