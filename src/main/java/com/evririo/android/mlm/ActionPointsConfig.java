/*
 * Defines each trackable user action as an enum constant that bundles a display-name string
 * resource, an internal-title string resource, a color resource, a sort order and a point value.
 * Stored actions are identified by the constant's name, which getDatabaseActionName returns and
 * which getResourceNameByActionIdentifier and internalEquals resolve back to a constant. Static
 * helpers add up the point values of the constants that belong to one group to give that group's
 * maximum score. getPoints, getPositivePoints and getNegativePoints sign a constant's value so the
 * same action can award or remove points.
 */
package com.evririo.android.mlm;

import android.content.Context;
import android.support.annotation.Nullable;

import com.evririo.android.library.log.Logger;
import com.evririo.android.mlm.model.Abilities;
import com.evririo.android.mlm.model.ActionWrapper;
import com.evririo.android.mlm.model.GroupWrapper;

/**
 * Configuration of action points
 *
 */
public enum ActionPointsConfig {

    /**
     * Arguments are, in order: display-name string resource, internal-title string resource, color
     * resource, sort order and points. Sort orders repeat across the enum (INVITATION, FOLLOW_UP
     * and ENROLLMENT_ENROLL_FIRST_ORDER all use 10), so sorting by them alone does not give a
     * unique order.
     */
    CREATED_EVENT(R.string.action_add_event, R.string.action_add_event_internal_title, GroupWrapper.GroupMetadata.OTHER.groupColorId, 1, 2),
    ADDED_NEW_CONTACT(R.string.action_added_new_contact, R.string.action_added_new_contact_internal_title, Abilities.LIST.colorResId, 2, 10),
    CREATED_SELF_COACH_LESSON(R.string.action_created_self_coach_lesson, R.string.action_created_self_coach_lesson_internal_title, GroupWrapper.GroupMetadata.OTHER.groupColorId, 2, 2),
    COMPLETED_SELF_COACH_LESSON(R.string.action_completed_self_coach_lesson, R.string.action_completed_self_coach_lesson_internal_title, GroupWrapper.GroupMetadata.OTHER.groupColorId, 3, 3),
    /**
     * Carries -1 for both color resource and points, so getPositivePoints returns -1,
     * getNegativePoints returns 1 and getPoints(POSITIVE) returns -1.
     */
    RECEIVED_REWARD(R.string.action_received_reward, R.string.action_received_reward_internal_title, -1, 1, -1),
    /**
     * The four contact-feature actions and CONTACTS_TEMPERATURE each score 1 point and take the
     * consecutive sort orders 5 to 9; the temperature action uses its own color resource.
     */
    CONTACTS_FEATURE_COMMUNICATION_ABILITIES(R.string.action_contact_feature_communication_abilities, R.string.action_contact_feature_communication_abilities_internal_title, R.color.mlm_contact_attribute_action_color, 5, 1),
    CONTACTS_FEATURE_ENTREPRENEURSHIP(R.string.action_contact_feature_entrepreneurship, R.string.action_contact_feature_entrepreneurship_internal_title, R.color.mlm_contact_attribute_action_color, 6, 1),
    CONTACTS_FEATURE_PERSEVERANCE(R.string.action_contact_feature_perseverance, R.string.action_contact_feature_perseverance_internal_title, R.color.mlm_contact_attribute_action_color, 7, 1),
    CONTACTS_FEATURE_DILIGENCE(R.string.action_contact_feature_diligence, R.string.action_contact_feature_diligence_internal_title, R.color.mlm_contact_attribute_action_color, 8, 1),
    CONTACTS_TEMPERATURE(R.string.action_contact_temperature, R.string.action_contact_temperature_internal_title, R.color.mlm_contact_temperature_action_color, 9, 1),

