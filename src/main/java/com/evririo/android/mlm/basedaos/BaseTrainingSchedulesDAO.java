/*
 * Mirrors a local training_schedule table against a server, using dirty = 1 for rows changed on
 * the device and dirty = 0 for rows written from server data. Each schedule row holds both local
 * ids (local_training_id, local_training_activity_id) and server ids (training_id,
 * training_activity_id) for its training and activity. Local edits write only the local ids, and
 * server updates write only the server ids. Reads return all, non-deleted, single or dirty rows.
 * The two batch writers run inside one transaction each, and any exception rolls the whole batch
 * back.
 */
package com.evririo.android.mlm.basedaos;

import android.content.Context;

import com.evririo.android.library.database.BaseDAO;
import com.evririo.android.library.database.DatabaseClient;
import com.evririo.android.library.database.SQLQuery;
import com.evririo.android.mlm.model.TrainingScheduleWrapper;

import java.util.List;

/**
 * The public SQL constants let subclasses and other callers build statements against this table.
 */
public abstract class BaseTrainingSchedulesDAO extends BaseDAO {

    public static final String SELECT_QUERY = "SELECT * FROM training_schedule";
    /**
     * A soft-deleted schedule stays in the table with deleted = 1, so getList and the dirty query
     * still return it.
     */
    public static final String SELECT_NOT_DELETED_QUERY = "SELECT * FROM training_schedule WHERE deleted = 0";
    public static final String SELECT_BY_LOCAL_PRIMARY_KEY_QUERY = "SELECT * FROM training_schedule WHERE local_training_schedule_id = [:localTrainingScheduleId]";
    public static final String SELECT_BY_ENTITY_UNIQUE_KEY_QUERY = "SELECT * FROM training_schedule WHERE entity_unique_key = [:entityUniqueKey]";
    /**
     * A server update rewrites training_id and training_activity_id but leaves the local_ columns
     * as they are, and sets dirty = 0, overwriting any pending local edit on that row.
     */
    public static final String UPDATE_WITH_ENTITY_UNIQUE_KEY_QUERY = "UPDATE training_schedule SET training_id = [:trainingId], training_activity_id = [:trainingActivityId], activity_date  = [:activityDate], completed = [:completed], timestamp = [:timestamp], deleted = [:deleted], dirty = 0 WHERE entity_unique_key = [:entityUniqueKey]";
    /**
     * A local edit rewrites only the local_ id columns, keeps the timestamp and sets dirty = 1.
     */
    public static final String UPDATE_WITH_LOCAL_ID_QUERY = "UPDATE training_schedule SET local_training_id = [:localTrainingId], local_training_activity_id = [:localTrainingActivityId], activity_date  = [:activityDate], completed = [:completed], deleted = [:deleted], dirty = 1 WHERE local_training_schedule_id = [:localTrainingScheduleId]";
    public static final String INSERT_QUERY = "INSERT INTO training_schedule (training_schedule_id, local_training_id, training_id, local_training_activity_id, training_activity_id, activity_date , completed, entity_unique_key, timestamp, deleted, dirty) VALUES ([:trainingScheduleId], [:localTrainingId], [:trainingId], [:localTrainingActivityId], [:trainingActivityId], [:activityDate], [:completed], [:entityUniqueKey], [:timestamp], [:deleted], 1)";
    /**
     * Binds both local and server id columns from the wrapper; only the literal dirty value, 0
     * here and 1 in INSERT_QUERY, separates the two inserts.
     */
    public static final String INSERT_FROM_SERVER_QUERY = "INSERT INTO training_schedule (training_schedule_id, local_training_id, training_id, local_training_activity_id, training_activity_id, activity_date , completed, entity_unique_key, timestamp, deleted, dirty) VALUES ([:trainingScheduleId], [:localTrainingId], [:trainingId], [:localTrainingActivityId], [:trainingActivityId], [:activityDate], [:completed], [:entityUniqueKey], [:timestamp], [:deleted], 0)";
    /**
     * Matched on local_training_schedule_id because a row created on the device has no
     * training_schedule_id before this statement stores it.
     */
    public static final String UPDATE_CREATED_ENTITIES_QUERY = "UPDATE training_schedule SET training_schedule_id = [:trainingScheduleId], timestamp = [:timestamp], dirty = 0 WHERE local_training_schedule_id = [:localTrainingScheduleId]";
    public static final String UPDATE_UPDATED_ENTITIES_QUERY = "UPDATE training_schedule SET timestamp = [:timestamp], dirty = 0 WHERE entity_unique_key = [:entityUniqueKey]";
    /**
     * Marks the row deleted and dirty instead of removing it.
     */
    public static final String SOFT_DELETE_QUERY = "UPDATE training_schedule SET deleted=1, dirty=1  WHERE local_training_schedule_id = [:localTrainingScheduleId]";
    public static final String SELECT_DIRTY_QUERY = "SELECT * FROM training_schedule WHERE dirty = 1";

    private Context context;

