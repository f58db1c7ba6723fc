/*
 * Holds pixel sizes for the week grid, each converted once from dp when the class loads, using the
 * app context; that context must therefore be available before this class is first used.
 */
package com.solnevik.calendarpro.calendar.weekendpage;

import com.solnevik.calendarpro.utils.AppContext;
import com.solnevik.calendarpro.utils.DisplayUtils;

public class CalendarDimens {

    public static final  int timeColumnWidth = DisplayUtils.dip2px(AppContext.getContext(), 30);

    public static final int hourHeight = DisplayUtils.dip2px(AppContext.getContext(), 50);

    public static final  int scrollMargin = DisplayUtils.dip2px(AppContext.getContext(), 20);

    public static final int eventVerticalPadding = DisplayUtils.dip2px(AppContext.getContext(), 14);

    public static final int eventHorizontalPadding = DisplayUtils.dip2px(AppContext.getContext(), 8);
}
