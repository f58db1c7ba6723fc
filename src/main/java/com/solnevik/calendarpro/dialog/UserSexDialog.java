/*
 * Bottom dialog that picks one of two values with a wrapping NumberPicker limited to 0 and 1. The
 * picker is configured in the constructor, so setValue works before show. Okay reports the current
 * value, always 0 or 1, to the listener and closes. Cancel only closes.
 */
package com.solnevik.calendarpro.dialog;

import android.content.Context;
import android.support.annotation.NonNull;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solnevik.calendarpro.R;
import com.solnevik.calendarpro.core.BottomDialog;
import com.solnevik.calendarpro.widget.NumberPicker;

public class UserSexDialog extends BottomDialog {


    private SexSelectListener sexListener;


    @Bind(R.id.sex)
    NumberPicker mSexPicker;

    public UserSexDialog(@NonNull Context context) {
        super(context);

        setContentView(R.layout.dialog_user_sex);
        ButterKnife.bind(this);
        mSexPicker.setWrapSelectorWheel(true);
        mSexPicker.setMinValue(0);
        mSexPicker.setMaxValue(1);
        mSexPicker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                // 0 is displayed as "男" and 1 as "女"; the listener receives the number, not this
                // text.
                return value == 0 ? "男" : "女";
            }
        });
    }

    public UserSexDialog setValue(int sex) {
        // Anything outside 0..1 falls back to 0; for example, setValue(5) selects 0.
        if (sex != 0 && sex != 1) {
            sex = 0;
        }
        mSexPicker.setValue(sex);
        return this;
    }

    @OnClick(R.id.okay)
    public void onClickOkay() {
        if (sexListener != null) {
            sexListener.selectSex(mSexPicker.getValue());
        }
        dismiss();
    }

    @OnClick(R.id.cancel)
    @Override
    public void cancel() {
        dismiss();
    }

    public UserSexDialog setSexListener(SexSelectListener sexListener) {
        this.sexListener = sexListener;
        return this;
    }

    public interface SexSelectListener {
        void selectSex(int sex);
    }
}
