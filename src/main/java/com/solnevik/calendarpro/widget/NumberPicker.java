/*
 * A vertical wheel View that lets the user pick an int between minValue and maxValue by dragging,
 * flinging or stepping one item at a time. On layout, computeLayout fixes itemHeight,
 * scrollThreshold and the resting offset initialScrollOffset. selectorIndices holds the value
 * shown in each slot, centred on value, and their labels are kept in selectorStringCache. Touch
 * moves, and the two Scrollers stepped from computeScroll, all feed scrollBy, which moves
 * currentScrollOffset and, once it drifts past scrollThreshold, shifts the indices by one item and
 * updates value. When a fling ends or a slow drag is released, startSnapScroll drives
 * adjustScroller back to the nearest resting offset. onDraw then paints each slot from
 * currentScrollOffset, with text shrinking away from the centre, plus two divider lines.
 */
package com.solnevik.calendarpro.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import com.solnevik.calendarpro.R;

/**
 * A scrollable wheel that lets the user pick a number from a range.
 * The item in the middle is drawn at full text size, the items around it
 * get smaller towards the edges. The wheel can optionally wrap around
 * from the max value to the min value and vice versa.
 */
public class NumberPicker extends View {

    public interface Formatter {
        public String format(int value);
    }

    public interface OnValueChangeListener {
        public void onValueChange(NumberPicker picker, int oldVal, int newVal);
    }

    public interface OnScrollListener {
        public void onScrollStateChange(NumberPicker view, int scrollState);
    }

    // 显示的item数默认5个
    private int selectorItemCount = 5;
    /**
     * Drawn as two strips, each dividerHeight tall, at selectorTop and selectorBottom; may be
     * null, in which case no lines are drawn.
     */
    private final Drawable selectorDivider; // 分隔线
    private int dividerHeight;
    private int normalTextColor;
    private int selectedTextColor;
    private int maxValue;
    private int minValue;
    private int value;
    /**
     * Scroller Y already passed to scrollBy; 0 marks a freshly started scroll, so computeScroll
     * takes the scroller's start Y as its base.
     */
    private int scrollOffsetAnchor;
    private final Paint paint;
    private int minHeight;
    private int maxHeight;
    private int minWidth;
    private int maxWidth;
    /**
     * True only when no max width attribute was given; then updateMaxTextWidth derives maxWidth
     * from the widest label.
     */
    private final boolean computeMaxWidth;
    private int itemHeight; //每一项的高度
    /**
     * Row height from the attributes (30dp by default); computeLayout copies it into itemHeight,
     * which the scroll code uses.
     */
    private int itemHeightAttr;
    private final Scroller flingScroller;
    private final Scroller adjustScroller;
    private String[] displayedValues;
    /**
     * Baseline Y of the first slot's text; equals initialScrollOffset at rest and moves through
     * scrollBy.
     */
    private int currentScrollOffset;
    private long longPressUpdateInterval = 300;
    /**
     * Label per value, keyed by the value itself; values outside the range map to empty strings.
     */
    private final SparseArray<String> selectorStringCache = new SparseArray<String>();
    /**
     * Values shown in each slot, top to bottom; the middle slot holds value.
     */
    private int[] selectorIndices = null;
    /**
     * Resting baseline of the first slot; stays Integer.MIN_VALUE until the first layout.
     */
    private int initialScrollOffset = Integer.MIN_VALUE;
    private OnValueChangeListener onValueChangeListener;
    // 0 = idle, 1 = touch scroll, 2 = fling
    private int scrollState = 0;
    private OnScrollListener onScrollListener;
    private Formatter formatter;
    private float downY;
    private float lastY;
    private boolean wrapSelectorWheel;
    private boolean ignoreMove;
    private boolean clickPending;
    private long downTime;
    private VelocityTracker velocityTracker;
    private int touchSlop;
    private int minFlingVelocity;
    private int maxFlingVelocity;
    /**
     * How far currentScrollOffset may drift from rest before scrollBy shifts the indices by one
     * item.
     */
    private int scrollThreshold;
    private float textPaddingX = 0f;
    /**
     * Pixels by which text shrinks at a full row or more from the centre.
     */
    private float textSizeDelta;
    private int selectorTop;// 高亮选择的上边界
    private int selectorBottom; //高亮选择的下边界
    /**
     * Slot that holds the current value; with 5 items this is 2.
     */
    private int selectorMiddleIndex;
    private final int textSize;
    private final int solidColor;

