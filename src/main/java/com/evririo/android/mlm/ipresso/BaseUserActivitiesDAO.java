/*
 * Holds the SQL and the local-database operations for the user_activities table, which keep local
 * rows in step with a server. Local edits write rows with dirty = 1, getDirtyList picks those rows
 * up for upload, and updateAfterCommit clears the flag once the server has answered. Downloads use
 * getMaxTimestamp to know where to resume and updateWithDataFromServer to store incoming rows
 * clean, matched by entity_unique_key. Each batch writer runs in one transaction and rolls back on
 * any error.
 */
package com.evririo.android.mlm.ipresso;

import android.content.Context;

import com.evririo.android.library.database.BaseDAO;
import com.evririo.android.library.database.DatabaseClient;
import com.evririo.android.library.database.SQLQuery;
import com.evririo.android.mlm.ipresso.model.UserActivityWrapper;

import java.util.List;

public abstract class BaseUserActivitiesDAO extends BaseDAO {

    public static final String SELECT_QUERY = "SELECT * FROM user_activities";
    /**
     * Rows written locally carry dirty = 1 so they are later selected for upload. The server
     * variant below is identical except that it writes 0.
     */
    public static final String INSERT_QUERY = "INSERT INTO user_activities (user_activity_id, name, code, source, local_event_id, event_id, local_contact_id, contact_id, params, activity_date, entity_unique_key, timestamp, deleted, dirty) VALUES ([:userActivityId], [:name], [:code], [:source], [:localEventId], [:eventId], [:localContactId], [:contactId], [:params], [:activityDate], [:entityUniqueKey], [:timestamp], [:deleted], 1)";
    public static final String INSERT_FROM_SERVER_QUERY = "INSERT INTO user_activities (user_activity_id, name, code, source, local_event_id, event_id, local_contact_id, contact_id, params, activity_date, entity_unique_key, timestamp, deleted, dirty) VALUES ([:userActivityId], [:name], [:code], [:source], [:localEventId], [:eventId], [:localContactId], [:contactId], [:params], [:activityDate], [:entityUniqueKey], [:timestamp], [:deleted], 0)";
    public static final String SELECT_NOT_DELETED_QUERY = "SELECT * FROM user_activities WHERE deleted = 0";
    public static final String SELECT_BY_LOCAL_PRIMARY_KEY_QUERY = "SELECT * FROM user_activities WHERE local_user_activity_id = [:localUserActivityId]";
    public static final String SELECT_BY_ENTITY_UNIQUE_KEY_QUERY = "SELECT * FROM user_activities WHERE entity_unique_key = [:entityUniqueKey]";
    /**
     * Dirty rows are held back until both the server event_id and contact_id are known.
     */
    public static final String SELECT_DIRTY_QUERY = "SELECT * FROM user_activities WHERE dirty = 1 AND event_id IS NOT NULL AND contact_id IS NOT NULL";

    /**
     * Server data overwrites the row matched by entity_unique_key and clears dirty. local_event_id
     * and local_contact_id are left unchanged.
     */
    public static final String UPDATE_WITH_ENTITY_UNIQUE_KEY_QUERY = "UPDATE user_activities SET name = [:name], code = [:code], source = [:source], event_id = [:eventId], contact_id = [:contactId], params = [:params], activity_date = [:activityDate], timestamp = [:timestamp], deleted = [:deleted], dirty = 0 WHERE entity_unique_key = [:entityUniqueKey]";
    public static final String UPDATE_UPDATED_ENTITIES_QUERY = "UPDATE user_activities SET timestamp = [:timestamp], dirty = 0 WHERE entity_unique_key = [:entityUniqueKey]";
    /**
     * Rows the server has just created are matched by local id, since they had no server id before
     * the commit. The user_activity_id the server returned is stored here.
     */
    public static final String UPDATE_CREATED_ENTITIES_QUERY = "UPDATE user_activities SET user_activity_id = [:userActivityId], timestamp = [:timestamp], dirty = 0 WHERE local_user_activity_id = [:localUserActivityId]";
    public static final String UPDATE_WITH_LOCAL_ID_QUERY = "UPDATE user_activities SET name = [:name], code = [:code], source = [:source], local_event_id = [:localEventId], local_contact_id = [:localContactId], params = [:params], activity_date = [:activityDate], deleted = [:deleted], dirty = 1 WHERE local_user_activity_id = [:localUserActivityId]";

    /**
     * Deletion only flags the row and marks it dirty, so the deletion is uploaded rather than the
     * row disappearing locally.
     */
    public static final String SOFT_DELETE_QUERY = "UPDATE user_activities SET deleted=1, dirty=1  WHERE local_user_activity_id = [:localUserActivityId]";

    private Context context  = null;

    public BaseUserActivitiesDAO(Context context){
        this.context = context;
    }

    public List<UserActivityWrapper> getList() {
        DatabaseClient dc = DatabaseClient.init(context);

        SQLQuery query = new SQLQuery(SELECT_QUERY);

        List<UserActivityWrapper> entities = dc.executeQuery(query, UserActivityWrapper.class);

        return entities;
    }

    public List<UserActivityWrapper> getNotDeletedList() {
        DatabaseClient dc = DatabaseClient.init(context);

        SQLQuery query = new SQLQuery(SELECT_NOT_DELETED_QUERY);

        List<UserActivityWrapper> entities = dc.executeQuery(query, UserActivityWrapper.class);

        return entities;
    }

