/*
 * Stores the two follow-up flags of an event group for Gson and derives the group's points and
 * timeline actions from them. getGroupPoints scores every contact, plus a bonus for each set flag.
 * getGroupActiveAction emits a base follow-up action and one action per set flag, all tied to the
 * first contact. FollowUpGroupCard reads the flags through the getters when it sets up its
 * buttons.
 */
package com.evririo.android.mlm.events.creator.group.followup;

import android.content.Context;

import com.evririo.android.mlm.ActionPointsConfig;
import com.evririo.android.mlm.events.creator.group.BaseJsonEventAttribute;
import com.evririo.android.mlm.model.ActionWrapper;
import com.evririo.android.mlm.model.ActionsFactory;
import com.evririo.android.mlm.model.ContactWrapper;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class FollowUpJsonAttribute extends BaseJsonEventAttribute {

    @Expose
    private boolean callReceived;
    @Expose
    private boolean successfulExposure;

    /**
     * Returns an attribute with both flags false, the same state that clearJsonAttributes
     * restores.
     */
    public static FollowUpJsonAttribute empty() {
        FollowUpJsonAttribute data = new FollowUpJsonAttribute();
        data.setCallReceived(false);
        data.setSuccessfulExposure(false);
        return data;
    }

    /**
     * Only a positive contact count scores. Each contact earns FOLLOW_UP's positive points, then
     * each set flag adds its own points once, not per contact. For example, 3 contacts with only
     * callReceived set give 3 × FOLLOW_UP plus FOLLOW_UP_CALL_RECEIVED. 0 contacts give 0, even
     * with both flags set.
     */
    @Override
    public int getGroupPoints(int allContacts) {
        int result = 0;
        if (allContacts > 0) {
            result += ActionPointsConfig.FOLLOW_UP.getPoints(ActionPointsConfig.PointType.POSITIVE) * allContacts;
            if (isCallReceived()) {
                result += ActionPointsConfig.FOLLOW_UP_CALL_RECEIVED.getPositivePoints();
            }
            if (isSuccessfulExposure()) {
                result += ActionPointsConfig.FOLLOW_UP_SUCCESSFUL_ARRANGED_NEXT_EXPOSURE.getPositivePoints();
            }
        }
        return result;
    }

    @Override
    public ActionPointsConfig getAddContactActionPoint() {
        return ActionPointsConfig.FOLLOW_UP;
    }

    /**
     * Needs at least one contact, and every action uses the first contact only. The base FOLLOW_UP
     * action is always added and marked for invitation but not for the timeline. Each set flag
     * adds an action marked for both, in the order call received then exposure.
     */
    @Override
    public ArrayList<ActionWrapper> getGroupActiveAction(Context context, List<ContactWrapper> contacts) {
        ArrayList<ActionWrapper> actions = new ArrayList<ActionWrapper>();
        if (contacts != null && !contacts.isEmpty()) {
            // обработка блока события
            ActionWrapper addContact = ActionsFactory.getGroupAction(ActionPointsConfig.FOLLOW_UP, context,
                    contacts.get(0));
            addContact.setLocalContactId(contacts.get(0).getLocalContactId());
            addContact.setAbilityInvitation(true);
            actions.add(addContact);
            if (callReceived) {
                ActionWrapper callReceivedAction = ActionsFactory.getGroupAction(
                        ActionPointsConfig.FOLLOW_UP_CALL_RECEIVED, context, contacts.get(0));
                callReceivedAction.setLocalContactId(contacts.get(0).getLocalContactId());
                callReceivedAction.setAbilityInvitation(true);
                callReceivedAction.setPresentInTimeline(true);
                actions.add(callReceivedAction);
            }
            if (successfulExposure) {
                ActionWrapper successfulExposureAction = ActionsFactory.getGroupAction(
                        ActionPointsConfig.FOLLOW_UP_SUCCESSFUL_ARRANGED_NEXT_EXPOSURE, context, contacts.get(0));
                successfulExposureAction.setLocalContactId(contacts.get(0).getLocalContactId());
                successfulExposureAction.setAbilityInvitation(true);
                successfulExposureAction.setPresentInTimeline(true);
                actions.add(successfulExposureAction);
            }
        }
        return actions;
    }

    @Override
    public void clearJsonAttributes() {
        callReceived = false;
        successfulExposure = false;
    }

    public boolean isCallReceived() {
        return callReceived;
    }

    public void setCallReceived(boolean callReceived) {
        this.callReceived = callReceived;
    }

    public boolean isSuccessfulExposure() {
        return successfulExposure;
    }

    public void setSuccessfulExposure(boolean successfulExposure) {
        this.successfulExposure = successfulExposure;
    }

    /**
     * Equality and hash both use the two flags, so two attributes match only when both flags
     * agree. The hash maps the four flag combinations to 0, 1, 31 and 32.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FollowUpJsonAttribute that = (FollowUpJsonAttribute) o;

        if (callReceived != that.callReceived) return false;
        return successfulExposure == that.successfulExposure;

    }

    @Override
    public int hashCode() {
        int result = (callReceived ? 1 : 0);
        result = 31 * result + (successfulExposure ? 1 : 0);
        return result;
    }
}
