/*
 * Reads and writes rows of the levels table through DatabaseClient, and keeps each row's dirty
 * flag in step with syncing against a server. INSERT_QUERY, SOFT_DELETE_QUERY and
 * UPDATE_WITH_LOCAL_ID_QUERY set dirty = 1, which getDirtyList selects, and updateAfterCommit
 * later writes back server ids and timestamps with dirty = 0. updateWithDataFromServer merges
 * incoming rows by entity_unique_key with dirty = 0, and getMaxTimestamp reports the newest stored
 * timestamp. Each method gets its client from the stored Context; the key lookups, batch writers
 * and getMaxTimestamp are synchronized on the instance, while the three list queries are not.
 */
package com.evririo.android.mlm.basedaos;

import android.content.Context;

import com.evririo.android.library.database.BaseDAO;
import com.evririo.android.library.database.DatabaseClient;
import com.evririo.android.library.database.SQLQuery;
import com.evririo.android.mlm.model.LevelWrapper;

import java.util.List;

/**
 * Entity Level DAO.
 */
public abstract class BaseLevelsDAO extends BaseDAO {

    /**
     * Context handed to DatabaseClient.init by every method; set once in the constructor and never
     * reassigned.
     */
    private Context context;

    /**
     * Placeholders written as [:name] are filled by name from the bound values. This local insert
     * does not list local_level_id, so that column's value comes from the table, and it marks the
     * row dirty = 1 so getDirtyList picks it up.
     */
    public static final String INSERT_QUERY = "INSERT INTO levels (level_id, level_no, points, points_per_level, level_type, reward_points, rank_code, ability_badge_code, entity_unique_key, timestamp, deleted, dirty) VALUES ([:levelId], [:levelNo], [:points], [:pointsPerLevel], [:levelType], [:rewardPoints], [:rankCode], [:abilityBadgeCode], [:entityUniqueKey], [:timestamp], [:deleted], 1)";

    /**
     * Same columns as INSERT_QUERY but with dirty = 0, because the values came from the server;
     * updateWithDataFromServer uses it for keys not yet stored.
     */
    public static final String INSERT_FROM_SERVER_QUERY = "INSERT INTO levels (level_id, level_no, points, points_per_level, level_type, reward_points, rank_code, ability_badge_code, entity_unique_key, timestamp, deleted, dirty) VALUES ([:levelId], [:levelNo], [:points], [:pointsPerLevel], [:levelType], [:rewardPoints], [:rankCode], [:abilityBadgeCode], [:entityUniqueKey], [:timestamp], [:deleted], 0)";

    public static final String SELECT_BY_LOCAL_PRIMARY_KEY_QUERY = "SELECT * FROM levels WHERE local_level_id = [:localLevelId]";

    public static final String SELECT_BY_ENTITY_UNIQUE_KEY_QUERY = "SELECT * FROM levels WHERE entity_unique_key = [:entityUniqueKey]";

    /**
     * Soft delete: the row stays in the table, deleted = 1 keeps it out of
     * SELECT_NOT_DELETED_QUERY and dirty = 1 queues it for getDirtyList.
     */
    public static final String SOFT_DELETE_QUERY = "UPDATE levels SET deleted=1, dirty=1  WHERE local_level_id = [:localLevelId]";

    /**
     * Local edit matched on local_level_id: leaves level_id, entity_unique_key and timestamp
     * unchanged and marks the row dirty.
     */
    public static final String UPDATE_WITH_LOCAL_ID_QUERY = "UPDATE levels SET level_no = [:levelNo], points = [:points], points_per_level = [:pointsPerLevel], level_type = [:levelType], reward_points = [:rewardPoints], rank_code = [:rankCode], ability_badge_code = [:abilityBadgeCode], deleted = [:deleted], dirty = 1 WHERE local_level_id = [:localLevelId]";

