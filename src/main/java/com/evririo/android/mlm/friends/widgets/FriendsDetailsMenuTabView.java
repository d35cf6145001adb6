/*
 * A horizontal tab bar for the friend details screen that keeps one of five options highlighted
 * and reports taps to an optional callback. init inflates the panel and wires the click listeners.
 * setOption is the single place that updates the current option and the selected state of the five
 * views. Taps on tabs other than profile always notify the callback, but they move the highlight
 * only when the premium feature is unlocked. The check methods let the host change the highlight
 * without any callback.
 */
package com.evririo.android.mlm.friends.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.evririo.android.mlm.R;
import com.evririo.android.mlm.friends.RelationType;
import com.evririo.android.mlm.payment.PaymentHelper;

public class FriendsDetailsMenuTabView extends LinearLayout {

	private View optionProfile;
	private View optionFriends;
	private View optionActivities;
	private View optionStatistics;
	private View optionBadges;
	/**
	 * The currently highlighted option; it starts as PROFILE in init and later changes only
	 * through setOption.
	 */
	private FriendsDetailsMenuTabView.MenuOption menuOption;

	/**
	 * May stay null; every notification checks it first.
	 */
	private FriendsDetailsMenuTabView.OnFriendsMenuChangeCallback callback;

	public enum MenuOption {
		PROFILE, FRIENDS, ACTIVITIES, STATS, BADGES
	}

	public interface OnFriendsMenuChangeCallback {
		void onOptionProfileChecked();
		void onOptionFriendsChecked();
		void onOptionActivitiesChecked();
		void onOptionStatisticsChecked();
		void onOptionBadgesChecked();
	}


	public FriendsDetailsMenuTabView(Context context) {
		super(context);
		init(context, null, 0);
	}

	public FriendsDetailsMenuTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, 0);
	}

	public FriendsDetailsMenuTabView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}

	private void init(final Context context, AttributeSet attrs, int defStyle) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Attaches the panel layout to this view, so the findViewById calls below search it.
		inflater.inflate(R.layout.item_friends_details_menu_panel, this, true);

		optionProfile = findViewById(R.id.friends_option_profile);
		optionFriends = findViewById(R.id.friends_option_friends);
		optionActivities = findViewById(R.id.friends_option_activities);
		optionStatistics = findViewById(R.id.friends_option_statistics);
		optionBadges = findViewById(R.id.friends_option_badges);

		// Profile is the starting tab, both for the view state and for menuOption.
		optionProfile.setSelected(true);
		menuOption = FriendsDetailsMenuTabView.MenuOption.PROFILE;

		optionProfile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A tap on the tab that is already current does nothing; for profile, the
				// highlight changes before the callback runs, and no premium check applies.
				if (menuOption != FriendsDetailsMenuTabView.MenuOption.PROFILE) {
					setOption(FriendsDetailsMenuTabView.MenuOption.PROFILE);
					if (callback != null) {
						callback.onOptionProfileChecked();
					}
				}
			}
		});


		// The callback is always notified; the tab only switches once the premium feature is unlocked
		optionActivities.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (menuOption != FriendsDetailsMenuTabView.MenuOption.ACTIVITIES) {
					if (callback != null) {
						callback.onOptionActivitiesChecked();
					}
					if (PaymentHelper.isPremiumFeatureUnlocked(context)) {
						setOption(FriendsDetailsMenuTabView.MenuOption.ACTIVITIES);
					}

				}
			}
		});


		optionFriends.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (menuOption != FriendsDetailsMenuTabView.MenuOption.FRIENDS) {
					if (callback != null) {
						callback.onOptionFriendsChecked();
					}
					// Same rule as activities: the callback hears every tap on a non-current tab,
					// but the highlight moves only when the feature is unlocked, so it otherwise
					// stays on the previous tab.
					if (PaymentHelper.isPremiumFeatureUnlocked(context)) {
						setOption(FriendsDetailsMenuTabView.MenuOption.FRIENDS);
					}
				}
			}
		});

		optionStatistics.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(menuOption != FriendsDetailsMenuTabView.MenuOption.STATS) {
					if (callback != null) {
						callback.onOptionStatisticsChecked();
					}
					if (PaymentHelper.isPremiumFeatureUnlocked(context)) {
						setOption(FriendsDetailsMenuTabView.MenuOption.STATS);
					}
				}
			}
		});

		optionBadges.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(menuOption != FriendsDetailsMenuTabView.MenuOption.BADGES) {
					if (callback != null) {
						callback.onOptionBadgesChecked();
					}
					if (PaymentHelper.isPremiumFeatureUnlocked(context)) {
						setOption(FriendsDetailsMenuTabView.MenuOption.BADGES);
					}
				}
			}
		});
	}

	/**
	 * Replaces any earlier callback; passing null stops notifications without affecting tab
	 * switching.
	 */
	public void setOnMenuOptionsChangeCallback(FriendsDetailsMenuTabView.OnFriendsMenuChangeCallback callback) {
		this.callback = callback;
	}

	public void setUserRelation(RelationType relationType) {
		// For any relation other than DOWNLINE, the statistics and activities tabs are hidden;
		// this method never makes them visible again.
		if(relationType != RelationType.DOWNLINE) {
			optionStatistics.setVisibility(GONE);
			optionActivities.setVisibility(GONE);
		}
	}


	/*-----------------*
	 * Option Checkers *
	 *-----------------*/

	public void checkProfile() {
		// The check methods change the highlight directly, with no premium check and no callback,
		// so the host can set the tab itself.
		setOption(FriendsDetailsMenuTabView.MenuOption.PROFILE);
	}

	public void checkFriends() {
		setOption(FriendsDetailsMenuTabView.MenuOption.FRIENDS);
	}

	public void checkActivities() {
		setOption(FriendsDetailsMenuTabView.MenuOption.ACTIVITIES);
	}

	public void checkStats() {
		setOption(FriendsDetailsMenuTabView.MenuOption.STATS);
	}

	public void checkBadges() {
		setOption(FriendsDetailsMenuTabView.MenuOption.BADGES);
	}

	private void setOption(FriendsDetailsMenuTabView.MenuOption menuOption) {
		// Each case selects exactly one of the five views and clears the other four, which keeps
		// the highlight in step with menuOption.
		this.menuOption = menuOption;
		switch(menuOption) {
			case PROFILE:  {
				optionProfile.setSelected(true);
				optionFriends.setSelected(false);
				optionActivities.setSelected(false);
				optionStatistics.setSelected(false);
				optionBadges.setSelected(false);
				break;
			}
			case FRIENDS: {
				optionProfile.setSelected(false);
				optionFriends.setSelected(true);
				optionActivities.setSelected(false);
				optionStatistics.setSelected(false);
				optionBadges.setSelected(false);
				break;
			}
			case ACTIVITIES: {
				optionProfile.setSelected(false);
				optionFriends.setSelected(false);
				optionActivities.setSelected(true);
				optionStatistics.setSelected(false);
				optionBadges.setSelected(false);
				break;
			}
			case STATS: {
				optionProfile.setSelected(false);
				optionFriends.setSelected(false);
				optionActivities.setSelected(false);
				optionStatistics.setSelected(true);
				optionBadges.setSelected(false);
				break;
			}
			case BADGES: {
				optionProfile.setSelected(false);
				optionFriends.setSelected(false);
				optionActivities.setSelected(false);
				optionStatistics.setSelected(false);
				optionBadges.setSelected(true);
				break;
			}
		}
	}

}