    public BaseTrainingSchedulesDAO(Context context) {
        this.context = context;
    }

    public List<TrainingScheduleWrapper> getList() {
        DatabaseClient client = DatabaseClient.init(context);

        SQLQuery query = new SQLQuery(SELECT_QUERY);

        List<TrainingScheduleWrapper> entities = client.executeQuery(query, TrainingScheduleWrapper.class);

        return entities;
    }

    public List<TrainingScheduleWrapper> getNotDeletedList() {
        DatabaseClient client = DatabaseClient.init(context);

        SQLQuery query = new SQLQuery(SELECT_NOT_DELETED_QUERY);

        List<TrainingScheduleWrapper> entities = client.executeQuery(query, TrainingScheduleWrapper.class);

        return entities;
    }

    /**
     * The key is the local row id, not the server's training_schedule_id.
     */
    public synchronized TrainingScheduleWrapper getByPrimaryKey(Long localTrainingScheduleId) {
        DatabaseClient client = DatabaseClient.init(context);

        SQLQuery query = new SQLQuery(SELECT_BY_LOCAL_PRIMARY_KEY_QUERY);

        query.setLongValue("localTrainingScheduleId", localTrainingScheduleId);

        return client.executeSingleRowQuery(query, TrainingScheduleWrapper.class);
    }

    public synchronized TrainingScheduleWrapper getByEntityUniqueKey(String entityUniqueKey) {
        DatabaseClient client = DatabaseClient.init(context);

        SQLQuery query = new SQLQuery(SELECT_BY_ENTITY_UNIQUE_KEY_QUERY);

        query.setStringValue("entityUniqueKey", entityUniqueKey);

        return client.executeSingleRowQuery(query, TrainingScheduleWrapper.class);
    }

    public synchronized void updateWithDataFromServer(List<TrainingScheduleWrapper> entities) {
        DatabaseClient client = DatabaseClient.init(context);
        SQLQuery update = new SQLQuery(UPDATE_WITH_ENTITY_UNIQUE_KEY_QUERY);
        SQLQuery insert = new SQLQuery(INSERT_FROM_SERVER_QUERY);

        try {
            // Inserts and updates commit as one unit: if the fourth of six entities throws, the
            // first three writes are rolled back as well.
            client.beginTransaction();

            for (TrainingScheduleWrapper entity : entities) {
                // A null result means no row with this entity_unique_key exists yet, so the entity
                // is inserted; otherwise the existing row is updated.
                TrainingScheduleWrapper entityFromDb = getByEntityUniqueKey(entity.getEntityUniqueKey());
                if(entityFromDb == null) {
                    // The insert and update statements are reused for every entity, so their
                    // parameters are reset before the next entity's fields are bound.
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
     * After a push, created rows get their server id keyed by local id, updated rows get only a
     * new timestamp, and conflicting dirty rows take the server's values; all of them end with
     * dirty = 0.
     */
    public synchronized void updateAfterCommit(List<TrainingScheduleWrapper> newEntities, List<TrainingScheduleWrapper> updatedEntities, List<TrainingScheduleWrapper> dirtyEntities) {
        DatabaseClient client = DatabaseClient.init(context);
        SQLQuery updateCreated = new SQLQuery(UPDATE_CREATED_ENTITIES_QUERY);
        SQLQuery updateUpdated = new SQLQuery(UPDATE_UPDATED_ENTITIES_QUERY);
        SQLQuery updateConflicted = new SQLQuery(UPDATE_WITH_ENTITY_UNIQUE_KEY_QUERY);

        try {
            client.beginTransaction();

            for(TrainingScheduleWrapper entity : newEntities) {
                updateCreated.resetParams();
                updateCreated.setParamsFromObject(entity);
                client.execute(updateCreated);
            }

            for(TrainingScheduleWrapper entity : updatedEntities) {
                updateUpdated.resetParams();
                updateUpdated.setParamsFromObject(entity);
                client.execute(updateUpdated);
            }

            // Rows in dirtyEntities go through the server-update statement keyed by
            // entity_unique_key, so the server copy replaces the local one.
            for(TrainingScheduleWrapper entity : dirtyEntities) {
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
        // On an empty table MAX gives NULL and IFNULL turns it into 0; rows at 40 and 900 give
        // 900.
        SQLQuery select = new SQLQuery("SELECT IFNULL(MAX(timestamp), 0) FROM training_schedule");
        return client.executeSingleLongValueQuery(select);
    }

    public List<TrainingScheduleWrapper> getDirtyList(Integer limit) {
        DatabaseClient client = DatabaseClient.init(context);

        // With limit 20 the SQL ends in " LIMIT 20"; a null limit returns every dirty row.
        SQLQuery query = new SQLQuery(SELECT_DIRTY_QUERY + (limit != null ? (" LIMIT " + limit) : ""));

        List<TrainingScheduleWrapper> entities = client.executeQuery(query, TrainingScheduleWrapper.class);

        return entities;
    }
}
