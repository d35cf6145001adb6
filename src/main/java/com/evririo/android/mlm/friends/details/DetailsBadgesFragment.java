/*
 * Shows a friend's badges in a three-column grid. Each cell shows the badge name and a background
 * that depends on whether the badge is completed, partly done or not started. onCreate builds the
 * adapter and the image options, onCreateView reads the user from the arguments, and
 * onActivityCreated styles the grid and starts GetUserBadgesTask. That task's onSuccess replaces
 * the adapter's contents and attaches the adapter on the first reply. Tapping a cell opens the
 * badge details screen.
 */
package com.evririo.android.mlm.friends.details;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.evririo.android.library.app.BaseGridFragment;
import com.evririo.android.library.io.ImageDownloader;
import com.evririo.android.library.log.Logger;
import com.evririo.android.library.widget.BaseAdapter;
import com.evririo.android.library.widget.TypefaceTextView;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.flurry.FlurryFriends;
import com.evririo.android.mlm.flurry.FlurryScreenEvent;
import com.evririo.android.mlm.flurry.params.FlurryBadgeSourceParam;
import com.evririo.android.mlm.friends.detailsnew.FriendDetailsActivity;
import com.evririo.android.mlm.friends.network.BadgeInfoWrapper;
import com.evririo.android.mlm.friends.network.BadgeResponse;
import com.evririo.android.mlm.friends.network.FriendUser;
import com.evririo.android.mlm.friends.network.GetUserBadgesTaskAbstract;
import com.evririo.android.mlm.gamification.badges.CreateBadgeDetailsActivity;
import com.evririo.android.mlm.model.BadgesCode;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DetailsBadgesFragment extends BaseGridFragment implements AdapterView.OnItemClickListener {

	private BadgesAdapter adapter;
	private FriendUser user;

	/**
	 * Static so that the static ViewHolder can reach it. Each onCreate rebuilds it, and all
	 * instances share the latest value.
	 */
	private static DisplayImageOptions options;

	public static DetailsBadgesFragment newInstance(FriendUser user){
		Logger.d("DetailsBadgesFragment --> newInstance() ::: NEW");

		DetailsBadgesFragment f = new DetailsBadgesFragment();

		Bundle args = new Bundle();
		args.putSerializable("user", user);
		f.setArguments(args);

		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Only a top-level fragment is retained, because Android refuses to retain a nested
		// fragment.
		setRetainInstance(getParentFragment() == null);

		// Created once per instance, so a retained fragment keeps its adapter across view
		// rebuilds.
		if(adapter == null) adapter = new BadgesAdapter(getActivity(), new ArrayList<BadgeInfoWrapper>());
		options = geImageOptions();

	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_friends_details_badges, container, false);

		//getting parameters
		if(getArguments() != null){
			//retriving the user
			user 		= (FriendUser) getArguments().getSerializable("user");
		}

		return view;

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Three columns with no spacing between cells, and content allowed to draw into the grid's
		// padding.
		getGridView().setNumColumns(3);
		getGridView().setClipToPadding(false);
		getGridView().setHorizontalSpacing(0);
		getGridView().setVerticalSpacing(0);


		// Runs after onCreateView has read the user, whose id the request needs. Unlike the
		// activities list, this fetch runs every time the activity is created, not only when the
		// grid is empty.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", String.valueOf(user.getUserId()));
		new GetUserBadgesTask(getActivity()).execute(params);

		getGridView().setOnItemClickListener(this);

	}

	@Override
	public void onDestroyView() {

		super.onDestroyView();

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

	}

	private class GetUserBadgesTask extends GetUserBadgesTaskAbstract {

		public GetUserBadgesTask(FragmentActivity activity) {
			super(activity);
		}

		@Override
		public void onSuccess(BadgeResponse result) {
			if(isAdded()) {
				if (result.getBadges().size()==0)
				{
					setEmptyText(getResources().getString(R.string.this_user_has_no_badges));
				}
				// Clearing before setItems makes every reply a full replacement, so a repeated
				// fetch does not duplicate badges.
				adapter.clear();
				adapter.setItems(result.getBadges());
				// The first reply attaches the adapter to the grid, and later replies only refresh
				// it.
				if(getListAdapter() == null){
					setGridAdapter(adapter);
				}else{
					//updating the list.
					adapter.notifyDataSetChanged();
				}	
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) 
	{

		BadgeInfoWrapper badge = (BadgeInfoWrapper) adapterView.getItemAtPosition(position);
		// Progress is the parameter value as a percentage of its threshold: 3 against a threshold
		// of 10 gives 30.0. It stays 0 for completed badges, and also when the threshold is 0,
		// which avoids dividing by zero.
		double progress = 0;
		if (!badge.isCompleted())
		{
			if (badge.getParameterThresholdSafe() != 0)
			{
				progress = ((double)badge.getParameterValue() / (double)badge.getParameterThresholdSafe()) * 100;
			}
		}
		Logger.i ("Parameter value for " + badge.getName() + ": " + badge.getParameterValue());
		Logger.i ("Treshold for " + badge.getName() + ": " + badge.getParameterThresholdSafe());
		Logger.i ("Progress for " + badge.getName() + ": " + progress);
		// Opens the details screen with the tapped badge, tagged with the downline badges source.
		Intent i = CreateBadgeDetailsActivity.newIntent(getActivity(), badge, FlurryBadgeSourceParam.Value.DOWNLINE_BADGES, true);
		startActivity(i);
	}
	
	@Override
	protected boolean isInViewPager() {
		return true;
	}
	
	@Override
	protected FlurryScreenEvent getFlurryScreenEvent() {
		FlurryFriends.FriendsFriendBadgesScreen screenEvent = null;
		
		if(getActivity() instanceof FriendDetailsActivity){
			FriendDetailsActivity activity = (FriendDetailsActivity) getActivity();
			screenEvent = new FlurryFriends.FriendsFriendBadgesScreen(getLevelParam(), activity.getFriendTypeParam(), activity.getSourceParam());
		}
		
		return screenEvent;
	}
	
	private class BadgesAdapter extends BaseAdapter<BadgeInfoWrapper> {

		public BadgesAdapter(Activity activity, List<BadgeInfoWrapper> items) {
			super(activity, items);
		}

		@Override
		public View getItemView(int position, View convertView, ViewGroup parent, LayoutInflater inflater, Context context) {
			ViewHolder viewHolder ;

			// A new cell is inflated and its holder is tagged once; a recycled cell reuses the
			// holder and skips the lookups.
			if(convertView == null){

				convertView = inflater.inflate(R.layout.item_friends_badge, parent, false);
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}

			BadgeInfoWrapper badge = (BadgeInfoWrapper) getItem(position);

			viewHolder.fill(badge, context);

			return convertView;

		}

		@Override
		public long getItemId(int i) {
			return i;
		}
	}

	static class ViewHolder {

		ImageView badgeBackground;
		TypefaceTextView title;

		public ViewHolder(View view) {
			badgeBackground = (ImageView) view.findViewById(R.id.badges_background);

			title = (TypefaceTextView) view.findViewById(R.id.badges_title);
		}

		public void fill(BadgeInfoWrapper badge, Context context) {

			// This is the same percentage as on tap. A badge at value 7 of threshold 10 gives
			// 70.0, which selects the partly-done background below.
			double progress = 0;
			if (!badge.isCompleted())
			{
				if (badge.getParameterThresholdSafe() != 0)
				{
					progress = ((double)badge.getParameterValue() / (double)badge.getParameterThresholdSafe()) * 100;
				}
			}

			// Maps the server's badge code to local resources, which supply the name and, for a
			// completed badge, its image.
			BadgesCode badgesCode = BadgesCode.getFromDatabaseBadgeCode(badge.getBadgeCode(), context);

			title.setText(badgesCode.getNameResource(context));
			// The secondary color is set on every bind, so a recycled cell that last showed a
			// completed badge does not keep the primary color.
			title.setTextColor( context.getResources().getColor( R.color.mlm_notification_text_secondary) );

			if(badge.isCompleted()){

				title.setTextColor( context.getResources().getColor( R.color.mlm_notification_text_primary) );

				String imageUri = "drawable://" + badgesCode.resBadgeImageId;
				ImageDownloader.downloadImage(imageUri, badgeBackground, options, context);

			}else{
				// Progress strictly between 0 and 100 picks the partly-done background. Progress
				// of 0, which also covers a zero threshold, or 100 and above picks the full
				// background.
				if(progress > 0 && progress < 100) {

					ImageDownloader.downloadImage("drawable://" + R.drawable.ic_badge_free_bg_new, badgeBackground, options, context);

				}else {

					ImageDownloader.downloadImage("drawable://" + R.drawable.ic_badge_full_bg_new, badgeBackground, options, context);
					badgeBackground.setImageResource(R.drawable.ic_badge_full_bg_new);
				
				}

			}
		}

	}


	/**
	 * Retrieves the image options.
	 * @return the image options.
	 */
	private DisplayImageOptions geImageOptions(){
		// Builds the options shared by every badge image load in this grid.
		DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();	   
		BitmapFactory.Options decodingOptions = new BitmapFactory.Options();
		decodingOptions.inInputShareable = true;
		decodingOptions.inPurgeable = true;

		// Blanks a recycled cell before loading, so the previous badge is not shown while the new
		// image arrives.
		optionsBuilder.resetViewBeforeLoading(true);
		// Images are kept in the memory cache only and are never written to disk.
		optionsBuilder.cacheOnDisk(false);
		optionsBuilder.decodingOptions(decodingOptions);
		// Large images are decoded at a power-of-two fraction of their size, such as a half or a
		// quarter, to fit the view.
		optionsBuilder.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2);
		// Each image fades in over 350 milliseconds.
		optionsBuilder.displayer(new FadeInBitmapDisplayer(350));
		optionsBuilder.cacheInMemory(true);


		// Before Ice Cream Sandwich, bitmaps are decoded as RGB_565, which uses two bytes per
		// pixel instead of four and drops the alpha channel.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) 
		{
			optionsBuilder.bitmapConfig(Bitmap.Config.RGB_565);
		}

		return optionsBuilder.build();
	}



}
