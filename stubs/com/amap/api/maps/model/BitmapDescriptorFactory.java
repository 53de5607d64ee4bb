/* Part of the AMap SDK stand-in (stubs/): marker images from a resource, a bitmap or a hue. */
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {
    public static final float HUE_RED = 0;
    public static final float HUE_ORANGE = 30;
    public static final float HUE_GREEN = 120;
    public static final float HUE_AZURE = 210;

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId, null, 0);
    }

    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return new BitmapDescriptor(0, bitmap, 0);
    }

    public static BitmapDescriptor defaultMarker(float hue) {
        return new BitmapDescriptor(0, null, hue);
    }
}
