/*
 * Edits a single text value, either a nickname or a company name depending on the "isname" extra,
 * which defaults to true. The screen is prefilled from the "text" extra. On save, the untrimmed
 * text goes back to the caller as the "result" extra with RESULT_OK. Back finishes without setting
 * a result.
 */
package com.solnevik.calendarpro.setting.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solnevik.calendarpro.R;
import com.solnevik.calendarpro.core.AbstractActivity;
import com.solnevik.calendarpro.utils.ByteLengthTextWatcher;
import com.solnevik.calendarpro.utils.InputMethodHelper;
import com.solnevik.calendarpro.utils.ToastUtils;

public class UserEditActivity extends AbstractActivity {

    @Bind(R.id.edit)
    EditText editText;

    private boolean nameMode;

    @Bind(R.id.title)
    TextView title;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_edit);
        ButterKnife.bind(this);
        nameMode = getIntent().getBooleanExtra("isname", true);
        // The byte limit is 30 in name mode and 50 otherwise. The watcher is registered before
        // setText, so it also sees the prefilled value.
        editText.addTextChangedListener(new ByteLengthTextWatcher(editText, nameMode ? 30 : 50));
        title.setText(nameMode ? "昵称" : "公司名称");
        String stringExtra = getIntent().getStringExtra("text");
        editText.setText(stringExtra);
        if (!TextUtils.isEmpty(stringExtra)) {
            // The cursor moves to the end only when there is prefilled text.
            editText.setSelection(editText.length());
        }
    }

    @OnClick({R.id.root})
    public void onClickRoot() {
        InputMethodHelper.hideInpout(editText);
    }

    @OnClick({R.id.save})
    public void onClickSave() {
        // Whitespace-only input such as "   " fails the trimmed check and shows the toast.
        // Accepted text is still returned untrimmed.
        if (!TextUtils.isEmpty(editText.getText().toString()) && !TextUtils.isEmpty(editText.getText().toString().trim())) {
            InputMethodHelper.hideInpout(editText);
            Intent intent = new Intent();
            intent.putExtra("result", editText.getText().toString());
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else {
            ToastUtils.showShortToast(this, "不能为空");
        }
    }

    @OnClick({R.id.back})
    public void onClickBack() {
        finish();
    }
}
