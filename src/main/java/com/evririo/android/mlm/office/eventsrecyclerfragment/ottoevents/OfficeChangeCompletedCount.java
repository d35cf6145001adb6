package com.evririo.android.mlm.office.eventsrecyclerfragment.ottoevents;

/**
 * Carries the "completed" label text of the day list, for example "3/5".
 */
public class OfficeChangeCompletedCount {

    private String completedCountText;

    public OfficeChangeCompletedCount(String completedCountText) {
        this.completedCountText = completedCountText;
    }

    public String getCompletedCountText() {
        return completedCountText;
    }
}
