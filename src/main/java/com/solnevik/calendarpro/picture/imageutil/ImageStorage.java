/*
 * Where the photo screens keep their pictures: the app's picture directory on external storage,
 * created when missing. Callers append "/<millis>.jpg".
 */
package com.solnevik.calendarpro.picture.imageutil;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Environment;

import com.solnevik.calendarpro.utils.AppContext;

import java.io.File;

public class ImageStorage {

    public static final int TYPE_IMAGE = 1;

    /**
     * Directory for files of the given type, or null when external storage is not mounted or the
     * directory can't be made.
     */
    public static String getDirectory(int type) {
        Context context = AppContext.getContext();
        if (context == null || !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        File dir = context.getExternalFilesDir(type == TYPE_IMAGE ? Environment.DIRECTORY_PICTURES : null);
        if (dir == null || (!dir.exists() && !dir.mkdirs())) {
            return null;
        }
        return dir.getAbsolutePath();
    }

    /**
     * Returns the bitmap turned clockwise by degrees; the source is recycled when a new bitmap
     * replaces it.
     */
    public static Bitmap rotaingImageView(int degrees, Bitmap bitmap) {
        if (bitmap == null || degrees % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }
}
