/*
 * Shows a journal reading site in a WebView and signs the user in through a single sign-on URL
 * built when the screen starts. initData configures the WebView, picks the account (the login
 * name, or a fixed fallback name when it is empty) and signs it with an MD5 hash that includes
 * getUTCTimeStr, so the signature changes every hour. The lifecycle methods forward resume and
 * pause to the WebView and report page views to analytics.
 */
package com.ixdalio.rx.activity;

import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.ixdalio.qx.R;
import com.ixdalio.rx.base.BaseActivity;
import com.ixdalio.rx.rongxueanalytics.RXAnalyties;
import com.ixdalio.rx.utils.MD5Util;
import com.ixdalio.rx.utils.UserManager;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;

public class MagazineActivity extends BaseActivity {

    @BindView(R.id.magazine_webview)
    WebView magazineWebview;

    @Override
    protected void initData() {
        if (commonTitleTv != null) {
            commonTitleTv.setText("期刊杂志");
        }
        // Settings are applied before loadUrl, so the first page load already uses them.
        WebSettings settings = magazineWebview.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        magazineWebview.setBackgroundColor(Color.TRANSPARENT);//设置背景色
        // ws and settings both come from this WebView's getSettings and are used interchangeably
        // below.
        WebSettings ws = magazineWebview.getSettings();
        // The mixed-content setting exists only from Lollipop on, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        ws.setUseWideViewPort(true);
        ws.setLoadWithOverviewMode(true);
        ws.setSupportZoom(false);

        // The chosen name goes both into the signature and into the loginname parameter, so the
        // two always match.
        String account = "";
        if (TextUtils.isEmpty(UserManager.INSTANCE.getLoginName(context))) {
            account = "youke";
        } else {
            account = UserManager.INSTANCE.getLoginName(context);
        }
        // 单点登录：签名为 MD5(账号 + 密钥 + UTC小时)
        String url = "http://cljy.dps.qikan.com/api/Authentification/UnityAuth?signkey=" + MD5Util.getMD5(account + "SIGN_KEY_PLACEHOLDER" + getUTCTimeStr()) + "&serviceid=SERVICE_ID_PLACEHOLDER&loginname=" + account + "&nickname=&realname=&email=&redirecturl=&loginurl=";
        magazineWebview.loadUrl(url);

        magazineWebview.setWebChromeClient(new WebChromeClient());
        magazineWebview.setWebViewClient(new WebViewClient() {

            // Links the page opens are loaded inside this same WebView.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // A 404 is only printed to standard output; the default error handling still runs
                // afterwards.
                if (errorCode == 404) {
                    System.out.print("404");
                }
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("杂志页");
        RXAnalyties.onResume(this, "杂志页");
        // The WebView is resumed and paused together with the activity, so page activity follows
        // whether the screen is showing.
        magazineWebview.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("杂志页");
        RXAnalyties.onPuase(this, "杂志页");
        magazineWebview.onPause();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_magazine;
    }

    @Override
    protected void initSubView() {

    }

    @Override
    protected void initTitleBar() {

    }


    /**
     * 获取UTC时间
     */
    public static String getUTCTimeStr() {
        // Builds a yyyyMMddHH string by shifting the local calendar back by the zone and daylight
        // offsets, then zero-padding month, day and hour to two digits.
        StringBuffer UTCTimeBuffer = new StringBuffer();
        // 1、取得本地时间：
        Calendar cal = Calendar.getInstance();
        // 2、取得时间偏移量：
        int zoneOffset = cal.get(java.util.Calendar.ZONE_OFFSET);
        // 3、取得夏令时差：
        int dstOffset = cal.get(java.util.Calendar.DST_OFFSET);
        // 4、从本地时间里扣除这些差量，即可以取得UTC时间：
        cal.add(java.util.Calendar.MILLISECOND, -(zoneOffset + dstOffset));
        int year = cal.get(Calendar.YEAR);
        // Calendar months start at 0, so one is added; e.g. index 2 becomes 3 and is written as
        // "03", while 11 stays "11".
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DATE);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        // Only year, month, day and hour are appended, so the result has hour precision, e.g.
        // month 3, day 7, hour 5 give the year followed by "030705".
        UTCTimeBuffer.append(year).append(month > 9 ? month : "0" + month)
                .append(day > 9 ? day : "0" + day).append(hour > 9 ? hour : "0" + hour);
        return UTCTimeBuffer.toString();
    }


}
