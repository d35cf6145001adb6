/*
 * Copies events between the device calendar provider (CalendarContract) and the app's local event
 * store, and creates the app's named calendar on the server through the Google Calendar API
 * client. On import, importEventsFromGoogleCalendarAsync runs importEventsFromGoogleCalendar on a
 * pool thread; that method widens the range to whole days, reads instances through
 * getEventsFromGoogleCalendar and hands them to EventsDAO with the same millisecond bounds. On
 * export, insertOrReplaceEventGoogleCalendar and deleteEventFromGoogleCalendar write back to the
 * provider, but refuse events whose external id names a different device. The calendar readers
 * share the projection arrays, their index constants and the same access-level rule. The calendar
 * ids chosen through setGoogleCalendarsToSync go into the SQL IN clause of the import query.
 */
package com.evririo.android.library.google;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.evririo.android.library.content.PercentCallback;
import com.evririo.android.library.content.PropertiesManager;
import com.evririo.android.library.database.OnListSelectCallback;
import com.evririo.android.library.log.Logger;
import com.evririo.android.mlm.configwizard.GooglePlayServicesAvailabilityErrorHandler;
import com.evririo.android.mlm.events.EventsDAO;
import com.evririo.android.mlm.events.GroupDAO;
import com.evririo.android.mlm.events.OnEventsListImportCallback;
import com.evririo.android.mlm.model.EventWrapper;
import com.evririo.android.mlm.model.GroupWrapper;
import com.google.api.client.googleapis.extensions.android.gms.auth.GooglePlayServicesAvailabilityIOException;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.services.calendar.Calendar;
import com.google.api.services.calendar.model.CalendarList;
import com.google.api.services.calendar.model.CalendarListEntry;
import com.mlmmaster.mlm.R;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Period;

public class GoogleCalendarUtils {
	/**
	 * Columns read by both calendar queries; their order must match the PROJECTION_CALENDAR_*
	 * indices below, so adding or moving a column means renumbering those constants.
	 */
	private static final String[] CALENDARS_PROJECTION = new String[]{
			CalendarContract.Calendars._ID,
			CalendarContract.Calendars.ACCOUNT_NAME,
			CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,
			CalendarContract.Calendars.OWNER_ACCOUNT,
			CalendarContract.Calendars.CALENDAR_COLOR,
			CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL
	};
	/**
	 * Queried against Instances, so each row is one occurrence within the requested window; the
	 * trailing numbers are the positions read through the PROJECTION_EVENT_* constants and must
	 * stay in step with them.
	 */
	private static final String[] EVENT_PROJECTION = new String[]{
			CalendarContract.Instances.EVENT_ID,      // 0
			CalendarContract.Instances.CALENDAR_ID,   // 1
			CalendarContract.Instances.TITLE,         // 2
			CalendarContract.Instances.EVENT_LOCATION,// 3
			CalendarContract.Instances.BEGIN,         // 4
			CalendarContract.Instances.END,           // 5
			CalendarContract.Instances.ALL_DAY,       // 6
			CalendarContract.Instances.RRULE, 		  // 7
			CalendarContract.Instances.RDATE, 		  // 8
			CalendarContract.Instances.EXRULE, 		  // 9
			CalendarContract.Instances.EXDATE, 		  // 10
			CalendarContract.Instances.DESCRIPTION    // 11
	};

	/**
	 * Column order here fixes the values of PROJECTION_REMINDER_MINUTES_INDEX, _METHOD_INDEX and
	 * _EVENT_ID_INDEX.
	 */
	private static final String[] REMINDERS_PROJECTION = new String[]{
			CalendarContract.Reminders.MINUTES,
			CalendarContract.Reminders.METHOD,
			CalendarContract.Reminders.EVENT_ID
	};

	// The indices for the projection arrays above.
	private static final int PROJECTION_CALENDAR_ID_INDEX = 0;
	private static final int PROJECTION_CALENDAR_ACCOUNT_NAME_INDEX = 1;
	private static final int PROJECTION_CALENDAR_DISPLAY_NAME_INDEX = 2;
	private static final int PROJECTION_CALENDAR_OWNER_ACCOUNT_INDEX = 3;
	private static final int PROJECTION_CALENDAR_COLOR_INDEX = 4;
	private static final int PROJECTION_CALENDAR_ACCESS_LEVEL = 5;

	/**
	 * Event indices mirror the numbered comments in EVENT_PROJECTION, e.g. BEGIN is read at
	 * position 4.
	 */
	private static final int PROJECTION_EVENT_ID_INDEX = 0;
	private static final int PROJECTION_EVENT_CALENDAR_ID_INDEX = 1;
	private static final int PROJECTION_EVENT_TITLE = 2;
	private static final int PROJECTION_EVENT_LOCATION = 3;
	private static final int PROJECTION_EVENT_BEGIN = 4;
	private static final int PROJECTION_EVENT_END = 5;
	private static final int PROJECTION_EVENT_ALL_DAY = 6;
	private static final int PROJECTION_EVENT_RRULE = 7;
	private static final int PROJECTION_EVENT_RDATE = 8;
	private static final int PROJECTION_EVENT_EXRULE = 9;
	private static final int PROJECTION_EVENT_EXDATE = 10;
	private static final int PROJECTION_EVENT_DESCRIPTION = 11;

	/**
	 * Reminder indices match REMINDERS_PROJECTION: minutes 0, method 1, event id 2.
	 */
	private static final int PROJECTION_REMINDER_MINUTES_INDEX = 0;
	private static final int PROJECTION_REMINDER_METHOD_INDEX = 1;
	private static final int PROJECTION_REMINDER_EVENT_ID_INDEX = 2;

