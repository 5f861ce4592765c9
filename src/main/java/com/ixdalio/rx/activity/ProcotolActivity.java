/*
 * Shows one agreement page in a WebView, with a title picked by an int extra in the launching
 * Intent. initData maps that int to a title and address, sets up the WebView settings and an
 * error-handling client, and then loads the page. The base class calls the layout and init hooks,
 * and a binding class fills ProcotolWebview and commonTitleTv before initData uses them. onResume
 * and onPause report the same page name to two analytics services, so each start has a matching
 * end.
 */
package com.ixdalio.rx.activity;

import android.os.Build;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.ixdalio.qx.R;
import com.ixdalio.rx.base.BaseActivity;
import com.ixdalio.rx.rongxueanalytics.RXAnalyties;
import com.ixdalio.rx.utils.NetUtil;
import com.umeng.analytics.MobclickAgent;

public class ProcotolActivity extends BaseActivity {

    @BindView(R.id.Procotol_webview)
    WebView ProcotolWebview;
    private String url = "";
    private String title = "";
    /**
     * Key of the int extra that initData reads to choose the title; a caller sets it with one of
     * the values 9990 to 9994.
     */
    public static final String PROTOCOL_TYPE = "ProtocolType";//界面展示类型


    @Override
    protected int getLayoutId() {
        return R.layout.activity_procotol_info;
    }

    @Override
    protected void initTitleBar() {

    }

    @Override
    protected void initSubView() {

    }

    @Override
    protected void initData() {
        // When the extra is missing, 9991 is used, so the page opens titled as the registration
        // agreement.
        int type = getIntent().getIntExtra(PROTOCOL_TYPE, 9991);
        // Every case assigns the same address, and only the title changes; any other value leaves
        // url and title at their initial values.
        switch (type) {
            case 9990:
                url = "http://protocol.example/customer/jntsProtocol/gui_jnts_protocol.html";
                title = "转化协议";
                break;
            case 9991:
                url = "http://protocol.example/customer/jntsProtocol/gui_jnts_protocol.html";
                title = "注册协议";
                break;
            case 9992:
                url = "http://protocol.example/customer/jntsProtocol/gui_jnts_protocol.html";
                title = "服务协议";
                break;
            case 9993:
                url = "http://protocol.example/customer/jntsProtocol/gui_jnts_protocol.html";
                title = "隐私政策";
                break;
            case 9994:
                url = "http://protocol.example/customer/jntsProtocol/gui_jnts_protocol.html";
                title = "认证服务协议";
                break;
        }

        commonTitleTv.setText(title);
        ProcotolWebview.setVisibility(View.VISIBLE);
        // Passing true clears the disk cache as well as memory, so nothing stored from an earlier
        // visit remains before the cache mode below is set.
        ProcotolWebview.clearCache(true);
        WebSettings settings = ProcotolWebview.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setSupportZoom(false);
        settings.setTextZoom(100);
        // setMixedContentMode exists only from API 21, so older devices skip it and keep their
        // default behaviour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        // Online, the page is always fetched fresh; offline, the WebView uses any cached copy it
        // has before trying the network.
        if (NetUtil.isNetworkAvalibleService(context)) {
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        } else {
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        ProcotolWebview.setWebViewClient(new WebViewClient() {
            // This older callback reports any load error, and each one replaces the view with the
            // bundled error page; the 404 check only prints.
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
                // Only the page itself failing swaps in the error page, as for HTTP errors below.
                if (request.isForMainFrame()) {
                    view.loadUrl("file:///android_asset/error.html");
                }

            }

            // Only a failure of the page being shown swaps in the error page; a failed image or
            // script on a page that loaded keeps that page.
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                if (request.getUrl().toString().equals(view.getUrl())) {
                    view.loadUrl("file:///android_asset/error.html");
                }
            }
        });
        // The client is set before this call, so errors from this first load already reach the
        // handlers above.
        ProcotolWebview.loadUrl(url);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This name must match the one sent in onPause so that each page visit is counted as one
        // start and one end.
        MobclickAgent.onPageStart("协议页");
        RXAnalyties.onResume(this, "协议页");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("协议页");
        RXAnalyties.onPuase(this, "协议页");
    }
}
