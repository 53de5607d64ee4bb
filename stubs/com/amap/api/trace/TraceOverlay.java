/* Part of the AMap SDK stand-in (stubs/): type only; the project declares it and draws none. */
package com.amap.api.trace;

public class TraceOverlay {
}
