/*
 * Checks AMapViewManager's static commands against the map objects they drive. Each amap_ call
 * takes the integer key that amap_createMap returned and posts its work, so the tests call
 * host.android() before reading a map. Unknown or closed keys must be ignored. Maps are found as
 * children of the activity's content view by that same key. The device fix set with host.fix is
 * what my-location, the search screen and the trace read.
 */
package cn.welrimex.amap_view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import cn.welrimex.amap_view.search.SearchMapActivity;

import com.amap.api.maps.AMap;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.zenreria.driverhand.StartedAppTest;
import com.zenreria.driverhand.R;

import java.util.List;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Test;

public class AMapViewManagerTest extends StartedAppTest {

    /** The root view of the map with this key: the activity's content holds the game's view, then the maps. */
    private View root(int key) {
        // Index 0 is the game's view, so key 1 is child 1; a closed map keeps its slot, since the
        // close test still reads root(key) afterwards.
        return ((ViewGroup) AppActivity.mainActivity.findViewById(android.R.id.content)).getChildAt(key);
    }

    private AMap map(int key) {
        return ((TextureMapView) root(key).findViewById(R.id.map_view)).getMap();
    }

    private int createMap() throws Exception {
        // The test reads back 20 as the top margin and 700 as the width of the root's layout.
        int key = AMapViewManager.amap_createMap(10, 20, 700, 1200, 0, 100, 700, 1000);
        host.android();
        return key;
    }

    @Test
    public void createdMapsAreCommandedByKey() throws Exception {
        // Keys start at 1 in each test because StartedAppTest clears the manager singleton before
        // it.
        assertEquals(1, createMap());
        assertEquals(2, createMap());
        FrameLayout.LayoutParams view = (FrameLayout.LayoutParams) root(1).getLayoutParams();
        assertEquals(20, view.topMargin);
        assertEquals(700, view.width);
        // Latitude comes first; showCurrentLocation is expected to centre map 1 on this fix, as
        // the latitude check shows.
        host.fix(26.0760, 119.3038);
        AMapViewManager.amap_showCurrentLocation(1);
        AMapViewManager.amap_setZoomLevel(2, 15);
        AMapViewManager.amap_setPos(1, 5, 50);
        AMapViewManager.amap_move(1, 0, 100, true);
        host.android();
        assertTrue(map(1).isMyLocationEnabled());
        assertEquals(26.0760, map(1).getCameraPosition().target.latitude, 1e-9);
        assertEquals(15, map(2).getCameraPosition().zoom, 0);
        RelativeLayout.LayoutParams inner = (RelativeLayout.LayoutParams) root(1).findViewById(R.id.map_view).getLayoutParams();
        assertEquals(50, inner.topMargin);
        host.line("wait 1");
        // 110 is the 10 given to amap_createMap plus the 100 given to amap_move, and it holds only
        // after waiting for the animation.
        assertEquals("moved by xTo from view_left when the animation ends", 110, root(1).getLeft());
        AMapViewManager.amap_setMapCenter(1, 118.0665, 24.4477);
        AMapViewManager.amap_hide(2, true);
        host.android();
        assertEquals(118.0665, map(1).getCameraPosition().target.longitude, 1e-9);
        assertEquals(View.GONE, root(2).getVisibility());
        AMapViewManager.amap_hide(2, false);
        host.android();
        assertEquals(View.VISIBLE, root(2).getVisibility());
    }

    @Test
    public void closedOrUnknownKeysAreIgnored() throws Exception {
        int key = createMap();
        // After amap_close, hide(false) and setZoomLevel must have no effect: the root stays GONE
        // and the zoom stays at 10, the map's starting zoom. Key 7 was never created, so its
        // drawLine must not throw.
        AMapViewManager.amap_close(key);
        AMapViewManager.amap_hide(key, false);
        AMapViewManager.amap_setZoomLevel(key, 18);
        AMapViewManager.amap_drawLine(7, "119.30,26.07,119.31,26.08");
        host.android();
        assertEquals(View.GONE, root(key).getVisibility());
        assertEquals(10, map(key).getCameraPosition().zoom, 0);
    }

