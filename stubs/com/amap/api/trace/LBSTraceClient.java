/*
 * Part of the AMap SDK stand-in (stubs/): the live track. It follows the location stand-in every
 * interval and, for each new fix, reports the fixes so far and the same points as LatLng. Road
 * correction is the work of AMap's server and is not rebuilt: the points are the fixes.
 */
package com.amap.api.trace;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class LBSTraceClient {
    private static final long INTERVAL = 2000;
    private static LBSTraceClient instance;

    private final Context context;
    private final AMapLocationClient client;
    private final List<TraceLocation> locations = new ArrayList<>();
    private final List<LatLng> points = new ArrayList<>();

    private LBSTraceClient(Context context) {
        this.context = context;
        client = new AMapLocationClient(context);
        client.setLocationOption(new AMapLocationClientOption().setInterval(INTERVAL).setNeedAddress(false));
    }

    public static synchronized LBSTraceClient getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new LBSTraceClient(context.getApplicationContext());
        }
        return instance;
    }

    public void startTrace(final TraceStatusListener listener) {
        locations.clear();
        points.clear();
        client.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation fix) {
                if (fix.getErrorCode() != 0
                        || (!locations.isEmpty() && locations.get(locations.size() - 1).getTime() == fix.getTime())) {
                    return;
                }
                locations.add(new TraceLocation(fix.getLatitude(), fix.getLongitude(), fix.getSpeed(), fix.getBearing(), fix.getTime()));
                points.add(new LatLng(fix.getLatitude(), fix.getLongitude()));
                listener.onTraceStatus(new ArrayList<>(locations), new ArrayList<>(points), "");
            }
        });
        client.startLocation();
    }

    public void stopTrace() {
        client.stopLocation();
    }
}
