package cn.welrimex.amap_location;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.PoiItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The text the game receives through locationCallback: a JSON object with px (longitude) and py
 * (latitude), the keys the game sends back to getMilesTraveled and showRouteMap, and the address.
 */
public class AMapLocationUtils {

    /** "null" for a failed fix. */
    public static String getLocationStr(AMapLocation location) {
        if (location == null || location.getErrorCode() != 0) {
            return "null";
        }
        try {
            return new JSONObject()
                    .put("px", location.getLongitude())
                    .put("py", location.getLatitude())
                    .put("city", location.getCity())
                    .put("address", location.getAddress())
                    .toString();
        } catch (JSONException e) {
            return "null";
        }
    }

    public static String getSubPoiStr(PoiItem item) {
        try {
            return new JSONObject()
                    .put("px", item.getLatLonPoint().getLongitude())
                    .put("py", item.getLatLonPoint().getLatitude())
                    .put("title", item.getTitle())
                    .put("city", item.getCityName())
                    .put("address", item.getSnippet())
                    .toString();
        } catch (JSONException e) {
            return "null";
        }
    }
}
