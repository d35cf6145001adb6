/*
 * Stores self_coach_values rows for a sync flow in which local edits set dirty = 1 and rows
 * confirmed by or pulled from the server carry dirty = 0. Each method calls DatabaseClient.init
 * with the stored context and builds an SQLQuery from one of the constant statements. It then
 * binds the named [:param] placeholders and maps result rows to SelfCoachValueWrapper.
 * getDirtyList collects pending changes; after an upload, updateAfterCommit clears their flags,
 * and updateWithDataFromServer merges pulled rows keyed on entity_unique_key. The write and
 * single-row methods are synchronized on the DAO instance, while the list readers are not.
 */
package com.evririo.android.mlm.basedaos;

import android.content.Context;

import com.evririo.android.library.database.BaseDAO;
import com.evririo.android.library.database.DatabaseClient;
import com.evririo.android.library.database.SQLQuery;
import com.evririo.android.mlm.model.SelfCoachValueWrapper;

import java.util.List;

public abstract class BaseSelfCoachValuesDAO extends BaseDAO {

    public final static String SELECT_QUERY = "SELECT * FROM self_coach_values";
    public final static String SELECT_NOT_DELETED_QUERY = "SELECT * FROM self_coach_values WHERE deleted = 0";
    public final static String SELECT_BY_LOCAL_PRIMARY_KEY_QUERY = "SELECT * FROM self_coach_values WHERE local_self_coach_value_id = [:localSelfCoachValueId]";
    /**
     * Edits a row by its local id: only the local_* foreign keys and data columns change, server
     * ids and timestamp stay, and dirty = 1 queues the row for upload.
     */
    public final static String UPDATE_WITH_LOCAL_ID_QUERY = "UPDATE self_coach_values SET local_self_coach_analysis_id = [:localSelfCoachAnalysisId], local_self_coach_category_id = [:localSelfCoachCategoryId], value = [:value], slice = [:slice], deleted = [:deleted], dirty = 1 WHERE local_self_coach_value_id = [:localSelfCoachValueId]";
    /**
     * Keeps the row and marks it deleted with dirty = 1, so the deletion can be uploaded like any
     * other change.
     */
    public final static String SOFT_DELETE_QUERY = "UPDATE self_coach_values SET deleted=1, dirty=1  WHERE local_self_coach_value_id = [:localSelfCoachValueId]";

    public final static String SELECT_BY_ENTITY_UNIQUE_KEY_QUERY = "SELECT * FROM self_coach_values WHERE entity_unique_key = [:entityUniqueKey]";
    public final static String SELECT_DIRTY_QUERY = "SELECT * FROM self_coach_values WHERE dirty = 1";
    /**
     * local_self_coach_value_id is not in the column list, and dirty is fixed at 1, whereas
     * INSERT_FROM_SERVER_QUERY writes the same columns with dirty 0.
     */
    public final static String INSERT_QUERY = "INSERT INTO self_coach_values (self_coach_value_id, local_self_coach_analysis_id, self_coach_analysis_id, local_self_coach_category_id, self_coach_category_id, value, slice, entity_unique_key, timestamp, deleted, dirty) VALUES ([:selfCoachValueId], [:localSelfCoachAnalysisId], [:selfCoachAnalysisId], [:localSelfCoachCategoryId], [:selfCoachCategoryId], [:value], [:slice], [:entityUniqueKey], [:timestamp], [:deleted], 1)";
    /**
     * Matched by local id because a newly created row had no server id when it was sent; stores
     * the id and timestamp the server assigned.
     */
    public final static String UPDATE_CREATED_ENTITIES_QUERY = "UPDATE self_coach_values SET self_coach_value_id = [:selfCoachValueId], timestamp = [:timestamp], dirty = 0 WHERE local_self_coach_value_id = [:localSelfCoachValueId]";
    public final static String UPDATE_UPDATED_ENTITIES_QUERY = "UPDATE self_coach_values SET timestamp = [:timestamp], dirty = 0 WHERE entity_unique_key = [:entityUniqueKey]";
    /**
     * The local_* ids are not in the SET list, so a row overwritten from the server keeps its
     * local links.
     */
    public final static String UPDATE_WITH_ENTITY_UNIQUE_KEY_QUERY = "UPDATE self_coach_values SET self_coach_analysis_id = [:selfCoachAnalysisId], self_coach_category_id = [:selfCoachCategoryId], value = [:value], slice = [:slice], timestamp = [:timestamp], deleted = [:deleted], dirty = 0 WHERE entity_unique_key = [:entityUniqueKey]";
    public final static String INSERT_FROM_SERVER_QUERY = "INSERT INTO self_coach_values (self_coach_value_id, local_self_coach_analysis_id, self_coach_analysis_id, local_self_coach_category_id, self_coach_category_id, value, slice, entity_unique_key, timestamp, deleted, dirty) VALUES ([:selfCoachValueId], [:localSelfCoachAnalysisId], [:selfCoachAnalysisId], [:localSelfCoachCategoryId], [:selfCoachCategoryId], [:value], [:slice], [:entityUniqueKey], [:timestamp], [:deleted], 0)";

