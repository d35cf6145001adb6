/*
 * Drives the event screen for an existing event, switching its top panel between a read-only
 * execution mode and an edit mode and deciding how changes are saved. Title and date edits reach
 * presenter.event only through the save button. The repository is written only through
 * insertOrUpdateEvent, which is called from the back action, the occurrence choices and the
 * completed toggle. Leaving compares presenter.event with presenter.oldEvent and blocks calendars
 * that report no modify permission. It also asks recurring events which occurrences to change,
 * then saves asynchronously before dismissing the view.
 */
package com.evririo.android.mlm.events.creator.presenter;

import android.content.Context;
import android.support.annotation.NonNull;

import com.evririo.android.library.content.PropertiesManager;
import com.evririo.android.library.database.OnInsertObjectCallback;
import com.evririo.android.library.google.GoogleCalendarUtils;
import com.evririo.android.library.log.Logger;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.events.UpdateUserTO;
import com.evririo.android.mlm.events.creator.CreateEventView;
import com.evririo.android.mlm.flurry.FlurryOffice;
import com.evririo.android.mlm.flurry.params.FlurryCalendarParam;
import com.evririo.android.mlm.flurry.params.FlurryCompletedByParam;
import com.evririo.android.mlm.flurry.params.FlurryContactsCountParam;
import com.evririo.android.mlm.flurry.params.FlurryEventGroupParam;
import com.evririo.android.mlm.flurry.params.FlurryLessonAddedParam;
import com.evririo.android.mlm.flurry.params.FlurryLevelParam;
import com.evririo.android.mlm.flurry.params.FlurryLocationAddedParam;
import com.evririo.android.mlm.flurry.params.FlurryNoteAddedParam;
import com.evririo.android.mlm.flurry.params.FlurryRecurringEventParam;
import com.evririo.android.mlm.flurry.params.FlurryReminderAddedParam;
import com.evririo.android.mlm.model.EventWrapper;

import java.util.List;

import org.joda.time.DateTime;

public class EditEventPresenterState extends CreateEventPresenterState
{
    /**
     * Null until the first initInstance; toString prints NULL for that case.
     */
    protected Mode actualMode;

    @Override
    public void initInstance (CreateEventPresenter presenter)
    {
        Logger.i("Init instance EditEventPresenterState actual mode : "+actualMode);
        presenter.view.hideSecondStartEndDatePanel();
        presenter.view.showDeleteButton();

        // Defaulting only when null means the first init starts in execution mode, while a later
        // init keeps whatever mode was current.
        if(null==actualMode)
            actualMode= Mode.EXECUTION;
        // No animation for the initial layout; mode switches triggered by the user pass true.
        resolveTopPanel(presenter, false);
    }

    @Override
    public void onExecutionPanelClick (CreateEventPresenter presenter)
    {
        actualMode=Mode.EDIT;
        resolveTopPanel(presenter, true);
    }

    @Override
    public void onSaveAddEventTopButtonClick (CreateEventPresenter presenter, String title, DateTime startDate, DateTime endDate, boolean allDay)
    {
        Logger.i("//edit event on save event click");
        // Mode is set before resolveTopPanel so the panel returns to read-only; the new values
        // live only in presenter.event until a later save.
        actualMode=Mode.EXECUTION;
        presenter.event.setTitle(title);
        presenter.event.setStart(startDate.getMillis());
        presenter.event.setEnd(endDate.getMillis());
        presenter.event.setAllDay(allDay);

        presenter.view.updateExecutionTopPanelTitleAndDate();
        resolveTopPanel(presenter, true);
    }

    private void resolveTopPanel (CreateEventPresenter presenter, boolean animation)
    {
        // EDIT shows the save action, the editable title and date panel and an exit action; the
        // other mode shows the read-only panel with a back action and no top button.
        if(actualMode==Mode.EDIT)
        {
            presenter.view.renderEventTopButtonAction(CreateEventView.TopEventAction.SAVE);
            presenter.view.setStartEndDatePanelWithTitleMode(CreateEventView.Mode.EDIT, animation);
            presenter.view.showTopExitAction();
        }
        else
        {
            presenter.view.renderEventTopButtonAction(CreateEventView.TopEventAction.NONE);
            presenter.view.setStartEndDatePanelWithTitleMode(CreateEventView.Mode.EXECUTION, animation);
            presenter.view.showTopBackAction();
        }
    }

