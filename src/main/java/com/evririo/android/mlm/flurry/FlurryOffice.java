/*
 * Defines the office-area analytics events. Each event is a static nested class whose constructor
 * takes typed parameter objects and passes them straight to a shared base constructor as one
 * varargs array. Classes extending FlurryClickEvent record single actions such as completing,
 * adding or moving an event. Classes extending FlurryScreenEvent are timed, so the instance that
 * is sent must later receive endScreen. No class keeps state of its own; the typed signatures only
 * fix which parameters each event carries and in what order the base receives them.
 */
package com.evririo.android.mlm.flurry;

import com.evririo.android.mlm.flurry.params.FlurryArrangeNextExposureParam;
import com.evririo.android.mlm.flurry.params.FlurryAutoshipParam;
import com.evririo.android.mlm.flurry.params.FlurryBadgeNameParam;
import com.evririo.android.mlm.flurry.params.FlurryBadgeSourceParam;
import com.evririo.android.mlm.flurry.params.FlurryBuildingBeliefParam;
import com.evririo.android.mlm.flurry.params.FlurryBusinessBuildingToolsParam;
import com.evririo.android.mlm.flurry.params.FlurryCalendarParam;
import com.evririo.android.mlm.flurry.params.FlurryCallParam;
import com.evririo.android.mlm.flurry.params.FlurryCompletedByParam;
import com.evririo.android.mlm.flurry.params.FlurryConductPresentationParam;
import com.evririo.android.mlm.flurry.params.FlurryConductTrainingParam;
import com.evririo.android.mlm.flurry.params.FlurryContactsCountParam;
import com.evririo.android.mlm.flurry.params.FlurryDetermineWhyParam;
import com.evririo.android.mlm.flurry.params.FlurryEventConversationParam;
import com.evririo.android.mlm.flurry.params.FlurryEventGroupParam;
import com.evririo.android.mlm.flurry.params.FlurryEventHourParam;
import com.evririo.android.mlm.flurry.params.FlurryEventSourceParam;
import com.evririo.android.mlm.flurry.params.FlurryFirstExposureParam;
import com.evririo.android.mlm.flurry.params.FlurryFirstOrderParam;
import com.evririo.android.mlm.flurry.params.FlurryGoalsAndCommitmentsParam;
import com.evririo.android.mlm.flurry.params.FlurryLessonAddedParam;
import com.evririo.android.mlm.flurry.params.FlurryLessonCompletedParam;
import com.evririo.android.mlm.flurry.params.FlurryLessonNoParam;
import com.evririo.android.mlm.flurry.params.FlurryLevelParam;
import com.evririo.android.mlm.flurry.params.FlurryLocationAddedParam;
import com.evririo.android.mlm.flurry.params.FlurryMlmSubscriptionParam;
import com.evririo.android.mlm.flurry.params.FlurryNoteAddedParam;
import com.evririo.android.mlm.flurry.params.FlurryPresentationTypeParam;
import com.evririo.android.mlm.flurry.params.FlurryQuestion10Param;
import com.evririo.android.mlm.flurry.params.FlurryQuestion1Param;
import com.evririo.android.mlm.flurry.params.FlurryQuestion2Param;
import com.evririo.android.mlm.flurry.params.FlurryQuestion3Param;
import com.evririo.android.mlm.flurry.params.FlurryQuestion4Param;
import com.evririo.android.mlm.flurry.params.FlurryQuestion5Param;
import com.evririo.android.mlm.flurry.params.FlurryQuestion6Param;
import com.evririo.android.mlm.flurry.params.FlurryQuestion7Param;
import com.evririo.android.mlm.flurry.params.FlurryQuestion8Param;
import com.evririo.android.mlm.flurry.params.FlurryQuestion9Param;
import com.evririo.android.mlm.flurry.params.FlurryRecurringEventParam;
import com.evririo.android.mlm.flurry.params.FlurryReminderAddedParam;
import com.evririo.android.mlm.flurry.params.FlurrySelfAnalysisTotalPointsParam;
import com.evririo.android.mlm.flurry.params.FlurrySuccessfulInvitationParam;
import com.evririo.android.mlm.flurry.params.FlurrySupportInBuildingListParam;
import com.evririo.android.mlm.flurry.params.FlurrySupportInInvitingParam;
import com.evririo.android.mlm.flurry.params.FlurrySupportParam;
import com.evririo.android.mlm.flurry.params.FlurryTicketSoldParam;
import com.evririo.android.mlm.flurry.params.FlurryTrainingPlanParam;

