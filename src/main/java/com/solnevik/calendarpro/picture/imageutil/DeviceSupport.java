/*
 * Device checks for the camera screen: Meizu MX phones turn front-camera shots the other way, and
 * autofocus is set only where the device has it.
 */
package com.solnevik.calendarpro.picture.imageutil;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class DeviceSupport {

    public static boolean isMx() {
        return "Meizu".equalsIgnoreCase(Build.MANUFACTURER) && Build.MODEL != null
                && Build.MODEL.toUpperCase().startsWith("MX");
    }

    public static boolean supportCameraFocus(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS);
    }
}
