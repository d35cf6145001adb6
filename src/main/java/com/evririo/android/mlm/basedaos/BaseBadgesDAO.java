package com.evririo.android.mlm.basedaos;

import android.content.Context;

import com.evririo.android.library.database.BaseDAO;
import com.evririo.android.library.database.DatabaseClient;
import com.evririo.android.library.database.SQLQuery;
import com.evririo.android.mlm.model.BadgeWrapper;

import java.util.List;

/**
 * Class represents data access object for Badges
 */
public abstract class BaseBadgesDAO extends BaseDAO {
    // PREDEFINED QUERIES
    public static final String SELECT_QUERY = "SELECT * FROM badges";
    /**
     * Rows with dirty = 1 hold local changes the server has not yet confirmed. INSERT_QUERY,
     * UPDATE_WITH_LOCAL_ID_QUERY and SOFT_DELETE_QUERY set it to 1. The server-side queries below
     * set it back to 0.
     */
    public static final String SELECT_DIRTY_QUERY = "SELECT * FROM badges WHERE dirty = 1";
    /**
     * Soft-deleted rows stay in the table with deleted = 1. getList still returns them and this
     * query leaves them out.
     */
    public static final String SELECT_NOT_DELETED_QUERY = "SELECT * FROM badges WHERE deleted = 0";
    /**
     * Runs after an upload. It stores the server-assigned badge_id and timestamp on the row found
     * by its local id and marks the row clean.
     */
    public static final String UPDATE_CREATED_ENTITIES_QUERY = "UPDATE badges SET badge_id = [:badgeId], timestamp = [:timestamp], dirty = 0 WHERE local_badge_id = [:localBadgeId]";
    public static final String UPDATE_UPDATED_ENTITIES_QUERY = "UPDATE badges SET timestamp = [:timestamp], dirty = 0 WHERE entity_unique_key = [:entityUniqueKey]";
    /**
     * The row is kept and marked dirty rather than removed, so the deletion is itself picked up as
     * a pending change.
     */
    public static final String SOFT_DELETE_QUERY = "UPDATE badges SET deleted=1, dirty=1  WHERE local_badge_id = [:localBadgeId]";
    /**
     * Same columns as INSERT_FROM_SERVER_QUERY, except that dirty is fixed at 1 here and at 0
     * there. local_badge_id is not listed, so its value is left to the database.
     */
    public static final String INSERT_QUERY = "INSERT INTO badges (badge_id, badge_code, name, description, image, badge_type, parameter_threshold, local_parameter_id, parameter_id, completed, sort_order, entity_unique_key, timestamp, deleted, dirty) VALUES ([:badgeId], [:badgeCode], [:name], [:description], [:image], [:badgeType], [:parameterThreshold], [:localParameterId], [:parameterId], [:completed], [:sortOrder], [:entityUniqueKey], [:timestamp], [:deleted], 1)";
    public static final String SELECT_BY_LOCAL_PRIMARY_KEY_QUERY = "SELECT * FROM badges WHERE local_badge_id = [:localBadgeId]";
    /**
     * A local edit leaves badge_id, timestamp and parameter_id as they are. It writes
     * local_parameter_id instead and sets dirty to 1.
     */
    public static final String UPDATE_WITH_LOCAL_ID_QUERY = "UPDATE badges SET badge_code = [:badgeCode], name = [:name], description = [:description], image = [:image], badge_type = [:badgeType], parameter_threshold = [:parameterThreshold], local_parameter_id = [:localParameterId], completed = [:completed], sort_order = [:sortOrder], deleted = [:deleted], dirty = 1 WHERE local_badge_id = [:localBadgeId]";
    public static final String SELECT_BY_ENTITY_UNIQUE_KEY_QUERY = "SELECT * FROM badges WHERE entity_unique_key = [:entityUniqueKey]";
    /**
     * The server copy overwrites the row. It writes parameter_id and timestamp but not
     * local_parameter_id, and clears dirty, so an unsent local edit to this row is replaced.
     */
    public static final String UPDATE_WITH_ENTITY_UNIQUE_KEY_QUERY = "UPDATE badges SET badge_code = [:badgeCode], name = [:name], description = [:description], image = [:image], badge_type = [:badgeType], parameter_threshold = [:parameterThreshold], parameter_id = [:parameterId], completed = [:completed], sort_order = [:sortOrder], timestamp = [:timestamp], deleted = [:deleted], dirty = 0 WHERE entity_unique_key = [:entityUniqueKey]";
    public static final String INSERT_FROM_SERVER_QUERY = "INSERT INTO badges (badge_id, badge_code, name, description, image, badge_type, parameter_threshold, local_parameter_id, parameter_id, completed, sort_order, entity_unique_key, timestamp, deleted, dirty) VALUES ([:badgeId], [:badgeCode], [:name], [:description], [:image], [:badgeType], [:parameterThreshold], [:localParameterId], [:parameterId], [:completed], [:sortOrder], [:entityUniqueKey], [:timestamp], [:deleted], 0)";

