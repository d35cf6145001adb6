/*
 * Keeps self-coach lessons in the local self_coach_lessons table and tracks, through the dirty
 * column, which rows still have to reach a server. Each lesson stores its category twice, as
 * local_self_coach_category_id for the device-side row and as self_coach_category_id for the
 * server's id, and the statements here differ in which of the two they write. INSERT_QUERY,
 * UPDATE_WITH_LOCAL_ID_QUERY and SOFT_DELETE_QUERY set dirty to 1. getDirtyList collects those
 * rows, updateAfterCommit clears the flag after the server replies, and updateWithDataFromServer
 * merges downloaded lessons by entity unique key. Every method gets its DatabaseClient from the
 * stored Context.
 */
package com.evririo.android.mlm.basedaos;

import android.content.Context;

import com.evririo.android.library.database.BaseDAO;
import com.evririo.android.library.database.DatabaseClient;
import com.evririo.android.library.database.SQLQuery;
import com.evririo.android.mlm.model.SelfCoachLessonWrapper;

import java.util.List;

public abstract class  BaseSelfCoachLessonsDAO extends BaseDAO {

    public static final String SELECT_QUERY = "SELECT * FROM self_coach_lessons";
    public static final String SELECT_NOT_DELETED_QUERY = "SELECT * FROM self_coach_lessons WHERE deleted = 0";
    public static final String SELECT_BY_LOCAL_PRIMARY_KEY_QUERY = "SELECT * FROM self_coach_lessons WHERE local_self_coach_lesson_id = [:localSelfCoachLessonId]";
    public static final String SELECT_BY_ENTITY_UNIQUE_KEY_QUERY = "SELECT * FROM self_coach_lessons WHERE entity_unique_key = [:entityUniqueKey]";
    /**
     * The server overwrite sets self_coach_category_id but leaves local_self_coach_category_id as
     * stored, and ends with dirty 0 so the row is not uploaded again.
     */
    public static final String UPDATE_WITH_ENTITY_UNIQUE_KEY_QUERY = "UPDATE self_coach_lessons SET title = [:title], action = [:action], creation_date = [:creationDate], completed = [:completed], self_coach_category_id = [:selfCoachCategoryId], timer_on = [:timerOn], timer_start_date = [:timerStartDate], timestamp = [:timestamp], deleted = [:deleted], dirty = 0 WHERE entity_unique_key = [:entityUniqueKey]";
    public static final String UPDATE_UPDATED_ENTITIES_QUERY = "UPDATE self_coach_lessons SET timestamp = [:timestamp], dirty = 0 WHERE entity_unique_key = [:entityUniqueKey]";
    public static final String UPDATE_CREATED_ENTITIES_QUERY = "UPDATE self_coach_lessons SET self_coach_lesson_id = [:selfCoachLessonId], timestamp = [:timestamp], dirty = 0 WHERE local_self_coach_lesson_id = [:localSelfCoachLessonId]";
    public static final String SELECT_DIRTY_QUERY = "SELECT * FROM self_coach_lessons WHERE dirty = 1";
    /**
     * Writes both category ids and dirty 1; local_self_coach_lesson_id is not listed, so the table
     * supplies the local key.
     */
    public static final String INSERT_QUERY = "INSERT INTO self_coach_lessons (self_coach_lesson_id, title, action, creation_date, completed, local_self_coach_category_id, self_coach_category_id, timer_on, timer_start_date, entity_unique_key, timestamp, deleted, dirty) VALUES ([:selfCoachLessonId], [:title], [:action], [:creationDate], [:completed], [:localSelfCoachCategoryId], [:selfCoachCategoryId], [:timerOn], [:timerStartDate], [:entityUniqueKey], [:timestamp], [:deleted], 1)";
    public static final String INSERT_FROM_SERVER_QUERY = "INSERT INTO self_coach_lessons (self_coach_lesson_id, title, action, creation_date, completed, local_self_coach_category_id, self_coach_category_id, timer_on, timer_start_date, entity_unique_key, timestamp, deleted, dirty) VALUES ([:selfCoachLessonId], [:title], [:action], [:creationDate], [:completed], [:localSelfCoachCategoryId], [:selfCoachCategoryId], [:timerOn], [:timerStartDate], [:entityUniqueKey], [:timestamp], [:deleted], 0)";
    /**
     * The local edit writes local_self_coach_category_id and leaves self_coach_category_id
     * unchanged; dirty 1 queues the lesson for upload.
     */
    public static final String UPDATE_WITH_LOCAL_ID_QUERY = "UPDATE self_coach_lessons SET title = [:title], action = [:action], creation_date = [:creationDate], completed = [:completed], local_self_coach_category_id = [:localSelfCoachCategoryId], timer_on = [:timerOn], timer_start_date = [:timerStartDate], deleted = [:deleted], dirty = 1 WHERE local_self_coach_lesson_id = [:localSelfCoachLessonId]";
    /**
     * Marks the lesson deleted without removing it, so the deletion itself still shows up in
     * getDirtyList.
     */
    public static final String SOFT_DELETE_QUERY = "UPDATE self_coach_lessons SET deleted=1, dirty=1  WHERE local_self_coach_lesson_id = [:localSelfCoachLessonId]";

