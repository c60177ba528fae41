// Stand-in for AMap search SDK com.amap.api.services.geocoder.GeocodeSearch (search 6.9.2 shape:
// the constructor throws nothing). AMap's web service can't be reached here: it answers from the
// districts of the app's facade server (Drug/getAllDistrict: guid, parentguid, name, lng, lat),
// so places resolve to district level. Listeners are called on the main thread.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.welritor.rhealth.doctor.config.FacadeConfig;
import com.welritor.rhealth.library.config.FacadeTokenNew;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class GeocodeSearch {
    public static final String AMAP = "autonavi";
    private static final int CODE_OK = 1000;
    private static final int CODE_NETWORK = 1804;
    private static JsonNode districts;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    /** The deepest district named in the location name (within the query's city, when given). */
    public void getFromLocationNameAsyn(final GeocodeQuery query) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                JsonNode all = loadDistricts();
                List<GeocodeAddress> list = new ArrayList<>();
                if (all != null) {
                    JsonNode best = null;
                    for (JsonNode d : all) {
                        String name = d.path("name").asText();
                        if (query.locationName.contains(name) && inCity(all, d, query.city)
                                && (best == null || depth(all, d) > depth(all, best))) {
                            best = d;
                        }
                    }
                    if (best != null) {
                        list.add(new GeocodeAddress(new LatLonPoint(best.path("lat").asDouble(), best.path("lng").asDouble())));
                    }
                }
                final GeocodeResult result = new GeocodeResult(list);
                final int code = all == null ? CODE_NETWORK : CODE_OK;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onGeocodeSearched(result, code);
                        }
                    }
                });
            }
        }).start();
    }

    /** The district (one without sub-districts) whose centre lies nearest the point. */
    public void getFromLocationAsyn(final RegeocodeQuery query) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                JsonNode all = loadDistricts();
                RegeocodeAddress address = null;
                if (all != null) {
                    JsonNode best = null;
                    double bestDistance = Double.MAX_VALUE;
                    for (JsonNode d : all) {
                        if (find(all, "parentguid", d.path("guid").asText()) != null) {
                            continue;
                        }
                        double dLat = d.path("lat").asDouble() - query.point.getLatitude();
                        double dLng = d.path("lng").asDouble() - query.point.getLongitude();
                        // Picks the leaf district whose centre is nearest in plain degree
                        // differences, so a point near a border can get a neighbouring district,
                        // unlike AMap, which returns the district that contains the point.
                        if (dLat * dLat + dLng * dLng < bestDistance) {
                            bestDistance = dLat * dLat + dLng * dLng;
                            best = d;
                        }
                    }
                    if (best != null) {
                        JsonNode city = find(all, "guid", best.path("parentguid").asText());
                        JsonNode province = city == null ? null : find(all, "guid", city.path("parentguid").asText());
                        address = new RegeocodeAddress(province == null ? "" : province.path("name").asText(),
                                city == null ? "" : city.path("name").asText(), best.path("name").asText(),
                                city == null ? "" : city.path("guid").asText(), best.path("guid").asText());
                    }
                }
                final RegeocodeResult result = address == null ? null : new RegeocodeResult(address);
                final int code = all == null ? CODE_NETWORK : CODE_OK;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onRegeocodeSearched(result, code);
                        }
                    }
                });
            }
        }).start();
    }

    private static synchronized JsonNode loadDistricts() {
        if (districts == null) {
            try {
                FormBody body = new FormBody.Builder().add("UserGuid", String.valueOf(FacadeTokenNew.getInstance().getAuthToken()))
                        .add("QueryType", "getAllDistrict").add("Params", "{}").build();
                Response response = new OkHttpClient().newCall(new Request.Builder().url(FacadeConfig.getUrl() + "Drug").post(body).build()).execute();
                JsonNode reply = new ObjectMapper().readTree(response.body().string());
                if ("0000".equals(reply.path("result").asText())) {
                    districts = reply.path("data");
                }
            } catch (Exception e) {
                return null;
            }
        }
        return districts;
    }

    private static JsonNode find(JsonNode all, String key, String value) {
        for (JsonNode d : all) {
            if (d.path(key).asText().equals(value)) {
                return d;
            }
        }
        return null;
    }

    private static int depth(JsonNode all, JsonNode d) {
        int depth = 0;
        for (JsonNode p = find(all, "guid", d.path("parentguid").asText()); p != null; p = find(all, "guid", p.path("parentguid").asText())) {
            depth++;
        }
        return depth;
    }

    private static boolean inCity(JsonNode all, JsonNode d, String city) {
        if (city == null || city.isEmpty()) {
            return true;
        }
        for (JsonNode p = d; p != null; p = find(all, "guid", p.path("parentguid").asText())) {
            // The query's city matches a district's name or guid here, unlike AMap, which takes a
            // city name, citycode or adcode.
            if (p.path("name").asText().equals(city) || p.path("guid").asText().equals(city)) {
                return true;
            }
        }
        return false;
    }
}
