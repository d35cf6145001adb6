/*
 * Analytics parameter naming an event's source, chosen from nine Value tokens. Only the four
 * office view tokens can be derived, from a CalendarPagerViewState.State, through
 * getValueFromCalendarPagerViewState; the other five must be passed to the constructor directly.
 */
package com.evririo.android.mlm.flurry.params;

import com.evririo.android.mlm.flurry.params.base.FlurryBaseParam;
import com.evririo.android.mlm.office.CalendarPagerViewState;

import java.io.Serializable;

public class FlurryEventSourceParam extends FlurryBaseParam {

    public FlurryEventSourceParam(Value value) {
        super(value);
    }

    /**
     * Maps MONTH_VIEW to OFFICE_MONTH_VIEW, WEEK_VIEW to OFFICE_WEEK_VIEW and so on; it returns a
     * Value without building the parameter, and a null state throws NullPointerException.
     */
    public static Value getValueFromCalendarPagerViewState(CalendarPagerViewState.State calendarState) {
        switch (calendarState) {
            case MONTH_VIEW:
                return Value.OFFICE_MONTH_VIEW;
            case WEEK_VIEW:
                return Value.OFFICE_WEEK_VIEW;
            case CHARTS_VIEW:
                return Value.OFFICE_CHARTS_VIEW;
            case LEVEL_VIEW:
                return Value.OFFICE_LEVEL_VIEW;
            // Any State without a case throws, so a new calendar state needs a mapping here.
            default:
                throw new RuntimeException("You must provide correct implementation for transforming State to Value");
        }
    }

    public static class Value extends FlurryBaseParamValue implements Serializable {
        public static final Value OFFICE_WEEK_VIEW = new Value("OFFICE_WEEK_VIEW");
        public static final Value OFFICE_MONTH_VIEW = new Value("OFFICE_MONTH_VIEW");
        public static final Value OFFICE_CHARTS_VIEW = new Value("OFFICE_CHARTS_VIEW");
        public static final Value OFFICE_LEVEL_VIEW = new Value("OFFICE_LEVEL_VIEW");
        public static final Value CONTACT_DETAILS = new Value("CONTACT_DETAILS");
        public static final Value FRIEND_DETAILS = new Value("FRIEND_DETAILS");
        public static final Value OTHER_EVENT = new Value("OTHER_EVENT");
        public static final Value DDDDBC = new Value("DDDDBC");
        public static final Value NOTIFICATION = new Value("NOTIFICATION");

        public Value(String value) {
            super(value);
        }
    }

}
