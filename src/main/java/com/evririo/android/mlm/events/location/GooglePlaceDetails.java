package com.evririo.android.mlm.events.location;

import com.google.android.gms.maps.model.LatLng;

/**
 * Name, address and coordinates of one place from the Place Details answer. Each value is null
 * when the answer lacked it.
 */
public class GooglePlaceDetails {

    private final String name;
    private final String address;
    private final Double latitude;
    private final Double longitude;

    public GooglePlaceDetails(String name, String address, Double latitude, Double longitude) {
        this.name = name;
        this.address = address;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    /**
     * Needs both coordinates; unboxing a missing one throws NullPointerException.
     */
    public LatLng getLatLng() {
        return new LatLng(latitude, longitude);
    }
}
