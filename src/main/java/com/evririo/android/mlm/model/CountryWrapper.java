/*
 * Serializable subclass of Country that adds only a fixed serial version id.
 */
package com.evririo.android.mlm.model;

import java.io.Serializable;

public class CountryWrapper extends Country implements Serializable {
	
	private static final long serialVersionUID = 1597262846L;

}
