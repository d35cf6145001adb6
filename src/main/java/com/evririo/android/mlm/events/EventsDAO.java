/*
 * Keeps calendar events in a local SQLite table named "events" and syncs them with a server and
 * with device Google calendars. Rows are either SINGLE events (type may also be NULL) or PERIODIC
 * ones carrying an RRULE. Periodic rows are expanded into dated instances with the ical
 * LocalDateIteratorFactory. SINGLE rows with a local_original_event_id are exceptions: one hides
 * the generated instance whose start equals its original_start. Sync runs through getDirtyList and
 * commitChanges for uploads, then getMaxTimestamp, downloadChanges and updateWithDataFromServer
 * for downloads, with reminders rescheduled after each stored row changes. The async selectors
 * query on AsyncTask's thread pool and hand results to callbacks on the main thread.
 */
package com.evririo.android.mlm.events;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.support.annotation.NonNull;

import com.evririo.android.library.content.PropertiesManager;
import com.evririo.android.library.database.DatabaseClient;
import com.evririo.android.library.database.OnListSelectCallback;
import com.evririo.android.library.database.OnSingleRowSelectCallback;
import com.evririo.android.library.database.SQLQuery;
import com.evririo.android.library.google.GoogleCalendarUtils;
import com.evririo.android.library.log.Logger;
import com.evririo.android.library.network.JsonHttpClient;
import com.evririo.android.mlm.basedaos.BaseEventsDAO;
import com.evririo.android.mlm.events.reminder.ReminderNotificationReceiver;
import com.evririo.android.mlm.model.ContactWrapper;
import com.evririo.android.mlm.model.EventContact;
import com.evririo.android.mlm.model.EventWrapper;
import com.evririo.android.mlm.office.EventsDots;
import com.evririo.android.mlm.office.MaxEventsProvider;
import com.google.gson.Gson;
import com.google.ical.compat.jodatime.LocalDateIterable;
import com.google.ical.compat.jodatime.LocalDateIteratorFactory;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeComparator;
import org.joda.time.Days;
import org.joda.time.LocalDate;

/**
 * Process-wide singleton on top of BaseEventsDAO. The base class's untyped getDirtyList and
 * getMaxTimestamp are replaced with versions that take an event type.
 */
public class EventsDAO extends BaseEventsDAO {

	public static final String TABLE_NAME = "events";

	/**
	 * Created lazily by the synchronized getInstance, so concurrent first calls still build only
	 * one instance.
	 */
	private static EventsDAO instance;       
	private Context context;

	private EventsDAO(Context context) {
		super(context);
		// The application context is kept rather than the caller's, because the instance lives in
		// a static field for the whole process.
		this.context = context.getApplicationContext();
	}

