/*
 * Syncs training plans. downloadChanges fetches the plans changed since a timestamp from
 * /trainingPlans/downloadChanges.json, and insertOrUpdate writes one TrainingPlanWrapper into the
 * local training_plans table. The write runs in its own transaction and returns false after a
 * rollback if it throws.
 */
package com.evririo.android.mlm.trainingplans;

import android.content.Context;

import com.evririo.android.library.database.DatabaseClient;
import com.evririo.android.library.database.SQLQuery;
import com.evririo.android.library.network.JsonHttpClient;
import com.evririo.android.mlm.basedaos.BaseTrainingPlansDAO;
import com.evririo.android.mlm.model.TrainingPlanWrapper;

import java.util.HashMap;

public class TrainingPlansDAO extends BaseTrainingPlansDAO {
	
	/**
	 * With INSERT OR REPLACE, SQLite deletes any row that conflicts on a unique key and inserts
	 * the new one. Columns not listed here therefore get their defaults instead of keeping their
	 * old values. dirty is always written as 1.
	 */
	public static final String INSERT_OR_UPDATE_QUERY = "INSERT OR REPLACE INTO training_plans"
													   + " (training_plan_id, name, number_of_days, entity_unique_key, timestamp, deleted, dirty)"
													   + " VALUES ([:trainingPlanId], [:name], [:numberOfDays], [:entityUniqueKey], [:timestamp], [:deleted], 1)";
	
	/**
	 * Builds a new instance on every call, so the synchronized methods lock only that instance.
	 */
	public static TrainingPlansDAO getInstance(Context context) {
		return new TrainingPlansDAO(context);
	}
	
	private TrainingPlansDAO(Context context) {
		super(context);
	}
	
	@Override
	public String getTableName() {
		return "training_plans";
	}
	
	public DownloadChangesTrainingPlansResponse downloadChanges(long timestamp) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("timestamp", Long.toString(timestamp));
		JsonHttpClient client = JsonHttpClient.sharedInstance(context);
		return client.get("/trainingPlans/downloadChanges.json", params, DownloadChangesTrainingPlansResponse.class);
	}
	
	public synchronized boolean insertOrUpdate(TrainingPlanWrapper trainingPlan) {
		boolean success = true;
		DatabaseClient databaseClient = DatabaseClient.init(context);
		SQLQuery query = new SQLQuery(INSERT_OR_UPDATE_QUERY);
		query.resetParams();
		query.setParamsFromObject(trainingPlan);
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
}
