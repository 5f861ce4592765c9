/*
 * Shows the corner H5 page in a WebView and turns its links and script calls into native screens.
 * The page URL carries the login name and an encoded token. The page is reloaded on
 * pull-to-refresh and whenever the fragment becomes visible, with the spinner switched on before
 * each load and off in onPageFinished. Links never navigate inside the WebView: goToTarget reads
 * the target query parameter and starts the matching activity. The goToInfo flag links goToTarget
 * and onResume, so coming back from some opened screens keeps the current page instead of
 * reloading it.
 */
package com.ixdalio.rx.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixdalio.qx.R;
import com.ixdalio.rx.RxApplication;
import com.ixdalio.rx.activity.ShareCornerActivity;
import com.ixdalio.rx.activity.TaoCourseInfoActivity;
import com.ixdalio.rx.activity.TopicInfoActivity;
import com.ixdalio.rx.activity.TopicListActivity;
import com.ixdalio.rx.activity.WebActivity;
import com.ixdalio.rx.base.BaseActivity;
import com.ixdalio.rx.base.BaseFragment;
import com.ixdalio.rx.listener.ClickToCommentListener;
import com.ixdalio.rx.network.Network;
import com.ixdalio.rx.network.comment.ApiComment;
import com.ixdalio.rx.rongxueanalytics.RXAnalyties;
import com.ixdalio.rx.utils.NetUtil;
import com.ixdalio.rx.utils.TimeUtils;
import com.ixdalio.rx.utils.ToastUtils;
import com.ixdalio.rx.utils.Tool;
import com.ixdalio.rx.utils.UserManager;
import com.ixdalio.rx.view.sendCommentView;
import com.umeng.analytics.MobclickAgent;

