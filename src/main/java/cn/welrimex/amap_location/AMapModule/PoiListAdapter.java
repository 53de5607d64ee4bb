/*
 * Adapts a list of places to ListView rows, one row per PoiItem, and inflates listview_item only
 * when no row view is offered for reuse.
 */
package cn.welrimex.amap_location.AMapModule;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.zenreria.driverhand.R;

import java.util.List;

/**
 * Shows each place's title and address.
 */
public class PoiListAdapter extends BaseAdapter {
    private final Context context;
    /**
     * The caller's list is held as is, and the count and rows follow it.
     */
    private final List<PoiItem> poiItems;

    public PoiListAdapter(Context context, List<PoiItem> poiItems) {
        this.context = context;
        this.poiItems = poiItems;
    }

    @Override
    public int getCount() {
        return poiItems.size();
    }

    @Override
    public Object getItem(int position) {
        return poiItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so GameHost's tap passes the row number as the id too.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused, and both of its texts are overwritten on every call.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_item, parent, false);
        }
        PoiItem item = poiItems.get(position);
        ((TextView) convertView.findViewById(R.id.poititle)).setText(item.getTitle());
        ((TextView) convertView.findViewById(R.id.addess)).setText(item.getSnippet());
        return convertView;
    }
}
