/*
 * Drives the place-search screen opened by AMapLocationManager.starPoiSearch. A keyword typed into
 * it fills the list. A tapped row is printed as the locationCallback JSON and closes the screen.
 * The city searched comes from the argument, else from the located city, and with neither the last
 * test expects Fuzhou places.
 */
package cn.welrimex.amap_location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import cn.welrimex.amap_location.AMapModule.SubPoiSearchActivity;

import com.zenreria.driverhand.StartedAppTest;

import org.junit.Test;

public class SubPoiSearchActivityTest extends StartedAppTest {

    private ListView places() {
        return (ListView) host.view("listView");
    }

    @Test
    public void typingListsPlacesAndTappingOneSendsItAndCloses() throws Exception {
        AMapLocationManager.starPoiSearch("福州市");
        // host.android() runs the posted main-looper work, so the screen exists before
        // host.current() reads it.
        host.android();
        SubPoiSearchActivity screen = (SubPoiSearchActivity) host.current();
        host.line("type keyword 西湖");
        assertEquals(1, places().getCount());
        host.line("tap listView 0");
        assertPrinted("locationCallback: {\"px\":119.2922,\"py\":26.0937,\"title\":\"西湖公园\",\"city\":\"福州市\",\"address\":\"福州市鼓楼区湖滨路70号\"}");
        assertTrue(screen.isFinishing());
    }

    @Test
    public void searchButtonUsesTheLocatedCityWhenNoneIsGiven() throws Exception {
        AMapLocationManager.ins().cityname = "厦门市";
        AMapLocationManager.starPoiSearch("");
        host.android();
        host.line("type keyword 厦门");
        assertEquals(3, places().getCount());
        ((android.widget.TextView) host.view("keyword")).setText("");
        host.line("click btn_search");
        assertEquals("the whole city", 6, places().getCount());
    }

    @Test
    public void fallsBackToFuzhouWithoutACity() throws Exception {
        AMapLocationManager.starPoiSearch(null);
        host.android();
        host.line("type keyword 福州");
        assertEquals(2, places().getCount());
    }
}
