package cn.welrimex.amap_location;

import cn.welrimex.amap_view.AMapViewManager;

import com.zenreria.driverhand.JobTest;

import org.junit.Test;

public class MilesTraveledTest extends JobTest {
    private static final String START = "{\"px\":119.3040,\"py\":26.0753}";
    private static final String END = "{\"px\":119.3181,\"py\":26.1136}";

    @Test
    public void drivingDistanceThroughTheWaypoints() throws Exception {
        AMapLocationManager.amap_getMilesTraveled(START, END, "[{\"px\":119.2922,\"py\":26.0937}]");
        host.android();
        assertPrinted("distanceCallback: 5.76");
    }

    @Test
    public void mapEntryPointMeasuresTheSameWay() throws Exception {
        AMapViewManager.amap_getMilesTraveled(START, END, "");
        host.android();
        assertPrinted("distanceCallback: 4.49");
    }

    @Test
    public void emptyOrBadInputSendsNull() throws Exception {
        AMapLocationManager.amap_getMilesTraveled("", END, "");
        AMapLocationManager.amap_getMilesTraveled(START, "not json", "");
        AMapLocationManager.amap_getMilesTraveled(START, END, "[{\"px\":119.2922}]");
        host.android();
        assertEquals(3, count("distanceCallback: null"));
    }

    private static void assertEquals(int expected, int actual) {
        org.junit.Assert.assertEquals(expected, actual);
    }
}
