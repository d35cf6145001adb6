/*
 * Analytics parameter carrying one of four fixed order-level tokens, built either from a Value
 * directly or from an Autoship constant that getAutoshipValue translates into the token of the
 * same name.
 */
package com.evririo.android.mlm.flurry.params;

import com.evririo.android.mlm.events.groups.enrollment.Autoship;
import com.evririo.android.mlm.flurry.params.base.FlurryBaseParam;

public class FlurryAutoshipParam extends FlurryBaseParam {

    public FlurryAutoshipParam(Value value) {
        super(value);
    }

    public FlurryAutoshipParam(Autoship autoship) {
        super(getAutoshipValue(autoship));
    }

    /**
     * Maps each listed Autoship constant to its matching Value, e.g. MEDIUM_ORDER gives
     * Value.MEDIUM_ORDER; a null argument makes the switch throw NullPointerException.
     */
    private static Value getAutoshipValue(Autoship autoship) {
        switch (autoship) {
            case LOW_ORDER:
                return Value.LOW_ORDER;
            case MEDIUM_ORDER:
                return Value.MEDIUM_ORDER;
            case HIGH_ORDER:
                return Value.HIGH_ORDER;
            case NONE:
                return Value.NONE;
        }
        // Reached only by a constant the switch does not list, so a new Autoship constant without
        // a case here fails when the parameter is built.
        throw new RuntimeException("Unsupported autoship value.");
    }

    public static class Value extends FlurryBaseParamValue {

        public static final Value LOW_ORDER = new Value("LOW_ORDER");
        public static final Value MEDIUM_ORDER = new Value("MEDIUM_ORDER");
        public static final Value HIGH_ORDER = new Value("HIGH_ORDER");
        public static final Value NONE = new Value("NONE");

        public Value(String value) {
            super(value);
        }
    }


}