    /**
     * Passes the same string resource as display name and internal title, so the internal title is
     * the display-name text, formatted with any params given.
     */
    UNDERSTAND_TRAINING_LESSON(R.string.action_understand_training_lesson, R.string.action_understand_training_lesson, GroupWrapper.GroupMetadata.OTHER.groupColorId, 4, 10),

    INVITATION(R.string.action_group_invitation, R.string.action_group_invitation_internal_title, GroupWrapper.GroupMetadata.INVITATION.groupColorId, 10, 10),
    INVITATION_CALL_RECEIVED(R.string.action_group_invitation_call, R.string.action_group_invitation_call_received_internal_title, GroupWrapper.GroupMetadata.INVITATION.groupColorId, 11, 10),
    INVITATION_SUCCESSFUL_INVITATION(R.string.action_group_invitation_successfull_invitation, R.string.action_group_invitation_successfull_invitation_internal_title, GroupWrapper.GroupMetadata.INVITATION.groupColorId, 12, 20),


    SINGLE_PRESENTATION_ADD_CANDIDATE(R.string.action_group_one_on_one_meeting_add_candidate, R.string.action_group_single_presentation_add_candidate_internal_title, GroupWrapper.GroupMetadata.SINGLE_PRESENTATION.groupColorId, 10, 40),
    SINGLE_PRESENTATION_QUESTIONAIRE(R.string.action_group_one_one_one_meeting_questionaire, R.string.action_group_single_presentation_questionaire_internal_title, GroupWrapper.GroupMetadata.SINGLE_PRESENTATION.groupColorId, 11, 5),
    GROUP_PRESENTATION_ADD_CANDIDATE(R.string.action_group_presentation_add_candidate, R.string.action_group_presentation_add_candidate_internal_title, GroupWrapper.GroupMetadata.GROUP_PRESENTATION.groupColorId, 10, 30),
    GROUP_PRESENTATION_CONDUCT_PRESENTATION(R.string.action_group_presentation_conduct_presentation, R.string.action_group_presentation_conduct_presentation_internal_title,GroupWrapper.GroupMetadata.GROUP_PRESENTATION.groupColorId, 11, 30),
    GROUP_PRESENTATION_QUESTIONAIRE(R.string.action_group_single_presentation_self_analysis, R.string.action_group_presentation_questionaire_internal_title, GroupWrapper.GroupMetadata.GROUP_PRESENTATION.groupColorId, 12, 5),


    FOLLOW_UP(R.string.action_group_follow_up_follow, R.string.action_group_follow_up_follow_internal_title, GroupWrapper.GroupMetadata.FOLLOW_UP.groupColorId, 10, 10),
    FOLLOW_UP_CALL_RECEIVED(R.string.action_group_follow_up_call, R.string.action_group_follow_up_call_received_internal_title, GroupWrapper.GroupMetadata.FOLLOW_UP.groupColorId, 11, 10),
    FOLLOW_UP_SUCCESSFUL_ARRANGED_NEXT_EXPOSURE(R.string.action_group_follow_up_arranged_next_exposure, R.string.action_group_follow_up_successful_arranged_next_exposure_internal_title, GroupWrapper.GroupMetadata.FOLLOW_UP.groupColorId, 12, 20),


    ENROLLMENT_ENROLL_FIRST_ORDER(R.string.action_group_enrollment_add_candidate, R.string.action_group_enrollment_add_candidate_internal_title,GroupWrapper.GroupMetadata.ENROLLING.groupColorId, 10, 50),
    ENROLLMENT_ENROLL_AUTOSHIP(R.string.action_group_enrollment_autoship, R.string.action_group_enrollment_autoship_internal_title, GroupWrapper.GroupMetadata.ENROLLING.groupColorId, 11, 15),
    ENROLLMENT_ENROLL_MLM_MASTER_SUBSCRIPTION(R.string.action_group_enrollment_mlm_subscription, R.string.action_group_enrollment_mlm_subscription_internal_title, GroupWrapper.GroupMetadata.ENROLLING.groupColorId, 12, 10),


