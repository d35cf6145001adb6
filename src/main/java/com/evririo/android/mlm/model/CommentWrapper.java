/*
 * Serializable subclass of Comment that adds only a fixed serialVersionUID.
 */
package com.evririo.android.mlm.model;

import java.io.Serializable;

public class CommentWrapper extends Comment implements Serializable {

    private static final long serialVersionUID = 168554259L;

}
