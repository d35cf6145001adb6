/*
 * Groups the settings area's tracking events as public static nested classes, so a caller can
 * build one with new FlurrySettings.SettingsMainScreen(level) without an outer instance. Each type
 * only forwards its constructor arguments to FlurryScreenEvent or FlurryClickEvent and adds no
 * fields or methods. Screen types take just the level, and most screens have a matching Changed or
 * Clicked type that adds the chosen value after the level. The outer class holds no state, so
 * events can be created in any order.
 */
package com.evririo.android.mlm.flurry;

import com.evririo.android.mlm.flurry.params.FlurryCalendarParam;
import com.evririo.android.mlm.flurry.params.FlurryDefaultRemindersParam;
import com.evririo.android.mlm.flurry.params.FlurryFridayParam;
import com.evririo.android.mlm.flurry.params.FlurryLevelParam;
import com.evririo.android.mlm.flurry.params.FlurryMondayParam;
import com.evririo.android.mlm.flurry.params.FlurrySaturdayParam;
import com.evririo.android.mlm.flurry.params.FlurrySundayParam;
import com.evririo.android.mlm.flurry.params.FlurryThursdayParam;
import com.evririo.android.mlm.flurry.params.FlurryTrainingEnabledParam;
import com.evririo.android.mlm.flurry.params.FlurryTrainingPlanNameParam;
import com.evririo.android.mlm.flurry.params.FlurryTrainingPlansSourceParam;
import com.evririo.android.mlm.flurry.params.FlurryTuesdayParam;
import com.evririo.android.mlm.flurry.params.FlurryTutorialEnabledParam;
import com.evririo.android.mlm.flurry.params.FlurryVideoNameParam;
import com.evririo.android.mlm.flurry.params.FlurryVisibleCalendarsParam;
import com.evririo.android.mlm.flurry.params.FlurryWallpaperParam;
import com.evririo.android.mlm.flurry.params.FlurryWednesdayParam;

/**
 * Acts as a namespace only; it declares no fields, and every nested type is public static.
 */
public class FlurrySettings {

	/**
	 * Like the other screen types in this class, carries nothing but the level it is given.
	 */
	public static class SettingsMainScreen extends FlurryScreenEvent {
		public SettingsMainScreen(FlurryLevelParam level) {
			super(level);
		}
	}

	public static class SettingsDefaultCalendarScreen extends FlurryScreenEvent {
		public SettingsDefaultCalendarScreen(FlurryLevelParam level) {
			super(level);
		}
	}

	/**
	 * Pairs with SettingsDefaultCalendarScreen: the screen event has the level alone, while this
	 * one adds the picked calendar as a second argument.
	 */
	public static class SettingsDefaultCalendarChanged extends FlurryClickEvent {
		public SettingsDefaultCalendarChanged(FlurryLevelParam level, FlurryCalendarParam calendarParam) {
			super(level, calendarParam);
		}
	}

	public static class SettingsVisibleCalendarsScreen extends FlurryScreenEvent {
		public SettingsVisibleCalendarsScreen(FlurryLevelParam level) {
			super(level);
		}
	}

	/**
	 * The visible calendars param goes to the base constructor after the level, the same
	 * level-first order every click event in this class uses.
	 */
	public static class SettingsVisibleCalendarsChanged extends FlurryClickEvent {
		public SettingsVisibleCalendarsChanged(FlurryLevelParam level, FlurryVisibleCalendarsParam visibleCalendarsParam) {
			super(level, visibleCalendarsParam);
		}
	}

	public static class SettingsDefaultRemindersScreen extends FlurryScreenEvent {
		public SettingsDefaultRemindersScreen(FlurryLevelParam level) {
			super(level);
		}
	}

	public static class SettingsDefaultRemindersChanged extends FlurryClickEvent {
		public SettingsDefaultRemindersChanged(FlurryLevelParam level, FlurryDefaultRemindersParam defaultRemindersParam) {
			super(level, defaultRemindersParam);
		}
	}

	public static class SettingsSelectBackgroundScreen extends FlurryScreenEvent {
		public SettingsSelectBackgroundScreen(FlurryLevelParam level) {
			super(level);
		}
	}

	public static class SettingsWallpaperChanged extends FlurryClickEvent {
		public SettingsWallpaperChanged(FlurryLevelParam level, FlurryWallpaperParam wallpaperParam) {
			super(level, wallpaperParam);
		}
	}

