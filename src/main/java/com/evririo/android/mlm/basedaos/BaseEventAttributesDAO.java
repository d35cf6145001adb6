package com.evririo.android.mlm.basedaos;

import android.content.Context;

import com.evririo.android.library.database.BaseDAO;
import com.evririo.android.library.database.DatabaseClient;
import com.evririo.android.library.database.SQLQuery;
import com.evririo.android.mlm.model.EventAttributeWrapper;

import java.util.List;

/**
 * Base class for a DAO corresponding to the <code>event_attributes</code> table.
 */
public abstract class BaseEventAttributesDAO extends BaseDAO
{

	public static final String SELECT_QUERY                     = "SELECT * FROM event_attributes";
	public static final String SELECT_NOT_DELETED_QUERY         = "SELECT * FROM event_attributes WHERE deleted = 0";
	public static final String SELECT_BY_LOCAL_PRIMARY_KEY_QUERY = "SELECT * FROM event_attributes WHERE local_event_attribute_id = [:localEventAttributeId]";
	public static final String SELECT_BY_ENTITY_UNIQUE_KEY_QUERY = "SELECT * FROM event_attributes WHERE entity_unique_key = [:entityUniqueKey]";
	/**
	 * Local inserts are written with dirty = 1 so getDirtyList picks them up. The server variant
	 * below writes dirty = 0 because that row already matches the server.
	 */
	public static final String INSERT_QUERY                     = "INSERT INTO event_attributes (event_attribute_id, local_event_id, event_id, local_group_id, group_id, attribute_name, attribute_value, entity_unique_key, timestamp, deleted, dirty) VALUES ([:eventAttributeId], [:localEventId], [:eventId], [:localGroupId], [:groupId], [:attributeName], [:attributeValue], [:entityUniqueKey], [:timestamp], [:deleted], 1)";
	public static final String INSERT_FROM_SERVER_QUERY         = "INSERT INTO event_attributes (event_attribute_id, local_event_id, event_id, local_group_id, group_id, attribute_name, attribute_value, entity_unique_key, timestamp, deleted, dirty) VALUES ([:eventAttributeId], [:localEventId], [:eventId], [:localGroupId], [:groupId], [:attributeName], [:attributeValue], [:entityUniqueKey], [:timestamp], [:deleted], 0)";
	/**
	 * Matched on the local key because a locally created row has no event_attribute_id until the
	 * server returns one. This stores that id and timestamp and clears dirty.
	 */
	public static final String UPDATE_CREATED_ENTITIES_QUERY    = "UPDATE event_attributes SET event_attribute_id = [:eventAttributeId], timestamp = [:timestamp], dirty = 0 WHERE local_event_attribute_id = [:localEventAttributeId]";
	/**
	 * Only timestamp and dirty change. The row's other values stay as they were sent to the
	 * server.
	 */
	public static final String UPDATE_UPDATED_ENTITIES_QUERY    = "UPDATE event_attributes SET timestamp = [:timestamp], dirty = 0 WHERE entity_unique_key = [:entityUniqueKey]";
	/**
	 * Local edit: sets dirty = 1 and touches only local ids, content and deleted. event_id,
	 * group_id and timestamp stay as last received from the server.
	 */
	public static final String UPDATE_WITH_LOCAL_ID_QUERY       = "UPDATE event_attributes SET local_event_id = [:localEventId], local_group_id = [:localGroupId], attribute_name = [:attributeName], attribute_value = [:attributeValue], deleted = [:deleted], dirty = 1 WHERE local_event_attribute_id = [:localEventAttributeId]";
	/**
	 * Server overwrite, used for both downloads and conflicts. It writes server ids, content and
	 * timestamp with dirty = 0, and leaves local_event_id and local_group_id unchanged.
	 */
	public static final String UPDATE_WITH_ENTITY_UNIQUE_KEY_QUERY    = "UPDATE event_attributes SET event_id = [:eventId], group_id = [:groupId], attribute_name = [:attributeName], attribute_value = [:attributeValue], timestamp = [:timestamp], deleted = [:deleted], dirty = 0 WHERE entity_unique_key = [:entityUniqueKey]";
	/**
	 * The row is kept and marked dirty so the deletion is still returned as dirty.
	 * SELECT_NOT_DELETED_QUERY hides it locally.
	 */
	public static final String SOFT_DELETE_QUERY                = "UPDATE event_attributes SET deleted=1, dirty=1  WHERE local_event_attribute_id = [:localEventAttributeId]";
	/**
	 * Rows with a null event_id are not returned here, although they stay dirty, until an event_id
	 * is set.
	 */
	public static final String SELECT_DIRTY_QUERY               = "SELECT * FROM event_attributes WHERE dirty = 1 AND event_id IS NOT NULL";

