/*
 * Analytics parameter carrying one of five first-order tokens, built from a Value or from a
 * FirstOrder constant that getFirstOrderValue translates.
 */
package com.evririo.android.mlm.flurry.params;

import com.evririo.android.mlm.events.groups.enrollment.FirstOrder;
import com.evririo.android.mlm.flurry.params.base.FlurryBaseParam;

public class FlurryFirstOrderParam extends FlurryBaseParam {

    public FlurryFirstOrderParam(Value value) {
        super(value);
    }

    public FlurryFirstOrderParam(FirstOrder firstOrder) {
        super(getFirstOrderValue(firstOrder));
    }

    /**
     * Each listed constant maps to the Value of the same name except PREFERED_CUSTOMER, which maps
     * to Value.PREFFERED_CUSTOMER; a null argument makes the switch throw NullPointerException.
     */
    private static Value getFirstOrderValue(FirstOrder firstOrder) {
        switch (firstOrder) {
            case LOW_KIT:
                return Value.LOW_KIT;
            case MEDIUM_KIT:
                return Value.MEDIUM_KIT;
            case HIGH_KIT:
                return Value.HIGH_KIT;
            case PREFERED_CUSTOMER:
                return Value.PREFFERED_CUSTOMER;
            case NONE:
                return Value.NONE;
        }
        // Reached only for a FirstOrder constant missing from the switch, so a new constant must
        // be added above or building the parameter fails.
        throw new RuntimeException("Unsupported First Order value.");
    }

    public static class Value extends FlurryBaseParamValue {

        public static final Value LOW_KIT = new Value("LOW_KIT");
        public static final Value MEDIUM_KIT = new Value("MEDIUM_KIT");
        public static final Value HIGH_KIT = new Value("HIGH_KIT");
        public static final Value PREFFERED_CUSTOMER = new Value("PREFFERED_CUSTOMER");
        public static final Value NONE = new Value("NONE");

        public Value(String value) {
            super(value);
        }
    }


}
