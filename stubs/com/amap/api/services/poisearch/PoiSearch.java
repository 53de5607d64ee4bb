/*
 * Part of the AMap SDK stand-in (stubs/): place search over the stand-in's place list. A place
 * matches when it lies in the query's city and its city name followed by its title contains the
 * keyword. The answer comes on the main looper.
 */
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.Places;

import java.util.ArrayList;

public class PoiSearch {
    private final Query query;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ArrayList<PoiItem> found = new ArrayList<>();
                for (PoiItem place : Places.all()) {
                    if (place.getCityName().equals(query.city) && (place.getCityName() + place.getTitle()).contains(query.keyword)) {
                        found.add(place);
                    }
                }
                int from = Math.min(found.size(), query.pageNum * query.pageSize);
                int to = Math.min(found.size(), from + query.pageSize);
                listener.onPoiSearched(new PoiResult(new ArrayList<>(found.subList(from, to))), AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private final String keyword;
        private final String city;
        private int pageSize = 20;
        private int pageNum;

        /** The place type is not known to the stand-in's place list and is not used. */
        public Query(String keyword, String type, String city) {
            this.keyword = keyword;
            this.city = city;
        }

        /** Sub-places are not known to the stand-in's place list. */
        public void requireSubPois(boolean require) {
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }
}