    @Override
    public void onExitAction (CreateEventPresenter presenter)
    {
        Logger.i("onBackActionClick");
        // Exit drops the panel's unsaved input by refilling it from presenter.event, which holds
        // only values already accepted by the save button.
        actualMode=Mode.EXECUTION;
        resolveTopPanel(presenter, true);
        presenter.view.resetTitleAndDateTimePanel(presenter.event);
    }

    @Override
    public void onBackActionClick (CreateEventPresenter presenter, boolean ddddbcMode)
    {
        Logger.i("onBackActionClick");
        EventWrapper modifiedEvent=presenter.event;
        EventWrapper oldEvent=presenter.oldEvent;

        // internalEquals decides whether anything changed since the screen opened; an unchanged
        // event is closed without a write.
        if(modifiedEvent.internalEquals(oldEvent))
        {
            Logger.i("comparing event to event - nothing changed");
            presenter.view.dismiss(-1);
        }
        else
        {
            // Permission is read from the original event's calendar; a null calendar counts as
            // modifiable.
            if (presenter.oldEvent.getGCalendar() != null && !presenter.oldEvent.getGCalendar().isCanModify())
            {
                presenter.view.showNoPermissionToModifyEventDialog(presenter.oldEvent.getGCalendar().getName());
            }
            else
            {
                Logger.i("comparing event to event - something changed");
                // A recurring event outside ddddbcMode asks which occurrences to change, passing
                // whether the start day moved as computed by isChangingDateOfEvent.
                if (modifiedEvent.isRecurrenceEvent() && !ddddbcMode)
                    presenter.view.showEventRecurencyModificationEditOptionDialog(isChangingDateOfEvent(modifiedEvent, oldEvent));
                else
                {
                    // In ddddbcMode a change goes straight to the all-occurrences path without
                    // asking; a non-recurring event is saved directly.
                    if (ddddbcMode)
                        onEditAllEvents(presenter);
                    else
                        insertOrUpdateEvent(presenter);
                }
            }
        }
    }

    private boolean isChangingDateOfEvent (EventWrapper modifiedEvent, EventWrapper oldEvent)
    {
        // Compares calendar days only: moving the start from 09:00 to 17:00 on the same day gives
        // false, while moving it to the next day changes the day of year and gives true; the year
        // check catches the same day of year in another year.
        int modifiedEventDayOfYear=modifiedEvent.getStartDateTime().getDayOfYear();
        int oldEventDayOfYear=oldEvent.getStartDateTime().getDayOfYear();
        int modifiedEventYear=modifiedEvent.getStartDateTime().getYear();
        int oldEventYear=oldEvent.getStartDateTime().getYear();

        return modifiedEventDayOfYear!=oldEventDayOfYear || modifiedEventYear!=oldEventYear;
    }

    @Override
    public void onEditSingleEventOnly (CreateEventPresenter presenter)
    {
        presenter.event.setRecurrencyOption(EventWrapper.RecurrencyModificationOptions.SINGLE_EVENT);
        insertOrUpdateEvent(presenter);
    }

    @Override
    public void onEditFutureEventsOnly (CreateEventPresenter presenter)
    {
        // The superclass handler runs before the option is set and the event is saved.
        super.onEditFutureEventsOnly(presenter);

        presenter.event.setRecurrencyOption(EventWrapper.RecurrencyModificationOptions.FUTURE_EVENTS);
        insertOrUpdateEvent(presenter);
    }

    @Override
    public void onEditAllEvents (CreateEventPresenter presenter)
    {
        super.onEditAllEvents(presenter);

        presenter.event.setRecurrencyOption(EventWrapper.RecurrencyModificationOptions.ALL_EVENTS);
        insertOrUpdateEvent(presenter);
    }

