/*
 * Exercises the learning-archive web screen and the scan flow under Robolectric against the
 * signed-in stub server. The archive tests call the page's JavaScript bridge directly and check
 * that a picture reaches Downloads only once storage permission is granted, including a picture
 * sent before the grant. The scan tests type text into the scanner screen through scan, then check
 * which screen, toast or server record that text leads to. The server's qrLogins and qrVerifies
 * records show the confirmed user.
 */
package com.ixdalio.rx.scan;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixdalio.qx.R;
import com.ixdalio.rx.SignedInServerTest;
import com.ixdalio.rx.TestUtil;
import com.ixdalio.rx.activity.CertificationActivity;
import com.ixdalio.rx.activity.WebActivity;
import com.ixdalio.scankit.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J26 (learning archive), J27 (scan: web login, face check, links, texts). */
@RunWith(RobolectricTestRunner.class)
public class ScanTest extends SignedInServerTest {
    /**
     * Base64 body of the data:image/png URL handed to the bridge in both archive tests.
     */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==";

    @Test
    public void theArchivePageLoadsForTheUserSavesItsPictureOnceAllowedAndOpensLinks() {
        String page = "/h5/app/archive.html?login_name=" + LOGIN;
        CertificationActivity archive = Robolectric.buildActivity(CertificationActivity.class,
                new Intent().putExtra(CertificationActivity.URL, page)).setup().get();
        WebView web = archive.findViewById(R.id.certification_web_view);
        // The page path is relative, so the screen must prefix it with the stub server's address.
        assertEquals(server.url() + page, shadowOf(web).getLastLoadedUrl());

        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // mkdirs returns false when the folder already exists, so either result is accepted.
        assertTrue(downloads.mkdirs() || downloads.isDirectory());
        CertificationActivity.JavaScript js = (CertificationActivity.JavaScript) shadowOf(web).getJavascriptInterface("android");
        js.callback("data:image/png;base64," + PNG);
        // Without storage permission the picture is not written.
        assertEquals(0, downloads.list().length);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        js.callback("data:image/png;base64," + PNG);
        String[] saved = downloads.list();
        assertEquals(1, saved.length);
        // The file name must have a fixed prefix and a .jpg extension even though the data URL
        // says PNG.
        assertTrue(saved[0].startsWith("学时证明-") && saved[0].endsWith(".jpg"));

        WebViewClient client = shadowOf(web).getWebViewClient();
        // An http link stays in this WebView: the client returns false and the link becomes the
        // last loaded URL.
        assertFalse(client.shouldOverrideUrlLoading(web, "http://h5.example/h5/app/course.html"));
        assertEquals("http://h5.example/h5/app/course.html", shadowOf(web).getLastLoadedUrl());
        // A non-web scheme is taken out of the WebView.
        assertTrue(client.shouldOverrideUrlLoading(web, "tel:10086"));
    }

