/*
 * Stand-in for the AMap SDK class com.amap.api.services.poisearch.PoiResult (one page of an AMap
 * POI server answer, which cannot be had here). Holds the page's POIs.
 */
package com.amap.api.services.poisearch;

import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;

public class PoiResult {
    private final ArrayList<PoiItem> pois;

    public PoiResult(ArrayList<PoiItem> pois) {
        this.pois = pois;
    }

    public ArrayList<PoiItem> getPois() {
        return pois;
    }
}