	/**
	 * All members are static; the private constructor stops instances from being created.
	 */
	private GoogleCalendarUtils() {}

	/**
	 * One calendar-provider row, or the placeholder from createFakeMlmCalendar whose id is -1 and
	 * whose account and owner are null. It implements Serializable, so instances can be written
	 * with Java serialization.
	 */
	public static class GCalendar implements Serializable {
		private long calendarId;
		private String name;
		private String accountName;
		private String ownerName;
		private int color;
		/**
		 * True when the provider access level is 500, 600 or 700 (CalendarContract's contributor,
		 * editor and owner levels), in both readers below.
		 */
		private boolean canModify;

		public GCalendar(long calendarId, String name, String accountName, String ownerName, int color, boolean canModify) {
			this.calendarId = calendarId;
			this.name = name;
			this.accountName = accountName;
			this.ownerName = ownerName;
			this.color = color;
			this.canModify = canModify;
		}

		public long getCalendarId() {
			return calendarId;
		}

		public void setCalendarId(long calendarId) {
			this.calendarId = calendarId;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getAccountName() {
			return accountName;
		}

		public void setAccountName(String accountName) {
			this.accountName = accountName;
		}

		public String getOwnerName() {
			return ownerName;
		}

		public void setOwnerName(String ownerName) {
			this.ownerName = ownerName;
		}

		public int getColor() {
			return color;
		}

		public void setColor(int color) {
			this.color = color;
		}

		public boolean isCanModify() {
			return canModify;
		}

		public void setCanModify(boolean canModify) {
			this.canModify = canModify;
		}


		@Override
		public String toString() {
			return "GCalendar{" +
					"calendarId=" + calendarId +
					", name='" + name + '\'' +
					", accountName='" + accountName + '\'' +
					", ownerName='" + ownerName + '\'' +
					", color=" + color +
					", canModify=" + canModify +
					'}';
		}
	}

	/**
	 * Builds a placeholder with id -1 and canModify true. setGoogleCalendarsToSync keeps only ids
	 * above zero, so this entry is never persisted as a sync id.
	 */
	public static GoogleCalendarUtils.GCalendar createFakeMlmCalendar(Context context) {
		String mlmCalendarName = context.getString(R.string.mlm_calendar_name);
		int mMLMCalendarColor = context.getResources().getColor(R.color.mlm_calendar_color);
		return new GCalendar(-1, mlmCalendarName, null, null, mMLMCalendarColor, true);
	}

	/**
	 * Returns silently, without calling completedCallback, when the start date, end date or
	 * context is null. Otherwise the work runs off the UI thread, and progress is reported once
	 * per item the DAO inserts.
	 */
	public static void importEventsFromGoogleCalendarAsync
			(final DateTime startDate, final DateTime endDate, final Context context,
			 final OnImportCompletedCallback completedCallback,
			 final PercentCallback percentCallback) {

		if (startDate == null || endDate == null || context == null) {
			return;
		}

		// Runs on THREAD_POOL_EXECUTOR, so this task can overlap with the other tasks in this file
		// instead of queuing behind them on the serial default executor.
		new AsyncTask<Void, Integer, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				return importEventsFromGoogleCalendar(startDate, endDate, new OnEventsListImportCallback() {
					@Override
					public void onInsert(@NonNull EventWrapper item, List<EventWrapper> allItems) {
						if (percentCallback != null) {
							// Sends a 1-based position and the total; indexOf matches by equals
							// and returns the first equal item, so equal items report the same
							// position.
							publishProgress(allItems.indexOf(item) + 1, allItems.size());
						}
					}
				}, context);
			}

			@Override
			protected void onPostExecute(Boolean success) {
				if (completedCallback != null) {
					completedCallback.onImportCompleted(success);
				}
			}

