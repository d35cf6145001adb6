/*
 * Stores self-coach lessons in a local database table and exchanges them with the server. Reads
 * skip soft-deleted rows unless the method name says otherwise, and every write sets dirty = 1.
 * Each async variant runs the matching synchronous method on AsyncTask's thread pool and hands the
 * result to a callback on the main thread. Inserting, completing or deleting a lesson also writes
 * or removes action rows through ActionsDAO, passing it the same DatabaseClient inside one
 * transaction, so the lesson and its actions change together or not at all. One shared instance
 * holds the application context, and its synchronized methods run one at a time.
 */
package com.evririo.android.mlm.selfcoach;

import android.content.Context;
import android.os.AsyncTask;

import com.evririo.android.library.database.DatabaseClient;
import com.evririo.android.library.database.OnInsertObjectCallback;
import com.evririo.android.library.database.OnListSelectCallback;
import com.evririo.android.library.database.OnSingleRowSelectCallback;
import com.evririo.android.library.database.SQLQuery;
import com.evririo.android.library.log.Logger;
import com.evririo.android.library.network.JsonHttpClient;
import com.evririo.android.mlm.basedaos.BaseSelfCoachLessonsDAO;
import com.evririo.android.mlm.events.UpdateUserTO;
import com.evririo.android.mlm.model.ActionWrapper;
import com.evririo.android.mlm.model.ActionsFactory;
import com.evririo.android.mlm.model.SelfCoachLessonWrapper;
import com.evririo.android.mlm.profile.ActionsDAO;
import com.evririo.android.mlm.profile.ProfileDAO;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelfCoachLessonsDAO extends BaseSelfCoachLessonsDAO {

	/**
	 * Used by the selects, the insert and getTableName. Some UPDATE statements below spell the
	 * table name out instead, so a rename has to touch both.
	 */
	public static final String TABLE_NAME = "self_coach_lessons";
	private Context context;
	private static SelfCoachLessonsDAO instance;

	private SelfCoachLessonsDAO(Context context) {
		super(context);
		// The application context is kept because the singleton outlives any single Activity or
		// Service that asks for it.
		this.context = context.getApplicationContext();
	}

	/**
	 * Only the first caller's context is used; later arguments are ignored. The method is
	 * synchronized so that two threads cannot each build an instance.
	 */
	public static synchronized SelfCoachLessonsDAO getInstance(Context context) {
		if (instance == null) {
			instance = new SelfCoachLessonsDAO(context);
		}
		return instance;
	}

	/**
	 * the same as selectLessons but asynchronously and returns results in
	 * onSelect(ArrayList<SelfCoachLessonWrapper>) method of parameter
	 * callback
	 */
	public synchronized void selectLessonsAsync(final long localSelfCoachCategoryId, final String sortDir,
			final OnListSelectCallback<SelfCoachLessonWrapper> callback) {
		// This method returns at once. Because selectLessons is synchronized on the same instance,
		// the background query waits for any other synchronized call on this DAO to finish.
		AsyncTask<Void, Void, ArrayList<SelfCoachLessonWrapper>> task = new AsyncTask<Void, Void, ArrayList<SelfCoachLessonWrapper>>() {

			@Override
			protected ArrayList<SelfCoachLessonWrapper> doInBackground(Void... params) {
				return selectLessons(localSelfCoachCategoryId, sortDir);
			}

			@Override
			protected void onPostExecute(ArrayList<SelfCoachLessonWrapper> result) {
				// A null callback makes the call fire-and-forget; otherwise the list arrives on
				// the main thread.
				if (callback != null) {
					callback.onSelect(result);
				}
			}

		};
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	/** Returns SelfCoachLessonWrapper which is not deleted */
	public synchronized SelfCoachLessonWrapper selectLessonById(final long localSelfCoachLessonId) {
		DatabaseClient client = DatabaseClient.init(context);
		// The id is a long concatenated straight into the SQL. A lesson with deleted = 1 is not
		// matched here.
		SQLQuery query = new SQLQuery("SELECT * FROM " + TABLE_NAME + " WHERE deleted = 0 "
				+ "AND local_self_coach_lesson_id = " + localSelfCoachLessonId);
		return client.executeSingleRowQuery(query, SelfCoachLessonWrapper.class);
	}

	/** 
	 * Returns SelfCoachLessonWrapper even if it is deleted.
	 * */
	public synchronized SelfCoachLessonWrapper selectLessonWithDeletedById(long localSelfCoachLessonId) {
		DatabaseClient client = DatabaseClient.init(context);
		// This query has no deleted filter, so a soft-deleted lesson is still found.
		SQLQuery query = new SQLQuery("SELECT * FROM " + TABLE_NAME + " WHERE local_self_coach_lesson_id = " + localSelfCoachLessonId);
		return client.executeSingleRowQuery(query, SelfCoachLessonWrapper.class);
	}
	
	/** 
	 * Returns SelfCoachLessonWrapper which is not deleted asynchronously.
	 * Result returns to {@link OnSingleRowSelectCallback#onSelect(Object)} of selectCallback 
	 * */
	public synchronized void selectLessonByLessonIdAsync(final long localSelfCoachLessonId, final OnSingleRowSelectCallback<SelfCoachLessonWrapper> selectCallback) {
		AsyncTask<Void, Void, SelfCoachLessonWrapper> task = new AsyncTask<Void, Void, SelfCoachLessonWrapper>() {

			@Override
			protected SelfCoachLessonWrapper doInBackground(Void... params) {
				return selectLessonById(localSelfCoachLessonId);
			}

			@Override
			protected void onPostExecute(SelfCoachLessonWrapper result) {
				if (selectCallback != null) {
					selectCallback.onSelect(result);
				}	
			}
		};
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	/** 
	 * Returns SelfCoachLessonWrapper which can be deleted asynchronously.
	 * Result returns to {@link OnSingleRowSelectCallback#onSelect(Object)} of selectCallback 
	 * */
	public synchronized void selectLessonWithDeletedByLessonIdAsync(final long localSelfCoachLessonId, final OnSingleRowSelectCallback<SelfCoachLessonWrapper> selectCallback) {
		AsyncTask<Void, Void, SelfCoachLessonWrapper> task = new AsyncTask<Void, Void, SelfCoachLessonWrapper>() {

			@Override
			protected SelfCoachLessonWrapper doInBackground(Void... params) {
				return selectLessonWithDeletedById(localSelfCoachLessonId);
			}

			@Override
			protected void onPostExecute(SelfCoachLessonWrapper result) {
				if (selectCallback != null) {
					selectCallback.onSelect(result);
				}	
			}
		};
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	public synchronized ArrayList<SelfCoachLessonWrapper> selectLessons(long localSelfCoachCategoryId, String sortDir) {
		DatabaseClient client = DatabaseClient.init(context);
		// only a fixed sort direction goes into the SQL
		String direction = "DESC".equalsIgnoreCase(sortDir) ? "DESC" : "ASC";
		// For example, a sortDir of "desc" sorts by local id descending, while null or "up" sorts
		// ascending.
		String sql = "SELECT * FROM " + TABLE_NAME + " WHERE deleted = 0 AND local_self_coach_category_id = " 
				+ localSelfCoachCategoryId + " ORDER BY local_self_coach_lesson_id " + direction;
		SQLQuery query = new SQLQuery(sql);
		return client.executeQuery(query, SelfCoachLessonWrapper.class);
	}

	public synchronized void insertLessonAsync(final SelfCoachLessonWrapper object, final boolean completed, 
			final OnInsertObjectCallback<UpdateUserTO> callback) {
		// The lesson travels as the AsyncTask parameter, and completed is captured from the
		// enclosing call.
		new AsyncTask<SelfCoachLessonWrapper, Void, UpdateUserTO>() {
			@Override
			protected UpdateUserTO doInBackground(SelfCoachLessonWrapper... params) {
				SelfCoachLessonWrapper obj = params[0];
				return insertLesson(obj, completed);
			}

			@Override
			protected void onPostExecute(UpdateUserTO res) {
				// insertLesson always returns a non-null UpdateUserTO, so the callback also fires
				// after a failed insert. Callers must check its success flag.
				if(res != null && callback != null) {
					callback.onInsert(res);
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, object);
	}

	/** returns true if object was  updated to deleted */
	public synchronized boolean deleteLesson(long localSelfCoachLessonId) {

		// Non-positive ids are rejected before any database work starts.
		if (localSelfCoachLessonId <= 0) {
			throw new IllegalArgumentException("Can not delete self coach lesson id is less or equals zero ");
		}
		boolean success = true;
		
		// This is a soft delete: the row stays with deleted = 1, so selectLessonWithDeletedById
		// can still read it.
		String sqlQuery = "UPDATE self_coach_lessons SET dirty = 1, deleted = 1 WHERE local_self_coach_lesson_id = " + localSelfCoachLessonId;
		SQLQuery query = new SQLQuery(sqlQuery);
		
		DatabaseClient client = DatabaseClient.init(context);
		try {
			// The lesson's action is removed and the points are recomputed before the lesson is
			// flagged. All three steps use this client's transaction, so a rollback undoes the
			// earlier ones if a later one throws.
			client.beginTransaction();
			ActionsDAO.getInstance(context).deleteSelfCoachAction(client, localSelfCoachLessonId);
			ProfileDAO.getInstance(context).refreshUserStatsPoints(client);
			client.execute(query);
			client.commitTransaction();
		} catch (Exception e) {
			// The exception is printed and swallowed; the caller only sees false.
			client.rollbackTransaction();
			success = false;
			e.printStackTrace();
		}
		return success;
	}

	public synchronized UpdateUserTO updateCompleted(SelfCoachLessonWrapper lesson, boolean completed) {

		if (lesson.getLocalSelfCoachLessonId() <= 0) {
			throw new IllegalArgumentException("Can not update completed self coach lesson id is less or equals zero ");
		}
		
		// Normalizes a null timer flag to false on the caller's object.
		if (lesson.isTimerOn() == null) {
			lesson.setTimerOn(false);
		}

		String sql = "UPDATE self_coach_lessons SET dirty = 1, completed = [:completed] WHERE deleted = 0 "
				+ "AND  local_self_coach_lesson_id = [:localSelfCoachLessonId]";
		SQLQuery query = new SQLQuery(sql);
		// resetParams clears earlier bindings, then the two named placeholders are filled.
		query.resetParams();
		query.setBooleanValue("completed", completed);
		query.setLongValue("localSelfCoachLessonId", lesson.getLocalSelfCoachLessonId());
		
		
		UpdateUserTO result = new UpdateUserTO();
		// Points are read before the transaction opens, so the result carries this week's total
		// from before any action changes.
		long beforeInsertWeekPoints = ActionsDAO.getInstance(context).selectThisWeekPoints();
		result.setThisWeekPointsBeforeInsertActions(beforeInsertWeekPoints);
				
		DatabaseClient client = DatabaseClient.init(context);
		try {
			client.beginTransaction();
			client.execute(query);
			// Marking the lesson complete inserts a completed-lesson action; clearing the flag
			// deletes that action, so the action rows follow the completed flag.
			if (completed) {
				ActionWrapper action = ActionsFactory.getCompletedSelfCoachAction(lesson.getLocalSelfCoachLessonId(), context);
				ActionsDAO.getInstance(context).insertAction(client, action);
			}
			else {
				ActionsDAO.getInstance(context).deleteCompletedSelfCoachAction(client, lesson.getLocalSelfCoachLessonId());
			}
			client.commitTransaction();
		}
		catch (Exception e) {
			// On failure the result still holds the points read earlier, with success set to
			// false.
			client.rollbackTransaction();
			e.printStackTrace();
			result.setSuccess(false);
		}
		
		return result;
	}

	public synchronized boolean updateLesson(SelfCoachLessonWrapper lesson) {

		boolean success = false;
		
		// Non-positive ids are rejected before the query is built.
		if (lesson.getLocalSelfCoachLessonId() <= 0) {
			throw new IllegalArgumentException("Can not update self coach lesson id is less or equals zero ");
		}
		
		if (lesson.isTimerOn() == null) {
			lesson.setTimerOn(false);
		}
		
		String sqlQuery = "UPDATE self_coach_lessons SET dirty = 1, title = [:title], "
				+ "action = [:action], creation_date = [:creationDate], completed = [:completed], "
				+ "local_self_coach_category_id = [:localSelfCoachCategoryId], timer_on = [:timerOn], "
				+ "timer_start_date = [:timerStartDate] WHERE deleted = 0 AND local_self_coach_lesson_id = [:localSelfCoachLessonId]";
		SQLQuery query = new SQLQuery(sqlQuery);
		query.resetParams();
		// The named placeholders, including localSelfCoachLessonId in the WHERE clause, are bound
		// from the lesson object itself.
		query.setParamsFromObject(lesson);
		DatabaseClient client = DatabaseClient.init(context);
		try {
			client.beginTransaction();
			client.execute(query);
			client.commitTransaction();
			// success becomes true only once the commit has returned without throwing.
			success = true;
		} catch (Exception e) {
			client.rollbackTransaction();
			success = false;
			e.printStackTrace();
		}
		return success;
	}

	public synchronized UpdateUserTO insertLesson(SelfCoachLessonWrapper lesson, boolean completed) {
		if (lesson.isTimerOn() == null) {
			lesson.setTimerOn(false);
		}
		Logger.i("INSERT OR REPLACE");
		String sqlQuery = "INSERT INTO " + TABLE_NAME + " (local_self_coach_lesson_id, title, action, creation_date, completed, " +
						  "local_self_coach_category_id, self_coach_category_id, timer_on, timer_start_date, timestamp," +
						  "entity_unique_key, dirty) VALUES ([:localSelfCoachLessonId], [:title], "
				+ "[:action], [:creationDate], [:completed], [:localSelfCoachCategoryId], [:selfCoachCategoryId], [:timerOn], "
				+ "[:timerStartDate], [:timestamp], [:entityUniqueKey], 1)";

		SQLQuery query = new SQLQuery(sqlQuery);
		// The unique key must exist before setParamsFromObject copies the lesson's fields into the
		// query.
		lesson.createEntityUniqueKeyIfNull(context);

		// The completed argument overrides whatever value the wrapper already held.
		lesson.setCompleted(completed);
		query.resetParams();
		query.setParamsFromObject(lesson);

		UpdateUserTO result = new UpdateUserTO();
		DatabaseClient client = DatabaseClient.init(context);
		long beforeInsertWeekPoints = ActionsDAO.getInstance(context).selectThisWeekPoints();
		result.setThisWeekPointsBeforeInsertActions(beforeInsertWeekPoints);
		try {
			client.beginTransaction();
			client.execute(query);
			// The generated id is read inside the open transaction, right after the insert.
			long id = client.getLastInsertId(TABLE_NAME);
			if (id > 0) {
				// The new id is written back into the caller's lesson, so the object carries it
				// after return.
				lesson.setLocalSelfCoachLessonId(id);
				if (completed) {
					ActionWrapper action = ActionsFactory.getCompletedSelfCoachAction(lesson.getLocalSelfCoachLessonId(), context);
					ActionsDAO.getInstance(context).insertAction(client, action);
				}
				
				// Every successful insert adds a self-coach action. With completed = true the
				// lesson row, a completed action and this action make three rows in one commit.
				ActionWrapper action = ActionsFactory.getSelfCoachAction(id, context);
				ActionsDAO.getInstance(context).insertAction(client, action);
				client.commitTransaction();
			} else {
				// With no generated id, nothing is committed and the result is marked as failed.
				client.rollbackTransaction();
				result.setSuccess(false);
				Logger.e("Can not insert self coach lesson id is not generated");
			}

		} catch (Exception e) {
			result.setSuccess(false);
			client.rollbackTransaction();
			e.printStackTrace();
		}

		return result;
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}
	
	/**
	 * This is a GET with the timestamp sent as a decimal string (0 becomes "0"). It does not touch
	 * the local database and is not synchronized.
	 */
	public DownloadChangesSelfCoachLessonsResponse downloadChanges(long timestamp) {
		HashMap<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("timestamp", Long.toString(timestamp));
		
		JsonHttpClient serverClient = JsonHttpClient.sharedInstance(context);
		
		String path = "/selfCoachLessons/downloadChanges.json";
		return serverClient.get(path, requestParams, DownloadChangesSelfCoachLessonsResponse.class);
	}
	
	public CommitChangesSelfCoachLessonsResponse commitChanges(List<SelfCoachLessonWrapper> dataToCommit) {
		Gson gson =  new Gson();
		// The whole list is serialized with Gson, logged in full, and POSTed as a single form
		// field named data.
		String jsonData = gson.toJson(dataToCommit);
		Logger.i("commitChanges data " + jsonData);

		HashMap<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("data", jsonData);

		JsonHttpClient serverClient = JsonHttpClient.sharedInstance(context);

		String path = "/selfCoachLessons/commitChanges.json";
		return serverClient.post(path, requestParams, CommitChangesSelfCoachLessonsResponse.class);
	}

}
