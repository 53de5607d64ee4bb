/* Part of the AMap SDK stand-in (stubs/): a marker that the map keeps until it is removed. */
package com.amap.api.maps.model;

import java.util.List;

public final class Marker {
    private final MarkerOptions options;
    private final List<Marker> map;

    public Marker(MarkerOptions options, List<Marker> map) {
        this.options = options;
        this.map = map;
    }

    public LatLng getPosition() {
        return options.position;
    }

    public String getTitle() {
        return options.title;
    }

    public void remove() {
        map.remove(this);
    }

    public void destroy() {
        remove();
    }
}
