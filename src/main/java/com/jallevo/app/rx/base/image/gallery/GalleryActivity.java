/*
 * Lists the paths of the device's images, newest first, in a grid of square cells and returns the
 * user's choice to the request that RxGalleryFinal opened. That request is read from the static
 * RxGalleryFinal.current in onCreate and cleared in onDestroy. Loading waits for the read
 * permission when it is not yet held. In multiple choice, taps toggle paths in picked and the OK
 * button delivers them all as one event. In single choice, a tap delivers at once; when the
 * request asks for a crop, the centred crop is first written to the cache dir and then handed to
 * the registered radio listener.
 */
package com.jallevo.app.rx.base.image.gallery;

import android.Manifest;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.jallevo.app.rx.base.image.R;
import com.jallevo.app.rx.base.image.gallery.bean.MediaBean;
import com.jallevo.app.rx.base.image.gallery.rxbus.event.ImageMultipleResultEvent;
import com.jallevo.app.rx.base.image.gallery.rxbus.event.ImageRadioResultEvent;
import com.jallevo.app.rx.base.image.gallery.ui.RxGalleryListener;
import com.jallevo.app.rx.base.image.gallery.ui.base.IRadioImageCheckedListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The picker: a grid of the device's images (MediaStore), newest first. Multiple choice ticks up
 * to maxSize images and hands them over on "确定"; single choice hands over the tapped image, and
 * with crop first writes its centred crop of the asked aspect ratio to a file.
 */
public class GalleryActivity extends AppCompatActivity {
    /**
     * Request code for the read permission; onRequestPermissionsResult loads the images only when
     * this code comes back granted.
     */
    private static final int REQUEST_READ = 1;

    /**
     * Set once in onCreate; later methods read mode, limits and crop settings from it with no null
     * check, which the early finish there makes possible.
     */
    private RxGalleryFinal request;
    /**
     * Valid paths from MediaStore; a grid position is an index into this list for both the adapter
     * and the click handler.
     */
    private final List<String> images = new ArrayList<>();
    /**
     * Picked paths in tap order; toggling keeps each path at most once, and onPick never lets the
     * size grow past request.maxSize.
     */
    private final List<String> picked = new ArrayList<>();
    private Button okButton;
    private ImageAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        request = RxGalleryFinal.current;
        // With no pending request there is nothing to fill or deliver to, so the screen closes
        // before any view is set up.
        if (request == null) {
            finish();
            return;
        }
        setContentView(R.layout.gallery_activity);
        okButton = findViewById(R.id.gallery_ok);
        // Single choice delivers on tap, so the button shows only in multiple choice.
        okButton.setVisibility(request.radio ? View.GONE : View.VISIBLE);
        okButton.setOnClickListener(v -> {
            List<MediaBean> result = new ArrayList<>();
            for (String path : picked) {
                result.add(new MediaBean(path));
            }
            // deliver hands the event to the subscriber once and then drops it, so any later
            // delivery does nothing.
            request.deliver(new ImageMultipleResultEvent(result));
            finish();
        });
        // Starts as zero of maxSize and disabled, since nothing is picked yet.
        updateOkButton();
        GridView grid = findViewById(R.id.gallery_grid);
        adapter = new ImageAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener((parent, view, position, id) -> onPick(images.get(position)));

