package com.evririo.android.mlm.basedaos;

import android.content.Context;

import com.evririo.android.library.database.BaseDAO;
import com.evririo.android.library.database.DatabaseClient;
import com.evririo.android.library.database.SQLQuery;
import com.evririo.android.mlm.model.ContactWrapper;

import java.util.List;

/**
 * Class represents data access object for Contacts
 */
public abstract class BaseContactsDAO extends BaseDAO {
    // PREDEFINED QUERIES
    public static final String SELECT_QUERY = "SELECT * FROM contacts";
    /**
     * dirty = 1 marks contacts with local changes not yet confirmed by the server. dirty_photo is
     * a separate column taken from the entity. None of the after-commit queries reset it.
     */
    public static final String SELECT_DIRTY_QUERY = "SELECT * FROM contacts WHERE dirty = 1";
    /**
     * Soft-deleted contacts stay in the table with deleted = 1. getList still returns them and
     * this query leaves them out.
     */
    public static final String SELECT_NOT_DELETED_QUERY = "SELECT * FROM contacts WHERE deleted = 0";
    /**
     * Runs after an upload. It stores the server-assigned contact_id and timestamp on the row
     * found by local_contact_id and marks the row clean. dirty_photo is left unchanged.
     */
    public static final String UPDATE_CREATED_ENTITIES_QUERY = "UPDATE contacts SET contact_id = [:contactId], timestamp = [:timestamp], dirty = 0 WHERE local_contact_id = [:localContactId]";
    public static final String UPDATE_UPDATED_ENTITIES_QUERY = "UPDATE contacts SET timestamp = [:timestamp], dirty = 0 WHERE entity_unique_key = [:entityUniqueKey]";
    /**
     * The contact is kept and marked dirty rather than removed, so the deletion travels with the
     * next upload of dirty rows.
     */
    public static final String SOFT_DELETE_QUERY = "UPDATE contacts SET deleted=1, dirty=1  WHERE local_contact_id = [:localContactId]";
    /**
     * Identical to INSERT_FROM_SERVER_QUERY apart from the literal dirty value: 1 here, 0 there.
     * local_contact_id is not listed, so its value is left to the database.
     */
    public static final String INSERT_QUERY = "INSERT INTO contacts (contact_id, first_name, last_name, phone, external_contact_id, email, address, profession, note, photo, dirty_photo, favourite, acquaintance, communication_ablilities, entrepreneurship, perservance, diligence, company_name, version, entity_unique_key, timestamp, deleted, dirty) VALUES ([:contactId], [:firstName], [:lastName], [:phone], [:externalContactId], [:email], [:address], [:profession], [:note], [:photo], [:dirtyPhoto], [:favourite], [:acquaintance], [:communicationAblilities], [:entrepreneurship], [:perservance], [:diligence], [:companyName], [:version], [:entityUniqueKey], [:timestamp], [:deleted], 1)";
    public static final String SELECT_BY_LOCAL_PRIMARY_KEY_QUERY = "SELECT * FROM contacts WHERE local_contact_id = [:localContactId]";
    /**
     * A local edit leaves contact_id and timestamp untouched, writes version from the entity and
     * sets dirty to 1.
     */
    public static final String UPDATE_WITH_LOCAL_ID_QUERY = "UPDATE contacts SET first_name = [:firstName], last_name = [:lastName], phone = [:phone], external_contact_id = [:externalContactId], email = [:email], address = [:address], profession = [:profession], note = [:note], photo = [:photo], dirty_photo = [:dirtyPhoto], favourite = [:favourite], acquaintance = [:acquaintance], communication_ablilities = [:communicationAblilities], entrepreneurship = [:entrepreneurship], perservance = [:perservance], diligence = [:diligence], company_name = [:companyName], version = [:version], deleted = [:deleted], dirty = 1 WHERE local_contact_id = [:localContactId]";
    public static final String SELECT_BY_ENTITY_UNIQUE_KEY_QUERY = "SELECT * FROM contacts WHERE entity_unique_key = [:entityUniqueKey]";
    /**
     * The server copy overwrites every listed field, including version and timestamp, and clears
     * dirty. An unsent local edit to this contact is lost.
     */
    public static final String UPDATE_WITH_ENTITY_UNIQUE_KEY_QUERY = "UPDATE contacts SET first_name = [:firstName], last_name = [:lastName], phone = [:phone], external_contact_id = [:externalContactId], email = [:email], address = [:address], profession = [:profession], note = [:note], photo = [:photo], dirty_photo = [:dirtyPhoto], favourite = [:favourite], acquaintance = [:acquaintance], communication_ablilities = [:communicationAblilities], entrepreneurship = [:entrepreneurship], perservance = [:perservance], diligence = [:diligence], company_name = [:companyName], version = [:version], timestamp = [:timestamp], deleted = [:deleted], dirty = 0 WHERE entity_unique_key = [:entityUniqueKey]";
    public static final String INSERT_FROM_SERVER_QUERY = "INSERT INTO contacts (contact_id, first_name, last_name, phone, external_contact_id, email, address, profession, note, photo, dirty_photo, favourite, acquaintance, communication_ablilities, entrepreneurship, perservance, diligence, company_name, version, entity_unique_key, timestamp, deleted, dirty) VALUES ([:contactId], [:firstName], [:lastName], [:phone], [:externalContactId], [:email], [:address], [:profession], [:note], [:photo], [:dirtyPhoto], [:favourite], [:acquaintance], [:communicationAblilities], [:entrepreneurship], [:perservance], [:diligence], [:companyName], [:version], [:entityUniqueKey], [:timestamp], [:deleted], 0)";

