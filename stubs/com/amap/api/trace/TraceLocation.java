/* Part of the AMap SDK stand-in (stubs/): one fix of a track. */
package com.amap.api.trace;

public class TraceLocation {
    private final double latitude;
    private final double longitude;
    private final float speed;
    private final float bearing;
    private final long time;

    public TraceLocation(double latitude, double longitude, float speed, float bearing, long time) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.speed = speed;
        this.bearing = bearing;
        this.time = time;
    }

    public long getTime() {
        return time;
    }
}
