/*
 * Tracks two leadership items for a group of several contacts and turns each true one into a
 * leadership action shown on the timeline. Unlike the single-contact groups, these actions are
 * requested without a contact and carry no local contact id. If both flags are false, the action
 * list is empty.
 */
package com.evririo.android.mlm.events.groups.leadership;

import android.content.Context;

import com.evririo.android.mlm.ActionPointsConfig;
import com.evririo.android.mlm.events.groups.ManyContactGroupData;
import com.evririo.android.mlm.model.ActionWrapper;
import com.evririo.android.mlm.model.ActionsFactory;
import com.evririo.android.mlm.model.GroupWrapper;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class TeamTrainingData extends ManyContactGroupData {
    @Expose
    private boolean personalSupport; //Team training podstawowy
    @Expose
    private boolean conductTraining; //podstawowa prelekcja

    @Override
    public ArrayList<ActionWrapper> getGroupActiveActions(Context context) {
        ArrayList<ActionWrapper> actions = new ArrayList<ActionWrapper>();
        // The order is fixed: when both flags are true, the result is the personal support action
        // followed by the conduct training action.
        if (personalSupport) {
            // The local variable shadows the field of the same name; only the field is tested by
            // the if statement above.
            ActionWrapper personalSupport = ActionsFactory
                    .getGroupAction(ActionPointsConfig.TEAM_TRAINING_PERSONAL_SUPPORT_FOR_PARTNER, context);
            personalSupport.setAbilityLeadership(true);
            personalSupport.setPresentInTimeline(true);
            actions.add(personalSupport);
        }
        if (conductTraining) {
            ActionWrapper conductTraining = ActionsFactory
                    .getGroupAction(ActionPointsConfig.TEAM_TRAINING_CONDUCT_TRAINING, context);
            conductTraining.setAbilityLeadership(true);
            conductTraining.setPresentInTimeline(true);
            actions.add(conductTraining);
        }
        return actions;
    }

    @Override
    public GroupWrapper.GroupMetadata getGroupName() {
        return GroupWrapper.GroupMetadata.TEAM_TRAINING;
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
     * Clears both flags, which is also the Java default state of a new instance.
     */
    public void clearData() {
        conductTraining = false;
        personalSupport = false;
    }
}
