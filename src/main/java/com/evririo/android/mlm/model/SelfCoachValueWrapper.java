/*
 * Adds to SelfCoachValue a slice-and-value constructor and a helper that sets the entity unique
 * key only when it is null or empty.
 */
package com.evririo.android.mlm.model;

import android.content.Context;

import com.evririo.android.mlm.EntityUniqueKeyGenerator;

import java.io.Serializable;

public class SelfCoachValueWrapper extends SelfCoachValue implements Serializable {

	private static final long serialVersionUID = -1005615271L;

	public SelfCoachValueWrapper() {
		
	}
	
	/**
	 * The implicit super() call still presets the timestamp to 0 before slice and value are set.
	 */
	public SelfCoachValueWrapper(int slice, int value) {
		setSlice(slice);
		setValue(value);
	}
	
	public void createEntityUniqueKeyIfNull(Context context) {
		if (getEntityUniqueKey() == null || getEntityUniqueKey().equals("")) {
			setEntityUniqueKey(EntityUniqueKeyGenerator.createUniqueKey(context));
		}		
	}
}
