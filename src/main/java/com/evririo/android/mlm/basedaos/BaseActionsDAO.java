/*
 * Keeps a local actions table in step with a server through a dirty flag and a server timestamp.
 * The local write texts (INSERT_QUERY, UPDATE_WITH_LOCAL_ID_QUERY, SOFT_DELETE_QUERY) set dirty =
 * 1, and getDirtyList reads those rows back. After a push, updateAfterCommit stores the server's
 * answer and clears the flag. Pulled rows go through updateWithDataFromServer, which inserts or
 * overwrites each one by entity unique key with dirty = 0, and getMaxTimestamp gives the newest
 * timestamp stored. The key lookups, both batch writers and getMaxTimestamp are synchronized on
 * the DAO instance, while the three list reads are not.
 */
package com.evririo.android.mlm.basedaos;

import android.content.Context;

import com.evririo.android.library.database.BaseDAO;
import com.evririo.android.library.database.DatabaseClient;
import com.evririo.android.library.database.SQLQuery;
import com.evririo.android.mlm.model.ActionWrapper;

import java.util.List;

public abstract class BaseActionsDAO extends BaseDAO {

    public static final String SELECT_QUERY = "SELECT * FROM actions";
    /**
     * Rows still waiting to be sent; getDirtyList may append a LIMIT clause to this text.
     */
    public static final String SELECT_DIRTY_QUERY = "SELECT * FROM actions WHERE dirty = 1";
    /**
     * Soft-deleted rows stay in the table with deleted = 1, so only this query hides them.
     */
    public static final String SELECT_NOT_DELETED_QUERY = "SELECT * FROM actions WHERE deleted = 0";
    public static final String SELECT_BY_LOCAL_PRIMARY_KEY_QUERY = "SELECT * FROM actions WHERE local_action_id = [:localActionId]";
    public static final String SELECT_BY_ENTITY_UNIQUE_KEY_QUERY = "SELECT * FROM actions WHERE entity_unique_key = [:entityUniqueKey]";
    /**
     * Run for rows the server has just created: binds the server-assigned action_id and timestamp
     * and clears dirty, matching on local_action_id because action_id is the value being filled
     * in.
     */
    public static final String UPDATE_CREATED_ENTITIES_QUERY = "UPDATE actions SET action_id = [:actionId], timestamp = [:timestamp], dirty = 0 WHERE local_action_id = [:localActionId]";
    /**
     * Run for rows the server accepted as changes: only timestamp and the dirty flag change, and
     * the row is found by entity_unique_key.
     */
    public static final String UPDATE_UPDATED_ENTITIES_QUERY = "UPDATE actions SET timestamp = [:timestamp], dirty = 0 WHERE entity_unique_key = [:entityUniqueKey]";
    /**
     * Local edit: binds the local_* foreign keys and sets dirty = 1 so getDirtyList picks the row
     * up again, leaving timestamp and the server-side ids as they are.
     */
    public static final String UPDATE_WITH_LOCAL_ID_QUERY = "UPDATE actions SET title = [:title], earn_date = [:earnDate], new_points = [:newPoints], local_event_id = [:localEventId], local_group_id = [:localGroupId], local_contact_id = [:localContactId], local_self_coach_lesson_id = [:localSelfCoachLessonId], action_identifier = [:actionIdentifier], ability_list = [:abilityList], ability_invitation = [:abilityInvitation], ability_presentation = [:abilityPresentation], ability_leadership = [:abilityLeadership], ability_social = [:abilitySocial], sort_order = [:sortOrder], color = [:color], present_in_timeline = [:presentInTimeline], deleted = [:deleted], dirty = 1 WHERE local_action_id = [:localActionId]";
    /**
     * Server version of a row: writes the server-side ids (event_id, group_id and so on) and
     * timestamp, sets dirty = 0, and leaves the local_* columns untouched.
     */
    public static final String UPDATE_WITH_ENTITY_UNIQUE_KEY_QUERY = "UPDATE actions SET title = [:title], earn_date = [:earnDate], new_points = [:newPoints], event_id = [:eventId], group_id = [:groupId], contact_id = [:contactId], self_coach_lesson_id = [:selfCoachLessonId], action_identifier = [:actionIdentifier], ability_list = [:abilityList], ability_invitation = [:abilityInvitation], ability_presentation = [:abilityPresentation], ability_leadership = [:abilityLeadership], ability_social = [:abilitySocial], sort_order = [:sortOrder], color = [:color], present_in_timeline = [:presentInTimeline], timestamp = [:timestamp], deleted = [:deleted], dirty = 0 WHERE entity_unique_key = [:entityUniqueKey]";
    /**
     * Flags the row instead of removing it, and sets dirty = 1 so getDirtyList still returns it.
     */
    public static final String SOFT_DELETE_QUERY = "UPDATE actions SET deleted=1, dirty=1  WHERE local_action_id = [:localActionId]";
    /**
     * Same columns as INSERT_QUERY, but dirty is fixed at 0, so a row copied from the server is
     * not queued to be sent back.
     */
    public static final String INSERT_FROM_SERVER_QUERY = "INSERT INTO actions (action_id, title, earn_date, new_points, local_event_id, event_id, local_group_id, group_id, local_contact_id, contact_id, local_self_coach_lesson_id, self_coach_lesson_id, action_identifier, ability_list, ability_invitation, ability_presentation, ability_leadership, ability_social, sort_order, color, present_in_timeline, entity_unique_key, timestamp, deleted, dirty) VALUES ([:actionId], [:title], [:earnDate], [:newPoints], [:localEventId], [:eventId], [:localGroupId], [:groupId], [:localContactId], [:contactId], [:localSelfCoachLessonId], [:selfCoachLessonId], [:actionIdentifier], [:abilityList], [:abilityInvitation], [:abilityPresentation], [:abilityLeadership], [:abilitySocial], [:sortOrder], [:color], [:presentInTimeline], [:entityUniqueKey], [:timestamp], [:deleted], 0)";
    public static final String INSERT_QUERY = "INSERT INTO actions (action_id, title, earn_date, new_points, local_event_id, event_id, local_group_id, group_id, local_contact_id, contact_id, local_self_coach_lesson_id, self_coach_lesson_id, action_identifier, ability_list, ability_invitation, ability_presentation, ability_leadership, ability_social, sort_order, color, present_in_timeline, entity_unique_key, timestamp, deleted, dirty) VALUES ([:actionId], [:title], [:earnDate], [:newPoints], [:localEventId], [:eventId], [:localGroupId], [:groupId], [:localContactId], [:contactId], [:localSelfCoachLessonId], [:selfCoachLessonId], [:actionIdentifier], [:abilityList], [:abilityInvitation], [:abilityPresentation], [:abilityLeadership], [:abilitySocial], [:sortOrder], [:color], [:presentInTimeline], [:entityUniqueKey], [:timestamp], [:deleted], 1)";

