/*
 * Reads the device's images from the platform's media store, newest first, and groups them by
 * the folder they are in. Each inner list is one album; its first item is the cover.
 */
package com.solnevik.calendarpro.picture.imageutil;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.solnevik.calendarpro.picture.model.PhotoItem;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds the albums in one pass over the media store cursor. Rows come newest-modified first and
 * each album list is only appended to in that order, so an album's first item is its newest image.
 * The LinkedHashMap keeps the albums in the order in which each one's newest image was first met.
 * A null cursor gives an empty list.
 */
public class PhotoLoader {

    public static List<List<PhotoItem>> getPhotoByGround(Context context) {
        Map<String, List<PhotoItem>> groups = new LinkedHashMap<String, List<PhotoItem>>();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(0);
                    if (path == null) {
                        continue;
                    }
                    File dir = new File(path).getParentFile();
                    // A path with no parent directory goes into one shared album under the "" key,
                    // and its items get no directory name.
                    String key = dir == null ? "" : dir.getAbsolutePath();
                    List<PhotoItem> group = groups.get(key);
                    if (group == null) {
                        group = new ArrayList<PhotoItem>();
                        groups.put(key, group);
                    }
                    PhotoItem item = new PhotoItem();
                    item.setUri(path);
                    if (dir != null) {
                        item.setDirName(dir.getName());
                    }
                    group.add(item);
                }
            } finally {
                // Closing in finally releases the cursor even when reading a row throws.
                cursor.close();
            }
        }
        // The result is a new list built from the map's values, in insertion order.
        return new ArrayList<List<PhotoItem>>(groups.values());
    }
}
