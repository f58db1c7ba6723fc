/*
 * Stand-in for the AMap location SDK's client (not served; this machine has no positioning).
 * startLocation answers once, on the main thread, with the fix set in the system properties
 * amap.lat, amap.lon, amap.poi and amap.address; without amap.lat and amap.lon it answers error
 * code 12 (no fix). onDestroy drops an answer not yet given.
 */
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private final Handler main = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;

    private final Runnable answer = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onLocationChanged(currentFix());
            }
        }
    };

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
    }

    public void startLocation() {
        main.post(answer);
    }

    public void onDestroy() {
        main.removeCallbacks(answer);
        listener = null;
    }

    private static AMapLocation currentFix() {
        String lat = System.getProperty("amap.lat");
        String lon = System.getProperty("amap.lon");
        if (lat == null || lon == null) {
            return new AMapLocation(12, null, null, 0, 0);
        }
        return new AMapLocation(0, System.getProperty("amap.poi", ""), System.getProperty("amap.address", ""),
                Double.parseDouble(lat), Double.parseDouble(lon));
    }
}
