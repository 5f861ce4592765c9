/*
 * Static helpers that display images through Glide and open the RxGalleryFinal picker to return
 * chosen file paths. Every display method except showNativeImage first turns a name with no http,
 * https or file prefix into a full URL by prepending Network.INSTANCE.getResUrl(). Each then
 * builds a Glide request that caches both the source data and the decoded result on disk, and
 * catches any exception. Picker results reach an OnImageResultListener either through an RxBus
 * event subscriber (multiple selection) or through the shared RxGalleryListener singleton (cropped
 * avatar).
 */
package com.jallevo.app.rx.base.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.load.resource.gif.GifOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.ixdalio.rx.network.Network;
import com.jallevo.app.rx.base.image.gallery.RxGalleryFinal;
import com.jallevo.app.rx.base.image.gallery.bean.MediaBean;
import com.jallevo.app.rx.base.image.gallery.imageloader.ImageLoaderType;
import com.jallevo.app.rx.base.image.gallery.rxbus.RxBusResultDisposable;
import com.jallevo.app.rx.base.image.gallery.rxbus.event.ImageMultipleResultEvent;
import com.jallevo.app.rx.base.image.gallery.rxbus.event.ImageRadioResultEvent;
import com.jallevo.app.rx.base.image.gallery.ui.RxGalleryListener;
import com.jallevo.app.rx.base.image.gallery.ui.base.IRadioImageCheckedListener;
import com.jallevo.app.rx.base.image.transform.GlideRoundTransform;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BaseImage {

    /**
     * Loads an image and hands it to the listener as a BitmapDrawable instead of binding it to a
     * view. The listener is called only on success; no failure callback is wired, so a failed load
     * never calls it.
     */
    public static void show4ImageBase(Context context, String imageName, OnImageLoadListener listener) {
        // Relative names get the resource base prepended, so "a/b.png" becomes getResUrl() +
        // "a/b.png". TextUtils.isEmpty is true for both null and "", so such values pass to Glide
        // unchanged and are never prefixed.
        if (!TextUtils.isEmpty(imageName) &&
                !imageName.startsWith("http://") &&
                !imageName.startsWith("https://") &&
                !imageName.startsWith("file://")) {
            imageName = Network.INSTANCE.getResUrl() + imageName;
        }
        // Anything thrown while building or starting the request is printed and swallowed, so
        // callers never see an error. This includes Glide rejecting the context.
        try {
            SimpleTarget<BitmapDrawable> target = new SimpleTarget<BitmapDrawable>() {
                @Override
                public void onResourceReady(BitmapDrawable resource, Transition<? super BitmapDrawable> transition) {
                    // Runs once Glide has the decoded drawable. The listener is dereferenced
                    // without a null check, so callers must pass one.
                    listener.loadSuccess(resource);
                }
            };
            // raw builder so the BitmapDrawable target is accepted; a GIF is decoded as a bitmap
            // (its first frame), so every image reaches the target as a BitmapDrawable
            ((RequestBuilder) Glide.with(context)
                    .load(imageName)
                    .placeholder(R.drawable.default_null)
                    .set(GifOptions.DISABLE_ANIMATION, true)
                    .diskCacheStrategy(DiskCacheStrategy.ALL))
                    .into(target);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a remote or local image in the view, with the default_null placeholder shown while
     * loading.
     */
    public static void showImage(String imageName, ImageView imageView) {
        if (!TextUtils.isEmpty(imageName) &&
                !imageName.startsWith("http://") &&
                !imageName.startsWith("https://") &&
                !imageName.startsWith("file://")) {
            imageName = Network.INSTANCE.getResUrl() + imageName;
        }
        try {
            Glide.with(imageView.getContext())
                    .load(imageName)
                    .placeholder(R.drawable.default_null)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 圆角图片,默认8
     */
    public static void showRoundImage(String imageName, ImageView imageView) {
        // Delegates with a corner radius of 8, which GlideRoundTransform receives as given.
        showRoundImage(imageName, imageView, 8);
    }

    /**
     * 圆角图片
     *
     * @param radius    半径
     */
    public static void showRoundImage(String imageName, ImageView imageView, int radius) {
        if (!TextUtils.isEmpty(imageName) &&
                !imageName.startsWith("http://") &&
                !imageName.startsWith("https://") &&
                !imageName.startsWith("file://")) {
            imageName = Network.INSTANCE.getResUrl() + imageName;
        }
        try {
            // CenterCrop runs before the rounding transform, so corners are cut from the already
            // cropped square area rather than from the letterboxed image.
            RequestOptions requestOptions = new RequestOptions()
                .transform(new CenterCrop(),new GlideRoundTransform(radius))
                .diskCacheStrategy(DiskCacheStrategy.ALL);
            Glide.with(imageView)
                .load(imageName)
                .apply(requestOptions.placeholder(R.drawable.default_null))
                .into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the other loaders, the path is passed through without the resource-URL prefix and
     * without a placeholder. A bare name is therefore not resolved against the server.
     */
    public static void showNativeImage(String imagePath, ImageView imageView) {
        try {
            Glide.with(imageView.getContext())
                    .load(imagePath)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as showImage(ImageView, String, int), using the user_default_avatar placeholder in
     * place of default_null.
     */
    public static void setAvatar(String imagePath, ImageView imageView) {
        showImage(imageView, imagePath, R.drawable.user_default_avatar);
    }

    /**
     * Variant of showImage that lets the caller pick the placeholder resource.
     */
    public static void showImage(ImageView imageview, String imagePath, int default_image) {
        if (!TextUtils.isEmpty(imagePath) &&
                !imagePath.startsWith("http://") &&
                !imagePath.startsWith("https://") &&
                !imagePath.startsWith("file://")) {
            imagePath = Network.INSTANCE.getResUrl() + imagePath;
        }
        try {
            Glide.with(imageview.getContext())
                    .load(imagePath)
                    .placeholder(default_image)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imageview);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same load as above, and also reports the loaded image as a Bitmap. The listener may be null,
     * in which case nothing is reported.
     */
    public static void showImage(ImageView imageview, String imagePath, int default_image, final Listener listener) {
        if (!TextUtils.isEmpty(imagePath) &&
                !imagePath.startsWith("http://") &&
                !imagePath.startsWith("https://") &&
                !imagePath.startsWith("file://")) {
            imagePath = Network.INSTANCE.getResUrl() + imagePath;
        }
        try {
            Glide.with(imageview.getContext())
                    .load(imagePath)
                    .placeholder(default_image)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // Returning false lets Glide continue its normal failure handling for
                            // the view.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                            if (listener != null) {
                                // GifDrawable is checked first and reports its first frame. Any
                                // other drawable type that is neither GIF nor BitmapDrawable
                                // produces no callback.
                                if (resource instanceof GifDrawable) {
                                    listener.success(((GifDrawable) resource).getFirstFrame());
                                } else if (resource instanceof BitmapDrawable) {
                                    listener.success(((BitmapDrawable) resource).getBitmap());
                                }
                            }

                            // Returning false lets Glide still set the drawable on the ImageView
                            // after the callback has run.
                            return false;
                        }
                    })
                    .into(imageview);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Callback for the showImage variant above, receiving the decoded bitmap.
     */
    public interface Listener {
        void success(Bitmap bitmap);
    }

    /**
     * Opens a multi-select image picker limited to maxSize images and returns their original
     * paths.
     */
    public static void openGallery(Context context, int maxSize, final OnImageResultListener listener) {

        RxGalleryFinal.with(context)
                .image()
                .multiple()
                .maxSize(maxSize)
                .imageLoader(ImageLoaderType.GLIDE)
                .subscribe(new RxBusResultDisposable<ImageMultipleResultEvent>() {
                    @Override
                    protected void onEvent(ImageMultipleResultEvent resultEvent) {
                        List<MediaBean> list = resultEvent.getResult();
                        ArrayList<String> imageList = new ArrayList<>();
                        // Paths are collected in the order the result list gives them, one per
                        // selected MediaBean.
                        for (MediaBean bean : list) {
                            imageList.add(bean.getOriginalPath());
                        }
                        // The listener is called even for an empty result list. It must be
                        // non-null.
                        listener.OnImageResult(imageList);
                    }
                })
                .openGallery();
    }

    /**
     * Opens a single-select picker that crops to a 1:1 ratio with a result of at most 150 by 150.
     * The cropped file path is returned as a one-element list.
     */
    public static void openGalleryForAvatar(Context context, final OnImageResultListener listener) {

        RxGalleryFinal.with(context)
                .image()
                .radio()
                .crop()
                .cropWithAspectRatio(1, 1)
                .cropMaxResultSize(150, 150)
                .imageLoader(ImageLoaderType.GLIDE)
                .subscribe(new RxBusResultDisposable<ImageRadioResultEvent>() {
                    // Left empty because the cropped file is delivered through cropAfter rather
                    // than through this event.
                    @Override
                    protected void onEvent(ImageRadioResultEvent resultEvent) {

                    }
                })
                .openGallery();

        // The listener is stored on a singleton, so each call replaces the one registered by any
        // earlier call.
        RxGalleryListener.getInstance().setRadioImageCheckedListener(new IRadioImageCheckedListener() {
            @Override
            public void cropAfter(Object o) {
                // Only File results are forwarded; any other object is ignored and the listener is
                // not called.
                if (o instanceof File) {
                    ArrayList<String> list = new ArrayList<String>();
                    list.add(((File) o).getAbsolutePath());
                    listener.OnImageResult(list);
                }
            }

            @Override
            public boolean isActivityFinish() {
                // Always answers true to the picker for this avatar flow.
                return true;
            }
        });
    }

}
