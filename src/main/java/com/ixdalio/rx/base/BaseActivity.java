/*
 * Base screen that places a subclass layout inside a shared frame and drives list paging, sharing
 * and favorites for that screen. The frame holds a toolbar, a title bar, a loading overlay and
 * optional share, favorite and search controls. onCreate fixes the order: frame layout, subclass
 * content, toolbar, initTitleBar, initSubView, view binding, then initData. A screen that pages a
 * list calls initListWrapper, attaches a MoreRefreshListener and passes refreshAndLoadMoreListener
 * to its requests. These two share the isRefresh, noMore, loadingMore and loadMoreFailed flags and
 * the list footer. Share and favorite clicks use content set through setShares and
 * setBusinessIdAndType.
 */
package com.ixdalio.rx.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;
import butterknife.Optional;

import com.ixdalio.qx.R;
import com.ixdalio.rx.RxApplication;
import com.ixdalio.rx.activity.ShareCornerActivity;
import com.ixdalio.rx.network.Network;
import com.ixdalio.rx.network.app.ApiApp;
import com.ixdalio.rx.rongxueanalytics.RXAnalyties;
import com.ixdalio.rx.utils.ToastUtils;
import com.ixdalio.rx.utils.UserManager;
import com.leaf.library.StatusBarUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.lang.reflect.Type;
import java.util.List;

public abstract class BaseActivity extends AppCompatActivity {
    protected Toolbar toolbar;
    @BindView(R.id.common_title_tv)
    protected TextView commonTitleTv;

    @BindView(R.id.favor_ib)
    protected ImageButton favorIb;
    @BindView(R.id.share_ib)
    public ImageButton shareIb;

    @BindView(R.id.news_search_cancel_tv)
    protected TextView newsSearchCancelTv;
    @BindView(R.id.news_search_layout)
    protected RelativeLayout newsSearchLayout;
    @BindView(R.id.news_search_et)
    protected EditText newsSearchEt;
    @BindView(R.id.search_btn)
    protected ImageButton searchBtn;
    /**
     * 注意 这里 有可能没有悬浮关闭按钮 因此 这里使用可空注解
     */
    @Nullable
    @BindView(R.id.close_ib)
    protected ImageButton closeIb;
    @Nullable
    @BindView(R.id.delete_ib)
    protected ImageButton deleteIb;

    @Nullable
    @BindView(R.id.loading)
    protected LinearLayout loading;

    @Nullable
    @BindView(R.id.next_button)
    protected TextView nextButton;

