/*
 * Card for a meeting place that shows the place name as its title and a static map image with a
 * red marker at the place. Navigate, route, map-image and close taps are reported to an optional
 * OnLocationActionCardListener. init runs from the constructor and from setLocation: it records
 * the place as current, sets the title, and then either builds the map URL from known coordinates
 * or, when only a name is known, geocodes the name on a background thread. When geocoding
 * succeeds, the coordinates are written back into the place on the main thread, and the map is
 * downloaded only if that place is still current.
 */
package com.evririo.android.mlm.events.creator.cards;

import android.app.Activity;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import com.evririo.android.library.app.PixelUtil;
import com.evririo.android.library.io.ImageDownloader;
import com.evririo.android.library.log.Logger;
import com.evririo.android.library.widget.TypefaceTextView;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.model.EventPlaceTO;
import com.google.android.gms.maps.model.LatLng;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.IOException;
import java.util.List;

public class LocationActionCard extends BaseActionCard {

    private static final String GOOGLE_STATIC_MAP_BASE_URL = "http://maps.google.com/maps/api/staticmap";

    ImageView mapImageView;
    TypefaceTextView titleTextView;

    private OnLocationActionCardListener listener;

    /**
     * Holds the place most recently passed to init. A geocode result is compared against it by
     * reference, so results for a replaced place do not overwrite the map.
     */
    private EventPlaceTO currentPlace;

    public LocationActionCard(Activity activity, EventPlaceTO eventPlaceTO) {
        super(activity);
        mapImageView = (ImageView) findViewById(R.id.card_event_contacts_map_image);
        titleTextView = (TypefaceTextView) findViewById(R.id.card_title);

        findViewById(R.id.card_event_contacts_navigate).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null){
                    listener.onNavigateToLocationButtonClick();
                }
            }
        });

        findViewById(R.id.card_event_contacts_route).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener!= null) {
                    listener.onRouteToLocationButtonClick();
                }
            }
        });

        mapImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onLocationMapImageClick();
                }
            }
        });
        init(eventPlaceTO);
    }

    public void setOnLocationActionCardListener(OnLocationActionCardListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.location_action_card;
    }

    @Override
    protected void onCloseButtonClick() {
        if (listener != null) {
            listener.onCloseLocationActionCard();
        }
    }

    public void setLocation(EventPlaceTO eventPlaceTO) {
        init(eventPlaceTO);
    }

    private void init(EventPlaceTO eventPlace) {
        currentPlace = eventPlace;
        // The title is set only when the name is flagged; otherwise the previous title remains,
        // for example after setLocation.
        if (eventPlace.isEventPlaceName()) {
            Logger.i("Meeting place name : " + eventPlace.getMeetingPlaceName());
            titleTextView.setText(eventPlace.getMeetingPlaceName());
        }

        // Coordinates take priority over the name. With neither coordinates nor a non-empty name,
        // the map image is left unchanged.
        if (eventPlace.getMeetingPlaceLatitude() != null && eventPlace.getMeetingPlaceLongitude() != null) {
            downloadGoogleStaticMap(eventPlace);
        } else if (eventPlace.getMeetingPlaceName() != null && !eventPlace.getMeetingPlaceName().isEmpty()) {
            geocodeAddressAndDownloadGoogleStaticMap(eventPlace);
        }
    }

    private void downloadGoogleStaticMap(EventPlaceTO eventPlace) {
        double markerLatitude = eventPlace.getMeetingPlaceLatitude();
        double markerLongitude = eventPlace.getMeetingPlaceLongitude();

        // The width is the full screen width in pixels and the height is 130 dp converted to
        // pixels. At density 3 on a 1080 px wide screen the request becomes size=1080x390.
        int mapWidth = PixelUtil.getWidthPx(getContext());
        int mapHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,130,getResources().getDisplayMetrics());

        String mapUrl = GOOGLE_STATIC_MAP_BASE_URL + "?markers=color:red|" + markerLatitude + "," +
                        markerLongitude + "&size=" + mapWidth + "x" + mapHeight + "&sensor=false";

        ImageDownloader.downloadImage(mapUrl, mapImageView, getDisplayImageOptions(), getContext());
    }

    private void geocodeAddressAndDownloadGoogleStaticMap(final EventPlaceTO eventPlace) {
        new AsyncTask<Void, Void, LatLng>() {
            @Override
            protected LatLng doInBackground(Void... params) {
                Geocoder geocoder = new Geocoder(getContext());
                List<Address> addresses;
                try {
                    // At most one match is requested, and only the first address is used.
                    addresses = geocoder.getFromLocationName(eventPlace.getMeetingPlaceName(), 1);
                    if (addresses != null && !addresses.isEmpty()) {
                        return new LatLng(addresses.get(0).getLatitude(), addresses.get(0).getLongitude());
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                return null;
            }

            @Override
            protected void onPostExecute(LatLng latLng) {
                super.onPostExecute(latLng);
                // A null result leaves the place unchanged and no map is downloaded.
                if (latLng != null) {
                    // The coordinates are stored even when the place is no longer current, so a
                    // later init with the same place takes the coordinate branch and skips
                    // geocoding.
                    eventPlace.setMeetingPlaceLatitude(latLng.latitude);
                    eventPlace.setMeetingPlaceLongitude(latLng.longitude);
                    if (eventPlace == currentPlace) {
                        downloadGoogleStaticMap(eventPlace);
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Starts from the library's default options, turns off scaling, enables disk caching, and
     * builds a new options object on each call.
     */
    private static DisplayImageOptions getDisplayImageOptions() {
        DisplayImageOptions.Builder options = new DisplayImageOptions.Builder();
        options.cloneFrom(ImageDownloader.getDefaultOptions());
        options.imageScaleType(ImageScaleType.NONE);
        options.cacheOnDisk(true);
        return options.build();
    }

    public interface OnLocationActionCardListener {
        void onNavigateToLocationButtonClick();
        void onRouteToLocationButtonClick();
        void onCloseLocationActionCard();
        void onLocationMapImageClick();
    }
}
