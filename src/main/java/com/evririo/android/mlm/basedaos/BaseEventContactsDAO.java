package com.evririo.android.mlm.basedaos;

import android.content.Context;

import com.evririo.android.library.database.BaseDAO;
import com.evririo.android.library.database.DatabaseClient;
import com.evririo.android.library.database.SQLQuery;
import com.evririo.android.mlm.model.EventContactWrapper;

import java.util.List;

/**
 * Base class for a DAO corresponding to the <code>event_contacts</code> table.
 */
public abstract class BaseEventContactsDAO extends BaseDAO
{

	public static final String SELECT_QUERY                     = "SELECT * FROM event_contacts";
	public static final String SELECT_NOT_DELETED_QUERY         = "SELECT * FROM event_contacts WHERE deleted = 0";
	public static final String SELECT_BY_LOCAL_PRIMARY_KEY_QUERY = "SELECT * FROM event_contacts WHERE local_event_contact_id = [:localEventContactId]";
	public static final String SELECT_BY_ENTITY_UNIQUE_KEY_QUERY = "SELECT * FROM event_contacts WHERE entity_unique_key = [:entityUniqueKey]";
	/**
	 * Local inserts get dirty = 1 so getDirtyList returns them. The server variant below uses
	 * dirty = 0 because the row already matches the server.
	 */
	public static final String INSERT_QUERY                     = "INSERT INTO event_contacts (event_contact_id, local_event_id, event_id, local_contact_id, contact_id, entity_unique_key, timestamp, deleted, dirty) VALUES ([:eventContactId], [:localEventId], [:eventId], [:localContactId], [:contactId], [:entityUniqueKey], [:timestamp], [:deleted], 1)";
	public static final String INSERT_FROM_SERVER_QUERY         = "INSERT INTO event_contacts (event_contact_id, local_event_id, event_id, local_contact_id, contact_id, entity_unique_key, timestamp, deleted, dirty) VALUES ([:eventContactId], [:localEventId], [:eventId], [:localContactId], [:contactId], [:entityUniqueKey], [:timestamp], [:deleted], 0)";
	/**
	 * Matched on the local key because a locally created row has no event_contact_id until the
	 * server returns one. This stores that id and timestamp and clears dirty.
	 */
	public static final String UPDATE_CREATED_ENTITIES_QUERY    = "UPDATE event_contacts SET event_contact_id = [:eventContactId], timestamp = [:timestamp], dirty = 0 WHERE local_event_contact_id = [:localEventContactId]";
	/**
	 * Only timestamp and dirty change. Event and contact links stay as sent.
	 */
	public static final String UPDATE_UPDATED_ENTITIES_QUERY    = "UPDATE event_contacts SET timestamp = [:timestamp], dirty = 0 WHERE entity_unique_key = [:entityUniqueKey]";
	/**
	 * Local edit: sets dirty = 1 and touches only local ids and deleted. event_id, contact_id and
	 * timestamp stay as last received.
	 */
	public static final String UPDATE_WITH_LOCAL_ID_QUERY       = "UPDATE event_contacts SET local_event_id = [:localEventId], local_contact_id = [:localContactId], deleted = [:deleted], dirty = 1 WHERE local_event_contact_id = [:localEventContactId]";
	/**
	 * Server overwrite for downloads and conflicts, with dirty = 0. local_event_id and
	 * local_contact_id are left unchanged.
	 */
	public static final String UPDATE_WITH_ENTITY_UNIQUE_KEY_QUERY    = "UPDATE event_contacts SET event_id = [:eventId], contact_id = [:contactId], timestamp = [:timestamp], deleted = [:deleted], dirty = 0 WHERE entity_unique_key = [:entityUniqueKey]";
	/**
	 * The row is kept and flagged dirty so the deletion is still returned as dirty.
	 * SELECT_NOT_DELETED_QUERY hides it.
	 */
	public static final String SOFT_DELETE_QUERY                = "UPDATE event_contacts SET deleted=1, dirty=1  WHERE local_event_contact_id = [:localEventContactId]";
	/**
	 * Both event_id and contact_id must be set. A row missing either stays dirty but is not
	 * returned until both are present.
	 */
	public static final String SELECT_DIRTY_QUERY               = "SELECT * FROM event_contacts WHERE dirty = 1 AND event_id IS NOT NULL AND contact_id IS NOT NULL";

	private Context                context = null;

	public BaseEventContactsDAO(Context newContext)
	{
		this.context = newContext;
	}

	/**
	 * 	@return List of all items in the table
	 */
	public List<EventContactWrapper> getList()
	{
		DatabaseClient dbClient = DatabaseClient.init(context);
		// Includes soft-deleted rows.
		SQLQuery query = new SQLQuery(SELECT_QUERY);

		// Execute query
		List<EventContactWrapper> allRows=null;
		allRows = dbClient.executeQuery(query, EventContactWrapper.class);

		return allRows;
	}

	/**
	 * 	@return List of all not deleted items in the table
	 */
	public List<EventContactWrapper> getNotDeletedList()
	{
		DatabaseClient dbClient = DatabaseClient.init(context);
		SQLQuery query = new SQLQuery(SELECT_NOT_DELETED_QUERY);

		// Execute query
		List<EventContactWrapper> allRows=null;
		allRows = dbClient.executeQuery(query, EventContactWrapper.class);

		return allRows;
	}

