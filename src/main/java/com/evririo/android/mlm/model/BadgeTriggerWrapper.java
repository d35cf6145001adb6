/*
 * Serializable subtype of BadgeTrigger that adds only its own serialVersionUID.
 */
package com.evririo.android.mlm.model;

import java.io.Serializable;

public class BadgeTriggerWrapper extends BadgeTrigger implements Serializable {

  private static final long serialVersionUID = -381648713L;

}
