/*
 * Displays the WeChat nickname bound to the current account. The screen reads the name once when
 * it is created and closes through its back button.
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
import com.solnevik.calendarpro.setting.login.account.LoginManager;

public class WeChatBandedActivity extends AbstractActivity {

    @Bind(R.id.wechat)
    TextView mWechat;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wechat_banded);
        ButterKnife.bind(this);
        // A user must be logged in beforehand, because getUserInfo() is dereferenced without a
        // null check.
        mWechat.setText("已绑定微信: "+LoginManager.getIns().getUserInfo().wxNickName);

    }
    @OnClick({R.id.back})
    public void onClickBack() {
        finish();
    }
}
