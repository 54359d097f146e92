/*
 * Declares the calls views use to put an image into an ImageView. The image can come from a
 * resource id or a URL string, and can be shown as is, fitted and centred inside the view, or
 * rounded.
 */
package com.dravora.app.common.utils.image;

import android.content.Context;
import android.widget.ImageView;

/**
 * Facilitates loading of images using an {@link ImageView}.
 */
public interface ImageLoader {

    void loadImage(Context context, int resId, ImageView imageView);

    void loadImage(Context context, String url, ImageView imageView);

    void loadImageCenter(Context context, String url, ImageView imageView);

    void loadRoundedImage(Context context, String url, ImageView imageView);
}
