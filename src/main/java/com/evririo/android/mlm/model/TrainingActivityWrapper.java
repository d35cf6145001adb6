/*
 * Adds no fields to TrainingActivity; it only nests the LESSON and EXERCISE activity types.
 */
package com.evririo.android.mlm.model;

import java.io.Serializable;

public class TrainingActivityWrapper extends TrainingActivity implements Serializable {
    private static final long serialVersionUID = -143756769L;

    public enum ActivityType {
        LESSON, EXERCISE;
    }
}
