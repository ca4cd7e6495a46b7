/*
 * Stand-in for the AMap SDK class com.amap.api.maps.AMap (the controller of a native map
 * renderer, which cannot be had here). Draws nothing: it keeps the markers, polylines and camera
 * in memory for tests to read (getMarkers, getPolylines, getCameraPosition).
 * The map counts as loaded one main-looper turn after it is made; animateCamera moves the camera
 * at once and reports the new position to the camera-change listener on the main looper, as a
 * finished animation would.
 */
package com.amap.api.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AMap {
    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    private final View view;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 10);
    private OnMapLoadedListener loadedListener;
    private OnCameraChangeListener cameraListener;
    private boolean loaded, destroyed;

    AMap(View view) {
        this.view = view;
        main.post(() -> {
            loaded = true;
            if (loadedListener != null) {
                loadedListener.onMapLoaded();
            }
        });
    }

    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        loadedListener = listener;
        if (loaded && listener != null) {
            post(listener::onMapLoaded);
        }
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraListener = listener;
    }

    public void animateCamera(CameraUpdate update) {
        CameraPosition moved = update.move.apply(camera, view.getWidth(), view.getHeight());
        camera = moved;
        post(() -> {
            OnCameraChangeListener l = cameraListener;
            if (l != null) {
                l.onCameraChange(moved);
                l.onCameraChangeFinish(moved);
            }
        });
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, this::remove);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline line = new Polyline(options, this::remove);
        polylines.add(line);
        return line;
    }

    /** The markers now on the map, oldest first. */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(new ArrayList<>(markers));
    }

    /** The polylines now on the map, oldest first. */
    public List<Polyline> getPolylines() {
        return Collections.unmodifiableList(new ArrayList<>(polylines));
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    private void remove(Object drawn) {
        markers.remove(drawn);
        polylines.remove(drawn);
    }

    void setCamera(CameraPosition position) {
        camera = position;
    }

    /** After MapView.onDestroy no callback is delivered any more. */
    void destroy() {
        destroyed = true;
        main.removeCallbacksAndMessages(null);
    }

    private void post(Runnable r) {
        if (!destroyed) {
            main.post(r);
        }
    }
}
