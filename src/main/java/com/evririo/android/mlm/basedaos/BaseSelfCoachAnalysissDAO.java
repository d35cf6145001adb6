/*
 * Keeps the self_coach_analyses table in step with a server through DatabaseClient, using a dirty
 * flag to track which rows differ from it. Local writes (INSERT_QUERY, SOFT_DELETE_QUERY,
 * UPDATE_WITH_LOCAL_ID_QUERY) set dirty = 1 and getDirtyList reads those rows back;
 * updateAfterCommit then records the server's ids and timestamps and sets dirty = 0.
 * updateWithDataFromServer inserts or overwrites rows keyed by entity_unique_key with dirty = 0,
 * and getMaxTimestamp gives the largest stored timestamp. Every method opens its client from the
 * Context kept by the constructor; the key lookups, batch writers and getMaxTimestamp are
 * synchronized on the instance, the list queries are not.
 */
package com.evririo.android.mlm.basedaos;

import android.content.Context;

import com.evririo.android.library.database.BaseDAO;
import com.evririo.android.library.database.DatabaseClient;
import com.evririo.android.library.database.SQLQuery;
import com.evririo.android.mlm.model.SelfCoachAnalysisWrapper;

import java.util.List;

/**
 * Entity SelfCoachAnalysis DAO.
 */
public abstract class BaseSelfCoachAnalysissDAO extends BaseDAO {

    /**
     * Values are bound by name into the [:name] placeholders. local_self_coach_analysis_id is not
     * listed, so the table supplies it, and dirty = 1 makes the new row show up in getDirtyList.
     */
    public static final String INSERT_QUERY = "INSERT INTO self_coach_analyses (self_coach_analysis_id, analysis_date, entity_unique_key, timestamp, deleted, dirty) VALUES ([:selfCoachAnalysisId], [:analysisDate], [:entityUniqueKey], [:timestamp], [:deleted], 1)";

    /**
     * Differs from INSERT_QUERY only in writing dirty = 0, because these values already came from
     * the server.
     */
    public static final String INSERT_FROM_SERVER_QUERY = "INSERT INTO self_coach_analyses (self_coach_analysis_id, analysis_date, entity_unique_key, timestamp, deleted, dirty) VALUES ([:selfCoachAnalysisId], [:analysisDate], [:entityUniqueKey], [:timestamp], [:deleted], 0)";

    public static final String SELECT_BY_LOCAL_PRIMARY_KEY_QUERY = "SELECT * FROM self_coach_analyses WHERE local_self_coach_analysis_id = [:localSelfCoachAnalysisId]";

    public static final String SELECT_BY_ENTITY_UNIQUE_KEY_QUERY = "SELECT * FROM self_coach_analyses WHERE entity_unique_key = [:entityUniqueKey]";

    /**
     * Marks the row deleted instead of removing it, so it stays selectable by SELECT_QUERY and is
     * queued as dirty for the next upload.
     */
    public static final String SOFT_DELETE_QUERY = "UPDATE self_coach_analyses SET deleted=1, dirty=1  WHERE local_self_coach_analysis_id = [:localSelfCoachAnalysisId]";

    /**
     * Local edit keyed by local id: only analysis_date and deleted change, the timestamp is kept,
     * and dirty is set.
     */
    public static final String UPDATE_WITH_LOCAL_ID_QUERY = "UPDATE self_coach_analyses SET analysis_date = [:analysisDate], deleted = [:deleted], dirty = 1 WHERE local_self_coach_analysis_id = [:localSelfCoachAnalysisId]";

    /**
     * Applies server values, timestamp included, to the row with the same entity_unique_key and
     * clears dirty; used both for merging downloads and for conflicts in updateAfterCommit.
     */
    public static final String UPDATE_WITH_ENTITY_UNIQUE_KEY_QUERY = "UPDATE self_coach_analyses SET analysis_date = [:analysisDate], timestamp = [:timestamp], deleted = [:deleted], dirty = 0 WHERE entity_unique_key = [:entityUniqueKey]";

    public static final String SELECT_QUERY = "SELECT * FROM self_coach_analyses";

    public static final String SELECT_NOT_DELETED_QUERY = "SELECT * FROM self_coach_analyses WHERE deleted = 0";

