/*
 * A drop-down menu under an anchor view, holding the content view it was made with. A touch
 * outside or the back key closes it.
 */
package com.solnevik.calendarpro.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class WindowMenu extends PopupWindow {

    public WindowMenu(Context context, View content) {
        super(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
    }

    public void showMenu(View anchor) {
        showAsDropDown(anchor);
    }
}
