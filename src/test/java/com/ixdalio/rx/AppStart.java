/*
 * Builds WelcomeActivity with the stub server running, then loops for six seconds, following each
 * screen the top one starts, so the app moves through its start-up screens on its own. Afterwards
 * it captures the latest dialog if one is showing, or else the top activity's window. It prints
 * the visible texts in view order and draws that view into a bitmap. The server is stopped only at
 * the end, after the capture.
 */
package com.ixdalio.rx;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdalio.rx.activity.WelcomeActivity;
import com.ixdalio.rx.utils.PreferenceUtils;
import com.ixdalio.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android would, from the launcher, against the server replacement; prints the
 * screen on top (activity and visible texts) and saves a picture of it as target/screen.png.
 * Run: mvn -q test -Dtest=AppStart [-Dconsent=true]   (consent stored beforehand, as on a second run)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start();
        // Boolean.getBoolean reads a JVM system property, so -Dconsent=true on the command line
        // stores the protocol flag before the first screen is built.
        if (Boolean.getBoolean("consent")) {
            new PreferenceUtils(RuntimeEnvironment.getApplication()).saveProtocol(true);
        }
        Activity top = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The main looper's clock follows the real one, so timers such as the ad's countdown run.
        long end = System.currentTimeMillis() + 6000;
        while (System.currentTimeMillis() < end) {
            // Each step advances the looper 50 ms and then sleeps 50 ms, keeping pace with real
            // time; follow moves top to any screen just started.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            top = TestUtil.follow(top);
            Thread.sleep(50);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A showing dialog has its own window above the activity, so its decor view is captured
        // instead.
        View screen = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : top.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(screen, texts);
        System.out.println("Screen: " + top.getClass().getName() + (dialog != null && dialog.isShowing() ? " + " + dialog.getClass().getSimpleName() : ""));
        for (String text : texts) {
            System.out.println("  " + text);
        }
        File png = new File("target/screen.png");
        png.getParentFile().mkdirs();
        // Width and height are at least 1 because createBitmap rejects a zero size, which a view
        // that has not been laid out would have.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(screen.getWidth(), 1), Math.max(screen.getHeight(), 1), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + png.getAbsolutePath());
        server.stop();
    }

    /**
     * Collects the non-empty texts of shown TextViews in depth-first order. A view that is not
     * shown ends the walk for its whole subtree.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