    NEW_MEMBER_ORIENTATION_DETERMINE_WHY(R.string.action_group_nmo_determine_why, R.string.action_group_nmo_determine_why_internal_title, GroupWrapper.GroupMetadata.NEW_MEMBER_ORIENTATION.groupColorId, 10, 10),
    NEW_MEMBER_ORIENTATION_MAKE_A_COMMITMENT(R.string.action_group_nmo_goals_and_commitment, R.string.action_group_nmo_make_a_commitment_internal_title, GroupWrapper.GroupMetadata.NEW_MEMBER_ORIENTATION.groupColorId, 11, 10),
    NEW_MEMBER_ORIENTATION_BUSINESS_BUILDING_TOOLS(R.string.action_group_nmo_business_building_tools, R.string.action_group_nmo_business_building_tools_internal_title, GroupWrapper.GroupMetadata.NEW_MEMBER_ORIENTATION.groupColorId, 12, 10),
    NEW_MEMBER_ORIENTATION_BUILDING_BELIF(R.string.action_group_nmo_building_belif, R.string.action_group_nmo_building_belif_internal_title, GroupWrapper.GroupMetadata.NEW_MEMBER_ORIENTATION.groupColorId, 13, 10),
    NEW_MEMBER_ORIENTATION_SUPPORT_IN_BUILDING_A_LIST(R.string.action_group_nmo_support_building_a_list, R.string.action_group_nmo_support_building_a_list_internal_title, GroupWrapper.GroupMetadata.NEW_MEMBER_ORIENTATION.groupColorId, 14, 10),
    NEW_MEMBER_ORIENTATION_SUPPORT_IN_INVITING_CANDIDATE(R.string.action_group_nmo_support_in_inviting_candidate, R.string.action_group_nmo_support_in_inviting_candidate_internal_title, GroupWrapper.GroupMetadata.NEW_MEMBER_ORIENTATION.groupColorId, 15, 10),
    NEW_MEMBER_ORIENTATION_FIRST_EXPOSURE(R.string.action_group_nmo_first_exposure, R.string.action_group_nmo_first_exposure_internal_title, GroupWrapper.GroupMetadata.NEW_MEMBER_ORIENTATION.groupColorId, 16, 10),

    TEAM_TRAINING_CONDUCT_TRAINING(R.string.action_group_team_training_conduct_training, R.string.action_group_nmo_conduct_training_internal_title, GroupWrapper.GroupMetadata.TEAM_TRAINING.groupColorId, 10, 40),
    TEAM_TRAINING_PERSONAL_SUPPORT_FOR_PARTNER(R.string.action_group_team_training_participate_in_training, R.string.action_group_team_training_participate_in_training_internal_title, GroupWrapper.GroupMetadata.TEAM_TRAINING.groupColorId, 11, 20),

    PROMOTING_EVENTS_PROMOTE(R.string.action_grup_promoting_events_promote, R.string.action_grup_promoting_events_promote_internal_title, GroupWrapper.GroupMetadata.PROMOTING_EVENTS.groupColorId, 10, 20),
    PROMOTING_EVENTS_PERSONALLY_INVITED_MEMBER(R.string.action_group_promoting_events_invited_member, R.string.action_group_promoting_events_invited_member_internal_title, GroupWrapper.GroupMetadata.PROMOTING_EVENTS.groupColorId, 11, 20),
    PROMOTING_EVENTS_SOCIAL_MEDIA(R.string.action_group_promoting_events_social_media, R.string.action_group_promoting_events_social_media_internal_title, GroupWrapper.GroupMetadata.PROMOTING_EVENTS.groupColorId, 12, 10),

    BUILDING_DEPTH(R.string.action_group_building_depth_support, R.string.action_group_building_depth_internal_title, GroupWrapper.GroupMetadata.BUILDING_DEPTH.groupColorId, 12, 40),

