/*
 * Hosts a WebView that loads the URL passed in the "Url" extra and shows each page's title in the
 * common title bar. When loading fails, it swaps in the bundled error.html. The WebView is set up
 * in initData before the first load, and it is paused and resumed together with the activity.
 */
package com.ixdalio.rx.activity;

import android.os.Build;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixdalio.qx.R;
import com.ixdalio.rx.base.BaseActivity;

/**
 * 网页：加载 extra "Url" 指定的页面，标题取页面标题；页面加载失败时显示 error.html
 */
public class WebActivity extends BaseActivity {
    private static final String URL = "Url";

    private WebView webView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    protected void initTitleBar() {
    }

    @Override
    protected void initSubView() {
    }

    @Override
    protected void initData() {
        webView = findViewById(R.id.web_webview);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // setMixedContentMode exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                commonTitleTv.setText(title);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                view.loadUrl("file:///android_asset/error.html");
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                // Only an HTTP error on the page itself brings up the error page. A failing image
                // or script has a URL that differs from the page's, so it leaves the page as it
                // is.
                if (request.getUrl().toString().equals(view.getUrl())) {
                    view.loadUrl("file:///android_asset/error.html");
                }
            }
        });
        webView.loadUrl(getIntent().getStringExtra(URL));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwarding onResume and onPause lets the WebView pause work such as animations while the
        // activity is in the background.
        webView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
    }
}
