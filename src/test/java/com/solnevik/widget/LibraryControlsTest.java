/*
 * Checks two library widgets. AlertViewDialog lays out its buttons from the labels it is given,
 * reports the tapped index to its listener and then closes. RatioImageView takes its measured
 * height from its measured width and its ratioW and ratioH attributes.
 */
package com.solnevik.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solnevik.views.RatioImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LibraryControlsTest {

    @Test
    public void dialogReportsItsButtonsAndImageKeepsItsRatio() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // A one-element array lets the anonymous listener record the index; -1 means no click
        // came.
        final int[] clicked = {-1};
        AlertViewDialog dialog = new AlertViewDialog(activity).initWith("删除日程", "确定删除吗？", true,
                new AlertViewDialog.AlertViewListener() {
                    @Override
                    public void onAlertViewButtonClick(AlertViewDialog d, int index) {
                        clicked[0] = index;
                    }

                    @Override
                    public void onAlertViewCancel(AlertViewDialog d) {
                    }
                }, "取消", "删除");
        dialog.show();
        assertEquals("删除日程", ((TextView) dialog.findViewById(R.id.dialogTitle)).getText().toString());
        // One button, its divider, then the cancel button, which takes the next index.
        LinearLayout buttons = (LinearLayout) dialog.findViewById(R.id.btnLayout);
        assertEquals(3, buttons.getChildCount());
        assertEquals(View.GONE, dialog.findViewById(R.id.cb_auto).getVisibility());
        buttons.getChildAt(2).performClick();
        // The cancel button takes index 1, one past the single other button, which has index 0.
        assertEquals(1, clicked[0]);
        // The dialog closes itself after reporting the click.
        assertFalse(dialog.isShowing());

        // Width to height is 4:3.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.ratioW, "4").addAttribute(R.attr.ratioH, "3").build();
        RatioImageView image = new RatioImageView(activity, attrs);
        // The width is fixed at 400 and the height is left unspecified, so the ratio decides the
        // height.
        image.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // 400 × 3 / 4 = 300.
        assertEquals(300, image.getMeasuredHeight());
    }
}