        // Android 13 and later use READ_MEDIA_IMAGES and earlier releases use
        // READ_EXTERNAL_STORAGE; below Android 6 permissions are granted at install, so the load
        // runs at once.
        String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{permission}, REQUEST_READ);
        } else {
            loadImages();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denial leaves the grid empty; the screen stays open and the permission is not asked
        // for again.
        if (requestCode == REQUEST_READ && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadImages();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A newer openGallery may already have replaced current before this screen is destroyed;
        // clearing only this screen's own request keeps that newer one.
        if (RxGalleryFinal.current == request) {
            RxGalleryFinal.current = null;
        }
    }

    private void loadImages() {
        // Cleared first so that a second load does not repeat entries.
        images.clear();
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            // The query may return null, which ends the loop with an empty grid; paths whose file
            // no longer exists are skipped.
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).exists()) {
                    images.add(path);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void onPick(String path) {
        if (!request.radio) {
            // Example with maxSize 3 and three picked: tapping a picked path unticks it, while
            // tapping a fourth only shows the limit toast.
            if (picked.contains(path)) {
                picked.remove(path);
            } else if (picked.size() < request.maxSize) {
                picked.add(path);
            } else {
                Toast.makeText(this, getString(R.string.gallery_max, request.maxSize), Toast.LENGTH_SHORT).show();
            }
            updateOkButton();
            // Redraws the grid so that each visible checkbox matches picked.
            adapter.notifyDataSetChanged();
            return;
        }
        File cropped = null;
        // When cropping fails, nothing is delivered and the screen stays open for another tap.
        if (request.crop) {
            cropped = crop(path);
            if (cropped == null) {
                Toast.makeText(this, R.string.gallery_crop_failed, Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // The event carries the original path even when the image was cropped; the cropped file
        // reaches only the listener below.
        request.deliver(new ImageRadioResultEvent(new MediaBean(path)));
        IRadioImageCheckedListener listener = RxGalleryListener.getInstance().getRadioImageCheckedListener();
        // Without a crop or without a listener, the screen closes right after delivery; a listener
        // keeps it open by answering false from isActivityFinish.
        if (cropped != null && listener != null) {
            listener.cropAfter(cropped);
            if (!listener.isActivityFinish()) {
                return;
            }
        }
        finish();
    }

    private void updateOkButton() {
        okButton.setText(getString(R.string.gallery_ok, picked.size(), request.maxSize));
        okButton.setEnabled(!picked.isEmpty());
    }

    /** The largest centred part of the image with the asked aspect ratio, scaled to fit the result size, as a JPEG file. */
    private File crop(String path) {
        // This decode reads only the image's size into outWidth and outHeight and loads no pixels.
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        decode(path, bounds);
        int longest = Math.max(request.maxResultWidth, request.maxResultHeight);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // The sample size doubles while the shorter side, divided once more, still reaches the
        // longest result side. Example: a 4000x3000 image with longest 800 gives 1500 ≥ 800, so 2,
        // then 750 < 800, so it stops at 2 and the decode is 2000x1500. With no result size set,
        // longest is 0 and the full image is decoded.
        while (longest > 0 && Math.min(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= longest) {
            options.inSampleSize *= 2;
        }
        Bitmap source = decode(path, options);
        if (source == null) {
            return null;
        }
        int width = source.getWidth();
        // Takes the widest rect of the aspect ratio: full width first, and full height instead if
        // that would be too tall. Example: 2000x1500 at 1:1 gives height 2000, which is too tall,
        // so the rect is 1500x1500.
        int height = width * request.aspectY / request.aspectX;
        if (height > source.getHeight()) {
            height = source.getHeight();
            width = height * request.aspectX / request.aspectY;
        }
        Matrix matrix = new Matrix();
        if (request.maxResultWidth > 0 && request.maxResultHeight > 0) {
            // Scaling applies only when both result sizes are set, and the min with 1 never
            // enlarges. Example: a 1500x1500 crop with 800x600 gives min(0.53, 0.4) = 0.4, so the
            // result is 600x600.
            float scale = Math.min(1f, Math.min((float) request.maxResultWidth / width, (float) request.maxResultHeight / height));
            matrix.setScale(scale, scale);
        }
        // The offsets centre the rect in the source; the matrix scales it, and true filters the
        // scaled pixels.
        Bitmap result = Bitmap.createBitmap(source, (source.getWidth() - width) / 2, (source.getHeight() - height) / 2, width, height, matrix, true);
        // Gets a timestamped name in the app's cache dir; compress below writes it as JPEG at
        // quality 90.
        File file = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            result.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return null;
        }
        return file;
    }

    private static Bitmap decode(String path, BitmapFactory.Options options) {
        // Returns null for an unreadable file. With inJustDecodeBounds set, the decode also
        // returns null but fills the options, which is all crop needs from its first call.
        try (InputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
    }

    private class ImageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.gallery_item, parent, false);
                // Makes square cells a third of the screen width; this is set only on inflation,
                // since recycled views already carry these params.
                int side = getResources().getDisplayMetrics().widthPixels / 3;
                view.setLayoutParams(new AbsListView.LayoutParams(side, side));
            }
            String path = images.get(position);
            // Reloads on every bind, so a recycled cell shows the image of its new position.
            Glide.with(GalleryActivity.this).load(new File(path)).centerCrop().into((ImageView) view.findViewById(R.id.gallery_item_iv));
            CheckBox check = view.findViewById(R.id.gallery_item_cb);
            // Hides the checkbox in single choice; its ticked state is taken from picked on each
            // bind.
            check.setVisibility(request.radio ? View.GONE : View.VISIBLE);
            check.setChecked(picked.contains(path));
            return view;
        }
    }
}
