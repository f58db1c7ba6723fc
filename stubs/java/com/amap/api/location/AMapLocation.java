/*
 * Stand-in for the AMap location SDK's AMapLocation (not served): one position fix. Error code 0
 * means a fix was had.
 */
package com.amap.api.location;

public class AMapLocation {
    private final int errorCode;
    private final String poiName;
    private final String address;
    private final double latitude;
    private final double longitude;

    public AMapLocation(int errorCode, String poiName, String address, double latitude, double longitude) {
        this.errorCode = errorCode;
        this.poiName = poiName;
        this.address = address;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getPoiName() {
        return poiName;
    }

    public String getAddress() {
        return address;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