    private Context context;

    public BaseSelfCoachValuesDAO(Context context) {
        this.context = context;
    }


    public List<SelfCoachValueWrapper> getList() {
        List<SelfCoachValueWrapper> selfCoachValues;

        DatabaseClient databaseClient = DatabaseClient.init(context);
        SQLQuery query = new SQLQuery(SELECT_QUERY);

        selfCoachValues = databaseClient.executeQuery(query, SelfCoachValueWrapper.class);

        return selfCoachValues;
    }

    public List<SelfCoachValueWrapper> getNotDeletedList() {
        List<SelfCoachValueWrapper> selfCoachValues;

        DatabaseClient databaseClient = DatabaseClient.init(context);
        SQLQuery query = new SQLQuery(SELECT_NOT_DELETED_QUERY);

        selfCoachValues = databaseClient.executeQuery(query, SelfCoachValueWrapper.class);

        return selfCoachValues;
    }

    public synchronized SelfCoachValueWrapper getByPrimaryKey(Long localSelfCoachValueId) {
        SelfCoachValueWrapper selfCoachValue;
        DatabaseClient databaseClient = DatabaseClient.init(context);
        SQLQuery query = new SQLQuery(SELECT_BY_LOCAL_PRIMARY_KEY_QUERY);
        query.setLongValue("localSelfCoachValueId", localSelfCoachValueId);

        selfCoachValue = databaseClient.executeSingleRowQuery(query, SelfCoachValueWrapper.class);

        return selfCoachValue;
    }

    /**
     * updateWithDataFromServer reads a null result as no local row with this key and inserts
     * instead.
     */
    public synchronized SelfCoachValueWrapper getByEntityUniqueKey(String entityUniqueKey) {
        SelfCoachValueWrapper selfCoachValue;
        DatabaseClient databaseClient = DatabaseClient.init(context);
        SQLQuery query = new SQLQuery(SELECT_BY_ENTITY_UNIQUE_KEY_QUERY);
        query.setStringValue("entityUniqueKey", entityUniqueKey);

        selfCoachValue = databaseClient.executeSingleRowQuery(query, SelfCoachValueWrapper.class);

        return selfCoachValue;
    }

    /**
     * Runs in one transaction: each item is inserted with dirty 0 when its key is absent,
     * otherwise overwritten with server values, even if the local row still has dirty = 1.
     */
    public synchronized void updateWithDataFromServer(List<SelfCoachValueWrapper> selfCoachValues) {

        DatabaseClient databaseClient = DatabaseClient.init(context);

        SQLQuery updateQuery = new SQLQuery(UPDATE_WITH_ENTITY_UNIQUE_KEY_QUERY);
        SQLQuery insertQuery = new SQLQuery(INSERT_FROM_SERVER_QUERY);

        try{
            databaseClient.beginTransaction();


            for (SelfCoachValueWrapper selfCoachValue : selfCoachValues) {
                // This is another synchronized method on the same instance; Java monitors are
                // reentrant, so the call does not block.
                SelfCoachValueWrapper selfCoachValueFromDb = getByEntityUniqueKey(selfCoachValue.getEntityUniqueKey());
                if(selfCoachValueFromDb == null) { // insert new record
                    // The query objects are reused for every item, so the previous item's bindings
                    // are cleared first.
                    insertQuery.resetParams();
                    insertQuery.setParamsFromObject(selfCoachValue);
                    databaseClient.execute(insertQuery);
                } else { // update the record
                    updateQuery.resetParams();
                    updateQuery.setParamsFromObject(selfCoachValue);

                    databaseClient.execute(updateQuery);
                }
            }

            databaseClient.commitTransaction();
        } catch (Exception ex) {
            // Any failure, including the NullPointerException from a null list, rolls back the
            // whole batch; the exception is only printed, so the caller gets no sign that nothing
            // was merged.
            ex.printStackTrace();
            try{

                databaseClient.rollbackTransaction();
            } catch (Exception innerEx) {
                innerEx.printStackTrace();
            }
        }
    }

