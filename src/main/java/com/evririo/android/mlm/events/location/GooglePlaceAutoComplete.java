/*
 * Immutable pairing of a place id with its display name.
 */
package com.evririo.android.mlm.events.location;

public class GooglePlaceAutoComplete {

    public final String id;
    public final String name;

    public GooglePlaceAutoComplete(String id, String name) {
        this.id = id;
        this.name = name;
    }
}
