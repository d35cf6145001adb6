/*
 * Lets the user pick a meeting place on a map and returns it to the calling activity as an
 * EventPlaceTO. The arguments carry the place being edited and a group value; onActivityCreated
 * wires the buttons and the autocomplete field, then centres the map either on the stored place or
 * on a default point. A new place is chosen by geocoding typed text (searchLocation) or by
 * fetching details for a clicked suggestion (onItemClick). Both paths replace the shared
 * SelectedPosition, drop a marker and show the action panel. The GoogleApiClient, connected in
 * onStart and disconnected in onStop, supplies the last known device location used for navigation
 * and route drawing.
 */
package com.evririo.android.mlm.events.location;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.location.Address;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.evririo.android.library.app.ActivityHelper;
import com.evririo.android.library.app.BaseFragment;
import com.evririo.android.library.app.KeyboardUtils;
import com.evririo.android.library.google.GooglePlayServicesHelper;
import com.evririo.android.library.log.Logger;
import com.evririo.android.library.map.GetDirectionsFromGoogleApi;
import com.evririo.android.library.widget.GoogleMapAutoCompleteTextView;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.flurry.FlurryOffice;
import com.evririo.android.mlm.flurry.FlurryScreenEvent;
import com.evririo.android.mlm.flurry.params.FlurryEventGroupParam;
import com.evririo.android.mlm.model.EventPlaceTO;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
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
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Locale;

import org.w3c.dom.Document;

/**
 * Acts as its own listener for Play services connection events, autocomplete item clicks, the
 * location settings check result and fused location updates.
 */
