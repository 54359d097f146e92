/*
 * Loads images into ImageViews through the shared Picasso instance, with fading turned off for
 * every request. Each method builds one Picasso request and hands it the target view. None of the
 * methods use their Context arguments.
 */
package com.dravora.app.common.utils.image;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * An implementation of {@link ImageLoader} using Picasso library internally.
 */
public class PicassoImageLoader implements ImageLoader {

    private Picasso picasso;

    public PicassoImageLoader(Context context) {
        // Picasso.get() returns the process-wide default instance, so the constructor's context is
        // not needed.
        picasso = Picasso.get();
    }

    @Override
    public void loadImage(Context context, int resId, ImageView imageView) {
        // Drops any request still pending for this view before the new one starts, so an earlier
        // load cannot replace the new image.
        picasso.cancelRequest(imageView);
        picasso
                .load(resId)
                .noFade()
                .into(imageView);
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        picasso.cancelRequest(imageView);
        picasso
                .load(url)
                .noFade()
                .into(imageView);
    }

    @Override
    public void loadImageCenter(Context context, String url, ImageView imageView) {
        picasso.cancelRequest(imageView);
        picasso
                .load(url)
                .fit().centerInside()
                .noFade()
                .into(imageView);
    }

    @Override
    public void loadRoundedImage(Context context, String url, ImageView imageView) {
        picasso
                .load(url)
                .transform(new CircleTransform())
                .noFade()
                .into(imageView);
    }

    /**
     * Lets subclasses build their own requests on the same Picasso instance.
     */
    protected Picasso getPicasso() {
        return picasso;
    }
}
