/*
 * Shows a topic's detail page in a WebView, with a native bottom bar for voting and commenting.
 * initData builds the page URL from the intent (a topic id or a full url). It adds the login name
 * and a Base64 token only when the URL's host matches the H5 base host. The loaded page calls back
 * through the "android" bridge (setShare) to fill in favourite, share and vote state and to reveal
 * the bottom bar. Links tapped in the page are routed to other screens by
 * MyWebViewClient.goToTarget. Clicks go to onClick, which calls addVote or sendCommentPost, both
 * relying on topicId and topic_votes set earlier.
 */
package com.ixdalio.rx.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ixdalio.qx.R;
import com.ixdalio.rx.RxApplication;
import com.ixdalio.rx.base.BaseActivity;
import com.ixdalio.rx.network.Network;
import com.ixdalio.rx.network.comment.ApiComment;
import com.ixdalio.rx.network.common.ApiCommon;
import com.ixdalio.rx.rongxueanalytics.RXAnalyties;
import com.ixdalio.rx.utils.NetUtil;
import com.ixdalio.rx.utils.StringUtils;
import com.ixdalio.rx.utils.ToastUtils;
import com.ixdalio.rx.utils.Tool;
import com.ixdalio.rx.utils.UserManager;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLEncoder;

/**
 * 帖子详情页
 */
public class TopicInfoActivity extends BaseActivity {

    @BindView(R.id.content_webview)
    WebView contentWebview;
    @BindView(R.id.content_diliv_layout)
    View contentDilivLayout;
    @BindView(R.id.zan_iamge_im)
    ImageView zanIamgeIm;
    @BindView(R.id.zan_iamge_tv)
    TextView zanIamgeTv;
    @BindView(R.id.zan_layout)
    LinearLayout zanLayout;
    @BindView(R.id.content_diliv_layout1)
    View contentDilivLayout1;
    @BindView(R.id.bbs_detail_comment_iv)
    ImageView bbsDetailCommentIv;
    @BindView(com.ixdalio.app.zyjnts.gui.R.id.comment_text)
    EditText commentText;
    @BindView(R.id.send_btn)
    Button sendBtn;
    @BindView(R.id.popup_menu)
    RelativeLayout popupMenu;
    @BindView(com.ixdalio.app.zyjnts.gui.R.id.bootom_layout)
    ScrollView bootomLayout;
    @BindView(R.id.base_empty_view)
    ImageView baseEmptyView;

