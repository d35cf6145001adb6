/*
 * Callbacks the presenter uses to drive the event list screen: show items, open or add an event,
 * leave.
 */
package com.evririo.android.mlm.events.ddddbc;

import com.evririo.android.mlm.model.EventWrapper;

import java.util.ArrayList;

public interface DdddbcViewInterface {
    void showContent(ArrayList<EventWrapper> items);
    void showEventDetails(int position);
    void addNewEvent();
    void goToNextScreen();
}
