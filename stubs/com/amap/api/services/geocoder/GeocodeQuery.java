// Stand-in for AMap search SDK com.amap.api.services.geocoder.GeocodeQuery.
package com.amap.api.services.geocoder;

/**
 * Has no getters, unlike AMap's GeocodeQuery, which returns name and city.
 */
public class GeocodeQuery {
    final String locationName;
    final String city;

    public GeocodeQuery(String locationName, String city) {
        this.locationName = locationName;
        this.city = city;
    }
}
