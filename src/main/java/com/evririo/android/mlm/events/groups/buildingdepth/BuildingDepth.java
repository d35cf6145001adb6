/*
 * Holds the building-depth group's single recorded flag, whether the contact used the product, and
 * turns it into timeline actions. empty() builds an instance with the flag cleared and the setter
 * records the answer. getGroupActiveActions reads the flag on each call, so the returned list
 * follows its current value.
 */
package com.evririo.android.mlm.events.groups.buildingdepth;

import android.content.Context;

import com.evririo.android.mlm.ActionPointsConfig;
import com.evririo.android.mlm.events.groups.SingleContactGroupData;
import com.evririo.android.mlm.model.ActionWrapper;
import com.evririo.android.mlm.model.ActionsFactory;
import com.evririo.android.mlm.model.GroupWrapper;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class BuildingDepth extends SingleContactGroupData {

    @Expose
    private boolean usedProduct;

    @Override
    public GroupWrapper.GroupMetadata getGroupName() {
        return GroupWrapper.GroupMetadata.BUILDING_DEPTH;
    }

    public static BuildingDepth empty() {
        final BuildingDepth data = new BuildingDepth();
        data.clearData();
        return data;
    }

    @Override
    public ArrayList<ActionWrapper> getGroupActiveActions(final Context context) {

        final ArrayList<ActionWrapper> actions = new ArrayList<>();

        // Without the flag the list stays empty, as it does for a fresh or cleared instance; with
        // it the list holds exactly one leadership action shown in the timeline.
        if (usedProduct) {
            final ActionWrapper usedProductAction = ActionsFactory.getGroupAction(ActionPointsConfig.BUILDING_DEPTH, context);
            usedProductAction.setAbilityLeadership(true);
            usedProductAction.setPresentInTimeline(true);
            actions.add(usedProductAction);
        }

        return actions;
    }

    public boolean isUsedProduct() {
        return usedProduct;
    }

    public void setUsedProduct(boolean usedProduct) {
        this.usedProduct = usedProduct;
    }

    public void clearData() {
        usedProduct = false;
    }
}
