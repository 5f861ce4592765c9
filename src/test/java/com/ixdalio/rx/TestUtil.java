package com.ixdalio.rx;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.ixdalio.rx.face.BdFaceLivenessActivity;
import com.ixdalio.rx.face.FaceAuthorizeActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Waits for what the app does on other threads, and starts screens as Android would. */
public final class TestUtil {
    private TestUtil() {
    }

    /** Runs the main looper until {@code done} holds; fails after five seconds. */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Runs the main looper, then starts the screen that {@code current} asked for, as Android
     * would; returns the screen now on top.
     */
    @SuppressWarnings("unchecked")
    public static Activity follow(Activity current) throws ClassNotFoundException {
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(current).getNextStartedActivity();
        if (next == null || next.getComponent() == null) {
            return current;
        }
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** Waits until {@code current} starts a screen, then starts it as Android would; returns it. */
    public static Activity next(Activity current) throws ClassNotFoundException {
        waitFor(() -> shadowOf(current).peekNextStartedActivity() != null);
        return follow(current);
    }

    /**
     * Runs the face capture {@code from} started (through the camera stand-in), as Android would;
     * returns the capture's result code.
     */
    public static int captureFace(Activity from) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity authorize = next(from);
        assertTrue(authorize instanceof FaceAuthorizeActivity);
        Intent capture = shadowOf(authorize).peekNextStartedActivity();
        Activity camera = next(authorize);
        assertTrue(camera instanceof BdFaceLivenessActivity);
        waitFor(camera::isFinishing);
        shadowOf(authorize).receiveResult(capture, shadowOf(camera).getResultCode(), null);
        return shadowOf(authorize).getResultCode();
    }
}
