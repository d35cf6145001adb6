package com.evririo.android.mlm.office.eventsrecyclerfragment.ottoevents;

/**
 * Carries no data. Its type alone asks the office screens to go back to today.
 */
public class OfficeGoToCurrentDay {
}