			@Override
			protected void onProgressUpdate(Integer... values) {
				if (percentCallback != null) {
					int position = values[0];
					int max = values[1];

					// An empty list (max 0) reports 100 percent. Otherwise, for example, position
					// 3 of 8 gives 0.375, and the int cast yields 37.
					float percent = 1;
					if (max != 0) {
						percent = (float) position / max;
					}

					percentCallback.onPercentChange((int) (percent * 100));
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Returns false only for a null context; startDate and endDate must be non-null, because they
	 * are dereferenced without a check. The result otherwise comes from the DAO.
	 */
	public static Boolean importEventsFromGoogleCalendar(DateTime startDate, DateTime endDate,
	                                                     OnEventsListImportCallback callback,
	                                                     Context context) {
		if (context == null) {
			return false;
		}

		DateTime startDateWithTimeAtStartOfDay = startDate.withTimeAtStartOfDay();
		// Both bounds snap to midnight, and the end moves one day later so the whole end day is
		// included. A start at 14:00 on day 1 and an end at 09:00 on day 3 become midnight of day
		// 1 and midnight of day 4.
		DateTime endDateWithTimeAtStartOfDayPlus1Day = endDate.withTimeAtStartOfDay().plusDays(1);

		final List<EventWrapper> eventsFromCal = GoogleCalendarUtils.getEventsFromGoogleCalendar(startDateWithTimeAtStartOfDay,
				endDateWithTimeAtStartOfDayPlus1Day, context);

		Logger.w("start inserting events from google calendar to sqlite " + System.currentTimeMillis());

		// Passes the same millisecond bounds used for the provider query, so the fetched list and
		// the window handed to the DAO cover the same span.
		Boolean success = EventsDAO.getInstance(context).deleteInsertUpdateEventsFromGoogleCalendar(eventsFromCal, startDateWithTimeAtStartOfDay.getMillis(),
				endDateWithTimeAtStartOfDayPlus1Day.getMillis(), callback);
		Logger.w("stop inserting events from google calendar to sqlite " + System.currentTimeMillis());

		return success;
	}

	/**
	 * Reads non-deleted instances from the calendars selected for sync and skips recurring events
	 * and those in the app's own calendar. It reuses already-imported local events matched by
	 * external id and fills in the reminder flags. It returns an empty list when the provider
	 * cursor is null.
	 */
	private static List<EventWrapper> getEventsFromGoogleCalendar(DateTime startDate, DateTime endDate, Context context) {

		Logger.w("start getting events from google calendar " + System.currentTimeMillis());
		ContentResolver cr = context.getContentResolver();
		Uri eventUri = buildCalendarContractInstancesContentUri(startDate, endDate);
		List<EventWrapper> events = new ArrayList<>();

		// Calendar content resolver with specified date range and calendars to sync
		String selection = "(" + CalendarContract.Events.DELETED +
				" = ?) AND (" + CalendarContract.Events.CALENDAR_ID + " IN (" +
				PropertiesManager.getGoogleCalendarsToSyncCommaSeparatedExternalIds(context) + "))";
		// Binds the DELETED = ? test to 0, excluding deleted events; the calendar ids are
		// concatenated into the IN clause rather than bound.
		String[] selectionArguments = new String[]{"0"};

		// Ascending BEGIN order makes the returned list chronological.
		Cursor eventsCursor = cr.query(eventUri, EVENT_PROJECTION, selection, selectionArguments,
				CalendarContract.Instances.BEGIN + " ASC");

		if (eventsCursor != null) {

			// Previously imported events are loaded so that matching rows are updated in place,
			// keeping local fields such as the group id.
			ArrayList<EventWrapper> googleEventsAlreadyImported = EventsDAO.getInstance(context).getGoogleEvents();

			// Keyed by the stored external id; if two local events share an id, the later one in
			// the list wins.
			Map<String, EventWrapper> externalEventIdToEventMap = new LinkedHashMap<>(googleEventsAlreadyImported.size());
			for (EventWrapper event : googleEventsAlreadyImported) {
				externalEventIdToEventMap.put(event.getExternalEventId(), event);
			}

			// Cursor on all reminders of the device calendars
			Cursor remindersCursor = cr.query(CalendarContract.Reminders.CONTENT_URI, REMINDERS_PROJECTION,
					null, // String selection,
					null, // String[] selectionArgs,
					null  // String sortOrder
			);

			// Fill map of reminder minutes per event id
			Map<Long, List<Integer>> remindersMinutesCursorsMap = new LinkedHashMap<>(remindersCursor.getCount());
			// Events in the app's own calendar are skipped below; -1 is used as the sentinel when
			// that calendar is absent.
			GCalendar googleMLMCalendar = getGoogleMlmCalendar(context);
			long googleMLMCalendarId = googleMLMCalendar != null ? googleMLMCalendar.getCalendarId() : -1;
			// All Google calendars are read once, editable or not; the loop below uses them to
			// decide whether completion is derived from the description.
			ArrayList<GCalendar> googleCalendars = getCalendarsFromGoogleCalendar(context, false);
			// The reminders cursor spans every event on the device, not just the window, and is
			// folded into lists keyed by event id.
			while (remindersCursor.moveToNext()) {
				// Save reminders only for notification (method == 1)
				int method = remindersCursor.getInt(PROJECTION_REMINDER_METHOD_INDEX);
				// Only alert reminders become app flags; other methods are dropped.
				if (method == CalendarContract.Reminders.METHOD_ALERT) {
					// The key is the provider event id, so the lookup by instance EVENT_ID later
					// in the loop finds the same list.
					long eventID = remindersCursor.getInt(PROJECTION_REMINDER_EVENT_ID_INDEX);
					int minutes = remindersCursor.getInt(PROJECTION_REMINDER_MINUTES_INDEX);

					// Reminders accumulate per event: an event with 15- and 60-minute alerts maps
					// to [15, 60].
					List<Integer> remindersMinutes = remindersMinutesCursorsMap.get(eventID);
					if (remindersMinutes == null) {
						remindersMinutes = new ArrayList<>();
					}
					remindersMinutes.add(minutes);
					remindersMinutesCursorsMap.put(eventID, remindersMinutes);
				}
			}
			remindersCursor.close();

			// Stored external ids take the form ANDROID_ID + "###" + provider id, so this prefix
			// lets the lookup match only events recorded with this device's id.
			String deviceIdWithPrefix = Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID) + "###";

			// A description containing this localized marker marks the event as completed.
			String taskCompletedUsingMlmMasterApp = context.getString(R.string.task_completed_using_mlm_master_app);

			// Iterate over all events within the specified date range
			while (eventsCursor.moveToNext()) {

				// Title, location and description are each cut to the length given by an integer
				// resource; a null value passes through untouched.
				String title = eventsCursor.getString(PROJECTION_EVENT_TITLE);
				int maxLength = context.getResources().getInteger(R.integer.limit_event_title);
				if (title != null && title.length() > maxLength) {
					title = title.substring(0, maxLength);
				}

				String rrule = eventsCursor.getString(PROJECTION_EVENT_RRULE);
				long calendarId = eventsCursor.getLong(PROJECTION_EVENT_CALENDAR_ID_INDEX);
				// Instances in the app's own calendar and any occurrence with a recurrence rule
				// are skipped, so neither is imported.
				if (calendarId == googleMLMCalendarId || rrule != null) {
					continue;
				}

				long id = eventsCursor.getLong(PROJECTION_EVENT_ID_INDEX);
				String meetingPlaceName = eventsCursor.getString(PROJECTION_EVENT_LOCATION);
				maxLength = context.getResources().getInteger(R.integer.limit_event_meeting_place_name);
				if (meetingPlaceName != null && meetingPlaceName.length() > maxLength) {
					meetingPlaceName = meetingPlaceName.substring(0, maxLength);
				}
				long start = eventsCursor.getLong(PROJECTION_EVENT_BEGIN);
				long end = eventsCursor.getLong(PROJECTION_EVENT_END);
				boolean allDay = eventsCursor.getInt(PROJECTION_EVENT_ALL_DAY) == 1;
				String description = eventsCursor.getString(PROJECTION_EVENT_DESCRIPTION);
				maxLength = context.getResources().getInteger(R.integer.limit_event_note);
				if (description != null && description.length() > maxLength) {
					description = description.substring(0, maxLength);
				}

				// New events (no match) go into the OTHER group; matched events keep their
				// existing local fields, apart from those set below.
				EventWrapper event = externalEventIdToEventMap.get(deviceIdWithPrefix + Long.toString(id));
				if (event == null) {
					// New events go to the OTHER group
					long groupId = GroupDAO.getGroupIdByGroupName(GroupWrapper.GroupMetadata.OTHER, context);
					event = EventWrapper.newInstance(groupId);
				}
				event.setExternalEventId(Long.toString(id), context);
				event.setCalendar(Long.toString(calendarId));
				event.setTitle(title);
				// Keeps the stored coordinates only when both names are equal and non-empty; in
				// every other case the name is replaced and the latitude and longitude are
				// cleared, so old coordinates never sit beside a different place.
				if (event.getMeetingPlaceName() == null || meetingPlaceName == null || meetingPlaceName.isEmpty()
						|| !event.getMeetingPlaceName().equals(meetingPlaceName)) {
					event.setMeetingPlaceName(meetingPlaceName);
					event.setMeetingPlaceLatitude(null);
					event.setMeetingPlaceLongitude(null);
				}
				event.setStart(start);
				event.setEnd(end);
				event.setAllDay(allDay);
				event.setExternal(true);
				event.setNote(description);
				// Clears any local deletion mark, so an event still present in the calendar is
				// restored.
				event.setDeleted(false);

				// Completion is recomputed only for events in calendars with write access;
				// otherwise the event keeps its current completed value.
				for (GCalendar gCalendar : googleCalendars) {
					if (gCalendar.getCalendarId() == calendarId && gCalendar.isCanModify()) {
						boolean completed = description != null && description.contains(taskCompletedUsingMlmMasterApp);
						event.setCompleted(completed);
						break;
					}
				}

				// The long id autoboxes to Long, matching the map's key type.
				List<Integer> reminders = remindersMinutesCursorsMap.get(id);
				if (reminders != null) {
					for (Integer minutes : reminders) {
						// Known minute counts set fixed flags; any other value becomes a custom
						// time in milliseconds, e.g. 45 minutes gives 2,700,000. Flags are only
						// set to true here, so an existing event keeps flags it already had.
						switch (minutes) {
							case 0:
								event.setReminderOnTime(true);
								break;
							case 15:
								event.setReminder15Minutes(true);
								break;
							case 30:
								event.setReminder30Minutes(true);
								break;
							case 60:
								event.setReminder1Hour(true);
								break;
							case 2 * 60:
								event.setReminder2Hours(true);
								break;
							case 24 * 60:
								event.setReminder1Day(true);
								break;
							case 2 * 24 * 60:
								event.setReminder2Days(true);
								break;
							default:
								event.setReminderCustomTime(minutes * 60000L);
						}
					}
				}
				events.add(event);
			}
			eventsCursor.close();
			Logger.w("stop getting events from google calendar " + System.currentTimeMillis() + " size = " + events.size());
		}

		return events;
	}

	/**
	 * The Instances URI takes the window as two millisecond path segments, begin then end; the
	 * provider expands recurring events within that range.
	 */
	private static Uri buildCalendarContractInstancesContentUri(DateTime startTime, DateTime endTime) {
		Uri.Builder eventsUriBuilder = CalendarContract.Instances.CONTENT_URI.buildUpon();
		android.content.ContentUris.appendId(eventsUriBuilder, startTime.getMillis());
		android.content.ContentUris.appendId(eventsUriBuilder, endTime.getMillis());
		return eventsUriBuilder.build();
	}

	/**
	 * Gets calendars from google cal, only editable ones if editableOnly is set
	 */
	public static ArrayList<GoogleCalendarUtils.GCalendar> getCalendarsFromGoogleCalendar(Context context, boolean editableOnly) {

		// Only calendars whose account type is "com.google" are read. When editableOnly is set,
		// calendars below the 500 access level are left out.
		ArrayList<GCalendar> calendars = new ArrayList<>();

		String mlmCalendarName = context.getString(R.string.mlm_calendar_name);
		ContentResolver cr = context.getContentResolver();
		Uri uri = CalendarContract.Calendars.CONTENT_URI;
		String selection = "(" + CalendarContract.Calendars.ACCOUNT_TYPE + " = ?)";
		String[] selectionArgs = new String[]{"com.google"};

		Cursor cursor = cr.query
				(uri, CALENDARS_PROJECTION, selection, selectionArgs, null);

		if (cursor != null) {
			while (cursor.moveToNext()) {

				int accessLevel = cursor.getInt(PROJECTION_CALENDAR_ACCESS_LEVEL);
				boolean canModify = false;
				switch (accessLevel) {
					case 500:
					case 600:
					case 700:
						canModify = true;
						break;
					default:
						canModify = false;
				}

				if (editableOnly && !canModify) {
					continue;
				}

				long calID = cursor.getLong(PROJECTION_CALENDAR_ID_INDEX);
				String displayName = cursor.getString(PROJECTION_CALENDAR_DISPLAY_NAME_INDEX);
				String accountName = cursor.getString(PROJECTION_CALENDAR_ACCOUNT_NAME_INDEX);
				String ownerName = cursor.getString(PROJECTION_CALENDAR_OWNER_ACCOUNT_INDEX);
				int color = cursor.getInt(PROJECTION_CALENDAR_COLOR_INDEX);

				GCalendar gCalendar = new GCalendar(calID, displayName, accountName,
						ownerName, color, canModify);
				// A calendar whose name matches the app calendar, ignoring case, goes to the front
				// of the list; if several match, the last one read ends up first.
				if (displayName != null && displayName.equalsIgnoreCase(mlmCalendarName)) {
					calendars.add(0, gCalendar);
				} else {
					calendars.add(gCalendar);
				}
			}
			cursor.close();
		}

		return calendars;
	}

	/**
	 * Same listing off the UI thread; the callback receives the list on the UI thread.
	 */
	public static void getCalendarsFromGoogleCalendarAsync(final Context context, final boolean editableOnly,
	                                                       final OnListSelectCallback<GoogleCalendarUtils.GCalendar> callback) {
		new AsyncTask<Void, Void, ArrayList<GoogleCalendarUtils.GCalendar>>() {
			@Override
			protected ArrayList<GoogleCalendarUtils.GCalendar> doInBackground(Void... params) {
				return GoogleCalendarUtils.getCalendarsFromGoogleCalendar(context, editableOnly);
			}

			@Override
			protected void onPostExecute(ArrayList<GoogleCalendarUtils.GCalendar> result) {
				if (callback != null) {
					callback.onSelect(result);
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Persists only ids above zero, which drops the -1 placeholder. An empty input stores an empty
	 * id list.
	 */
	public static void setGoogleCalendarsToSync(List<GoogleCalendarUtils.GCalendar> calendars, Context context) {
		List<Long> ids = new ArrayList<>();
		for (GoogleCalendarUtils.GCalendar calendar : calendars) {
			if (calendar.getCalendarId() > 0) {
				ids.add(calendar.getCalendarId());
			}
		}
		PropertiesManager.setGoogleCalendarsToSyncExternalIds(context, ids);
	}

	/**
	 * A null saved-id list means no filter, so every calendar is returned; an empty saved list
	 * returns none.
	 */
	public static ArrayList<GoogleCalendarUtils.GCalendar> getCalendarsToSyncCalendars
			(Context context, boolean editableOnly) {
		List<GoogleCalendarUtils.GCalendar> calendarsFromGoogleCalendar =
				getCalendarsFromGoogleCalendar(context, editableOnly);

		List<Long> visibleCalendarsExternalIds = PropertiesManager.getGoogleCalendarsToSyncExternalIds(context);

		ArrayList<GoogleCalendarUtils.GCalendar> filteredCalendarsFromGoogleCalendar = new ArrayList<>();

		for (GoogleCalendarUtils.GCalendar gCalendar: calendarsFromGoogleCalendar) {
			if (visibleCalendarsExternalIds != null && !visibleCalendarsExternalIds.contains(gCalendar.getCalendarId()) ) {
				continue;
			}

			filteredCalendarsFromGoogleCalendar.add(gCalendar);
		}

		return filteredCalendarsFromGoogleCalendar;
	}

	public static void getCalendarsToSyncAsync(final Context context, final boolean editableOnly,
	                                           final OnListSelectCallback<GCalendar> callback) {
		new AsyncTask<Void, Void, ArrayList<GCalendar>>() {
			@Override
			protected ArrayList<GCalendar> doInBackground(Void... params) {
				return GoogleCalendarUtils.getCalendarsToSyncCalendars(context, editableOnly);
			}

			@Override
			protected void onPostExecute(ArrayList<GCalendar> result) {
				if (callback != null) {
					callback.onSelect(result);
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Unlike the list reader, this matches the display name exactly through the SQL equality test.
	 * Only the first matching row is used, and the method returns null when there is no match or
	 * the cursor is null.
	 */
	public static GoogleCalendarUtils.GCalendar getGoogleMlmCalendar(Context context) {
		GoogleCalendarUtils.GCalendar gCalendar = null;
		ContentResolver cr = context.getContentResolver();
		Uri uri = CalendarContract.Calendars.CONTENT_URI;

		String mlmCalendarName = context.getString(R.string.mlm_calendar_name);

		String selection = "((" + CalendarContract.Calendars.ACCOUNT_TYPE + " = ?) AND ("
				+ CalendarContract.Calendars.CALENDAR_DISPLAY_NAME + " = ?" + "))";
		String[] selectionArgs = new String[]{"com.google", mlmCalendarName};

		Cursor cursor = cr.query
				(uri, CALENDARS_PROJECTION, selection, selectionArgs, null);

		if (cursor != null) {
			if (cursor.moveToFirst()) {

				int accessLevel = cursor.getInt(PROJECTION_CALENDAR_ACCESS_LEVEL);
				boolean canModify = false;
				switch (accessLevel) {
					case 500:
					case 600:
					case 700:
						canModify = true;
						break;
					default:
						canModify = false;
				}

				long calID = cursor.getLong(PROJECTION_CALENDAR_ID_INDEX);
				String displayName = cursor.getString(PROJECTION_CALENDAR_DISPLAY_NAME_INDEX);
				String accountName = cursor.getString(PROJECTION_CALENDAR_ACCOUNT_NAME_INDEX);
				String ownerName = cursor.getString(PROJECTION_CALENDAR_OWNER_ACCOUNT_INDEX);
				int color = cursor.getInt(PROJECTION_CALENDAR_COLOR_INDEX);

				gCalendar = new GCalendar(calID, displayName, accountName,
						ownerName, color, canModify);
			}
			cursor.close();
		}

		return gCalendar;
	}

	/**
	 * Recurring events are never deleted. The provider row is deleted only when the device id
	 * embedded in the external id equals this device's ANDROID_ID; a null embedded id is logged
	 * and skipped.
	 */
	public static void deleteEventFromGoogleCalendar(EventWrapper event, Context context) {

		if (event.getRrule() != null) {
			return;
		}

		String deviceIdFromExternalEventId = event.getDeviceIdFromExternalEventId();
		String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

		if (deviceIdFromExternalEventId != null && deviceIdFromExternalEventId.equals(deviceId)) {
			deleteEventFromGoogleCalendar(event.getExternalEventIdWithoutDeviceId(), context);
		} else {
			Logger.i("deviceIdFromExternalEventId is different than deviceId, return");
		}
	}

	/**
	 * A null id does nothing; a non-numeric id is caught by the NumberFormatException handler, and
	 * no delete is issued.
	 */
	private static void deleteEventFromGoogleCalendar(String externalEventIdString, Context context) {

		// If there is external event id, delete it
		if (externalEventIdString != null) {

			try {
				long externalEventId = Long.parseLong(externalEventIdString);

				ContentResolver cr = context.getContentResolver();
				Uri deleteUri = null;
				Uri eventUri = CalendarContract.Events.CONTENT_URI;
				deleteUri = ContentUris.withAppendedId(eventUri, externalEventId);
				if (deleteUri != null) {
					int affectedRowsCount = cr.delete(deleteUri, null, null);
					Logger.i("affectedRowsCount of google calendar DELETE operation "
							+ affectedRowsCount + " with ID " + externalEventId);
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
	}


	/**
	 * Inserts event into google calendar or replaces data on event if already exists
	 *
	 * @param event event to insert or update
	 */
	public static void insertOrReplaceEventGoogleCalendar(EventWrapper event, Context context) {

		// Recurring events and exceptions that point at an original local event are not written to
		// the provider.
		if (event.getRrule() != null) {
			return;
		}

		// If it is exception to recurring event, which should go in local database
		if (event.getLocalOriginalEventId() != null) {
			return;
		}

		// Events without an external id, or whose id carries no device part, pass this check; only
		// ids naming another device stop the write.
		String deviceIdFromExternalEventId = event.getDeviceIdFromExternalEventId();
		String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

		// Update event only if it was inserted on this device
		if (event.getExternalEventId() != null && deviceIdFromExternalEventId != null && !deviceIdFromExternalEventId.equals(deviceId)) {
			Logger.i("deviceIdFromExternalEventId is different than deviceId, return");
			return;
		}

		// Set MLMMaster calendar if it was really MLMMaster event
		if (GroupDAO.getGroupById(event.getLocalGroupId(), context) !=
				GroupWrapper.GroupMetadata.OTHER) {
			// Events outside the OTHER group are moved to the app calendar. If that calendar is
			// missing, external events keep their own calendar, and non-external ones are not
			// written.
			GoogleCalendarUtils.GCalendar mlmMasterCal = GoogleCalendarUtils.getGoogleMlmCalendar(context);

			if (mlmMasterCal != null) {
				event.setCalendar(Long.toString(mlmMasterCal.getCalendarId()));
				event.setGCalendar(mlmMasterCal);
			} else if (!event.isExternal()) {
				Logger.w("NO MLM_MASTER_CALENDAR_NAME while trying to set google calendar on event with group different than other external = false");
				return;
			}
		}

		ContentResolver cr = context.getContentResolver();

		// Fill values
		ContentValues values = new ContentValues();
		// DTSTART and DTEND take the event's start and end as stored.
		values.put(CalendarContract.Events.DTSTART, event.getStart());
		values.put(CalendarContract.Events.DTEND, event.getEnd());
		values.put(CalendarContract.Events.TITLE, event.getTitle());
		values.put(CalendarContract.Events.DESCRIPTION, event.getNote());
		// A null all-day value counts as 0.
		values.put(CalendarContract.Events.ALL_DAY, event.isAllDay() != null && event.isAllDay() ? 1 : 0);
		if (event.getMeetingPlaceName() != null) {
			values.put(CalendarContract.Events.EVENT_LOCATION, event.getMeetingPlaceName());
		}

		// If there is no calendar for this event, use default calendar
		if (event.getCalendar() == null) {
			// An event with no calendar id is placed in the app calendar; if that calendar does
			// not exist, nothing is written.
			GCalendar mlmCalendar = GoogleCalendarUtils.getGoogleMlmCalendar(context);
			if (mlmCalendar != null) {
				event.setCalendar(Long.toString(mlmCalendar.getCalendarId()));
				event.setGCalendar(mlmCalendar);
			} else {
				Logger.w("NO MLM_MASTER_CALENDAR_NAME while trying to insert new event");
				return;
			}
		} else if (event.getGCalendar() == null) {
			// Resolves the stored id string against all Google calendars; the loop has no break,
			// so the last match wins. With no match the GCalendar stays null, and the block below
			// is skipped.
			ArrayList<GCalendar> calendars = getCalendarsFromGoogleCalendar(context, false);
			for (GCalendar c : calendars) {
				if (event.getCalendar().equals(Long.toString(c.getCalendarId()))) {
					event.setGCalendar(c);
				}
			}
		}

		// Every provider write depends on a resolved calendar, whose owner becomes the organizer.
		if (event.getGCalendar() != null) {
			values.put(CalendarContract.Events.ORGANIZER, event.getGCalendar().getOwnerName());
			values.put(CalendarContract.Events.CALENDAR_ID, Long.parseLong(event.getCalendar()));

			// set timezone
			String timeZone;
			// All-day events are stored in UTC; timed events use Joda's default zone id.
			if (event.isAllDay() != null && event.isAllDay()) {
				timeZone = "UTC";
			} else {
				timeZone = DateTimeZone.getDefault().toString();
			}
			values.put(CalendarContract.Events.EVENT_TIMEZONE, timeZone);

			// update or insert event
			Uri updateUri = null;
			// An existing external id updates that provider row in place; otherwise a new row is
			// inserted, and the returned URI identifies it.
			if (event.getExternalEventIdWithoutDeviceId() != null) {
				Uri eventUri = CalendarContract.Events.CONTENT_URI;
				updateUri = ContentUris.withAppendedId(eventUri,
						Long.parseLong(event.getExternalEventIdWithoutDeviceId()));
				int affectedRowsCount = cr.update(updateUri, values, null, null);
				Logger.i("affectedRowsCount of google calendar UPDATE operation " + affectedRowsCount);
			} else {
				updateUri = cr.insert(CalendarContract.Events.CONTENT_URI, values);
			}

			if (updateUri != null) {
				// Get the event ID or update ID that is the long value after the last "/"
				if (event.getExternalEventIdWithoutDeviceId() == null) {
					// The new provider id is recorded before the reminders are written, because
					// each reminder row reads it back through getExternalEventIdWithoutDeviceId.
					event.setExternalEventId(updateUri.getLastPathSegment(), context);
				} else {

					// On update, the event's old reminder rows are deleted first, so the inserts
					// below replace them instead of adding duplicates.
					String selection = CalendarContract.Reminders.EVENT_ID + " = ?";
					String[] selectionArgs = new String[]{event.getExternalEventIdWithoutDeviceId()};

					Uri reminderDeleteUri = CalendarContract.Reminders.CONTENT_URI;

					cr.delete(reminderDeleteUri, selection, selectionArgs);
				}

				//Set reminder(s)
				if (event.isReminderOnTime()) {
					// Each set flag adds one alert reminder whose minute count mirrors the mapping
					// used on import: 0, 15, 30, 60, 120, 1440 or 2880.
					ContentValues reminderValues = new ContentValues();
					reminderValues.put(CalendarContract.Reminders.MINUTES, 0);
					reminderValues.put(CalendarContract.Reminders.EVENT_ID,
							event.getExternalEventIdWithoutDeviceId());
					reminderValues.put(CalendarContract.Reminders.METHOD,
							CalendarContract.Reminders.METHOD_ALERT);

					cr.insert(CalendarContract.Reminders.CONTENT_URI,
							reminderValues);
				}
				if (event.isReminder15Minutes()) {
					ContentValues reminderValues = new ContentValues();
					reminderValues.put(CalendarContract.Reminders.MINUTES, 15);
					reminderValues.put(CalendarContract.Reminders.EVENT_ID,
							event.getExternalEventIdWithoutDeviceId());
					reminderValues.put(CalendarContract.Reminders.METHOD,
							CalendarContract.Reminders.METHOD_ALERT);

					cr.insert(CalendarContract.Reminders.CONTENT_URI,
							reminderValues);
				}
				if (event.isReminder30Minutes()) {
					ContentValues reminderValues = new ContentValues();
					reminderValues.put(CalendarContract.Reminders.MINUTES, 30);
					reminderValues.put(CalendarContract.Reminders.EVENT_ID,
							event.getExternalEventIdWithoutDeviceId());
					reminderValues.put(CalendarContract.Reminders.METHOD,
							CalendarContract.Reminders.METHOD_ALERT);

					cr.insert(CalendarContract.Reminders.CONTENT_URI,
							reminderValues);
				}
				if (event.isReminder1Hour()) {
					ContentValues reminderValues = new ContentValues();
					reminderValues.put(CalendarContract.Reminders.MINUTES, 60);
					reminderValues.put(CalendarContract.Reminders.EVENT_ID,
							event.getExternalEventIdWithoutDeviceId());
					reminderValues.put(CalendarContract.Reminders.METHOD,
							CalendarContract.Reminders.METHOD_ALERT);

					cr.insert(CalendarContract.Reminders.CONTENT_URI,
							reminderValues);
				}
				if (event.isReminder2Hours()) {
					ContentValues reminderValues = new ContentValues();
					reminderValues.put(CalendarContract.Reminders.MINUTES, 2 * 60);
					reminderValues.put(CalendarContract.Reminders.EVENT_ID,
							event.getExternalEventIdWithoutDeviceId());
					reminderValues.put(CalendarContract.Reminders.METHOD,
							CalendarContract.Reminders.METHOD_ALERT);

					cr.insert(CalendarContract.Reminders.CONTENT_URI,
							reminderValues);
				}
				if (event.isReminder1Day()) {
					ContentValues reminderValues = new ContentValues();
					reminderValues.put(CalendarContract.Reminders.MINUTES, 24 * 60);
					reminderValues.put(CalendarContract.Reminders.EVENT_ID,
							event.getExternalEventIdWithoutDeviceId());
					reminderValues.put(CalendarContract.Reminders.METHOD,
							CalendarContract.Reminders.METHOD_ALERT);

					cr.insert(CalendarContract.Reminders.CONTENT_URI,
							reminderValues);
				}
				if (event.isReminder2Days()) {
					ContentValues reminderValues = new ContentValues();
					reminderValues.put(CalendarContract.Reminders.MINUTES, 2 * 24 * 60);
					reminderValues.put(CalendarContract.Reminders.EVENT_ID,
							event.getExternalEventIdWithoutDeviceId());
					reminderValues.put(CalendarContract.Reminders.METHOD,
							CalendarContract.Reminders.METHOD_ALERT);

					cr.insert(CalendarContract.Reminders.CONTENT_URI,
							reminderValues);
				}

				// The custom time is turned into minutes from the Period's hours and minutes
				// fields; seconds and milliseconds are dropped. For example, 2,700,000 ms gives 0
				// hours 45 minutes, so 45.
				if (event.getReminderCustomTime() != null) {
					ContentValues reminderValues = new ContentValues();
					Period period = new Period(event.getReminderCustomTime().longValue());
					int minutes = period.getHours() * 60 +
							period.getMinutes();

					reminderValues.put(CalendarContract.Reminders.MINUTES, minutes);
					reminderValues.put(CalendarContract.Reminders.EVENT_ID,
							event.getExternalEventIdWithoutDeviceId());
					reminderValues.put(CalendarContract.Reminders.METHOD,
							CalendarContract.Reminders.METHOD_ALERT);

					cr.insert(CalendarContract.Reminders.CONTENT_URI,
							reminderValues);
				}
			}
		}
	}

	/**
	 * Starts the server-side check and creation of the app calendar on the thread pool; the
	 * outcome reaches the callback.
	 */
	public static void startCreateMLMCalendarTask(Fragment fragment,
			GooglePlayServicesAvailabilityErrorHandler errorHandler,
			Calendar client,
			Account account,
			OnInsertMlmCalendarCallback callback) {
		new InsertMLMCalendarAsyncTask(fragment, errorHandler, client, account, callback)
				.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Talks to the Calendar API over the network. The fragment supplies the calendar name and
	 * launches any authorization intent.
	 */
	static class InsertMLMCalendarAsyncTask extends AsyncTask<Void, Void, Boolean> {
		private final Fragment fragment;
		private GooglePlayServicesAvailabilityErrorHandler errorHandler;
		private final Calendar calendarClient;
		private final Account account;
		private OnInsertMlmCalendarCallback callback;

		InsertMLMCalendarAsyncTask(Fragment fragment,
				GooglePlayServicesAvailabilityErrorHandler errorHandler,
				Calendar client,
				Account account, OnInsertMlmCalendarCallback callback) {
			this.fragment = fragment;
			this.errorHandler = errorHandler;
			this.calendarClient = client;
			this.account = account;
			this.callback = callback;
		}

		/**
		 * Returns true whenever no IOException is thrown, whether or not a calendar exists at the
		 * end. Every caught exception path returns false.
		 */
		@Override
		protected final Boolean doInBackground(Void... ignored) {
			try {
				// Check whether the calendar exists (partial fields), otherwise insert a new one
				boolean mlmCalendarOnServerExists = false;
				// The field mask limits the response to calendar summaries, which is all the name
				// comparison needs.
				CalendarList feed = calendarClient.calendarList().list()
						.setFields("items(summary)").execute();
				String mlmCalendarName = fragment.getString(R.string.mlm_calendar_name);
				for (CalendarListEntry entry : feed.getItems()) {
					if (entry.getSummary() != null && entry.getSummary().equals(mlmCalendarName)) {
						mlmCalendarOnServerExists = true;
						break;
					}
				}

				if (!mlmCalendarOnServerExists) {
					//new calendar
					com.google.api.services.calendar.model.Calendar calendar = new com.google.api.services.calendar.model.Calendar();
					//Calendar name (external name, that's why Summary field is needed instead of name)
					calendar.setSummary(mlmCalendarName);

					com.google.api.services.calendar.model.Calendar result = calendarClient.calendars()
							.insert(calendar)
							.setFields("summary,id") //partial
							.execute();
					if (result != null) {
						Logger.i("calendar " + result.toString());
					}

					// After an insert, the calendar counts as existing only when the server
					// returned an id.
					mlmCalendarOnServerExists = result != null && result.getId() != null;
				}

				// the calendar exists on the server, so sync it to the device
				if (account != null && mlmCalendarOnServerExists) {
					// request a sync of the CalendarContract AUTHORITY
					Logger.i("request sync of CalendarContract AUTHORITY");
					// A manual, expedited sync of the calendar provider for this account, so the
					// server calendar appears on the device, where getGoogleMlmCalendar looks for
					// it.
					Bundle settingsBundle = new Bundle();
					settingsBundle.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
					settingsBundle.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
					ContentResolver.requestSync(account, CalendarContract.AUTHORITY, settingsBundle);
				}
				Logger.i("hasMlmCalendarOnServer = " + mlmCalendarOnServerExists);
				return true;
			} catch (final GooglePlayServicesAvailabilityIOException availabilityException) {
				// A Play Services availability problem is handed to the error handler; a
				// recoverable auth error launches the returned intent with request code 1.
				errorHandler.showGooglePlayServicesAvailabilityErrorDialog(
						availabilityException.getConnectionStatusCode());
			} catch (UserRecoverableAuthIOException userRecoverableException) {
				fragment.startActivityForResult(
						userRecoverableException.getIntent(), 1);
			} catch (IOException e) {
				e.printStackTrace();
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean success) {

			// With no callback, the result is discarded.
			if (callback == null) {
				return;
			}

			if (success) {
				callback.onInsertMlmCalendarSuccess();
			} else {
				callback.onInsertMlmCalendarFailed();
			}
		}
	}

	/**
	 * Receives the outcome of InsertMLMCalendarAsyncTask on the UI thread.
	 */
	public interface OnInsertMlmCalendarCallback {
		void onInsertMlmCalendarSuccess();

		void onInsertMlmCalendarFailed();
	}

	/**
	 * Receives the Boolean from the DAO import once the background work ends.
	 */
	public interface OnImportCompletedCallback {
		void onImportCompleted(boolean success);
	}
}
