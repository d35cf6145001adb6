package com.evririo.android.mlm.model;

import java.io.Serializable;

/**
 * Superclass of LessonWrapper. Nothing in the app reads or writes a Lesson field, so it declares
 * none.
 */
public class Lesson implements Serializable {

    private static final long serialVersionUID = 687879115L;
}