    /**
     * Overwrites a row with server values matched on entity_unique_key, timestamp included, and
     * clears dirty; shared by the server merge and the conflict pass of updateAfterCommit.
     */
    public static final String UPDATE_WITH_ENTITY_UNIQUE_KEY_QUERY = "UPDATE levels SET level_no = [:levelNo], points = [:points], points_per_level = [:pointsPerLevel], level_type = [:levelType], reward_points = [:rewardPoints], rank_code = [:rankCode], ability_badge_code = [:abilityBadgeCode], timestamp = [:timestamp], deleted = [:deleted], dirty = 0 WHERE entity_unique_key = [:entityUniqueKey]";

    public static final String SELECT_QUERY = "SELECT * FROM levels";

    public static final String SELECT_NOT_DELETED_QUERY = "SELECT * FROM levels WHERE deleted = 0";

    /**
     * After a locally created row is sent, stores the server's level_id and timestamp, matched on
     * local_level_id, the key the row had locally, and clears dirty.
     */
    public static final String UPDATE_CREATED_ENTITIES_QUERY = "UPDATE levels SET level_id = [:levelId], timestamp = [:timestamp], dirty = 0 WHERE local_level_id = [:localLevelId]";

    /**
     * After a local edit is sent, only timestamp changes and dirty is cleared; all other columns
     * keep their local values.
     */
    public static final String UPDATE_UPDATED_ENTITIES_QUERY = "UPDATE levels SET timestamp = [:timestamp], dirty = 0 WHERE entity_unique_key = [:entityUniqueKey]";

    public static final String SELECT_DIRTY_QUERY = "SELECT * FROM levels WHERE dirty = 1";


    /**
     * Constructor.
     */
    public BaseLevelsDAO(Context context) {
        this.context = context;
    }

    /**
     * Get all Levels
     *
     * @return List<Level> the selected entities.
     */
    public List<LevelWrapper> getList() {
        DatabaseClient databaseClient = DatabaseClient.init(context);
        SQLQuery query = new SQLQuery(SELECT_QUERY);
        List<LevelWrapper> entities =
                databaseClient.executeQuery(query, LevelWrapper.class);
        return entities;
    }

    /**
     * Get all not deleted Levels
     *
     * @return List<Level> the selected entities.
     */
    public List<LevelWrapper> getNotDeletedList() {
        DatabaseClient databaseClient = DatabaseClient.init(context);
        SQLQuery query = new SQLQuery(SELECT_NOT_DELETED_QUERY);
        List<LevelWrapper> entities =
                databaseClient.executeQuery(query, LevelWrapper.class);
        return entities;
    }

    /**
     * Get a Level by the primary key.
     *
     * @return the Level found.
     */
    public synchronized LevelWrapper getByPrimaryKey(Long localLevelId) {
        DatabaseClient databaseClient = DatabaseClient.init(context);
        SQLQuery query = new SQLQuery(SELECT_BY_LOCAL_PRIMARY_KEY_QUERY);
        query.setLongValue("localLevelId", localLevelId);
        return databaseClient.executeSingleRowQuery(query, LevelWrapper.class);
    }

    /**
     * Get a Level by entityUniqueKey key.
     *
     * @param entityUniqueKey the entityUniqueKey of the Level record.
     * @return the Level found.
     */
    public synchronized LevelWrapper getByEntityUniqueKey(String entityUniqueKey) {
        DatabaseClient databaseClient = DatabaseClient.init(context);
        SQLQuery query = new SQLQuery(SELECT_BY_ENTITY_UNIQUE_KEY_QUERY);
        query.setStringValue("entityUniqueKey", entityUniqueKey);
        // updateWithDataFromServer takes a null result here to mean that no row has this key yet.
        return databaseClient.executeSingleRowQuery(query, LevelWrapper.class);
    }

