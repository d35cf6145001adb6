/*
 * Attributes for the "other" group type, which hold no data of their own. This group never awards
 * points and has no add-contact action. It always yields a single completion action, whatever
 * contacts are passed in.
 */
package com.evririo.android.mlm.events.creator.group.other;

import android.content.Context;

import com.evririo.android.mlm.ActionPointsConfig;
import com.evririo.android.mlm.events.creator.group.BaseJsonEventAttribute;
import com.evririo.android.mlm.model.ActionWrapper;
import com.evririo.android.mlm.model.ActionsFactory;
import com.evririo.android.mlm.model.ContactWrapper;

import java.util.ArrayList;
import java.util.List;

public class OtherJsonEventAttribute extends BaseJsonEventAttribute {

    public static OtherJsonEventAttribute empty() {
        return new OtherJsonEventAttribute();
    }


    /**
     * The contact count is ignored, so the score is zero even when contacts are present.
     */
    @Override
    public int getGroupPoints(final int allContacts) {
        return 0;
    }

    @Override
    public ActionPointsConfig getAddContactActionPoint() {
        return ActionPointsConfig.EMPTY;
    }

    /**
     * Neither contacts nor their count affect the result; the list always holds exactly one
     * OTHER_COMPLETED group action.
     */
    @Override
    public ArrayList<ActionWrapper> getGroupActiveAction(final Context context, final List<ContactWrapper> contacts) {
        ArrayList<ActionWrapper> activeActions = new ArrayList<>();

        final ActionWrapper completeOtherEvent = ActionsFactory.getGroupAction(ActionPointsConfig.OTHER_COMPLETED, context);
        activeActions.add(completeOtherEvent);
        return activeActions;
    }

    @Override
    public void clearJsonAttributes() {

    }


    /**
     * There are no fields to compare, so any two instances of this exact class are equal, and
     * subclasses or other types are not.
     */
    @Override
    public boolean equals(Object o) {
        return this == o || !(o == null || getClass() != o.getClass());

    }
}
