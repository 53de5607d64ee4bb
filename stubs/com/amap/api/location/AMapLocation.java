/* Part of the AMap SDK stand-in (stubs/): a fix from the device, or an error. */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    private final int errorCode;
    private final String errorInfo;
    String city = "";
    String address = "";

    AMapLocation(Location fix) {
        super(fix);
        errorCode = 0;
        errorInfo = "success";
    }

    AMapLocation(int errorCode, String errorInfo) {
        super("lbs");
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    /** 0 for a fix. */
    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getCity() {
        return city;
    }

    public String getAddress() {
        return address;
    }
}
