/* Part of the AMap SDK stand-in (stubs/). */
package com.amap.api.trace;

import com.amap.api.maps.model.LatLng;

import java.util.List;

public interface TraceStatusListener {
    void onTraceStatus(List<TraceLocation> locations, List<LatLng> rectifications, String errorInfo);
}