public class CornerFragment extends BaseFragment implements View.OnClickListener {
    @BindView(com.ixdalio.app.zyjnts.gui.R.id.swipe_container)
    SwipeRefreshLayout swipeContainer;
    @BindView(R.id.corner_webview)
    WebView cornerWebview;
    /**
     * Set by goToTarget when it opens a topic, a course or a plain web link. onResume reads it
     * once to skip the next reload, and both onResume and onFragmentVisibleChange reset it to
     * false.
     */
    private boolean goToInfo = false;
    /**
     * The trailing "&" plus the current milliseconds is a bare parameter that makes every URL
     * unique, e.g. "...&t=<URL-encoded base64 token>&<millis>". This way a reload never returns a
     * cached copy of the page.
     */
    private String getCornerUrl() {
        return Network.INSTANCE.getH5Url() + "/h5/app/corner/index.html?login_name=" +
                UserManager.INSTANCE.getLoginName(context) + "&t=" + Uri.encode(Base64.encodeToString(RxApplication.getTokenId().getBytes(), Base64.NO_WRAP)) + "&" + System.currentTimeMillis();
    }
    /**
     * Pull-to-refresh handler: the same three steps as the visible branch of
     * onFragmentVisibleChange, without the analytics calls.
     */
    private class refreshListener implements SwipeRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh() {
            // Passes null and the formatted current time to RxApplication.setRxInfo before each
            // reload.
            RxApplication.setRxInfo(null, TimeUtils.getTime(System.currentTimeMillis()));
            // Turns the spinner on even though the user's pull may already show it; onPageFinished
            // is the only place that turns it off.
            swipeContainer.setRefreshing(true);
            cornerWebview.loadUrl(getCornerUrl());
        }
    }

    @BindView(R.id.postTopic)
    ImageButton postTopic;


    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
    }

    public static CornerFragment newInstance() {
        return new CornerFragment();
    }

    @BindView(com.ixdalio.rx.payment.R.id.toolbar)
    View toolbar;

    /**
     * Returns the bound toolbar view, which stays null until onCreateView has bound the views.
     */
    public View getFragmentToolbar() {
        return toolbar;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_corner, container, false);
        ButterKnife.bind(this, view);
        initWebView();
        // Wipes the WebView cache, disk files included, only when a network is reachable, so
        // offline the cached copy is left in place.
        if (NetUtil.isNetworkAvalibleService(context)) {
            cornerWebview.clearCache(true);
        }
        swipeContainer.setOnRefreshListener(new refreshListener());
        postTopic.setVisibility(View.VISIBLE);
        postTopic.setOnClickListener(this);
        return view;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        WebSettings webSettings = cornerWebview.getSettings();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        String appCachePath = context.getFilesDir().getAbsolutePath() + "/webcache";
        webSettings.setAppCachePath(appCachePath);
        cornerWebview.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if(errorCode == 404){
                    System.out.print("404");
                }
                // Any error reported through this overload swaps in the bundled error page; a 404
                // code only adds console output before taking the same path.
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
                // Only a failure of the main document, whose URL equals the page URL, swaps in the
                // error page; failed images or scripts leave the page as it is.
                if (request.getUrl().toString().equals(view.getUrl())) {
                    view.loadUrl("file:///android_asset/error.html");
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate problem cancels the load instead of proceeding.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Fragment.startActivity throws when the fragment is not attached, so link taps
                // are ignored then.
                if (isAdded()) {
                    goToTarget(Uri.parse(url));
                }
                // Returning true means the WebView never follows a link itself, including links
                // goToTarget does not recognise, which are dropped.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                swipeContainer.setRefreshing(false);
            }
            // Dispatches on the target query parameter, compared case-insensitively. For example,
            // ...?target=topic_info&from=home opens TopicInfoActivity with the full URL and
            // from=home. With no matching target, only http or https links go on, to an external
            // viewer; any other scheme is ignored.
            private void goToTarget(Uri uri) {
                String target = uri.getQueryParameter("target");
                String from = uri.getQueryParameter("from");
                if ("topic_list".equalsIgnoreCase(target)) {
                    Intent intent = new Intent(getActivity(), TopicListActivity.class);
                    intent.putExtra("url", uri.toString());
                    startActivity(intent);
                } else if ("topic_info".equalsIgnoreCase(target)) {
                    Intent intent = new Intent(context, TopicInfoActivity.class);
                    intent.putExtra("url", uri.toString());
                    if (!TextUtils.isEmpty(from)) {
                        intent.putExtra("from", from);
                    }
                    context.startActivity(intent);
                    // Coming back from this screen then keeps the current page, because onResume
                    // skips its reload once.
                    goToInfo = true;
                } else if ("course_info".equalsIgnoreCase(target)) {
                    Intent intent = new Intent(context, TaoCourseInfoActivity.class);
                    intent.putExtra("course_id", uri.getQueryParameter("course_id"));
                    if (!TextUtils.isEmpty(from)) {
                        intent.putExtra("from", from);
                    }
                    startActivity(intent);
                    goToInfo = true;

                } else if ("internal_url".equalsIgnoreCase(target)) {
                    // The URL already has a query, since target was read from it, so the login
                    // name is appended with "&". Neither this branch nor external_url sets
                    // goToInfo, so coming back reloads the page.
                    startActivity(new Intent(getActivity(), WebActivity.class).putExtra("Url", uri.toString() +
                            "&login_name=" + UserManager.INSTANCE.getLoginName(context)));
                } else if ("external_url".equalsIgnoreCase(target)) {
                    startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(uri.toString() + "&login_name="
                            + UserManager.INSTANCE.getLoginName(context))));
                } else if ("http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme())) {
                    // A plain web link with no known target opens in whatever app handles
                    // ACTION_VIEW for it.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(uri);
                    startActivity(intent);
                    goToInfo = true;
                }
            }
        });
        cornerWebview.setWebChromeClient(new WebChromeClient());

        // Page scripts reach the JavaScript methods through the global name android, for example
        // android.checkLogin().
        cornerWebview.addJavascriptInterface(new JavaScript(), "android");

    }

    /**
     * Binds a comment dialog to one topic id, so the text typed there is posted against that
     * topic.
     */
    private class MyClickToComment extends ClickToCommentListener {
        String topicId;

        MyClickToComment(String topicId) {
            this.topicId = topicId;
        }

        @Override
        public void toComment(String comment) {
            super.toComment(comment);
            // When the user is no longer logged in, nothing is sent.
            if (UserManager.INSTANCE.isLogin(context)) {
                sendCommentPost(topicId, comment, UserManager.INSTANCE.getLoginName(context), UserManager.INSTANCE.getNickName(context));
            }
        }
    }

    /**
     * Requires the host context to be a BaseActivity. Each of the three callbacks hides the
     * loading indicator shown here, so every outcome clears it and shows a toast: the success
     * text, the server's message or the error text.
     */
    private void sendCommentPost(String id, final String comment, String loginName, String nick_name) {
        ((BaseActivity) context).showLoading();
        ApiComment.add(loginName, nick_name, id, "topic", comment, new Network.OnResponseBaseListener() {
            @Override
            public void onSuccess() {
                ((BaseActivity) context).hideLoading();
                ToastUtils.showToast(context, "评论成功");
            }

            @Override
            public void onFailure(int code, String errorInfo) {
                ((BaseActivity) context).hideLoading();
                ToastUtils.showToast(context, errorInfo);
            }

            @Override
            public void onError(String error) {
                ((BaseActivity) context).hideLoading();
                ToastUtils.showToast(context, error);
            }
        });
    }

    public class JavaScript {

        /**
         * Stores the topic as the share business id with type "topic" and loads the share title,
         * text, URL and image. It then calls the activity's click handler with shareIb, as if that
         * button had been tapped.
         */
        @JavascriptInterface
        public void setShare(String topic_id, String shareTitle, String shareText, String shareUrl, String imageUrl) {
            ((BaseActivity) context).runOnUiThread(() -> {
                ((BaseActivity) context).setBusinessIdAndType(topic_id, "topic");
                ((BaseActivity) context).setShares(shareTitle, shareText, shareUrl, imageUrl);
                ((BaseActivity) context).onBaseClick(((BaseActivity) context).shareIb);
            });
        }

        /**
         * Opens a comment dialog for the given topic and shows the keyboard on its text field;
         * when logged out the call does nothing.
         */
        @JavascriptInterface
        public void showCommentView(String topic) {

            ((BaseActivity) context).runOnUiThread(() -> {
                if (UserManager.INSTANCE.isLogin(context)) {
                    sendCommentView sendCommentView = new sendCommentView((Activity) context, new MyClickToComment(topic));
                    sendCommentView.show();
                    Tool.showSoftInput((Activity) context, sendCommentView.comment_text);

                }
            });
        }

        /**
         * Only reads login state, so it answers synchronously on the bridge thread and the page
         * receives the boolean directly.
         */
        @JavascriptInterface
        public boolean checkLogin() {
            return UserManager.INSTANCE.isLogin(context);
        }

    }
    /**
     * Becoming visible starts page analytics and reloads with a fresh URL; becoming hidden ends
     * the analytics and pauses video.
     */
    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        if (isVisible) {
            RxApplication.setRxInfo(null, TimeUtils.getTime(System.currentTimeMillis()));
            MobclickAgent.onPageStart("圈子");
            RXAnalyties.onResume(getActivity(),"圈子页");
            swipeContainer.setRefreshing(true);
            cornerWebview.loadUrl(getCornerUrl());
        } else {
            MobclickAgent.onPageEnd("圈子");
            RXAnalyties.onPuase(getActivity(),"圈子页");
            // Runs the page's own pauseVideo function in the loaded document, so playback stops
            // while the fragment is hidden.
            cornerWebview.loadUrl("javascript:pauseVideo();");
        }
        // Cleared on both branches, so a flag set earlier cannot suppress a later resume reload.
        goToInfo = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads the page just as becoming visible does, except the first resume
        // after goToTarget opened a topic, course or web link. For example, after opening a topic
        // and pressing back, goToInfo is true, so there is no reload and only the flag is cleared;
        // the next resume reloads again.
        if (!goToInfo) {
            onFragmentVisibleChange(true);
        } else {
            goToInfo = false;
        }

    }

    @Override
    public void onClick(View v) {
        if (v == postTopic) {
            // Taps while logged out do nothing.
            if (UserManager.INSTANCE.isLogin(context)) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), ShareCornerActivity.class);
                intent.putExtra("from", "postCorner");
                startActivity(intent);
            }
        }

    }
}
