/*
 * Maps rows of the users table to UserWrapper objects and keeps them in step with a server through
 * two flags: dirty marks a row whose local state still has to be uploaded, and deleted marks a
 * soft-deleted row. Locally made rows and edits set dirty to 1, while rows written from server
 * data set it to 0. Every method opens a DatabaseClient from the stored context, fills one of the
 * SQL templates below through SQLQuery placeholders of the form [:name], and runs it. The two
 * batch methods each wrap their loop in one transaction.
 */
package com.evririo.android.mlm.basedaos;

import android.content.Context;

import com.evririo.android.library.database.BaseDAO;
import com.evririo.android.library.database.DatabaseClient;
import com.evririo.android.library.database.SQLQuery;
import com.evririo.android.mlm.model.UserWrapper;

import java.util.List;

public abstract class BaseUsersDAO extends BaseDAO {

    /**
     * Held only so each method can call DatabaseClient.init with it; a DAO built with a null
     * context passes that null on to every call.
     */
    private Context context;

    /**
     * Insert for a row created on the device: the literal 1 in the dirty column queues it for
     * upload, and local_user_id is absent from the column list, so the table must assign it.
     */
    public static final String INSERT_QUERY = "INSERT INTO users " +
            "(user_id, email, first_name, last_name, address, company, photo, my_id, sponsor_id, phone, level, points, dirty_photo, sponsor_name, engagement_reason, position, working_monday, working_tuesday, working_wednesday, working_thursday, working_friday, working_saturday, working_sunday, first_day_of_week, entity_unique_key, timestamp, privacy_leadership_upline, privacy_leadership_downline, privacy_leadership_friend, privacy_list_friends_upline, privacy_list_friends_downline, privacy_list_friends_friend, privacy_contact_upline, privacy_contact_downline, privacy_contact_friend, privacy_statistics_upline, privacy_statistics_downline, privacy_statistics_friend, privacy_badges_upline, privacy_badges_downline, privacy_badges_friend, privacy_activity_history_upline, privacy_activity_history_downline, privacy_activity_history_friend, privacy_visibility, deleted, dirty) VALUES " +
            "([:userId], [:email], [:firstName], [:lastName], [:address], [:company], [:photo], [:myId], [:sponsorId], [:phone], [:level], [:points], [:dirtyPhoto], [:sponsorName], [:engagementReason], [:position], [:workingMonday], [:workingTuesday], [:workingWednesday], [:workingThursday], [:workingFriday], [:workingSaturday], [:workingSunday], [:firstDayOfWeek], [:entityUniqueKey], [:timestamp], [:privacyLeadershipUpline], [:privacyLeadershipDownline], [:privacyLeadershipFriend], [:privacyListFriendsUpline], [:privacyListFriendsDownline], [:privacyListFriendsFriend], [:privacyContactUpline], [:privacyContactDownline], [:privacyContactFriend], [:privacyStatisticsUpline], [:privacyStatisticsDownline], [:privacyStatisticsFriend], [:privacyBadgesUpline], [:privacyBadgesDownline], [:privacyBadgesFriend], [:privacyActivityHistoryUpline], [:privacyActivityHistoryDownline], [:privacyActivityHistoryFriend], [:privacyVisibility], [:deleted], 1)";

    /**
     * Same columns and placeholders as INSERT_QUERY, except dirty is written as 0, because the row
     * already matches the server copy it came from.
     */
    public static final String INSERT_FROM_SERVER_QUERY = "INSERT INTO users " +
            "(user_id, email, first_name, last_name, address, company, photo, my_id, sponsor_id, phone, level, points, dirty_photo, sponsor_name, engagement_reason, position, working_monday, working_tuesday, working_wednesday, working_thursday, working_friday, working_saturday, working_sunday, first_day_of_week, entity_unique_key, timestamp, privacy_leadership_upline, privacy_leadership_downline, privacy_leadership_friend, privacy_list_friends_upline, privacy_list_friends_downline, privacy_list_friends_friend, privacy_contact_upline, privacy_contact_downline, privacy_contact_friend, privacy_statistics_upline, privacy_statistics_downline, privacy_statistics_friend, privacy_badges_upline, privacy_badges_downline, privacy_badges_friend, privacy_activity_history_upline, privacy_activity_history_downline, privacy_activity_history_friend, privacy_visibility, deleted, dirty) VALUES " +
            "([:userId], [:email], [:firstName], [:lastName], [:address], [:company], [:photo], [:myId], [:sponsorId], [:phone], [:level], [:points], [:dirtyPhoto], [:sponsorName], [:engagementReason], [:position], [:workingMonday], [:workingTuesday], [:workingWednesday], [:workingThursday], [:workingFriday], [:workingSaturday], [:workingSunday], [:firstDayOfWeek], [:entityUniqueKey], [:timestamp], [:privacyLeadershipUpline], [:privacyLeadershipDownline], [:privacyLeadershipFriend], [:privacyListFriendsUpline], [:privacyListFriendsDownline], [:privacyListFriendsFriend], [:privacyContactUpline], [:privacyContactDownline], [:privacyContactFriend], [:privacyStatisticsUpline], [:privacyStatisticsDownline], [:privacyStatisticsFriend], [:privacyBadgesUpline], [:privacyBadgesDownline], [:privacyBadgesFriend], [:privacyActivityHistoryUpline], [:privacyActivityHistoryDownline], [:privacyActivityHistoryFriend], [:privacyVisibility], [:deleted], 0)";

