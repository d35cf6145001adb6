/*
 * Builds the user's achievements screen: name, photo and overall level with its progress bar, a
 * badge grid, a weekly action-points plot, this-week and last-week point counts, the weekly rank
 * and a horizontal list of team members' weekly scores. Views are bound in onViewCreated before
 * any loader touches them, and the user stats come from the arguments, the saved state or an async
 * ProfileDAO read. The team adapter is built from those stats, and handleUserStats only starts the
 * team-score task after it has filled them in. The week tab reports choices through the
 * OnWeekOverviewChangeCallback methods, and each one resets week, reloads stats through
 * getStatsDetails and restarts the team task through getTeamInfoListView. The lastWeek flag is
 * state shared by colours, titles, rank lookup, the point baseline and which of the two analytics
 * screens is sent or ended.
 */
package com.evririo.android.mlm.gamification;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evririo.android.library.app.BaseFragment;
import com.evririo.android.library.content.PropertiesManager;
import com.evririo.android.library.database.OnListSelectCallback;
import com.evririo.android.library.database.OnSingleRowSelectCallback;
import com.evririo.android.library.io.ImageDownloader;
import com.evririo.android.library.log.Logger;
import com.evririo.android.library.network.NetworkHelper;
import com.evririo.android.library.widget.BaseAdapter;
import com.evririo.android.library.widget.HeadersGridView;
import com.evririo.android.library.widget.LevelProgressBar;
import com.evririo.android.library.widget.TypefaceTextView;
import com.evririo.android.mlm.NavigationDrawerActivity;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.events.creator.cards.RankInfoCard;
import com.evririo.android.mlm.flurry.FlurryOffice;
import com.evririo.android.mlm.flurry.FlurryScreenEvent;
import com.evririo.android.mlm.flurry.params.FlurryBadgeSourceParam;
import com.evririo.android.mlm.flurry.params.FlurryFriendDetailsSourceParam;
import com.evririo.android.mlm.flurry.params.FlurryPremiumSourceParam;
import com.evririo.android.mlm.flurry.params.FlurryStatisticsSourceParam;
import com.evririo.android.mlm.friends.detailsnew.FriendDetailsActivity;
import com.evririo.android.mlm.gamification.badges.BadgeDAOImpl;
import com.evririo.android.mlm.gamification.badges.BadgeTO;
import com.evririo.android.mlm.gamification.badges.CreateBadgeDetailsActivity;
import com.evririo.android.mlm.model.BadgesCode;
import com.evririo.android.mlm.model.LevelWrapper;
import com.evririo.android.mlm.model.Rank;
import com.evririo.android.mlm.model.UserWrapper;
import com.evririo.android.mlm.office.UserStatsTO;
import com.evririo.android.mlm.payment.PaymentHelper;
import com.evririo.android.mlm.profile.ActionsDAO;
import com.evririo.android.mlm.profile.ManyAbilitiesTO;
import com.evririo.android.mlm.profile.ProfileDAO;
import com.evririo.android.mlm.stats.Week;
import com.evririo.android.mlm.stats.overview.FriendsScores;
import com.evririo.android.mlm.stats.overview.GetWeeklyTeamMemberScoreTaskAbstract;
import com.evririo.android.mlm.stats.overview.TeamStatisticAdapter;
import com.evririo.android.mlm.stats.overview.WeeklyTeamMembersResponse;
import com.evririo.android.mlm.stats.widgets.WeekOverviewTabView;
import com.evririo.android.mlm.widgets.XYAbilitiesPlot;
import com.makeramen.RoundedImageView;

import it.sephiroth.android.library.widget.HListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Weeks;

/**
 * Implements two item-click interfaces with the same method name: the framework AdapterView one
 * serves the badge grid, and the sephiroth one serves the horizontal team list. The parameter
 * types tell the two overloads apart.
 */
