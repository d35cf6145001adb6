/*
 * Shows one day's events in a child list fragment under a header that holds the day, the month and
 * a today marker, and swaps that child when the day changes. newInstance stores the date as
 * arguments, onCreate reads them, onCreateView wires the header, and onActivityCreated commits the
 * first list and label. Between onStart and onStop the fragment listens on the shared bus for day
 * changes, calendar picks, completed-count text and go-to-today requests. Each day change builds a
 * new list fragment, replaces the child with a slide chosen by direction, and refreshes the
 * header. currentDateTime holds the shown date so that go-to-today can pick which way to slide.
 */
package com.evririo.android.mlm.office.officefragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evririo.android.library.app.BaseFragment;
import com.evririo.android.library.async.OttoBusProvider;
import com.evririo.android.library.widget.TypefaceTextView;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.flurry.FlurryOffice;
import com.evririo.android.mlm.office.eventsrecyclerfragment.EventsRecyclerFragment;
import com.evririo.android.mlm.office.eventsrecyclerfragment.ottoevents.OfficeChangeCompletedCount;
import com.evririo.android.mlm.office.eventsrecyclerfragment.ottoevents.OfficeChangeFragmentDay;
import com.evririo.android.mlm.office.eventsrecyclerfragment.ottoevents.OfficeChangeFragmentFromCalendar;
import com.evririo.android.mlm.office.eventsrecyclerfragment.ottoevents.OfficeGoToCurrentDay;
import com.squareup.otto.Subscribe;

import org.joda.time.LocalDate;

public class OfficeFragment extends BaseFragment {
    private TypefaceTextView dayLabel;
    private TypefaceTextView monthLabel;
    private View currentDayLabel;
    private TypefaceTextView completedCountLabel;

    /**
     * Argument keys; the values go straight into a Joda LocalDate, so the month is numbered 1 to
     * 12.
     */
    private static final String YEAR = "year";
    private static final String MONTH_OF_YEAR = "monthOfYear";
    private static final String DAY_OF_MONTH = "dayOfMonth";

    private int year;
    private int monthOfYear;
    private int dayOfMonth;

    /**
     * The date whose list is shown. It is set in onActivityCreated, which runs before onStart
     * registers the bus handlers, and onGoToCurrentDay reads it to choose the slide direction.
     */
    private LocalDate currentDateTime;

    /**
     * onCreate expects these three arguments, so this is how the date reaches the fragment.
     */
    public static OfficeFragment newInstance(int year, int monthOfYear, int dayOfMonth) {
        // Argument
        Bundle args = new Bundle();
        args.putInt(YEAR, year);
        args.putInt(MONTH_OF_YEAR, monthOfYear);
        args.putInt(DAY_OF_MONTH, dayOfMonth);

        // Fragment
        OfficeFragment f = new OfficeFragment();
        f.setArguments(args);
        return f;
    }

    /**
     * Bus handlers receive events only while the fragment is started; events posted before onStart
     * or after onStop are not delivered here.
     */
    @Override
    public void onStart() {
        super.onStart();

        // Register Otto Bus
        OttoBusProvider.getInstance().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();

        // Unregister Otto Bus
        OttoBusProvider.getInstance().unregister(this);
    }

