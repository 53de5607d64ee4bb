/*
 * Part of the AMap SDK stand-in (stubs/): the place list (stubs/places.csv) that stands in for
 * AMap's place search and reverse geocoding servers, and great-circle distances.
 */
package com.amap.api.services.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class Places {
    private static final double EARTH_RADIUS_METRES = 6371000;
    private static List<PoiItem> places;

    private Places() {
    }

    public static synchronized List<PoiItem> all() {
        if (places == null) {
            places = new ArrayList<>();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                    Places.class.getResourceAsStream("/places.csv"), StandardCharsets.UTF_8))) {
                for (String line; (line = reader.readLine()) != null; ) {
                    if (line.startsWith("#")) {
                        continue;
                    }
                    String[] f = line.split(",");
                    // Each row not starting with # is read as title, address, city, latitude,
                    // longitude, in that order, to fill the PoiItem.
                    places.add(new PoiItem(f[0], new LatLonPoint(Double.parseDouble(f[3]), Double.parseDouble(f[4])), f[1], f[2]));
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return places;
    }

    public static PoiItem nearest(LatLonPoint point) {
        PoiItem nearest = null;
        for (PoiItem place : all()) {
            // The scan recomputes both distances for each place; on a tie the earlier row stays,
            // and an empty list gives null.
            if (nearest == null || distance(point, place.getLatLonPoint()) < distance(point, nearest.getLatLonPoint())) {
                nearest = place;
            }
        }
        return nearest;
    }

    /** Great-circle distance in metres. */
    public static double distance(LatLonPoint a, LatLonPoint b) {
        double lat1 = Math.toRadians(a.getLatitude());
        double lat2 = Math.toRadians(b.getLatitude());
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * EARTH_RADIUS_METRES * Math.asin(Math.sqrt(h));
    }
}
