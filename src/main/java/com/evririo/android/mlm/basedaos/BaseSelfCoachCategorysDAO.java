/*
 * Stores self-coach categories in the local self_coach_categories table and tracks which rows
 * still have to be sent to a server, using the dirty column. INSERT_QUERY,
 * UPDATE_WITH_LOCAL_ID_QUERY and SOFT_DELETE_QUERY set dirty to 1. getDirtyList reads those rows
 * back, and updateAfterCommit clears the flag once the server has replied. Server rows pass
 * through updateWithDataFromServer, which inserts or overwrites them by entity unique key with
 * dirty 0, while getMaxTimestamp reports the newest timestamp stored. Each method gets its
 * DatabaseClient from the stored Context, and the synchronized methods share this instance's lock.
 */
package com.evririo.android.mlm.basedaos;

import android.content.Context;

import com.evririo.android.library.database.BaseDAO;
import com.evririo.android.library.database.DatabaseClient;
import com.evririo.android.library.database.SQLQuery;
import com.evririo.android.mlm.model.SelfCoachCategoryWrapper;

import java.util.List;

public abstract class  BaseSelfCoachCategorysDAO extends BaseDAO {

    public static final String SELECT_QUERY = "SELECT * FROM self_coach_categories";
    public static final String SELECT_NOT_DELETED_QUERY = "SELECT * FROM self_coach_categories WHERE deleted = 0";
    public static final String SELECT_BY_LOCAL_PRIMARY_KEY_QUERY = "SELECT * FROM self_coach_categories WHERE local_self_coach_category_id = [:localSelfCoachCategoryId]";
    public static final String SELECT_BY_ENTITY_UNIQUE_KEY_QUERY = "SELECT * FROM self_coach_categories WHERE entity_unique_key = [:entityUniqueKey]";
    /**
     * Overwrites every synced column of the row with that unique key and sets dirty to 0, so a
     * pending local edit to the row is replaced, not merged.
     */
    public static final String UPDATE_WITH_ENTITY_UNIQUE_KEY_QUERY = "UPDATE self_coach_categories SET name = [:name], icon = [:icon], defaultx = [:defaultx], timestamp = [:timestamp], deleted = [:deleted], dirty = 0 WHERE entity_unique_key = [:entityUniqueKey]";
    public static final String UPDATE_UPDATED_ENTITIES_QUERY = "UPDATE self_coach_categories SET timestamp = [:timestamp], dirty = 0 WHERE entity_unique_key = [:entityUniqueKey]";
    /**
     * Matches on the local id, because a row created on the device has no server id until this
     * statement stores it.
     */
    public static final String UPDATE_CREATED_ENTITIES_QUERY = "UPDATE self_coach_categories SET self_coach_category_id = [:selfCoachCategoryId], timestamp = [:timestamp], dirty = 0 WHERE local_self_coach_category_id = [:localSelfCoachCategoryId]";
    public static final String SELECT_DIRTY_QUERY = "SELECT * FROM self_coach_categories WHERE dirty = 1";
    /**
     * Same as INSERT_FROM_SERVER_QUERY except that dirty is 1, which marks the new row for upload;
     * local_self_coach_category_id is not listed, so the table supplies it.
     */
    public static final String INSERT_QUERY = "INSERT INTO self_coach_categories (self_coach_category_id, name, icon, defaultx, entity_unique_key, timestamp, deleted, dirty) VALUES ([:selfCoachCategoryId], [:name], [:icon], [:defaultx], [:entityUniqueKey], [:timestamp], [:deleted], 1)";
    public static final String INSERT_FROM_SERVER_QUERY = "INSERT INTO self_coach_categories (self_coach_category_id, name, icon, defaultx, entity_unique_key, timestamp, deleted, dirty) VALUES ([:selfCoachCategoryId], [:name], [:icon], [:defaultx], [:entityUniqueKey], [:timestamp], [:deleted], 0)";
    public static final String UPDATE_WITH_LOCAL_ID_QUERY = "UPDATE self_coach_categories SET name = [:name], icon = [:icon], defaultx = [:defaultx], deleted = [:deleted], dirty = 1 WHERE local_self_coach_category_id = [:localSelfCoachCategoryId]";
    /**
     * Keeps the row and only flags it deleted and dirty, so getNotDeletedList hides it while
     * getDirtyList still returns it for sending.
     */
    public static final String SOFT_DELETE_QUERY = "UPDATE self_coach_categories SET deleted=1, dirty=1  WHERE local_self_coach_category_id = [:localSelfCoachCategoryId]";

    /**
     * Kept only so that each call can obtain a DatabaseClient through DatabaseClient.init.
     */
    private Context context;

    public BaseSelfCoachCategorysDAO(Context context){
        this.context = context;
    }

