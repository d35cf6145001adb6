package com.evririo.android.mlm.office.eventsrecyclerfragment.ottoevents;

/**
 * Carries the adapter position of the clicked row in the day list.
 */
public class OfficeItemClick {

    private int position;

    public OfficeItemClick(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
