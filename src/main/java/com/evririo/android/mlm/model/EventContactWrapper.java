/*
 * Extends EventContact so that a unique sync key can be filled in on demand from
 * EntityUniqueKeyGenerator using an Android Context.
 */
package com.evririo.android.mlm.model;

import android.content.Context;

import com.evririo.android.mlm.EntityUniqueKeyGenerator;

import java.io.Serializable;

public class EventContactWrapper extends EventContact implements Serializable {
    private static final long serialVersionUID = 1187331113L;

    /**
     * Generates a key only when the current one is null or "", so repeated calls keep the first
     * key.
     */
    public void createEntityUniqueKeyIfNull(Context context) {

        if (getEntityUniqueKey() == null || getEntityUniqueKey().equals("")) {
            //Set unique key
            setEntityUniqueKey(EntityUniqueKeyGenerator.createUniqueKey(context));
        }
    }
}
