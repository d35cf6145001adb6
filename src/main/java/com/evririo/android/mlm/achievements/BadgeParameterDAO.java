/*
 * Keeps the local badge_parameters table of achievement counters and syncs it with the server.
 * getInstance creates a single instance. That instance seeds 27 default counters into an empty
 * table, looks rows up by parameter code, stores local value changes marked dirty, and merges
 * server rows marked clean. downloadChanges and commitChanges carry the JSON exchange through the
 * shared JsonHttpClient, and updateWithDataFromServer applies downloaded rows inside one
 * transaction. insertInitialData, updateWithDataFromServer and the code lookup are synchronized on
 * that single instance.
 */
package com.evririo.android.mlm.achievements;

import android.content.Context;
import android.database.DatabaseUtils;

import com.evririo.android.library.database.DatabaseClient;
import com.evririo.android.library.database.SQLQuery;
import com.evririo.android.library.log.Logger;
import com.evririo.android.library.network.JsonHttpClient;
import com.evririo.android.mlm.EntityUniqueKeyGenerator;
import com.evririo.android.mlm.basedaos.BaseBadgeParametersDAO;
import com.evririo.android.mlm.model.BadgeParameterWrapper;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;

import org.joda.time.DateTime;

public class BadgeParameterDAO extends BaseBadgeParametersDAO {

    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static BadgeParameterDAO instance = null;

    /**
     * Holds the application context, so the singleton never keeps an Activity alive. Every method
     * uses it except insertInitialData, which takes its own context argument.
     */
    private Context context;

    private BadgeParameterDAO(Context context) {
        super(context);
        this.context = context.getApplicationContext();
    }

    /**
     * Being synchronized, two threads calling this at the same time still end up with one
     * instance. Only the first caller's context is used; the context passed on later calls is
     * ignored.
     */
    public static synchronized BadgeParameterDAO getInstance(Context context) {

        if (instance == null) {
            instance = new BadgeParameterDAO(context);
        }
        return instance;
    }


