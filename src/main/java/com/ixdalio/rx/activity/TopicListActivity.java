/*
 * Shows a topic list as a web page in a WebView with pull-to-refresh, and turns link taps in that
 * page into native screens or an external browser. initData reads the intent extras, sets up the
 * WebView through initWebView, adds the login name and an encoded token to the URL when
 * TopicInfoActivity.isH5Url accepts it, and stores the result in pageUrl. That URL is loaded at
 * start, on every pull-to-refresh, and in onResume unless goToInfo shows that a link has just
 * opened another screen. Page script calls back through the JavaScript bridge to share, to open
 * the comment dialog and to check login state, and comments are posted through sendCommentPost.
 */
package com.ixdalio.rx.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.ixdalio.qx.R;
import com.ixdalio.rx.RxApplication;
import com.ixdalio.rx.base.BaseActivity;
import com.ixdalio.rx.listener.ClickToCommentListener;
import com.ixdalio.rx.message.MessageCenterActivity;
import com.ixdalio.rx.network.Network;
import com.ixdalio.rx.network.comment.ApiComment;
import com.ixdalio.rx.rongxueanalytics.RXAnalyties;
import com.ixdalio.rx.utils.DisplayUtil;
import com.ixdalio.rx.utils.NetUtil;
import com.ixdalio.rx.utils.ToastUtils;
import com.ixdalio.rx.utils.Tool;
import com.ixdalio.rx.utils.UserManager;
import com.ixdalio.rx.view.sendCommentView;
import com.umeng.analytics.MobclickAgent;

