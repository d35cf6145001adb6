/*
 * Runs the office calendar screen: a week-strip pager, a month-grid pager, a two-page summary
 * pager and a child container that shows the day-events fragment. All of them follow the shared
 * currentDateTime field. Swipes, day taps and bus events update that date, may move the other
 * pager with its listener detached, post OfficeChangeFragmentFromCalendar or OfficeSelectedDay on
 * the Otto bus, and redraw the weekday header and month label. On creation it shows the office
 * fragment for today and imports a short Google Calendar window; the weeks and months pagers and
 * the notification count load only after that import calls back and a short background delay
 * passes. The bus handlers receive events only between onStart and onStop.
 */
package com.evririo.android.mlm.office;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.faradaj.blurbehind.BlurBehind;

import com.evririo.android.library.app.ActivityHelper;
import com.evririo.android.library.app.BaseNavigationFragment;
import com.evririo.android.library.async.OttoBusProvider;
import com.evririo.android.library.content.PropertiesManager;
import com.evririo.android.library.google.GoogleCalendarUtils;
import com.evririo.android.library.log.Logger;
import com.evririo.android.library.widget.BetterViewPager;
import com.evririo.android.library.widget.CalendarWeekMonthFrameLayout;
import com.evririo.android.mlm.OnBackPressedFragmentCallback;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.events.CreateEventActivity;
import com.evririo.android.mlm.events.CreateEventSelectGroupDialogFragments;
import com.evririo.android.mlm.events.CreateEventSelectGroupDialogFragmentsImpl;
import com.evririo.android.mlm.events.GroupDAO;
import com.evririo.android.mlm.events.OnRefreshCallback;
import com.evririo.android.mlm.events.calendar.RefreshDotsEvent;
import com.evririo.android.mlm.flurry.FlurryOffice;
import com.evririo.android.mlm.flurry.FlurryScreenEvent;
import com.evririo.android.mlm.flurry.params.FlurryEventSourceParam;
import com.evririo.android.mlm.flurry.params.FlurryLevelParam;
import com.evririo.android.mlm.model.ContactWrapper;
import com.evririo.android.mlm.model.EventWrapper;
import com.evririo.android.mlm.model.GroupWrapper;
import com.evririo.android.mlm.notifications.NotificationsActivity;
import com.evririo.android.mlm.notifications.network.CountAllNotificationsTaskAbstract;
import com.evririo.android.mlm.notifications.network.NotificationsCountResponse;
import com.evririo.android.mlm.office.eventsrecyclerfragment.ottoevents.OfficeChangeFragmentDay;
import com.evririo.android.mlm.office.eventsrecyclerfragment.ottoevents.OfficeChangeFragmentFromCalendar;
import com.evririo.android.mlm.office.eventsrecyclerfragment.ottoevents.OfficeGoToCurrentDay;
import com.evririo.android.mlm.office.eventsrecyclerfragment.ottoevents.OfficeRefreshList;
import com.evririo.android.mlm.office.eventsrecyclerfragment.ottoevents.OfficeSelectedDay;
import com.evririo.android.mlm.office.officefragment.OfficeFragment;
import com.evririo.android.mlm.profile.RefreshLevelEvent;
import com.evririo.android.mlm.widgets.NotificationIcon;
import com.squareup.otto.Subscribe;

import java.util.HashSet;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.DateTimeConstants;
import org.joda.time.Days;
import org.joda.time.LocalDate;
import org.joda.time.Months;
import org.joda.time.Weeks;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Serves as the callback target for the week and month child fragments, the group-selection
 * dialog, back-press handling and event-move refreshes.
 */
