/*
 * Stores self-coach analyses locally and syncs them with a server over HTTP. A single shared
 * instance, created on the first getInstance call, holds the application context that both the
 * HTTP client and the database client use. downloadChanges and commitChanges only talk to the
 * server and return its response; they do not write the results to the database. The local methods
 * are synchronized on that instance. Writes set dirty = 1, and every select skips rows with
 * deleted = 1.
 */
package com.evririo.android.mlm.selfcoach;

import android.content.Context;

import com.evririo.android.library.database.DatabaseClient;
import com.evririo.android.library.database.SQLQuery;
import com.evririo.android.library.log.Logger;
import com.evririo.android.library.network.JsonHttpClient;
import com.evririo.android.mlm.basedaos.BaseSelfCoachAnalysissDAO;
import com.evririo.android.mlm.model.SelfCoachAnalysisWrapper;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;

public class SelfCoachAnalysesDAO extends BaseSelfCoachAnalysissDAO {
    /**
     * Application context taken in the constructor, so a singleton does not hold on to an
     * Activity.
     */
    private Context context;
    private static SelfCoachAnalysesDAO instance;

    private SelfCoachAnalysesDAO(Context context) {
        super(context);
        this.context = context.getApplicationContext();
    }

    /**
     * The context passed on the first call is the one kept, and the context on every later call is
     * ignored.
     */
    public synchronized static SelfCoachAnalysesDAO getInstance(Context context) {
        if (instance == null)
            instance = new SelfCoachAnalysesDAO(context);

        return instance;
    }

    /**
     * Sends a GET request with the timestamp as a string parameter and returns the parsed response
     * without storing anything.
     */
    public DownloadChangesSelfCoachAnalysesResponse downloadChanges(long timestamp) {
        HashMap<String, String> params = new HashMap<>();
        params.put("timestamp", Long.toString(timestamp));

        JsonHttpClient client = JsonHttpClient.sharedInstance(context);
        DownloadChangesSelfCoachAnalysesResponse response = client.get("/selfCoachAnalyses/downloadChanges.json", params, DownloadChangesSelfCoachAnalysesResponse.class);
        // Logs each analysis date only on success and only when the logger level value equals 5.
        if (response.isSuccess() && Logger.getLogLevel().intValue() == 5) {
            List<SelfCoachAnalysisWrapper> selfCoachAnalyses = response.getSelfCoachAnalyses();
            for (SelfCoachAnalysisWrapper selfCoachAnalysis : selfCoachAnalyses) {
                Logger.i("DownloadChangesSelfCoachAnalysesResponse " + selfCoachAnalysis.getAnalysisDate());
            }
        }
        return response;
    }

    /**
     * Serializes the whole list to JSON with Gson and posts it as the single form field "data", so
     * an empty list is sent as "[]".
     */
    public CommitChangesSelfCoachAnalysesResponse commitChanges(List<SelfCoachAnalysisWrapper> data) {
        String dataJson = new Gson().toJson(data);
        // Logs the full JSON payload on every call, whatever the log level.
        Logger.i("commitChanges data " + dataJson);
        HashMap<String, String> params = new HashMap<>();
        params.put("data", dataJson);

        JsonHttpClient client = JsonHttpClient.sharedInstance(context);
        CommitChangesSelfCoachAnalysesResponse response = client.post("/selfCoachAnalyses/commitChanges.json", params, CommitChangesSelfCoachAnalysesResponse.class);
        // The response splits results into new, updated and conflicted analyses, and each group is
        // logged separately under the same condition as in downloadChanges.
        if (response.isSuccess() && Logger.getLogLevel().intValue() == 5) {
            List<SelfCoachAnalysisWrapper> newSelfCoachAnalyses = response.getNewSelfCoachAnalyses();
            for (SelfCoachAnalysisWrapper selfCoachAnalysis : newSelfCoachAnalyses) {
                Logger.i("CommitChangesSelfCoachAnalysesResponse new " + selfCoachAnalysis.getAnalysisDate());
            }
            List<SelfCoachAnalysisWrapper> updatedSelfCoachAnalyses = response.getUpdatedSelfCoachAnalyses();
            for (SelfCoachAnalysisWrapper selfCoachAnalysis : updatedSelfCoachAnalyses) {
                Logger.i("CommitChangesSelfCoachAnalysesResponse updated " + selfCoachAnalysis.getAnalysisDate());
            }
            List<SelfCoachAnalysisWrapper> conflictedSelfCoachAnalyses = response.getConflictedSelfCoachAnalyses();
            for (SelfCoachAnalysisWrapper selfCoachAnalysis : conflictedSelfCoachAnalyses) {
                Logger.i("CommitChangesSelfCoachAnalysesResponse conflicted " + selfCoachAnalysis.getAnalysisDate());
            }
        }
        return response;
    }

