/*
 * Stores and syncs contact group rows in the local "groups" table as GroupWrapper objects, with
 * the same dirty and deleted flag scheme as the events DAO. Local writes set dirty = 1, and the
 * rows returned by getDirtyList are sent. updateAfterCommit applies the server's reply and clears
 * the flag, and updateWithDataFromServer merges incoming rows by entity_unique_key with dirty = 0.
 * Groups hold no links to other rows, so the local-edit and server-merge updates differ only in
 * timestamp and the dirty value.
 */
package com.evririo.android.mlm.basedaos;

import android.content.Context;

import com.evririo.android.library.database.BaseDAO;
import com.evririo.android.library.database.DatabaseClient;
import com.evririo.android.library.database.SQLQuery;
import com.evririo.android.mlm.model.GroupWrapper;

import java.util.List;

public abstract class BaseGroupsDAO extends BaseDAO{

        public static final String SELECT_QUERY = "SELECT * FROM groups";

        public static final String SELECT_NOT_DELETED_QUERY = "SELECT * FROM groups WHERE deleted = 0";

        public static final String SELECT_BY_LOCAL_PRIMARY_KEY_QUERY = "SELECT * FROM groups WHERE local_group_id = [:localGroupId]";

        public static final String SELECT_BY_ENTITY_UNIQUE_KEY_QUERY = "SELECT * FROM groups WHERE entity_unique_key = [:entityUniqueKey]";

        /**
         * Applied to newly created groups: it stores the server group_id and timestamp, matched by
         * local_group_id, and clears dirty.
         */
        public static final String UPDATE_CREATED_ENTITIES_QUERY = "UPDATE groups SET group_id = [:groupId], timestamp = [:timestamp], dirty = 0 WHERE local_group_id = [:localGroupId]";

        public static final String UPDATE_UPDATED_ENTITIES_QUERY = "UPDATE groups SET timestamp = [:timestamp], dirty = 0 WHERE entity_unique_key = [:entityUniqueKey]";

        /**
         * Local edit: it sets dirty = 1 and leaves timestamp alone, which stays the server's
         * value.
         */
        public static final String UPDATE_WITH_LOCAL_ID_QUERY = "UPDATE groups SET name = [:name], sort_order = [:sortOrder], single_contact = [:singleContact], color = [:color], deleted = [:deleted], dirty = 1 WHERE local_group_id = [:localGroupId]";

        /**
         * Unlike the events query, this query has no extra filter, so every dirty group is
         * returned.
         */
        public static final String SELECT_DIRTY_QUERY = "SELECT * FROM groups WHERE dirty = 1";

        /**
         * Server version: it overwrites every data column plus the timestamp and marks the row
         * clean.
         */
        public static final String UPDATE_WITH_ENTITY_UNIQUE_KEY_QUERY = "UPDATE groups SET name = [:name], sort_order = [:sortOrder], single_contact = [:singleContact], color = [:color], timestamp = [:timestamp], deleted = [:deleted], dirty = 0 WHERE entity_unique_key = [:entityUniqueKey]";

        public static final String INSERT_QUERY = "INSERT INTO groups (group_id, name, sort_order, single_contact, color, entity_unique_key, timestamp, deleted, dirty) VALUES ([:groupId], [:name], [:sortOrder], [:singleContact], [:color], [:entityUniqueKey], [:timestamp], [:deleted], 1)";

        /**
         * Identical to INSERT_QUERY except that dirty is 0, because the row comes from the server.
         */
        public static final String INSERT_FROM_SERVER_QUERY = "INSERT INTO groups (group_id, name, sort_order, single_contact, color, entity_unique_key, timestamp, deleted, dirty) VALUES ([:groupId], [:name], [:sortOrder], [:singleContact], [:color], [:entityUniqueKey], [:timestamp], [:deleted], 0)";

        /**
         * Keeps the row but hides it from getNotDeletedList and queues the deletion for sending.
         */
        public static final String SOFT_DELETE_QUERY = "UPDATE groups SET deleted=1, dirty=1  WHERE local_group_id = [:localGroupId]";

        private Context context;

        public BaseGroupsDAO(Context context) {
            this.context = context;
        }

        /**
         * Returns all rows, soft-deleted ones included.
         */
        public List<GroupWrapper> getList(){
            DatabaseClient client = DatabaseClient.init(context);
            SQLQuery query = new SQLQuery(SELECT_QUERY);
            return client.executeQuery(query, GroupWrapper.class);
        }

