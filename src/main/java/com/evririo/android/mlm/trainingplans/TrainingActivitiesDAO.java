/*
 * Reads and writes training activities. downloadChanges fetches the activities changed since a
 * timestamp, and the other methods work on the local training_activities table through
 * DatabaseClient. Local writes set dirty to 1, and deletion only flags a row as deleted, so reads
 * filter out rows whose deleted flag is set. Each write runs its statement in its own transaction
 * and rolls back on any exception.
 */
package com.evririo.android.mlm.trainingplans;

import android.content.Context;

import com.evririo.android.library.database.DatabaseClient;
import com.evririo.android.library.database.SQLQuery;
import com.evririo.android.library.network.JsonHttpClient;
import com.evririo.android.mlm.basedaos.BaseTrainingActivitiesDAO;
import com.evririo.android.mlm.model.TrainingActivity;
import com.evririo.android.mlm.model.TrainingActivityWrapper;

import java.util.HashMap;
import java.util.List;

public class TrainingActivitiesDAO extends BaseTrainingActivitiesDAO {
	
	/**
	 * Builds a new instance on every call, so the synchronized methods lock only the instance they
	 * are called on.
	 */
	public static TrainingActivitiesDAO getInstance(Context context) {
		return new TrainingActivitiesDAO(context);
	}
	
	private TrainingActivitiesDAO(Context context) {
		super(context);
	}
	
	public DownloadChangesTrainingActivitiesResponse downloadChanges(long timestamp) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("timestamp", Long.toString(timestamp));
		JsonHttpClient client = JsonHttpClient.sharedInstance(context);
		return client.get("/trainingActivities/downloadChanges.json", params, DownloadChangesTrainingActivitiesResponse.class);
	}
	
	public synchronized boolean insert(TrainingActivity trainingActivity) {
		boolean success = true;
		DatabaseClient databaseClient = DatabaseClient.init(context);
		// setParamsFromObject fills each [:name] placeholder from the matching property of the
		// activity. dirty is always written as 1 rather than read from the object.
		SQLQuery query = new SQLQuery("INSERT INTO training_activities"
                +" (training_activity_id, local_training_plan_id, training_plan_id, title, activity_type, day_no, sort_order, lesson_no, content, local_group_id, group_id, entity_unique_key, timestamp, deleted, dirty)"
                +" VALUES ([:trainingActivityId], [:localTrainingPlanId], [:trainingPlanId], [:title], [:activityType], [:dayNo], [:sortOrder], [:lessonNo], [:content], [:localGroupId], [:groupId], [:entityUniqueKey], [:timestamp], [:deleted], 1)");
		query.resetParams();
		query.setParamsFromObject(trainingActivity);
        try {
            databaseClient.beginTransaction();
            databaseClient.execute(query);
            databaseClient.commitTransaction();
        } catch (Exception e) {
        	success = false;
            databaseClient.rollbackTransaction();
            e.printStackTrace();
        }
		// Returns false when the insert threw and was rolled back; the exception itself is only
		// printed.
		return success;
	}
	
	public synchronized List<TrainingActivityWrapper> getTrainingActivitiesForPlan(long trainingPlanId) {
        DatabaseClient databaseClient = DatabaseClient.init(context);
		// Matches on training_plan_id, whereas deleteActivitiesForTraining matches on
		// local_training_plan_id.
		String selectQuery = "SELECT * FROM training_activities WHERE training_plan_id = " + trainingPlanId + " AND deleted = 0";
		SQLQuery query = new SQLQuery(selectQuery);
		return databaseClient.executeQuery(query, TrainingActivityWrapper.class);
	}
	
	public synchronized void deleteActivitiesForTraining(long trainingLocalId) {
        DatabaseClient databaseClient = DatabaseClient.init(context);
		// This is a soft delete: the rows are flagged deleted and dirty rather than removed, so
		// getTrainingActivitiesForPlan stops returning them.
		String deleteQuery = "UPDATE training_activities SET deleted=1, dirty=1  WHERE local_training_plan_id = " + trainingLocalId;
		SQLQuery query = new SQLQuery(deleteQuery);
        try {
            databaseClient.beginTransaction();
            databaseClient.execute(query);
            databaseClient.commitTransaction();
        } catch (Exception e) {
            // A failure is rolled back and printed, but unlike insert this method returns nothing
            // to tell the caller.
            databaseClient.rollbackTransaction();
            e.printStackTrace();
        }
	}
	
	@Override
	public String getTableName() {
		// Overrides the base class's table name with the table that every query in this class
		// uses.
		return "training_activities";
	}
}
