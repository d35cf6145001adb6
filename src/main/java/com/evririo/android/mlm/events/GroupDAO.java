/*
 * Manages the groups table and the mapping between group ids and GroupWrapper.GroupMetadata.
 * insertInitialData seeds a fixed set of rows only when the table is empty. The static helpers
 * resolve metadata from ids without touching the database. getGroupWrapper loads a row and
 * attaches its metadata.
 */
package com.evririo.android.mlm.events;

import android.content.Context;

import com.evririo.android.library.database.DatabaseClient;
import com.evririo.android.library.database.SQLQuery;
import com.evririo.android.mlm.EntityUniqueKeyGenerator;
import com.evririo.android.mlm.basedaos.BaseGroupsDAO;
import com.evririo.android.mlm.model.GroupWrapper;

public class GroupDAO extends BaseGroupsDAO {

    public GroupDAO(Context context) {
        super(context);
    }

    /**
     * Synchronized on this instance only. Seeding happens when the count query returns null or
     * zero; a table with any rows at all is left untouched.
     */
    public synchronized void insertInitialData(Context context) {
        DatabaseClient client = DatabaseClient.init(context);

        SQLQuery countQuery = new SQLQuery("SELECT count(*) FROM " + getTableName());
        Integer count = client.executeCount(countQuery);

        if (count == null || count <= 0) {
            // Each insert lists values by position with no column names, so the table's column
            // order must match. Every row gets a fresh key from EntityUniqueKeyGenerator, created
            // when the statement string is built.
            String query1 = "INSERT INTO " + getTableName() + " VALUES (2, 2, 'groupName.invitation', 1, 1, '4cd964', '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 1, 0)";

            String query2 = "INSERT INTO " + getTableName() + " VALUES (3, 3, 'groupName.singlePresentation', 2, 1, '8bc404', '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 1, 0)";

            String query3 = "INSERT INTO " + getTableName() + " VALUES (4, 4, 'groupName.groupPresentation', 3, 0, '0b8803', '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 1, 0)";

            String query4 = "INSERT INTO " + getTableName() + " VALUES (5, 5, 'groupName.followUp', 4, 1, 'ebd01d', '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 1, 0)";

            String query5 = "INSERT INTO " + getTableName() + " VALUES (6, 6, 'groupName.enrolling', 5, 1, 'ff7e00', '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 1, 0)";

            String query6 = "INSERT INTO " + getTableName() + " VALUES (7, 7, 'groupName.newMemberOrientation', 6, 1, 'bc0197', '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 1, 0)";

            String query7 = "INSERT INTO " + getTableName() + " VALUES (8, 8, 'groupName.teamTraining', 7, 0, 'a00393', '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 1, 0)";

            String query8 = "INSERT INTO " + getTableName() + " VALUES (9, 9, 'groupName.promotingEvents', 8, 0, '0456d1', '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 1, 0)";

            String query9 = "INSERT INTO " + getTableName() + " VALUES (10, 10, 'groupName.buildingDepth', 9, 0, '5e33ca', '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 1, 0)";

            String query10 = "INSERT INTO " + getTableName() + " VALUES (11, 11, 'groupName.other', 10, 0, 'b5b5b5', '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 0, 0)";

            // All ten inserts share one transaction. If any statement throws, the rollback leaves
            // none of them, and the exception is only printed, not rethrown.
            try {
                client.beginTransaction();
                client.execute(new SQLQuery(query1));
                client.execute(new SQLQuery(query2));
                client.execute(new SQLQuery(query3));
                client.execute(new SQLQuery(query4));
                client.execute(new SQLQuery(query5));
                client.execute(new SQLQuery(query6));
                client.execute(new SQLQuery(query7));
                client.execute(new SQLQuery(query8));
                client.execute(new SQLQuery(query9));
                client.execute(new SQLQuery(query10));
                client.commitTransaction();
            } catch (Exception e) {
                e.printStackTrace();
                client.rollbackTransaction();
            }
        }
    }

    /**
     * A null id maps to OTHER. Any other id is resolved by GroupMetadata.getByGroupId; the context
     * is not used.
     */
    public static GroupWrapper.GroupMetadata getGroupById(Long localGroupId, Context context) {
        if (localGroupId == null) {
            return GroupWrapper.GroupMetadata.OTHER;
        }

        return GroupWrapper.GroupMetadata.getByGroupId(localGroupId);
    }

    /**
     * The id comes straight from the metadata constant, without a database lookup.
     */
    public static long getGroupIdByGroupName(GroupWrapper.GroupMetadata groupMetadata, Context context) {
        return groupMetadata.getLocalGroupId();
    }

    /**
     * Callers must pass the id of an existing group not flagged deleted, because the query result
     * is used directly to attach metadata.
     */
    public static GroupWrapper getGroupWrapper(Long localGroupId, Context context) {
        DatabaseClient client = DatabaseClient.init(context);
        SQLQuery query = new SQLQuery("SELECT * FROM groups WHERE deleted = 0 AND local_group_id = " + localGroupId);
        GroupWrapper groupWrapper = client.executeSingleRowQuery(query, GroupWrapper.class);

        groupWrapper.setGroupMetadata(getGroupById(localGroupId, context));

        return groupWrapper;
    }

    @Override
    public String getTableName() {
        return "groups";
    }

    /**
     * True only when the id equals the local id carried by GroupMetadata.OTHER.
     */
    public static boolean isGroupIdOfGroupNameOther(long localGroupId, Context context) {
        return localGroupId == getGroupIdByGroupName(GroupWrapper.GroupMetadata.OTHER, context);
    }
}
