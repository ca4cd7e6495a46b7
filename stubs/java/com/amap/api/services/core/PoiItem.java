/*
 * Stand-in for the AMap SDK class com.amap.api.services.core.PoiItem (a place returned by the
 * AMap POI server, which cannot be had here). A plain value made by the stand-in PoiSearch from
 * its data file; distance is metres from the search centre, or -1 without a bound.
 */
package com.amap.api.services.core;

public class PoiItem {
    private final String title, snippet, provinceName, cityName, adName;
    private final LatLonPoint point;
    private final int distance;

    public PoiItem(LatLonPoint point, String title, String snippet,
                   String provinceName, String cityName, String adName, int distance) {
        this.point = point;
        this.title = title;
        this.snippet = snippet;
        this.provinceName = provinceName;
        this.cityName = cityName;
        this.adName = adName;
        this.distance = distance;
    }

    public String getTitle() {
        return title;
    }

    /** The address. */
    public String getSnippet() {
        return snippet;
    }

    public LatLonPoint getLatLonPoint() {
        return point;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public String getCityName() {
        return cityName;
    }

    /** The district. */
    public String getAdName() {
        return adName;
    }

    public int getDistance() {
        return distance;
    }
}
