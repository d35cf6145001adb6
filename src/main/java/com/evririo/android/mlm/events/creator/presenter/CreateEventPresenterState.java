/*
 * Base class for the presenter's modes. Each subclass decides what exit, back, completion and save
 * do, and may override the empty hooks for init, the execution panel and edit scope. Because the
 * class is Serializable, a state can be saved together with the presenter, so any non-transient
 * field a subclass adds must be serializable too.
 */
package com.evririo.android.mlm.events.creator.presenter;

import java.io.Serializable;

import org.joda.time.DateTime;

/**
 * Define interface for all states of presenter
 */
public abstract class CreateEventPresenterState implements Serializable {

    public void initInstance(CreateEventPresenter presenter) {
    }

    public abstract void onExitAction(CreateEventPresenter createEventPresenter);

    public void onExecutionPanelClick(CreateEventPresenter presenter) {
    }

    public void onEditSingleEventOnly(CreateEventPresenter presenter) {
    }

    public void onEditFutureEventsOnly(CreateEventPresenter presenter) {
    }

    public void onEditAllEvents(CreateEventPresenter presenter) {
    }

    /**
     * AddEventPresenterState names this parameter ddddbcMode and ignores it.
     */
    public abstract void onBackActionClick(CreateEventPresenter presenter, boolean backByNavButton);

    public abstract void onCompletedEventButtonClick(CreateEventPresenter presenter);

    public abstract void onSaveAddEventTopButtonClick(CreateEventPresenter presenter, String title, DateTime startDateTime, DateTime endDateTime, boolean allDay);
}
