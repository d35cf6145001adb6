package com.evririo.android.mlm;

/**
 * Convenience class for accessing source level constants.
 */
public final class Manifest {

	public static final class permission {

		/**
		 * Custom permission name for GCM C2D messages, used as a source-level constant.
		 */
		public static final String C2D_MESSAGE = "com.mlmmaster.mlm.gcm.permission.C2D_MESSAGE";
	}
}
