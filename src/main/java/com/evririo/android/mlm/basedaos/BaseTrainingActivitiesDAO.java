/*
 * Stores training_activities rows, including their plan and group links, under the same dirty-flag
 * sync scheme: local writes set dirty = 1, and server data is written with dirty = 0. Each method
 * calls DatabaseClient.init with the context, fills an SQLQuery built from a constant statement
 * and maps rows to TrainingActivityWrapper. getDirtyList selects what to upload, and
 * updateAfterCommit records the server's reply. updateWithDataFromServer inserts or overwrites
 * pulled rows by entity_unique_key, and getMaxTimestamp reports the newest stored timestamp. The
 * single-row and write methods are synchronized on the instance, while the three list readers are
 * not.
 */
package com.evririo.android.mlm.basedaos;

import android.content.Context;

import com.evririo.android.library.database.BaseDAO;
import com.evririo.android.library.database.DatabaseClient;
import com.evririo.android.library.database.SQLQuery;
import com.evririo.android.mlm.model.TrainingActivityWrapper;

import java.util.List;

public abstract class BaseTrainingActivitiesDAO extends BaseDAO {

	public final static String SELECT_QUERY = "SELECT * FROM training_activities";
	public final static String SELECT_NOT_DELETED_QUERY = "SELECT * FROM training_activities WHERE deleted = 0";
	public final static String SELECT_BY_LOCAL_PRIMARY_KEY_QUERY = "SELECT * FROM training_activities WHERE local_training_activity_id = [:localTrainingActivityId]";
	/**
	 * Local edit by local id: it changes local_training_plan_id and local_group_id but not
	 * training_plan_id or group_id, and sets dirty = 1 for upload.
	 */
	public final static String UPDATE_WITH_LOCAL_ID_QUERY = "UPDATE training_activities SET local_training_plan_id = [:localTrainingPlanId], title = [:title], activity_type = [:activityType], day_no = [:dayNo], sort_order = [:sortOrder], lesson_no = [:lessonNo], content = [:content], local_group_id = [:localGroupId], deleted = [:deleted], dirty = 1 WHERE local_training_activity_id = [:localTrainingActivityId]";
	/**
	 * The row stays in the table with deleted = 1 and dirty = 1, so the deletion itself is
	 * uploaded.
	 */
	public final static String SOFT_DELETE_QUERY = "UPDATE training_activities SET deleted=1, dirty=1  WHERE local_training_activity_id = [:localTrainingActivityId]";

	public final static String SELECT_BY_ENTITY_UNIQUE_KEY_QUERY = "SELECT * FROM training_activities WHERE entity_unique_key = [:entityUniqueKey]";
	public final static String SELECT_DIRTY_QUERY = "SELECT * FROM training_activities WHERE dirty = 1";
	/**
	 * The only difference from INSERT_FROM_SERVER_QUERY is the final dirty value, 1 here and 0
	 * there; local_training_activity_id is not supplied.
	 */
	public final static String INSERT_QUERY = "INSERT INTO training_activities (training_activity_id, local_training_plan_id, training_plan_id, title, activity_type, day_no, sort_order, lesson_no, content, local_group_id, group_id, entity_unique_key, timestamp, deleted, dirty) VALUES ([:trainingActivityId], [:localTrainingPlanId], [:trainingPlanId], [:title], [:activityType], [:dayNo], [:sortOrder], [:lessonNo], [:content], [:localGroupId], [:groupId], [:entityUniqueKey], [:timestamp], [:deleted], 1)";
	/**
	 * Rows created locally are matched by local id because they had no server training_activity_id
	 * when sent.
	 */
	public final static String UPDATE_CREATED_ENTITIES_QUERY = "UPDATE training_activities SET training_activity_id = [:trainingActivityId], timestamp = [:timestamp], dirty = 0 WHERE local_training_activity_id = [:localTrainingActivityId]";
	public final static String UPDATE_UPDATED_ENTITIES_QUERY = "UPDATE training_activities SET timestamp = [:timestamp], dirty = 0 WHERE entity_unique_key = [:entityUniqueKey]";
	/**
	 * It sets training_plan_id and group_id but leaves the local_* columns, so a server overwrite
	 * keeps the row's local links.
	 */
	public final static String UPDATE_WITH_ENTITY_UNIQUE_KEY_QUERY = "UPDATE training_activities SET training_plan_id = [:trainingPlanId], title = [:title], activity_type = [:activityType], day_no = [:dayNo], sort_order = [:sortOrder], lesson_no = [:lessonNo], content = [:content], group_id = [:groupId], timestamp = [:timestamp], deleted = [:deleted], dirty = 0 WHERE entity_unique_key = [:entityUniqueKey]";
	public final static String INSERT_FROM_SERVER_QUERY = "INSERT INTO training_activities (training_activity_id, local_training_plan_id, training_plan_id, title, activity_type, day_no, sort_order, lesson_no, content, local_group_id, group_id, entity_unique_key, timestamp, deleted, dirty) VALUES ([:trainingActivityId], [:localTrainingPlanId], [:trainingPlanId], [:title], [:activityType], [:dayNo], [:sortOrder], [:lessonNo], [:content], [:localGroupId], [:groupId], [:entityUniqueKey], [:timestamp], [:deleted], 0)";

