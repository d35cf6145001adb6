/*
 * Serializable base for per-group data, where subclasses supply the group name and its active
 * actions. It tracks which local event is being edited and sums the actions' points. localEventId
 * starts at -1, so a new instance is not in edit mode until setLocalEventId sets a positive id.
 */
package com.evririo.android.mlm.events.groups;

import android.content.Context;

import com.evririo.android.mlm.model.ActionWrapper;
import com.evririo.android.mlm.model.GroupWrapper;

import java.io.Serializable;
import java.util.ArrayList;

public abstract class GroupData implements Serializable {
    private Long localEventId = -1L;

    public abstract GroupWrapper.GroupMetadata getGroupName();

    public abstract ArrayList<ActionWrapper> getGroupActiveActions(Context context);

    public void setLocalEventId(Long localEventId) {
        this.localEventId = localEventId;
    }

    public boolean isEditMode() {
        // Null, 0 and -1 all mean not editing; only an id of 1 or more counts.
        return localEventId != null && localEventId > 0;
    }

    public Long getLocalEventId() {
        return localEventId;
    }

    /**
     * Adds each active action's new points as int; e.g. points 2 and 3 give 5, and an empty list
     * gives 0.
     */
    public int getActionsPoints(Context context) {
        int pointsSum = 0;
        for (ActionWrapper actions : getGroupActiveActions(context)) {
            pointsSum += actions.getNewPoints().intValue();
        }
        return pointsSum;
    }
}