    public synchronized UserActivityWrapper getByPrimaryKey(Long localUserActivityId) {
        DatabaseClient dc = DatabaseClient.init(context);

        SQLQuery query = new SQLQuery(SELECT_BY_LOCAL_PRIMARY_KEY_QUERY);

        query.setLongValue("localUserActivityId", localUserActivityId);

        return dc.executeSingleRowQuery(query, UserActivityWrapper.class);
    }

    public synchronized UserActivityWrapper getByEntityUniqueKey(String entityUniqueKey) {
        DatabaseClient dc = DatabaseClient.init(context);

        SQLQuery query = new SQLQuery(SELECT_BY_ENTITY_UNIQUE_KEY_QUERY);

        query.setStringValue("entityUniqueKey", entityUniqueKey);

        return dc.executeSingleRowQuery(query, UserActivityWrapper.class);
    }

    /**
     * Upserts each entity by entity_unique_key inside one transaction. A key that is missing
     * inserts a clean row, and an existing key overwrites that row. An exception rolls back the
     * whole batch and is only printed, so the caller is not told.
     */
    public synchronized void updateWithDataFromServer(List<UserActivityWrapper> entities) {

        DatabaseClient dc = DatabaseClient.init(context);

        SQLQuery updateQuery = new SQLQuery(UPDATE_WITH_ENTITY_UNIQUE_KEY_QUERY);

        SQLQuery insertQuery = new SQLQuery(INSERT_FROM_SERVER_QUERY);

        try{

            dc.beginTransaction();

            for(UserActivityWrapper entity:entities){

                // The lookup runs per entity inside the transaction. A duplicate key later in the
                // same list is therefore seen as existing and updates the row that was just
                // inserted.
                UserActivityWrapper entityFromDb = getByEntityUniqueKey(entity.getEntityUniqueKey());

                if(entityFromDb == null){
                    insertQuery.resetParams();
                    insertQuery.setParamsFromObject(entity);
                    dc.execute(insertQuery);
                }else{
                    updateQuery.resetParams();
                    updateQuery.setParamsFromObject(entity);
                    dc.execute(updateQuery);
                }

            }

            dc.commitTransaction();

        }catch (Exception e){
            e.printStackTrace();
            try {
                dc.rollbackTransaction();
            }catch (Exception e1){
                e1.printStackTrace();
            }
        }
    }

    /**
     * Applies the three result lists of an upload in one transaction. New entities receive their
     * server id, updated ones only a new timestamp, and conflicted ones the server's full data;
     * every path sets dirty = 0. A failure rolls back all three lists and is only printed.
     */
    public synchronized void updateAfterCommit(List<UserActivityWrapper> newEntities, List<UserActivityWrapper> updatedEntities, List<UserActivityWrapper> conflictedEntities) {

        DatabaseClient dc = DatabaseClient.init(context);

        SQLQuery updateCreatedEntityQuery = new SQLQuery(UPDATE_CREATED_ENTITIES_QUERY);
        SQLQuery updateUpdatedEntityQuery = new SQLQuery(UPDATE_UPDATED_ENTITIES_QUERY);
        SQLQuery updateConflictedEntityQuery = new SQLQuery(UPDATE_WITH_ENTITY_UNIQUE_KEY_QUERY);

        try{

            dc.beginTransaction();

            for(UserActivityWrapper entity:newEntities){
                updateCreatedEntityQuery.resetParams();
                updateCreatedEntityQuery.setParamsFromObject(entity);
                dc.execute(updateCreatedEntityQuery);
            }

            for(UserActivityWrapper entity:updatedEntities){
                updateUpdatedEntityQuery.resetParams();
                updateUpdatedEntityQuery.setParamsFromObject(entity);
                dc.execute(updateUpdatedEntityQuery);
            }

            for(UserActivityWrapper entity:conflictedEntities){
                updateConflictedEntityQuery.resetParams();
                updateConflictedEntityQuery.setParamsFromObject(entity);
                dc.execute(updateConflictedEntityQuery);
            }

            dc.commitTransaction();

        }catch (Exception e){
            e.printStackTrace();
            try {
                dc.rollbackTransaction();
            }catch (Exception e1){
                e1.printStackTrace();
            }
        }
    }

    /**
     * IFNULL makes an empty table return 0 rather than null, so a first download can start from
     * timestamp 0.
     */
    public synchronized Long getMaxTimestamp(){
        DatabaseClient dc = DatabaseClient.init(context);

        SQLQuery query = new SQLQuery("SELECT IFNULL(MAX(timestamp), 0) FROM user_activities");

        return dc.executeSingleLongValueQuery(query);
    }

    /**
     * A null limit returns every eligible dirty row, while a limit of 50 appends " LIMIT 50".
     */
    public List<UserActivityWrapper> getDirtyList(Integer limit){

        DatabaseClient dc = DatabaseClient.init(context);

        SQLQuery query = new SQLQuery(SELECT_DIRTY_QUERY + (limit != null ? (" LIMIT " + limit) : ""));

        List<UserActivityWrapper> entities = dc.executeQuery(query, UserActivityWrapper.class);

        return entities;
    }
}