public class GamificationFragment extends BaseFragment implements AdapterView.OnItemClickListener,
		WeekOverviewTabView.OnWeekOverviewChangeCallback, it.sephiroth.android.library.widget.AdapterView.OnItemClickListener{

    /**
     * Bundle key under which the selected Week is saved in onSaveInstanceState and read back in
     * onViewCreated.
     */
    private static final String WEEK_STAT_KEY = "weekStatKey";

    FrameLayout infoCardPlaceholder;
    XYAbilitiesPlot actionsPlot;
    ImageView activityInfoButton;
    View friendsScoresContainer;
    ScrollView scrollContainer;
    private HeadersGridView headersGridView;
    TypefaceTextView userName;
    TypefaceTextView levelRank;
    TypefaceTextView userRankView;
    /**
     * Key used both in the arguments and in the saved state for the cached UserStatsTO.
     */
    public static final String USER_STATS_KEY = "userStatsKey";

    RoundedImageView profileImage;

    WeekOverviewTabView changeWeekTab;
    TypefaceTextView thisWeekLabel;
    TypefaceTextView lastWeekLabel;
    TypefaceTextView lastWeekPointsCount;
    TypefaceTextView thisWeekPointsCount;
    TypefaceTextView lastWeekPointsLabel;
    TypefaceTextView thisWeekPointsLabel;

    TypefaceTextView weekOverviewMembersProgressInfo;
    TypefaceTextView weekOverviewTitle;
    HListView teamStatisticListView;
    private TeamStatisticAdapter teamStatisticAdapter;
    View teamStatisticProgressBar;

    /**
     * Null until it comes from the arguments, the saved state or the ProfileDAO callback;
     * getTeamInfoListView reads it when it first builds the adapter, so it must be set by then.
     */
    private UserStatsTO userStats;
    private ArrayList<BadgeTO> badgeList = new ArrayList<>();

    LevelProgressBar levelProgressBar;
    TypefaceTextView levelPoints;
    TypefaceTextView slash;
    TypefaceTextView nextLevelPoints;
    TextView levelText;
    ImageView levelPin;

    /**
     * Two analytics screens, one per week view, created lazily by initLazyFlurryScreens; at any
     * moment the shown week's screen is sent and the other is ended.
     */
    private FlurryOffice.OfficeAchievementsPreviousWeekView officeAchievementsPreviousWeekView;
    private FlurryOffice.OfficeAchievementsThisWeekView officeAchievementsThisWeekView;

    /**
     * Team-score task in flight, if any; a new load cancels an unfinished one, and onDestroyView
     * cancels it too.
     */
    private GetWeeklyTeamMemberScore task;
    private BadgesAdapter adapter;
    /**
     * Selected week whose bounds become the dateFrom/dateTo request parameters and whose start
     * keys the action-points query.
     */
    private Week week;
    /**
     * True while last week is shown; before-week selection leaves it unchanged.
     */
    private boolean lastWeek;
    /**
     * Weekly rank filled in by setWeeklyRank's callback and passed to the info card and dialog; it
     * stays null until that callback runs.
     */
    private Rank.WeekRank rank;
    /**
     * Set when the next-level lookup finds no level, so the separate stats callback does not
     * overwrite the full progress bar.
     */
    private boolean topLevelShown;


    /**
     * Arguments are empty here, so userStats is not preset and getStatsDetails reads it from the
     * database.
     */
    public static GamificationFragment newInstance() {
		final Bundle args = createArguments();
        final GamificationFragment fragment = new GamificationFragment();
		fragment.setArguments(args);
		return fragment;
	}

	public static Bundle createArguments() {
		return new Bundle();
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        initLazyFlurryScreens();
        // Only a caller that put USER_STATS_KEY into the arguments skips the database read of the
        // stats.
        if (getArguments() != null && getArguments().containsKey(USER_STATS_KEY)) {
            userStats = (UserStatsTO) getSerializable(USER_STATS_KEY);
        }
	}

    /**
     * Both screen objects are built on first use, and every send/endScreen call site runs this
     * first so neither field is null when used.
     */
    protected void initLazyFlurryScreens()
    {
        if (officeAchievementsPreviousWeekView == null)
        {
            officeAchievementsPreviousWeekView = new FlurryOffice.OfficeAchievementsPreviousWeekView(getLevelParam());
        }
        if (officeAchievementsThisWeekView == null)
        {
            officeAchievementsThisWeekView = new FlurryOffice.OfficeAchievementsThisWeekView(getLevelParam());
        }
    }

    @Override
    protected FlurryScreenEvent getFlurryScreenEvent()
    {
        return new FlurryOffice.OfficeAchievementsScreen(getLevelParam());
    }

	@Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
       return inflater.inflate(R.layout.fragment_gamification, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The restore path below uses the views, so they are bound first.
        initGridView(savedInstanceState);
        if (savedInstanceState != null) {
            userStats = (UserStatsTO) savedInstanceState.getSerializable(USER_STATS_KEY);
            week = (Week) savedInstanceState.getSerializable(WEEK_STAT_KEY);

            // Counts whole weeks from the restored week's start to this week's Monday. For
            // example, a restored week that began on the Monday before this one gives 1, and a
            // week begun on the current Monday gives 0 and takes neither branch.
            int between = Weeks.weeksBetween(week.getStartDateTime(), DateTime.now().withDayOfWeek(1)).getWeeks();
            if (between == 1) {
                lastWeek = true;
                setThisWeekColor(lastWeek);
                setWeekOverviewTitle(lastWeek);
                changeWeekTab.setLastWeek();
            } else if (between == 2) {
                changeWeekTab.satBeforeWeek();
            }

        } else {
            // A fresh start always shows the current week.
            week = Week.of(DateTime.now());
        }
        // The rank lookup follows lastWeek, whether restored as true above or left false.
        setWeeklyRank(lastWeek);
    }


    public void onResume()
    {
        super.onResume();
        initLazyFlurryScreens();
        // Sends the screen of the week being shown and ends the other, so only one analytics
        // screen is open while resumed.
        if (lastWeek)
        {
            officeAchievementsThisWeekView.endScreen();
            officeAchievementsPreviousWeekView.send();
        }
        else
        {
            officeAchievementsThisWeekView.send();
            officeAchievementsPreviousWeekView.endScreen();
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        initLazyFlurryScreens();
        // Ends only the screen of the week currently shown, which matches the one onResume or the
        // tab callbacks sent.
        if (lastWeek)
        {
            officeAchievementsPreviousWeekView.endScreen();
        }
        else
        {
            officeAchievementsThisWeekView.endScreen();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both values are read back in onViewCreated, which needs week to be non-null to work out
        // which tab to restore.
        outState.putSerializable(USER_STATS_KEY, userStats);
        outState.putSerializable(WEEK_STAT_KEY, week);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The views are bound in onViewCreated. getStatsDetails can write point counts at once
        // when userStats is cached, and the later calls here also use those views.
        getStatsDetails();
        changeWeekTab.setOnWeekOverviewChangeCallback(this);
        initUserProfileInfo();
        refreshUserImage(profileImage);
    }

    @Override
    public void onOptionBeforeSelected() {
        blockWeekChangePanel();
        // withDayOfWeek(1) moves to Monday of the current week, keeping the time of day. From a
        // Wednesday this gives that week's Monday, minus two weeks.
        DateTime twoWeekBefore = DateTime.now().withDayOfWeek(1).minusWeeks(2);
        week = Week.of(twoWeekBefore);
        // With cached stats this already starts a team task through handleUserStats; the
        // getTeamInfoListView call that follows cancels it if unfinished and starts a fresh one.
        getStatsDetails();
        clearTeamStatsInfo();
        getTeamInfoListView();
    }

    @Override
    public void onOptionLastWeekSelected() {
        blockWeekChangePanel();
        DateTime oneWeekBefore = DateTime.now().withDayOfWeek(1).minusWeeks(1);
        week = Week.of(oneWeekBefore);
        // Set before the reloads so that getTeamInfoListView and the colour, title and rank calls
        // below all see last week.
        lastWeek = true;
        getStatsDetails();
        clearTeamStatsInfo();
        getTeamInfoListView();
        setThisWeekColor(lastWeek);
        setWeekOverviewTitle(lastWeek);
        setWeeklyRank(lastWeek);
        initLazyFlurryScreens();
        officeAchievementsThisWeekView.endScreen();
        officeAchievementsPreviousWeekView.send();
    }

    @Override
    public void onOptionThisWeekSelected() {
        blockWeekChangePanel();
        DateTime thisWeek = DateTime.now().withDayOfWeek(1);
        week = Week.of(thisWeek);
        // Cleared before the reloads so every call below uses this week's points and rank.
        lastWeek = false;
        getStatsDetails();
        clearTeamStatsInfo();
        getTeamInfoListView();
        setThisWeekColor(lastWeek);
        setWeekOverviewTitle(lastWeek);
        setWeeklyRank(lastWeek);
        initLazyFlurryScreens();
        officeAchievementsThisWeekView.send();
        officeAchievementsPreviousWeekView.endScreen();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        BadgeTO badge = (BadgeTO) parent.getItemAtPosition(pos);
        Intent i = CreateBadgeDetailsActivity.newIntent(getActivity(), badge.getBadgeInfo(), FlurryBadgeSourceParam.Value.ACHIVIEMENTS, false);
        startActivity(i);
    }

    /**
     * Shows the spinner and empties the list while a new week's scores load. Both views are
     * checked because the adapter only exists after the first team load.
     */
    private void clearTeamStatsInfo() {
        if (teamStatisticProgressBar != null) {
            teamStatisticProgressBar.setVisibility(View.VISIBLE);
        }
        if (teamStatisticAdapter != null) {
            teamStatisticAdapter.setItems(new ArrayList<FriendsScores>());
            teamStatisticAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Highlights the selected week's count, label and points label in spring green and puts the
     * other week's three views in the default colour.
     */
    private void setThisWeekColor(boolean lastWeek) {
        if (!lastWeek) {
            thisWeekPointsCount.setTextColor(getResources().getColor(R.color.mlm_spring_green));
            thisWeekLabel.setTextColor(getResources().getColor(R.color.mlm_spring_green));
            thisWeekPointsLabel.setTextColor(getResources().getColor(R.color.mlm_spring_green));
            lastWeekPointsCount.setTextColor(getResources().getColor(R.color.mlm_color));
            lastWeekLabel.setTextColor(getResources().getColor(R.color.mlm_color));
            lastWeekPointsLabel.setTextColor(getResources().getColor(R.color.mlm_color));
        } else {
            thisWeekPointsCount.setTextColor(getResources().getColor(R.color.mlm_color));
            thisWeekLabel.setTextColor(getResources().getColor(R.color.mlm_color));
            thisWeekPointsLabel.setTextColor(getResources().getColor(R.color.mlm_color));
            lastWeekPointsCount.setTextColor(getResources().getColor(R.color.mlm_spring_green));
            lastWeekLabel.setTextColor(getResources().getColor(R.color.mlm_spring_green));
            lastWeekPointsLabel.setTextColor(getResources().getColor(R.color.mlm_spring_green));
        }
    }

    private void setWeekOverviewTitle(boolean lastWeek) {
        if (!lastWeek) {
            weekOverviewTitle.setText(getString(R.string.this_week_overview_activity_info));
        } else {
            weekOverviewTitle.setText(getString(R.string.last_week_overview_activity_info));
        }
    }

    /**
     * Starts a team-score load for the selected week, or shows the no-internet text when offline.
     */
    private void getTeamInfoListView() {
		if (NetworkHelper.isNetworkConnectionAvailable(getApplicationContext())) {
			// The first time, the adapter is created with the selected week's own points as its
			// baseline, but it is not attached yet; handleWeeklyTeamMemberStats attaches it when
			// results arrive. userStats must be set before this runs.
			if (teamStatisticAdapter == null) {
                if (!lastWeek) {
                    teamStatisticAdapter = new TeamStatisticAdapter(getActivity(), new ArrayList<FriendsScores>(), userStats.getThisWeekPoints());
                } else {
                    teamStatisticAdapter = new TeamStatisticAdapter(getActivity(), new ArrayList<FriendsScores>(), userStats.getLastWeekPoints());
                }
                teamStatisticProgressBar.setVisibility(View.VISIBLE);
			} else {
				// A later load reattaches the existing adapter, which clearTeamStatsInfo may just
				// have emptied.
				teamStatisticListView.setAdapter(teamStatisticAdapter);
			}

            teamStatisticListView.setOnItemClickListener(this);

			HashMap<String, String> params = new HashMap<>();
			// The week bounds are sent as epoch milliseconds in string form.
			params.put("dateFrom", String.valueOf(week.startDateWeek.getMillis()));
			params.put("dateTo", String.valueOf(week.endDateWeek.getMillis()));
			// Cancelling an unfinished task keeps an older week's result from reaching the views
			// after a newer request.
			if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
				task.cancel(true);
			}
			task = new GetWeeklyTeamMemberScore(getActivity());
			task.execute(params);

		} else {
		    hideTeamStartIndicator();
			setFriendsScoreNoInternetText();
		}
	}

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops a running team task once the views it would update are gone.
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            task.cancel(true);
        }
    }

    private void getStatsDetails() {
        // With cached stats, the point counts are written at once; otherwise they are read
        // asynchronously.
        if (userStats != null && isAdded()) {
            handleUserStats();
        } else {
            ProfileDAO.getInstance(getActivity()).selectUserStatsAsync(new OnSingleRowSelectCallback<UserStatsTO>() {
                @Override
                public void onSelect(@Nullable UserStatsTO result) {
                    if (isAdded()) {
                        if (result != null) {
                            userStats = result;
                        } else {
                            // An empty stats object stands in for a missing row, so
                            // handleUserStats and the adapter never get null.
                            userStats = UserStatsTO.empty();
                        }
                        handleUserStats();
                    }
                }
            });

        }
        // The plot is reloaded on every call for the week's start date, whichever stats path was
        // taken.
        ActionsDAO.getInstance(getActivity()).selectUserWeekActionsPointsSummaryAsync(week.getStartDateTime(), new OnSingleRowSelectCallback<ManyAbilitiesTO>() {
            @Override
            public void onSelect(@Nullable ManyAbilitiesTO result) {
                if (isAdded()) {
                    // Old series are removed first so that switching weeks replaces the curve
                    // rather than adding another.
                    actionsPlot.removeSeries();
                    actionsPlot.setAllAbilitiesActionPoints(result);
                    actionsPlot.refreshDrawableState();
                    actionsPlot.redraw();
                }
            }
        });
    }

    /**
     * Works from the current date, or one week back for last week, not from the week field. A
     * before-week selection therefore shows this or last week's rank.
     */
    private void setWeeklyRank(boolean lastWeek) {

        DateTime week = DateTime.now();
        if (lastWeek) {
            week = week.minusWeeks(1);
        }
        LevelDAOImpl.getInstance(getActivity()).selectWeeklyLevelAsync(week, new OnSingleRowSelectCallback<WeeklyLevelTO>() {
            @Override
            public void onSelect(@Nullable WeeklyLevelTO result) {
                if (isAdded()) {
                    // Falls back to the walking rank when there is no row for the week or the row
                    // has no level.
                    rank = Rank.WeekRank.rankWeeklyEngagementWalking;
                    if (result != null && result.getLevel() != null) {
                        rank = Rank.WeekRank.getByDatabaseName(result.getLevel().getRankCode());
                    }
                    userRankView.setText(rank.getResourceName(getActivity()));
                    Logger.i("LAST WEEK RANK: " + rank.getResourceName(getActivity()));
                }
            }
        });
    }

    /**
     * Writes both weeks' point texts and then starts the team load, which needs the userStats just
     * set.
     */
    private void handleUserStats() {
        String thisWeekPoints = userStats.getThisWeekPointsText();
        String lastWeekPoints = userStats.getLastWeekPointsText();
        thisWeekPointsCount.setText(thisWeekPoints);
        lastWeekPointsCount.setText(lastWeekPoints);
        getTeamInfoListView();
    }

    /**
     * Binds every view field, hooks up the click listeners and starts the async badge load. Both
     * onViewCreated's restore path and onActivityCreated use these fields, so this must run first.
     */
    private void initGridView(Bundle savedInstanceState) {

        scrollContainer = (ScrollView) findViewById(R.id.scrollContainer);
        headersGridView = (HeadersGridView) findViewById(R.id.header_grid_view);
        headersGridView.setFocusable(false);

        userName = (TypefaceTextView) findViewById(R.id.user_name);
        levelRank = (TypefaceTextView) findViewById(R.id.level_rank);
        levelPin = (ImageView) findViewById(R.id.level_pin);
        userRankView = (TypefaceTextView) findViewById(R.id.user_rank);

        profileImage = (com.makeramen.RoundedImageView) findViewById(R.id.profile_image);
        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onProfilePictureClick();
            }
        });

        changeWeekTab = (WeekOverviewTabView) findViewById(R.id.change_week_tab);
        thisWeekPointsCount = (TypefaceTextView) findViewById(R.id.this_week_points_count);
        lastWeekPointsCount = (TypefaceTextView) findViewById(R.id.last_week_points_count);
        thisWeekLabel = (TypefaceTextView) findViewById(R.id.this_week_label);
        thisWeekPointsLabel = (TypefaceTextView) findViewById(R.id.this_week_points_label);
        lastWeekLabel = (TypefaceTextView) findViewById(R.id.last_week_label);
        lastWeekPointsLabel = (TypefaceTextView) findViewById(R.id.last_week_points_label);

        friendsScoresContainer = findViewById(R.id.friends_scores_container);
        weekOverviewMembersProgressInfo = (TypefaceTextView) findViewById(R.id.week_overview_members_progress_info);
        weekOverviewTitle = (TypefaceTextView) findViewById(R.id.week_overview_title);
        teamStatisticListView = (HListView) findViewById(R.id.list);
        teamStatisticProgressBar = findViewById(R.id.progress_container);

        nextLevelPoints = (TypefaceTextView) findViewById(R.id.gamification_profile_next_level_points);
        levelPoints = (TypefaceTextView) findViewById(R.id.gamification_profile_level_points);
        levelProgressBar = (LevelProgressBar) findViewById(R.id.gamification_profile_level);
        levelText = (TextView) findViewById(R.id.gamification_profile_level_text);
        slash = (TypefaceTextView) findViewById(R.id.slash);

        actionsPlot = (XYAbilitiesPlot) findViewById(R.id.user_actions_week_graph);
        actionsPlot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onWeekGraphClick();
            }
        });


        infoCardPlaceholder = (FrameLayout) findViewById(R.id.card_info_placeholder);
        activityInfoButton = (ImageView) findViewById(R.id.activity_info);

        activityInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                Logger.d("Info clicked");

                // The info button is hidden while the card is open, so only one card can be added;
                // onCardClosed shows it again.
                getView().requestFocus();
                activityInfoButton.setVisibility(View.GONE);

                showCard();
            }
        });

        // Badges are laid out three per row.
        headersGridView.setNumColumns(3);
        headersGridView.setVerticalSpacing(0);
        BadgeDAOImpl.getInstance(getActivity()).selectAllBadgesAsync(new OnListSelectCallback<BadgeTO>() {
            @Override
            public void onSelect(@Nullable ArrayList<BadgeTO> result) {
                if (isAdded()) {
                    // The database result replaces the empty list the field starts with.
                    badgeList = result;
                    adapter = new BadgesAdapter(getActivity(), badgeList);
                    headersGridView.setAdapter(adapter);
                    headersGridView.setOnItemClickListener(GamificationFragment.this);
                }
            }
        });
    }

    private void showDialog() {
        GamificationActivityInfoDialog.newInstance(rank).show(getChildFragmentManager(), "");
    }

    /**
     * Adds a rank info card for the current weekly rank into the placeholder. The listener
     * invalidates the grid's views when the card opens and closes.
     */
    private void showCard() {
        RankInfoCard rankInfoCard = new RankInfoCard(getActivity(), new RankInfoCard.InfoCardListener() {
            @Override
            public void onCardOpened() {
                Logger.w("Card opened");
                headersGridView.invalidateViews();
            }

            @Override
            public void onCloseInfoCard() {
                Logger.d("Card Closed");
                // The card to remove is taken as the placeholder's first child.
                RankInfoCard card = (RankInfoCard) infoCardPlaceholder.getChildAt(0);
                card.removeFromParentView(infoCardPlaceholder, true);
            }

            @Override
            public void onCardClosed() {
                headersGridView.invalidateViews();
                activityInfoButton.setVisibility(View.VISIBLE);
            }
        }, rank);
        rankInfoCard.addView(infoCardPlaceholder, true);
    }

    /**
     * Disables the week tab for 200 ms so rapid taps cannot start overlapping reloads. The isAdded
     * check stops the delayed runnable from touching the tab after the fragment is detached.
     */
    private void blockWeekChangePanel() {
        changeWeekTab.setEnabled(false);
        changeWeekTab.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    changeWeekTab.setEnabled(true);
                }
            }
        }, 200);

    }

    /**
     * Fills the team list from a finished task, or shows the no-data or premium prompt text. The
     * adapter was created in getTeamInfoListView before the task started, so it is present here.
     */
    private void handleWeeklyTeamMemberStats(WeeklyTeamMembersResponse result) {
        hideTeamStartIndicator();

        if (PaymentHelper.isPremiumFeatureUnlocked(getActivity())) {
            if (result != null && result.isAnyFriends()) {
                if (lastWeek) {
                    // The baseline follows the shown week, since the adapter may have been created
                    // while the other week was selected.
                    teamStatisticAdapter.myWeekPoints = userStats.getLastWeekPoints();
                } else {
                    teamStatisticAdapter.myWeekPoints = userStats.getThisWeekPoints();
                }
                // The user's own entry is added before sorting so it takes its place in the
                // ranking among friends.
                result.getUsers().add(addMyScoreToList());
                Collections.sort(result.getUsers(), FriendScoresComparator.FRIENDS_SCORES_ORDER);

                teamStatisticAdapter.setItems(result.getUsers());
                teamStatisticAdapter.notifyDataSetChanged();
                teamStatisticListView.setAdapter(teamStatisticAdapter);

            } else {
                setFriendsScoreEmptyText();
            }
        } else {
            setFriendsScorePremiumEncourageText();
        }
        
    }

    /**
     * Builds the current user's entry from the local profile and the weekly level row for this or
     * last week. Both database reads are synchronous.
     */
    private FriendsScores addMyScoreToList() {
        FriendsScores resultScore = new FriendsScores();
        UserWrapper user = ProfileDAO.getInstance(getApplicationContext()).selectUserById(PropertiesManager.getUserId(getApplicationContext()));
        resultScore.setFirstName(user.getFirstName());
        resultScore.setLastName(user.getLastName());
        resultScore.setEmail(user.getEmailSafe());

        // Points stay 0 and the rank stays walking when there is no weekly level row.
        resultScore.setPoints(0l);
        DateTime week;
        if (!lastWeek) {
            week = DateTime.now();
        } else {
            week = DateTime.now().minusWeeks(1);
        }
        Rank.WeekRank rank = Rank.WeekRank.rankWeeklyEngagementWalking;

        WeeklyLevelTO level = LevelDAOImpl.getInstance(getActivity()).selectWeeklyLevel(week);
        if (level != null) {
            if (level.getLevel() != null) {
                rank = Rank.WeekRank.getByDatabaseName(level.getLevel().getRankCode());
            }
            resultScore.setPoints(level.getWeeklyPoints());
        }

        Logger.i("My weekly score: " + rank.getResourceName(getActivity()));
        resultScore.setWeeklyRank(rank.name());
        // A user id of -1 marks the user's own entry; the team list click handler only opens
        // details for ids of 0 or more.
        resultScore.setUserId(-1L);

        return resultScore;
    }

    private void hideTeamStartIndicator() {
        teamStatisticProgressBar.setVisibility(View.GONE);
    }

    /**
     * Looks up the image view inside the given view and skips the download when the stored path is
     * null or empty.
     */
    public void refreshUserImage(View view) {
        ImageView imageView = (ImageView) view.findViewById(R.id.profile_image);
        String imagePath = PropertiesManager.getUserImagePath(getActivity());
        if (imagePath != null && !imagePath.equals(""))
        {
            ImageDownloader.downloadImage(imagePath, imageView, getActivity());
        }
    }

    /**
     * Fills the name, the rank and level number from the current level, and the progress bar and
     * point texts from the next level. These three loads finish in any order, which topLevelShown
     * handles.
     */
    private void initUserProfileInfo() {
        final ProfileDAO profileDAO = ProfileDAO.getInstance(getActivity());
        long localUserId = PropertiesManager.getUserId(getActivity());
        final UserWrapper user = profileDAO.selectUserById(localUserId);

        // The name is rebuilt from empty, so a null first name with a last name of "Smith" gives "
        // Smith", with a leading space.
        userName.setText("");
        if (user.getFirstName() != null) {
            userName.setText(user.getFirstName());
        }
        if (user.getLastName() != null) {
            userName.setText(userName.getText() + " " + user.getLastName());
        }

        LevelDAOImpl.getInstance(getActivity()).selectUserLevelAsync(user.getLevel(), new OnSingleRowSelectCallback<LevelWrapper>() {
            @Override
            public void onSelect(@Nullable LevelWrapper result) {
                if (isAdded() && result != null) {
                    Logger.i("USER LEVEL: " + user.getLevel());
                    Logger.i("LEVEL WRAPPER LEVELNO: " + result.getLevelNo());
                    // At level 0 the rank text and pin are hidden, though the text is still set
                    // below.
                    if (user.getLevel() == 0) {
                        levelRank.setVisibility(View.INVISIBLE);
                        levelPin.setVisibility(View.INVISIBLE);
                    } else {
                        levelPin.setImageResource(Rank.MainRank.getResourceDrawableId(result.getRankCode()));
                    }
                    levelRank.setText(Rank.MainRank.getResourceName(result.getRankCode(), getActivity()));
                    levelText.setText("" + result.getLevelNo());
                }
            }
        });

        // Reset before both async loads start, so an earlier result cannot suppress this round's
        // progress update.
        topLevelShown = false;
        ProfileDAO.getInstance(getActivity()).selectUserStatsAsync(new OnSingleRowSelectCallback<UserStatsTO>() {
            @Override
            public void onSelect(@Nullable UserStatsTO result) {
                // Skipped once the top-level branch below has set the bar to 100.
                if (isAdded() && !topLevelShown) {
                    levelProgressBar.setProgress(result != null ? result.getProgress() : 0);
                }
            }
        });

        // Looks up the next level: when it is missing the user is at the top, so the bar is full
        // and only the user's points are shown; otherwise the text reads points, slash, next
        // level's points.
        LevelDAOImpl.getInstance(getActivity()).selectUserLevelAsync(user.getLevel() + 1, new OnSingleRowSelectCallback<LevelWrapper>() {
            @Override
            public void onSelect(@Nullable LevelWrapper result) {
                if (isAdded()) {
                    Logger.i(result == null ? "result is null" : "result is not null");
                    if (result == null) {
                        topLevelShown = true;
                        levelProgressBar.setProgress(100);
                        levelPoints.setText(String.valueOf(user.getPoints()));
                        nextLevelPoints.setVisibility(View.GONE);
                        slash.setVisibility(View.GONE);
                    } else {
                        levelPoints.setText(String.valueOf(user.getPoints()));
                        nextLevelPoints.setText(String.valueOf(result.getPoints()));
                        slash.setVisibility(View.VISIBLE);
                    }
                }
            }
        });



    }

    @Override
    public void onItemClick(it.sephiroth.android.library.widget.AdapterView<?> parent, View view, int position, long l) {
		if (PaymentHelper.isPremiumFeatureUnlocked(getActivity())) {
			if (teamStatisticAdapter.getItem(position).getUserId() >= 0) {
				Intent intent = FriendDetailsActivity.newIntent(getActivity(), teamStatisticAdapter.getItem(position).getUserId(), FlurryFriendDetailsSourceParam.Value.ACHIVIEMENTS);
				startActivity(intent);
			}
		} else {
			PaymentHelper.startPremiumEncourageActivity(getActivity(), FlurryPremiumSourceParam.Value.LOCKED_CONTENT);
		}
	}

    /**
     * Clearing the background and click listener removes what the premium prompt may have set on
     * this same view earlier.
     */
    private void setFriendsScoreEmptyText() {
        weekOverviewMembersProgressInfo.setVisibility(View.VISIBLE);
        weekOverviewMembersProgressInfo.setText(R.string.no_data);
        weekOverviewMembersProgressInfo.setBackgroundDrawable(null);
        weekOverviewMembersProgressInfo.setOnClickListener(null);
    }

    private void setFriendsScoreNoInternetText() {
        weekOverviewMembersProgressInfo.setVisibility(View.VISIBLE);
        weekOverviewMembersProgressInfo.setText(R.string.no_internet);
        weekOverviewMembersProgressInfo.setBackgroundDrawable(null);
        weekOverviewMembersProgressInfo.setOnClickListener(null);
    }

    /**
     * Makes the info text a tappable prompt that opens the premium offer.
     */
    private void setFriendsScorePremiumEncourageText() {
        weekOverviewMembersProgressInfo.setVisibility(View.VISIBLE);
        weekOverviewMembersProgressInfo.setText(R.string.premium_encourage_buy_premium);

        weekOverviewMembersProgressInfo.setBackgroundResource(R.drawable.mlm_list_selector_holo_dark);
        weekOverviewMembersProgressInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PaymentHelper.startPremiumEncourageActivity(getActivity(), FlurryPremiumSourceParam.Value.LOCKED_CONTENT);
            }
        });
    }

    /**
     * Opens the statistics screen for premium users and the premium prompt for others.
     */
    public void onWeekGraphClick() {
        if (PaymentHelper.isPremiumFeatureUnlocked(getApplicationContext())) {
            Intent i = StatsActivity.newIntent(getApplicationContext(), FlurryStatisticsSourceParam.Value.ACHIVIEMENTS);
            startActivity(i);
        } else {
            PaymentHelper.startPremiumEncourageActivity(getActivity(), FlurryPremiumSourceParam.Value.LOCKED_CONTENT);
        }
    }

    private void onProfilePictureClick() {
        Logger.i("On Profile Picture Click");
        Intent intent = NavigationDrawerActivity.prepareIntent(getActivity());
        // Bring the existing drawer activity to the front instead of stacking a new one
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // With CLEAR_TOP, any activities above the existing drawer activity are finished as it
        // comes forward.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }


    /**
     * Grid adapter for badges; each item's id is simply its position.
     */
    private class BadgesAdapter extends BaseAdapter<BadgeTO> {

        public BadgesAdapter(Activity activity, List<BadgeTO> items) {
            super(activity, items);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent, LayoutInflater inflater, Context context) {
            ViewHolder viewHolder;

            // A new row is inflated only when no recycled view is given, and its holder is kept in
            // the tag for reuse.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_badge, parent, false);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            BadgeTO badge = getItem(position);

            viewHolder.fill(badge, context);

            return convertView;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }
    }

    /**
     * Caches the badge cell's child views and draws one of three states: completed, partly done,
     * or not started.
     */
    static class ViewHolder {
        ImageView badgeBackground;
        ImageView progressLeftIndicator;
        ImageView progressRightIndicator;
        FrameLayout progressBackground;
        ProgressBar progressBar;
        TypefaceTextView title;

        public ViewHolder(View view) {
            this.badgeBackground = (ImageView) view.findViewById(R.id.badges_background);
            this.progressLeftIndicator = (ImageView) view.findViewById(R.id.badges_progress_left_indicator);
            this.progressRightIndicator = (ImageView) view.findViewById(R.id.badges_progress_right_indicator);
            this.progressBackground = (FrameLayout) view.findViewById(R.id.badges_progress_background);
            this.progressBar = (ProgressBar) view.findViewById(R.id.badges_progress_bar);
            this.title = (TypefaceTextView) view.findViewById(R.id.badges_title);
        }

        public void fill(BadgeTO badge, Context context) {
            double progress = 0;
            if (!badge.getBadge().isCompleted()) {
                // Progress is the parameter value as a percentage of the threshold, and a zero
                // threshold leaves it at 0. For example, 3 of 12 gives 25.
                if (badge.getBadge().getParameterThresholdSafe() != 0)
                     progress = ((double) badge.getParameter().getParameterValue() / (double) badge.getBadge().getParameterThresholdSafe()) * 100;
            }
            BadgesCode badgesCode = BadgesCode.getFromDatabaseBadgeCode(badge.getBadge().getBadgeCode(), context);
            title.setText(badgesCode.getNameResource(context));
            title.setTextColor(context.getResources().getColor(R.color.mlm_notification_text_secondary));
            if (badge.getBadge().isCompleted()) {
                title.setTextColor(context.getResources().getColor(R.color.mlm_notification_text_primary));
                String url = "drawable://" + badgesCode.resBadgeImageId;
                ImageDownloader.downloadImage(url, badgeBackground, context);

                progressLeftIndicator.setVisibility(View.VISIBLE);
                progressRightIndicator.setVisibility(View.VISIBLE);
                progressBackground.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(100);
            } else if (progress > 0 && progress < 100) {

                ImageDownloader.downloadImage("drawable://" + R.drawable.mlm_placeholder_badge_background, badgeBackground, context);
                progressLeftIndicator.setVisibility(View.VISIBLE);
                progressRightIndicator.setVisibility(View.GONE);
                progressBackground.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress((int) Math.round(progress));

            } else {
                ImageDownloader.downloadImage("drawable://" + R.drawable.mlm_placeholder_badge_background, badgeBackground, context);
                progressLeftIndicator.setVisibility(View.GONE);
                progressRightIndicator.setVisibility(View.GONE);
                progressBackground.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
                progressBar.setProgress(0);
            }
        }
    }

    /**
     * Binds the shared team-score task to this fragment. Success is handled only while the
     * fragment is added; failure hides the spinner and shows the no-data text.
     */
    private class GetWeeklyTeamMemberScore extends GetWeeklyTeamMemberScoreTaskAbstract {

        public GetWeeklyTeamMemberScore(FragmentActivity activity) {
            super(activity);
        }

        @Override
        public void onSuccess(WeeklyTeamMembersResponse result) {
            if (isAdded()) {
                handleWeeklyTeamMemberStats(result);
            }
        }

        @Override
        public void onFail(WeeklyTeamMembersResponse result) {
            hideTeamStartIndicator();
            setFriendsScoreEmptyText();
        }
    }
}