	private Context                context = null;

	public BaseEventAttributesDAO(Context newContext)
	{
		this.context = newContext;
	}

	/**
	 * 	@return List of all items in the table
	 */
	public List<EventAttributeWrapper> getList()
	{
		DatabaseClient dbClient = DatabaseClient.init(context);
		// Includes soft-deleted rows; getNotDeletedList skips them.
		SQLQuery query = new SQLQuery(SELECT_QUERY);

		// Execute query
		List<EventAttributeWrapper> allRows=null;
		allRows = dbClient.executeQuery(query, EventAttributeWrapper.class);

		return allRows;
	}

	/**
	 * 	@return List of all not deleted items in the table
	 */
	public List<EventAttributeWrapper> getNotDeletedList()
	{
		DatabaseClient dbClient = DatabaseClient.init(context);
		SQLQuery query = new SQLQuery(SELECT_NOT_DELETED_QUERY);

		// Execute query
		List<EventAttributeWrapper> allRows=null;
		allRows = dbClient.executeQuery(query, EventAttributeWrapper.class);

		return allRows;
	}

	/**
	 * @param 	localEventAttributeId 	: Primary key of the entity to retrieve
	 * @return 	record on success or null, undefined on failure.
	 */
	public synchronized EventAttributeWrapper getByPrimaryKey(Long localEventAttributeId)
	{
		DatabaseClient dbClient = DatabaseClient.init(context);
		SQLQuery selectQuery = new SQLQuery(SELECT_BY_LOCAL_PRIMARY_KEY_QUERY);

		// Set the query parameter
		selectQuery.setLongValue("localEventAttributeId", localEventAttributeId);

		// Execute query
		return dbClient.executeSingleRowQuery(selectQuery, EventAttributeWrapper.class);
	}

	/**
	 * @param 	entityUniqueKey 	: Entity unique key of the entity to retrieve
	 * @return 	record on success or null, undefined on failure.
	 */
	public synchronized EventAttributeWrapper getByEntityUniqueKey(String entityUniqueKey)
	{
		DatabaseClient dbClient = DatabaseClient.init(context);
		SQLQuery selectQuery = new SQLQuery(SELECT_BY_ENTITY_UNIQUE_KEY_QUERY);

		// Set the query parameter
		selectQuery.setStringValue("entityUniqueKey", entityUniqueKey);

		// Execute query
		return dbClient.executeSingleRowQuery(selectQuery, EventAttributeWrapper.class);
	}

