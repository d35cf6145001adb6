/*
 * Keeps a local trainings table in step with a server, reading rows as TrainingWrapper objects and
 * writing server changes back. The dirty flag links the methods: local writes set dirty = 1,
 * getDirtyList picks those rows that already have an owner_id, and updateAfterCommit clears the
 * flag once the server has accepted them. Rows written by updateWithDataFromServer are stored with
 * dirty = 0. Each method opens a DatabaseClient from the stored context, and the writing methods
 * and single-row lookups are synchronized on the DAO instance.
 */
package com.evririo.android.mlm.basedaos;

import android.content.Context;

import com.evririo.android.library.database.BaseDAO;
import com.evririo.android.library.database.DatabaseClient;
import com.evririo.android.library.database.SQLQuery;
import com.evririo.android.mlm.model.TrainingWrapper;

import java.util.List;

public abstract class BaseTrainingsDAO extends BaseDAO {

    /**
     * Server rows are inserted with dirty = 0 because they already match the server, while
     * INSERT_QUERY below writes dirty = 1 so SELECT_DIRTY_QUERY will pick the row up. Each [:name]
     * placeholder is filled through SQLQuery, for example by setParamsFromObject.
     */
    public static final String INSERT_FROM_SERVER_QUERY = "INSERT INTO trainings (training_id, local_training_plan_id, training_plan_id, start_date, state, local_owner_id, owner_id, entity_unique_key, timestamp, deleted, dirty) " +
            "VALUES ([:trainingId], [:localTrainingPlanId], [:trainingPlanId], [:startDate], [:state], [:localOwnerId], [:ownerId], [:entityUniqueKey], [:timestamp], [:deleted], 0)";

    public static final String INSERT_QUERY = "INSERT INTO trainings (training_id, local_training_plan_id, training_plan_id, start_date, state, local_owner_id, owner_id, entity_unique_key, timestamp, deleted, dirty) " +
            "VALUES ([:trainingId], [:localTrainingPlanId], [:trainingPlanId], [:startDate], [:state], [:localOwnerId], [:ownerId], [:entityUniqueKey], [:timestamp], [:deleted], 1)";

    /**
     * Matches on entity_unique_key and sets only the server-side ids (training_plan_id, owner_id),
     * so local_training_plan_id and local_owner_id keep their values; dirty is cleared.
     */
    public static final String UPDATE_WITH_ENTITY_UNIQUE_KEY_QUERY = "UPDATE trainings SET training_plan_id = [:trainingPlanId], start_date = [:startDate], state = [:state], owner_id = [:ownerId], timestamp = [:timestamp], deleted = [:deleted], dirty = 0 " +
            "WHERE entity_unique_key = [:entityUniqueKey]";

    /**
     * Matches on local_training_id and changes only the local-side references, setting dirty = 1
     * so the edit is sent on the next upload; timestamp and the server ids are left unchanged.
     */
    public static final String UPDATE_WITH_LOCAL_ID_QUERY = "UPDATE trainings SET local_training_plan_id = [:localTrainingPlanId], start_date = [:startDate], state = [:state], local_owner_id = [:localOwnerId], deleted = [:deleted], dirty = 1 " +
            "WHERE local_training_id = [:localTrainingId]";

    /**
     * Once the server accepts a new row, stores the training_id and timestamp it returned and
     * clears dirty.
     */
    public static final String UPDATE_CREATED_ENTITIES_QUERY = "UPDATE trainings SET training_id = [:trainingId], timestamp = [:timestamp], dirty = 0 " +
            "WHERE local_training_id = [:localTrainingId]";

    public static final String UPDATE_UPDATED_ENTITIES_QUERY = "UPDATE trainings SET timestamp = [:timestamp], dirty = 0 " +
            "WHERE entity_unique_key = [:entityUniqueKey]";

    /**
     * The row is flagged rather than removed, and dirty = 1 sends the deletion up like any other
     * change; SELECT_NOT_DELETED_QUERY hides these rows.
     */
    public static final String SOFT_DELETE_QUERY = "UPDATE trainings SET deleted=1, dirty=1 " +
            " WHERE local_training_id = [:localTrainingId]";

    public static final String SELECT_QUERY = "SELECT * FROM trainings";

    public static final String SELECT_NOT_DELETED_QUERY = "SELECT * FROM trainings WHERE deleted = 0";

    public static final String SELECT_BY_LOCAL_PRIMARY_KEY_QUERY = "SELECT * FROM trainings WHERE local_training_id = [:localTrainingId]";

    public static final String SELECT_BY_ENTITY_UNIQUE_KEY_QUERY = "SELECT * FROM trainings WHERE entity_unique_key = [:entityUniqueKey]";

    /**
     * Rows whose owner_id is still NULL are never returned here, so they stay local until an
     * owner_id is written.
     */
    public static final String SELECT_DIRTY_QUERY = "SELECT * FROM trainings WHERE dirty = 1 AND owner_id IS NOT NULL";

    protected Context context;

    public BaseTrainingsDAO(Context context) {
        this.context = context;
    }

    public List<TrainingWrapper> getList() {
        DatabaseClient client = DatabaseClient.init(context);
        SQLQuery query = new SQLQuery(SELECT_QUERY);

        List<TrainingWrapper> entities = client.executeQuery(query, TrainingWrapper.class);

        return entities;
    }