    public synchronized void insertInitialData(Context context) {

        DatabaseClient db = DatabaseClient.init(context);
        // Counts every row, deleted ones included, so seeding happens only when the table is
        // completely empty.
        SQLQuery query = new SQLQuery("SELECT count(*) FROM " + getTableName());
        Integer badgeParameterCount = db.executeCount(query);

        // A null count is treated as an empty table. A count of 0 seeds the table; a count of 27
        // skips seeding, so calling this again never duplicates the defaults.
        if (badgeParameterCount == null || badgeParameterCount <= 0)  {

            Logger.w("------------------------ BADGE PARAMETERS INSERT INITIAL DATA ----------------------------------");
            // The statements give no column list, so each value's meaning follows the table's
            // column order. Ids run from 1 to 27, and each row receives its own unique key from
            // EntityUniqueKeyGenerator when the statement is built. The period is 'DAY', 'WEEK' or
            // null.
            query = new SQLQuery("INSERT INTO " + getTableName() + "  VALUES (1, null,   'APP_USAGE_COUNTER',              'App usage counter', 0, 'DAY', 1, 0, '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 1, 0)");
            SQLQuery query2 = new SQLQuery("INSERT INTO " + getTableName() + "  VALUES (2, null,   'ENROLLMENTS_COUNTER',            'Enrollments counter', 0, null, 0, 0, '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 1, 0)");
            SQLQuery query3 = new SQLQuery("INSERT INTO " + getTableName() + "  VALUES (3, null,   'PHONES_COUNTER',                 'Phones counter', 0, null, 0, 0, '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 1, 0)");
            SQLQuery query4 = new SQLQuery("INSERT INTO " + getTableName() + "  VALUES (4, null,   'MEETINGS_COUNTER',               'Meetings counter', 0, null, 0, 0, '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 1, 0)");
            SQLQuery query5 = new SQLQuery("INSERT INTO " + getTableName() + "  VALUES (5, null,   'PHONES_PER_DAY_COUNTER',         'Phones per day counter', 0, 'DAY', 0, 0, '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 1, 0)");
            SQLQuery query6 = new SQLQuery("INSERT INTO " + getTableName() + "  VALUES (6, null,   'MEETINGS_PER_DAY_COUNTER',       'Meetings per day counter', 0, 'DAY', 0, 0, '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 1, 0)");
            SQLQuery query7 = new SQLQuery("INSERT INTO " + getTableName() + "  VALUES (7, null,   'HOME_MEETINGS_COUNTER',          'Home meetings counter', 0, null, 0, 0, '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 1, 0)");
            SQLQuery query8 = new SQLQuery("INSERT INTO " + getTableName() + "  VALUES (8, null,   'HOTEL_MEETINGS_COUNTER',         'Hotel meetings counter', 0, null, 0, 0, '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 1, 0)");
            SQLQuery query9 = new SQLQuery("INSERT INTO " + getTableName() + "  VALUES (9, null,   'QUESTIONNAIRES_COUNTER',         'Questionnaires counter', 0, null, 0, 0, '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 1, 0)");
            SQLQuery query10 = new SQLQuery("INSERT INTO " + getTableName() + "  VALUES (10, null, 'BUILDING_DEPTH_COUNTER',       'Product usage counter', 0, null, 0, 0, '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 1, 0)");
            SQLQuery query11 = new SQLQuery("INSERT INTO " + getTableName() + "  VALUES (11, null, 'INVITED_CONTACTS_COUNTER',     'Invited contacts counter', 0, null, 0, 0, '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 1, 0)");
            SQLQuery query12 = new SQLQuery("INSERT INTO " + getTableName() + "  VALUES (12, null, 'TEAM_MEMBERS_COUNTER',         'Team members counter', 0, null, 0, 0, '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 1, 0)");
            SQLQuery query13 = new SQLQuery("INSERT INTO " + getTableName() + "  VALUES (13, null, 'TRAININGS_COUNTER',            'Trainings counter', 0, null, 0, 0, '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 1, 0)");
            SQLQuery query14 = new SQLQuery("INSERT INTO " + getTableName() + "  VALUES (14, null, 'POINTS_PER_WEEK_COUNTER',      'Points per week counter', 0, 'WEEK', 0, 0, '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 1, 0)");
            SQLQuery query15 = new SQLQuery("INSERT INTO " + getTableName() + "  VALUES (15, null, 'CANDIDATES_COUNTER',           'Candidates counter', 0, null, 0, 0, '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 1, 0)");
            SQLQuery query16 = new SQLQuery("INSERT INTO " + getTableName() + "  VALUES (16, null, 'NOTES_COUNTER',                'Notes counter', 0, null, 0, 0, '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 1, 0)");
            SQLQuery query17 = new SQLQuery("INSERT INTO " + getTableName() + "  VALUES (17, null, 'CALIBRATIONS_COUNTER',         'Calibrations counter', 0, null, 0, 0, '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 1, 0)");
            SQLQuery query18 = new SQLQuery("INSERT INTO " + getTableName() + "  VALUES (18, null, 'NMOS_COUNTER',                 'NMOs counter', 0, null, 0, 0, '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 1, 0)");
            SQLQuery query19 = new SQLQuery("INSERT INTO " + getTableName() + "  VALUES (19, null, 'FOLLOW_UPS_COUNTER',           'Follow ups counter', 0, null, 0, 0, '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 1, 0)");
            SQLQuery query20 = new SQLQuery("INSERT INTO " + getTableName() + "  VALUES (20, null, 'LOCATIONS_COUNTER',            'Locations counter', 0, null, 0, 0, '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 1, 0)");
            SQLQuery query21 = new SQLQuery("INSERT INTO " + getTableName() + "  VALUES (21, null, 'DAYS_WITHOUT_POINTS_COUNTER',  'Days without points counter', 0, 'DAY', 1, 0, '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 1, 0)");
            SQLQuery query22 = new SQLQuery("INSERT INTO " + getTableName() + "  VALUES (22, null, 'POINTS_PER_DAY_COUNTER',       'Points per day counter', 0, 'DAY', 0, 0, '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 1, 0)");
            SQLQuery query23 = new SQLQuery("INSERT INTO " + getTableName() + "  VALUES (23, null, 'GROUP_PRESENTATIONS_COUNTER',  'Group presentation counter', 0, null, 0, 0, '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 1, 0)");
            SQLQuery query24 = new SQLQuery("INSERT INTO " + getTableName() + "  VALUES (24, null, 'LIKES_COUNTER',                'Likes counter', 0, null, 1, 0, '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 1, 0)");
            SQLQuery query25 = new SQLQuery("INSERT INTO " + getTableName() + "  VALUES (25, null, 'COMMENTS_COUNTER',             'Comments counter', 0, null, 0, 0, '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 1, 0)");
            SQLQuery query26 = new SQLQuery("INSERT INTO " + getTableName() + "  VALUES (26, null, 'DOWNLINES_COUNTER',            'Downlines counter', 0, null, 0, 0, '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 1, 0)");
            SQLQuery query27 = new SQLQuery("INSERT INTO " + getTableName() + "  VALUES (27, null, 'FRIENDS_COUNTER',              'Friends counter', 0, null, 0, 0, '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 1, 0)");

            // All 27 inserts run in one transaction, so a failed insert leaves nothing committed.
            // The table then still counts 0, and a later call seeds it again.
            try {
                db.beginTransaction();
                db.execute(query);
                db.execute(query2);
                db.execute(query3);
                db.execute(query4);
                db.execute(query5);
                db.execute(query6);
                db.execute(query7);
                db.execute(query8);
                db.execute(query9);
                db.execute(query10);
                db.execute(query11);
                db.execute(query12);
                db.execute(query13);
                db.execute(query14);
                db.execute(query15);
                db.execute(query16);
                db.execute(query17);
                db.execute(query18);
                db.execute(query19);
                db.execute(query20);
                db.execute(query21);
                db.execute(query22);
                db.execute(query23);
                db.execute(query24);
                db.execute(query25);
                db.execute(query26);
                db.execute(query27);
                db.commitTransaction();

            } catch (Exception e) {
                // The error is only printed and not rethrown. An exception thrown by
                // rollbackTransaction itself is not caught here.
                e.printStackTrace();
                db.rollbackTransaction();
            }
        }

    }

