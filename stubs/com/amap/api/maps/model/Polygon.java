/* Part of the AMap SDK stand-in (stubs/): an area that the map keeps until it is removed. */
package com.amap.api.maps.model;

import java.util.List;

public final class Polygon {
    private final PolygonOptions options;
    private final List<Polygon> map;

    public Polygon(PolygonOptions options, List<Polygon> map) {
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