    OTHER_COMPLETED(R.string.action_group_other_complete, R.string.action_group_other_complete, GroupWrapper.GroupMetadata.OTHER.groupColorId, 13, 3),

    /**
     * EMPTY has zero points, sort order 0 and color resource 0; a resource id of 0 names no
     * resource, so getHexStringColor on EMPTY makes getColor throw Resources.NotFoundException.
     */
    EMPTY(R.string.none, R.string.none, 0, 0, 0);




    /**
     * Set once per constant by the constructor; actionNameResId is the text
     * getResourceNameByActionIdentifier returns, and internalNameResId is what getInternalTitle
     * formats.
     */
    private final int actionNameResId;
    private final int internalNameResId;
    private final int colorResId;
    private final int sortOrder;
    /**
     * Score as declared for the constant; callers receive it signed through getPoints,
     * getPositivePoints or getNegativePoints.
     */
    private final int actionPoints;


    /**
     * The first parameter is stored as actionNameResId despite its different name; parameter order
     * must match the argument order written in every constant above.
     */
    ActionPointsConfig(int actionResourceId, int internalNameResId, int colorResId, int sortOrder, int actionPoints) {
        this.actionNameResId = actionResourceId;
        this.internalNameResId = internalNameResId;
        this.colorResId = colorResId;
        this.sortOrder = sortOrder;
        this.actionPoints = actionPoints;
    }

    /**
     * Sums the conduct-presentation and questionnaire constants, 30 + 5 = 35;
     * GROUP_PRESENTATION_ADD_CANDIDATE's 30 is not included.
     */
    public static int getGroupPresentationMaxPoints() {
        return GROUP_PRESENTATION_CONDUCT_PRESENTATION.actionPoints + GROUP_PRESENTATION_QUESTIONAIRE.actionPoints;
    }

    /**
     * Adds the add-candidate and questionnaire constants of the one-on-one group: 40 + 5 = 45.
     */
    public static int getGroupOneOnOneMeetingMaxPoints() {
        return SINGLE_PRESENTATION_ADD_CANDIDATE.actionPoints + SINGLE_PRESENTATION_QUESTIONAIRE.actionPoints;
    }

    /**
     * Returns a fixed 0 and reads neither OTHER_COMPLETED nor any other constant's points.
     */
    public static int getGroupOtherMaxPoints() {
        return 0;
    }

    /**
     * Adds all three enrollment constants: 50 + 15 + 10 = 75.
     */
    public static int getGroupEnrollmentMaxPoints() {
        return ENROLLMENT_ENROLL_FIRST_ORDER.actionPoints + ENROLLMENT_ENROLL_AUTOSHIP.actionPoints + ENROLLMENT_ENROLL_MLM_MASTER_SUBSCRIPTION.actionPoints;
    }

    /**
     * Counts only PROMOTING_EVENTS_PROMOTE, giving 20; the invited-member (20) and social-media
     * (10) constants do not raise this maximum.
     */
    public static int getGroupPromotingEventsMaxPoints() {
        return PROMOTING_EVENTS_PROMOTE.actionPoints;
    }

    /**
     * Adds the call-received and successful-invitation constants, 10 + 20 = 30; the INVITATION
     * constant's own 10 is not included.
     */
    public static int getGroupInvitationMaxPoints() {
        return INVITATION_CALL_RECEIVED.actionPoints + INVITATION_SUCCESSFUL_INVITATION.actionPoints;
    }

    /**
     * Adds the two team-training constants: 40 + 20 = 60.
     */
    public static int getLeadershipMaxPoints() {
        return TEAM_TRAINING_CONDUCT_TRAINING.actionPoints + TEAM_TRAINING_PERSONAL_SUPPORT_FOR_PARTNER.actionPoints;
    }

    /**
     * Matches when the action's identifier string equals this constant's name exactly, case
     * included; a null identifier makes the equals call throw NullPointerException.
     */
    public boolean internalEquals(ActionWrapper action) {
        return action.getActionIdentifier().equals(this.name());
    }

