/*
 * Base fragment that keeps the host activity from onAttach and uses it to show one reusable
 * loading dialog. The fragment also subscribes itself to the default EventBus from the time its
 * view is created until the fragment is destroyed.
 */
package com.solnevik.calendarpro.core;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import com.solnevik.calendarpro.widget.LoadingDialog;

public abstract class AbstractFragment extends Fragment {

    private Activity activity;
    private LoadingDialog loadingDialog;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // EventBus throws if the fragment has no subscriber methods, or is already registered, as
        // when the view is created again; such errors are ignored.
        try {
            org.greenrobot.eventbus.EventBus.getDefault().register(this);
        } catch (Exception ex) {
        }
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        try {
            org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        } catch (Exception ex) {
        }
        super.onDestroy();
    }

    @Override
    public void onAttach(Activity activity) {
        this.activity = activity;
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        hideLoading();
        loadingDialog = null;
        activity = null;
        super.onDetach();
    }

    public void showLoading() {
        showLoading("请稍后");
    }

    public void showLoading(String msg) {
        // Before onAttach or after onDetach there is no activity, so the call is skipped silently.
        if (activity != null) {
            if (loadingDialog == null) {
                loadingDialog = LoadingDialog.show(activity, msg);
            } else {
                loadingDialog.setMessage(msg);
                loadingDialog.show();
            }
        }
    }

    public void showLoading(int msgId) {
        showLoading(getResources().getString(msgId));
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }


    public Activity getActivityContext() {
        return activity;
    }
}
