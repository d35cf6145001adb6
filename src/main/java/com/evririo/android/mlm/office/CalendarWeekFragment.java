/*
 * Draws one calendar week: seven consecutive days that start at the year, month and day passed in
 * the arguments. It rings the selected day (or today when nothing is selected), colours today's
 * number, and puts an event-count dot drawable under each day that has dots. The dots come from an
 * asynchronous EventsDAO query keyed by start-of-day millis. The selection and the dot map are
 * saved across recreation, and Otto events refresh them while the fragment is started. Taps on a
 * day are reported to a Callbacks host found in onAttach, either the activity or the parent
 * fragment.
 */
package com.evririo.android.mlm.office;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evririo.android.library.app.BaseFragment;
import com.evririo.android.library.async.OttoBusProvider;
import com.evririo.android.library.content.PropertiesManager;
import com.evririo.android.library.database.OnSingleRowSelectCallback;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.events.EventsDAO;
import com.evririo.android.mlm.events.calendar.RefreshDotsEvent;
import com.evririo.android.mlm.office.eventsrecyclerfragment.ottoevents.OfficeSelectedDay;
import com.squareup.otto.Subscribe;

import java.util.HashMap;

import org.joda.time.DateTime;

public class CalendarWeekFragment extends BaseFragment {

    /**
     * Argument keys for the first day of the week. They are written by newInstance and read back
     * in onActivityCreated.
     */
    private static final String YEAR = "year";
    private static final String MONTH_OF_YEAR = "monthOfYear";
    private static final String DAY_OF_MONTH = "dayOfMonth";
    public static final String SELECTED_DATE_TIME_KEY = "selectedDateTime";
    public static final String EVENT_DOTS_KEY = "eventDosts";

    /**
     * First day of the shown week, loaded from the arguments in onActivityCreated. setViewsData
     * may change a zero month or day to 1, and every click handler rebuilds dates from these same
     * fields.
     */
    private int year;
    private int monthOfYear;
    private int dayOfMonth;
    private Resources resources;
    /**
     * Text colour for today's number, resolved once in onCreate.
     */
    private int color;

    TextView dayOfMonth1;
    TextView dayOfMonth2;
    TextView dayOfMonth3;
    TextView dayOfMonth4;
    TextView dayOfMonth5;
    TextView dayOfMonth6;
    TextView dayOfMonth7;

    private DateTime selectedDateTime;
    private CalendarWeekFragment.Callbacks callbacks;
    /**
     * Dot kind per day, keyed by the millis of that day's start. It is filled by the DAO callback
     * or restored from saved state, and read by setDots.
     */
    private HashMap<Long, EventsDots> eventDotsPerDay;