    public List<TrainingWrapper> getNotDeletedList() {
        DatabaseClient client = DatabaseClient.init(context);
        SQLQuery query = new SQLQuery(SELECT_NOT_DELETED_QUERY);

        List<TrainingWrapper> entities = client.executeQuery(query, TrainingWrapper.class);

        return entities;
    }

    public synchronized TrainingWrapper getByPrimaryKey(Long localTrainingId) {
        DatabaseClient client = DatabaseClient.init(context);
        SQLQuery query = new SQLQuery(SELECT_BY_LOCAL_PRIMARY_KEY_QUERY);
        query.setLongValue("localTrainingId", localTrainingId);

        return client.executeSingleRowQuery(query, TrainingWrapper.class);
    }

    public synchronized TrainingWrapper getByEntityUniqueKey(String entityUniqueKey) {
        DatabaseClient client = DatabaseClient.init(context);
        SQLQuery query = new SQLQuery(SELECT_BY_ENTITY_UNIQUE_KEY_QUERY);
        query.setStringValue("entityUniqueKey", entityUniqueKey);

        return client.executeSingleRowQuery(query, TrainingWrapper.class);
    }

    /**
     * For each entity, looks up the local row by entityUniqueKey and inserts it when none is
     * found, otherwise updates it. The nested getByEntityUniqueKey call is synchronized on the
     * same instance, and Java monitors are reentrant, so it does not block.
     */
    public synchronized void updateWithDataFromServer(List<TrainingWrapper> entities) {
        DatabaseClient client = DatabaseClient.init(context);
        SQLQuery updateQuery = new SQLQuery(UPDATE_WITH_ENTITY_UNIQUE_KEY_QUERY);
        SQLQuery insertQuery = new SQLQuery(INSERT_FROM_SERVER_QUERY);

        try {
            client.beginTransaction();

            for (TrainingWrapper entity : entities) {
                TrainingWrapper entityFromDb = getByEntityUniqueKey(entity.getEntityUniqueKey());
                if (entityFromDb == null) {
                    // Both queries are reused across the loop, so parameters are reset first so
                    // that values from the previous entity cannot remain.
                    insertQuery.resetParams();
                    insertQuery.setParamsFromObject(entity);
                    client.execute(insertQuery);
                } else {
                    updateQuery.resetParams();
                    updateQuery.setParamsFromObject(entity);
                    client.execute(updateQuery);
                }
            }

            client.commitTransaction();
        } catch (Exception ex) {
            ex.printStackTrace();
            try {
                client.rollbackTransaction();
            } catch (Exception ex2) {
                ex2.printStackTrace();
            }
        }
    }

    /**
     * Applies the server's answer to an upload in a single transaction, so that a failure in any
     * of the three lists rolls back all of them.
     */
    public synchronized void updateAfterCommit(List<TrainingWrapper> newEntities, List<TrainingWrapper> updatedEntities, List<TrainingWrapper> conflictEntities) {
        DatabaseClient client = DatabaseClient.init(context);

        SQLQuery updateCreatedQuery = new SQLQuery(UPDATE_CREATED_ENTITIES_QUERY);
        SQLQuery updateUpdatedQuery = new SQLQuery(UPDATE_UPDATED_ENTITIES_QUERY);
        SQLQuery updateConflictedQuery = new SQLQuery(UPDATE_WITH_ENTITY_UNIQUE_KEY_QUERY);

        try {
            client.beginTransaction();

            // New rows are matched by local_training_id, since they had no server training_id
            // before this call.
            for (TrainingWrapper entity : newEntities) {
                updateCreatedQuery.resetParams();
                updateCreatedQuery.setParamsFromObject(entity);
                client.execute(updateCreatedQuery);
            }

            for (TrainingWrapper entity : updatedEntities) {
                updateUpdatedQuery.resetParams();
                updateUpdatedQuery.setParamsFromObject(entity);
                client.execute(updateUpdatedQuery);
            }

            // For conflicts the server's version overwrites the local row through the same by-key
            // update used for server data, which also clears dirty.
            for (TrainingWrapper entity : conflictEntities) {
                updateConflictedQuery.resetParams();
                updateConflictedQuery.setParamsFromObject(entity);
                client.execute(updateConflictedQuery);
            }

            client.commitTransaction();
        } catch (Exception ex) {
            ex.printStackTrace();

            try {
                client.rollbackTransaction();
            } catch (Exception ex2) {
                ex2.printStackTrace();
            }
        }
    }

    public synchronized Long getMaxTimestamp() {
        DatabaseClient client = DatabaseClient.init(context);
        // IFNULL turns the NULL that MAX returns on an empty table into 0.
        SQLQuery query = new SQLQuery("SELECT IFNULL(MAX(timestamp), 0) FROM trainings");
        return client.executeSingleLongValueQuery(query);
    }

    public List<TrainingWrapper> getDirtyList(Integer limit) {
        DatabaseClient client = DatabaseClient.init(context);
        // A null limit adds no clause; a limit of 50 appends " LIMIT 50" to the query.
        SQLQuery query = new SQLQuery(SELECT_DIRTY_QUERY + (limit != null ? " LIMIT " + limit : ""));

        List<TrainingWrapper> entities = client.executeQuery(query, TrainingWrapper.class);

        return entities;
    }

}
