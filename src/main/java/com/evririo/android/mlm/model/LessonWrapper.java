/*
 * Serializable subclass of Lesson that adds only a serial version id.
 */
package com.evririo.android.mlm.model;

import java.io.Serializable;

public class LessonWrapper extends Lesson implements Serializable {
    private static final long serialVersionUID = 1181822264L;
}
