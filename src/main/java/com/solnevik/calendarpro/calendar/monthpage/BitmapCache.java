/*
 * Lazily decodes two bitmap resources and keeps one shared copy of each in a process-wide
 * singleton. A bitmap is decoded again whenever its cached copy is missing or has been recycled,
 * and clearCache frees both so the next getter call reloads them.
 */
package com.solnevik.calendarpro.calendar.monthpage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.solnevik.calendarpro.R;
import com.solnevik.calendarpro.utils.AppContext;

/**
 * 图片加载
 */
public class BitmapCache {
	private static BitmapCache sInstance;
	private Bitmap banBitmap;
	private Bitmap xiuBitmap;
	private BitmapCache(){
		
	}
	/**
	 * Synchronized so that concurrent first calls create a single instance.
	 */
	public static synchronized BitmapCache getIns(){
		if(sInstance==null){
			sInstance=new BitmapCache();
		}
		return sInstance;
	}
	
	
	
	public Bitmap getBan(){
		if(banBitmap==null||banBitmap.isRecycled()){
			banBitmap  = BitmapFactory.decodeResource(AppContext.getContext().getResources(),R.mipmap.ban);
		}
		return banBitmap;
	}

	public Bitmap getXiu(){
		if(xiuBitmap==null||xiuBitmap.isRecycled()){
			xiuBitmap  = BitmapFactory.decodeResource(AppContext.getContext().getResources(),R.mipmap.xiu);
		}
		return xiuBitmap;
	}
	
	/**
	 * Recycled bitmaps are set to null so that getBan and getXiu decode fresh copies; bitmaps
	 * handed out before this call must not be drawn afterward.
	 */
	public void clearCache(){
		if(banBitmap!=null&&!banBitmap.isRecycled()){
			banBitmap.recycle();
			banBitmap=null;
		}
		if(xiuBitmap!=null&&!xiuBitmap.isRecycled()){
			xiuBitmap.recycle();
			xiuBitmap=null;
		}
	}
	
}
