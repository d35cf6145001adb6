/*
 * Statistics-type parameter that tells a user's own statistics from a friend's through the
 * MY_STATISTICS and FRIEND_STATISTICS labels. Both the parameter and its Value implement
 * Serializable, and the Value is passed unchanged to the base class.
 */
package com.evririo.android.mlm.flurry.params;

import com.evririo.android.mlm.flurry.params.base.FlurryBaseParam;

import java.io.Serializable;

public class FlurryStatisticsTypeParam extends FlurryBaseParam implements Serializable {

    public FlurryStatisticsTypeParam(Value parameterType) {
        super(parameterType);
    }

    public static class Value extends FlurryBaseParamValue implements Serializable {
        public static final Value MY_STATISTICS = new Value("MY_STATISTICS");
        public static final Value FRIEND_STATISTICS = new Value("FRIEND_STATISTICS");

        public Value(String parameter) {
            super(parameter);
        }
    }
}