    /**
     * Used only to obtain a DatabaseClient through DatabaseClient.init in each method.
     */
    private Context context;

    public BaseSelfCoachLessonsDAO(Context context){
        this.context = context;
    }

    public List<SelfCoachLessonWrapper> getList() {
        DatabaseClient databaseClient = DatabaseClient.init(context);
        SQLQuery query = new SQLQuery(SELECT_QUERY);
        return databaseClient.executeQuery(query, SelfCoachLessonWrapper.class);
    }

    public List<SelfCoachLessonWrapper> getNotDeletedList(){
        DatabaseClient databaseClient = DatabaseClient.init(context);
        SQLQuery query = new SQLQuery(SELECT_NOT_DELETED_QUERY);
        return databaseClient.executeQuery(query, SelfCoachLessonWrapper.class);
    }

    /**
     * Looks up by the device-side id, not by the server id held in self_coach_lesson_id.
     */
    public synchronized SelfCoachLessonWrapper getByPrimaryKey(Long localSelfCoachLessonId) {
        DatabaseClient databaseClient = DatabaseClient.init(context);
        SQLQuery query = new SQLQuery(SELECT_BY_LOCAL_PRIMARY_KEY_QUERY);
        query.setLongValue("localSelfCoachLessonId", localSelfCoachLessonId);
        return databaseClient.executeSingleRowQuery(query, SelfCoachLessonWrapper.class);
    }

    public synchronized SelfCoachLessonWrapper getByEntityUniqueKey(String entityUniqueKey) {
        DatabaseClient databaseClient = DatabaseClient.init(context);
        SQLQuery query = new SQLQuery(SELECT_BY_ENTITY_UNIQUE_KEY_QUERY);
        query.setStringValue("entityUniqueKey", entityUniqueKey);
        return databaseClient.executeSingleRowQuery(query, SelfCoachLessonWrapper.class);
    }

