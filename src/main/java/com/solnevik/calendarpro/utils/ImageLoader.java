/*
 * Glide shortcuts that load a URL into an ImageView as a bitmap, without a fade animation and
 * caching only the original source data on disk. A separate method clears that disk cache.
 */
package com.solnevik.calendarpro.utils;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.solnevik.calendarpro.R;

public class ImageLoader {

    public static void loadCircle(ImageView imageView, String imgUrl) {
        // The circle variant applies CircleCropTransformation and shows R.mipmap.default_2 both
        // while loading and on failure.
        Glide.with(imageView.getContext())
                .load(imgUrl)
                .asBitmap()
                .dontAnimate()
                .transform(new CircleCropTransformation())
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .placeholder(R.mipmap.default_2)
                .error(R.mipmap.default_2)
                .into(imageView);
    }
    public static void loadImage(ImageView imageView, String imgUrl) {
        Glide.with(imageView.getContext())
                .load(imgUrl)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .dontAnimate()
                .into(imageView);
    }

    public static void clearDiskCache(){
        // Glide requires clearDiskCache to run off the main thread.
        Glide.get(AppContext.getContext()).clearDiskCache();
    }
}
