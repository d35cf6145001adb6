/*
 * Stores self-coach values in the local self_coach_values table and exchanges them with the
 * server. A save takes a batch of exactly eight values and, in one transaction, inserts or updates
 * each one depending on whether its local id matches a non-deleted row. Soft deletion flags every
 * value of one analysis at once. Both server calls go through the shared JsonHttpClient and, at
 * one log level, print each returned value. One shared instance holds the application context.
 */
package com.evririo.android.mlm.selfcoach;

import android.content.Context;

import com.evririo.android.library.database.DatabaseClient;
import com.evririo.android.library.database.SQLQuery;
import com.evririo.android.library.log.Logger;
import com.evririo.android.library.network.JsonHttpClient;
import com.evririo.android.mlm.basedaos.BaseSelfCoachValuesDAO;
import com.evririo.android.mlm.model.SelfCoachValueWrapper;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;

public class SelfCoachValuesDAO extends BaseSelfCoachValuesDAO {

	private Context context;

	private static SelfCoachValuesDAO instance;

	private SelfCoachValuesDAO(Context context) {
		super(context);
		this.context = context.getApplicationContext();
	}

	/**
	 * Only the first caller's context is kept; later arguments are ignored.
	 */
	public static synchronized SelfCoachValuesDAO getInstance(Context context) {
		if (instance == null) {
			instance = new SelfCoachValuesDAO(context);
		}
		return instance;
	}

	public DownloadChangesSelfCoachValuesResponse downloadChanges(long timestamp) {
		HashMap<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("timestamp", Long.toString(timestamp));

		JsonHttpClient serverClient = JsonHttpClient.sharedInstance(context);

		String path = "/selfCoachValues/downloadChanges.json";
		DownloadChangesSelfCoachValuesResponse response = serverClient.get(path, requestParams, DownloadChangesSelfCoachValuesResponse.class);
		// Per-value logging happens only when the request succeeded and the logger's level value
		// equals 5. The response is returned unchanged either way.
		if (response.isSuccess() && Logger.getLogLevel().intValue() == 5) {
			for (SelfCoachValueWrapper wr : response.getSelfCoachValues()) {
				Logger.i("DownloadChangesSelfCoachValuesResponse " + wr.getValue());
			}
		}
		return response;
	}

	public CommitChangesSelfCoachValuesResponse commitChanges(List<SelfCoachValueWrapper> dataToCommit) {
		Gson gson = new Gson();
		// The whole list is serialized with Gson, logged in full, and sent as the single form
		// field data.
		String jsonData = gson.toJson(dataToCommit);
		Logger.i("commitChanges data " + jsonData);

		HashMap<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("data", jsonData);

		JsonHttpClient serverClient = JsonHttpClient.sharedInstance(context);

		String path = "/selfCoachValues/commitChanges.json";
		CommitChangesSelfCoachValuesResponse response = serverClient.post(path, requestParams, CommitChangesSelfCoachValuesResponse.class);
		// At that level, the new, updated and conflicted lists are each logged separately.
		if (response.isSuccess() && Logger.getLogLevel().intValue() == 5) {
			for (SelfCoachValueWrapper wr : response.getNewSelfCoachValues()) {
				Logger.i("CommitChangesSelfCoachValuesResponse new " + wr.getValue());
			}
			for (SelfCoachValueWrapper wr : response.getUpdatedSelfCoachValues()) {
				Logger.i("CommitChangesSelfCoachValuesResponse updated " + wr.getValue());
			}
			for (SelfCoachValueWrapper wr : response.getConflictedSelfCoachValues()) {
				Logger.i("CommitChangesSelfCoachValuesResponse conflicted " + wr.getValue());
			}
		}
		return response;
	}