    /**
     * Ordered newest first, so index 0 is the latest analysis, which the list screen relies on for
     * the wheel.
     */
    public synchronized List<SelfCoachAnalysisWrapper> selectAll() {
        DatabaseClient client = DatabaseClient.init(context);

        SQLQuery query = new SQLQuery("SELECT * FROM " + getTableName() + " WHERE deleted = 0 ORDER BY analysis_date DESC");
        return client.executeQuery(query, SelfCoachAnalysisWrapper.class);
    }

    /**
     * Returns the single matching row, and a soft-deleted row counts as not found.
     */
    public synchronized SelfCoachAnalysisWrapper selectByLocalSelfCoachAnalysisId(long localSelfCoachAnalysisId) {
        DatabaseClient client = DatabaseClient.init(context);

        SQLQuery query = new SQLQuery("SELECT * FROM " + getTableName() + " WHERE deleted = 0 AND local_self_coach_analysis_id = " + localSelfCoachAnalysisId);
        return client.executeSingleRowQuery(query, SelfCoachAnalysisWrapper.class);
    }

    /**
     * Returns the row's local id, or -1 if any step throws and the transaction is rolled back.
     * With local id 12 and a live row, it updates that row and returns 12. With a null id, or an
     * id whose row is missing or soft-deleted, it inserts a new row and returns the generated id.
     * The insert does not list the local id column, so the new id comes from getLastInsertId.
     */
    public synchronized long insertOrUpdateByLocalSelfCoachAnalysisId(SelfCoachAnalysisWrapper entity) {
        DatabaseClient client = DatabaseClient.init(context);
        SQLQuery update = new SQLQuery("UPDATE self_coach_analyses SET analysis_date = [:analysisDate], deleted = [:deleted], dirty = 1 " +
                "WHERE local_self_coach_analysis_id = [:localSelfCoachAnalysisId]");
        SQLQuery insert = new SQLQuery("INSERT INTO self_coach_analyses (self_coach_analysis_id, analysis_date, entity_unique_key, timestamp, deleted, dirty) " +
                "VALUES ([:selfCoachAnalysisId], [:analysisDate], [:entityUniqueKey], [:timestamp], [:deleted], 1)");

        long result = -1;
        try {
            client.beginTransaction();

            SelfCoachAnalysisWrapper entityFromDb = null;
            // This nested lookup runs on the same thread inside the open transaction, so
            // re-entering the synchronized monitor does not block.
            if (entity.getLocalSelfCoachAnalysisId() != null) {
                entityFromDb = selectByLocalSelfCoachAnalysisId(entity.getLocalSelfCoachAnalysisId());
            }

            if (entityFromDb == null) {
                // Gives the entity a unique key before insert, so the entityUniqueKey parameter is
                // filled.
                entity.createEntityUniqueKeyIfNull(context);

                // Clears parameters from any earlier binding before reading the new values from
                // the entity's fields.
                insert.resetParams();
                insert.setParamsFromObject(entity);
                client.execute(insert);
                result = client.getLastInsertId(getTableName());
            } else {
                result = entity.getLocalSelfCoachAnalysisId();

                update.resetParams();
                update.setParamsFromObject(entity);
                client.execute(update);
            }

            client.commitTransaction();
        } catch (Exception e) {
            e.printStackTrace();
            try {
                client.rollbackTransaction();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Keeps the row but sets deleted = 1 and dirty = 1, so the select methods stop returning it.
     */
    public synchronized void deleteSoft(long localSelfCoachAnalysisId) {
        DatabaseClient client = DatabaseClient.init(context);

        SQLQuery delete = new SQLQuery("UPDATE " + getTableName() + " SET  dirty = 1, deleted=1 WHERE local_self_coach_analysis_id = " + localSelfCoachAnalysisId);
        try {
            client.beginTransaction();
            client.execute(delete);

            client.commitTransaction();
        } catch (Exception e) {
            e.printStackTrace();
            try {
                client.rollbackTransaction();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    @Override
    public String getTableName() {
        return "self_coach_analyses";
    }
}
