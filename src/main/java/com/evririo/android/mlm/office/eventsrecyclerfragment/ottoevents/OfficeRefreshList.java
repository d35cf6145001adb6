package com.evririo.android.mlm.office.eventsrecyclerfragment.ottoevents;

/**
 * Carries no data. Day lists reload their events when it arrives.
 */
public class OfficeRefreshList {
}
