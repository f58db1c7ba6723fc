/*
 * Shows a user's icon full screen. The image address comes from the "icon" extra, and a back
 * button closes the screen.
 */
package com.solnevik.calendarpro.setting.login;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.solnevik.calendarpro.R;
import com.solnevik.calendarpro.core.AbstractActivity;

public class UserIconDetailActivity extends AbstractActivity {

    @Bind(R.id.icon)
    ImageView userIcon;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_usericon_detail);
        ButterKnife.bind(this);

        // Glide.with(this) ties the request to this activity's lifecycle. DiskCacheStrategy.SOURCE
        // caches the original downloaded data rather than the resized result.
        Glide.with(this).load(getIntent().getStringExtra("icon")).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(userIcon);

    }

    @OnClick({R.id.back})
    public void onClickBack() {
        finish();
    }
}
