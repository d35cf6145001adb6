/*
 * Maps each badge trigger to the BadgeParameterMetadata counters tied to it. The mapping is fixed
 * in the constant declarations and held in a private array.
 */
package com.evririo.android.mlm.model;

public enum BadgeTriggerMetadata {
	/**
	 * Twelve constants list both POINTS_PER_WEEK_COUNTER and POINTS_PER_DAY_COUNTER, from
	 * ENROLLMENT through LESSON.
	 */
	APP_START(BadgeParameterMetadata.APP_USAGE_COUNTER),
	ENROLLMENT(BadgeParameterMetadata.ENROLLMENTS_COUNTER, BadgeParameterMetadata.TEAM_MEMBERS_COUNTER, BadgeParameterMetadata.POINTS_PER_WEEK_COUNTER, BadgeParameterMetadata.POINTS_PER_DAY_COUNTER),
	INVITATION(BadgeParameterMetadata.PHONES_COUNTER, BadgeParameterMetadata.PHONES_PER_DAY_COUNTER, BadgeParameterMetadata.POINTS_PER_WEEK_COUNTER, BadgeParameterMetadata.POINTS_PER_DAY_COUNTER),
	SINGLE_PRESENTATION(BadgeParameterMetadata.MEETINGS_COUNTER, BadgeParameterMetadata.MEETINGS_PER_DAY_COUNTER, BadgeParameterMetadata.POINTS_PER_WEEK_COUNTER, BadgeParameterMetadata.POINTS_PER_DAY_COUNTER),
	/**
	 * Has eight parameters, the most of any constant. It shares MEETINGS_COUNTER and
	 * MEETINGS_PER_DAY_COUNTER with SINGLE_PRESENTATION and adds the home, hotel, questionnaire
	 * and group-presentation counters.
	 */
	GROUP_PRESENTATION(BadgeParameterMetadata.MEETINGS_COUNTER, BadgeParameterMetadata.MEETINGS_PER_DAY_COUNTER, BadgeParameterMetadata.HOME_MEETINGS_COUNTER, BadgeParameterMetadata.HOTEL_MEETINGS_COUNTER, BadgeParameterMetadata.QUESTIONNAIRES_COUNTER, BadgeParameterMetadata.POINTS_PER_WEEK_COUNTER, BadgeParameterMetadata.POINTS_PER_DAY_COUNTER, BadgeParameterMetadata.GROUP_PRESENTATIONS_COUNTER),
	/**
	 * ADDRESS, PHOTO and SELF_ANALYSIS declare no parameters, so their array is empty.
	 */
	ADDRESS,
	BUILDING_DEPTH(BadgeParameterMetadata.BUILDING_DEPTH_COUNTER),
	PROMOTING_EVENTS(BadgeParameterMetadata.INVITED_CONTACTS_COUNTER, BadgeParameterMetadata.POINTS_PER_WEEK_COUNTER, BadgeParameterMetadata.POINTS_PER_DAY_COUNTER),
	TEAM_TRAINING(BadgeParameterMetadata.TRAININGS_COUNTER, BadgeParameterMetadata.POINTS_PER_WEEK_COUNTER, BadgeParameterMetadata.POINTS_PER_DAY_COUNTER),
	CANDIDATE(BadgeParameterMetadata.CANDIDATES_COUNTER, BadgeParameterMetadata.POINTS_PER_WEEK_COUNTER, BadgeParameterMetadata.POINTS_PER_DAY_COUNTER),
	EVENT(BadgeParameterMetadata.POINTS_PER_WEEK_COUNTER, BadgeParameterMetadata.POINTS_PER_DAY_COUNTER),
	CALIBRATION(BadgeParameterMetadata.CALIBRATIONS_COUNTER, BadgeParameterMetadata.POINTS_PER_WEEK_COUNTER, BadgeParameterMetadata.POINTS_PER_DAY_COUNTER),
	PHOTO,
	NMO(BadgeParameterMetadata.NMOS_COUNTER, BadgeParameterMetadata.POINTS_PER_WEEK_COUNTER, BadgeParameterMetadata.POINTS_PER_DAY_COUNTER),
	FOLLOW_UP(BadgeParameterMetadata.FOLLOW_UPS_COUNTER, BadgeParameterMetadata.POINTS_PER_WEEK_COUNTER, BadgeParameterMetadata.POINTS_PER_DAY_COUNTER),
	LESSON(BadgeParameterMetadata.POINTS_PER_WEEK_COUNTER, BadgeParameterMetadata.POINTS_PER_DAY_COUNTER),
	NOTE(BadgeParameterMetadata.NOTES_COUNTER),
	LOCATION(BadgeParameterMetadata.LOCATIONS_COUNTER),
	SELF_ANALYSIS,
	SYNC_FINISHED(BadgeParameterMetadata.DAYS_WITHOUT_POINTS_COUNTER),
	/**
	 * FRIENDS is the only constant with exactly two parameters and neither of them is a points
	 * counter.
	 */
	FRIENDS(BadgeParameterMetadata.DOWNLINES_COUNTER, BadgeParameterMetadata.FRIENDS_COUNTER),
	COMMENT(BadgeParameterMetadata.COMMENTS_COUNTER),
	LIKE(BadgeParameterMetadata.LIKES_COUNTER);

	/**
	 * Never null: a constant declared without arguments gets a zero-length array from the varargs
	 * constructor.
	 */
	private final BadgeParameterMetadata[] parameters;

	/**
	 * Stores the varargs array as given, keeping the declared order of the parameters.
	 */
	BadgeTriggerMetadata(BadgeParameterMetadata ... avaibleParamaters) {
		this.parameters = avaibleParamaters;
	}
	
	 
}
