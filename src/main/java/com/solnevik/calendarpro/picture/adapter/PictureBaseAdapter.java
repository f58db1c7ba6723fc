/*
 * Common base of the picture lists: the album list and the photo grid are plain BaseAdapters that
 * ListView and GridView take directly.
 */
package com.solnevik.calendarpro.picture.adapter;

import android.widget.BaseAdapter;

public abstract class PictureBaseAdapter extends BaseAdapter {
}
