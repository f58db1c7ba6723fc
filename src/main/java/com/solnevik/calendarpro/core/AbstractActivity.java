/*
 * Base activity that prepares each screen's window and view inflation, and offers shared helpers
 * for invitations, loading dialogs and runtime permissions. onCreate applies the immersive status
 * bar before the window is built. It then sets the status bar style, notifies push handling and
 * installs a skin-aware inflater factory. The invitation manager, loading dialog and permission
 * requester are each created on first use and kept for the activity's life, so repeated calls
 * reuse one instance. Releasing the back key closes a shown invitation before normal back
 * handling, and permission results go to the requester that invokeWithPermission created.
 */
package com.solnevik.calendarpro.core;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.LayoutInflaterCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.solnevik.calendarpro.event.mode.EventInfo;
import com.solnevik.calendarpro.event.mode.EventType;
import com.solnevik.calendarpro.push.PushManager;
import com.solnevik.calendarpro.ui.InvitationManager;
import com.solnevik.calendarpro.utils.EventTracker;
import com.solnevik.calendarpro.utils.SkinFactory;
import com.solnevik.calendarpro.utils.StatusBarUtils;
import com.solnevik.calendarpro.widget.InsetLinearLayout;
import com.solnevik.calendarpro.widget.InsetLinearLayout20;
import com.solnevik.calendarpro.widget.LoadingDialog;
import com.solnevik.permission.PermissionRequester;

import java.lang.reflect.Field;

public abstract class AbstractActivity extends AppCompatActivity {
    /**
     * Stays null until the first showInvitation call; hideInvitation and onKeyUp treat null as
     * nothing shown.
     */
    private InvitationManager invitationManager;
    private LoadingDialog loadingDialog;
    private PermissionRequester permissionRequester;

    /**
     * A null event does nothing; otherwise the invitation for that event is shown, and the manager
     * is created only once.
     */
    public void showInvitation(EventInfo eventInfo) {
        if (eventInfo != null) {
            if (invitationManager == null) {
                invitationManager = new InvitationManager(this);
            }
            invitationManager.show(this, eventInfo);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Window features must be requested before any content exists, so the immersive setup runs
        // ahead of super.onCreate; a subclass opts out by returning false from useImmerseToolbar.
        if (useImmerseToolbar()) {
            setImmerseToolbar();
        }
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatus(this);
        PushManager.getIns().onAppStart();
        // Runs after super.onCreate, by which point the inflater may already have a factory
        // installed.
        setLayoutInflaterFactory();
    }

    public void setLayoutInflaterFactory() {
        LayoutInflater layoutInflater = getLayoutInflater();
        // LayoutInflater lets a factory be set only once, so its private flag is cleared by
        // reflection to let SkinFactory be installed anyway; any failure is only printed, and
        // views then inflate without the skin factory.
        try {
            // reset the flag so that a factory may be set on this inflater
            Field field = LayoutInflater.class.getDeclaredField("mFactorySet");
            field.setAccessible(true);
            field.set(layoutInflater, false);
            LayoutInflaterCompat.setFactory(layoutInflater, new SkinFactory(this));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The cursor stays hidden until the first touch; returning false lets the EditText still
     * handle that touch itself.
     */
    protected void showCursorOnTouch(final EditText editText) {
        editText.setCursorVisible(false);
        editText.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                editText.setCursorVisible(true);
                return false;
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventTracker.onActivityPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventTracker.onActivityResume(this);
    }

    /**
     * Shows the invitation for a whole event type, and creates the manager on first use just like
     * the EventInfo overload.
     */
    public void showInvitation(EventType type) {
        if (invitationManager == null) {
            invitationManager = new InvitationManager(this);
        }
        invitationManager.show(this, type);
    }

    /**
     * Closing is done through rebind; if no manager exists yet, nothing happens.
     */
    public void hideInvitation() {
        if (invitationManager != null) {
            invitationManager.rebind();
        }
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean handled = false;
        // Only a back key release while an invitation is showing is consumed; any other key, or
        // back with nothing shown, goes to the normal handling.
        if (invitationManager != null && invitationManager.isShow()) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    hideInvitation();
                    handled = true;
                    break;
            }
        }
        return handled ? handled : super.onKeyUp(keyCode, event);
    }

    public void onClickContact() {

    }

    public void onClickWeixin() {

    }

    public void onClickWeixinCircle() {

    }

    public void showLoading() {
        showLoading("请稍后");
    }

    /**
     * One dialog is created on the first call and then reused: later calls update its message and
     * show it again.
     */
    public void showLoading(String msg) {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.show(this, msg);
        } else {
            loadingDialog.setMessage(msg);
            loadingDialog.show();
        }
    }

    public void showLoading(int msgId) {
        showLoading(getResources().getString(msgId));
    }

    /**
     * Does nothing if no dialog was ever created or it is already hidden.
     */
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        hideLoading();
        super.onDestroy();
    }

    public AbstractActivity getActivity() {

        return AbstractActivity.this;
    }


    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {

        View view = null;
        // The InsetLinearLayout tag is swapped for InsetLinearLayout20 on API 20 (KITKAT_WATCH)
        // and above; any other tag falls through to default creation.
        switch (name) {
            case "com.solnevik.calendarpro.widget.InsetLinearLayout":
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                    view = new InsetLinearLayout20(context, attrs);
                } else {
                    view = new InsetLinearLayout(context, attrs);
                }
                break;
            default:
                break;
        }

        // Sound effects are turned off only on the substituted layout; views built by super are
        // left unchanged.
        if (view != null) {
            view.setSoundEffectsEnabled(false);
        } else
            view = super.onCreateView(parent, name, context, attrs);

        return view;
    }


    /**
     * The requester is created once and kept, so onRequestPermissionsResult can route results back
     * to the same instance that issued the request.
     */
    public void invokeWithPermission(@NonNull String[] permissions, @Nullable String[] tips, @NonNull Runnable granted, @Nullable Runnable denied) {
        if (permissionRequester == null) {
            permissionRequester = new PermissionRequester(this);
        }
        permissionRequester.invokeWithPermission(permissions, tips, granted, denied);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results that arrive before any invokeWithPermission call are not forwarded anywhere.
        if (permissionRequester != null) {
            permissionRequester.handPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    private void setImmerseToolbar() {
        // Below API 19 nothing changes. On API 19 and 20 the status bar is made translucent; from
        // API 21 the layout extends under a fully transparent status bar that the window draws
        // itself.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            if (android.os.Build.VERSION.SDK_INT >= 21) {
                Window window = getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            } else {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
    }

    /**
     * Defaults to true; a subclass overrides this to keep the standard title bar and status bar.
     */
    public boolean useImmerseToolbar() {
        return true;
    }
}
