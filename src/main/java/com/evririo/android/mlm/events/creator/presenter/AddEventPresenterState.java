/*
 * Drives the create-event presenter while a new event is being added. initInstance sets the view
 * up for add mode, and exit and back both close the screen with RESULT_CANCELED. The save button
 * and the complete button both go through insertOrUpdateEvent, which sets the event type, flags a
 * linked local training schedule as completed and starts an asynchronous save. The points dialog
 * and the RESULT_OK dismissal come only from the save callback. Completing the event also sends an
 * OfficeEventCompleted analytics event built from details read off the event.
 */
package com.evririo.android.mlm.events.creator.presenter;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;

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

public class AddEventPresenterState extends CreateEventPresenterState {

    @Override
    public void initInstance(CreateEventPresenter presenter) {
        presenter.view.renderEventTopButtonAction(CreateEventView.TopEventAction.ADD);
        presenter.view.hideDeleteButton();
        presenter.view.showSecondStartEndDatePanel();
        presenter.view.setStartEndDatePanelWithTitleMode(CreateEventView.Mode.ADD, false);
        presenter.view.showTopBackAction();
        presenter.view.hideCompletedEventButton();
        presenter.view.removeActionsPanelsAndButtons(false);
        // Focus goes to the title only on a fresh screen, not when the presenter is rebuilding a
        // restored instance.
        if (!presenter.restoreInstance) {
            presenter.view.requestFocusOnTitlePanel();
        }
    }

    @Override
    public void onExitAction(CreateEventPresenter presenter) {
        presenter.view.dismiss(RESULT_CANCELED);
    }

    @Override
    public void onBackActionClick(CreateEventPresenter presenter, boolean ddddbcMode) {
        // ddddbcMode is ignored, so back always cancels in add mode.
        presenter.view.dismiss(RESULT_CANCELED);
    }

    @Override
    public void onCompletedEventButtonClick(CreateEventPresenter presenter) {
        Logger.i("ADD AND COMPLETE EVENT");

        // The completed flag must be set before insertOrUpdateEvent runs so that the saved event
        // carries it.
        presenter.event.setCompleted(true);
        insertOrUpdateEvent(presenter);

        if (presenter.event.isCompleted()) {
            boolean isSystemCalendar = isSystemCalendar(presenter.event, presenter.context);

            int lvl = PropertiesManager.getUserLevel(presenter.context);
            // Sent right after the asynchronous save has started, without waiting for its
            // callback.
            new FlurryOffice.OfficeEventCompleted(
                    new FlurryLevelParam(lvl),
                    new FlurryEventGroupParam(presenter.group),
                    new FlurryCompletedByParam(FlurryCompletedByParam.Value.EVENT_DETAILS),
                    new FlurryCalendarParam(isSystemCalendar ? FlurryCalendarParam.Value.SYSTEM_CALENDAR : FlurryCalendarParam.Value.EXTERNAL_CALENDAR),
                    new FlurryNoteAddedParam(presenter.event.isNote()),
                    new FlurryLocationAddedParam(presenter.event.isEventPlace()),
                    new FlurryReminderAddedParam(presenter.event.isAnyReminderSet()),
                    new FlurryLessonAddedParam(presenter.event.isSelfCoachLesson()),
                    new FlurryRecurringEventParam(presenter.event.isRecurrenceEvent()),
                    new FlurryContactsCountParam(presenter.event.getEventContactsSize())).send();
        }

    }

    /**
     * Loads the calendar list and finds the calendar whose numeric id, written as a decimal
     * string, equals the event's calendar value. It returns true only if that calendar's name
     * equals the app's own calendar name resource. For example, an event stored with calendar "7"
     * matches the calendar with id 7. If no calendar matches, the result is false.
     */
    public boolean isSystemCalendar(EventWrapper event, Context context) {
        List<GoogleCalendarUtils.GCalendar> calendarsList = GoogleCalendarUtils.getCalendarsFromGoogleCalendar(context, false);
        for (GoogleCalendarUtils.GCalendar cal : calendarsList) {
            if (Long.toString(cal.getCalendarId()).equals(event.getCalendar())) {
                if (cal.getName().equals(context.getString(R.string.mlm_calendar_name))) return true;
            }
        }
        return false;
    }

    /**
     * The title, dates and all-day flag passed in are not used here, and the event is saved as the
     * presenter holds it.
     */
    @Override
    public void onSaveAddEventTopButtonClick(CreateEventPresenter presenter, String text, DateTime startDateTime, DateTime endDateTime, boolean allDay) {
        Logger.i("ADD EVENT");
        insertOrUpdateEvent(presenter);
    }

    @Override
    public String toString() {
        return "AddEventPresenterState";
    }

    private void insertOrUpdateEvent(final CreateEventPresenter presenter) {

        final String eventTypeSingle = "SINGLE";
        final String eventTypePeriodic = "PERIODIC";
        // A non-null recurrence rule makes the event PERIODIC, and otherwise it is SINGLE.
        presenter.event.setType((presenter.event.getRrule() != null) ? eventTypePeriodic : eventTypeSingle);
        Logger.d("QWERTY EVENT: " + presenter.event.toString());

        if (presenter.event.isLocalSchedule()) {
            // Marks the local training schedule as completed
            presenter.trainingSchedulesDAO.setCompletedScheduleFlag(presenter.event.getLocalScheduleId());
        }

        // The view may be gone by the time the save finishes, so the dialog and the dismissal
        // happen only while it is still added, and otherwise the result is dropped. The logging
        // below runs right away, before this callback.
        presenter.eventRepository.insertOrUpdateEventAsync(presenter.event, new OnInsertObjectCallback<UpdateUserTO>() {
            @Override
            public void onInsert(@NonNull UpdateUserTO element) {
                if (presenter.view.isAdded()) {
                    presenter.view.startSaveEventPointNotificationDialog(presenter.event, element);
                    presenter.view.dismiss(RESULT_OK);
                }
            }
        });

        Logger.i("============================================================");
        Logger.w(presenter.event.toStringAllDetails(presenter.contactsDao.getContext()));
        Logger.i("============================================================");
    }

}
