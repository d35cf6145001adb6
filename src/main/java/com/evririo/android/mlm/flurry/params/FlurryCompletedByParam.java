/*
 * Analytics parameter limited to two Value tokens, SWIPE or EVENT_DETAILS, exposed as static
 * constants and passed straight to FlurryBaseParam.
 */
package com.evririo.android.mlm.flurry.params;

import com.evririo.android.mlm.flurry.params.base.FlurryBaseParam;

public class FlurryCompletedByParam extends FlurryBaseParam {

    public FlurryCompletedByParam(Value value) {
        super(value);
    }

    public static class Value extends FlurryBaseParamValue {

        public static final Value SWIPE = new Value("SWIPE");
        public static final Value EVENT_DETAILS = new Value("EVENT_DETAILS");

        public Value(String value) {
            super(value);
        }
    }


}
