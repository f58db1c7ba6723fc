/*
 * Handles phone-and-password login. A shared TextWatcher dims the login button while either field
 * is empty. onClickLogin checks both inputs with LoginValidator, then calls
 * CalendarSyncApi.phoneLogin; on success it returns RESULT_OK to the caller and closes. The
 * register and forgot-password buttons open RegisterActivity and PasEditActivity, and
 * setImmerseToolbar empties both fields whenever the screen starts.
 */
package com.solnevik.calendarpro.setting.login;

import bolts.Continuation;
import bolts.Task;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solnevik.calendarpro.R;
import com.solnevik.calendarpro.network.api.CalendarSyncApi;
import com.solnevik.calendarpro.network.signing.SignedRequestParams;
import com.solnevik.calendarpro.core.AbstractActivity;
import com.solnevik.calendarpro.utils.ToastUtils;

/**
 * 账号密码登陆
 */
public class PasLoginActivity extends AbstractActivity {
    @Bind(R.id.phone_edit)
    EditText phoneEt;

    @Bind(R.id.pas_edit)
    EditText pasEt;

    @Bind(R.id.login)
    View loginView;

    TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // If either field is empty the button stays dimmed, but a click still runs and
            // onClickLogin's checks catch the bad input.
            if (TextUtils.isEmpty(phoneEt.getText().toString()) || TextUtils.isEmpty(pasEt.getText().toString())) {
                loginView.setAlpha(0.5f);
            } else {
                loginView.setAlpha(1.0f);
            }
        }
    };


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pas_login);
        ButterKnife.bind(this);
        phoneEt.addTextChangedListener(inputWatcher);
        pasEt.addTextChangedListener(inputWatcher);
        // onStart repeats this call, so the fields are also emptied after returning from
        // RegisterActivity or PasEditActivity.
        setImmerseToolbar();
    }

    // 清空输入并重置登录按钮状态
    private void setImmerseToolbar() {
        phoneEt.setText("");
        pasEt.setText("");
        loginView.setAlpha(0.5f);
    }

    @Override
    protected void onStart() {
        super.onStart();
        setImmerseToolbar();
    }

    @OnClick(R.id.login)
    public void onClickLogin() {
        // The phone is checked before the password, so only the first failing check's message is
        // shown.
        String phoneError = LoginValidator.checkPhone(phoneEt.getText().toString());
        // 验证失败的提示
        if (!TextUtils.isEmpty(phoneError)) {
            ToastUtils.showShortToast(this, phoneError);
            return;
        }

        String pasError = LoginValidator.checkPas(pasEt.getText().toString());
        // 验证失败的提示
        if (!TextUtils.isEmpty(pasError)) {
            ToastUtils.showShortToast(this, pasError);
            return;
        }

        showLoading("登录中");

        // The credentials go out with the literal 1 and an empty string, and the callback below
        // handles the response.
        CalendarSyncApi.getInstance().phoneLogin(1, phoneEt.getText().toString(), pasEt.getText().toString(), "").
                continueWith(new Continuation<SignedRequestParams, Object>() {
                    @Override
                    public Object then(Task<SignedRequestParams> task) throws Exception {
                        // Runs before any branch, so the loading state never outlives the request.
                        hideLoading();
                        if (task != null && task.getResult() != null && task.getResult().enabled) {
                            ToastUtils.showShortToast(PasLoginActivity.this, "登录成功");
                            // Lets a caller that started this screen for a result know that login
                            // succeeded; the failure paths leave the default RESULT_CANCELED.
                            setResult(Activity.RESULT_OK);
                            finish();
                        } else if (task != null && task.getResult() != null && !TextUtils.isEmpty(task.getResult().signedValue)) {
                            ToastUtils.showShortToast(PasLoginActivity.this, task.getResult().signedValue);
                        } else {
                            ToastUtils.showShortToast(PasLoginActivity.this, "登录失败");
                        }
                        return null;
                    }
                }, Task.UI_THREAD_EXECUTOR);
    }


    @OnClick(R.id.register)
    public void onClickRegister() {
        startActivity(new Intent(this, RegisterActivity.class));
    }

    @OnClick(R.id.forget)
    public void onClickForget() {
        startActivity(new Intent(this, PasEditActivity.class));
    }

    @OnClick(R.id.back)
    public void onClickBack() {
        finish();
    }
}