    private Context context;

    public BaseContactsDAO(Context context) {
        this.context = context;
    }

    public List<ContactWrapper> getList() {
        DatabaseClient client = DatabaseClient.init(context);
        SQLQuery query = new SQLQuery(SELECT_QUERY);
        return client.executeQuery(query, ContactWrapper.class);
    }

    public List<ContactWrapper> getNotDeletedList() {
        DatabaseClient client = DatabaseClient.init(context);
        SQLQuery query = new SQLQuery(SELECT_NOT_DELETED_QUERY);
        return client.executeQuery(query, ContactWrapper.class);
    }

    /**
     * Looks up by local_contact_id, the local key, not by the server-assigned contact_id.
     */
    public synchronized ContactWrapper getByPrimaryKey (final Long localContactId) {
        // GETTING DATABASE INSTANCE
        DatabaseClient client = DatabaseClient.init(context);

        // QUERY ATTRIBUTES
        SQLQuery query = new SQLQuery(SELECT_BY_LOCAL_PRIMARY_KEY_QUERY);
        query.setLongValue("localContactId", localContactId);

        // EXECUTING QUERY
        return client.executeSingleRowQuery(query, ContactWrapper.class);
    }

    /**
     * Method used to get specific contact by entity unique key
     *
     * @param entityUniqueKey entity unique key of the contact
     * @return matching contact or null
     */
    public synchronized ContactWrapper getByEntityUniqueKey(final String entityUniqueKey) {
        // GETTING DATABASE INSTANCE
        DatabaseClient client = DatabaseClient.init(context);

        // QUERY ATTRIBUTES
        SQLQuery query = new SQLQuery(SELECT_BY_ENTITY_UNIQUE_KEY_QUERY);
        query.setStringValue("entityUniqueKey", entityUniqueKey);

        // EXECUTING QUERY
        return client.executeSingleRowQuery(query, ContactWrapper.class);
    }

