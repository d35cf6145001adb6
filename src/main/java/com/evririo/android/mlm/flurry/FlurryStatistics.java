/*
 * Groups the statistics area's tracking events as public static nested classes that just forward
 * their constructor arguments to FlurryScreenEvent or FlurryClickEvent. Every type takes the level
 * first, and all but StatisticsSelectContactScreen follow it with a FlurryStatisticsTypeParam. The
 * charts and numbers entry screens also pass a FlurryStatisticsSourceParam ahead of the type, the
 * chart views pass a FlurryChartsTypeParam after it, and the remaining views pass the type alone.
 * StatisticsChartsMonthClicked is the single click event; every other type extends
 * FlurryScreenEvent.
 */
package com.evririo.android.mlm.flurry;

import com.evririo.android.mlm.flurry.params.FlurryChartsTypeParam;
import com.evririo.android.mlm.flurry.params.FlurryLevelParam;
import com.evririo.android.mlm.flurry.params.FlurryStatisticsSourceParam;
import com.evririo.android.mlm.flurry.params.FlurryStatisticsTypeParam;

/**
 * Namespace only: declares no fields or methods of its own, so nothing is shared between the event
 * objects.
 */
public class FlurryStatistics {

	/**
	 * The one type in this class built from the level alone, with no statistics type attached.
	 */
	public static class StatisticsSelectContactScreen extends FlurryScreenEvent {
		public StatisticsSelectContactScreen(FlurryLevelParam level) {
			super(level);
		}
	}

	/**
	 * Passes the statistics type after the level, as the numbers views further down also do.
	 */
	public static class StatisticsDailyStatsScreen extends FlurryScreenEvent {
		public StatisticsDailyStatsScreen(FlurryLevelParam level, FlurryStatisticsTypeParam statisticsTypeParam) {
			super(level, statisticsTypeParam);
		}
	}

	public static class StatisticsChartsScreen extends FlurryScreenEvent {
		/**
		 * Source comes before type in the super call; StatisticsNumbersScreen uses the same order,
		 * so both entry screens hand the base class their params identically.
		 */
		public StatisticsChartsScreen(FlurryLevelParam level, FlurryStatisticsSourceParam statisticsSourceParam, FlurryStatisticsTypeParam statisticsTypeParam) {
			super(level, statisticsSourceParam, statisticsTypeParam);
		}
	}

	public static class StatisticChartsPersonalView extends FlurryScreenEvent {
		/**
		 * The four chart views (personal, team, month, week) share this signature: level,
		 * statistics type, then charts type, passed on in that order.
		 */
		public StatisticChartsPersonalView(FlurryLevelParam level, FlurryStatisticsTypeParam statisticsTypeParam, FlurryChartsTypeParam chartsTypeParam) {
			super(level, statisticsTypeParam, chartsTypeParam);
		}
	}

	public static class StatisticChartsTeamView extends FlurryScreenEvent {
		public StatisticChartsTeamView(FlurryLevelParam level, FlurryStatisticsTypeParam statisticsTypeParam, FlurryChartsTypeParam chartsTypeParam) {
			super(level, statisticsTypeParam, chartsTypeParam);
		}
	}

	public static class StatisticChartsMonthView extends FlurryScreenEvent {
		public StatisticChartsMonthView(FlurryLevelParam level, FlurryStatisticsTypeParam statisticsTypeParam, FlurryChartsTypeParam chartsTypeParam) {
			super(level, statisticsTypeParam, chartsTypeParam);
		}
	}

	public static class StatisticChartsWeekView extends FlurryScreenEvent {
		public StatisticChartsWeekView(FlurryLevelParam level, FlurryStatisticsTypeParam statisticsTypeParam, FlurryChartsTypeParam chartsTypeParam) {
			super(level, statisticsTypeParam, chartsTypeParam);
		}
	}

	public static class StatisticsChartsMonthClicked extends FlurryClickEvent {
		/**
		 * The only FlurryClickEvent subclass in this class; it sends the statistics type but,
		 * unlike StatisticChartsMonthView, no charts type.
		 */
		public StatisticsChartsMonthClicked(FlurryLevelParam level, FlurryStatisticsTypeParam statisticsTypeParam) {
			super(level, statisticsTypeParam);
		}
	}

	public static class StatisticsNumbersScreen extends FlurryScreenEvent {
		public StatisticsNumbersScreen(FlurryLevelParam level, FlurryStatisticsSourceParam statisticsSourceParam, FlurryStatisticsTypeParam statisticsTypeParam) {
			super(level, statisticsSourceParam, statisticsTypeParam);
		}
	}

