/*
 * Moves training schedule entries between the server and the local training_schedule table.
 * downloadChanges fetches the entries changed since a timestamp, and commitChanges posts a list of
 * entries as one JSON string. The remaining methods insert, update, soft-delete, complete and
 * query local rows. Local writes set dirty to 1, deletions only set deleted, and reads filter on
 * deleted = 0. Reads join training_activities on training_activity_id to add activity columns to
 * each TrainingScheduleWrapper. Each write runs in its own transaction, rolls back on any
 * exception and returns false on failure.
 */
package com.evririo.android.mlm.trainingplans;

import android.content.Context;

import com.evririo.android.library.database.DatabaseClient;
import com.evririo.android.library.database.SQLQuery;
import com.evririo.android.library.log.Logger;
import com.evririo.android.library.network.JsonHttpClient;
import com.evririo.android.mlm.basedaos.BaseTrainingSchedulesDAO;
import com.evririo.android.mlm.model.TrainingScheduleWrapper;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TrainingSchedulesDAO extends BaseTrainingSchedulesDAO {
	
	/**
	 * Marks every schedule of one training, given by the [:localTrainingId] parameter, as deleted
	 * and dirty.
	 */
	public static final String SOFT_DELETE_QUERY = "UPDATE training_schedule SET deleted=1, dirty=1  WHERE local_training_id = [:localTrainingId]";
	
	/**
	 * Builds a new instance on every call, so the synchronized methods lock only that instance.
	 */
	public static TrainingSchedulesDAO getInstance(Context context) {
		return new TrainingSchedulesDAO(context);
	}
	
	private final Context context;
	
	private TrainingSchedulesDAO(Context context) {
		super(context);
		this.context = context;
	}
	
	public DownloadChangesTrainingSchedulesResponse downloadChanges(long timestamp) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("timestamp", Long.toString(timestamp));
		JsonHttpClient client = JsonHttpClient.sharedInstance(context);
		return client.get("/trainingSchedule/downloadChanges.json", params, DownloadChangesTrainingSchedulesResponse.class);
	}
	
	public CommitChangesTrainingSchedulesResponse commitChanges(List<TrainingScheduleWrapper> data) {
		// Gson serializes the whole list into one string, which is sent as the single form
		// parameter data; for example, two schedules become one JSON array.
		Gson gson = new Gson();
		String jsonData = gson.toJson(data);
		Logger.i("commitChanges data " + jsonData);

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("data", jsonData);
		JsonHttpClient client = JsonHttpClient.sharedInstance(context);
		return client.post("/trainingSchedule/commitChanges.json", params, CommitChangesTrainingSchedulesResponse.class);
	}
	
	public synchronized boolean insertOrUpdate(TrainingScheduleWrapper trainingSchedule) {
		boolean success = true;
		DatabaseClient databaseClient = DatabaseClient.init(context);
		String sql;
		// An entry with no local id is inserted; otherwise the row with that local id is updated.
		if (trainingSchedule.getLocalTrainingScheduleId() == null) {
			sql = "INSERT INTO training_schedule"
		    + " (training_schedule_id, local_training_id, training_id, local_training_activity_id, training_activity_id, activity_date , completed, entity_unique_key, timestamp, deleted, dirty)"
		    + " VALUES ([:trainingScheduleId], [:localTrainingId], [:trainingId], [:localTrainingActivityId], [:trainingActivityId], [:activityDate], [:completed], [:entityUniqueKey], [:timestamp], [:deleted], 1)";
		} else {
			// The update keeps the stored training_schedule_id, training_id, training_activity_id,
			// entity_unique_key and timestamp. It changes only the local links, the date, the
			// completion and the deleted flag.
			sql = "UPDATE training_schedule SET local_training_id = [:localTrainingId], "
                                                   + "local_training_activity_id = [:localTrainingActivityId], activity_date  = [:activityDate], "
                                                   + "completed = [:completed], deleted = [:deleted], dirty = 1 WHERE local_training_schedule_id = [:localTrainingScheduleId]";
		}
		SQLQuery query = new SQLQuery(sql);
		query.resetParams();
		query.setParamsFromObject(trainingSchedule);
		Logger.i("Query: " + query.getSql());
        try {
            databaseClient.beginTransaction();
            databaseClient.execute(query);
            databaseClient.commitTransaction();
        } catch (Exception e) {
        	success = false;
            databaseClient.rollbackTransaction();
            e.printStackTrace();
        }
		return success;
	}
	
	public synchronized ArrayList<TrainingScheduleWrapper> selectSchedulesByTrainingId(long trainingLocalId) {
		DatabaseClient databaseClient = DatabaseClient.init(context);
		// The inner join drops any schedule whose training_activity_id has no matching activity
		// row. Only deleted schedules are excluded; activities flagged deleted still match.
		String sql = "SELECT s.*, a.activity_type FROM training_schedule AS s JOIN training_activities"
	               + " AS a ON s.training_activity_id = a.training_activity_id"
	               + " WHERE local_training_id = " + trainingLocalId + " AND s.deleted=0";
		SQLQuery query = new SQLQuery(sql);
		return databaseClient.executeQuery(query, TrainingScheduleWrapper.class);
	}
	
	/**
	 * Soft-deletes one entry and returns false if the update threw and was rolled back.
	 */
	public synchronized boolean deleteSchedule(long localScheduleId) {
		boolean success = true;
		DatabaseClient databaseClient = DatabaseClient.init(context);
		SQLQuery query = new SQLQuery("UPDATE training_schedule SET deleted=1, dirty=1 WHERE local_training_schedule_id = " + localScheduleId);
		Logger.i("Query: " + query.getSql());
		try {
            databaseClient.beginTransaction();
            databaseClient.execute(query);
            databaseClient.commitTransaction();
        } catch (Exception e) {
        	success = false;
            databaseClient.rollbackTransaction();
            e.printStackTrace();
        }
		return success;
	}

    public synchronized boolean setCompletedScheduleFlag(long localScheduleId) {
        boolean success = true;
        DatabaseClient databaseClient = DatabaseClient.init(context);
        // Sets completed and dirty on one entry and leaves every other column unchanged.
        SQLQuery query = new SQLQuery("UPDATE training_schedule SET completed=1, dirty=1 "
                                      + " WHERE local_training_schedule_id = " + localScheduleId);
        Logger.i("Query: " + query.getSql());
        try {
            databaseClient.beginTransaction();
            databaseClient.execute(query);
            databaseClient.commitTransaction();
        } catch (Exception e) {
            success = false;
            databaseClient.rollbackTransaction();
            e.printStackTrace();
        }
        return success;
    }

	public synchronized ArrayList<TrainingScheduleWrapper> selectSchedulesByDate(long startDate, long endDate) {
		DatabaseClient databaseClient = DatabaseClient.init(context);
		// The date range includes the start and excludes the end; for example, a start of 1000 and
		// an end of 2000 match dates 1000 through 1999. A completed entry is kept only when its
		// activity type is LESSON. Activities are joined on the server-side activity id and plans
		// on the local plan id, so a row missing either match is dropped.
		String sql = "SELECT s.*, a.title, a.activity_type, a.local_group_id, a.group_id"
				   + ", a.content, a.sort_order, a.lesson_no, t.name AS training_plan_title"
                   + " FROM training_schedule AS s JOIN training_activities AS a ON s.training_activity_id = a.training_activity_id"
				   + " JOIN training_plans AS t ON a.local_training_plan_id = t.local_training_plan_id"
                   + " WHERE s.deleted = 0 AND (s.completed = 0 OR (s.completed = 1 AND a.activity_type = 'LESSON'"
                   + ")) AND s.activity_date >= " + startDate + " AND s.activity_date < " + endDate;
		SQLQuery query = new SQLQuery(sql);
		return databaseClient.executeQuery(query, TrainingScheduleWrapper.class);
	}
	
	public synchronized ArrayList<TrainingScheduleWrapper> selectSchedulesOrderByDay(long localTrainingId) {
		DatabaseClient databaseClient = DatabaseClient.init(context);
        // Rows come back in ascending day_no of their activity, and entries that share a day_no
        // have no set order.
        String sql = "SELECT s.*, a.group_id, a.activity_Type, a.day_no"
                   + " FROM training_schedule AS s JOIN training_activities AS a ON s.training_activity_id = a.training_activity_id"
                   + " WHERE s.local_training_id = " + localTrainingId + " AND s.deleted = 0 ORDER BY a.day_no ASC";
        SQLQuery selectQuery = new SQLQuery(sql);
        return databaseClient.executeQuery(selectQuery, TrainingScheduleWrapper.class);
	}
	
	@Override
	public String getTableName() {
		return "training_schedule";
	}
}
