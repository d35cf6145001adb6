/*
 * Shows a map with a marker at a destination passed in the fragment arguments and draws a driving
 * route to it from the device's last known location. onCreate builds the Play services location
 * client and starts a high-accuracy location settings check; the result arrives in onResult and
 * may open a system dialog whose answer comes back through onActivityResult. onStart and onStop
 * connect and disconnect the client. On each connect where no route line is drawn yet, a
 * background directions request starts. onActivityCreated resets the map and the route state, and
 * the request's onSuccess adds the polyline and fits the camera to it.
 */
package com.evririo.android.mlm;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evririo.android.library.app.ActivityHelper;
import com.evririo.android.library.app.BaseFragment;
import com.evririo.android.library.log.Logger;
import com.evririo.android.library.map.GetDirectionsFromGoogleApi;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;

import org.w3c.dom.Document;

public class DirectionsMapFragment extends BaseFragment implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        ResultCallback<LocationSettingsResult>,
        LocationListener {

    /**
     * Argument keys written by createArguments and read back in onCreate; the two sides must use
     * the same constants.
     */
    private static final String END_LAT_LNG = "latLng";
    private static final String TITLE = "title";
    private static final String SNIPPET = "snippet";
    /**
     * Request code passed to startResolutionForResult and matched in onActivityResult to recognise
     * the settings dialog's answer.
     */
    private static final int REQUEST_CHECK_SETTINGS = 404;

    /**
     * Route destination, also used as the marker position and the first camera target.
     */
    private LatLng endLatLng;
    private String title;
    private String snippet;

    private GoogleApiClient googleApiClient;
    private LocationRequest locationRequest;
    private LocationSettingsRequest locationSettingsRequest;

    private View backAction;
    private GoogleMap map;
    /**
     * The route drawn on the current map, or null when none is drawn; onConnected fetches
     * directions only while it is null.
     */
    private Polyline directionsPolyline;

    /**
     * Arguments are set before the fragment is attached because onCreate reads them
     * unconditionally.
     */
    public static DirectionsMapFragment newInstance(LatLng location, String title, String snippet) {
        Bundle args = createArguments(location, title, snippet);

        DirectionsMapFragment fragment = new DirectionsMapFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Public so a host can build the same bundle without going through newInstance.
     */
    public static Bundle createArguments(LatLng location, String title, String snippet) {
        Bundle args = new Bundle();
        args.putParcelable(END_LAT_LNG, location);
        args.putString(TITLE, title);
        args.putString(SNIPPET, snippet);
        return args;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only a top-level fragment is retained across configuration changes, because the
        // framework refuses to retain fragments nested in another fragment.
        setRetainInstance(getParentFragment() == null) ;

        // Order matters: the settings request wraps locationRequest, and the settings check run
        // while it is built needs googleApiClient, so both must already exist.
        buildGoogleApiClient();
        createLocationRequest();
        buildLocationSettingsRequest();

        // getArguments() must be non-null here, which newInstance guarantees.
        endLatLng = getArguments().getParcelable(END_LAT_LNG);
        title = getArguments().getString(TITLE);
        snippet = getArguments().getString(SNIPPET);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_directions_map, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        backAction = findViewById(R.id.back_action);
        // The back control finishes the whole hosting activity rather than popping this fragment.
        backAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackActionClick();
            }
        });

        // The map is a child fragment declared in the inflated layout. It is cleared because a
        // retained instance may rebuild its view onto a map that still holds earlier overlays.
        // The route goes with them, so the next connect fetches and draws it again.
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        map = mapFragment.getMap();
        map.clear();
        directionsPolyline = null;
        // The camera starts zoomed to level 18 on the destination; once a route is drawn,
        // onSuccess moves it to fit the whole route instead.
        MarkerOptions markerOptions = new MarkerOptions()
                .position(endLatLng);
        map.addMarker(markerOptions);
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(endLatLng, 18));
    }

    void onBackActionClick() {
        getActivity().finish();
    }

    /**
     * The fragment itself gets the connection callbacks; getActivity() must be non-null, which
     * holds in onCreate.
     */
    private void buildGoogleApiClient() {
        googleApiClient = new GoogleApiClient.Builder(getActivity())
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
    }

    /**
     * Only the priority is set, so the update interval keeps the library default.
     */
    private void createLocationRequest() {
        locationRequest = new LocationRequest();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    private void buildLocationSettingsRequest() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        locationSettingsRequest = builder.build();
        // The check starts as soon as the request exists, and its answer is delivered
        // asynchronously to onResult.
        checkLocationSettings();
    }

    private void checkLocationSettings() {
        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings(
                        googleApiClient,
                        locationSettingsRequest
                );
        result.setResultCallback(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Skips connect while a connection from an earlier start is still open or pending.
        if(!googleApiClient.isConnected() && !googleApiClient.isConnecting()) {
            googleApiClient.connect();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // After this, a later onStart reconnects and onConnected runs again.
        if(googleApiClient.isConnected()) {
            googleApiClient.disconnect();
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        // A retained instance that reconnects with its route still drawn does not fetch it again;
        // after onActivityCreated resets the polyline, the route is fetched once more.
        if(directionsPolyline == null) {
            getAndShowDirectionsAsync();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        // A suspended connection is only logged; nothing is retried here.
        Logger.d("GoogleApiClient connection has been suspend");
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.i("ON ACTIVITY RESULT >>>>>>>>>>>>>>>>>>");
        switch (requestCode) {
            case REQUEST_CHECK_SETTINGS: {
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        Logger.i("User agreed to make required location settings changes.");
                        // Accepting the dialog starts updates, the same as the SUCCESS path in
                        // onResult.
                        startLocationUpdates();
                        break;
                    case Activity.RESULT_CANCELED:
                        Logger.i("User chose not to make required location settings changes.");
                        // Declining leaves updates off, but the route still comes from the last
                        // known location at connect.
                        break;
                }
                break;
            }
        }
    }

    /**
     * Handles three status codes; any other code is ignored.
     */
    @Override
    public void onResult(@NonNull LocationSettingsResult locationSettingsResult) {
        final Status status = locationSettingsResult.getStatus();
        switch (status.getStatusCode()) {
            case LocationSettingsStatusCodes.SUCCESS:
                Logger.i("All location settings are satisfied.");
                startLocationUpdates();
                break;
            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                Logger.i("Location settings are not satisfied. Show the user a dialog to " +
                        "upgrade location settings ");

                try {
                    // Show the dialog by calling startResolutionForResult(), and check the result
                    // in onActivityResult().
                    status.startResolutionForResult(getActivity(), REQUEST_CHECK_SETTINGS);
                } catch (IntentSender.SendIntentException e) {
                    // If the dialog cannot be sent, only the stack trace is printed and updates
                    // are not started.
                    e.printStackTrace();
                }
                break;
            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                Logger.i("Location settings are inadequate, and cannot be fixed here. Dialog " +
                        "not created.");
                break;
        }
    }

    /**
     * The fragment is the listener, and onLocationChanged only logs, so the route is not redrawn
     * as the device moves.
     */
    private void startLocationUpdates() {
        Logger.i("START LOCATION UPDATES >>>>>>>>>>>>>>>>>>");
        LocationServices.FusedLocationApi.requestLocationUpdates(
                googleApiClient, locationRequest, this);
    }

    private void stopLocationUpdates() {
        Logger.i("END LOCATION UPDATES >>>>>>>>>>>>>>>>>>");
        LocationServices.FusedLocationApi.removeLocationUpdates(
                googleApiClient, this);
    }

    /**
     * With no last known location there is no request, and nothing retries it until the next
     * connect.
     */
    private void getAndShowDirectionsAsync() {
        Location lastLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
        if (lastLocation != null) {
            LatLng currentLocation = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
            // The current position is the start and the destination the end; the nested class
            // fixes the mode to driving.
            GetDirectionsFromGoogleApiToLocation getDirectionsFromGoogleApiToLocation = new GetDirectionsFromGoogleApiToLocation(currentLocation, endLatLng);
            getDirectionsFromGoogleApiToLocation.execute();
        }
    }

    @Override
    public void onLocationChanged(Location newLocation) {
        Logger.w("NEW LOCATION " + String.valueOf(newLocation.getLatitude()) + " " + String.valueOf(newLocation.getLongitude()));

    }

    /**
     * An inner class, so its callbacks can reach map, directionsPolyline and the fragment's
     * activity and resources.
     */
    private final class GetDirectionsFromGoogleApiToLocation extends GetDirectionsFromGoogleApi {

        private GetDirectionsFromGoogleApiToLocation(LatLng locationStart, LatLng locationEnd) {
            super(locationStart, locationEnd, "driving");
        }

        @Override
        protected void onPreExecute() {
            ActivityHelper.showActivityIndicator(getActivity());
        }

        @Override
        protected void onPostExecute(Document document) {
            ActivityHelper.hideActivityIndicator();
            // The indicator is hidden before the superclass handles the document, so it is removed
            // whatever that handling does.
            super.onPostExecute(document);
        }

        @Override
        public void onSuccess(ArrayList<LatLng> directionsPoints, String copyrights) {
            // A route needs at least two points to form a line. Without a map, or once the screen
            // is left, there is nothing to draw on.
            if(directionsPoints.size() >= 2 && map != null && isAdded()) {
                PolylineOptions rectLine = new PolylineOptions()
                        .color(getResources().getColor(R.color.mlm_light_blue))
                        .width(6);
                LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
                for(LatLng startPoint : directionsPoints) {
                    // Each point is copied before being added to both the line and the bounds.
                    LatLng newPoint = new LatLng(startPoint.latitude, startPoint.longitude);
                    rectLine.add(newPoint);
                    boundsBuilder.include(newPoint);
                }
                // Keeping the polyline marks the route as drawn, so later connects on this map
                // skip the fetch.
                directionsPolyline = map.addPolyline(rectLine);
                // Fits every route point into view with 96 pixels of padding.
                map.moveCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 96));
            }
        }
    }
}