	public static class StatisticsNumbersInvitesMonthView extends FlurryScreenEvent {
		/**
		 * The invites, presentations, added contacts and enrollments views below come in month and
		 * week pairs, with level and statistics type as their only params.
		 */
		public StatisticsNumbersInvitesMonthView(FlurryLevelParam level, FlurryStatisticsTypeParam statisticsTypeParam) {
			super(level, statisticsTypeParam);
		}
	}

	public static class StatisticsNumbersInvitesWeekView extends FlurryScreenEvent {
		public StatisticsNumbersInvitesWeekView(FlurryLevelParam level, FlurryStatisticsTypeParam statisticsTypeParam) {
			super(level, statisticsTypeParam);
		}
	}

	public static class StatisticsNumbersPresentationsMonthView extends FlurryScreenEvent {
		public StatisticsNumbersPresentationsMonthView(FlurryLevelParam level, FlurryStatisticsTypeParam statisticsTypeParam) {
			super(level, statisticsTypeParam);
		}
	}

	public static class StatisticsNumbersPresentationsWeekView extends FlurryScreenEvent {
		public StatisticsNumbersPresentationsWeekView(FlurryLevelParam level, FlurryStatisticsTypeParam statisticsTypeParam) {
			super(level, statisticsTypeParam);
		}
	}

	public static class StatisticsNumbersAddedContactsMonthView extends FlurryScreenEvent {
		public StatisticsNumbersAddedContactsMonthView(FlurryLevelParam level, FlurryStatisticsTypeParam statisticsTypeParam) {
			super(level, statisticsTypeParam);
		}
	}

	public static class StatisticsNumbersAddedContactsWeekView extends FlurryScreenEvent {
		public StatisticsNumbersAddedContactsWeekView(FlurryLevelParam level, FlurryStatisticsTypeParam statisticsTypeParam) {
			super(level, statisticsTypeParam);
		}
	}

	public static class StatisticsNumbersEnrollmentsMonthView extends FlurryScreenEvent {
		public StatisticsNumbersEnrollmentsMonthView(FlurryLevelParam level, FlurryStatisticsTypeParam statisticsTypeParam) {
			super(level, statisticsTypeParam);
		}
	}

	public static class StatisticsNumbersEnrollmentsWeekView extends FlurryScreenEvent {
		public StatisticsNumbersEnrollmentsWeekView(FlurryLevelParam level, FlurryStatisticsTypeParam statisticsTypeParam) {
			super(level, statisticsTypeParam);
		}
	}

	public static class StatisticsNumbersEffectivenessView extends FlurryScreenEvent {
		/**
		 * Has no month or week variant, unlike the views around it; it still passes level and
		 * statistics type.
		 */
		public StatisticsNumbersEffectivenessView(FlurryLevelParam level, FlurryStatisticsTypeParam statisticsTypeParam) {
			super(level, statisticsTypeParam);
		}
	}

	public static class StatisticsNumbersDetailedWeekView extends FlurryScreenEvent {
		/**
		 * The detailed group adds an all variant after week and month, with the same two params as
		 * each period view.
		 */
		public StatisticsNumbersDetailedWeekView(FlurryLevelParam level, FlurryStatisticsTypeParam statisticsTypeParam) {
			super(level, statisticsTypeParam);
		}
	}

	public static class StatisticsNumbersDetailedMonthView extends FlurryScreenEvent {
		public StatisticsNumbersDetailedMonthView(FlurryLevelParam level, FlurryStatisticsTypeParam statisticsTypeParam) {
			super(level, statisticsTypeParam);
		}
	}

	public static class StatisticsNumbersDetailedAllView extends FlurryScreenEvent {
		public StatisticsNumbersDetailedAllView(FlurryLevelParam level, FlurryStatisticsTypeParam statisticsTypeParam) {
			super(level, statisticsTypeParam);
		}
	}

	public static class StatisticsNumbersTeamDetailsWeekView extends FlurryScreenEvent {
		/**
		 * Team details mirrors the detailed group: week, month and all, each taking level and
		 * statistics type.
		 */
		public StatisticsNumbersTeamDetailsWeekView(FlurryLevelParam level, FlurryStatisticsTypeParam statisticsTypeParam) {
			super(level, statisticsTypeParam);
		}
	}

	public static class StatisticsNumbersTeamDetailsMonthView extends FlurryScreenEvent {
		public StatisticsNumbersTeamDetailsMonthView(FlurryLevelParam level, FlurryStatisticsTypeParam statisticsTypeParam) {
			super(level, statisticsTypeParam);
		}
	}

	public static class StatisticsNumbersTeamDetailsAllView extends FlurryScreenEvent {
		public StatisticsNumbersTeamDetailsAllView(FlurryLevelParam level, FlurryStatisticsTypeParam statisticsTypeParam) {
			super(level, statisticsTypeParam);
		}
	}
}