    private Context context;

    public BaseActionsDAO(Context context) {
        this.context = context;
    }

    /**
     * Returns every row, soft-deleted ones included.
     */
    public List<ActionWrapper> getList() {
        DatabaseClient client = DatabaseClient.init(context);
        SQLQuery query = new SQLQuery(SELECT_QUERY);

        return client.executeQuery(query, ActionWrapper.class);
    }

    public List<ActionWrapper> getNotDeletedList() {
        DatabaseClient client = DatabaseClient.init(context);
        SQLQuery query = new SQLQuery(SELECT_NOT_DELETED_QUERY);

        return client.executeQuery(query, ActionWrapper.class);
    }

    /**
     * Matches on local_action_id, the same column UPDATE_CREATED_ENTITIES_QUERY and
     * SOFT_DELETE_QUERY use.
     */
    public synchronized ActionWrapper getByPrimaryKey(Long localActionId) {
        DatabaseClient client = DatabaseClient.init(context);
        SQLQuery query = new SQLQuery(SELECT_BY_LOCAL_PRIMARY_KEY_QUERY);
        query.setLongValue("localActionId", localActionId);
        return client.executeSingleRowQuery(query, ActionWrapper.class);
    }

    /**
     * updateWithDataFromServer treats a null result here as a row not yet present locally.
     */
    public synchronized ActionWrapper getByEntityUniqueKey(String entityUniqueKey) {
        DatabaseClient client = DatabaseClient.init(context);
        SQLQuery query = new SQLQuery(SELECT_BY_ENTITY_UNIQUE_KEY_QUERY);
        query.setStringValue("entityUniqueKey", entityUniqueKey);
        return client.executeSingleRowQuery(query, ActionWrapper.class);
    }

