/*
 * Resets a forgotten password in two steps: the user enters a phone number and requests a code,
 * then enters the code and a new password. onClickFind validates the phone and asks
 * CalendarSyncApi for a code. On success it keeps the returned reqSign in verifyToken and calls
 * setImmerseToolbar, which hides the phone section, shows the code section and starts a 60-second
 * resend countdown driven by countdownHandler. onClickOK sends the phone, new password, code and
 * verifyToken to updatePwd and closes the screen on success. One shared TextWatcher dims the two
 * action buttons while their inputs are empty.
 */
package com.solnevik.calendarpro.setting.login;

import bolts.Continuation;
import bolts.Task;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solnevik.calendarpro.R;
import com.solnevik.calendarpro.network.api.CalendarSyncApi;
import com.solnevik.calendarpro.network.signing.SignedRequestParams;
import com.solnevik.calendarpro.core.AbstractActivity;
import com.solnevik.calendarpro.utils.ToastUtils;
import com.solnevik.calendarpro.widget.PhoneNumberTextWatcher;

/**
 * 忘记密码修改密码
 */
public class PasEditActivity extends AbstractActivity {

    /**
     * Null until a code request succeeds. onClickOK sends whatever it holds, so a successful
     * onClickFind has to come first.
     */
    String verifyToken; //验证码 token

    @Bind(R.id.phone_edit)
    EditText phoneEt;

    @Bind(R.id.new_pas_edit)
    EditText newPasEdit;

    @Bind(R.id.verify_edit)
    EditText verifyEdit;

    @Bind(R.id.find)
    View findView;

    @Bind(R.id.ok)
    View okView;

    @Bind(R.id.get_verify)
    TextView getVerify;


    /**
     * Attached to all three inputs, so an edit in any field re-checks both buttons; only
     * afterTextChanged does any work.
     */
    TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            // Alpha is only a visual hint: both buttons stay clickable, and their click handlers
            // run their own validation.
            if (TextUtils.isEmpty(newPasEdit.getText().toString()) || TextUtils.isEmpty(LoginValidator.getRealText(verifyEdit))) {
                okView.setAlpha(0.5f);
            } else {
                okView.setAlpha(1.0f);
            }

