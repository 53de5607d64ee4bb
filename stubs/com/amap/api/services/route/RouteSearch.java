/*
 * Part of the AMap SDK stand-in (stubs/): drive routes, answered on the main looper with one path
 * from the start through the waypoints to the end, a step for each leg, its distance the sum of
 * the legs' great-circle lengths and its duration at an average driving speed.
 */
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.Places;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class RouteSearch {
    public static final int DRIVING_SINGLE_DEFAULT = 0;
    private static final int INVALID_PARAMS = 1901;
    private static final double METRES_PER_SECOND = 40 / 3.6;

    private OnRouteSearchListener listener;

    public RouteSearch(Context context) {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    public void calculateDriveRouteAsyn(final DriveRouteQuery query) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                FromAndTo fromAndTo = query.fromAndTo;
                if (fromAndTo == null || fromAndTo.from == null || fromAndTo.to == null) {
                    listener.onDriveRouteSearched(null, INVALID_PARAMS);
                    return;
                }
                List<LatLonPoint> stops = new ArrayList<>();
                stops.add(fromAndTo.from);
                if (query.passedByPoints != null) {
                    stops.addAll(query.passedByPoints);
                }
                stops.add(fromAndTo.to);
                List<DriveStep> steps = new ArrayList<>();
                double distance = 0;
                for (int i = 1; i < stops.size(); i++) {
                    steps.add(new DriveStep(Arrays.asList(stops.get(i - 1), stops.get(i))));
                    distance += Places.distance(stops.get(i - 1), stops.get(i));
                }
                DrivePath path = new DrivePath(steps, (float) distance, Math.round(distance / METRES_PER_SECOND));
                listener.onDriveRouteSearched(new DriveRouteResult(Collections.singletonList(path), fromAndTo.from, fromAndTo.to),
                        AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int rCode);

        void onDriveRouteSearched(DriveRouteResult result, int rCode);

        void onWalkRouteSearched(WalkRouteResult result, int rCode);

        void onRideRouteSearched(RideRouteResult result, int rCode);
    }

    public static class FromAndTo {
        private final LatLonPoint from;
        private final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }
    }

    public static class DriveRouteQuery {
        private final FromAndTo fromAndTo;
        private final List<LatLonPoint> passedByPoints;

        /** Drive mode, areas and roads to avoid are not known to the stand-in and are not used. */
        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints,
                               List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
            this.fromAndTo = fromAndTo;
            this.passedByPoints = passedByPoints;
        }
    }
}