    /**
     * Rows still waiting to be uploaded, whether inserts, edits or soft deletes; getDirtyList may
     * append a LIMIT clause.
     */
    public static final String SELECT_DIRTY_QUERY = "SELECT * FROM users WHERE dirty = 1";
    public static final String SELECT_QUERY = "SELECT * FROM users";
    /**
     * Filters out soft-deleted rows, which stay in the table with deleted = 1 until synchronised.
     */
    public static final String SELECT_NOT_DELETED_QUERY = "SELECT * FROM users WHERE deleted = 0";
    public static final String SELECT_BY_LOCAL_PRIMARY_KEY_QUERY = "SELECT * FROM users " +
            "WHERE local_user_id = [:localUserId]";

    /**
     * Soft delete: the row is kept and flagged both deleted and dirty, so the deletion itself is
     * queued for upload instead of the row disappearing locally.
     */
    public static final String SOFT_DELETE_QUERY = "UPDATE users SET deleted=1, dirty=1 " +
            " WHERE local_user_id = [:localUserId]";

    public static final String SELECT_BY_ENTITY_UNIQUE_KEY_QUERY = "SELECT * FROM users WHERE entity_unique_key = [:entityUniqueKey]";

    /**
     * Applied after the server accepts a row created locally: the row is found by its local key,
     * takes the server's user_id and timestamp, and its dirty flag is cleared.
     */
    public static final String UPDATE_CREATED_ENTITIES_QUERY = "UPDATE users SET user_id = [:userId], timestamp = [:timestamp], dirty = 0 WHERE local_user_id = [:localUserId]";
    /**
     * Applied after the server accepts an edit: only the timestamp and the dirty flag change,
     * matched on entity_unique_key.
     */
    public static final String UPDATE_UPDATED_ENTITIES_QUERY = "UPDATE users SET timestamp = [:timestamp], dirty = 0 WHERE entity_unique_key = [:entityUniqueKey]";
    /**
     * Local edit by local key: it rewrites the data and privacy columns, leaves timestamp and
     * entity_unique_key alone, and sets dirty to 1 so the change is queued for upload.
     */
    public static final String UPDATE_WITH_LOCAL_ID_QUERY =
            "UPDATE users SET email = [:email], first_name = [:firstName], last_name = [:lastName], address = [:address], company = [:company], photo = [:photo], my_id = [:myId], sponsor_id = [:sponsorId], phone = [:phone], level = [:level], points = [:points], dirty_photo = [:dirtyPhoto], sponsor_name = [:sponsorName], engagement_reason = [:engagementReason], position = [:position], working_monday = [:workingMonday], working_tuesday = [:workingTuesday], working_wednesday = [:workingWednesday], working_thursday = [:workingThursday], working_friday = [:workingFriday], working_saturday = [:workingSaturday], working_sunday = [:workingSunday], first_day_of_week = [:firstDayOfWeek], privacy_leadership_upline = [:privacyLeadershipUpline], privacy_leadership_downline = [:privacyLeadershipDownline], privacy_leadership_friend = [:privacyLeadershipFriend], privacy_list_friends_upline = [:privacyListFriendsUpline], privacy_list_friends_downline = [:privacyListFriendsDownline], privacy_list_friends_friend = [:privacyListFriendsFriend], privacy_contact_upline = [:privacyContactUpline], privacy_contact_downline = [:privacyContactDownline], privacy_contact_friend = [:privacyContactFriend], privacy_statistics_upline = [:privacyStatisticsUpline], privacy_statistics_downline = [:privacyStatisticsDownline], privacy_statistics_friend = [:privacyStatisticsFriend], privacy_badges_upline = [:privacyBadgesUpline], privacy_badges_downline = [:privacyBadgesDownline], privacy_badges_friend = [:privacyBadgesFriend], privacy_activity_history_upline = [:privacyActivityHistoryUpline], privacy_activity_history_downline = [:privacyActivityHistoryDownline], privacy_activity_history_friend = [:privacyActivityHistoryFriend], privacy_visibility = [:privacyVisibility], deleted = [:deleted], dirty = 1 WHERE local_user_id = [:localUserId]";

