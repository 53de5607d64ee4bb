/*
 * Checks amap_getMilesTraveled, which takes start, end and waypoint JSON with px as longitude and
 * py as latitude, and reports distanceCallback as kilometres with two decimals, or null. The last
 * test reads the listener from the manager's mRouteSearch by reflection and feeds it an empty
 * result and a failure.
 */
package cn.welrimex.amap_location;

import static org.junit.Assert.assertEquals;

import cn.welrimex.amap_view.AMapViewManager;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.zenreria.driverhand.StartedAppTest;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class MilesTraveledTest extends StartedAppTest {
    private static final String START = "{\"px\":119.3040,\"py\":26.0753}";
    private static final String END = "{\"px\":119.3181,\"py\":26.1136}";

    @Test
    public void drivingDistanceThroughTheWaypoints() throws Exception {
        // Waypoints are a JSON array of points, and they make the route longer than the direct
        // 4.49.
        AMapLocationManager.amap_getMilesTraveled(START, END, "[{\"px\":119.2922,\"py\":26.0937}]");
        host.android();
        assertPrinted("distanceCallback: 5.76");
    }

    @Test
    public void mapEntryPointMeasuresTheSameWay() throws Exception {
        // An empty waypoint string counts as no waypoints.
        AMapViewManager.amap_getMilesTraveled(START, END, "");
        host.android();
        assertPrinted("distanceCallback: 4.49");
    }

    @Test
    public void emptyOrBadInputSendsNull() throws Exception {
        AMapLocationManager.amap_getMilesTraveled("", END, "");
        AMapLocationManager.amap_getMilesTraveled(START, "not json", "");
        // A waypoint without py counts as bad input.
        AMapLocationManager.amap_getMilesTraveled(START, END, "[{\"px\":119.2922}]");
        host.android();
        // The three bad calls produce three nulls after one settle.
        assertEquals(3, count("distanceCallback: null"));
    }

    @Test
    public void noRouteOrAFailedSearchSendsNull() throws Exception {
        AMapLocationManager.amap_getMilesTraveled(START, END, "");
        // Gets the manager's route search object first, then the listener stored inside it.
        RouteSearch.OnRouteSearchListener server = read(read(AMapLocationManager.ins(), "mRouteSearch"), "listener");
        Constructor<DriveRouteResult> result = DriveRouteResult.class.getDeclaredConstructor(List.class, LatLonPoint.class, LatLonPoint.class);
        result.setAccessible(true);
        // A successful status with no paths still reports null.
        server.onDriveRouteSearched(result.newInstance(Collections.emptyList(), null, null), AMapException.CODE_AMAP_SUCCESS);
        // A null result with a failure code reports null.
        server.onDriveRouteSearched(null, 1804);
        host.android();
        assertEquals(2, count("distanceCallback: null"));
    }

    /** The route search's own fields: the test answers in the place of AMap's server. */
    @SuppressWarnings("unchecked")
    private static <T> T read(Object owner, String name) throws Exception {
        // getDeclaredField looks only in the object's own class, not in its superclasses.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }
}