/**
 * Acts only as a namespace for the nested event classes and has no fields or methods of its own.
 */
public class FlurryOffice {
	/**
	 * Passes a two-element array to the click base: level first, then the self-analysis total
	 * points.
	 */
	public static class OfficeSinglePresentationEventCompleted extends FlurryClickEvent {

		public OfficeSinglePresentationEventCompleted( FlurryLevelParam level, FlurrySelfAnalysisTotalPointsParam selfAnalysisTotalPoints ) {
			super( level, selfAnalysisTotalPoints );
		}

	}
	/**
	 * Has no level parameter, so the base receives exactly ten values, question1 first and
	 * question10 last.
	 */
	public static class OfficeSinglePresentationEventSelfAnalysisCompleted extends FlurryClickEvent {

		public OfficeSinglePresentationEventSelfAnalysisCompleted( FlurryQuestion1Param question1, FlurryQuestion2Param question2, FlurryQuestion3Param question3, FlurryQuestion4Param question4,
			FlurryQuestion5Param question5, FlurryQuestion6Param question6, FlurryQuestion7Param question7, FlurryQuestion8Param question8, FlurryQuestion9Param question9, FlurryQuestion10Param question10 ) {
			super( question1, question2, question3, question4, question5, question6, question7, question8, question9, question10 );
		}

	}
	
	/**
	 * Differs from the single-presentation completion only by presentation type and conduct
	 * presentation, which sit between level and the total points, giving four values.
	 */
	public static class OfficeGroupPresentationEventCompleted extends FlurryClickEvent {

		public OfficeGroupPresentationEventCompleted( FlurryLevelParam level, FlurryPresentationTypeParam presentationType, FlurryConductPresentationParam conductPresentation, FlurrySelfAnalysisTotalPointsParam selfAnalysisTotalPoints ) {
			super( level, presentationType, conductPresentation, selfAnalysisTotalPoints );
		}

	}
	/**
	 * Takes the same ten question parameters, in the same order, as the single-presentation
	 * self-analysis event; only the class differs.
	 */
	public static class OfficeGroupPresentationEventSelfAnalysisCompleted extends FlurryClickEvent {

		public OfficeGroupPresentationEventSelfAnalysisCompleted( FlurryQuestion1Param question1, FlurryQuestion2Param question2, FlurryQuestion3Param question3, FlurryQuestion4Param question4,
			FlurryQuestion5Param question5, FlurryQuestion6Param question6, FlurryQuestion7Param question7, FlurryQuestion8Param question8, FlurryQuestion9Param question9, FlurryQuestion10Param question10 ) {
			super( question1, question2, question3, question4, question5, question6, question7, question8, question9, question10 );
		}

	}
	/**
	 * Forwards three values in this order: level, event conversation, then arrange-next-exposure.
	 */
	public static class OfficeFollowUpEventCompleted extends FlurryClickEvent {

		public OfficeFollowUpEventCompleted( FlurryLevelParam level, FlurryEventConversationParam eventConversation, FlurryArrangeNextExposureParam arrangeNextExposure ) {
			super( level, eventConversation, arrangeNextExposure );
		}

	}
	/**
	 * Forwards level followed by first order, autoship and MLM subscription, giving four values.
	 */
	public static class OfficeEnrollmentEventCompleted extends FlurryClickEvent {

		public OfficeEnrollmentEventCompleted( FlurryLevelParam level, FlurryFirstOrderParam firstOrder, FlurryAutoshipParam autoship, FlurryMlmSubscriptionParam mlmSubscription ) {
			super( level, firstOrder, autoship, mlmSubscription );
		}

	}
	/**
	 * Forwards eight values: level, then seven parameters from determine-why through first
	 * exposure. FlurryDetermineWhyParam also appears in ProfileSaved in the profile events.
	 */
	public static class OfficeNmoEventCompleted extends FlurryClickEvent {