    /**
     * Replace a list of Levels with data coming from the server
     */
    public synchronized void updateWithDataFromServer(List<LevelWrapper> entities) {
        DatabaseClient databaseClient = DatabaseClient.init(context);

        // Both statements are built once and rebound for each entity inside the loop.
        SQLQuery updateQuery = new SQLQuery(UPDATE_WITH_ENTITY_UNIQUE_KEY_QUERY);
        SQLQuery insertQuery = new SQLQuery(INSERT_FROM_SERVER_QUERY);

        try {
            // The whole batch runs in one transaction, so an exception on any entity rolls back
            // the entities handled before it.
            databaseClient.beginTransaction();

            LevelWrapper entityFromDb = null;
            for (LevelWrapper entity : entities) {
                // Upsert by entity_unique_key: with keys A (stored) and B (new), A gets one UPDATE
                // and B one INSERT, both ending with dirty = 0. This call is synchronized on the
                // same instance, whose lock the current thread already holds, so it does not
                // block.
                entityFromDb = this.getByEntityUniqueKey(entity.getEntityUniqueKey());
                if (entityFromDb == null) {
                    // Parameters are reset before each binding so values from one entity are not
                    // left on the reused query for the next.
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
            // Any exception, including one from a null entities list, is printed and followed by a
            // rollback; nothing is rethrown, so the caller gets no signal that the batch was not
            // applied.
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
    public synchronized void updateAfterCommit(List<LevelWrapper> newEntities,
                                               List<LevelWrapper> updatedEntities, List<LevelWrapper> conflictEntities) {
        DatabaseClient databaseClient = DatabaseClient.init(context);

        // One statement per list: new entities are matched on local id, updated and conflicting
        // ones on entity_unique_key.
        SQLQuery updateNewQuery = new SQLQuery(UPDATE_CREATED_ENTITIES_QUERY);
        SQLQuery updateUpdatedQuery = new SQLQuery(UPDATE_UPDATED_ENTITIES_QUERY);
        SQLQuery updateConflictQuery = new SQLQuery(UPDATE_WITH_ENTITY_UNIQUE_KEY_QUERY);

        try {
            databaseClient.beginTransaction();

            // Lists run in the order new, updated, conflicts; every statement sets dirty = 0, and
            // a conflict row ends with the server's column values.
            for (LevelWrapper entity : newEntities) {
                updateNewQuery.resetParams();
                updateNewQuery.setParamsFromObject(entity);
                databaseClient.execute(updateNewQuery);
            }

            for (LevelWrapper entity : updatedEntities) {
                updateUpdatedQuery.resetParams();
                updateUpdatedQuery.setParamsFromObject(entity);
                databaseClient.execute(updateUpdatedQuery);
            }

            for (LevelWrapper entity : conflictEntities) {
                updateConflictQuery.resetParams();
                updateConflictQuery.setParamsFromObject(entity);
                databaseClient.execute(updateConflictQuery);
            }

            // Reached only if all three loops finish; a null list throws inside the try and rolls
            // back the whole call.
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
     * Get the Max value for timestamp of Levels
     */
    public synchronized Long getMaxTimestamp() {
        DatabaseClient databaseClient = DatabaseClient.init(context);
        // IFNULL turns the NULL that MAX gives on an empty table into 0, so an empty table yields
        // 0 rather than NULL.
        SQLQuery query = new SQLQuery("SELECT IFNULL(MAX(timestamp), 0) FROM levels");
        return databaseClient.executeSingleLongValueQuery(query);
    }

    /**
     * Retrieve all dirty records. Dirty records are modified locally and still have to be updated
     * on the server.
     *
     * @param limit The maximum number of records to be retrieved. Null for unrestricted
     */
    public List<LevelWrapper> getDirtyList(Integer limit) {
        DatabaseClient databaseClient = DatabaseClient.init(context);

        // The limit is appended as text: limit 50 gives "SELECT * FROM levels WHERE dirty = 1
        // LIMIT 50", while null leaves the query without a limit.
        String limitClause = (limit != null ? " LIMIT " + limit : "");

        SQLQuery query = new SQLQuery(SELECT_DIRTY_QUERY + limitClause);

        List<LevelWrapper> entities = databaseClient.executeQuery(query, LevelWrapper.class);

        return entities;
    }
}
