/*
 * Groups the tutorial tracking events as public static nested screen and click types that forward
 * their arguments to FlurryScreenEvent or FlurryClickEvent. The app start screen and the close
 * click take no params, while each per-area tutorial screen takes only the level.
 */
package com.evririo.android.mlm.flurry;

import com.evririo.android.mlm.flurry.params.FlurryLevelParam;

public class FlurryTutorial {
	public static class AppStartTutorialScreen extends FlurryScreenEvent {
		/**
		 * Calls the no-argument base constructor, so unlike the area tutorial screens below no
		 * level is passed.
		 */
		public AppStartTutorialScreen() {
			super();
		}
	}

	public static class TutorialClosed extends FlurryClickEvent {
		public TutorialClosed() {
			super();
		}
	}

	public static class OfficeTutorialScreen extends FlurryScreenEvent {
		public OfficeTutorialScreen(FlurryLevelParam level) {
			super(level);
		}
	}

	public static class ContactsTutorialScreen extends FlurryScreenEvent {
		public ContactsTutorialScreen(FlurryLevelParam level) {
			super(level);
		}
	}

	public static class StatisticsTutorialScreen extends FlurryScreenEvent {
		public StatisticsTutorialScreen(FlurryLevelParam level) {
			super(level);
		}
	}

	public static class SelfCoachTutorialScreen extends FlurryScreenEvent {
		public SelfCoachTutorialScreen(FlurryLevelParam level) {
			super(level);
		}
	}

	public static class OfficeActivitiesTutorialScreen extends FlurryScreenEvent {
		public OfficeActivitiesTutorialScreen(FlurryLevelParam level) {
			super(level);
		}
	}

	public static class FriendsTutorialScreen extends FlurryScreenEvent {
		public FriendsTutorialScreen(FlurryLevelParam level) {
			super(level);
		}
	}
}
