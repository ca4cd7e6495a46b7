/*
 * Stand-in for the AMap SDK class com.amap.api.services.poisearch.PoiSearch (a client of the AMap
 * POI server, which cannot be had here). It searches a local JSON file instead: the system
 * property "amap.pois", default "stubs/data/amap-pois.json" from the working directory; a JSON
 * array of {title, typecode, province, city, district, address, lat, lng}. POIs are kept by
 * type code (the category's "|"-joined codes; "xx0000" matches its whole major class, "xxxx00"
 * its middle class), keyword (substring of title or address), city (substring of the city name)
 * and great-circle distance from the bound's centre within its radius; sorted by that distance
 * when bounded, else in file order; then paged (page numbers from 1; 0 is read as 1). The answer
 * comes on the main looper: code 1000; or a null result with 1900 if the file cannot be read,
 * 1901 if the query or the bound's centre is null.
 */
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Locale;

public class PoiSearch {
    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private final String keyword, category, city;
        private int pageSize = 20, pageNum = 1;

        public Query(String query, String ctgr, String city) {
            this.keyword = query == null ? "" : query.trim();
            this.category = ctgr == null ? "" : ctgr.trim();
            this.city = city == null ? "" : city.trim();
        }

        public void setPageSize(int size) {
            this.pageSize = Math.max(1, size);
        }

        public void setPageNum(int num) {
            this.pageNum = Math.max(1, num);
        }
    }

    public static class SearchBound {
        private final LatLonPoint centre;
        private final int radius;

        public SearchBound(LatLonPoint center, int radiusInMeters) {
            this.centre = center;
            this.radius = radiusInMeters;
        }
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Query query;
    private SearchBound bound;
    private volatile OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        PoiResult result = null;
        int code = 1901; // invalid parameters
        try {
            if (query != null && (bound == null || bound.centre != null)) {
                result = new PoiResult(search(query, bound));
                code = 1000;
            }
        } catch (IOException | JSONException e) {
            code = 1900; // data file missing or malformed
        }
        PoiResult answer = result;
        int rCode = code;
        main.post(() -> {
            OnPoiSearchListener l = listener;
            if (l != null) {
                l.onPoiSearched(answer, rCode);
            }
        });
    }

    private static ArrayList<PoiItem> search(Query q, SearchBound bound) throws IOException, JSONException {
        String file = System.getProperty("amap.pois", "stubs/data/amap-pois.json");
        JSONArray all = new JSONArray(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
        String keyword = q.keyword.toLowerCase(Locale.ROOT);
        ArrayList<PoiItem> hits = new ArrayList<>();
        for (int i = 0; i < all.length(); i++) {
            JSONObject o = all.getJSONObject(i);
            String title = o.optString("title"), address = o.optString("address"), city = o.optString("city");
            LatLonPoint p = new LatLonPoint(o.getDouble("lat"), o.getDouble("lng"));
            if (!q.category.isEmpty() && !typeMatches(q.category, o.optString("typecode"))
                    || !keyword.isEmpty() && !title.toLowerCase(Locale.ROOT).contains(keyword)
                    && !address.toLowerCase(Locale.ROOT).contains(keyword)
                    || !q.city.isEmpty() && !city.contains(q.city)) {
                continue;
            }
            int distance = bound == null ? -1 : (int) Math.round(distance(bound.centre, p));
            if (bound != null && distance > bound.radius) {
                continue;
            }
            hits.add(new PoiItem(p, title, address, o.optString("province"), city, o.optString("district"), distance));
        }
        hits.sort(Comparator.comparingInt(PoiItem::getDistance));
        int from = (q.pageNum - 1) * q.pageSize;
        return from >= hits.size() ? new ArrayList<>()
                : new ArrayList<>(hits.subList(from, Math.min(hits.size(), from + q.pageSize)));
    }

    /** "110000" matches every 11xxxx code, "080100" every 0801xx code, "060101" only itself. */
    private static boolean typeMatches(String category, String typecodes) {
        for (String want : category.split("\\|")) {
            want = want.trim();
            String prefix = want.endsWith("0000") ? want.substring(0, 2) : want.endsWith("00") ? want.substring(0, 4) : want;
            for (String have : typecodes.split("\\|")) {
                if (!want.isEmpty() && have.trim().startsWith(prefix)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Great-circle (haversine) distance in metres. */
    private static double distance(LatLonPoint a, LatLonPoint b) {
        double dLat = Math.toRadians(b.getLatitude() - a.getLatitude());
        double dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a.getLatitude()))
                * Math.cos(Math.toRadians(b.getLatitude())) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }
}
