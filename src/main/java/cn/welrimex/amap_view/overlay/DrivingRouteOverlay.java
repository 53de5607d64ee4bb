/*
 * Draws one drive path and keeps track of it. addToMap adds the line and records every marker and
 * the polyline, so removeFromMap can take them all off, and zoomToSpan frames the same points. The
 * two setters only change what a later addToMap draws, so they have to be called before it.
 */
package cn.welrimex.amap_view.overlay;

import android.content.Context;
import android.graphics.Color;

import cn.welrimex.amap_view.AMapUtil;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a drive path on the map: its line, start and end markers, a marker at each step when node
 * icons are visible, and the through points.
 */
public class DrivingRouteOverlay {
    /**
     * The plain route colour, used when the colourful line is turned off.
     */
    private static final int ROUTE_COLOR = Color.argb(255, 0, 0, 255);
    // The paths carry no traffic status, so the colourful line shows the whole route as smooth.
    private static final int SMOOTH_COLOR = Color.argb(255, 0, 178, 0);
    /**
     * Padding in pixels around the route's bounds when the camera is moved.
     */
    private static final int SPAN_PADDING = 50;

    private final AMap aMap;
    private final DrivePath drivePath;
    private final LatLonPoint startPoint;
    private final LatLonPoint endPoint;
    private final List<LatLonPoint> throughPoints;
    /**
     * Holds every marker that was added, so removeFromMap can remove them all.
     */
    private final List<Marker> markers = new ArrayList<>();
    private Polyline polyline;
    private boolean nodeIconVisible = true;
    private boolean isColorfulline = true;

    public DrivingRouteOverlay(Context context, AMap aMap, DrivePath path, LatLonPoint start,
                               LatLonPoint end, List<LatLonPoint> throughPoints) {
        this.aMap = aMap;
        this.drivePath = path;
        this.startPoint = start;
        this.endPoint = end;
        // throughPoints may be null; both addToMap and zoomToSpan then skip the through points.
        this.throughPoints = throughPoints;
    }

    public void setNodeIconVisibility(boolean visible) {
        nodeIconVisible = visible;
    }

    public void setIsColorfulline(boolean colorful) {
        isColorfulline = colorful;
    }

    public void addToMap() {
        // One polyline of width 18 covers the whole path instead of one line per step.
        PolylineOptions line = new PolylineOptions().width(18).color(isColorfulline ? SMOOTH_COLOR : ROUTE_COLOR);
        // The points of the steps are appended in order, so consecutive steps join into one
        // continuous line.
        for (DriveStep step : drivePath.getSteps()) {
            for (LatLonPoint point : step.getPolyline()) {
                line.add(AMapUtil.convertToLatLng(point));
            }
            if (nodeIconVisible) {
                // Each node marker sits at the first point of its step, and that point has to
                // exist.
                addMarker(step.getPolyline().get(0), null, BitmapDescriptorFactory.HUE_AZURE);
            }
        }
        // The start and end markers use the given points, not the ends of the path's own line.
        polyline = aMap.addPolyline(line);
        addMarker(startPoint, "起点", BitmapDescriptorFactory.HUE_GREEN);
        addMarker(endPoint, "终点", BitmapDescriptorFactory.HUE_RED);
        if (throughPoints != null) {
            for (LatLonPoint point : throughPoints) {
                addMarker(point, "途经点", BitmapDescriptorFactory.HUE_ORANGE);
            }
        }
    }

    private void addMarker(LatLonPoint point, String title, float hue) {
        // A null title gives an untitled marker; the hue picks the default marker colour.
        markers.add(aMap.addMarker(new MarkerOptions().position(AMapUtil.convertToLatLng(point))
                .title(title).icon(BitmapDescriptorFactory.defaultMarker(hue))));
    }

    /**
     * Can be called more than once: a second call finds an empty list and a null polyline.
     */
    public void removeFromMap() {
        for (Marker marker : markers) {
            marker.remove();
        }
        markers.clear();
        if (polyline != null) {
            polyline.remove();
            polyline = null;
        }
    }

    /** Moves the camera to take in the whole route. */
    public void zoomToSpan() {
        // The bounds include the start, the end, every point of every step and any through points.
        LatLngBounds.Builder bounds = LatLngBounds.builder();
        bounds.include(AMapUtil.convertToLatLng(startPoint));
        bounds.include(AMapUtil.convertToLatLng(endPoint));
        for (DriveStep step : drivePath.getSteps()) {
            for (LatLonPoint point : step.getPolyline()) {
                bounds.include(AMapUtil.convertToLatLng(point));
            }
        }
        if (throughPoints != null) {
            for (LatLonPoint point : throughPoints) {
                bounds.include(AMapUtil.convertToLatLng(point));
            }
        }
        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), SPAN_PADDING));
    }
}