	/**
	 * @param 	localEventContactId 	: Primary key of the entity to retrieve
	 * @return 	record on success or null, undefined on failure.
	 */
	public synchronized EventContactWrapper getByPrimaryKey(Long localEventContactId)
	{
		DatabaseClient dbClient = DatabaseClient.init(context);
		SQLQuery selectQuery = new SQLQuery(SELECT_BY_LOCAL_PRIMARY_KEY_QUERY);

		// Set the query parameter
		selectQuery.setLongValue("localEventContactId", localEventContactId);

		// Execute query
		return dbClient.executeSingleRowQuery(selectQuery, EventContactWrapper.class);
	}

	/**
	 * @param 	entityUniqueKey 	: Entity unique key of the entity to retrieve
	 * @return 	record on success or null, undefined on failure.
	 */
	public synchronized EventContactWrapper getByEntityUniqueKey(String entityUniqueKey)
	{
		DatabaseClient dbClient = DatabaseClient.init(context);
		SQLQuery selectQuery = new SQLQuery(SELECT_BY_ENTITY_UNIQUE_KEY_QUERY);

		// Set the query parameter
		selectQuery.setStringValue("entityUniqueKey", entityUniqueKey);

		// Execute query
		return dbClient.executeSingleRowQuery(selectQuery, EventContactWrapper.class);
	}

    /**
     * <p>This should be used when download the data from the server.
     * Without this database can have duplicate entities when syncing from the server.
     * Any Entity which already exists in the database, will be updated else inserted.</p>
     * @param dataFromServer : List of entities to store in the local database
     */
    public synchronized void updateWithDataFromServer(List<EventContactWrapper> dataFromServer)
    {
        // Update the entities into local database if they already present - on the basis of entity unique key.
        // Otherwise insert them.
        DatabaseClient dbClient = DatabaseClient.init(context);

        SQLQuery updateStatement = new SQLQuery(UPDATE_WITH_ENTITY_UNIQUE_KEY_QUERY);
        SQLQuery insertStatement = new SQLQuery(INSERT_FROM_SERVER_QUERY);

        try {
            // One transaction for the whole batch. Any exception, including a null list, rolls
            // everything back and is swallowed here.
            dbClient.beginTransaction();
            for ( EventContactWrapper entity : dataFromServer)
            {
                // A key already in the table is updated rather than inserted again. Calling this
                // synchronized method is allowed because this thread already holds the monitor.
                EventContactWrapper preexistingEntity = getByEntityUniqueKey(entity.getEntityUniqueKey());

                if(preexistingEntity == null)
                {
                    // The statement object is shared by every iteration, so parameters are reset
                    // before binding the next entity.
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
    public synchronized void updateAfterCommit(List<EventContactWrapper> newEntity,
                                               List<EventContactWrapper> updateEntity, List<EventContactWrapper> conflictEntity)
    {
        DatabaseClient dbClient = DatabaseClient.init(context);
        // New entities are matched by local key, updated and conflicting ones by
        // entity_unique_key.
        SQLQuery updateNewEntityDirtyFlag = new SQLQuery(UPDATE_CREATED_ENTITIES_QUERY);
        SQLQuery updateUpdatedEntityDirtyFlag = new SQLQuery(UPDATE_UPDATED_ENTITIES_QUERY);
        SQLQuery updateConflictEntityEntityDirtyFlag = new SQLQuery(UPDATE_WITH_ENTITY_UNIQUE_KEY_QUERY);

        try {
            // A null list or failing row also undoes the changes already made by earlier loops in
            // this call.
            dbClient.beginTransaction();

            for ( EventContactWrapper entity : newEntity)
            {
                updateNewEntityDirtyFlag.resetParams();
                updateNewEntityDirtyFlag.setParamsFromObject(entity);
                dbClient.execute(updateNewEntityDirtyFlag);
            }

            for ( EventContactWrapper entity : updateEntity)
            {
                updateUpdatedEntityDirtyFlag.resetParams();
                updateUpdatedEntityDirtyFlag.setParamsFromObject(entity);
                dbClient.execute(updateUpdatedEntityDirtyFlag);
            }

            for ( EventContactWrapper entity : conflictEntity)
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

        // An empty table yields 0, not null. Deleted rows are included in the maximum.
        SQLQuery selectQuery = new SQLQuery("SELECT IFNULL(MAX(timestamp), 0) FROM event_contacts");

        // Execute query
        return dbClient.executeSingleLongValueQuery(selectQuery);
    }

	/**
	 * 	@return List of all dirty entities (newly created or updated but not yet committed to server)
	 */
	public List<EventContactWrapper> getDirtyList(Integer limit)
	{
		DatabaseClient dbClient = DatabaseClient.init(context);

		// A null limit means no LIMIT clause. For example, 20 appends " LIMIT 20".
		SQLQuery query = new SQLQuery(SELECT_DIRTY_QUERY + (limit!=null?(" LIMIT " + limit):""));

		// Execute query
		List<EventContactWrapper> allRows=null;
		allRows = dbClient.executeQuery(query, EventContactWrapper.class);

		return allRows;
	}
}
