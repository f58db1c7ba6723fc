/*
 * Runs an action that needs runtime permissions. When all are granted it runs at once; otherwise
 * the tips (if any) are shown first, then the permissions are requested, and the activity's
 * result, handed on through handPermissionsResult, runs the granted or the denied action.
 */
package com.solnevik.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class PermissionRequester {

    /**
     * Results arriving with any other request code are ignored by handPermissionsResult, so this
     * value must match what the activity hands back.
     */
    private static final int REQUEST_CODE = 0x5e;

    private final Activity activity;
    /**
     * Non-null only while a request is pending; a second invokeWithPermission before the result
     * arrives replaces both actions.
     */
    private Runnable granted;
    private Runnable denied;

    public PermissionRequester(Activity activity) {
        this.activity = activity;
    }

    /**
     * Only the permissions not yet granted are requested. For example, with one of two already
     * granted, the dialog or request covers just the other. When none are missing, granted runs at
     * once and the stored actions are left as they were.
     */
    public void invokeWithPermission(String[] permissions, String[] tips, Runnable granted, Runnable denied) {
        final List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            granted.run();
            return;
        }
        // Stored before the dialog or request is made, so the result can find them.
        this.granted = granted;
        this.denied = denied;
        if (tips == null || tips.length == 0) {
            request(missing);
            return;
        }
        // Not cancelable and with only an OK button, so the tips can only lead on to the request.
        new AlertDialog.Builder(activity)
                .setMessage(TextUtils.join("\n", tips))
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request(missing);
                    }
                })
                .show();
    }

    private void request(List<String> permissions) {
        ActivityCompat.requestPermissions(activity, permissions.toArray(new String[permissions.size()]), REQUEST_CODE);
    }

    public void handPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || granted == null) {
            return;
        }
        // An empty result array counts as denied. One denial among several makes all false, as in
        // [granted, denied].
        boolean all = grantResults.length > 0;
        for (int result : grantResults) {
            all &= result == PackageManager.PERMISSION_GRANTED;
        }
        Runnable action = all ? granted : denied;
        // Cleared before the action runs, so a repeated result does nothing, and an action that
        // starts a new request keeps its own runnables.
        granted = null;
        denied = null;
        if (action != null) {
            action.run();
        }
    }
}
