/*
 * Wraps one ActionWrapper for display in the contact timeline, resolving its display name once, at
 * construction, from ActionPointsConfig by the action's identifier.
 */
package com.evririo.android.mlm.contacts.timeline;

import android.content.Context;

import com.evririo.android.mlm.ActionPointsConfig;
import com.evririo.android.mlm.model.ActionWrapper;

public class EventAction {

    private String name;
    private ActionWrapper action;

    public EventAction(ActionWrapper action, Context context) {
        this.action = action;
        // Looked up once here, so getName returns this value for the object's lifetime.
        String resourceName = ActionPointsConfig.getResourceNameByActionIdentifier(action.getActionIdentifier(), context);
        this.name = resourceName;

    }

    /**
     * Returns true for every action.
     */
    public boolean isSelectable() {
        boolean isSelectable = true;

        return isSelectable;
    }

    public ActionWrapper getAction() {
        return action;
    }

    public String getName() {
        return name;
    }
}
