/*
 * Lets the user choose an address. The screen starts from the latitude, longitude and location
 * text passed in the extras and lists nearby places through RoundAddressAdapter. It switches the
 * list to LocationActivitySearchAdapter while the action bar search field is expanded. Tapping a
 * place posts it through AppNotification and closes the screen. Tapping the settings-style cell
 * opens SelectAreaActivity, and the area it returns is geocoded with AMap's GeocodeSearch. The
 * first match moves aMapLocation and the nearby list is queried again. The same aMapLocation
 * instance is given to both adapters and changed in place.
 */
package com.welritor.rhealth.doctor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.welritor.android.ui.ActionBar.ActionBar;
import com.welritor.android.ui.ActionBar.ActionBarLayout;
import com.welritor.android.ui.ActionBar.ActionBarMenu;
import com.welritor.android.ui.ActionBar.ActionBarMenuItem;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.android.ui.base.BaseActionBarActivity;
import com.welritor.android.ui.cells.TextSettingsCell;
import com.welritor.rhealth.doctor.R;
import com.welritor.rhealth.doctor.core.AppNotification;
import com.welritor.rhealth.doctor.mode.LocationEntity;
import com.welritor.rhealth.doctor.ui.adapter.BaseLocationAdapter;
import com.welritor.rhealth.doctor.ui.adapter.LocationActivitySearchAdapter;
import com.welritor.rhealth.doctor.ui.adapter.RoundAddressAdapter;
import com.welritor.rhealth.doctor.ui.cell.LocationItemCell;

public class SearchLocationActivity extends BaseActionBarActivity {

