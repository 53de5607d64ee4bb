/* Part of the AMap SDK stand-in (stubs/): the map's controls, kept as set; nothing is drawn. */
package com.amap.api.maps;

public final class UiSettings {
    private int logoBottomMargin;
    private boolean myLocationButtonEnabled;

    public void setLogoBottomMargin(int margin) {
        logoBottomMargin = margin;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }
}