    /**
     * Overwrites a row with a full server copy matched on entity_unique_key, including its
     * timestamp, and clears dirty, so any pending local change to that row is replaced.
     */
    public static final String UPDATE_WITH_ENTITY_UNIQUE_KEY_QUERY =
            "UPDATE users SET email = [:email], first_name = [:firstName], last_name = [:lastName], address = [:address], company = [:company], photo = [:photo], my_id = [:myId], sponsor_id = [:sponsorId], phone = [:phone], level = [:level], points = [:points], dirty_photo = [:dirtyPhoto], sponsor_name = [:sponsorName], engagement_reason = [:engagementReason], position = [:position], working_monday = [:workingMonday], working_tuesday = [:workingTuesday], working_wednesday = [:workingWednesday], working_thursday = [:workingThursday], working_friday = [:workingFriday], working_saturday = [:workingSaturday], working_sunday = [:workingSunday], first_day_of_week = [:firstDayOfWeek], timestamp = [:timestamp], privacy_leadership_upline = [:privacyLeadershipUpline], privacy_leadership_downline = [:privacyLeadershipDownline], privacy_leadership_friend = [:privacyLeadershipFriend], privacy_list_friends_upline = [:privacyListFriendsUpline], privacy_list_friends_downline = [:privacyListFriendsDownline], privacy_list_friends_friend = [:privacyListFriendsFriend], privacy_contact_upline = [:privacyContactUpline], privacy_contact_downline = [:privacyContactDownline], privacy_contact_friend = [:privacyContactFriend], privacy_statistics_upline = [:privacyStatisticsUpline], privacy_statistics_downline = [:privacyStatisticsDownline], privacy_statistics_friend = [:privacyStatisticsFriend], privacy_badges_upline = [:privacyBadgesUpline], privacy_badges_downline = [:privacyBadgesDownline], privacy_badges_friend = [:privacyBadgesFriend], privacy_activity_history_upline = [:privacyActivityHistoryUpline], privacy_activity_history_downline = [:privacyActivityHistoryDownline], privacy_activity_history_friend = [:privacyActivityHistoryFriend], privacy_visibility = [:privacyVisibility], deleted = [:deleted], dirty = 0 WHERE entity_unique_key = [:entityUniqueKey]";

    public BaseUsersDAO(Context context) {
        this.context = context;
    }

    /**
     * Returns every row, soft-deleted ones included, in the order the query yields them.
     */
    public List<UserWrapper> getList() {

        DatabaseClient client = DatabaseClient.init(context);

        SQLQuery query = new SQLQuery(SELECT_QUERY);

        List<UserWrapper> entities = client.executeQuery(query, UserWrapper.class);

        return entities;
    }

    public List<UserWrapper> getNotDeletedList() {

        DatabaseClient client = DatabaseClient.init(context);

        SQLQuery query = new SQLQuery(SELECT_NOT_DELETED_QUERY);

        List<UserWrapper> entities = client.executeQuery(query, UserWrapper.class);

        return entities;
    }

    /**
     * Looks up one row by local_user_id; the localUserId placeholder is bound as a long before the
     * query runs.
     */
    public synchronized UserWrapper getByPrimaryKey(Long localUserId) {

        DatabaseClient client = DatabaseClient.init(context);

        SQLQuery query = new SQLQuery(SELECT_BY_LOCAL_PRIMARY_KEY_QUERY);
        query.setLongValue("localUserId", localUserId);

        UserWrapper entity = client.executeSingleRowQuery(query, UserWrapper.class);

        return entity;
    }

    /**
     * Looks up one row by entity_unique_key through executeSingleRowQuery;
     * updateWithDataFromServer uses its result to choose between insert and update.
     */
    public synchronized UserWrapper getByEntityUniqueKey(String entityUniqueKey) {

        DatabaseClient client = DatabaseClient.init(context);

        SQLQuery query = new SQLQuery(SELECT_BY_ENTITY_UNIQUE_KEY_QUERY);
        query.setStringValue("entityUniqueKey", entityUniqueKey);

        UserWrapper entity = client.executeSingleRowQuery(query, UserWrapper.class);

        return entity;
    }

