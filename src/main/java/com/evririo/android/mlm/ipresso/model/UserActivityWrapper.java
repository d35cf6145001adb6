/*
 * Extends UserActivity with an attached EventWrapper and a unique key that is filled lazily.
 * createEntityUniqueKeyIfNull generates the key from the Context only when none is set yet.
 */
package com.evririo.android.mlm.ipresso.model;

import android.content.Context;

import com.evririo.android.mlm.EntityUniqueKeyGenerator;
import com.evririo.android.mlm.model.EventWrapper;

import java.io.Serializable;

public class UserActivityWrapper extends UserActivity implements Serializable {

    private static final long serialVersionUID = -672504325L;
    
    private EventWrapper event;
    
    public static final String INTERNAL = "INTERNAL";

    public void createEntityUniqueKeyIfNull(Context context) {

        // Treats an empty key like a missing one, so both get a fresh key. An existing non-empty
        // key is never replaced.
        if (getEntityUniqueKey() == null || getEntityUniqueKey().equals("")) {
            setEntityUniqueKey(EntityUniqueKeyGenerator.createUniqueKey(context));
        }
    }

    /**
     * @return the event
     */
    public EventWrapper getEvent() {
        return event;
    }

    /**
     * @param event the event to set
     */
    public void setEvent(EventWrapper event) {
        this.event = event;
    }
}
