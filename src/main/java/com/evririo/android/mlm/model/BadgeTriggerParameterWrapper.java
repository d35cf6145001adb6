/*
 * Serializable subtype of BadgeTriggerParameter that adds only its own serialVersionUID.
 */
package com.evririo.android.mlm.model;

import java.io.Serializable;

public class BadgeTriggerParameterWrapper extends BadgeTriggerParameter implements Serializable {

	private static final long serialVersionUID = -705356643L;

}
