/*
 * Stand-in for the AMap SDK class com.amap.api.maps.CameraUpdateFactory (the map renderer cannot
 * be had here). Builds camera moves: go to a point and zoom, zoom in/out by one level, or centre
 * on a bounds, with the zoom that fits it in the view (Web Mercator, 256-px tiles) when the view
 * has been laid out. Zoom is kept within 3..20.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
        return new CameraUpdate((c, w, h) -> new CameraPosition(target, clamp(zoom)));
    }

    public static CameraUpdate zoomIn() {
        return new CameraUpdate((c, w, h) -> new CameraPosition(c.target, clamp(c.zoom + 1)));
    }

    public static CameraUpdate zoomOut() {
        return new CameraUpdate((c, w, h) -> new CameraPosition(c.target, clamp(c.zoom - 1)));
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate((c, w, h) -> {
            LatLng sw = bounds.southwest, ne = bounds.northeast;
            LatLng centre = new LatLng((sw.latitude + ne.latitude) / 2, (sw.longitude + ne.longitude) / 2);
            double zoom = c.zoom;
            if (w > 2 * padding && h > 2 * padding) {
                double spanX = (ne.longitude - sw.longitude) / 360;
                double spanY = Math.abs(mercatorY(ne.latitude) - mercatorY(sw.latitude)) / (2 * Math.PI);
                zoom = Math.min(log2((w - 2 * padding) / (256 * spanX)), log2((h - 2 * padding) / (256 * spanY)));
            }
            return new CameraPosition(centre, clamp((float) zoom));
        });
    }

    private static double mercatorY(double latitude) {
        return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2));
    }

    private static double log2(double x) {
        return Math.log(x) / Math.log(2);
    }

    private static float clamp(float zoom) {
        return Math.max(3f, Math.min(20f, zoom));
    }
}