    @Test
    public void linesAndAreasAreDrawnAndCleared() throws Exception {
        int key = createMap();
        // Coordinates are longitude,latitude pairs, as the second point's checks show: 119.2922 is
        // its longitude and 26.0937 its latitude.
        AMapViewManager.amap_drawLine(key, "119.3040,26.0753,119.2922,26.0937");
        AMapViewManager.amap_drawPolygon(key, "119.30,26.07,119.31,26.07,119.31,26.08");
        host.android();
        List<LatLng> line = map(key).getPolylines().get(0).getPoints();
        assertEquals(26.0937, line.get(1).latitude, 1e-9);
        assertEquals(119.2922, line.get(1).longitude, 1e-9);
        assertEquals(3, map(key).getPolygons().get(0).getPoints().size());
        AMapViewManager.amap_clearLines(key);
        AMapViewManager.amap_clearPolygons(key);
        host.android();
        assertTrue(map(key).getPolylines().isEmpty());
        assertTrue(map(key).getPolygons().isEmpty());
    }

    @Test
    public void markersFromAssetsAreAddedAndRemovedByKey() throws Exception {
        int key = createMap();
        AMapViewManager.amap_addMarker(key, "car", 119.3040, 26.0753, "marker.png", 40, 40, "车辆", "闽A1");
        AMapViewManager.amap_addMarker(key, "bus", 119.3181, 26.1136, "marker.png", 40, 40, "班车", "闽A2");
        // Only two markers are expected after this call, so a marker whose picture cannot be
        // loaded from the assets is not added.
        AMapViewManager.amap_addMarker(key, "ghost", 119.3, 26.1, "missing.png", 40, 40, "无", "无");
        host.android();
        assertEquals(2, map(key).getMapScreenMarkers().size());
        AMapViewManager.amap_removeMarker(key, "car");
        host.android();
        // Markers are removed by the string key given when they were added, so only the "bus"
        // marker remains.
        assertEquals(26.1136, map(key).getMapScreenMarkers().get(0).getPosition().latitude, 1e-9);
        AMapViewManager.amap_removeAllMarker(key);
        host.android();
        assertTrue(map(key).getMapScreenMarkers().isEmpty());
    }

    @Test
    public void routeMapDrawsTheDriveRouteOnTheLatestMap() throws Exception {
        createMap();
        int key = createMap();
        // Start and end go in as longitude, latitude, then the waypoints as a JSON array. The
        // route is expected on map 2, the newest, with map 1 left bare.
        AMapViewManager.amap_showRouteMap(119.3040, 26.0753, 119.3181, 26.1136, "[{\"px\":119.2922,\"py\":26.0937}]");
        host.android();
        AMap map = map(key);
        assertEquals(4, map.getPolylines().get(0).getPoints().size());
        List<Marker> markers = map.getMapScreenMarkers();
        // Markers come in the order start, end, then each waypoint.
        assertEquals(3, markers.size());
        assertEquals("起点", markers.get(0).getTitle());
        assertEquals("终点", markers.get(1).getTitle());
        assertEquals(119.2922, markers.get(2).getPosition().longitude, 1e-9);
        // The camera centres between the start and end latitudes: (26.0753 + 26.1136) / 2 =
        // 26.09445.
        assertEquals((26.0753 + 26.1136) / 2, map.getCameraPosition().target.latitude, 1e-9);
        assertTrue(map(1).getPolylines().isEmpty());
    }

    @Test
    public void traceReportsThePointsUntilStopped() throws Exception {
        int key = createMap();
        host.fix(26.0790, 119.3060);
        AMapViewManager.amap_startTrace(key);
        host.android();
        host.fix(26.0800, 119.3070);
        host.line("wait 2");
        // The points collected so far, oldest first; the JSON drops trailing zeros, so 26.0790
        // prints as 26.079.
        assertPrinted("traceCallback: [{\"latitude\":26.079,\"longitude\":119.306},{\"latitude\":26.08,\"longitude\":119.307}]");
        AMapViewManager.amap_stopTrace(key);
        host.android();
        host.fix(26.0830, 119.3100);
        host.line("wait 4");
        // Two callbacks in all, both before amap_stopTrace; the later fix and 4 more seconds add
        // none.
        assertEquals(2, count("traceCallback: "));
    }

    @Test
    public void mapScreenShowsTheCurrentLocation() throws Exception {
        host.fix(26.0760, 119.3038);
        // The search screen's map turns my-location on, which centres it on the fix set above.
        AMapViewManager.starMapSearch();
        host.android();
        SearchMapActivity screen = (SearchMapActivity) host.current();
        AMap map = ((TextureMapView) screen.findViewById(R.id.map)).getMap();
        assertTrue(map.isMyLocationEnabled());
        assertEquals(119.3038, map.getCameraPosition().target.longitude, 1e-9);
    }
}
