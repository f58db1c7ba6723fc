/*
 * Shows the phone number currently bound to the logged-in user and lets them open
 * PhoneBandActivity to change it. The activity registers on the EventBus in onCreate and
 * unregisters in onDestroy. While alive, it receives the UserChangeEvent that PhoneBandActivity
 * posts after a successful bind and rewrites the label from LoginManager's saved user info.
 */
package com.solnevik.calendarpro.setting.login;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solnevik.calendarpro.R;
import com.solnevik.calendarpro.core.AbstractActivity;
import com.solnevik.calendarpro.model.UserChangeEvent;
import com.solnevik.calendarpro.setting.login.account.LoginManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;

public class PhoneBandedActivity extends AbstractActivity {

    @Bind(R.id.phone)
    TextView mBandedPhone;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_banded);
        ButterKnife.bind(this);
        // The label is built from the cached user; if phone is null, string concatenation shows
        // the text null.
        mBandedPhone.setText("已绑定手机号: " + LoginManager.getIns().getUserInfo().phone);
        EventBus.getDefault().register(this);
    }

    @OnClick(R.id.back)
    public void onClickBack(){
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @OnClick(R.id.edit_phone)
    public void onClickEditPhone(){
       // Passing true marks this as a change, which reaches bindAccount as 1.
       PhoneBandActivity.start(this,true);
    }

    /**
     * Runs on the main thread because it updates a TextView; PhoneBandActivity has already stored
     * the new phone before posting the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserChangeEvent(UserChangeEvent event){
        mBandedPhone.setText("已绑定手机号: " + LoginManager.getIns().getUserInfo().phone);
    }
}
