// Stand-in for Google Play services' maps (com.google.android.gms.maps.model), the host app on the
// device that no registry serves: a marker on a GoogleMap, kept in the map's marker list until
// removed.
package com.google.android.gms.maps.model;

import java.util.Collection;

public final class Marker {

    private final LatLng position;
    private final String title;
    private final Collection<Marker> map;

    /**
     * @param map the markers of the map this one is on; the marker adds itself
     */
    public Marker(MarkerOptions options, Collection<Marker> map) {
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.map = map;
        map.add(this);
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public void remove() {
        map.remove(this);
    }

    @Override
    public String toString() {
        return "Marker{" + title + " at " + position + "}";
    }
}
