/*
 * Stand-in for the AMap location SDK's client options (not served). The stand-in client gives
 * one fix whatever is asked, so the options are taken and not used.
 */
package com.amap.api.location;

public class AMapLocationClientOption {
    public enum AMapLocationMode {
        Hight_Accuracy
    }

    public void setLocationMode(AMapLocationMode mode) {
    }

    public void setLocationCacheEnable(boolean cacheEnable) {
    }

    public void setNeedAddress(boolean needAddress) {
    }

    public void setInterval(long interval) {
    }

    public void setOnceLocation(boolean onceLocation) {
    }
}
