/*
 * Holds the two team training choices of an event, conduct training and personal support, as
 * Gson-exposed booleans, and turns them into the group's points and timeline actions.
 * getGroupPoints and getGroupActiveAction both read the same two flags. clearJsonAttributes resets
 * both flags, after which those methods give zero and an empty list.
 */
package com.evririo.android.mlm.events.creator.group.teamtraining;

import android.content.Context;

import com.evririo.android.mlm.ActionPointsConfig;
import com.evririo.android.mlm.events.creator.group.BaseJsonEventAttribute;
import com.evririo.android.mlm.model.ActionWrapper;
import com.evririo.android.mlm.model.ActionsFactory;
import com.evririo.android.mlm.model.ContactWrapper;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class TeamTrainingJsonEventAttribute extends BaseJsonEventAttribute {

    @Expose
    private boolean conductTraining;

    @Expose
    private boolean personalSupport;

    /**
     * contactsCount is not used, so the total depends only on the flags. With both flags set the
     * result is the positive points of personal support plus those of conduct training, and with
     * neither set it is 0.
     */
    @Override
    public int getGroupPoints(int contactsCount) {
        int result = 0;
        if (isPersonalSupport()) {
            result += ActionPointsConfig.TEAM_TRAINING_PERSONAL_SUPPORT_FOR_PARTNER.getPositivePoints();
        }
        if (isConductTraining()) {
            result += ActionPointsConfig.TEAM_TRAINING_CONDUCT_TRAINING.getPositivePoints();
        }
        return result;
    }

    @Override
    public ActionPointsConfig getAddContactActionPoint() {
        return ActionPointsConfig.EMPTY;
    }

    /**
     * Returns an empty list whenever contacts is null or empty, even if flags are set. Otherwise
     * personal support comes before conduct training, and each added action is marked for
     * leadership and as present in the timeline.
     */
    @Override
    public ArrayList<ActionWrapper> getGroupActiveAction(Context context, List<ContactWrapper> contacts) {
        ArrayList<ActionWrapper> actionWrappers = new ArrayList<>();
        if (contacts != null && !contacts.isEmpty()) {

            // personal support
            if (this.personalSupport) {
                ActionWrapper personalSupportAction = ActionsFactory.getGroupAction(ActionPointsConfig.TEAM_TRAINING_PERSONAL_SUPPORT_FOR_PARTNER, context);
                personalSupportAction.setAbilityLeadership(true);
                personalSupportAction.setPresentInTimeline(true);
                actionWrappers.add(personalSupportAction);
            }

            // conduct training
            if (this.conductTraining) {
                ActionWrapper conductTrainingAction = ActionsFactory.getGroupAction(ActionPointsConfig.TEAM_TRAINING_CONDUCT_TRAINING, context);
                conductTrainingAction.setAbilityLeadership(true);
                conductTrainingAction.setPresentInTimeline(true);
                actionWrappers.add(conductTrainingAction);
            }

        }
        return actionWrappers;
    }

    @Override
    public void clearJsonAttributes() {
        this.conductTraining = false;
        this.personalSupport = false;
    }

    public boolean isPersonalSupport() {
        return personalSupport;
    }

    public void setPersonalSupport(boolean personalSupport) {
        this.personalSupport = personalSupport;
    }


    public boolean isConductTraining() {
        return conductTraining;
    }

    public void setConductTraining(boolean conductTraining) {
        this.conductTraining = conductTraining;
    }

    /**
     * Compares the exact runtime class, so an instance of a subclass never equals one of this
     * class. Only the two flags take part in the comparison.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TeamTrainingJsonEventAttribute that = (TeamTrainingJsonEventAttribute) o;

        if (conductTraining != that.conductTraining) return false;
        return personalSupport == that.personalSupport;

    }

    @Override
    public int hashCode() {
        // Gives a different code for each of the four flag combinations: 0 for neither, 1 for
        // conduct only, 31 for personal only and 32 for both.
        int result = (personalSupport ? 1 : 0);
        result = 31 * result + (conductTraining ? 1 : 0);
        return result;
    }
}
