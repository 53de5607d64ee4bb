/*
 * Static helpers for the map code: a blank-string check, distance and duration text, and
 * conversion of search points to map points.
 */
package cn.welrimex.amap_view;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

import java.util.Locale;

public class AMapUtil {

    public static boolean IsEmptyOrNullString(String s) {
        // Null, empty and whitespace-only strings all count as empty.
        return s == null || s.trim().length() == 0;
    }

    /**
     * The distance sent to the game: kilometres with two decimals and no unit, e.g. 1234 gives
     * "1.23".
     */
    public static String getFriendlyL(int lenMeter) {
        return String.format(Locale.US, "%.2f", lenMeter / 1000.0);
    }

    public static String getFriendlyLength(int lenMeter) {
        // From 1000 m the text is kilometres with one decimal, e.g. 1234 gives "1.2公里"; below that
        // it is whole metres, e.g. 999 gives "999米".
        if (lenMeter >= 1000) {
            return String.format(Locale.US, "%.1f公里", lenMeter / 1000.0);
        }
        return lenMeter + "米";
    }

    public static String getFriendlyTime(int second) {
        // 3725 s gives "1小时2分钟" with the seconds dropped; 125 s gives "2分钟"; under 60 s the text
        // is seconds.
        if (second >= 3600) {
            return second / 3600 + "小时" + second % 3600 / 60 + "分钟";
        }
        if (second >= 60) {
            return second / 60 + "分钟";
        }
        return second + "秒";
    }

    public static LatLng convertToLatLng(LatLonPoint point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }
}
