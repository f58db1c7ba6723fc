/*
 * Lets the user pan, pinch and double-tap an image inside an ImageView so that the region under
 * showRect can be cut out. The view is switched to MATRIX scaling, and one drawMatrix holds the
 * whole transform. initBaseMatrix fits the image to the view width, TouchGestureDetector drives
 * onDrop and onScale, and ZoomDoubleTapListener and the release snap-back use setScale or
 * ZoomAnimator; each change passes through clampMatrixBounds before it is applied. getCropBitmap
 * draws the image through drawMatrix onto a showRect-sized bitmap. minScale is computed from
 * showRect during layout, so a new showRect reaches it only on the next layout pass.
 */
package com.solnevik.calendarpro.picture.zoom;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

/**
 * 该类是图片裁剪
 */
public class ImageZoomAttacher implements View.OnTouchListener, ViewTreeObserver.OnGlobalLayoutListener{

	/**
	 * Static, so one crop rect is shared by every instance; setShowRect replaces it for all of
	 * them.
	 */
	private static Rect showRect = new Rect();// 设置一个矩形

	/**
	 * Both are recomputed from the view and image sizes in initBaseMatrix; 1 holds only until a
	 * drawable has been laid out.
	 */
	private float maxScale = 1f;// 最大的缩放尺寸
	private float minScale = 1f;// 最小的缩放尺寸
	private ImageView imageView;// 定义的图片控件
	/**
	 * Reused buffer for getMatrixValue, so reading the scale allocates nothing.
	 */
	private final float[] matrixValues = new float[9];
	private Matrix drawMatrix;// 修改图片的matrix

	private GestureDetector gestureDetector;

	private TouchGestureDetector touchDetector;

	/**
	 * 设置显示的区域
	 * @param rect
	 */
	public void setShowRect(Rect rect) {
		showRect = rect;
	}
	

	public ImageZoomAttacher(ImageView imageView) {
		this.imageView = imageView;
		// The layout listener reruns update whenever layout changes, which is when the view's
		// width and height become known. The update call at the end does nothing until a drawable
		// is present.
		ViewTreeObserver observer = imageView.getViewTreeObserver();
		if (null != observer)
			observer.addOnGlobalLayoutListener(this);
		imageView.setOnTouchListener(this);
		touchDetector = new TouchGestureDetector(this);
		// GestureDetector needs a listener, so an empty one is given; double taps go to
		// ZoomDoubleTapListener.
		gestureDetector = new GestureDetector(imageView.getContext(),new GestureDetector.SimpleOnGestureListener() {
					@Override
					public void onLongPress(MotionEvent e) {
					}
				});
		gestureDetector.setOnDoubleTapListener(new ZoomDoubleTapListener(this));
		drawMatrix = new Matrix();
		update();
	}
	
	/**
	 * 触摸事件
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean handled = false;
		if (null != imageView && null != imageView.getDrawable()) {
			switch (event.getAction()) {

			case MotionEvent.ACTION_DOWN:
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// On release below minScale, animates back to minScale around the centre of the
				// displayed image.
				if (getScale() < minScale) {
					RectF rect = getDisplayRect(drawMatrix);
					if (null != rect) {
						v.post(new ZoomAnimator(getScale(), minScale, rect
								.centerX(), rect.centerY()));
					}
				}
				break;
			}
			// Both detectors see every event; the returned value comes from touchDetector.
			gestureDetector.onTouchEvent(event);
			handled = touchDetector.onTouch(event);
		}
		return handled;
	}

	/**
	 * 拖拽
	 * @param dx
	 * @param dy
	 */
	public void onDrop(float dx, float dy) {
		// Drags are ignored during a pinch and while the image is below minScale.
		if (touchDetector.isScaling()) {
			return;
		}
		if (getScale() < minScale) {
			return;
		}
		drawMatrix.postTranslate(dx, dy);
		clampMatrixBounds();
		imageView.setImageMatrix(drawMatrix);
	}
	
	public void onFling(float startX, float startY, float velocityX,
			float velocityY) {
	}
    /**
     * 缩放
     * @param scaleFactor
     * @param focusX
     * @param focusY
     */
	public void onScale(float scaleFactor, float focusX, float focusY) {
		// Zooming in stops once the scale reaches maxScale, and zooming out is always allowed;
		// e.g. at scale 2.1 with maxScale 2, a factor of 1.05 is dropped and 0.95 is applied.
		// Going below minScale here is undone by the snap-back in onTouch.
		if (getScale() < maxScale || scaleFactor < 1f) {
			drawMatrix.postScale(scaleFactor, scaleFactor, focusX, focusY);
			clampMatrixBounds();
			imageView.setImageMatrix(drawMatrix);
		}
	}
	
