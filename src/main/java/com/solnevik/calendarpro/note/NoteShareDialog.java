/*
 * Bottom dialog for sharing a note. It shows the text and the user's nickname in a
 * NoteShotShareView. It can copy the plain text to the clipboard, or render that view into a
 * bitmap and hand it to ShareBuilder for WeChat or WeChat Moments. Tapping the root only dismisses
 * the dialog.
 */
package com.solnevik.calendarpro.note;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solnevik.calendarpro.R;
import com.solnevik.calendarpro.core.BottomDialog;
import com.solnevik.calendarpro.note.ui.NoteShotShareView;
import com.solnevik.calendarpro.setting.login.account.LoginManager;
import com.solnevik.calendarpro.share.ShareBuilder;
import com.solnevik.calendarpro.utils.ToastUtils;

public class NoteShareDialog extends BottomDialog {

    /**
     * Kept for ShareBuilder, which is given the activity rather than the dialog's context.
     */
    private Activity activity;
    private String shareText;

    @Bind(R.id.note_shot_view)
    NoteShotShareView noteShotShareView;

    public NoteShareDialog(@NonNull Activity activity, String text) {
        super(activity);
        this.activity = activity;
        setContentView(R.layout.note_share_dialog);
        ButterKnife.bind(this);
        noteShotShareView.setText(text);
        // Uses an empty name when no user info is available.
        noteShotShareView.setUserName(LoginManager.getIns().getUserInfo() == null ? "" : LoginManager.getIns().getUserInfo().nickName);
        this.shareText = text;
    }


    @OnClick(R.id.root)
    public void onClickRoot() {
        dismiss();
    }

    @OnClick(R.id.copy)
    public void onClickContact() {
        // With empty text nothing is copied, and the dialog stays open.
        if (!TextUtils.isEmpty(shareText)) {
            ClipboardManager systemService = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData textCd = ClipData.newPlainText("text", shareText);
            systemService.setPrimaryClip(textCd);
            ToastUtils.toast("复制成功");
            dismiss();
        }
    }

    /**
     * 截屏分享到微信
     */
    @OnClick(R.id.weixin)
    public void onClickWeixin() {
        Bitmap bitmap = captureBitmap();
        if (bitmap == null) {
            ToastUtils.toast("分享失败");
            return;
        }
        ShareBuilder.getApi(activity)
                .setWxPlatform()
                .withBitmapMedia(bitmap)
                .share();
        dismiss();
    }

    /**
     * 截屏 分享到微信朋友圈
     */
    @OnClick(R.id.weixin_circle)
    public void onClickWeixinCircle() {
        Bitmap bitmap = captureBitmap();
        if (bitmap == null) {
            ToastUtils.toast("分享失败");
            return;
        }
        ShareBuilder.getApi(activity)
                .setPlatform(com.umeng.socialize.bean.SHARE_MEDIA.WEIXIN_CIRCLE)
                .withBitmapMedia(bitmap)
                .share();
        dismiss();
    }

    private Bitmap captureBitmap() {
        Bitmap bitmap = null;
        try {
            // The bitmap matches the view's current laid-out size at 4 bytes per pixel, so 1080 by
            // 1500 takes about 6.5 MB. A zero width or height makes createBitmap throw.
            bitmap = Bitmap.createBitmap(noteShotShareView.getWidth(), noteShotShareView.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            noteShotShareView.draw(canvas);
        } catch (Throwable e) {
            e.printStackTrace();
            // Any failure returns null, which callers check before sharing.
            bitmap = null;
        }
        return bitmap;
    }
}
