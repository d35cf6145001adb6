/*
 * Lists five contact skills, each tied to a column name string and an ActionPointsConfig constant
 * that callers read through the public final fields.
 */
package com.evririo.android.mlm.model;

import com.evririo.android.mlm.ActionPointsConfig;

public enum Skills {

	/**
	 * Column strings are kept exactly as written, including their spelling, so changing one
	 * changes what columnName returns to every caller.
	 */
	ACQUAINTANCE("acquaintance", ActionPointsConfig.CONTACTS_TEMPERATURE), COMMUNICATIONABLILITIES(
			"communication_ablilities", ActionPointsConfig.CONTACTS_FEATURE_COMMUNICATION_ABILITIES), ENTREPRENEURSHIP(
			"entrepreneurship", ActionPointsConfig.CONTACTS_FEATURE_ENTREPRENEURSHIP), PERSERVANCE("perservance",
			ActionPointsConfig.CONTACTS_FEATURE_PERSEVERANCE), DILIGENCE("diligence",
			ActionPointsConfig.CONTACTS_FEATURE_DILIGENCE);

	public final String columnName;
	public final ActionPointsConfig actionPointsConfig;

	private Skills(String columnName, ActionPointsConfig actionPointsConfig) {
		this.columnName = columnName;
		this.actionPointsConfig = actionPointsConfig;
	}
}
