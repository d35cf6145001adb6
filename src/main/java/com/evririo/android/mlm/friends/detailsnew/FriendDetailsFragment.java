/*
 * Shows one friend's details as a header above a five-page pager: profile, friends, activities,
 * statistics and badges. Which page each slot gets depends on the relation type and on the
 * friend's privacy flags. The friend comes either serialized in the arguments or as an id; for an
 * id, onCreate starts a fetch whose success stores the user and calls showData. showData needs the
 * bound views; it fills the header, builds FramePagerAdapter and registers this fragment for menu
 * and page callbacks. From then on, swipes, menu taps and animators all call animateProfile, which
 * shrinks and crossfades the header, while favourite, removal and search actions run through
 * network tasks and the optional OnFriendChangesListener.
 */
package com.evririo.android.mlm.friends.detailsnew;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.evririo.android.library.app.BaseFragment;
import com.evririo.android.library.app.BaseListFragment;
import com.evririo.android.library.app.KeyboardUtils;
import com.evririo.android.library.app.PixelUtil;
import com.evririo.android.library.io.ImageDownloader;
import com.evririo.android.library.io.ImagesHelperCore;
import com.evririo.android.library.log.Logger;
import com.evririo.android.library.network.SimpleResponse;
import com.evririo.android.library.widget.BetterViewPager;
import com.evririo.android.library.widget.TypefaceEditDeleteText;
import com.evririo.android.library.widget.TypefaceTextView;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.flurry.FlurryFriends;
import com.evririo.android.mlm.flurry.params.FlurryActionTypeParam;
import com.evririo.android.mlm.flurry.params.FlurryPremiumSourceParam;
import com.evririo.android.mlm.friends.BaseFilterableListFragment;
import com.evririo.android.mlm.friends.RelationType;
import com.evririo.android.mlm.friends.details.DetailsActivitiesFragment;
import com.evririo.android.mlm.friends.details.DetailsBadgesFragment;
import com.evririo.android.mlm.friends.details.DetailsFriendsFragment;
import com.evririo.android.mlm.friends.details.UnsharableFragment;
import com.evririo.android.mlm.friends.details.stats.FriendStatsFragment;
import com.evririo.android.mlm.friends.invites.InvitationType;
import com.evririo.android.mlm.friends.invites.InviteAnimations;
import com.evririo.android.mlm.friends.network.FriendResponse;
import com.evririo.android.mlm.friends.network.FriendUser;
import com.evririo.android.mlm.friends.network.GetUserDetailsTaskAbstract;
import com.evririo.android.mlm.friends.network.RemoveUserFromFriendsTaskAbstract;
import com.evririo.android.mlm.friends.network.SetFavouriteTaskAbstract;
import com.evririo.android.mlm.friends.widgets.FollowView;
import com.evririo.android.mlm.friends.widgets.FriendsDetailsMenuTabView;
import com.evririo.android.mlm.gamification.LevelDAOImpl;
import com.evririo.android.mlm.model.LevelTypes;
import com.evririo.android.mlm.model.LevelWrapper;
import com.evririo.android.mlm.model.Rank;
import com.evririo.android.mlm.payment.PaymentHelper;
import com.evririo.android.mlm.widgets.UserInfoBar;
import com.makeramen.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.HashMap;

/**
 * Receives menu tab choices, pager scroll and selection events, and invitation results from the
 * friends page, so it can keep the header, title and action buttons in step with the visible page.
 */
public class FriendDetailsFragment extends BaseFragment implements FriendsDetailsMenuTabView.OnFriendsMenuChangeCallback, ViewPager.OnPageChangeListener, DetailsFriendsFragment.OnUserInvitedListener {

    
    /**
     * Request code matched in onActivityResult; a RESULT_OK reply tells the listener and passes
     * the returned contactId to the profile page.
     */
    private static final int REQUEST_CONNECT_CONTACT_CODE = 421;
    /**
     * Request code whose RESULT_OK reply makes the profile page refresh its adapter.
     */
    private final static int REQUEST_EVENT_DETAILS_CODE = 129;
    
    FrameLayout detailsInvitationNotification;
    TypefaceTextView detailsInvitationNotificationTitle;
    RoundedImageView image;
    ImageView contactRing;
    FriendsDetailsMenuTabView friendsDetailsMenuTab;
    BetterViewPager fragmentPager;
    TypefaceTextView firstName;
    TypefaceTextView lastName;
    TypefaceTextView company;
    TypefaceTextView relationType;
    TypefaceTextView fragmentTitle;
    FollowView favorites;
    ProgressBar favouritesProgressBar;
    ImageView userLevelPin;
    LinearLayout detailsSearchLayout;
    TypefaceEditDeleteText detailsFriendsSearchBar;
    LinearLayout profileLayout;
    View profileContent;
    View loadProgressBar;
    
    UserInfoBar userInfoBar;
    
