/*
 * Keeps a local training_plans table in step with a server through a dirty flag: the local-edit
 * queries write dirty = 1 and the server-data queries write dirty = 0. Readers return all rows,
 * only non-deleted rows, one row by local id or by entity_unique_key, or the dirty rows waiting to
 * be sent. updateWithDataFromServer upserts pulled rows by entity_unique_key, and
 * updateAfterCommit stores server ids and timestamps and clears dirty flags after a push. Each of
 * these two runs its writes in one transaction that is rolled back on any exception.
 */
package com.evririo.android.mlm.basedaos;

import android.content.Context;

import com.evririo.android.library.database.BaseDAO;
import com.evririo.android.library.database.DatabaseClient;
import com.evririo.android.library.database.SQLQuery;
import com.evririo.android.mlm.model.TrainingPlanWrapper;

import java.util.List;

/**
 * The query strings are public constants, so subclasses and other callers can build their own
 * SQLQuery objects from the same SQL.
 */
public abstract class BaseTrainingPlansDAO extends BaseDAO {

    public static final String SELECT_QUERY = "SELECT * FROM training_plans";
    /**
     * Soft-deleted rows keep deleted = 1 instead of being removed, so getList and the dirty query
     * still return them.
     */
    public static final String SELECT_NOT_DELETED_QUERY = "SELECT * FROM training_plans WHERE deleted = 0";
    public static final String SELECT_BY_LOCAL_PRIMARY_KEY_QUERY = "SELECT * FROM training_plans WHERE local_training_plan_id = [:localTrainingPlanId]";
    public static final String SELECT_BY_ENTITY_UNIQUE_KEY_QUERY = "SELECT * FROM training_plans WHERE entity_unique_key = [:entityUniqueKey]";
    /**
     * Writes server values keyed by entity_unique_key and forces dirty = 0, so a pending local
     * edit on the same row is overwritten.
     */
    public static final String UPDATE_WITH_ENTITY_UNIQUE_KEY_QUERY = "UPDATE training_plans SET name = [:name], number_of_days = [:numberOfDays], timestamp = [:timestamp], deleted = [:deleted], dirty = 0, lang = [:lang] WHERE entity_unique_key = [:entityUniqueKey]";
    /**
     * Leaves timestamp unchanged and sets dirty = 1, so the edited row is returned by
     * SELECT_DIRTY_QUERY on the next push.
     */
    public static final String UPDATE_WITH_LOCAL_ID_QUERY = "UPDATE training_plans SET name = [:name], number_of_days = [:numberOfDays], deleted = [:deleted], dirty = 1, lang = [:lang]  WHERE local_training_plan_id = [:localTrainingPlanId]";
    public static final String INSERT_QUERY = "INSERT INTO training_plans (training_plan_id, name, number_of_days, entity_unique_key, timestamp, deleted, dirty, lang) VALUES ([:trainingPlanId], [:name], [:numberOfDays], [:entityUniqueKey], [:timestamp], [:deleted], 1, [:lang])";
    /**
     * The same columns as INSERT_QUERY; only the literal dirty value differs, 1 for a locally
     * created row and 0 for a row taken from the server.
     */
    public static final String INSERT_FROM_SERVER_QUERY = "INSERT INTO training_plans (training_plan_id, name, number_of_days, entity_unique_key, timestamp, deleted, dirty, lang) VALUES ([:trainingPlanId], [:name], [:numberOfDays], [:entityUniqueKey], [:timestamp], [:deleted], 0, [:lang])";
    /**
     * Keyed by local_training_plan_id because a locally created row has no server training_plan_id
     * until this statement stores it.
     */
    public static final String UPDATE_CREATED_ENTITIES_QUERY = "UPDATE training_plans SET training_plan_id = [:trainingPlanId], timestamp = [:timestamp], dirty = 0, lang = [:lang] WHERE local_training_plan_id = [:localTrainingPlanId]";
    public static final String UPDATE_UPDATED_ENTITIES_QUERY = "UPDATE training_plans SET timestamp = [:timestamp], dirty = 0, lang = [:lang] WHERE entity_unique_key = [:entityUniqueKey]";
    public static final String SOFT_DELETE_QUERY = "UPDATE training_plans SET deleted=1, dirty=1  WHERE local_training_plan_id = [:localTrainingPlanId]";
    public static final String SELECT_DIRTY_QUERY = "SELECT * FROM training_plans WHERE dirty = 1";

    protected Context context;

    public BaseTrainingPlansDAO(Context context) {
        this.context = context;
    }

    public List<TrainingPlanWrapper> getList() {
        DatabaseClient client = DatabaseClient.init(context);

        SQLQuery query = new SQLQuery(SELECT_QUERY);

        List<TrainingPlanWrapper> entities = client.executeQuery(query, TrainingPlanWrapper.class);

        return entities;
    }

    public List<TrainingPlanWrapper> getNotDeletedList() {
        DatabaseClient client = DatabaseClient.init(context);

        SQLQuery query = new SQLQuery(SELECT_NOT_DELETED_QUERY);

        List<TrainingPlanWrapper> entities = client.executeQuery(query, TrainingPlanWrapper.class);

        return entities;
    }