	public void onDouble(int tnW, int tnH) {

	}

	@Override
	public void onGlobalLayout() {
		update();
	}

	public void update() {
		if (null != imageView && null != imageView.getDrawable()) {
			initBaseMatrix();
			imageView.setScaleType(ImageView.ScaleType.MATRIX);

		}
	}

	public float getMaxScale() {
		return maxScale;
	}

	public float getMinScale() {
		return minScale;
	}

	/**
	 * 初始化图片位置
	 */
	private void initBaseMatrix() {
		// size
		float vWidth = imageView.getWidth();
		float vHeight = imageView.getHeight();
		Drawable d = imageView.getDrawable();
		int dWidth = d.getIntrinsicWidth();
		int dHeight = d.getIntrinsicHeight();
		// scale
		drawMatrix.reset();
		// Fits the image to the view width and centres it. E.g. a 1080-wide view and a 540x720
		// image give scale 2, maxScale 4, a 1080x1440 drawn image and dx 0. minScale makes the
		// image exactly as wide as showRect, e.g. 720 / 540 = 1.33. The matrix was just reset, so
		// every layout pass returns the image to this fitted state.
		float scale = vWidth / dWidth;
		maxScale = scale * 2.0f;
		minScale = showRect.width() / (dWidth * 1f);
		drawMatrix.postScale(scale, scale);
		// translate
		float dx = (vWidth - dWidth * scale) / 2;
		float dy = (vHeight - dHeight * scale) / 2;
		drawMatrix.postTranslate(dx, dy);
		imageView.setImageMatrix(drawMatrix);
	}


	/**
	 * 获取图片位置
	 * @param matrix
	 * @return
	 */
	private RectF getDisplayRect(Matrix matrix) {
		// Maps the drawable's intrinsic bounds through matrix to its rect in view coordinates;
		// null when there is no drawable.
		if (null != imageView) {
			Drawable d = imageView.getDrawable();
			if (null != d) {
				RectF rect = new RectF();
				rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
				matrix.mapRect(rect);
				return rect;
			}
		}
		return null;
	}

	/**
	 * 控制图片移动
	 */
	private void clampMatrixBounds() {
		// At or above minScale the image must cover showRect horizontally. A left edge inside it
		// is pulled to showRect.left (e.g. left 130 and showRect.left 100 give deltaX -30);
		// otherwise a right edge inside it is pushed to showRect.right. Vertically, an image
		// shorter than showRect is kept inside it, and a taller one must cover it.
		if (getScale() >= minScale) {
			RectF rect = getDisplayRect(drawMatrix);
			float deltaX = 0;
			float deltaY = 0;

			if (rect.left > showRect.left) {
				deltaX = showRect.left - rect.left;
			} else if (rect.right < showRect.right) {
				deltaX = showRect.right - rect.right;
			}

			if (rect.height() < showRect.height()) {
				if (rect.top < showRect.top) {
					deltaY = showRect.top - rect.top;
				} else if (rect.bottom > showRect.bottom) {
					deltaY = showRect.bottom - rect.bottom;
				}
			} else {
				if (rect.top > showRect.top) {
					deltaY = showRect.top - rect.top;
				} else if (rect.bottom < showRect.bottom) {
					deltaY = showRect.bottom - rect.bottom;
				}
			}
			drawMatrix.postTranslate(deltaX, deltaY);
		} else {

			// Below minScale the image is centred horizontally in the view instead, with the same
			// vertical rule.
			RectF rect = getDisplayRect(drawMatrix);
			float deltaX = (imageView.getWidth() - rect.width()) / 2f
					- rect.left;
			float deltaY = 0;
			if (rect.height() < showRect.height()) {
				if (rect.top < showRect.top) {
					deltaY = showRect.top - rect.top;
				} else if (rect.bottom > showRect.bottom) {
					deltaY = showRect.bottom - rect.bottom;
				}
			} else {
				if (rect.top > showRect.top) {
					deltaY = showRect.top - rect.top;
				} else if (rect.bottom < showRect.bottom) {
					deltaY = showRect.bottom - rect.bottom;
				}

			}
			drawMatrix.postTranslate(deltaX, deltaY);
		}
	}


