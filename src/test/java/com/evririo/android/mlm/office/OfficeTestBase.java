package com.evririo.android.mlm.office;

import android.app.Dialog;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evririo.android.library.database.DatabaseClient;
import com.evririo.android.library.database.SQLQuery;
import com.evririo.android.mlm.AppTest;
import com.evririo.android.mlm.NavigationDrawerActivity;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.events.EventRepository;
import com.evririo.android.mlm.model.EventContactWrapper;
import com.evririo.android.mlm.model.EventWrapper;
import com.evririo.android.mlm.model.GroupWrapper;
import com.evririo.android.mlm.model.SelfCoachLessonWrapper;
import com.evririo.android.mlm.office.eventsrecyclerfragment.EventsRecyclerAdapter;
import com.evririo.android.mlm.sync.SyncAdapter;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * The office as a logged-in user reaches it: the drawer opens on it.
 */
public abstract class OfficeTestBase extends AppTest {

    protected static final DateTime TODAY = new DateTime().withTimeAtStartOfDay();

    /** A new single event of the user, made as the app makes its own (RecurringEventClient). */
    protected static EventWrapper event(String title, GroupWrapper.GroupMetadata group, DateTime start, int minutes) {
        EventWrapper e = EventWrapper.newInstance(group.getLocalGroupId());
        e.setTitle(title);
        e.setStart(start.getMillis());
        e.setEnd(start.plusMinutes(minutes).getMillis());
        e.setType("SINGLE");
        e.setEventContacts(new HashSet<EventContactWrapper>());
        SelfCoachLessonWrapper lesson = new SelfCoachLessonWrapper();
        lesson.setCompleted(false);
        lesson.setCreationDate(System.currentTimeMillis());
        e.setSelfCoachLesson(lesson);
        return e;
    }

    /**
     * Opens the office after these events were saved as the event screen saves them, and the sync
     * that follows (its end refreshes the office).
     */
    protected NavigationDrawerActivity openOffice(EventWrapper... events) throws Exception {
        NavigationDrawerActivity drawer = startLoggedIn();
        for (EventWrapper e : events) {
            EventRepository.getInstance(context()).insertOrUpdateEventAsync(e, null);
        }
        SyncAdapter.performSync(context());
        wait(1000);
        return drawer;
    }

    /**
     * Two training plans in the server's catalogue, before the log-in: the first sync starts the
     * second for the user (a lesson and an exercise on its first day).
     */
    protected void trainingPlans() {
        plan("Basics", activity(1, "LESSON", "Welcome"));
        plan("Sales", activity(1, "LESSON", "Listen first"), activity(1, "EXERCISE", "Call three people"));
    }

    private void plan(String name, JsonObject... activities) {
        JsonObject plan = new JsonObject();
        plan.addProperty("name", name);
        plan.addProperty("numberOfDays", 1);
        plan.addProperty("lang", "EN");
        plan = server.putEntity(0, "trainingPlans", plan);
        for (JsonObject activity : activities) {
            // Plans reach an empty device in server id order, so their local ids are the server ids.
            activity.add("trainingPlanId", plan.get("trainingPlanId"));
            activity.add("localTrainingPlanId", plan.get("trainingPlanId"));
            server.putEntity(0, "trainingActivities", activity);
        }
    }

    private static JsonObject activity(int day, String type, String title) {
        JsonObject activity = new JsonObject();
        activity.addProperty("title", title);
        activity.addProperty("activityType", type);
        activity.addProperty("dayNo", day);
        activity.addProperty("sortOrder", day);
        activity.addProperty("lessonNo", day);
        activity.addProperty("groupId", GroupWrapper.GroupMetadata.FOLLOW_UP.getLocalGroupId());
        activity.addProperty("localGroupId", GroupWrapper.GroupMetadata.FOLLOW_UP.getLocalGroupId());
        activity.addProperty("content", "<p>" + title + "</p>");
        return activity;
    }

    protected static RecyclerView dayList(NavigationDrawerActivity drawer) {
        return ((PullToRefreshRecyclerView) drawer.findViewById(R.id.office_recycler_view)).getRefreshableView();
    }

