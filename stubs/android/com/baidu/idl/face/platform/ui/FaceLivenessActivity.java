/** Stand-in for the Baidu face SDK's liveness capture screen: a camera device that, once the camera may be used, hands back one plain captured image. */
package com.baidu.idl.face.platform.ui;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.baidu.idl.face.platform.FaceStatusEnum;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

public class FaceLivenessActivity extends Activity {
    /** True once a capture has completed. */
    protected boolean mIsCompletion = false;

    @Override
    protected void onResume() {
        super.onResume();
        // The camera opens only with the CAMERA permission; the frame arrives after the screen shows.
        if (!mIsCompletion && checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (mIsCompletion || isFinishing()) {
                    return;
                }
                mIsCompletion = true;
                HashMap<String, String> images = new HashMap<>();
                images.put("bestImage0", capture());
                onLivenessCompletion(FaceStatusEnum.OK, "", images);
            });
        }
    }

    /** The captured frame: a plain grey image, as JPEG in Base64. */
    private static String capture() {
        Bitmap frame = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.GRAY);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        frame.compress(Bitmap.CompressFormat.JPEG, 80, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    public void onLivenessCompletion(FaceStatusEnum status, String message, HashMap<String, String> base64ImageMap) {
    }
}
