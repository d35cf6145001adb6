/*
 * Holds an event group's enrollment choices as a Gson-mapped EnrollmentJson and turns them into
 * points and timeline actions. getGroupPoints adds a fixed positive amount for each chosen option.
 * getGroupActiveAction builds one action per option for the group's first contact, but only once
 * sponsor and partner are filled. empty and clearJsonAttributes reset to a fresh EnrollmentJson,
 * whereas clearEnrollment sets it to null, which the card renders as hidden values.
 */
package com.evririo.android.mlm.events.creator.group.enrolling;

import android.content.Context;

import com.evririo.android.mlm.ActionPointsConfig;
import com.evririo.android.mlm.events.creator.group.BaseJsonEventAttribute;
import com.evririo.android.mlm.events.groups.enrollment.Autoship;
import com.evririo.android.mlm.events.groups.enrollment.EnrollmentJson;
import com.evririo.android.mlm.events.groups.enrollment.FirstOrder;
import com.evririo.android.mlm.events.groups.enrollment.MlmSubscription;
import com.evririo.android.mlm.model.ActionWrapper;
import com.evririo.android.mlm.model.ActionsFactory;
import com.evririo.android.mlm.model.ContactWrapper;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class EnrollmentJsonEventAttribute extends BaseJsonEventAttribute {

    /**
     * Serialized under the key "enrollment"; null after clearEnrollment, and every reader checks
     * for that.
     */
    @Expose
    @SerializedName("enrollment")
    EnrollmentJson enrollment;

    public static EnrollmentJsonEventAttribute empty() {
        EnrollmentJsonEventAttribute data = new EnrollmentJsonEventAttribute();
        data.setEnrollment(new EnrollmentJson());
        return data;
    }


    /**
     * allContacts is ignored. The total sums the positive points of each option that is not NONE:
     * with autoship chosen and the other two NONE, the result is just ENROLLMENT_ENROLL_AUTOSHIP's
     * positive points. A null enrollment gives 0.
     */
    @Override
    public int getGroupPoints(int allContacts) {
        int result = 0;
        if (enrollment != null) {
            if (enrollment.getAutoship() != Autoship.NONE) {
                result += ActionPointsConfig.ENROLLMENT_ENROLL_AUTOSHIP.getPositivePoints();
            }
            if (enrollment.getFirstOrder() != FirstOrder.NONE) {
                result += ActionPointsConfig.ENROLLMENT_ENROLL_FIRST_ORDER.getPositivePoints();
            }
            if (enrollment.getSubscription() != MlmSubscription.NONE) {
                result += ActionPointsConfig.ENROLLMENT_ENROLL_MLM_MASTER_SUBSCRIPTION.getPositivePoints();
            }
        }
        return result;

    }

    /**
     * No action config is tied to adding a contact in this group; EMPTY is returned instead of
     * null.
     */
    @Override
    public ActionPointsConfig getAddContactActionPoint() {
        return ActionPointsConfig.EMPTY;
    }

    /**
     * Returns an empty list unless sponsor and partner are filled and at least one contact exists.
     * Otherwise all three actions are created for the first contact only, in the order autoship,
     * first order, subscription. An option left at NONE keeps its action, but its new points are
     * set to 0, so it stays in the timeline without scoring.
     */
    @Override
    public ArrayList<ActionWrapper> getGroupActiveAction(Context context, List<ContactWrapper> contacts) {
        ArrayList<ActionWrapper> actions = new ArrayList<ActionWrapper>();
        if (isEnrollmentDataValid() && contacts != null && !contacts.isEmpty()) {
            ActionWrapper enrollmentAction = ActionsFactory.getGroupAction(ActionPointsConfig.ENROLLMENT_ENROLL_AUTOSHIP, context, contacts.get(0));
            enrollmentAction.setAbilityPresentation(true);
            enrollmentAction.setLocalContactId(contacts.get(0).getLocalContactId());
            enrollmentAction.setPresentInTimeline(true);
            if (enrollment.getAutoship() == Autoship.NONE) {
                enrollmentAction.setNewPoints(0);
            }
            actions.add(enrollmentAction);
            ActionWrapper firstOrderAction = ActionsFactory.getGroupAction(ActionPointsConfig.ENROLLMENT_ENROLL_FIRST_ORDER, context, contacts.get(0));
            firstOrderAction.setAbilityPresentation(true);
            firstOrderAction.setLocalContactId(contacts.get(0).getLocalContactId());
            firstOrderAction.setPresentInTimeline(true);
            if (enrollment.getFirstOrder() == FirstOrder.NONE) {
                firstOrderAction.setNewPoints(0);
            }
            actions.add(firstOrderAction);
            ActionWrapper mlmSubscriptionAction = ActionsFactory.getGroupAction(ActionPointsConfig.ENROLLMENT_ENROLL_MLM_MASTER_SUBSCRIPTION, context, contacts.get(0));
            mlmSubscriptionAction.setAbilityPresentation(true);
            mlmSubscriptionAction.setLocalContactId(contacts.get(0).getLocalContactId());
            mlmSubscriptionAction.setPresentInTimeline(true);
            if (enrollment.getSubscription() == MlmSubscription.NONE) {
                mlmSubscriptionAction.setNewPoints(0);
            }
            actions.add(mlmSubscriptionAction);
        }
        return actions;
    }

    @Override
    public void clearJsonAttributes() {
        setEnrollment(new EnrollmentJson());
    }

    /**
     * Valid means a non-null enrollment whose sponsor and partner are both filled; the three
     * chosen options play no part.
     */
    public boolean isEnrollmentDataValid() {
        return enrollment != null && enrollment.isSponsorAndPartnerFilled();
    }

    public EnrollmentJson getEnrollment() {
        return enrollment;
    }

    public void setEnrollment(EnrollmentJson enrollment) {
        this.enrollment = enrollment;
    }

    public void clearEnrollment() {
        this.enrollment = null;
    }

    /**
     * Two attributes are equal when both enrollments are null or the enrollments are equal.
     * hashCode uses the same field and gives 0 for null, which keeps it consistent with equals.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        EnrollmentJsonEventAttribute that = (EnrollmentJsonEventAttribute) o;

        return !(enrollment != null ? !enrollment.equals(that.enrollment) : that.enrollment != null);

    }

    @Override
    public int hashCode() {
        return enrollment != null ? enrollment.hashCode() : 0;
    }
}
