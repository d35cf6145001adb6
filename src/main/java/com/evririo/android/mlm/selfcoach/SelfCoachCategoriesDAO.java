/*
 * Stores the self-coach categories in the local table and syncs them with the server. A singleton
 * holds the application context, which the network and query helpers use. insertInitialData seeds
 * eight default rows into an empty table. downloadChanges and commitChanges exchange JSON with the
 * server. updateWithDataFromServer merges the downloaded rows back into the table. Both writers
 * are synchronized on the single instance, so a seed and a merge never interleave their
 * transactions.
 */
package com.evririo.android.mlm.selfcoach;

import android.content.Context;
import android.os.AsyncTask;

import com.evririo.android.library.database.DatabaseClient;
import com.evririo.android.library.database.OnListSelectCallback;
import com.evririo.android.library.database.OnSingleRowSelectCallback;
import com.evririo.android.library.database.SQLQuery;
import com.evririo.android.library.log.Logger;
import com.evririo.android.library.network.JsonHttpClient;
import com.evririo.android.mlm.EntityUniqueKeyGenerator;
import com.evririo.android.mlm.basedaos.BaseSelfCoachCategorysDAO;
import com.evririo.android.mlm.model.SelfCoachCategoryWrapper;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelfCoachCategoriesDAO extends BaseSelfCoachCategorysDAO {

    private Context context;

    /**
     * Keeps the application context rather than the caller's, so the long-lived singleton holds no
     * reference to an Activity that passed itself in.
     */
    private SelfCoachCategoriesDAO(Context context) {
        super(context);
        this.context = context.getApplicationContext();
    }

    private static SelfCoachCategoriesDAO instance;

    /**
     * Lazily creates the single instance on first call. Later calls ignore their context argument
     * and return the instance built with the first one.
     */
    public static synchronized SelfCoachCategoriesDAO getInstance(Context context) {
        if (instance == null) {
            instance = new SelfCoachCategoriesDAO(context);
        }
        return instance;
    }

    @Override
    public String getTableName() {
        return "self_coach_categories";
    }

    /**
     * Seeds only an empty table. If the count returns a positive number, nothing is inserted,
     * while a null count falls through to the inserts. Rows are positional VALUES with fixed ids 1
     * to 8 and a freshly generated unique key each.
     */
    public synchronized void insertInitialData(Context context) {
        DatabaseClient client = DatabaseClient.init(context);
        SQLQuery sqlQuery = new SQLQuery("SELECT count(*) FROM " + getTableName());
        Integer count = client.executeCount(sqlQuery);

        if (count != null && count > 0) {
            return;
        }
        // Each statement inlines the name and icon keys for one category plus a new key from
        // EntityUniqueKeyGenerator, so the eight rows differ only in id, number suffix and key.
        String insertCategory1 = "INSERT INTO " + getTableName() +
                " VALUES (1, null, 'self_coach_wheel_of_life_category_1', 'mlm_self_coach_category_icon_1', 1, '" +
                EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 1, 0)";
        String insertCategory2 = "INSERT INTO " + getTableName() +
                " VALUES (2, null, 'self_coach_wheel_of_life_category_2', 'mlm_self_coach_category_icon_2', 1, '" +
                EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 1, 0)";
        String insertCategory3 = "INSERT INTO " + getTableName() +
                " VALUES (3, null, 'self_coach_wheel_of_life_category_3', 'mlm_self_coach_category_icon_3', 1, '" +
                EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 1, 0)";
        String insertCategory4 = "INSERT INTO " + getTableName() +
                " VALUES (4, null, 'self_coach_wheel_of_life_category_4', 'mlm_self_coach_category_icon_4', 1, '" +
                EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 1, 0)";
        String insertCategory5 = "INSERT INTO " + getTableName() +
                " VALUES (5, null, 'self_coach_wheel_of_life_category_5', 'mlm_self_coach_category_icon_5', 1, '" +
                EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 1, 0)";
        String insertCategory6 = "INSERT INTO " + getTableName() +
                " VALUES (6, null, 'self_coach_wheel_of_life_category_6', 'mlm_self_coach_category_icon_6', 1, '" +
                EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 1, 0)";
        String insertCategory7 = "INSERT INTO " + getTableName() +
                " VALUES (7, null, 'self_coach_wheel_of_life_category_7', 'mlm_self_coach_category_icon_7', 1, '" +
                EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 1, 0)";
        String insertCategory8 = "INSERT INTO " + getTableName() +
                " VALUES (8, null, 'self_coach_wheel_of_life_category_8', 'mlm_self_coach_category_icon_8', 1, '" +
                EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 1, 0)";
        // The eight inserts commit together or not at all. On any exception the stack trace is
        // printed, the transaction is rolled back and the error is not passed to the caller.
        try {
            client.beginTransaction();
            client.execute(new SQLQuery(insertCategory1));
            client.execute(new SQLQuery(insertCategory2));
            client.execute(new SQLQuery(insertCategory3));
            client.execute(new SQLQuery(insertCategory4));
            client.execute(new SQLQuery(insertCategory5));
            client.execute(new SQLQuery(insertCategory6));
            client.execute(new SQLQuery(insertCategory7));
            client.execute(new SQLQuery(insertCategory8));
            client.commitTransaction();
        } catch (Exception e) {
            e.printStackTrace();
            client.rollbackTransaction();
        }
    }

    /**
     * Sends the timestamp as a query argument on a GET and returns the parsed response whether or
     * not it reports success. Category names are logged only on success and only when the log
     * level equals 5.
     */
    public DownloadChangesSelfCoachCategoriesResponse downloadChanges(long timestamp) {
        HashMap<String, String> args = new HashMap<String, String>();
        args.put("timestamp", Long.toString(timestamp));
        JsonHttpClient jsonHttpClient = JsonHttpClient.sharedInstance(context);
        DownloadChangesSelfCoachCategoriesResponse response = jsonHttpClient.get("/selfCoachCategories/downloadChanges.json", args, DownloadChangesSelfCoachCategoriesResponse.class);
        if (response.isSuccess() && Logger.getLogLevel() == 5) {
            for (SelfCoachCategoryWrapper categoryWrapper : response.getSelfCoachCategories()) {
                Logger.i("DownloadChangesSelfCoachCategoriesResponse " + categoryWrapper.getName());
            }
        }
        return response;
    }

    /**
     * Serializes the whole list to a JSON array with Gson and posts it as the single "data" field.
     * On success, at log level 5, it logs the new, updated and conflicted lists the server
     * reports.
     */
    public CommitChangesSelfCoachCategoriesResponse commitChanges(List<SelfCoachCategoryWrapper> data) {
        String dataString = new Gson().toJson(data);
        Logger.i("commitChanges data " + dataString);
        HashMap<String, String> args = new HashMap<String, String>();
        args.put("data", dataString);
        JsonHttpClient jsonHttpClient = JsonHttpClient.sharedInstance(context);
        CommitChangesSelfCoachCategoriesResponse response = jsonHttpClient.post("/selfCoachCategories/commitChanges.json", args, CommitChangesSelfCoachCategoriesResponse.class);
        if (response.isSuccess() && Logger.getLogLevel() == 5) {
            for (SelfCoachCategoryWrapper categoryWrapper : response.getNewSelfCoachCategories()) {
                Logger.i("CommitChangesSelfCoachCategoriesResponse new " + categoryWrapper.getName());
            }
            for (SelfCoachCategoryWrapper categoryWrapper : response.getUpdatedSelfCoachCategories()) {
                Logger.i("CommitChangesSelfCoachCategoriesResponse updated " + categoryWrapper.getName());
            }
            for (SelfCoachCategoryWrapper categoryWrapper : response.getConflictedSelfCoachCategories()) {
                Logger.i("CommitChangesSelfCoachCategoriesResponse conflicted " + categoryWrapper.getName());
            }
        }
        return response;
    }

    /**
     * Returns non-deleted rows flagged defaultx = 1, ordered by ascending local id, so the lowest
     * local id comes first.
     */
    public ArrayList<SelfCoachCategoryWrapper> selectDefault() {
        DatabaseClient client = DatabaseClient.init(context);
        SQLQuery sqlQuery = new SQLQuery("SELECT * FROM "+ getTableName() +" WHERE deleted = 0 AND defaultx = 1 " +
                    "ORDER BY local_self_coach_category_id ASC");
        ArrayList<SelfCoachCategoryWrapper> results = client.executeQuery(sqlQuery, SelfCoachCategoryWrapper.class);

        return results;
    }

    /**
     * Runs the query on the shared thread pool rather than AsyncTask's serial executor. The result
     * arrives on the main thread in onPostExecute. A null listener simply discards it.
     */
    public void selectDefaultCategoriesAsync(final OnListSelectCallback<SelfCoachCategoryWrapper> listener) {
        new AsyncTask<Void, Void, ArrayList<SelfCoachCategoryWrapper>>() {
            @Override
            protected ArrayList<SelfCoachCategoryWrapper> doInBackground(Void... voids) {
                return selectDefault();
            }

            @Override
            protected void onPostExecute(ArrayList<SelfCoachCategoryWrapper> selfCoachCategoryWrappers) {
                if (listener != null) {
                    listener.onSelect(selfCoachCategoryWrappers);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Delivers only the first default row, the one with the lowest local id, or null when there
     * are none.
     */
    public void selectDefaultCategoryAsync(final OnSingleRowSelectCallback<SelfCoachCategoryWrapper> listener) {
        new AsyncTask<Void, Void, ArrayList<SelfCoachCategoryWrapper>>() {
            @Override
            protected ArrayList<SelfCoachCategoryWrapper> doInBackground(Void... voids) {
                return selectDefault();
            }

            @Override
            protected void onPostExecute(ArrayList<SelfCoachCategoryWrapper> selfCoachCategoryWrappers) {
                if (listener != null) {
                    listener.onSelect(selfCoachCategoryWrappers.isEmpty() ? null : selfCoachCategoryWrappers.get(0));
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Merges server rows in one transaction and clears dirty on every row it writes. Each server
     * item is matched first by entity unique key, then by name among non-deleted rows, and is
     * otherwise inserted. If any statement fails, the whole batch is rolled back, and a failing
     * rollback is also caught.
     */
    @Override
    public synchronized void updateWithDataFromServer(List<SelfCoachCategoryWrapper> wrappers) {
        DatabaseClient client = DatabaseClient.init(context);
        try {
            client.beginTransaction();
            for (SelfCoachCategoryWrapper serverItem: wrappers) {
                SelfCoachCategoryWrapper localItem = getByEntityUniqueKey(serverItem.getEntityUniqueKey());
                SQLQuery query;
                query = new SQLQuery("UPDATE self_coach_categories SET name = [:name], icon = [:icon], defaultx = [:defaultx], timestamp = [:timestamp], deleted = [:deleted], dirty = 0 "
                        + "WHERE entity_unique_key = [:entityUniqueKey]");
                //if local record is null search record by name
                if (localItem == null) {
                    localItem = getSelfCoachCategoryByName(serverItem.getName());
                    if (localItem != null) {
                        query = new SQLQuery("UPDATE self_coach_categories SET self_coach_category_id = [:selfCoachCategoryId], icon = [:icon], defaultx = [:defaultx], timestamp = [:timestamp], deleted = [:deleted], entity_unique_key = [:entityUniqueKey],  dirty = 0 "
                                + "WHERE name = [:name]");
                    }
                }
                // insert new record or update the matched local one
                if (localItem == null) {
                    query = new SQLQuery("INSERT INTO self_coach_categories (self_coach_category_id, name, icon, defaultx, entity_unique_key, timestamp, deleted, dirty) "
                        + "VALUES ([:selfCoachCategoryId], [:name], [:icon], [:defaultx], [:entityUniqueKey], [:timestamp], [:deleted], 0)");

                    // Clears any earlier bindings, then fills every [:param] placeholder from the
                    // server item's fields. This binding is the same for the insert and both
                    // updates.
                    query.resetParams();
                    query.setParamsFromObject(serverItem);
                    client.execute(query);
                } else {
                    query.resetParams();
                    query.setParamsFromObject(serverItem);
                    client.execute(query);
                }
            }
            client.commitTransaction();
        } catch (Exception e) {
            e.printStackTrace();
            try {
                client.rollbackTransaction();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Returns the single non-deleted row whose name equals the argument, using whatever
     * executeSingleRowQuery returns when there is no match.
     */
    private SelfCoachCategoryWrapper getSelfCoachCategoryByName(String name) {
        // escape single quotes so the name stays a literal
        String escapedName = name == null ? null : name.replace("'", "''");
        SQLQuery sqlQuery = new SQLQuery("SELECT * FROM "+ getTableName() +" WHERE deleted = 0 AND name = '"+ escapedName +"'");
        DatabaseClient client = DatabaseClient.init(context);
        SelfCoachCategoryWrapper result = client.executeSingleRowQuery(sqlQuery, SelfCoachCategoryWrapper.class);

        return result;
    }
}