    public List<SelfCoachCategoryWrapper> getList() {
        DatabaseClient databaseClient = DatabaseClient.init(context);
        SQLQuery query = new SQLQuery(SELECT_QUERY);
        return databaseClient.executeQuery(query, SelfCoachCategoryWrapper.class);
    }

    public List<SelfCoachCategoryWrapper> getNotDeletedList(){
        DatabaseClient databaseClient = DatabaseClient.init(context);
        SQLQuery query = new SQLQuery(SELECT_NOT_DELETED_QUERY);
        return databaseClient.executeQuery(query, SelfCoachCategoryWrapper.class);
    }

    public synchronized SelfCoachCategoryWrapper getByPrimaryKey(Long localSelfCoachCategoryId) {
        DatabaseClient databaseClient = DatabaseClient.init(context);
        SQLQuery query = new SQLQuery(SELECT_BY_LOCAL_PRIMARY_KEY_QUERY);
        query.setLongValue("localSelfCoachCategoryId", localSelfCoachCategoryId);
        return databaseClient.executeSingleRowQuery(query, SelfCoachCategoryWrapper.class);
    }

    /**
     * A null result is read as "no row with this key"; updateWithDataFromServer relies on this to
     * choose between insert and update.
     */
    public synchronized SelfCoachCategoryWrapper getByEntityUniqueKey(String entityUniqueKey) {
        DatabaseClient databaseClient = DatabaseClient.init(context);
        SQLQuery query = new SQLQuery(SELECT_BY_ENTITY_UNIQUE_KEY_QUERY);
        query.setStringValue("entityUniqueKey", entityUniqueKey);
        return databaseClient.executeSingleRowQuery(query, SelfCoachCategoryWrapper.class);
    }

    /**
     * Applies a whole server batch in one transaction: keys A (already stored) and B (new) give an
     * update of A and an insert of B, both with dirty 0. On any exception the batch is rolled back
     * and the error is only printed, so the method returns normally and the caller cannot tell the
     * batch was dropped.
     */
    public synchronized void updateWithDataFromServer(List<SelfCoachCategoryWrapper> list) {
        DatabaseClient databaseClient = DatabaseClient.init(context);

        SQLQuery updateQuery = new SQLQuery(UPDATE_WITH_ENTITY_UNIQUE_KEY_QUERY);
        SQLQuery insertQuery = new SQLQuery(INSERT_FROM_SERVER_QUERY);

        try {
            databaseClient.beginTransaction();
            for (SelfCoachCategoryWrapper item : list) {
                SelfCoachCategoryWrapper entity = getByEntityUniqueKey(item.getEntityUniqueKey());
                if(entity == null) {
                    // One query object serves every item, so its parameters are reset before the
                    // next item is bound.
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
     * Records the server's reply to an upload in one transaction: created rows get their server id
     * and timestamp, updated rows only a new timestamp, and conflicting rows the server's full
     * values. Each path sets dirty to 0, and a failure rolls back all three lists together.
     */
    public synchronized void updateAfterCommit(List<SelfCoachCategoryWrapper> createdList, List<SelfCoachCategoryWrapper> updatedList, List<SelfCoachCategoryWrapper> conflictList) {
        DatabaseClient databaseClient = DatabaseClient.init(context);

        SQLQuery updateCreatedQuery = new SQLQuery(UPDATE_CREATED_ENTITIES_QUERY);
        SQLQuery updateUpdatedQuery = new SQLQuery(UPDATE_UPDATED_ENTITIES_QUERY);
        SQLQuery conflictQuery = new SQLQuery(UPDATE_WITH_ENTITY_UNIQUE_KEY_QUERY);

        try {
            databaseClient.beginTransaction();
            for (SelfCoachCategoryWrapper item : createdList) {
                updateCreatedQuery.resetParams();
                updateCreatedQuery.setParamsFromObject(item);
                databaseClient.execute(updateCreatedQuery);
            }
            for (SelfCoachCategoryWrapper item : updatedList) {
                updateUpdatedQuery.resetParams();
                updateUpdatedQuery.setParamsFromObject(item);
                databaseClient.execute(updateUpdatedQuery);
            }
            for (SelfCoachCategoryWrapper item : conflictList) {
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
        // IFNULL turns the NULL that MAX returns on an empty table into 0, so the result is a
        // number even before the first sync.
        SQLQuery sql = new SQLQuery("SELECT IFNULL(MAX(timestamp), 0) FROM self_coach_categories");
        return databaseClient.executeSingleLongValueQuery(sql);
    }

    public List<SelfCoachCategoryWrapper> getDirtyList(Integer limit) {
        DatabaseClient databaseClient = DatabaseClient.init(context);
        // A null limit reads every dirty row; a limit of 50 appends " LIMIT 50", which caps how
        // many rows one call returns.
        SQLQuery query = new SQLQuery(SELECT_DIRTY_QUERY + (limit != null ?  " LIMIT " + limit : ""));
        return databaseClient.executeQuery(query, SelfCoachCategoryWrapper.class);
    }

}
