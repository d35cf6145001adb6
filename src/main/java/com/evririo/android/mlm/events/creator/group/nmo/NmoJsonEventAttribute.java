/*
 * Holds the seven checklist flags of a new member orientation group event, each marked @Expose for
 * Gson serialization. The flags drive the rest of the class. getGroupPoints adds the positive
 * points of each set flag's action config, getGroupActiveAction turns each set flag into a
 * timeline action for the first selected contact, and the clear methods reset all of them. equals
 * and hashCode look only at these flags. NmoGroupCard reads them through the getters to preset its
 * buttons.
 */
package com.evririo.android.mlm.events.creator.group.nmo;

import android.content.Context;

import com.evririo.android.mlm.ActionPointsConfig;
import com.evririo.android.mlm.events.creator.group.BaseJsonEventAttribute;
import com.evririo.android.mlm.model.ActionWrapper;
import com.evririo.android.mlm.model.ActionsFactory;
import com.evririo.android.mlm.model.ContactWrapper;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class NmoJsonEventAttribute extends BaseJsonEventAttribute {

    /**
     * Every flag starts false; a true flag means that orientation step is done, and it both adds
     * points and produces an action.
     */
    @Expose
    private boolean businessBuildingTools;
    @Expose
    private boolean supportInvitingCandidate;
    @Expose
    private boolean buildingBelief;
    @Expose
    private boolean supportBuildingList;
    @Expose
    private boolean determineWhy;
    @Expose
    private boolean firstExposure;
    @Expose
    private boolean goalsAndCommitments;

    /**
     * Returns a new instance whose seven flags are all false, the same state that
     * clearJsonAttributes and clearData leave behind.
     */
    public static NmoJsonEventAttribute empty() {
        NmoJsonEventAttribute data = new NmoJsonEventAttribute();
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
    public int getGroupPoints(int allContacts) {
        int points = 0;
        if (businessBuildingTools) {
            points += ActionPointsConfig.NEW_MEMBER_ORIENTATION_BUSINESS_BUILDING_TOOLS.getPositivePoints();
        }
        if (supportInvitingCandidate) {
            points += ActionPointsConfig.NEW_MEMBER_ORIENTATION_SUPPORT_IN_INVITING_CANDIDATE.getPositivePoints();
        }
        if (buildingBelief) {
            points += ActionPointsConfig.NEW_MEMBER_ORIENTATION_BUILDING_BELIF.getPositivePoints();
        }
        if (supportBuildingList) {
            points += ActionPointsConfig.NEW_MEMBER_ORIENTATION_SUPPORT_IN_BUILDING_A_LIST.getPositivePoints();
        }
        if (determineWhy) {
            points += ActionPointsConfig.NEW_MEMBER_ORIENTATION_DETERMINE_WHY.getPositivePoints();
        }
        if (firstExposure) {
            points += ActionPointsConfig.NEW_MEMBER_ORIENTATION_FIRST_EXPOSURE.getPositivePoints();
        }
        if (goalsAndCommitments) {
            points += ActionPointsConfig.NEW_MEMBER_ORIENTATION_MAKE_A_COMMITMENT.getPositivePoints();
        }

        return points;
    }

    @Override
    public ActionPointsConfig getAddContactActionPoint() {
        return ActionPointsConfig.EMPTY;
    }

    @Override
    public ArrayList<ActionWrapper> getGroupActiveAction(Context context, List<ContactWrapper> selectedContacts) {
        ArrayList<ActionWrapper> actions = new ArrayList<>();

        if (selectedContacts != null && !selectedContacts.isEmpty()) {

            if (businessBuildingTools) {
                // Every action is built the same way: created from its config for the first
                // contact, marked as a leadership ability, given that contact's local id and
                // flagged to appear in the timeline.
                ActionWrapper businessBuildingTools = ActionsFactory.getGroupAction(ActionPointsConfig.NEW_MEMBER_ORIENTATION_BUSINESS_BUILDING_TOOLS, context, selectedContacts.get(0));
                businessBuildingTools.setAbilityLeadership(true);
                businessBuildingTools.setLocalContactId(selectedContacts.get(0).getLocalContactId());
                businessBuildingTools.setPresentInTimeline(true);
                actions.add(businessBuildingTools);
            }

            if (supportInvitingCandidate) {
                ActionWrapper supportInvitingCandidate = ActionsFactory.getGroupAction(ActionPointsConfig.NEW_MEMBER_ORIENTATION_SUPPORT_IN_INVITING_CANDIDATE, context, selectedContacts.get(0));
                supportInvitingCandidate.setAbilityLeadership(true);
                supportInvitingCandidate.setLocalContactId(selectedContacts.get(0).getLocalContactId());
                supportInvitingCandidate.setPresentInTimeline(true);
                actions.add(supportInvitingCandidate);
            }

            if (buildingBelief) {
                ActionWrapper buildingBelief = ActionsFactory.getGroupAction(ActionPointsConfig.NEW_MEMBER_ORIENTATION_BUILDING_BELIF, context, selectedContacts.get(0));
                buildingBelief.setAbilityLeadership(true);
                buildingBelief.setLocalContactId(selectedContacts.get(0).getLocalContactId());
                buildingBelief.setPresentInTimeline(true);
                actions.add(buildingBelief);
            }

            if (supportBuildingList) {
                ActionWrapper supportBuildingList = ActionsFactory.getGroupAction(ActionPointsConfig.NEW_MEMBER_ORIENTATION_SUPPORT_IN_BUILDING_A_LIST, context, selectedContacts.get(0));
                supportBuildingList.setAbilityLeadership(true);
                supportBuildingList.setLocalContactId(selectedContacts.get(0).getLocalContactId());
                supportBuildingList.setPresentInTimeline(true);
                actions.add(supportBuildingList);
            }

            if (determineWhy) {
                ActionWrapper determineWhy = ActionsFactory.getGroupAction(ActionPointsConfig.NEW_MEMBER_ORIENTATION_DETERMINE_WHY, context, selectedContacts.get(0));
                determineWhy.setAbilityLeadership(true);
                determineWhy.setLocalContactId(selectedContacts.get(0).getLocalContactId());
                determineWhy.setPresentInTimeline(true);
                actions.add(determineWhy);
            }

            if (firstExposure) {
                ActionWrapper firstExposure = ActionsFactory.getGroupAction(ActionPointsConfig.NEW_MEMBER_ORIENTATION_FIRST_EXPOSURE, context, selectedContacts.get(0));
                firstExposure.setAbilityLeadership(true);
                firstExposure.setLocalContactId(selectedContacts.get(0).getLocalContactId());
                firstExposure.setPresentInTimeline(true);
                actions.add(firstExposure);
            }

            if (goalsAndCommitments) {
                // goalsAndCommitments maps to the MAKE_A_COMMITMENT config, as it does in
                // getGroupPoints and for the card's commitment button.
                ActionWrapper makeCommitment = ActionsFactory.getGroupAction(ActionPointsConfig.NEW_MEMBER_ORIENTATION_MAKE_A_COMMITMENT, context, selectedContacts.get(0));
                makeCommitment.setAbilityLeadership(true);
                makeCommitment.setLocalContactId(selectedContacts.get(0).getLocalContactId());
                makeCommitment.setPresentInTimeline(true);
                actions.add(makeCommitment);
            }
        }

        return actions;
    }

    @Override
    public void clearJsonAttributes() {
        setBusinessBuildingTools(false);
        setSupportBuildingList(false);
        setBuildingBelief(false);
        setSupportInvitingCandidate(false);
        setDetermineWhy(false);
        setFirstExposure(false);
        setGoalsAndCommitments(false);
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

    /**
     * This getter drives the card's commitment button.
     */
    public boolean isGoalsAndCommitments() {
        return goalsAndCommitments;
    }

    public void setGoalsAndCommitments(boolean goalsAndCommitments) {
        this.goalsAndCommitments = goalsAndCommitments;
    }

    /**
     * Does the same resets as clearJsonAttributes.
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

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        NmoJsonEventAttribute that = (NmoJsonEventAttribute) o;

        if (buildingBelief != that.buildingBelief) return false;
        if (businessBuildingTools != that.businessBuildingTools) return false;
        if (determineWhy != that.determineWhy) return false;
        if (firstExposure != that.firstExposure) return false;
        if (goalsAndCommitments != that.goalsAndCommitments) return false;
        if (supportBuildingList != that.supportBuildingList) return false;
        if (supportInvitingCandidate != that.supportInvitingCandidate) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Combines the flags in declaration order with the usual 31 multiplier, so equal objects
        // hash alike. Example: with only goalsAndCommitments set the hash is 1, with only
        // firstExposure it is 31, and with only businessBuildingTools it is 31^6 = 887503681.
        int result = (businessBuildingTools ? 1 : 0);
        result = 31 * result + (supportInvitingCandidate ? 1 : 0);
        result = 31 * result + (buildingBelief ? 1 : 0);
        result = 31 * result + (supportBuildingList ? 1 : 0);
        result = 31 * result + (determineWhy ? 1 : 0);
        result = 31 * result + (firstExposure ? 1 : 0);
        result = 31 * result + (goalsAndCommitments ? 1 : 0);
        return result;
    }
}