    /**
     * List state held from initListWrapper; setFooterMoreView and refreshAndLoadMoreListener
     * dereference lv, listData and adapter, so that call must come before any load.
     */
    private ListView lv;
    private SwipeRefreshLayout swipeContainer;
    private List listData;
    private Type typeOfT;
    private BaseAdapter adapter;
    private String node;
    /**
     * Footer row created on first use and then reused; null means it has not been added to lv yet.
     */
    private View mLvFooterMoreV = null;
    protected boolean isRefresh = true;//是否刷新，true刷新，false加载更多
    protected boolean noMore = false;//是否已无更多的结果
    private boolean loadingMore = false;//加载更多的请求是否还未返回
    protected boolean loadMoreFailed = false;//上次加载更多是否失败，失败的页下次重新加载
    protected Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        // A layout id of 0 means the subclass supplies no content, and nothing is added under
        // base_content.
        if(getLayoutId() != 0){
            // Inflated without a parent, so the root's layout attributes are not resolved against
            // base_content; addView then attaches the view.
            View contentLayout = LayoutInflater.from(this).inflate(getLayoutId(), null);
            LinearLayout baseContent = findViewById(R.id.base_content);
            baseContent.addView(contentLayout);
        }
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        StatusBarUtil.setGradientColor(this, findViewById(R.id.appBar));
        context = this;
        // initTitleBar and initSubView run before ButterKnife.bind, so the @BindView fields are
        // still null inside them; initData runs after binding and may use them.
        initTitleBar();
        initSubView();
        ButterKnife.bind(this);
        initData();
        // Navigation clicks clear RxApplication.isBack before going through onBackPressed.
        toolbar.setNavigationOnClickListener(new BackListener());
    }

    protected class BackListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            RxApplication.isBack = false;
            onBackPressed();
        }
    }

    /**
     * Returning true consumes every touch on the loading overlay, so views beneath it get no
     * touches while it is visible.
     */
    @OnTouch(R.id.loading)
    boolean onTouch(){
        return true;
    }

    protected void hideSoftInput() {
        // Any failure from the input service is swallowed; with no focused view there is no window
        // token, and nothing is hidden.
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                View focusedView = getCurrentFocus();
                if (focusedView != null) {
                    inputMethodManager.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Closes the keyboard before showing the overlay; both show and hide do nothing when the
     * layout has no loading view.
     */
    public void showLoading(){
        hideSoftInput();
        if(loading != null){
            loading.setVisibility(View.VISIBLE);
        }
    }
    public void hideLoading(){
        if(loading != null){
            loading.setVisibility(View.GONE);
        }
    }
    /**
     * Resolves the string resource and delegates to the String overload.
     */
    protected void setFooterMoreView(boolean isLoading, int footerTextResId) {
        String footerText = context.getString(footerTextResId);
        setFooterMoreView(isLoading, footerText);
    }

    protected void setFooterMoreView(boolean isLoading, String footerText) {
        // The footer is added once as a non-selectable row; later calls only switch the progress
        // bar and the text.
        if (mLvFooterMoreV == null) {
            mLvFooterMoreV = View.inflate(this, R.layout.inc_v_more, null);
            lv.addFooterView(mLvFooterMoreV, null, false);
        }
        mLvFooterMoreV.findViewById(R.id.pb_more).setVisibility(isLoading ? View.VISIBLE : View.GONE);
        ((TextView) mLvFooterMoreV.findViewById(R.id.tv_more)).setText(footerText);
    }

    /**
     * Scroll and swipe listener tied to refreshAndLoadMoreListener through the outer flags: it
     * sets isRefresh and loadingMore when a load starts, and the response listener clears
     * loadingMore when the load ends.
     */
    public class MoreRefreshListener implements AbsListView.OnScrollListener, SwipeRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh() {
            // A pull-to-refresh resets paging: the next response replaces listData, and noMore is
            // cleared so load-more can run again.
            isRefresh = true;
            noMore = false;
            if (swipeContainer != null) {
                swipeContainer.setRefreshing(true);
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                // This fires only when scrolling stops, no swipe refresh or load-more is running,
                // the last adapter row is visible and noMore is false. getCount() includes the
                // footer once it is added: 10 items plus the footer gives a count of 11, so the
                // trigger needs position 10 visible.
                if ((swipeContainer == null || !swipeContainer.isRefreshing()) && lv.getLastVisiblePosition() == (lv.getCount() - 1) && !noMore && !loadingMore) {
                    //加载更多功能的代码
                    setFooterMoreView(true, R.string.footer_more_loading);
                    // Marks the coming response as an append and blocks further triggers until
                    // refreshAndLoadMoreListener clears loadingMore.
                    isRefresh = false;
                    loadingMore = true;
                    onLoadMore();
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
        }

        /**
         * Empty here; a subclass of this listener can override it to send the request for the next
         * page.
         */
        public void onLoadMore() {

        }
    }

    /**
     * Handles responses for both refresh and load-more; listData must be the list the adapter
     * shows, since notifyDataSetChanged is the only signal the adapter gets.
     */
    protected Network.OnResponseListListener refreshAndLoadMoreListener = new Network.OnResponseListListener() {
        @Override
        public void onSuccess(List list) {
            loadingMore = false;
            loadMoreFailed = false;
            if (swipeContainer != null && swipeContainer.isRefreshing())
                swipeContainer.setRefreshing(false);

            // A refresh drops the old rows before the new page is added; a load-more appends to
            // them.
            if (isRefresh) {
                listData.clear();
            }

            if (list != null) {
                listData.addAll(list);
            }
            // A page under 10 rows is taken as the last one. With 7 rows, noMore is set and the
            // no-more footer shows. With exactly 10, load-more stays open, and an empty next page
            // then ends it.
            if (list == null || list.size() < 10) {
                noMore = true;

                setFooterMoreView(false, R.string.footer_more_nomore);
            } else {
                setFooterMoreView(false, R.string.footer_more_data);
            }

            adapter.notifyDataSetChanged();
        }

        // noMore and isRefresh are left as they were, so scrolling to the bottom again retries the
        // same kind of load; after a failed load-more, loadMoreFailed tells it to ask for the same
        // page again.
        @Override
        public void onFailure(int failCode, String message) {
            loadingMore = false;
            loadMoreFailed = !isRefresh;
            if (swipeContainer != null && swipeContainer.isRefreshing())
                swipeContainer.setRefreshing(false);

            setFooterMoreView(false, "加载失败");
        }

        @Override
        public void onError(String error) {
            // Same handling as onFailure, for errors that come without a code.
            loadingMore = false;
            loadMoreFailed = !isRefresh;
            if (swipeContainer != null)
                if (swipeContainer.isRefreshing())
                    swipeContainer.setRefreshing(false);

            setFooterMoreView(false, "加载失败");
        }
    };

    /**
     * Stores the pieces the paging code uses, keeping the given listData and adapter objects
     * themselves, so later changes to listData show through the adapter.
     */
    protected void initListWrapper(SwipeRefreshLayout swipeContainer, ListView lv, List<?> listData, BaseAdapter adapter, String node, Type typeOfT) {

        this.lv = lv;
        this.swipeContainer = swipeContainer;
        this.listData = listData;
        this.adapter = adapter;
        this.node = node;
        this.typeOfT = typeOfT;
    }

    /**
     * Called last in onCreate, after view binding.
     */
    protected abstract void initData();

    protected abstract void initSubView();


    protected abstract int getLayoutId();

    protected abstract void initTitleBar();

    /**
     * Identifiers sent with favorite and share requests; businessId starts empty and type starts
     * null, so favoriting is refused until setBusinessIdAndType supplies both.
     */
    String type;
    String businessId = "";
    private String title;
    private String text;
    private String image;
    /**
     * Share content from setShares; empty values get defaults when a platform share starts, and
     * those defaults are written back into these fields.
     */
    private String url;

    /**
     * Whether the share board shows the extra corner button; true unless setShares turns it off.
     */
    private boolean showCornerShare = true;
    public void setBusinessIdAndType(String businessId, String type) {
        this.businessId = businessId;
        this.type = type;
    }

    @OnClick({R.id.share_ib, R.id.favor_ib})
    @Optional
    public void onBaseClick(View view) {
        // The clicked view is matched by identity against the bound buttons, so any other view
        // does nothing.
        if (view == shareIb) {
            RXAnalyties.onEvent(this, view, "SHARE");
            SHARE_MEDIA[] share_media = {SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE};
            ShareAction shareAction = new ShareAction(this).setDisplayList(share_media);

            if (showCornerShare) {
                // Adds a custom board button; its keyword string is what the board callback
                // matches below.
                shareAction.addButton(getString(R.string.lable_share_to_corner), "lable_share_to_corner", "share_to_corner_icon", "share_to_corner_icon");
            }
            shareAction.setShareboardclickCallback((snsPlatform, media) -> {

                // A null media is handled as a custom button tap rather than a platform; only the
                // corner keyword opens ShareCornerActivity with the current content.
                if (media == null) {
                    if (snsPlatform.mKeyword.equals("lable_share_to_corner")) {
                        Intent intent = new Intent(context, ShareCornerActivity.class);
                        intent.putExtra("source", type);
                        intent.putExtra("business_id", businessId);
                        intent.putExtra("title", title);
                        intent.putExtra("text", text);
                        intent.putExtra("image", image);
                        startActivity(intent);
                    }

                } else {
                    // A missing image falls back to the launcher share drawable; missing text,
                    // title and url take fixed defaults that stay in the fields for later shares.
                    UMImage thumb;
                    if (TextUtils.isEmpty(image)) {
                        thumb = new UMImage(this, R.drawable.ic_launcher_share);
                    } else {
                        thumb = new UMImage(this, image);
                    }
                    if (TextUtils.isEmpty(text)) {
                        text = "工作用电脑,学习用手机";
                    }
                    if (TextUtils.isEmpty(title)) {
                        title = "职业技能";
                    }
                    if (TextUtils.isEmpty(url)) {
                        url = "http://www.example";
                    }
                    UMWeb web = new UMWeb(url);
                    web.setDescription(text);
                    web.setTitle(title);
                    web.setThumb(thumb);//缩略图
                    ShareAction mediaShareAction = new ShareAction(this).setPlatform(media).withMedia(web);
                    mediaShareAction.setCallback(new UMShareListener() {
                        @Override
                        public void onStart(SHARE_MEDIA shareMedia) {

                        }

                        @Override
                        public void onResult(SHARE_MEDIA share_media) {
                            ToastUtils.showToast(context, "分享成功");
                            // A successful share is also reported to the server with the login
                            // name, business id, type and platform name; the outcome of that
                            // request is ignored.
                            ApiApp.addShare(UserManager.INSTANCE.getLoginName(context), businessId, type, share_media.toString(), new Network.OnResponseBaseListener() {
                                @Override
                                public void onSuccess() {

                                }

                                @Override
                                public void onFailure(int failCode, String message) {

                                }

                                @Override
                                public void onError(String error) {

                                }
                            });
                        }

                        @Override
                        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                            // A throwable message containing "2008" gets the not-installed toast;
                            // any other error, or a null throwable or message, gets the general
                            // failure toast.
                            if (throwable != null && throwable.getMessage() != null && throwable.getMessage().contains("2008")) {
                                ToastUtils.showToast(context, "分享失败,未安装应用");
                            } else {
                                ToastUtils.showToast(context, "分享失败");
                            }
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA share_media) {

                        }
                    });
                    mediaShareAction.share();
                }
            });
            // Opens the board; everything above runs later from its callback.
            shareAction.open();

        } else if (view == favorIb) {
            // When the user is not logged in, a favorite click does nothing at all.
            if (UserManager.INSTANCE.isLogin(context)) {
                if(!TextUtils.isEmpty(businessId) && !TextUtils.isEmpty(type)){
                    // The button tag holds the favorite state as a Boolean; a missing tag counts
                    // as not favorited, so the first click adds.
                    if (null != favorIb && null != favorIb.getTag() && (boolean) favorIb.getTag()) {
                        ApiApp.removeFavor(UserManager.INSTANCE.getLoginName(context), businessId, type, new Network.OnResponseBaseListener() {
                            @Override
                            public void onSuccess() {
                                ToastUtils.showToast(context, "取消收藏");
                                // Icon and tag change only after the server confirms, so they
                                // match the saved state.
                                favorIb.setImageResource(R.drawable.finance_help_favor_normal);
                                favorIb.setTag(false);
                            }

                            @Override
                            public void onFailure(int failCode, String message) {
                                ToastUtils.showToast(context, message);
                            }

                            @Override
                            public void onError(String error) {
                                ToastUtils.showToast(context, error);
                            }
                        });
                    } else {
                        // Only adding a favorite is recorded as an analytics event; removing is
                        // not.
                        RXAnalyties.onEvent(this, view, "FAVOR");
                        ApiApp.addFavor(UserManager.INSTANCE.getLoginName(context), businessId, type, new Network.OnResponseBaseListener() {
                            @Override
                            public void onSuccess() {
                                ToastUtils.showToast(context, "收藏成功");
                                favorIb.setImageResource(R.drawable.finance_help_favor_checked);
                                favorIb.setTag(true);
                            }

                            @Override
                            public void onFailure(int failCode, String message) {
                                ToastUtils.showToast(context, message);
                            }

                            @Override
                            public void onError(String error) {
                                ToastUtils.showToast(context, error);
                            }
                        });
                    }
                }else{
                    ToastUtils.showToast(context, "信息为空,无法收藏.");
                }

            }
        }
    }

    /**
     * Stores the share content; null or empty values are accepted and replaced with defaults at
     * share time.
     */
    public void setShares(String title, String text, String url, String image, boolean showCornerShare) {
        this.title = title;
        this.text = text;
        this.url = url;
        this.image = image;
        this.showCornerShare = showCornerShare;
    }

    /**
     * Keeps the corner button shown.
     */
    public void setShares(String title, String text, String url, String image) {
        setShares(title, text, url, image, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every activity result on to the share library, which needs it for shares that go
        // through another app.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