    /** Titles of the rows of the shown day, in their order. */
    protected static List<String> rows(NavigationDrawerActivity drawer) {
        EventsRecyclerAdapter adapter = (EventsRecyclerAdapter) dayList(drawer).getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            CalendarEventTrainingItem item = adapter.getItem(i);
            titles.add(item.isEvent() ? item.getEvent().getTitle() : item.getTraining().getTitle());
        }
        return titles;
    }

    /** The shown row of the day list with this title, scrolled into view. */
    protected static View row(NavigationDrawerActivity drawer, String title) {
        RecyclerView list = dayList(drawer);
        int position = rows(drawer).indexOf(title);
        list.scrollToPosition(position);
        wait(100);
        return list.getLayoutManager().findViewByPosition(position);
    }

    /** Brings the row with this title into view and swipes it sideways by dx pixels. */
    protected static void swipe(NavigationDrawerActivity drawer, String title, int dx) {
        RecyclerView list = dayList(drawer);
        View row = row(drawer, title);
        float x = list.getWidth() / 4f + (dx < 0 ? list.getWidth() / 2f : 0);
        float y = row.getTop() + row.getHeight() / 2f;
        gesture(list, x, y, dx, 0);
        wait(2000);
    }

    /** Pulls the day list down (dy > 0, the day before) or up (dy < 0, the day after). */
    protected static void pull(NavigationDrawerActivity drawer, int dy) {
        RecyclerView list = dayList(drawer);
        list.scrollToPosition(dy > 0 ? 0 : list.getAdapter().getItemCount() - 1);
        wait(100);
        ViewGroup pullView = (ViewGroup) drawer.findViewById(R.id.office_recycler_view);
        float y = dy > 0 ? 10 : pullView.getHeight() - 10;
        gesture(pullView, pullView.getWidth() / 2f, y, 0, dy);
        wait(1000);
    }

    private static void gesture(View view, float x, float y, float dx, float dy) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 30, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 330, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    /** Taps the row of a list whose item reads as the given text. */
    protected static void clickListItem(ListView list, String item) {
        for (int i = 0; i < list.getCount(); i++) {
            if (String.valueOf(list.getItemAtPosition(i)).equals(item)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no list item " + item);
    }

    protected static CalendarPagerFragment office(NavigationDrawerActivity drawer) {
        return (CalendarPagerFragment) drawer.getSupportFragmentManager().findFragmentById(R.id.frame);
    }

    /** Leafs the weeks pager by this many pages, as a swipe over it does. */
    protected static void leafWeeks(NavigationDrawerActivity drawer, int pages) {
        ViewPager weeks = (ViewPager) drawer.findViewById(R.id.weeks_pager);
        weeks.setCurrentItem(weeks.getCurrentItem() + pages);
        wait(1000);
    }

    /** The cell of this day in the weeks pager's page of its week. */
    protected static TextView weekCell(NavigationDrawerActivity drawer, DateTime day) {
        DateTime monday = day.withDayOfWeek(1);
        for (Fragment f : office(drawer).getChildFragmentManager().getFragments()) {
            if (f instanceof CalendarWeekFragment && f.getView() != null
                    && f.getArguments().getInt("year") == monday.getYear()
                    && f.getArguments().getInt("monthOfYear") == monday.getMonthOfYear()
                    && f.getArguments().getInt("dayOfMonth") == monday.getDayOfMonth()) {
                return cell(f, day.getDayOfWeek());
            }
        }
        throw new AssertionError("no week page holds " + day);
    }

    /** The cell of this day in the months pager's page of the given month. */
    protected static TextView monthCell(NavigationDrawerActivity drawer, DateTime month, DateTime day) {
        DateTime gridStart = month.withDayOfMonth(1).withDayOfWeek(1).withTimeAtStartOfDay();
        for (Fragment f : office(drawer).getChildFragmentManager().getFragments()) {
            if (f instanceof CalendarMonthFragment && f.getView() != null
                    && f.getArguments().getInt("year") == month.getYear()
                    && f.getArguments().getInt("monthOfYear") == month.getMonthOfYear()) {
                return cell(f, Days.daysBetween(gridStart, day.withTimeAtStartOfDay()).getDays() + 1);
            }
        }
        throw new AssertionError("no month page holds " + month);
    }

    private static TextView cell(Fragment page, int n) {
        int id = page.getResources().getIdentifier("day_of_month" + n, "id", page.getActivity().getPackageName());
        return (TextView) page.getView().findViewById(id);
    }

    /** The drawable resource under a calendar cell, 0 when it has none. */
    protected static int dots(TextView cell) {
        Drawable bottom = cell.getCompoundDrawables()[3];
        return bottom == null ? 0 : Shadows.shadowOf(bottom).getCreatedFromResId();
    }

    protected static Dialog lastDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The first column of the first row of a query on the app's database, or null. */
    protected static String value(String sql) {
        Cursor c = DatabaseClient.init(context()).executeRawQuery(new SQLQuery(sql));
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }
}
