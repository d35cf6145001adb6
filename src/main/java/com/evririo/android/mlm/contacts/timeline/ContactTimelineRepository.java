/*
 * Loads one contact's timeline from the local database: the contact's events that are not deleted
 * and have a group, newest first, each wrapped in a ContactEventGroup carrying its group's color,
 * then the timeline actions of those events added to their event's group. selectContactTimeline
 * does the work synchronously; selectContactTimelineAsync runs it on AsyncTask's thread pool and
 * hands the result to a callback on the main thread. A single shared instance holds the
 * application context, and the load method is synchronized on it, so loads run one at a time.
 */
package com.evririo.android.mlm.contacts.timeline;

import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.Nullable;

import com.evririo.android.library.database.DatabaseClient;
import com.evririo.android.library.database.SQLQuery;
import com.evririo.android.library.log.Logger;
import com.evririo.android.mlm.events.GroupDAO;
import com.evririo.android.mlm.model.ActionWrapper;
import com.evririo.android.mlm.model.EventWrapper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

public class ContactTimelineRepository {

    /**
     * Created on the first getInstance call and shared afterwards.
     */
    private static ContactTimelineRepository instance;
    private Context context;

    private ContactTimelineRepository(Context context) {
        // The application context is kept rather than the caller's, so the long-lived singleton
        // does not hold on to an Activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized so concurrent first calls create only one instance; the context passed on later
     * calls is ignored.
     */
    public static synchronized ContactTimelineRepository getInstance(Context context) {
        if (instance == null) {
            instance = new ContactTimelineRepository(context);
        }
        return instance;
    }

    public interface OnContactTimelineSelectCallback {
        void onSelect(@Nullable ArrayList<ContactEventGroup> contactEventGroups);
    }

    /**
     * Returns at once; the task's background call to selectContactTimeline takes the same lock, so
     * it waits behind any load already running.
     */
    public synchronized void selectContactTimelineAsync(long localContactId, OnContactTimelineSelectCallback callback) {
        new SelectContactTimelineAsyncTask(callback, context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, localContactId);
    }

    public synchronized ArrayList<ContactEventGroup> selectContactTimeline(long localContactId) {
        Logger.d("--Contact timeline query for contact id : [" + localContactId + "]");

        DatabaseClient databaseClient = DatabaseClient.init(context);
        // GROUP BY local_event_id collapses several matching event_contacts rows into one row per
        // event, and the second ORDER BY key gives a fixed order to events that share a start
        // time.
        SQLQuery sqlQuery = new SQLQuery("SELECT * FROM events AS e JOIN event_contacts AS ec " +
                "ON e.local_event_id = ec.local_event_id AND e.deleted = 0 " +
                "AND ec.deleted = 0 AND e.local_group_id IS NOT NULL " +
                "AND ec.local_contact_id = " + localContactId +
                " GROUP BY e.local_event_id ORDER BY e.start DESC, e.local_event_id DESC ");

        ArrayList<EventWrapper> contactEvent = databaseClient.executeQuery(sqlQuery, EventWrapper.class);

        // Debug listing only; it performs a group lookup for every event just to build the log
        // line.
        int idx = 0;
        StringBuilder strBuilder = new StringBuilder();
        for (EventWrapper event : contactEvent) {
            strBuilder.append("[").append(idx).append("]")
                    .append(" ,localEventId : [").append(event.getLocalEventId());

            strBuilder.append("], group: ["+ GroupDAO.getGroupById(event.getLocalGroupId(), context) +"]");
            idx++;
        }

        Logger.d("------------------------------------------------------------------------------");
        Logger.d("EVENTS : " + strBuilder.toString());
        Logger.d("------------------------------------------------------------------------------");

        StringBuilder stringBuilder = new StringBuilder();

        // Keyed by event id so each action can find its group, and linked so the groups keep the
        // query's newest-first order in the returned list.
        LinkedHashMap<Long, ContactEventGroup> actionGroup = new LinkedHashMap<>();

        Iterator<EventWrapper> iterator = contactEvent.iterator();
        while (iterator.hasNext()) {
            EventWrapper event = iterator.next();
            // Builds the comma-separated id list for the IN clause; for events 12, 9 and 4 it
            // yields "12,9,4" with no trailing comma.
            stringBuilder.append(event.getLocalEventId());
            actionGroup.put(event.getLocalEventId(), new ContactEventGroup(event, GroupDAO.getGroupWrapper(event.getLocalGroupId(), context).getColor(), context));
            if (iterator.hasNext()) {
                stringBuilder.append(",");
            }
        }

        Logger.i("GET ALL ACTIONS FOR EVENTS : [" + stringBuilder.toString() + "]");

        ArrayList<ActionWrapper> actions = new ArrayList<>();
        String eventsIdsStr = stringBuilder.toString();
        // With no events the id list is empty, so the action query is skipped, actions stays empty
        // and an empty list is returned.
        if (eventsIdsStr != null && !eventsIdsStr.isEmpty()) {

            // Actions come back by sort_order descending, and each group receives its actions in
            // that order.
            SQLQuery sqlQueryAction = new SQLQuery("SELECT * from actions WHERE deleted = 0 AND " +
                    "local_event_id IN (" + eventsIdsStr + ")" +
                    " AND present_in_timeline == 1 ORDER BY sort_order DESC ");

            actions = databaseClient.executeQuery(sqlQueryAction, ActionWrapper.class);
        }

        int i = 1;
        for (ActionWrapper action : actions) {

            try {
                EventAction eventAction = new EventAction(action, context);
                // The event id of every returned action is one of the ids in the IN clause, so the
                // map lookup finds its group; an action whose EventAction construction throws
                // IllegalArgumentException is logged and left out.
                actionGroup.get(action.getLocalEventId()).add(eventAction);
            } catch (IllegalArgumentException ex) {
                ex.printStackTrace();
            }

            Logger.i("[" + i + "] action identifier: " + action.getActionIdentifier() + ", action points : " + action.getNewPoints());
            i++;
        }


        Logger.w("SERVICE RETURN RESULT : [" + actionGroup.size() + "]");
        // Copies the groups into a new list in insertion order, which is the event order from the
        // first query.
        return new ArrayList<>(actionGroup.values());
    }

    /**
     * Loads the contact timeline in the background and passes it to the callback.
     */
    private class SelectContactTimelineAsyncTask extends AsyncTask<Long, Void, Void> {

        private OnContactTimelineSelectCallback callback;
        private Context context;
        /**
         * Written in doInBackground and read in onPostExecute, which AsyncTask runs on the main
         * thread after the background step finishes.
         */
        private ArrayList<ContactEventGroup> contactEventGroups;

        public SelectContactTimelineAsyncTask(OnContactTimelineSelectCallback callback, Context context) {
            this.callback = callback;
            this.context = context;
        }

        @Override
        protected Void doInBackground(Long... params) {
            // params[0] is the contact id passed to executeOnExecutor; the outer synchronized
            // method is called, so this waits for any other load.
            contactEventGroups = selectContactTimeline(params[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // The callback may be null; the list passed on may be empty when the contact has no
            // events.
            if (callback != null) {
                callback.onSelect(contactEventGroups);
            }
        }
    }
}
