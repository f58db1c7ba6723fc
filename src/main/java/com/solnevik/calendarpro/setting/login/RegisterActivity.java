/*
 * Collects a phone number, password and verification code and registers the account through
 * CalendarSyncApi. Requesting a code first stores the returned token in verifyToken, and the later
 * register call sends it along with the inputs; until a code request succeeds the token stays
 * null. A successful code request also starts a 60-second countdown, driven by countdownHandler,
 * that disables the resend button, and onDestroy clears its pending messages. A shared TextWatcher
 * only dims or brightens the register button; the validators in the click handler decide whether a
 * request is sent.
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
import com.solnevik.calendarpro.core.AbstractActivity;
import com.solnevik.calendarpro.network.api.CalendarSyncApi;
import com.solnevik.calendarpro.network.signing.SignedRequestParams;
import com.solnevik.calendarpro.utils.ToastUtils;
import com.solnevik.calendarpro.widget.PhoneNumberTextWatcher;

/** 注册页面
 *
 */

public class RegisterActivity extends AbstractActivity {

    /**
     * Injected by RegisterActivity$$ViewBinder when ButterKnife.bind runs in onCreate, and set
     * back to null by its unbind, so these are null outside that span.
     */
    @Bind(R.id.phone_edit)
    EditText phoneEt;
    @Bind(R.id.pas_edit)
    EditText pasEt;
    @Bind(R.id.verify_edit)
    EditText verifyEt;
    @Bind(R.id.get_verify)
    TextView getVerify;
    @Bind(R.id.register)
    View register;

    /** 获取到验证码后返回的token，注册时需要带着这个参数。 */
    private String verifyToken;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // Binding must come before the listener calls below, since the EditText fields are null
        // until it runs.
        ButterKnife.bind(this);
        // The same watcher is attached to all three inputs, so any edit re-checks whether every
        // field is filled.
        phoneEt.addTextChangedListener(inputWatcher);
        pasEt.addTextChangedListener(inputWatcher);
        verifyEt.addTextChangedListener(inputWatcher);
        verifyEt.addTextChangedListener(new PhoneNumberTextWatcher(verifyEt));
        // Starts dimmed because all fields are empty; only alpha changes, so the button still
        // receives clicks.
        register.setAlpha(0.5f);
    }


    /** 点击了返回按钮 */
    @OnClick(R.id.back)
    public void onClickBack() {
        finish();
    }

    /** 点击了注册按钮 */
    @OnClick(R.id.register)
    public void onClickRegiester() {
        // Checks run in order: phone, password, code. The first non-empty error message is toasted
        // and the remaining checks and the request are skipped.
        String phone = phoneEt.getText().toString();
        String errphone = LoginValidator.checkPhone(phone);
        if (!TextUtils.isEmpty(errphone)) {
            ToastUtils.showShortToast(this, errphone);
            return;
        }

        String pas = pasEt.getText().toString();
        String pasErr = LoginValidator.checkPas(pas);
        if (!TextUtils.isEmpty(pasErr)) {
            ToastUtils.showShortToast(this, pasErr);
            return;
        }

        // The code is read through getRealText here, the same way inputWatcher reads it.
        final String verifyString = LoginValidator.getRealText(verifyEt);
        String verifyError = LoginValidator.checkVerifyCode(verifyString);
        if (!TextUtils.isEmpty(verifyError)) {
            ToastUtils.showShortToast(this, verifyError);
            return;
        }

        // Hidden again in the continuation, whatever the outcome.
        showLoading("注册中");
        // verifyToken is whatever the last successful code request returned, or null if none has
        // succeeded yet.
        CalendarSyncApi.getInstance().phoneRegiest(phoneEt.getText().toString(),
                pasEt.getText().toString(), verifyString, verifyToken)
                .continueWith(new Continuation<SignedRequestParams, Object>() {
                    @Override
                    public Object then(Task<SignedRequestParams> task) throws Exception {
                        hideLoading();
                        // Three outcomes: enabled true means success and closes the page;
                        // otherwise a non-empty signedValue is toasted as the message; anything
                        // else, including a null task or result, gives the generic failure toast.
                        if (task != null && task.getResult() != null
                                && task.getResult().enabled) {
                            ToastUtils.showShortToast(RegisterActivity.this, "注册成功");
                            finish();
                        } else if (task != null && task.getResult() != null
                                && !TextUtils.isEmpty(task.getResult().signedValue)) {
                            ToastUtils.showShortToast(RegisterActivity.this, task.getResult().signedValue);
                        } else {
                            ToastUtils.showShortToast(RegisterActivity.this, "注册失败");
                        }
                        return null;
                    }
                }, Task.UI_THREAD_EXECUTOR);
    }



    /** 点击了获取验证码 */
    @OnClick(R.id.get_verify)
    public void onClickGetVerify() {
        // Only the phone is validated here; the password and code may still be empty.
        String phone = phoneEt.getText().toString();
        String errphone = LoginValidator.checkPhone(phone);
        if (!TextUtils.isEmpty(errphone)) {
            ToastUtils.showShortToast(this, errphone);
            return;
        }
        showLoading("获取验证码");
        CalendarSyncApi.getInstance().getVerify(phoneEt.getText().toString())
                .continueWith(new Continuation<String, Object>() {
                    @Override
                    public Object then(Task<String> task) throws Exception {
                        hideLoading();
                        if (task != null && !TextUtils.isEmpty(task.getResult())) {
                            // Kept for the register call; a later successful request overwrites
                            // it.
                            verifyToken = task.getResult();
                            ToastUtils.showShortToast(RegisterActivity.this, "获取验证码成功");
                            // This call starts the resend countdown below.
                            setImmerseToolbar();
                        } else {
                            ToastUtils.showShortToast(RegisterActivity.this, "获取验证码失败");
                        }
                        return null;
                    }
                }, Task.UI_THREAD_EXECUTOR);
    }

    /** 按钮倒计时。 */
    private int countdownSeconds = 60;

    /**
     * Disables the resend button and posts the first tick one second later; countdownSeconds is
     * reset so that a repeated start begins again at 60.
     */
    private void setImmerseToolbar() {
        getVerify.setAlpha(0.5f);
        getVerify.setEnabled(false);
        countdownSeconds = 60;
        getVerify.setText(countdownSeconds + "s后重发");
        countdownHandler.sendEmptyMessageDelayed(1, 1000);
    }

    /**
     * Constructed with no arguments while the activity is created, so ticks run on that thread's
     * looper and can touch views. Each message 1 lowers the count and reposts itself. For example,
     * 60 becomes 59 after the first second, and the 60th tick reaches 0 and restores the button's
     * alpha, enabled state and text.
     */
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1: {
                    countdownSeconds--;
                    if (countdownSeconds > 0) {
                        getVerify.setText(countdownSeconds + "s后重发");
                        sendEmptyMessageDelayed(1, 1000);
                    } else {
                        getVerify.setAlpha(1f);
                        getVerify.setEnabled(true);
                        getVerify.setText("获取验证码");
                    }
                    break;
                }
            }
        }
    };

    TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // All three must be non-empty for full opacity; the code field is read through
            // getRealText, as in onClickRegiester.
            if (!TextUtils.isEmpty(phoneEt.getText().toString()) && !TextUtils.isEmpty(pasEt.getText().toString())
                    && !TextUtils.isEmpty(LoginValidator.getRealText(verifyEt))) {
                register.setAlpha(1f);
            } else {
                register.setAlpha(0.5f);
            }
        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any queued tick, so the handler stops reposting and touching views after the
        // activity is destroyed.
        countdownHandler.removeMessages(1);
    }
}
