/*
 * Stand-in for the AMap SDK class com.amap.api.maps.CameraUpdate (a camera move of the map
 * renderer, which cannot be had here). Holds the move as a function from the current camera
 * (and the view size in pixels) to the new one; made by CameraUpdateFactory.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public final class CameraUpdate {
    interface Move {
        CameraPosition apply(CameraPosition current, int widthPx, int heightPx);
    }

    final Move move;

    CameraUpdate(Move move) {
        this.move = move;
    }
}
