/*
 * Saves, completes and deletes the app's calendar events in the local database through
 * DatabaseClient. It keeps each event's contact links, JSON group attribute, point-earning actions
 * and self coach lesson in step with the event row, and passes changes on to Google Calendar,
 * reminder notifications and analytics events. The public async methods run the private save,
 * delete and completion logic on the AsyncTask thread pool and return an UpdateUserTO or boolean
 * to a callback on the main thread. Writes mark rows dirty = 1, and deletions set deleted = 1
 * instead of removing rows. Recurring events are changed either by adding an UNTIL bound to the
 * series rule or by storing one occurrence as a SINGLE exception row that points back to the
 * series through the original-id fields.
 */
package com.evririo.android.mlm.events;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import com.evririo.android.library.content.PropertiesManager;
import com.evririo.android.library.database.BaseDAO;
import com.evririo.android.library.database.DatabaseClient;
import com.evririo.android.library.database.DatabaseIdNotCreated;
import com.evririo.android.library.database.OnDeleteCallback;
import com.evririo.android.library.database.OnInsertObjectCallback;
import com.evririo.android.library.database.OnUpdateObjectCallback;
import com.evririo.android.library.database.SQLQuery;
import com.evririo.android.library.google.GoogleCalendarUtils;
import com.evririo.android.library.log.Logger;
import com.evririo.android.mlm.ActionPointsConfig;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.events.creator.group.enrolling.EnrollmentJsonEventAttribute;
import com.evririo.android.mlm.events.creator.group.groupresentation.GroupPresentationJsonEventAttribute;
import com.evririo.android.mlm.events.creator.group.singlepresentation.SinglePresentationJsonEventAttribute;
import com.evririo.android.mlm.events.groups.GroupData;
import com.evririo.android.mlm.events.groups.ManyContactGroupData;
import com.evririo.android.mlm.events.groups.ManyContactGroupService;
import com.evririo.android.mlm.events.groups.Questionnaire;
import com.evririo.android.mlm.events.groups.SingleContactGroupData;
import com.evririo.android.mlm.events.groups.SingleContactGroupService;
import com.evririo.android.mlm.events.groups.enrollment.Autoship;
import com.evririo.android.mlm.events.groups.enrollment.FirstOrder;
import com.evririo.android.mlm.events.groups.enrollment.MlmSubscription;
import com.evririo.android.mlm.events.groups.followup.FollowUpData;
import com.evririo.android.mlm.events.groups.invitation.InvitationData;
import com.evririo.android.mlm.events.groups.presentation.Type;
import com.evririo.android.mlm.events.groups.singlepresentation.SinglePresentationData;
import com.evririo.android.mlm.events.reminder.ReminderNotificationReceiver;
import com.evririo.android.mlm.flurry.FlurryOffice;
import com.evririo.android.mlm.flurry.FlurrySelfCoach;
import com.evririo.android.mlm.flurry.params.FlurryArrangeNextExposureParam;
import com.evririo.android.mlm.flurry.params.FlurryAutoshipParam;
import com.evririo.android.mlm.flurry.params.FlurryBuildingBeliefParam;
import com.evririo.android.mlm.flurry.params.FlurryBusinessBuildingToolsParam;
import com.evririo.android.mlm.flurry.params.FlurryCalendarParam;
import com.evririo.android.mlm.flurry.params.FlurryCallParam;
import com.evririo.android.mlm.flurry.params.FlurryConductPresentationParam;
import com.evririo.android.mlm.flurry.params.FlurryConductTrainingParam;
import com.evririo.android.mlm.flurry.params.FlurryContactsCountParam;
import com.evririo.android.mlm.flurry.params.FlurryDetermineWhyParam;
import com.evririo.android.mlm.flurry.params.FlurryEventConversationParam;
import com.evririo.android.mlm.flurry.params.FlurryEventGroupParam;
import com.evririo.android.mlm.flurry.params.FlurryEventHourParam;
import com.evririo.android.mlm.flurry.params.FlurryFirstExposureParam;
import com.evririo.android.mlm.flurry.params.FlurryFirstOrderParam;
import com.evririo.android.mlm.flurry.params.FlurryGoalsAndCommitmentsParam;
import com.evririo.android.mlm.flurry.params.FlurryLessonAddedParam;
import com.evririo.android.mlm.flurry.params.FlurryLevelParam;
import com.evririo.android.mlm.flurry.params.FlurryLocationAddedParam;
import com.evririo.android.mlm.flurry.params.FlurryMlmSubscriptionParam;
import com.evririo.android.mlm.flurry.params.FlurryNoteAddedParam;
import com.evririo.android.mlm.flurry.params.FlurryPresentationTypeParam;
import com.evririo.android.mlm.flurry.params.FlurryQuestion10Param;
import com.evririo.android.mlm.flurry.params.FlurryQuestion1Param;
import com.evririo.android.mlm.flurry.params.FlurryQuestion2Param;
import com.evririo.android.mlm.flurry.params.FlurryQuestion3Param;
import com.evririo.android.mlm.flurry.params.FlurryQuestion4Param;
import com.evririo.android.mlm.flurry.params.FlurryQuestion5Param;
import com.evririo.android.mlm.flurry.params.FlurryQuestion6Param;
import com.evririo.android.mlm.flurry.params.FlurryQuestion7Param;
import com.evririo.android.mlm.flurry.params.FlurryQuestion8Param;
import com.evririo.android.mlm.flurry.params.FlurryQuestion9Param;
import com.evririo.android.mlm.flurry.params.FlurryRecurringEventParam;
import com.evririo.android.mlm.flurry.params.FlurryReminderAddedParam;
import com.evririo.android.mlm.flurry.params.FlurrySelfAnalysisTotalPointsParam;
import com.evririo.android.mlm.flurry.params.FlurrySelfCoachLessonSourceParam;
import com.evririo.android.mlm.flurry.params.FlurrySelfCoachLessonTypeParam;
import com.evririo.android.mlm.flurry.params.FlurrySelfCoachLessonsCategoryParam;
import com.evririo.android.mlm.flurry.params.FlurrySuccessfulInvitationParam;
import com.evririo.android.mlm.flurry.params.FlurrySupportInBuildingListParam;
import com.evririo.android.mlm.flurry.params.FlurrySupportInInvitingParam;
import com.evririo.android.mlm.flurry.params.FlurrySupportParam;
import com.evririo.android.mlm.flurry.params.FlurryTicketSoldParam;
import com.evririo.android.mlm.gamification.LevelDAOImpl;
import com.evririo.android.mlm.ipresso.UserActivitiesDAO;
import com.evririo.android.mlm.ipresso.model.UserActivityWrapper;
import com.evririo.android.mlm.model.ActionWrapper;
import com.evririo.android.mlm.model.ActionsFactory;
import com.evririo.android.mlm.model.ContactWrapper;
import com.evririo.android.mlm.model.EventAttributeWrapper;
import com.evririo.android.mlm.model.EventContactWrapper;
import com.evririo.android.mlm.model.EventWrapper;
import com.evririo.android.mlm.model.GroupWrapper;
import com.evririo.android.mlm.model.LevelTypes;
import com.evririo.android.mlm.model.LevelWrapper;
import com.evririo.android.mlm.model.SelfCoachLessonWrapper;
import com.evririo.android.mlm.profile.ActionsDAO;
import com.evririo.android.mlm.profile.ProfileDAO;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.ical.values.DateTimeValueImpl;
import com.google.ical.values.RRule;
import com.splunk.mint.Mint;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * Process-wide singleton. The private methods deleteEvent, insertAction and the two completion
 * updates are synchronized on this one instance, so they run one at a time. insertOrUpdateEvent is
 * not synchronized itself, but it takes the lock whenever it calls one of those methods.
 */
public class EventRepository {
	
	/**
	 * Application context taken from the first context passed in, so the singleton does not hold
	 * on to an Activity. It is used for DAOs, string resources, calendar access and notifications.
	 */
	private final Context context;
	private OnRefreshCallback callback; 
	
	/**
	 * Created lazily by getInstance; later calls ignore their context argument and return this
	 * same object.
	 */
	private static EventRepository instance; 

	private EventRepository(Context ctx) {
		this.context = ctx.getApplicationContext();
	}
	
	/**
	 * Synchronized on the class, so two threads calling at the same moment cannot each create
	 * their own instance.
	 */
	public synchronized static EventRepository getInstance(Context context){
		if(instance == null){
			instance = new EventRepository(context);
		}
		return instance;
	}
	
	/**
	 * Convenience overload that always awards points (shouldAddPoints = true).
	 */
	public void insertOrUpdateEventAsync(final EventWrapper eventWrapper, final OnInsertObjectCallback<UpdateUserTO> callback){
		insertOrUpdateEventAsync(eventWrapper, true, callback);
	}
	
