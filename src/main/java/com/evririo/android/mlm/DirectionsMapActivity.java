/*
 * Hosts a DirectionsMapFragment in a single-frame layout: newIntent packs the destination's
 * coordinates, name and address into fragment arguments and stores them as intent extras, and
 * onCreate hands those extras to a new fragment.
 */
package com.evririo.android.mlm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evririo.android.library.app.BaseFragmentActivity;
import com.google.android.gms.maps.model.LatLng;

/**
 * Directions Map activity
 */
public class DirectionsMapActivity extends BaseFragmentActivity {

    public static Intent newIntent(final LatLng endLatLng, final String placeName, final String placeAddress, final Context context) {
        final Bundle args = DirectionsMapFragment.createArguments(endLatLng, placeName, placeAddress);

        final Intent directionsMapActivity = new Intent(context, DirectionsMapActivity.class);
        directionsMapActivity.putExtras(args);

        return directionsMapActivity;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.frame);

        final Bundle extras = getIntent().getExtras();

        // Adding the fragment only on first creation avoids a duplicate, because the fragment
        // manager restores it after recreation; without extras no fragment is added.
        if (savedInstanceState == null && extras != null) {
            final DirectionsMapFragment f = new DirectionsMapFragment();
            f.setArguments(extras);

            getSupportFragmentManager().beginTransaction().replace(R.id.frame, f).commit();
        }
    }


}
