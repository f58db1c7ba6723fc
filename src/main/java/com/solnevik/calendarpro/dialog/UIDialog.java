/*
 * Builds a centered confirmation dialog with an optional title, a message, and okay and cancel
 * buttons. The constructor only stores the title and content. The fluent setters record button
 * labels, listeners and text gravity. onCreate then inflates the layout, binds the views through
 * ButterKnife and applies every stored value, so setters called before the dialog is shown still
 * take effect. Each button click runs its listener, if one is set, and then dismisses the dialog.
 */
package com.solnevik.calendarpro.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solnevik.calendarpro.R;
import com.solnevik.calendarpro.core.CenterDialog;

public class UIDialog extends CenterDialog {


    @Bind(R.id.dialog_title)
    TextView mTitle;
    @Bind(R.id.dialog_content)
    TextView mContent;
    @Bind(R.id.title_group)
    View mTitleGroup;
    @Bind(R.id.okay)
    TextView mOkayButton;
    @Bind(R.id.cancel)
    TextView mCancelButton;
    private OkayListener okayListener;
    private OkayListener cancelListener;

    private String title;
    private String content;

    private String okayText;
    private String cancelText;

    /**
     * onCreate uses this default unless center() is called first.
     */
    private int gravity = Gravity.LEFT | Gravity.CENTER;

    public UIDialog(@NonNull Context context, String title, String content) {
        super(context);
        this.title = title;
        this.content = content;
    }

    /**
     * Works before or after the views exist. Before onCreate, mContent is null, so only the stored
     * gravity changes and onCreate applies it later; after onCreate, the view is updated directly
     * as well.
     */
    public UIDialog center() {
        if (mContent != null) {
            mContent.setGravity(Gravity.CENTER);
        }
        gravity = Gravity.CENTER;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_dialog_layout);
        ButterKnife.bind(this);
        mTitle.setText(title);
        mContent.setText(content);
        mContent.setGravity(gravity);
        // A null or empty title hides the whole title group rather than showing a blank header.
        mTitleGroup.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);

        // Labels are replaced only when non-empty, so the layout's own button texts stay as the
        // defaults.
        if (!TextUtils.isEmpty(okayText)) {
            mOkayButton.setText(okayText);
        }
        if (!TextUtils.isEmpty(cancelText)) {
            mCancelButton.setText(cancelText);
        }
    }

    @OnClick(R.id.okay_id)
    public void onClickOkay() {
        if (okayListener != null) okayListener.onOkay();
        dismiss();
    }

    @OnClick(R.id.cancel_id)
    public void onClickCancel() {
        // The cancel listener uses the OkayListener type, so its onOkay is what runs on cancel.
        if (cancelListener != null) cancelListener.onOkay();
        dismiss();
    }

    public UIDialog setListener(OkayListener listener) {
        this.okayListener = listener;
        return this;
    }

    public UIDialog setCancelListener(OkayListener listener) {
        this.cancelListener = listener;
        return this;
    }

    public UIDialog setOkayTxt(String okayText) {
        this.okayText = okayText;
        return this;
    }

    public UIDialog setCancelTxt(String cancelText) {
        this.cancelText = cancelText;
        return this;
    }


    public static UIDialog create(Context context, String title, String content) {
        return new UIDialog(context, title, content);
    }

}
