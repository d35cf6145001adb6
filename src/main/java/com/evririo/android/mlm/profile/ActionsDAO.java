/*
 * Stores gamification actions in the local SQLite table "actions", syncs them with the server
 * through two JSON endpoints, and computes point summaries and funnel statistics from them. Writes
 * made through insertAction and the delete helpers set dirty = 1. Deletions there are soft
 * (deleted = 1), so the rows stay available for commitChanges, and most reads filter on deleted =
 * 0. clearTable is the exception: it removes rows outright. Most statistics come as a pair: a
 * blocking query method, and an Async wrapper that runs it on AsyncTask's thread pool and hands
 * the result to an optional callback on the main thread. One instance is shared, and its
 * synchronized methods serialize on that instance.
 */
package com.evririo.android.mlm.profile;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import com.evririo.android.library.database.DatabaseClient;
import com.evririo.android.library.database.OnListSelectCallback;
import com.evririo.android.library.database.OnSingleRowSelectCallback;
import com.evririo.android.library.database.SQLQuery;
import com.evririo.android.library.log.Logger;
import com.evririo.android.library.network.JsonHttpClient;
import com.evririo.android.mlm.ActionPointsConfig;
import com.evririo.android.mlm.basedaos.BaseActionsDAO;
import com.evririo.android.mlm.gamification.DateRange;
import com.evririo.android.mlm.model.Abilities;
import com.evririo.android.mlm.model.AbilityWeeklyPoints;
import com.evririo.android.mlm.model.ActionWrapper;
import com.evririo.android.mlm.model.EventWrapper;
import com.evririo.android.mlm.model.Skills;
import com.evririo.android.mlm.stats.Month;
import com.evririo.android.mlm.stats.Week;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeConstants;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Process-wide singleton reached through getInstance. The constructor is private, so the base
 * class is initialized once, with the first caller's context.
 */
public class ActionsDAO extends BaseActionsDAO {

    /**
     * Application context taken from the first caller, so the long-lived singleton does not hold
     * on to an Activity. It is used to open DatabaseClient, to reach JsonHttpClient and to create
     * entity unique keys.
     */
    private Context mContext;
    /**
     * The single shared instance, created lazily by getInstance and never reset in this class.
     */
    private static ActionsDAO instance;

    private ActionsDAO(Context context) {
        super(context);
        mContext = context.getApplicationContext();
    }

    /**
     * Builds the singleton lazily under the class lock, so two threads calling at once still get
     * one instance. Only the first call's context is used; later context arguments are ignored.
     */
    public static synchronized ActionsDAO getInstance(Context context) {
        if (instance == null) {
            instance = new ActionsDAO(context);
        }

        return instance;
    }

    /**
     * Table name used by the base class and by the queries here that build SQL from it (first and
     * last earn date, and clearTable). The other queries spell "actions" literally, so a rename
     * has to touch both.
     */
    @Override
    public String getTableName() {
        return "actions";
    }

    /**
     * Asks the server for action changes since the given timestamp. The long is sent as its
     * decimal string in the "timestamp" parameter of a GET, and JsonHttpClient parses the reply
     * into DownloadChangesActionsResponse, which is handed straight back to the caller.
     */
    public DownloadChangesActionsResponse downloadChanges(long timestamp) {
        HashMap<String, String> params = new HashMap<>();

        params.put("timestamp", Long.valueOf(timestamp).toString());

        JsonHttpClient client = JsonHttpClient.sharedInstance(mContext);
        return client.get("/actions/downloadChanges.json", params, DownloadChangesActionsResponse.class);
    }

    /**
     * Sends local action changes to the server. Gson serializes the whole list into one JSON array
     * string, which is posted as the single form parameter "data". The reply is parsed into
     * CommitChangesActionsResponse.
     */
    public CommitChangesActionsResponse commitChanges(List<ActionWrapper> data) {
        String dataJson = new Gson().toJson(data);
        // Logs the full JSON payload at info level, so the log entry grows with the size of the
        // list.
        Logger.i("commitChanges data " + dataJson);
        HashMap<String, String> params = new HashMap<>();
        params.put("data", dataJson);

        JsonHttpClient client = JsonHttpClient.sharedInstance(mContext);

        return client.post("/actions/commitChanges.json", params, CommitChangesActionsResponse.class);
    }

    /**
     * Saves one action through a caller-supplied DatabaseClient, so callers can run several writes
     * on the same client. A null local id means the row is new: an INSERT stores every column and
     * sets dirty = 1. Otherwise an UPDATE matched on local_action_id rewrites the editable columns
     * and also sets dirty = 1. The UPDATE leaves action_id, event_id, group_id, contact_id,
     * self_coach_lesson_id, entity_unique_key and timestamp as they are, so server-side ids and
     * the unique key survive edits.
     */
    public synchronized void insertAction(DatabaseClient databaseClient, ActionWrapper action) {
        SQLQuery query = new SQLQuery(
                action.getLocalActionId() == null ?
                        "INSERT INTO actions (action_id, title, earn_date, new_points, local_event_id, event_id, local_group_id, group_id, local_contact_id, contact_id" +
                                ", local_self_coach_lesson_id, self_coach_lesson_id, action_identifier, ability_list, ability_invitation," +
                                " ability_presentation, ability_leadership, ability_social, sort_order, color, present_in_timeline, entity_unique_key, timestamp, deleted, dirty)" +
                                " VALUES ([:actionId], [:title], [:earnDate], [:newPoints], [:localEventId], [:eventId], [:localGroupId], [:groupId], [:localContactId], [:contactId]" +
                                ", [:localSelfCoachLessonId], [:selfCoachLessonId], [:actionIdentifier], [:abilityList], [:abilityInvitation]," +
                                " [:abilityPresentation], [:abilityLeadership], [:abilitySocial], [:sortOrder], [:color], [:presentInTimeline], [:entityUniqueKey], [:timestamp], [:deleted], 1)"
                        :
                        "UPDATE actions SET title = [:title], earn_date = [:earnDate], new_points = [:newPoints]" +
                                ", local_event_id = [:localEventId], local_group_id = [:localGroupId], local_contact_id = [:localContactId]" +
                                ", local_self_coach_lesson_id = [:localSelfCoachLessonId], action_identifier = [:actionIdentifier], ability_list = [:abilityList]" +
                                ", ability_invitation = [:abilityInvitation], ability_presentation = [:abilityPresentation], ability_leadership = [:abilityLeadership]" +
                                ", ability_social = [:abilitySocial], sort_order = [:sortOrder], color = [:color], present_in_timeline = [:presentInTimeline]" +
                                ", deleted = [:deleted], dirty = 1 WHERE local_action_id = [:localActionId]"
        );

        // Runs before the parameters are bound, so a missing entity unique key is generated first
        // and lands in the INSERT's [:entityUniqueKey] placeholder. The UPDATE text does not write
        // that column.
        action.createEntityUniqueKeyIfNull(mContext);

        // Clears any earlier bindings, then fills each [:name] placeholder from the matching
        // property of the action object.
        query.resetParams();
        query.setParamsFromObject(action);
        databaseClient.execute(query);
    }