    public NumberPicker(Context context) {
        this(context, null);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.numberPickerStyle);
    }

    public NumberPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        // Attributes are read by position in the styleable array, so each index must match the
        // styleable's order.
        TypedArray attributesArray = context.obtainStyledAttributes(attrs, R.styleable.NumberPicker, defStyle, 0);
        selectorItemCount = attributesArray.getInt(16, 5);
        // The slot array is sized once here; every later method relies on its length.
        selectorIndices = new int[selectorItemCount];
        selectorMiddleIndex = selectorItemCount / 2;
        solidColor = attributesArray.getColor(8, 0);
        selectorDivider = attributesArray.getDrawable(10);
        dividerHeight = attributesArray.getDimensionPixelSize(11,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));
        itemHeightAttr = attributesArray.getDimensionPixelSize(12,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics()));
        minHeight = attributesArray.getDimensionPixelSize(7, -1);
        textPaddingX = attributesArray.getDimensionPixelSize(15, 0);
        maxHeight = attributesArray.getDimensionPixelSize(5, -1);
        // -1 means unset, so the range check applies only when both bounds are given.
        if (minHeight != -1 && maxHeight != -1 && minHeight > maxHeight) {
            throw new IllegalArgumentException("minHeight > maxHeight");
        }
        minWidth = attributesArray.getDimensionPixelSize(6, -1);
        textSizeDelta = attributesArray.getDimensionPixelSize(13, 8);
        maxWidth = attributesArray.getDimensionPixelSize(4, -1);
        if (minWidth != -1 && maxWidth != -1 && minWidth > maxWidth) {
            throw new IllegalArgumentException("minWidth > maxWidth");
        }
        textSize = attributesArray.getDimensionPixelSize(0, 28);
        selectedTextColor = attributesArray.getColor(1, 0xFF000000);
        normalTextColor = attributesArray.getColor(17, 0xFF999999);
        // Without an explicit max width, the view is sized to its widest label.
        computeMaxWidth = (maxWidth == -1);
        wrapSelectorWheel = attributesArray.getBoolean(14, false);
        int textAlign = attributesArray.getInt(2, Gravity.CENTER);
        attributesArray.recycle();

        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        // Flings are capped at a tenth of the platform's maximum velocity.
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity() / 10;

        Paint.Align align;
        Paint p = new Paint();
        p.setAntiAlias(true);
        // Only exact CENTER, RIGHT or LEFT are mapped; any other gravity, including combined
        // flags, falls back to centred text.
        if (textAlign == Gravity.CENTER) {
            align = Paint.Align.CENTER;
        } else if (textAlign == Gravity.RIGHT) {
            align = Paint.Align.RIGHT;
        } else if (textAlign == Gravity.LEFT) {
            align = Paint.Align.LEFT;
        } else {
            align = Paint.Align.CENTER;
        }
        p.setTextAlign(align);
        p.setTextSize(textSize);
        p.setColor(selectedTextColor);

        paint = p;
        // The fling scroller uses the default interpolator with flywheel enabled; adjustScroller
        // eases out for the snap-back animation.
        flingScroller = new Scroller(getContext(), null, true);
        adjustScroller = new Scroller(getContext(), new DecelerateInterpolator(2.5f));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each spec is capped at maxWidth or maxHeight when set, letting the superclass choose its
        // default size within that limit.
        int widthMeasureSpec1 = resolveMeasureSpec(widthMeasureSpec, maxWidth);
        int heightMeasureSpec1 = resolveMeasureSpec(heightMeasureSpec, maxHeight);
        super.onMeasure(widthMeasureSpec1, heightMeasureSpec1);
        // minWidth and minHeight then raise the measured size, still resolved against the parent's
        // spec.
        int widthSize = computeSize(minWidth, getMeasuredWidth(), widthMeasureSpec);
        int heightSize = computeSize(minHeight, getMeasuredHeight(), heightMeasureSpec);
        // Height is never less than selectorItemCount rows; e.g. 5 rows of 90px give at least
        // 450px, even beyond an AT_MOST or EXACTLY spec.
        setMeasuredDimension(widthSize, Math.max(selectorItemCount * itemHeightAttr, heightSize));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Layout values are recomputed only when the bounds change, since the resting offset
        // depends on the height.
        if (changed) {
            computeLayout();
            updateFadingEdge();
            // The highlight band holds the centre row plus one divider height on each side; e.g.
            // height 450, row 90 and divider 3 give top 177 and bottom 273.
            selectorTop = (getHeight() - itemHeightAttr) / 2 - dividerHeight;
            selectorBottom = selectorTop + dividerHeight * 2 + itemHeightAttr;
        }
    }

    // 停止滚动并对齐到最近的item，返回是否发生了滚动
    private boolean alignToItem(Scroller scroller) {
        // The scroller is stopped first, and the distance it still had to travel is added, so the
        // snap lands where the scroll would have ended.
        scroller.forceFinished(true);
        int offset = scroller.getFinalY() - scroller.getCurrY();
        int offsetMod = (currentScrollOffset + offset - initialScrollOffset) % itemHeight;
        int unitPos = -offsetMod;
        if (unitPos != 0) {
            // A correction of more than half a row is replaced by one in the other direction, so
            // the shorter way is taken; e.g. row 90 and unitPos 60 become -30.
            if (Math.abs(unitPos) > itemHeight / 2) {
                if (unitPos > 0) {
                    unitPos -= itemHeight;
                } else {
                    unitPos += itemHeight;
                }
            }
            // The remaining travel and the correction are applied in one step, without animation.
            scrollBy(0, unitPos + offset);
            return true;
        }
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        // One VelocityTracker spans a gesture; it is created lazily here and recycled on
        // ACTION_UP.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                lastY = downY;
                downTime = event.getEventTime();
                ignoreMove = false;
                clickPending = false;
                // A down during a fling stops it and ends the fling state; a down during a snap
                // only stops it; a down at rest sets clickPending.
                if (!flingScroller.isFinished()) {
                    flingScroller.forceFinished(true);
                    adjustScroller.forceFinished(true);
                    setScrollState(0);
                } else if (!adjustScroller.isFinished()) {
                    flingScroller.forceFinished(true);
                    adjustScroller.forceFinished(true);
                } else {
                    clickPending = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!ignoreMove) {
                    float currentMoveY = event.getY();
                    if (scrollState != 1) {   // 移动超过touchSlop才开始滚动
                        int deltaDown = (int) Math.abs(currentMoveY - downY);
                        if (deltaDown > touchSlop) {
                            setScrollState(1);
                        }
                    } else {
                        // Once past the slop, each move scrolls by the finger's movement since the
                        // last event; a finger moving down gives a positive delta, which moves
                        // toward smaller values.
                        int delta = (int) (currentMoveY - lastY);
                        scrollBy(0, delta);
                        invalidate();
                    }
                    // lastY is updated even before scrolling starts, so the first scroll step is
                    // measured from the point where the slop was crossed, not from downY.
                    lastY = currentMoveY;
                }
                break;
            case MotionEvent.ACTION_UP:
                VelocityTracker velocityTracker = this.velocityTracker;
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity); //结果像素/秒
                int initialVelocity = (int) velocityTracker.getYVelocity();
                // A release faster than the platform's minimum flings; a slower one snaps to the
                // nearest row at once.
                if (Math.abs(initialVelocity) > minFlingVelocity) {
                    flingScroll(initialVelocity);
                    setScrollState(2);
                } else {
                    startSnapScroll();
                    setScrollState(0);
                }
                velocityTracker.recycle();
                this.velocityTracker = null;
                break;
            case MotionEvent.ACTION_CANCEL:
                startSnapScroll();
                setScrollState(0);
                this.velocityTracker.recycle();
                this.velocityTracker = null;
                break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        // The fling scroller has priority; the adjust scroller is stepped only after the fling is
        // done, and nothing happens when both are idle.
        Scroller scroller = flingScroller;
        if (scroller.isFinished()) {
            scroller = adjustScroller;
            if (scroller.isFinished()) {
                return;
            }
        }
        scroller.computeScrollOffset();
        int currentScrollerY = scroller.getCurrY();
        // flingScroll, startSnapScroll and changeValueByOne reset the anchor to 0, so the first
        // frame of a scroll is measured from its start Y.
        if (scrollOffsetAnchor == 0) {
            scrollOffsetAnchor = scroller.getStartY();
        }
        // Only the change since the last frame is passed on; e.g. frames at Y 0, 40 and 70 apply
        // 40, then 30.
        scrollBy(0, currentScrollerY - scrollOffsetAnchor);
        scrollOffsetAnchor = currentScrollerY;
        // On the last frame onScrollerFinished runs instead of a redraw request; after a fling, it
        // starts the snap.
        if (scroller.isFinished()) {
            onScrollerFinished(scroller);
        } else {
            invalidate();
        }
    }

    // 移动滚轮偏移量，超过阈值时移位索引并更新当前值
    @Override
    public void scrollBy(int x, int y) {
        final int[] selectorIndices = this.selectorIndices;
        // Without wrapping, scrolling toward smaller values at the minimum, or larger values at
        // the maximum, pins the offset at rest, so the wheel cannot pass its ends.
        if (!wrapSelectorWheel && y > 0 && selectorIndices[selectorMiddleIndex] <= minValue) {
            currentScrollOffset = initialScrollOffset;
        } else if (!wrapSelectorWheel && y < 0 && selectorIndices[selectorMiddleIndex] >= maxValue) {
            currentScrollOffset = initialScrollOffset;
        } else {
            currentScrollOffset += y;
            // Each pass moves one row: the offset drops by itemHeight and the values shift down by
            // one; e.g. threshold 45, row 90 and drift 100 leave drift 10 after one pass.
            while (currentScrollOffset - initialScrollOffset > scrollThreshold) {
                currentScrollOffset -= itemHeight;
                shiftIndicesBackward(selectorIndices);
                // setValueInternal updates value, notifies the listener and rebuilds
                // selectorIndices around the new value.
                setValueInternal(selectorIndices[selectorMiddleIndex], true);
                if (!wrapSelectorWheel && selectorIndices[selectorMiddleIndex] < minValue) {
                    currentScrollOffset = initialScrollOffset;
                }
            }
            // Mirror of the loop above, for upward drift, toward larger values.
            while (currentScrollOffset - initialScrollOffset < -scrollThreshold) {
                currentScrollOffset += itemHeight;
                shiftIndicesForward(selectorIndices);
                setValueInternal(selectorIndices[selectorMiddleIndex], true);
                if (!wrapSelectorWheel && selectorIndices[selectorMiddleIndex] > maxValue) {
                    currentScrollOffset = initialScrollOffset;
                }
            }
        }
    }

    @Override
    public int getSolidColor() {
        return solidColor;
    }

    public void setOnValueChangedListener(OnValueChangeListener onValueChangedListener) {
        this.onValueChangeListener = onValueChangedListener;
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    public void setFormatter(final Formatter formatter) {
        if (formatter == this.formatter) {
            return;
        }
        // The stored formatter wraps the given one, so values outside minValue..maxValue render
        // empty; passing null makes every label empty rather than a plain number.
        this.formatter = new Formatter() {
            @Override
            public String format(int value) {
                if (formatter == null) {
                    return "";
                } else if (value < getMinValue()) {
                    return "";
                } else if (value > getMaxValue()) {
                    return "";
                } else {
                    return formatter.format(value);
                }
            }
        };

        // resetSelectorIndices clears the label cache, so every label is formatted again.
        resetSelectorIndices();
        rebind();
    }

    public void setValue(int value){
        // Out-of-range values are ignored silently; in-range ones notify the listener, just like a
        // user scroll.
        if (value < minValue || value > maxValue) {
            return;
        }
        setValueInternal(value, true);
        rebind();
    }

    private void updateMaxTextWidth(){
        int maxTextWidth = 0;
        if (computeMaxWidth) {
            // Numeric labels take the widest digit's width times the digit count of maxValue; e.g.
            // maxValue 2024 and a widest digit of 18px give 72px. maxValue 0 counts as zero
            // digits.
            if (displayedValues == null) {
                float maxDigitWidth = 0;
                for (int i = 0; i <= 9; i++) {
                    final float digitWidth = paint.measureText(String.valueOf(i));
                    if (digitWidth > maxDigitWidth) {
                        maxDigitWidth = digitWidth;
                    }
                }
                int numberOfDigits = 0;
                int current = maxValue;
                while (current > 0) {
                    numberOfDigits++;
                    current = current / 10;
                }
                maxTextWidth = (int) (numberOfDigits * maxDigitWidth);
            } else {
                final int valueCount = displayedValues.length;
                for (int i = 0; i < valueCount; i++) {
                    final float textWidth = paint.measureText(displayedValues[i]);
                    if (textWidth > maxTextWidth) {
                        maxTextWidth = (int) textWidth;
                    }
                }
            }
            if (maxWidth != maxTextWidth) {
                // maxWidth becomes the larger of the text width and minWidth.
                if (maxTextWidth > minWidth) {
                    maxWidth = maxTextWidth;
                } else {
                    maxWidth = minWidth;
                }
                invalidate();
            }
        }
    }

    public boolean getWrapSelectorWheel() {
        return wrapSelectorWheel;
    }

    public void setWrapSelectorWheel(boolean wrapSelectorWheel) {
        // Wrapping is turned on only when the range spans at least as many steps as there are
        // slots; e.g. 0..4 with 5 slots gives 4 < 5, so it stays off. Turning it off is always
        // allowed.
        final boolean wrappingAllowed = (maxValue - minValue) >= selectorIndices.length;
        if ((!wrapSelectorWheel || wrappingAllowed) && wrapSelectorWheel != this.wrapSelectorWheel) {
            this.wrapSelectorWheel = wrapSelectorWheel;
        }
    }

    public void setOnLongPressUpdateInterval(long intervalMillis) {
        longPressUpdateInterval = intervalMillis;
    }

    public int getValue() {
        return value;
    }

    public int getMinValue() {
        return minValue;
    }

    public void setMinValue(int minValue) {
        if (this.minValue == minValue) {
            return;
        }
        // Negative bounds are rejected.
        if (minValue < 0) {
            throw new IllegalArgumentException("minValue must be >= 0");
        }
        this.minValue = minValue;
        // The current value is raised into range without notifying the listener.
        if (this.minValue > value) {
            value = this.minValue;
        }
        refreshCachedStrings();
        resetSelectorIndices();
        updateMaxTextWidth();
        invalidate();
    }

    public int getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(int maxValue) {
        if (this.maxValue == maxValue) {
            return;
        }
        if (maxValue < 0) {
            throw new IllegalArgumentException("maxValue must be >= 0");
        }
        this.maxValue = maxValue;
        // The current value is lowered into range without notifying the listener.
        if (this.maxValue < value) {
            value = this.maxValue;
        }
        refreshCachedStrings();
        resetSelectorIndices();
        updateMaxTextWidth();
        invalidate();
    }

    /**
     * Rebuilds the slots and labels from the current value, then redraws.
     */
    public void rebind(){
        resetSelectorIndices();
        invalidate();
    }

    public String[] getDisplayedValues() {
        return displayedValues;
    }

    public void setDisplayedValues(String[] displayedValues) {
        if (this.displayedValues == displayedValues) {
            return;
        }
        // Labels are taken from this array at value - minValue, so it needs at least maxValue -
        // minValue + 1 entries; the array is compared by reference.
        this.displayedValues = displayedValues;
        resetSelectorIndices();
        updateMaxTextWidth();
    }

    @Override
    protected float getTopFadingEdgeStrength() {
        // Both edges always fade at full strength, over the length set in updateFadingEdge.
        return 1.0f;
    }

    @Override
    protected float getBottomFadingEdgeStrength() {
        return 1.0f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float x;
        final Paint.Align textAlign = paint.getTextAlign();// 文字对齐方式
        // y is the text baseline of each slot, starting at currentScrollOffset and stepping by
        // itemHeight.
        float y = currentScrollOffset;
        final int[] selectorIndices = this.selectorIndices;
        for (int i = 0; i < selectorIndices.length; i++) {
            int selectorIndex = selectorIndices[i];
            final String scrollSelectorValue = selectorStringCache.get(selectorIndex);
            // top and bottom reach from one row above the highlight band to one row below it; mid
            // is their centre, where text is drawn at full size.
            float top = selectorTop - itemHeightAttr + textSize;
            float bottom = selectorBottom + itemHeightAttr - textSize/2;
            float mid = top + (bottom - top) / 2;
            float textMid = y - textSize;
            // 离中间越远文字越小
            if(textMid < top || y > bottom){
                paint.setTextSize(textSize - textSizeDelta);
            }else{
                if(textMid != mid){
                    // Size falls linearly with distance from mid, capped at one row; e.g. textSize
                    // 28 and delta 8 at half a row away give 24.
                    final float offset = (y - mid) / itemHeight;
                    final float scale = Math.abs(offset);
                    final float right = Math.max(0,Math.min(scale,1));
                    paint.setTextSize(textSize - right * textSizeDelta);
                }else{
                    paint.setTextSize(textSize);
                }
            }
            if (textAlign == Paint.Align.LEFT) {
                x = textPaddingX;
            } else if (textAlign == Paint.Align.RIGHT) {
                x = getWidth() - getPaddingRight();
            } else {
                // Centred text sits at the middle of the width left after textPaddingX and the
                // right padding.
                x = (getRight()-getLeft() - textPaddingX - getPaddingRight()) / 2;
            }
            // The label comes from the cache, which resetSelectorIndices and the shift methods
            // fill for every slot.
            canvas.drawText(scrollSelectorValue, x, y, paint);
            y += itemHeight;
        }
        // The same drawable is drawn twice, each time clipped to a strip one divider high, at the
        // top and bottom edges of the highlight band.
        if (selectorDivider != null) {
            // top line
            int topOfTopDivider = selectorTop;
            int bottomOfTopDvider = topOfTopDivider + dividerHeight;
            selectorDivider.setBounds(0, topOfTopDivider, getWidth(), bottomOfTopDvider);
            canvas.save();
            canvas.clipRect(selectorDivider.getBounds());
            selectorDivider.draw(canvas);
            canvas.restore();
            // bottom line
            int bottomOfbottomDvider = selectorBottom;
            int topOfbottomDvider = bottomOfbottomDvider - dividerHeight;
            selectorDivider.setBounds(0, topOfbottomDvider, getWidth(), bottomOfbottomDvider);
            canvas.save();
            canvas.clipRect(selectorDivider.getBounds());
            selectorDivider.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * Turns a spec into an EXACTLY spec capped by maxSize: UNSPECIFIED takes maxSize, AT_MOST the
     * smaller of the two, EXACTLY keeps the parent's size; -1 returns the spec unchanged.
     */
    private int resolveMeasureSpec(int measureSpec, int maxSize) {
        if (maxSize == -1) {
            return measureSpec;
        }
        int specSize = View.MeasureSpec.getSize(measureSpec);
        int specMode = View.MeasureSpec.getMode(measureSpec);
        int resolvedSize;
        switch (specMode) {
            case View.MeasureSpec.UNSPECIFIED:
                resolvedSize = maxSize;
                break;
            case View.MeasureSpec.AT_MOST:
                resolvedSize = Math.min(specSize, maxSize);
                break;
            case View.MeasureSpec.EXACTLY:
                resolvedSize = specSize;
                break;
            default:
                throw new IllegalArgumentException(
                        "Unknown measure mode: " + specMode);
        }
        return View.MeasureSpec.makeMeasureSpec(resolvedSize, View.MeasureSpec.EXACTLY);
    }

    /**
     * Raises the measured size to minSize and lets View.resolveSize fit it to the spec; -1 keeps
     * the measured size.
     */
    private int computeSize(int minSize, int defaultSize, int measureSpec) {
        int result;
        if (minSize != -1) {
            result = Math.max(minSize, defaultSize);
            result = resolveSize(result, measureSpec);
        } else {
            result = defaultSize;
        }
        return result;
    }

    /**
     * Clears the label cache and fills each slot with value offset by its distance from the
     * middle; e.g. value 10 with 5 slots gives 8..12. Without wrapping, slots beyond the range
     * keep out-of-range numbers and render empty.
     */
    private void resetSelectorIndices() {
        selectorStringCache.clear();
        final int[] selectorIndices = this.selectorIndices;
        final int current = getValue();
        for (int i = 0; i < this.selectorIndices.length; i++) {
            int selectorIndex = current + (i - selectorMiddleIndex);
            if (wrapSelectorWheel) {
                selectorIndex = getWrappedValue(selectorIndex);
            }
            selectorIndices[i] = selectorIndex;
            ensureStringCached(selectorIndices[i]);
        }
    }

    private void setValueInternal(int current, boolean notifyChange) {
        // An unchanged value returns early, before any clamping or notification.
        if (value == current) {
            return;
        }
        int next;
        // The value is folded into range when wrapping, otherwise clamped; e.g. range 1..12 turns
        // 13 into 12.
        if (wrapSelectorWheel) {
            next = getWrappedValue(current);
        } else {
            next = Math.min(Math.max(current, minValue), + maxValue);
        }
        int previous = value;
        value = next;
        if (notifyChange) {
            notifyValueChanged(previous, next);
        }
        resetSelectorIndices();
        invalidate();
    }

    // 向上或向下滚动一个item
    public void changeValueByOne(boolean increment) {
        // Ignored while a fling runs; otherwise any leftover scroll is first snapped to a row,
        // then a 400 ms scroll of one row starts.
        if (flingScroller == null || flingScroller.isFinished()) {
            if (!alignToItem(flingScroller)) {
                alignToItem(adjustScroller);
            }
            scrollOffsetAnchor = 0;
            if (increment) {
                // A negative dy lowers the offset, which shifts toward larger values.
                flingScroller.startScroll(0, 0, 0, -itemHeight, 400);
            } else {
                flingScroller.startScroll(0, 0, 0, itemHeight, 400);
            }
            invalidate();
        }
    }

    private void computeLayout() {
        resetSelectorIndices();
        // scrollThreshold is the space left after one textSize per slot, shared evenly among the
        // slots and rounded, but at most half a row; e.g. height 450, text 28 and 5 slots give
        // (450 - 140) / 5 = 62, capped at 45 for a 90px row.
        final int heighSpace = selectorIndices.length * textSize;
        final int emptySpace = getBottom() - getTop() - heighSpace;
        scrollThreshold = Math.min((int) ((float) emptySpace / selectorIndices.length + 0.5f), itemHeightAttr / 2);
        itemHeight = itemHeightAttr;
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float height = getHeight();
        float bottom = fontMetrics.bottom;
        float top = fontMetrics.top;
        float y = (height - bottom - top) / 2;
        // The font box is centred vertically, corrected by the gap between the font's bottom and
        // its descent; the result is then moved up selectorMiddleIndex rows to the first slot.
        initialScrollOffset = (int) (y + (Math.round(bottom - fontMetrics.descent)))  - (itemHeight * selectorMiddleIndex);
        currentScrollOffset = initialScrollOffset;
    }

    private void updateFadingEdge() {
        setVerticalFadingEdgeEnabled(true);
        // A fade length of half the view height makes the fade reach the centre row.
        setFadingEdgeLength(getHeight() / 2);
    }

    @Override
    public void setEnabled(boolean enabled){
        super.setEnabled(enabled);
        // When disabled, all text is recoloured with normalTextColor and the fading edges are
        // dropped; enabling restores both.
        if(enabled){
            paint.setColor(selectedTextColor);
            updateFadingEdge();
        }else{
            paint.setColor(normalTextColor);
            setVerticalFadingEdgeEnabled(false);
        }
    }

    private void onScrollerFinished(Scroller scroller) {
        // After a fling, a snap toward the nearest row is started and the state returns to idle;
        // the end of an adjust scroll changes nothing.
        if (scroller == flingScroller) {
            if (!startSnapScroll()) {
            }
            setScrollState(0);
        } else {
            if (scrollState == 1) {

            } else {
            }
        }
    }

    private void setScrollState(int state) {
        // Only real changes reach the listener.
        if (scrollState == state) {
            return;
        }
        scrollState = state;
        if (onScrollListener != null) {
            onScrollListener.onScrollStateChange(this, scrollState);
        }
    }

    private void flingScroll(int velocityY) {
        scrollOffsetAnchor = 0;
        if (velocityY > 0) {
            // Downward flings start at 0 and grow toward Integer.MAX_VALUE.
            flingScroller.fling(0, 0, 0, velocityY, 0, 0, 0, Integer.MAX_VALUE);
        } else {
            // Upward flings start at Integer.MAX_VALUE, so Y can decrease while staying inside the
            // 0..MAX_VALUE bounds; only the frame-to-frame differences are used.
            flingScroller.fling(0, Integer.MAX_VALUE, 0, velocityY, 0, 0, 0, Integer.MAX_VALUE);
        }
        invalidate();
    }

    /**
     * Folds values past either end back into the range; e.g. in range 0..9, 10 gives 0 + 1 % 9 - 1
     * = 0 and -1 gives 9 - 1 % 9 + 1 = 9.
     */
    private int getWrappedValue(int value) {
        try {
            if (value > maxValue) {
                value = minValue + (value - maxValue) % (maxValue - minValue) - 1;
            } else if (value < minValue) {
                value = maxValue - (minValue - value) % (maxValue - minValue) + 1;
            }
        }catch (Exception e){
            value = 0;
        }
        return value;
    }

    /**
     * Drops the top slot, moves the rest up and appends the value after the last one, wrapping
     * from max to min when enabled; e.g. [3,4,5,6,7] becomes [4,5,6,7,8].
     */
    private void shiftIndicesForward(int[] indices) {
        for (int i = 0; i < indices.length - 1; i++) {
            indices[i] = indices[i + 1];
        }
        // After the copy, indices[length - 2] holds the old last value.
        int nextValue = indices[indices.length - 2] + 1;
        if (wrapSelectorWheel && nextValue > maxValue) {
            nextValue = minValue;
        }
        indices[indices.length - 1] = nextValue;
        ensureStringCached(nextValue);
    }

    /**
     * Drops the bottom slot, moves the rest down and puts the value before the first one on top;
     * e.g. [3,4,5,6,7] becomes [2,3,4,5,6], and min wraps to max when enabled.
     */
    private void shiftIndicesBackward(int[] indices) {
        for (int i = indices.length - 1; i > 0; i--) {
            indices[i] = indices[i - 1];
        }
        int nextValue = indices[1] - 1;
        if (wrapSelectorWheel && nextValue < minValue) {
            nextValue = maxValue;
        }
        indices[0] = nextValue;
        ensureStringCached(nextValue);
    }

    private void refreshCachedStrings() {
        // Returns at once without displayedValues; otherwise it rewrites every cached label
        // through formatNumber, keeping the same keys.
        if (displayedValues == null) {
            return;
        }
        int cacheCount = selectorStringCache.size();
        for (int i = 0; i < cacheCount; i++) {
            int key = selectorStringCache.keyAt(i);
            String value = formatNumber(key);
            selectorStringCache.put(key, value);
        }
    }

    /**
     * Fills the cache for one value on first use: the displayedValues entry at value - minValue,
     * else the formatted number. Values outside the range are cached as empty strings, so onDraw
     * always finds a label.
     */
    private void ensureStringCached(int value) {
        String cachedStr = selectorStringCache.get(value);
        if (cachedStr == null) {
            if (value >= minValue && value <= maxValue) {
                if (displayedValues != null) {
                    int displayedValueIndex = value - minValue;
                    cachedStr = displayedValues[displayedValueIndex];
                } else {
                    cachedStr = formatNumber(value);
                }
            } else {
                cachedStr = "";
            }
            selectorStringCache.put(value, cachedStr);
        }
    }

    private String formatNumber(int value) {
        return (formatter != null) ? formatter.format(value) : String.valueOf(value);
    }

    private void notifyValueChanged(int old, int newValue) {
        if (onValueChangeListener != null) {
            onValueChangeListener.onValueChange(this, old, value);
        }
    }

    /**
     * Scrolls back to the nearest item position.
     *
     * @return true if a scroll was started, false if already aligned.
     */
    private boolean startSnapScroll() {
        // offset is how far the wheel sits from rest; more than half a row is redirected to the
        // next row, e.g. row 90 and offset 60 become -30.
        int offset = initialScrollOffset - currentScrollOffset;
        if (offset != 0) {
            scrollOffsetAnchor = 0;
            if (Math.abs(offset) > itemHeight / 2) {
                offset += (offset > 0 ? -itemHeight : itemHeight);
            }
            // The snap runs on adjustScroller over 800 ms.
            adjustScroller.startScroll(0, 0, 0, offset, 800);
            invalidate();
            return true;
        }
        return false;
    }
}
