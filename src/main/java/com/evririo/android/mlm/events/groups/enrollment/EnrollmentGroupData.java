/*
 * Wraps one contact's EnrollmentJson as the enrolling group and turns it into timeline actions.
 * The record is stored under the enrollment key for Gson. empty() starts with a blank record, and
 * clearEnrollment drops it. getGroupActiveActions builds actions only when isEnrollmentDataValid
 * passes, that is, when the record exists and both its sponsor and partner ids are non-null.
 */
package com.evririo.android.mlm.events.groups.enrollment;

import android.content.Context;

import com.evririo.android.mlm.ActionPointsConfig;
import com.evririo.android.mlm.events.groups.SingleContactGroupData;
import com.evririo.android.mlm.model.ActionWrapper;
import com.evririo.android.mlm.model.ActionsFactory;
import com.evririo.android.mlm.model.GroupWrapper;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class EnrollmentGroupData extends SingleContactGroupData {

    @Expose
    @SerializedName("enrollment")
    EnrollmentJson enrollment;

    @Override
    public GroupWrapper.GroupMetadata getGroupName() {
        return GroupWrapper.GroupMetadata.ENROLLING;
    }

    public EnrollmentJson getEnrollment() {
        return enrollment;
    }

    public void setEnrollment(EnrollmentJson enrollment) {
        this.enrollment = enrollment;
    }

    public void clearEnrollment() {
        enrollment = null;
    }

    public static EnrollmentGroupData empty() {
        final EnrollmentGroupData data = new EnrollmentGroupData();
        data.setEnrollment(new EnrollmentJson());
        return data;
    }

    @Override
    public ArrayList<ActionWrapper> getGroupActiveActions(final Context context) {

        final ArrayList<ActionWrapper> actions = new ArrayList<>();

        // With both ids set, three actions are produced (autoship, first order and subscription),
        // each tied to the group contact and shown in the timeline. Otherwise the list is empty,
        // as it is for empty() until ids are saved.
        if (isEnrollmentDataValid()) {

            final ActionWrapper autoship = ActionsFactory.getGroupAction(ActionPointsConfig.ENROLLMENT_ENROLL_AUTOSHIP,
                    context, getGroupContact());
            autoship.setAbilityPresentation(true);
            autoship.setLocalContactId(getGroupContact().getLocalContactId());
            autoship.setPresentInTimeline(true);
            // The getters return NONE for an unset choice, so an enrollment with ids but no
            // autoship chosen still yields the action, with its points set to 0.
            if (enrollment.getAutoship() == Autoship.NONE) {
                autoship.setNewPoints(0);
            }
            actions.add(autoship);

            final ActionWrapper firsOrder = ActionsFactory.getGroupAction(ActionPointsConfig.ENROLLMENT_ENROLL_FIRST_ORDER,
                    context, getGroupContact());
            firsOrder.setAbilityPresentation(true);
            firsOrder.setLocalContactId(getGroupContact().getLocalContactId());
            firsOrder.setPresentInTimeline(true);
            if (enrollment.getFirstOrder() == FirstOrder.NONE) {
                firsOrder.setNewPoints(0);
            }
            actions.add(firsOrder);

            final ActionWrapper mlmSubscription = ActionsFactory.getGroupAction(ActionPointsConfig.ENROLLMENT_ENROLL_MLM_MASTER_SUBSCRIPTION,
                    context, getGroupContact());
            mlmSubscription.setAbilityPresentation(true);
            mlmSubscription.setLocalContactId(getGroupContact().getLocalContactId());
            mlmSubscription.setPresentInTimeline(true);
            if (enrollment.getSubscription() == MlmSubscription.NONE) {
                mlmSubscription.setNewPoints(0);
            }
            actions.add(mlmSubscription);
        }

        return actions;
    }

    /**
     * Checks for null only, so empty-string ids count as valid.
     */
    public boolean isEnrollmentDataValid() {
        return enrollment != null && enrollment.isSponsorAndPartnerFilled();
    }
}
