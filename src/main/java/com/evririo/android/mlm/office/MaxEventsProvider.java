package com.evririo.android.mlm.office;

import android.content.Context;

import com.evririo.android.library.content.PropertiesManager;

/**
 * The class that holds calculation methods and constants, meaning that
 * you should can use this class as an util functions also.
 *
 */
public final class MaxEventsProvider {

    /** Minimal possible events that could be used. **/
    private static final int MIN_EVENTS = 3;

    /** The max possible events per day. **/
    public final int maxEvents;

    /** The minimal events count for the second dots **/
    public final int secondDots;

    /** The minimal events count for the third dots, otherwise check if it's 1-2 dots. **/
    public final int thirdDots;


    /** static instance of the current class. **/
    private static MaxEventsProvider SINGLETON;

    private MaxEventsProvider(int maxEventsPerDay) {
        // Clamped to at least 3 so both thresholds are at least 1 and distinct: 3 gives secondDots
        // 1 and thirdDots 2, 10 gives 3 and 6.
        this.maxEvents = maxEventsPerDay < MIN_EVENTS ? MIN_EVENTS : maxEventsPerDay;
        this.secondDots = maxEvents / 3;
        this.thirdDots = maxEvents * 2 / 3;
    }

    /**
     * @return the instance to the current {@link MaxEventsProvider}.
     */
    public static final MaxEventsProvider getInstance(Context context) {
        if (SINGLETON == null) {
            // The setting is read only once; later changes take effect only after evict().
            SINGLETON = new MaxEventsProvider(PropertiesManager.getMaxEventInDay(context));
        }

        return SINGLETON;
    }

    /**
     * This method will be used once the dots should be calculated.
     *
     * @param eventsCount - the current accumulated amount of events per day.
     *
     * @return the enum constants for the dots colors.
     */
    public final EventsDots calculate(int eventsCount) {
        EventsDots result;

        // With max 10: 0 or negative gives NONE, 1 to 3 ONE, 4 to 6 TWO, 7 and above THREE.
        if (eventsCount > thirdDots) {
            result = EventsDots.THREE;
        } else if (eventsCount > secondDots) {
            result = EventsDots.TWO;
        } else if (eventsCount >= 1) {
            result = EventsDots.ONE;
        } else {
            result = EventsDots.NONE;
        }

        return result;
    }

    /**
     * The next getInstance rereads the max-events setting and recomputes the thresholds.
     */
    public static final void evict() {
        SINGLETON = null;
    }
}
