/*
 * Shows one user's profile: photo, relation ring, name, company, contact fields, level and points,
 * plus a star that toggles that user as a favourite. newInstance packs the user and a noStar flag
 * into arguments, and onCreateView binds the views, reads both back and calls fill. A star tap
 * swaps the star for a progress bar, sends a set-favourite request with the flipped flag and flips
 * the user's flag locally. SetFavouriteTask then restores the star and, on success, tells the
 * hosting activity through the OnFavouriteListener that onAttach took from it.
 */
package com.evririo.android.mlm.friends.details;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.evririo.android.library.app.BaseFragment;
import com.evririo.android.library.io.ImageDownloader;
import com.evririo.android.library.io.ImagesHelperCore;
import com.evririo.android.library.log.Logger;
import com.evririo.android.library.network.SimpleResponse;
import com.evririo.android.library.widget.TypefaceTextView;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.contacts.widgets.FavouritesView;
import com.evririo.android.mlm.friends.RelationType;
import com.evririo.android.mlm.friends.network.FriendUser;
import com.evririo.android.mlm.friends.network.SetFavouriteTaskAbstract;
import com.evririo.android.mlm.gamification.LevelDAOImpl;
import com.evririo.android.mlm.model.LevelTypes;
import com.evririo.android.mlm.model.LevelWrapper;
import com.evririo.android.mlm.model.Rank;
import com.makeramen.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.HashMap;

public class DetailsProfileFragment extends BaseFragment {

	/**
	 * Static, so the first instance builds the image options and every later instance shares them.
	 */
	protected static DisplayImageOptions downloadImageOptions;

	RoundedImageView image;
	FavouritesView favorites;
	ProgressBar favouritesProgressBar;
	ImageView contactRing;
	ImageView userLevelPin;
	TypefaceTextView firstName;
	TypefaceTextView lastName;
	TypefaceTextView company;
	TypefaceTextView levelNo;
	TypefaceTextView levelPoints;
	TypefaceTextView nextLevelPoints;
	TypefaceTextView address;
	TypefaceTextView phone;
	TypefaceTextView email;
	TypefaceTextView note;

	FrameLayout addressLayout;
	FrameLayout phoneLayout;
	FrameLayout noteLayout;

	private FriendUser user;

	/**
	 * The hosting activity, cast in onAttach; stays null if the activity does not implement the
	 * interface.
	 */
	private OnFavouriteListener listener;

	public static DetailsProfileFragment newInstance(FriendUser user, boolean noStar) {
		Logger.d("DetailsFragment --> newInstance() ::: NEW");
		final DetailsProfileFragment f = new DetailsProfileFragment();

		final Bundle args = new Bundle();
		args.putSerializable("user", user);
		// When true, onCreateView hides the favourites star.
		args.putBoolean("noStar", noStar);

		f.setArguments(args);

		return f;
	}

	public static interface OnFavouriteListener {
		public void onFavouriteChanged();
	}