public class CalendarPagerFragment extends BaseNavigationFragment
        implements OnBackPressedFragmentCallback,
                   CreateEventSelectGroupDialogFragments.OnSelectGroupListener,
                   OnRefreshCallback,
        CalendarWeekFragment.Callbacks, CalendarMonthFragment.CalendarMonthFragmentListener {

    /**
     * Used twice: as the target request code of the group dialog and as the request code of the
     * create-event activity.
     */
    private static final int REQUEST_TARGET_FRAGMENT_SELECT_GROUP = 122;

    /**
     * Origin for pager positions: currentMonthPosition and currentWeekPosition are whole months
     * and weeks counted from this instant.
     */
    public static final DateTime CALENDAR_START_DATE = new DateTime(1900, 1, 1, 0, 0);

    public static final DateTime CALENDAR_END_DATE = new DateTime(2100, 1, 1, 0, 0);

    /**
     * Static, so it is shared by every instance and outlives recreation. It is cleared once the
     * graph page has been initialised and set back to true in onDetach.
     */
    private static boolean firstGraphInit = true;

    TextView monthYearLabel;

    /**
     * Filled by setDaysOfWeekData from Monday (dayOfWeek1) through Sunday (dayOfWeek7).
     */
    TextView dayOfWeek1;
    TextView dayOfWeek2;
    TextView dayOfWeek3;
    TextView dayOfWeek4;
    TextView dayOfWeek5;
    TextView dayOfWeek6;
    TextView dayOfWeek7;

    ViewPager weeksPager;

    ViewPager monthsPager;

    ImageButton openNewAction;

    ImageView pageOne;
    ImageView pageTwo;

    NotificationIcon notificationIcon;

    private CalendarSummaryPagerAdapter calendarSummaryPagerAdapter;
    private CalendarWeeksPagerAdapter weeksPagerAdapter;
    private CalendarMonthsPagerAdapter monthsPagerAdapter;

    private int todayDatePosition;

    /**
     * The date that the pagers, header, label and events fragment all follow. It starts at today's
     * midnight in onActivityCreated. The listeners read its old value to work out how far to move
     * before they overwrite it.
     */
    private DateTime currentDateTime;
    /**
     * Written only by setDaysOfWeekData and read by setDayOfWeek to colour the selected day white.
     */
    private DateTime selectedDateTime;

    /**
     * Starts false and refreshUserStats only ever stores false, so the adapter-notify branch there
     * runs on every call where the adapters exist.
     */
    private boolean firstPass;

    /**
     * Returned from onBackPressed; startCreateEventActivity clears it as it re-enables the
     * new-action button.
     */
    private boolean newActionOpened;

    Fragment officeFragment;

    /**
     * Because the start is the first of a month at midnight, this equals (years since 1900) * 12 +
     * (month of year - 1). It is evaluated once when the instance is built, so a retained instance
     * keeps the value it had at creation.
     */
    final int currentMonthPosition =
            Months.monthsBetween(
                    CALENDAR_START_DATE,
                    new DateTime().withTimeAtStartOfDay()).getMonths();

    /**
     * Whole days from the start date to today's midnight, divided by 7 and rounded down. For
     * example, 50 days gives 7.
     */
    final int currentWeekPosition =
            Weeks.weeksBetween(
                    CALENDAR_START_DATE,
                    new DateTime().withTimeAtStartOfDay()).getWeeks();

    /**
     * Built in onCreate, so setDayOfWeek must not run before onCreate.
     */
    private DateTimeFormatter dayOfWeekFormatter;

    /**
     * Full month name and four-digit year. setMonthYearLabel upper-cases the result.
     */
    DateTimeFormatter monthYearDateTimeFormatter;

    /**
     * Page 0 is the level view and page 1 the charts view, as SummaryPageChangeListener maps them.
     */
    BetterViewPager summaryGraphPager;

    public static CalendarPagerFragment newInstance() {
        return new CalendarPagerFragment();
    }

    public CalendarPagerFragment() {
        // Fragments are recreated through the public no-argument constructor, so the formatter is
        // set here rather than in newInstance.
        this.monthYearDateTimeFormatter = DateTimeFormat.forPattern("MMMM yyyy");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Nested fragments cannot be retained, so retention is requested only when there is no
        // parent fragment.
        setRetainInstance(getParentFragment() == null);
        dayOfWeekFormatter = DateTimeFormat.forPattern("EE");
    }

    @Override
    protected View onCreateFragmentView(LayoutInflater inflater,
                                        ViewGroup container,
                                        Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_calendar_pager, container, false);

        monthYearLabel = (TextView) view.findViewById(R.id.month_year_label);

        dayOfWeek1 = (TextView) view.findViewById(R.id.day_of_week1);
        dayOfWeek2 = (TextView) view.findViewById(R.id.day_of_week2);
        dayOfWeek3 = (TextView) view.findViewById(R.id.day_of_week3);
        dayOfWeek4 = (TextView) view.findViewById(R.id.day_of_week4);
        dayOfWeek5 = (TextView) view.findViewById(R.id.day_of_week5);
        dayOfWeek6 = (TextView) view.findViewById(R.id.day_of_week6);
        dayOfWeek7 = (TextView) view.findViewById(R.id.day_of_week7);

        weeksPager = (ViewPager) view.findViewById(R.id.weeks_pager);

        summaryGraphPager = (BetterViewPager) view.findViewById(R.id.summary_graph_pager);

        monthsPager = (ViewPager) view.findViewById(R.id.months_pager);

        openNewAction = (ImageButton) view.findViewById(R.id.open_new_action);

        pageOne = (ImageView) view.findViewById(R.id.page_one);
        pageTwo = (ImageView) view.findViewById(R.id.page_two);

        notificationIcon = (NotificationIcon) view.findViewById(R.id.notification_icon);
        // Opens the notifications screen for a result; on RESULT_OK, onActivityResult hides the
        // badge and recounts.
        notificationIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startNotificationsActivity();
            }
        });

        openNewAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNewAction();
            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Cancels the count task unless it has finished. cancel(true) may interrupt the background
        // thread; onSuccess also checks isAdded.
        if (task != null) {

            if (task.getStatus() == AsyncTask.Status.FINISHED) {
                // task already executed
            } else {
                 // task may be running!
                task.cancel(true);
            }
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Midnight today. The office fragment, header and label all start from this value.
        currentDateTime = new DateTime().withTimeAtStartOfDay();

        officeFragment =
                OfficeFragment.newInstance(
                        currentDateTime.getYear(),
                        currentDateTime.getMonthOfYear(),
                        currentDateTime.getDayOfMonth());

        // Puts the day-events fragment into frame_content before any pager exists.
        setStateMainContainer(officeFragment);

        calendarSummaryPagerAdapter = new CalendarSummaryPagerAdapter(getChildFragmentManager(), getActivity());
        summaryGraphPager.setAdapter(calendarSummaryPagerAdapter);
        // With two summary pages, a limit of 2 keeps both pages created while either one is shown.
        summaryGraphPager.setOffscreenPageLimit(2);
        summaryGraphPager.setOnPageChangeListener(new SummaryPageChangeListener());
        // The singleton view state begins at LEVEL_VIEW to match page 0. startCreateEventActivity
        // later reads it to choose the analytics event source.
        CalendarPagerViewState.getInstance().setState(CalendarPagerViewState.State.LEVEL_VIEW);
        // Only enlarges the dot of the current page; both dots start from the layout's drawables.
        setIndicator(summaryGraphPager.getCurrentItem());

        ((CalendarWeekMonthFrameLayout) findViewById(R.id.calendars_container))
                .setDaysOfWeekContainer(findViewById(R.id.days_of_week_container));

        // Drawn now with today's date so the header is filled before the pagers are built;
        // loadNotificationsAndWeeksAndMonths draws it again afterwards.
        setDaysOfWeekData(currentDateTime);
        setMonthYearLabel(currentDateTime);

        // The pagers are built only from this callback. It can arrive after the fragment has gone,
        // hence the isAdded check. When the import changed data, the list refresh is posted before
        // the pagers load.
        importEventsFromGoogleCalendar(new GoogleCalendarUtils.OnImportCompletedCallback() {
            @Override
            public void onImportCompleted(boolean changed) {

                if (isAdded()) {

                    if (changed) {
                        refreshDataInDayEventsFragments();
                    }

                    loadNotificationsAndWeeksAndMonths();
                }
            }
        });
    }

    public void importEventsFromGoogleCalendar(
            GoogleCalendarUtils.OnImportCompletedCallback callback) {

        // A two-week window centred on now, keeping the time of day. If now is day D, the import
        // runs from D-7 to D+7.
        DateTime start = new DateTime().minusDays(7);
        DateTime end = start.plusDays(14);

        GoogleCalendarUtils.importEventsFromGoogleCalendarAsync(start, end,
                getActivity(), callback, null);
    }

    public void importAllEventsFromGoogleCalendar() {
        // January 1 of ten years back to January 1 of fifteen years ahead, time of day kept. With
        // current year Y, the import covers Y-10 to Y+15.
        DateTime start = new DateTime().withDayOfMonth(1).withMonthOfYear(1).minusYears(10);
        DateTime end = new DateTime().withDayOfMonth(1).withMonthOfYear(1).plusYears(15);

        GoogleCalendarUtils.importEventsFromGoogleCalendarAsync(
                start,
                end,
                getActivity(),
                new GoogleCalendarUtils.OnImportCompletedCallback() {
                    @Override
                    public void onImportCompleted(boolean changed) {
                        if (isAdded()) {
                            if (changed) {
                                refreshDataInDayEventsFragments();
                            }

                            // Posted after every completed full import while attached, whether or
                            // not anything changed, so the calendar dots redraw.
                            OttoBusProvider.getInstance().post(new RefreshDotsEvent());
                        }
                    }
                },
                null);
    }

    private void loadNotificationsAndWeeksAndMonths() {

        // The background step only sleeps 200 ms; the real work happens in onPostExecute on the
        // main thread, so the pagers are built about 200 ms after the import callback.
        AsyncTask<Void, Void, Void> asyncTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {

                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {

                // Kept in the task field so onDestroyView can cancel it; this happens before the
                // isAdded check.
                task = new CountAllNotificationsTask(getActivity());
                task.execute();

                // The weeks adapter is attached before the months adapter. The header and label
                // are then redrawn from currentDateTime.
                if (isAdded()) {
                    initWeeksPager();
                    initMonthsPager();
                    setDaysOfWeekData(currentDateTime);
                    setMonthYearLabel(currentDateTime);

                    // A one-shot preference flag. It is cleared before the full import starts, so
                    // one setting triggers one import.
                    if (PropertiesManager.isRefreshAllEvents(getApplicationContext())) {

                        PropertiesManager.setRefreshAllEvents(getApplicationContext(), false);

                        importAllEventsFromGoogleCalendar();
                    }

                    if (getView() != null) {
                        // The dot refresh goes through the view's message queue 100 ms later and
                        // is dropped if the fragment was removed meanwhile.
                        getView().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (isAdded()) {
                                    OttoBusProvider.getInstance().post(new RefreshDotsEvent());
                                }
                            }
                        }, 100);
                    }
                }
            }
        };

        // Runs on the thread pool executor instead of the default serial executor, so it does not
        // queue behind other AsyncTasks.
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Holds the most recent count task; each reload replaces it.
     */
    private CountAllNotificationsTask task;

    private class CountAllNotificationsTask extends CountAllNotificationsTaskAbstract {

        public CountAllNotificationsTask(FragmentActivity activity) {
            super(activity);
        }

        @Override
        public void onSuccess(NotificationsCountResponse result) {
            // The response can arrive after detach, so the badge is touched only while attached.
            if (isAdded()) {
                notificationIcon.setNotificationCount(result.countAll());
            }
        }
    }

    /**
     * The adapter is attached first, then the pager jumps to today's month without animation. The
     * listener is attached afterwards, seeded with that page, so the initial jump is not handled
     * as a swipe.
     */
    public void initMonthsPager() {

        ensureMonthsPagerAdapter();
        monthsPager.setCurrentItem(currentMonthPosition, false);
        monthsPager.setOnPageChangeListener(new OnMonthsPageChangeListener(currentMonthPosition));
    }

    public void initWeeksPager() {

        ensureWeeksPagerAdapter();
        weeksPager.setCurrentItem(currentWeekPosition, false);
        weeksPager.setOnPageChangeListener(new OnWeeksPageChangeListener(currentWeekPosition));
    }

    /**
     * The adapter is created once per instance. Because the instance can be retained while its
     * view is rebuilt, a new ViewPager gets the existing adapter. Any exception from setAdapter is
     * printed and ignored.
     */
    public void ensureWeeksPagerAdapter() {
        if (weeksPagerAdapter == null) {
            weeksPagerAdapter = new CalendarWeeksPagerAdapter(getChildFragmentManager(), getActivity());
        }

        try {
            if (weeksPager.getAdapter() == null) {
                weeksPager.setAdapter(weeksPagerAdapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as ensureWeeksPagerAdapter, for the months pager.
     */
    public void ensureMonthsPagerAdapter() {
        if (monthsPagerAdapter == null) {
            monthsPagerAdapter = new CalendarMonthsPagerAdapter(getChildFragmentManager(), getActivity());
        }

        try {
            if (monthsPager.getAdapter() == null) {
                monthsPager.setAdapter(monthsPagerAdapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The request code is not checked: RESULT_OK from either the notifications screen or the
     * create-event screen hides the badge and recounts.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        Logger.i("CALENDAR PAGER FRAGMENT ON ACTIVITY RESULT");

        if (resultCode == Activity.RESULT_OK) {
            Logger.i("RESULT CODE OK");
            notificationIcon.hideBadge();

            // Reload the notification count
            task = new CountAllNotificationsTask(getActivity());
            task.execute();
        }
    }

    /**
     * Enlarges one dot and shrinks neither; only positions 0 and 1 exist.
     */
    private void setIndicator(int position) {

        if (position == 0) {
            pageOne.setImageResource(R.drawable.pager_oval_shape_medium_white);
        }

        if (position == 1) {
            pageTwo.setImageResource(R.drawable.pager_oval_shape_medium_white);
        }
    }

    private class SummaryPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Both dots shrink first, then the selected one grows, so exactly one dot is large
            // after each selection.
            resetIndicators();

            if (position == 0) {
                pageOne.setImageResource(R.drawable.pager_oval_shape_medium_white);
                CalendarPagerViewState.getInstance().setState(CalendarPagerViewState.State.LEVEL_VIEW);
            }

            if (position == 1) {
                CalendarPagerViewState.getInstance().setState(CalendarPagerViewState.State.CHARTS_VIEW);

                // Initialises the graph at most once while the static flag is true. If the adapter
                // has no graph fragment yet, the flag stays true and the next visit to page 1
                // tries again.
                if (firstGraphInit) {
                    CalendarGraphFragment fragment =
                            calendarSummaryPagerAdapter.getCalendarGraphFragmentInstance();

                    if (fragment != null) {
                        fragment.initGraph();
                        firstGraphInit = false;
                    }
                }
                pageTwo.setImageResource(R.drawable.pager_oval_shape_medium_white);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        private void resetIndicators() {

            pageOne.setImageResource(R.drawable.pager_oval_shape_small);
            pageTwo.setImageResource(R.drawable.pager_oval_shape_small);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered here and unregistered in onStop, so bus events posted while the fragment is
        // stopped are not delivered to it.
        OttoBusProvider.getInstance().register(this);

        // Runs on every start, including the first, before the pagers may exist; refreshUserStats
        // checks the adapters for null.
        refreshUserStats();
    }

    @Override
    public void onStop() {
        super.onStop();
        OttoBusProvider.getInstance().unregister(this);
    }

    @Override
    public void onDetach() {
        // Lets the next attach initialise the graph again on its first visit to page 1.
        firstGraphInit = true;

        super.onDetach();
    }

    /**
     * A <code>ViewPager.SimpleOnPageChangeListener</code> for the weeks view.
     * Responsible for detecting when the user has moved to a different week,
     * so the event list can follow it.
     */
    private class OnWeeksPageChangeListener extends ViewPager.SimpleOnPageChangeListener {

        /**
         * Used only to tell the direction of travel. Each selection moves currentDateTime by
         * exactly one week, however many pages the pager jumped.
         */
        private int prevPosition;

        public OnWeeksPageChangeListener(int currentWeekPosition) {
            super();

            prevPosition = currentWeekPosition;
        }

        @Override
        public void onPageSelected(int position) {
            // Captures the date before it is changed; the month comparison below needs the old
            // month.
            final DateTime eventsDateTime = currentDateTime;

            // Posted immediately, before the 400 ms delayed update.
            OttoBusProvider.getInstance().post(new RefreshDotsEvent());

            if (prevPosition > position) {
                // Goes back seven days, then to that week's Monday. For example, a Wednesday moves
                // to the Monday nine days earlier, so a week swipe always lands on a Monday.
                final DateTime prevWeekMonday = eventsDateTime.minusWeeks(1).withDayOfWeek(1);

                setMonthYearLabel(prevWeekMonday);

                // Only the month number is compared. On a change, the months pager steps one page
                // with its listener detached, because that listener would otherwise move the weeks
                // pager again. A fresh listener is then seeded with the new page.
                if (eventsDateTime.getMonthOfYear() != prevWeekMonday.getMonthOfYear()) {

                    monthsPager.setOnPageChangeListener(null);
                    monthsPager.setCurrentItem(monthsPager.getCurrentItem() - 1, false);
                    monthsPager.setOnPageChangeListener(new OnMonthsPageChangeListener(monthsPager.getCurrentItem()));
                }

                currentDateTime = prevWeekMonday;

                // The Handler is created on the main thread, so the runnable runs there after 400
                // ms. It posts the captured Monday but selects and draws the value of
                // currentDateTime at run time, which a later swipe may already have changed.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isAdded()) {
                            return;
                        }
                        OttoBusProvider.getInstance().post(new OfficeChangeFragmentFromCalendar(prevWeekMonday));

                        selectCurrentCalendarDay(currentDateTime);

                        setDaysOfWeekData(currentDateTime);
                    }
                }, 400);


                prevPosition = position;

            } else if (prevPosition < position){
                // Goes forward seven days, then to that week's Monday. For example, a Saturday
                // moves to the Monday two days later.
                final DateTime nextWeekMonday = eventsDateTime.plusWeeks(1).withDayOfWeek(1);
                Logger.e("set current item from weeks pager2");

                setMonthYearLabel(nextWeekMonday);

                if (eventsDateTime.getMonthOfYear() != nextWeekMonday.getMonthOfYear()) {

                    monthsPager.setOnPageChangeListener(null);
                    monthsPager.setCurrentItem(monthsPager.getCurrentItem() + 1, false);
                    monthsPager.setOnPageChangeListener(new OnMonthsPageChangeListener(monthsPager.getCurrentItem()));
                }

                currentDateTime = nextWeekMonday;

                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isAdded()) {
                            return;
                        }
                        OttoBusProvider.getInstance().post(new OfficeChangeFragmentFromCalendar(nextWeekMonday));

                        selectCurrentCalendarDay(currentDateTime);

                        setDaysOfWeekData(currentDateTime);
                    }
                }, 400);

                prevPosition = position;
            }
        }
    }

    /**
     * A <code>ViewPager.SimpleOnPageChangeListener</code> for the months view.
     * Responsible for detecting when the user has moved to a different month,
     * so the event list and the weeks view can follow it.
     */
    private class OnMonthsPageChangeListener extends ViewPager.SimpleOnPageChangeListener {

        /**
         * Like the weeks listener, used only for direction; each selection moves exactly one
         * month.
         */
        private int prevPosition;

        public OnMonthsPageChangeListener(int currentMonthPosition) {
            super();

            prevPosition = currentMonthPosition;
        }

        @Override
        public void onPageSelected(int position) {

            // Captures the date before the change; the weeks offset below is measured from it.
            final DateTime daysDateTime = currentDateTime;

            OttoBusProvider.getInstance().post(new RefreshDotsEvent());

            if (prevPosition > position) {

                // For example, the 20th becomes the 20th of the previous month, then its 1st. Joda
                // clamps short months, so the 31st becomes the 30th or less before moving to the
                // 1st.
                final DateTime prevMonthFirstDay = new DateTime(daysDateTime).minusMonths(1).withDayOfMonth(1);

                currentDateTime = prevMonthFirstDay;

                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isAdded()) {
                            return;
                        }
                        OttoBusProvider.getInstance().post(new OfficeChangeFragmentFromCalendar(prevMonthFirstDay));

                        selectCurrentCalendarDay(currentDateTime);

                        setDaysOfWeekData(currentDateTime);
                    }
                }, 400);


                setMonthYearLabel(prevMonthFirstDay);

                // Detached so the programmatic week move does not run the week logic and step the
                // months pager a second time.
                weeksPager.setOnPageChangeListener(null);
                // Moves back by the whole weeks from the Monday of the new month's first week to
                // the old date. For example, if that Monday is 40 days earlier, floor(40/7) = 5
                // pages back.
                weeksPager.setCurrentItem(weeksPager.getCurrentItem() -
                            Weeks.weeksBetween(prevMonthFirstDay.withDayOfWeek(1), daysDateTime)
                                    .getWeeks(),
                        false);
                weeksPager.setOnPageChangeListener(new OnWeeksPageChangeListener(weeksPager.getCurrentItem()));


                prevPosition = position;

            } else if (prevPosition < position) {

                final DateTime nextMonthFirstDay = new DateTime(daysDateTime).plusMonths(1).withDayOfMonth(1);

                currentDateTime = nextMonthFirstDay;

                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isAdded()) {
                            return;
                        }
                        OttoBusProvider.getInstance().post(new OfficeChangeFragmentFromCalendar(nextMonthFirstDay));

                        selectCurrentCalendarDay(currentDateTime);

                        setDaysOfWeekData(currentDateTime);
                    }
                }, 400);


                setMonthYearLabel(nextMonthFirstDay);

                weeksPager.setOnPageChangeListener(null);
                // Moves forward by the whole weeks from the Monday of the old date's week to the
                // new first of month. For example, a first that falls 16 days after that Monday
                // gives 2 pages, which is the week containing it.
                weeksPager.setCurrentItem(
                        weeksPager.getCurrentItem() +
                        Weeks.weeksBetween(daysDateTime.withDayOfWeek(1), nextMonthFirstDay)
                                .getWeeks(),
                        false);
                weeksPager.setOnPageChangeListener(new OnWeeksPageChangeListener(weeksPager.getCurrentItem()));

                prevPosition = position;
            }
        }
    }

    /**
     * selectedDateTime is stored before the labels are drawn because setDayOfWeek reads it.
     */
    private void setDaysOfWeekData(DateTime currentEventsPagerDate) {

        // This local shadows the field and holds today, not the shown date.
        LocalDate currentDateTime = new DateTime().withTimeAtStartOfDay().toLocalDate();

        selectedDateTime = currentEventsPagerDate.withTimeAtStartOfDay();

        // Moves within the same ISO week. For example, a Sunday goes back six days to its Monday,
        // so the seven labels always run Monday to Sunday.
        LocalDate  localDate = currentEventsPagerDate.withDayOfWeek(DateTimeConstants.MONDAY).toLocalDate();

        setDayOfWeek(currentDateTime, localDate, dayOfWeek1);

        setDayOfWeek(currentDateTime, localDate.plusDays(1), dayOfWeek2);

        setDayOfWeek(currentDateTime, localDate.plusDays(2), dayOfWeek3);

        setDayOfWeek(currentDateTime, localDate.plusDays(3), dayOfWeek4);

        setDayOfWeek(currentDateTime, localDate.plusDays(4), dayOfWeek5);

        setDayOfWeek(currentDateTime, localDate.plusDays(5), dayOfWeek6);

        setDayOfWeek(currentDateTime, localDate.plusDays(6), dayOfWeek7);
    }


    private void setMonthYearLabel(DateTime currentEventsPagerDate) {
        // Upper-cased with English locale rules, giving a capitalised month name and four-digit
        // year.
        monthYearLabel.setText(monthYearDateTimeFormatter.print(currentEventsPagerDate).toUpperCase(Locale.ENGLISH));
    }

    private void setDayOfWeek(@NonNull LocalDate currentDate,
                              @NonNull LocalDate viewDate,
                              @NonNull TextView dayOfWeek) {

        // getResources needs the fragment attached to an activity.
        Resources resources = getResources();

        Logger.i("setDayOfWeek [currentDate: " + currentDate.toString() + "]");
        Logger.i("setDayOfWeek [selectedDate: " + selectedDateTime.toLocalDate().toString() + "]");
        Logger.i("setDayOfWeek [viewDate: " + viewDate.toString() + "]");

        dayOfWeek.setText(dayOfWeekFormatter.print(viewDate).toUpperCase(Locale.ENGLISH));

        // Checked in priority order: today's colour wins over the white selection colour, so a
        // selected today keeps the today colour.
        if (currentDate.isEqual(viewDate)) {

            int color = resources.getColor(R.color.calendar_date_current_day_color);

            dayOfWeek.setTextColor(color);

        } else if (selectedDateTime != null && selectedDateTime.toLocalDate().isEqual(viewDate)) {

            dayOfWeek.setTextColor(Color.WHITE);

        } else {

            @SuppressWarnings("deprecation")
            int color = resources.getColor(android.R.color.secondary_text_dark);

            dayOfWeek.setTextColor(color);
        }

        Logger.i("dayOfWeek visibility " + dayOfWeek.getVisibility());
    }


    /**
     * Opens the event editor for a new event in the selected group,
     * starting at the currently shown day.
     *
     * @param groupName           the selected group.
     * @param eventLinkedContacts the contacts to link to the new event.
     */
    private void startCreateEventActivity(
            GroupWrapper.GroupMetadata groupName,
            HashSet<ContactWrapper> eventLinkedContacts) {

        // The button is re-enabled and the flag cleared before the editor launches.
        openNewAction.setClickable(true);
        newActionOpened = false;


        // Uses the shown date with whatever time of day it carries: midnight after swipes, or the
        // value passed in by a day click or bus event.
        final DateTime start = currentDateTime;

        long localGroupId = GroupDAO.getGroupIdByGroupName(groupName, getActivity());

        EventWrapper eventWrapper = EventWrapper.newInstance(localGroupId);
        eventWrapper.setCompleted(false);
        eventWrapper.setStart(start.getMillis());
        eventWrapper.setEventContacts(eventLinkedContacts);

        Logger.i("START NEXT ACTIVITY");

        // The analytics source depends on which summary page is shown: level view or charts view.
        FlurryEventSourceParam.Value eventSource = FlurryEventSourceParam.getValueFromCalendarPagerViewState(
                CalendarPagerViewState.getInstance().getState());

        Intent i = CreateEventActivity.newIntent(eventWrapper, false, eventSource, getActivity());
        // The result returns to onActivityResult; on RESULT_OK it reloads the notification count.
        startActivityForResult(i, REQUEST_TARGET_FRAGMENT_SELECT_GROUP);
    }

    /**
     * Refreshes the week and month adapters (except on the first pass),
     * the summary points and graph, and asks for the user level to be refreshed.
     */
    private void refreshUserStats() {
        if (!firstPass) {
            if (weeksPagerAdapter != null) {
                weeksPagerAdapter.notifyDataSetChanged();
            }
            if (monthsPagerAdapter != null) {
                monthsPagerAdapter.notifyDataSetChanged();
            }
        }
        firstPass = false;

        if (calendarSummaryPagerAdapter != null) {
            // Each summary page refreshes only if the adapter currently holds its fragment.
            CalendarSummaryPointsFragment summaryFragment = calendarSummaryPagerAdapter.getCalendarSummaryPointsFragmentInstance();
            if (summaryFragment != null) {
                summaryFragment.refreshSummaryPoints();
            }

            CalendarGraphFragment graphFragment = calendarSummaryPagerAdapter.getCalendarGraphFragmentInstance();
            if (graphFragment != null) {
                graphFragment.refreshSummaryPoints();
                if (!firstGraphInit) {
                }
            }
        }

        // Posted on every call, whatever the adapter state.
        OttoBusProvider.getInstance().post(new RefreshLevelEvent());
    }

    @Override
    public boolean onBackPressed() {
        return newActionOpened;
    }

    @Override
    public void onDayOfWeekClick(DateTime newDateTime) {

        // Months are compared together with their years, so December to January steps forward.
        // The months pager steps one page with animation, and its listener is detached so the
        // step does not move the weeks pager as well.
        if (monthIndex(newDateTime) > monthIndex(currentDateTime)) {

            monthsPager.setOnPageChangeListener(null);
            monthsPager.setCurrentItem(monthsPager.getCurrentItem() + 1, true);
            monthsPager.setOnPageChangeListener(new OnMonthsPageChangeListener(monthsPager.getCurrentItem()));

            setMonthYearLabel(newDateTime);

        } else if (monthIndex(newDateTime) < monthIndex(currentDateTime)) {

            monthsPager.setOnPageChangeListener(null);
            monthsPager.setCurrentItem(monthsPager.getCurrentItem() - 1, true);
            monthsPager.setOnPageChangeListener(new OnMonthsPageChangeListener(monthsPager.getCurrentItem()));

            setMonthYearLabel(newDateTime);
        }

        // The field is updated before the posts, so the bus handlers and the header see the new
        // date.
        currentDateTime = newDateTime;
        OttoBusProvider.getInstance().post(new OfficeChangeFragmentFromCalendar(currentDateTime));
        selectCurrentCalendarDay(currentDateTime);
        setDaysOfWeekData(currentDateTime);
    }


    /** Months counted from year 0, so that consecutive months differ by one across a new year. */
    private static int monthIndex(DateTime dateTime) {
        // For example, December of year Y gives Y*12 + 12 and January of Y+1 gives Y*12 + 13, a
        // step of 1.
        return dateTime.getYear() * 12 + dateTime.getMonthOfYear();
    }

    @Override
    public void onDayOfMonthClick(DateTime newDateTime) {

        // Measured from the current date's midnight; the same day gives 0, and neither branch
        // below runs because the LocalDate comparisons are equal.
        int daysLength = Math.abs(Days.daysBetween(currentDateTime.withTimeAtStartOfDay(), newDateTime).getDays());

        Logger.i("DAYS BETWEEN = " + daysLength);

        int weekSkip = 0;

        if (newDateTime.toLocalDate().isAfter(currentDateTime.toLocalDate())) {

            // Counts the Mondays crossed going forward. For example, from a Friday to the next
            // Tuesday (4 days), the days checked are Sat, Sun, Mon and Tue, giving one Monday and
            // one week forward.
            for (int i = 1; i <= daysLength; i++) {
                DateTime checkDate = currentDateTime.plusDays(i);

                if (checkDate.getDayOfWeek() == DateTimeConstants.MONDAY) {
                    weekSkip++;
                }
            }

            Logger.i("WEEK SKIP: " + weekSkip);

            // ViewPager reports the selection from within setCurrentItem, so detaching around the
            // call keeps the weeks listener from moving currentDateTime a second time.
            weeksPager.setOnPageChangeListener(null);
            weeksPager.setCurrentItem(weeksPager.getCurrentItem() + weekSkip, true);
            weeksPager.setOnPageChangeListener(new OnWeeksPageChangeListener(weeksPager.getCurrentItem()));
            setMonthYearLabel(newDateTime);

        } else if (newDateTime.toLocalDate().isBefore(currentDateTime.toLocalDate())) {

            // Counts the Sundays crossed going back. For example, from a Tuesday to the previous
            // Saturday (3 days), the days checked are Mon, Sun and Sat, giving one Sunday and one
            // week back.
            for (int i = 1; i <= daysLength; i++) {
                DateTime checkDate = currentDateTime.minusDays(i);

                if (checkDate.getDayOfWeek() == DateTimeConstants.SUNDAY) {
                    weekSkip++;
                }
            }

            Logger.i("WEEK SKIP: " + weekSkip);

            weeksPager.setOnPageChangeListener(null);
            weeksPager.setCurrentItem(weeksPager.getCurrentItem() - weekSkip, true);
            weeksPager.setOnPageChangeListener(new OnWeeksPageChangeListener(weeksPager.getCurrentItem()));
            setMonthYearLabel(newDateTime);
        }

        // The month check is separate from the week check, so a tap can move both pagers; the
        // month moves at most one page.
        if (monthIndex(newDateTime) > monthIndex(currentDateTime)) {

            monthsPager.setOnPageChangeListener(null);
            monthsPager.setCurrentItem(monthsPager.getCurrentItem() + 1, true);
            monthsPager.setOnPageChangeListener(new OnMonthsPageChangeListener(monthsPager.getCurrentItem()));

            setMonthYearLabel(newDateTime);

        } else if (monthIndex(newDateTime) < monthIndex(currentDateTime)) {

            monthsPager.setOnPageChangeListener(null);
            monthsPager.setCurrentItem(monthsPager.getCurrentItem() - 1, true);
            monthsPager.setOnPageChangeListener(new OnMonthsPageChangeListener(monthsPager.getCurrentItem()));

            setMonthYearLabel(newDateTime);
        }

        currentDateTime = newDateTime;
        OttoBusProvider.getInstance().post(new OfficeChangeFragmentFromCalendar(currentDateTime));
        selectCurrentCalendarDay(currentDateTime);
        setDaysOfWeekData(currentDateTime);
    }

    @Override
    public void onSelectGroup(
            GroupWrapper.GroupMetadata groupName,
            HashSet<ContactWrapper> eventLinkedContacts) {
        Logger.i("-->ON SELECT GROUP + " + groupName);
        startCreateEventActivity(groupName, eventLinkedContacts);
    }

    @Override
    public void onEventMove() {
        Logger.i("EVENT MOVE CALLBACK RECEIVED");

        refreshUserStats();
    }

    public void refreshDataInDayEventsFragments() {

        OttoBusProvider.getInstance().post(new OfficeRefreshList());
    }

    private void selectCurrentCalendarDay(DateTime dateTime) {

        OttoBusProvider.getInstance().post(new OfficeSelectedDay(dateTime));

    }

    @Subscribe
    public void onChangedDay(OfficeChangeFragmentDay ev) {

        // A Monday after the shown date means the list crossed forward into a new week; a Sunday
        // before it means it crossed backward. Each case moves the weeks pager exactly one page.
        if (ev.getDateTime().getDayOfWeek() == DateTimeConstants.MONDAY &&
                ev.getDateTime().toLocalDate().isAfter(currentDateTime.toLocalDate())) {

            weeksPager.setOnPageChangeListener(null);
            weeksPager.setCurrentItem(weeksPager.getCurrentItem() + 1, true);
            weeksPager.setOnPageChangeListener(new OnWeeksPageChangeListener(weeksPager.getCurrentItem()));

            setMonthYearLabel(ev.getDateTime());

        } else if (ev.getDateTime().getDayOfWeek() == DateTimeConstants.SUNDAY &&
                ev.getDateTime().toLocalDate().isBefore(currentDateTime.toLocalDate())) {

            weeksPager.setOnPageChangeListener(null);
            weeksPager.setCurrentItem(weeksPager.getCurrentItem() - 1, true);
            weeksPager.setOnPageChangeListener(new OnWeeksPageChangeListener(weeksPager.getCurrentItem()));

            setMonthYearLabel(ev.getDateTime());
        }

        if (monthIndex(ev.getDateTime()) > monthIndex(currentDateTime)) {

            monthsPager.setOnPageChangeListener(null);
            monthsPager.setCurrentItem(monthsPager.getCurrentItem() + 1, true);
            monthsPager.setOnPageChangeListener(new OnMonthsPageChangeListener(monthsPager.getCurrentItem()));

            setMonthYearLabel(ev.getDateTime());

        } else if (monthIndex(ev.getDateTime()) < monthIndex(currentDateTime)) {

            monthsPager.setOnPageChangeListener(null);
            monthsPager.setCurrentItem(monthsPager.getCurrentItem() - 1, true);
            monthsPager.setOnPageChangeListener(new OnMonthsPageChangeListener(monthsPager.getCurrentItem()));

            setMonthYearLabel(ev.getDateTime());
        }

        selectCurrentCalendarDay(ev.getDateTime());
        setDaysOfWeekData(ev.getDateTime());

        // Assigned last, because every comparison above needs the old date.
        currentDateTime = ev.getDateTime();
    }

    @Subscribe
    public void onGoToCurrentDay(OfficeGoToCurrentDay ev) {

        // Both pagers jump with animation to the positions computed when the instance was built,
        // and each gets a freshly seeded listener.
        weeksPager.setOnPageChangeListener(null);
        weeksPager.setCurrentItem(currentWeekPosition, true);
        weeksPager.setOnPageChangeListener(new OnWeeksPageChangeListener(weeksPager.getCurrentItem()));

        monthsPager.setOnPageChangeListener(null);
        monthsPager.setCurrentItem(currentMonthPosition, true);
        monthsPager.setOnPageChangeListener(new OnMonthsPageChangeListener(monthsPager.getCurrentItem()));

        // Selects now without posting OfficeChangeFragmentFromCalendar. currentDateTime keeps the
        // current time of day rather than midnight.
        OttoBusProvider.getInstance().post(new OfficeSelectedDay(new DateTime()));
        currentDateTime = new DateTime();
        setDaysOfWeekData(currentDateTime);
        setMonthYearLabel(currentDateTime);
    }

    public void startNotificationsActivity() {

        Intent i = NotificationsActivity.newIntent(getActivity());
        startActivityForResult(i, 33);
    }

    void openNewAction() {

        // BlurBehind runs the dialog setup as its completion runnable once it has processed the
        // activity.
        BlurBehind.getInstance().execute(getActivity(),
                new Runnable() {
                    @Override
                    public void run() {

                        CreateEventSelectGroupDialogFragmentsImpl f =
                                CreateEventSelectGroupDialogFragmentsImpl.newInstance();

                        // The target fragment lets the dialog's group choice come back to
                        // onSelectGroup, which opens the event editor.
                        f.setTargetFragment(
                                CalendarPagerFragment.this,
                                REQUEST_TARGET_FRAGMENT_SELECT_GROUP);

                        // Shown in the activity's fragment manager, not the child manager.
                        ActivityHelper.showFragmentDialog(f, getActivity().getSupportFragmentManager());
                    }
                });
    }

    private void setStateMainContainer(Fragment fragment) {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();

        // replace removes any fragment already in the container. The commit is asynchronous and
        // runs later on the main thread.
        ft.replace(R.id.frame_content, fragment);

        ft.commit();
    }

    @Override
    protected FlurryScreenEvent getFlurryScreenEvent() {
        // The screen event carries the user level stored in preferences.
        return new FlurryOffice.OfficeEventsListScreen(
                new FlurryLevelParam(PropertiesManager.getUserLevel(getApplicationContext())));
    }
}