    /**
     * <p>This should be used when download the data from the server.
     * Without this database can have duplicate entities when syncing from the server.
     * Any Entity which already exists in the database, will be updated else inserted.</p>
     * @param dataFromServer : List of entities to store in the local database
     */
    public synchronized void updateWithDataFromServer(List<EventAttributeWrapper> dataFromServer)
    {
        // Update the entities into local database if they already present - on the basis of entity unique key.
        // Otherwise insert them.
        DatabaseClient dbClient = DatabaseClient.init(context);

        SQLQuery updateStatement = new SQLQuery(UPDATE_WITH_ENTITY_UNIQUE_KEY_QUERY);
        SQLQuery insertStatement = new SQLQuery(INSERT_FROM_SERVER_QUERY);

        try {
            // All rows share one transaction. Any exception, including one from a null list, rolls
            // back the whole batch and is not rethrown to the caller.
            dbClient.beginTransaction();
            for ( EventAttributeWrapper entity : dataFromServer)
            {
                // Choosing between insert and update by entity_unique_key keeps a key already in
                // the table from being added twice. This synchronized call is allowed because the
                // thread already holds this object's monitor.
                EventAttributeWrapper preexistingEntity = getByEntityUniqueKey(entity.getEntityUniqueKey());

                if(preexistingEntity == null)
                {
                    // The statements are reused across the loop, so parameters are reset before
                    // each entity is bound.
                    insertStatement.resetParams();
                    insertStatement.setParamsFromObject(entity);
                    dbClient.execute(insertStatement);
                }
                else
                {
                    updateStatement.resetParams();
                    updateStatement.setParamsFromObject(entity);
                    dbClient.execute(updateStatement);
                }
            }
            dbClient.commitTransaction();
        }
        catch (Exception e) {
            e.printStackTrace();
            try {
                dbClient.rollbackTransaction();
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * <p>This method will update the entity dirty flag and id attributes according to its
     * processing status on the server.</p>
     * @param newEntity: The list of new entries created on the server.
     * @param updateEntity: The list of updated entries on the server.
     * @param conflictEntity: The list of conflicting entries, overwritten with the server's data.
     */
    public synchronized void updateAfterCommit(List<EventAttributeWrapper> newEntity,
                                               List<EventAttributeWrapper> updateEntity, List<EventAttributeWrapper> conflictEntity)
    {
        DatabaseClient dbClient = DatabaseClient.init(context);
        // New entities are matched by local key, updated and conflicting ones by
        // entity_unique_key. Each list must carry the key its query uses.
        SQLQuery updateNewEntityDirtyFlag = new SQLQuery(UPDATE_CREATED_ENTITIES_QUERY);
        SQLQuery updateUpdatedEntityDirtyFlag = new SQLQuery(UPDATE_UPDATED_ENTITIES_QUERY);
        SQLQuery updateConflictEntityEntityDirtyFlag = new SQLQuery(UPDATE_WITH_ENTITY_UNIQUE_KEY_QUERY);

        try {
            // A failure in any loop, including a null list, also undoes rows already changed by
            // earlier loops in this call.
            dbClient.beginTransaction();

            for ( EventAttributeWrapper entity : newEntity)
            {
                updateNewEntityDirtyFlag.resetParams();
                updateNewEntityDirtyFlag.setParamsFromObject(entity);
                dbClient.execute(updateNewEntityDirtyFlag);
            }

            for ( EventAttributeWrapper entity : updateEntity)
            {
                updateUpdatedEntityDirtyFlag.resetParams();
                updateUpdatedEntityDirtyFlag.setParamsFromObject(entity);
                dbClient.execute(updateUpdatedEntityDirtyFlag);
            }

            // Conflicts take the server's values in full, including deleted, and end with dirty =
            // 0.
            for ( EventAttributeWrapper entity : conflictEntity)
            {
                updateConflictEntityEntityDirtyFlag.resetParams();
                updateConflictEntityEntityDirtyFlag.setParamsFromObject(entity);
                dbClient.execute(updateConflictEntityEntityDirtyFlag);
            }

            dbClient.commitTransaction();
        }
        catch (Exception e) {
            e.printStackTrace();
            try {
                dbClient.rollbackTransaction();
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public synchronized Long getMaxTimestamp() {
        DatabaseClient dbClient = DatabaseClient.init(context);

        // IFNULL makes an empty table return 0 rather than null. Soft-deleted rows count toward
        // the maximum.
        SQLQuery selectQuery = new SQLQuery("SELECT IFNULL(MAX(timestamp), 0) FROM event_attributes");

        // Execute query
        return dbClient.executeSingleLongValueQuery(selectQuery);
    }

	/**
	 * 	@return List of all dirty entities (newly created or updated but not yet committed to server)
	 */
	public List<EventAttributeWrapper> getDirtyList(Integer limit)
	{
		DatabaseClient dbClient = DatabaseClient.init(context);

		// A null limit returns every dirty row. Otherwise the number is appended, e.g. 50 gives
		// "... event_id IS NOT NULL LIMIT 50".
		SQLQuery query = new SQLQuery(SELECT_DIRTY_QUERY + (limit!=null?(" LIMIT " + limit):""));

		// Execute query
		List<EventAttributeWrapper> allRows=null;
		allRows = dbClient.executeQuery(query, EventAttributeWrapper.class);

		return allRows;
	}
}
