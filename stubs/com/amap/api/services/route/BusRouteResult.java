/* Part of the AMap SDK stand-in (stubs/): type only; no bus routes are searched here. */
package com.amap.api.services.route;

public class BusRouteResult {
}
