/*
 * Stores and syncs calendar event rows in the local "events" table, mapping each row to an
 * EventWrapper through DatabaseClient and SQLQuery, whose [:name] placeholders are filled from
 * named values or from an object's properties. Each row carries two flags: dirty marks a local
 * change still to be sent, and deleted marks a soft delete. Local writes set dirty = 1, and
 * getDirtyList collects those rows to send. updateAfterCommit then records the server's answer and
 * clears the flag, and updateWithDataFromServer merges incoming rows by entity_unique_key with
 * dirty = 0. Every method opens its client from the stored Context.
 */
package com.evririo.android.mlm.basedaos;

import android.content.Context;

import com.evririo.android.library.database.BaseDAO;
import com.evririo.android.library.database.DatabaseClient;
import com.evririo.android.library.database.SQLQuery;
import com.evririo.android.mlm.model.EventWrapper;

import java.util.List;

public abstract class BaseEventsDAO extends BaseDAO{

        public static final String SELECT_QUERY = "SELECT * FROM events";

        public static final String SELECT_NOT_DELETED_QUERY = "SELECT * FROM events WHERE deleted = 0";

        /**
         * Looks up by the local row id, which a row has before the server has given it an
         * event_id.
         */
        public static final String SELECT_BY_LOCAL_PRIMARY_KEY_QUERY = "SELECT * FROM events WHERE local_event_id = [:localEventId]";

        public static final String SELECT_BY_ENTITY_UNIQUE_KEY_QUERY = "SELECT * FROM events WHERE entity_unique_key = [:entityUniqueKey]";

        /**
         * Applied to rows the server has just created: the new server event_id and timestamp are
         * written and dirty is cleared. The row is matched by local_event_id because it had no
         * server id when it was sent.
         */
        public static final String UPDATE_CREATED_ENTITIES_QUERY = "UPDATE events SET event_id = [:eventId], timestamp = [:timestamp], dirty = 0 WHERE local_event_id = [:localEventId]";

        /**
         * Applied to rows the server accepted as edits: only the timestamp changes and dirty is
         * cleared, and the row is matched by entity_unique_key.
         */
        public static final String UPDATE_UPDATED_ENTITIES_QUERY = "UPDATE events SET timestamp = [:timestamp], dirty = 0 WHERE entity_unique_key = [:entityUniqueKey]";

        /**
         * Local edit: it writes the local_* link columns (local_group_id, local_periodic_event_id
         * and so on) rather than the server ids, and sets dirty = 1 so getDirtyList picks the row
         * up.
         */
        public static final String UPDATE_WITH_LOCAL_ID_QUERY = "UPDATE events SET title = [:title], all_day = [:allDay], start = [:start], end = [:end], external_event_id = [:externalEventId], external = [:external], local_group_id = [:localGroupId], completed = [:completed], calendar = [:calendar], reminder_on_time = [:reminderOnTime], reminder_15_minutes = [:reminder15Minutes], reminder_30_minutes = [:reminder30Minutes], reminder_1_hour = [:reminder1Hour], reminder_2_hours = [:reminder2Hours], reminder_1_day = [:reminder1Day], reminder_2_days = [:reminder2Days], reminder_custom_time = [:reminderCustomTime], meeting_place_name = [:meetingPlaceName], meeting_place_address = [:meetingPlaceAddress], meeting_place_phone = [:meetingPlacePhone], meeting_place_latitude = [:meetingPlaceLatitude], meeting_place_longitude = [:meetingPlaceLongitude], note = [:note], local_periodic_event_id = [:localPeriodicEventId], local_self_coach_lesson_id = [:localSelfCoachLessonId], version = [:version], type = [:type], rrule = [:rrule], exrule = [:exrule], rdate = [:rdate], exdate = [:exdate], local_original_event_id = [:localOriginalEventId], original_start = [:originalStart], deleted = [:deleted], dirty = 1 WHERE local_event_id = [:localEventId]";

        /**
         * Rows whose group_id is still null are held back even when dirty, so an event is only
         * sent once its group has a server id.
         */
        public static final String SELECT_DIRTY_QUERY = "SELECT * FROM events WHERE dirty = 1 AND group_id IS NOT NULL";