	/**
	 * It is protected, so subclasses can use it with DatabaseClient.init.
	 */
	protected Context context;

	public BaseTrainingActivitiesDAO(Context context) {
		this.context = context;
	}


	public List<TrainingActivityWrapper> getList() {
		List<TrainingActivityWrapper> trainingActivities;

		DatabaseClient databaseClient = DatabaseClient.init(context);
		SQLQuery query = new SQLQuery(SELECT_QUERY);

		trainingActivities = databaseClient.executeQuery(query, TrainingActivityWrapper.class);

		return trainingActivities;
	}

	public List<TrainingActivityWrapper> getNotDeletedList() {
		List<TrainingActivityWrapper> trainingActivities;

		DatabaseClient databaseClient = DatabaseClient.init(context);
		SQLQuery query = new SQLQuery(SELECT_NOT_DELETED_QUERY);

		trainingActivities = databaseClient.executeQuery(query, TrainingActivityWrapper.class);

		return trainingActivities;
	}

	public synchronized TrainingActivityWrapper getByPrimaryKey(Long localTrainingActivityId) {
		TrainingActivityWrapper trainingActivity;
		DatabaseClient databaseClient = DatabaseClient.init(context);
		SQLQuery query = new SQLQuery(SELECT_BY_LOCAL_PRIMARY_KEY_QUERY);
		query.setLongValue("localTrainingActivityId", localTrainingActivityId);

		trainingActivity = databaseClient.executeSingleRowQuery(query, TrainingActivityWrapper.class);

		return trainingActivity;
	}

	/**
	 * A null result means no local row has this key, and updateWithDataFromServer then inserts.
	 */
	public synchronized TrainingActivityWrapper getByEntityUniqueKey(String entityUniqueKey) {
		TrainingActivityWrapper trainingActivity;
		DatabaseClient databaseClient = DatabaseClient.init(context);
		SQLQuery query = new SQLQuery(SELECT_BY_ENTITY_UNIQUE_KEY_QUERY);
		query.setStringValue("entityUniqueKey", entityUniqueKey);

		trainingActivity = databaseClient.executeSingleRowQuery(query, TrainingActivityWrapper.class);

		return trainingActivity;
	}

