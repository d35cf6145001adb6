/*
 * Extends the Group model with a GroupMetadata constant that tells which kind of group it is. It
 * defines that enum as a fixed table of per-kind data: a database name, string, drawable and color
 * resource ids, the GroupData subclass for the kind, and whether the kind holds a single contact.
 * Local group ids are derived from enum order, and getByGroupId and getByDatabaseName map stored
 * ids or names back to constants. Wrappers compare equal by their inherited local group id, and
 * createEntityUniqueKeyIfNull fills a missing unique key.
 */
package com.evririo.android.mlm.model;

import android.content.Context;

import com.evririo.android.library.log.Logger;
import com.evririo.android.mlm.EntityUniqueKeyGenerator;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.events.groups.GroupData;
import com.evririo.android.mlm.events.groups.buildingdepth.BuildingDepth;
import com.evririo.android.mlm.events.groups.enrollment.EnrollmentGroupData;
import com.evririo.android.mlm.events.groups.followup.FollowUpData;
import com.evririo.android.mlm.events.groups.invitation.InvitationData;
import com.evririo.android.mlm.events.groups.leadership.TeamTrainingData;
import com.evririo.android.mlm.events.groups.nmo.NewMemberOrientationData;
import com.evririo.android.mlm.events.groups.other.OtherCardData;
import com.evririo.android.mlm.events.groups.presentation.GroupPresentationData;
import com.evririo.android.mlm.events.groups.promotingevents.PromotingEventsData;
import com.evririo.android.mlm.events.groups.singlepresentation.SinglePresentationData;

import java.io.Serializable;

public class GroupWrapper extends Group implements Serializable {
    private static final long serialVersionUID = -188743169L;

    private GroupMetadata metadata;

    /**
     * Counts the GroupMetadata constants; with ten declared, the derived local group ids run from
     * 2 to 11.
     */
    public static int getGroupCount() {
        return GroupMetadata.values().length;
    }

    public GroupMetadata getGroupMetadata() {
        return metadata;
    }

    public void setGroupMetadata(GroupMetadata metadata) {
        this.metadata = metadata;
    }

    /**
     * Generates a key only when the inherited key is null or empty; an existing key is kept, so
     * repeated calls change nothing after the first.
     */
    public void createEntityUniqueKeyIfNull(Context context) {
        if (getEntityUniqueKey() == null || getEntityUniqueKey().equals(""))
            setEntityUniqueKey(EntityUniqueKeyGenerator.createUniqueKey(context));
    }


    /**
     * Constant arguments are positional, and the order of the last six differs from the field
     * declarations: image, color, data class, single-contact flag, fill image, then gradient
     * drawable.
     */
    public enum GroupMetadata {
        INVITATION("groupName.invitation", R.string.group_invitation, R.string.group_invitation_welcome_info, R.string.group_invitation_invited_contact_label, R.drawable.ic_group_invitation, R.color.group_invitation_active_color, InvitationData.class, true, R.drawable.ic_group_invitation_fill, R.drawable.mlm_invitation_background),
        SINGLE_PRESENTATION("groupName.oneOnOneMeeting", R.string.group_single_presentation, R.string.group_one_on_one_meeting_welcome_info, R.string.group_single_presentation_contact_on_presentation_label, R.drawable.ic_group_single_presentation, R.color.group_single_presentation_active_color, SinglePresentationData.class, true, R.drawable.ic_group_single_presentation_fill, R.drawable.mlm_single_presentation_background),
        GROUP_PRESENTATION("groupName.groupPresentation", R.string.group_group_presentation, R.string.group_group_presentation_welcome_info, R.string.group_presentation_contacts_on_presentation_label, R.drawable.ic_group_presentation, R.color.group_presentation_active_color, GroupPresentationData.class, false, R.drawable.ic_group_group_presentation_fill, R.drawable.mlm_group_presentation_background),
        FOLLOW_UP("groupName.followUp", R.string.group_follow_up, R.string.group_follow_up_welcome_info, R.string.group_follow_up_follow_upped_contact_label, R.drawable.ic_group_follow_up, R.color.group_follow_up_active_color, FollowUpData.class, true, R.drawable.ic_group_follow_up_fill, R.drawable.mlm_follow_up_background),
        ENROLLING("groupName.enrolling", R.string.group_enrolling, R.string.group_enrolling_welcome_info, R.string.group_enrolling_enroll_contact_label, R.drawable.ic_group_enrollment, R.color.group_enrolling_active_color, EnrollmentGroupData.class, true, R.drawable.ic_group_enrollment_fill, R.drawable.mlm_enrolling_background),
        /**
         * Uses the same add-contact label resource as ENROLLING, so editing that string changes
         * both.
         */
        NEW_MEMBER_ORIENTATION("groupName.newMemberOrientation", R.string.group_new_member_orientation, R.string.group_new_member_orientation_welcome_info, R.string.group_enrolling_enroll_contact_label, R.drawable.ic_group_new_member_orientation, R.color.group_new_member_orientation_active_color, NewMemberOrientationData.class, true, R.drawable.ic_group_new_member_orientation_fill, R.drawable.mlm_new_member_orientation_background),
        TEAM_TRAINING("groupName.teamTraining", R.string.group_team_training, R.string.group_team_training_welcome_info, R.string.group_team_training_contacts_on_training_label, R.drawable.ic_group_team_training, R.color.group_team_training_active_color, TeamTrainingData.class, false, R.drawable.ic_group_team_training_fill, R.drawable.mlm_team_training_background),
        PROMOTING_EVENTS("groupName.promotingEvents", R.string.group_promoting_events, R.string.group_promoting_events_welcome_info, R.string.group_promoting_events_event_members_label, R.drawable.group_promoting_events_empty_white, R.color.group_promoting_event_active_color, PromotingEventsData.class, false, R.drawable.ic_group_promoting_events_fill, R.drawable.mlm_promoting_events_background),
        BUILDING_DEPTH("groupName.productUsage", R.string.group_building_depth, R.string.group_building_depth_welcome_info, R.string.group_building_depth_supported_constacts_label, R.drawable.group_building_depth_outline_white, R.color.group_building_depth_active_color, BuildingDepth.class, true, R.drawable.group_building_depth_filled, R.drawable.mlm_building_depth_background),
        OTHER("groupName.other", R.string.group_other, R.string.group_other_welcome_info, R.string.group_other_contacts_label, R.drawable.ic_group_other, R.color.group_other_active_color, OtherCardData.class, false, R.drawable.ic_group_other_gray, R.drawable.mlm_other_background);