    /**
     * Same INSERT-or-UPDATE logic as the overload above, but it opens its own DatabaseClient from
     * the application context. The two SQL texts are duplicated, so a column change has to be made
     * in both.
     */
    public synchronized void insertAction(final ActionWrapper action) {
        DatabaseClient databaseClient = DatabaseClient.init(mContext);

        SQLQuery query = new SQLQuery(
                action.getLocalActionId() == null ?
                        "INSERT INTO actions (action_id, title, earn_date, new_points, local_event_id, event_id, local_group_id, group_id, local_contact_id, contact_id" +
                                ", local_self_coach_lesson_id, self_coach_lesson_id, action_identifier, ability_list, ability_invitation," +
                                " ability_presentation, ability_leadership, ability_social, sort_order, color, present_in_timeline, entity_unique_key, timestamp, deleted, dirty)" +
                                " VALUES ([:actionId], [:title], [:earnDate], [:newPoints], [:localEventId], [:eventId], [:localGroupId], [:groupId], [:localContactId], [:contactId]" +
                                ", [:localSelfCoachLessonId], [:selfCoachLessonId], [:actionIdentifier], [:abilityList], [:abilityInvitation]," +
                                " [:abilityPresentation], [:abilityLeadership], [:abilitySocial], [:sortOrder], [:color], [:presentInTimeline], [:entityUniqueKey], [:timestamp], [:deleted], 1)"
                        :
                        "UPDATE actions SET title = [:title], earn_date = [:earnDate], new_points = [:newPoints]" +
                                ", local_event_id = [:localEventId], local_group_id = [:localGroupId], local_contact_id = [:localContactId]" +
                                ", local_self_coach_lesson_id = [:localSelfCoachLessonId], action_identifier = [:actionIdentifier], ability_list = [:abilityList]" +
                                ", ability_invitation = [:abilityInvitation], ability_presentation = [:abilityPresentation], ability_leadership = [:abilityLeadership]" +
                                ", ability_social = [:abilitySocial], sort_order = [:sortOrder], color = [:color], present_in_timeline = [:presentInTimeline]" +
                                ", deleted = [:deleted], dirty = 1 WHERE local_action_id = [:localActionId]"
        );

        action.createEntityUniqueKeyIfNull(mContext);

        query.resetParams();
        query.setParamsFromObject(action);
        databaseClient.execute(query);
    }

    /**
     * Soft-deletes the actions of one contact whose identifier equals the skill's database action
     * name, marking them dirty so the deletion reaches the server on the next commit. The contact
     * id is concatenated into the SQL text. A null localContactId becomes the literal null, and
     * "local_contact_id = null" matches no row in SQL.
     */
    public synchronized void deleteCalibrationAction(DatabaseClient databaseClient, Long localContactId, Skills skill) {
        SQLQuery query = new SQLQuery("UPDATE actions SET dirty = 1, deleted=1 WHERE local_contact_id = "
                + localContactId + " AND action_identifier ='" + skill.actionPointsConfig.getDatabaseActionName() + "'");
        databaseClient.execute(query);
    }

    /**
     * Runs selectActionsBetweenDate on AsyncTask.THREAD_POOL_EXECUTOR and passes the list to the
     * callback from onPostExecute, which runs on the main thread. A null callback means the result
     * is dropped. The synchronized keyword only guards the scheduling: the background call takes
     * the instance lock again, so it waits for any other synchronized call on this DAO.
     */
    public synchronized void selectActionsBetweenDateAsync(final DateTime startDate, final DateTime endDate, final OnListSelectCallback<ActionWrapper> callback) {
        AsyncTask<Void, Void, ArrayList<ActionWrapper>> task = new AsyncTask<Void, Void, ArrayList<ActionWrapper>>() {
            @Override
            protected ArrayList<ActionWrapper> doInBackground(Void... voids) {
                return selectActionsBetweenDate(startDate, endDate);
            }

            @Override
            protected void onPostExecute(ArrayList<ActionWrapper> actions) {
                if (callback != null) {
                    callback.onSelect(actions);
                }
            }
        };

        // THREAD_POOL_EXECUTOR lets this task start alongside other AsyncTasks instead of queueing
        // on the serial default executor. The queries still run one at a time because of the
        // instance lock.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Returns the non-deleted actions whose earn_date lies in the half-open range [startDate,
     * endDate), both compared as epoch milliseconds. Rows are ordered by earn date, then by
     * local_event_id descending, then by sort_order. Actions sharing a timestamp are therefore
     * grouped by event and kept in their set order.
     */
    public synchronized ArrayList<ActionWrapper> selectActionsBetweenDate(DateTime startDate, DateTime endDate) {
        DatabaseClient databaseClient = DatabaseClient.init(mContext);

        SQLQuery query = new SQLQuery("SELECT * " +
                " FROM actions WHERE deleted = 0 AND earn_date >= " + startDate.getMillis() +
                " AND earn_date < " + endDate.getMillis() +
                " ORDER BY earn_date ASC, local_event_id DESC, sort_order ASC");

        ArrayList<ActionWrapper> actions = databaseClient.executeQuery(query, ActionWrapper.class);

        // Callers always receive a list and never null: a null result from executeQuery is
        // replaced by an empty one.
        return actions == null ? new ArrayList<ActionWrapper>() : actions;
    }

