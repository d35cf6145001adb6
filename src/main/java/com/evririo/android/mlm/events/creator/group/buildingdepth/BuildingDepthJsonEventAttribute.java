/*
 * Stores one flag, whether the product was used, and turns it into points and a timeline action
 * for the building-depth group. Adding a contact earns nothing here, because the add-contact
 * config is EMPTY. The contact list passed in is only checked for null and is never read.
 */
package com.evririo.android.mlm.events.creator.group.buildingdepth;

import android.content.Context;

import com.evririo.android.mlm.ActionPointsConfig;
import com.evririo.android.mlm.events.creator.group.BaseJsonEventAttribute;
import com.evririo.android.mlm.model.ActionWrapper;
import com.evririo.android.mlm.model.ActionsFactory;
import com.evririo.android.mlm.model.ContactWrapper;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class BuildingDepthJsonEventAttribute extends BaseJsonEventAttribute {

    /**
     * Gives the same state as a new instance, since clearJsonAttributes only sets the flag to
     * false.
     */
    public static BuildingDepthJsonEventAttribute empty(){
        BuildingDepthJsonEventAttribute data = new BuildingDepthJsonEventAttribute();
        data.clearJsonAttributes();

        return data;
    }

    @Expose
    private boolean usedProduct;

    @Override
    public int getGroupPoints(int allContacts) {
        // The contact count is ignored. Points equal the BUILDING_DEPTH positive points when
        // usedProduct is true, and 0 otherwise.
        int points = 0;
        if (usedProduct) {
            points = ActionPointsConfig.BUILDING_DEPTH.getPositivePoints();
        }
        return points;
    }

    @Override
    public ActionPointsConfig getAddContactActionPoint() {
        return ActionPointsConfig.EMPTY;
    }

    @Override
    public ArrayList<ActionWrapper> getGroupActiveAction(Context context, List<ContactWrapper> contactWrappers) {
        ArrayList<ActionWrapper> actions = new ArrayList<>();

        // An empty but non-null list still yields the action when usedProduct is true. A null list
        // yields none.
        if (contactWrappers != null && usedProduct) {
            ActionWrapper actionWrapper = ActionsFactory.getGroupAction(ActionPointsConfig.BUILDING_DEPTH, context);
            actionWrapper.setAbilityLeadership(true);
            actionWrapper.setPresentInTimeline(true);
            actions.add(actionWrapper);
        }

        return actions;
    }

    @Override
    public void clearJsonAttributes() {
        usedProduct = false;
    }

    public boolean isUsedProduct() {
        return usedProduct;
    }

    public void setUsedProduct(boolean usedProduct) {
        this.usedProduct = usedProduct;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        BuildingDepthJsonEventAttribute that = (BuildingDepthJsonEventAttribute) o;

        return usedProduct == that.usedProduct;
    }

    @Override
    public int hashCode() {
        // True hashes to 1 and false to 0, which matches equals, since equals compares only this
        // flag.
        return (usedProduct ? 1 : 0);
    }
}
