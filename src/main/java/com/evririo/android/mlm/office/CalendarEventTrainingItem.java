/*
 * A list item holding either a calendar event or a training schedule entry, with isEvent and
 * isTraining reporting which reference is non-null. Nothing stops both from being set, or neither.
 */
package com.evririo.android.mlm.office;

import com.evririo.android.mlm.model.EventWrapper;
import com.evririo.android.mlm.model.TrainingScheduleWrapper;

public class CalendarEventTrainingItem {

    private EventWrapper event;
    private TrainingScheduleWrapper training;

    public CalendarEventTrainingItem(EventWrapper event, TrainingScheduleWrapper training) {
        this.event = event;
        this.training = training;
    }

    public EventWrapper getEvent() {
        return event;
    }

    public void setEvent(EventWrapper event) {
        this.event = event;
    }

    public TrainingScheduleWrapper getTraining() {
        return training;
    }

    public void setTraining(TrainingScheduleWrapper training) {
        this.training = training;
    }

    /**
     * Checks only the event reference. A caller that tests isEvent first treats an item with both
     * references as an event.
     */
    public boolean isEvent() {
        return event != null;
    }

    public boolean isTraining() {
        return training != null;
    }

}
