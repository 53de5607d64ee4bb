/* Part of the AMap SDK stand-in (stubs/): an input tip (type only; no tips are made here). */
package com.amap.api.services.help;

public class Tip {
    private String name;

    public String getName() {
        return name;
    }
}
