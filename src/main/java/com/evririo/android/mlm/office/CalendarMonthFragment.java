/*
 * Renders one month as a fixed grid of 42 day cells, six weeks starting on the Monday on or before
 * the first of the month, and overlays per-day event dot drawables. The month comes from the
 * arguments set by newInstance. setViewsData draws numbers, colours and the selection ring, while
 * handleDotsResult stores a day-keyed map of dot resources and paints it onto the same cells. Dots
 * arrive asynchronously from EventsDAO when a RefreshDotsEvent is posted on the Otto bus, or from
 * the saved-state bundle after recreation. Day taps go out through CalendarMonthFragmentListener,
 * and the selection comes back in through setSelectedDay or an OfficeSelectedDay bus event.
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
import org.joda.time.DateTimeConstants;

public class CalendarMonthFragment extends BaseFragment {

    /**
     * Argument keys for the month shown, read in onActivityCreated.
     */
    private static final String YEAR = "year";
    private static final String MONTH_OF_YEAR = "monthOfYear";
    /**
     * Saved-state keys, written in onSaveInstanceState and read back in onActivityCreated.
     */
    public static final String SELECTED_DATE_TIME_KEY = "selectedDateTimeKey";
    public static final String EVENT_DOTS_KEY = "eventDotskey";

    /**
     * Receiver for day taps. onAttach sets it from the activity or, failing that, the parent
     * fragment, and onDetach clears it. It must be set whenever a cell can be tapped.
     */
    private CalendarMonthFragmentListener callbacks;

    /**
     * Grid cells in row-major order: cell n shows the date n-1 days after the grid's starting
     * Monday, so cell 1 is that Monday and cell 42 is the Sunday closing the sixth week.
     */
    TextView dayOfMonth1,dayOfMonth2,dayOfMonth3,dayOfMonth4,dayOfMonth5,dayOfMonth6,dayOfMonth7,dayOfMonth8,dayOfMonth9,dayOfMonth10,dayOfMonth11,dayOfMonth12,dayOfMonth13,dayOfMonth14,dayOfMonth15,dayOfMonth16,dayOfMonth17,dayOfMonth18,dayOfMonth19,dayOfMonth20,dayOfMonth21,dayOfMonth22,dayOfMonth23,dayOfMonth24,dayOfMonth25,dayOfMonth26,dayOfMonth27,dayOfMonth28,dayOfMonth29,dayOfMonth30,dayOfMonth31,dayOfMonth32,dayOfMonth33,dayOfMonth34,dayOfMonth35,dayOfMonth36,dayOfMonth37,dayOfMonth38,dayOfMonth39,dayOfMonth40,dayOfMonth41,dayOfMonth42;

    /**
     * Month shown, with monthOfYear in the 1-12 range Joda-Time uses; cells whose date falls in
     * another month are greyed.
     */
    private int year,monthOfYear;

    private Resources resources;

    /**
     * Day set through setSelectedDay, kept at start of day so isEqual matches the cell dates; null
     * means no selection, and then today gets the ring instead.
     */
    private DateTime selectedDateTime;

    private int colorGrey, colorBlue;

    /**
     * Dot resources per day, keyed by the epoch millis of that day's start; null until dots are
     * loaded or restored.
     */
    private HashMap<Long,EventsDots> eventsDotsPerDay;

    /**
     * Passes year and month as arguments, which the framework keeps when it recreates the
     * fragment.
     */
    public static CalendarMonthFragment newInstance(int year, int monthOfYear) {
        Bundle b = new Bundle();
        b.putInt(YEAR, year);
        b.putInt(MONTH_OF_YEAR, monthOfYear);
        CalendarMonthFragment itemFragment = new CalendarMonthFragment();
        itemFragment.setArguments(b);
        return itemFragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Bus events reach this page only between onStart and onStop; each register here is paired
        // with the unregister in onStop.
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
        // Retain the instance only when not nested in a parent fragment.
        setRetainInstance(getParentFragment() == null);

        this.resources = getResources();

        // In setDayOfMonthView, grey marks days outside the month and blue marks today.
        this.colorGrey = resources.getColor(R.color.calendar_date_day_exceeds_current_month_color);
        this.colorBlue = resources.getColor(R.color.calendar_date_current_day_color);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The activity takes precedence; the parent fragment is used only when the activity does
        // not implement the listener.
        if (activity instanceof CalendarMonthFragmentListener) {
            callbacks = (CalendarMonthFragmentListener) activity;
        } else if (getParentFragment() instanceof CalendarMonthFragmentListener){
            callbacks = (CalendarMonthFragmentListener) getParentFragment();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callbacks = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_calendar_pager_month_item, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // All 42 cells must be found here, because onActivityCreated runs after this and both
        // setViewsData and handleDotsResult draw into them.
        this.dayOfMonth1 = (TextView)findViewById(R.id.day_of_month1);
        this.dayOfMonth2 = (TextView)findViewById(R.id.day_of_month2);
        this.dayOfMonth3 = (TextView)findViewById(R.id.day_of_month3);
        this.dayOfMonth4 = (TextView)findViewById(R.id.day_of_month4);
        this.dayOfMonth5 = (TextView)findViewById(R.id.day_of_month5);
        this.dayOfMonth6 = (TextView)findViewById(R.id.day_of_month6);
        this.dayOfMonth7 = (TextView)findViewById(R.id.day_of_month7);
        this.dayOfMonth8 = (TextView)findViewById(R.id.day_of_month8);
        this.dayOfMonth9 = (TextView)findViewById(R.id.day_of_month9);
        this.dayOfMonth10 = (TextView)findViewById(R.id.day_of_month10);
        this.dayOfMonth11 = (TextView)findViewById(R.id.day_of_month11);
        this.dayOfMonth12 = (TextView)findViewById(R.id.day_of_month12);
        this.dayOfMonth13 = (TextView)findViewById(R.id.day_of_month13);
        this.dayOfMonth14 = (TextView)findViewById(R.id.day_of_month14);
        this.dayOfMonth15 = (TextView)findViewById(R.id.day_of_month15);
        this.dayOfMonth16 = (TextView)findViewById(R.id.day_of_month16);
        this.dayOfMonth17 = (TextView)findViewById(R.id.day_of_month17);
        this.dayOfMonth18 = (TextView)findViewById(R.id.day_of_month18);
        this.dayOfMonth19 = (TextView)findViewById(R.id.day_of_month19);
        this.dayOfMonth20 = (TextView)findViewById(R.id.day_of_month20);
        this.dayOfMonth21 = (TextView)findViewById(R.id.day_of_month21);
        this.dayOfMonth22 = (TextView)findViewById(R.id.day_of_month22);
        this.dayOfMonth23 = (TextView)findViewById(R.id.day_of_month23);
        this.dayOfMonth24 = (TextView)findViewById(R.id.day_of_month24);
        this.dayOfMonth25 = (TextView)findViewById(R.id.day_of_month25);
        this.dayOfMonth26 = (TextView)findViewById(R.id.day_of_month26);
        this.dayOfMonth27 = (TextView)findViewById(R.id.day_of_month27);
        this.dayOfMonth28 = (TextView)findViewById(R.id.day_of_month28);
        this.dayOfMonth29 = (TextView)findViewById(R.id.day_of_month29);
        this.dayOfMonth30 = (TextView)findViewById(R.id.day_of_month30);
        this.dayOfMonth31 = (TextView)findViewById(R.id.day_of_month31);
        this.dayOfMonth32 = (TextView)findViewById(R.id.day_of_month32);
        this.dayOfMonth33 = (TextView)findViewById(R.id.day_of_month33);
        this.dayOfMonth34 = (TextView)findViewById(R.id.day_of_month34);
        this.dayOfMonth35 = (TextView)findViewById(R.id.day_of_month35);
        this.dayOfMonth36 = (TextView)findViewById(R.id.day_of_month36);
        this.dayOfMonth37 = (TextView)findViewById(R.id.day_of_month37);
        this.dayOfMonth38 = (TextView)findViewById(R.id.day_of_month38);
        this.dayOfMonth39 = (TextView)findViewById(R.id.day_of_month39);
        this.dayOfMonth40 = (TextView)findViewById(R.id.day_of_month40);
        this.dayOfMonth41 = (TextView)findViewById(R.id.day_of_month41);
        this.dayOfMonth42 = (TextView)findViewById(R.id.day_of_month42);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Both keys must be present. A missing one reads as 0, and a month of 0 makes the Joda
        // DateTime constructors below throw.
        this.year = getArguments().getInt(YEAR);
        this.monthOfYear = getArguments().getInt(MONTH_OF_YEAR);


        // This runs only on recreation. On a first start no dots are loaded here; they appear
        // after a RefreshDotsEvent is posted.
        if(savedInstanceState != null) {
            this.selectedDateTime = (DateTime) savedInstanceState.getSerializable(SELECTED_DATE_TIME_KEY);
            // While the stored flag is set, the saved map is dropped in favour of a fresh
            // asynchronous query. Clearing the flag here means pages restored later fall back to
            // their saved maps unless it is set again.
            if (PropertiesManager.isRefreshMonthDots(getApplicationContext())){
                refreshDots();
                PropertiesManager.setRefreshMonthDots(getApplicationContext(), false);
            } else {
                this.eventsDotsPerDay = (HashMap<Long, EventsDots>) savedInstanceState.getSerializable(EVENT_DOTS_KEY);
            }
        }

        setViewsData();

        // Paints any map already held, computing the grid start the same way as setViewsData so
        // map keys line up with cells.
        if (eventsDotsPerDay != null) {
            // Example: if the 1st is a Thursday, withDayOfWeek(MONDAY) moves back three days into
            // the previous month; if the 1st is a Monday the date is unchanged.
            DateTime dateTime = new DateTime(year, monthOfYear, 1, 0, 0).withTimeAtStartOfDay().withDayOfWeek(DateTimeConstants.MONDAY);
            handleDotsResult(dateTime, eventsDotsPerDay);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Subscribe
    public void onMonthDotsUpdate(RefreshDotsEvent monthDotsEvent){
        refreshDots();
    }

    /**
     * Queries dots starting from the grid's first Monday. The same final start date is then used
     * by the callback, so painting lines up with what was queried.
     */
    private void refreshDots() {
        final DateTime monthStartDate = new DateTime(year, monthOfYear, 1, 0, 0).withTimeAtStartOfDay().withDayOfWeek(DateTimeConstants.MONDAY);
        EventsDAO.getInstance(getApplicationContext()).selectEventsMonthDotsAsync(monthStartDate, new OnSingleRowSelectCallback<HashMap<Long, EventsDots>>() {
            @Override
            public void onSelect(@Nullable HashMap<Long, EventsDots> result) {
                handleDotsResult(monthStartDate, result);
            }
        });
    }

    /**
     * Today is recomputed on each call, so a redraw after midnight moves the today highlight.
     */
    private void setViewsData() {
        DateTime todayDateTime = new DateTime().withTimeAtStartOfDay();
        // A 31-day month starting on a Sunday is the widest case: the 1st lands in cell 7 and the
        // 31st in cell 37, which is why six rows are needed.
        final DateTime dateTime = new DateTime(year, monthOfYear, 1, 0, 0).withTimeAtStartOfDay().withDayOfWeek(DateTimeConstants.MONDAY);

        setDayOfMonthView(todayDateTime,dateTime                    ,dayOfMonth1 );
        setDayOfMonthView(todayDateTime,dateTime.plusDays(1)        ,dayOfMonth2);
        setDayOfMonthView(todayDateTime,dateTime.plusDays(2)        ,dayOfMonth3);
        setDayOfMonthView(todayDateTime,dateTime.plusDays(3)        ,dayOfMonth4);
        setDayOfMonthView(todayDateTime,dateTime.plusDays(4)        ,dayOfMonth5);
        setDayOfMonthView(todayDateTime,dateTime.plusDays(5)        ,dayOfMonth6);
        setDayOfMonthView(todayDateTime,dateTime.plusDays(6)        ,dayOfMonth7);
        setDayOfMonthView(todayDateTime,dateTime.plusDays(7)        ,dayOfMonth8);
        setDayOfMonthView(todayDateTime,dateTime.plusDays(8)        ,dayOfMonth9);
        setDayOfMonthView(todayDateTime,dateTime.plusDays(9)        ,dayOfMonth10);
        setDayOfMonthView(todayDateTime,dateTime.plusDays(10)       ,dayOfMonth11);
        setDayOfMonthView(todayDateTime,dateTime.plusDays(11)       ,dayOfMonth12);
        setDayOfMonthView(todayDateTime,dateTime.plusDays(12)       ,dayOfMonth13);
        setDayOfMonthView(todayDateTime,dateTime.plusDays(13)       ,dayOfMonth14);
        setDayOfMonthView(todayDateTime,dateTime.plusDays(14)       ,dayOfMonth15);
        setDayOfMonthView(todayDateTime,dateTime.plusDays(15)       ,dayOfMonth16);
        setDayOfMonthView(todayDateTime,dateTime.plusDays(16)       ,dayOfMonth17);
        setDayOfMonthView(todayDateTime,dateTime.plusDays(17)       ,dayOfMonth18);
        setDayOfMonthView(todayDateTime,dateTime.plusDays(18)       ,dayOfMonth19);
        setDayOfMonthView(todayDateTime,dateTime.plusDays(19)       ,dayOfMonth20);
        setDayOfMonthView(todayDateTime,dateTime.plusDays(20)       ,dayOfMonth21);
        setDayOfMonthView(todayDateTime,dateTime.plusDays(21)       ,dayOfMonth22);
        setDayOfMonthView(todayDateTime,dateTime.plusDays(22)       ,dayOfMonth23);
        setDayOfMonthView(todayDateTime,dateTime.plusDays(23)       ,dayOfMonth24);
        setDayOfMonthView(todayDateTime,dateTime.plusDays(24)       ,dayOfMonth25);
        setDayOfMonthView(todayDateTime,dateTime.plusDays(25)       ,dayOfMonth26);
        setDayOfMonthView(todayDateTime,dateTime.plusDays(26)       ,dayOfMonth27);
        setDayOfMonthView(todayDateTime,dateTime.plusDays(27)       ,dayOfMonth28);
        setDayOfMonthView(todayDateTime,dateTime.plusDays(28)       ,dayOfMonth29);
        setDayOfMonthView(todayDateTime,dateTime.plusDays(29)       ,dayOfMonth30);
        setDayOfMonthView(todayDateTime,dateTime.plusDays(30)       ,dayOfMonth31);
        setDayOfMonthView(todayDateTime,dateTime.plusDays(31)       ,dayOfMonth32);
        setDayOfMonthView(todayDateTime,dateTime.plusDays(32)       ,dayOfMonth33);
        setDayOfMonthView(todayDateTime,dateTime.plusDays(33)       ,dayOfMonth34);
        setDayOfMonthView(todayDateTime,dateTime.plusDays(34)       ,dayOfMonth35);
        setDayOfMonthView(todayDateTime,dateTime.plusDays(35)       ,dayOfMonth36);
        setDayOfMonthView(todayDateTime,dateTime.plusDays(36)       ,dayOfMonth37);
        setDayOfMonthView(todayDateTime,dateTime.plusDays(37)       ,dayOfMonth38);
        setDayOfMonthView(todayDateTime,dateTime.plusDays(38)       ,dayOfMonth39);
        setDayOfMonthView(todayDateTime,dateTime.plusDays(39)       ,dayOfMonth40);
        setDayOfMonthView(todayDateTime,dateTime.plusDays(40)       ,dayOfMonth41);
        setDayOfMonthView(todayDateTime,dateTime.plusDays(41)       ,dayOfMonth42);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saving the dots map lets recreation repaint without a query unless the refresh flag is
        // set.
        outState.putSerializable(SELECTED_DATE_TIME_KEY, this.selectedDateTime);
        outState.putSerializable(EVENT_DOTS_KEY, this.eventsDotsPerDay);
        super.onSaveInstanceState(outState);
    }

    private void setDots(final DateTime dateTime, TextView dayOfMonth) {
        // The lookup key is the day's start-of-day millis, so the map's keys must be built the
        // same way to hit. A day with no entry keeps whatever drawable its cell already had.
        EventsDots eventsDots = eventsDotsPerDay.get(dateTime.withTimeAtStartOfDay().getMillis());
        if (eventsDots != null) {
            // Days outside the shown month get the grey dot variant, matching their grey number.
            if (dateTime.getMonthOfYear() != monthOfYear) {
                dayOfMonth.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, eventsDots.grayDotResId);
            } else {
                dayOfMonth.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, eventsDots.blueDotResId);
            }
        }
    }

    private void handleDotsResult(DateTime dateTime, HashMap<Long, EventsDots> eventsDots) {
        // The map is stored first so onSaveInstanceState persists it. Each cell is then painted
        // with the day at the same offset that setViewsData used, so dateTime must be the grid's
        // starting Monday.
        this.eventsDotsPerDay = eventsDots;

        setDots(dateTime,dayOfMonth1 );
        setDots(dateTime.plusDays(1),dayOfMonth2);
        setDots(dateTime.plusDays(2),dayOfMonth3);
        setDots(dateTime.plusDays(3),dayOfMonth4);
        setDots(dateTime.plusDays(4),dayOfMonth5);
        setDots(dateTime.plusDays(5),dayOfMonth6);
        setDots(dateTime.plusDays(6),dayOfMonth7);
        setDots(dateTime.plusDays(7),dayOfMonth8);
        setDots(dateTime.plusDays(8),dayOfMonth9);
        setDots(dateTime.plusDays(9),dayOfMonth10);
        setDots(dateTime.plusDays(10),dayOfMonth11);
        setDots(dateTime.plusDays(11),dayOfMonth12);
        setDots(dateTime.plusDays(12),dayOfMonth13);
        setDots(dateTime.plusDays(13),dayOfMonth14);
        setDots(dateTime.plusDays(14),dayOfMonth15);
        setDots(dateTime.plusDays(15),dayOfMonth16);
        setDots(dateTime.plusDays(16),dayOfMonth17);
        setDots(dateTime.plusDays(17),dayOfMonth18);
        setDots(dateTime.plusDays(18),dayOfMonth19);
        setDots(dateTime.plusDays(19),dayOfMonth20);
        setDots(dateTime.plusDays(20),dayOfMonth21);
        setDots(dateTime.plusDays(21),dayOfMonth22);
        setDots(dateTime.plusDays(22),dayOfMonth23);
        setDots(dateTime.plusDays(23),dayOfMonth24);
        setDots(dateTime.plusDays(24),dayOfMonth25);
        setDots(dateTime.plusDays(25),dayOfMonth26);
        setDots(dateTime.plusDays(26),dayOfMonth27);
        setDots(dateTime.plusDays(27),dayOfMonth28);
        setDots(dateTime.plusDays(28),dayOfMonth29);
        setDots(dateTime.plusDays(29),dayOfMonth30);
        setDots(dateTime.plusDays(30),dayOfMonth31);
        setDots(dateTime.plusDays(31),dayOfMonth32);
        setDots(dateTime.plusDays(32),dayOfMonth33);
        setDots(dateTime.plusDays(33),dayOfMonth34);
        setDots(dateTime.plusDays(34),dayOfMonth35);
        setDots(dateTime.plusDays(35),dayOfMonth36);
        setDots(dateTime.plusDays(36),dayOfMonth37);
        setDots(dateTime.plusDays(37),dayOfMonth38);
        setDots(dateTime.plusDays(38),dayOfMonth39);
        setDots(dateTime.plusDays(39),dayOfMonth40);
        setDots(dateTime.plusDays(40),dayOfMonth41);
        setDots(dateTime.plusDays(41),dayOfMonth42);
    }

    private void setDayOfMonthView(@NonNull DateTime todayDateTime, @NonNull DateTime viewDateTime, @NonNull TextView dayOfMonth) {
        // While the fragment is not added, the cell keeps its previous text, colours and listener.
        if (isAdded()) {
            dayOfMonth.setText(Integer.toString(viewDateTime.getDayOfMonth()));
            // Any earlier ring is cleared first, so that when the selection moves the old day
            // loses its ring.
            dayOfMonth.setBackgroundResource(0);

            // Text colour precedence: grey outside the month, then blue for today, then white for
            // every other day, selected or not.
            if (viewDateTime.getMonthOfYear() != monthOfYear) {
                dayOfMonth.setTextColor(colorGrey);
            } else {
                if (todayDateTime.isEqual(viewDateTime)) {
                    dayOfMonth.setTextColor(colorBlue);
                } else {
                    if (selectedDateTime != null && selectedDateTime.isEqual(viewDateTime)) {
                        dayOfMonth.setBackgroundResource(R.drawable.mlm_gray_ring_thickness_shape);
                        dayOfMonth.setTextColor(Color.WHITE);
                    } else {
                        dayOfMonth.setTextColor(Color.WHITE);
                    }
                }
            }

            // The selected day gets the ring even when it lies outside the month; with no
            // selection, today gets it. Example: today is the 10th and nothing is selected, so the
            // 10th is blue and ringed. After selecting the 12th, the 10th stays blue without a
            // ring, and the 12th is white with a ring.
            if (selectedDateTime != null && selectedDateTime.isEqual(viewDateTime)) {
                dayOfMonth.setBackgroundResource(R.drawable.mlm_gray_ring_thickness_shape);
            } else if (selectedDateTime == null && todayDateTime.isEqual(viewDateTime)) {
                dayOfMonth.setBackgroundResource(R.drawable.mlm_gray_ring_thickness_shape);
            }

            // Each redraw attaches a new listener that captures this cell's current date.
            dayOfMonth.setOnClickListener(new OnDayOfMonthClickListener(viewDateTime));
        }
    }


    /**
     * Null is ignored and the current selection stays. The time is dropped so the day compares
     * equal to a cell's start-of-day date. When the fragment is not added, the new selection shows
     * at the next setViewsData.
     */
    public void setSelectedDay(@Nullable DateTime dateTime) {
        if (dateTime != null) {
            this.selectedDateTime = dateTime.withTimeAtStartOfDay();
            if (isAdded()) {
                setViewsData();
            }
        }
    }



    @Subscribe
    public void onDaySelected (OfficeSelectedDay ev){
        setSelectedDay(ev.getDateTime());
    }

    /**
     * Forwards the cell's date only; a tap does not change this fragment's selection, which
     * changes only through setSelectedDay or OfficeSelectedDay.
     */
    private class OnDayOfMonthClickListener implements View.OnClickListener {

        private DateTime viewDateTime;

        private OnDayOfMonthClickListener(DateTime viewDateTime) {
            this.viewDateTime = viewDateTime;
        }

        @Override
        public void onClick(View v) {
            callbacks.onDayOfMonthClick(viewDateTime);
        }
    }

    /**
     * Implemented by the host activity or parent fragment to receive the date of a tapped cell.
     */
    public interface CalendarMonthFragmentListener {
        void onDayOfMonthClick(DateTime dateTime);
    }
}
