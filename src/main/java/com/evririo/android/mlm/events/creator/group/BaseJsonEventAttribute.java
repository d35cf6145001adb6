/*
 * Base for per-group event attributes, which are serializable. Each subclass reports its point
 * total, the action used when a contact is added, the actions currently active and how to reset
 * itself. The shared toStringAction turns the active actions into numbered text.
 */
package com.evririo.android.mlm.events.creator.group;

import android.content.Context;

import com.evririo.android.mlm.ActionPointsConfig;
import com.evririo.android.mlm.model.ActionWrapper;
import com.evririo.android.mlm.model.ContactWrapper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseJsonEventAttribute implements Serializable {

    public abstract int getGroupPoints(int allContacts);

    public abstract ActionPointsConfig getAddContactActionPoint();

    public abstract ArrayList<ActionWrapper> getGroupActiveAction(Context context, List<ContactWrapper> contactWrappers);

    /**
     * Lines are numbered from 1, so two actions give "[1]Action : …" and "[2]Action : …", each
     * ending in a space and a newline. With no actions the result is an empty string.
     */
    public String toStringAction(Context context, List<ContactWrapper> contactWrappers){
        ArrayList<ActionWrapper> actionWrappers = getGroupActiveAction(context, contactWrappers);

        StringBuilder sb = new StringBuilder();
        int index = 1;
        for(ActionWrapper actionWrapper : actionWrappers){
            sb.append("[" + index + "]")
                    .append("Action : ")
                    .append(actionWrapper.toString())
                    .append(" \n");

            index++;
        }

        return sb.toString();
    }

    public abstract void clearJsonAttributes();
}
