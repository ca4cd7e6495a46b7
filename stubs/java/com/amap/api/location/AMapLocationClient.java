/*
 * Stand-in for the AMap SDK class com.amap.api.location.AMapLocationClient (the positioning
 * device and service cannot be had here). The device position is the Java system property
 * "amap.location" as "lat,lng" (default "30.6598,104.0633", Chengdu). startLocation() posts one
 * fix to the main looper; the value "none" (or anything unparsable) gives a failed fix with a
 * non-zero error code. stopLocation() cancels a fix not yet delivered; onDestroy() also drops the
 * listener.
 */
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    /** Error code of a failed fix (no position available). */
    static final int ERROR_NO_FIX = 6;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Runnable deliver = this::deliver;
    private volatile AMapLocationListener listener;
    private volatile boolean started;

    public AMapLocationClient(Context context) {
    }

    public void setLocationOption(AMapLocationClientOption option) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        started = true;
        main.removeCallbacks(deliver);
        main.post(deliver);
    }

    public void stopLocation() {
        started = false;
        main.removeCallbacks(deliver);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private void deliver() {
        AMapLocationListener l = listener;
        if (started && l != null) {
            l.onLocationChanged(readDevice());
        }
    }

    private static AMapLocation readDevice() {
        String[] ll = System.getProperty("amap.location", "30.6598,104.0633").split(",");
        try {
            double lat = Double.parseDouble(ll[0].trim());
            double lng = Double.parseDouble(ll[1].trim());
            if (ll.length == 2 && Math.abs(lat) <= 90 && Math.abs(lng) <= 180) {
                return new AMapLocation(lat, lng, 0);
            }
        } catch (RuntimeException e) {
            // "none" or malformed: no fix
        }
        return new AMapLocation(0, 0, ERROR_NO_FIX);
    }
}
