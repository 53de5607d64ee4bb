/* Part of the AMap SDK stand-in (stubs/): a place of the place list. */
package com.amap.api.services.core;

public class PoiItem {
    private final String title;
    private final LatLonPoint point;
    private final String snippet;
    private final String cityName;

    /**
     * AMap's takes id, point, title, snippet; this takes title, point, snippet, city.
     */
    public PoiItem(String title, LatLonPoint point, String snippet, String cityName) {
        this.title = title;
        this.point = point;
        this.snippet = snippet;
        this.cityName = cityName;
    }

    public String getTitle() {
        return title;
    }

    public LatLonPoint getLatLonPoint() {
        return point;
    }

    /** The address. */
    public String getSnippet() {
        return snippet;
    }

    public String getCityName() {
        return cityName;
    }

    @Override
    public String toString() {
        return title;
    }
}
