/*
 * Backs a location-picking list. Row 0 always shows the locationInfo text with a chevron. After it
 * comes either a single loading row or one row per entry in the inherited places list. The
 * location setters clear the cached formatted address, rebuild the rows and pass the point to
 * geocoderSearchDelayed. onGeocodeSearchCallback stores a returned address's formatted text and
 * rebuilds again. Every state change funnels through updateAdapter, which recomputes the row
 * indices that getView, getItem and getItemViewType read.
 */
package com.welritor.rhealth.doctor.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.welritor.android.ui.cells.TextSettingsCell;
import com.welritor.rhealth.doctor.R;
import com.welritor.rhealth.doctor.mode.LocationEntity;
import com.welritor.rhealth.doctor.ui.cell.LocationItemCell;
import com.welritor.rhealth.doctor.ui.cell.LocationLoadingCell;

public class RoundAddressAdapter extends BaseLocationAdapter {

    /**
     * Total list rows, recomputed by updateAdapter and returned by getCount.
     */
    private int rowCount;
    private int overScrollHeight;

    private BaseLocationAdapter.SearchType searchType;

    private AMapLocation gpsLocation;//GPS坐标
    private AMapLocation customLocation;
    private String currRegeocodeAddress;// 地址信息

    private LocationEntity inputAddressLocation;// 使用输入后的地址位置
    private String locationInfo;
    private boolean isInputAddressCompleted = false;

    /**
     * Row indices set by updateAdapter. addressRow is always 0. locationingRow is 1 while a
     * loading row is shown and -1 otherwise, so then no position matches it.
     */
    private int addressRow;
    private int locationingRow;

    public RoundAddressAdapter(Context context,BaseLocationAdapter.SearchType searchType) {
        super(context);
        this.searchType=searchType;
        // Builds the initial row layout so getCount is valid before any location arrives.
        updateAdapter();
    }

    public void setOverScrollHeight(int height) {
        overScrollHeight = height;
    }

    public void setGpsLocation(AMapLocation gpsLocation) {
        this.gpsLocation = gpsLocation;
        // The old formatted address belongs to the previous point, so it is dropped before the
        // rows are rebuilt.
        currRegeocodeAddress = null;
        updateAdapter();
        // A null location still rebuilds the rows but starts no lookup.
        if (gpsLocation != null) {
            LatLonPoint latLonPoint = new LatLonPoint(gpsLocation.getLatitude(), gpsLocation.getLongitude());
            geocoderSearchDelayed(latLonPoint);
        }
    }
    public void setCustomLocation(AMapLocation customLocation) {
        this.customLocation= customLocation;
        currRegeocodeAddress =null;
        updateAdapter();
        // The custom point takes priority. When it is cleared to null the lookup falls back to the
        // last GPS point, and with neither set no lookup starts.
        if (this.customLocation != null) {
            LatLonPoint latLonPoint = new LatLonPoint(customLocation.getLatitude(), customLocation.getLongitude());
            geocoderSearchDelayed(latLonPoint);
        }else if(this.gpsLocation!=null){
            LatLonPoint latLonPoint = new LatLonPoint(gpsLocation.getLatitude(), gpsLocation.getLongitude());
            geocoderSearchDelayed(latLonPoint);
        }
    }

    public void completeInputAddress(LocationEntity inputAddressLocation) {
        // The flag tracks whether an entity was supplied, so passing null resets it to false.
        isInputAddressCompleted = inputAddressLocation != null;
        this.inputAddressLocation = inputAddressLocation;
        updateAdapter();
    }

    @Override
    protected void onGeocodeSearchCallback(RegeocodeAddress address) {
        currRegeocodeAddress = address.getFormatAddress();
        updateAdapter();
    }

    @Override
    protected void onNotifyDataSetChanged() {
        updateAdapter();
    }

    public void updateAdapter() {
        // Row 0 is the address row. With places loaded and no search running, places fill rows 1
        // to n; otherwise a single loading row takes row 1. Example: 3 places and not searching
        // gives rowCount 4 and locationingRow -1, while searching gives rowCount 2 and
        // locationingRow 1.
        int rowIndex = 0;

        addressRow = rowIndex++;

        if (!searching && !places.isEmpty()) {//有位置信息的情况
            locationingRow = -1;
            rowCount = rowIndex + places.size();
        } else {
            locationingRow = rowIndex++;
            rowCount = rowIndex;
        }
        // Notifies even when the counts are unchanged, so the loading cell picks up a new
        // searching value.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return rowCount;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Type 0 is the address row, 1 the loading row and 2 a place row. A recycled convertView
        // matches its type because getViewTypeCount reports 3.
        int type = getItemViewType(position);
        if (type == 0) {
            if (convertView == null) {
                convertView = new TextSettingsCell(mContext);
            }
            TextSettingsCell cell = (TextSettingsCell) convertView;
            cell.setTextAndIcon(locationInfo, R.drawable.ic_chevron_right_grey600_24dp, true);
        } else if (type == 1) {
            if (convertView == null) {
                convertView = new LocationLoadingCell(mContext);
            }
            LocationLoadingCell cell = (LocationLoadingCell) convertView;
            // The loading row is also shown when a finished search found no places; setLoading
            // then receives false.
            cell.setLoading(searching);
        } else {
            if (convertView == null) {
                convertView = new LocationItemCell(mContext);
            }
            LocationItemCell cell = (LocationItemCell) convertView;
            // Place rows start at position 1, so position minus one indexes places.
            LocationEntity place = places.get(position - 1);
            cell.setLocation(place.name, place.address,place.distance, true, place.typeDesc);
        }
        return convertView;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getViewTypeCount() {
        // Must stay in step with the three values getItemViewType can return.
        return 3;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isEnabled(int i) {
        return true;
    }

    @Override
    public LocationEntity getItem(int i) {
        // Null for the address row, the loading row, and every row while searching.
        if (searching || i <= addressRow || i == locationingRow) {
            return null;
        }
        return places.get(i - 1);
    }

    @Override
    public int getItemViewType(int i) {
        // locationingRow is -1 while places are listed, so every position after 0 then falls
        // through to type 2.
        if (i == addressRow) {
            return 0;
        } else if (i == locationingRow) {
            return 1;
        }
        return 2;
    }

    public void setLocationInfo(String locationInfo) {
        // Only redraws; the row layout does not depend on this text.
        this.locationInfo = locationInfo;
        notifyDataSetChanged();
    }
}