    /**
     * Java passes an empty array, not null, when no params are given, so a plain call takes the
     * formatting branch; the branch without arguments runs only when null is passed explicitly.
     */
    public String getInternalTitle(Context context, @Nullable Object... params) {
        if(params != null) {
            return context.getString(internalNameResId, params);
        } else {
            return context.getString(internalNameResId);
        }
    }

    public int getSortOrder() {
        return sortOrder;
    }

    /**
     * Adds all seven new-member-orientation constants, each worth 10, giving 70.
     */
    public static int getNewMemberOrientationMaxPoints() {
        return NEW_MEMBER_ORIENTATION_DETERMINE_WHY.actionPoints + NEW_MEMBER_ORIENTATION_MAKE_A_COMMITMENT.actionPoints +
                NEW_MEMBER_ORIENTATION_BUSINESS_BUILDING_TOOLS.actionPoints + NEW_MEMBER_ORIENTATION_BUILDING_BELIF.actionPoints +
                NEW_MEMBER_ORIENTATION_SUPPORT_IN_BUILDING_A_LIST.actionPoints + NEW_MEMBER_ORIENTATION_SUPPORT_IN_INVITING_CANDIDATE.actionPoints+
                NEW_MEMBER_ORIENTATION_FIRST_EXPOSURE.actionPoints;
    }

    /**
     * BUILDING_DEPTH is the only constant counted here, so the result is its 40 points.
     */
    public static int getProductUsageMaxPoints() {
        return BUILDING_DEPTH.actionPoints;
    }


    public int getPositivePoints() {
        return actionPoints;
    }

    /**
     * Returns the declared points negated, e.g. INVITATION_SUCCESSFUL_INVITATION's 20 becomes -20.
     */
    public int getNegativePoints() {
        return -actionPoints;
    }

    /**
     * valueOf throws IllegalArgumentException for an unknown name and NullPointerException for
     * null; these and any failure of getString are caught, logged and rethrown as
     * IllegalArgumentException with the same message, so callers see one exception type.
     */
    public static String getResourceNameByActionIdentifier(String actionDatabaseIdentifier, Context context) {
        try {
            ActionPointsConfig task = ActionPointsConfig.valueOf(actionDatabaseIdentifier);
            return context.getString(task.actionNameResId);
        } catch (Exception e) {
            Logger.e("Can not get resource name for database identifier : " + actionDatabaseIdentifier + ", no enum value for name found in " + ActionPointsConfig.class.getSimpleName());
            throw new IllegalArgumentException("Can not get resource name for database identifier : " + actionDatabaseIdentifier + ", no enum value for name found in " + ActionPointsConfig.class.getSimpleName());
        }
    }


    /**
     * The constant's name is the identifier stored for an action and parsed back by
     * getResourceNameByActionIdentifier through valueOf, so renaming a constant stops already
     * stored identifiers from resolving.
     */
    public String getDatabaseActionName() {
        return name();
    }

    /**
     * Any value other than POSITIVE, null included, yields the negated points; e.g.
     * ADDED_NEW_CONTACT gives 10 for POSITIVE and -10 for NEGATIVE.
     */
    public int getPoints(PointType pointType) {
        return pointType == PointType.POSITIVE ? actionPoints : -actionPoints;
    }



    /**
     * Integer.toHexString renders the ARGB color with no leading # and no zero padding: opaque
     * 0xFF336699 gives ff336699, while fully transparent 0x00FF0000 gives just ff0000.
     */
    public String getHexStringColor(Context context) {
        return Integer.toHexString(context.getResources().getColor(colorResId));
    }

    /**
     * Type of points that should be applied
     */
    public enum PointType {
        /**
         * getPoints tests only for POSITIVE, so NEGATIVE is simply its fallback case.
         */
        NEGATIVE,
        POSITIVE
    }

}