            if (TextUtils.isEmpty(phoneEt.getText().toString())) {
                findView.setAlpha(0.5f);
            } else {
                findView.setAlpha(1.0f);
            }
        }
    };


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pas_edit);
        ButterKnife.bind(this);
        phoneEt.addTextChangedListener(inputWatcher);
        newPasEdit.addTextChangedListener(inputWatcher);
        verifyEdit.addTextChangedListener(inputWatcher);

        // verifyEdit carries two watchers, and both run on every change to the code field.
        verifyEdit.addTextChangedListener(new PhoneNumberTextWatcher(verifyEdit));

        // Both buttons start dimmed because the fields begin empty and the watcher only runs after
        // the first edit.
        okView.setAlpha(0.5f);
        findView.setAlpha(0.5f);
    }


    @OnClick(R.id.ok)
    public void onClickOK() {
        String appendText = LoginValidator.getRealText(verifyEdit);

        // A non-empty result is the message to show; an empty result means the code passed.
        String verifyError = LoginValidator.checkVerifyCode(appendText);
        // 验证失败的提示
        if (!TextUtils.isEmpty(verifyError)) {
            ToastUtils.showShortToast(this, verifyError);
            return;
        }

        String pasError = LoginValidator.checkPas(newPasEdit.getText().toString());
        if (!TextUtils.isEmpty(pasError)) {
            ToastUtils.showShortToast(this, pasError);
            return;
        }

        showLoading("修改密码中");

        // The code is read through LoginValidator.getRealText again for the request, while the
        // phone and new password are sent as their plain text.
        CalendarSyncApi.getInstance().updatePwd(phoneEt.getText().toString(),
                newPasEdit.getText().toString(), LoginValidator.getRealText(verifyEdit), verifyToken).
                continueWith(new Continuation<SignedRequestParams, Object>() {
                    @Override
                    public Object then(Task<SignedRequestParams> task) throws Exception {
                        // Runs on success and failure alike, so the loading state is cleared
                        // before any toast.
                        hideLoading();
                        // enabled marks success. Otherwise a non-empty signedValue is shown as the
                        // message, and the generic failure text appears only when both are absent.
                        if (task != null && task.getResult() != null && task.getResult().enabled) {
                            ToastUtils.showShortToast(PasEditActivity.this, "修改密码成功");
                            finish();
                        } else if (task != null && task.getResult() != null && !TextUtils.isEmpty(task.getResult().signedValue)) {
                            ToastUtils.showShortToast(PasEditActivity.this, task.getResult().signedValue);
                        } else {
                            ToastUtils.showShortToast(PasEditActivity.this, "修改密码失败");
                        }
                        return null;
                    }
                }, Task.UI_THREAD_EXECUTOR);
    }


    /**
     * Bound to both the first-step button and the resend link, so a resend repeats the same
     * request and, on success, restarts the countdown.
     */
    @OnClick({R.id.find, R.id.get_verify})
    public void onClickFind() {
        // 校验手机号
        String phoneError = LoginValidator.checkPhone(phoneEt.getText().toString());
        // 验证失败的提示
        if (!TextUtils.isEmpty(phoneError)) {
            ToastUtils.showShortToast(this, phoneError);
            return;
        }
        showLoading("获取验证码");
        CalendarSyncApi.getInstance().getVerifyChangePwd(
                phoneEt.getText().toString()).
                continueWith(new Continuation<SignedRequestParams, Object>() {
                    @Override
                    public Object then(Task<SignedRequestParams> task) throws Exception {
                        hideLoading();
                        if (task != null && task.getResult() != null && task.getResult().enabled) {
                            // Kept for onClickOK; each successful request replaces the previous
                            // token.
                            verifyToken = task.getResult().reqSign;
                            ToastUtils.showShortToast(PasEditActivity.this, "获取验证码成功");
                            setImmerseToolbar();
                        } else if (task != null && task.getResult() != null && !TextUtils.isEmpty(task.getResult().signedValue)) {
                            ToastUtils.showShortToast(PasEditActivity.this, task.getResult().signedValue);
                        } else {
                            ToastUtils.showShortToast(PasEditActivity.this, "获取验证码失败");
                        }
                        return null;
                    }
                }, Task.UI_THREAD_EXECUTOR);
    }


    @OnClick(R.id.back)
    public void onClickBack() {
        finish();
    }

    // 切换到验证码输入界面并开始重发倒计时
    private void setImmerseToolbar() {
        findViewById(R.id.phone_root).setVisibility(View.GONE);
        findViewById(R.id.verify_root).setVisibility(View.VISIBLE);
        getVerify.setAlpha(0.5f);
        getVerify.setEnabled(false);
        // Reset here so a resend starts again from 60. The text shows 60s, then 59s and 58s after
        // each one-second message, and the link is re-enabled when the decrement reaches 0, about
        // 60 seconds later.
        countdownSeconds = 60;
        getVerify.setText(countdownSeconds + "s后重发");
        // what = 1 is the only message the handler acts on, and it is the one onDestroy removes.
        countdownHandler.sendEmptyMessageDelayed(1, 1000);
    }

    private int countdownSeconds = 60;
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    countdownSeconds--;
                    if (countdownSeconds > 0) {
                        getVerify.setText(countdownSeconds + "s后重发");
                        countdownHandler.sendEmptyMessageDelayed(1, 1000);
                    } else {
                        getVerify.setAlpha(1.0f);
                        getVerify.setEnabled(true);
                        getVerify.setText("获取验证码");
                    }
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending tick so the countdown stops updating getVerify once the screen is
        // destroyed.
        countdownHandler.removeMessages(1);
    }
}
