/*
 * Subclass of Relation that adds only its own serialization id.
 */
package com.evririo.android.mlm.model;

import java.io.Serializable;

public class RelationWrapper extends Relation implements Serializable {

	private static final long serialVersionUID = 735839865L;

}