    /**
     * Writes the server-assigned self_coach_analysis_id and timestamp onto a row found by its
     * local id, then clears dirty.
     */
    public static final String UPDATE_CREATED_ENTITIES_QUERY = "UPDATE self_coach_analyses SET self_coach_analysis_id = [:selfCoachAnalysisId], timestamp = [:timestamp], dirty = 0 WHERE local_self_coach_analysis_id = [:localSelfCoachAnalysisId]";

    /**
     * Confirms an uploaded edit: takes the server timestamp and clears dirty, leaving
     * analysis_date and deleted as stored locally.
     */
    public static final String UPDATE_UPDATED_ENTITIES_QUERY = "UPDATE self_coach_analyses SET timestamp = [:timestamp], dirty = 0 WHERE entity_unique_key = [:entityUniqueKey]";

    public static final String SELECT_DIRTY_QUERY = "SELECT * FROM self_coach_analyses WHERE dirty = 1";


    /**
     * Constructor.
     */
    public BaseSelfCoachAnalysissDAO(Context context) {
        // context is declared below this constructor; field order does not matter for the
        // assignment.
        this.context = context;
    }

    private Context context;

    /**
     * Get all SelfCoachAnalyses
     *
     * @return List<SelfCoachAnalysis> the selected entities.
     */
    public List<SelfCoachAnalysisWrapper> getList() {
        DatabaseClient databaseClient = DatabaseClient.init(context);
        SQLQuery query = new SQLQuery(SELECT_QUERY);
        List<SelfCoachAnalysisWrapper> entities =
                databaseClient.executeQuery(query, SelfCoachAnalysisWrapper.class);
        return entities;
    }

    /**
     * Get all not deleted SelfCoachAnalyses
     *
     * @return List<SelfCoachAnalysis> the selected entities.
     */
    public List<SelfCoachAnalysisWrapper> getNotDeletedList() {
        DatabaseClient databaseClient = DatabaseClient.init(context);
        SQLQuery query = new SQLQuery(SELECT_NOT_DELETED_QUERY);
        List<SelfCoachAnalysisWrapper> entities =
                databaseClient.executeQuery(query, SelfCoachAnalysisWrapper.class);
        return entities;
    }

    /**
     * Get a SelfCoachAnalysis by the primary key.
     *
     * @return the SelfCoachAnalysis found.
     */
    public synchronized SelfCoachAnalysisWrapper getByPrimaryKey(Long localSelfCoachAnalysisId) {
        DatabaseClient databaseClient = DatabaseClient.init(context);
        SQLQuery query = new SQLQuery(SELECT_BY_LOCAL_PRIMARY_KEY_QUERY);
        query.setLongValue("localSelfCoachAnalysisId", localSelfCoachAnalysisId);
        return databaseClient.executeSingleRowQuery(query, SelfCoachAnalysisWrapper.class);
    }

    /**
     * Get a SelfCoachAnalysis by entityUniqueKey key.
     *
     * @param entityUniqueKey the entityUniqueKey of the SelfCoachAnalysis record.
     * @return the SelfCoachAnalysis found.
     */
    public synchronized SelfCoachAnalysisWrapper getByEntityUniqueKey(String entityUniqueKey) {
        DatabaseClient databaseClient = DatabaseClient.init(context);
        SQLQuery query = new SQLQuery(SELECT_BY_ENTITY_UNIQUE_KEY_QUERY);
        query.setStringValue("entityUniqueKey", entityUniqueKey);
        // A null result is what updateWithDataFromServer reads as a key not stored yet.
        return databaseClient.executeSingleRowQuery(query, SelfCoachAnalysisWrapper.class);
    }

    /**
     * Replace a list of SelfCoachAnalyses with data coming from the server
     */
    public synchronized void updateWithDataFromServer(List<SelfCoachAnalysisWrapper> entities) {
        DatabaseClient databaseClient = DatabaseClient.init(context);

        // Built once outside the loop; each entity rebinds its values before execution.
        SQLQuery updateQuery = new SQLQuery(UPDATE_WITH_ENTITY_UNIQUE_KEY_QUERY);
        SQLQuery insertQuery = new SQLQuery(INSERT_FROM_SERVER_QUERY);

        try {
            // One transaction covers every entity, so a failure midway undoes the rows already
            // written in this call.
            databaseClient.beginTransaction();

            SelfCoachAnalysisWrapper entityFromDb = null;
            for (SelfCoachAnalysisWrapper entity : entities) {
                // Chooses insert or update per entity: a key with no stored row is inserted, an
                // existing key is overwritten, both with dirty = 0. The nested synchronized call
                // reenters the lock this thread already holds.
                entityFromDb = this.getByEntityUniqueKey(entity.getEntityUniqueKey());
                if (entityFromDb == null) {
                    // Parameters are reset first so that no value bound for the previous entity is
                    // left on the reused query.
                    insertQuery.resetParams();
                    insertQuery.setParamsFromObject(entity);
                    databaseClient.execute(insertQuery);
                } else {
                    updateQuery.resetParams();
                    updateQuery.setParamsFromObject(entity);
                    databaseClient.execute(updateQuery);
                }
            }

            databaseClient.commitTransaction();
        } catch (Exception err) {
            // Any exception, a null list included, is printed and the transaction rolled back; the
            // method still returns normally, so callers cannot tell the merge failed.
            err.printStackTrace();

            try {
                databaseClient.rollbackTransaction();
            } catch (Exception err2) {
                err2.printStackTrace();
            }
        }
    }