    /**
     * All inserts and updates of one batch share one transaction. If any item throws, every
     * earlier item of the batch is rolled back as well, the error is only printed, and the method
     * still returns normally.
     */
    public synchronized void updateWithDataFromServer(List<SelfCoachLessonWrapper> list) {
        DatabaseClient databaseClient = DatabaseClient.init(context);

        SQLQuery updateQuery = new SQLQuery(UPDATE_WITH_ENTITY_UNIQUE_KEY_QUERY);
        SQLQuery insertQuery = new SQLQuery(INSERT_FROM_SERVER_QUERY);

        try {
            databaseClient.beginTransaction();
            for (SelfCoachLessonWrapper item : list) {
                // Each lesson is looked up by its unique key in turn; a null result means the
                // lesson is new on this device and takes the insert path with dirty 0.
                SelfCoachLessonWrapper entity = getByEntityUniqueKey(item.getEntityUniqueKey());
                if(entity == null) {
                    // The insert and update query objects are reused for the whole loop, so
                    // parameters from the previous lesson are reset first.
                    insertQuery.resetParams();
                    insertQuery.setParamsFromObject(item);
                    databaseClient.execute(insertQuery);
                }else {
                    updateQuery.resetParams();
                    updateQuery.setParamsFromObject(item);
                    databaseClient.execute(updateQuery);
                }
            }
            databaseClient.commitTransaction();
        }catch (Exception e){
            e.printStackTrace();
            try {
                databaseClient.rollbackTransaction();
            }catch (Exception e2){
                e2.printStackTrace();
            }
        }
    }

    /**
     * The three lists are applied in order (created, updated, conflicting) inside one transaction,
     * so a failure in any of them leaves every row still dirty.
     */
    public synchronized void updateAfterCommit(List<SelfCoachLessonWrapper> createdList, List<SelfCoachLessonWrapper> updatedList, List<SelfCoachLessonWrapper> conflictList) {
        DatabaseClient databaseClient = DatabaseClient.init(context);

        SQLQuery updateCreatedQuery = new SQLQuery(UPDATE_CREATED_ENTITIES_QUERY);
        SQLQuery updateUpdatedQuery = new SQLQuery(UPDATE_UPDATED_ENTITIES_QUERY);
        SQLQuery conflictQuery = new SQLQuery(UPDATE_WITH_ENTITY_UNIQUE_KEY_QUERY);

        try {
            databaseClient.beginTransaction();
            for (SelfCoachLessonWrapper item : createdList) {
                updateCreatedQuery.resetParams();
                // A created lesson is found by its local id and receives the server-issued
                // self_coach_lesson_id plus the new timestamp.
                updateCreatedQuery.setParamsFromObject(item);
                databaseClient.execute(updateCreatedQuery);
            }
            for (SelfCoachLessonWrapper item : updatedList) {
                updateUpdatedQuery.resetParams();
                updateUpdatedQuery.setParamsFromObject(item);
                databaseClient.execute(updateUpdatedQuery);
            }
            // Conflicting lessons take the server's full values through the same statement used
            // for downloads, discarding the local change.
            for (SelfCoachLessonWrapper item : conflictList) {
                conflictQuery.resetParams();
                conflictQuery.setParamsFromObject(item);
                databaseClient.execute(conflictQuery);
            }
            databaseClient.commitTransaction();
        }catch (Exception e){
            e.printStackTrace();
            try {
                databaseClient.rollbackTransaction();
            }catch (Exception e2){
                e2.printStackTrace();
            }
        }
    }

    public synchronized Long getMaxTimestamp() {
        DatabaseClient databaseClient = DatabaseClient.init(context);
        // Returns 0 rather than null when the table is empty, because IFNULL replaces the NULL
        // from MAX.
        SQLQuery sql = new SQLQuery("SELECT IFNULL(MAX(timestamp), 0) FROM self_coach_lessons");
        return databaseClient.executeSingleLongValueQuery(sql);
    }

    public List<SelfCoachLessonWrapper> getDirtyList(Integer limit) {
        DatabaseClient databaseClient = DatabaseClient.init(context);
        // With limit 20 the query becomes "... WHERE dirty = 1 LIMIT 20"; with null no LIMIT
        // clause is added and all dirty lessons are returned.
        SQLQuery query = new SQLQuery(SELECT_DIRTY_QUERY + (limit != null ?  " LIMIT " + limit : ""));
        return databaseClient.executeQuery(query, SelfCoachLessonWrapper.class);
    }

}