public class TopicListActivity extends BaseActivity {
    @BindView(R.id.topic_list_webview)
    WebView topicListWebview;
    @BindView(com.ixdalio.app.zyjnts.gui.R.id.swipe_container)
    SwipeRefreshLayout swipeContainer;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.postTopic)
    ImageButton postTopic;
    @BindView(R.id.message_ib)
    ImageButton messageIb;
    @BindView(R.id.mine_ib)
    ImageButton mineIb;
    /**
     * Comes from the corner_id extra, or, when that is absent, from the id query parameter of the
     * loaded URL; it is passed on to AddMyTopicActivity when posting.
     */
    private String cornerId;
    /**
     * Empty until initData sets it; after that it is the URL loaded at start, on refresh and on
     * resume.
     */
    private String pageUrl = "";
    /**
     * Set true when a link opens another screen, so the next onResume skips one reload; onResume
     * clears it again either way.
     */
    private boolean goToInfo=false;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_topic_list;
    }

    @Override
    protected void initTitleBar() {

    }

    @Override
    protected void initSubView() {
        // Replaces whatever the base toolbar holds with the home toolbar layout and a back icon.
        toolbar.removeAllViews();
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.addView(LayoutInflater.from(this).inflate(R.layout.home_toolbar_layout, null));
    }

    private void initWebView() {
        WebSettings webSettings = topicListWebview.getSettings();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The mixed-content setting exists only from API 21, hence the version check.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        webSettings.setJavaScriptEnabled(true);// 打开js支持
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);// 打开数据库支持
        //启用应用缓存
        webSettings.setAppCacheEnabled(true);
        // The cache goes in a webcache folder under the app's private files directory.
        String appCachePath = context.getFilesDir().getAbsolutePath() + "/webcache";
        //设置缓存路径
        webSettings.setAppCachePath(appCachePath);
        // 媒体播放无需用户手势
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        // Handles load errors and every link tap for the list page; links are never loaded in
        // place.
        topicListWebview.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl)
            {
                if(errorCode==404) {
                    System.out.print("404");
                }
                super.onReceivedError(webView,errorCode,description,failingUrl);
                // Whatever the error code, the failed page is replaced by the error page bundled
                // in assets.
                webView.loadUrl("file:///android_asset/error.html");
            }

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(webView, request, error);
            }

            @Override
            public void onReceivedHttpError(WebView webView, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(webView, request, errorResponse);
                // Only an error for the main page itself swaps in the error page; a failing
                // sub-resource such as an image has a URL different from the page URL and is left
                // alone.
                if ((request.getUrl().toString()).equals(webView.getUrl())) {
                    webView.loadUrl("file:///android_asset/error.html");
                }
            }


            @Override
            public void onReceivedSslError(WebView view,
                                           SslErrorHandler handler, SslError error) {
                // 证书校验失败时取消加载
                handler.cancel();
            }

            // Returning true keeps the WebView from following any link itself; goToTarget decides
            // what opens, and a link that matches none of its branches does nothing.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                goToTarget(uri);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // The page's own title replaces the corner title set in initData, and the refresh
                // spinner started by a pull stops here.
                title.setText(view.getTitle());
                swipeContainer.setRefreshing(false);
            }

            // Dispatches on the target query parameter, compared without case. Example: a link
            // with target=topic_info opens TopicInfoActivity with the full URL, while an https
            // link with no target opens whichever app handles ACTION_VIEW. Only the topic_list
            // branch leaves goToInfo false, so coming back from a nested list reloads this page.
            private void goToTarget(Uri uri) {
                String target = uri.getQueryParameter("target");
                if ("topic_list".equalsIgnoreCase(target)) {
                    Intent intent = new Intent(context, TopicListActivity.class);
                    intent.putExtra("url", uri.toString());
                    startActivity(intent);
                } else if ("topic_info".equalsIgnoreCase(target)) {
                    Intent intent = new Intent(context, TopicInfoActivity.class);
                    intent.putExtra("url", uri.toString());
                    context.startActivity(intent);
                    goToInfo=true;
                } else if ("course_info".equalsIgnoreCase(target)) {
                    Intent intent = new Intent(context, TaoCourseInfoActivity.class);
                    intent.putExtra("course_id", uri.getQueryParameter("course_id"));
                    startActivity(intent);
                    goToInfo=true;
                } else if (uri.getScheme().equalsIgnoreCase("http") || uri.getScheme().equalsIgnoreCase("https")) {
                    Intent intent= new Intent(Intent.ACTION_VIEW);
                    intent.setData(uri);
                    TopicListActivity.this.startActivity(intent);
                    goToInfo=true;
                }
            }
        });

        // 设置setWebChromeClient对象
        topicListWebview.setWebChromeClient(new WebChromeClient() {

        });
        // 访问JS调用
        topicListWebview.addJavascriptInterface(new JavaScript(), "android");

    }

    @Override
    protected void onPause() {
        super.onPause();
        // The same page label is used in onResume, so analytics can pair page start with page end.
        MobclickAgent.onPageEnd("帖子列表页");
        RXAnalyties.onPuase(TopicListActivity.this, "帖子列表页");
        topicListWebview.onPause();
        // Calls a pauseVideo function defined by the loaded page so its media stops while the
        // activity is paused.
        topicListWebview.loadUrl("javascript:pauseVideo();");
    }

    /**
     * Exposed to page script as window.android. Bridge methods run on a WebView background thread,
     * so the ones that touch views first post their work to the UI thread.
     */
    public class JavaScript {
        /**
         * Records the topic as the business item, stores the share text, link and image, then runs
         * the base activity's share-button handler as if it had been tapped.
         */
        @JavascriptInterface
        public void setShare(final String topic_id, final String shares, final String share_title, final String share_url, final String share_img) {
            ((BaseActivity) context).runOnUiThread(() -> {
                ((BaseActivity) context).setBusinessIdAndType(topic_id,"topic");
                ((BaseActivity) context).setShares(shares, share_title, share_url, share_img);
                ((BaseActivity) context).onBaseClick(((BaseActivity) context).shareIb);
            });
        }

        /**
         * The comment dialog opens, with the soft keyboard raised on its text field, only for a
         * logged-in user; otherwise the call does nothing.
         */
        @JavascriptInterface
        public void showCommentView(final String topic_id) {
            ((BaseActivity) context).runOnUiThread(() -> {
                if (UserManager.INSTANCE.isLogin(context)) {
                    sendCommentView dialog = new sendCommentView((Activity) context, new MyClickToComment(topic_id));
                    dialog.show();
                    Tool.showSoftInput((Activity) context, dialog.comment_text);
                }
            });
        }

        /**
         * Returns the login state straight to the script on the bridge thread, with no UI work.
         */
        @JavascriptInterface
        public boolean checkLogin() {
            return UserManager.INSTANCE.isLogin(context);
        }
    }

    /**
     * Carries the topic id from the bridge call to the comment submission.
     */
    private class MyClickToComment extends ClickToCommentListener {
        String topicId;
        MyClickToComment(String topicId) {
            this.topicId = topicId;
        }
        @Override
        public void toComment(String msg) {
            super.toComment(msg);
            RXAnalyties.onEvent(((Activity) context), "ADD_COMMENT");
            // Login is checked again at send time; when logged out, the message is dropped without
            // a notice.
            if (UserManager.INSTANCE.isLogin(context)) {
                sendCommentPost("topic", topicId, msg, UserManager.INSTANCE.getLoginName(context), UserManager.INSTANCE.getNickName(context));
            }
        }
    }

    /**
     * Shows the loading overlay and posts the comment. Each of the three outcomes hides the
     * overlay before a toast: a fixed success text, or the message from the server or network
     * layer.
     */
    public void sendCommentPost(String businessType, String businessId, final String content, String loginName, String nickName) {
        ((BaseActivity) context).showLoading();
        ApiComment.add(loginName, nickName, businessId, businessType, content, new Network.OnResponseBaseListener() {
            @Override
            public void onSuccess() {
                ((BaseActivity) context).hideLoading();
                ToastUtils.showToast(context, "评论成功");
            }

            @Override
            public void onFailure(int code, String msg) {
                ((BaseActivity) context).hideLoading();
                ToastUtils.showToast(context, msg);
            }

            @Override
            public void onError(String msg) {
                ((BaseActivity) context).hideLoading();
                ToastUtils.showToast(context, msg);
            }
        });
    }

    @Override
    protected void initData() {
        cornerId = getIntent().getStringExtra("corner_id");
        String cornerTitle = getIntent().getStringExtra("corner_title");
        messageIb.setVisibility(View.VISIBLE);
        title.setText(cornerTitle);
        title.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams)title.getLayoutParams();
        // A left margin of -60dp, converted to pixels for this screen, pulls the title left toward
        // the back icon.
        lp.setMargins(DisplayUtil.dip2px(context,-60.0F),0,0,0);
        title.setLayoutParams(lp);
        postTopic.setVisibility(View.VISIBLE);
        swipeContainer.setOnRefreshListener(new LvOnScrollListener());
        initWebView();
        // The user's name and token go only to the app's own pages.
        String tmpUrl = getIntent().getStringExtra("url");
        // Example: a URL ending in ?id=7 becomes ?id=7&login_name=NAME&t=TOKEN, where TOKEN is the
        // Base64 of the token id without line breaks, percent-encoded so characters such as + and
        // = survive in the query.
        if (TopicInfoActivity.isH5Url(tmpUrl)) {
            tmpUrl += "&login_name=" + UserManager.INSTANCE.getLoginName(context) + "&t="
                    + Uri.encode(Base64.encodeToString(RxApplication.getTokenId().getBytes(), Base64.NO_WRAP));
        }
        Uri uri = Uri.parse(tmpUrl);
        this.pageUrl = tmpUrl;
        if (cornerId == null) cornerId = uri.getQueryParameter("id");
        // The WebView cache is cleared only when the network is available, so when offline the
        // cached page can still be shown.
        if (NetUtil.isNetworkAvalibleService(context)) {
            topicListWebview.clearCache(true);
        }
        topicListWebview.loadUrl(this.pageUrl);
    }

    /**
     * Posting and My Topics need login and do nothing without it; the message centre opens for
     * anyone.
     */
    @OnClick({R.id.postTopic,R.id.mine_ib,R.id.message_ib})
    public void onClick(View view) {
        if (view.getId() == R.id.postTopic) {
            if (UserManager.INSTANCE.isLogin(context)) {
                // Reuses this activity's own intent, so its extras, including url and
                // corner_title, travel on to AddMyTopicActivity along with corner_id.
                Intent intent = getIntent();
                intent.setClass(this, AddMyTopicActivity.class);
                intent.putExtra("corner_id", cornerId);
                startActivity(intent);
            }
        } else if (view.getId() == R.id.mine_ib) {
            if (UserManager.INSTANCE.isLogin(context)) {
                Intent intent = new Intent(context, MyTopicActivity.class);
                startActivity(intent);
            }
        } else if (view.getId() == R.id.message_ib) {
            Intent intent = new Intent(context, MessageCenterActivity.class);
            startActivity(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("帖子列表页");
        RXAnalyties.onResume(this, "帖子列表页");
        isRefresh = true;
        topicListWebview.onResume();
        // Reloads the list unless a link has just opened a detail, course or browser screen;
        // clearing the flag afterwards means the resume after that reloads again.
        if(!goToInfo) {
            topicListWebview.loadUrl(this.pageUrl);
        }
        goToInfo=false;
    }

    /**
     * After the base refresh handling, a pull reloads pageUrl; onPageFinished stops the spinner.
     */
    class LvOnScrollListener extends MoreRefreshListener {
        @Override
        public void onRefresh() {
            super.onRefresh();
            topicListWebview.loadUrl(pageUrl);
        }
    }
}