    /**
     * Method used after commit. Updates timestamp and resets dirty to 0
     *
     * @param newEntities      List of new entities
     * @param updatedEntities  List of updated entities
     * @param conflictEntities List of entities to update with data from server
     */
    public synchronized void updateAfterCommit(List<SelfCoachAnalysisWrapper> newEntities,
                                               List<SelfCoachAnalysisWrapper> updatedEntities, List<SelfCoachAnalysisWrapper> conflictEntities) {
        DatabaseClient databaseClient = DatabaseClient.init(context);

        // Each list gets its own statement because new rows are found by local id while updated
        // and conflicting rows are found by entity_unique_key.
        SQLQuery updateNewQuery = new SQLQuery(UPDATE_CREATED_ENTITIES_QUERY);
        SQLQuery updateUpdatedQuery = new SQLQuery(UPDATE_UPDATED_ENTITIES_QUERY);
        SQLQuery updateConflictQuery = new SQLQuery(UPDATE_WITH_ENTITY_UNIQUE_KEY_QUERY);

        try {
            databaseClient.beginTransaction();

            // Processed in the order new, updated, conflicts; every statement leaves dirty = 0.
            for (SelfCoachAnalysisWrapper entity : newEntities) {
                updateNewQuery.resetParams();
                updateNewQuery.setParamsFromObject(entity);
                databaseClient.execute(updateNewQuery);
            }

            for (SelfCoachAnalysisWrapper entity : updatedEntities) {
                updateUpdatedQuery.resetParams();
                updateUpdatedQuery.setParamsFromObject(entity);
                databaseClient.execute(updateUpdatedQuery);
            }

            for (SelfCoachAnalysisWrapper entity : conflictEntities) {
                updateConflictQuery.resetParams();
                updateConflictQuery.setParamsFromObject(entity);
                databaseClient.execute(updateConflictQuery);
            }

            // Commits only after all three loops complete; a null list throws inside the try, so
            // nothing from this call is kept.
            databaseClient.commitTransaction();
        } catch (Exception err) {
            err.printStackTrace();

            try {
                databaseClient.rollbackTransaction();
            } catch (Exception err2) {
                err2.printStackTrace();
            }
        }
    }

    /**
     * Get the Max value for timestamp of SelfCoachAnalyses
     */
    public synchronized Long getMaxTimestamp() {
        DatabaseClient databaseClient = DatabaseClient.init(context);
        // MAX returns NULL when the table has no rows; IFNULL makes that 0 so the result is a
        // number.
        SQLQuery query = new SQLQuery("SELECT IFNULL(MAX(timestamp), 0) FROM self_coach_analyses");
        return databaseClient.executeSingleLongValueQuery(query);
    }

    /**
     * Retrieve all dirty records. Dirty records are modified locally and still have to be updated
     * on the server.
     *
     * @param limit The maximum number of records to be retrieved. Null for unrestricted
     */
    public List<SelfCoachAnalysisWrapper> getDirtyList(Integer limit) {
        DatabaseClient databaseClient = DatabaseClient.init(context);

        // The Integer is concatenated into the SQL: limit 10 yields "SELECT * FROM
        // self_coach_analyses WHERE dirty = 1 LIMIT 10", and null adds no clause, returning every
        // dirty row.
        String limitClause = (limit != null ? " LIMIT " + limit : "");

        SQLQuery query = new SQLQuery(SELECT_DIRTY_QUERY + limitClause);

        List<SelfCoachAnalysisWrapper> entities = databaseClient.executeQuery(query, SelfCoachAnalysisWrapper.class);

        return entities;
    }
}
