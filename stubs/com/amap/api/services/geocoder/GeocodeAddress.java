// Stand-in for AMap search SDK com.amap.api.services.geocoder.GeocodeAddress.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

/**
 * Holds only the point, unlike AMap's GeocodeAddress, which also gives address fields.
 */
public class GeocodeAddress {
    final LatLonPoint point;

    GeocodeAddress(LatLonPoint point) {
        this.point = point;
    }

    public LatLonPoint getLatLonPoint() {
        return point;
    }
}
