/*
 * Serializable subclass of Like adding only a serial version id.
 */
package com.evririo.android.mlm.model;

import java.io.Serializable;

public class LikeWrapper extends Like implements Serializable {
    private static final long serialVersionUID = 1348820341L;
}