        public List<GroupWrapper> getNotDeletedList(){
            DatabaseClient client = DatabaseClient.init(context);
            SQLQuery query = new SQLQuery(SELECT_NOT_DELETED_QUERY);
            return client.executeQuery(query, GroupWrapper.class);
        }

        public synchronized GroupWrapper getByPrimaryKey(Long localGroupId) {
            DatabaseClient client = DatabaseClient.init(context);
            SQLQuery query = new SQLQuery(SELECT_BY_LOCAL_PRIMARY_KEY_QUERY);
            query.setLongValue("localGroupId", localGroupId);
            return client.executeSingleRowQuery(query, GroupWrapper.class);
        }

        public synchronized GroupWrapper getByEntityUniqueKey(String entityUniqueKey){
            DatabaseClient client = DatabaseClient.init(context);
            SQLQuery query = new SQLQuery(SELECT_BY_ENTITY_UNIQUE_KEY_QUERY);
            query.setStringValue("entityUniqueKey", entityUniqueKey);
            return client.executeSingleRowQuery(query, GroupWrapper.class);
        }

        /**
         * Inserts or overwrites each server group by entity_unique_key inside one transaction. The
         * nested getByEntityUniqueKey call re-enters the same monitor. Any exception rolls back
         * every row of the batch and is printed, not rethrown.
         */
        public synchronized void updateWithDataFromServer(List<GroupWrapper> entities) {
            DatabaseClient client = DatabaseClient.init(context);
            SQLQuery update = new SQLQuery(UPDATE_WITH_ENTITY_UNIQUE_KEY_QUERY);
            SQLQuery insert = new SQLQuery(INSERT_FROM_SERVER_QUERY);

            try {
                client.beginTransaction();

                for(GroupWrapper entity : entities) {
                    GroupWrapper entityFromDb = getByEntityUniqueKey(entity.getEntityUniqueKey());
                    if(entityFromDb == null) {
                        insert.resetParams();
                        insert.setParamsFromObject(entity);
                        client.execute(insert);
                    }
                    else {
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
         * One transaction applies three replies in turn: new ids for created groups, timestamps
         * for accepted edits, and server copies for conflicts. A null list throws inside the try,
         * and the whole call is rolled back.
         */
        public synchronized void updateAfterCommit(List<GroupWrapper> newEntities, List<GroupWrapper> updatedEntities,
                                                   List<GroupWrapper> conflictEntities) {
            DatabaseClient client = DatabaseClient.init(context);
            SQLQuery updateCreated = new SQLQuery(UPDATE_CREATED_ENTITIES_QUERY);
            SQLQuery updateUpdated = new SQLQuery(UPDATE_UPDATED_ENTITIES_QUERY);
            SQLQuery updateConflicted = new SQLQuery(UPDATE_WITH_ENTITY_UNIQUE_KEY_QUERY);

            try {
                client.beginTransaction();

                for(GroupWrapper entity : newEntities) {
                    updateCreated.resetParams();
                    updateCreated.setParamsFromObject(entity);
                    client.execute(updateCreated);
                }

                for(GroupWrapper entity : updatedEntities) {
                    updateUpdated.resetParams();
                    updateUpdated.setParamsFromObject(entity);
                    client.execute(updateUpdated);
                }

                for(GroupWrapper entity : conflictEntities) {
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

        /**
         * Returns 0 when the table is empty, because of the IFNULL.
         */
        public synchronized Long getMaxTimestamp() {
            DatabaseClient client = DatabaseClient.init(context);
            SQLQuery select = new SQLQuery("SELECT IFNULL(MAX(timestamp), 0) FROM groups");
            return client.executeSingleLongValueQuery(select);
        }

        public List<GroupWrapper> getDirtyList(Integer limit) {
            DatabaseClient client = DatabaseClient.init(context);
            // With limit 20 the query becomes "SELECT * FROM groups WHERE dirty = 1 LIMIT 20"; a
            // null limit returns every dirty row.
            SQLQuery query = new SQLQuery(SELECT_DIRTY_QUERY + (limit != null ? (" LIMIT " + limit) : ""));
            return client.executeQuery(query, GroupWrapper.class);
        }
}