	/**
	 * In one transaction, each pulled activity is inserted with dirty 0 if its key is new,
	 * otherwise its server columns are overwritten and dirty cleared, including rows still holding
	 * unsent local edits.
	 */
	public synchronized void updateWithDataFromServer(List<TrainingActivityWrapper> trainingActivities) {

		DatabaseClient databaseClient = DatabaseClient.init(context);

		SQLQuery updateQuery = new SQLQuery(UPDATE_WITH_ENTITY_UNIQUE_KEY_QUERY);
		SQLQuery insertQuery = new SQLQuery(INSERT_FROM_SERVER_QUERY);

		try{
			databaseClient.beginTransaction();


			for (TrainingActivityWrapper trainingActivity : trainingActivities) {
				// The reentrant monitor lets this synchronized lookup run while the lock is
				// already held by this method.
				TrainingActivityWrapper trainingActivityFromDb = getByEntityUniqueKey(trainingActivity.getEntityUniqueKey());
				if(trainingActivityFromDb == null) { // insert new record
					// resetParams comes first because the same query object carries the previous
					// activity's bindings.
					insertQuery.resetParams();
					insertQuery.setParamsFromObject(trainingActivity);
					databaseClient.execute(insertQuery);
				} else { // update the record
					updateQuery.resetParams();
					updateQuery.setParamsFromObject(trainingActivity);

					databaseClient.execute(updateQuery);
				}
			}

			databaseClient.commitTransaction();
		} catch (Exception ex) {
			// An error anywhere, such as a null list, undoes every insert and update of the batch
			// and is only printed, not rethrown.
			ex.printStackTrace();
			try{

				databaseClient.rollbackTransaction();
			} catch (Exception innerEx) {
				innerEx.printStackTrace();
			}
		}
	}

	/**
	 * Three passes share one transaction: created rows take their server id by local id, updated
	 * rows take the new timestamp by key, and conflicts take the full server copy. Each ends with
	 * dirty = 0, and a failure rolls all three back together.
	 */
	public synchronized void updateAfterCommit(List<TrainingActivityWrapper> newTrainingActivities,
											   List<TrainingActivityWrapper> updatedTrainingActivities,
											   List<TrainingActivityWrapper> conflictTrainingActivities) {

		DatabaseClient databaseClient = DatabaseClient.init(context);

		SQLQuery createdUpdateQuery = new SQLQuery(UPDATE_CREATED_ENTITIES_QUERY);
		SQLQuery updatedUpdateQuery = new SQLQuery(UPDATE_UPDATED_ENTITIES_QUERY);
		SQLQuery conflictUpdateQuery = new SQLQuery(UPDATE_WITH_ENTITY_UNIQUE_KEY_QUERY);

		try{
			databaseClient.beginTransaction();

			for (TrainingActivityWrapper createdTrainingActivity : newTrainingActivities) {
				createdUpdateQuery.resetParams();
				createdUpdateQuery.setParamsFromObject(createdTrainingActivity);

				databaseClient.execute(createdUpdateQuery);
			}

			for (TrainingActivityWrapper updatedTrainingActivity : updatedTrainingActivities) {
				updatedUpdateQuery.resetParams();
				updatedUpdateQuery.setParamsFromObject(updatedTrainingActivity);

				databaseClient.execute(updatedUpdateQuery);
			}

			for (TrainingActivityWrapper conflictTrainingActivity : conflictTrainingActivities) {
				conflictUpdateQuery.resetParams();
				conflictUpdateQuery.setParamsFromObject(conflictTrainingActivity);

				databaseClient.execute(conflictUpdateQuery);
			}

			databaseClient.commitTransaction();
		} catch (Exception ex) {
			ex.printStackTrace();
			try{

				databaseClient.rollbackTransaction();
			} catch (Exception innerEx) {
				innerEx.printStackTrace();
			}
		}
	}

	public synchronized Long getMaxTimestamp() {
		Long maxTimestamp;
		DatabaseClient databaseClient = DatabaseClient.init(context);
		// On an empty table the result is 0 rather than NULL, thanks to IFNULL.
		SQLQuery query = new SQLQuery("SELECT IFNULL(MAX(timestamp), 0) FROM training_activities");


		maxTimestamp = databaseClient.executeSingleLongValueQuery(query);

		return maxTimestamp;
	}

	public List<TrainingActivityWrapper> getDirtyList(Integer limit) {
		List<TrainingActivityWrapper> trainingActivities;

		DatabaseClient databaseClient = DatabaseClient.init(context);
		// With limit 20 the statement ends in "WHERE dirty = 1 LIMIT 20"; null leaves it
		// unlimited.
		SQLQuery query = new SQLQuery(SELECT_DIRTY_QUERY + ((limit != null) ? (" LIMIT " + limit) : ""));


		trainingActivities = databaseClient.executeQuery(query, TrainingActivityWrapper.class);

		return trainingActivities;
	}
}
