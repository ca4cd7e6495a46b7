/*
 * Stand-in for the AMap SDK interface com.amap.api.location.AMapLocationListener (the location
 * device cannot be had here). Same single callback, so callers may pass a lambda.
 */
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