	public synchronized void insertOrUpdateByLocalSelfCoachValueId(List<SelfCoachValueWrapper> listToSave) {

		// Rejects null, or a list of seven or nine values, before any transaction is opened.
		if (listToSave == null || listToSave.size() != 8) {
			throw new IllegalArgumentException(
					"null or invalid size of SelfCoachValueWrapper list when inserting or updating values - list should always have 8 elements");
		}
		DatabaseClient client = DatabaseClient.init(context);
		String updateSqlQuery = "UPDATE self_coach_values SET local_self_coach_analysis_id = [:localSelfCoachAnalysisId], local_self_coach_category_id = "
				+ "[:localSelfCoachCategoryId], value = [:value], slice = [:slice], deleted = [:deleted], dirty = 1 WHERE local_self_coach_value_id = "
				+ "[:localSelfCoachValueId]";
		// Both statements are built once and reused for every element. resetParams before each
		// bind stops one element's values from carrying into the next.
		SQLQuery updateQuery = new SQLQuery(updateSqlQuery);

		String insertSqlQuery = "INSERT INTO self_coach_values (self_coach_value_id, local_self_coach_analysis_id, self_coach_analysis_id, "
				+ "local_self_coach_category_id, self_coach_category_id, value, slice, entity_unique_key, timestamp, deleted, dirty)"
				+ " VALUES ([:selfCoachValueId], [:localSelfCoachAnalysisId], [:selfCoachAnalysisId], [:localSelfCoachCategoryId], "
				+ "[:selfCoachCategoryId], [:value], [:slice], [:entityUniqueKey], [:timestamp], [:deleted], 1)";
		SQLQuery insertQuery = new SQLQuery(insertSqlQuery);

		try {
			client.beginTransaction();
			SelfCoachValueWrapper valueFromDatabase = null;

			for (SelfCoachValueWrapper value : listToSave) {

				valueFromDatabase = null;
				// A null local id means the value has no local row yet, so it is inserted. The
				// lookup skips deleted rows, so a value whose row is soft-deleted also takes the
				// insert path.
				if (value.getLocalSelfCoachValueId() != null)
					valueFromDatabase = selectByLocalSelfCoachValueId(value.getLocalSelfCoachValueId());

				if (valueFromDatabase == null) {
					// The unique key must exist before the insert parameters are copied from the
					// value.
					value.createEntityUniqueKeyIfNull(context);
					insertQuery.resetParams();
					insertQuery.setParamsFromObject(value);
					client.execute(insertQuery);
				}
				else {
					updateQuery.resetParams();
					updateQuery.setParamsFromObject(value);
					client.execute(updateQuery);
				}

			}

			// All eight values are committed together or none are. A failure is logged, rolled
			// back and rethrown to the caller.
			client.commitTransaction();
		}
		catch (Exception e) {
			e.printStackTrace();
			// The rollback has its own try so that a failed rollback is only printed. The original
			// exception is then rethrown wrapped in a RuntimeException.
			try {
				client.rollbackTransaction();
			}
			catch (Exception e1) {
				e1.printStackTrace();
			}
			throw new RuntimeException(e);
		}
	}

	//by local primary key
	public synchronized SelfCoachValueWrapper selectByLocalSelfCoachValueId(long localSelfCoachValueId) {
		DatabaseClient client = DatabaseClient.init(context);
		// Soft-deleted values are excluded, which is what makes
		// insertOrUpdateByLocalSelfCoachValueId treat them as absent.
		String sqlQuery = "SELECT * FROM " + getTableName() + " WHERE deleted = 0 AND local_self_coach_value_id = " + localSelfCoachValueId;
		SQLQuery query = new SQLQuery(sqlQuery);
		return client.executeSingleRowQuery(query, SelfCoachValueWrapper.class);
	}

	public synchronized List<SelfCoachValueWrapper> selectByLocalSelfCoachAnalysisId(long localSelfCoachAnalysisId) {
		DatabaseClient client = DatabaseClient.init(context);
		// Results come back ordered by slice, ascending.
		String sqlQuery = "SELECT * FROM " + getTableName() + " WHERE deleted = 0 AND local_self_coach_analysis_id = " + localSelfCoachAnalysisId
				+ " ORDER BY slice";
		SQLQuery query = new SQLQuery(sqlQuery);
		return client.executeQuery(query, SelfCoachValueWrapper.class);
	}

	public synchronized void deleteSoft(long localAnalysisId) {
		DatabaseClient client = DatabaseClient.init(context);
		// Every value of the analysis is flagged deleted and dirty; no row is removed. Unlike the
		// lesson DAO's delete, a failure here is rethrown rather than returned as false.
		String sqlQuery = "UPDATE " + getTableName() + " SET dirty = 1, deleted=1 WHERE local_self_coach_analysis_id = " + localAnalysisId;
		SQLQuery query = new SQLQuery(sqlQuery);
		try {
			client.beginTransaction();
			client.execute(query);
			client.commitTransaction();
		}
		catch (Exception e) {
			e.printStackTrace();

			try {
				client.rollbackTransaction();
			}
			catch (Exception e1) {
				e1.printStackTrace();
			}
			throw new RuntimeException(e);
		}
	}

	@Override
	public String getTableName() {
		// The select and soft-delete statements build their SQL from this name.
		return "self_coach_values";
	}
}
