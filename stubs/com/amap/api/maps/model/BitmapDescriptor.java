/* Part of the AMap SDK stand-in (stubs/): a marker image, kept as given; nothing is drawn. */
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    private final int resourceId;
    private final Bitmap bitmap;
    private final float hue;

    BitmapDescriptor(int resourceId, Bitmap bitmap, float hue) {
        this.resourceId = resourceId;
        this.bitmap = bitmap;
        this.hue = hue;
    }
}
