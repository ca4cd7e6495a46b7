/*
 * Converts an AMap DrivePath into markers and polylines on the given map, and keeps each added
 * object so it can be taken off again. The constructor only converts the start and end points. The
 * setters change options that addToMap reads, so they take effect only if called before it.
 * addToMap adds the two end markers and then walks the steps: it puts a marker at each step's
 * first point and draws either one uniform line or one line per traffic segment. removeFromMap
 * removes and forgets everything added, and zoomToSpan fits the camera to the start, the end and
 * every step point.
 */
package cn.tormero.travel.activity.map;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;
import com.amap.api.services.route.TMC;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a driving route on the map: start and end markers, one line a step (coloured by traffic
 * when asked), and a marker a step when node icons are on.
 */
public class DrivingRouteOverlay {
    private final AMap mAMap;
    private final DrivePath mDrivePath;
    private final LatLng mStart;
    private final LatLng mEnd;
    /**
     * Holds every marker addToMap adds, hidden step markers included, so removeFromMap can remove
     * them all.
     */
    private final List<Marker> mMarkers = new ArrayList<>();
    private final List<Polyline> mPolylines = new ArrayList<>();
    private boolean mNodeIconVisible = true;
    private boolean mColorfulLine = false;
    private float mRouteWidth = 18f;

    /**
     * Only amap, path, start and end are kept; context and throughPoints are not stored, and
     * through points are never drawn.
     */
    public DrivingRouteOverlay(Context context, AMap amap, DrivePath path, LatLonPoint start, LatLonPoint end, List<LatLonPoint> throughPoints) {
        this.mAMap = amap;
        this.mDrivePath = path;
        this.mStart = AMapUtils.convertToLatLng(start);
        this.mEnd = AMapUtils.convertToLatLng(end);
    }

    public void setNodeIconVisibility(boolean visible) {
        this.mNodeIconVisible = visible;
    }

    public void setIsColorfulline(boolean colorful) {
        this.mColorfulLine = colorful;
    }

    public void setRouteWidth(float width) {
        this.mRouteWidth = width;
    }

    public void addToMap() {
        mMarkers.add(mAMap.addMarker(new MarkerOptions().position(mStart).title("起点")
                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN))));
        mMarkers.add(mAMap.addMarker(new MarkerOptions().position(mEnd).title("终点")
                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED))));

        for (DriveStep step : mDrivePath.getSteps()) {
            List<LatLng> points = toLatLngs(step.getPolyline());
            // A step marker is added even when node icons are off, with visible(false), so it is
            // still tracked. A step with an empty polyline makes points.get(0) throw.
            mMarkers.add(mAMap.addMarker(new MarkerOptions().position(points.get(0)).visible(mNodeIconVisible)
                    .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE))));
            // With traffic colours the step's own polyline is not drawn, only its TMC segments, so
            // a step with no TMC entries gets no line at all.
            if (mColorfulLine) {
                for (TMC tmc : step.getTMCs()) {
                    addLine(toLatLngs(tmc.getPolyline()), trafficColor(tmc.getStatus()));
                }
            } else {
                addLine(points, Color.parseColor("#537EDC"));
            }
        }
    }

    /**
     * Both lists are cleared, so a second call does nothing. Calling addToMap twice without this
     * in between draws every object twice.
     */
    public void removeFromMap() {
        for (Marker marker : mMarkers) marker.remove();
        for (Polyline polyline : mPolylines) polyline.remove();
        mMarkers.clear();
        mPolylines.clear();
    }

    public void zoomToSpan() {
        LatLngBounds.Builder builder = LatLngBounds.builder().include(mStart).include(mEnd);
        for (DriveStep step : mDrivePath.getSteps()) {
            for (LatLng point : toLatLngs(step.getPolyline())) builder.include(point);
        }
        // The 50 is the padding in pixels kept between the bounds and the map's edges.
        mAMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 50));
    }

    private void addLine(List<LatLng> points, int color) {
        mPolylines.add(mAMap.addPolyline(new PolylineOptions().addAll(points).width(mRouteWidth).color(color)));
    }

    /**
     * A null status throws NullPointerException, since a switch on a String hashes it. Unknown
     * values get the same blue as the plain route line.
     */
    private static int trafficColor(String status) {
        switch (status) {
            case "畅通":
                return Color.GREEN;
            case "缓行":
                return Color.YELLOW;
            case "拥堵":
                return Color.RED;
            case "严重拥堵":
                return Color.parseColor("#990033");
            default:
                return Color.parseColor("#537EDC");
        }
    }

    private static List<LatLng> toLatLngs(List<LatLonPoint> points) {
        List<LatLng> latLngs = new ArrayList<>();
        for (LatLonPoint point : points) latLngs.add(AMapUtils.convertToLatLng(point));
        return latLngs;
    }
}
