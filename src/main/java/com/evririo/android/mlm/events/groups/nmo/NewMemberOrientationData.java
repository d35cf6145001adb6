/*
 * Holds seven new-member-orientation checkboxes for one contact and turns each checked one into a
 * leadership action. getGroupActiveActions tests the flags in a fixed order. For each true flag it
 * asks ActionsFactory for the matching action with the group contact, tags it with the inherited
 * local contact id and marks it for the timeline. clearData sets all seven flags false. The class
 * is both Serializable and Gson-exposed, so the flags travel with the object either way.
 */
package com.evririo.android.mlm.events.groups.nmo;

import android.content.Context;

import com.evririo.android.mlm.ActionPointsConfig;
import com.evririo.android.mlm.events.groups.SingleContactGroupData;
import com.evririo.android.mlm.model.ActionWrapper;
import com.evririo.android.mlm.model.ActionsFactory;
import com.evririo.android.mlm.model.GroupWrapper;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;

public class NewMemberOrientationData extends SingleContactGroupData implements Serializable {
    /**
     * Each flag maps to one action constant in getGroupActiveActions; for example, buildingBelief
     * maps to NEW_MEMBER_ORIENTATION_BUILDING_BELIF and goalsAndCommitments maps to
     * NEW_MEMBER_ORIENTATION_MAKE_A_COMMITMENT.
     */
    @Expose
    private boolean businessBuildingTools; //Narzędzia budowania
    @Expose
    private boolean supportInvitingCandidate; //Zaproszenie kandydata (proszenie o pomoc)
    @Expose
    private boolean buildingBelief; //Podstawa budowania wiary
    @Expose
    private boolean supportBuildingList; //Podstawa budowania listy
    @Expose
    private boolean determineWhy; //Wyznaczanie przyczyn
    @Expose
    private boolean firstExposure; //1-sza kwalifikacja (1-sza prezentacja)
    @Expose
    private boolean goalsAndCommitments; //Cele i Zobowiązania

    /**
     * Sets the flags to false through the setters. supportInvitingCandidate is not set here and
     * keeps its Java default, which is also false.
     */
    public static NewMemberOrientationData empty() {
        NewMemberOrientationData data = new NewMemberOrientationData();
        data.setBusinessBuildingTools(false);
        data.setSupportBuildingList(false);
        data.setBuildingBelief(false);
        data.setSupportBuildingList(false);
        data.setDetermineWhy(false);
        data.setFirstExposure(false);
        data.setGoalsAndCommitments(false);
        return data;
    }

    @Override
    public ArrayList<ActionWrapper> getGroupActiveActions(Context context) {
        // Unlike the follow-up and invitation data, this method runs no contact check first, and
        // getGroupContact() is passed straight to the factory.
        ArrayList<ActionWrapper> actions = new ArrayList<ActionWrapper>();
        // The seven blocks below repeat one pattern. For example, with businessBuildingTools and
        // firstExposure true, the result is those two actions in that order, and no others.
        if (businessBuildingTools) {
            ActionWrapper wrapper = ActionsFactory.getGroupAction(
                    ActionPointsConfig.NEW_MEMBER_ORIENTATION_BUSINESS_BUILDING_TOOLS, context, getGroupContact());
            wrapper.setAbilityLeadership(true);
            // The id comes from the inherited getLocalContactId(), not from the group contact
            // object as in the other single-contact groups.
            wrapper.setLocalContactId(getLocalContactId());
            wrapper.setPresentInTimeline(true);
            actions.add(wrapper);
        }
        if (supportInvitingCandidate) {
            ActionWrapper wrapper = ActionsFactory.getGroupAction(
                    ActionPointsConfig.NEW_MEMBER_ORIENTATION_SUPPORT_IN_INVITING_CANDIDATE, context,
                    getGroupContact());
            wrapper.setAbilityLeadership(true);
            wrapper.setLocalContactId(getLocalContactId());
            wrapper.setPresentInTimeline(true);
            actions.add(wrapper);
        }
        if (buildingBelief) {
            ActionWrapper wrapper = ActionsFactory.getGroupAction(
                    ActionPointsConfig.NEW_MEMBER_ORIENTATION_BUILDING_BELIF, context, getGroupContact());
            wrapper.setAbilityLeadership(true);
            wrapper.setLocalContactId(getLocalContactId());
            wrapper.setPresentInTimeline(true);
            actions.add(wrapper);
        }
        if (supportBuildingList) {
            ActionWrapper wrapper = ActionsFactory.getGroupAction(
                    ActionPointsConfig.NEW_MEMBER_ORIENTATION_SUPPORT_IN_BUILDING_A_LIST, context, getGroupContact());
            wrapper.setAbilityLeadership(true);
            wrapper.setLocalContactId(getLocalContactId());
            wrapper.setPresentInTimeline(true);
            actions.add(wrapper);
        }
        if (determineWhy) {
            ActionWrapper wrapper = ActionsFactory.getGroupAction(
                    ActionPointsConfig.NEW_MEMBER_ORIENTATION_DETERMINE_WHY, context, getGroupContact());
            wrapper.setAbilityLeadership(true);
            wrapper.setLocalContactId(getLocalContactId());
            wrapper.setPresentInTimeline(true);
            actions.add(wrapper);
        }
        if (firstExposure) {
            ActionWrapper wrapper = ActionsFactory.getGroupAction(
                    ActionPointsConfig.NEW_MEMBER_ORIENTATION_FIRST_EXPOSURE, context, getGroupContact());
            wrapper.setAbilityLeadership(true);
            wrapper.setLocalContactId(getLocalContactId());
            wrapper.setPresentInTimeline(true);
            actions.add(wrapper);
        }
        // The goals-and-commitments flag maps to the commitment action and always comes last in
        // the list when it is set.
        if (goalsAndCommitments) {
            ActionWrapper wrapper = ActionsFactory.getGroupAction(
                    ActionPointsConfig.NEW_MEMBER_ORIENTATION_MAKE_A_COMMITMENT, context, getGroupContact());
            wrapper.setAbilityLeadership(true);
            wrapper.setLocalContactId(getLocalContactId());
            wrapper.setPresentInTimeline(true);
            actions.add(wrapper);
        }
        return actions;
    }

