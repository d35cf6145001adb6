/*
 * Provides the data access a sync layer needs for the badge_parameters table: reads of all, live
 * or dirty rows, lookups by local id or entity unique key, and two batch writers that apply server
 * data. Rows carry a dirty flag, which the local write texts set to 1 and the server-driven texts
 * set to 0, plus a server timestamp whose maximum getMaxTimestamp returns.
 * updateWithDataFromServer merges pulled rows by entity unique key, and updateAfterCommit records
 * the server's reply to a push. Both batch writers run in a single transaction that is rolled back
 * whole on error, and each method gets its client from DatabaseClient.init with the stored
 * context.
 */
package com.evririo.android.mlm.basedaos;

import android.content.Context;

import com.evririo.android.library.database.BaseDAO;
import com.evririo.android.library.database.DatabaseClient;
import com.evririo.android.library.database.SQLQuery;
import com.evririo.android.mlm.model.BadgeParameterWrapper;

import java.util.List;

public abstract class BaseBadgeParametersDAO extends BaseDAO {

    public static final String SELECT_QUERY = "SELECT * FROM badge_parameters";
    /**
     * Dirty rows are the pending local changes that getDirtyList reads.
     */
    public static final String SELECT_DIRTY_QUERY = "SELECT * FROM badge_parameters WHERE dirty = 1";
    public static final String SELECT_NOT_DELETED_QUERY = "SELECT * FROM badge_parameters WHERE deleted = 0";
    public static final String SELECT_BY_LOCAL_PRIMARY_KEY_QUERY = "SELECT * FROM badge_parameters WHERE local_parameter_id = [:localParameterId]";
    public static final String SELECT_BY_ENTITY_UNIQUE_KEY_QUERY = "SELECT * FROM badge_parameters WHERE entity_unique_key = [:entityUniqueKey]";
    /**
     * After the server creates a row, this stores its parameter_id and timestamp and clears dirty,
     * matching by local_parameter_id because parameter_id is the value being filled in.
     */
    public static final String UPDATE_CREATED_ENTITIES_QUERY = "UPDATE badge_parameters SET parameter_id = [:parameterId], timestamp = [:timestamp], dirty = 0 WHERE local_parameter_id = [:localParameterId]";
    public static final String UPDATE_UPDATED_ENTITIES_QUERY = "UPDATE badge_parameters SET timestamp = [:timestamp], dirty = 0 WHERE entity_unique_key = [:entityUniqueKey]";
    /**
     * Local edit path: rewrites the data columns and sets dirty = 1 without touching timestamp or
     * entity_unique_key.
     */
    public static final String UPDATE_WITH_LOCAL_ID_QUERY = "UPDATE badge_parameters SET parameter_code = [:parameterCode], name = [:name], parameter_value = [:parameterValue], period = [:period], sequence = [:sequence], parameter_date = [:parameterDate], deleted = [:deleted], dirty = 1 WHERE local_parameter_id = [:localParameterId]";
    /**
     * Server path: writes the same data columns plus timestamp, with dirty = 0 so the row is not
     * queued for sending.
     */
    public static final String UPDATE_WITH_ENTITY_UNIQUE_KEY_QUERY = "UPDATE badge_parameters SET parameter_code = [:parameterCode], name = [:name], parameter_value = [:parameterValue], period = [:period], sequence = [:sequence], parameter_date = [:parameterDate], timestamp = [:timestamp], deleted = [:deleted], dirty = 0 WHERE entity_unique_key = [:entityUniqueKey]";
    /**
     * Soft delete keeps the row and flags it dirty, so getDirtyList still returns it.
     */
    public static final String SOFT_DELETE_QUERY = "UPDATE badge_parameters SET deleted=1, dirty=1  WHERE local_parameter_id = [:localParameterId]";
    /**
     * Only the trailing dirty value differs from INSERT_QUERY: 0 here for server rows, 1 there for
     * local ones.
     */
    public static final String INSERT_FROM_SERVER_QUERY = "INSERT INTO badge_parameters (parameter_id, parameter_code, name, parameter_value, period, sequence, parameter_date, entity_unique_key, timestamp, deleted, dirty) VALUES ([:parameterId], [:parameterCode], [:name], [:parameterValue], [:period], [:sequence], [:parameterDate], [:entityUniqueKey], [:timestamp], [:deleted], 0)";
    public static final String INSERT_QUERY = "INSERT INTO badge_parameters (parameter_id, parameter_code, name, parameter_value, period, sequence, parameter_date, entity_unique_key, timestamp, deleted, dirty) VALUES ([:parameterId], [:parameterCode], [:name], [:parameterValue], [:period], [:sequence], [:parameterDate], [:entityUniqueKey], [:timestamp], [:deleted], 1)";

    private Context context;

    public BaseBadgeParametersDAO(Context context) {
        this.context = context;
    }