    private Context context;

    public BaseBadgesDAO(Context context) {
        this.context = context;
    }

    public List<BadgeWrapper> getList() {
        DatabaseClient client = DatabaseClient.init(context);
        SQLQuery query = new SQLQuery(SELECT_QUERY);
        return client.executeQuery(query, BadgeWrapper.class);
    }

    public List<BadgeWrapper> getNotDeletedList() {
        DatabaseClient client = DatabaseClient.init(context);
        SQLQuery query = new SQLQuery(SELECT_NOT_DELETED_QUERY);
        return client.executeQuery(query, BadgeWrapper.class);
    }

    /**
     * Looks up by local_badge_id, the local key, not by the server-assigned badge_id.
     */
    public synchronized BadgeWrapper getByPrimaryKey (final Long localBadgeId) {
        // GETTING DATABASE INSTANCE
        DatabaseClient client = DatabaseClient.init(context);

        // QUERY ATTRIBUTES
        SQLQuery query = new SQLQuery(SELECT_BY_LOCAL_PRIMARY_KEY_QUERY);
        query.setLongValue("localBadgeId", localBadgeId);

        // EXECUTING QUERY
        return client.executeSingleRowQuery(query, BadgeWrapper.class);
    }

    /**
     * Method used to get specific badge by entity unique key
     *
     * @param entityUniqueKey entity unique key of the badge
     * @return matching badge or null
     */
    public synchronized BadgeWrapper getByEntityUniqueKey(final String entityUniqueKey) {
        // GETTING DATABASE INSTANCE
        DatabaseClient client = DatabaseClient.init(context);

        // QUERY ATTRIBUTES
        SQLQuery query = new SQLQuery(SELECT_BY_ENTITY_UNIQUE_KEY_QUERY);
        query.setStringValue("entityUniqueKey", entityUniqueKey);

        // EXECUTING QUERY
        return client.executeSingleRowQuery(query, BadgeWrapper.class);
    }

