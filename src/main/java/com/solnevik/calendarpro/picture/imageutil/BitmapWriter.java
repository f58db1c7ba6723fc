/*
 * Saves a bitmap as a JPEG file; the writing itself is CropActivity's.
 */
package com.solnevik.calendarpro.picture.imageutil;

import android.graphics.Bitmap;

import com.solnevik.calendarpro.picture.CropActivity;

public class BitmapWriter {

    public static void writeToFile(Bitmap bmp, String path) {
        CropActivity.writeToFile(bmp, path);
    }
}