    /**
     * Request code for SelectAreaActivity, checked together with RESULT_OK in onActivityResult.
     */
    private static final int REQUEST_AREA = 100;
    private Context context;
    private RoundAddressAdapter adapter;
    /**
     * Tracks which adapter the list currently shows, so item clicks read the entity from the
     * matching adapter.
     */
    private boolean isSearch = false;
    private LocationActivitySearchAdapter searchAdapter;
    private GeocodeSearch geocodeSearch;
    /**
     * Built from the extras and later moved by the geocode callback. Both adapters receive this
     * same object.
     */
    private AMapLocation aMapLocation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // The launching intent must carry extras, or the calls below throw NullPointerException.
        // Missing latitude or longitude default to 0.
        Bundle bundle = getIntent().getExtras();
        double latitude = bundle.getDouble("latitude", 0);
        double longitude = bundle.getDouble("longitude", 0);
        String location = bundle.getString("locationInfo");
        aMapLocation = new AMapLocation("network");
        aMapLocation.setLatitude(latitude);
        aMapLocation.setLongitude(longitude);
        ActionBarLayout.LinearLayoutContainer container = new ActionBarLayout.LinearLayoutContainer(this);
        ActionBar actionBar = new ActionBar(this);
        actionBar.setTitle("选择地址");
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                super.onItemClick(id);
                if (id == -1) {
                    finish();
                }
            }
        });
        container.addView(actionBar);
        setContentView(container, actionBar);

        final ListView addressListView = new ListView(this);
        addressListView.setDividerHeight(0);
        addressListView.setDivider(null);
        addressListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The row's view class decides the action. TextSettingsCell opens the area picker
                // and LocationItemCell selects a place; other views are ignored.
                if (view instanceof TextSettingsCell) {
                    Intent intent = new Intent(SearchLocationActivity.this, SelectAreaActivity.class);
                    startActivityForResult(intent,REQUEST_AREA);
                } else if (view instanceof LocationItemCell) {
                    LocationEntity location = null;
                    // Position i is taken from whichever adapter is on the list, chosen by
                    // isSearch.
                    if (isSearch) {
                        location = searchAdapter.getItem(i);
                    } else {
                        location = adapter.getItem(i);
                    }
                    // The chosen LocationEntity is posted under onAddressLocationChangedWithMap
                    // before the screen closes.
                    AppNotification.getInstance().postNotificationName(AppNotification.onAddressLocationChangedWithMap, location);
                    finish();
                }
            }
        });

        adapter = new RoundAddressAdapter(context, BaseLocationAdapter.SearchType.USER);
        searchAdapter = new LocationActivitySearchAdapter(context);
        // The passed-in location text and the starting point go to the nearby adapter before its
        // first query, which uses an empty keyword around aMapLocation.
        adapter.setLocationInfo(location);
        adapter.setCustomLocation(aMapLocation);
        addressListView.setAdapter(adapter);
        adapter.searchMapPlacesWithQuery("",aMapLocation,1);
        container.addView(addressListView, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ActionBarMenu menu = actionBar.createMenu();
        ActionBarMenuItem searchItem = menu.addItem(0, R.drawable.ic_ab_search)
                .setIsSearchField(true)
                .setActionBarMenuItemSearchListener(new ActionBarMenuItem.ActionBarMenuItemSearchListener() {
                    @Override
                    public void onSearchExpand() {
                        // Swapping the adapter and setting isSearch together keeps the click
                        // handler in step with what is shown.
                        addressListView.setAdapter(searchAdapter);
                        isSearch = true;
                    }

                    @Override
                    public void onSearchCollapse() {
                        addressListView.setAdapter(adapter);
                        isSearch = false;
                    }

                    @Override
                    public void onTextChanged(EditText editText) {
                        if (searchAdapter == null) {
                            return;
                        }
                        String text = editText.getText().toString();
                        int length = text.length();
                        // Each text change asks the search adapter for USER-type places matching
                        // the text around the current aMapLocation.
                        searchAdapter.searchDelayed(BaseLocationAdapter.SearchType.USER, text, aMapLocation,1);
                    }
                });
        searchItem.getSearchField().setHint("输入地点名称");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Only the nearby adapter is destroyed here.
        if (adapter != null) {
            adapter.destroy();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result from the area picker is handled. The returned ADDRESS_TEXT is split on
        // single spaces.
        if (resultCode == RESULT_OK && requestCode == REQUEST_AREA) {
            String address = data.getStringExtra("ADDRESS_TEXT");
            // Tokens are rejoined with " - " for the label. For example, "P C D" splits into three
            // parts and shows "P - C - D".
            String[] area = address.split(" ");
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < area.length; i++) {
                if (i < area.length - 1) {
                    sb.append(area[i]).append(" - ");
                } else {
                    sb.append(area[i]);
                }
            }
            adapter.setLocationInfo(sb.toString());

            // With three parts the second is used as the city and the third as the address, so "P
            // C D" searches D within C. With two parts the first is the city. Any other count uses
            // the first part for both, and an empty string splits into one empty part.
            if (area.length == 3) {
                searchNewLocation(area[1], area[2]);
            } else if (area.length == 2) {
                searchNewLocation(area[0], area[1]);
            }else {
                searchNewLocation(area[0], area[0]);
            }
        }
    }

    /**
     * Creates a fresh GeocodeSearch on every call and stores it in the field. The lookup is
     * asynchronous, and only the forward-geocode callback acts on its result.
     */
    public void searchNewLocation(String cityName, final String address) {
        geocodeSearch = new GeocodeSearch(this);

        geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {

            }

            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
                // Result code 1000 with at least one address is handled as success; anything else
                // leaves the location unchanged.
                if (i == 1000 && geocodeResult != null && geocodeResult.getGeocodeAddressList() != null
                        && !geocodeResult.getGeocodeAddressList().isEmpty()) {
                    // Only the first returned match is used.
                    GeocodeAddress geocodeAddress = geocodeResult.getGeocodeAddressList().get(0);
                    LatLonPoint latLonPoint = geocodeAddress.getLatLonPoint();
                    aMapLocation.setLongitude(latLonPoint.getLongitude());
                    aMapLocation.setLatitude(latLonPoint.getLatitude());
                    // Re-queries nearby places with the searched address as the keyword around the
                    // new point. The query goes to the nearby adapter even if the search adapter
                    // is showing.
                    adapter.searchMapPlacesWithQuery(address,aMapLocation,1);
                }
            }
        });

        // Builds the query from the address text and city name, then starts the asynchronous
        // forward-geocode lookup below.
        GeocodeQuery query = new GeocodeQuery(address, cityName);
        geocodeSearch.getFromLocationNameAsyn(query);
    }
}
