/*
 * Sets Glide's global options when Glide builds itself. Decoded bitmaps prefer ARGB_8888. The disk
 * cache goes to the external cache directory only when a probe file can be created and written
 * there; otherwise it uses internal cache. Both cache factories get Integer.MAX_VALUE as their
 * size, and registerComponents adds nothing.
 */
package com.solnevik.calendarpro.utils;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.cache.ExternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.module.GlideModule;

import java.io.File;

/**
 * 项目Glide配置
 */
public class ProGlideModule implements GlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);

        // 外部缓存目录可写时使用外部磁盘缓存, 否则使用内部磁盘缓存
        File sd = context.getExternalCacheDir();
        try {
            // createTempFile throws when sd is null or not writable, and the catch below then
            // falls back to the internal cache.
            File t = File.createTempFile("p_", "_f", sd);
            boolean writable = t != null && t.exists() && t.canWrite();
            t.delete();
            if (writable) {
                builder.setDiskCache(new ExternalCacheDiskCacheFactory(context, Integer.MAX_VALUE));
            } else {
                builder.setDiskCache(new InternalCacheDiskCacheFactory(context, Integer.MAX_VALUE));
            }
        } catch (Throwable e) {
            builder.setDiskCache(new InternalCacheDiskCacheFactory(context, Integer.MAX_VALUE));
        }
    }

    @Override
    public void registerComponents(Context context, Glide g) {

    }
}