		public OfficeNmoEventCompleted( FlurryLevelParam level, FlurryDetermineWhyParam determineWhy, FlurryGoalsAndCommitmentsParam goalsAndCommitments, FlurryBusinessBuildingToolsParam businessBuildingTools,
			FlurryBuildingBeliefParam buildingBelief, FlurrySupportInBuildingListParam supportInBuildingList, FlurrySupportInInvitingParam supportInInviting, FlurryFirstExposureParam firstExposure ) {
			super( level, determineWhy, goalsAndCommitments, businessBuildingTools, buildingBelief, supportInBuildingList, supportInInviting, firstExposure );
		}

	}
	/**
	 * Forwards two values, level and conduct training.
	 */
	public static class OfficeTeamTrainingEventCompleted extends FlurryClickEvent {

		public OfficeTeamTrainingEventCompleted( FlurryLevelParam level, FlurryConductTrainingParam conductTraining ) {
			super( level, conductTraining );
		}

	}
	/**
	 * Forwards two values, level and ticket sold.
	 */
	public static class OfficePromotingEventsEventCompleted extends FlurryClickEvent {

		public OfficePromotingEventsEventCompleted( FlurryLevelParam level, FlurryTicketSoldParam ticketSold ) {
			super( level, ticketSold );
		}

	}
	/**
	 * Forwards two values, level and support.
	 */
	public static class OfficeBuildingDepthEventCompleted extends FlurryClickEvent {

		public OfficeBuildingDepthEventCompleted( FlurryLevelParam level, FlurrySupportParam support ) {
			super( level, support );
		}

	}
	/**
	 * Shares nine of its ten parameters with OfficeEventAdded, but the third slot holds
	 * completedBy where OfficeEventAdded has eventHour. Code that builds both must not assume the
	 * two arrays line up position for position.
	 */
	public static class OfficeEventCompleted extends FlurryClickEvent {

		public OfficeEventCompleted( FlurryLevelParam level, FlurryEventGroupParam eventGroup, FlurryCompletedByParam completedBy, FlurryCalendarParam calendar, FlurryNoteAddedParam noteAdded,
			FlurryLocationAddedParam locationAdded, FlurryReminderAddedParam reminderAdded, FlurryLessonAddedParam lessonAdded, FlurryRecurringEventParam recurringEvent, FlurryContactsCountParam contactsCount ) {
			super( level, eventGroup, completedBy, calendar, noteAdded, locationAdded, reminderAdded, lessonAdded, recurringEvent, contactsCount );
		}

	}
	/**
	 * Forwards three values: level, call, then successful invitation.
	 */
	public static class OfficeInvitationEventCompleted extends FlurryClickEvent {

		public OfficeInvitationEventCompleted( FlurryLevelParam level, FlurryCallParam call, FlurrySuccessfulInvitationParam successfulInvitation ) {
			super( level, call, successfulInvitation );
		}

	}
	/**
	 * Carries only level and event group; the two training-card events below use the same pair.
	 */
	public static class OfficeEventMoved extends FlurryClickEvent {

		public OfficeEventMoved( FlurryLevelParam level, FlurryEventGroupParam eventGroup ) {
			super( level, eventGroup );
		}

	}
	/**
	 * Holds ten values, from level through contacts count. The shared positions match
	 * OfficeEventCompleted except the third, which is the event hour here.
	 */
	public static class OfficeEventAdded extends FlurryClickEvent {

		public OfficeEventAdded( FlurryLevelParam level, FlurryEventGroupParam eventGroup, FlurryEventHourParam eventHour, FlurryCalendarParam calendar, FlurryNoteAddedParam noteAdded,
			FlurryLocationAddedParam locationAdded, FlurryReminderAddedParam reminderAdded, FlurryLessonAddedParam lessonAdded, FlurryRecurringEventParam recurringEvent, FlurryContactsCountParam contactsCount ) {
			super( level, eventGroup, eventHour, calendar, noteAdded, locationAdded, reminderAdded, lessonAdded, recurringEvent, contactsCount );
		}

	}

	/**
	 * Forwards level, training plan and lesson number. OfficeTrainingLessonScreen repeats these
	 * three and adds the completed state as a fourth.
	 */
	public static class OfficeTrainingLessonCompleted extends FlurryClickEvent {

		public OfficeTrainingLessonCompleted( FlurryLevelParam level, FlurryTrainingPlanParam trainingPlan, FlurryLessonNoParam lessonNo ) {
			super( level, trainingPlan, lessonNo );
		}

	}
	/**
	 * Records the opening of a training card, tagged by level and event group.
	 */
	public static class OfficeEventTrainingCardOpened extends FlurryClickEvent {