    /**
     * Smallest height change in pixels (1dp) that animateProfile applies to the header; smaller
     * changes are skipped, so setLayoutParams is not called for sub-dp differences.
     */
    private int step;
    /**
     * True while the search bar is open; it makes showSearchBar and hideSearchBar do nothing when
     * called twice, and keeps the search action hidden on the friends page.
     */
    private boolean searchBar;
    private FramePagerAdapter adapter;

    /**
     * 56dp and 112dp in pixels; the header is resized only when its expanded height lies inside
     * this range.
     */
    private int minHeight, maxHeight; 
    
    /**
     * Height last pushed to the header layout; each new height is compared with it before a
     * relayout.
     */
    private int compareHeight;
    /**
     * The header's own LayoutParams object, changed in place and set back on the header.
     */
    private ViewGroup.LayoutParams profileLayoutParams;
    /**
     * Full header height read once in showData; all shrinking scales from it. A wrap_content or
     * match_parent height is negative, so it fails the range check in animateProfile and the
     * header keeps its size.
     */
    private int expandedProfileLayoutHeight;
    /**
     * Stays null until the arguments or the fetch task supply it.
     */
    private FriendUser user;
    
    private OnFriendChangesListener listener;
    /**
     * Set once the user is known; onActivityCreated uses it to decide whether the data can be
     * shown.
     */
    private boolean userAvailable = false;

	
	/**
	 * Builds a fragment that shows the given user as soon as its views exist, with no fetch.
	 */
	public static FriendDetailsFragment newInstance(FriendUser user) {
        Bundle args = createArguments(user);
        FriendDetailsFragment fragment = new FriendDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }
	
	/**
	 * Builds a fragment that fetches the user by id in onCreate; an id of zero or less starts no
	 * fetch, so showData is never called.
	 */
	public static FriendDetailsFragment newInstance(long userId) {
        Bundle args = createArguments(userId);
        FriendDetailsFragment fragment = new FriendDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }
	
	 /**
     * Method used for setting bundle data.
     */
    public static Bundle createArguments(FriendUser user) {
        Bundle args = new Bundle();
        // Read back under the same key in onCreate.
        args.putSerializable("user", user);
        return args;
    }
    
    /**
     * Method used for setting bundle data.
     */
    public static Bundle createArguments(long userId) {
        Bundle args = new Bundle();
        // onCreate checks "user" first, so a bundle holding both keys shows the serialized user
        // and ignores the id.
        args.putLong("userId", userId);
        return args;
    }
    
    
	
	/**
	 * getItem passes this listener to the profile page when it creates that page, so set it before
	 * showData builds the adapter for the profile page to receive it.
	 */
	public void setOnFavouriteChangedListener(OnFriendChangesListener listener) {
        this.listener = listener;
        
    }
    
    /**
     * Constructor required by Android API.
     */
    public FriendDetailsFragment() {
        super();
        // The options are static, so only the first instance built in the process creates them and
        // later instances reuse them.
        if (downloadImageOptions == null) {
            downloadImageOptions = getDisplayImageOptions(getActivity());
        }
       
       
    }
	    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The retained instance keeps its fields across configuration changes, so onCreate and the
        // fetch are not repeated; onActivityCreated then shows the kept user on the new view.
        setRetainInstance(true);
        
        
        Bundle args = getArguments();
        if (args != null) {

            // A serialized user takes priority over an id, and needs no network round trip.
            if (args.getSerializable("user") != null) {
                user = (FriendUser) getArguments().getSerializable("user");
                userAvailable = true;
            } else if (args.getLong("userId") > 0){
            	
            	long userId = args.getLong("userId");
            	// The fetch result arrives in GetUserDetailsTask.onSuccess, which stores the user
            	// and shows it.
            	HashMap<String, String> params = new HashMap<String, String>();
    			params.put("userId", String.valueOf(userId));
    			new GetUserDetailsTask(getActivity()).execute(params);
            }
        }
        
        // Header limits and the resize step are converted from dp to pixels for this screen.
        minHeight = PixelUtil.dpToPx(56, getApplicationContext());
        maxHeight = PixelUtil.dpToPx(112, getApplicationContext());
        step = PixelUtil.dpToPx(1, getApplicationContext());
       
       
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are only inflated here; onViewCreated binds them and showData fills them.
        View view = inflater.inflate(R.layout.fragment_friends_details, container, false);

