/*
 * Lesson-source parameter that names where a self-coach lesson was opened from: the self-coach
 * module, event details, a training card or the office. The outer parameter class implements
 * Serializable, and the chosen Value is passed unchanged to the base class. Other labels can be
 * built through the public Value constructor.
 */
package com.evririo.android.mlm.flurry.params;

import com.evririo.android.mlm.flurry.params.base.FlurryBaseParam;

import java.io.Serializable;

public class FlurrySelfCoachLessonSourceParam extends FlurryBaseParam implements Serializable {

    public FlurrySelfCoachLessonSourceParam(Value parameterSource) {
        super(parameterSource);
    }

    public static class Value extends FlurryBaseParamValue {

        public static final Value SELF_COACH_MODULE = new Value("SELF_COACH_MODULE");
        public static final Value EVENT_DETAILS = new Value("EVENT_DETAILS");
        public static final Value TRAINING_CARD = new Value("TRAINING_CARD");
        public static final Value OFFICE = new Value("OFFICE");

        public Value(String parameter) {
            super(parameter);
        }
    }
}
