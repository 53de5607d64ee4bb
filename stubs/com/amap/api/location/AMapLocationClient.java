/*
 * Part of the AMap SDK stand-in (stubs/): locates with the device's own LocationManager. Each
 * answer, on the main looper, is the newest fix that a provider has, or an error when there is
 * none; with need-address on, city and address are those of the nearest place of the stand-in's
 * place list (for AMap's reverse geocoding). The last option set is in force: once-location
 * answers once, otherwise every interval until stopLocation.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.Places;

public class AMapLocationClient {
    private static final int NO_FIX = 12;
    private static final long MIN_INTERVAL = 1000;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;

    private final Runnable locate = new Runnable() {
        @Override
        public void run() {
            if (!option.onceLocation) {
                handler.postDelayed(this, Math.max(MIN_INTERVAL, option.interval));
            }
            if (listener != null) {
                listener.onLocationChanged(locate());
            }
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        handler.removeCallbacks(locate);
        handler.post(locate);
    }

    public void stopLocation() {
        handler.removeCallbacks(locate);
    }

    private AMapLocation locate() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location newest = null;
        for (String provider : manager.getProviders(true)) {
            Location fix = manager.getLastKnownLocation(provider);
            if (fix != null && (newest == null || fix.getTime() > newest.getTime())) {
                newest = fix;
            }
        }
        if (newest == null) {
            return new AMapLocation(NO_FIX, "no location fix from the device");
        }
        AMapLocation location = new AMapLocation(newest);
        if (option.needAddress) {
            PoiItem place = Places.nearest(new LatLonPoint(newest.getLatitude(), newest.getLongitude()));
            location.city = place.getCityName();
            location.address = place.getSnippet();
        }
        return location;
    }
}
