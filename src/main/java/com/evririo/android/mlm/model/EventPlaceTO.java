/*
 * A serializable holder for a meeting place's name, address and optional coordinates, with checks
 * for which parts are filled in. setEventPlacePosition copies a LatLng into the two coordinate
 * fields, and clear resets all four fields together.
 */
package com.evririo.android.mlm.model;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;

public class EventPlaceTO implements Serializable {

    private String meetingPlaceName;
    private String meetingPlaceAddress;
    private Double meetingPlaceLatitude;
    private Double meetingPlaceLongitude;

    /**
     * Returns an instance with all four fields null, so all three presence checks return false.
     */
    public static EventPlaceTO emptyTO() {

        return new EventPlaceTO();
    }

    /**
     * Trims first, so a name of only spaces counts as absent.
     */
    public boolean isEventPlaceName() {

        return meetingPlaceName != null && !meetingPlaceName.trim().isEmpty();
    }


    /**
     * Same trimming rule as the name check: null, "" and "  " all return false.
     */
    public boolean isEventPlaceAddress() {

        return meetingPlaceAddress != null && !meetingPlaceAddress.trim().isEmpty();
    }

    /**
     * True only when both coordinates are non-null; a single coordinate set alone still returns
     * false.
     */
    public boolean isEventPlace() {

        return getMeetingPlaceLongitude() != null && getMeetingPlaceLatitude() != null;
    }

    public Double getMeetingPlaceLatitude() {
        return meetingPlaceLatitude;
    }

    public void setMeetingPlaceLatitude(Double meetingPlaceLatitude) {
        this.meetingPlaceLatitude = meetingPlaceLatitude;
    }

    public Double getMeetingPlaceLongitude() {
        return meetingPlaceLongitude;
    }

    public void setMeetingPlaceLongitude(Double meetingPlaceLongitude) {
        this.meetingPlaceLongitude = meetingPlaceLongitude;
    }

    /**
     * Reads the primitive latitude and longitude from the LatLng and boxes them into the fields,
     * so position must not be null.
     */
    public void setEventPlacePosition(LatLng position) {
        setMeetingPlaceLatitude(position.latitude);
        setMeetingPlaceLongitude(position.longitude);
    }

    public void setMeetingPlaceName(String meetingPlaceName) {
        this.meetingPlaceName = meetingPlaceName;
    }

    public String getMeetingPlaceName() {
        return meetingPlaceName;
    }

    public void setMeetingPlaceAddress(String meetingPlaceAddress) {
        this.meetingPlaceAddress = meetingPlaceAddress;
    }

    public String getMeetingPlaceAddress() {
        return meetingPlaceAddress;
    }

    /**
     * Resetting all four fields makes every presence check return false afterwards.
     */
    public void clear() {
        meetingPlaceName = null;
        meetingPlaceAddress = null;
        meetingPlaceLatitude = null;
        meetingPlaceLongitude = null;
    }
}