	/**
	 * The context argument only matters on the first call. Later calls return the existing
	 * instance whatever context they pass.
	 */
	public synchronized static EventsDAO getInstance(Context context) {
		if (instance == null) {
			instance = new EventsDAO(context);
		}
		return instance;
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	/**
	 * "SINGLE" selects rows whose type is NULL or 'SINGLE'. Any other value selects 'PERIODIC'
	 * rows. Only dirty, non-external rows that already have a group_id are returned. A null limit
	 * adds no LIMIT clause; for example, (50, "SINGLE") ends the query with " LIMIT 50". A null
	 * type throws at equals.
	 */
	public List<EventWrapper> getDirtyList(final Integer limit, final String type) {
		String whereType;

		if (type.equals("SINGLE")) {
			whereType = " (type IS NULL OR type = 'SINGLE') ";
		}
		else {
			whereType = " (type = 'PERIODIC') ";
		}

		DatabaseClient db = DatabaseClient.init(context);
		SQLQuery sqlQuery = new SQLQuery(
				"SELECT * FROM " + TABLE_NAME +
						" WHERE dirty = 1" +
						" AND group_id IS NOT NULL" + //skip dirty events without group id
						" AND " +
						whereType +
						" AND external = 0" +
						(limit != null ? " LIMIT " + limit : "")
		);

		return db.executeQuery(sqlQuery, EventWrapper.class);
	}

	/**
	 * Always throws, so sync code that reaches the base-class signature fails at once instead of
	 * silently mixing SINGLE and PERIODIC rows.
	 */
	@Override
	public List<EventWrapper> getDirtyList(final Integer limit) {
		throw new RuntimeException("THIS IMPLEMENTATION SHOULD NOT BE USED. USE getDirtyList(Integer limit, final String type) instead");
	}

	/**
	 * Sends a GET with the timestamp as a decimal string and the event type. The timestamp pairs
	 * with getMaxTimestamp(type) of the same type, so only newer server rows of that type are
	 * requested.
	 */
	public DownloadChangesEventsResponse downloadChanges(long timestamp, String type) {
		HashMap<String, String> params = new HashMap<>();
		params.put("timestamp", Long.toString(timestamp));
		params.put("eventType", type);

		JsonHttpClient jsonHttpClient = JsonHttpClient.sharedInstance(context);
		final DownloadChangesEventsResponse response = jsonHttpClient.get("/events/downloadChanges.json", params, DownloadChangesEventsResponse.class);
		// Titles are logged only on success and only when the log level's int value is 5. The
		// response is used without a null check.
		if (response.isSuccess() && Logger.getLogLevel().intValue() == 5) {
			for (EventWrapper event : response.getEvents()) {
				Logger.i("DownloadChangesEventsResponse " + event.getTitle());
			}
		}
		return response;
	}

	/**
	 * The whole list goes to Gson as one JSON array in a single "data" form field, so one POST
	 * commits every dirty row passed in. The JSON is logged at every level.
	 */
	public CommitChangesEventsResponse commitChanges(List<EventWrapper> data) {

		Gson gson = new Gson();
		String dataJson = gson.toJson(data);
		Logger.i("commitChanges data " + dataJson);

		HashMap<String, String> params = new HashMap<>();
		params.put("data", dataJson);

		JsonHttpClient jsonHttpClient = JsonHttpClient.sharedInstance(context);
		final CommitChangesEventsResponse response = jsonHttpClient.post("/events/commitChanges.json", params, CommitChangesEventsResponse.class);
		// The three response lists (new, updated, conflicted) are logged only on success at log
		// level value 5.
		if (response.isSuccess() && Logger.getLogLevel().intValue() == 5) {
			for(EventWrapper event : response.getNewEvents()) {
				Logger.i("CommitChangesEventsResponse newContacts " + event.getTitle());
			}
			for(EventWrapper event : response.getUpdatedEvents()) {
				Logger.i("CommitChangesEventsResponse updatedContacts " + event.getTitle());
			}
			for(EventWrapper event : response.getConflictedEvents()) {
				Logger.i("CommitChangesEventsResponse conflictedContacts " + event.getTitle());
			}
		}

		return response;
	}

    /**
     * Always throws, like the untyped getDirtyList, so callers must name the event type.
     */
    @Override
    public synchronized Long getMaxTimestamp() {
        throw new RuntimeException("THIS IMPLEMENTATION SHOULD NOT BE USED. USE getMaxTimestamp(final String type) instead");
    }

    /**
     * IFNULL makes an empty match return 0, so a first download asks for everything. For "SINGLE"
     * the filter becomes "TYPE IS NULL OR TYPE = 'SINGLE'". For "PERIODIC" it becomes "TYPE =
     * 'PERIODIC'".
     */
    public synchronized Long getMaxTimestamp(final String type) {
        DatabaseClient db = DatabaseClient.init(context);
        SQLQuery select = new SQLQuery("SELECT IFNULL(MAX(timestamp), 0) FROM "+TABLE_NAME+" WHERE TYPE "+(type.equals("SINGLE") ? "IS NULL OR TYPE" : "")+" = '" + type + "'");
        return db.executeSingleLongValueQuery(select);
    }


	@Override
	public synchronized void updateWithDataFromServer(List<EventWrapper> entities) {
		DatabaseClient db = DatabaseClient.init(context);

		Logger.i("=======//UPDATE WITH DATA FROM SERVER//========");

		try {
			db.beginTransaction();

			for(EventWrapper entity : entities) {
				// This lookup alone decides whether the entity is inserted or updated.
				EventWrapper entityFromDb = getByEntityUniqueKey(entity.getEntityUniqueKey());

				// The UPDATE leaves event_id, entity_unique_key and every local_* link column
				// untouched. Links that exist only on the device survive a server refresh.
				SQLQuery updateQuery = new SQLQuery("UPDATE " + getTableName() + " SET " +
						"title = [:title], " +
						"all_day = [:allDay], " +
						"start = [:start], " +
						"end = [:end], " +
                        "external_event_id = [:externalEventId], " +
                        "external = [:external], " +
						"group_id = [:groupId], " +
						"completed = [:completed], " +
                        "calendar = [:calendar], " +
						"reminder_on_time = [:reminderOnTime], " +
						"reminder_15_minutes = [:reminder15Minutes], " +
						"reminder_30_minutes = [:reminder30Minutes], " +
						"reminder_1_hour = [:reminder1Hour], " +
						"reminder_2_hours = [:reminder2Hours], " +
						"reminder_1_day = [:reminder1Day], " +
						"reminder_2_days = [:reminder2Days], " +
						"reminder_custom_time = [:reminderCustomTime], " +
						"meeting_place_name = [:meetingPlaceName], " +
						"meeting_place_address = [:meetingPlaceAddress], " +
						"meeting_place_phone = [:meetingPlacePhone], " +
						"meeting_place_latitude = [:meetingPlaceLatitude], " +
						"meeting_place_longitude = [:meetingPlaceLongitude], " +
						"note = [:note], " +
						"periodic_event_id = [:periodicEventId], " +
						"self_coach_lesson_id = [:selfCoachLessonId], " +
						"version = [:version], " +
                        "type = [:type], " +
                        "rrule = [:rrule], " +
                        "exrule = [:exrule], " +
                        "rdate = [:rdate], " +
                        "exdate = [:exdate], " +
                        "original_event_id = [:originalEventId], " +
                        "original_start = [:originalStart], " +
						"timestamp = [:timestamp], " +
						"deleted = [:deleted], " +
						"dirty = 0 " +
						"WHERE entity_unique_key = [:entityUniqueKey]");

				if (entityFromDb == null) {
					// Unlike the UPDATE, the INSERT writes the local_* columns straight from the
					// entity, along with event_id.
					SQLQuery insertQuery = new SQLQuery("INSERT INTO " + getTableName() +
							" (" +
							"event_id, " +
							"title, " +
							"all_day, " +
							"start, " +
							"end, " +
                            "external_event_id, " +
                            "external, " +
							"local_group_id, " +
							"group_id, " +
							"completed, " +
							"calendar, " +
							"reminder_on_time, " +
							"reminder_15_minutes, " +
							"reminder_30_minutes, " +
							"reminder_1_hour, " +
							"reminder_2_hours, " +
							"reminder_1_day, " +
							"reminder_2_days, " +
							"reminder_custom_time, " +
							"meeting_place_name, " +
							"meeting_place_address, " +
							"meeting_place_phone, " +
							"meeting_place_latitude, " +
							"meeting_place_longitude, " +
							"note, " +
							"local_periodic_event_id, " +
							"periodic_event_id, " +
							"local_self_coach_lesson_id, " +
							"self_coach_lesson_id, " +
							"version, " +
                            "type, " +
                            "rrule, " +
                            "exrule, " +
                            "rdate, " +
                            "exdate, " +
                            "local_original_event_id, " +
                            "original_event_id, " +
                            "original_start, " +
							"entity_unique_key, " +
							"timestamp, " +
							"deleted, " +
							"dirty) " +

							"VALUES (" +
							"[:eventId], " +
							"[:title], " +
							"[:allDay], " +
							"[:start], " +
							"[:end], " +
                            "[:externalEventId], " +
                            "[:external], " +
							"[:localGroupId], " +
							"[:groupId], " +
							"[:completed], " +
                            "[:calendar], " +
							"[:reminderOnTime], " +
							"[:reminder15Minutes], " +
							"[:reminder30Minutes], " +
							"[:reminder1Hour], " +
							"[:reminder2Hours], " +
							"[:reminder1Day], " +
							"[:reminder2Days], " +
							"[:reminderCustomTime], " +
							"[:meetingPlaceName], " +
							"[:meetingPlaceAddress], " +
							"[:meetingPlacePhone], " +
							"[:meetingPlaceLatitude], " +
							"[:meetingPlaceLongitude], " +
							"[:note], " +
							"[:localPeriodicEventId], " +
							"[:periodicEventId], " +
							"[:localSelfCoachLessonId], " +
							"[:selfCoachLessonId], " +
							"[:version], " +
                            "[:type], " +
                            "[:rrule], " +
                            "[:exrule], " +
                            "[:rdate], " +
                            "[:exdate], " +
                            "[:localOriginalEventId], " +
                            "[:originalEventId], " +
                            "[:originalStart], " +
							"[:entityUniqueKey], " +
							"[:timestamp], " +
							"[:deleted], " +
							"0)");

					// Runs before the parameters are bound, so whatever key it sets is the one
					// stored in entity_unique_key.
					entity.createEntityUniqueKeyIfNull(context);

					// Parameters are cleared and then filled from the entity's properties by the
					// [:name] placeholders. The same pattern is used for every named query in this
					// class.
					insertQuery.resetParams();
					insertQuery.setParamsFromObject(entity);

					db.execute(insertQuery);

					// The new row id is copied onto the entity before scheduling, so the reminder
					// code sees the local id of the stored row.
					long localEventId = db.getLastInsertId(getTableName());
					entity.setLocalEventId(localEventId);

					ReminderNotificationReceiver.newNotification(entity, context);
				}
				else {
					// Named parameters are cleared and refilled from this entity before the UPDATE
					// runs.
					updateQuery.resetParams();
					updateQuery.setParamsFromObject(entity);

					db.execute(updateQuery);

					// reload the stored row to schedule its reminders
					SQLQuery select = new SQLQuery("SELECT * FROM " + getTableName() + " WHERE entity_unique_key = [:entityUniqueKey]");
					select.resetParams();
					select.setParamsFromObject(entity);
					// The row read back includes the local columns the UPDATE preserved, such as
					// local_event_id, which the server entity may not carry.
					EventWrapper event = db.executeSingleRowQuery(select, EventWrapper.class);

					if (event != null) {
						ReminderNotificationReceiver.newNotification(event, context);
					}

				}
			}

			// Commits only after every entity has been written. A failure part-way leaves none of
			// the batch applied.
			db.commitTransaction();
		}
		catch (Exception e) {
			e.printStackTrace();

			try {
				// A failed rollback is caught separately so it cannot escape the method.
				db.rollbackTransaction();
			}
			catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	}

	@Override
	public synchronized void updateAfterCommit(List<EventWrapper> newEntities, List<EventWrapper> updatedEntities, List<EventWrapper> conflictEntities) {
		super.updateAfterCommit(newEntities, updatedEntities, conflictEntities);

		DatabaseClient db = DatabaseClient.init(context);
		for(EventWrapper event : conflictEntities) {
			SQLQuery select = new SQLQuery("SELECT * FROM " + getTableName() + " WHERE entity_unique_key = [:entityUniqueKey]");
			select.resetParams();
			select.setParamsFromObject(event);
			EventWrapper eventWrapper = db.executeSingleRowQuery(select, EventWrapper.class);

			if (eventWrapper != null) {
				ReminderNotificationReceiver.newNotification(eventWrapper, context);
			}
		}
	}


	/**
	 * Counts events for the 7 days from startDate in the background. The per-day map reaches the
	 * callback on the main thread, and a null callback just discards it.
	 */
	public void selectEventsWeekDotsAsync(final DateTime startDate, final OnSingleRowSelectCallback<HashMap<Long, EventsDots>> callback) {
		new AsyncTask<Void, Void, HashMap<Long, EventsDots>>() {
			@Override
			protected HashMap<Long, EventsDots> doInBackground(Void... params) {
				return selectEventsCountPerDay(startDate, startDate.plusDays(7));
			}

			@Override
			protected void onPostExecute(HashMap<Long, EventsDots> result) {
				if (callback != null) {
					callback.onSelect(result);
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Same as the week version, but covers 42 days (six full weeks) from startDate.
	 */
	public void selectEventsMonthDotsAsync(final DateTime startDate, final OnSingleRowSelectCallback<HashMap<Long, EventsDots>> callback) {
		new AsyncTask<Void, Void, HashMap<Long, EventsDots>>() {
			@Override
			protected HashMap<Long, EventsDots> doInBackground(Void... params) {
				return selectEventsCountPerDay(startDate, startDate.plusDays(42));
			}

			@Override
			protected void onPostExecute(HashMap<Long, EventsDots> result) {
				if (callback != null) {
					callback.onSelect(result);
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Builds a map from each day's midnight millis to the result of MaxEventsProvider.calculate
	 * for that day's event count. Non-deleted SINGLE/NULL rows that overlap the range are combined
	 * with generated periodic instances. An event counts on every day from its start date through
	 * its end date. For example, an event running from 22:00 on day 2 to 01:00 on day 3 counts on
	 * both days.
	 */
	private HashMap<Long, EventsDots> selectEventsCountPerDay(final DateTime start, final DateTime end) {
		final long startDate = start.getMillis();
		final long endDate = end.getMillis();

		final DatabaseClient db = DatabaseClient.init(context);
		// The four OR clauses accept rows that cover the range start, cover the range end, span
		// the whole range, or lie inside it. A row ending exactly at startDate is excluded.
		SQLQuery sqlQuery = new SQLQuery("SELECT local_event_id, start, end " +
                "FROM " + TABLE_NAME + " " +
                "WHERE (type IS NULL OR type = 'SINGLE') " +
                "AND deleted = 0 " +
                "AND ((start <= " + startDate + " AND end > " + startDate + ") " +
                "OR (start < " + endDate + " AND end > " + endDate + ") " +
                "OR (start <= " + startDate + " AND end >= " + endDate + ") " +
                "OR (start >= " + startDate + " AND end <= " + endDate + "))");

		ArrayList<EventWrapper> events = db.executeQuery(sqlQuery, EventWrapper.class);
		// The periodic instances are placed before the stored rows. Order does not affect the
		// counts.
		events.addAll(0, generatePeriodicEventsWithExceptionsForDots(startDate, endDate, context));

		HashMap<Long, EventsDots> eventsPerDay = new HashMap<>();

		DateTimeComparator comparator = DateTimeComparator.getDateOnlyInstance();
		// Counting starts at the start of startDate's day, so map keys are midnight millis even
		// when start carries a time of day.
		DateTime dateTime = start.withTimeAtStartOfDay();
		// Number of whole days between start and end; for the week view this is 7. The loop index
		// only counts days, and dateTime advances one day per pass.
		int days = Days.daysBetween(start, end).getDays();
		for (int i=1; i<=days; i++) {
			int count = 0;

			for (EventWrapper event : events) {
				// The date-only comparator ignores time of day. A day fits when it falls on or
				// after the event's start date and on or before its end date.
				boolean fits = comparator.compare(dateTime, event.getStartDateTime()) >= 0 && comparator.compare(dateTime, event.getEndDateTime()) <= 0;
				if (fits) count++;
			}
			eventsPerDay.put(dateTime.getMillis(), MaxEventsProvider.getInstance(context).calculate(count));
			dateTime = dateTime.plusDays(1);
		}

		return eventsPerDay;
	}


	/**
	 * Generates lightweight copies (id, start, end) of periodic event instances up to the end date, skipping instances replaced by exceptional events.
	 */
	private static ArrayList<EventWrapper> generatePeriodicEventsWithExceptionsForDots(final long startDate, final long endDate, final Context context) {
		// Each periodic row's RRULE is iterated from its first occurrence. Every date on the start
		// day or before the end day is kept, unless an exception replaces it. Iteration stops at
		// the first date on or after the end day.
		ArrayList<EventWrapper> result = new ArrayList<>();

		// exceptional events are loaded once and matched against every generated instance
		ArrayList<EventWrapper> exceptionEvents = selectAllExceptionalEventsForDots(startDate, endDate, context);

		// This is a static method, so the periodic rows come through the singleton. Deleted
		// periodic rows are excluded.
		ArrayList<EventWrapper> periodicEvents = EventsDAO.getInstance(context).selectPeriodicEvents(SelectPeriodicEventsSortOrder.NONE);

		// Both bounds are converted to local dates in the default time zone. The comparisons below
		// therefore work on whole days.
		LocalDate startDateLocalDate = new LocalDate(startDate);
		LocalDate endDateLocalDate = new LocalDate(endDate);

		int periodicEventsSize = periodicEvents.size();
		for (int i = 0; i < periodicEventsSize; i++) {
			EventWrapper periodicEvent = periodicEvents.get(i);

			// A null result means the rule could not be parsed, and that periodic event
			// contributes no instances.
			LocalDateIterable localDateIterableForRecurringEvents = createLocalDateIterableForRecurringEvent(periodicEvent);
			if (localDateIterableForRecurringEvents != null) {

				Iterator<LocalDate> iterator = localDateIterableForRecurringEvents.iterator();

				while (iterator.hasNext()) {
					LocalDate periodicDate = iterator.next();

					if (periodicDate.isEqual(startDateLocalDate) || (periodicDate.isBefore(endDateLocalDate))) {

						int year = periodicDate.getYear();
						int monthOfYear = periodicDate.getMonthOfYear();
						int dayOfMonth = periodicDate.getDayOfMonth();

						// withDate moves both start and end to the occurrence date and keeps each
						// one's time of day. A 09:00–10:00 event occurring on day D becomes D
						// 09:00 to D 10:00.
						DateTime periodicEventStart = periodicEvent.getStartDateTime().withDate(year, monthOfYear, dayOfMonth);
						DateTime periodicEventEnd = periodicEvent.getEndDateTime().withDate(year, monthOfYear, dayOfMonth);

						boolean periodicEventInExceptionEvents = isPeriodicEventInExceptionEvents(periodicEvent, exceptionEvents, periodicEventStart);

						if (!periodicEventInExceptionEvents) {
							// A fresh object holding only id, start and end is enough for
							// counting. It leaves periodicEvent unchanged, so later occurrences
							// still build from the stored times.
							EventWrapper periodicEventCopy = new EventWrapper();
							periodicEventCopy.setLocalEventId(periodicEvent.getLocalEventId());
							periodicEventCopy.setStart(periodicEventStart.getMillis());
							periodicEventCopy.setEnd(periodicEventEnd.getMillis());
							result.add(periodicEventCopy);
						}
					}
					else if (periodicDate.isEqual(endDateLocalDate) || (periodicDate.isAfter(endDateLocalDate))) {
						break;// no need to check for more dates, because this one is after date interval
					}
				}
			}
		}

		return result;
	}

	/**
	 * Loads exception rows that were moved from their original start, whatever their date, plus
	 * any exception overlapping the range. Only the columns needed for matching are read. There is
	 * no deleted filter, so a deleted exception still hides its instance.
	 */
	private static ArrayList<EventWrapper> selectAllExceptionalEventsForDots(final long startDate, final long endDate, Context context) {
		final DatabaseClient db = DatabaseClient.init(context);
		SQLQuery sqlQuery = new SQLQuery("SELECT  local_original_event_id, original_start, local_event_id, start, end " +
                "FROM " + TABLE_NAME + " " +
                "WHERE local_original_event_id IS NOT NULL " +
                "AND type = 'SINGLE' " +
                "AND (start != original_start " +
                "OR (" +
                "(start <= " + startDate + " AND end > " + startDate + ") " +
                "OR (start < " + endDate + " AND end >= " + endDate + ") " +
                "OR (start <= " + startDate + " AND end >= " + endDate + ") " +
                "OR (start >= " + startDate + " AND end < " + endDate + ")" +
                "))");

		return db.executeQuery(sqlQuery, EventWrapper.class);
	}

	/**
	 * Runs selectEventsByDate on the thread pool, excluding deleted rows, and delivers the list on
	 * the main thread. A null callback discards the result.
	 */
	public void selectEventsByDateAsync(final long startDate, final long endDate, final boolean generateRecurringInstances, final OnListSelectCallback<EventWrapper> callback) {
		new AsyncTask<Void, Void, ArrayList<EventWrapper>>() {
			@Override
			protected ArrayList<EventWrapper> doInBackground(Void... params) {
				return selectEventsByDate(startDate, endDate, generateRecurringInstances);
			}

			@Override
			protected void onPostExecute(ArrayList<EventWrapper> result) {
				if (callback != null) {
					callback.onSelect(result);
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}


	/**
	 * Chooses the ORDER BY clause for selectPeriodicEvents. NONE adds no clause.
	 */
	public enum SelectPeriodicEventsSortOrder  {
		START_DATE,
		NONE
	}

	public ArrayList<EventWrapper> selectPeriodicEvents(SelectPeriodicEventsSortOrder sortOrder) {
		DatabaseClient db = DatabaseClient.init(context);

		String sortOrderClause = "";

		// Only START_DATE adds an ORDER BY. NONE falls through with an empty clause, leaving the
		// database's row order.
		switch (sortOrder) {
			case START_DATE:
				sortOrderClause = " ORDER BY start";
				break;
		}

		SQLQuery sqlQuery = new SQLQuery("SELECT * " +
				"FROM " + TABLE_NAME + " " +
				"WHERE deleted = 0 AND type = 'PERIODIC'" + sortOrderClause);
		return db.executeQuery(sqlQuery, EventWrapper.class);
	}

    /**
     * The public overload always excludes deleted rows.
     */
    public ArrayList<EventWrapper> selectEventsByDate(long startDate, long endDate, boolean generateRecurringInstances) {
        return selectEventsByDate(startDate, endDate, false, generateRecurringInstances);
    }


	/**
	 * Same filter as the dots version, but returns full rows.
	 */
	private static ArrayList<EventWrapper> selectAllExceptionalEvents(final long startDate, final long endDate, Context context) {
		final DatabaseClient db = DatabaseClient.init(context);
		SQLQuery sqlQuery = new SQLQuery("SELECT * " +
                "FROM " + TABLE_NAME + " " +
                "WHERE local_original_event_id IS NOT NULL " +
                "AND type = 'SINGLE' " +
                "AND (start != original_start " +
                "OR (" +
                "(start <= " + startDate + " AND end > " + startDate + ") " +
                "OR (start < " + endDate + " AND end >= " + endDate + ") " +
                "OR (start <= " + startDate + " AND end >= " + endDate + ") " +
                "OR (start >= " + startDate + " AND end < " + endDate + ")" +
                "))");

		return db.executeQuery(sqlQuery, EventWrapper.class);
	}

    /**
     * Only this periodic event's exceptions that were moved away from their original start. An
     * exception still at its original start is not returned, and no date range applies.
     */
    private static ArrayList<EventWrapper> selectExceptionalEventsForEvent(EventWrapper event, Context context) {

		final DatabaseClient db = DatabaseClient.init(context);
		SQLQuery sqlQuery = new SQLQuery("SELECT * " +
				"FROM " + TABLE_NAME + " " +
				"WHERE local_original_event_id = " + event.getLocalEventId() + " " +
				"AND type = 'SINGLE' " +
				"AND start != original_start");

		return db.executeQuery(sqlQuery, EventWrapper.class);
	}

	/**
	 * When generating instances, periodic instances are added first and the combined list is then
	 * sorted with EventComparator.MLM_LIST_ORDER. Otherwise the SQL ordering of the stored rows is
	 * kept as is.
	 */
	private ArrayList<EventWrapper> selectEventsByDate(final long startDate, final long endDate, boolean withDeleted, boolean generateRecurringInstances) {

        final ArrayList<EventWrapper> eventsWithSingleType = selectSingleTypeEvents(startDate, endDate, withDeleted, generateRecurringInstances);


        final ArrayList<EventWrapper> events = new ArrayList<>();

        if (generateRecurringInstances) {
            events.addAll(generatePeriodicEventsWithExceptions(startDate, endDate, context));
        }

        events.addAll(eventsWithSingleType);

        if (generateRecurringInstances) {
            Collections.sort(events, EventComparator.MLM_LIST_ORDER);
        }
        return events;
    }

	/**
	 * Only occurrences falling on startDate's day are produced. endDate only bounds the exception
	 * query. The loaded periodic object itself receives the occurrence's start and end and is
	 * added to the result without being copied.
	 */
	private static ArrayList<EventWrapper> generatePeriodicEventsWithExceptions(final long startDate, final long endDate, Context context) {
		ArrayList<EventWrapper> result = new ArrayList<>();

		// exceptional events are loaded once and matched against every generated instance
		ArrayList<EventWrapper> exceptionEvents = selectAllExceptionalEvents(startDate, endDate, context);

		ArrayList<EventWrapper> periodicEvents = EventsDAO.getInstance(context).selectPeriodicEvents(SelectPeriodicEventsSortOrder.NONE);

		LocalDate startDateLocalDate = new LocalDate(startDate);

		int periodicEventsSize = periodicEvents.size();
		for (int i = 0; i < periodicEventsSize; i++) {
			EventWrapper periodicEvent = periodicEvents.get(i);

			LocalDateIterable localDateIterableForRecurringEvents = createLocalDateIterableForRecurringEvent(periodicEvent);
			if (localDateIterableForRecurringEvents != null) {

				Iterator<LocalDate> iterator = localDateIterableForRecurringEvents.iterator();

				while (iterator.hasNext()) {
					LocalDate periodicDate = iterator.next();
					// An occurrence is accepted only on exactly the start day. The first later
					// date ends the scan for this event.
					if (periodicDate.isEqual(startDateLocalDate)) {

						int year = periodicDate.getYear();
						int monthOfYear = periodicDate.getMonthOfYear();
						int dayOfMonth = periodicDate.getDayOfMonth();

						DateTime periodicEventStart = periodicEvent.getStartDateTime().withDate(year, monthOfYear, dayOfMonth);
						DateTime periodicEventEnd = periodicEvent.getEndDateTime().withDate(year, monthOfYear, dayOfMonth);

						boolean periodicEventInExceptionEvents = isPeriodicEventInExceptionEvents(periodicEvent, exceptionEvents, periodicEventStart);

						if (!periodicEventInExceptionEvents) {
							periodicEvent.setStart(periodicEventStart.getMillis());
							periodicEvent.setEnd(periodicEventEnd.getMillis());
							result.add(periodicEvent);
						}
					}
					else if (periodicDate.isAfter(startDateLocalDate)) {
						break; // no need to check for more dates, because this one is after date interval
					}


				}
			}
		}

		return result;
	}


	/**
	 * Walks the event's occurrences from its first one and returns the earliest date after today,
	 * or today as well when withToday is set, that no moved exception replaces. The passed object
	 * gets that instance's start and end and is returned itself. Returns null when the event is
	 * not periodic, its rule does not parse, or the iteration runs out first.
	 */
	public static EventWrapper getNearestFutureInstanceForPeriodicEvent(EventWrapper periodicEvent, Context context, boolean withToday) {
		if (!periodicEvent.isPeriodicType()) {
			return null;
		}

		ArrayList<EventWrapper> exceptionEvents = selectExceptionalEventsForEvent(periodicEvent, context);

		// Today's date in the default time zone.
		LocalDate startDateLocalDate = new LocalDate();

		LocalDateIterable localDateIterableForRecurringEvents = createLocalDateIterableForRecurringEvent(periodicEvent);
		if (localDateIterableForRecurringEvents != null) {

			Iterator<LocalDate> iterator = localDateIterableForRecurringEvents.iterator();

			while (iterator.hasNext()) {
				LocalDate periodicDate = iterator.next();
                Logger.i("devlog startDateLocalDate " + startDateLocalDate.toString("yyyy MM dd"));
                Logger.i("devlog periodicDate " + periodicDate.toString("yyyy MM dd"));
				// Because && binds tighter than ||, this reads (today && withToday) || after
				// today. Dates before today are skipped without ending the loop.
				if (periodicDate.isEqual(startDateLocalDate) && withToday || (periodicDate.isAfter(startDateLocalDate))) {

					int year = periodicDate.getYear();
					int monthOfYear = periodicDate.getMonthOfYear();
					int dayOfMonth = periodicDate.getDayOfMonth();

					DateTime periodicEventStart = periodicEvent.getStartDateTime().withDate(year, monthOfYear, dayOfMonth);
					DateTime periodicEventEnd = periodicEvent.getEndDateTime().withDate(year, monthOfYear, dayOfMonth);

					boolean periodicEventInExceptionEvents = isPeriodicEventInExceptionEvents(periodicEvent, exceptionEvents, periodicEventStart);

					if (!periodicEventInExceptionEvents) {
						// The caller's object is changed in place, so its stored start and end are
						// lost afterwards.
						periodicEvent.setStart(periodicEventStart.getMillis());
						periodicEvent.setEnd(periodicEventEnd.getMillis());



						Logger.i("devlog generated periodic event " + periodicEvent.getTitle() + " " + periodicEvent.getStartDateTime().toString("yyyy MM dd HH:mm") + " " + periodicEvent.hashCode());

						return periodicEvent;
					}

				}

			}
		}
		return null;
	}

	/**
	 * An instance counts as replaced when an exception's local_original_event_id equals the
	 * periodic row's local id and its original_start equals the instance start to the millisecond.
	 * An exception whose original_start differs by any time of day does not match. Every query
	 * feeding this list requires local_original_event_id IS NOT NULL, so the equals call has a
	 * receiver.
	 */
	private static boolean isPeriodicEventInExceptionEvents(EventWrapper periodicEvent, ArrayList<EventWrapper> exceptionEvents, DateTime periodicEventStart) {
		boolean found = false;
		for (EventWrapper exceptionEvent : exceptionEvents) {
			boolean originalIdToLocalIdMatch = exceptionEvent.getLocalOriginalEventId().equals(periodicEvent.getLocalEventId());
			// The null check comes first; the Long is then unboxed and compared by value against
			// the millis.
			boolean startMatches = ( exceptionEvent.getOriginalStart() != null && exceptionEvent.getOriginalStart() == periodicEventStart.getMillis() );
			if ( originalIdToLocalIdMatch && startMatches) {
				found = true;
				break;
			}
		}
		return found;
	}

    /**
     * With generateRecurringInstances, only SINGLE/NULL rows are returned, so stored periodic
     * templates do not appear beside their generated instances. Without it, rows of any type
     * match. Both queries order by completed, all_day, start, local_event_id. Example with range
     * [1000, 2000): a row 500–1500 matches the first clause, 1200–1800 the fourth, and 2000–2500
     * none.
     */
    private ArrayList<EventWrapper> selectSingleTypeEvents(final long startDate, final long endDate, boolean withDeleted, boolean generateRecurringInstances) {
        final DatabaseClient db = DatabaseClient.init(context);

        // With withDeleted an empty string is spliced in, so deleted rows are included too.
        String deletedValue = withDeleted ? "" : "deleted = 0 AND ";
        SQLQuery sqlQuery;
        if(generateRecurringInstances) {
            sqlQuery = new SQLQuery("SELECT *" +
                    " FROM " + TABLE_NAME +
                    " WHERE (type IS NULL OR type = 'SINGLE') AND " + deletedValue  +
                    " ((start <= " + startDate + " AND end > " + startDate + ") " +
                    "OR (start < " + endDate + " AND end >= " + endDate + ") "  +
                    "OR (start <= " + startDate + " AND end >= " + endDate + ") "  +
                    "OR (start >= " + startDate + " AND end < " + endDate + "))" +
                    " ORDER BY completed, all_day, start, local_event_id");
        } else {
            sqlQuery = new SQLQuery("SELECT *"+
                    " FROM "+TABLE_NAME+
                    " WHERE "+deletedValue+" ((start <= "+startDate+" AND end > "+startDate+") " +
                    "OR (start < "+endDate+" AND end >= "+endDate+") " +
                    "OR (start <= "+startDate+" AND end >= "+endDate+") " +
                    "OR (start >= "+startDate+" AND end < "+endDate+"))" +
                    " ORDER BY completed, all_day, start, local_event_id");
        }
        return db.executeQuery(sqlQuery, EventWrapper.class);
    }


	/**
	 * The first occurrence is the local date of the event's start. A rule lacking the "RRULE:"
	 * prefix gets it added before parsing. A null rrule throws at startsWith; only ParseException
	 * is caught, and that case returns null.
	 */
	private static LocalDateIterable createLocalDateIterableForRecurringEvent(EventWrapper event) {

		LocalDateIterable result = null;

		LocalDate firstOccurrenceLocalDate = new LocalDate(event.getStart());

		try {
			String rrule = event.getRrule();

			if (!rrule.startsWith("RRULE:")) {
				rrule = "RRULE:" + rrule;
			}

			boolean strict = true;
			result = LocalDateIteratorFactory.createLocalDateIterable(rrule, firstOccurrenceLocalDate, strict);
		}
		catch (ParseException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Reconciles imported calendar events against stored rows in [startDate, endDate), deleted
	 * ones included. Stored external rows outside the MLM Google calendar start as delete
	 * candidates. An incoming event with a candidate id is kept and updated only if it differs.
	 * Other incoming events are inserted or updated. Candidates left at the end are flagged
	 * deleted. Every write sets dirty = 1. Returns true when the else branch ran or candidates
	 * remained.
	 */
	public boolean deleteInsertUpdateEventsFromGoogleCalendar(@NonNull final List<EventWrapper> events, final long startDate, final long endDate, final OnEventsListImportCallback callback) {
		final GoogleCalendarUtils.GCalendar googleMLMCalendar = GoogleCalendarUtils.getGoogleMlmCalendar(context);
		// With no MLM calendar, -1 is compared against each row's calendar string instead.
		long googleMLMCalendarId = -1;
		if (googleMLMCalendar != null) {
			googleMLMCalendarId = googleMLMCalendar.getCalendarId();
		}

		boolean result = false;
		final DatabaseClient db = DatabaseClient.init(context);
		try {
			// Deleted rows are loaded too, so a previously deleted event is matched by external id
			// instead of inserted again. No periodic instances are generated here.
			final List<EventWrapper> oldEvents = selectEventsByDate(startDate, endDate, true, false);
			// Keyed by external_event_id. If two stored rows share one id, the later row
			// overwrites the earlier.
			final HashMap<String, EventWrapper> map = new HashMap<>(oldEvents.size());
			final List<String> externalIdsToDelete = new ArrayList<>();

			for (EventWrapper oldEvent : oldEvents) {
				if (oldEvent.getExternalEventId() != null) { // only calendar events should have externalEventId
					// A candidate must be marked external and belong to a calendar other than the
					// MLM one.
					if ((!(oldEvent.getCalendar() != null && oldEvent.getCalendar().equals(Long.toString(googleMLMCalendarId)))) && oldEvent.isExternal()) {
						externalIdsToDelete.add(oldEvent.getExternalEventId());
					}

					map.put(oldEvent.getExternalEventId(), oldEvent);
				}
			}

			// New rows are stored dirty so getDirtyList will pick them up for upload.
			SQLQuery insertQuery = new SQLQuery("INSERT INTO " + getTableName() +
                    " (" +
                    "event_id, " +
                    "title, " +
                    "all_day, " +
                    "start, " +
                    "end, " +
                    "external_event_id, " +
                    "external, " +
                    "local_group_id, " +
                    "group_id, " +
                    "completed, " +
                    "calendar, " +
                    "reminder_on_time, " +
                    "reminder_15_minutes, " +
                    "reminder_30_minutes, " +
                    "reminder_1_hour, " +
                    "reminder_2_hours, " +
                    "reminder_1_day, " +
                    "reminder_2_days, " +
                    "reminder_custom_time, " +
                    "meeting_place_name, " +
                    "meeting_place_address, " +
                    "meeting_place_phone, " +
                    "meeting_place_latitude, " +
                    "meeting_place_longitude, " +
                    "note, " +
                    "local_periodic_event_id, " +
                    "periodic_event_id, " +
                    "local_self_coach_lesson_id, " +
                    "self_coach_lesson_id, " +
                    "version, " +
                    "type, " +
                    "rrule, " +
                    "exrule, " +
                    "rdate, " +
                    "exdate, " +
                    "local_original_event_id, " +
                    "original_event_id, " +
                    "original_start, " +
                    "entity_unique_key, " +
                    "timestamp, " +
                    "deleted, " +
                    "dirty) " +

                    "VALUES (" +
                    "[:eventId], " +
                    "[:title], " +
                    "[:allDay], " +
                    "[:start], " +
                    "[:end], " +
                    "[:externalEventId], " +
                    "[:external], " +
                    "[:localGroupId], " +
                    "[:groupId], " +
                    "[:completed], " +
                    "[:calendar], " +
                    "[:reminderOnTime], " +
                    "[:reminder15Minutes], " +
                    "[:reminder30Minutes], " +
                    "[:reminder1Hour], " +
                    "[:reminder2Hours], " +
                    "[:reminder1Day], " +
                    "[:reminder2Days], " +
                    "[:reminderCustomTime], " +
                    "[:meetingPlaceName], " +
                    "[:meetingPlaceAddress], " +
                    "[:meetingPlacePhone], " +
                    "[:meetingPlaceLatitude], " +
                    "[:meetingPlaceLongitude], " +
                    "[:note], " +
                    "[:localPeriodicEventId], " +
                    "[:periodicEventId], " +
                    "[:localSelfCoachLessonId], " +
                    "[:selfCoachLessonId], " +
                    "[:version], " +
                    "[:type], " +
                    "[:rrule], " +
                    "[:exrule], " +
                    "[:rdate], " +
                    "[:exdate], " +
                    "[:localOriginalEventId], " +
                    "[:originalEventId], " +
                    "[:originalStart], " +
                    "[:entityUniqueKey], " +
                    "[:timestamp], " +
                    "[:deleted], " +
                    "1)");


			// This UPDATE matches on external_event_id, not local id, and every row with that id
			// is updated. It does not change entity_unique_key, original_start or the local_*
			// columns.
			SQLQuery updateQuery = new SQLQuery("UPDATE " + getTableName() + " SET " +
                    "title = [:title], " +
                    "all_day = [:allDay], " +
                    "start = [:start], " +
                    "end = [:end], " +
                    "external_event_id = [:externalEventId], " +
                    "external = [:external], " +
                    "group_id = [:groupId], " +
                    "completed = [:completed], " +
                    "calendar = [:calendar], " +
                    "reminder_on_time = [:reminderOnTime], " +
                    "reminder_15_minutes = [:reminder15Minutes], " +
                    "reminder_30_minutes = [:reminder30Minutes], " +
                    "reminder_1_hour = [:reminder1Hour], " +
                    "reminder_2_hours = [:reminder2Hours], " +
                    "reminder_1_day = [:reminder1Day], " +
                    "reminder_2_days = [:reminder2Days], " +
                    "reminder_custom_time = [:reminderCustomTime], " +
                    "meeting_place_name = [:meetingPlaceName], " +
                    "meeting_place_address = [:meetingPlaceAddress], " +
                    "meeting_place_phone = [:meetingPlacePhone], " +
                    "meeting_place_latitude = [:meetingPlaceLatitude], " +
                    "meeting_place_longitude = [:meetingPlaceLongitude], " +
                    "note = [:note], " +
                    "periodic_event_id = [:periodicEventId], " +
                    "self_coach_lesson_id = [:selfCoachLessonId], " +
                    "version = [:version], " +
                    "type = [:type], " +
                    "rrule = [:rrule], " +
                    "exrule = [:exrule], " +
                    "rdate = [:rdate], " +
                    "exdate = [:exdate], " +
                    "original_event_id = [:originalEventId], " +
					"timestamp = [:timestamp], " +
					"deleted = [:deleted], " +
                    "dirty = 1 " +
                    "WHERE external_event_id = [:externalEventId]");

			// All writes below share one transaction, so a failure discards the inserts, updates
			// and deletions together.
			db.beginTransaction();

			for (EventWrapper event : events) {
				final EventWrapper oldEvent = map.get(event.getExternalEventId());

				if (externalIdsToDelete.contains(event.getExternalEventId())) {
					// Removing the id keeps this event out of the deletion pass below.
					externalIdsToDelete.remove(event.getExternalEventId());

					// Skipping the write when internalEquals holds avoids marking an unchanged row
					// dirty.
					if (oldEvent == null || !oldEvent.internalEquals(event)) {
						updateQuery.resetParams();
						updateQuery.setParamsFromObject(event);
						db.execute(updateQuery);
					}
				}
				else {

					result = true;

					// Copying the stored local id turns a would-be insert into an update of the
					// existing row. An event with no external id and no local id is always
					// inserted.
					if (event.getExternalEventId() != null) {
						if (oldEvent != null) {
							event.setLocalEventId(oldEvent.getLocalEventId());
						}
					}

					if (event.getLocalEventId() == null) {
						event.createEntityUniqueKeyIfNull(context);
						insertQuery.resetParams();
						insertQuery.setParamsFromObject(event);
						db.execute(insertQuery);
					}
					else {
						updateQuery.resetParams();
						updateQuery.setParamsFromObject(event);
						db.execute(updateQuery);
					}
				}

				// Called once per incoming event, with the full list, whether or not a write
				// happened.
				if (callback != null) {
					callback.onInsert(event, events);
				}
			}

			if (!externalIdsToDelete.isEmpty()) {
				result = true;
				StringBuilder whereIn = new StringBuilder();
				boolean shouldBeDeleted = false;
				for (int i = 0; i < externalIdsToDelete.size(); i++) {
					final String externalId = externalIdsToDelete.get(i);

					EventWrapper oldEvent = map.get(externalId);
					// Ids whose stored row is already deleted are skipped, which avoids dirtying
					// those rows again.
					if (oldEvent == null || !oldEvent.isDeleted()) {
						shouldBeDeleted = true;
						if (whereIn.length() > 0) {
							// Separators go between ids only. With the opening "('" in the query
							// and the closing "');" appended below, ids a and b produce IN
							// ('a','b').
							whereIn.append("'")
									.append(",")
									.append("'");
						}
						// escape quotes so the id stays inside its SQL string literal
						whereIn.append(externalId.replace("'", "''"));
					}
				}
				whereIn.append("');");
				// When every remaining candidate is already deleted, no UPDATE runs.
				if (shouldBeDeleted) {
					SQLQuery deleteQuery = new SQLQuery("UPDATE " + TABLE_NAME + " SET " +
							" dirty = 1, deleted = 1 WHERE external_event_id IN ('" + whereIn.toString());
					db.execute(deleteQuery);
				}
			}
			db.commitTransaction();
		}
		catch (Exception e) {
			// The whole import is rolled back and the exception is printed rather than thrown.
			db.rollbackTransaction();
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Finds the largest number of events on any single UTC day (start is in millis, so it is
	 * divided by 1000 for 'unixepoch'). The count is stored in properties and MaxEventsProvider's
	 * cached value is evicted, so later day dots use it. Without configured calendars every row
	 * counts, deleted ones included. With them, only non-deleted rows in those calendars count.
	 */
	public synchronized int refreshMaxEvent() {

		DatabaseClient db = DatabaseClient.init(context);
		String joinOnActions = "";

        String calendarsToSync = PropertiesManager.getGoogleCalendarsToSyncCommaSeparatedExternalIds(context);

		if (calendarsToSync == null || calendarsToSync.trim().isEmpty()) {
			joinOnActions = "";
		}
		else {
			// The configured string is placed directly inside IN (...), so it must already be a
			// valid SQL value list.
			joinOnActions = " WHERE deleted = 0 AND calendar IN (" + calendarsToSync + ")";
		}

		SQLQuery sqlQuery = new SQLQuery("SELECT COUNT(*) AS event_count FROM " + TABLE_NAME + " " + joinOnActions + " GROUP BY date(start / 1000, 'unixepoch') ORDER BY event_count DESC LIMIT 1 ");

		Cursor cursor = null;
		int result = 0;

		try {
			cursor = db.executeRawQuery(sqlQuery);

			// An empty table yields no group row, so result stays 0.
			if (cursor.moveToFirst()) {
				result = cursor.getInt(0);
			}
		}
		finally {
			// The cursor is closed even when the query throws.
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		Logger.i("--------------> REFRESH MAX EVENT [" + result + "]<---------------");

		PropertiesManager.setMaxEventInDay(context, result);
		MaxEventsProvider.evict();

		return result;
	}

	/**
	 * Two queries: non-deleted event_contacts links for the local event id, then the non-deleted
	 * contacts they point to. With no links the second query is skipped and an empty list is
	 * returned. For contact ids 4, 7 and 9 the second query ends "IN (4,7,9);".
	 */
	private ArrayList<ContactWrapper> selectLinkedContact(long localEventId) {
		ArrayList<ContactWrapper> result = new ArrayList<>();

		SQLQuery sqlQuery = new SQLQuery("SELECT * " +
                "FROM event_contacts " +
                "WHERE deleted = 0 AND local_event_id = " + localEventId);

		DatabaseClient db = DatabaseClient.init(context);

		ArrayList<EventContact> eventContacts = db.executeQuery(sqlQuery, EventContact.class);

		if (!eventContacts.isEmpty()) {
			StringBuilder selectContactListQueryBuilder = new StringBuilder();

			selectContactListQueryBuilder.append("SELECT * FROM contacts WHERE deleted = 0 AND local_contact_id IN (");

			for (int i = 0; i < eventContacts.size(); i++) {
				Long localContactId = eventContacts.get(i).getLocalContactId();
				selectContactListQueryBuilder.append(localContactId);

				if (i < eventContacts.size() - 1) {
					selectContactListQueryBuilder.append(',');
				}
				else {
					selectContactListQueryBuilder.append(");");
				}
			}

			SQLQuery selectContactListQuery = new SQLQuery(selectContactListQueryBuilder.toString());
			result = db.executeQuery(selectContactListQuery, ContactWrapper.class);

			// A null result from the query is replaced so callers always get a list.
			if (result == null) {
				result = new ArrayList<>();
			}
		}

		return result;
	}

	/**
	 * Saves a changed date. If the event is a periodic instance that already has a local id, the
	 * passed object is first turned into a SINGLE exception linked to the periodic row and
	 * inserted as a new row, with a new key and no server id. That new row is then updated by
	 * local_event_id and marked dirty. For a completed event, its linked actions other than
	 * CREATED_EVENT take the new start as earn_date.
	 */
	public synchronized void updateEventDate(EventWrapper event) {
		if (event.isPeriodicType() && event.getLocalEventId() != null) {
            Logger.i("we are editing an recurring instance of event " + event.getTitle() + " rrule "+ event.getRrule());
			event.setType("SINGLE");
			event.setRrule(null);
			// The periodic row's ids move into the original-id fields so
			// isPeriodicEventInExceptionEvents can link the exception back to its series.
			event.setLocalOriginalEventId(event.getLocalEventId());
			event.setLocalEventId(null);
			event.setOriginalEventId(event.getEventId());
			event.setEventId(null);
			event.setEntityUniqueKey(null);
			// The new local id is stored on the object before the queries below are built, so they
			// target the new exception row.
			Long newLocalEventId = EventRepository.getInstance(context).insertEvent(event);
			event.setLocalEventId(newLocalEventId);
		}

		// Matched by local_event_id. The UPDATE leaves event_id, group_id, original_event_id,
		// entity_unique_key and timestamp as stored.
		SQLQuery updateEventQuery = new SQLQuery("UPDATE " + TABLE_NAME + " SET " +
				"title = [:title], " +
				"all_day = [:allDay], " +
				"start = [:start], " +
				"end = [:end], " +
                "external_event_id = [:externalEventId], " +
                "external = [:external], " +
				"local_group_id = [:localGroupId], " +
				"completed = [:completed], " +
                "calendar = [:calendar], " +
                "reminder_on_time = [:reminderOnTime], " +
				"reminder_15_minutes = [:reminder15Minutes], " +
				"reminder_30_minutes = [:reminder30Minutes], " +
				"reminder_1_hour = [:reminder1Hour], " +
				"reminder_2_hours = [:reminder2Hours], " +
				"reminder_1_day = [:reminder1Day], " +
				"reminder_2_days = [:reminder2Days], " +
				"reminder_custom_time = [:reminderCustomTime], " +
				"meeting_place_name = [:meetingPlaceName], " +
				"meeting_place_address = [:meetingPlaceAddress], " +
				"meeting_place_phone = [:meetingPlacePhone], " +
				"meeting_place_latitude = [:meetingPlaceLatitude], " +
				"meeting_place_longitude = [:meetingPlaceLongitude], " +
				"note = [:note], " +
				"local_periodic_event_id = [:localPeriodicEventId], " +
				"local_self_coach_lesson_id = [:localSelfCoachLessonId], " +
                "version = [:version], " +
                "type = [:type], " +
                "rrule = [:rrule], " +
                "exrule = [:exrule], " +
                "rdate = [:rdate], " +
                "exdate = [:exdate], " +

                "local_original_event_id = [:localOriginalEventId], " +
                "original_start = [:originalStart], " +
                "deleted = [:deleted], " +
                "dirty = 1 " +
				"WHERE local_event_id = [:localEventId]");

		// Built after the conversion above, so the literal local_event_id and start millis belong
		// to the row being updated.
		SQLQuery updateActionsQuery = new SQLQuery("UPDATE 'actions' SET dirty = 1, " +
				"earn_date=" + event.getStartDateTime().getMillis() +
				" WHERE local_event_id=" + event.getLocalEventId() +
				" AND action_identifier <> 'CREATED_EVENT'");

		Logger.i(" == UPDATE EVENT DATE FOR EVENT WITH ID [" + event.getLocalEventId() + "] == ");

		DatabaseClient db = DatabaseClient.init(context);

		try {
			updateEventQuery.resetParams();
			updateEventQuery.setParamsFromObject(event);

			// Both updates run in one transaction. An exception rolls both back and is only
			// printed.
			db.beginTransaction();

			db.execute(updateEventQuery);

			if (event.isCompleted()) {
				// move the earn date of the event's actions only for completed events
				db.execute(updateActionsQuery);
			}

			db.commitTransaction();
		}
		catch (Exception e) {
			db.rollbackTransaction();
			e.printStackTrace();
		}

	}

    /**
     * Every non-deleted row that has an external_event_id, sorted by that id.
     */
    public ArrayList<EventWrapper> getGoogleEvents() {
        DatabaseClient db = DatabaseClient.init(context);
        SQLQuery sqlQuery = new SQLQuery("SELECT *" +
                " FROM "+TABLE_NAME+
                " WHERE deleted = 0 AND external_event_id IS NOT NULL ORDER BY external_event_id");
        return db.executeQuery(sqlQuery, EventWrapper.class);
    }
}
