/*
 * Adds one helper to SelfCoachAnalysis: when the entity unique key is null or empty, it is set
 * from EntityUniqueKeyGenerator using the given Context; an existing key is kept.
 */
package com.evririo.android.mlm.model;

import android.content.Context;

import com.evririo.android.mlm.EntityUniqueKeyGenerator;

import java.io.Serializable;

public class SelfCoachAnalysisWrapper extends SelfCoachAnalysis implements Serializable {

	private static final long serialVersionUID = -1252618057L;

	public void createEntityUniqueKeyIfNull(Context context) {
		if (getEntityUniqueKey() == null || getEntityUniqueKey().equals("")) {
			setEntityUniqueKey(EntityUniqueKeyGenerator.createUniqueKey(context));
		}
	}

}
