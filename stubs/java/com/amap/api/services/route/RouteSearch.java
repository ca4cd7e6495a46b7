/*
 * Stand-in for the AMap SDK class com.amap.api.services.route.RouteSearch (a client of the AMap
 * route server, which cannot be had here). A driving route is computed instead: the straight
 * line from start through any waypoints to the end, each leg split into 1-5 steps of at most
 * about 2 km; distances are great-circle (haversine) metres, durations at 40 km/h, one traffic
 * light per km. Each step has two TMC segments whose status comes from a fixed pattern keyed on
 * the segment's position (the same stretch always gets the same status). The drive mode
 * (strategy) and avoid areas/roads do not change the line. The answer comes on the main looper:
 * code 1000; or a null result with 1901 if a point is missing or start equals end.
 */
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RouteSearch {
    static final double DRIVE_SPEED = 40 / 3.6; // m/s
    private static final String[] TRAFFIC = {"畅通", "畅通", "畅通", "缓行", "拥堵", "严重拥堵"};

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int errorCode);

        void onDriveRouteSearched(DriveRouteResult result, int errorCode);

        void onWalkRouteSearched(WalkRouteResult result, int errorCode);

        void onRideRouteSearched(RideRouteResult result, int errorCode);
    }

    public static class FromAndTo {
        private final LatLonPoint from, to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }
    }

    public static class DriveRouteQuery {
        private final FromAndTo fromAndTo;
        private final List<LatLonPoint> passedByPoints;

        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints,
                               List<List<LatLonPoint>> avoidpolygons, String avoidRoad) {
            this.fromAndTo = fromAndTo;
            this.passedByPoints = passedByPoints;
        }
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile OnRouteSearchListener listener;

    public RouteSearch(Context context) {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    public void calculateDriveRouteAsyn(DriveRouteQuery query) {
        DriveRouteResult result = drive(query);
        main.post(() -> {
            OnRouteSearchListener l = listener;
            if (l != null) {
                l.onDriveRouteSearched(result, result != null ? 1000 : 1901);
            }
        });
    }

    private static DriveRouteResult drive(DriveRouteQuery q) {
        if (q == null || q.fromAndTo == null || q.fromAndTo.from == null || q.fromAndTo.to == null
                || q.fromAndTo.from.equals(q.fromAndTo.to)) {
            return null;
        }
        List<LatLonPoint> stops = new ArrayList<>();
        stops.add(q.fromAndTo.from);
        if (q.passedByPoints != null) {
            stops.addAll(q.passedByPoints);
        }
        stops.add(q.fromAndTo.to);
        List<DriveStep> steps = new ArrayList<>();
        double total = 0;
        for (int leg = 0; leg + 1 < stops.size(); leg++) {
            LatLonPoint a = stops.get(leg), b = stops.get(leg + 1);
            if (a == null || b == null) {
                return null;
            }
            double d = distance(a, b);
            int n = (int) Math.max(1, Math.min(5, Math.ceil(d / 2000)));
            for (int i = 0; i < n; i++) {
                LatLonPoint p0 = along(a, b, (double) i / n), pm = along(a, b, (i + 0.5) / n), p1 = along(a, b, (i + 1.0) / n);
                List<TMC> tmcs = Arrays.asList(new TMC(traffic(p0, pm), Arrays.asList(p0, pm)),
                        new TMC(traffic(pm, p1), Arrays.asList(pm, p1)));
                steps.add(new DriveStep(Arrays.asList(p0, pm, p1), (float) (d / n), (float) (d / n / DRIVE_SPEED), tmcs));
            }
            total += d;
        }
        DrivePath path = new DrivePath(steps, (int) (total / 1000));
        return new DriveRouteResult(q.fromAndTo.from, q.fromAndTo.to, new ArrayList<>(Arrays.asList(path)));
    }

    private static LatLonPoint along(LatLonPoint a, LatLonPoint b, double f) {
        return new LatLonPoint(a.getLatitude() + (b.getLatitude() - a.getLatitude()) * f,
                a.getLongitude() + (b.getLongitude() - a.getLongitude()) * f);
    }

    /** A fixed traffic pattern on a grid of about 100 m, keyed on the segment's midpoint. */
    private static String traffic(LatLonPoint a, LatLonPoint b) {
        long cell = Math.round((a.getLatitude() + b.getLatitude()) * 500) * 31 + Math.round((a.getLongitude() + b.getLongitude()) * 500);
        return TRAFFIC[(int) Math.floorMod(cell, (long) TRAFFIC.length)];
    }

    /** Great-circle (haversine) distance in metres. */
    static double distance(LatLonPoint a, LatLonPoint b) {
        double dLat = Math.toRadians(b.getLatitude() - a.getLatitude());
        double dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a.getLatitude()))
                * Math.cos(Math.toRadians(b.getLatitude())) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }
}
