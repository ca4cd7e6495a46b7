/*
 * Stand-in for the AMap SDK class com.amap.api.services.route.DistanceSearch (a client of the
 * AMap distance server, which cannot be had here). Computes, for each origin, the great-circle
 * distance to the destination and a driving duration (type 1, 40 km/h, the only type the app
 * asks for). The answer comes on the main looper: code 1000; or a null result with 1901 for a
 * missing origin/destination or another type.
 */
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class DistanceSearch {
    public static final int TYPE_DRIVING_DISTANCE = 1;

    public interface OnDistanceSearchListener {
        void onDistanceSearched(DistanceResult result, int errorCode);
    }

    public static class DistanceQuery {
        private List<LatLonPoint> origins = new ArrayList<>();
        private LatLonPoint destination;
        private int type = TYPE_DRIVING_DISTANCE;

        public DistanceQuery() {
        }

        public void setOrigins(List<LatLonPoint> origins) {
            this.origins = origins;
        }

        public void setDestination(LatLonPoint destination) {
            this.destination = destination;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile OnDistanceSearchListener listener;

    public DistanceSearch(Context context) {
    }

    public void setDistanceSearchListener(OnDistanceSearchListener listener) {
        this.listener = listener;
    }

    public void calculateRouteDistanceAsyn(DistanceQuery query) {
        DistanceResult result = measure(query);
        main.post(() -> {
            OnDistanceSearchListener l = listener;
            if (l != null) {
                l.onDistanceSearched(result, result != null ? 1000 : 1901);
            }
        });
    }

    private static DistanceResult measure(DistanceQuery q) {
        double speed = q == null ? 0 : q.type == TYPE_DRIVING_DISTANCE ? RouteSearch.DRIVE_SPEED : 0;
        if (speed == 0 || q.destination == null || q.origins == null || q.origins.isEmpty()) {
            return null;
        }
        List<DistanceItem> items = new ArrayList<>();
        for (LatLonPoint origin : q.origins) {
            if (origin == null) {
                return null;
            }
            double d = RouteSearch.distance(origin, q.destination);
            items.add(new DistanceItem((float) d, (float) (d / speed)));
        }
        return new DistanceResult(items);
    }
}
