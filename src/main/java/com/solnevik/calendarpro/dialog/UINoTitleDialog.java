/*
 * Shows a centered dialog with just a message and buttons. The message is held until onCreate
 * inflates the layout and binds the views. An okay label set through setOkayTxt before then
 * replaces the layout's default text. Okay runs the optional listener and then dismisses, while
 * cancel only dismisses. resizeWindow replaces the window sizing with a width derived from the
 * screen.
 */
package com.solnevik.calendarpro.dialog;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solnevik.calendarpro.R;
import com.solnevik.calendarpro.core.CenterDialog;

public class UINoTitleDialog extends CenterDialog {


    @Bind(R.id.dialog_content)
    TextView mContent;
    @Bind(R.id.okay)
    TextView mOkayButton;
    private OkayListener okayListener;

    private String content;
    private String okayText;

    public UINoTitleDialog(@NonNull Context context, String content) {
        super(context);
        this.content = content;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_no_title_dialog_layout);
        ButterKnife.bind(this);
        mContent.setText(content);
        if (!TextUtils.isEmpty(okayText)) {
            mOkayButton.setText(okayText);
        }
    }

    @OnClick(R.id.okay_id)
    public void onClickOkay() {
        if (okayListener != null) okayListener.onOkay();
        dismiss();
    }

    /**
     * No listener is offered for cancel, so it only closes the dialog.
     */
    @OnClick(R.id.cancel_id)
    public void onClickCancel() {
        dismiss();
    }

    public UINoTitleDialog setListener(OkayListener listener) {
        this.okayListener = listener;
        return this;
    }

    public UINoTitleDialog setOkayTxt(String okayText) {
        this.okayText = okayText;
        return this;
    }

    @Override
    protected void resizeWindow() {
        Window window = getWindow();
        // Without a window, nothing is resized and nothing is thrown.
        if (window != null) {
            Point point = new Point();
            WindowManager windowManager = window.getWindowManager();
            windowManager.getDefaultDisplay().getSize(point);
            window.setGravity(Gravity.CENTER_HORIZONTAL);
            window.setLayout((int) (point.x - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120, getContext().getResources().getDisplayMetrics())), WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    public static UINoTitleDialog create(Context context, String content) {
        return new UINoTitleDialog(context, content);
    }
}