		public OfficeEventTrainingCardOpened( FlurryLevelParam level, FlurryEventGroupParam eventGroup ) {
			super( level, eventGroup );
		}

	}
	/**
	 * Uses the same two parameters as the card-opened event; only the class tells the two actions
	 * apart.
	 */
	public static class OfficeEventTrainingCardMovieOpened extends FlurryClickEvent {

		public OfficeEventTrainingCardMovieOpened( FlurryLevelParam level, FlurryEventGroupParam eventGroup ) {
			super( level, eventGroup );
		}

	}
	/**
	 * Carries only level, so the base receives a single-element array.
	 */
	public static class OfficeEventsListTodayClicked extends FlurryClickEvent {

		public OfficeEventsListTodayClicked( FlurryLevelParam level ) {
			super( level );
		}

	}

	/**
	 * The first timed event in this group. Because FlurryScreenEvent stores the start time per
	 * instance, endScreen must be called on the same object that was sent, not on a new one.
	 */
	public static class OfficeEventsListScreen extends FlurryScreenEvent {

		public OfficeEventsListScreen( FlurryLevelParam level ) {
			super( level );
		}

	}

	/**
	 * Forwards level, event group and event source. The new-event screen below takes the same
	 * three parameters.
	 */
	public static class OfficeEventDetailsScreen extends FlurryScreenEvent {

		public OfficeEventDetailsScreen( FlurryLevelParam level, FlurryEventGroupParam eventGroup, FlurryEventSourceParam eventSource ) {
			super( level, eventGroup, eventSource );
		}

	}

	/**
	 * Has the same parameter list as the details screen, so the class alone separates viewing an
	 * event from creating one.
	 */
	public static class OfficeNewEventScreen extends FlurryScreenEvent {

		public OfficeNewEventScreen( FlurryLevelParam level, FlurryEventGroupParam eventGroup, FlurryEventSourceParam eventSource ) {
			super( level, eventGroup, eventSource );
		}

	}

	/**
	 * Carries level and event group; the location screen below has the same shape.
	 */
	public static class OfficeRemindersScreen extends FlurryScreenEvent {

		public OfficeRemindersScreen( FlurryLevelParam level, FlurryEventGroupParam eventGroup ) {
			super( level, eventGroup );
		}

	}

	/**
	 * Forwards level and event group, like the reminders screen.
	 */
	public static class OfficeLocationScreen extends FlurryScreenEvent {

		public OfficeLocationScreen( FlurryLevelParam level, FlurryEventGroupParam eventGroup ) {
			super( level, eventGroup );
		}

	}

	/**
	 * Adds lessonCompleted after the three values of OfficeTrainingLessonCompleted, giving four
	 * values.
	 */
	public static class OfficeTrainingLessonScreen extends FlurryScreenEvent {

		public OfficeTrainingLessonScreen( FlurryLevelParam level, FlurryTrainingPlanParam trainingPlan, FlurryLessonNoParam lessonNo, FlurryLessonCompletedParam lessonCompleted ) {
			super( level, trainingPlan, lessonNo, lessonCompleted );
		}

	}

	/**
	 * All three achievement screen events carry only level, so each sends a one-element array and
	 * must be ended separately.
	 */
	public static class OfficeAchievementsScreen extends FlurryScreenEvent {

		public OfficeAchievementsScreen( FlurryLevelParam level ) {
			super( level );
		}

	}

	/**
	 * Has the same single level parameter as the achievements screen; a separate timed instance is
	 * needed for each view.
	 */
	public static class OfficeAchievementsThisWeekView extends FlurryScreenEvent {

		public OfficeAchievementsThisWeekView( FlurryLevelParam level ) {
			super( level );
		}

	}

	/**
	 * Mirrors the this-week view with the same single level parameter.
	 */
	public static class OfficeAchievementsPreviousWeekView extends FlurryScreenEvent {

		public OfficeAchievementsPreviousWeekView( FlurryLevelParam level ) {
			super( level );
		}

	}

	/**
	 * Forwards level, badge name, then badge source.
	 */
	public static class OfficeBadgeDetailsScreen extends FlurryScreenEvent {

		public OfficeBadgeDetailsScreen( FlurryLevelParam level, FlurryBadgeNameParam badgeName, FlurryBadgeSourceParam badgeSource ) {
			super( level, badgeName, badgeSource );
		}

	}
}
