/*
 * Defines the self-coach analytics events: four timed screens for analysis and lesson lists,
 * details and creation, and five click events for saving, deleting and completing analyses and
 * lessons. Every constructor puts level first and then passes any analysis-type, lesson-source,
 * lesson-type or lessons-category parameters straight to the base as a varargs array. The screen
 * events must be ended with endScreen on the same instance that was sent.
 */
package com.evririo.android.mlm.flurry;

import com.evririo.android.mlm.flurry.params.FlurryLevelParam;
import com.evririo.android.mlm.flurry.params.FlurrySelfCoachAnalysisTypeParam;
import com.evririo.android.mlm.flurry.params.FlurrySelfCoachLessonSourceParam;
import com.evririo.android.mlm.flurry.params.FlurrySelfCoachLessonTypeParam;
import com.evririo.android.mlm.flurry.params.FlurrySelfCoachLessonsCategoryParam;

/**
 * Acts only as a namespace for the nested self-coach events.
 */
public class FlurrySelfCoach {
	public static class SelfCoachAnalysisListScreen extends FlurryScreenEvent {

		public SelfCoachAnalysisListScreen( FlurryLevelParam level ) {
			super( level );
		}
	}

	/**
	 * The details screen carries only level, like the analysis list, and does not carry the
	 * analysis type.
	 */
	public static class SelfCoachAnalysisDetailsScreen extends FlurryScreenEvent {

		public SelfCoachAnalysisDetailsScreen( FlurryLevelParam level ) {
			super( level );
		}
	}

	/**
	 * The create screen and SelfCoachAnalysisSaved take the same two parameters, level then
	 * analysis type.
	 */
	public static class SelfCoachAnalysisCreateScreen extends FlurryScreenEvent {

		public SelfCoachAnalysisCreateScreen( FlurryLevelParam level, FlurrySelfCoachAnalysisTypeParam selfCoachAnalysisType ) {
			super( level, selfCoachAnalysisType );
		}
	}

	/**
	 * Tagged with the lessons category. The lesson-deleted and lesson-completed clicks carry the
	 * same pair of parameters.
	 */
	public static class SelfCoachLessonsListScreen extends FlurryScreenEvent {

		public SelfCoachLessonsListScreen( FlurryLevelParam level, FlurrySelfCoachLessonsCategoryParam selfCoachLessonsCategory ) {
			super( level, selfCoachLessonsCategory );
		}
	}
	
	public static class SelfCoachAnalysisSaved extends FlurryClickEvent {

		public SelfCoachAnalysisSaved( FlurryLevelParam level, FlurrySelfCoachAnalysisTypeParam selfCoachAnalysisType ) {
			super( level, selfCoachAnalysisType );
		}
	}
	/**
	 * Carries only level, unlike the save event, so a deletion is not tagged with an analysis
	 * type.
	 */
	public static class SelfCoachAnalysisDeleted extends FlurryClickEvent {

		public SelfCoachAnalysisDeleted( FlurryLevelParam level ) {
			super( level );
		}
	}
	/**
	 * The richest self-coach event: four values, level, lesson source, lesson type, then lessons
	 * category.
	 */
	public static class SelfCoachLessonSaved extends FlurryClickEvent {

		public SelfCoachLessonSaved( FlurryLevelParam level, FlurrySelfCoachLessonSourceParam selfCoachLessonSource, FlurrySelfCoachLessonTypeParam selfCoachLessonType, FlurrySelfCoachLessonsCategoryParam selfCoachLessonsCategory ) {
			super( level, selfCoachLessonSource, selfCoachLessonType, selfCoachLessonsCategory );
		}
	}
	
	/**
	 * Carries level and lessons category only, without the source and type that the save event
	 * has.
	 */
	public static class SelfCoachLessonDeleted extends FlurryClickEvent {

		public SelfCoachLessonDeleted( FlurryLevelParam level, FlurrySelfCoachLessonsCategoryParam selfCoachLessonsCategory ) {
			super( level, selfCoachLessonsCategory );
		}
	}
	
	/**
	 * Has the same two parameters as the delete event; only the class separates completing a
	 * lesson from removing one.
	 */
	public static class SelfCoachLessonCompleted extends FlurryClickEvent {

		public SelfCoachLessonCompleted( FlurryLevelParam level, FlurrySelfCoachLessonsCategoryParam selfCoachLessonsCategory ) {
			super( level, selfCoachLessonsCategory );
		}
	}
}
