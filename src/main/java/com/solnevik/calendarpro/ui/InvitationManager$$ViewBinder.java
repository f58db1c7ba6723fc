/*
 * Binds InvitationManager's views for ButterKnife. bind looks up each required view in the
 * inflated layout, casts TextViews and ImageViews to their field types, and wires the three
 * channel buttons and the backdrop to the manager's click handlers. findRequiredView fails with
 * the given description when an id is missing, so a layout mismatch shows up at bind time.
 */
package com.solnevik.calendarpro.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solnevik.calendarpro.R;

public class InvitationManager$$ViewBinder<T extends InvitationManager> implements ButterKnife.ViewBinder<T> {
    /**
     * source is the view passed to ButterKnife.bind, here the inflated rootView. The string
     * arguments only name the field or method in error messages.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.share_content, "field 'mShareContent'");
        target.mShareContent = view;
        view = finder.findRequiredView(source, R.id.invite_type, "field 'mShareType'");
        target.mShareType = finder.castView(view,R.id.invite_type, "field 'mShareType'");
        view = finder.findRequiredView(source, R.id.user_head, "field 'mUserHead'");
        target.mUserHead = finder.castView(view,R.id.user_head, "field 'mUserHead'");
        view = finder.findRequiredView(source, R.id.user_name, "field 'mUserName'");
        target.mUserName = finder.castView(view,R.id.user_name, "field 'mUserName'");
        view = finder.findRequiredView(source, R.id.time, "field 'mTime'");
        target.mTime = finder.castView(view,R.id.time, "field 'mTime'");
        view = finder.findRequiredView(source, R.id.content, "field 'mContent'");
        target.mContent = finder.castView(view,R.id.content, "field 'mContent'");
        view = finder.findRequiredView(source, R.id.qr, "field 'mQR'");
        target.mQR = finder.castView(view,R.id.qr, "field 'mQR'");
        view = finder.findRequiredView(source, R.id.bottom_id, "field 'mBottomView'");
        target.mBottomView = view;
        view = finder.findRequiredView(source, R.id.channel_bg, "field 'mChannelView'");
        target.mChannelView = view;
        view = finder.findRequiredView(source, R.id.channel_bg_2, "field 'mChannelView2'");
        target.mChannelView2 = view;
        view = finder.findRequiredView(source, R.id.contact, "method 'onClickContact'");
        // DebouncingOnClickListener drops rapid repeat clicks, so a double tap does not trigger
        // the handler twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onClickContact();
            }
        });
        view = finder.findRequiredView(source, R.id.weixin, "method 'onClickWeixin'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onClickWeixin();
            }
        });
        view = finder.findRequiredView(source, R.id.weixin_circle, "method 'onClickWeixinCircle'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onClickWeixinCircle();
            }
        });
        // root_view is the backdrop, and clicks on it route to onClickCancle.
        view = finder.findRequiredView(source, R.id.root_view, "method 'onClickCancle'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onClickCancle();
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.mShareContent = null;
        target.mShareType = null;
        target.mUserHead = null;
        target.mUserName = null;
        target.mTime = null;
        target.mContent = null;
        target.mQR = null;
        target.mBottomView = null;
        target.mChannelView = null;
        target.mChannelView2 = null;
    }
}
