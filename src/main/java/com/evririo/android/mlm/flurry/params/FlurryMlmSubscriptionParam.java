/*
 * Builds the subscription analytics parameter in one of two ways. A caller either passes a ready
 * Value or passes the subscription enum, which is translated into one of three fixed labels.
 */
package com.evririo.android.mlm.flurry.params;

import com.evririo.android.mlm.events.groups.enrollment.MlmSubscription;
import com.evririo.android.mlm.flurry.params.base.FlurryBaseParam;

public class FlurryMlmSubscriptionParam extends FlurryBaseParam {
    public FlurryMlmSubscriptionParam(Value parameterMlmSubscription) {
        super(parameterMlmSubscription);
    }

    public FlurryMlmSubscriptionParam(MlmSubscription mlmSubscription) {
        super(getSubscriptionValue(mlmSubscription));
    }

    /**
     * Maps each handled enum constant to its label. For example, Y_1_YEAR gives the ONE_YEAR value
     * "1_YEAR". A null argument fails in the switch with a NullPointerException.
     */
    private static Value getSubscriptionValue(MlmSubscription mlmSubscription) {
        Value finalValue = null;
        switch (mlmSubscription) {
        case M_4_MONTHS:
            finalValue = Value.FOURS_MONTHS;
            break;
        case Y_1_YEAR:
            finalValue = Value.ONE_YEAR;
            break;
        case NONE:
            finalValue = Value.NONE;
            break;
        // Any other constant of the enum reaches this branch and throws, so the constructor never
        // passes a null value on.
        default:
            throw new RuntimeException("Unsupported MLMSubscription value.");
        }

        return finalValue;
    }

    public static class Value extends FlurryBaseParamValue {

        public static final Value FOURS_MONTHS = new Value("4_MONTHS");
        public static final Value ONE_YEAR = new Value("1_YEAR");
        public static final Value NONE = new Value("NONE");

        public Value(String parameter) {
            super(parameter);
        }
    }
}
