/*
 * Robolectric tests that drive the office screen through the base class helpers. Each test opens
 * the office with saved events, acts through simulated swipes, pulls, pager moves and dialog
 * buttons, and then checks labels, pager positions, calendar cell drawables or rows of the events
 * table. One test fixes the Joda clock, which is global state, so realTime puts the system clock
 * back after every test. find walks a dialog's view tree to reach its date and time pickers.
 */
package com.evririo.android.mlm.office;

import static com.evririo.android.mlm.model.GroupWrapper.GroupMetadata.OTHER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.provider.CalendarContract;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.evririo.android.mlm.NavigationDrawerActivity;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.events.EventRepository;
import com.evririo.android.mlm.events.EventsDAO;
import com.evririo.android.mlm.model.EventWrapper;
import com.evririo.android.mlm.settings.DeviceCalendarProvider;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.joda.time.Months;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.Locale;

/** The rules the office's jobs rest on: checks, branches and edge dates. */
@RunWith(RobolectricTestRunner.class)
public class OfficeRulesTest extends OfficeTestBase {

    /**
     * Runs after every test, so a clock fixed in one test never leaks into the next.
     */
    @After
    public void realTime() {
        DateTimeUtils.setCurrentMillisSystem();
    }

    @Test
    public void monthsFollowTheDayIntoTheNextYear() throws Exception {
        // Noon on 31 December of the current year: the next day is in January of the following
        // year, so the day label, the month label and the month pager must all roll over.
        DateTime newYearsEve = new DateTime().withMonthOfYear(12).withDayOfMonth(31).withTime(12, 0, 0, 0);
        // Fixed before openOffice, so the screen starts on this day.
        DateTimeUtils.setCurrentMillisFixed(newYearsEve.getMillis());
        NavigationDrawerActivity a = openOffice();
        ViewPager months = (ViewPager) a.findViewById(R.id.months_pager);
        // The month page shown on opening, kept to check that the pull moves exactly one page.
        int december = months.getCurrentItem();

        // A negative dy pulls the list up, which moves to the day after.
        pull(a, -300);
        DateTime newYear = newYearsEve.plusDays(1);
        // "EE dd" gives a short weekday name and a two-digit day, so for 1 January the label ends
        // in 01.
        assertEquals(newYear.toString("EE dd"), text(a, R.id.text_day));
        assertEquals(newYear.toString("MMMM yyyy").toUpperCase(Locale.ENGLISH), text(a, R.id.month_year_label));
        assertEquals(december + 1, months.getCurrentItem());
        // The page index counts whole months from CALENDAR_START_DATE, so a new day twelve months
        // after that date must sit on page 12.
        assertEquals(Months.monthsBetween(CalendarPagerFragment.CALENDAR_START_DATE, newYear).getMonths(), months.getCurrentItem());
    }

    @Test
    public void aDayThatLosesItsEventsLosesItsDot() throws Exception {
        // A one-hour event at 10:00 today.
        NavigationDrawerActivity a = openOffice(event("Call Ann", OTHER, TODAY.plusHours(10), 60));
        // Without the two series every account starts with, Call Ann is the day's only event.
        for (EventWrapper series : EventsDAO.getInstance(context()).selectPeriodicEvents(EventsDAO.SelectPeriodicEventsSortOrder.START_DATE)) {
            EventRepository.getInstance(context()).deleteEventAsync(series, null);
        }
        // A leftward swipe opens a dialog, and confirming it takes the event off today.
        swipe(a, "Call Ann", -250);
        ((AlertDialog) lastDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Gives the asynchronous deletions and the confirmed action time to finish before the
        // pager moves.
        wait(1000);
        // The user leafs to the next week and back: the dots are counted again.
        leafWeeks(a, 1);
        leafWeeks(a, -1);
        // Today's cell must now carry the transparent dot drawable, while the next day still
        // carries the single blue dot.
        assertEquals(R.drawable.ic_3_dotter_transparent, dots(weekCell(a, TODAY)));
        assertEquals(R.drawable.ic_1_dotter_blue, dots(weekCell(a, TODAY.plusDays(1))));
    }

    @Test
    public void movesAnEventToAChosenDateKeepingItsLength() throws Exception {
        // A 90-minute event at 10:00 today.
        NavigationDrawerActivity a = openOffice(event("Call Ann", OTHER, TODAY.plusHours(10), 90));
        swipe(a, "Call Ann", -250);
        // Picks item 3 in the swipe dialog's list and confirms it, which brings up a date and time
        // picker.
        Shadows.shadowOf((AlertDialog) lastDialog()).clickOnItem(3);
        ((AlertDialog) lastDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the picker dialog appear before lastDialog reads it.
        idle();
        AlertDialog picker = (AlertDialog) lastDialog();
        DateTime chosen = TODAY.plusDays(3).withTime(16, 30, 0, 0);
        // DatePicker months start at 0 and Joda months start at 1, so month 3 is passed as 2.
        find(picker.getWindow().getDecorView(), DatePicker.class).updateDate(chosen.getYear(), chosen.getMonthOfYear() - 1, chosen.getDayOfMonth());
        TimePicker time = find(picker.getWindow().getDecorView(), TimePicker.class);
        time.setCurrentHour(16);
        time.setCurrentMinute(30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        wait(1000);
        // Start is stored as epoch millis of the chosen time.
        assertEquals(String.valueOf(chosen.getMillis()), value("SELECT start FROM events WHERE title = 'Call Ann'"));
        // End keeps the 90-minute length: start plus 90 × 60 000 = 5 400 000 ms.
        assertEquals(String.valueOf(chosen.plusMinutes(90).getMillis()), value("SELECT end FROM events WHERE title = 'Call Ann'"));
        // The event has moved three days ahead, so today's list no longer shows it.
        assertFalse(rows(a).contains("Call Ann"));
    }

    @Test
    public void anEventOfAReadOnlyCalendarCantBeMarkedDone() throws Exception {
        // Registers a fake calendar provider under the calendar authority, which the app reaches
        // for calendar data.
        DeviceCalendarProvider device = Robolectric.setupContentProvider(DeviceCalendarProvider.class, CalendarContract.AUTHORITY);
        // Calendar 5 has read-only access; the event joins it through setCalendar("5") below.
        device.add(5, "Holidays", "ann@example.com", 0xff00ff00, CalendarContract.Calendars.CAL_ACCESS_READ);
        EventWrapper holiday = event("Holiday", OTHER, TODAY.plusHours(8), 60);
        holiday.setCalendar("5");
        NavigationDrawerActivity a = openOffice(holiday);
        // A rightward swipe on an event of this calendar shows a message that names the calendar.
        swipe(a, "Holiday", 250);
        AlertDialog dialog = (AlertDialog) lastDialog();
        assertEquals(a.getString(R.string.create_event_you_cant_modify_events_from_cal, "Holidays"), String.valueOf(Shadows.shadowOf(dialog).getMessage()));
        assertTrue(rows(a).contains("Holiday"));
        // The event stays listed and its completed column stays 0.
        assertEquals("0", value("SELECT completed FROM events WHERE title = 'Holiday'"));
    }

    /**
     * Depth-first search that checks the view itself before its children and returns the first
     * match of the type, or null when the tree has none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
