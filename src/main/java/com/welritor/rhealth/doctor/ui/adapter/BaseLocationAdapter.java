/*
 * Gives place lists two kinds of reverse geocoding through AMap GeocodeSearch, each delayed
 * through a main-thread handler: a place search that fills places with at most one entry, and a
 * point lookup whose address goes to onGeocodeSearchCallback. The searching flag is set when a
 * place search starts and cleared when its result arrives, whether or not it found anything.
 * Callers must call destroy when done; it drops pending searches and detaches both listeners.
 */
package com.welritor.rhealth.doctor.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.BaseAdapter;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.welritor.rhealth.doctor.mode.LocationEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the place lists: searches places around a location (the typed query placed in the area
 * the location lies in) and reverse geocodes a point for its subclass.
 */
public abstract class BaseLocationAdapter extends BaseAdapter {

    public enum SearchType {
        USER
    }

    /**
     * Milliseconds a search waits; a newer request within that time replaces it.
     */
    private static final int SEARCH_DELAY = 300;

    protected Context mContext;
    protected List<LocationEntity> places = new ArrayList<>();
    protected boolean searching;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final GeocodeSearch placeSearch;
    private final GeocodeSearch geocoder;
    private Runnable searchRunnable;
    private Runnable geocodeRunnable;
    private String placeQuery;

    public BaseLocationAdapter(Context context) {
        mContext = context;
        placeSearch = new GeocodeSearch(context);
        placeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult result, int code) {
                // Every result replaces the list, and a failed or null result leaves it empty.
                searching = false;
                places.clear();
                // Example: query "Clinic" at a point yields one place named "Clinic", with the
                // same text as address and the province, city and district of that point; an empty
                // query takes the formatted address as the name.
                if (code == 1000 && result != null) {
                    RegeocodeAddress address = result.getRegeocodeAddress();
                    LocationEntity place = new LocationEntity();
                    place.name = placeQuery.isEmpty() ? address.getFormatAddress() : placeQuery;
                    place.address = place.name;
                    place.provinceName = address.getProvince();
                    place.city = address.getCity();
                    place.cityCode = address.getCityCode();
                    place.adName = address.getDistrict();
                    place.adCode = address.getAdCode();
                    places.add(place);
                }
                onNotifyDataSetChanged();
            }

            @Override
            public void onGeocodeSearched(GeocodeResult result, int code) {
            }
        });
        geocoder = new GeocodeSearch(context);
        geocoder.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult result, int code) {
                if (code == 1000 && result != null) {
                    onGeocodeSearchCallback(result.getRegeocodeAddress());
                }
            }

            @Override
            public void onGeocodeSearched(GeocodeResult result, int code) {
            }
        });
    }

    public void searchMapPlacesWithQuery(String query, AMapLocation location, int page) {
        placeQuery = query;
        searching = true;
        // The list is emptied and redrawn at once so stale places are not shown while the request
        // runs.
        places.clear();
        onNotifyDataSetChanged();
        // The location is reverse geocoded within a 200 m radius; the query text itself is not
        // sent.
        placeSearch.getFromLocationAsyn(new RegeocodeQuery(new LatLonPoint(location.getLatitude(), location.getLongitude()), 200, GeocodeSearch.AMAP));
    }

    public void searchDelayed(SearchType type, final String query, final AMapLocation location, final int page) {
        // Calls 100 ms apart keep cancelling the earlier runnable, so only the last runs, 300 ms
        // after it was posted.
        handler.removeCallbacks(searchRunnable);
        searchRunnable = new Runnable() {
            @Override
            public void run() {
                searchMapPlacesWithQuery(query, location, page);
            }
        };
        handler.postDelayed(searchRunnable, SEARCH_DELAY);
    }

    protected void geocoderSearchDelayed(final LatLonPoint point) {
        handler.removeCallbacks(geocodeRunnable);
        geocodeRunnable = new Runnable() {
            @Override
            public void run() {
                geocoder.getFromLocationAsyn(new RegeocodeQuery(point, 200, GeocodeSearch.AMAP));
            }
        };
        handler.postDelayed(geocodeRunnable, SEARCH_DELAY);
    }

    protected void onGeocodeSearchCallback(RegeocodeAddress address) {
    }

    /**
     * Hook for subclasses to change how a list change is announced.
     */
    protected void onNotifyDataSetChanged() {
        notifyDataSetChanged();
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        placeSearch.setOnGeocodeSearchListener(null);
        geocoder.setOnGeocodeSearchListener(null);
    }
}
