/*
 * Card view that shows a meeting place as a static map image with a name and address line, and
 * forwards taps on its navigate and route buttons to an optional listener. init inflates the
 * layout and wires the buttons. setPlace builds the map request from the place's coordinates and
 * composes the title text.
 */
package com.evririo.android.mlm.friends.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evririo.android.library.io.ImageDownloader;
import com.evririo.android.library.widget.TypefaceTextView;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.model.EventPlaceTO;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class FriendsEventPlaceView extends FrameLayout {

	/**
	 * Base endpoint of the Google Static Maps service; setPlace appends marker, size and sensor
	 * query parameters to it.
	 */
	private static final String GOOGLE_STATIC_MAP_BASE_URL = "http://maps.google.com/maps/api/staticmap";

	ImageView mapImageView;
	TypefaceTextView titleTextView;

	/**
	 * Optional; while null, both buttons ignore taps.
	 */
	private OnFriendsEventPlaceViewListener listener;

	public interface OnFriendsEventPlaceViewListener {
		void onNavigateToLocationButtonClick();
		void onRouteToLocationButtonClick();
	}

	public FriendsEventPlaceView(Context context) {
		super(context);
		init(context, null, 0);
	}

	public FriendsEventPlaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, 0);
	}

	public FriendsEventPlaceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}

	private void init(final Context context, AttributeSet attrs, int defStyle) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.item_custom_friend_event_place, this, true);

		mapImageView = (ImageView) findViewById(R.id.card_event_contacts_map_image);
		titleTextView = (TypefaceTextView) findViewById(R.id.card_title);

		findViewById(R.id.card_event_contacts_navigate).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if(listener != null) {
					listener.onNavigateToLocationButtonClick();
				}
			}
		});

		findViewById(R.id.card_event_contacts_route).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if(listener != null) {
					listener.onRouteToLocationButtonClick();
				}
			}
		});

	}

	public void setOnFriendsEventPlaceViewListener(OnFriendsEventPlaceViewListener listener) {
		this.listener = listener;
	}

	/**
	 * Requires a non-null place; the map and title are rebuilt on each call.
	 */
	public void setPlace(EventPlaceTO place) {

		double latitude = place.getMeetingPlaceLatitude();
		double longitude = place.getMeetingPlaceLongitude();

		int width = getContext().getResources().getDisplayMetrics().widthPixels;
		// The map is as wide as the screen in pixels and 130dp tall; e.g. a 1080px-wide screen at
		// density 3 asks for size=1080x390.
		int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 130, getResources().getDisplayMetrics());
		String staticMapUrl = GOOGLE_STATIC_MAP_BASE_URL+"?markers=color:red|" + latitude + "," + longitude +
												"&size="+width+"x"+height+"&sensor=false";

		ImageDownloader.downloadImage(staticMapUrl, mapImageView, getDisplayImageOptions(), getContext());

		StringBuilder address = new StringBuilder();
		// The name and address are each added only when their flag is set, and the separator only
		// when text is already present; with both flags off the title is empty.
		if (place.isEventPlaceName()) {
			address.append(place.getMeetingPlaceName());
		}
		if (place.isEventPlaceAddress()) {
			if (address.length() > 0) {
				address.append(", ");
			}
			address.append(place.getMeetingPlaceAddress());
		}
		titleTextView.setText(address.toString());
	}


	private static DisplayImageOptions getDisplayImageOptions() {
		final DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.cloneFrom(ImageDownloader.getDefaultOptions());
		// No scaling keeps the map at the size requested in the URL, and disk caching lets the
		// same URL be reused without a new download.
		builder.imageScaleType(ImageScaleType.NONE);
		builder.cacheOnDisk(true);

		return builder.build();
	}

}
