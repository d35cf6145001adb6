// Stand-in for Google Play services' maps (com.google.android.gms.maps.model), the host app on the
// device that no registry serves: a line on a GoogleMap, kept in the map's polyline list until
// removed.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public final class Polyline {

    private final List<LatLng> points;
    private final int color;
    private final float width;
    private final Collection<Polyline> map;

    /**
     * @param map the polylines of the map this one is on; the polyline adds itself
     */
    public Polyline(PolylineOptions options, Collection<Polyline> map) {
        this.points = Collections.unmodifiableList(new ArrayList<>(options.getPoints()));
        this.color = options.getColor();
        this.width = options.getWidth();
        this.map = map;
        map.add(this);
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public int getColor() {
        return color;
    }

    public float getWidth() {
        return width;
    }

    public void remove() {
        map.remove(this);
    }
}
