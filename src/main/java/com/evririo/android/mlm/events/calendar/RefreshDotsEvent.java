package com.evririo.android.mlm.events.calendar;

/**
 * Event to refresh dots on calendar.
 */
public class RefreshDotsEvent {
}