public class CreateEventPlaceFragment extends BaseFragment implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, OnItemClickListener,
        ResultCallback<LocationSettingsResult>, LocationListener {

    /**
     * Camera target used at zoom 3 when there is no stored place to show.
     */
    private static final double DEFAULT_LATITUDE = 37.090240;
    private static final double DEFAULT_LONGITUDE = -95.71289;
    /**
     * One key serves three places: the fragment arguments, the saved instance state and the result
     * intent extra.
     */
    public static final String EVENT_LOCATION_KEY = "eventLocationTO";
    /**
     * Argument key for the group value, read back in getFlurryScreenEvent.
     */
    public static final String EVENT_GROUP = "EVENT_GROUP";
    /**
     * Constant used in the location settings dialog.
     */
    private static final int REQUEST_CHECK_SETTINGS = 404;
    /**
     * Place being edited; it comes from the arguments in onCreate and may be replaced from saved
     * state in onActivityCreated. saveAction writes the new selection into it and returns it to
     * the caller.
     */
    private EventPlaceTO eventPlaceTO;
    private CreateEventLocationAutocompleteListAdapter adapter;
    private GoogleApiClient googleApiClient;
    private GoogleMapAutoCompleteTextView searchLocationAutocomplete;
    private GoogleMap map;
    /**
     * Current selection on the map. It is created in onActivityCreated only when Play services are
     * available, and each new search or suggestion result replaces it.
     */
    private SelectedPosition selectedPosition;
    private ViewHolder viewHolder;
    /**
     * Stores parameters for requests to the FusedLocationProviderApi.
     */
    private LocationRequest locationRequest;
    /**
     * Stores the types of location services the client is interested in using. Used for checking
     * settings to determine if the device has optimal location settings.
     */
    private LocationSettingsRequest locationSettingsRequest;

    /**
     * Factory that attaches the arguments built by createArguments, so the fragment can be
     * recreated from its Bundle.
     */
    @NonNull
    public static CreateEventPlaceFragment newInstance(@Nullable EventPlaceTO eventPlaceTO, @NonNull FlurryEventGroupParam.Value group) {
        Bundle args = createArguments(eventPlaceTO, group);
        CreateEventPlaceFragment instance = new CreateEventPlaceFragment();
        instance.setArguments(args);
        return instance;
    }

    @NonNull
    public static Bundle createArguments(@Nullable EventPlaceTO eventPlaceTO, @NonNull FlurryEventGroupParam.Value group) {
        Bundle args = new Bundle();
        args.putSerializable(EVENT_LOCATION_KEY, eventPlaceTO);
        args.putSerializable(EVENT_GROUP, group);
        return args;
    }

    @Override
    protected FlurryScreenEvent getFlurryScreenEvent() {
        // The group is read back with the same key it was stored under in createArguments.
        FlurryEventGroupParam.Value group = (FlurryEventGroupParam.Value) getArguments().getSerializable(EVENT_GROUP);
        return new FlurryOffice.OfficeLocationScreen(getLevelParam(), new FlurryEventGroupParam(group));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance survives configuration changes, so fields such as googleApiClient
        // and eventPlaceTO keep their values and onCreate runs once per instance.
        this.setRetainInstance(true);
        eventPlaceTO = (EventPlaceTO) getSerializable(EVENT_LOCATION_KEY);
        // Order matters: buildLocationSettingsRequest needs locationRequest from
        // createLocationRequest, and its settings check passes googleApiClient, so the client is
        // built first.
        buildGoogleApiClient();
        createLocationRequest();
        buildLocationSettingsRequest();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_create_event_location, container, false);

        TypedValue tv = new TypedValue();
        int actionBarHeight;
        // The action bar height comes from the theme attribute; if the theme lacks it, 48dp is
        // used instead. For example, at a density of 2.0 that is 96 px.
        if (getActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        } else {
            actionBarHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getActivity().getResources().getDisplayMetrics());
        }
        // Top map padding covers both the action bar and the search panel, so map controls such as
        // the my-location button are not drawn under them.
        int paddingTop = actionBarHeight + getResources().getDimensionPixelSize(R.dimen.create_event_location_top_search_panel_height);
        // Bottom padding is the navigation panel height plus an 8dp gap. It is applied only while
        // the action panel is visible (see ViewHolder.showActionPanel).
        int paddingBottom = getResources().getDimensionPixelSize(R.dimen.create_event_location_bottom_navigation_panel_height) +
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getActivity().getResources().getDisplayMetrics());

        viewHolder = new ViewHolder(view, paddingTop, paddingBottom);

        return view;
    }

    /**
     * Holds the overlay views and the precomputed paddings, so the panel visibility and the map
     * padding always change together.
     */
    static class ViewHolder {

        GoogleMapAutoCompleteTextView searchLocationAutocomplete;
        LinearLayout eventLocationActionPanel;
        ProgressBar searchProgressBar;
        ImageButton searchAction;

        /**
         * Top padding is the same whether or not the action panel is shown.
         */
        private int paddintTop;
        private int paddingBottom;

        void resetButterKnife() {
        }

        ViewHolder(View view, int paddingTop, int paddingBottom) {
            paddintTop = paddingTop;
            this.paddingBottom = paddingBottom;

            searchLocationAutocomplete = (GoogleMapAutoCompleteTextView) view.findViewById(R.id.search_location_autocomplete);
            eventLocationActionPanel = (LinearLayout) view.findViewById(R.id.create_event_location_actions_panel);
            searchProgressBar = (ProgressBar) view.findViewById(R.id.search_progress_bar);
            searchAction = (ImageButton) view.findViewById(R.id.search_action);
        }

        /**
         * Showing the panel adds the bottom padding so the map keeps its centre and controls above
         * the panel. Hiding the panel resets the bottom padding to 0.
         */
        public void showActionPanel(GoogleMap map) {
            eventLocationActionPanel.setVisibility(View.VISIBLE);
            map.setPadding(0, paddintTop, 0, paddingBottom);
        }

        public void hideActionPanel(GoogleMap map) {
            eventLocationActionPanel.setVisibility(View.GONE);
            map.setPadding(0, paddintTop, 0, 0);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewHolder.resetButterKnife();
        // Drops the client reference only when the services check passes; onStart builds a new
        // client if the field is null.
        if (googleApiClient != null && GooglePlayServicesHelper.servicesConnected(getFragmentManager(), getActivity())) {
            googleApiClient = null;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Looks up the same view id that ViewHolder holds, and attaches the IME search handler to
        // it.
        searchLocationAutocomplete = (GoogleMapAutoCompleteTextView) findViewById(R.id.search_location_autocomplete);
        searchLocationAutocomplete.setOnEditorActionListener(new OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                return onLocationEditorAction(v, actionId, event);
            }
        });

        findViewById(R.id.back_action).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                backAction(v);
            }
        });

        findViewById(R.id.save_action).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                saveAction(v);
            }
        });

        findViewById(R.id.create_event_location_navigation_panel).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onNavigateActionClick(v);
            }
        });

        findViewById(R.id.create_event_location_route_panel).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onRouteActionClick(v);
            }
        });

        findViewById(R.id.search_action).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                searchAction(v);
            }
        });

        // A saved instance state takes precedence over the value read from the arguments in
        // onCreate.
        if (savedInstanceState != null) {
            eventPlaceTO = (EventPlaceTO) savedInstanceState.getSerializable(EVENT_LOCATION_KEY);
        }
        //get the adapter
        adapter = new CreateEventLocationAutocompleteListAdapter(getActivity(), new ArrayList<GooglePlaceAutoComplete>());
        viewHolder.searchLocationAutocomplete.setAdapter(adapter);
        // Suggestions start after at least three characters are typed.
        viewHolder.searchLocationAutocomplete.setThreshold(3);
        // Clicking a suggestion goes to onItemClick, which fetches the place details.
        viewHolder.searchLocationAutocomplete.setOnItemClickListener(this);

        // When Play services are unavailable, only the dialog is shown, and map and
        // selectedPosition stay null. onConnected and the details callback check map before using
        // it.
        int resultCode = GooglePlayServicesUtil
                .isGooglePlayServicesAvailable(getActivity());
        //Check for Google Play services
        if (resultCode != ConnectionResult.SUCCESS) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            builder.setMessage(getString(R.string.google_maps_update_error));

            builder.setCancelable(true);
            // A null listener means the OK button only dismisses the dialog.
            builder.setPositiveButton("OK", null);
            AlertDialog dialog = builder.create();
            dialog.show();
        } else {
            map = ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.event_map))
                    .getMap();
            map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            map.setMyLocationEnabled(true);
            map.getUiSettings().setMyLocationButtonEnabled(true);
            map.getUiSettings().setAllGesturesEnabled(true);
            // The panel starts hidden because nothing is selected yet; the top padding is applied
            // right away.
            viewHolder.hideActionPanel(map);

            selectedPosition = new SelectedPosition();
            // A stored place is shown at zoom 13 with a titled marker. selectedPosition gets the
            // marker but no address, so saving without a new search returns eventPlaceTO with its
            // stored values.
            if (eventPlaceTO != null && eventPlaceTO.isEventPlace()) {
                LatLng defaultPosition = new LatLng(eventPlaceTO.getMeetingPlaceLatitude(), eventPlaceTO.getMeetingPlaceLongitude());
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(defaultPosition, 13));
                Marker selectedMarker = map.addMarker(new MarkerOptions().title(eventPlaceTO.getMeetingPlaceName()).position(defaultPosition));
                selectedPosition.setSelectedMarker(selectedMarker);

                viewHolder.searchLocationAutocomplete.setText(eventPlaceTO.getMeetingPlaceName());

            } else {
                // With no stored place, the map shows a wide view at zoom 3; onConnected may later
                // move it to the device location.
                LatLng defaultPosition = new LatLng(DEFAULT_LATITUDE, DEFAULT_LONGITUDE);
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(defaultPosition, 3));
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Connecting only after the services check succeeds; a client dropped in onDestroyView is
        // rebuilt here.
        if (GooglePlayServicesHelper.servicesConnected(getFragmentManager(), getActivity())) {
            if (googleApiClient == null) {
                buildGoogleApiClient();
            }
            googleApiClient.connect();
        }
    }

    @Override
    public void onStop() {
        // Disconnect the client.
        super.onStop();
        // Disconnects under the same check used in onStart.
        if (GooglePlayServicesHelper.servicesConnected(getFragmentManager(), getActivity())) {
            googleApiClient.disconnect();
        }
        super.onStop();

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Persists the current place so that onActivityCreated can restore it.
        outState.putSerializable(EVENT_LOCATION_KEY, eventPlaceTO);

    }

    /**
     * Builds a GoogleApiClient. Uses the {@code #addApi} method to request the
     * LocationServices API.
     */
    private void buildGoogleApiClient() {
        // Connection events are sent to this fragment's onConnected, onConnectionSuspended and
        // onConnectionFailed.
        googleApiClient = new GoogleApiClient.Builder(getActivity())
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
    }

    /**
     * Sets up the location request with high accuracy priority.
     */
    private void createLocationRequest() {
        locationRequest = new LocationRequest();

        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * Uses a {@link LocationSettingsRequest.Builder} to build
     * a {@link LocationSettingsRequest} that is used for checking
     * if a device has the needed location settings.
     */
    private void buildLocationSettingsRequest() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        locationSettingsRequest = builder.build();
        // The settings check is issued from onCreate itself; its status arrives later in onResult.
        checkLocationSettings();
    }

    /**
     * Check if the device's location settings are adequate for the app's needs using the
     * {@link com.google.android.gms.location.SettingsApi#checkLocationSettings(GoogleApiClient,
     * LocationSettingsRequest)} method, with the results provided through a {@code PendingResult}.
     */
    private void checkLocationSettings() {
        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings(googleApiClient, locationSettingsRequest);
        // The status is delivered to onResult of this fragment.
        result.setResultCallback(this);
    }

    @Override
    public void onConnected(Bundle bundle) {
        Logger.d("User connected");
        // Guards against callbacks that arrive after detachment or before the map exists.
        if (isAdded() && map != null && googleApiClient != null) {
            if (LocationServices.FusedLocationApi.getLastLocation(googleApiClient) != null) {
                // The camera moves to the device at zoom 13 only when no stored place exists.
                // Otherwise the camera stays on the stored marker and the action panel is shown
                // for it.
                if (eventPlaceTO == null || !eventPlaceTO.isEventPlace()) {
                    Logger.d("Event place");
                    LatLng clientPosition = new LatLng(LocationServices.FusedLocationApi.getLastLocation(googleApiClient).getLatitude(),
                            LocationServices.FusedLocationApi.getLastLocation(googleApiClient).getLongitude());

                    moveToPosition(clientPosition, 13);
                } else {
                    viewHolder.showActionPanel(map);
                }
            }
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
        Logger.d("GoogleApiClient connection has been suspend");
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // On failure the panel is hidden, which clears the bottom padding, and a toast explains
        // that the device position failed.
        if (isAdded()) {
            viewHolder.hideActionPanel(map);
            clientPositionFail(getActivity());
        }
    }

    /**
     * Builds a maps URL with a start point, an end point and dirflg=d, then opens it with
     * ACTION_VIEW. For example, (1.5, 2.5) to (3.0, 4.0) gives
     * saddr=1.5,2.5&daddr=3.0,4.0&dirflg=d. Any exception, such as no app handling the intent, is
     * only printed.
     */
    protected void startNavigationIntent(LatLng point1, LatLng point2) {
        try {
            double lat1 = point1.latitude;
            double lng1 = point1.longitude;
            double lat2 = point2.latitude;
            double lng2 = point2.longitude;

            String url = "http://maps.google.com/maps?saddr=" + lat1 + ","
                    + lng1 + "&daddr=" + lat2 + ","
                    + lng2 + "&dirflg=d";

            Intent navigation = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(url));
            startActivity(navigation);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void moveToPosition(LatLng position, float zoom) {
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(position, zoom));
    }

    protected void locationNotFound(Context cx) {
        showToast(R.string.create_event_location_not_found, cx);
    }

    protected void locationSearchError(Context cx) {
        showToast(R.string.create_event_location_error, cx);
    }

    protected void clientPositionFail(Context cx) {
        showToast(R.string.create_event_client_location_fail, cx);
    }

    protected void locationEmptyFail(Context cx) {
        showToast(R.string.create_event_location_text_empty_fail, cx);
    }

    protected void locationRouteFaild(Context cx) {
        showToast(R.string.alert_error_gps, cx);
    }

    /**
     * Shared by the toast helpers above, which differ only in the string resource; the toast is
     * long and centred on screen.
     */
    protected void showToast(int stringResId, Context cx) {
        Toast toast = Toast.makeText(cx, stringResId, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void hideSoftKeyboard(Activity activity) {
        KeyboardUtils.hideKeyboard(activity);
    }

    /**
     * Ends the host activity with RESULT_CANCELED, so the caller receives no place.
     */
    private void cancelAction() {
        getActivity().setResult(Activity.RESULT_CANCELED);
        getActivity().finish();
    }

    /**
     * The previous route is removed first, so at most one route is drawn. The device location is
     * read only while connected. The route request runs on the thread pool in driving mode, and
     * GetDirectionsFromGoogleApiToLocation.onSuccess stores the new polyline.
     */
    private void showDirections(Marker marker) {

        if (selectedPosition.directionsPolyline != null) {
            selectedPosition.directionsPolyline.remove();
            selectedPosition.directionsPolyline = null;
        }

        final Location userLocation = googleApiClient.isConnected() ? LocationServices.FusedLocationApi.
                getLastLocation(googleApiClient) : null;

        if (userLocation != null && marker != null) {
            LatLng userLatLng = new LatLng(userLocation.getLatitude(), userLocation.getLongitude());
            new GetDirectionsFromGoogleApiToLocation(userLatLng, marker.getPosition(), "driving").
                    executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            locationRouteFaild(getActivity());
        }
    }

    /**
     * A marker is required; without one the activity is cancelled. Position and name are
     * overwritten only when an address exists, which comes from a search or a suggestion. For
     * example, feature "Cafe" and address line "1 Main St" give "Cafe, 1 Main St"; an empty
     * feature name gives just "1 Main St".
     */
    private void saveAction() {
        // map should contains marker with position
        if (selectedPosition.selectedMarker != null) {

            Intent resultIntent = new Intent();
            //set the location
            if (selectedPosition.selectedAddress != null) {
                eventPlaceTO.setEventPlacePosition(selectedPosition.getAddressPosition());
                StringBuilder meetingPlaceNameBuilder = new StringBuilder();
                if (selectedPosition.selectedAddress.getFeatureName() != null && !selectedPosition.selectedAddress.getFeatureName().isEmpty()) {
                    meetingPlaceNameBuilder.append(selectedPosition.selectedAddress.getFeatureName());
                }

                if (selectedPosition.getAddressName() != null && !selectedPosition.getAddressName().isEmpty()) {
                    // The separator is added only when a feature name came first, so the name
                    // never starts with a comma.
                    if(meetingPlaceNameBuilder.length() > 0){
                        meetingPlaceNameBuilder.append(", ");
                    }
                    meetingPlaceNameBuilder.append(selectedPosition.getAddressName());
                }

                eventPlaceTO.setMeetingPlaceName(meetingPlaceNameBuilder.toString());
            }
            resultIntent.putExtra(EVENT_LOCATION_KEY, eventPlaceTO);
            getActivity().setResult(Activity.RESULT_OK, resultIntent);
            getActivity().finish();
        } else {
            cancelAction();
        }
    }

    private void searchLocation(final String locationName) {
        // Blank or whitespace-only text shows a toast and starts no task.
        if (locationName == null || locationName.trim().isEmpty()) {
            locationEmptyFail(getActivity());
            // nothing to search
            return;
        }

        // Geocodes the text off the main thread; e, context and addressName are fields of
        // GetLocationTask.
        new GetLocationTask(getActivity()) {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showProgress();
            }

            @Override
            protected void onPostExecute(Address address) {
                super.onPostExecute(address);
                hideProgress();
                // There are three outcomes: an error shows a toast, a found address becomes the
                // selection, and no match shows a toast and hides the panel.
                if (e != null) {
                    // Location search error
                    Logger.e("Location search error", e);
                    locationSearchError(context);
                } else if (address != null) {

                    LatLng position = new LatLng(address.getLatitude(), address.getLongitude());
                    // The task's addressName becomes the feature name, so saveAction uses it as
                    // the first part of the meeting name.
                    address.setFeatureName(addressName);
                    // Removes the previous marker and route from the map before the new marker is
                    // added.
                    selectedPosition.clear();
                    Marker selectedMarker = map
                            .addMarker(new MarkerOptions().position(position));

                    selectedPosition = new SelectedPosition(selectedMarker, address);
                    moveToPosition(position, 13);
                    viewHolder.showActionPanel(map);
                } else {
                    locationNotFound(context);
                    viewHolder.hideActionPanel(map);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, locationName);
    }

    /**
     * The progress bar takes the place of the search button while a search runs; hideProgress
     * swaps them back.
     */
    public void showProgress() {
        viewHolder.searchProgressBar.setVisibility(View.VISIBLE);
        viewHolder.searchAction.setVisibility(View.GONE);
    }

    public void hideProgress() {
        viewHolder.searchProgressBar.setVisibility(View.GONE);
        viewHolder.searchAction.setVisibility(View.VISIBLE);
    }

    /**
     * Groups the marker, the geocoded address and the drawn route of one selection. The marker
     * alone is set when the selection comes from a stored place; the address is set when it comes
     * from a search or a suggestion.
     */
    private class SelectedPosition {

        private Marker selectedMarker;
        private Address selectedAddress;
        private Polyline directionsPolyline;

        public SelectedPosition() {
        }

        public SelectedPosition(Marker marker, Address address) {
            super();
            selectedAddress = address;
            selectedMarker = marker;
        }

        public void setSelectedMarker(Marker marker) {
            this.selectedMarker = marker;
        }

        /**
         * Assumes an address is present; saveAction calls it only after checking selectedAddress.
         */
        public LatLng getAddressPosition() {
            return new LatLng(selectedAddress.getLatitude(), selectedAddress.getLongitude());
        }

        /**
         * Returns the first address line, or "" when the address is null or has no lines (a max
         * index below 0).
         */
        private String getAddressName() {
            return selectedAddress != null && selectedAddress.getMaxAddressLineIndex() >= 0
                    ? selectedAddress.getAddressLine(0) : "";
        }

        /**
         * Removes the marker and the polyline from the map itself, not just the references, so the
         * old selection disappears from view.
         */
        public void clear() {
            if (selectedMarker != null) {
                selectedMarker.remove();
                selectedMarker = null;
            }
            if (selectedAddress != null) {
                selectedAddress = null;
            }

            if (directionsPolyline != null) {
                directionsPolyline.remove();
                directionsPolyline = null;
            }

        }

    }

    /**
     * Shows an activity indicator while directions load, and hides it before passing the result to
     * the base class.
     */
    private final class GetDirectionsFromGoogleApiToLocation extends GetDirectionsFromGoogleApi {
        private GetDirectionsFromGoogleApiToLocation(LatLng fromPosition, LatLng toPosition, String mode) {
            super(fromPosition, toPosition, mode);
        }

        @Override
        protected void onPreExecute() {
            ActivityHelper.showActivityIndicator(getActivity());
        }

        @Override
        protected void onPostExecute(Document result) {
            ActivityHelper.hideActivityIndicator();
            super.onPostExecute(result);
        }

        @Override
        public void onSuccess(ArrayList<LatLng> directions, String copyrightsText) {
            // Fewer than two points cannot form a line, so a "route unavailable" dialog is shown
            // instead, and only while the fragment is attached.
            if (directions.size() < 2) {
                if (isAdded()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
                    builder.setMessage(R.string.create_event_location_route_unavailable);
                    builder.setNeutralButton(R.string.alert_button_ok, null);
                    ActivityHelper.showDialog(getActivity(), builder.create());
                }
            } else {
                if (isAdded() && map != null) {
                    final int color = getResources().getColor(R.color.mlm_light_blue);
                    PolylineOptions polylineOptions = new PolylineOptions().
                            color(color).
                            width(6);

                    // The bounds include every route point, so the camera fits the whole route
                    // with 32 px of padding.
                    LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
                    for (LatLng dp : directions) {
                        final LatLng point = new LatLng(dp.latitude, dp.longitude);
                        polylineOptions.add(point);
                        boundsBuilder.include(point);
                    }
                    // Stored so that the next showDirections call or clear removes this line.
                    selectedPosition.directionsPolyline = map.addPolyline(polylineOptions);
                    int padding = 32;
                    map.moveCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), padding));
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
        // The place id comes from the adapter item at the clicked position and is passed to the
        // details task.
        String placeId = ((GooglePlaceAutoComplete) adapter.getItem(position)).id;
        GetGooglePlaceDetailsTask getGooglePlaceDetailsTask = new GetGooglePlaceDetailsTask(getApplicationContext()) {
            @Override
            public void onSuccess(@NonNull GooglePlaceDetails googlePlaceDetails) {

                if (isAdded() && map != null) {

                    Address address = new Address(Locale.getDefault());

                    // Latitude and longitude are set only when the details contain them.
                    if (googlePlaceDetails.getLatitude() != null) {
                        address.setLatitude(googlePlaceDetails.getLatitude());
                    }

                    if (googlePlaceDetails.getLongitude() != null) {
                        address.setLongitude(googlePlaceDetails.getLongitude());
                    }

                    address.setFeatureName(googlePlaceDetails.getName());
                    address.setAddressLine(0, googlePlaceDetails.getAddress());

                    // Defensive check, since selectedPosition is created only on the Play services
                    // success path.
                    if (selectedPosition != null) {
                        selectedPosition.clear();
                    }

                    // The marker is placed from getLatLng, not from the Address fields set above.
                    LatLng position = googlePlaceDetails.getLatLng();

                    Marker selectedMarker = map.addMarker(new MarkerOptions().position(position));

                    selectedPosition = new SelectedPosition(selectedMarker, address);
                    moveToPosition(position, 13);
                    viewHolder.showActionPanel(map);
                }
            }

            // Failures and exceptions are ignored here, so the user gets no feedback and the
            // selection stays unchanged.
            @Override
            public void onFail(String status) {
            }

            @Override
            public void onException(@NonNull Exception exception) {
            }
        };
        getGooglePlaceDetailsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, placeId);
    }

    @Override
    public void onLocationChanged(Location location) {
        // Updates are only logged; they do not move the camera or change the selection.
        Logger.w("NEW LOCATION " + String.valueOf(location.getLatitude()) + " " + String.valueOf(location.getLongitude()));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.i("ON ACTIVITY RESULT >>>>>>>>>>>>>>>>>>");
        // Only the result of the settings dialog is handled; RESULT_OK starts location updates and
        // RESULT_CANCELED is only logged.
        switch (requestCode) {
            case REQUEST_CHECK_SETTINGS:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        Logger.i("User agreed to make required location settings changes.");
                        startLocationUpdates();
                        break;
                    case Activity.RESULT_CANCELED:
                        Logger.i("User chose not to make required location settings changes.");
                        break;
                }
                break;
        }
    }

    @Override
    public void onResult(@NonNull final LocationSettingsResult locationSettingsResult) {
        final Status status = locationSettingsResult.getStatus();
        // SUCCESS starts updates right away, RESOLUTION_REQUIRED shows the system dialog, and
        // SETTINGS_CHANGE_UNAVAILABLE is only logged. Any other code is ignored.
        switch (status.getStatusCode()) {
            case LocationSettingsStatusCodes.SUCCESS:
                Logger.i("All location settings are satisfied.");
                startLocationUpdates();
                break;
            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                Logger.i("Location settings are not satisfied. Show the user a dialog to upgrade location settings ");
                try {
                    // Show the dialog by calling startResolutionForResult(), and check the result
                    // in onActivityResult().
                    status.startResolutionForResult(getActivity(), REQUEST_CHECK_SETTINGS);
                } catch (IntentSender.SendIntentException e) {
                    e.printStackTrace();
                }
                break;
            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                Logger.i("Location settings are inadequate, and cannot be fixed here. Dialog not created.");
                break;
        }
    }

    /**
     * Requests location updates from the FusedLocationApi.
     */
    private void startLocationUpdates() {
        Logger.i("START LOCATION UPDATES >>>>>>>>>>>>>>>>>>");
        // Updates use the high accuracy request and are delivered to onLocationChanged.
        LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, this);
    }

    /**
     * Removes location updates from the FusedLocationApi.
     */
    private void stopLocationUpdates() {
        Logger.i("END LOCATION UPDATES >>>>>>>>>>>>>>>>>>");
        LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);
    }

    public boolean onLocationEditorAction(TextView view, int actionId, KeyEvent event) {
        Logger.d("onEditorAction 1");
        boolean handle = false;
        // Only the IME search action is handled. Returning true consumes it, and any other action
        // falls through to the default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            Logger.d("onEditorAction 2");
            // Null text becomes an empty string, which searchLocation rejects with the empty-text
            // toast.
            String locationName = view.getText() != null ? view.getText().toString() : "";
            searchLocation(locationName);
            handle = true;
        }
        return handle;

    }

    public void backAction(View view) {
        cancelAction();
    }

    /**
     * The keyboard is hidden before the activity finishes.
     */
    public void saveAction(View view) {
        hideSoftKeyboard(getActivity());
        saveAction();
    }

    /**
     * Starts external navigation from the last known location to the selected marker. Without a
     * location or a marker, it does nothing and shows no message.
     */
    public void onNavigateActionClick(View view) {

        final Location userLocation = googleApiClient != null && googleApiClient.isConnected() ?
                LocationServices.FusedLocationApi.getLastLocation(googleApiClient) : null;

        if (userLocation != null && selectedPosition.selectedMarker != null) {
            LatLng userLatLng = new LatLng(userLocation.getLatitude(), userLocation.getLongitude());
            startNavigationIntent(userLatLng, selectedPosition.selectedMarker.getPosition());
        }
    }

    public void onRouteActionClick(View view) {

        // Same checks as the navigation panel; showDirections reads the location again itself.
        final Location userLocation = googleApiClient != null && googleApiClient.isConnected() ?
                LocationServices.FusedLocationApi.getLastLocation(googleApiClient) :
                null;

        if (userLocation != null && selectedPosition.selectedMarker != null) {
            showDirections(selectedPosition.selectedMarker);
        }
    }

    /**
     * Takes the same path as the IME search action, but reads the text from the ViewHolder field
     * and hides the keyboard first.
     */
    public void searchAction(View view) {
        final String addressName = viewHolder.searchLocationAutocomplete.getText().toString();
        hideSoftKeyboard(getActivity());
        searchLocation(addressName);
    }
}