    /**
     * Set in initData from the "topic_id" extra, or parsed from the url's query; onClick uses it
     * for retry, voting and commenting.
     */
    private String topicId;
    /**
     * Vote count reported by the page through setShare; addVote shows this value plus one after a
     * successful vote but does not change the field.
     */
    private int topic_votes = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_topic_info;
    }

    @Override
    protected void initData() {
        commonTitleTv.setText("详情");
        // initView runs before any loadUrl so the JavaScript bridge and the WebViewClient are
        // registered before the page starts loading.
        initView();
        try {
            topicId = getIntent().getStringExtra("topic_id");
            String url = getIntent().getStringExtra("url");
            // Stays empty when there is no "from" extra, so the loaded URL then ends with
            // "&from=".
            String fromStr = "";
            try {
                if (getIntent().hasExtra("from")) {
                    fromStr = URLEncoder.encode(getIntent().getStringExtra("from"), "utf-8");
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // The WebView cache is cleared only when the network is available, so an offline start
            // can still use cached content.
            if (NetUtil.isNetworkAvalibleService(context)) {
                contentWebview.clearCache(true);
            }

            // Example: topic_id "42" gives H5 base +
            // "/h5/app/corner/detail.html?target=topic_info&topic_id=42". Without topic_id, the id
            // is read from the url's query. If the url is also missing, Uri.parse throws and the
            // outer catch ends setup with nothing loaded.
            if (!StringUtils.isBlank(topicId)) {
                url = Network.INSTANCE.getH5Url() + "/h5/app/corner/detail.html?target=topic_info&topic_id=" + topicId;
            } else {
                topicId = Uri.parse(url).getQueryParameter("topic_id");
            }

            // Both branches append parameters starting with "&", so the url is expected to already
            // have a query string; the token is sent only to the H5 host.
            if (isH5Url(url)) {
                contentWebview.loadUrl(url + "&login_name=" + UserManager.INSTANCE.getLoginName(context) + "&t=" + Uri.encode(Base64.encodeToString(RxApplication.getTokenId().getBytes(), Base64.NO_WRAP)) + "&from=" + fromStr);
            } else {
                contentWebview.loadUrl(url + "&from=" + fromStr);
            }
        } catch (Exception e) {
        }
    }

    /**
     * True only for an http or https URL whose host equals the H5 base host, ignoring case. A URL
     * with another scheme, no host or a different host gives false.
     */
    static boolean isH5Url(String url) {
        Uri target = Uri.parse(url);
        Uri base = Uri.parse(String.valueOf(Network.INSTANCE.getH5Url()));
        String scheme = target.getScheme();
        return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
                && target.getHost() != null
                && target.getHost().equalsIgnoreCase(base.getHost());
    }

    @Override
    protected void initSubView() {
    }

    @Override
    protected void initTitleBar() {
    }

    public void initView() {
        // Focus switches the bar into comment mode, where only the send button shows beside the
        // input. Losing focus restores the vote and comment icons and clears any unsent text.
        commentText.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                bbsDetailCommentIv.setVisibility(View.GONE);
                contentDilivLayout1.setVisibility(View.GONE);
                zanLayout.setVisibility(View.GONE);
                sendBtn.setVisibility(View.VISIBLE);
            } else {
                bbsDetailCommentIv.setVisibility(View.VISIBLE);
                contentDilivLayout1.setVisibility(View.VISIBLE);
                zanLayout.setVisibility(View.VISIBLE);
                sendBtn.setVisibility(View.GONE);
                commentText.setText("");
            }
        });
        //分享和评论
        contentWebview.addJavascriptInterface(new JavaScript(), "android");
        contentWebview.setWebViewClient(new MyWebViewClient());

        WebSettings webSettings = contentWebview.getSettings();
        try {
            // Looked up on the runtime settings class and invoked reflectively. If the method is
            // absent, the exception is only logged.
            Method m = contentWebview.getSettings().getClass().getMethod("setAllowUniversalAccessFromFileURLs", boolean.class);
            if (m != null) {
                m.invoke(contentWebview.getSettings(), false);
            }
        } catch (IllegalArgumentException | InvocationTargetException | IllegalAccessException | NoSuchMethodException e) {
            e.printStackTrace();
        }

        webSettings.setDomStorageEnabled(true);// 开启本地DOM存储
        webSettings.setDatabaseEnabled(true);// 开启数据库存储
        // Database and app cache data go to the app's internal files directory.
        String cacheDirPath = getFilesDir().getAbsolutePath();
        System.out.println("cacheDirPath=" + cacheDirPath);

        webSettings.setDatabasePath(cacheDirPath);
        webSettings.setAppCachePath(cacheDirPath);
        webSettings.setAppCacheEnabled(true);
        // The mixed-content constant exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        webSettings.setJavaScriptEnabled(true);// 设置js可用
        webSettings.setAllowContentAccess(true);// 是否可访问Content Provider的资源，默认值 true
        // /设置启用或禁用文件访问,默认访问启用
        webSettings.setAllowFileAccess(true);
        try {
            // Each getDeclaredMethod check throws NoSuchMethodException when WebSettings lacks the
            // method, which skips the direct call that follows.
            WebSettings.class.getDeclaredMethod("setAllowFileAccessFromFileURLs", boolean.class);
            webSettings.setAllowFileAccessFromFileURLs(false);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        try {
            WebSettings.class.getDeclaredMethod("setAllowUniversalAccessFromFileURLs", boolean.class);
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }

        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setSupportZoom(false); //是否可以缩放，默认true
        // Fixes text scaling at 100 percent, so page fonts ignore the system font-size setting.
        webSettings.setTextZoom(100);

        contentWebview.getSettings().setUseWideViewPort(true);
        contentWebview.getSettings().setLoadWithOverviewMode(true);
        webSettings.setMediaPlaybackRequiresUserGesture(false);//播放音频，多媒体需要用户手动?设置为false为可自动播放
    }

    public class JavaScript {
        @JavascriptInterface
        public void setShare(final String topic_id, final boolean is_favor, final boolean is_vote, final int votes, final String shareTitle, final String shareText, final String shareUrl, final String shareImage) {
            // Views may only be changed on the UI thread, so all updates are posted there.
            runOnUiThread(() -> {
                favorIb.setImageResource(is_favor ? R.drawable.finance_help_favor_checked : R.drawable.finance_help_favor_normal);
                favorIb.setTag(is_favor);
                setBusinessIdAndType(topic_id, "topic");
                setShares(shareTitle, shareText, shareUrl, shareImage);

                zanIamgeIm.setBackgroundResource(is_vote?R.drawable.finance_help_vote_checked:R.drawable.finance_circle_praise);
                zanIamgeTv.setText(String.valueOf(votes));
                // Stored so that a later successful vote in addVote can show the count
                // incremented.
                topic_votes = votes;
                // An existing vote disables the vote area, so a second vote request cannot be
                // sent.
                if (is_vote) {
                    zanLayout.setClickable(false);
                }
                // The bottom bar stays hidden until the page calls setShare; INVISIBLE keeps the
                // share button's space in the layout.
                bootomLayout.setVisibility(View.VISIBLE);
                favorIb.setVisibility(View.VISIBLE);
                shareIb.setVisibility(View.INVISIBLE);
            });
        }
    }

    @OnClick({R.id.zan_layout, R.id.send_btn,R.id.base_empty_view})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.base_empty_view:
                // Retry on the empty view. With no topic id there is nothing to load, so the view
                // stays visible with a toast.
                if (StringUtils.isBlank(topicId)) {
                    baseEmptyView.setVisibility(View.VISIBLE);
                    ToastUtils.showToast(context, "话题为空");
                    return;
                }
                if (NetUtil.isNetworkAvalibleService(context)) {
                    baseEmptyView.setVisibility(View.GONE);
                    // The retry URL carries the login name and token but no target or from
                    // parameter, unlike the one built in initData.
                    contentWebview.loadUrl(Network.INSTANCE.getH5Url() + "/h5/app/corner/detail.html?topic_id=" + topicId + "&login_name=" + UserManager.INSTANCE.getLoginName(context) + "&t=" + Uri.encode(Base64.encodeToString(RxApplication.getTokenId().getBytes(), Base64.NO_WRAP)));
                } else {
                    baseEmptyView.setVisibility(View.VISIBLE);
                    ToastUtils.showToast(context, R.string.net_unavailable);
                }
                break;
            case R.id.zan_layout:
                // The event is logged even when the user is not logged in, in which case no vote
                // request is made.
                RXAnalyties.onEvent(this, view, "VOTE");
                if (UserManager.INSTANCE.isLogin(context)) {
                    addVote(topicId, "topic", UserManager.INSTANCE.getLoginName(context));
                }
                break;
            case R.id.send_btn:
                RXAnalyties.onEvent(this, view, "ADD_COMMENT");
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // The keyboard is hidden before validation, so it closes even when the comment is
                // rejected as blank.
                imm.hideSoftInputFromWindow(commentText.getWindowToken(), 0);
                String comment = commentText.getText().toString();
                if (StringUtils.isBlank(comment)) {
                    ToastUtils.showToast(context, "评论内容不能为空");
                    return;
                }

                if (UserManager.INSTANCE.isLogin(context)) {
                    if (NetUtil.isNetworkAvalibleService(context)) {
                        sendCommentPost("topic", topicId, comment, UserManager.INSTANCE.getLoginName(context), UserManager.INSTANCE.getNickName(context));
                    } else {
                        ToastUtils.showToast(context, R.string.net_unavailable);
                    }
                }
                break;

            default:
                break;
        }
    }

    class MyWebViewClient extends WebViewClient {

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            if (errorCode == 404) {
                System.out.print("404");
            }
            super.onReceivedError(view, errorCode, description, failingUrl);
            view.loadUrl("file:///android_asset/error.html");
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            // Only an HTTP error for the page's own URL shows the error page; failing
            // sub-resources such as images leave the page in place.
            if (request.getUrl().toString().equals(view.getUrl())) {
                view.loadUrl("file:///android_asset/error.html");
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling stops the load, so a page with a certificate error is never shown.
            handler.cancel(); // 证书校验失败时不继续加载
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            Tool.SystemOut("图片url__" + url);
            goToTarget(Uri.parse(url));
            return true;
        }

        private void goToTarget(Uri uri) {
            // The "target" query parameter is checked before the scheme. Example: a link with
            // target=topic_info opens a new TopicInfoActivity with only a "url" extra, so that
            // instance reads topic_id from the URL.
            String targetStr = uri.getQueryParameter("target");
            if ("topic_list".equalsIgnoreCase(targetStr)) {
                Intent intent = new Intent(context, TopicListActivity.class);
                intent.putExtra("url", uri.toString());
                startActivity(intent);

            } else if ("topic_info".equalsIgnoreCase(targetStr)) {
                Intent intent = new Intent(context, TopicInfoActivity.class);
                intent.putExtra("url", uri.toString());
                context.startActivity(intent);

            } else if ("course_info".equalsIgnoreCase(targetStr)) { // 课程类型
                Intent intent = new Intent(context, TaoCourseInfoActivity.class);
                intent.putExtra("course_id", uri.getQueryParameter("course_id"));
                startActivity(intent);
            } else if ("course_categories".equalsIgnoreCase(targetStr)) { // 查看分类列表
                Intent intent = new Intent();
                intent.setClass(TopicInfoActivity.this, CourseListActivity.class);
                intent.putExtra("CategoryId", uri.getQueryParameter("category_id"));
                intent.putExtra("CategoryName", uri.getQueryParameter("category_title"));
                startActivity(intent);
            } else if ("_blank".equalsIgnoreCase(targetStr)) {
                // The login name is appended before the URL is handed to WebActivity under the
                // "Url" extra.
                String urlStr = uri.buildUpon().appendQueryParameter("login_name",UserManager.INSTANCE.getLoginName(context)).build().toString();
                startActivity(new Intent(context, WebActivity.class).putExtra("Url", urlStr));
            } else if ("qqgroup".equalsIgnoreCase(targetStr)) {
                String url = "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D";
                try {
                    // The androidkey value is concatenated raw onto the fixed URI prefix. If no
                    // app can handle the intent, startActivity throws, and the catch shows a
                    // toast.
                    url += uri.getQueryParameter("androidkey");
                    Intent intent = new Intent();
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showToast(context, "无法打开");
                }
            } else if ("http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme())) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(uri);
                startActivity(intent);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
            return super.shouldOverrideKeyEvent(view, event);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        contentWebview.onPause();
        MobclickAgent.onPageEnd("帖子详情");
        RXAnalyties.onPuase(this, "帖子详情");
        // Calls the page's pauseVideo() function so media stops while the screen is not in the
        // foreground.
        contentWebview.loadUrl( "javascript:pauseVideo();");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("帖子详情");
        RXAnalyties.onResume(this, "帖子详情");
        contentWebview.onResume();
    }

    //点赞
    public void addVote(String business_id, String business_type, String liked_login_name) {
        showLoading();
        ApiCommon.addVote(liked_login_name, business_id, business_type, new Network.OnResponseBaseListener() {
            @Override
            public void onSuccess() {
                hideLoading();
                // On success the icon, colour and disabled click mirror the already-voted state
                // that setShare sets.
                zanIamgeIm.setBackgroundResource(R.drawable.finance_help_vote_checked);
                Animation zanShowAnim = AnimationUtils.loadAnimation(context, R.anim.zan_anim);
                zanIamgeIm.startAnimation(zanShowAnim);
                zanIamgeTv.setTextColor(Color.parseColor("#f5693c"));
                zanLayout.setClickable(false);
                if (!Tool.isObjectDataNull(topic_votes)) {
                    // Example: topic_votes 5 shows "6", and 99 shows "100". Any value above 99,
                    // such as 100, shows "99+".
                    if (topic_votes > 99) {
                        zanIamgeTv.setText("99+");
                    } else {
                        int votesAcount = topic_votes + 1;
                        zanIamgeTv.setText(String.valueOf(votesAcount));
                    }
                }
            }

            @Override
            public void onFailure(int code, String description) {
                hideLoading();
                // The code and description are joined with no separator; for example 500 and
                // "error" show "500error".
                ToastUtils.showToast(context, code + description);
            }

            @Override
            public void onError(String error) {
                hideLoading();
                ToastUtils.showToast(context, error);
            }
        });
    }

    //评论发表
    public void sendCommentPost(String businessType, String businessId, final String comment, String loginName, String nickName) {
        showLoading();
        ApiComment.add(loginName, nickName, businessId, businessType,
                comment, new Network.OnResponseBaseListener() {
                    @Override
                    public void onSuccess() {
                        hideLoading();
                        ToastUtils.showToast(context, "评论成功");
                        commentText.setText("");
                        // Asks the page to reload its comment list through its refreshComments()
                        // function, posted to run after this callback returns.
                        new Handler() {}.post(() -> contentWebview.loadUrl("javascript:refreshComments()"));
                    }

                    @Override
                    public void onFailure(int code, String description) {
                        hideLoading();
                        ToastUtils.showToast(context, description);
                    }

                    @Override
                    public void onError(String error) {
                        hideLoading();
                        ToastUtils.showToast(context, error);
                    }
                });
    }
}
