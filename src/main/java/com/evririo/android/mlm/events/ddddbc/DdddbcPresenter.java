/*
 * Loads the periodic event definitions whose recurrence has not yet ended and hands them to the
 * list view, and routes list clicks, the setup-finished action and the add action straight to the
 * view. getContent starts a background task on the thread pool. onContentReceived takes an
 * ArrayList of events from the Otto bus, so registerOttoBus must have been called for the list to
 * arrive, and unregisterOttoBus stops delivery.
 */
package com.evririo.android.mlm.events.ddddbc;

import com.evririo.android.library.async.OttoAsyncTask;
import com.evririo.android.library.async.OttoBusProvider;
import com.evririo.android.mlm.events.EventsDAO;
import com.evririo.android.mlm.model.EventWrapper;
import com.google.ical.values.RRule;
import com.squareup.otto.Subscribe;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class DdddbcPresenter implements DdddbcPresenterInterface
{
    private final DdddbcViewInterface view;
    private final EventsDAO eventsDAO;

    public DdddbcPresenter (DdddbcViewInterface view, EventsDAO eventsDAO)
    {
        this.view= view;
        this.eventsDAO=eventsDAO;
    }

    @Override
    public void getContent ()
    {
        new PeriodicEventsDefinitionsSelectOttoTask(eventsDAO).executeOnThreadPoolExecutor();
    }

    @Override
    public void registerOttoBus ()
    {
        OttoBusProvider.getInstance().register(this);
    }

    @Override
    public void unregisterOttoBus ()
    {
        OttoBusProvider.getInstance().unregister(this);
    }

    @Override
    public void onItemClick (int position)
    {
        view.showEventDetails(position);
    }

    @Override
    public void ddddbcSetupFinished ()
    {
        view.goToNextScreen();
    }

    @Override
    public void addNewEvent ()
    {
        view.addNewEvent();
    }

    /**
     * Otto matches subscribers by the runtime class of the posted object; the background task
     * builds an ArrayList, which fits this parameter type.
     */
    @Subscribe
    public void onContentReceived (ArrayList<EventWrapper> items)
    {
        view.showContent(items);
    }




    private static class PeriodicEventsDefinitionsSelectOttoTask extends OttoAsyncTask<Void, Void, List<EventWrapper>>
    {
        private final EventsDAO dao;

        private PeriodicEventsDefinitionsSelectOttoTask (EventsDAO dao)
        {
            this.dao=dao;
        }

        @Override
        protected List<EventWrapper> doInBackground (Void... params)
        {
            ArrayList<EventWrapper> events = dao.selectPeriodicEvents(EventsDAO.SelectPeriodicEventsSortOrder.START_DATE);
            ArrayList<EventWrapper> futurePeriodicEvents = new ArrayList<>();

            // The UNTIL date is compared field by field with today's day, month and year, ignoring
            // time: an UNTIL on today is kept, one in an earlier month of this year is dropped.
            DateTime currentDateTime=new DateTime();
            int day=currentDateTime.getDayOfMonth();
            int month=currentDateTime.getMonthOfYear();
            int year=currentDateTime.getYear();

            for (EventWrapper event : events)
            {
                try
                {
                    // The prefix is added to the stored rule text to form the line the parser
                    // reads.
                    RRule rRule = new RRule("RRULE:"+event.getRrule());

                    // A rule with no UNTIL is kept as still running.
                    if (rRule.getUntil()!=null)
                    {
                        int untilDay=rRule.getUntil().day();
                        int untilMonth=rRule.getUntil().month();
                        int untilYear=rRule.getUntil().year();

                        if (untilYear > year || (untilYear == year && untilMonth > month) || (untilYear == year && untilMonth == month && untilDay >= day))
                            futurePeriodicEvents.add(event);
                    }
                    else
                        futurePeriodicEvents.add(event);

                }
                catch (ParseException e)
                {
                    // A rule that fails to parse is left out of the result after its stack trace
                    // is printed.
                    e.printStackTrace();
                }
            }

            return futurePeriodicEvents;
        }
    }
}