	public DetailsProfileFragment() {
		if (downloadImageOptions == null) {
			// getActivity is still null inside a constructor; getDisplayImageOptions never reads
			// its context argument, so the options build without one.
			downloadImageOptions = getDisplayImageOptions(getActivity());
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The instance is retained across configuration changes, which keeps the user and listener
		// fields.
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_friends_details_profile, container, false);
		image = (RoundedImageView) findViewById(R.id.image);
		favorites = (FavouritesView) findViewById(R.id.favorites);
		contactRing = (ImageView) findViewById(R.id.contact_ring);

		firstName = (TypefaceTextView) findViewById(R.id.first_name);
		lastName = (TypefaceTextView) findViewById(R.id.last_name);
		company = (TypefaceTextView) findViewById(R.id.company);
		address = (TypefaceTextView) findViewById(R.id.address);
		phone = (TypefaceTextView) findViewById(R.id.phone);
		email = (TypefaceTextView) findViewById(R.id.email);
		note = (TypefaceTextView) findViewById(R.id.note);
		favouritesProgressBar = (ProgressBar) findViewById(R.id.favourites_progress_bar);

		levelNo = (TypefaceTextView) findViewById(R.id.level_no);
		levelPoints = (TypefaceTextView) findViewById(R.id.level_points);
		nextLevelPoints = (TypefaceTextView) findViewById(R.id.next_level_points);
		userLevelPin = (ImageView)findViewById(R.id.user_level_pin);

		addressLayout = (FrameLayout) findViewById(R.id.address_layout);
		phoneLayout = (FrameLayout) findViewById(R.id.phone_layout);
		noteLayout = (FrameLayout) findViewById(R.id.note_layout);

		// The star's click handler is bound before the arguments are read, whether or not noStar
		// later hides the star.
		findViewById(R.id.favorites).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onFavouritesClick();
			}
		});

		// Without arguments, user stays null and fill is skipped, so the views keep their layout
		// defaults.
		if (getArguments() != null) {
			user = (FriendUser) getArguments().getSerializable("user");
			fill(user);
			if (getArguments().getBoolean("noStar")) {
				favorites.setVisibility(View.GONE);
			}
		}

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// A host that does not implement the interface only produces a log entry; the fragment
			// still attaches.
			listener = (OnFavouriteListener) activity;
		} catch (ClassCastException e) {
			Logger.e(activity.toString() + "must implement OnFavouriteListener");
			e.printStackTrace();
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	private void fill(FriendUser user) {
		firstName.setText(user.getFirstName());
		lastName.setText(user.getLastName());
		company.setText(user.getCompany());
		address.setText(user.getAddress());
		phone.setText(user.getPhone());
		email.setText(user.getEmailSafe());

		// Requests a square thumbnail of size 70 for the photo; the placeholder in
		// downloadImageOptions covers an empty URL or a failed download.
		String url = ImagesHelperCore.getThumbSquareUrl(user.getPhoto(), getApplicationContext(), 70);
		ImageDownloader.downloadImage(url, image, downloadImageOptions, getApplicationContext());

		contactRing.setImageResource( RelationType.getRelationDrawable(user.getRelationType(), getApplicationContext()));
		
		// Phone, note and address rows show only for a DOWNLINE relation; any other relation type
		// hides all three, while email stays visible.
		if (!user.getRelationType().equals(RelationType.DOWNLINE.name())) {
			phoneLayout.setVisibility(View.GONE);
			noteLayout.setVisibility(View.GONE);
			addressLayout.setVisibility(View.GONE);
		}

		// The star is only set selected here and never cleared, so an unselected star relies on
		// the view being freshly inflated.
		if (user.isFavourite()) {
			favorites.setSelected(true);
		}
		levelNo.setText(String.valueOf(user.getLevelSafe()));
		levelPoints.setText(String.valueOf(user.getPoints()));
		nextLevelPoints.setText(String.valueOf(user.getNextLevelPoints()));

		// The pin needs a rank, so a level of zero or below hides it; e.g. level 3 looks up
		// main-level record 3 and draws the drawable for its rank code.
		if (user.getLevelSafe() > 0) {
			userLevelPin.setImageResource(Rank.MainRank.getResourceDrawableId(getLevelRankCode(user.getLevelSafe())));
		} else {
			userLevelPin.setVisibility(View.GONE);
		}
	}

	/**
	 * Copies the downloader's default options, then swaps in a plain bitmap displayer and the
	 * contact placeholder for failed loads and empty URIs.
	 */
	private static final DisplayImageOptions getDisplayImageOptions(Context context) {
		final DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder().cloneFrom(ImageDownloader
				.getDefaultOptions());
		builder.displayer(new SimpleBitmapDisplayer());
		builder.showImageOnFail(R.drawable.mlm_contact_placeholder_new);
		builder.showImageForEmptyUri(R.drawable.mlm_contact_placeholder_new);
		return builder.build();
	}

	private String getLevelRankCode(int level) {
		// Reads the main-type level record for this level number and returns its rank code.
		LevelWrapper lw = LevelDAOImpl.getInstance(getApplicationContext()).getLevel(level, LevelTypes.MAIN);
		return lw.getRankCode();
	}

	public void onFavouritesClick() {
		// The star is hidden behind a progress bar until the task calls back, so it cannot be
		// tapped again meanwhile.
		favouritesProgressBar.setVisibility(View.VISIBLE);
		favorites.setVisibility(View.GONE);

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", String.valueOf(user.getUserId()));
		// The task gets the target state before the local flag flips; e.g. for a non-favourite it
		// sends true, and user.isFavourite() becomes true at once, ahead of the response.
		new SetFavouriteTask(getActivity(), !user.isFavourite()).execute(params);
		user.setFavourite(!user.isFavourite());

	}

	private class SetFavouriteTask extends SetFavouriteTaskAbstract {
		public SetFavouriteTask(FragmentActivity activity, boolean isFavourite) {
			super(activity, isFavourite);
		}

		@Override
		public void onSuccess(SimpleResponse result) {
			if (isAdded()) {
				// The star's selection is toggled rather than read from user, so it mirrors the
				// single flip made in onFavouritesClick.
				favorites.setSelected(!favorites.isSelected());
				favouritesProgressBar.setVisibility(View.GONE);
				favorites.setVisibility(View.VISIBLE);
				listener.onFavouriteChanged();
			}
		}

		@Override
		public void onFail(SimpleResponse result) {
			// Two error codes put the star into a fixed state and bring it back from behind the
			// progress bar: E-008 shows it selected and E-005 unselected. Any other error code
			// shows the response's error dialog.
			if (result.getErrorCode().equals("E-008")) {
				favorites.setSelected(true);
				favouritesProgressBar.setVisibility(View.GONE);
				favorites.setVisibility(View.VISIBLE);
			} else if (result.getErrorCode().equals("E-005")) {
				favorites.setSelected(false);
				favouritesProgressBar.setVisibility(View.GONE);
				favorites.setVisibility(View.VISIBLE);
			} else {
				result.showErrorDialog(getActivity());
			}
		}
	}
}