    /**
     * Sums new_points of non-deleted actions with start <= earn_date < end, both in epoch
     * milliseconds. The result starts at 0 and stays 0 when the query or the cursor read throws.
     * The exception is logged with both bounds printed as DateTime, and the cursor is closed in
     * finally either way.
     */
    public synchronized long selectActionsPointsBetweenDate(long startDate, long endDate) {
        DatabaseClient databaseClient = DatabaseClient.init(mContext);
        long result = 0;
        SQLQuery query = new SQLQuery("SELECT SUM(new_points) FROM actions WHERE deleted = 0 AND earn_date >= " + startDate +
                " AND earn_date < " + endDate);
        Cursor cursor = null;
        try {
            cursor = databaseClient.executeRawQuery(query);
            // The return of moveToFirst is not checked. An aggregate without GROUP BY always
            // yields exactly one row, so this positions on that row.
            cursor.moveToFirst();
            result = cursor.getLong(0);

        } catch (Exception e) {
            Logger.e("Exception when try to get action points between date , start : " + new DateTime(startDate).toString() + " ," +
                    "end : " + new DateTime(endDate).toString(), e);
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;

    }

    /**
     * Returns every action tied to the event's local id. Unlike the date-range query, it applies
     * no deleted filter, and it passes executeQuery's result through without replacing null by an
     * empty list.
     */
    public ArrayList<ActionWrapper> selectByEvent(EventWrapper eventWrapper) {
        DatabaseClient databaseClient = DatabaseClient.init(mContext);
        SQLQuery query = new SQLQuery("SELECT * FROM actions WHERE local_event_id = " + eventWrapper.getLocalEventId());
        return databaseClient.executeQuery(query, ActionWrapper.class);
    }

    /**
     * Soft-deletes and marks dirty all actions linked to the self-coach lesson, whatever their
     * identifier.
     */
    public void deleteSelfCoachAction(DatabaseClient databaseClient, long localLessonId) {

        SQLQuery query = new SQLQuery("UPDATE actions SET dirty = 1, deleted = 1 WHERE local_self_coach_lesson_id = " + localLessonId);

        databaseClient.execute(query);
    }

    /**
     * Narrower than deleteSelfCoachAction: only the lesson's COMPLETED_SELF_COACH_LESSON action is
     * soft-deleted, so the lesson's other actions keep counting.
     */
    public void deleteCompletedSelfCoachAction(DatabaseClient databaseClient, long localLessonId) {
        SQLQuery query = new SQLQuery("UPDATE actions SET dirty = 1, deleted = 1 " +
                "WHERE action_identifier='" + ActionPointsConfig.COMPLETED_SELF_COACH_LESSON.getDatabaseActionName() +
                "' AND local_self_coach_lesson_id = " + localLessonId);
        databaseClient.execute(query);
    }

    /**
     * Soft-deletes and marks dirty the actions of one contact whose identifier is one of six
     * add-contact names: the new-contact action, the temperature action and the four
     * contact-feature actions. Example: for contact 42, every matching row with local_contact_id =
     * 42 gets deleted = 1 and dirty = 1, while that contact's call or presentation actions stay.
     */
    public void deleteAddContactAction(DatabaseClient databaseClient, long localContactId) {
        SQLQuery query = new SQLQuery("UPDATE actions SET dirty = 1, deleted = 1 " +
                "WHERE local_contact_id = " + localContactId + " AND " +
                "action_identifier IN ('" + ActionPointsConfig.ADDED_NEW_CONTACT.getDatabaseActionName() + "', '"
                + ActionPointsConfig.CONTACTS_TEMPERATURE + "', '"
                + ActionPointsConfig.CONTACTS_FEATURE_COMMUNICATION_ABILITIES + "', '"
                + ActionPointsConfig.CONTACTS_FEATURE_DILIGENCE + "', '"
                + ActionPointsConfig.CONTACTS_FEATURE_ENTREPRENEURSHIP + "', '"
                + ActionPointsConfig.CONTACTS_FEATURE_PERSEVERANCE + "')");

        databaseClient.execute(query);
    }

    /**
     * Marks the add-contact related actions of all given contacts as deleted
     * with a single UPDATE ... WHERE action_identifier IN (...) AND local_contact_id IN (...) query.
     */
    public void deleteAddContactActions(DatabaseClient databaseClient, List<Long> contactsIds) {
        // The identifier list matches deleteAddContactAction, so the two have to be kept in step
        // when an add-contact action name changes.
        StringBuilder queryBuilder = new StringBuilder();
        queryBuilder.append("UPDATE actions SET  dirty = 1, deleted = 1 " +
                "WHERE action_identifier IN ('" + ActionPointsConfig.ADDED_NEW_CONTACT.getDatabaseActionName() + "', '"
                + ActionPointsConfig.CONTACTS_TEMPERATURE + "', '"
                + ActionPointsConfig.CONTACTS_FEATURE_COMMUNICATION_ABILITIES + "', '"
                + ActionPointsConfig.CONTACTS_FEATURE_DILIGENCE + "', '"
                + ActionPointsConfig.CONTACTS_FEATURE_ENTREPRENEURSHIP + "', '"
                + ActionPointsConfig.CONTACTS_FEATURE_PERSEVERANCE + "') AND local_contact_id " +
                "IN ('");
        // Appends each id inside single quotes, separated by "','", and the last iteration closes
        // the list with "');". Example: ids [5, 9] give "IN ('5','9');". The closing text is
        // written only inside the loop, so callers pass at least one id.
        for (int i = 0; i < contactsIds.size(); i++) {
            Long localContactId = contactsIds.get(i);
            queryBuilder.append(localContactId);
            if (i < contactsIds.size() - 1) {
                queryBuilder.append("','");
            } else {
                queryBuilder.append("');");
            }
        }

        SQLQuery query = new SQLQuery(queryBuilder.toString());
        databaseClient.execute(query);
    }


    /**
     * Async form of selectNMORate. The integer percentage reaches the callback on the main thread,
     * or is dropped when the callback is null.
     */
    public synchronized void selectNMORateAsync(final OnSingleRowSelectCallback<Integer> callback) {
        AsyncTask<Void, Void, Integer> task = new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... voids) {
                return selectNMORate();
            }

            @Override
            protected void onPostExecute(Integer rate) {
                if (callback != null) {
                    callback.onSelect(rate);
                }
            }
        };

        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Returns a whole-number percentage. The numerator is the number of distinct contacts
     * attached, through non-deleted event_contacts rows, to completed and non-deleted events with
     * group_id 7. The denominator is the number of distinct contacts with a non-deleted
     * ENROLLMENT_ENROLL_FIRST_ORDER action. Example: 3 such event contacts and 4 enrolled contacts
     * give 3 / 4.0 * 100 = 75.
     */
    private synchronized Integer selectNMORate() {
        DatabaseClient databaseClient = DatabaseClient.init(mContext);

        // Each COUNT(*) over a subquery grouped by local_contact_id sees one row per distinct
        // contact, so it counts contacts rather than rows. A NULL contact id forms a group of its
        // own and is counted once. The CAST to FLOAT stops the division from being integer
        // division, which would give 0 for any ratio below 1.
        SQLQuery query = new SQLQuery("SELECT " +
                "(SELECT COUNT(*) FROM (SELECT COUNT(DISTINCT ec.local_contact_id)" +
                " FROM event_contacts AS ec JOIN events AS e ON ec.local_event_id = e.local_event_id" +
                " AND e.deleted = 0 AND ec.deleted = 0 AND e.completed = 1 AND e.group_id = 7" +
                " GROUP BY ec.local_contact_id)) / " +
                " CAST((SELECT COUNT(*) FROM (SELECT COUNT(DISTINCT local_contact_id) FROM actions" +
                " WHERE deleted = 0 AND action_identifier = 'ENROLLMENT_ENROLL_FIRST_ORDER'" +
                " GROUP BY local_contact_id)) AS FLOAT) * 100");

        Cursor cursor = null;
        int nmoRate = 0;
        try {
            cursor = databaseClient.executeRawQuery(query);
            cursor.moveToFirst();
            // getInt reads the real-valued product as an integer and drops the fraction, so 66.67
            // becomes 66. If the query fails, the rate stays 0.
            nmoRate = cursor.getInt(0);
        } catch (Exception e) {
            Logger.e("Exception while try to selectNMORate ", e);
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return nmoRate;
    }

    /**
     * Async form of selectListGrowthRate, delivering the difference to an optional callback on the
     * main thread.
     */
    public synchronized void selectListGrowthRateAsync(final OnSingleRowSelectCallback<Integer> callback) {
        AsyncTask<Void, Void, Integer> task = new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... voids) {
                return selectListGrowthRate();
            }

            @Override
            protected void onPostExecute(Integer rate) {
                if (callback != null) {
                    callback.onSelect(rate);
                }
            }
        };

        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * Returns the count of non-deleted ADDED_NEW_CONTACT rows minus the number of distinct
     * contacts with a non-deleted INVITATION_CALL_RECEIVED action. The first term counts rows and
     * the second counts contacts, so two calls to one contact subtract only once. Example: 10
     * added rows and calls to 4 contacts give 6. More called contacts than added rows gives a
     * negative value.
     */
    private synchronized Integer selectListGrowthRate() {
        DatabaseClient databaseClient = DatabaseClient.init(mContext);

        SQLQuery query = new SQLQuery("SELECT " +
                "(SELECT COUNT(*) FROM actions WHERE deleted = 0 AND action_identifier = 'ADDED_NEW_CONTACT') -" +
                " (SELECT COUNT(*) FROM (SELECT COUNT(DISTINCT local_contact_id) FROM actions" +
                " WHERE deleted = 0 AND action_identifier = 'INVITATION_CALL_RECEIVED' GROUP BY local_contact_id))");
        Cursor cursor = null;
        int listGrowthRate = 0;
        try {
            cursor = databaseClient.executeRawQuery(query);
            cursor.moveToFirst();
            // Falls back to 0 if the query or read throws. The exception is logged and the cursor
            // is closed in finally.
            listGrowthRate = cursor.getInt(0);
        } catch (Exception e) {
            Logger.e("Exception while try to selectCallsRate ", e);
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return listGrowthRate;
    }

    /**
     * Async form of selectFirstActionEarnDate. The date reaches the callback on the main thread.
     */
    public synchronized void selectFirstActionEarnDateAsync(final OnSingleRowSelectCallback<DateTime> callback) {
        AsyncTask<Void, Void, DateTime> task = new AsyncTask<Void, Void, DateTime>() {
            @Override
            protected DateTime doInBackground(Void... voids) {
                return selectFirstActionEarnDate();
            }

            @Override
            protected void onPostExecute(DateTime dateTime) {
                if (callback != null) {
                    callback.onSelect(dateTime);
                }
            }
        };

        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * Returns the earliest earn_date among non-deleted actions as a DateTime. It starts from
     * DateTime.now() and replaces it only when the first row holds a value greater than 0. An
     * empty table, a zero minimum or a failed query therefore all yield the current time rather
     * than null.
     */
    public synchronized DateTime selectFirstActionEarnDate() {
        SQLQuery query = new SQLQuery("SELECT MIN(earn_date) FROM " + getTableName() + " WHERE deleted = 0");
        DatabaseClient client = DatabaseClient.init(mContext);
        Cursor cursor = null;
        DateTime resultDate = DateTime.now();

        try {
            cursor = client.executeRawQuery(query);
            // MIN over no rows still yields one row, holding NULL. The > 0 check keeps the
            // fallback for that row and for a stored zero or negative value.
            if (cursor.moveToFirst()) {
                if (cursor.getLong(0) > 0) {
                    resultDate = new DateTime(cursor.getLong(0));
                }
            }
        } catch (Exception e) {
            Logger.e("Exception while try to get min action date");
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        // Logs the chosen date as day-month-year with time, whether it came from the table or is
        // the fallback.
        Logger.i("FIRST ACTION EARN DATE : [" + resultDate.toString("dd-MM-yyyy HH:mm:ss") + "]");

        return resultDate;
    }

    /**
     * Mirror of selectFirstActionEarnDate using MAX(earn_date). Returns the latest earn date of a
     * non-deleted action, or DateTime.now() when no positive value is read.
     */
    public synchronized DateTime selectLastActionEarnDate() {
        SQLQuery query = new SQLQuery("SELECT MAX(earn_date) FROM " + getTableName() + " WHERE deleted = 0");
        DatabaseClient client = DatabaseClient.init(mContext);
        Cursor cursor = null;
        DateTime resultDate = DateTime.now();

        try {
            cursor = client.executeRawQuery(query);
            if (cursor.moveToFirst()) {
                if (cursor.getLong(0) > 0) {
                    resultDate = new DateTime(cursor.getLong(0));
                }
            }
        } catch (Exception e) {
            Logger.e("Exception while try to get min action date");
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        Logger.i("FIRST ACTION EARN DATE : [" + resultDate.toString("dd-MM-yyyy HH:mm:ss") + "]");

        return resultDate;
    }

    /**
     * Async form of selectUserActionsPointsSummary for the week starting at startDateTime. The
     * summary reaches the callback on the main thread.
     */
    synchronized public void selectUserWeekActionsPointsSummaryAsync(final DateTime startDateTime, final OnSingleRowSelectCallback<ManyAbilitiesTO> callback) {
        AsyncTask<Void, Void, ManyAbilitiesTO> task = new AsyncTask<Void, Void, ManyAbilitiesTO>() {
            @Override
            protected ManyAbilitiesTO doInBackground(Void... voids) {
                return selectUserActionsPointsSummary(startDateTime);
            }

            @Override
            protected void onPostExecute(ManyAbilitiesTO abilitiesTO) {
                if (callback != null) {
                    callback.onSelect(abilitiesTO);
                }
            }
        };

        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Builds one week of per-day points split by ability. It runs five grouped SUM queries over
     * the same time window, one each for LIST, INVITATION, PRESENTATION, LEADERSHIP and OTHER, and
     * fills a seven-slot array for each. The arrays go into a map keyed by Abilities, together
     * with a rounded maximum daily total. Slot i is startDateTime plus i days, so startDateTime
     * decides which weekday comes first.
     */
    synchronized public ManyAbilitiesTO selectUserActionsPointsSummary(final DateTime startDateTime) {

        // The upper bound is start plus seven days minus one millisecond, and the queries compare
        // against it with a strict "<". Example: a start of Monday 00:00 gives an end of Sunday
        // 23:59:59.999, so rows up to 23:59:59.998 are included.
        DateTime endDateTime = startDateTime.plusDays(7).minusMillis(1);

        long startDateTimeMillis = startDateTime.getMillis();
        long endDateTimeMillis = endDateTime.getMillis();

        // Same text format that SQLite's date() returns, so the day keys can be compared as
        // strings.
        DateTimeFormatter dtf = DateTimeFormat.forPattern("yyyy-MM-dd");

        // One DateTime per slot, each keeping startDateTime's zone and time of day.
        DateTime[] weekDays = new DateTime[7];

        for (int i = 0; i < weekDays.length; i++) {
            weekDays[i] = startDateTime.plusDays(i);
        }

        ManyAbilitiesTO weekAbilitiesTo = new ManyAbilitiesTO();
        weekAbilitiesTo.setStartDateTime(startDateTime);

        DatabaseClient databaseClient = DatabaseClient.init(mContext);

        // Maps each ability to its seven daily totals. The same arrays are also passed to
        // getMaxDayAbilitiesValue further down.
        HashMap<Abilities, Number[]> abilities = new HashMap<>();
        //-----------------------------------------------------------------------------------------
        //LIST
        //-----------------------------------------------------------------------------------------
        SQLQuery query = new SQLQuery("SELECT SUM(new_points) AS points, date(earn_date / 1000, 'unixepoch', 'localtime') AS day_date" +
                " FROM actions WHERE deleted = 0 AND ability_list = 1" +
                " AND earn_date >= " + startDateTimeMillis + " AND earn_date < " + endDateTimeMillis +
                " GROUP BY day_date");

        // Holds one row per local calendar day that had ability_list = 1 actions in the window.
        // The query divides earn_date by 1000 because SQLite's unixepoch modifier expects seconds,
        // and each row carries that day's summed points and its yyyy-MM-dd key.
        List<AbilityWeeklyPoints> abilityWeeklyPoints = databaseClient.executeQuery(query, AbilityWeeklyPoints.class);

        // Every slot starts at 0, so days without actions stay 0 and getMaxDayAbilitiesValue can
        // call intValue on every element.
        Number[] listPoints = new Number[7];
        listPoints[0] = 0;
        listPoints[1] = 0;
        listPoints[2] = 0;
        listPoints[3] = 0;
        listPoints[4] = 0;
        listPoints[5] = 0;
        listPoints[6] = 0;

        // For each week day, a returned row with a matching key fills that slot. Days the query
        // did not return keep 0, and a key outside the seven days is ignored.
        for (int i = 0; i < weekDays.length; i++) {
            for (AbilityWeeklyPoints ability : abilityWeeklyPoints) {
                // SQLite's date(..., 'unixepoch', 'localtime') returns the local calendar day as yyyy-MM-dd. It
                // is compared as text with each week day printed in the same pattern in
                // startDateTime's own zone, and only exact matches fill a slot.
                if (dtf.print(weekDays[i]).equals(ability.getDayDate())) {
                    listPoints[i] = ability.getPoints();
                }
            }
        }

        abilities.put(Abilities.LIST, listPoints);
        //-----------------------------------------------------------------------------------------
        //INVITATION
        //-----------------------------------------------------------------------------------------
        query = new SQLQuery("SELECT SUM(new_points) AS points, date(earn_date / 1000, 'unixepoch', 'localtime') AS day_date" +
                " FROM actions WHERE deleted = 0 AND ability_invitation = 1" +
                " AND earn_date >= " + startDateTimeMillis + " AND earn_date < " + endDateTimeMillis +
                " GROUP BY day_date");

        // Runs the INVITATION variant of the query (ability_invitation = 1) and stores its rows in
        // weeklyPoints, a variable that the PRESENTATION, LEADERSHIP and OTHER sections reuse.
        List<AbilityWeeklyPoints> weeklyPoints = databaseClient.executeQuery(query, AbilityWeeklyPoints.class);

        Number[] invitationPoints = new Number[7];
        invitationPoints[0] = 0;
        invitationPoints[1] = 0;
        invitationPoints[2] = 0;
        invitationPoints[3] = 0;
        invitationPoints[4] = 0;
        invitationPoints[5] = 0;
        invitationPoints[6] = 0;

        for (int i = 0; i < weekDays.length; i++) {
            for (AbilityWeeklyPoints ability : weeklyPoints) {
                if (dtf.print(weekDays[i]).equals(ability.getDayDate())) {
                    invitationPoints[i] = ability.getPoints();
                }
            }
        }

        abilities.put(Abilities.INVITATION, invitationPoints);
        //-----------------------------------------------------------------------------------------
        //PRESENTATION
        //-----------------------------------------------------------------------------------------
        query = new SQLQuery("SELECT SUM(new_points) AS points, date(earn_date / 1000, 'unixepoch', 'localtime') AS day_date" +
                " FROM actions WHERE deleted = 0 AND ability_presentation = 1" +
                " AND earn_date >= " + startDateTimeMillis + " AND earn_date < " + endDateTimeMillis +
                " GROUP BY day_date");

        // PRESENTATION points per day, taken from rows with ability_presentation = 1, with the
        // same window and day grouping.
        weeklyPoints = databaseClient.executeQuery(query, AbilityWeeklyPoints.class);

        Number[] presentationPoints = new Number[7];
        presentationPoints[0] = 0;
        presentationPoints[1] = 0;
        presentationPoints[2] = 0;
        presentationPoints[3] = 0;
        presentationPoints[4] = 0;
        presentationPoints[5] = 0;
        presentationPoints[6] = 0;

        for (int i = 0; i < weekDays.length; i++) {
            for (AbilityWeeklyPoints ability : weeklyPoints) {
                if (dtf.print(weekDays[i]).equals(ability.getDayDate())) {
                    presentationPoints[i] = ability.getPoints();
                }
            }
        }

        abilities.put(Abilities.PRESENTATION, presentationPoints);
        //-----------------------------------------------------------------------------------------
        //LEADERSHIP
        //-----------------------------------------------------------------------------------------
        query = new SQLQuery("SELECT SUM(new_points) AS points, date(earn_date / 1000, 'unixepoch', 'localtime') AS day_date" +
                " FROM actions WHERE deleted = 0 " +
                " AND ability_leadership = 1" +
                " AND earn_date >= " + startDateTimeMillis + " AND earn_date < " + endDateTimeMillis +
                " GROUP BY day_date");

        // LEADERSHIP points per day, taken from rows with ability_leadership = 1.
        weeklyPoints = databaseClient.executeQuery(query, AbilityWeeklyPoints.class);

        Number[] leadershipPoints = new Number[7];
        leadershipPoints[0] = 0;
        leadershipPoints[1] = 0;
        leadershipPoints[2] = 0;
        leadershipPoints[3] = 0;
        leadershipPoints[4] = 0;
        leadershipPoints[5] = 0;
        leadershipPoints[6] = 0;

        for (int i = 0; i < weekDays.length; i++) {
            for (AbilityWeeklyPoints ability : weeklyPoints) {
                if (dtf.print(weekDays[i]).equals(ability.getDayDate())) {
                    leadershipPoints[i] = ability.getPoints();
                }
            }
        }

        abilities.put(Abilities.LEADERSHIP, leadershipPoints);
        //-----------------------------------------------------------------------------------------
        //OTHER
        //-----------------------------------------------------------------------------------------
        query = new SQLQuery("SELECT SUM(new_points) AS points, date(earn_date / 1000, 'unixepoch', 'localtime') AS day_date" +
                " FROM actions" +
                " WHERE deleted = 0" +
                " AND (ability_list = 0 OR ability_list IS NULL)" +
                " AND (ability_invitation = 0 OR ability_invitation  IS NULL) " +
                "  AND (ability_presentation = 0 OR ability_presentation IS NULL )" +
                " AND (ability_leadership = 0 OR ability_leadership IS NULL)" +
                " AND (ability_social = 0 OR ability_social IS NULL)" +
                " AND earn_date >= " + startDateTimeMillis + " AND earn_date < " + endDateTimeMillis +
                " GROUP BY day_date");

        // OTHER collects rows with none of the five ability flags set, treating 0 and NULL alike.
        // ability_social is among the five, so rows flagged only as social appear in no series of
        // this summary. A row flagged for two abilities is counted in both of those series.
        weeklyPoints = databaseClient.executeQuery(query, AbilityWeeklyPoints.class);

        Number[] otherPoints = new Number[7];
        otherPoints[0] = 0;
        otherPoints[1] = 0;
        otherPoints[2] = 0;
        otherPoints[3] = 0;
        otherPoints[4] = 0;
        otherPoints[5] = 0;
        otherPoints[6] = 0;

        for (int i = 0; i < weekDays.length; i++) {
            for (AbilityWeeklyPoints ability : weeklyPoints) {
                if (dtf.print(weekDays[i]).equals(ability.getDayDate())) {
                    otherPoints[i] = ability.getPoints();
                }
            }
        }
        abilities.put(Abilities.OTHER, otherPoints);

        // The maximum is taken over each day's total across all five arrays together, so the scale
        // fits the stacked sum of a day rather than the largest single ability.
        int maxDayValue = getMaxDayAbilitiesValue(listPoints, invitationPoints, presentationPoints, leadershipPoints, otherPoints);

        weekAbilitiesTo.setAbilities(abilities);
        weekAbilitiesTo.setMaxDayValue(maxDayValue);

        return weekAbilitiesTo;
    }

    /**
     * This method determines what will be maximum abilities points
     * It sums points of each day, takes the largest day sum (at least the default of 30)
     * and rounds it up to the nearest ten, to have nice numbers
     */
    public static int getMaxDayAbilitiesValue(Number[]... abilities) {
        int maxDefaultValue = 30;

        // The column count comes from the first array, so at least one array must be passed and
        // none may be shorter than the first.
        int[] listOfCols = new int[abilities[0].length];

        for (int i = 0; i < abilities.length; i++) {
            for (int j = 0; j < abilities[i].length; j++) {
                // intValue drops any fractional part of a point value before summing.
                listOfCols[j] += abilities[i][j].intValue();
            }
        }

        // Starting from 30, the running maximum rises only when a day's sum exceeds it. Example:
        // daily sums 12, 45, 0, 0, 0, 0, 0 give 45, which rounds to 50. Sums all at or below 30
        // give 30.
        for (int i = 0; i < listOfCols.length; i++) {
            Logger.d("Print the sum of columns =" + listOfCols[i]);
            if (listOfCols[i] > maxDefaultValue) {
                maxDefaultValue = listOfCols[i];
            }
        }

        return roundToNearestUpTen(maxDefaultValue);
    }

    /**
     * Rounds a value up to a multiple of ten with integer division: adding 9 before dividing by 10
     * pushes any remainder into the next ten. Examples: 41 gives 50 / 10 * 10 = 50, 40 gives 49 /
     * 10 * 10 = 40, and 0 stays 0.
     */
    public static int roundToNearestUpTen(int value) {
        return (int) (((value + 9) / 10) * 10);
    }

    /**
     * Sums this week's points starting from Monday 00:00 in the default time zone. withDayOfWeek
     * keeps the current ISO week, so on a Sunday it goes back six days to that week's Monday. The
     * upper bound is next Monday minus one millisecond, and the strict "<" in
     * selectActionsPointsBetweenDate also excludes that last millisecond. This method is not
     * synchronized, but the method it calls takes the instance lock.
     */
    public long selectThisWeekPoints() {
        DateTime thisWeekMonday = DateTime.now().withDayOfWeek(DateTimeConstants.MONDAY).withTimeAtStartOfDay();
        DateTime nextWeekMonday = thisWeekMonday.plusWeeks(1).minusMillis(1);
        return selectActionsPointsBetweenDate(thisWeekMonday.getMillis(), nextWeekMonday.getMillis());
    }

    /**
     * Async form of selectPresentationsRate. The float percentage reaches the callback on the main
     * thread.
     */
    public synchronized void selectPresentationsRateAsync(final OnSingleRowSelectCallback<Float> callback) {
        AsyncTask<Void, Void, Float> task = new AsyncTask<Void, Void, Float>() {
            @Override
            protected Float doInBackground(Void... voids) {
                return selectPresentationsRate();
            }

            @Override
            protected void onPostExecute(Float rate) {
                if (callback != null) {
                    callback.onSelect(rate);
                }
            }
        };

        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Returns presented contacts as a percentage of invited contacts. Both counts use distinct
     * local_contact_id: contacts with a non-deleted group or single presentation candidate action,
     * over contacts with a non-deleted successful invitation action. Example: 3 presented and 12
     * invited give 3 / 12.0 * 100 = 25.0. The value stays 0.0 when no row comes back or the query
     * throws.
     */
    private synchronized Float selectPresentationsRate() {
        DatabaseClient databaseClient = DatabaseClient.init(mContext);

        SQLQuery query = new SQLQuery("SELECT presentation,invited,CAST (a.presentation AS FLOAT)/a.invited * 100 " +
                "FROM (SELECT (SELECT COUNT(DISTINCT local_contact_id) FROM actions " +
                "WHERE (action_identifier='GROUP_PRESENTATION_ADD_CANDIDATE' OR " +
                "action_identifier='SINGLE_PRESENTATION_ADD_CANDIDATE') AND deleted = 0) AS presentation," +
                "(SELECT COUNT(DISTINCT local_contact_id) FROM actions " +
                "WHERE action_identifier='INVITATION_SUCCESSFUL_INVITATION' AND deleted = 0) AS invited) a");
        Cursor cursor = null;
        Float presentationsRate = 0.0f;

        try {
            cursor = databaseClient.executeRawQuery(query);
            if (cursor.moveToFirst()) {
                // Columns 0 and 1 are the two raw counts and are only logged; column 2, the rate,
                // is the value returned.
                Logger.i("selectPresentationsRate :: PRESENTATIONS [" + cursor.getInt(0) + "]");
                Logger.i("selectPresentationsRate :: INVITED [" + cursor.getInt(1) + "]");
                presentationsRate = cursor.getFloat(2);
            }
        } catch (Exception e) {
            Logger.e("Exception while try to get presentations rate");
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return presentationsRate;
    }

    /**
     * Async form of selectCallsRate. The float percentage is passed to the callback on the main
     * thread.
     */
    public synchronized void selectCallsRateAsync(final OnSingleRowSelectCallback<Float> callback) {
        AsyncTask<Void, Void, Float> task = new AsyncTask<Void, Void, Float>() {
            @Override
            protected Float doInBackground(Void... voids) {
                return selectCallsRate();
            }

            @Override
            protected void onPostExecute(Float rate) {
                if (callback != null) {
                    callback.onSelect(rate);
                }
            }
        };

        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    /**
     * Returns successful invitations as a percentage of received calls. Unlike the other rates,
     * both terms count action rows rather than distinct contacts, so repeated actions for one
     * contact weigh more. Example: 5 successful invitations and 20 received calls give 5 / 20.0 *
     * 100 = 25.0. The value stays 0.0 if nothing is read.
     */
    private synchronized Float selectCallsRate() {
        DatabaseClient databaseClient = DatabaseClient.init(mContext);

        SQLQuery query = new SQLQuery("SELECT CAST (a.invited AS FLOAT)/a.received * 100" +
                " FROM (SELECT (SELECT COUNT(*) FROM actions WHERE action_identifier='INVITATION_SUCCESSFUL_INVITATION' AND deleted = 0) AS invited," +
                " (SELECT COUNT(*) FROM actions WHERE action_identifier='INVITATION_CALL_RECEIVED' AND deleted = 0) AS received) a");
        Cursor cursor = null;
        Float callsRate = 0.0f;

        try {
            cursor = databaseClient.executeRawQuery(query);
            if (cursor.moveToFirst()) {
                callsRate = cursor.getFloat(0);
            }
        } catch (Exception e) {
            Logger.e("Exception while try to get calls rate");
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return callsRate;
    }

    /**
     * Async form of selectEnrollmentRate, passing the float percentage to an optional callback on
     * the main thread.
     */
    public synchronized void selectEnrollmentRateAsync(final OnSingleRowSelectCallback<Float> callback) {
        AsyncTask<Void, Void, Float> task = new AsyncTask<Void, Void, Float>() {
            @Override
            protected Float doInBackground(Void... voids) {
                return selectEnrollmentRate();
            }

            @Override
            protected void onPostExecute(Float rate) {
                if (callback != null) {
                    callback.onSelect(rate);
                }
            }
        };

        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Returns enrolled contacts as a percentage of presented contacts, both counted as distinct
     * local_contact_id over non-deleted actions. Example: 2 enrolled and 8 presented give 2 / 8.0
     * * 100 = 25.0. As in selectPresentationsRate, the first two columns are raw counts that are
     * only logged, the third is the rate, and 0.0 is returned when nothing is read.
     */
    private synchronized Float selectEnrollmentRate() {
        DatabaseClient databaseClient = DatabaseClient.init(mContext);

        SQLQuery query = new SQLQuery("SELECT a.enrollment, a.presentation," +
                "CAST (a.enrollment AS FLOAT)/a.presentation * 100 " +
                "FROM (SELECT" +
                "(SELECT COUNT(DISTINCT local_contact_id) FROM actions " +
                "WHERE action_identifier='ENROLLMENT_ENROLL_FIRST_ORDER' AND deleted = 0) AS enrollment," +
                "(SELECT COUNT(DISTINCT local_contact_id) FROM actions " +
                "WHERE (action_identifier='GROUP_PRESENTATION_ADD_CANDIDATE' OR " +
                "action_identifier='SINGLE_PRESENTATION_ADD_CANDIDATE') AND deleted = 0) AS presentation) a");

        Cursor cursor = null;
        Float enrollmentRate = 0.0f;
        try {
            cursor = databaseClient.executeRawQuery(query);
            if (cursor.moveToFirst()) {
                Logger.i("selectEnrollmentRate :: ENROLLMENTS [" + cursor.getInt(0) + "]");
                Logger.i("selectEnrollmentRate :: PRESENTATIONS [" + cursor.getInt(1) + "]");
                enrollmentRate = cursor.getFloat(2);
            }
        } catch (Exception e) {
            Logger.e("Exception while try to get calls rate");
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return enrollmentRate;
    }

    /**
     * Async form of selectCallsCount for the given range.
     */
    public synchronized void selectCallsCountAsync(final DateRange timeScope, final OnSingleRowSelectCallback<Integer> callback) {
        AsyncTask<Void, Void, Integer> task = new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... voids) {
                return selectCallsCount(timeScope);
            }

            @Override
            protected void onPostExecute(Integer count) {
                if (callback != null) {
                    callback.onSelect(count);
                }
            }
        };
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Counts distinct contacts with a non-deleted INVITATION_CALL_RECEIVED action, optionally
     * limited to the current week or month. ALL has no date filter. WEEK and MONTH compare
     * earn_date inclusively on both ends against the bounds of a Week or Month built from the
     * current time. The COUNT(*) over the grouped subquery adds one per contact.
     */
    private synchronized Integer selectCallsCount(DateRange timeScope) {
        SQLQuery query = null;

        switch (timeScope) {
            case ALL:
                query = new SQLQuery("SELECT COUNT(*) FROM " +
                        "(SELECT COUNT(DISTINCT local_contact_id) FROM actions " +
                        "WHERE deleted = 0 AND action_identifier = 'INVITATION_CALL_RECEIVED' " +
                        "GROUP BY local_contact_id)");
                break;
            case WEEK: {
                // Passes the Monday of the current ISO week, still at the current time of day, to
                // Week.of. The query then uses that Week's start and end date times.
                Week week = Week.of(DateTime.now().withDayOfWeek(DateTimeConstants.MONDAY));
                Logger.i("CALLS DATE RANGE: start[" + week.startDateWeek + "] end[" + week.endDateWeek + "]");
                query = new SQLQuery("SELECT COUNT(*) FROM " +
                        "(SELECT COUNT(DISTINCT local_contact_id) FROM actions " +
                        "WHERE deleted = 0 AND action_identifier = 'INVITATION_CALL_RECEIVED' " +
                        "  AND earn_date >= " + week.getStartDateTime().getMillis() +
                        " AND earn_date <= " + week.getEndDateTime().getMillis() +
                        " GROUP BY local_contact_id)");
                break;
            }
            case MONTH: {
                // Passes the first day of the current month, at the current time of day, to
                // Month.of. Its start and end date times bound the query.
                Month month = Month.of(DateTime.now().withDayOfMonth(1));
                query = new SQLQuery("SELECT COUNT(*) FROM " +
                        "(SELECT COUNT(DISTINCT local_contact_id) FROM actions " +
                        "WHERE deleted = 0 AND action_identifier = 'INVITATION_CALL_RECEIVED' " +
                        "  AND earn_date >= " + month.getStartDateTime().getMillis() +
                        " AND earn_date <= " + month.getEndDateTime().getMillis() +
                        " GROUP BY local_contact_id)");
                break;
            }
        }

        DatabaseClient databaseClient = DatabaseClient.init(mContext);
        Cursor cursor = null;
        int count = 0;
        try {
            cursor = databaseClient.executeRawQuery(query);
            cursor.moveToFirst();
            // The count stays 0 when the query or read throws, and the cursor is closed in
            // finally.
            count = cursor.getInt(0);
        } catch (Exception e) {
            Logger.e("Exception while try to selectCallsCount ", e);
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return count;
    }

    /**
     * Async form of selectAddedToListCount, delivering the count to an optional callback on the
     * main thread.
     */
    public synchronized void selectAddedToListCountAsync(final DateRange timeScope, final OnSingleRowSelectCallback<Integer> callback) {
        AsyncTask<Void, Void, Integer> task = new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... voids) {
                return selectAddedToListCount(timeScope);
            }

            @Override
            protected void onPostExecute(Integer count) {
                if (callback != null) {
                    callback.onSelect(count);
                }
            }
        };
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Counts non-deleted ADDED_NEW_CONTACT rows over all time, the current week or the current
     * month. This counts rows, not distinct contacts. The WEEK and MONTH bounds are inclusive on
     * both ends.
     */
    private synchronized Integer selectAddedToListCount(DateRange timeScope) {
        SQLQuery query = null;

        switch (timeScope) {
            case ALL:
                query = new SQLQuery("SELECT COUNT(*) FROM actions " +
                        "WHERE deleted = 0 AND action_identifier = 'ADDED_NEW_CONTACT'");
                break;
            case WEEK: {
                Week week = Week.of(DateTime.now().withDayOfWeek(DateTimeConstants.MONDAY));
                query = new SQLQuery("SELECT COUNT(*) FROM actions " +
                        "WHERE deleted = 0 AND action_identifier = 'ADDED_NEW_CONTACT' " +
                        " AND earn_date >= " + week.getStartDateTime().getMillis() +
                        " AND earn_date <= " + week.getEndDateTime().getMillis());
                break;
            }
            case MONTH: {
                Month month = Month.of(DateTime.now().withDayOfMonth(1));
                query = new SQLQuery("SELECT COUNT(*) FROM actions " +
                        "WHERE deleted = 0 AND action_identifier = 'ADDED_NEW_CONTACT' " +
                        " AND earn_date >= " + month.getStartDateTime().getMillis() +
                        " AND earn_date <= " + month.getEndDateTime().getMillis());
                break;
            }

        }

        DatabaseClient databaseClient = DatabaseClient.init(mContext);
        Cursor cursor = null;
        int count = 0;
        try {
            cursor = databaseClient.executeRawQuery(query);
            cursor.moveToFirst();
            count = cursor.getInt(0);
        } catch (Exception e) {
            Logger.e("Exception while try to selectAddedToListCount ", e);
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return count;

    }

    /**
     * Async form of selectInvitedProspectsCount.
     */
    public synchronized void selectInvitedProspectsCountAsync(final DateRange timeScope, final OnSingleRowSelectCallback<Integer> callback) {
        AsyncTask<Void, Void, Integer> task = new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... voids) {
                return selectInvitedProspectsCount(timeScope);
            }

            @Override
            protected void onPostExecute(Integer count) {
                if (callback != null) {
                    callback.onSelect(count);
                }
            }
        };
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Counts distinct contacts with a non-deleted INVITATION_SUCCESSFUL_INVITATION action, using
     * the same three ranges and inclusive bounds as selectCallsCount. Example: two successful
     * invitations to one contact and one to another give 2.
     */
    private synchronized Integer selectInvitedProspectsCount(DateRange timeScope) {
        SQLQuery query = null;

        switch (timeScope) {
            case ALL:
                query = new SQLQuery("SELECT COUNT(*) FROM " +
                        "(SELECT COUNT(DISTINCT local_contact_id) FROM actions " +
                        "WHERE deleted = 0 AND action_identifier = 'INVITATION_SUCCESSFUL_INVITATION' " +
                        "GROUP BY local_contact_id)");
                break;
            case WEEK: {
                Week week = Week.of(DateTime.now().withDayOfWeek(DateTimeConstants.MONDAY));
                query = new SQLQuery("SELECT COUNT(*) FROM " +
                        "(SELECT COUNT(DISTINCT local_contact_id) FROM actions " +
                        "WHERE deleted = 0 AND action_identifier = 'INVITATION_SUCCESSFUL_INVITATION' AND earn_date >= " + week.getStartDateTime().getMillis() +
                        " AND earn_date <= " + week.getEndDateTime().getMillis() +
                        " GROUP BY local_contact_id)");
                break;
            }
            case MONTH: {
                Month month = Month.of(DateTime.now().withDayOfMonth(1));
                query = new SQLQuery("SELECT COUNT(*) FROM " +
                        "(SELECT COUNT(DISTINCT local_contact_id) FROM actions " +
                        "WHERE deleted = 0 AND action_identifier = 'INVITATION_SUCCESSFUL_INVITATION' AND earn_date >= " + month.getStartDateTime().getMillis() +
                        " AND earn_date <= " + month.getEndDateTime().getMillis() +
                        " GROUP BY local_contact_id)");
                break;
            }

        }

        DatabaseClient databaseClient = DatabaseClient.init(mContext);
        Cursor cursor = null;
        int count = 0;
        try {
            cursor = databaseClient.executeRawQuery(query);
            cursor.moveToFirst();
            count = cursor.getInt(0);
        } catch (Exception e) {
            Logger.e("Exception while try to selectAddedToListCount ", e);
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return count;

    }

    /**
     * Async form of selectPresentationsCount.
     */
    public synchronized void selectPresentationsCountAsync(final DateRange timeScope, final OnSingleRowSelectCallback<Integer> callback) {
        AsyncTask<Void, Void, Integer> task = new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... voids) {
                return selectPresentationsCount(timeScope);
            }

            @Override
            protected void onPostExecute(Integer count) {
                if (callback != null) {
                    callback.onSelect(count);
                }
            }
        };
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Counts distinct contacts with a non-deleted group or single presentation candidate action
     * over the chosen range. It uses COUNT(DISTINCT local_contact_id) directly, which skips NULL
     * contact ids. The grouped COUNT(*) form used by the other counts would instead count a NULL
     * group once.
     */
    private synchronized Integer selectPresentationsCount(DateRange timeScope) {
        SQLQuery query = null;

        switch (timeScope) {
            case ALL:
                query = new SQLQuery("SELECT count(DISTINCT local_contact_id) FROM actions " +
                        "WHERE action_identifier IN ('GROUP_PRESENTATION_ADD_CANDIDATE', 'SINGLE_PRESENTATION_ADD_CANDIDATE') " +
                        "AND deleted = 0");
                break;
            case WEEK: {
                Week week = Week.of(DateTime.now().withDayOfWeek(DateTimeConstants.MONDAY));
                query = new SQLQuery("SELECT count(DISTINCT local_contact_id) FROM actions " +
                        "WHERE action_identifier IN ('GROUP_PRESENTATION_ADD_CANDIDATE', 'SINGLE_PRESENTATION_ADD_CANDIDATE') AND deleted = 0 " +
                        "AND earn_date >= " + week.getStartDateTime().getMillis() +
                        " AND earn_date <=" + week.getEndDateTime().getMillis());
                break;
            }
            case MONTH: {
                Month month = Month.of(DateTime.now().withDayOfMonth(1));
                query = new SQLQuery("SELECT count(DISTINCT local_contact_id) FROM actions WHERE action_identifier " +
                        "IN ('GROUP_PRESENTATION_ADD_CANDIDATE', 'SINGLE_PRESENTATION_ADD_CANDIDATE') AND deleted = 0 " +
                        "AND earn_date >= " + month.getStartDateTime().getMillis() +
                        " AND earn_date < + " + month.getEndDateTime().getMillis());
                break;
            }
        }

        DatabaseClient databaseClient = DatabaseClient.init(mContext);
        Cursor cursor = null;
        int count = 0;
        try {
            cursor = databaseClient.executeRawQuery(query);
            cursor.moveToFirst();
            count = cursor.getInt(0);
        } catch (Exception e) {
            Logger.e("Exception while try to selectAddedToListCount ", e);
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return count;

    }

    /**
     * Async form of selectWeeklyPresentationsCount, delivering the average to the callback on the
     * main thread.
     */
    public synchronized void selectWeeklyPresentationsCountAsync(final OnSingleRowSelectCallback<Float> callback) {
        AsyncTask<Void, Void, Float> task = new AsyncTask<Void, Void, Float>() {
            @Override
            protected Float doInBackground(Void... voids) {
                return selectWeeklyPresentationsCount();
            }

            @Override
            protected void onPostExecute(Float count) {
                if (callback != null) {
                    callback.onSelect(count);
                }
            }
        };
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Returns distinct presented contacts divided by the number of weeks the action history spans,
     * as a float. The result stays 0.0 if the query or read throws.
     */
    private synchronized Float selectWeeklyPresentationsCount() {
        // weeks is 1 plus the largest number of weeks between this week's Monday (weeks start on Monday)
        // and the Monday of any action's week, with dates taken in UTC. Example: it is now week 10, the
        // oldest action falls in week 7, and 12 contacts had presentations, so 12 / 4 = 3.0.
        SQLQuery query = new SQLQuery("SELECT CAST(a.presentation AS FLOAT) / a.weeks as p " +
                "FROM (SELECT" +
                "(SELECT COUNT(DISTINCT local_contact_id) FROM actions " +
                "WHERE action_identifier IN ('GROUP_PRESENTATION_ADD_CANDIDATE','SINGLE_PRESENTATION_ADD_CANDIDATE') AND deleted = 0) AS presentation," +
                "(SELECT 1 + MAX(CAST((JULIANDAY(DATE('now', '-6 days', 'weekday 1')) - JULIANDAY(DATE(earn_date/1000, 'unixepoch', '-6 days', 'weekday 1'))) / 7 AS INTEGER)) FROM actions WHERE deleted = 0) AS weeks) a");

        DatabaseClient databaseClient = DatabaseClient.init(mContext);
        Cursor cursor = null;
        Float count = 0.0f;
        try {
            cursor = databaseClient.executeRawQuery(query);
            cursor.moveToFirst();
            count = cursor.getFloat(0);
        } catch (Exception e) {
            Logger.e("Exception while try to selectWeeklyPresentationsCount ", e);
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        // Logs the average, whether it was read from the query or left at the 0.0 default.
        Logger.i("WEEKLY PRESENTATIONS [" + count + "]");

        return count;
    }

    /**
     * Async form of selectEnrollmentsCount, delivering the count to an optional callback on the
     * main thread.
     */
    public synchronized void selectEnrollmentsCountAsync(final DateRange timeScope, final OnSingleRowSelectCallback<Integer> callback) {
        AsyncTask<Void, Void, Integer> task = new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... voids) {
                return selectEnrollmentsCount(timeScope);
            }

            @Override
            protected void onPostExecute(Integer count) {
                if (callback != null) {
                    callback.onSelect(count);
                }
            }
        };
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Counts distinct contacts with a non-deleted ENROLLMENT_ENROLL_FIRST_ORDER action over all
     * time, the current week or the current month. The bounds are inclusive, and the count uses
     * the grouped COUNT(*) form, so each contact adds one.
     */
    private synchronized Integer selectEnrollmentsCount(DateRange timeScope) {
        SQLQuery query = null;

        switch (timeScope) {
            case ALL:
                query = new SQLQuery("SELECT COUNT(*) FROM " +
                        "(SELECT COUNT(DISTINCT local_contact_id) FROM actions " +
                        "WHERE deleted = 0 AND action_identifier = 'ENROLLMENT_ENROLL_FIRST_ORDER' " +
                        "GROUP BY local_contact_id)");
                break;
            case WEEK: {
                Week week = Week.of(DateTime.now().withDayOfWeek(DateTimeConstants.MONDAY));
                query = new SQLQuery("SELECT COUNT(*) FROM " +
                        "(SELECT COUNT(DISTINCT local_contact_id) FROM actions " +
                        "WHERE deleted = 0 AND action_identifier = 'ENROLLMENT_ENROLL_FIRST_ORDER' " +
                        "AND earn_date >= " + week.getStartDateTime().getMillis() +
                        " AND earn_date <= " + week.getEndDateTime().getMillis() +
                        " GROUP BY local_contact_id)");
                break;
            }
            case MONTH: {
                Month month = Month.of(DateTime.now().withDayOfMonth(1));
                query = new SQLQuery("SELECT COUNT(*) FROM " +
                        "(SELECT COUNT(DISTINCT local_contact_id) FROM actions " +
                        "WHERE deleted = 0 AND action_identifier = 'ENROLLMENT_ENROLL_FIRST_ORDER' " +
                        "AND earn_date >= " + month.getStartDateTime().getMillis() +
                        " AND earn_date <= " + month.getEndDateTime().getMillis() +
                        " GROUP BY local_contact_id)");
                break;
            }

        }

        DatabaseClient databaseClient = DatabaseClient.init(mContext);
        Cursor cursor = null;
        int count = 0;
        try {
            cursor = databaseClient.executeRawQuery(query);
            cursor.moveToFirst();
            count = cursor.getInt(0);
        } catch (Exception e) {
            Logger.e("Exception while try to selectAddedToListCount ", e);
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return count;

    }

    /**
     * Async form of selectNmoCount.
     */
    public synchronized void selectNmoCountAsync(final DateRange timeScope, final OnSingleRowSelectCallback<Integer> callback) {
        AsyncTask<Void, Void, Integer> task = new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... voids) {
                return selectNmoCount(timeScope);
            }

            @Override
            protected void onPostExecute(Integer count) {
                if (callback != null) {
                    callback.onSelect(count);
                }
            }
        };
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Counts completed, non-deleted rows of the events table with local_group_id 7; it does not
     * count actions. WEEK and MONTH set only a lower bound on the event's start, so every
     * completed event starting at or after the period start is counted.
     */
    private synchronized Integer selectNmoCount(DateRange timeScope) {
        SQLQuery query = null;

        switch (timeScope) {
            case ALL:
                query = new SQLQuery("SELECT COUNT(*) FROM events " +
                        "WHERE deleted = 0 AND completed = 1 AND local_group_id = 7");
                break;
            case WEEK: {
                Week week = Week.of(DateTime.now().withDayOfWeek(DateTimeConstants.MONDAY));
                query = new SQLQuery("SELECT COUNT(*) FROM events " +
                        "WHERE deleted = 0 AND completed = 1 AND local_group_id = 7 AND start >= " + week.getStartDateTime().getMillis());
                break;
            }
            case MONTH: {
                Month month = Month.of(DateTime.now().withDayOfMonth(1));
                query = new SQLQuery("SELECT COUNT(*) FROM events " +
                        "WHERE deleted = 0 AND completed = 1 AND local_group_id = 7 AND start >= " + month.getStartDateTime().getMillis());
                break;
            }

        }

        DatabaseClient databaseClient = DatabaseClient.init(mContext);
        Cursor cursor = null;
        int count = 0;
        try {
            cursor = databaseClient.executeRawQuery(query);
            cursor.moveToFirst();
            count = cursor.getInt(0);
        } catch (Exception e) {
            Logger.e("Exception while try to selectAddedToListCount ", e);
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return count;

    }

    /**
     * Physically deletes every row of the table without marking anything dirty, so nothing removed
     * here is left for commitChanges to send. Unlike most methods here, it is not synchronized.
     */
    public void clearTable() {
        SQLQuery query = new SQLQuery("DELETE FROM " + getTableName());
        DatabaseClient databaseClient = DatabaseClient.init(mContext);

        databaseClient.execute(query);
    }
}
