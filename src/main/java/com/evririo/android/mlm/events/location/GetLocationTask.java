package com.evririo.android.mlm.events.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Looks up a place name with the platform Geocoder and returns the best match, or null when
 * nothing matches. A failed lookup leaves the exception in e for onPostExecute.
 */
public class GetLocationTask extends AsyncTask<String, Void, Address> {

    protected Context context;
    /**
     * The searched name, params[0] of execute.
     */
    protected String addressName;
    protected Exception e;

    public GetLocationTask(Context context) {
        this.context = context;
    }

    @Override
    protected Address doInBackground(String... params) {
        addressName = params[0];
        Address address = null;
        try {
            Geocoder geocoder = new Geocoder(context, Locale.getDefault());
            // Only the first, best match is used.
            List<Address> addresses = geocoder.getFromLocationName(addressName, 1);
            if (addresses != null && !addresses.isEmpty()) {
                address = addresses.get(0);
            }
        } catch (IOException ex) {
            // No network or no geocoder backend; the caller reports it.
            e = ex;
        }
        return address;
    }
}
