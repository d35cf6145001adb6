/*
 * Records two outcomes of an invitation to a single contact. getGroupActiveActions turns them into
 * a base invitation action plus one action for each true outcome, and builds nothing without a
 * group contact. getUserActivity turns them into an INVITATION activity whose params are a JSON
 * map of the two flags. The instance method passes the fields to the static overload, which other
 * code can also call with plain booleans.
 */
package com.evririo.android.mlm.events.groups.invitation;

import android.content.Context;

import com.evririo.android.mlm.ActionPointsConfig;
import com.evririo.android.mlm.events.groups.SingleContactGroupData;
import com.evririo.android.mlm.ipresso.model.UserActivityWrapper;
import com.evririo.android.mlm.model.ActionWrapper;
import com.evririo.android.mlm.model.ActionsFactory;
import com.evririo.android.mlm.model.GroupWrapper;
import com.google.gson.Gson;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.HashMap;

public class InvitationData extends SingleContactGroupData {

    @Expose
    private boolean callReceived;
    @Expose
    private boolean successfulInvitation;

    @Override
    public GroupWrapper.GroupMetadata getGroupName() {
        return GroupWrapper.GroupMetadata.INVITATION;
    }

    /**
     * Returns a fresh instance whose two flags have both been set to false through the setters.
     */
    public final static InvitationData empty() {
        InvitationData invitationData = new InvitationData();
        invitationData.setCallReceived(false);
        invitationData.setSuccessfulInvitation(false);
        return invitationData;
    }

    @Override
    public ArrayList<ActionWrapper> getGroupActiveActions(Context ctx) {
        ArrayList<ActionWrapper> actions = new ArrayList<ActionWrapper>();
        // With no group contact this block is skipped and an empty list is returned, because each
        // action needs that contact's local id.
        if (isContact()) {
            ActionWrapper invite = ActionsFactory.getGroupAction(ActionPointsConfig.INVITATION, ctx, getGroupContact());
            invite.setLocalContactId(getGroupContact().getLocalContactId());
            invite.setAbilityInvitation(true);

            actions.add(invite);
            // Every action gets the contact's local id and the invitation ability, but only the
            // two outcome actions are shown on the timeline. If only successfulInvitation is true,
            // the list is the base action followed by the successful-invitation action.
            if (callReceived) {
                ActionWrapper call = ActionsFactory.getGroupAction(ActionPointsConfig.INVITATION_CALL_RECEIVED, ctx,
                        getGroupContact());
                call.setLocalContactId(getGroupContact().getLocalContactId());
                call.setAbilityInvitation(true);
                call.setPresentInTimeline(true);
                actions.add(call);
            }
            if (successfulInvitation) {
                ActionWrapper exposure = ActionsFactory.getGroupAction(
                        ActionPointsConfig.INVITATION_SUCCESSFUL_INVITATION, ctx, getGroupContact());
                exposure.setLocalContactId(getGroupContact().getLocalContactId());
                exposure.setAbilityInvitation(true);
                exposure.setPresentInTimeline(true);
                actions.add(exposure);
            }
        }
        return actions;
    }

    @Override
    public UserActivityWrapper getUserActivity(Context ctx, Long localEventId, Long localContactId) {
        return getUserActivity(ctx, localEventId, localContactId, callReceived, successfulInvitation);
    }

    /**
     * Creates a new activity stamped with the current time, source INTERNAL and the INVITATION
     * name and code. The params string is the Gson JSON of a map with two entries, keyed by the
     * names of the call-received and successful-invitation actions. Each value is the text form of
     * its flag, for example "false".
     */
    public static UserActivityWrapper getUserActivity(Context ctx, Long localEventId, Long localContactId,
            boolean callReceived, boolean successfulInvitation) {
        UserActivityWrapper activity = new UserActivityWrapper();
        activity.setActivityDate(System.currentTimeMillis());
        activity.setSource("INTERNAL");
        activity.setName(GroupWrapper.GroupMetadata.INVITATION.getResourceName(ctx));
        activity.setCode(GroupWrapper.GroupMetadata.INVITATION.name());
        activity.setLocalEventId(localEventId);
        activity.setLocalContactId(localContactId);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put(ActionPointsConfig.INVITATION_CALL_RECEIVED.name(), Boolean.toString(callReceived));
        params.put(ActionPointsConfig.INVITATION_SUCCESSFUL_INVITATION.name(), Boolean.toString(successfulInvitation));
        activity.setParams(new Gson().toJson(params));
        activity.setDeleted(false);
        // Creates an entity unique key only when the activity does not already have one.
        activity.createEntityUniqueKeyIfNull(ctx);
        return activity;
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
     * Resets only the two outcome flags; the inherited contact data is left untouched.
     */
    public void clearData() {
        callReceived = false;
        successfulInvitation = false;
    }
}
