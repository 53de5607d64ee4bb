/* Part of the AMap SDK stand-in (stubs/): a line that the map keeps until it is removed. */
package com.amap.api.maps.model;

import java.util.List;

public final class Polyline {
    private final PolylineOptions options;
    private final List<Polyline> map;

    public Polyline(PolylineOptions options, List<Polyline> map) {
        this.options = options;
        this.map = map;
    }

    public List<LatLng> getPoints() {
        return options.points;
    }

    public void remove() {
        map.remove(this);
    }
}
