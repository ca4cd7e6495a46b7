/*
 * Stand-in for the AMap SDK class com.amap.api.maps.model.BitmapDescriptor (the map renderer
 * cannot be had here). Records where the icon came from instead of holding a bitmap: a drawable
 * resource id, or the hue of a default marker.
 */
package com.amap.api.maps.model;

public final class BitmapDescriptor {
    private final int resourceId;
    private final float hue;

    BitmapDescriptor(int resourceId, float hue) {
        this.resourceId = resourceId;
        this.hue = hue;
    }

    /** The drawable resource id, or 0 for a default marker. */
    public int getResourceId() {
        return resourceId;
    }

    /** The default marker's hue, or NaN for a resource icon. */
    public float getHue() {
        return hue;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BitmapDescriptor && ((BitmapDescriptor) o).resourceId == resourceId
                && Float.compare(((BitmapDescriptor) o).hue, hue) == 0;
    }

    @Override
    public int hashCode() {
        return resourceId * 31 + Float.hashCode(hue);
    }

    @Override
    public String toString() {
        return resourceId != 0 ? "BitmapDescriptor(res=" + resourceId + ")" : "BitmapDescriptor(hue=" + hue + ")";
    }
}
