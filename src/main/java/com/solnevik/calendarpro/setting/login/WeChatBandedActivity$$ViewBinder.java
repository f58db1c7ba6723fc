/*
 * Assigns the wechat TextView into mWechat and routes debounced clicks on the back view to
 * onClickBack. findRequiredView fails with its description if either id is missing from the
 * layout.
 */
package com.solnevik.calendarpro.setting.login;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solnevik.calendarpro.R;

public class WeChatBandedActivity$$ViewBinder<T extends WeChatBandedActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.wechat, "field 'mWechat'");
        target.mWechat = finder.castView(view, R.id.wechat, "field 'mWechat'");
        view = finder.findRequiredView(source, R.id.back, "method 'onClickBack'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClickBack();
            }
        });
    }

    @Override public void unbind(T target) {
        // Only the field is cleared here. The back click listener stays attached.
        target.mWechat = null;
    }
}