    /** Creates a new instance of this fragment. **/
    public static CalendarWeekFragment newInstance(int year, int monthOfYear, int dayOfMonth) {
        Bundle args = new Bundle();
        // Passing the date through arguments instead of fields lets it survive when the fragment
        // is recreated from saved state.
        args.putInt(YEAR, year);
        args.putInt(MONTH_OF_YEAR, monthOfYear);
        args.putInt(DAY_OF_MONTH, dayOfMonth);

        CalendarWeekFragment fragment = new CalendarWeekFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        OttoBusProvider.getInstance().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        OttoBusProvider.getInstance().unregister(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retention is asked for only when the fragment is hosted directly by an activity; nested
        // fragments cannot be retained.
        setRetainInstance(getParentFragment() == null);
        resources = getResources();
        color = resources.getColor(R.color.calendar_date_current_day_color);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The activity is checked first, so a parent fragment is used as host only when the
        // activity does not implement Callbacks.
        if (activity instanceof Callbacks) {
            callbacks = (Callbacks) activity;
        } else if (getParentFragment() instanceof Callbacks) {
            callbacks = (Callbacks) getParentFragment();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the host on detach stops the fragment from holding a finished activity or
        // parent.
        callbacks = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_calendar_pager_week_item, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The seven cells map in order to offsets 0 through 6 from the week's first day, in the
        // same order as in setViewsData, handleDotsResult and the click handlers.
        dayOfMonth1 = (TextView) findViewById(R.id.day_of_month1);
        dayOfMonth2 = (TextView) findViewById(R.id.day_of_month2);
        dayOfMonth3 = (TextView) findViewById(R.id.day_of_month3);
        dayOfMonth4 = (TextView) findViewById(R.id.day_of_month4);
        dayOfMonth5 = (TextView) findViewById(R.id.day_of_month5);
        dayOfMonth6 = (TextView) findViewById(R.id.day_of_month6);
        dayOfMonth7 = (TextView) findViewById(R.id.day_of_month7);

        dayOfMonth1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDayOfMonth1Click();
            }
        });
        dayOfMonth2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDayOfMonth2Click();
            }
        });
        dayOfMonth3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDayOfMonth3Click();
            }
        });
        dayOfMonth3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDayOfMonth3Click();
            }
        });
        dayOfMonth4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDayOfMonth4Click();
            }
        });
        dayOfMonth5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDayOfMonth5Click();
            }
        });
        dayOfMonth6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDayOfMonth6Click();
            }
        });
        dayOfMonth7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDayOfMonth7Click();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The arguments are read here, before setViewsData and refreshDots, because both build the
        // week start from these fields.
        year = getArguments().getInt(YEAR);
        monthOfYear = getArguments().getInt(MONTH_OF_YEAR);
        dayOfMonth = getArguments().getInt(DAY_OF_MONTH);

        if (savedInstanceState != null) {
            selectedDateTime = (DateTime) savedInstanceState.getSerializable(SELECTED_DATE_TIME_KEY);
            // On recreation, the stored flag decides whether the dots are queried again and the
            // flag is cleared, or the saved dot map is reused without a query.
            if (PropertiesManager.isRefreshWeekDots(getApplicationContext())) {
                refreshDots();
                PropertiesManager.setRefreshWeekDots(getApplicationContext(), false);
            } else {
                eventDotsPerDay = (HashMap<Long, EventsDots>) savedInstanceState.getSerializable(EVENT_DOTS_KEY);
            }

        }

        setViewsData();

        // A first creation has no saved map, so the dots are always queried.
        if (savedInstanceState == null) {
            refreshDots();
        }

        //Refresh with previous data
        if (eventDotsPerDay != null) {
            final DateTime dateTime = new DateTime(year, monthOfYear, dayOfMonth, 0, 0).withTimeAtStartOfDay();
            handleDotsResult(dateTime, eventDotsPerDay);
        }
    }

    /**
     * Receiving when adding a new event.
     */
    @Subscribe
    public void onWeekDotsUpdate(RefreshDotsEvent weekDotsEvent) {
        refreshDots();
    }

    /**
     * Query for getting the dots.
     */
    private void refreshDots() {
        // The query and the later lookup both use the week start at midnight, so the map keys line
        // up with the cell dates.
        final DateTime weekStartDateTime = new DateTime(year, monthOfYear, dayOfMonth, 0, 0).withTimeAtStartOfDay();
        EventsDAO.getInstance(getApplicationContext()).selectEventsWeekDotsAsync(weekStartDateTime, new OnSingleRowSelectCallback<HashMap<Long, EventsDots>>() {
            @Override
            public void onSelect(@Nullable HashMap<Long, EventsDots> result) {
                handleDotsResult(weekStartDateTime, result);
            }
        });
    }

    /**
     * Fills the day views of the week.
     */
    private void setViewsData() {
        // Both dates are at the start of the day, because isEqual compares instants and a time of
        // day would stop today from ever matching a cell.
        DateTime currentDateTime = new DateTime().withTimeAtStartOfDay();
        // Joda rejects a month or day of 0. For example, the arguments (2016, 0, 0) become
        // 2016-01-01 here, and this write-back also changes what the click handlers use.
        monthOfYear = monthOfYear == 0 ? 1 : monthOfYear;
        dayOfMonth = dayOfMonth == 0 ? 1 : dayOfMonth;
        final DateTime dateTime = new DateTime(year, monthOfYear, dayOfMonth, 0, 0).withTimeAtStartOfDay();

        // plusDays rolls over month ends. A week that starts on 2016-03-28 shows 28, 29, 30, 31,
        // 1, 2, 3.
        setDateValues(currentDateTime, dateTime, dayOfMonth1);
        setDateValues(currentDateTime, dateTime.plusDays(1), dayOfMonth2);
        setDateValues(currentDateTime, dateTime.plusDays(2), dayOfMonth3);
        setDateValues(currentDateTime, dateTime.plusDays(3), dayOfMonth4);
        setDateValues(currentDateTime, dateTime.plusDays(4), dayOfMonth5);
        setDateValues(currentDateTime, dateTime.plusDays(5), dayOfMonth6);
        setDateValues(currentDateTime, dateTime.plusDays(6), dayOfMonth7);
    }

    /**
     * Once the Event objects was selected, this method should be executed.
     */
    private void handleDotsResult(DateTime dateTime, HashMap<Long, EventsDots> result) {
        // The map is stored before drawing so that onSaveInstanceState and later redraws use the
        // latest result.
        this.eventDotsPerDay = result;
        setDots(dateTime, dayOfMonth1);
        setDots(dateTime.plusDays(1), dayOfMonth2);
        setDots(dateTime.plusDays(2), dayOfMonth3);
        setDots(dateTime.plusDays(3), dayOfMonth4);
        setDots(dateTime.plusDays(4), dayOfMonth5);
        setDots(dateTime.plusDays(5), dayOfMonth6);
        setDots(dateTime.plusDays(6), dayOfMonth7);
    }

    /** Setting the dots. */
    private void setDots(DateTime dateTime, TextView textView) {
        // A day with no entry keeps whatever bottom drawable it already has; NONE clears it.
        EventsDots dots = eventDotsPerDay.get(dateTime.withTimeAtStartOfDay().getMillis());
        if (dots != null) {
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, dots.blueDotResId);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Joda DateTime, HashMap and the enum are Serializable, so both values go into the Bundle
        // directly.
        outState.putSerializable(SELECTED_DATE_TIME_KEY, selectedDateTime);
        outState.putSerializable(EVENT_DOTS_KEY, eventDotsPerDay);
        super.onSaveInstanceState(outState);
    }

    /**
     * Should set all of fields.
     * @param currentDateTime - the constant value representing the current day.
     * @param viewDateTime - the represented data object for the Field.
     * @param dayOfMonth - the {@link TextView} field that should be set.
     */
    private void setDateValues(@NonNull DateTime currentDateTime,
                               @NonNull DateTime viewDateTime,
                               @NonNull TextView dayOfMonth) {

        dayOfMonth.setText(Integer.toString(viewDateTime.getDayOfMonth()));
        // The background is cleared first so that a cell that was ringed in an earlier pass loses
        // its ring when setSelectedDay redraws.
        dayOfMonth.setBackgroundResource(0);

        // Today's number gets the current-day colour whether or not today is selected; every other
        // day is white.
        if (currentDateTime.isEqual(viewDateTime)) {
            dayOfMonth.setTextColor(color);
        } else if (selectedDateTime != null && selectedDateTime.isEqual(viewDateTime)) {
            dayOfMonth.setTextColor(Color.WHITE);
        } else {
            dayOfMonth.setTextColor(Color.WHITE);
        }

        // The ring goes on the selected day; only when nothing is selected does it fall back to
        // today. For example, with today on the 30th and the 1st selected, the 30th is coloured
        // with no ring and the 1st is white with a ring.
        if (selectedDateTime != null && selectedDateTime.isEqual(viewDateTime)) {
            dayOfMonth.setBackgroundResource(R.drawable.mlm_gray_ring_thickness_shape);
        } else if (selectedDateTime == null && currentDateTime.isEqual(viewDateTime)) {
            dayOfMonth.setBackgroundResource(R.drawable.mlm_gray_ring_thickness_shape);
        }
    }

    /**
     * Set an selected date.
     *
     * @param dateTime the selected {@link DateTime} object or null.
     */
    public void setSelectedDay(@Nullable DateTime dateTime) {
        if (dateTime != null) {
            // The time is cut to the start of the day so that isEqual matches the midnight dates
            // of the cells.
            selectedDateTime = dateTime.withTimeAtStartOfDay();
        } else {
            selectedDateTime = null;
        }
        // When the fragment is not added, the new selection is only stored; it shows the next time
        // setViewsData runs.
        if (isAdded()) {
            setViewsData();
        }
    }

    /**
     * Handles the otto event for a newly selected day.
     */
    @Subscribe
    public void onDaySelected(OfficeSelectedDay ev) {
        // Received only while started, so every week page on the bus follows the same selected
        // day.
        setSelectedDay(ev.getDateTime());
    }

    public void onDayOfMonth1Click() {
        // Each handler rebuilds the week start from the fields and adds its cell offset. For a
        // week starting on 2016-03-28, cell 5 adds 4 days and reports 2016-04-01.
        DateTime newDateTime = new DateTime(year, monthOfYear, dayOfMonth, 0, 0).withTimeAtStartOfDay();
        callbacks.onDayOfWeekClick(newDateTime);
    }

    public void onDayOfMonth2Click() {
        DateTime newDateTime = new DateTime(year, monthOfYear, dayOfMonth, 0, 0).withTimeAtStartOfDay().plusDays(1);
        callbacks.onDayOfWeekClick(newDateTime);
    }

    public void onDayOfMonth3Click() {
        DateTime newDateTime = new DateTime(year, monthOfYear, dayOfMonth, 0, 0).withTimeAtStartOfDay().plusDays(2);
        callbacks.onDayOfWeekClick(newDateTime);
    }

    public void onDayOfMonth4Click() {
        DateTime newDateTime = new DateTime(year, monthOfYear, dayOfMonth, 0, 0).withTimeAtStartOfDay().plusDays(3);
        callbacks.onDayOfWeekClick(newDateTime);
    }

    public void onDayOfMonth5Click() {
        DateTime newDateTime = new DateTime(year, monthOfYear, dayOfMonth, 0, 0).withTimeAtStartOfDay().plusDays(4);
        callbacks.onDayOfWeekClick(newDateTime);
    }

    public void onDayOfMonth6Click() {
        DateTime newDateTime = new DateTime(year, monthOfYear, dayOfMonth, 0, 0).withTimeAtStartOfDay().plusDays(5);
        callbacks.onDayOfWeekClick(newDateTime);
    }

    public void onDayOfMonth7Click() {
        DateTime newDateTime = new DateTime(year, monthOfYear, dayOfMonth, 0, 0).withTimeAtStartOfDay().plusDays(6);
        callbacks.onDayOfWeekClick(newDateTime);
    }

    /**
     * A callback interface that all activities containing this fragment must
     * implement. This mechanism allows activities to be notified of items
     * selected.
     */
    public interface Callbacks {
        /**
         * Gets the tapped day at the start of that day.
         */
        void onDayOfWeekClick(DateTime dateTime);
    }
}