    /**
     * Method used to sync contacts with data from server
     *
     * @param entities contacts received from server
     */
    public synchronized void updateWithDataFromServer(final List<ContactWrapper> entities) {
        // GETTING DATABASE INSTANCE
        DatabaseClient client = DatabaseClient.init(context);

        // QUERY ATTRIBUTES
        SQLQuery updateQuery = new SQLQuery(UPDATE_WITH_ENTITY_UNIQUE_KEY_QUERY);
        SQLQuery insertQuery = new SQLQuery(INSERT_FROM_SERVER_QUERY);

        // Each contact is inserted when its entity unique key is not yet stored and updated
        // otherwise, all in one transaction. Exceptions, including one from a null list, are
        // logged and rolled back but not rethrown, so this method returns normally whether or not
        // anything was written.
        try {
            // BEGIN TRANSACTION
            client.beginTransaction();

            // ITERATING ENTITIES
            ContactWrapper entityFromDatabase;
            for (ContactWrapper entity: entities) {
                // getting entity from db by entity unique key
                entityFromDatabase = getByEntityUniqueKey(entity.getEntityUniqueKey());

                // if entity does not exist in database
                if (entityFromDatabase == null) {
                    // resetting sql params
                    insertQuery.resetParams();
                    // The insert and update queries are reused across the loop, so the bindings
                    // from the previous contact are cleared first.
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
    public synchronized void updateAfterCommit(final List<ContactWrapper> newEntities,
                                               final List<ContactWrapper> updatedEntities,
                                               final List<ContactWrapper> conflictEntities) {
        // GETTING DATABASE INSTANCE
        DatabaseClient client = DatabaseClient.init(context);

        // PREPARING QUERIES
        SQLQuery newEntitiesUpdateQuery = new SQLQuery(UPDATE_CREATED_ENTITIES_QUERY);
        SQLQuery updatedEntitiesUpdateQuery = new SQLQuery(UPDATE_UPDATED_ENTITIES_QUERY);
        // Conflicted contacts go through the full server-overwrite query, so the server's fields,
        // version and timestamp replace the local ones and dirty becomes 0.
        SQLQuery conflictEntitiesUpdateQuery = new SQLQuery(UPDATE_WITH_ENTITY_UNIQUE_KEY_QUERY);

        // The new, updated and conflict loops run in one transaction, so a failure in any of them
        // undoes all three. Because the conflict loop runs last, its values win for a contact
        // listed in more than one group. A null list throws inside the try and triggers the
        // rollback. Empty lists commit with no writes.
        try {
            // BEGIN TRANSACTION
            client.beginTransaction();

            // ITERATING THROUGH NEW ENTITIES
            for (ContactWrapper entity: newEntities) {
                newEntitiesUpdateQuery.resetParams();
                newEntitiesUpdateQuery.setParamsFromObject(entity);
                client.execute(newEntitiesUpdateQuery);
            }

            // ITERATING THROUGH UPDATED ENTITIES
            for (ContactWrapper entity: updatedEntities) {
                updatedEntitiesUpdateQuery.resetParams();
                updatedEntitiesUpdateQuery.setParamsFromObject(entity);
                client.execute(updatedEntitiesUpdateQuery);
            }

            // ITERATING THROUGH CONFLICTED ENTITIES
            for (ContactWrapper entity: conflictEntities) {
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
        SQLQuery query = new SQLQuery("SELECT IFNULL(MAX(timestamp), 0) FROM contacts");

        // EXECUTING QUERY
        return client.executeSingleLongValueQuery(query);
    }

    /**
     * Method used to get list of dirty entities
     *
     * @param limit maximum number of rows, or null for no limit
     * @return dirty entities
     */
    public List<ContactWrapper> getDirtyList(Integer limit) {
        DatabaseClient client = DatabaseClient.init(context);
        // limit is appended to the SQL text. For example, 20 gives "SELECT * FROM contacts WHERE
        // dirty = 1 LIMIT 20", and null returns every dirty contact.
        SQLQuery query = new SQLQuery(SELECT_DIRTY_QUERY + (limit != null ? (" LIMIT " + limit) : ""));
        return client.executeQuery(query, ContactWrapper.class);
    }
}