    /**
     * Upserts pulled rows in one transaction. Each entity is looked up by entity unique key,
     * inserted with dirty = 0 if absent, and otherwise overwritten by
     * UPDATE_WITH_ENTITY_UNIQUE_KEY_QUERY, which also clears dirty, so a pending local edit to
     * that row is replaced. On any exception the exception is printed, the whole batch is rolled
     * back, and the method returns normally with no error signal. An empty list commits an empty
     * transaction.
     */
    public synchronized void updateWithDataFromServer(List<ActionWrapper> entities) {
        DatabaseClient client = DatabaseClient.init(context);

        SQLQuery update = new SQLQuery(UPDATE_WITH_ENTITY_UNIQUE_KEY_QUERY);
        SQLQuery insert = new SQLQuery(INSERT_FROM_SERVER_QUERY);

        try {
            client.beginTransaction();
            for (ActionWrapper entity : entities) {
                // This lookup is synchronized on the same instance; Java monitors are reentrant,
                // so calling it while this method holds the lock does not block.
                ActionWrapper entityFromDb = getByEntityUniqueKey(entity.getEntityUniqueKey());
                if (entityFromDb == null) {
                    // One query object serves the whole loop, so its parameters are reset before
                    // binding the next entity.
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
                // The rollback has its own try so that a failure there is printed and not thrown
                // out of the catch block.
                client.rollbackTransaction();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Applies the server's reply to a push in one transaction, and every path sets dirty = 0.
     * newEntities get their server action_id and timestamp, matched by local id. updatedEntities
     * get only a new timestamp, matched by unique key. conflictEntities are overwritten with the
     * server's full row. Each list is iterated directly, so none may be null. On any exception the
     * whole batch is rolled back.
     */
    public synchronized void updateAfterCommit(List<ActionWrapper> newEntities, List<ActionWrapper> updatedEntities, List<ActionWrapper> conflictEntities) {
        DatabaseClient client = DatabaseClient.init(context);

        SQLQuery updateCreated = new SQLQuery(UPDATE_CREATED_ENTITIES_QUERY);
        SQLQuery updateUpdated = new SQLQuery(UPDATE_UPDATED_ENTITIES_QUERY);
        SQLQuery updateConflicted = new SQLQuery(UPDATE_WITH_ENTITY_UNIQUE_KEY_QUERY);

        try {
            client.beginTransaction();
            for (ActionWrapper entity : newEntities) {
                updateCreated.resetParams();
                updateCreated.setParamsFromObject(entity);
                client.execute(updateCreated);
            }

            for (ActionWrapper entity : updatedEntities) {
                updateUpdated.resetParams();
                updateUpdated.setParamsFromObject(entity);
                client.execute(updateUpdated);
            }

            // Conflicts take the same full overwrite as a server pull, so the server version
            // replaces the local one.
            for (ActionWrapper entity : conflictEntities) {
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
     * IFNULL turns an empty table into 0 instead of NULL: no rows gives 0, while rows with
     * timestamps 100 and 250 give 250.
     */
    public synchronized Long getMaxTimestamp() {
        DatabaseClient client = DatabaseClient.init(context);
        SQLQuery select = new SQLQuery("SELECT IFNULL(MAX(timestamp), 0) FROM actions");
        return client.executeSingleLongValueQuery(select);
    }

    /**
     * A null limit returns all dirty rows; limit 20 produces "SELECT * FROM actions WHERE dirty =
     * 1 LIMIT 20", with the number appended as text rather than bound as a parameter.
     */
    public List<ActionWrapper> getDirtyList(Integer limit) {
        DatabaseClient client = DatabaseClient.init(context);
        SQLQuery query = new SQLQuery(SELECT_DIRTY_QUERY + (limit != null ? " LIMIT " + limit : ""));
        return client.executeQuery(query, ActionWrapper.class);
    }
}
