/*
 * Opens the search map screen: it forwards onCreate to the map view before reading its map, then
 * has BaseMapView show the current location on that map.
 */
package cn.welrimex.amap_view.search;

import android.app.Activity;
import android.os.Bundle;

import cn.welrimex.amap_view.BaseMapView;

import com.amap.api.maps.TextureMapView;
import com.zenreria.driverhand.R;

/**
 * The map screen that starMapSearch opens: a map at the current location.
 */
public class SearchMapActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_map);
        TextureMapView mapView = findViewById(R.id.map);
        // The map view receives the activity's saved state in its own onCreate.
        mapView.onCreate(savedInstanceState);
        BaseMapView.showCurrentLocation(mapView.getMap());
    }
}
