/*
 * Lists the kinds of activity groups, each tying a string resource for its label, a color resource
 * and a sort position. The static getResourceName turns a constant's name string into its
 * localized label. It finds the constant with valueOf and reads its string through the Context. An
 * unknown name is logged and yields an empty string, while null is rejected outright.
 */
package com.evririo.android.mlm.model;

import android.content.Context;

import com.evririo.android.library.log.Logger;
import com.evririo.android.mlm.R;

public enum AbilitiesGroup {

    /**
     * Takes its color from Abilities.LIST instead of a color of its own, so the two always show
     * the same color.
     */
    ADD_NEW_CONTACT(R.string.action_added_new_contact, Abilities.LIST.colorResId, 1),

    CONTACT_TEMPERATURE(R.string.action_contact_temperature, R.color.mlm_contact_temperature_action_color,2),

    CONTACT_ABILITIES(R.string.action_contact_abilities, R.color.mlm_contact_attribute_action_color,3),

    INVITATION(R.string.group_invitation, R.color.group_invitation_active_color, 4),

    FOLLOW_UP(R.string.group_follow_up, R.color.group_follow_up_active_color, 5),

    SINGLE_PRESENTATION(R.string.group_single_presentation, R.color.group_single_presentation_active_color, 6),

    GROUP_PRESENTATION(R.string.group_group_presentation,R.color.group_presentation_active_color,7),

    ENROLLMENT(R.string.group_enrolling, R.color.group_enrolling_active_color, 8),

    NEW_MEMBER_ORIENTATION(R.string.group_new_member_orientation,R.color.group_new_member_orientation_active_color, 9),

    TEAM_TRAINING(R.string.group_team_training, R.color.group_team_training_active_color, 10),

    PROMOTING_EVENTS(R.string.group_promoting_events, R.color.group_promoting_event_active_color, 11),

    BUILDING_DEPTH(R.string.group_building_depth, R.color.group_building_depth_active_color, 12),

    /**
     * CREATED_EVENT and CREATED_SELF_COACH_LESSON both take the color of
     * GroupWrapper.GroupMetadata.OTHER, so they share one color.
     */
    CREATED_EVENT(R.string.action_add_event, GroupWrapper.GroupMetadata.OTHER.groupColorId,13),

    CREATED_SELF_COACH_LESSON(R.string.action_created_self_coach_lesson, GroupWrapper.GroupMetadata.OTHER.groupColorId, 14);

    public final int nameResId;

    public final int colorResId;

    /**
     * Runs from 1 to 14 in declaration order, so for every constant it equals ordinal() + 1. For
     * example, ADD_NEW_CONTACT is 1 and CREATED_SELF_COACH_LESSON is 14.
     */
    public final int sortOrder;

    private AbilitiesGroup(int nameResId, int colorResId, int sortOrder) {
        this.nameResId = nameResId;
        this.colorResId = colorResId;
        this.sortOrder = sortOrder;
    }

    public String getResourceName(Context context) {
        return context.getString(nameResId);
    }

    /**
     * Return abilities group resource name associated to database name.
     * 
     * @param databaseName the database name of abilities.
     * @param context the context in which abilities name needs to be shown.
     * @return database name associated abilities group name, or empty string if database name does not belong to a group.
     * @throws IllegalArgumentException if database name is null.
     */
    public static String getResourceName(String databaseName, Context context) {

        // Null is rejected before the lookup. Enum valueOf throws NullPointerException on null,
        // and the catch below only handles IllegalArgumentException.
        if (databaseName == null) {
            throw new IllegalArgumentException("Can not get abilities group resource name, database name is null. ");
        }

        String nameResource = "";

        // valueOf needs the exact, case-sensitive constant name. "INVITATION" yields its label,
        // while "Invitation" throws, is logged, and leaves the empty string as the result.
        try {
            AbilitiesGroup localGroupName = valueOf(databaseName);
            nameResource = localGroupName.getResourceName(context);
        } catch (IllegalArgumentException e) {
            Logger.e("Can not get abilities group by database name : " + databaseName);
            e.printStackTrace();
        }

        return nameResource;
    }
}