        /**
         * Database name matched by getByDatabaseName; it is separate from Enum.name(), which
         * returns the identifier such as BUILDING_DEPTH, while this field holds values like
         * groupName.productUsage.
         */
        public final String name;
        public final int nameResourceId;
        public final int welcomeInfoResourceId;
        public final int addContactInfoResId;
        public final int imageResId;
        public final int fillImageResId;
        public final int groupColorId;
        public final Class<? extends GroupData> dataClass;
        public final int energeticGradientDrawable;

        /**
         * Private with an accessor, unlike the other fields; true for invitation, one-on-one,
         * follow-up, enrolling, new member orientation and building depth, false for the other
         * four.
         */
        private final boolean singleContactGroup;

        GroupMetadata(String name, int nameResourceId, int welcomeInfoResourceId, int addContactInfoResId,
                      int imageResId, int groupColorId, Class dataClass,
                      boolean singleConatctGroup, int fillImageResId, int energeticGradientDrawable) {
            this.name = name;
            this.nameResourceId = nameResourceId;
            this.welcomeInfoResourceId = welcomeInfoResourceId;
            this.addContactInfoResId = addContactInfoResId;
            this.imageResId = imageResId;
            this.groupColorId = groupColorId;
            this.dataClass = dataClass;
            this.singleContactGroup = singleConatctGroup;
            this.fillImageResId = fillImageResId;
            this.energeticGradientDrawable = energeticGradientDrawable;
        }

        public int getNewDrawableResId(Context context) {
            return 1;
        }

        public boolean isSingleContactGroup() {
            return singleContactGroup;
        }

        /**
         * Derives the id from declaration order plus 2, so INVITATION is 2, GROUP_PRESENTATION is
         * 4 and OTHER is 11; inserting or reordering constants shifts the ids of every later
         * constant and breaks matches against stored ids.
         */
        public int getLocalGroupId() {
            return ordinal() + 2;
        }

        /**
         * Scans all constants for a derived id equal to groupId.intValue(); for example 5L yields
         * FOLLOW_UP. Returns null both for an unknown id and for a null id, and logs a warning
         * only in the null case.
         */
        public static GroupMetadata getByGroupId(Long groupId) {
            if (groupId != null) {
                for (GroupMetadata item : values()) {
                    if (item.getLocalGroupId() == groupId.intValue()) {
                        return item;
                    }
                }
            } else {
                Logger.w("Can not get group metadata local group id is null !");
            }
            return null;
        }

        /**
         * Compares against the name field ignoring case, so GROUPNAME.OTHER finds OTHER; a null
         * argument never matches because String.equalsIgnoreCase(null) is false, and it returns
         * null like an unknown name.
         */
        public static GroupMetadata getByDatabaseName(String databaseName) {
            for (GroupMetadata item : values()) {
                if (item.name.equalsIgnoreCase(databaseName)) {
                    return item;
                }
            }
            return null;
        }

        /**
         * Each call resolves the stored resource id through the given Context, so the text follows
         * the current locale's resources.
         */
        public String getResourceName(Context context) {
            return context.getString(nameResourceId);
        }

        public String getAddContactsTopLabel(Context context) {
            return context.getString(addContactInfoResId);
        }

        public String getWelcomeInfoResourceName(Context context) {
            return context.getString(welcomeInfoResourceId);
        }
    }

    /**
     * Equality rests only on the inherited local group id: two wrappers with a null id are equal
     * only if they are the same object, and metadata and all other fields are ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof GroupWrapper)) return false;
        GroupWrapper that = (GroupWrapper) o;
        return getLocalGroupId() != null &&
                getLocalGroupId().equals(that.getLocalGroupId());
    }

    /**
     * Hashes the same id that equals compares, with 0 for a null id, so wrappers work as HashSet
     * or HashMap keys as long as the id does not change after insertion.
     */
    @Override
    public int hashCode() {
        return getLocalGroupId() == null ? 0 : getLocalGroupId().hashCode();
    }
}
