/*
 * Logs a user in with a phone number plus an SMS code, and links to WeChat login, password login
 * and registration. Views are looked up by hand, and every click goes through one clickListener
 * that switches on the view id. A code request first validates the phone, then stores the returned
 * token in verifyToken and starts a 60-second Handler countdown. Login validates both fields and
 * sends the phone, the code text from LoginValidator.getRealText and that token to phoneLogin. A
 * successful WeChat login closes the screen, and so does a RESULT_OK from password login arriving
 * in onActivityResult.
 */
package com.solnevik.calendarpro.setting.login;

import bolts.Continuation;
import bolts.Task;

import android.content.Context;
import android.content.Intent;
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
import android.widget.Toast;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.solnevik.calendarpro.R;
import com.solnevik.calendarpro.core.AbstractActivity;
import com.solnevik.calendarpro.network.api.CalendarSyncApi;
import com.solnevik.calendarpro.network.signing.SignedRequestParams;
import com.solnevik.calendarpro.utils.ToastUtils;
import com.solnevik.calendarpro.utils.WindowUtils;
import com.solnevik.calendarpro.widget.PhoneNumberTextWatcher;

import java.util.Map;

public class PhoneFastLoginActivity extends AbstractActivity{

    private EditText phoneEt;
    private EditText verifyEt;
    private TextView getVerifyButton;
    private View loginButton;
    private View weixinLoginView;
    /**
     * Package-private; set only by a successful requestVerifyCode, and null before that.
     */
    String verifyToken;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowUtils.convertActivityToTranslucent(this);
        setContentView(R.layout.phone_fast_login_activity);
        phoneEt = (EditText) findViewById(R.id.phone_edit);
        verifyEt = (EditText) findViewById(R.id.verify_edit);
        loginButton = findViewById(R.id.login);
        getVerifyButton = (TextView) findViewById(R.id.get_verify);
        weixinLoginView = findViewById(R.id.weixin_login);
        findViewById(R.id.login).setOnClickListener(clickListener);
        findViewById(R.id.get_verify).setOnClickListener(clickListener);
        findViewById(R.id.weixin_login).setOnClickListener(clickListener);
        findViewById(R.id.pas_login).setOnClickListener(clickListener);
        findViewById(R.id.register).setOnClickListener(clickListener);
        findViewById(R.id.back).setOnClickListener(clickListener);
        phoneEt.addTextChangedListener(textWatcher);
        verifyEt.addTextChangedListener(textWatcher);
        // verifyEt carries two watchers, and its text is always read through
        // LoginValidator.getRealText.
        verifyEt.addTextChangedListener(new PhoneNumberTextWatcher(verifyEt));
        // Here setImmerseToolbar clears both fields and dims the login button; the same reset runs
        // after registration is opened.
        setImmerseToolbar();
        // The value read into enableWechat is the hidewechat extra, so true hides the WeChat login
        // view.
        boolean enableWechat = getIntent().getBooleanExtra("hidewechat", false);
        if (enableWechat) {
            weixinLoginView.setVisibility(View.GONE);
        }
    }

    /**
     * Callers pass true to hide WeChat login on this screen.
     */
    public static void start(Context context, boolean hidewechat) {
        Intent intent = new Intent(context, PhoneFastLoginActivity.class);
        intent.putExtra("hidewechat", hidewechat);
        context.startActivity(intent);
    }

    private void setImmerseToolbar() {
        phoneEt.setText("");
        verifyEt.setText("");
        loginButton.setAlpha(0.5f);
    }

    /**
     * One listener serves all six buttons; ids outside the switch do nothing.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.login:
                    login();
                    break;
                case R.id.get_verify:
                    requestVerifyCode();
                    break;
                case R.id.weixin_login:
                    loginWithWeixin();
                    break;
                case R.id.pas_login:
                    openPasswordLogin();
                    break;
                case R.id.register:
                    openRegister();
                    // Clears the inputs after RegisterActivity is started, so coming back shows an
                    // empty form with a dimmed login button.
                    setImmerseToolbar();
                    break;
                case R.id.back:
                    finish();
                    break;
            }
        }
    };

    /**
     * Checks the phone first and then the code; the first non-empty message from LoginValidator is
     * shown and no request is sent. The login button is never disabled, so these checks are what
     * stop empty submissions.
     */
    private void login() {
        String checkVal = LoginValidator.checkPhone(phoneEt.getText().toString());
        if (!TextUtils.isEmpty(checkVal)) {
            ToastUtils.showShortToast(this, checkVal);
            return;
        }
        checkVal = LoginValidator.checkVerifyCode(LoginValidator.getRealText(verifyEt));
        if (!TextUtils.isEmpty(checkVal)) {
            ToastUtils.showShortToast(this, checkVal);
            return;
        }
        showLoading("登录中");
        // The code is read through getRealText both for validation and for the request, so the
        // value checked is the value sent; the leading 0 is passed as phoneLogin's first argument.
        CalendarSyncApi.getInstance()
                .phoneLogin(0,phoneEt.getText().toString(), LoginValidator.getRealText(verifyEt), verifyToken)
                .continueWith(new Continuation<SignedRequestParams, Object>() {
                    @Override
                    public Object then(Task<SignedRequestParams> task) throws Exception {
                        hideLoading();
                        // Three outcomes: an enabled result means success and closes the screen;
                        // otherwise a non-empty signedValue is shown as the message; otherwise a
                        // generic failure toast appears.
                        if (task != null && task.getResult() != null && task.getResult().enabled) {
                            ToastUtils.showShortToast(PhoneFastLoginActivity.this, "登录成功");
                            finish();
                        } else if (task != null && task.getResult() != null && !TextUtils.isEmpty(task.getResult().signedValue)) {
                            ToastUtils.showShortToast(PhoneFastLoginActivity.this, task.getResult().signedValue);
                        } else {
                            ToastUtils.showShortToast(PhoneFastLoginActivity.this, "登录失败");
                        }
                        return null;
                    }
                }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * The phone is checked with LoginValidator before any request is made, and an error message is
     * shown instead when the check fails.
     */
    private void requestVerifyCode() {
        String checkVal = LoginValidator.checkPhone(phoneEt.getText().toString());
        if (!TextUtils.isEmpty(checkVal)) {
            ToastUtils.showShortToast(this, checkVal);
            return;
        }
        showLoading("获取验证码");
        CalendarSyncApi.getInstance()
                .getVerify(phoneEt.getText().toString())
                .continueWith(new Continuation<String, Object>() {
                    @Override
                    public Object then(Task<String> task) throws Exception {
                        hideLoading();
                        if (task == null || TextUtils.isEmpty(task.getResult())) {
                            ToastUtils.showShortToast(PhoneFastLoginActivity.this, "获取验证码失败");
                        } else {
                            // login() sends this token later; a second request replaces it.
                            verifyToken = task.getResult();
                            ToastUtils.showShortToast(PhoneFastLoginActivity.this, "获取验证码成功");
                            startCountdown();
                        }
                        return null;
                    }
                }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Disables get-verify for 60 seconds. Starting from 60, each tick shows 59 down to 1, and the
     * 60th tick re-enables the button.
     */
    private void startCountdown() {
        getVerifyButton.setAlpha(0.5f);
        getVerifyButton.setEnabled(false);
        //开始倒计时
        countdownSeconds = 60;
        getVerifyButton.setText(countdownSeconds + "s后重发");
        countdownHandler.sendEmptyMessageDelayed(1, 1000);
    }

    /**
     * Reset to 60 in startCountdown and decremented only by the handler.
     */
    private int countdownSeconds = 60;
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // One decrement per one-second tick; the tick is rescheduled only while the
                    // counter stays above zero.
                    countdownSeconds--;
                    if (countdownSeconds > 0) {
                        getVerifyButton.setText(countdownSeconds + "s后重发");
                        this.sendEmptyMessageDelayed(1, 1000);
                    } else {
                        getVerifyButton.setAlpha(1f);
                        getVerifyButton.setEnabled(true);
                        getVerifyButton.setText("获取验证码");
                    }
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes pending ticks so nothing updates the button after the activity is destroyed.
        countdownHandler.removeMessages(1);
    }

    /**
     * Shows an install prompt when UMShareAPI reports WeChat missing; otherwise it asks for the
     * WeChat profile. Only onComplete acts: start, error and cancel do nothing, and no loading
     * dialog is shown before onComplete.
     */
    private void loginWithWeixin() {
            if (!UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.WEIXIN)) {
                ToastUtils.showShortToast(this, "你没有安装最新版微信，请先下载并安装");
            } else {
                UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                        showLoading("微信登录中");
                        // The WeChat authorization is deleted right after the profile map arrives,
                        // before the server call, with no listener for the result.
                        UMShareAPI.get(PhoneFastLoginActivity.this).deleteOauth(PhoneFastLoginActivity.this, SHARE_MEDIA.WEIXIN, null);
                        // String.valueOf turns a missing key into the text null instead of
                        // throwing; unionid goes into openId and openid into rawOpenId.
                        String openId = String.valueOf(data.get("unionid"));
                        String rawOpenId = String.valueOf(data.get("openid"));
                        String profile = String.valueOf(data.get("profile_image_url"));
                        String nickname = String.valueOf(data.get("screen_name"));
                        String gender = String.valueOf(data.get("gender"));
                        // The gender argument is 0 only when the gender string equals the compared
                        // literal, so a missing or different value sends 1.
                        CalendarSyncApi.getInstance()
                                .wXLogin(rawOpenId, nickname, openId, !"男".equals(gender) ? 1 : 0, profile)
                                .continueWith(new Continuation<Boolean, Object>() {
                                    @Override
                                    public Object then(Task<Boolean> task) throws Exception {
                                        hideLoading();
                                        // A null task or a false result counts as failure; success
                                        // closes the screen.
                                        if (task == null || !Boolean.TRUE.equals(task.getResult())) {
                                            Toast.makeText(PhoneFastLoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(PhoneFastLoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                                            finish();
                                        }
                                        return null;
                                    }
                                }, Task.UI_THREAD_EXECUTOR);
                    }

                    @Override
                    public void onError(SHARE_MEDIA platform, int action, Throwable t) {

                    }

                    @Override
                    public void onCancel(SHARE_MEDIA platform, int action) {

                    }
                });

            }
    }

    private void openPasswordLogin() {
        // Request code 1 is the value onActivityResult checks.
        startActivityForResult(new Intent(this, PasLoginActivity.class), 1);
    }

    private void openRegister() {
        startActivity(new Intent(this, RegisterActivity.class));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK for request 1 closes this screen as well; any other result leaves it open.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            finish();
        }
    }

    /**
     * Changes only the alpha: 1 when the phone and the getRealText code are both non-empty, 0.5
     * otherwise. The button stays clickable either way.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (!TextUtils.isEmpty(phoneEt.getText().toString()) && !TextUtils.isEmpty(LoginValidator.getRealText(verifyEt))) {
                loginButton.setAlpha(1f);
            } else {
                loginButton.setAlpha(0.5f);
            }
        }
    };
}