    /**
     * Upserts a batch of server rows: for each wrapper it looks up entity_unique_key, inserts with
     * dirty 0 when no row has that key, and otherwise overwrites the row with the server copy. For
     * example, a batch with keys a and b where only b exists locally runs one insert and one
     * update.
     */
    public synchronized void updateWithDataFromServer(List<UserWrapper> entities) {

        DatabaseClient client = DatabaseClient.init(context);

        // Both statements are built once and reused for every entity; resetParams before each
        // binding stops values from the previous entity leaking into the next.
        SQLQuery updateQuery = new SQLQuery(UPDATE_WITH_ENTITY_UNIQUE_KEY_QUERY);
        SQLQuery insertQueryFromServer = new SQLQuery(INSERT_FROM_SERVER_QUERY);

        try {
            client.beginTransaction();

            for (UserWrapper entity : entities) {

                // This nested call is also synchronized on this DAO; the thread already holds that
                // monitor, so it re-enters rather than blocking.
                UserWrapper entityFromDb = getByEntityUniqueKey(entity.getEntityUniqueKey());

                if (entityFromDb == null) {
                    insertQueryFromServer.resetParams();
                    insertQueryFromServer.setParamsFromObject(entity);

                    client.execute(insertQueryFromServer);
                } else {
                    updateQuery.resetParams();
                    updateQuery.setParamsFromObject(entity);

                    client.execute(updateQuery);
                }
            }
            client.commitTransaction();

        } catch (Exception ex) {
            ex.printStackTrace();
            try {
                client.rollbackTransaction();

            } catch (Exception exx) {
                exx.printStackTrace();
            }
        }
    }

    /**
     * Records the server's reply to an upload in a single transaction: new rows receive their
     * server user_id and timestamp by local key, updated rows receive the new timestamp by
     * entity_unique_key, and conflicted rows are overwritten with the server copy. Each of the
     * three cases clears dirty.
     */
    public synchronized void updateAfterCommit(List<UserWrapper> newEntities, List<UserWrapper> updatedEntities, List<UserWrapper> conflictEntities) {

        DatabaseClient client = DatabaseClient.init(context);

        SQLQuery updatedCreatedQuery = new SQLQuery(UPDATE_CREATED_ENTITIES_QUERY);
        SQLQuery updatedUpdatedQuery = new SQLQuery(UPDATE_UPDATED_ENTITIES_QUERY);
        SQLQuery updatedConflictedQuery = new SQLQuery(UPDATE_WITH_ENTITY_UNIQUE_KEY_QUERY);

        try {
            client.beginTransaction();

            // Each of the three loops iterates its list directly, so a null list throws, and the
            // catch below then rolls back the rows already written in this call.
            for (UserWrapper entity : newEntities) {
                updatedCreatedQuery.resetParams();
                updatedCreatedQuery.setParamsFromObject(entity);

                client.execute(updatedCreatedQuery);
            }

            for (UserWrapper entity : updatedEntities) {
                updatedUpdatedQuery.resetParams();
                updatedUpdatedQuery.setParamsFromObject(entity);

                client.execute(updatedUpdatedQuery);
            }

            for (UserWrapper entity : conflictEntities) {
                updatedConflictedQuery.resetParams();
                updatedConflictedQuery.setParamsFromObject(entity);

                client.execute(updatedConflictedQuery);
            }
            client.commitTransaction();

        } catch (Exception ex) {
            ex.printStackTrace();
            try {
                client.rollbackTransaction();

            } catch (Exception exx) {
                exx.printStackTrace();
            }
        }
    }

    /**
     * IFNULL turns the NULL that MAX gives on an empty table into 0, so the result is a number;
     * with stored timestamps 100 and 250 the result is 250.
     */
    public synchronized Long getMaxTimestamp() {
        DatabaseClient client = DatabaseClient.init(context);

        SQLQuery query = new SQLQuery("SELECT IFNULL(MAX(timestamp), 0) FROM users");
        Long val = client.executeSingleLongValueQuery(query);

        return val;
    }

    /**
     * Builds the LIMIT clause by concatenation: a null limit gives every dirty row, and a limit of
     * 20 gives the text "SELECT * FROM users WHERE dirty = 1 LIMIT 20".
     */
    public List<UserWrapper> getDirtyList(Integer limit) {

        DatabaseClient client = DatabaseClient.init(context);

        // The limit is an Integer, so only digits and possibly a minus sign can be appended to the
        // SQL text.
        SQLQuery query = new SQLQuery(SELECT_DIRTY_QUERY + (limit != null ? " LIMIT " + limit : ""));

        List<UserWrapper> entities = client.executeQuery(query, UserWrapper.class);

        return entities;
    }
}
