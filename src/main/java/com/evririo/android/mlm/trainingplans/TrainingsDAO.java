/*
 * Reads and writes training records. The server is reached through the shared JSON HTTP client:
 * downloadChanges fetches changes newer than a timestamp, and commitChanges posts local records.
 * insertOrUpdate writes one row into the local trainings table inside a transaction.
 * getTrainingsWithPlans joins training plans with their trainings for the current app locale.
 * getInstance returns a new object on every call, so the synchronized methods only serialize
 * callers that share one instance.
 */
package com.evririo.android.mlm.trainingplans;

import android.content.Context;

import com.evririo.android.library.database.DatabaseClient;
import com.evririo.android.library.database.SQLQuery;
import com.evririo.android.library.log.Logger;
import com.evririo.android.library.network.JsonHttpClient;
import com.evririo.android.mlm.MLMApplication;
import com.evririo.android.mlm.basedaos.BaseTrainingsDAO;
import com.evririo.android.mlm.model.TrainingWrapper;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TrainingsDAO extends BaseTrainingsDAO {
    /**
     * The left outer join keeps plans that have no training yet, with the training columns
     * returned as null. getTrainingsWithPlans builds its own local query of the same name with an
     * extra language filter, so it does not read this constant.
     */
    public static final String SELECT_TRAININGS_WITH_PLAN = "SELECT p.name, p.number_of_days, " +
            "t.local_training_id, t.training_id, p.local_training_plan_id, p.training_plan_id, " +
            "t.start_date, t.state, t.local_owner_id, t.owner_id, t.entity_unique_key, p.timestamp, " +
            "t.deleted, t.dirty FROM training_plans AS p LEFT OUTER JOIN trainings AS t ON " +
            "p.local_training_plan_id = t.local_training_plan_id WHERE p.deleted = 0";

    /**
     * No caching: each call wraps the given context in a fresh DAO.
     */
    public static TrainingsDAO getInstance(Context context) {
        return new TrainingsDAO(context);
    }

    private TrainingsDAO(Context context) {
        super(context);
    }

    /**
     * The timestamp travels as a decimal string parameter, for example 0 becomes "0", and the
     * client maps the JSON reply onto DownloadChangesTrainingsResponse.
     */
    public DownloadChangesTrainingsResponse downloadChanges(long timestamp) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("timestamp", Long.toString(timestamp));

        JsonHttpClient httpClient = JsonHttpClient.sharedInstance(context);
        return httpClient.get("/trainings/downloadChanges.json", params, DownloadChangesTrainingsResponse.class);
    }

    /**
     * The whole list is serialized by Gson into one JSON string and sent as the single form
     * parameter "data". The full payload is also written to the info log.
     */
    public CommitChangesTrainingsResponse commitChanges(List<TrainingWrapper> data) {
        String dataJson = new Gson().toJson(data);
        Logger.i("commitChanges data " + dataJson);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("data", dataJson);

        JsonHttpClient httpClient = JsonHttpClient.sharedInstance(context);
        return httpClient.post("/trainings/commitChanges.json", params, CommitChangesTrainingsResponse.class);
    }

    @Override
    public String getTableName() {
        return "trainings";
    }

    /**
     * A null local id selects INSERT, and any other id selects an UPDATE keyed by
     * local_training_id. Both set dirty = 1, marking the row as changed locally. The UPDATE leaves
     * training_id, owner_id, entity_unique_key and timestamp untouched. Returns the row's local
     * id, or null if any step throws.
     */
    public synchronized Long insertOrUpdate(TrainingWrapper training) {
        DatabaseClient databaseClient = DatabaseClient.init(context);
        SQLQuery sqlQuery = new SQLQuery(training.getLocalTrainingId() == null ?
                "INSERT INTO trainings (training_id, local_training_plan_id, training_plan_id, " +
                        "start_date, state, local_owner_id, owner_id, entity_unique_key, timestamp, " +
                        "deleted, dirty) VALUES ([:trainingId], [:localTrainingPlanId], " +
                        "[:trainingPlanId], [:startDate], [:state], [:localOwnerId], [:ownerId], " +
                        "[:entityUniqueKey], [:timestamp], [:deleted], 1)" :
                "UPDATE trainings SET local_training_plan_id = [:localTrainingPlanId], " +
                        "start_date = [:startDate], state = [:state], local_owner_id = [:localOwnerId], " +
                        "deleted = [:deleted], dirty = 1 WHERE local_training_id = [:localTrainingId]");
        // Params are cleared first so that each [:name] placeholder is filled only from the
        // matching property of this training.
        sqlQuery.resetParams();
        sqlQuery.setParamsFromObject(training);

        Logger.i("Query: " + sqlQuery.getSql());

        Long localTrainingId;
        try {
            databaseClient.beginTransaction();
            databaseClient.execute(sqlQuery);
            databaseClient.commitTransaction();
            // For an insert, the new id is read after the commit. For an update, the id passed in
            // is returned unchanged.
            localTrainingId = training.getLocalTrainingId() == null ? databaseClient.getLastInsertId(getTableName()) : training.getLocalTrainingId();
        } catch (Exception e) {
            // On any exception the transaction is rolled back, the trace is printed, and null is
            // returned instead of an id.
            databaseClient.rollbackTransaction();
            e.printStackTrace();
            localTrainingId = null;
        }

        return localTrainingId;
    }

    /**
     * Returns rows for plans that are not deleted and whose lang equals the app locale, each
     * mapped onto a TrainingWrapper. The locale string is concatenated directly into the SQL text.
     */
    public synchronized ArrayList<TrainingWrapper> getTrainingsWithPlans() {
        DatabaseClient databaseClient = DatabaseClient.init(context);
        String SELECT_TRAININGS_WITH_PLAN = "SELECT p.name, p.number_of_days, " +
                "t.local_training_id, t.training_id, p.local_training_plan_id, p.training_plan_id, " +
                "t.start_date, t.state, t.local_owner_id, t.owner_id, t.entity_unique_key, p.timestamp, " +
                "t.deleted, t.dirty FROM training_plans AS p LEFT OUTER JOIN trainings AS t ON " +
                "p.local_training_plan_id = t.local_training_plan_id WHERE p.deleted = 0 AND " +
                "p.lang = '" + MLMApplication.getLocale(context) + "'";
        SQLQuery sqlQuery = new SQLQuery(SELECT_TRAININGS_WITH_PLAN);

        return databaseClient.executeQuery(sqlQuery, TrainingWrapper.class);
    }
}