	public static class SettingsWorkingDaysScreen extends FlurryScreenEvent {
		public SettingsWorkingDaysScreen(FlurryLevelParam level) {
			super(level);
		}
	}

	public static class SettingsWorkingDaysChanged extends FlurryClickEvent {
		/**
		 * Nine params reach the base constructor in exactly this order: level, training plans
		 * source, then Monday through Sunday, so the super call must be kept in step with the
		 * parameter list when a param is added or moved.
		 */
		public SettingsWorkingDaysChanged(FlurryLevelParam level, FlurryTrainingPlansSourceParam trainingPlansSourceParam, FlurryMondayParam mondayParam, FlurryTuesdayParam tuesdayParam, FlurryWednesdayParam wednesdayParam, FlurryThursdayParam thursdayParam, FlurryFridayParam fridayParam, FlurrySaturdayParam saturdayParam, FlurrySundayParam sundayParam) {
			super(level, trainingPlansSourceParam, mondayParam, tuesdayParam, wednesdayParam, thursdayParam, fridayParam, saturdayParam, sundayParam);
		}
	}

	public static class SettingsTrainingPlansScreen extends FlurryScreenEvent {
		public SettingsTrainingPlansScreen(FlurryLevelParam level) {
			super(level);
		}
	}

	public static class SettingsTrainingPlansChanged extends FlurryClickEvent {
		/**
		 * Passes level, plan name, plans source and the enabled flag, in that order;
		 * FlurryTrainingPlansSourceParam is also used by SettingsWorkingDaysChanged, where it
		 * comes right after the level instead.
		 */
		public SettingsTrainingPlansChanged(FlurryLevelParam level, FlurryTrainingPlanNameParam trainingPlanNameParam, FlurryTrainingPlansSourceParam trainingPlansSourceParam, FlurryTrainingEnabledParam trainingEnabledParam) {
			super(level, trainingPlanNameParam, trainingPlansSourceParam, trainingEnabledParam);
		}
	}

	public static class SettingsDddbcScreen extends FlurryScreenEvent {
		public SettingsDddbcScreen(FlurryLevelParam level) {
			super(level);
		}
	}

	public static class SettingsHelpMainScreen extends FlurryScreenEvent {
		public SettingsHelpMainScreen(FlurryLevelParam level) {
			super(level);
		}
	}

	public static class SettingsHelpTrainingVideoScreen extends FlurryScreenEvent {
		public SettingsHelpTrainingVideoScreen(FlurryLevelParam level) {
			super(level);
		}
	}

	/**
	 * Adds the video name param after the level, so the clicked video goes along with the click.
	 */
	public static class SettingsHelpTrainingVideoClicked extends FlurryClickEvent {
		public SettingsHelpTrainingVideoClicked(FlurryLevelParam level, FlurryVideoNameParam videoNameParam) {
			super(level, videoNameParam);
		}
	}

	public static class SettingsHelpWikiPageScreen extends FlurryScreenEvent {
		public SettingsHelpWikiPageScreen(FlurryLevelParam level) {
			super(level);
		}
	}

	/**
	 * Unlike the other click types in this class, passes only the level, so no value describing
	 * the clicked page reaches the base class.
	 */
	public static class SettingsHelpWikiPageClicked extends FlurryClickEvent {
		public SettingsHelpWikiPageClicked(FlurryLevelParam level) {
			super(level);
		}
	}

	public static class SettingsHelpFeedbackScreen extends FlurryScreenEvent {
		public SettingsHelpFeedbackScreen(FlurryLevelParam level) {
			super(level);
		}
	}

	public static class SettingsHelpTutorialScreen extends FlurryScreenEvent {
		public SettingsHelpTutorialScreen(FlurryLevelParam level) {
			super(level);
		}
	}

	/**
	 * Carries the tutorial enabled param after the level; it pairs with SettingsHelpTutorialScreen
	 * just above.
	 */
	public static class SettingsHelpTutorialChanged extends FlurryClickEvent {
		public SettingsHelpTutorialChanged(FlurryLevelParam level, FlurryTutorialEnabledParam tutorialEnabledParam) {
			super(level, tutorialEnabledParam);
		}
	}
}
