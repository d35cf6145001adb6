/*
 * Adds one step to PeriodicEvent: it assigns an entity unique key from EntityUniqueKeyGenerator
 * when none is set yet.
 */
package com.evririo.android.mlm.model;

import android.content.Context;

import com.evririo.android.mlm.EntityUniqueKeyGenerator;

import java.io.Serializable;

/**
 * Periodic event that can generate its own entity unique key.
 */
public class PeriodicEventWrapper extends PeriodicEvent implements Serializable {

    private static final long serialVersionUID = -294509280;

    /**
     * Leaves an existing non-empty key unchanged, so repeated calls keep the first key; a
     * whitespace-only key counts as set.
     */
    public void createEntityUniqueKeyIfNull(Context context) {
        if (getEntityUniqueKey() == null || getEntityUniqueKey().equals("")){
            setEntityUniqueKey(EntityUniqueKeyGenerator.createUniqueKey(context));
        }
    }

}
