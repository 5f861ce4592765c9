/*
 * Shows the user's favourite topics as a web page in a JavaScript-enabled WebView, passing the
 * login name and the session token in the query string.
 */
package com.ixdalio.rx.fragment;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.ixdalio.qx.R;
import com.ixdalio.rx.RxApplication;
import com.ixdalio.rx.network.Network;
import com.ixdalio.rx.utils.UserManager;

/**
 * My favourite topics: an H5 page, which the activity switches to delete mode by calling its
 * showDelete(boolean).
 */
public class MyFavorTopicFragment extends Fragment {

    /**
     * Public so the host can reach the page; it is null until onCreateView runs.
     */
    public WebView topicListWebview;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        topicListWebview = (WebView) inflater.inflate(R.layout.fragment_my_webview, container, false);
        topicListWebview.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps links the page follows inside this WebView rather than
        // handing them to a browser.
        topicListWebview.setWebViewClient(new WebViewClient());
        // The token is Base64 without line breaks and then URL-encoded, since Base64 output can
        // hold '+', '/' and '='.
        topicListWebview.loadUrl(Network.INSTANCE.getH5Url() + "/h5/app/corner/my_favor.html?login_name="
                + UserManager.INSTANCE.getLoginName(requireContext()) + "&t="
                + Uri.encode(Base64.encodeToString(RxApplication.getTokenId().getBytes(), Base64.NO_WRAP)));
        return topicListWebview;
    }
}