	/**
	 * Runs insertOrUpdateEvent on the shared thread pool rather than the serial AsyncTask
	 * executor, so several saves can run at once. The result, including success false after a
	 * database error, reaches callback.onInsert on the main thread. The callback may be null.
	 */
	public void insertOrUpdateEventAsync(final EventWrapper eventWrapper, final boolean shouldAddPoints, final OnInsertObjectCallback<UpdateUserTO> callback){
		new AsyncTask<EventWrapper,Void,UpdateUserTO>(){

			@Override
			protected UpdateUserTO doInBackground(EventWrapper... params) {
				// params[0] is the event passed to executeOnExecutor; shouldAddPoints is captured
				// from the enclosing call.
				return insertOrUpdateEvent(params[0], shouldAddPoints);
			}

			@Override
			protected void onPostExecute(UpdateUserTO result) {
				if(callback != null){
					callback.onInsert(result);	
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, eventWrapper);
	}
	
	/**
	 * Same pattern for deletion: deleteEvent runs on the thread pool and its boolean goes to
	 * callback.onDelete on the main thread. false covers both an event that was never saved and a
	 * rolled-back transaction.
	 */
	public void deleteEventAsync(final EventWrapper event, final OnDeleteCallback callback){
		new AsyncTask<Void,Void,Boolean>(){

			@Override
			protected Boolean doInBackground(Void... params) {
				return deleteEvent(event);
			}

			@Override
			protected void onPostExecute(Boolean deleted) {
				if(callback != null){
					callback.onDelete(deleted);	
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	/**
	 * Marks an event and everything linked to it as deleted in one transaction. For FUTURE_EVENTS
	 * it instead only ends the series before the event's day. Returns false when the event has no
	 * local id or any step throws, in which case this transaction's database changes are rolled
	 * back.
	 */
	private synchronized boolean deleteEvent(EventWrapper event){
		// Deleting one occurrence of a series: the occurrence is first stored as its own SINGLE
		// row, linked to the series through the original-id fields. That new row is what gets
		// marked deleted below, so the series row itself stays untouched. insertEvent commits this
		// row in its own transaction before the delete transaction begins.
		if(event.isPeriodicType() && event.getLocalEventId() != null && event.getRecurrencyOption() == EventWrapper.RecurrencyModificationOptions.SINGLE_EVENT){
			Logger.i("we are deleting an recurring instance of event " + event.getTitle());
			event.setType("SINGLE");
			event.setRrule(null);
			event.setLocalOriginalEventId(event.getLocalEventId());
			event.setLocalEventId(null);
			event.setOriginalEventId(event.getEventId());
			event.setEventId(null);
			event.setEntityUniqueKey(null);
			// If that insert fails, insertEvent returns null, so the null check below makes the
			// whole delete return false.
			Long newLocalEventId = insertEvent(event);
			event.setLocalEventId(newLocalEventId);
		}


        Long localEventId = event.getLocalEventId();
		Logger.d("DELETE EVENT ID  : [" + localEventId + "] ,externalEventId : [" + event.getExternalEventId() + "]");
		
		// Nothing to delete for an event that was never saved, or whose exception row could not be
		// created.
		if(localEventId == null){
			return false;
		}
		// The transaction covers the point lookups, the FUTURE_EVENTS rule rewrite, the soft
		// deletes and the stats refresh.
		DatabaseClient client = DatabaseClient.init(context);
        try {
		  client.beginTransaction();
		 
		  // Clears the event's pending reminder notification before its rows change.
		  ReminderNotificationReceiver.clearNotification(event.getLocalEventId(), context);
		  
		  //fetch sum of new points of all user actions
		  SQLQuery newPointsQuery = new SQLQuery("SELECT SUM(a.new_points) FROM actions AS a WHERE a.deleted = 0");
		  Cursor newPointsCursor = null;
		  // Both sums feed only the warning log line further down. A failed query leaves its sum
		  // at 0 and does not stop the delete.
		  int totalNewPointsBeforeDeleteEvent = 0; 
		  try{
			  // SUM over no matching rows still yields one row holding SQL NULL, so moveToFirst
			  // lands on a row even for an event with no actions.
			  newPointsCursor = client.executeRawQuery(newPointsQuery);
			  newPointsCursor.moveToFirst();
			  totalNewPointsBeforeDeleteEvent = (int) newPointsCursor.getLong(0);
		  }catch(Exception e){
			  e.printStackTrace();
		  }finally{
			  if(newPointsCursor != null){
				  newPointsCursor.close();
			  }
		  }
		  
		  //fetch sum of new points for actions assign to event which user want to delete
		  SQLQuery eventPointsAction = new SQLQuery("SELECT SUM(a.new_points) FROM actions AS a WHERE a.deleted = 0 AND a.local_event_id = " + localEventId);
		  Cursor eventPointsActionCursor = null; 
		  int totalNewPointsForEvent = 0; 
		  try{
			  eventPointsActionCursor = client.executeRawQuery(eventPointsAction);
			  eventPointsActionCursor.moveToFirst();
			  totalNewPointsForEvent = (int) eventPointsActionCursor.getLong(0);
		  }catch(Exception e){
			  e.printStackTrace();
		  }finally{
			  if(eventPointsActionCursor != null && !eventPointsActionCursor.isClosed()){
				  eventPointsActionCursor.close();
			  }
		  }
		  
		  Logger.w("+++++++++   BEFORE DELETE POINTS : [" + totalNewPointsBeforeDeleteEvent + "]+++++++++ , Deleted event points : [" + totalNewPointsForEvent + "]");
		  
		  // The calendar removal is requested before any database row is updated.
		  GoogleCalendarUtils.deleteEventFromGoogleCalendar(event, context);

          // The option chooses between two exclusive paths. FUTURE_EVENTS keeps the series row and
          // only shortens it. Any other option, including null, marks the event and all its links
          // as deleted.
          EventWrapper.RecurrencyModificationOptions recurrencyDeleteOption = event.getRecurrencyOption();
		  if(recurrencyDeleteOption == EventWrapper.RecurrencyModificationOptions.FUTURE_EVENTS){
			  //end the recurrence at the start day of this event
			  String oldRrule = event.getRrule();
			  Logger.i("oldRrule = " + oldRrule);
              // The rule is stored without its RRULE: prefix, so the prefix is added for parsing
              // and stripped again after toIcal.
              RRule currentRrule = new RRule("RRULE:" + oldRrule);
	      	  // UNTIL is midnight at the start of the event's day in its own zone, converted to
	      	  // UTC. Example: an occurrence at 18:00 in a UTC+2 zone gives local 00:00, which is
	      	  // 22:00 UTC of the previous day. This occurrence and every later one therefore fall
	      	  // after UNTIL and drop out of the series, while earlier occurrences stay.
	      	  DateTime eventStartDateTime = event.getStartDateTime().withTimeAtStartOfDay().withZone(DateTimeZone.UTC);
	      	  int untilYear   = eventStartDateTime.getYear();
	      	  int untilMonth  = eventStartDateTime.getMonthOfYear();
	      	  int untilDay    = eventStartDateTime.getDayOfMonth();
	      	  int untilHour   = eventStartDateTime.getHourOfDay();
	      	  int untilMinute = eventStartDateTime.getMinuteOfHour();
	      	  int untilSecond = eventStartDateTime.getSecondOfMinute();
	      	  currentRrule.setUntil(new DateTimeValueImpl(untilYear, untilMonth, untilDay, untilHour, untilMinute, untilSecond));
	      	  // Example of the rewrite: a stored FREQ=WEEKLY;BYDAY=MO comes back as the same rule
	      	  // with an UNTIL part added, and only the text after RRULE: is written to the row.
	      	  String newRrule = currentRrule.toIcal().replace("RRULE:", "");
	      	  // Only the series row is rewritten and marked dirty; its contacts, attributes and
	      	  // actions stay live on this path.
	      	  SQLQuery modifyRecurrenceEndDate = new SQLQuery("UPDATE events set dirty = 1, rrule = '" + newRrule + "' WHERE local_event_id = " + event.getLocalEventId());
	      	  client.execute(modifyRecurrenceEndDate);
		  }
		  // Soft delete: the event, its contact links, its attribute rows and its actions all get
		  // deleted = 1 and dirty = 1. The event's points therefore drop out of any sum that
		  // filters on deleted = 0, such as the two queries above.
		  if(recurrencyDeleteOption != EventWrapper.RecurrencyModificationOptions.FUTURE_EVENTS){
			  SQLQuery eventDeleteQuery = new SQLQuery("UPDATE events SET  dirty = 1, deleted = 1 WHERE local_event_id = " + localEventId);
			  client.execute(eventDeleteQuery);

		      SQLQuery eventContactDeleteQuery = new SQLQuery("UPDATE event_contacts SET dirty = 1, deleted = 1 WHERE local_event_id = " + localEventId);
		      client.execute(eventContactDeleteQuery);
		      
		      
		      SQLQuery eventAttributeDeleteQuery = new SQLQuery("UPDATE event_attributes SET dirty = 1, deleted = 1 WHERE local_event_id = " + localEventId);
		      client.execute(eventAttributeDeleteQuery);
		      
		      SQLQuery actionDelete = new SQLQuery("UPDATE actions SET dirty = 1, deleted = 1 WHERE local_event_id = " + localEventId);
		      client.execute(actionDelete);
		  }

		  // Recounts the stored user points with the same client, so the recount sees the actions
		  // just marked deleted and is committed or rolled back together with them.
		  ProfileDAO.getInstance(context).refreshUserStatsPoints(client);
		  client.commitTransaction();
		  return true;
        }catch(Exception e){
        	// Undoes the database writes made since beginTransaction and returns false. An
        	// exception row committed earlier by insertEvent is not part of this transaction and
        	// stays.
        	client.rollbackTransaction();
        	e.printStackTrace();
        	return false;
        }	
	}
		
	/**
	 * Saves a new or edited event together with its lesson, contacts, JSON attribute and actions.
	 * Returns the points and ability level read before the write, plus a success flag. An event
	 * whose local id matches a stored row is updated in place unless its calendar placement
	 * changed; otherwise a new row is inserted.
	 */
	private UpdateUserTO insertOrUpdateEvent(EventWrapper event, boolean shouldAddPoints) {
		DatabaseClient client = DatabaseClient.init(context);
		
		// Editing one occurrence with SINGLE_EVENT: the fields are turned into an exception row
		// pointing at the series. With its local id cleared, it is inserted below as a new row
		// instead of overwriting the series.
		if(event.isEditingEventRecurringInstance() && event.getRecurrencyOption() == EventWrapper.RecurrencyModificationOptions.SINGLE_EVENT){
			Logger.i("we are editing an recurring instance of event " + event.getTitle());
			event.setType("SINGLE");
			event.setRrule(null);
			event.setLocalOriginalEventId(event.getLocalEventId());
			event.setLocalEventId(null);
			event.setOriginalEventId(event.getEventId());
			event.setEventId(null);
			event.setEntityUniqueKey(null);
		}
		
		// The stored version is read before anything is written. It drives the calendar-change
		// check, the FUTURE_EVENTS rule rewrite and the test of whether completion is new.
		EventWrapper oldEvent = EventsDAO.getInstance(context).getByPrimaryKey(event.getLocalEventId());
		// Both conditions are needed: the event may carry an id for which getByPrimaryKey finds no
		// row.
		if(event.getLocalEventId() != null && oldEvent != null){
			String oldEventCal = oldEvent.getCalendar();
			String newEventCal = event.getCalendar();
			// Only a change of the external flag from false to true counts. Example: old calendar
			// 3 and new calendar 5 makes calendarChanged true, while old 3 and new 3 leaves all
			// four flags false and the row is updated in place.
			boolean externalFlagChanged = !oldEvent.isExternal() && event.isExternal();
			boolean calendarSet = oldEventCal == null && newEventCal != null;
			boolean calendarUnset = oldEventCal != null && newEventCal == null;
			boolean calendarChanged = oldEventCal != null && newEventCal != null && !oldEventCal.equals(newEventCal);
			Logger.i("changing calendar externalFlagChanged " + externalFlagChanged);
			Logger.i("changing calendar calendarSet " + calendarSet);
			Logger.i("changing calendar calendarUnset " + calendarUnset);
			Logger.i("changing calendar calendarChanged " + calendarChanged);
			if(externalFlagChanged || calendarSet || calendarUnset || calendarChanged){
				//Przy kazdej zmianie calendar usuwamy pierwotny event, robimy insert jako nowy
                deleteEvent(event);
				// After the old row is marked deleted by deleteEvent (in its own committed
				// transaction), all local and server ids and the unique key are cleared.
				// insertEvent then takes the INSERT path and the event gets a fresh identity.
				event.setLocalEventId(null);
                event.setEventId(null);
                event.setGroupId(null);
                event.setExternalEventId(null);
				event.setPeriodicEventId(null);
                event.setSelfCoachLessonId(null);
                event.setEntityUniqueKey(null);
            }
        }

		// Adjusts the completion marker in the note before the note is written to the database and
		// handed to the calendar call.
		setTaskCompletedUsingMlmMasterNote(event);
		
		UpdateUserTO eventInsertResult = new UpdateUserTO();
		// Ability points and level are read before the transaction so the caller can compare them
		// with the values after the new actions are stored. getGroupAbilityType needs the event to
		// carry a local group id.
		LevelTypes type = getGroupAbilityType(event);
		int abilityLevelPoints = LevelDAOImpl.getInstance(context).getAbilityLevelPoints(type);
		// The level is looked up from the points just read, so both values describe the same
		// moment.
		LevelWrapper abilityLevel = LevelDAOImpl.getInstance(context).getAbilityLevelByPoints(abilityLevelPoints, type);
		eventInsertResult.setAbilityPointsBeforeInsertActions(abilityLevelPoints);
		eventInsertResult.setAbilityLevelBeforeInsertActions(abilityLevel);
		Logger.i("++Insert or replace event title EVENT SAVE TO: \n[" + event.toString() + "]");
		try{
			client.beginTransaction();
			// The recurrence option only matters when an occurrence of a series is being edited; a
			// plain event skips this switch.
			if(event.isEditingEventRecurringInstance()){
				switch (event.getRecurrencyOption()) {
				// Nothing more to do here: the top of the method already turned the event into an
				// exception row.
				case SINGLE_EVENT:
					
					break;
				case FUTURE_EVENTS:
					// The old series is cut off before the edited occurrence's day, using the same
					// UNTIL calculation as deleteEvent. This happens while event.getLocalEventId()
					// still names the series row.
					if(oldEvent != null && oldEvent.getRrule() != null){
						RRule oldRrule = new RRule("RRULE:" + oldEvent.getRrule());
						Logger.i("oldRrule = " + oldRrule.toIcal());
		      	      	DateTime eventStartDateTime = event.getStartDateTime().withTimeAtStartOfDay().withZone(DateTimeZone.UTC);
		      	        int untilYear   = eventStartDateTime.getYear();
		      	        int untilMonth  = eventStartDateTime.getMonthOfYear();
		      	        int untilDay    = eventStartDateTime.getDayOfMonth();
		      	        int untilHour   = eventStartDateTime.getHourOfDay();
		      	        int untilMinute = eventStartDateTime.getMinuteOfHour();
		      	        int untilSecond = eventStartDateTime.getSecondOfMinute();
		      	        oldRrule.setUntil(new DateTimeValueImpl(untilYear, untilMonth, untilDay, untilHour, untilMinute, untilSecond));
		      	        String newRrule = oldRrule.toIcal().replace("RRULE:", "");
		      	        SQLQuery modifyOldEventRrule = new SQLQuery("UPDATE events set dirty = 1, rrule = '" + newRrule + "' WHERE local_event_id = " + event.getLocalEventId());
		      	        client.execute(modifyOldEventRrule);
					}
					
					// With the ids, the original link and the original start cleared, the edited
					// event keeps its own rule and is inserted below as a new series starting at
					// this occurrence.
					event.setLocalOriginalEventId(null);
					event.setLocalEventId(null);
					event.setOriginalEventId(null);
					event.setEventId(null);
					event.setOriginalStart(null);
					event.setEntityUniqueKey(null);
					break;
				case ALL_EVENTS:
					//the event definition has no original start
					event.setOriginalStart(null);
					/*
					 * keep the date of the event definition, take the time from the edited event
					 */
					SQLQuery selectEventDefinitionStart = new SQLQuery("SELECT start FROM events WHERE local_event_id = " + event.getLocalEventId());
					// Example: a series first held on day D at 09:00, edited from an occurrence on
					// day D+7 to 10:30, is saved as day D at 10:30. The end gets the same date and
					// keeps its own time.
					Long definitionStart = client.executeSingleLongValueQuery(selectEventDefinitionStart);
					DateTime definitionStartDateTime = new DateTime(definitionStart);
					int year = definitionStartDateTime.getYear();
					int monthOfYear = definitionStartDateTime.getMonthOfYear();
					int dayOfMonth = definitionStartDateTime.getDayOfMonth();
					event.setStart(new DateTime(event.getStart()).withDate(year, monthOfYear, dayOfMonth).getMillis());
					event.setEnd(new DateTime(event.getEnd()).withDate(year, monthOfYear, dayOfMonth).getMillis());
					
					break;
				}
			}	
		
			//insert new self coach lesson if necessesary
			Logger.i("IS SELF COACH LESSON : " + event.getSelfCoachLesson().isTitleOrAction());
			// A lesson with a title or an action is saved before the event, because the event row
			// stores the lesson's local id.
			if(event.getSelfCoachLesson().isTitleOrAction()){
				
				// The analytics event records EDIT when the lesson already has a local id, and NEW
				// otherwise.
				FlurrySelfCoach.SelfCoachLessonSaved saved = new FlurrySelfCoach.SelfCoachLessonSaved(
						new FlurryLevelParam(PropertiesManager.getUserLevel(context)),
						new FlurrySelfCoachLessonSourceParam(FlurrySelfCoachLessonSourceParam.Value.EVENT_DETAILS),
						new FlurrySelfCoachLessonTypeParam(event.getSelfCoachLesson().getLocalSelfCoachLessonId() != null
								? FlurrySelfCoachLessonTypeParam.Value.EDIT : FlurrySelfCoachLessonTypeParam.Value.NEW),
						new FlurrySelfCoachLessonsCategoryParam(event.getSelfCoachLesson().getLocalSelfCoachCategoryId())
						);
				saved.send();

				
				// Inserts or updates the lesson and returns its local id. A missing id throws
				// DatabaseIdNotCreated, which rolls back the whole save.
				long localSelfCoachLessonId = insertSelfCoachLesson(client, event.getSelfCoachLesson());
				// The event row is written later with this id in local_self_coach_lesson_id.
				event.setLocalSelfCoachLessonId(localSelfCoachLessonId);

				if(event.getSelfCoachLesson().getLocalSelfCoachLessonId() == null || event.getSelfCoachLesson().getLocalSelfCoachLessonId() <= 0){
					//dodajemy do selfcoach lesson tylko wtedy gdy nie istniala wczesniej
					ActionsDAO.getInstance(context).insertAction(client, ActionsFactory.getSelfCoachAction(localSelfCoachLessonId, context));	
				}
				
				Logger.i("GENERATED localSelfCoachLessonId" + localSelfCoachLessonId);
			}else{
				// Without lesson content, the event row's local_self_coach_lesson_id is written as
				// null.
				event.setLocalSelfCoachLessonId(null);
			}
			
			
			// The calendar copy is written before the database row is inserted.
			GoogleCalendarUtils.insertOrReplaceEventGoogleCalendar(event, context);
			
			Logger.i("Event before insert : [" + event.toString() + "]");

			boolean createEventCompletedRecurrenceException = false;
			/*
			 * a new completed instance of a recurring event is first saved as not completed,
			 * then saved again below as a completed single exception of the recurrence
			 */
			if(event.getLocalEventId() == null && event.isCompleted() && event.isPeriodicType()){
				createEventCompletedRecurrenceException = true;
			}
			Logger.i("createEventCompletedRecurrenceException " + createEventCompletedRecurrenceException);
			// The completed flag is restored, and the completed exception is written, after the
			// commit near the end of this method.
			if(createEventCompletedRecurrenceException){
				event.setCompleted(false);
			}

			// Returns a Long. A null result (insert failed or no valid id) throws when it is
			// unboxed into long, and the catch below rolls the save back.
			long newEventId = insertEvent(client, event);

			if(event.getRecurrencyOption() == EventWrapper.RecurrencyModificationOptions.FUTURE_EVENTS){

			}
			Logger.i("GENERATED eventID : --[" + newEventId + "]--");

			if(event.getLocalEventId() != null){
				//Jesli dodalismy wydarzenie to nie ma sensu robic o tym ponizej, 
				//w przypadku modyfikacji wydarzenia kasujemy powiazania z grupa i kontaktem, aby zapisac nowe ustawienia
				deleteLinkedContactForEvent(client, event.getLocalEventId());
				deleteGroupAttribute(client, event.getLocalEventId());
			}
			
			// With shouldAddPoints false, no actions are written or removed for the event, and the
			// reported week points are 0.
			if(shouldAddPoints){
				// insertAction also sets the event's local id to newEventId when it was missing,
				// before the attribute and contact writes below.
				long beforeInsertWeekPoints = insertAction(client,event, newEventId);
				Logger.d("robin should add points true");
				eventInsertResult.setThisWeekPointsBeforeInsertActions(beforeInsertWeekPoints);
			}else{
				Logger.d("robin should add points false");
				eventInsertResult.setThisWeekPointsBeforeInsertActions(0);
			}
			
			// Only @Expose fields are written, and nulls are kept as explicit JSON nulls.
			// insertGroupAttribute then marks the old attribute rows deleted and stores this one.
			final Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().serializeNulls().create();
			String json = gson.toJson(event.getEventJsonAttribute());
			EventAttributeWrapper groupAttribute = new EventAttributeWrapper();
			groupAttribute.setAttributeValue(json);
			insertGroupAttribute(client, newEventId, groupAttribute);
			
			// For an existing event the old contact links were marked deleted above, so the links
			// are written fresh from the event's current list.
			if(event.getEventContactsSize() > 0){
				Logger.i("ZAPISUJ\u0118 POWI\u0104ZANE KONTAKTY ilo\u015b\u0107 : ");
				insertLinkedContacts(client, newEventId, event.getEventContacts());
			}
            // The id is set on the event before the reminder is scheduled, so the notification
            // code sees the saved row's id.
            event.setLocalEventId(newEventId);
			ReminderNotificationReceiver.newNotification(event, context);

			Logger.i("AFTER REFRESH USER : " + eventInsertResult.toString());
			// The commit comes before the action lookup, the analytics and the recursive second
			// save, so those run outside this transaction.
			client.commitTransaction();
			eventInsertResult.setSuccess(true);

			// Read after the commit, so the analytics below see the actions just stored.
			ArrayList<ActionWrapper> eventActions = ActionsDAO.getInstance(context).selectByEvent(event);

			// Analytics fire only when the event becomes completed: a new completed event, or one
			// whose stored version was not completed. Saving an already completed event again
			// sends nothing.
			if(event.isCompleted() && (oldEvent == null || !oldEvent.isCompleted())){
				sendEventCompletedFlurryEvent(event, eventActions);
			}

			// Second pass for the case flagged earlier: the saved row goes back in as a completed
			// SINGLE_EVENT occurrence whose original start equals its start. That call's own
			// result is dropped, and this method still reports the first save.
			if(createEventCompletedRecurrenceException){
				event.setCompleted(true);
				event.setRecurrencyOption(EventWrapper.RecurrencyModificationOptions.SINGLE_EVENT);
				event.setOriginalStart(event.getStart());
				insertOrUpdateEvent(event, shouldAddPoints);
			}
		}catch(Exception e){
			e.printStackTrace();
			// Only this transaction is undone. An old row already marked deleted by deleteEvent
			// above was committed separately and stays deleted.
			client.rollbackTransaction();
			Logger.e("Exception when try save event into database ", e);
			eventInsertResult.setSuccess(false);
			return eventInsertResult;
		}
		Logger.e("=========================================END INSERT EVENT=======================================");
		return eventInsertResult;
	}
	
	/**
	 * Marks every attribute row of the event as deleted, before an edited event's attribute is
	 * written again.
	 */
	private void deleteGroupAttribute(DatabaseClient client, Long localEventId) {
		Logger.i("Delete Group attribute for event ; " + localEventId);
		 SQLQuery updateQuery = new SQLQuery("UPDATE event_attributes SET dirty = 1, deleted = 1 WHERE local_event_id = " + localEventId);
		 client.execute(updateQuery);
	}
	
	/**
	 * Inserts a new lesson, or updates an existing one by local id, binding [:name] placeholders
	 * from the lesson's fields, and returns the lesson's local id. The UPDATE leaves the server
	 * ids, the unique key and the timestamp unchanged. Throws DatabaseIdNotCreated when
	 * BaseDAO.isCorrectInsertId rejects the id.
	 */
	private Long insertSelfCoachLesson(DatabaseClient client, SelfCoachLessonWrapper lesson) throws DatabaseIdNotCreated{
		String statement = "";
		if(lesson.getLocalSelfCoachLessonId() == null){
			statement = "INSERT INTO self_coach_lessons (self_coach_lesson_id, title, action, creation_date, completed, local_self_coach_category_id, self_coach_category_id, timer_on, timer_start_date, entity_unique_key, timestamp, deleted, dirty) VALUES ([:selfCoachLessonId], [:title], [:action], [:creationDate], [:completed], [:localSelfCoachCategoryId], [:selfCoachCategoryId], [:timerOn], [:timerStartDate], [:entityUniqueKey], [:timestamp], [:deleted], 1)";
		}else{
			statement = "UPDATE self_coach_lessons SET title = [:title], action = [:action], creation_date = [:creationDate], completed = [:completed], local_self_coach_category_id = [:localSelfCoachCategoryId], timer_on = [:timerOn], timer_start_date = [:timerStartDate], deleted = [:deleted], dirty = 1 WHERE local_self_coach_lesson_id = [:localSelfCoachLessonId]";
		}
		SQLQuery query = new SQLQuery(statement);
		// The INSERT binds entity_unique_key, so the key must exist before the parameters are read
		// from the lesson.
		lesson.createEntityUniqueKeyIfNull(context);
		query.resetParams();
		query.setParamsFromObject(lesson);
		client.execute(query);
		// An update returns the id it already had; only an insert reads the table's last insert
		// id.
		Long id = lesson.getLocalSelfCoachLessonId() != null ? lesson.getLocalSelfCoachLessonId() : client.getLastInsertId("self_coach_lessons");
		if(BaseDAO.isCorrectInsertId(id)){
			return id;
		}else{
			throw new DatabaseIdNotCreated("Database id for event not created");
		}
	}
	
	/**
	 * Writes the event row inside the caller's transaction without committing. Because exceptions
	 * are caught here, it returns the local id on success and null on any failure. The UPDATE form
	 * leaves event_id, group_id, periodic_event_id, self_coach_lesson_id, original_event_id, the
	 * unique key and the timestamp unchanged.
	 */
	private Long insertEvent(DatabaseClient client, EventWrapper event) throws DatabaseIdNotCreated{
		// The local id alone selects INSERT or UPDATE. The INSERT writes every listed column and
		// always sets dirty = 1.
		String s = event.getLocalEventId() == null
				? "INSERT INTO events (event_id, title, all_day, start, end, external_event_id, external, local_group_id, group_id, completed, calendar, reminder_on_time, reminder_15_minutes, reminder_30_minutes, reminder_1_hour, reminder_2_hours, reminder_1_day, reminder_2_days, reminder_custom_time, meeting_place_name, meeting_place_address, meeting_place_phone, meeting_place_latitude, meeting_place_longitude, note, local_periodic_event_id, periodic_event_id, local_self_coach_lesson_id, self_coach_lesson_id, version, type, rrule, exrule, rdate, exdate, local_original_event_id, original_event_id, original_start, entity_unique_key, timestamp, deleted, dirty) VALUES ([:eventId], [:title], [:allDay], [:start], [:end], [:externalEventId], [:external], [:localGroupId], [:groupId], [:completed], [:calendar], [:reminderOnTime], [:reminder15Minutes], [:reminder30Minutes], [:reminder1Hour], [:reminder2Hours], [:reminder1Day], [:reminder2Days], [:reminderCustomTime], [:meetingPlaceName], [:meetingPlaceAddress], [:meetingPlacePhone], [:meetingPlaceLatitude], [:meetingPlaceLongitude], [:note], [:localPeriodicEventId], [:periodicEventId], [:localSelfCoachLessonId], [:selfCoachLessonId], [:version], [:type], [:rrule], [:exrule], [:rdate], [:exdate], [:localOriginalEventId], [:originalEventId], [:originalStart], [:entityUniqueKey], [:timestamp], [:deleted], 1)"
				: "UPDATE events SET title = [:title], all_day = [:allDay], start = [:start], end = [:end], external_event_id = [:externalEventId], external = [:external], local_group_id = [:localGroupId], completed = [:completed], calendar = [:calendar], reminder_on_time = [:reminderOnTime], reminder_15_minutes = [:reminder15Minutes], reminder_30_minutes = [:reminder30Minutes], reminder_1_hour = [:reminder1Hour], reminder_2_hours = [:reminder2Hours], reminder_1_day = [:reminder1Day], reminder_2_days = [:reminder2Days], reminder_custom_time = [:reminderCustomTime], meeting_place_name = [:meetingPlaceName], meeting_place_address = [:meetingPlaceAddress], meeting_place_phone = [:meetingPlacePhone], meeting_place_latitude = [:meetingPlaceLatitude], meeting_place_longitude = [:meetingPlaceLongitude], note = [:note], local_periodic_event_id = [:localPeriodicEventId], local_self_coach_lesson_id = [:localSelfCoachLessonId], version = [:version], type = [:type], rrule = [:rrule], exrule = [:exrule], rdate = [:rdate], exdate = [:exdate], local_original_event_id = [:localOriginalEventId], original_start = [:originalStart], deleted = [:deleted], dirty = 1 WHERE local_event_id = [:localEventId]";
		SQLQuery query = new SQLQuery(s);

		// Analytics for a newly created event that has a device calendar. The calendar counts as
		// SYSTEM_CALENDAR when its name equals the app's calendar name resource, and
		// EXTERNAL_CALENDAR otherwise. Also sent: the start hour, flags for note, place, reminder,
		// lesson and recurrence, and the contact count.
		if(event.getLocalEventId() == null && event.getGCalendar() != null){
			int userLevel = PropertiesManager.getUserLevel(context);
			boolean systemCalendar = event.getGCalendar().getName().equals(context.getString(R.string.mlm_calendar_name));
			FlurryCalendarParam.Value value = systemCalendar ? FlurryCalendarParam.Value.SYSTEM_CALENDAR : FlurryCalendarParam.Value.EXTERNAL_CALENDAR;
			FlurryCalendarParam calendarParam = new FlurryCalendarParam(value);
			FlurryLevelParam levelParam = new FlurryLevelParam(userLevel);
			GroupWrapper.GroupMetadata groupMetadata = event.getGroupMetadata();
			FlurryEventGroupParam groupParam = new FlurryEventGroupParam(groupMetadata);
			int hourOfDay = event.getStartDateTime().getHourOfDay();
			FlurryEventHourParam hourParam = new FlurryEventHourParam(hourOfDay);
			boolean note = event.isNote();
			FlurryNoteAddedParam noteParam = new FlurryNoteAddedParam(note);
			boolean eventPlace = event.isEventPlace();
			FlurryLocationAddedParam locationParam = new FlurryLocationAddedParam(eventPlace);
			boolean anyReminderSet = event.isAnyReminderSet();
			FlurryReminderAddedParam reminderParam = new FlurryReminderAddedParam(anyReminderSet);
			boolean selfCoachLesson = event.isSelfCoachLesson();
			FlurryLessonAddedParam lessonParam = new FlurryLessonAddedParam(selfCoachLesson);
			boolean recurrenceEvent = event.isRecurrenceEvent();
			FlurryRecurringEventParam recurringParam = new FlurryRecurringEventParam(recurrenceEvent);
			int eventContactsSize = event.getEventContactsSize();
			FlurryContactsCountParam contactsCountParam = new FlurryContactsCountParam(eventContactsSize);
			FlurryOffice.OfficeEventAdded officeEventAdded = new FlurryOffice.OfficeEventAdded(levelParam, groupParam, hourParam, calendarParam, noteParam, locationParam, reminderParam, lessonParam, recurringParam, contactsCountParam);
			officeEventAdded.send();
		}

		Long localEventId = null;

		try{
			// For an INSERT the unique key must exist before binding, since entity_unique_key is a
			// bound column.
			event.createEntityUniqueKeyIfNull(context);
			query.resetParams();
			query.setParamsFromObject(event);
			client.execute(query);
			
			// An update keeps the id it already had. An insert must yield a valid last insert id;
			// otherwise DatabaseIdNotCreated is thrown, caught below, and null is returned.
			if(BaseDAO.isCorrectInsertId(event.getLocalEventId())){
				localEventId=event.getLocalEventId();
			}else{
				localEventId = client.getLastInsertId("events");
				if (!BaseDAO.isCorrectInsertId(localEventId)) {
					throw new DatabaseIdNotCreated("Database id for event not created");
				}
			}

		}catch(Exception e){
			e.printStackTrace();
			// The failure is only printed; callers receive null and decide how to react.
			localEventId = null;
		}
		
		return localEventId;
	}
	
	/**
	 * Standalone variant used to create recurrence exception rows, with the same statements and
	 * analytics. It opens and commits its own transaction, so the row stays even if the caller's
	 * later work fails. Returns null on any exception or an invalid id.
	 */
	public Long insertEvent(EventWrapper event){
		String s = event.getLocalEventId() == null
				? "INSERT INTO events (event_id, title, all_day, start, end, external_event_id, external, local_group_id, group_id, completed, calendar, reminder_on_time, reminder_15_minutes, reminder_30_minutes, reminder_1_hour, reminder_2_hours, reminder_1_day, reminder_2_days, reminder_custom_time, meeting_place_name, meeting_place_address, meeting_place_phone, meeting_place_latitude, meeting_place_longitude, note, local_periodic_event_id, periodic_event_id, local_self_coach_lesson_id, self_coach_lesson_id, version, type, rrule, exrule, rdate, exdate, local_original_event_id, original_event_id, original_start, entity_unique_key, timestamp, deleted, dirty) VALUES ([:eventId], [:title], [:allDay], [:start], [:end], [:externalEventId], [:external], [:localGroupId], [:groupId], [:completed], [:calendar], [:reminderOnTime], [:reminder15Minutes], [:reminder30Minutes], [:reminder1Hour], [:reminder2Hours], [:reminder1Day], [:reminder2Days], [:reminderCustomTime], [:meetingPlaceName], [:meetingPlaceAddress], [:meetingPlacePhone], [:meetingPlaceLatitude], [:meetingPlaceLongitude], [:note], [:localPeriodicEventId], [:periodicEventId], [:localSelfCoachLessonId], [:selfCoachLessonId], [:version], [:type], [:rrule], [:exrule], [:rdate], [:exdate], [:localOriginalEventId], [:originalEventId], [:originalStart], [:entityUniqueKey], [:timestamp], [:deleted], 1)"
				: "UPDATE events SET title = [:title], all_day = [:allDay], start = [:start], end = [:end], external_event_id = [:externalEventId], external = [:external], local_group_id = [:localGroupId], completed = [:completed], calendar = [:calendar], reminder_on_time = [:reminderOnTime], reminder_15_minutes = [:reminder15Minutes], reminder_30_minutes = [:reminder30Minutes], reminder_1_hour = [:reminder1Hour], reminder_2_hours = [:reminder2Hours], reminder_1_day = [:reminder1Day], reminder_2_days = [:reminder2Days], reminder_custom_time = [:reminderCustomTime], meeting_place_name = [:meetingPlaceName], meeting_place_address = [:meetingPlaceAddress], meeting_place_phone = [:meetingPlacePhone], meeting_place_latitude = [:meetingPlaceLatitude], meeting_place_longitude = [:meetingPlaceLongitude], note = [:note], local_periodic_event_id = [:localPeriodicEventId], local_self_coach_lesson_id = [:localSelfCoachLessonId], version = [:version], type = [:type], rrule = [:rrule], exrule = [:exrule], rdate = [:rdate], exdate = [:exdate], local_original_event_id = [:localOriginalEventId], original_start = [:originalStart], deleted = [:deleted], dirty = 1 WHERE local_event_id = [:localEventId]";
		SQLQuery query = new SQLQuery(s);
		
		if(event.getLocalEventId() == null && event.getGCalendar() != null){
			int userLevel = PropertiesManager.getUserLevel(context);
			boolean systemCalendar = event.getGCalendar().getName().equals(context.getString(R.string.mlm_calendar_name));
			FlurryCalendarParam.Value value = systemCalendar ? FlurryCalendarParam.Value.SYSTEM_CALENDAR : FlurryCalendarParam.Value.EXTERNAL_CALENDAR;
			FlurryCalendarParam calendarParam = new FlurryCalendarParam(value);
			FlurryLevelParam levelParam = new FlurryLevelParam(userLevel);
			GroupWrapper.GroupMetadata groupMetadata = event.getGroupMetadata();
			FlurryEventGroupParam groupParam = new FlurryEventGroupParam(groupMetadata);
			int hourOfDay = event.getStartDateTime().getHourOfDay();
			FlurryEventHourParam hourParam = new FlurryEventHourParam(hourOfDay);
			boolean note = event.isNote();
			FlurryNoteAddedParam noteParam = new FlurryNoteAddedParam(note);
			boolean eventPlace = event.isEventPlace();
			FlurryLocationAddedParam locationParam = new FlurryLocationAddedParam(eventPlace);
			boolean anyReminderSet = event.isAnyReminderSet();
			FlurryReminderAddedParam reminderParam = new FlurryReminderAddedParam(anyReminderSet);
			boolean selfCoachLesson = event.isSelfCoachLesson();
			FlurryLessonAddedParam lessonParam = new FlurryLessonAddedParam(selfCoachLesson);
			boolean recurrenceEvent = event.isRecurrenceEvent();
			FlurryRecurringEventParam recurringParam = new FlurryRecurringEventParam(recurrenceEvent);
			int eventContactsSize = event.getEventContactsSize();
			FlurryContactsCountParam contactsCountParam = new FlurryContactsCountParam(eventContactsSize);
			FlurryOffice.OfficeEventAdded officeEventAdded = new FlurryOffice.OfficeEventAdded(levelParam, groupParam, hourParam, calendarParam, noteParam, locationParam, reminderParam, lessonParam, recurringParam, contactsCountParam);
			officeEventAdded.send();
		}
		
		DatabaseClient client = DatabaseClient.init(context);
		try {
			client.beginTransaction();
			event.createEntityUniqueKeyIfNull(context);
			query.resetParams();
			query.setParamsFromObject(event);
			client.execute(query);
			client.commitTransaction();

			if (BaseDAO.isCorrectInsertId(event.getLocalEventId())) {
				return event.getLocalEventId();
			} else {
				Long localEventId = client.getLastInsertId("events");

				if (BaseDAO.isCorrectInsertId(localEventId)) {
					return localEventId;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			client.rollbackTransaction();
		} 

		return null;
	}
	
	/**
	 * Writes one event_contacts row per contact, reusing one query and rebinding its parameters
	 * for each row. Nothing is written for a null or empty collection, and duplicate elements in
	 * the collection produce duplicate rows.
	 */
	private void insertLinkedContacts(DatabaseClient client, long localEventId, Collection<ContactWrapper> contacts){
		Logger.i("Insert linked contact : eventid : " + localEventId);
		
		SQLQuery insertEventContactQuery = new SQLQuery("INSERT INTO event_contacts (local_event_contact_id, local_event_id, local_contact_id, entity_unique_key, dirty) VALUES ([:localEventContactId], [:localEventId], [:localContactId], [:entityUniqueKey], 1)");
		
		if(contacts != null && !contacts.isEmpty()){
			for(ContactWrapper contact : contacts){
				Logger.i("Insert contact : " + contact.getFullName());
				
				EventContactWrapper eventContact = new EventContactWrapper();
				// Each link gets its own unique key. The contact id comes from the contact, and
				// the event id from the argument.
				eventContact.createEntityUniqueKeyIfNull(context);
				eventContact.setLocalEventId(localEventId);
				eventContact.setLocalContactId(contact.getLocalContactId());
				insertEventContactQuery.resetParams();
				insertEventContactQuery.setParamsFromObject(eventContact);
				client.execute(insertEventContactQuery);
			}
		} 
	}
	
	/**
	 * Replaces the event's attribute. All existing rows for the event are marked deleted first,
	 * then the new row is inserted only when it has a value. Afterwards at most one attribute row
	 * of the event is live, and a null value leaves none.
	 */
	private void insertGroupAttribute(DatabaseClient client, long localEventId, EventAttributeWrapper groupAttribute){
		groupAttribute.setLocalEventId(localEventId);

		Logger.i("GROUP ATTRIBUTE BEFORE INSERT : " + groupAttribute);

		SQLQuery delete = new SQLQuery("UPDATE event_attributes SET dirty = 1, deleted = 1 WHERE local_event_id = " + localEventId);
		client.execute(delete);
		
		if(groupAttribute.getAttributeValue() != null){
			SQLQuery insertEventAttributeQuery = new SQLQuery("INSERT INTO event_attributes (local_event_attribute_id, local_event_id, local_group_id,attribute_name,attribute_value,entity_unique_key, dirty) VALUES ([:localEventAttributeId], [:localEventId], [:localGroupId],[:attributeName],[:attributeValue], [:entityUniqueKey], 1)");
			
			insertEventAttributeQuery.resetParams();
			groupAttribute.createEntityUniqueKeyIfNull(context);
			insertEventAttributeQuery.setParamsFromObject(groupAttribute);
			client.execute(insertEventAttributeQuery);
		}
	}

	/**
	 * Marks every contact link of the event as deleted; insertLinkedContacts writes the current
	 * set afterwards.
	 */
	private void deleteLinkedContactForEvent(DatabaseClient client, long localEventId){
		Logger.i("Delete linked contact by event id ; " + localEventId);
		SQLQuery updateQuery = new SQLQuery("UPDATE event_contacts SET dirty = 1, deleted = 1 WHERE local_event_id = " + localEventId);
		client.execute(updateQuery);
	}
	
	/**
	 * Brings the event's actions in line with its state and returns this week's points as read
	 * before any change. There are three cases: completed; new and not completed; existing and not
	 * completed. For a new event it also sets the event's local id to newEventId.
	 */
	private synchronized long insertAction(DatabaseClient client,EventWrapper event, long newEventId) {

		Logger.e("=================INSERT ACTIONS==================");
		// Read before any action is inserted or marked deleted, so the caller can show how this
		// week's points changed.
		long beforeInsertWeekPoints = ActionsDAO.getInstance(context).selectThisWeekPoints();
		boolean modifyingRecurrenceEvent = false;
		
		Logger.i("morgan modifyingRecurrenceEvent " + modifyingRecurrenceEvent);
		
		if(event.isCompleted()){
			Logger.w("1) WYDARZENIE KOMPLETNE DODAJE KOMPLETNE AKCJE");
			if(event.getLocalEventId() == null){
				event.setLocalEventId(newEventId);	
			}
			
			ArrayList<ActionWrapper> eventActions;
			Logger.i("event.getEventJsonAttribute():" + event.getEventJsonAttribute());
			
			// Completed actions come from the group JSON attribute only for the app's own
			// calendar. For any other calendar the list is empty, and insertCompletedAction then
			// leaves the existing actions as they are.
			if(event.getGCalendar() != null && event.getGCalendar().getName().equals(context.getString(R.string.mlm_calendar_name))){
				//dodajemy akcje gdy event nie zostal doddany w kalendarz zewnetrzny
				eventActions = event.getEventJsonAttribute().getGroupActiveAction(context, new ArrayList<ContactWrapper>(event.getEventContacts()));
			}else{
				eventActions = new ArrayList<ActionWrapper>();
			}
			// insertCompletedAction first marks earlier non-create actions deleted, then inserts
			// these because the event is completed.
			insertCompletedAction(client, event, eventActions);

		}else if(!event.isCompleted() && (event.getLocalEventId() == null || event.getLocalEventId() < 0)){
			//new event, not completed: only the create event action is inserted
			Logger.w("2) DODANIE WYDARZENIA");
			// A negative local id is treated like a missing one and replaced by newEventId.
			event.setLocalEventId(newEventId);
			ActionWrapper createEventAction = ActionsFactory.getCreateEventAction(event, new ArrayList<ContactWrapper>(event.getEventContacts()), context);
			ActionsDAO.getInstance(context).insertAction(client, createEventAction);
		}else{
			Logger.w("3) WYDARZENIE JEST NIE KOMPLETNE USUWAM AKCJE OPRÓCZ AKCJI DODANIA EVENTU");
			//delete all actions exceot event add action
			ActionWrapper updateEventAction = ActionsFactory.getCreateEventAction(event, new ArrayList<ContactWrapper>(event.getEventContacts()), context);
			// The same statement also copies the create event action's title (with quotes doubled
			// for SQL) and its contact id onto the rows it marks deleted.
			SQLQuery update = new SQLQuery("UPDATE actions SET dirty = 1, deleted = 1, title = '" + String.valueOf(updateEventAction.getTitle()).replace("'", "''") + "' , local_contact_id = " + updateEventAction.getLocalContactId() + " WHERE deleted = 0 AND local_event_id = " + event.getLocalEventId() + " AND action_identifier !='" + ActionPointsConfig.CREATED_EVENT.getDatabaseActionName() + "'");
			client.execute(update);
		}
		
		if(event.getEventJsonAttribute() != null){
			// For a new member orientation event with exactly one linked contact, every live
			// action of the event is reassigned to that contact. Example: contacts {A} set
			// local_contact_id to A's id on all of them, while zero or two contacts leave each
			// action's contact unchanged.
			GroupWrapper.GroupMetadata group = GroupDAO.getGroupById(event.getLocalGroupId(), context);
			if(group == GroupWrapper.GroupMetadata.NEW_MEMBER_ORIENTATION){
				Logger.w("--- GROUP NMO UPDATE CONTACT ---");
				if(event.getEventContacts() != null && event.getEventContacts().size() == 1){
					Iterator<ContactWrapper> it = event.getEventContacts().iterator();
					Long localContactId = it.next().getLocalContactId();
					Logger.w("====>CONTACT ID : " + localContactId);
					SQLQuery updateContactNmo = new SQLQuery("UPDATE actions SET dirty = 1, local_contact_id = " + localContactId + " where deleted = 0 AND local_event_id = " + event.getLocalEventId());
					client.execute(updateContactNmo);
				}
			}
		}
		
		Logger.i("-->LAST WEEK POINTS : [" + beforeInsertWeekPoints + "]");
		return beforeInsertWeekPoints;
	}

	/**
	 * Synchronized only while the task is created and started. The database work is serialized
	 * because updateEventCompletedFlag is synchronized on the same instance. The result goes to
	 * callback.onUpdate on the main thread.
	 */
	public synchronized void updateEventCompletedFlagAsync(final EventWrapper event, final boolean completed, final OnUpdateObjectCallback<UpdateUserTO> callback){
		new AsyncTask<Void,Void,UpdateUserTO>(){

			@Override
			protected UpdateUserTO doInBackground(Void... params) {
				return updateEventCompletedFlag(event, completed);
			}
			
			@Override
			protected void onPostExecute(UpdateUserTO result) {
				if(callback != null){
					callback.onUpdate(result);
				}
			}
				
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Sets or clears an event's completed flag, awards or removes its actions, and returns the
	 * points read before the change. Unlike insertOrUpdateEvent, it does not consult the
	 * recurrence option: any saved occurrence of a series is split off before its flag changes.
	 */
	private synchronized UpdateUserTO updateEventCompletedFlag(EventWrapper event, boolean completed){
		/*
		 * an instance of a recurring event is saved as a single exception event first
		 */
		if(event.isPeriodicType() && event.getLocalEventId() != null ){
			Logger.i("we are editing an recurring instance of event " + event.getTitle()  + " rrule " + event.getRrule());
			event.setType("SINGLE");
			event.setRrule(null);
			event.setLocalOriginalEventId(event.getLocalEventId());
			event.setLocalEventId(null);
			event.setOriginalEventId(event.getEventId());
			event.setEventId(null);
			event.setEntityUniqueKey(null);
			// insertEvent commits the exception row in its own transaction before the flag update
			// starts. A null id ends the call with success false and no further change.
			Long newLocalEventId = insertEvent(event);
			event.setLocalEventId(newLocalEventId);
			if(newLocalEventId == null){
				UpdateUserTO failedResultTO = new UpdateUserTO();
				failedResultTO.setSuccess(false);
				return failedResultTO;
			}
		}
		
		// The flag is set on the object first, so the note marker logic and the calendar call
		// below see the new state.
		event.setCompleted(completed);
		setTaskCompletedUsingMlmMasterNote(event);
		
		UpdateUserTO updateUserResultTO = new UpdateUserTO();
		DatabaseClient client = DatabaseClient.init(context);
		// Week points, and for groups other than OTHER the ability points and level, are captured
		// before the update. For OTHER those two result fields stay unset.
		long beforeInsertWeekPoints = ActionsDAO.getInstance(context).selectThisWeekPoints();
		updateUserResultTO.setThisWeekPointsBeforeInsertActions(beforeInsertWeekPoints);
		
		LevelTypes type = getGroupAbilityType(event);
		if(type != LevelTypes.OTHER){
			int abilityLevelPoints = LevelDAOImpl.getInstance(context).getAbilityLevelPoints(type);
			LevelWrapper abilityLevel = LevelDAOImpl.getInstance(context).getAbilityLevelByPoints(abilityLevelPoints, type);
			updateUserResultTO.setAbilityPointsBeforeInsertActions(abilityLevelPoints);
			updateUserResultTO.setAbilityLevelBeforeInsertActions(abilityLevel);
		}else{
			Logger.w("WARNING: Ability type is probably OTHER");
		}
		
		SQLQuery updateEventCompletedQuery;
		int completedValue = completed ? 1 : 0;
		try{
			GoogleCalendarUtils.insertOrReplaceEventGoogleCalendar(event, context);
			// Only completed and note are written, with quotes in the note doubled for SQL. An
			// event row already marked deleted does not match this update.
			updateEventCompletedQuery = new SQLQuery("UPDATE events SET  dirty = 1, completed = " + completedValue + ", note = '"
					+ String.valueOf(event.getNote()).replace("'", "''") + "' WHERE deleted = 0 AND local_event_id = "
					+ event.getLocalEventId());
			// The calendar call and the query construction happen before the transaction starts;
			// everything from the row update onwards is inside it.
			client.beginTransaction();
			client.execute(updateEventCompletedQuery);
			
			if(completed){

				// Actions are built from the group data stored for the event, loaded through the
				// single-contact or many-contact service depending on the group. Either service
				// may return null, which leaves actions null.
				GroupWrapper.GroupMetadata groupMetadata = GroupDAO.getGroupById(event.getLocalGroupId(), context);
				
				ArrayList<ActionWrapper> actions = null;
				
				if(groupMetadata.isSingleContactGroup()){
					SingleContactGroupData singleContactGroupData = SingleContactGroupService.getInstance(context).selectSingleContactData(event, groupMetadata.dataClass);
					if(singleContactGroupData != null){
						actions = singleContactGroupData.getGroupActiveActions(context);
					}
				}else{
					//multiple contact group
					ManyContactGroupData manyContactGroupData = ManyContactGroupService.getInstance(context).selectManyContactData(event, groupMetadata.dataClass);
					if(manyContactGroupData != null){
						actions = manyContactGroupData.getGroupActiveActions(context);
					}
				}
				
				// For the OTHER group, the list is replaced by one OTHER_COMPLETED action when the
				// event is in the app's own calendar or belongs to a series, either recurring
				// itself or an exception row. Example: an OTHER event in an external calendar with
				// no series link keeps whatever list was found, and a null list makes
				// insertCompletedAction change nothing.
				if(groupMetadata == GroupWrapper.GroupMetadata.OTHER){
					boolean recurrenceFlag = event.isRecurrenceEvent() || event.getLocalOriginalEventId() != null;
					if((event.getGCalendar() != null && event.getGCalendar().getName().equals(context.getString(R.string.mlm_calendar_name))) || recurrenceFlag){
						actions = new ArrayList<ActionWrapper>();
						ActionWrapper otherAction = ActionsFactory.getGroupAction(ActionPointsConfig.OTHER_COMPLETED, context);
						actions.add(otherAction);
					}
				}
				
				// Marks the previous non-create actions deleted and inserts these, each with the
				// event start as its earn date.
				insertCompletedAction(client, event, actions);
			}else{
				// Reopening keeps only the create event action live for the event; every other
				// action row is marked deleted.
				SQLQuery deleteActionsQuery = new SQLQuery("UPDATE actions SET  dirty = 1, deleted = 1 WHERE local_event_id = " + event.getLocalEventId() + " AND action_identifier != '" + ActionPointsConfig.CREATED_EVENT.getDatabaseActionName() + "'");
				client.execute(deleteActionsQuery);
			}
			// Success is reported only after the commit.
			client.commitTransaction();
			updateUserResultTO.setSuccess(true);
		}catch(Exception e){
			// The error is reported through Mint, the transaction is rolled back and success is
			// false. An exception row inserted at the top stays.
			Mint.logException(e);
			client.rollbackTransaction();
			Logger.i("Found exception. Transaction will roll back" + e);
			e.printStackTrace();
			updateUserResultTO.setSuccess(false);
		}

		return updateUserResultTO;
	}
	/**
	 * Variant in which the caller supplies the event's group data. It uses the same thread pool
	 * and main-thread callback as the plain completion update.
	 */
	public synchronized void updateEventCompletedFlagAsyncWithActions(final EventWrapper event, final boolean completed, final GroupData groupData, final OnUpdateObjectCallback<UpdateUserTO> callback){
		new AsyncTask<Void,Void,UpdateUserTO>(){

			@Override
			protected UpdateUserTO doInBackground(Void... params) {
				return updateEventCompletedFlagWithActions(event, completed, groupData);
			}

			@Override
			protected void onPostExecute(UpdateUserTO result) {
				if(callback != null){
					callback.onUpdate(result);
				}
			}

		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Completion update driven by caller-supplied GroupData, from which both the actions and the
	 * stored attribute come. It does not split recurring occurrences into exceptions, so it works
	 * on whatever row event.getLocalEventId() names.
	 */
	private synchronized UpdateUserTO updateEventCompletedFlagWithActions(EventWrapper event, boolean completed, GroupData groupData){
		event.setCompleted(completed);
		setTaskCompletedUsingMlmMasterNote(event);
		UpdateUserTO updateUserResultTO = new UpdateUserTO();
		DatabaseClient client = DatabaseClient.init(context);
		// Same before-change snapshot of week points and ability level as in
		// updateEventCompletedFlag.
		long beforeInsertWeekPoints = ActionsDAO.getInstance(context).selectThisWeekPoints();
		updateUserResultTO.setThisWeekPointsBeforeInsertActions(beforeInsertWeekPoints);

		LevelTypes type = getGroupAbilityType(event);
		if(type != LevelTypes.OTHER){
			int abilityLevelPoints = LevelDAOImpl.getInstance(context).getAbilityLevelPoints(type);
			LevelWrapper abilityLevel = LevelDAOImpl.getInstance(context).getAbilityLevelByPoints(abilityLevelPoints, type);
			updateUserResultTO.setAbilityPointsBeforeInsertActions(abilityLevelPoints);
			updateUserResultTO.setAbilityLevelBeforeInsertActions(abilityLevel);
		}else{
			Logger.w("WARNING: Ability type is probably OTHER");
		}

		SQLQuery updateEventCompletedQuery;
		int completedValue = completed ? 1 : 0;
		try{
			GoogleCalendarUtils.insertOrReplaceEventGoogleCalendar(event, context);

			updateEventCompletedQuery = new SQLQuery("UPDATE events SET  dirty = 1, completed = " + completedValue + ", note = '"
					+ String.valueOf(event.getNote()).replace("'", "''") + "' WHERE deleted = 0 AND local_event_id = "
					+ event.getLocalEventId());
			client.beginTransaction();
			client.execute(updateEventCompletedQuery);

			if(completed){
				EventAttributeWrapper eventAttributeWrapper = new EventAttributeWrapper();
				// This attribute row carries both the event id and the group id. The one written
				// by insertOrUpdateEvent has only the event id set.
				eventAttributeWrapper.setLocalEventId(event.getLocalEventId());
				eventAttributeWrapper.setLocalGroupId(event.getLocalGroupId());

				// Unlike the Gson in insertOrUpdateEvent, this one leaves null fields out of the
				// JSON.
				final Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
				String json = gson.toJson(groupData);
				eventAttributeWrapper.setAttributeValue(json);

				// getGroupActiveActions is called directly, so groupData must be non-null whenever
				// completed is true.
				ArrayList<ActionWrapper> newActions = groupData.getGroupActiveActions(context);

				Logger.i("FOUND " + newActions.size() + " ACTIVE ACTIONS");
				insertCompletedAction(client, event, newActions);

				// The attribute is replaced after the actions, inside the same transaction.
				insertGroupAttribute(client, event.getLocalEventId(), eventAttributeWrapper);

				// Sent before the commit, so an exception thrown while sending rolls the whole
				// update back. The presentation and enrollment branches read the event's stored
				// attribute.
				sendEventCompletedFlurryEvent(event, newActions);
			}else{
				SQLQuery deleteActionsQuery = new SQLQuery("UPDATE actions SET  dirty = 1, deleted = 1 WHERE local_event_id = " + event.getLocalEventId() + " AND action_identifier != '" + ActionPointsConfig.CREATED_EVENT.getDatabaseActionName() + "'");
				client.execute(deleteActionsQuery);
			}
			client.commitTransaction();
			updateUserResultTO.setSuccess(true);
		}catch(Exception e){
			Mint.logException(e);
			client.rollbackTransaction();
			Logger.i("Found exception. Transaction will roll back" + e);
			e.printStackTrace();
			updateUserResultTO.setSuccess(false);
		}


		return updateUserResultTO;
	}

	/**
	 * Sends one completion analytics event chosen by the event's group, with flags set when a
	 * matching action is in eventActions. Example: an invitation whose actions include
	 * INVITATION_CALL_RECEIVED but not INVITATION_SUCCESSFUL_INVITATION is sent with call true and
	 * successful invitation false. Groups without a case send nothing.
	 */
	private void sendEventCompletedFlurryEvent(EventWrapper event, ArrayList<ActionWrapper> eventActions) {
		int userLevel = PropertiesManager.getUserLevel(context);
		FlurryLevelParam levelParam = new FlurryLevelParam(userLevel);

		switch (event.getGroupMetadata()){
			case INVITATION:
				FlurryCallParam inviteCallParam = new FlurryCallParam(false);
				FlurrySuccessfulInvitationParam inviteSuccessfulInvitationParam = new FlurrySuccessfulInvitationParam(false);

				// Flags are only ever switched on, so the order of the actions in the list does
				// not matter.
				for(ActionWrapper a : eventActions){
					if(ActionPointsConfig.INVITATION_CALL_RECEIVED.internalEquals(a)){
						inviteCallParam = new FlurryCallParam(true);
					}
					if(ActionPointsConfig.INVITATION_SUCCESSFUL_INVITATION.internalEquals(a)){
						inviteSuccessfulInvitationParam = new FlurrySuccessfulInvitationParam(true);
					}
				}

				FlurryOffice.OfficeInvitationEventCompleted officeInvitationEvent = new FlurryOffice.OfficeInvitationEventCompleted(levelParam, inviteCallParam, inviteSuccessfulInvitationParam);
				officeInvitationEvent.send();

				break;

			case SINGLE_PRESENTATION:
				// The stored single presentation attribute must exist here, because
				// getQuestionnaire is called on it directly.
				Questionnaire singlePresentationQuestionnaire = EventAttributesDAO.getInstance(context).selectJsonEventAttribute(event, SinglePresentationJsonEventAttribute.class).getQuestionnaire();

				if(singlePresentationQuestionnaire != null){
					int totalPoints = singlePresentationQuestionnaire.getTotalPoints();
					FlurrySelfAnalysisTotalPointsParam totalPointsParam = new FlurrySelfAnalysisTotalPointsParam(totalPoints);

					FlurryOffice.OfficeSinglePresentationEventCompleted completedEvent = new FlurryOffice.OfficeSinglePresentationEventCompleted(levelParam, totalPointsParam);
					completedEvent.send();
				}

				// The summary with total points is sent first when a questionnaire is stored, whether
				// or not it is complete. The ten answers are sent only when all of them are present.
				if(isQuestionaireSafe(singlePresentationQuestionnaire)){
					int question1Value = singlePresentationQuestionnaire.getQuestion1Value();
					FlurryQuestion1Param question1Param = new FlurryQuestion1Param(question1Value);
					int question2Value = singlePresentationQuestionnaire.getQuestion2Value();
					FlurryQuestion2Param question2Param = new FlurryQuestion2Param(question2Value);
					int question3Value = singlePresentationQuestionnaire.getQuestion3Value();
					FlurryQuestion3Param question3Param = new FlurryQuestion3Param(question3Value);
					int question4Value = singlePresentationQuestionnaire.getQuestion4Value();
					FlurryQuestion4Param question4Param = new FlurryQuestion4Param(question4Value);
					int question5Value = singlePresentationQuestionnaire.getQuestion5Value();
					FlurryQuestion5Param question5Param = new FlurryQuestion5Param(question5Value);
					int question6Value = singlePresentationQuestionnaire.getQuestion6Value();
					FlurryQuestion6Param question6Param = new FlurryQuestion6Param(question6Value);
					int question7Value = singlePresentationQuestionnaire.getQuestion7Value();
					FlurryQuestion7Param question7Param = new FlurryQuestion7Param(question7Value);
					int question8Value = singlePresentationQuestionnaire.getQuestion8Value();
					FlurryQuestion8Param question8Param = new FlurryQuestion8Param(question8Value);
					int question9Value = singlePresentationQuestionnaire.getQuestion9Value();
					FlurryQuestion9Param question9Param = new FlurryQuestion9Param(question9Value);
					int question10Value = singlePresentationQuestionnaire.getQuestion10Value();
					FlurryQuestion10Param question10Param = new FlurryQuestion10Param(question10Value);

					FlurryOffice.OfficeSinglePresentationEventSelfAnalysisCompleted officeSinglePresentationEventSelfAnalysisCompleted = new FlurryOffice.OfficeSinglePresentationEventSelfAnalysisCompleted(question1Param, question2Param, question3Param, question4Param, question5Param, question6Param, question7Param, question8Param, question9Param, question10Param);
					officeSinglePresentationEventSelfAnalysisCompleted.send();
				}

				break;
			case GROUP_PRESENTATION:
				GroupPresentationJsonEventAttribute groupPresentationJsonEventAttribute = EventAttributesDAO.getInstance(context).selectJsonEventAttribute(event, GroupPresentationJsonEventAttribute.class);
				Questionnaire groupPresentationQuestionnaire = groupPresentationJsonEventAttribute.getQuestionnaire();

				// Any type other than HOME_MEETING, including null, is reported as HOTEL_MEETING.
				Type presentationType = groupPresentationJsonEventAttribute.getType();
				FlurryPresentationTypeParam.Value value = presentationType == Type.HOME_MEETING ? FlurryPresentationTypeParam.Value.HOME_MEETING : FlurryPresentationTypeParam.Value.HOTEL_MEETING;
				FlurryPresentationTypeParam presentationTypeParam = new FlurryPresentationTypeParam(value);

				FlurryConductPresentationParam conductPresentationParam = new FlurryConductPresentationParam(false);

				for(ActionWrapper a : eventActions){
					if(ActionPointsConfig.GROUP_PRESENTATION_CONDUCT_PRESENTATION.internalEquals(a)){
						conductPresentationParam = new FlurryConductPresentationParam(true);
					}
				}

				// Unlike the single presentation case, the summary is sent even without a
				// questionnaire, with total points 0.
				int groupTotalPoints = groupPresentationQuestionnaire != null ? groupPresentationQuestionnaire.getTotalPoints() : 0;
				FlurrySelfAnalysisTotalPointsParam totalPointsParam = new FlurrySelfAnalysisTotalPointsParam(groupTotalPoints);

				FlurryOffice.OfficeGroupPresentationEventCompleted officeGroupPresentationEventCompleted = new FlurryOffice.OfficeGroupPresentationEventCompleted(levelParam, presentationTypeParam, conductPresentationParam, totalPointsParam);
				officeGroupPresentationEventCompleted.send();

				if(isQuestionaireSafe(groupPresentationQuestionnaire)){
					int question1Value = groupPresentationQuestionnaire.getQuestion1Value();
					FlurryQuestion1Param question1Param = new FlurryQuestion1Param(question1Value);
					int question2Value = groupPresentationQuestionnaire.getQuestion2Value();
					FlurryQuestion2Param question2Param = new FlurryQuestion2Param(question2Value);
					int question3Value = groupPresentationQuestionnaire.getQuestion3Value();
					FlurryQuestion3Param question3Param = new FlurryQuestion3Param(question3Value);
					int question4Value = groupPresentationQuestionnaire.getQuestion4Value();
					FlurryQuestion4Param question4Param = new FlurryQuestion4Param(question4Value);
					int question5Value = groupPresentationQuestionnaire.getQuestion5Value();
					FlurryQuestion5Param question5Param = new FlurryQuestion5Param(question5Value);
					int question6Value = groupPresentationQuestionnaire.getQuestion6Value();
					FlurryQuestion6Param question6Param = new FlurryQuestion6Param(question6Value);
					int question7Value = groupPresentationQuestionnaire.getQuestion7Value();
					FlurryQuestion7Param question7Param = new FlurryQuestion7Param(question7Value);
					int question8Value = groupPresentationQuestionnaire.getQuestion8Value();
					FlurryQuestion8Param question8Param = new FlurryQuestion8Param(question8Value);
					int question9Value = groupPresentationQuestionnaire.getQuestion9Value();
					FlurryQuestion9Param question9Param = new FlurryQuestion9Param(question9Value);
					int question10Value = groupPresentationQuestionnaire.getQuestion10Value();
					FlurryQuestion10Param question10Param = new FlurryQuestion10Param(question10Value);

					FlurryOffice.OfficeGroupPresentationEventSelfAnalysisCompleted officeGroupPresentationEventSelfAnalysisCompleted = new FlurryOffice.OfficeGroupPresentationEventSelfAnalysisCompleted(question1Param, question2Param, question3Param, question4Param, question5Param, question6Param, question7Param, question8Param, question9Param, question10Param);
					officeGroupPresentationEventSelfAnalysisCompleted.send();
				}

				break;
			case FOLLOW_UP:
				FlurryEventConversationParam conversationParam = new FlurryEventConversationParam(false);
				FlurryArrangeNextExposureParam arrangeNextExposureParam = new FlurryArrangeNextExposureParam(false);

				for(ActionWrapper a : eventActions){
					if(ActionPointsConfig.FOLLOW_UP_CALL_RECEIVED.internalEquals(a)){
						conversationParam = new FlurryEventConversationParam(true);
					}
					if(ActionPointsConfig.FOLLOW_UP_SUCCESSFUL_ARRANGED_NEXT_EXPOSURE.internalEquals(a)){
						arrangeNextExposureParam = new FlurryArrangeNextExposureParam(true);
					}
				}
				FlurryOffice.OfficeFollowUpEventCompleted officeFollowUpEventCompleted = new FlurryOffice.OfficeFollowUpEventCompleted(levelParam, conversationParam, arrangeNextExposureParam);
				officeFollowUpEventCompleted.send();
				break;
			case ENROLLING:
				EnrollmentJsonEventAttribute enrollmentJsonEventAttribute = EventAttributesDAO.getInstance(context).selectJsonEventAttribute(event, EnrollmentJsonEventAttribute.class);

				// Each enrollment field defaults to NONE when the attribute holds no enrollment;
				// otherwise the stored values are sent as they are.
				Autoship autoship = Autoship.NONE;
				MlmSubscription mlmSubscription = MlmSubscription.NONE;
				FirstOrder firstOrder = FirstOrder.NONE;

				if(enrollmentJsonEventAttribute.getEnrollment() != null){
					autoship = enrollmentJsonEventAttribute.getEnrollment().getAutoship();
					mlmSubscription = enrollmentJsonEventAttribute.getEnrollment().getSubscription();
					firstOrder = enrollmentJsonEventAttribute.getEnrollment().getFirstOrder();
				}

				FlurryAutoshipParam autoshipParam = new FlurryAutoshipParam(autoship);
				FlurryMlmSubscriptionParam subscriptionParam = new FlurryMlmSubscriptionParam(mlmSubscription);
				FlurryFirstOrderParam firstOrderParam = new FlurryFirstOrderParam(firstOrder);

				FlurryOffice.OfficeEnrollmentEventCompleted officeEnrollmentEventCompleted = new FlurryOffice.OfficeEnrollmentEventCompleted(levelParam, firstOrderParam, autoshipParam, subscriptionParam);
				officeEnrollmentEventCompleted.send();

				break;
			case NEW_MEMBER_ORIENTATION:
				// Seven flags start false, and each turns true when its matching action is among
				// the event's actions.
				FlurryDetermineWhyParam determineWhyParam = new FlurryDetermineWhyParam(false);
				FlurryGoalsAndCommitmentsParam goalsAndCommitmentsParam = new FlurryGoalsAndCommitmentsParam(false);
				FlurryBusinessBuildingToolsParam businessBuildingToolsParam = new FlurryBusinessBuildingToolsParam(false);
				FlurryBuildingBeliefParam buildingBeliefParam = new FlurryBuildingBeliefParam(false);
				FlurrySupportInBuildingListParam supportInBuildingListParam = new FlurrySupportInBuildingListParam(false);
				FlurrySupportInInvitingParam supportInInvitingParam = new FlurrySupportInInvitingParam(false);
				FlurryFirstExposureParam firstExposureParam = new FlurryFirstExposureParam(false);

				for(ActionWrapper a : eventActions){
					if(ActionPointsConfig.NEW_MEMBER_ORIENTATION_DETERMINE_WHY.internalEquals(a)){
						determineWhyParam = new FlurryDetermineWhyParam(true);
					}
					if(ActionPointsConfig.NEW_MEMBER_ORIENTATION_MAKE_A_COMMITMENT.internalEquals(a)){
						goalsAndCommitmentsParam = new FlurryGoalsAndCommitmentsParam(true);
					}
					if (ActionPointsConfig.NEW_MEMBER_ORIENTATION_BUSINESS_BUILDING_TOOLS.internalEquals(a)){
						businessBuildingToolsParam = new FlurryBusinessBuildingToolsParam(true);
					}
					if (ActionPointsConfig.NEW_MEMBER_ORIENTATION_BUILDING_BELIF.internalEquals(a)){
						buildingBeliefParam = new FlurryBuildingBeliefParam(true);
					}
					if (ActionPointsConfig.NEW_MEMBER_ORIENTATION_SUPPORT_IN_BUILDING_A_LIST.internalEquals(a)){
						supportInBuildingListParam = new FlurrySupportInBuildingListParam(true);
					}
					if (ActionPointsConfig.NEW_MEMBER_ORIENTATION_SUPPORT_IN_INVITING_CANDIDATE.internalEquals(a)){
						supportInInvitingParam = new FlurrySupportInInvitingParam(true);
					}
					if (ActionPointsConfig.NEW_MEMBER_ORIENTATION_FIRST_EXPOSURE.internalEquals(a)){
						firstExposureParam = new FlurryFirstExposureParam(true);
					}
				}

				FlurryOffice.OfficeNmoEventCompleted officeNmoEventCompleted = new FlurryOffice.OfficeNmoEventCompleted(levelParam, determineWhyParam, goalsAndCommitmentsParam, businessBuildingToolsParam, buildingBeliefParam, supportInBuildingListParam, supportInInvitingParam, firstExposureParam);
				officeNmoEventCompleted.send();

				break;
			case TEAM_TRAINING:
				FlurryConductTrainingParam conductTrainingParam = new FlurryConductTrainingParam(false);

				for(ActionWrapper a : eventActions){
					if(ActionPointsConfig.TEAM_TRAINING_CONDUCT_TRAINING.internalEquals(a)){
						conductTrainingParam = new FlurryConductTrainingParam(true);
					}
				}

				FlurryOffice.OfficeTeamTrainingEventCompleted officeTeamTrainingEventCompleted = new FlurryOffice.OfficeTeamTrainingEventCompleted(levelParam, conductTrainingParam);
				officeTeamTrainingEventCompleted.send();

				break;
			case PROMOTING_EVENTS:
				FlurryTicketSoldParam ticketSoldParam = new FlurryTicketSoldParam(false);

				for(ActionWrapper a : eventActions){
					if(ActionPointsConfig.PROMOTING_EVENTS_PROMOTE.internalEquals(a)){
						ticketSoldParam = new FlurryTicketSoldParam(true);
					}
				}

				FlurryOffice.OfficePromotingEventsEventCompleted officePromotingEventsEventCompleted = new FlurryOffice.OfficePromotingEventsEventCompleted(levelParam, ticketSoldParam);
				officePromotingEventsEventCompleted.send();

				break;
			case BUILDING_DEPTH:
				FlurrySupportParam supportParam = new FlurrySupportParam(false);

				for(ActionWrapper a : eventActions){
					if(ActionPointsConfig.BUILDING_DEPTH.internalEquals(a)){
						supportParam = new FlurrySupportParam(true);
					}
				}

				FlurryOffice.OfficeBuildingDepthEventCompleted officeBuildingDepthEventCompleted = new FlurryOffice.OfficeBuildingDepthEventCompleted(levelParam, supportParam);
				officeBuildingDepthEventCompleted.send();

				break;
			default:
				break;
		}
	}

	/**
	 * True only when the questionnaire exists and all ten answers are non-null. Callers unbox the
	 * answers into int only after this check, so a missing answer skips the detailed event instead
	 * of throwing.
	 */
	private boolean isQuestionaireSafe(Questionnaire questionnaire){
		return questionnaire != null &&
				questionnaire.getQuestion1Value() != null &&
				questionnaire.getQuestion2Value() != null &&
				questionnaire.getQuestion3Value() != null &&
				questionnaire.getQuestion4Value() != null &&
				questionnaire.getQuestion5Value() != null &&
				questionnaire.getQuestion6Value() != null &&
				questionnaire.getQuestion7Value() != null &&
				questionnaire.getQuestion8Value() != null &&
				questionnaire.getQuestion9Value() != null &&
				questionnaire.getQuestion10Value() != null;
	}

	/**
	 * Keeps a fixed completion marker text in the notes of events from a writable external
	 * calendar: it is added on completion and removed on reopening. The calendar value is read as
	 * a numeric calendar id and matched against the device calendars. If the calendar is not found
	 * or cannot be modified, the note is left as it was, possibly null. For every other event a
	 * null note becomes the empty string.
	 */
	private void setTaskCompletedUsingMlmMasterNote(EventWrapper event) {
		ArrayList<GoogleCalendarUtils.GCalendar> calendars = GoogleCalendarUtils.getCalendarsFromGoogleCalendar(context, false);
		String note = event.getNote() != null ? event.getNote() : "";
		if(event.isExternal() && event.getCalendar() != null && !event.getCalendar().isEmpty()){
			//external calendar: the note is changed only when the calendar can be modified
			boolean isCanModifyCalendar = false;
			for(GoogleCalendarUtils.GCalendar calendar : calendars){
				// A non-numeric calendar value makes Long.parseLong throw NumberFormatException.
				if(calendar.getCalendarId() == Long.parseLong(event.getCalendar()) && calendar.isCanModify()){
					isCanModifyCalendar = true;
					break;
				}
			}
			if(isCanModifyCalendar){
				String taskCompletedUsingMlmMasterApp = context.getString(R.string.task_completed_using_mlm_master_app);
				if(event.isCompleted()){
					// The contains check stops repeated saves from adding the marker twice.
					if(!note.contains(taskCompletedUsingMlmMasterApp)){
						// Example: the note "Call back" becomes "Call back", a space, then the
						// marker. An empty note gets just the marker, because trim removes the
						// leading space.
						note = (note + " " + taskCompletedUsingMlmMasterApp).trim();
						event.setNote(note);
					}
				}else{
					if(note.contains(taskCompletedUsingMlmMasterApp)){
						// replace removes every copy of the marker, and trim drops the space left
						// where it had been added.
						note = note.replace(taskCompletedUsingMlmMasterApp, "");
						note = note.trim();
						event.setNote(note);
					}
				}
			}
		}else{
			event.setNote(note);
		}
	}
	
	/**
	 * Null or empty actions change nothing, not even the existing actions. Otherwise every
	 * non-create action row of the event is marked deleted first. Then, only if the event is
	 * completed, each given action is inserted with the event's local id. The passed action
	 * objects are modified in place.
	 */
	public void insertCompletedAction(DatabaseClient client, EventWrapper event, Collection<ActionWrapper> actions){
		Logger.w("INSERT COMPLETED ACTION ACTIONS " + (actions != null ? actions.size() : "null"));
		Logger.w("CONTACTS IN EVENT = " + event.getEventContactsSize());
		Logger.w("++DATE EVENT GET START VALUE: " + event.getStart() + ", DATE : " + new DateTime(event.getStart()).toString("yyyy-MM-dd hh:mm:ss"));
		if(actions != null && actions.size()>0){
			SQLQuery updateActionQuery = new SQLQuery("UPDATE actions SET  dirty = 1, deleted = 1 WHERE local_event_id = " + event.getLocalEventId() + " AND action_identifier != '" + ActionPointsConfig.CREATED_EVENT.getDatabaseActionName() + "'");
			client.execute(updateActionQuery);
			//insert actions
			if(event.isCompleted()){
				ActionsDAO dao = ActionsDAO.getInstance(context);
				Iterator<ActionWrapper> it = actions.iterator();
				while(it.hasNext()){
					ActionWrapper action = it.next();
					// The earn date is the event's start, not the time at which the completion is
					// saved.
					action.setEarnDate(event.getStart());
					action.setLocalEventId(event.getLocalEventId());
					dao.insertAction(client, action);
				}
			}
		}
	}
	
	/**
	 * Turns a completed event of a single contact group into user activity records; groups with
	 * many contacts get none.
	 */
	@SuppressWarnings("unused")
	private void insertUserActivities(EventWrapper event){
		if(event.isCompleted()){
			GroupWrapper.GroupMetadata groupMetadata = GroupDAO.getGroupById(event.getLocalGroupId(), context);

			if(groupMetadata.isSingleContactGroup()){
				SingleContactGroupData singleContactGroupData = SingleContactGroupService.getInstance(context).selectSingleContactData(event, groupMetadata.dataClass);

				UserActivityWrapper userActivity = null;
				Long localEventId = event.getLocalEventId();

				if(singleContactGroupData != null){
					if(event.getEventContacts() != null && !event.getEventContacts().isEmpty()){
						//one activity per linked contact, inserted right away
						for (ContactWrapper contact : event.getEventContacts()) {
							Long localContactId = contact.getLocalContactId();
							userActivity = singleContactGroupData.getUserActivity(context, localEventId, localContactId);
							if(userActivity != null){
								UserActivitiesDAO.getInstance(context).insert(userActivity);
							}
						}
						// Each contact's activity was already inserted inside the loop, so the
						// variable is reset to stop the insert at the end from writing the last
						// one twice.
						userActivity = null;
					}else{
						// Without linked contacts, one activity with no contact id is built and
						// then inserted at the end.
						userActivity = singleContactGroupData.getUserActivity(context, localEventId, null);
					}
				}else{
					//no group data saved for the event: default activity for the group
					switch (groupMetadata) {
					case INVITATION:
						userActivity = InvitationData.getUserActivity(context, localEventId, null, false, false);
						break;
					case SINGLE_PRESENTATION:
						userActivity = SinglePresentationData.getUserActivity(context, localEventId, null, false);
						break;
					case FOLLOW_UP:
						userActivity = FollowUpData.getUserActivity(context, localEventId, null, false, false);
						break;
					default:
						break;
					}
				}

				// Inserts the single activity from the no-contact or default path; null means
				// there is nothing to insert for this group.
				if(userActivity != null){
					UserActivitiesDAO.getInstance(context).insert(userActivity);
				}
			}
		}
	}
	
	/**
	 * Maps the event's local group id to the level category whose points are reported: 2 and 5
	 * give INVITATION, 3, 4 and 6 give PRESENTATION, 7 to 10 give LEADERSHIP, and any other id
	 * gives OTHER. Example: group 4 gives PRESENTATION and group 11 gives OTHER. The group id must
	 * not be null, because intValue() is called on it.
	 */
	private LevelTypes getGroupAbilityType(EventWrapper event){
		LevelTypes type;
		switch (event.getLocalGroupId().intValue()) {
		case 2:
		case 5:
			type = LevelTypes.INVITATION;
			break;
	  		
		case 3:
		case 4:
		case 6:
			
			type = LevelTypes.PRESENTATION;
			break;
	
		case 7:
	  	case 8:
	  	case 9:
	  	case 10:
	  		type = LevelTypes.LEADERSHIP;
	  		break;
			
		default:
			type = LevelTypes.OTHER;
			break;
		}
		
		return type;
	}
}
