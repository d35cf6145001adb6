package com.evririo.android.mlm.office;

import com.evririo.android.mlm.R;

/**
 * Enumeration for the events dots to be attached to specific day of the week in the calendar.
 * Contains {@link EventsDots#NONE}, {@link EventsDots#ONE}, {@link EventsDots#TWO}, {@link EventsDots#THREE}.
 *
 */
public enum EventsDots {

    /**
     * NONE uses a transparent image for both colors, so drawing it clears a day's dots.
     */
    NONE(R.drawable.ic_3_dotter_transparent, R.drawable.ic_3_dotter_transparent),
    ONE(R.drawable.ic_1_dotter_blue, R.drawable.ic_1_dotter_gray),
    TWO(R.drawable.ic_2_dotter_blue, R.drawable.ic_2_dotter_gray),
    THREE(R.drawable.ic_3_dotter_blue, R.drawable.ic_3_dotter_gray);

    /**
     * Drawable resource ids; CalendarWeekFragment draws blueDotResId under each day.
     */
    public final int blueDotResId;
    public final int grayDotResId;

    EventsDots(int blueDotResId, int grayDotResId) {
        this.blueDotResId = blueDotResId;
        this.grayDotResId = grayDotResId;
    }
}