    @Test
    public void thePictureSentBeforeStorageIsAllowedIsSavedOnceItIs() {
        CertificationActivity archive = Robolectric.buildActivity(CertificationActivity.class,
                new Intent().putExtra(CertificationActivity.URL, "/h5/app/archive.html?login_name=" + LOGIN)).setup().get();
        WebView web = archive.findViewById(R.id.certification_web_view);
        // This page must refuse mixed content.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        assertTrue(downloads.mkdirs() || downloads.isDirectory());

        ((CertificationActivity.JavaScript) shadowOf(web).getJavascriptInterface("android")).callback("data:image/png;base64," + PNG);
        assertEquals(0, downloads.list().length);
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // The refused save must ask for storage permission.
        assertEquals(storage[0], shadowOf(archive).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(storage);
        // Reporting the grant must save the picture held back from the earlier call.
        archive.onRequestPermissionsResult(0, storage, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(1, downloads.list().length);
    }

    @Test
    public void aWebLoginCodeIsConfirmedOnTheServerForTheUser() {
        // With camera permission granted, scan reaches the scanner without a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Activity host = scan("http://index_rxn.ixdalio.com/qr/code?action=webLogin&uuid=web-login-1");
        Intent[] next = new Intent[1];
        // The login screen does not start at once, so this polls until a started intent is there.
        TestUtil.waitFor(() -> (next[0] = shadowOf(host).getNextStartedActivity()) != null);
        assertEquals(ScanLoginActivity.class.getName(), next[0].getComponent().getClassName());
        // Scanning alone moves the record's status to 1; confirming below moves it to 4 and stores
        // the user.
        assertEquals(1, qrLogin("web-login-1").get("status").getAsInt());

        ScanLoginActivity login = Robolectric.buildActivity(ScanLoginActivity.class, next[0]).setup().get();
        login.findViewById(R.id.scan_login).performClick();
        TestUtil.waitFor(login::isFinishing);
        assertEquals(4, qrLogin("web-login-1").get("status").getAsInt());
        assertEquals("u1", qrLogin("web-login-1").get("user_id").getAsString());
    }

    @Test
    public void scannedCodesAreRoutedByWhatTheyHold() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // A code whose uuid the server holds as used must toast and start nothing; here uuid
        // precedes action, so the parameter order must not matter.
        Activity host = scan("http://index_rxn.ixdalio.com/qr/code?uuid=web-login-used&action=webLogin");
        TestUtil.waitFor(() -> "二维码已失效".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(host).getNextStartedActivity());

        host = scan("just some words");
        // Text that is not a link must toast the message asking for a valid code.
        assertEquals(app.getString(R.string.please_scan_right_qr_code), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(host).getNextStartedActivity());

        // A group-chat link of another app is shown as text telling the user to scan it in that
        // app.
        Intent shown = shadowOf(scan("https://weixin.qq.com/g/abc")).getNextStartedActivity();
        assertEquals(ScanResultActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals("这好像是一个微信群二维码，\n请使用微信扫一扫", shown.getStringExtra(ScanResultActivity.ARG_SHOW_TEXT));

        Intent link = shadowOf(scan("http://h5.example/h5/app/news.html?id=7")).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), link.getComponent().getClassName());
        // Other links open in WebActivity with the user's login_name appended.
        assertEquals("http://h5.example/h5/app/news.html?id=7&login_name=" + LOGIN, link.getStringExtra("Url"));

        Activity scanned = scan("http://index_rxn.ixdalio.com/qr/code?uuid=verify-1");
        // peek leaves the intent queued, so follow can still take it.
        Intent verify = shadowOf(scanned).peekNextStartedActivity();
        assertEquals(ScanVerifyActivity.class.getName(), verify.getComponent().getClassName());
        assertEquals("verify-1", verify.getStringExtra("KEY_TOKEN"));
        Activity verifying = TestUtil.follow(scanned);
        // The face capture must finish with RESULT_OK, after which the screen shows success and
        // the server's verify record holds the user.
        assertEquals(Activity.RESULT_OK, TestUtil.captureFace(verifying));
        TestUtil.waitFor(() -> "验证成功".contentEquals(((TextView) verifying.findViewById(R.id.scan_verify_result)).getText()));
        assertEquals("u1", server.find("qrVerifies", "token", "verify-1").get("user_id").getAsString());
    }

    @Test
    public void theScannerOpensOnceTheCameraIsAllowed() {
        Activity host = Robolectric.buildActivity(ScanShortcutActivity.class, new Intent("com.ixdalio.intent.action.SCAN")).setup().get();
        // Without camera permission the shortcut first asks for it.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(host).getNextStartedActivity().getAction());
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // The grant is reported with the test's request code, after which the scanner must start.
        host.onRequestPermissionsResult(1913, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(CaptureActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    /** Scans {@code text} from the scan shortcut's screen, which it returns. */
    private static Activity scan(String text) {
        // The shortcut starts the scanner at once, so its started intent builds the capture
        // screen, whose text field the scan button reads as the scanned code.
        Activity host = Robolectric.buildActivity(ScanShortcutActivity.class, new Intent("com.ixdalio.intent.action.SCAN")).setup().get();
        CaptureActivity camera = Robolectric.buildActivity(CaptureActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        ((EditText) camera.findViewById(R.id.scankit_text)).setText(text);
        camera.findViewById(R.id.scankit_scan).performClick();
        // Idling runs the posted routing so that its toast or started screen is in place on
        // return.
        shadowOf(Looper.getMainLooper()).idle();
        return host;
    }

    private JsonObject qrLogin(String uuid) {
        return server.find("qrLogins", "uuid", uuid);
    }
}
