package com.evririo.android.mlm.office.eventsrecyclerfragment.ottoevents;

/**
 * Carries no data. The summary points and the graph reload when it arrives.
 */
public class OfficeRefreshSummaryPoints {
}