    /**
     * Applies the server's reply to an upload in one transaction: new rows get their server id by
     * local id, updated rows get the new timestamp by key, and conflicting rows take the server
     * copy. All three paths set dirty = 0, so these rows leave getDirtyList.
     */
    public synchronized void updateAfterCommit(List<SelfCoachValueWrapper> newSelfCoachValues,
                                              List<SelfCoachValueWrapper> updatedSelfCoachValues,
                                              List<SelfCoachValueWrapper> conflictSelfCoachValues) {

        DatabaseClient databaseClient = DatabaseClient.init(context);

        SQLQuery createdUpdateQuery = new SQLQuery(UPDATE_CREATED_ENTITIES_QUERY);
        SQLQuery updatedUpdateQuery = new SQLQuery(UPDATE_UPDATED_ENTITIES_QUERY);
        SQLQuery conflictUpdateQuery = new SQLQuery(UPDATE_WITH_ENTITY_UNIQUE_KEY_QUERY);

        try{
            databaseClient.beginTransaction();

            for (SelfCoachValueWrapper createdSelfCoachValue : newSelfCoachValues) {
                createdUpdateQuery.resetParams();
                createdUpdateQuery.setParamsFromObject(createdSelfCoachValue);

                databaseClient.execute(createdUpdateQuery);
            }

            for (SelfCoachValueWrapper updatedSelfCoachValue : updatedSelfCoachValues) {
                updatedUpdateQuery.resetParams();
                updatedUpdateQuery.setParamsFromObject(updatedSelfCoachValue);

                databaseClient.execute(updatedUpdateQuery);
            }

            for (SelfCoachValueWrapper conflictSelfCoachValue : conflictSelfCoachValues) {
                conflictUpdateQuery.resetParams();
                conflictUpdateQuery.setParamsFromObject(conflictSelfCoachValue);

                databaseClient.execute(conflictUpdateQuery);
            }

            databaseClient.commitTransaction();
        } catch (Exception ex) {
            ex.printStackTrace();
            try{

                databaseClient.rollbackTransaction();
            } catch (Exception innerEx) {
                innerEx.printStackTrace();
            }
        }
    }

    public synchronized Long getMaxTimestamp() {
        Long maxTimestamp;
        DatabaseClient databaseClient = DatabaseClient.init(context);
        // MAX over an empty table is NULL; IFNULL turns it into 0, so a fresh database yields 0.
        SQLQuery query = new SQLQuery("SELECT IFNULL(MAX(timestamp), 0) FROM self_coach_values");


        maxTimestamp = databaseClient.executeSingleLongValueQuery(query);

        return maxTimestamp;
    }

    /**
     * A null limit returns every dirty row; limit 50 gives "SELECT * FROM self_coach_values WHERE
     * dirty = 1 LIMIT 50".
     */
    public List<SelfCoachValueWrapper> getDirtyList(Integer limit) {
        List<SelfCoachValueWrapper> selfCoachValues;

        DatabaseClient databaseClient = DatabaseClient.init(context);
        SQLQuery query = new SQLQuery(SELECT_DIRTY_QUERY + ((limit != null) ? (" LIMIT " + limit) : ""));


        selfCoachValues = databaseClient.executeQuery(query, SelfCoachValueWrapper.class);

        return selfCoachValues;
    }
}