    public boolean isBusinessBuildingTools() {
        return businessBuildingTools;
    }

    public void setBusinessBuildingTools(boolean businessBuildingTools) {
        this.businessBuildingTools = businessBuildingTools;
    }

    public boolean isSupportInvitingCandidate() {
        return supportInvitingCandidate;
    }

    public void setSupportInvitingCandidate(boolean supportInvitingCandidate) {
        this.supportInvitingCandidate = supportInvitingCandidate;
    }

    public boolean isBuildingBelief() {
        return buildingBelief;
    }

    public void setBuildingBelief(boolean buildingBelief) {
        this.buildingBelief = buildingBelief;
    }

    public boolean isSupportBuildingList() {
        return supportBuildingList;
    }

    public void setSupportBuildingList(boolean supportBuildingList) {
        this.supportBuildingList = supportBuildingList;
    }

    public boolean isFirstExposure() {
        return firstExposure;
    }

    public void setFirstExposure(boolean firstExposure) {
        this.firstExposure = firstExposure;
    }

    public boolean isDetermineWhy() {
        return determineWhy;
    }

    public void setDetermineWhy(boolean determineWhy) {
        this.determineWhy = determineWhy;
    }

    public boolean isGoalsAndCommitments() {
        return goalsAndCommitments;
    }

    public void setGoalsAndCommitments(boolean goalsAndCommitments) {
        this.goalsAndCommitments = goalsAndCommitments;
    }

    @Override
    public GroupWrapper.GroupMetadata getGroupName() {
        return GroupWrapper.GroupMetadata.NEW_MEMBER_ORIENTATION;
    }

    /**
     * Resets all seven flags, supportInvitingCandidate included, and leaves the inherited contact
     * fields alone.
     */
    public void clearData() {
        setBusinessBuildingTools(false);
        setSupportBuildingList(false);
        setBuildingBelief(false);
        setSupportInvitingCandidate(false);
        setDetermineWhy(false);
        setFirstExposure(false);
        setGoalsAndCommitments(false);
    }

    /**
     * Prints the flags in declaration order, for example
     * NewMemberOrientationData{businessBuildingTools=true, supportInvitingCandidate=false, ...}.
     * The inherited contact data is not included.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("NewMemberOrientationData{");
        sb.append("businessBuildingTools=").append(businessBuildingTools);
        sb.append(", supportInvitingCandidate=").append(supportInvitingCandidate);
        sb.append(", buildingBelief=").append(buildingBelief);
        sb.append(", supportBuildingList=").append(supportBuildingList);
        sb.append(", determineWhy=").append(determineWhy);
        sb.append(", firstExposure=").append(firstExposure);
        sb.append(", goalsAndCommitments=").append(goalsAndCommitments);
        sb.append('}');
        return sb.toString();
    }
}
