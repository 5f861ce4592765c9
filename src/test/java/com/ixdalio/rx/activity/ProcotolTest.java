package com.ixdalio.rx.activity;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixdalio.qx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J5: the terms page of each protocol type. */
@RunWith(RobolectricTestRunner.class)
public class ProcotolTest {
    private static final String PAGE = "http://protocol.example/customer/jntsProtocol/gui_jnts_protocol.html";

    @Test
    public void eachProtocolTypeLoadsItsPage() {
        String[] titles = {"转化协议", "注册协议", "服务协议", "隐私政策", "认证服务协议"};
        for (int i = 0; i < titles.length; i++) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProcotolActivity.class)
                    .putExtra(ProcotolActivity.PROTOCOL_TYPE, 9990 + i);
            ProcotolActivity page = Robolectric.buildActivity(ProcotolActivity.class, intent).setup().get();
            assertEquals(titles[i], ((TextView) page.findViewById(R.id.common_title_tv)).getText().toString());
            assertEquals(PAGE, shadowOf((WebView) page.findViewById(R.id.Procotol_webview)).getLastLoadedUrl());
        }
    }
}