    @Override
    public void onCompletedEventButtonClick (CreateEventPresenter presenter)
    {
        if(presenter.oldEvent.getGCalendar()!=null && !presenter.oldEvent.getGCalendar().isCanModify())
        {
            presenter.view.showNoPermissionToModifyEventDialog(presenter.oldEvent.getGCalendar().getName());
        }
        else
        {
            Logger.i(" >>> OnCompleteEvent: " + presenter.getEvent());
            // Toggles rather than sets, so the same button marks an event completed and reopens
            // it; the save starts before any analytics.
            presenter.event.setCompleted(!presenter.event.isCompleted());
            insertOrUpdateEvent(presenter);

            // Analytics are sent only when the toggle made the event completed, not when it
            // reopens it.
            if(presenter.event.isCompleted())
            {
                boolean isSystemCalendar=isSystemCalendar(presenter.event, presenter.context);

                // The user level, the group, the completion source, the calendar kind and the
                // event's note, place, reminder, lesson, recurrence and contact count go as
                // parameters into one completion event.
                int userLevel= PropertiesManager.getUserLevel(presenter.context);

                new FlurryOffice.OfficeEventCompleted(new FlurryLevelParam(userLevel),
                        new FlurryEventGroupParam(presenter.group),
                        new FlurryCompletedByParam(FlurryCompletedByParam.Value.EVENT_DETAILS),
                        new FlurryCalendarParam(isSystemCalendar? FlurryCalendarParam.Value.SYSTEM_CALENDAR : FlurryCalendarParam.Value.EXTERNAL_CALENDAR),
                        new FlurryNoteAddedParam(presenter.event.isNote()),
                        new FlurryLocationAddedParam(presenter.event.isEventPlace()),
                        new FlurryReminderAddedParam(presenter.event.isAnyReminderSet()),
                        new FlurryLessonAddedParam(presenter.event.isSelfCoachLesson()),
                        new FlurryRecurringEventParam(presenter.event.isRecurrenceEvent()),
                        new FlurryContactsCountParam(presenter.event.getEventContactsSize()))
                        .send();
            }
        }
    }

    public boolean isSystemCalendar (EventWrapper item, Context context)
    {
        // Reads the device calendar list on every call; it returns false for an empty list or when
        // no calendar has both an id that, as a decimal string, equals item.getCalendar() and a
        // name equal to the mlm_calendar_name string.
        boolean found=false;
        List<GoogleCalendarUtils.GCalendar> calendarsList = GoogleCalendarUtils.getCalendarsFromGoogleCalendar(context, false);

        for (GoogleCalendarUtils.GCalendar cal : calendarsList)
        {
            if (Long.toString(cal.getCalendarId()).equals(item.getCalendar()) && cal.getName().equals(context.getString(R.string.mlm_calendar_name)))
            {
                found = true;
                break;
            }
        }
        return found;
    }

    @Override
    public String toString()
    {
        return "EditEventPresenterState , mode : "+(null!=actualMode? actualMode.name() : "NULL");
    }

    private void insertOrUpdateEvent (final CreateEventPresenter presenter)
    {
        // The write is asynchronous; the callback touches the view only if the view reports
        // isAdded, so a screen already gone is not updated.
        presenter.eventRepository.insertOrUpdateEventAsync(presenter.event, new OnInsertObjectCallback<UpdateUserTO>()
        {
            @Override
            public void onInsert(@NonNull UpdateUserTO element)
            {
                if(presenter.view.isAdded())
                {
                    // The returned UpdateUserTO goes to the point notification dialog, and then
                    // the view is dismissed with -1, the same code used for the no-change exit.
                    presenter.view.startSaveEventPointNotificationDialog(presenter.event, element);
                    presenter.view.dismiss(-1);
                }
            }
        });

        // These log lines run right after the write is started, not after it completes.
        Logger.i("============================================================");
        Logger.w(presenter.event.toStringAllDetails(presenter.contactsDao.getContext()));
        Logger.i("============================================================");
    }

    private enum Mode
    {
        EDIT,
        EXECUTION
    }
}
