/*
 * A dialog with an optional title, message and checkbox, any number of buttons, and an optional
 * cancel button added last. initWith, setButtonColor, setMessageTextStyle and
 * setChangeWellPaperAuto only store fields. onCreate reads those fields once, when the views are
 * first built, so they must be set before the first show. Each button's tag holds its index.
 * onClick reports that index to the listener and then dismisses the dialog. All text passes
 * through TranslationUtil first.
 */
package com.solnevik.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solnevik.util.RomChecker;
import com.solnevik.util.TranslationUtil;
import com.solnevik.views.AutoScaleTextView;

/**
 * 带按钮的窗口，支持按钮的个数为0~n个
 */
public class AlertViewDialog extends Dialog implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener, View.OnClickListener {
    /**
     * 按钮被点击事件的监听器
     */
    public interface AlertViewListener {
        public void onAlertViewButtonClick(AlertViewDialog dialog, int index);

        public void onAlertViewCancel(AlertViewDialog dialog);
    }

    private String title;
    private String message;
    private String checkBoxText;
    private boolean cancelable = true;
    private AlertViewListener listener;
    private String cancelTitle;
    private String[] buttonTitles;
    private AutoScaleTextView titleView = null;
    private TextView messageView = null;
    private LinearLayout buttonLayout = null;
    private Integer cancelTextColor = null;
    private Integer buttonTextColor = null;
    private boolean changeWallpaperAuto = false;
    private boolean closeReported = false;
    /**
     * This is assigned only in onCreate, so it stays null until the dialog has been created.
     */
    public android.widget.CheckBox checkBox;

    /**
     * 构造一个默认不带任何按钮的Dialog，如果需要添加更多按钮， 需要手动调用 {@link #initWith(String, String, boolean, com.solnevik.widget.AlertViewDialog.AlertViewListener, String, String...)}
     * 来自定义变量
     */
    public AlertViewDialog(Context context) {
        super(context, R.style.UIAlertView);
        // The dialog registers itself as its own listener. A caller that sets another cancel or
        // dismiss listener replaces these, and then the AlertViewListener no longer hears about
        // cancel or dismiss.
        setOnCancelListener(this);
        setOnDismissListener(this);
    }

    /**
     * 创建一个简易的确认对话框
     * 
     * @param title
     * @param message
     */
    public static AlertViewDialog showMessage(Context context, String title, String message) {
        AlertViewDialog dialog = new AlertViewDialog(context);
        // The text is passed as the cancel title and no other titles are given. The empty varargs
        // array gives zero regular buttons, and the cancel button gets index 0.
        dialog.initWith(title, message, true, null, "确定");
        dialog.show();
        return dialog;
    }

    /**
     * 初始化Dialog中的内容
     * 
     * @param title 标题
     * @param message 提示消息
     * @param cancelable 是否可取消
     * @param listener 监听器
     * @param cancelTitle 取消消息
     * @param titles ,按钮标题集合
     */
    public AlertViewDialog initWith(String title, String message, boolean cancelable, AlertViewListener listener, String cancelTitle, String... titles) {
        // The array is stored as given. These fields are read only in onCreate, so calling this
        // after the first show does not change the views that already exist.
        this.title = title;
        this.message = message;
        this.cancelable = cancelable;
        this.listener = listener;
        this.cancelTitle = cancelTitle;
        this.buttonTitles = titles;
        return this;
    }

    /**
     * 高级封装
     * 
     * @param title 标题
     * @param message 提示消息
     * @param cbText 复选框消息
     * @param cancelable 是否可取消
     * @param listener 监听器
     * @param cancelTitle 取消消息
     * @param titles ,按钮标题集合
     */
    public AlertViewDialog initWith(String title, String message, String cbText, boolean cancelable, AlertViewListener listener, String cancelTitle, String... titles) {
        this.title = title;
        this.message = message;
        this.cancelable = cancelable;
        // The checkbox is shown only when this text is non-empty.
        this.checkBoxText = cbText;
        this.listener = listener;
        this.cancelTitle = cancelTitle;
        this.buttonTitles = titles;
        return this;
    }

    /**
     * 按钮font's color
     * 
     * @param messageColor 取消按钮的颜色
     * @param buttonTitleColor 其他按钮的颜色
     */
    public AlertViewDialog setButtonColor(int messageColor, int buttonTitleColor) {
        // The first argument is stored as the cancel button colour. Both values are used directly
        // as colour ints, not as resource ids.
        this.buttonTextColor = buttonTitleColor;
        this.cancelTextColor = messageColor;
        return this;
    }

    public AlertViewDialog setChangeWellPaperAuto(boolean changeWellPaperAuto) {
        // This sets the checkbox's initial checked state. It is applied only when checkbox text is
        // present.
        this.changeWallpaperAuto = changeWellPaperAuto;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_widgets_alertview);
        messageView = (TextView) findViewById(R.id.dialogText);
        titleView = (AutoScaleTextView) findViewById(R.id.dialogTitle);
        messageView.setMovementMethod(new ScrollingMovementMethod());
        buttonLayout = (LinearLayout) findViewById(R.id.btnLayout);

        // This is true when there is more than one regular button. It picks the cancel button's
        // background.
        boolean verticalBtn = false;

        if (!TextUtils.isEmpty(message)) {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(TranslationUtil.convert(message));
            if (messageTextColor != null) {
                // messageTextColor is a colour resource id and is resolved here. The button
                // colours, by contrast, are raw colour ints.
                messageView.setTextColor(getContext().getResources().getColor(messageTextColor));
            }

            if (messageTextSize != null) {
                // The int value is passed to TextView.setTextSize, which reads it as sp.
                messageView.setTextSize(messageTextSize);
            }
            if (messageGravity != null) {
                messageView.setGravity(messageGravity);
            }
        } else {
            messageView.setVisibility(View.GONE);
        }
        // A null title is turned into an empty string before conversion, so the converter never
        // sees null.
        titleView.setText(title == null ? "" : TranslationUtil.convert(title));
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        setCancelable(cancelable);

