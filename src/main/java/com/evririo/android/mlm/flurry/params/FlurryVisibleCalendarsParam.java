/*
 * Analytics parameter whose name is VISIBLE_CALENDARS and whose value comes from the nested Value
 * type. Its two preset constants stand for system-only calendars and for system plus external
 * calendars.
 */
package com.evririo.android.mlm.flurry.params;

import com.evririo.android.mlm.flurry.params.base.FlurryBaseParam;

public class FlurryVisibleCalendarsParam extends FlurryBaseParam {

    public static class Value extends FlurryBaseParamValue {

        public static final Value SYSTEM_CALENDAR = new Value("SYSTEM_CALENDAR");
        public static final Value SYSTEM_AND_EXTERNALS_CALENDARS = new Value("SYSTEM_AND_EXTERNALS_CALENDARS");

        /**
         * The constructor is public, so callers can pass strings other than the two constants.
         */
        public Value(String value) {
            super(value);
        }
    }

    public FlurryVisibleCalendarsParam(final Value value) {
        super(value);
    }
}