        return view;
    }
    
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for both request codes.
        if (resultCode == Activity.RESULT_OK) {
        	
        	if (requestCode == REQUEST_CONNECT_CONTACT_CODE) {
    			if (listener != null) {
    				// A contact connection counts as a friend change, so the listener hears of it
    				// even though no favourite flag changed.
    				listener.onFavouriteChanged();
    			}
    			
    			if (data != null) {
    				// The profile page is found through the pager's fragment tag at position 0 and
    				// receives the new contact id.
    				long contactId = data.getExtras().getLong("contactId");
    				((DetailsProfileFragment)adapter.getFragmentInstance(getChildFragmentManager(), 0, fragmentPager.getId())).setUserContactId(contactId);
    			}
    			
    		}
        	
        	// Checked separately from the first code, but the two codes differ, so at most one
        	// branch runs.
        	if (requestCode == REQUEST_EVENT_DETAILS_CODE) {
        		Logger.i("REQUEST_EVENT_DETAILS_CODE");
        		((DetailsProfileFragment)adapter.getFragmentInstance(getChildFragmentManager(), 0, fragmentPager.getId())).notifyAdapterDatasetChanged();
        	}
        }
    };
    
    @Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		super.onViewCreated(view, savedInstanceState);
		
		// Binding happens before onActivityCreated, which is why showData may be called from
		// there.
		userInfoBar = (UserInfoBar) findViewById(R.id.user_info_bar);
		
		friendsDetailsMenuTab = (FriendsDetailsMenuTabView) findViewById(R.id.friends_details_menu_tab);
		fragmentPager =  (BetterViewPager) findViewById(R.id.fragment_pager);
		firstName = (TypefaceTextView) findViewById(R.id.first_name);
		lastName = (TypefaceTextView) findViewById(R.id.last_name);
		company = (TypefaceTextView) findViewById(R.id.company);
		relationType = (TypefaceTextView) findViewById(R.id.relation_type);
		contactRing = (ImageView) findViewById(R.id.contact_ring);
		fragmentTitle = (TypefaceTextView) findViewById(R.id.fragment_title);
		image = (RoundedImageView) findViewById(R.id.image);
		favorites = (FollowView) findViewById(R.id.favorites);
		favouritesProgressBar = (ProgressBar) findViewById(R.id.favourites_progress_bar);
		userLevelPin = (ImageView) findViewById(R.id.user_level_pin);
		detailsSearchLayout = (LinearLayout) findViewById(R.id.details_search_layout);
		detailsFriendsSearchBar = (TypefaceEditDeleteText) findViewById(R.id.details_friends_search_bar);
		profileLayout = (LinearLayout) findViewById(R.id.profile_layout);
		detailsInvitationNotification = (FrameLayout) findViewById(R.id.details_invitation_notification);
    	detailsInvitationNotificationTitle = (TypefaceTextView) findViewById(R.id.details_invitation_notification_title);

    	// The pager starts on the profile page, where the remove action belongs; onPageSelected
    	// hides it on the other pages.
    	findViewById(R.id.remove_action).setVisibility(View.VISIBLE);
    	
    	profileContent = findViewById(R.id.profile_content);
    	loadProgressBar = findViewById(R.id.load_progress);
		
		// The favourite button starts the toggle and its network task.
		findViewById(R.id.favorites).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onFavouritesClick();
			}
		});

		// The search action is shown only on the friends page, and opens the search bar.
		findViewById(R.id.search_action).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showSearchBar();
				
			}
		});

		findViewById(R.id.remove_action).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onFriendRemove();
				
			}
		});
		
		// The done button closes the search bar and the keyboard.
		findViewById(R.id.friends_search_done).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideSearchBar();
				
			}
		});
		
		// Only afterTextChanged is used: each edit refilters the friends page with the full
		// current text.
		detailsFriendsSearchBar.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
		
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				onTextSearchChangedAfter(s);
			}
		});
		
			
	}
    
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
    	// Views are bound in onViewCreated, so a user already available is shown here. A fetched
    	// user is first shown by the task, then here whenever the view is recreated.
    	if (userAvailable) {
    		showData();
    	}
    }
    
    /**
     * Requires bound views and a non-null user. Swaps the loading spinner for the content, fills
     * the info bar and header, then builds the pager from the user's relation type.
     */
    private void showData() {
    	profileContent.setVisibility(View.VISIBLE);
    	loadProgressBar.setVisibility(View.GONE);
    	userInfoBar.fill(user, false);
    	fill();
    	adapter = new FramePagerAdapter(getChildFragmentManager());
		// The relation type string must match a RelationType constant name exactly, or
		// Enum.valueOf throws IllegalArgumentException.
		adapter.setUserRelationType(RelationType.valueOf(user.getRelationType()));
		fragmentPager.setAdapter(adapter);
		// With a limit of 5, all five pages are created up front and kept alive, so each can be
		// looked up by tag right away.
		fragmentPager.setOffscreenPageLimit(5);
		fragmentPager.setOnPageChangeListener(this);
		friendsDetailsMenuTab.setOnMenuOptionsChangeCallback(this);
		fragmentTitle.setText(getString(R.string.friends_details_profile_title, capitalize(user.getRelationType())));
		// The stored params object is changed in place by animateProfile, so the header is resized
		// without new params.
		profileLayoutParams = profileLayout.getLayoutParams();

		expandedProfileLayoutHeight = profileLayout.getLayoutParams().height;
		// The first resize is judged against the full expanded height.
		compareHeight = profileLayout.getLayoutParams().height;
		if(user == null) {
			favorites.setVisibility(View.GONE);
		}
    }
    
    @Override
    public void onOptionProfileChecked() {
    	// Animates the header from fully collapsed (offset 1.0) back to full size (0.0) over
    	// 300ms, then jumps to page 0 without a smooth scroll.
    	animateProfile(100, 0);
		
    	fragmentPager.setCurrentItem(0, false);
    }

    @Override
    public void onOptionFriendsChecked() {
    	switchTab(1);
    }
    
    @Override
    public void onOptionActivitiesChecked() {
    	switchTab(2);
    }
    
    @Override
    public void onOptionStatisticsChecked() {
    	switchTab(3);
    }
    
    @Override
    public void onOptionBadgesChecked() {
    	switchTab(4);
    }
    
    /**
     * Pages 1 to 4 are premium. Without premium the encouragement screen opens and the pager stays
     * where it is. With premium, the header collapses only when leaving the profile page, because
     * the other pages already show it collapsed.
     */
    protected void switchTab(int position) {

    	if (PaymentHelper.isPremiumFeatureUnlocked(getApplicationContext())) {

    		if (fragmentPager.getCurrentItem() == 0) {
    			animateProfile(0, 100);
    		}
    		fragmentPager.setCurrentItem(position, false);

    	} else {
    		PaymentHelper.startPremiumEncourageActivity(getActivity(), FlurryPremiumSourceParam.Value.LOCKED_CONTENT);   
    	}
	}
    
    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
    	if (position == 0) {
    		animateProfile(offset, false);
    	} else if (position > 1){
    		animateProfile(1.0f, true);
    	}
    }

    @Override
    public void onUserInvited(InvitationType type) {
    	configureAndShowNotification(type);
    }
    
    /**
     * Offset 0 means a full header and 1 means collapsed. The height falls linearly to half, e.g.
     * expanded 200px at offset 0.4: inverted 0.6, factor 0.8, 160px.
     */
    private void animateProfile(float offset, boolean checkedMenu) {
    	
    	float invertedOffset = 1.0f - offset;

		profileLayoutParams.height = (int)(expandedProfileLayoutHeight * (((invertedOffset / 2) + 0.5)));
		
		// Resizing is limited to headers whose expanded height is between 56dp and 112dp.
		if (expandedProfileLayoutHeight >= minHeight &&  expandedProfileLayoutHeight <= maxHeight) {
			int diff = Math.abs(compareHeight - profileLayoutParams.height) ;
			// A new height is applied only when it differs from the last applied height by more
			// than one dp.
			if (diff > step) {
				compareHeight = profileLayoutParams.height;
				profileLayout.setLayoutParams(profileLayoutParams);
			}
		}
		
		// First half of the crossfade: the profile and favourite button fade out, e.g. offset 0.25
		// gives alpha 0.5, and the info bar stays hidden.
		if (offset <=0.5) {
			profileLayout.setAlpha((1.0f - (offset * 2)));
			favorites.setAlpha((1.0f - (offset * 2)));
			userInfoBar.setAlpha(0.0f);
		}
		
		// Second half: the profile is hidden and the info bar fades in, e.g. offset 0.75 gives bar
		// alpha 0.5. At exactly 0.5 both blocks run and all three alphas end at 0.
		if (offset >=0.5) {
			profileLayout.setAlpha(0.0f);
			favorites.setAlpha(0.0f);
			userInfoBar.setAlpha(((offset - 0.5f ) * 2));
		}
		
		// Menu-driven calls replace the two-stage crossfade with a single linear one, so offset
		// 1.0 leaves only the info bar visible.
		if (checkedMenu) {
			profileLayout.setAlpha(1.0f - offset);
			favorites.setAlpha(1.0f - offset);
			userInfoBar.setAlpha(offset);
		}
    }
    
    /**
     * Runs start to end (0 or 100) as integers over 300ms; each value divided by 100 becomes the
     * offset for the float overload.
     */
    private void animateProfile(int start, int end) {
    	ValueAnimator animator;
		animator = new ValueAnimator();
		animator.setObjectValues(start, end);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// Frames that arrive after the fragment is detached are ignored, because the views
				// may no longer be usable.
				if(isAdded()) {
					// For example, an animated value of 40 becomes offset 0.4.
					Float offset = ((Integer) animation.getAnimatedValue()).floatValue();
					offset = offset / 100;
					animateProfile(offset, false);
				}
			}
		});
		animator.setDuration(300);
		animator.start();
    }
  
    @Override
    public void onPageSelected(int position) {
    	
    	if (position == 0) {
			getView().findViewById(R.id.search_action).setVisibility(View.GONE);
			getView().findViewById(R.id.remove_action).setVisibility(View.VISIBLE);
			fragmentTitle.setText(getString(R.string.friends_details_profile_title, capitalize(user.getRelationType())));
			// Keeps the menu tab in step when the page was changed by swiping rather than by the
			// menu.
			friendsDetailsMenuTab.checkProfile();
			hideSearchBar();
		}  else if (!PaymentHelper.isPremiumFeatureUnlocked(getApplicationContext())) {
			fragmentPager.setCurrentItem(0, true);
			PaymentHelper.startPremiumEncourageActivity(getActivity(), FlurryPremiumSourceParam.Value.LOCKED_CONTENT);  
		} else if (position == 1) {
			// The search action is not shown while the bar is open; hideSearchBar below re-shows
			// it after its 400ms delay.
			if (!searchBar) {
				getView().findViewById(R.id.search_action).setVisibility(View.VISIBLE);
			}
			getView().findViewById(R.id.remove_action).setVisibility(View.GONE);
			fragmentTitle.setText(getString(R.string.friends_details_friends_title, capitalize(user.getRelationType())));
			hideSearchBar();
			friendsDetailsMenuTab.checkFriends();
		} else if (position == 2) {
			getView().findViewById(R.id.search_action).setVisibility(View.GONE);
			getView().findViewById(R.id.remove_action).setVisibility(View.GONE);
			fragmentTitle.setText(getString(R.string.friends_details_activities_title, capitalize(user.getRelationType())));
			friendsDetailsMenuTab.checkActivities();
			hideSearchBar();
		} else if (position == 3) {
			getView().findViewById(R.id.search_action).setVisibility(View.GONE);
			getView().findViewById(R.id.remove_action).setVisibility(View.GONE);
			fragmentTitle.setText(getString(R.string.friends_details_stats_title, capitalize(user.getRelationType())));
			friendsDetailsMenuTab.checkStats();
			hideSearchBar();
		} else if (position == 4) {
			getView().findViewById(R.id.search_action).setVisibility(View.GONE);
			getView().findViewById(R.id.remove_action).setVisibility(View.GONE);
			fragmentTitle.setText(getString(R.string.friends_details_badges_title, capitalize(user.getRelationType())));
			friendsDetailsMenuTab.checkBadges();
			hideSearchBar();
		}
		
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }
  
    /**
     * Fills the header only when a user is present: names, company, relation label, a 113px square
     * thumbnail, the rank pin and the favourite state.
     */
    private void fill() {
    	
    	if (user != null) {
			firstName.setText(user.getFirstName());
			lastName.setText(user.getLastName());
			company.setText(user.getCompany());
			relationType.setText(getRelationTitle(user.getRelationType()));
			
			String url = ImagesHelperCore.getThumbSquareUrl(user.getPhoto(), getApplicationContext(), 113);
			ImageDownloader.downloadImage(url, image, downloadImageOptions, getApplicationContext());

			// A level of zero or less hides the pin; a positive level is mapped to its main rank
			// code and then to that rank's drawable.
			if (user.getLevelSafe() > 0) {
				userLevelPin.setImageResource(Rank.MainRank.getResourceDrawableId(getLevelRankCode(user.getLevelSafe())));
			} else {
				userLevelPin.setVisibility(View.GONE);
			}

			favorites.setSelected(user.isFavourite());
			// The ring around the photo shows the relation type.
			contactRing.setImageResource(RelationType.getRelationDrawable(user.getRelationType(), getApplicationContext()));
		}
	}
    
    private String getLevelRankCode(int level) {
		// Looks up the MAIN level entry for the given level number and returns its rank code.
		LevelWrapper lw  = LevelDAOImpl.getInstance(getApplicationContext()).getLevel(level, LevelTypes.MAIN);
		return lw.getRankCode();
	}
    
    private String capitalize(String text) {
		// Lowercases everything and then uppercases the first character, e.g. "DOWNLINE" becomes
		// "Downline"; an empty string throws StringIndexOutOfBoundsException at charAt(0).
		String result = text.toLowerCase();
		return Character.toUpperCase(result.charAt(0)) + result.substring(1);
	}
    
    private void confirmFriendRemovalAlertDialog() {
		// Yes starts the removal task for this user id; No only closes the dialog. The listener
		// hears of the removal only when the task succeeds.
		if (user != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
			builder.setTitle(getString(R.string.remove_from_frends));
			builder.setMessage(getString(R.string.remove_from_frends_message, user.getFullNameOrEmailSafe()));
			builder.setPositiveButton(getString(R.string.alert_button_yes), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("userId", String.valueOf(user.getUserId()));
					new RemoveUserFromFriendsTask(getActivity()).execute(params);
				}
			});
			builder.setNegativeButton(getString(R.string.alert_button_no), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
				}
			});
			AlertDialog alert = builder.create();
			alert.show();

		}
	}
    
    private void configureAndShowNotification(InvitationType type) {
    	// Each invitation type sets its own background color and text, then plays the same
    	// slide-in animation; DEFAULT uses plain blue, and the others use their relation color.
    	// Any other type shows nothing.
    	switch (type) {
    	case DEFAULT:
    		detailsInvitationNotification.setBackgroundColor(Color.BLUE);
    		detailsInvitationNotificationTitle.setText(getString(R.string.mlm_invitation));
    		InviteAnimations.showInvitedNotification(detailsInvitationNotification, getActivity());
    		break;
    	case FRIENDS:
    		detailsInvitationNotification.setBackgroundColor(RelationType.FRIENDS.getColorResId(getActivity()));
    		detailsInvitationNotificationTitle.setText(getString(R.string.mlm_friend_invitation));
    		InviteAnimations.showInvitedNotification(detailsInvitationNotification, getActivity());
    		break;
    	case DOWNLINE:
    		detailsInvitationNotification.setBackgroundColor(RelationType.DOWNLINE.getColorResId(getActivity()));
    		detailsInvitationNotificationTitle.setText(getString(R.string.mlm_downline_invitation));
    		InviteAnimations.showInvitedNotification(detailsInvitationNotification, getActivity());
    		break;	
    	case UPLINE:
    		detailsInvitationNotification.setBackgroundColor(RelationType.UPLINE.getColorResId(getActivity()));
    		detailsInvitationNotificationTitle.setText(getString(R.string.mlm_upline_invitation));
    		InviteAnimations.showInvitedNotification(detailsInvitationNotification, getActivity());
    		break;
    	}
    }
    
    
    /**
     * Picks each page from the relation type and the user's privacy flags. For a DOWNLINE relation
     * the Upline flags are checked, and for UPLINE the Downline flags.
     */
    private class FramePagerAdapter extends FragmentPagerAdapter {
		
    	private RelationType type;
    	
		public FramePagerAdapter(FragmentManager fm) {
			super(fm);
		}
		
		public void setUserRelationType(RelationType type) {
			this.type = type;
		}
		
		@Override
		public Fragment getItem(int position) {
			// The profile page is built on every call even when another position is requested, and
			// it receives the listener as it stands at that moment.
			DetailsProfileFragment detailsProfileFragment = DetailsProfileFragment.newInstance(user);
			detailsProfileFragment.setListener(listener);
			// Each position starts as an UnsharableFragment placeholder and is replaced only when
			// the matching privacy flag allows the real page.
			BaseFragment fragment = UnsharableFragment.newInstance();
			
			switch(type) {
			case FRIENDS:
				switch(position) {
				// For example, position 2 for a friend whose activity history flag is false keeps
				// the placeholder.
				case 0: if (user.isPrivacyContactFriend()){   fragment = detailsProfileFragment;  break;} break;
				case 1: if (user.isPrivacyListFriendsFriend()) { DetailsFriendsFragment detailsFriendsFragment = DetailsFriendsFragment.newInstance(user); detailsFriendsFragment.setOnUserInvitedListener(FriendDetailsFragment.this); fragment = detailsFriendsFragment; break;} break;
				case 2: if (user.isPrivacyActivityHistoryFriend()) {fragment = DetailsActivitiesFragment.newInstance(user);  break;} break;
				case 3: fragment = user.isPrivacyStatisticsFriend() ? FriendStatsFragment.newInstance(user, true) : new UnsharableFragment();  break;
				case 4: if (user.isPrivacyBadgesFriend()) { fragment = DetailsBadgesFragment.newInstance(user);break;} break;
				// Positions past 4 return null; getCount keeps the pager from asking for them.
				default: fragment = null; break;
				}
				break;
			case DOWNLINE:
				switch(position) {
				case 0: if (user.isPrivacyContactUpline()){   fragment = detailsProfileFragment;  break;} break;
				case 1: if (user.isPrivacyListFriendsUpline()) {  DetailsFriendsFragment detailsFriendsFragment = DetailsFriendsFragment.newInstance(user); detailsFriendsFragment.setOnUserInvitedListener(FriendDetailsFragment.this); fragment = detailsFriendsFragment;} else {fragment = UnsharableFragment.newInstance();} break;
				case 2: if (user.isPrivacyActivityHistoryUpline()) {fragment = DetailsActivitiesFragment.newInstance(user);  break;} break;
				case 3: if (user.isPrivacyStatisticsUpline())  {fragment = FriendStatsFragment.newInstance(user, true);  break;} break;
				case 4: if (user.isPrivacyBadgesUpline()) { fragment = DetailsBadgesFragment.newInstance(user); break;} break;
				default: fragment = null; break;
				}
				break;
			case UPLINE:
				switch(position) {
				case 0: if (user.isPrivacyContactDownline()){fragment = detailsProfileFragment;  break;} break;
				case 1: if (user.isPrivacyListFriendsDownline()) { DetailsFriendsFragment detailsFriendsFragment = DetailsFriendsFragment.newInstance(user); detailsFriendsFragment.setOnUserInvitedListener(FriendDetailsFragment.this); fragment = detailsFriendsFragment; break;} break;
				case 2: if (user.isPrivacyActivityHistoryDownline()){ fragment = DetailsActivitiesFragment.newInstance(user);  break;} break;
				case 3: if (user.isPrivacyStatisticsDownline()){ fragment = FriendStatsFragment.newInstance(user, true);  break;} break;
				case 4: if (user.isPrivacyBadgesDownline()) { fragment = DetailsBadgesFragment.newInstance(user); break;} break;
				default: fragment = null; break;
				}
				break;
			default:
				// An unknown relation gets no pages, and getCount returns 0 for it, so this branch
				// is not reached through the pager.
				fragment = null;
				break;
			}
			return fragment;
		}

		@Override
		public int getCount() {
			// The three known relation types always have five pages; anything else gives an empty
			// pager.
			int result = 0;
			switch(type) {
			case FRIENDS:
			case DOWNLINE:
			case UPLINE:
				result = 5;
				break;
			}
			return result;
		}

		/**
		 * Finds a page that has already been created by its pager tag, e.g. pager id 7 and
		 * position 1 give "android:switcher:7:1". Out-of-range positions or pages not yet created
		 * return null with a warning. The result is cast to BaseListFragment, so a page of another
		 * type throws ClassCastException here.
		 */
		public BaseListFragment getFragmentInstance(FragmentManager fm, int position, int pagerId) {
			BaseListFragment f = null;
			if (position >= 0 && position < getCount()) {
				// Rebuilds the tag FragmentPagerAdapter gives its fragments,
				// which is not accessible otherwise.
				String tag = "android:switcher:" + pagerId + ":" + position;
				Logger.d("tag = " + tag);
				f = (BaseListFragment) fm.findFragmentByTag(tag);
			}
			if (f == null) {
				Logger.w("Can not get fragment from pager with id : " + position);
			}
			return f;
		}

	}
    
    /**
	 * Returns {@link DisplayImageOptions} used for loading and displaying contact
	 * images.
	 * 
	 * @param context
	 *            app context
	 * @return created display options
	 */
	private static DisplayImageOptions getDisplayImageOptions(Context context) {
		// Starts from the downloader's default options, then shows the contact placeholder for
		// failed loads and for empty URLs.
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder().cloneFrom(ImageDownloader
				.getDefaultOptions());
		builder.displayer(new SimpleBitmapDisplayer());
		builder.showImageOnFail(R.drawable.mlm_contact_placeholder_new);
		builder.showImageForEmptyUri(R.drawable.mlm_contact_placeholder_new);
		return builder.build();
	}
	
	/**
	 * Shared by all instances and set the first time the constructor runs.
	 */
	protected static DisplayImageOptions downloadImageOptions;
    
    
    private String getRelationTitle(String relation) {
		String result;
		// Any value that is neither DOWNLINE nor UPLINE, including FRIENDS, gets the friend label;
		// a null relation throws NullPointerException at equals.
		if (relation.equals(RelationType.DOWNLINE.name())) {
			result = getString(R.string.relation_downline);
		}  else if (relation.equals(RelationType.UPLINE.name())) {
			result = getString(R.string.relation_upline);
		}  else {
			result = getString(R.string.relation_friend);
		}
		return result;
	}
    
	/** Friends tab events **/
    public void onFavouritesClick() {
		// Toggles the favourite state optimistically. A spinner replaces the button until a task
		// callback restores it. For example, a user who is not a favourite sends an ADDED event, a
		// task with true, and then has the flag set to true.
		favouritesProgressBar.setVisibility(View.VISIBLE);
		favorites.setVisibility(View.GONE);

		
		// The analytics action is chosen before the flag flips, so a current favourite reports
		// REMOVED.
		new FlurryFriends.FriendsObserveAction(getLevelParam(), new FlurryActionTypeParam(user.isFavourite() ? FlurryActionTypeParam.Value.REMOVED : FlurryActionTypeParam.Value.ADDED))
		.send();
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", String.valueOf(user.getUserId()));
		new SetFavouriteTask(getActivity(), !user.isFavourite()).execute(params);
		
		// The task has already received the new value, so flipping the flag here only updates the
		// local copy.
		user.setFavourite(!user.isFavourite());
		
		if (listener != null) {
			listener.onFavouriteChanged();
		}
		
	}
    
    /** Shows the search bar with an animation and opens the keyboard **/
	public void showSearchBar() {
		// Hides the search action and the host's back action while the bar is open. The keyboard
		// opens after 400ms so the slide animation can run first; if the fragment was detached in
		// that time, nothing is done.
		if (!searchBar) {
			searchBar = true;
			getView().findViewById(R.id.search_action).setVisibility(View.GONE);
			if (getActivity().findViewById(R.id.back_action) != null) {
				getActivity().findViewById(R.id.back_action).setVisibility(View.GONE);
			}
			InviteAnimations.showSearchBar(fragmentTitle, detailsSearchLayout, getActivity());
			new Handler().postDelayed(new Runnable() {
	            public void run() {
	            	if (getActivity() == null) {return;}
	            	KeyboardUtils.showKeyboard(detailsFriendsSearchBar, getActivity());
	            }
	        }, 400);
		}
	}
	
	public void onFriendRemove() {
		confirmFriendRemovalAlertDialog();
	}
	
	public void hideSearchBar() {
		// After the 400ms close animation, the search action returns only if the friends page is
		// still showing; the view and the activity are checked first because the fragment may be
		// detached by then.
		if (searchBar) {
			searchBar = false;
			InviteAnimations.hideSearchBar(fragmentTitle, detailsSearchLayout, getActivity());
			new Handler().postDelayed(new Runnable() {
	            public void run() {
	            	if (getView() == null || getActivity() == null) {return;}
	            	if (fragmentPager.getCurrentItem() == 1) {getView().findViewById(R.id.search_action).setVisibility(View.VISIBLE);}
	    			if (getActivity().findViewById(R.id.back_action) != null) {getActivity().findViewById(R.id.back_action).setVisibility(View.VISIBLE);}
	            	KeyboardUtils.hideKeyboard(getActivity());
	            }
	        }, 400);
		}
	}
	
	/** Listeners **/
	public interface OnFriendChangesListener {
		/**
		 * Called after a favourite toggle, after a failed toggle is reverted, and after a contact
		 * connection returns.
		 */
		void onFavouriteChanged();
	    /**
	     * Called only after a successful removal task.
	     */
	    void onFriendRemoved();
	}
	
	/** Tasks **/
	private class GetUserDetailsTask extends GetUserDetailsTaskAbstract {
		public GetUserDetailsTask(FragmentActivity activity) {
			super(activity);
		}

		@Override
		public void onSuccess(FriendResponse result) {
			
			// Stores the fetched user, passes its relation to a FriendDetailsActivity host, and
			// sets userAvailable so a recreated view shows it again. showData needs the views to
			// be bound already.
			user = result.getUser();
			if (getActivity() instanceof FriendDetailsActivity) {
				FriendDetailsActivity activity = ((FriendDetailsActivity)getActivity());
				activity.setRelationValue(user.getRelationType());
			}
			userAvailable = true;
			showData();
		}
		
	}
	

	private class RemoveUserFromFriendsTask extends RemoveUserFromFriendsTaskAbstract {
		public RemoveUserFromFriendsTask(FragmentActivity activity) {
			super(activity);
		}

		@Override
		public void onSuccess(SimpleResponse result) {
			// Only the listener is told; this fragment does not close itself after a removal.
			if (listener != null) {
				listener.onFriendRemoved();
			}
		}
	}
	
	private class SetFavouriteTask extends SetFavouriteTaskAbstract {
		public SetFavouriteTask(FragmentActivity activity, boolean isFavourite) {
			super(activity,isFavourite);
		}
	
			@Override
			public void onSuccess(SimpleResponse result) {
				if (isAdded()) {
					// Inverts the button's selected state instead of reading the user flag, then
					// swaps the spinner back for the button; skipped when the fragment is
					// detached.
					favorites.setSelected(!favorites.isSelected());
					favouritesProgressBar.setVisibility(View.GONE);
					favorites.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void onFail(SimpleResponse result) {
				// These two error codes still settle the button: E-008 leaves it selected and
				// E-005 leaves it unselected. Any other code restores the button and the previous
				// flag, then shows the error dialog.
				if (result.getErrorCode().equals("E-008")) {
					favorites.setSelected(true);
					favouritesProgressBar.setVisibility(View.GONE);
					favorites.setVisibility(View.VISIBLE);
				} else if (result.getErrorCode().equals("E-005")) {
					favorites.setSelected(false);
					favouritesProgressBar.setVisibility(View.GONE);
					favorites.setVisibility(View.VISIBLE);
				} else {
					favouritesProgressBar.setVisibility(View.GONE);
					favorites.setVisibility(View.VISIBLE);
					// Undoes the optimistic flip from onFavouritesClick and tells the listener
					// again so it can undo its own change.
					user.setFavourite(!user.isFavourite());
					if (listener != null) {
						listener.onFavouriteChanged();
					}
					result.showErrorDialog(getActivity());
				}
				
			}
		}

	/**
	 * Filters the friends tab list with the search text.
	 * @param text
	 */
	public void onTextSearchChangedAfter(Editable text) {
		// Filters only while the friends page is showing. A page not yet created gives null and is
		// skipped. If that page is not a BaseFilterableListFragment, the cast fails, the error is
		// logged and the list stays unfiltered.
		if (fragmentPager.getCurrentItem() == 1) {
			
			try {
				BaseFilterableListFragment f = (BaseFilterableListFragment) adapter.getFragmentInstance(getChildFragmentManager(), 1, R.id.fragment_pager);
				if (f != null) {
					f.filter(text);
				}
				
			} catch (ClassCastException cce) {
				Logger.e("Fragment must extend BaseFilterableListFragment " + cce);
				cce.printStackTrace();
			}
		}
	}
}
