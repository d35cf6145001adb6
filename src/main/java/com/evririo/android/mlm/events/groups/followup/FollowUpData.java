/*
 * Holds two follow-up flags for one contact and turns them into scoring actions and a
 * user-activity record. When a group contact is set, getGroupActiveActions returns a base
 * follow-up action plus one action per true flag. getUserActivity stores both flags in the record
 * as a JSON map of strings. The static getUserActivity overload builds the same record from raw
 * flags, so callers do not need an instance. empty() and clearData both leave the two flags false.
 */
package com.evririo.android.mlm.events.groups.followup;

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

public class FollowUpData extends SingleContactGroupData {

    @Expose
    private boolean callReceived;
    @Expose
    private boolean successfulExposure;

    @Override
    public GroupWrapper.GroupMetadata getGroupName() {
        return GroupWrapper.GroupMetadata.FOLLOW_UP;
    }

    @Override
    public ArrayList<ActionWrapper> getGroupActiveActions(Context ctx) {
        ArrayList<ActionWrapper> actions = new ArrayList<ActionWrapper>();
        // Every action below needs the group contact and its local id, so with no contact the
        // method returns an empty list.
        if (isContact()) {
            ActionWrapper contact = ActionsFactory.getGroupAction(ActionPointsConfig.FOLLOW_UP, ctx, getGroupContact());
            contact.setLocalContactId(getGroupContact().getLocalContactId());
            contact.setAbilityInvitation(true);
            actions.add(contact);
            // Each flag action is added after the base action and is also marked present in the
            // timeline, which the base action is not. With both flags true the list holds three
            // items in this order: base, call received, arranged next exposure.
            if (callReceived) {
                ActionWrapper call = ActionsFactory.getGroupAction(ActionPointsConfig.FOLLOW_UP_CALL_RECEIVED, ctx,
                        getGroupContact());
                call.setLocalContactId(getGroupContact().getLocalContactId());
                call.setAbilityInvitation(true);
                call.setPresentInTimeline(true);
                actions.add(call);
            }
            if (successfulExposure) {
                ActionWrapper exposure = ActionsFactory.getGroupAction(
                        ActionPointsConfig.FOLLOW_UP_SUCCESSFUL_ARRANGED_NEXT_EXPOSURE, ctx, getGroupContact());
                exposure.setLocalContactId(getGroupContact().getLocalContactId());
                exposure.setAbilityInvitation(true);
                exposure.setPresentInTimeline(true);
                actions.add(exposure);
            }
        }
        return actions;
    }

    /**
     * Sets both flags to false explicitly, the same state that clearData leaves behind.
     */
    public final static FollowUpData empty() {
        FollowUpData followUpData = new FollowUpData();
        followUpData.setCallReceived(false);
        followUpData.setSuccessfulExposure(false);
        return followUpData;
    }

    @Override
    public UserActivityWrapper getUserActivity(Context ctx, Long localEventId, Long localContactId) {
        return getUserActivity(ctx, localEventId, localContactId, callReceived, successfulExposure);
    }

    /**
     * Builds a new activity stamped with the current time, source INTERNAL and the FOLLOW_UP code.
     * The params map is keyed by the enum name of each flag's action and holds the text "true" or
     * "false". For example, callReceived true and successfulExposure false give two entries with
     * those two strings.
     */
    public static UserActivityWrapper getUserActivity(Context ctx, Long localEventId, Long localContactId,
            boolean callReceived, boolean successfulExposure) {
        UserActivityWrapper activity = new UserActivityWrapper();
        activity.setActivityDate(System.currentTimeMillis());
        activity.setSource("INTERNAL");
        activity.setName(GroupWrapper.GroupMetadata.FOLLOW_UP.getResourceName(ctx));
        activity.setCode(GroupWrapper.GroupMetadata.FOLLOW_UP.name());
        activity.setLocalEventId(localEventId);
        activity.setLocalContactId(localContactId);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put(ActionPointsConfig.FOLLOW_UP_CALL_RECEIVED.name(), Boolean.toString(callReceived));
        params.put(ActionPointsConfig.FOLLOW_UP_SUCCESSFUL_ARRANGED_NEXT_EXPOSURE.name(),
                Boolean.toString(successfulExposure));
        activity.setParams(new Gson().toJson(params));
        activity.setDeleted(false);
        // Gives the finished activity an entity unique key if it has none yet.
        activity.createEntityUniqueKeyIfNull(ctx);
        return activity;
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
     * Only the two flags are reset; the contact inherited from the parent class is left as it is.
     */
    public void clearData() {
        callReceived = false;
        successfulExposure = false;
    }
}
