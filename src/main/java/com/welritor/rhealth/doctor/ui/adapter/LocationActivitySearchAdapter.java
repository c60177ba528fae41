/*
 * Shows the places from the base search as they are, one LocationItemCell per entry, with the
 * position as the item id.
 */
package com.welritor.rhealth.doctor.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.welritor.rhealth.doctor.mode.LocationEntity;
import com.welritor.rhealth.doctor.ui.cell.LocationItemCell;

/**
 * Search results of the address picker, one row per place.
 */
public class LocationActivitySearchAdapter extends BaseLocationAdapter {

    public LocationActivitySearchAdapter(Context context) {
        super(context);
    }

    @Override
    public int getCount() {
        return places.size();
    }

    @Override
    public LocationEntity getItem(int i) {
        return places.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled views are always LocationItemCells, the only kind created here, and every row
        // gets a divider.
        if (convertView == null) {
            convertView = new LocationItemCell(mContext);
        }
        LocationEntity place = places.get(position);
        ((LocationItemCell) convertView).setLocation(place.name, place.address, place.distance, true, place.typeDesc);
        return convertView;
    }
}