    /**
     * Sends the timestamp as a decimal string; for example, 1500 becomes "1500".
     */
    public DownloadChangesBadgeParametersResponse downloadChanges(long timestamp) {

        HashMap<String, String> params = new HashMap<>();

        params.put("timestamp", Long.toString(timestamp));

        JsonHttpClient client = JsonHttpClient.sharedInstance(context);
        // The relative path goes through the shared client, and the JSON reply is mapped onto
        // DownloadChangesBadgeParametersResponse.
        return client.get("/badgeParameters/downloadChanges.json", params, DownloadChangesBadgeParametersResponse.class);
    }

    /**
     * Sends the whole list in one POST and returns the server's split into new, updated and
     * conflicted parameters.
     */
    public CommitChangesBadgeParametersResponse commitChanges(List<BadgeParameterWrapper> data) {

        Gson gson = new Gson();
        // Gson writes the list as one JSON array, so an empty list is sent as "[]". The full
        // payload is also logged at info level.
        String dataJson = gson.toJson(data);
        Logger.i("commitChanges data " + dataJson);

        HashMap<String, String> params = new HashMap<>();
        params.put("data", dataJson);

        JsonHttpClient client = JsonHttpClient.sharedInstance(context);
        return client.post("/badgeParameters/commitChanges.json", params, CommitChangesBadgeParametersResponse.class);
    }

