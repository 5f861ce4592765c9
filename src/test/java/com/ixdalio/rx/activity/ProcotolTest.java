/*
 * Opens ProcotolActivity for each protocol type and checks its title and the URL its WebView
 * loaded. It then checks that a failed sub-resource load leaves that page in place. ImageRequest
 * is a hand-made WebResourceRequest passed to the activity's WebViewClient to play a failed image
 * load.
 */
package com.ixdalio.rx.activity;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixdalio.qx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J5: the terms page of each protocol type. */
@RunWith(RobolectricTestRunner.class)
public class ProcotolTest {
    /**
     * All five types are expected to load this same page; only the title differs.
     */
    private static final String PAGE = "http://protocol.example/customer/jntsProtocol/gui_jnts_protocol.html";

    @Test
    public void eachProtocolTypeLoadsItsPage() {
        // Types run from 9990 to 9994 in the order of these titles, so titles[i] pairs with type
        // 9990 + i: for example i = 3 opens type 9993 and expects the fourth title.
        String[] titles = {"转化协议", "注册协议", "服务协议", "隐私政策", "认证服务协议"};
        for (int i = 0; i < titles.length; i++) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProcotolActivity.class)
                    .putExtra(ProcotolActivity.PROTOCOL_TYPE, 9990 + i);
            ProcotolActivity page = Robolectric.buildActivity(ProcotolActivity.class, intent).setup().get();
            assertEquals(titles[i], ((TextView) page.findViewById(R.id.common_title_tv)).getText().toString());
            assertEquals(PAGE, shadowOf((WebView) page.findViewById(R.id.Procotol_webview)).getLastLoadedUrl());
        }
    }

    @Test
    public void anImageThatFailsToLoadLeavesThePageShown() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProcotolActivity.class)
                .putExtra(ProcotolActivity.PROTOCOL_TYPE, 9992);
        WebView web = Robolectric.buildActivity(ProcotolActivity.class, intent).setup().get().findViewById(R.id.Procotol_webview);
        // The failure is reported for a request outside the main frame and with a null
        // WebResourceError, so the client has to cope with a null error.
        shadowOf(web).getWebViewClient().onReceivedError(web, new ImageRequest("http://protocol.example/img/logo.png"), null);
        // The last loaded URL is still the protocol page, so the client did not navigate away on
        // the error.
        assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
    }

    /** An image the page asks for, as the WebView reports it when it fails. */
    private static final class ImageRequest implements WebResourceRequest {
        private final String url;

        ImageRequest(String url) {
            this.url = url;
        }

        @Override
        public Uri getUrl() {
            return Uri.parse(url);
        }

        @Override
        public boolean isForMainFrame() {
            // False marks the request as a sub-resource rather than the page itself.
            return false;
        }

        @Override
        public boolean isRedirect() {
            return false;
        }

        @Override
        public boolean hasGesture() {
            return false;
        }

        @Override
        public String getMethod() {
            return "GET";
        }

        @Override
        public Map<String, String> getRequestHeaders() {
            return Collections.emptyMap();
        }
    }
}