    /**
     * Reads the date stored by newInstance; Bundle.getInt returns 0 for a key that is absent.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Extract items from arguments
        year = getArguments().getInt(YEAR);
        monthOfYear = getArguments().getInt(MONTH_OF_YEAR);
        dayOfMonth = getArguments().getInt(DAY_OF_MONTH);
    }

    /**
     * Keeps the header views in fields for the bus handlers to update. The two labels and the
     * today marker each get a listener that posts the same go-to-today request.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate layout
        // --------------
        View view = inflater.inflate(R.layout.fragment_office, container, false);

        // Initiate layout
        // ---------------
        currentDayLabel = view.findViewById(R.id.current_date);
        dayLabel = (TypefaceTextView) view.findViewById(R.id.text_day);
        monthLabel = (TypefaceTextView) view.findViewById(R.id.text_month);
        completedCountLabel = (TypefaceTextView) view.findViewById(R.id.completed_count);

        // Set listeners
        dayLabel.setOnClickListener(new GoToCurrentDayClickListener());
        monthLabel.setOnClickListener(new GoToCurrentDayClickListener());
        currentDayLabel.setOnClickListener(new GoToCurrentDayClickListener());

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Set up main list
        Fragment f = EventsRecyclerFragment.newInstance(year, monthOfYear, dayOfMonth);
        // No slide for the first list. This runs again each time the host activity is created, so
        // the child is replaced with a fresh list for the argument date.
        setStateMainContainer(f, Direction.NONE);

        // Set up date label
        currentDateTime = new LocalDate(year, monthOfYear, dayOfMonth);
        setUpDateLabel(currentDateTime);
    }

    @Subscribe
    public void onChangeDay(OfficeChangeFragmentDay ev) {
        // Prepare objects
        LocalDate dateTime = ev.getDateTime().toLocalDate();
        // The new date is stored before the swap so that a later go-to-today compares against it.
        // The event's own direction picks the slide.
        currentDateTime = dateTime;
        Fragment fr = EventsRecyclerFragment.newInstance(dateTime.getYear(),
                dateTime.getMonthOfYear(), dateTime.getDayOfMonth());
        setStateMainContainer(fr, ev.getDirection());
        setUpDateLabel(dateTime);
    }

    @Subscribe
    public void onChangeDayFromCalendar(OfficeChangeFragmentFromCalendar ev) {
        // Prepare objects
        LocalDate dateTime = ev.getDateTime().toLocalDate();
        currentDateTime = dateTime;
        Fragment fr = EventsRecyclerFragment.newInstance(dateTime.getYear(),
                dateTime.getMonthOfYear(), dateTime.getDayOfMonth());
        // A calendar pick jumps without any slide, while onChangeDay uses the direction the event
        // carries.
        setStateMainContainer(fr, Direction.NONE);
        setUpDateLabel(dateTime);
    }

    /**
     * The today marker shows only when the date equals the device's current date. Both labels use
     * Joda patterns in the default locale: the short weekday with a two-digit day, and the full
     * month name.
     */
    private void setUpDateLabel(LocalDate currentDateTime) {
        if (!currentDateTime.equals(new LocalDate())) {
            currentDayLabel.setVisibility(View.GONE);
        } else {
            currentDayLabel.setVisibility(View.VISIBLE);
        }

        dayLabel.setText(currentDateTime.toString("EE dd"));
        monthLabel.setText(currentDateTime.toString("MMMM"));
    }

    /**
     * Copies the text carried by the event into the completed-count label unchanged.
     */
    @Subscribe
    public void setUpCompletedLabel(OfficeChangeCompletedCount ev) {
        completedCountLabel.setText(ev.getCompletedCountText());
    }

    @Subscribe
    public void onGoToCurrentDay(OfficeGoToCurrentDay ev) {
        // Prepare objects
        LocalDate dateTime = new LocalDate();
        Fragment fr = EventsRecyclerFragment.newInstance(dateTime.getYear(),
                dateTime.getMonthOfYear(), dateTime.getDayOfMonth());
        // If today is after the shown date the list slides DOWN, and if it is before, UP. When the
        // shown date already is today, no transaction is committed and the current list stays.
        if (currentDateTime.isBefore(dateTime)) {
            setStateMainContainer(fr, Direction.DOWN);
        } else if (currentDateTime.isAfter(dateTime)) {
            setStateMainContainer(fr, Direction.UP);
        }
        // The date and labels are refreshed in every case, including when no swap happened.
        currentDateTime = dateTime;
        setUpDateLabel(currentDateTime);
    }

    /**
     * NONE matches no case, so the replace runs with no custom animation.
     * FragmentTransaction.commit schedules the change instead of running it at once.
     */
    private void setStateMainContainer(Fragment fragment, Direction direction) {
        // Prepare objects
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        switch (direction) {
            case UP: {
                transaction.setCustomAnimations(R.anim.slide_in_vertical_up, R.anim.slide_out_vertical_up);
                break;
            }
            case DOWN: {
                transaction.setCustomAnimations(R.anim.slide_in_vertical_down, R.anim.slide_out_vertical_down);
                break;
            }
        }
        transaction.replace(R.id.content_list, fragment);

        // Commit fragment state
        transaction.commit();
    }

    /**
     * Slide direction for list swaps; NONE means no animation.
     */
    public enum Direction {
        UP, DOWN, NONE
    }

    // --------------------------------------------------------
    // GO TO TODAY CLICK LISTENER
    // --------------------------------------------------------

    private class GoToCurrentDayClickListener implements View.OnClickListener {

        /**
         * The header views share this listener. It sends the analytics event first, then posts the
         * request, which this fragment receives in onGoToCurrentDay while it is started.
         */
        @Override
        public void onClick(View v) {
            new FlurryOffice.OfficeEventsListTodayClicked(getLevelParam())
                    .send();
            // Post the event on the bus
            OttoBusProvider.getInstance().post(new OfficeGoToCurrentDay());
        }
    }
}
