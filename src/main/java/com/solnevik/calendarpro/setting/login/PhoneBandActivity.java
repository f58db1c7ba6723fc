/*
 * Lets a logged-in user bind or change the phone number on their account using an SMS verification
 * code. The user types a number and taps get-verify, and CalendarSyncApi sends a code and returns
 * a token that is kept in verifyToken. A 60-second Handler countdown keeps that button disabled in
 * the meantime. The bind button stays dimmed and disabled until both fields hold text; tapping it
 * sends the phone, code, token, user id and the isChangePhone flag to bindAccount. On success the
 * new phone is written into LoginManager's user info and saved, and a UserChangeEvent is posted so
 * other screens can refresh.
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

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solnevik.calendarpro.R;
import com.solnevik.calendarpro.core.AbstractActivity;
import com.solnevik.calendarpro.model.UserChangeEvent;
import com.solnevik.calendarpro.network.api.CalendarSyncApi;
import com.solnevik.calendarpro.setting.login.account.LoginManager;
import com.solnevik.calendarpro.utils.ToastUtils;
import com.solnevik.calendarpro.utils.WindowUtils;

import org.greenrobot.eventbus.EventBus;

public class PhoneBandActivity extends AbstractActivity {

    @Bind(R.id.phone_edit)
    EditText phoneEt;
    @Bind(R.id.verify_edit)
    EditText verifyEt;
    @Bind(R.id.get_verify)
    TextView getVerify;
    @Bind(R.id.band_phone)
    View phoneBand;

    /**
     * Read from the isChangePhone extra set by start() and sent to bindAccount as 1 (true) or 0
     * (false).
     */
    private boolean changePhone;
    /**
     * Token returned by getVerify; it stays null until a code request succeeds, and bindAccount
     * sends whatever value it holds at click time.
     */
    private String verifyToken;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowUtils.convertActivityToTranslucent(this);
        setContentView(R.layout.activity_phone_band);
        ButterKnife.bind(this);
        // Starts dimmed and disabled because both fields are empty; textWatcher toggles it from
        // here on.
        phoneBand.setAlpha(0.5f);
        phoneBand.setEnabled(false);
        // Both fields share one watcher, so an edit in either one re-checks the button.
        phoneEt.addTextChangedListener(textWatcher);
        verifyEt.addTextChangedListener(textWatcher);
        changePhone = getIntent().getBooleanExtra("isChangePhone",false);
    }

    /**
     * Only afterTextChanged acts. The bind button is opaque and enabled only while both the phone
     * and code fields are non-empty; deleting the last digit of the code drops it back to 0.5
     * alpha and disabled.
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
            if (!TextUtils.isEmpty(phoneEt.getText().toString()) && !TextUtils.isEmpty(verifyEt.getText().toString())) {
                phoneBand.setAlpha(1f);
                phoneBand.setEnabled(true);
            } else {
                phoneBand.setAlpha(0.5f);
                phoneBand.setEnabled(false);
            }
        }
    };

    /**
     * PhoneBandedActivity calls this with true when an existing number is being changed; the flag
     * travels as the isChangePhone extra that onCreate reads.
     */
    public static void start(Context context,boolean isChagePhone){
        Intent intent = new Intent(context,PhoneBandActivity.class);
        intent.putExtra("isChangePhone",isChagePhone);
        context.startActivity(intent);
    }

    @OnClick(R.id.back)
    public void onClickBack() {
        finish();
    }

    @OnClick(R.id.band_phone)
    public void onClickPhoneBand(){
        // Passes the userId of LoginManager's current user and three empty strings, then 1 when
        // changing an existing phone or 0 for a first binding.
        CalendarSyncApi
                .getInstance()
                .bindAccount(phoneEt.getText().toString(),verifyEt.getText().toString(),verifyToken,LoginManager.getIns().getUserInfo().userId,"","","",changePhone ? 1 : 0)
                .continueWith(new Continuation<Boolean, Object>() {
                    @Override
                    public Object then(Task<Boolean> task) throws Exception {
                        // Success needs a non-null task whose Boolean result is true; anything
                        // else shows the failure toast and keeps the screen open for another try.
                        if (task != null && Boolean.TRUE.equals(task.getResult())) {
                            ToastUtils.showShortToast(PhoneBandActivity.this,"绑定成功");
                            // The cached user is updated before saving and posting, so a
                            // PhoneBandedActivity that receives UserChangeEvent reads the new
                            // number.
                            LoginManager.getIns().getUserInfo().phone = phoneEt.getText().toString();
                            LoginManager.getIns().save();
                            EventBus.getDefault().post(new UserChangeEvent());
                            finish();
                        }else {
                            ToastUtils.showShortToast(PhoneBandActivity.this,"绑定失败");
                        }
                        return null;
                    }
                }, Task.UI_THREAD_EXECUTOR);
    }

    @OnClick(R.id.get_verify)
    public void onClickGetVerify() {
        // No request is made while the phone field is empty; no format check happens here.
        if (TextUtils.isEmpty(phoneEt.getText().toString())) {
            return;
        }
        showLoading("获取验证码");
        CalendarSyncApi.getInstance()
                .getVerify(phoneEt.getText().toString())
                .continueWith(new Continuation<String, Object>() {
                    @Override
                    public Object then(Task<String> task) throws Exception {
                        // The loading dialog is hidden before either branch runs.
                        hideLoading();
                        if (task == null || TextUtils.isEmpty(task.getResult())) {
                            ToastUtils.showShortToast(PhoneBandActivity.this, "获取验证码失败");
                        } else {
                            // onClickPhoneBand needs this token; a later successful request
                            // overwrites it with the newer one.
                            verifyToken = task.getResult();
                            ToastUtils.showShortToast(PhoneBandActivity.this, "获取验证码成功");
                            // Despite its name, this call starts the resend countdown.
                            setImmerseToolbar();
                        }
                        return null;
                    }
                }, Task.UI_THREAD_EXECUTOR);

    }

    /**
     * Disables the get-verify button, shows 60 seconds and schedules the first tick one second
     * later.
     */
    private void setImmerseToolbar() {
        getVerify.setAlpha(0.5f);
        getVerify.setEnabled(false);
        //开始倒计时
        countdownSeconds = 60;
        getVerify.setText(countdownSeconds + "s后重发");
        countdownHandler.sendEmptyMessageDelayed(1, 1000);
    }

    /**
     * Shared by setImmerseToolbar and the handler, and reset to 60 on every successful code
     * request.
     */
    private int countdownSeconds = 60;
    /**
     * Each message with what == 1 decrements the counter and reschedules itself while the counter
     * is above zero. Starting from 60, the ticks show 59 down to 1, and the 60th tick, one minute
     * after the request, reaches 0 and restores the button's alpha, enabled state and label.
     */
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    countdownSeconds--;
                    if (countdownSeconds > 0) {
                        getVerify.setText(countdownSeconds + "s后重发");
                        this.sendEmptyMessageDelayed(1, 1000);
                    } else {
                        getVerify.setAlpha(1f);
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
        // Drops pending ticks so the handler stops updating the button once the activity is
        // destroyed.
        countdownHandler.removeMessages(1);
    }
}
