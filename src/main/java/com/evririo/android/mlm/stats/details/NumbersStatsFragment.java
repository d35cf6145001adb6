/*
 * Shows a user's statistics in two swipeable pagers with page indicators: a four-page points
 * summary and a three-page detailed-stats pager. It also shows an info card that opens below a
 * button. newInstance packs the data mode, user id and source into the arguments. onCreate reads
 * the source, onAttach finds the StatisticsType host, and onStart builds both adapters from the
 * arguments and attaches them to the pagers. onTeamMemberChange later switches both adapters to
 * local data or to another member's data, and the analytics screen event reports own or friend
 * statistics according to the host.
 */
package com.evririo.android.mlm.stats.details;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evririo.android.library.app.BaseFragment;
import com.evririo.android.library.log.Logger;
import com.evririo.android.library.widget.BetterViewPager;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.events.creator.cards.RawInfoCard;
import com.evririo.android.mlm.events.widgets.ActionButtonView;
import com.evririo.android.mlm.flurry.FlurryScreenEvent;
import com.evririo.android.mlm.flurry.FlurryStatistics;
import com.evririo.android.mlm.flurry.params.FlurryStatisticsSourceParam;
import com.evririo.android.mlm.flurry.params.FlurryStatisticsTypeParam;
import com.evririo.android.mlm.friends.widgets.PagerIndicator;
import com.evririo.android.mlm.gamification.pointsfragments.DataMode;
import com.evririo.android.mlm.stats.StatisticsType;
import com.evririo.android.mlm.stats.StatsFragmentCallback;
import com.evririo.android.mlm.stats.StatsUser;

