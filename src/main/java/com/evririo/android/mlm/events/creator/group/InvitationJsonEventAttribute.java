/*
 * Holds two invitation flags: whether a call was received and whether the invitation succeeded.
 * Points and timeline actions are derived from them. getGroupPoints and getGroupActiveAction both
 * start from the base INVITATION entry and add one entry for each flag that is set, so up to three
 * configs count. clearJsonAttributes and empty both leave both flags false. The two @Expose fields
 * are the only state, and they alone drive equals, hashCode and Gson exposure-filtered JSON.
 */
package com.evririo.android.mlm.events.creator.group;

import android.content.Context;

import com.evririo.android.mlm.ActionPointsConfig;
import com.evririo.android.mlm.model.ActionWrapper;
import com.evririo.android.mlm.model.ActionsFactory;
import com.evririo.android.mlm.model.ContactWrapper;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class InvitationJsonEventAttribute extends BaseJsonEventAttribute {

    @Expose
    private boolean callReceived;
    @Expose
    private boolean successfulInvitation;

    public static InvitationJsonEventAttribute empty(){
        InvitationJsonEventAttribute eventAttribute = new InvitationJsonEventAttribute();
        eventAttribute.setCallReceived(false);
        eventAttribute.setSuccessfulInvitation(false);

        return eventAttribute;
    }

    public boolean isCallReceived() {
        return callReceived;
    }

    public void setCallReceived(boolean callReceived) {
        this.callReceived = callReceived;
    }

    public boolean isSuccessfulInvitation() {
        return successfulInvitation;
    }

    public void setSuccessfulInvitation(boolean successfulInvitation) {
        this.successfulInvitation = successfulInvitation;
    }

    /**
     * Zero contacts, or a negative count, yields 0 even when flags are set. With at least one
     * contact, the INVITATION positive points are always counted. INVITATION_CALL_RECEIVED and
     * INVITATION_SUCCESSFUL_INVITATION positive points are added for each flag that is true.
     */
    @Override
    public int getGroupPoints(int allContacts) {
        int positivePoints = 0;
        if (allContacts > 0) {

            positivePoints += ActionPointsConfig.INVITATION.getPoints(ActionPointsConfig.PointType.POSITIVE);
            if(isCallReceived()){
                positivePoints += ActionPointsConfig.INVITATION_CALL_RECEIVED.getPoints(ActionPointsConfig.PointType.POSITIVE);
            }

            if(isSuccessfulInvitation()){
                positivePoints += ActionPointsConfig.INVITATION_SUCCESSFUL_INVITATION.getPoints(ActionPointsConfig.PointType.POSITIVE);
            }
        }

        return positivePoints;
    }

    @Override
    public ActionPointsConfig getAddContactActionPoint() {
        return ActionPointsConfig.INVITATION;
    }

    @Override
    public ArrayList<ActionWrapper> getGroupActiveAction(Context context, List<ContactWrapper> contactWrappers) {
        ArrayList<ActionWrapper> actionWrappers = new ArrayList<>();

        // A null or empty list returns an empty list. Otherwise only the first contact is used,
        // and its local id is copied onto every action built.
        if(contactWrappers != null && !contactWrappers.isEmpty()) {
            // This base invitation action is not marked as present in the timeline, unlike the two
            // flag-driven actions below.
            ActionWrapper actionWrapper = ActionsFactory.getGroupAction(ActionPointsConfig.INVITATION, context, contactWrappers.get(0));
            actionWrapper.setLocalContactId(contactWrappers.get(0).getLocalContactId());
            actionWrapper.setAbilityInvitation(true);
            actionWrappers.add(actionWrapper);

            // The order is fixed: invitation first, then call received, then successful
            // invitation.
            if (callReceived) {
                ActionWrapper callReceivedWrap = ActionsFactory.getGroupAction(ActionPointsConfig.INVITATION_CALL_RECEIVED, context, contactWrappers.get(0));
                callReceivedWrap.setLocalContactId(contactWrappers.get(0).getLocalContactId());
                callReceivedWrap.setAbilityInvitation(true);
                callReceivedWrap.setPresentInTimeline(true);
                actionWrappers.add(callReceivedWrap);
            }

            if (successfulInvitation) {
                ActionWrapper successfulInvitation = ActionsFactory.getGroupAction(ActionPointsConfig.INVITATION_SUCCESSFUL_INVITATION, context, contactWrappers.get(0));
                successfulInvitation.setLocalContactId(contactWrappers.get(0).getLocalContactId());
                successfulInvitation.setAbilityInvitation(true);
                successfulInvitation.setPresentInTimeline(true);
                actionWrappers.add(successfulInvitation);
            }
        }

        return actionWrappers;
    }

    @Override
    public void clearJsonAttributes() {
        setCallReceived(false);
        setSuccessfulInvitation(false);
    }

    @Override
    public String toString() {
        return "InvitationJsonEventAttribute{" +
                "callReceived=" + callReceived +
                ", successfulInvitation=" + successfulInvitation +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        InvitationJsonEventAttribute that = (InvitationJsonEventAttribute) o;

        if (callReceived != that.callReceived) return false;
        return successfulInvitation == that.successfulInvitation;
    }

    @Override
    public int hashCode() {
        // Each flag maps to 0 or 1, so the four states hash to 0, 1, 31 and 32, all distinct. For
        // example, callReceived true and successfulInvitation false gives 31 * 1 + 0 = 31.
        int result = (callReceived ? 1 : 0);
        result = 31 * result + (successfulInvitation ? 1 : 0);
        return result;
    }
}
