/*
 * Shows a centered choice among three items and reports the chosen index (0, 1 or 2) to a
 * SelectItemListener when okay is pressed, while cancel dismisses without a callback. The
 * constructor's type picks one of two layouts, and both must hold the same item, okay and cancel
 * ids.
 */
package com.solnevik.calendarpro.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solnevik.calendarpro.R;
import com.solnevik.calendarpro.core.CenterDialog;

public class RepeatHandleDialog extends CenterDialog {

    @Bind({R.id.item_0, R.id.item_1, R.id.item_2})
    View[] mViews;

    SelectItemListener selectListener;
    int selectedIndex = 0;


    public RepeatHandleDialog(@NonNull Context context, int type) {
        super(context);
        setContentView(type == 0 ? R.layout.event_repeat_handle_dialog_layout : R.layout.event_repeat_handle_update_dialog_layout);
        ButterKnife.bind(this);

        // Item 0 starts selected, matching selectedIndex's initial 0, so okay without a tap
        // reports 0.
        mViews[0].setSelected(true);
    }

    /**
     * @param listener 确认时回调选中项的索引
     */
    public RepeatHandleDialog setSelectItemListener(SelectItemListener listener) {
        this.selectListener = listener;
        return this;
    }

    @OnClick(R.id.okay_id)
    public void onClickOkay() {
        if (selectListener != null) selectListener.onSelectItem(selectedIndex);
        dismiss();
    }

    @Override
    @OnClick(R.id.cancel_id)
    public void cancel() {
        dismiss();
    }

    @OnClick({R.id.item_0, R.id.item_1, R.id.item_2})
    public void onClickItem(View itemView) {
        int id = itemView.getId();
        // Any id other than item_0 or item_1 maps to 2.
        selectedIndex = id == R.id.item_0 ? 0 : (id == R.id.item_1 ? 1 : 2);
        for (View view : mViews) {
            view.setSelected(view == itemView);
        }
    }

    public interface SelectItemListener {
        void onSelectItem(int index);
    }
}
