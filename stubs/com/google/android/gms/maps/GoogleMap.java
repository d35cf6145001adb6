// Stand-in for Google Play services' maps (com.google.android.gms.maps), the host app on the device
// that no registry serves. No map tiles can be had, so the map draws nothing: it keeps its markers,
// polylines and camera, which getMarkers, getPolylines and getCameraPosition give back.
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GoogleMap {

    public static final int MAP_TYPE_NORMAL = 1;

    /**
     * Side of one map tile in dp; the whole world is this wide at zoom 0.
     */
    private static final double TILE_SIZE_DP = 256;
    private static final float MIN_ZOOM = 2;
    private static final float MAX_ZOOM = 21;

    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), MIN_ZOOM);
    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocationEnabled;
    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;
    private View view;

    GoogleMap() {
    }

    void setView(View view) {
        this.view = view;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /**
     * The padded edges are kept clear when the camera is fitted to bounds.
     */
    public void setPadding(int left, int top, int right, int bottom) {
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
    }

    public void moveCamera(CameraUpdate update) {
        if (update.bounds == null) {
            cameraPosition = new CameraPosition(update.target, clampZoom(update.zoom));
        } else {
            cameraPosition = new CameraPosition(update.bounds.getCenter(), zoomToFit(update.bounds, update.padding));
        }
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public Marker addMarker(MarkerOptions options) {
        return new Marker(options, markers);
    }

    public Polyline addPolyline(PolylineOptions options) {
        return new Polyline(options, polylines);
    }

    /**
     * Removes every marker and polyline.
     */
    public void clear() {
        markers.clear();
        polylines.clear();
    }

    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(markers);
    }

    public List<Polyline> getPolylines() {
        return Collections.unmodifiableList(polylines);
    }

    @Override
    public String toString() {
        return "GoogleMap{type=" + mapType + ", myLocation=" + myLocationEnabled + ", " + uiSettings + ", " + cameraPosition
                + ", markers=" + markers + ", polylines=" + polylines.size() + "}";
    }

    /**
     * Mercator projection: the world is TILE_SIZE_DP * 2^zoom wide, so the zoom that fits a span is
     * log2(available size / (tile size * span as a fraction of the world)), the smaller of width and
     * height. A map that is not laid out yet counts as one tile wide and high.
     */
    private float zoomToFit(LatLngBounds bounds, int padding) {
        float density = view != null ? view.getResources().getDisplayMetrics().density : 1f;
        double tile = TILE_SIZE_DP * density;
        double width = view != null && view.getWidth() > 0 ? view.getWidth() : tile;
        double height = view != null && view.getHeight() > 0 ? view.getHeight() : tile;
        width = Math.max(1, width - paddingLeft - paddingRight - 2 * padding);
        height = Math.max(1, height - paddingTop - paddingBottom - 2 * padding);

        double lngFraction = (bounds.northeast.longitude - bounds.southwest.longitude) / 360.0;
        double latFraction = (mercatorY(bounds.northeast.latitude) - mercatorY(bounds.southwest.latitude)) / (2 * Math.PI);

        double zoom = MAX_ZOOM;
        if (lngFraction > 0) {
            zoom = Math.min(zoom, log2(width / (tile * lngFraction)));
        }
        if (latFraction > 0) {
            zoom = Math.min(zoom, log2(height / (tile * latFraction)));
        }
        return clampZoom((float) zoom);
    }

    private static double mercatorY(double latitude) {
        double clamped = Math.max(-85.0511, Math.min(85.0511, latitude));
        return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(clamped) / 2));
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }

    private static float clampZoom(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }
}