        if (buttonTitles != null) {
            verticalBtn = buttonTitles.length > 1;
            addButtons();
        }
        if (!TextUtils.isEmpty(cancelTitle)) {
            TextView view = createButton(cancelTitle);
            if (cancelTextColor != null)
                view.setTextColor(cancelTextColor);
            // The cancel button's index follows the regular ones. With two titles it is 2; with no
            // array it is 0.
            view.setTag(buttonTitles == null ? 0 : buttonTitles.length);
            buttonLayout.addView(view);
            // A single horizontal row gets the bottom background. A vertical list gets the middle
            // background.
            if (!verticalBtn)
                view.setBackgroundResource(R.drawable.actionsheet_bottom);
            else
                view.setBackgroundResource(R.drawable.actionsheet_middle);
        }
        checkBox = (CheckBox) findViewById(R.id.cb_auto);
        if (!TextUtils.isEmpty(checkBoxText)) {
            checkBox.setChecked(changeWallpaperAuto);
            checkBox.setVisibility(View.VISIBLE);
            checkBox.setText(TranslationUtil.convert(checkBoxText));
        } else {
            checkBox.setVisibility(View.GONE);
        }
    }

    private void addButtons() {
        // Two or more titles are stacked vertically; one title sits in a horizontal row.
        boolean vertical = buttonTitles.length > 1;
        buttonLayout.setOrientation(vertical ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);

        for (int i = 0; i < buttonTitles.length; i++) {
            // create divider
            View divider = createDivider(vertical);
            // add button
            TextView view = createButton(buttonTitles[i]);
            if (buttonTextColor != null)
                view.setTextColor(buttonTextColor);
            buttonLayout.addView(view);
            if (!vertical) {
                // A divider is inserted after each button only in the horizontal row.
                buttonLayout.addView(divider);
            }
            view.setTag(i);

            // set button background
            if (buttonTitles.length > 1 && (i == 0 && !vertical)) {
                view.setBackgroundResource(R.drawable.alert_btn_left);
            } else if (i == buttonTitles.length - 1) {
                view.setBackgroundResource(R.drawable.actionsheet_bottom);
            } else if (buttonTitles.length > 1) {
                view.setBackgroundResource(R.drawable.actionsheet_middle);
            } else {
                view.setBackgroundResource(R.drawable.actionsheet_middle);
            }
        }
    }

    private TextView createButton(String title) {
        // Inflating against buttonLayout without attaching gives the button LinearLayout params.
        // The caller adds it to the layout.
        TextView button = (TextView) getLayoutInflater().inflate(R.layout.common_widgets_alertview_cancel, buttonLayout, false);
        button.setText(TranslationUtil.convert(title));
        button.setOnClickListener(this);

        return button;
    }

    private View createDivider(boolean vertical) {
        View divider = new View(getContext());
        divider.setBackgroundResource(R.color.dialog_gray);
        // A vertical divider spans the full width and is dialogBase_divider_width thick. A
        // horizontal divider is that wide and spans the full height.
        int width = vertical ? LinearLayout.LayoutParams.MATCH_PARENT : (int) getContext().getResources().getDimension(R.dimen.dialogBase_divider_width);
        int height = vertical ? (int) getContext().getResources().getDimension(R.dimen.dialogBase_divider_width) : LinearLayout.LayoutParams.MATCH_PARENT;
        divider.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        return divider;
    }

    @Override
    public void onClick(View v) {
        // The tag was set to an Integer by onCreate or addButtons, so it parses back into the
        // index.
        int index = Integer.parseInt(v.getTag().toString());
        if (listener != null)
            listener.onAlertViewButtonClick(this, index);
        // dismiss fires onDismiss. The flag keeps onDismiss from also reporting onAlertViewCancel.
        closeReported = true;
        dismiss();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        closeReported = true;
        if (listener != null) {
            listener.onAlertViewCancel(this);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // This runs on every close: a button click, a cancel, or a direct dismiss. On cancel,
        // Android calls onCancel first and then dismisses, so only a direct dismiss is reported
        // here.
        if (!closeReported && listener != null) {
            listener.onAlertViewCancel(this);
        }
        closeReported = false;
    }

    @Override
    public void show() {
        // An Activity, or a wrapper whose direct base is an Activity, shows the dialog normally.
        // Only one level of wrapping is checked.
        if (getContext() instanceof Activity)
            super.show();
        else if (getContext() instanceof ContextWrapper && ((ContextWrapper) getContext()).getBaseContext() instanceof Activity)
            super.show();
        else {
            // Without an Activity, the window type is changed to an overlay type before showing.
            // The type depends on the ROM that RomChecker reports.
            if (RomChecker.isMIUI() || RomChecker.isOppo()) {
                getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);
            } else {
                getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            }
            super.show();
        }
    }

    /**
     * This is a colour resource id. Null keeps the layout's default colour.
     */
    Integer messageTextColor = null;

    /**
     * This only takes effect when called before the first show. Any null argument leaves that
     * property as the layout defines it.
     */
    public void setMessageTextStyle(Integer messageTextColor, Integer messageTextSize, Integer gravity) {
        this.messageTextColor = messageTextColor;
        this.messageTextSize = messageTextSize;
        messageGravity = gravity;
    }

    Integer messageTextSize = null;
    Integer messageGravity = null;

}