        /**
         * Server version of a row: it writes the server-side link ids and the timestamp and sets
         * dirty = 0. The local_* link columns are left untouched, so local references survive a
         * merge.
         */
        public static final String UPDATE_WITH_ENTITY_UNIQUE_KEY_QUERY = "UPDATE events SET title = [:title], all_day = [:allDay], start = [:start], end = [:end], external_event_id = [:externalEventId], external = [:external], group_id = [:groupId], completed = [:completed], calendar = [:calendar], reminder_on_time = [:reminderOnTime], reminder_15_minutes = [:reminder15Minutes], reminder_30_minutes = [:reminder30Minutes], reminder_1_hour = [:reminder1Hour], reminder_2_hours = [:reminder2Hours], reminder_1_day = [:reminder1Day], reminder_2_days = [:reminder2Days], reminder_custom_time = [:reminderCustomTime], meeting_place_name = [:meetingPlaceName], meeting_place_address = [:meetingPlaceAddress], meeting_place_phone = [:meetingPlacePhone], meeting_place_latitude = [:meetingPlaceLatitude], meeting_place_longitude = [:meetingPlaceLongitude], note = [:note], periodic_event_id = [:periodicEventId], self_coach_lesson_id = [:selfCoachLessonId], version = [:version], type = [:type], rrule = [:rrule], exrule = [:exrule], rdate = [:rdate], exdate = [:exdate], original_event_id = [:originalEventId], original_start = [:originalStart], timestamp = [:timestamp], deleted = [:deleted], dirty = 0 WHERE entity_unique_key = [:entityUniqueKey]";

        /**
         * Local insert: dirty is fixed at 1 so the new row is queued for sending.
         */
        public static final String INSERT_QUERY = "INSERT INTO events (event_id, title, all_day, start, end, external_event_id, external, local_group_id, group_id, completed, calendar, reminder_on_time, reminder_15_minutes, reminder_30_minutes, reminder_1_hour, reminder_2_hours, reminder_1_day, reminder_2_days, reminder_custom_time, meeting_place_name, meeting_place_address, meeting_place_phone, meeting_place_latitude, meeting_place_longitude, note, local_periodic_event_id, periodic_event_id, local_self_coach_lesson_id, self_coach_lesson_id, version, type, rrule, exrule, rdate, exdate, local_original_event_id, original_event_id, original_start, entity_unique_key, timestamp, deleted, dirty) VALUES ([:eventId], [:title], [:allDay], [:start], [:end], [:externalEventId], [:external], [:localGroupId], [:groupId], [:completed], [:calendar], [:reminderOnTime], [:reminder15Minutes], [:reminder30Minutes], [:reminder1Hour], [:reminder2Hours], [:reminder1Day], [:reminder2Days], [:reminderCustomTime], [:meetingPlaceName], [:meetingPlaceAddress], [:meetingPlacePhone], [:meetingPlaceLatitude], [:meetingPlaceLongitude], [:note], [:localPeriodicEventId], [:periodicEventId], [:localSelfCoachLessonId], [:selfCoachLessonId], [:version], [:type], [:rrule], [:exrule], [:rdate], [:exdate], [:localOriginalEventId], [:originalEventId], [:originalStart], [:entityUniqueKey], [:timestamp], [:deleted], 1)";

        /**
         * Same columns as INSERT_QUERY but with dirty fixed at 0, because the row already matches
         * the server.
         */
        public static final String INSERT_FROM_SERVER_QUERY = "INSERT INTO events (event_id, title, all_day, start, end, external_event_id, external, local_group_id, group_id, completed, calendar, reminder_on_time, reminder_15_minutes, reminder_30_minutes, reminder_1_hour, reminder_2_hours, reminder_1_day, reminder_2_days, reminder_custom_time, meeting_place_name, meeting_place_address, meeting_place_phone, meeting_place_latitude, meeting_place_longitude, note, local_periodic_event_id, periodic_event_id, local_self_coach_lesson_id, self_coach_lesson_id, version, type, rrule, exrule, rdate, exdate, local_original_event_id, original_event_id, original_start, entity_unique_key, timestamp, deleted, dirty) VALUES ([:eventId], [:title], [:allDay], [:start], [:end], [:externalEventId], [:external], [:localGroupId], [:groupId], [:completed], [:calendar], [:reminderOnTime], [:reminder15Minutes], [:reminder30Minutes], [:reminder1Hour], [:reminder2Hours], [:reminder1Day], [:reminder2Days], [:reminderCustomTime], [:meetingPlaceName], [:meetingPlaceAddress], [:meetingPlacePhone], [:meetingPlaceLatitude], [:meetingPlaceLongitude], [:note], [:localPeriodicEventId], [:periodicEventId], [:localSelfCoachLessonId], [:selfCoachLessonId], [:version], [:type], [:rrule], [:exrule], [:rdate], [:exdate], [:localOriginalEventId], [:originalEventId], [:originalStart], [:entityUniqueKey], [:timestamp], [:deleted], 0)";

        /**
         * The row stays in the table; deleted hides it from getNotDeletedList and dirty queues the
         * deletion for sending.
         */
        public static final String SOFT_DELETE_QUERY = "UPDATE events SET deleted=1, dirty=1  WHERE local_event_id = [:localEventId]";

