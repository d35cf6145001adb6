/*
 * Groups the setup wizard's screen events as public static nested classes, each a
 * FlurryScreenEvent that passes only the level to its base constructor. There are no click events
 * here, and the class keeps no state, so the order in which the screen events are created is left
 * to callers.
 */
package com.evririo.android.mlm.flurry;

import com.evririo.android.mlm.flurry.params.FlurryLevelParam;

public class FlurryWizard {
	public static class WizardFirstSyncScreen extends FlurryScreenEvent {
		public WizardFirstSyncScreen(FlurryLevelParam level) {
			super(level);
		}
	}

	public static class WizardImportContactsScreen extends FlurryScreenEvent {
		public WizardImportContactsScreen(FlurryLevelParam level) {
			super(level);
		}
	}

	public static class WizardSelectCalerndarsScreen extends FlurryScreenEvent {
		public WizardSelectCalerndarsScreen(FlurryLevelParam level) {
			super(level);
		}
	}

	public static class WizardSelectWorkingDaysScreen extends FlurryScreenEvent {
		public WizardSelectWorkingDaysScreen(FlurryLevelParam level) {
			super(level);
		}
	}

	public static class WizardSelectTrainingPlansScreen extends FlurryScreenEvent {
		public WizardSelectTrainingPlansScreen(FlurryLevelParam level) {
			super(level);
		}
	}

	public static class WizardRecurringEventsScreen extends FlurryScreenEvent {
		public WizardRecurringEventsScreen(FlurryLevelParam level) {
			super(level);
		}
	}

	/**
	 * Built exactly like WizardFirstSyncScreen; being a distinct type lets the second sync screen
	 * be told apart from the first by its class.
	 */
	public static class WizardSecondSyncScreen extends FlurryScreenEvent {
		public WizardSecondSyncScreen(FlurryLevelParam level) {
			super(level);
		}
	}

}