    /**
     * Method used to sync badges with data from server
     *
     * @param entities badges received from server
     */
    public synchronized void updateWithDataFromServer(final List<BadgeWrapper> entities) {
        // GETTING DATABASE INSTANCE
        DatabaseClient client = DatabaseClient.init(context);

        // QUERY ATTRIBUTES
        SQLQuery updateQuery = new SQLQuery(UPDATE_WITH_ENTITY_UNIQUE_KEY_QUERY);
        SQLQuery insertQuery = new SQLQuery(INSERT_FROM_SERVER_QUERY);

        // Each entity is inserted or updated depending on whether its entity unique key is already
        // stored, all in one transaction. Any exception, including a null list, is logged and
        // rolled back without being rethrown, so the caller cannot tell a failed sync from a
        // successful one.
        try {
            // BEGIN TRANSACTION
            client.beginTransaction();

            // ITERATING ENTITIES
            BadgeWrapper entityFromDatabase;
            for (BadgeWrapper entity: entities) {
                // getting entity from db by entity unique key
                entityFromDatabase = getByEntityUniqueKey(entity.getEntityUniqueKey());

                // if entity does not exist in database
                if (entityFromDatabase == null) {
                    // resetting sql params
                    insertQuery.resetParams();
                    // The same query object is reused for every entity, so the previous entity's
                    // bindings are cleared before this one is bound.
                    insertQuery.setParamsFromObject(entity);

                    // executing query
                    client.execute(insertQuery);
                } else {
                    // resetting sql params
                    updateQuery.resetParams();
                    updateQuery.setParamsFromObject(entity);

                    // executing query
                    client.execute(updateQuery);
                }
            }

            // COMMIT TRANSACTION IF ALL WENT FINE
            client.commitTransaction();
        } catch (Exception e) {
            // printing exception stacktrace
            e.printStackTrace();

            // try rollback
            try {
                client.rollbackTransaction();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Method used to update data after commit
     *
     * @param newEntities list of new entities
     * @param updatedEntities list of updated entities
     * @param conflictEntities list of conflicted entities
     */
    public synchronized void updateAfterCommit(final List<BadgeWrapper> newEntities,
                                               final List<BadgeWrapper> updatedEntities,
                                               final List<BadgeWrapper> conflictEntities) {
        // GETTING DATABASE INSTANCE
        DatabaseClient client = DatabaseClient.init(context);

        // PREPARING QUERIES
        SQLQuery newEntitiesUpdateQuery = new SQLQuery(UPDATE_CREATED_ENTITIES_QUERY);
        SQLQuery updatedEntitiesUpdateQuery = new SQLQuery(UPDATE_UPDATED_ENTITIES_QUERY);
        // Conflicted entities use the full server-overwrite query, so the server's values replace
        // the local ones and dirty is cleared.
        SQLQuery conflictEntitiesUpdateQuery = new SQLQuery(UPDATE_WITH_ENTITY_UNIQUE_KEY_QUERY);

        // The three loops share one transaction, so a failure in any of them undoes all three. An
        // entity present in both updatedEntities and conflictEntities ends up with the conflict
        // values, because that loop runs last. A null list fails inside the try and rolls back.
        // Empty lists commit with no writes.
        try {
            // BEGIN TRANSACTION
            client.beginTransaction();

            // ITERATING THROUGH NEW ENTITIES
            for (BadgeWrapper entity: newEntities) {
                newEntitiesUpdateQuery.resetParams();
                newEntitiesUpdateQuery.setParamsFromObject(entity);
                client.execute(newEntitiesUpdateQuery);
            }

            // ITERATING THROUGH UPDATED ENTITIES
            for (BadgeWrapper entity: updatedEntities) {
                updatedEntitiesUpdateQuery.resetParams();
                updatedEntitiesUpdateQuery.setParamsFromObject(entity);
                client.execute(updatedEntitiesUpdateQuery);
            }

            // ITERATING THROUGH CONFLICTED ENTITIES
            for (BadgeWrapper entity: conflictEntities) {
                conflictEntitiesUpdateQuery.resetParams();
                conflictEntitiesUpdateQuery.setParamsFromObject(entity);
                client.execute(conflictEntitiesUpdateQuery);
            }

            // COMMIT TRANSACTION IF EVERYTHING SUCCEED
            client.commitTransaction();
        } catch (Exception e) {
            // printing exception stacktrace
            e.printStackTrace();

            // try rollback
            try {
                client.rollbackTransaction();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Method used to get max timestamp
     *
     * @return max timestamp, 0 if there are no rows
     */
    public synchronized Long getMaxTimestamp() {
        // GETTING DATABASE INSTANCE
        DatabaseClient client = DatabaseClient.init(context);

        // QUERY ATTRIBUTES
        SQLQuery query = new SQLQuery("SELECT IFNULL(MAX(timestamp), 0) FROM badges");

        // EXECUTING QUERY
        return client.executeSingleLongValueQuery(query);
    }

    /**
     * Method used to get list of dirty entities
     *
     * @param limit maximum number of rows, or null for no limit
     * @return dirty entities
     */
    public List<BadgeWrapper> getDirtyList(Integer limit) {
        DatabaseClient client = DatabaseClient.init(context);
        // limit is appended as text. For example, 50 gives "SELECT * FROM badges WHERE dirty = 1
        // LIMIT 50", and null leaves the query unbounded.
        SQLQuery query = new SQLQuery(SELECT_DIRTY_QUERY + (limit != null ? (" LIMIT " + limit) : ""));
        return client.executeQuery(query, BadgeWrapper.class);
    }
}
