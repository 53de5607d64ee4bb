/* Part of the AMap SDK stand-in (stubs/): type only; no riding routes are searched here. */
package com.amap.api.services.route;

public class RideRouteResult {
}
