/*
 * Stand-in for the AMap SDK class com.amap.api.location.AMapLocationClientOption (the location
 * device cannot be had here). The app sets no options, so it holds none.
 */
package com.amap.api.location;

public class AMapLocationClientOption {
    public AMapLocationClientOption() {
    }
}