public class NumbersStatsFragment extends BaseFragment implements StatsFragmentCallback,
		ViewPager.OnPageChangeListener {

	/**
	 * Bundle keys shared by createArguments, onCreate and init; a key renamed in one place and not
	 * the others leaves that value unread.
	 */
	private static final String USER_ID = "userId";
	private static final String DATA_MODE = "dataMode";
	private static final String STATISTICS_SOURCE = "STATISTICS_SOURCE";

	public NumbersStatsFragment() {
	}

	/**
	 * dataMode travels as its enum name so init can rebuild it with DataMode.valueOf; for example
	 * LOCAL is stored as "LOCAL" and later selects the my-statistics type.
	 */
	public static NumbersStatsFragment newInstance(DataMode dataMode, long userId,
			FlurryStatisticsSourceParam.Value statisticsSource) {

		Bundle arguments = createArguments(dataMode.name(), userId, statisticsSource);

		NumbersStatsFragment fragment = new NumbersStatsFragment();
		fragment.setArguments(arguments);
		return fragment;
	}

	/**
	 * Exposed apart from newInstance so a caller can build the same Bundle itself; dataMode must
	 * be the name of a DataMode constant, or valueOf in init throws.
	 */
	public static Bundle createArguments(String dataMode, long userId,
			FlurryStatisticsSourceParam.Value statisticsSource) {
		Bundle arguments = new Bundle();
		arguments.putString(DATA_MODE, dataMode);
		arguments.putLong(USER_ID, userId);
		arguments.putSerializable(STATISTICS_SOURCE, statisticsSource);
		return arguments;
	}

	/**
	 * The pagers and indicators are looked up by hand in onCreateView, while scrollContainer and
	 * cardPlaceholder are bound by ButterKnife, whose binding class assigns them directly and so
	 * needs them non-private.
	 */
	PagerIndicator statsPagerIndicator;
	PagerIndicator pointsPagerIndicator;

	/**
	 * Created once per fragment instance in init and kept when the view is recreated;
	 * onTeamMemberChange calls them, so it relies on init having run.
	 */
	StatsSummaryAdapterImpl statsAdapter;
	PointsSummaryAdapterImpl pointsAdapter;

	BetterViewPager detailedStatsPager;
	BetterViewPager pointsSummaryPager;
	@BindView(R.id.scroll_container)
	ScrollView scrollContainer;
    /**
     * Host resolved in onAttach; its isMyOwnStats decides own versus friend statistics for the
     * screen event.
     */
    private StatisticsType statisticsType;
    private FlurryStatisticsSourceParam.Value statisticsSource;
    private DataMode dataMode;
    private long userId;

    @Override
	public void onStart() {
		super.onStart();

		init();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Read once here from the arguments, before getFlurryScreenEvent uses it.
        statisticsSource = (FlurryStatisticsSourceParam.Value) getSerializable(STATISTICS_SOURCE);
    }

	@Override
	public void onAttach(Activity context) {
		super.onAttach(context);

		// The activity is tried first, so if both the activity and the parent fragment implement
		// StatisticsType the activity wins; if neither does, attaching throws.
		if (context instanceof StatisticsType) {
			statisticsType = (StatisticsType) context;
		}

		if (statisticsType == null && getParentFragment() instanceof StatisticsType) {
			statisticsType = (StatisticsType) getParentFragment();
		}

		if (statisticsType == null) {
			throw new RuntimeException("Either activity of this fragment or it's parent " +
					"fragment must implement " + StatisticsType.class.getSimpleName());
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// ButterKnife.bind runs on the inflated view so scrollContainer, cardPlaceholder and the
		// info button click are wired before the view is returned.
		View view = inflater.inflate(R.layout.fragment_friends_stats_details, container, false);
		ButterKnife.bind(this, view);
		pointsSummaryPager = (BetterViewPager) view.findViewById(R.id.points_pager);
		detailedStatsPager = (BetterViewPager) view.findViewById(R.id.detailed_stats_pager);
		pointsPagerIndicator = (PagerIndicator) view.findViewById(R.id.points_pager_indicator);
		statsPagerIndicator = (PagerIndicator) view.findViewById(R.id.stats_pager_indicator);
		return view;
	}

	@Override
	protected FlurryScreenEvent getFlurryScreenEvent() {
        FlurryStatisticsSourceParam statisticsSourceParam =
                new FlurryStatisticsSourceParam(statisticsSource);
        FlurryStatisticsTypeParam.Value value;
        // Own or friend is taken from the host, not from dataMode, so this event can differ from
        // the type init passes to the adapters.
        if (statisticsType.isMyOwnStats()) {
            value = FlurryStatisticsTypeParam.Value.MY_STATISTICS;
        } else {
            value = FlurryStatisticsTypeParam.Value.FRIEND_STATISTICS;
        }
        FlurryStatisticsTypeParam statisticsTypeParam = new FlurryStatisticsTypeParam(value);
        return new FlurryStatistics.StatisticsNumbersScreen(getLevelParam(),
                statisticsSourceParam, statisticsTypeParam);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	/**
	 * Only the points pager uses the fragment as its listener, so position is a points page index
	 * 0..3.
	 */
	@Override
	public void onPageSelected(int position) {
		pointsPagerIndicator.changePageIndicator(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	/**
	 * A null user id means the local user's data, sent with user id 0 and the my-statistics type;
	 * any other id loads that member's external data as friend statistics. Both adapters return
	 * POSITION_NONE from getItemPosition, so notifyDataSetChanged recreates every page with the
	 * new data.
	 */
	@Override
	public void onTeamMemberChange(StatsUser statsUser) {
		this.actualStatsUser = statsUser;
		if (actualStatsUser.getUserId() == null) {
			Logger.i("TEAM MEMBER CHANGE: SELECTED LOCAL DATA REPOSITORY");
			pointsAdapter.setData(DataMode.LOCAL, 0, getLevelParam(), new FlurryStatisticsTypeParam(FlurryStatisticsTypeParam.Value.MY_STATISTICS));
			pointsAdapter.notifyDataSetChanged();
			statsAdapter.setData(DataMode.LOCAL, 0, new FlurryStatisticsTypeParam(FlurryStatisticsTypeParam.Value.MY_STATISTICS));
			statsAdapter.notifyDataSetChanged();
		} else {
			Logger.i("TEAM MEMBER CHANGE: SELECTED EXTERNAL DATA REPOSITORY FOR USER WITH ID: " + actualStatsUser.getUserId());
			pointsAdapter.setData(DataMode.EXTERNAL, actualStatsUser.getUserId(), getLevelParam(), new FlurryStatisticsTypeParam(FlurryStatisticsTypeParam.Value.FRIEND_STATISTICS));
			pointsAdapter.notifyDataSetChanged();
			statsAdapter.setData(DataMode.EXTERNAL, actualStatsUser.getUserId(), new FlurryStatisticsTypeParam(FlurryStatisticsTypeParam.Value.FRIEND_STATISTICS));
			statsAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Runs on every onStart, but the null checks make the adapter creation happen only once per
	 * fragment instance, and the pagers are wired once per created view.
	 */
	private void init() {

		if (getArguments() != null) {
            // valueOf throws if the stored name is not a DataMode constant. Without arguments
            // dataMode keeps its previous value, null on a fresh instance, which falls to the
            // friend-statistics branch below.
            dataMode = DataMode.valueOf(getArguments().getString(DATA_MODE));
            userId = getArguments().getLong(USER_ID);
        }
        FlurryStatisticsTypeParam typeParam;
        if (dataMode == DataMode.LOCAL) {
            typeParam = new FlurryStatisticsTypeParam(FlurryStatisticsTypeParam.Value.MY_STATISTICS);
        } else {
            typeParam = new FlurryStatisticsTypeParam(FlurryStatisticsTypeParam.Value.FRIEND_STATISTICS);
        }

		if (pointsAdapter == null) {
			pointsAdapter = new PointsSummaryAdapterImpl(getChildFragmentManager());
            pointsAdapter.setData(dataMode, userId, getLevelParam(), typeParam);
		}

		// A recreated view brings new pagers with no adapter, so they are reattached to the
		// adapters kept from before.
		if (pointsSummaryPager.getAdapter() == null) {
			pointsSummaryPager.setAdapter(pointsAdapter);
			pointsSummaryPager.setCurrentItem(0);
			// With four pages, a limit of 4 keeps every points page alive, so swiping does not
			// recreate them.
			pointsSummaryPager.setOffscreenPageLimit(4);
			pointsSummaryPager.setOnPageChangeListener(this);
			// Indicator counts come from getCount, 4 here and 3 for stats, so they follow the
			// adapters.
			pointsPagerIndicator.setIndicators(pointsAdapter.getCount());
			pointsPagerIndicator.changePageIndicator(0);
		}

		if (statsAdapter == null) {
			statsAdapter = new StatsSummaryAdapterImpl(getChildFragmentManager());
            statsAdapter.setData(dataMode, userId, typeParam);
		}

		if (detailedStatsPager.getAdapter() == null) {
			detailedStatsPager.setAdapter(statsAdapter);
			detailedStatsPager.setCurrentItem(0);
			// The stats pager gets its own listener because the fragment's onPageSelected drives
			// only the points indicator.
			detailedStatsPager.setOnPageChangeListener(new OnStatsPageChangeListener());
			statsPagerIndicator.setIndicators(statsAdapter.getCount());
			statsPagerIndicator.changePageIndicator(0);
		}
	}

	@BindView(R.id.info_action_placeholder)
	FrameLayout cardPlaceholder;
	private StatsUser actualStatsUser;

	@OnClick(R.id.info_action_button)
	public void onInfoActionButtonClick(final View view) {
		final ActionButtonView buttonView = (ActionButtonView) view;
		Logger.d("Info clicked");
		// Card callbacks: opening hides the info button, a close request removes the card from the
		// placeholder, and the finished close shows the button again.
		RawInfoCard mlmDescriptionCard = new RawInfoCard(0, getActivity(), R.string.stats, R.raw.effectiveness_info, new RawInfoCard.InfoCardListener() {
			@Override
			public void onCardOpened(int cardId) {
				buttonView.hideButton(true);

			}

			@Override
			public void onCloseInfoCard(int cardId) {
				// Expects the card to be the placeholder's first child, as added below.
				RawInfoCard card = (RawInfoCard) cardPlaceholder.getChildAt(0);
				card.removeFromParentView(cardPlaceholder, true);
			}

			@Override
			public void onCardClosed(int cardId) {
				buttonView.showButton(true);
			}
		});
		mlmDescriptionCard.addView(cardPlaceholder, true);
		scrollToFocus();
	}

	private void scrollToFocus() {
		// Posted rather than run at once, so the scroll reads the placeholder's bottom on a later
		// main-thread pass, after the card has been added.
		scrollContainer.post(new Runnable() {
			@Override
			public void run() {
				scrollContainer.smoothScrollTo(0, cardPlaceholder.getBottom());
			}
		});
	}

	private class OnStatsPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// Reads the pager's current item, which equals the selected position here, and moves
			// the stats indicator to it.
			statsPagerIndicator.changePageIndicator(detailedStatsPager.getCurrentItem());
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	}
}