    /**
     * Merges server rows into the local table. Each incoming row updates the local row with the
     * same unique key, or else the non-deleted local row with the same parameter code, or else it
     * is inserted. Every written row ends with dirty = 0. An empty list commits an empty
     * transaction; a null list throws inside the try and is rolled back.
     */
    @Override
    public synchronized void updateWithDataFromServer(List<BadgeParameterWrapper> badgeParameters) {

        DatabaseClient db = DatabaseClient.init(context);

        try {
            db.beginTransaction();

            for (BadgeParameterWrapper badgeParameter : badgeParameters) {

                // Matching by unique key comes first, so rows that were already synced once are
                // updated in place.
                BadgeParameterWrapper currentBadgeParameter = getByEntityUniqueKey(badgeParameter.getEntityUniqueKey());

                // This is the default statement for a key match. It overwrites every server-owned
                // column and clears dirty, so any unsynced local change to that row is replaced.
                String queryString = "UPDATE " + getTableName() + " SET " +
                        "parameter_code = [:parameterCode]" +
                        ", name = [:name]" +
                        ", parameter_value = [:parameterValue]" +
                        ", period = [:period]" +
                        ", sequence = [:sequence]" +
                        ", parameter_date = [:parameterDate]" +
                        ", timestamp = [:timestamp]" +
                        ", deleted = [:deleted]" +
                        ", dirty = 0" +
                        " WHERE entity_unique_key = [:entityUniqueKey]";


                SQLQuery query = new SQLQuery(queryString);

                if (currentBadgeParameter == null) {

                    // The fallback covers local rows, such as seeded defaults, whose unique key
                    // the server doesn't know. Only non-deleted rows match.
                    currentBadgeParameter = selectBadgeParameterByBadgeParameterCode(badgeParameter.getParameterCode());

                    // item found by parameter code but with a different unique key, update its ids
                    if (currentBadgeParameter != null) {

                        // This branch also replaces parameter_id and entity_unique_key with the
                        // server's values. For example, a local LIKES_COUNTER row with key K1,
                        // receiving a server row with key K2, becomes K2, and the next sync
                        // matches it by key.
                        queryString = "UPDATE " + getTableName() + " SET " +
                                "parameter_id = [:parameterId]" +
                                ", parameter_code = [:parameterCode]" +
                                ", name = [:name]" +
                                ", parameter_value = [:parameterValue]" +
                                ", period = [:period]" +
                                ", sequence = [:sequence]" +
                                ", parameter_date = [:parameterDate]" +
                                ", timestamp = [:timestamp]" +
                                ", deleted = [:deleted]" +
                                ", entity_unique_key = [:entityUniqueKey]" +
                                ", dirty = 0" +
                                " WHERE parameter_code = [:parameterCode]";

                        query = new SQLQuery(queryString);
                    }
                }

                // Neither the key nor the code matched, so the server row is inserted as a new
                // clean row with the server's id and key.
                if (currentBadgeParameter == null) {
                    queryString = "INSERT INTO " + getTableName() + " (parameter_id, parameter_code, name, parameter_value, period, sequence, parameter_date, entity_unique_key, timestamp, deleted, dirty) VALUES ([:parameterId], [:parameterCode], [:name], [:parameterValue], [:period], [:sequence], [:parameterDate], [:entityUniqueKey], [:timestamp], [:deleted], 0)";
                    query = new SQLQuery(queryString);
                    // Parameters are reset and then filled from this server row, so the [:name]
                    // placeholders bind to its properties and not to values left from an earlier
                    // item.
                    query.resetParams();
                    query.setParamsFromObject(badgeParameter);
                    db.execute(query);

                } else {
                    // Covers both update statements: the key-matched one and the code-matched one
                    // chosen above.
                    query.resetParams();
                    query.setParamsFromObject(badgeParameter);
                    db.execute(query);
                }
            }

            // Commits only after every item has been written, so one failing row rolls back the
            // whole batch.
            db.commitTransaction();
        } catch (Exception e) {
            e.printStackTrace();

            // A failing rollback is printed as well, so an error inside the try never leaves this
            // method.
            try {
                db.rollbackTransaction();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Callers, including updateWithDataFromServer, treat a null result as "no match".
     */
    public synchronized BadgeParameterWrapper selectBadgeParameterByBadgeParameterCode(String badgeParameterCode) {
        // sqlEscapeString quotes and escapes the code. String.valueOf turns a null code into the
        // text "null", so a null code looks for a row whose code is literally 'null'.
        SQLQuery query = new SQLQuery("SELECT * FROM " + getTableName() + " WHERE deleted = 0 AND parameter_code = " + DatabaseUtils.sqlEscapeString(String.valueOf(badgeParameterCode)));
        DatabaseClient db = DatabaseClient.init(context);
        return db.executeSingleRowQuery(query, BadgeParameterWrapper.class);
    }

    /**
     * Saves a local change to a counter's value and marks the row dirty. This is the opposite of
     * the server merge, which always clears dirty.
     */
    public void updateBadgeParameterValue(BadgeParameterWrapper badgeParameterWrapper) {
        DatabaseClient db = DatabaseClient.init(context);
        // The new value is written into the SQL as a number, and parameter_date becomes the
        // current time in epoch milliseconds. Only the parameter code is bound from the wrapper.
        // Deleted rows are never touched.
        SQLQuery queryUpdate = new SQLQuery("Update " + getTableName() + " set dirty = 1, parameter_value = " + badgeParameterWrapper.getParameterValue() + ", parameter_date = " + DateTime.now().getMillis() + " WHERE deleted = 0 AND parameter_code = [:parameterCode]");
        try{
            queryUpdate.resetParams();
            queryUpdate.setParamsFromObject(badgeParameterWrapper);
            // The transaction starts after the parameters are bound, so a binding failure happens
            // before the transaction begins but still goes to the rollback in the catch.
            db.beginTransaction();
            db.execute(queryUpdate);
            db.commitTransaction();

        }catch (Exception e){
            // The wrapper's string form goes into the log so the failing parameter can be
            // identified; the exception is not rethrown.
            Logger.e("Exception while try to update badge parameter value : [" + badgeParameterWrapper + "] ", e);
            e.printStackTrace();
            db.rollbackTransaction();
        }
    }

    /**
     * Every query in this class uses this name, and it overrides the base DAO's method.
     */
    @Override
    public String getTableName() {
        return "badge_parameters";
    }
}