    /**
     * Looks up by the local row id, which differs from the server's training_plan_id.
     */
    public synchronized TrainingPlanWrapper getByPrimaryKey(Long localTrainingPlanId) {
        DatabaseClient client = DatabaseClient.init(context);

        SQLQuery query = new SQLQuery(SELECT_BY_LOCAL_PRIMARY_KEY_QUERY);

        query.setLongValue("localTrainingPlanId", localTrainingPlanId);

        return client.executeSingleRowQuery(query, TrainingPlanWrapper.class);
    }

    public synchronized TrainingPlanWrapper getByEntityUniqueKey(String entityUniqueKey) {
        DatabaseClient client = DatabaseClient.init(context);

        SQLQuery query = new SQLQuery(SELECT_BY_ENTITY_UNIQUE_KEY_QUERY);

        query.setStringValue("entityUniqueKey", entityUniqueKey);

        return client.executeSingleRowQuery(query, TrainingPlanWrapper.class);
    }

    public synchronized void updateWithDataFromServer(List<TrainingPlanWrapper> entities) {
        DatabaseClient client = DatabaseClient.init(context);
        SQLQuery update = new SQLQuery(UPDATE_WITH_ENTITY_UNIQUE_KEY_QUERY);
        SQLQuery insert = new SQLQuery(INSERT_FROM_SERVER_QUERY);

        try {
            // All inserts and updates in the loop commit together; if the third of five entities
            // throws, the rollback also undoes the writes made for the first two.
            client.beginTransaction();

            for (TrainingPlanWrapper entity : entities) {
                // Calling the synchronized lookup from this synchronized method does not block,
                // because Java monitors are reentrant for the thread that holds them.
                TrainingPlanWrapper entityFromDb = getByEntityUniqueKey(entity.getEntityUniqueKey());
                if(entityFromDb == null) {
                    // One SQLQuery per statement is reused across the loop, so its parameters are
                    // reset before each entity's fields are bound.
                    insert.resetParams();
                    insert.setParamsFromObject(entity);
                    client.execute(insert);
                } else {
                    update.resetParams();
                    update.setParamsFromObject(entity);
                    client.execute(update);
                }
            }

            client.commitTransaction();
        } catch(Exception e) {
            e.printStackTrace();
            try {
                client.rollbackTransaction();
            } catch(Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * newEntities receive their server id keyed by local id, updatedEntities only a new timestamp,
     * and dirtyEntities are overwritten with the server's full values; every row touched ends with
     * dirty = 0.
     */
    public synchronized void updateAfterCommit(List<TrainingPlanWrapper> newEntities, List<TrainingPlanWrapper> updatedEntities, List<TrainingPlanWrapper> dirtyEntities) {
        DatabaseClient client = DatabaseClient.init(context);
        SQLQuery updateCreated = new SQLQuery(UPDATE_CREATED_ENTITIES_QUERY);
        SQLQuery updateUpdated = new SQLQuery(UPDATE_UPDATED_ENTITIES_QUERY);
        SQLQuery updateConflicted = new SQLQuery(UPDATE_WITH_ENTITY_UNIQUE_KEY_QUERY);

        try {
            client.beginTransaction();

            for(TrainingPlanWrapper entity : newEntities) {
                updateCreated.resetParams();
                updateCreated.setParamsFromObject(entity);
                client.execute(updateCreated);
            }

            for(TrainingPlanWrapper entity : updatedEntities) {
                updateUpdated.resetParams();
                updateUpdated.setParamsFromObject(entity);
                client.execute(updateUpdated);
            }

            for(TrainingPlanWrapper entity : dirtyEntities) {
                updateConflicted.resetParams();
                updateConflicted.setParamsFromObject(entity);
                client.execute(updateConflicted);
            }

            client.commitTransaction();
        } catch(Exception e) {
            e.printStackTrace();
            try {
                client.rollbackTransaction();
            } catch(Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    public synchronized Long getMaxTimestamp() {
        DatabaseClient client = DatabaseClient.init(context);
        // IFNULL turns the NULL that MAX gives on an empty table into 0; with rows at timestamps
        // 100 and 250 the result is 250.
        SQLQuery select = new SQLQuery("SELECT IFNULL(MAX(timestamp), 0) FROM training_plans");
        return client.executeSingleLongValueQuery(select);
    }

    public List<TrainingPlanWrapper> getDirtyList(Integer limit) {
        DatabaseClient client = DatabaseClient.init(context);

        // A limit of 50 yields "SELECT * FROM training_plans WHERE dirty = 1 LIMIT 50"; null
        // leaves the query without a limit.
        SQLQuery query = new SQLQuery(SELECT_DIRTY_QUERY + (limit != null ? (" LIMIT " + limit) : ""));

        List<TrainingPlanWrapper> entities = client.executeQuery(query, TrainingPlanWrapper.class);

        return entities;
    }
}
