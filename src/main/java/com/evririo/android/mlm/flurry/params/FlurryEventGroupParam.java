/*
 * Analytics parameter naming an event group category, built from a Value or from a
 * GroupWrapper.GroupMetadata constant. getValueFromGroupMetadata is public and static, so callers
 * can also get the token without building a parameter. Value is Serializable, so a token can be
 * passed where a Serializable is required.
 */
package com.evririo.android.mlm.flurry.params;

import com.evririo.android.mlm.flurry.params.base.FlurryBaseParam;
import com.evririo.android.mlm.model.GroupWrapper;

import java.io.Serializable;

public class FlurryEventGroupParam extends FlurryBaseParam {

    public FlurryEventGroupParam(Value value) {
        super(value);
    }

    public FlurryEventGroupParam(GroupWrapper.GroupMetadata metadata) {
        super(getValueFromGroupMetadata(metadata));
    }

    /**
     * Several constants map to different tokens: SINGLE_PRESENTATION to PRESENTATION, ENROLLING to
     * REGISTRATION, NEW_MEMBER_ORIENTATION to NMO and TEAM_TRAINING to TRAINING; the rest keep
     * their names. A null argument throws NullPointerException.
     */
    public static Value getValueFromGroupMetadata(GroupWrapper.GroupMetadata metadata) {
        switch (metadata) {
            case INVITATION:
                return Value.INVITATION;
            case SINGLE_PRESENTATION:
                return Value.PRESENTATION;
            case GROUP_PRESENTATION:
                return Value.GROUP_PRESENTATION;
            case FOLLOW_UP:
                return Value.FOLLOW_UP;
            case ENROLLING:
                return Value.REGISTRATION;
            case NEW_MEMBER_ORIENTATION:
                return Value.NMO;
            case TEAM_TRAINING:
                return Value.TRAINING;
            case PROMOTING_EVENTS:
                return Value.PROMOTING_EVENTS;
            case BUILDING_DEPTH:
                return Value.BUILDING_DEPTH;
            case OTHER:
                return Value.OTHER;
            // Any GroupMetadata constant not listed above lands here and throws, so a new constant
            // needs its own case and a matching Value.
            default:
                throw new RuntimeException("You must provide correct Value object for all GroupMetadata enum values");
        }
    }

    public static class Value extends FlurryBaseParamValue implements Serializable {
        public static final Value INVITATION = new Value("INVITATION");
        public static final Value PRESENTATION = new Value("PRESENTATION");
        public static final Value GROUP_PRESENTATION = new Value("GROUP_PRESENTATION");
        public static final Value FOLLOW_UP = new Value("FOLLOW_UP");
        public static final Value REGISTRATION = new Value("REGISTRATION");
        public static final Value NMO = new Value("NMO");
        public static final Value TRAINING = new Value("TRAINING");
        public static final Value PROMOTING_EVENTS = new Value("PROMOTING_EVENTS");
        public static final Value BUILDING_DEPTH = new Value("BUILDING_DEPTH");
        public static final Value OTHER = new Value("OTHER");

        public Value(String value) {
            super(value);
        }
    }


}
