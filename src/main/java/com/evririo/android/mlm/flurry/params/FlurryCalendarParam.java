/*
 * Analytics parameter limited to two shared Value tokens, SYSTEM_CALENDAR and EXTERNAL_CALENDAR;
 * the public Value constructor still allows building a token from any other string.
 */
package com.evririo.android.mlm.flurry.params;

import com.evririo.android.mlm.flurry.params.base.FlurryBaseParam;

public class FlurryCalendarParam extends FlurryBaseParam {

    public FlurryCalendarParam(Value value) {
        super(value);
    }

    public static class Value extends FlurryBaseParamValue {

        public static final Value SYSTEM_CALENDAR = new Value("SYSTEM_CALENDAR");
        public static final Value EXTERNAL_CALENDAR = new Value("EXTERNAL_CALENDAR");

        public Value(String value) {
            super(value);
        }
    }


}