        private Context context;

        public BaseEventsDAO(Context context) {
            this.context = context;
        }

        /**
         * Returns all rows, soft-deleted ones included.
         */
        public List<EventWrapper> getList(){
            DatabaseClient client = DatabaseClient.init(context);
            SQLQuery query = new SQLQuery(SELECT_QUERY);
            return client.executeQuery(query, EventWrapper.class);
        }

        public List<EventWrapper> getNotDeletedList(){
            DatabaseClient client = DatabaseClient.init(context);
            SQLQuery query = new SQLQuery(SELECT_NOT_DELETED_QUERY);
            return client.executeQuery(query, EventWrapper.class);
        }

        /**
         * A null return means no row matches.
         */
        public synchronized EventWrapper getByPrimaryKey(Long localEventId) {
            DatabaseClient client = DatabaseClient.init(context);
            SQLQuery query = new SQLQuery(SELECT_BY_LOCAL_PRIMARY_KEY_QUERY);
            query.setLongValue("localEventId", localEventId);
            return client.executeSingleRowQuery(query, EventWrapper.class);
        }

        public synchronized EventWrapper getByEntityUniqueKey(String entityUniqueKey){
            DatabaseClient client = DatabaseClient.init(context);
            SQLQuery query = new SQLQuery(SELECT_BY_ENTITY_UNIQUE_KEY_QUERY);
            query.setStringValue("entityUniqueKey", entityUniqueKey);
            return client.executeSingleRowQuery(query, EventWrapper.class);
        }

        /**
         * Upserts server rows in one transaction: a row is inserted when no local row has its
         * entity_unique_key, otherwise it is overwritten. The lookup calls the synchronized
         * getByEntityUniqueKey on the same monitor, which Java allows because the lock is
         * reentrant. Any exception, including a null list, rolls back the whole batch and is only
         * printed, so the method still returns normally.
         */
        public synchronized void updateWithDataFromServer(List<EventWrapper> entities) {
            DatabaseClient client = DatabaseClient.init(context);
            SQLQuery update = new SQLQuery(UPDATE_WITH_ENTITY_UNIQUE_KEY_QUERY);
            SQLQuery insert = new SQLQuery(INSERT_FROM_SERVER_QUERY);

            try {
                client.beginTransaction();

                for(EventWrapper entity : entities) {
                    EventWrapper entityFromDb = getByEntityUniqueKey(entity.getEntityUniqueKey());
                    if(entityFromDb == null) {
                        // The same SQLQuery objects are reused for every entity, so their
                        // parameters are reset before being refilled from the next one.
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
         * Records the server's reply to a send, in one transaction. Created rows get their server
         * id by local id, accepted edits get only a new timestamp, and conflicts are overwritten
         * with the server copy. All three lists must be non-null: iterating a null one throws
         * inside the try, and the whole call is rolled back.
         */
        public synchronized void updateAfterCommit(List<EventWrapper> newEntities, List<EventWrapper> updatedEntities,
                                                   List<EventWrapper> conflictEntities) {
            DatabaseClient client = DatabaseClient.init(context);
            SQLQuery updateCreated = new SQLQuery(UPDATE_CREATED_ENTITIES_QUERY);
            SQLQuery updateUpdated = new SQLQuery(UPDATE_UPDATED_ENTITIES_QUERY);
            SQLQuery updateConflicted = new SQLQuery(UPDATE_WITH_ENTITY_UNIQUE_KEY_QUERY);

            try {
                client.beginTransaction();

                for(EventWrapper entity : newEntities) {
                    updateCreated.resetParams();
                    updateCreated.setParamsFromObject(entity);
                    client.execute(updateCreated);
                }

                for(EventWrapper entity : updatedEntities) {
                    updateUpdated.resetParams();
                    updateUpdated.setParamsFromObject(entity);
                    client.execute(updateUpdated);
                }

                for(EventWrapper entity : conflictEntities) {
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
         * IFNULL makes an empty table return 0 rather than null.
         */
        public synchronized Long getMaxTimestamp() {
            DatabaseClient client = DatabaseClient.init(context);
            SQLQuery select = new SQLQuery("SELECT IFNULL(MAX(timestamp), 0) FROM events");
            return client.executeSingleLongValueQuery(select);
        }

        public List<EventWrapper> getDirtyList(Integer limit) {
            DatabaseClient client = DatabaseClient.init(context);
            // A null limit adds no LIMIT clause; a limit of 50 appends " LIMIT 50" after the
            // group_id filter.
            SQLQuery query = new SQLQuery(SELECT_DIRTY_QUERY + (limit != null ? (" LIMIT " + limit) : ""));
            return client.executeQuery(query, EventWrapper.class);
        }
}
