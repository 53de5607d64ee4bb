/* Part of the AMap SDK stand-in (stubs/). */
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