	/**
	 * 获取截取好的图片
	 * @return
	 */
	public Bitmap getCropBitmap() {
		Bitmap bitmap = null;

		if (null != imageView && null != imageView.getDrawable()) {
			Bitmap drawableBitmap = drawableToBitmap(imageView.getDrawable());
			bitmap = Bitmap.createBitmap(showRect.width(), showRect.height(),
					Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			// Post-translating by the negative crop origin puts showRect's top-left corner at
			// canvas (0,0), so only pixels inside showRect land on the bitmap. The shift is
			// applied to a copy of drawMatrix.
			Matrix cropMatrix = new Matrix(drawMatrix);
			cropMatrix.postTranslate(-showRect.left, -showRect.top);
			canvas.drawBitmap(drawableBitmap, cropMatrix, new Paint());
			// The cut is resized to 180x180 whatever the shape of showRect.
			bitmap = scaleBitmap(bitmap, 180, 180);
		}
		return bitmap;
	}

	/**
	 * 显示到指定倍数
	 */
	private class ZoomAnimator implements Runnable {
		private final float startScale;
		private final float targetScale;
		// The focal point to zoom around
		private final float focalX;
		private final float focalY;
		private final long startTime;

		public ZoomAnimator(float currentScale, float targetScale,
				float focalX, float focalY) {
			this.focalX = focalX;
			this.focalY = focalY;
			this.startTime = System.currentTimeMillis();/*获取系统当前时间*/
			this.startScale = currentScale;
			this.targetScale = targetScale;
		}

		@Override
		public void run() {
			if (null != imageView) {
				float t = getProgress();
				// The eased target scale divided by the current scale gives the factor still
				// needed. E.g. start 1, target 2 and eased progress 0.5 want 1.5, so at a current
				// 1.2 the factor is 1.25. Each frame therefore lands on the eased value.
				float deltaScale = (startScale + (targetScale - startScale) * t)
						/ getScale();
				drawMatrix.postScale(deltaScale, deltaScale, focalX, focalY);
				clampMatrixBounds();
				imageView.setImageMatrix(drawMatrix);

				// Reposts itself every frame until progress reaches 1, that is after
				// animationDuration ms.
				if (t < 1f) {
					ViewCompatHelper.postOnAnimation(imageView, this);
				}
			}
		}

		private float getProgress() {
			// Elapsed time over animationDuration (200 ms), capped at 1, then eased by the shared
			// accelerate-decelerate interpolator.
			float t = Math.min(1f, (System.currentTimeMillis() - startTime) * 1f
					/ animationDuration);
			return interpolator.getInterpolation(t);
		}
	}

	static final Interpolator interpolator = new AccelerateDecelerateInterpolator();
	int animationDuration = 200;
	/**
	 * 将bitmap缩放到指定尺寸
	 * @param old
	 * @param newWidth
	 * @param newHeight
	 * @return
	 */
	public static Bitmap scaleBitmap(Bitmap old, float newWidth, float newHeight) {
		Matrix m = new Matrix();
		// Scales each axis separately to the exact target size, so the aspect ratio is not kept;
		// filtering is on.
		m.postScale(newWidth / old.getWidth(), newHeight / old.getHeight());
		return Bitmap
				.createBitmap(old, 0, 0, old.getWidth(), old.getHeight(), m,
						true);
	}

	/**
	 * 将drawable转为bitmap
	 * @param drawable
	 * @return
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		} else if (drawable instanceof GlideBitmapDrawable) {
			GlideBitmapDrawable alphaDrawable = (GlideBitmapDrawable) drawable;
			return alphaDrawable.getBitmap();
		}
		return null;
	}

	public float getScale() {
		// Length of the matrix's first column, so rotation does not change it; without rotation it
		// equals MSCALE_X.
		return (float) Math.sqrt((float) Math.pow(
				getMatrixValue(drawMatrix, Matrix.MSCALE_X), 2.0) + (float) Math
				.pow(getMatrixValue(drawMatrix, Matrix.MSKEW_Y), 2.0));
	}

	private float getMatrixValue(Matrix matrix, int whichValue) {
		matrix.getValues(matrixValues);
		return matrixValues[whichValue];
	}

	public void setScale(float scale, float focalX, float focalY, boolean animate) {
		if (null != imageView && null != imageView.getDrawable()) {
			if (animate) {
				imageView.post(new ZoomAnimator(getScale(), scale, focalX,
						focalY));
			} else {
				// Without animation the matrix is replaced outright, which drops any translation,
				// and the bounds are not clamped.
				drawMatrix.setScale(scale, scale, focalX, focalY);
				imageView.setImageMatrix(drawMatrix);
			}
		}

	}
}
