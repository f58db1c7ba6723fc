/*
 * Builds a horizontal row of seven equally weighted TextViews holding weekday names, ordered
 * Sunday-first or Monday-first according to the setting read in refreshWeek. The constructor
 * prepares the divider paint and enables drawing before initViews adds the children and fills in
 * their labels. When centered is true, onDraw paints a thin bottom strip and a thin right strip
 * for each column.
 */
package com.solnevik.calendarpro.calendar.monthpage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solnevik.calendarpro.R;
import com.solnevik.calendarpro.setting.AppSettings;
import com.solnevik.calendarpro.utils.DisplayUtils;

import java.util.Calendar;

/**
 * 月视图的星期标头
 */
public class WeekHeadView extends LinearLayout{
	/**
	 * Both tables are indexed by child position, so index 0 is always the leftmost column.
	 */
	public static final int[] mondayFirstWeekNames=new int[]{R.string.week_mon,R.string.week_tue,R.string.week_wed,R.string.week_thu,
		R.string.week_fri,R.string.week_sat,R.string.week_sun};
	public static final int[] sundayFirstWeekNames=new int[]{R.string.week_sun,R.string.week_mon,R.string.week_tue,R.string.week_wed,
		R.string.week_thu,R.string.week_fri,R.string.week_sat};
	
	
	private Rect[] dayRects=new Rect[7];

	/**
	 * Read only once, in initViews during construction, to choose the children's gravity and
	 * padding; changing it later only decides whether onDraw paints the dividers.
	 */
	public boolean centered=true;//文字靠左并绘制分割线
	
	private Paint dividerPaint;
	private float dividerWidth;
	
	public WeekHeadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		dividerPaint=new Paint();
		dividerPaint.setAntiAlias(true);
		dividerPaint.setColor(0xffeaeaea);
		dividerPaint.setStyle(Paint.Style.FILL);
		this.dividerWidth=DisplayUtils.dip2px(context, 0.7f);
		// ViewGroups skip onDraw by default, and clearing this flag lets the dividers be painted.
		this.setWillNotDraw(false);
		initViews(context);

	}
	public WeekHeadView(Context context) {
		this(context,null);
	}

	private void initViews(Context context){
		this.setOrientation(HORIZONTAL);
		for(int i=0;i<7;i++){
			TextView textView = new TextView(context);
			if(centered){
				textView.setGravity(Gravity.CENTER_VERTICAL);
				textView.setPadding(DisplayUtils.dip2px(context, 5), 0, 0, 0);
			}else{
				textView.setGravity(Gravity.CENTER);
			}
            // Equal weights give each of the seven columns the same share of the width.
            LayoutParams layoutParams=new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT,1);
            textView.setTextSize(10);
            addView(textView,layoutParams);
		}
		refreshWeek();
	}
	
	/**
	 * Can be called again after the first-day setting changes, to relabel the existing children; a
	 * value other than Sunday or Monday leaves the texts and colors as they were.
	 */
	public void refreshWeek(){
		//当前用户的周首日设置
		int firstDayOfWeek=AppSettings.getFirstDayOfWeek(Calendar.SUNDAY);
		for(int i=0;i<getChildCount();i++){
			TextView textView =(TextView) getChildAt(i);
			switch (firstDayOfWeek) {
			case Calendar.SUNDAY:
				// In Sunday-first order positions 0 and 6 are Sunday and Saturday, so the weekend
				// gets the other text color; in Monday-first order they move to positions 5 and 6.
				if(i==0||i==6){
					textView.setTextColor(0xff999999);
				}else{
					textView.setTextColor(0xff333333);
				}
				textView.setText(sundayFirstWeekNames[i]);
				break;
			case Calendar.MONDAY:
				if(i==5||i==6){
					textView.setTextColor(0xff999999);
				}else{
					textView.setTextColor(0xff333333);
				}
				textView.setText(mondayFirstWeekNames[i]);
				break;
			}
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if(centered){
			drawDividers(canvas);
		}
	}
	
	/**
	 * Column rectangles are built on the first draw from the width at that moment and reused
	 * afterward; for example, a 700px wide view gives 100px columns, with column 2 spanning 200 to
	 * 300.
	 */
	private void drawDividers(Canvas canvas) {
		for(int i=0;i<7;i++){
			if(dayRects[i]==null){
				float colWidth= (getWidth()*1f)/7;
				dayRects[i]=new Rect((int)(colWidth*(i)),0,(int)(colWidth*(i+1)),getHeight());
			}
    		// Draws a dividerWidth-high strip along the bottom of the column, then an equally wide
    		// vertical strip at its right edge, so the last column also gets a line at the view's
    		// right edge.
    		canvas.drawRect(new RectF(dayRects[i].left,getHeight()-dividerWidth,dayRects[i].right,getHeight()), dividerPaint);
    		canvas.drawRect(new RectF(dayRects[i].right-dividerWidth,0,dayRects[i].right,getHeight()), dividerPaint);
		}
	
    }
}
