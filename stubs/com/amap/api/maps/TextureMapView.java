/* Part of the AMap SDK stand-in (stubs/): the map's view; it draws nothing. */
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TextureMapView extends FrameLayout {
    private AMap map;

    public TextureMapView(Context context) {
        super(context);
    }

    public TextureMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onCreate(Bundle savedInstanceState) {
        map = new AMap(getContext());
    }

    /** null before onCreate. */
    public AMap getMap() {
        return map;
    }
}