    public List<BadgeParameterWrapper> getList() {
        DatabaseClient client = DatabaseClient.init(context);
        SQLQuery query = new SQLQuery(SELECT_QUERY);

        return client.executeQuery(query, BadgeParameterWrapper.class);
    }

    /**
     * Excludes soft-deleted rows, which getList still includes.
     */
    public List<BadgeParameterWrapper> getNotDeletedList() {
        DatabaseClient client = DatabaseClient.init(context);
        SQLQuery query = new SQLQuery(SELECT_NOT_DELETED_QUERY);

        return client.executeQuery(query, BadgeParameterWrapper.class);
    }

    public synchronized BadgeParameterWrapper getByPrimaryKey(Long localParameterId) {
        DatabaseClient client = DatabaseClient.init(context);
        SQLQuery query = new SQLQuery(SELECT_BY_LOCAL_PRIMARY_KEY_QUERY);
        query.setLongValue("localParameterId", localParameterId);
        return client.executeSingleRowQuery(query, BadgeParameterWrapper.class);
    }

    public synchronized BadgeParameterWrapper getByEntityUniqueKey(String entityUniqueKey) {
        DatabaseClient client = DatabaseClient.init(context);
        SQLQuery query = new SQLQuery(SELECT_BY_ENTITY_UNIQUE_KEY_QUERY);
        query.setStringValue("entityUniqueKey", entityUniqueKey);
        return client.executeSingleRowQuery(query, BadgeParameterWrapper.class);
    }

    /**
     * For each pulled entity, a match on entity unique key means an overwrite that clears any
     * local dirty flag on that row, and no match means an insert as a clean row. A failure
     * anywhere rolls back every row of the batch; the exception is printed and not rethrown.
     */
    public synchronized void updateWithDataFromServer(List<BadgeParameterWrapper> entities) {
        DatabaseClient client = DatabaseClient.init(context);

        SQLQuery update = new SQLQuery(UPDATE_WITH_ENTITY_UNIQUE_KEY_QUERY);
        SQLQuery insert = new SQLQuery(INSERT_FROM_SERVER_QUERY);

        try {
            client.beginTransaction();
            for (BadgeParameterWrapper entity : entities) {
                // Calls a synchronized method while this instance's lock is already held, which
                // works because the lock is reentrant.
                BadgeParameterWrapper entityFromDb = getByEntityUniqueKey(entity.getEntityUniqueKey());
                if (entityFromDb == null) {
                    // Reset first, because the same insert object is bound again for each entity.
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
        } catch (Exception e) {
            e.printStackTrace();
            try {
                client.rollbackTransaction();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Runs three passes in one transaction. Created rows get their server id, matched by local id.
     * Accepted updates get a new timestamp, matched by unique key. Conflicting rows are replaced
     * with the server's values. A null list throws inside the try, and the whole call is rolled
     * back.
     */
    public synchronized void updateAfterCommit(List<BadgeParameterWrapper> newEntities, List<BadgeParameterWrapper> updatedEntities, List<BadgeParameterWrapper> conflictEntities) {
        DatabaseClient client = DatabaseClient.init(context);

        SQLQuery updateCreated = new SQLQuery(UPDATE_CREATED_ENTITIES_QUERY);
        SQLQuery updateUpdated = new SQLQuery(UPDATE_UPDATED_ENTITIES_QUERY);
        SQLQuery updateConflicted = new SQLQuery(UPDATE_WITH_ENTITY_UNIQUE_KEY_QUERY);

        try {
            client.beginTransaction();
            for (BadgeParameterWrapper entity : newEntities) {
                updateCreated.resetParams();
                updateCreated.setParamsFromObject(entity);
                client.execute(updateCreated);
            }

            for (BadgeParameterWrapper entity : updatedEntities) {
                updateUpdated.resetParams();
                updateUpdated.setParamsFromObject(entity);
                client.execute(updateUpdated);
            }

            for (BadgeParameterWrapper entity : conflictEntities) {
                updateConflicted.resetParams();
                updateConflicted.setParamsFromObject(entity);
                client.execute(updateConflicted);
            }

            client.commitTransaction();
        } catch (Exception e) {
            e.printStackTrace();
            try {
                client.rollbackTransaction();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    public synchronized Long getMaxTimestamp() {
        DatabaseClient client = DatabaseClient.init(context);
        // Returns 0 for an empty table because of IFNULL; otherwise it returns the largest stored
        // timestamp.
        SQLQuery select = new SQLQuery("SELECT IFNULL(MAX(timestamp), 0) FROM badge_parameters");
        return client.executeSingleLongValueQuery(select);
    }

    public List<BadgeParameterWrapper> getDirtyList(Integer limit) {
        DatabaseClient client = DatabaseClient.init(context);
        // Limit 5 appends " LIMIT 5" to the dirty query, while null leaves it unbounded.
        SQLQuery query = new SQLQuery(SELECT_DIRTY_QUERY + (limit != null ? " LIMIT " + limit : ""));
        return client.executeQuery(query, BadgeParameterWrapper.class);
    }
}
