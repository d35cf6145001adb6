/*
 * Keeps the participant's profile in step between the backend and the local users table, and works
 * out the signed-in participant's points and level statistics. Network calls put string form
 * values into a map and pass it to the shared JsonHttpClient, which returns a typed response.
 * Local writes build SQL with [:name] placeholders, fill them from a UserWrapper's properties and
 * run them on a DatabaseClient, mostly inside transactions. The dirty column marks rows changed on
 * the device (1) apart from rows written from server data (0), and dirty_photo marks photos not
 * yet uploaded. After writes the participant's level, and sometimes the photo path, is copied into
 * PropertiesManager, which other code can read without querying the table.
 */
package com.evririo.android.mlm.profile;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import com.evririo.android.library.content.PropertiesManager;
import com.evririo.android.library.database.DatabaseClient;
import com.evririo.android.library.database.OnSingleRowSelectCallback;
import com.evririo.android.library.database.SQLQuery;
import com.evririo.android.library.log.Logger;
import com.evririo.android.library.network.JsonHttpClient;
import com.evririo.android.library.network.Response;
import com.evririo.android.mlm.basedaos.BaseUsersDAO;
import com.evririo.android.mlm.gamification.LevelDAOImpl;
import com.evririo.android.mlm.model.LevelTypes;
import com.evririo.android.mlm.model.LevelWrapper;
import com.evririo.android.mlm.model.UserLevelTO;
import com.evririo.android.mlm.model.UserWrapper;
import com.evririo.android.mlm.office.UserStatsTO;
import com.evririo.android.mlm.passwordreset.model.GeneratePasswordRecoveryTokenResponse;
import com.evririo.android.mlm.passwordreset.model.SetNewPasswordResponse;
import com.google.gson.Gson;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeConstants;

/**
 * Only one instance exists per process, reached through getInstance. Lookups by entity key and the
 * base post-commit handling come from BaseUsersDAO, and getTableName tells that base class this
 * DAO works on the users table.
 */
public class ProfileDAO extends BaseUsersDAO {

	/**
	 * Created lazily by the first getInstance call and then kept for the life of the process.
	 */
	private static ProfileDAO instance;
	/**
	 * Holds the application context rather than the caller's, so the long-lived singleton does not
	 * keep an Activity or other short-lived context reachable.
	 */
	private Context context;

	private ProfileDAO(final Context context) {
		super(context);
		this.context = context.getApplicationContext();
	}

	/**
	 * Method returns interface to the database {@link ProfileDAO}.
	 * @param context
	 * @return
	 */
	public static synchronized ProfileDAO getInstance(final Context context) {
		// The method is synchronized on the class, so two first calls racing each other still
		// create only one instance. The context passed on any later call is ignored.
		if (ProfileDAO.instance == null) {
			ProfileDAO.instance = new ProfileDAO(context);
		}
		return ProfileDAO.instance;
	}

	/**
	 * Log in to application.
	 * @param login
	 * @param encodedPassword
	 * @return {@link UserResponse}
	 */
	public synchronized UserResponse login(final String login, final String encodedPassword) {

		// The password arrives already encoded from the caller; nothing here transforms it before
		// it is posted as j_password.
		final HashMap<String, String> values = new HashMap<String, String>();

		values.put("j_username", login);
		values.put("j_password", encodedPassword);

		final JsonHttpClient client = JsonHttpClient.sharedInstance(context);

		return client.post("/users/login.json", values, UserResponse.class);
	}

	/**
	 * Register new user.
	 * @param email
	 * @param encodedPassword
	 * @return {@link UserResponse}
	 */
	public synchronized UserResponse register(final String email, final String encodedPassword, final Long referrerId, final Long partnerId) {
		final HashMap<String, String> values = new HashMap<String, String>();

		values.put("email", email);
		values.put("password", encodedPassword);
		// The optional ids are sent only when present; a null leaves the field out of the form
		// instead of sending the text "null".
		if(referrerId != null)
			values.put("referrerId", String.valueOf(referrerId));
		if(partnerId != null)
			values.put("partnerId", String.valueOf(partnerId));

		final JsonHttpClient client = JsonHttpClient.sharedInstance(context);

		return client.post("/registerUser.json", values, UserResponse.class);
	}

	/**
	 * Download changes to participants since the given timestamp.
	 * 
	 * @param timestamp
	 * @return {@link DownloadChangesUsersResponse}
	 */
	public DownloadChangesUsersResponse downloadChanges(final long timestamp) {
		final HashMap<String, String> values = new HashMap<String, String>();
		// Sent as a decimal string in the GET parameters, for example 1400000000000 becomes
		// "1400000000000".
		values.put("timestamp", Long.toString(timestamp));

		final JsonHttpClient client = JsonHttpClient.sharedInstance(context);

		return client.get("/users/downloadChanges.json", values, DownloadChangesUsersResponse.class);
	}

	/**
	 * Method commits changes that were made in local application.
	 * 
	 * @param changes
	 * @return {@link CommitChangesUserResponse}
	 */
	public CommitChangesUserResponse commitChanges(final List<UserWrapper> changes) {
		// The whole list goes to the server as one JSON array inside a single form field named
		// data, not as separate fields per participant.
		final Gson gson = new Gson();
		final String body = gson.toJson(changes);
		Logger.i("commitChanges data " + body);

		final HashMap<String, String> values = new HashMap<String, String>();
		values.put("data", body);

		final JsonHttpClient client = JsonHttpClient.sharedInstance(context);

		return client.post("/users/commitChanges.json", values, CommitChangesUserResponse.class);
	}

	/**
	 * Update participant in database and set user level in {@link PropertiesManager}.
	 * @param user
	 */
	public synchronized void update(final UserWrapper user) {
		// Every edit made through this statement sets dirty = 1, which flags the row as changed on
		// the device. The row is matched by local_user_id, so the wrapper must carry its local id.
		// The timestamp, user_id and entity_unique_key columns are left as they are.
		final DatabaseClient database = DatabaseClient.init(context);
		final SQLQuery query = new SQLQuery(
				"UPDATE users SET "+
				"email = [:email], " +
				"first_name = [:firstName], " +
				"last_name = [:lastName], " +
				"address = [:address], " +
				"company = [:company], " +
				"photo = [:photo], " +
				"my_id = [:myId], " +
				"sponsor_id = [:sponsorId], " +
				"phone = [:phone], " +
				"level = [:level], " +
				"points = [:points], " +
				"dirty_photo = [:dirtyPhoto], " +
				"sponsor_name = [:sponsorName], " +
				"engagement_reason = [:engagementReason], " +
				"position = [:position], " +
				"working_monday = [:workingMonday], "+					
				"working_tuesday = [:workingTuesday], "+				
				"working_wednesday = [:workingWednesday], "+			
				"working_thursday = [:workingThursday], "+				
				"working_friday = [:workingFriday], "+					
				"working_saturday = [:workingSaturday], "+				
				"working_sunday = [:workingSunday], "+					
				"first_day_of_week = [:firstDayOfWeek], " +
				
				"privacy_leadership_upline = [:privacyLeadershipUpline], "+
				"privacy_leadership_downline = [:privacyLeadershipDownline], "+
				"privacy_leadership_friend = [:privacyLeadershipFriend], "+
				"privacy_list_friends_upline = [:privacyListFriendsUpline], "+
				"privacy_list_friends_downline = [:privacyListFriendsDownline], "+
				"privacy_list_friends_friend = [:privacyListFriendsFriend], "+
				"privacy_contact_upline = [:privacyContactUpline], "+
				"privacy_contact_downline = [:privacyContactDownline], "+
				"privacy_contact_friend = [:privacyContactFriend], "+
				"privacy_statistics_upline = [:privacyStatisticsUpline], "+
				"privacy_statistics_downline = [:privacyStatisticsDownline], "+
				"privacy_statistics_friend = [:privacyStatisticsFriend], "+
				"privacy_badges_upline = [:privacyBadgesUpline], "+
				"privacy_badges_downline = [:privacyBadgesDownline], "+
				"privacy_badges_friend = [:privacyBadgesFriend], "+
				"privacy_activity_history_upline = [:privacyActivityHistoryUpline], "+
				"privacy_activity_history_downline = [:privacyActivityHistoryDownline], "+
				"privacy_activity_history_friend = [:privacyActivityHistoryFriend], "+		
				"privacy_visibility = [:privacyVisibility], "+
					
				"deleted = [:deleted], " +
				"dirty = 1 " +
				"WHERE " +
				"local_user_id = [:localUserId]"
				);

		// The cached level is updated only after the commit succeeds. On any exception the
		// transaction is rolled back and the error printed, and the method returns normally, so
		// the caller gets no sign that it failed.
		try {
			database.beginTransaction();
			// Values from an earlier use of the query are cleared first, then each [:name]
			// placeholder is filled from the wrapper property of the same name.
			query.resetParams();
			query.setParamsFromObject(user);
			database.execute(query);
			database.commitTransaction();

			PropertiesManager.setUserLevel(context, user.getLevelSafe());
		} catch (Exception ex) {
			ex.printStackTrace();
			try {
				database.rollbackTransaction();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Select all participants whose photos weren't saved on server yet.
	 * @return List<{@link UserWrapper}>
	 */
	public List<UserWrapper> getUsersPhotosDirtyList() {
		final DatabaseClient database = DatabaseClient.init(context);
		// There is no deleted filter here, so rows flagged as deleted that still have an
		// unuploaded photo are returned too.
		final SQLQuery query = new SQLQuery("SELECT * FROM users WHERE dirty_photo = 1");

		final List<UserWrapper> dataList = database.executeQuery(query, UserWrapper.class);

		return dataList;
	}

	/**
	 * Upload user photo to server.
	 * @param file
	 * @return {@link Response}
	 */
	public Response uploadPhoto(final File file) {

		final HashMap<String, String> values = new HashMap<String, String>();
		final JsonHttpClient client = JsonHttpClient.sharedInstance(context);
		// No extra form values are sent; the file goes in the multipart field named file.
		return client.uploadFile("/users/uploadPhoto.json", values, file, "file", null, Response.class);
	}

	/**
	 * Insert or update participants received from server, keeping locally changed photos.
	 * @param syncUsers
	 */
	@Override
	public synchronized void updateWithDataFromServer(final List<UserWrapper> syncUsers) {
		final DatabaseClient database = DatabaseClient.init(context);

		// Rows are matched by entity_unique_key, the key shared with the server, because a server
		// record has no local id. The row is written with dirty = 0 since it now matches the
		// server, and unlike the local update this also copies the server timestamp.
		final SQLQuery update = new SQLQuery(
				"UPDATE users SET " +
				"email = [:email], " +
				"first_name = [:firstName], " +
				"last_name = [:lastName], " +
				"address = [:address], " +
				"company = [:company], " +
				"photo = [:photo], " +
				"my_id = [:myId], " +
				"sponsor_id = [:sponsorId], " +
				"phone = [:phone], " +
				"level = [:level], " +
				"points = [:points], " +
				"dirty_photo = [:dirtyPhoto], " +
				"sponsor_name = [:sponsorName], " +
				"engagement_reason = [:engagementReason], " +
				"position = [:position], " +
				"working_monday = [:workingMonday], "+					
				"working_tuesday = [:workingTuesday], "+				
				"working_wednesday = [:workingWednesday], "+			
				"working_thursday = [:workingThursday], "+				
				"working_friday = [:workingFriday], "+					
				"working_saturday = [:workingSaturday], "+				
				"working_sunday = [:workingSunday], "+					
				"first_day_of_week = [:firstDayOfWeek], "+
				"timestamp = [:timestamp], " +
				
				"privacy_leadership_upline = [:privacyLeadershipUpline], "+
				"privacy_leadership_downline = [:privacyLeadershipDownline], "+
				"privacy_leadership_friend = [:privacyLeadershipFriend], "+
				"privacy_list_friends_upline = [:privacyListFriendsUpline], "+
				"privacy_list_friends_downline = [:privacyListFriendsDownline], "+
				"privacy_list_friends_friend = [:privacyListFriendsFriend], "+
				"privacy_contact_upline = [:privacyContactUpline], "+
				"privacy_contact_downline = [:privacyContactDownline], "+
				"privacy_contact_friend = [:privacyContactFriend], "+
				"privacy_statistics_upline = [:privacyStatisticsUpline], "+
				"privacy_statistics_downline = [:privacyStatisticsDownline], "+
				"privacy_statistics_friend = [:privacyStatisticsFriend], "+
				"privacy_badges_upline = [:privacyBadgesUpline], "+
				"privacy_badges_downline = [:privacyBadgesDownline], "+
				"privacy_badges_friend = [:privacyBadgesFriend], "+
				"privacy_activity_history_upline = [:privacyActivityHistoryUpline], "+
				"privacy_activity_history_downline = [:privacyActivityHistoryDownline], "+
				"privacy_activity_history_friend = [:privacyActivityHistoryFriend], "+		
				"privacy_visibility = [:privacyVisibility], "+
					
				"deleted = [:deleted], " +
				"dirty = 0 " +
				"WHERE " +
				"entity_unique_key = [:entityUniqueKey]");

		// A server record not yet on the device gets a new row carrying the server user_id and
		// entity_unique_key, with dirty = 0.
		final SQLQuery insert = new SQLQuery(
				"INSERT INTO users (" +
				"user_id, " +
				"email, " +
				"first_name, " +
				"last_name, " +
				"address, " +
				"company, " +
				"photo, " +
				"my_id, " +
				"sponsor_id, " +
				"phone, " +
				"level, " +
				"points, " +
				"dirty_photo, " +
				"sponsor_name, " +
				"engagement_reason, " +
				"position, " +
				"working_monday, "+					
				"working_tuesday, "+				
				"working_wednesday, "+			
				"working_thursday, "+				
				"working_friday, "+					
				"working_saturday, "+				
				"working_sunday, "+				
				"first_day_of_week, " +										
				"entity_unique_key, " +
				"timestamp, " +
				
				"privacy_leadership_upline, "+
				"privacy_leadership_downline, "+
				"privacy_leadership_friend, "+
				"privacy_list_friends_upline, "+
				"privacy_list_friends_downline, "+
				"privacy_list_friends_friend, "+
				"privacy_contact_upline, "+
				"privacy_contact_downline, "+
				"privacy_contact_friend, "+
				"privacy_statistics_upline, "+
				"privacy_statistics_downline, "+
				"privacy_statistics_friend, "+
				"privacy_badges_upline, "+
				"privacy_badges_downline, "+
				"privacy_badges_friend, "+
				"privacy_activity_history_upline, "+
				"privacy_activity_history_downline, "+
				"privacy_activity_history_friend, "+		
				"privacy_visibility, "+
				
				"deleted, " +
				"dirty" +
				") VALUES (" +
				"[:userId], " +
				"[:email], " +
				"[:firstName], " +
				"[:lastName], " +
				"[:address], " +
				"[:company], " +
				"[:photo], " +
				"[:myId], " +
				"[:sponsorId], " +
				"[:phone], " +
				"[:level], " +
				"[:points], " +
				"[:dirtyPhoto], " +
				"[:sponsorName], " +
				"[:engagementReason], " +
				"[:position], " +
				"[:workingMonday], "+					
				"[:workingTuesday], "+				
				"[:workingWednesday], "+			
				"[:workingThursday], "+				
				"[:workingFriday], "+					
				"[:workingSaturday], "+				
				"[:workingSunday], "+					
				"[:firstDayOfWeek], "+					
				"[:entityUniqueKey], " +
				"[:timestamp], " +
				
				"[:privacyLeadershipUpline], "+
				"[:privacyLeadershipDownline], "+
				"[:privacyLeadershipFriend], "+
				"[:privacyListFriendsUpline], "+
				"[:privacyListFriendsDownline], "+
				"[:privacyListFriendsFriend], "+
				"[:privacyContactUpline], "+
				"[:privacyContactDownline], "+
				"[:privacyContactFriend], "+
				"[:privacyStatisticsUpline], "+
				"[:privacyStatisticsDownline], "+
				"[:privacyStatisticsFriend], "+
				"[:privacyBadgesUpline], "+
				"[:privacyBadgesDownline], "+
				"[:privacyBadgesFriend], "+
				"[:privacyActivityHistoryUpline], "+
				"[:privacyActivityHistoryDownline], "+
				"[:privacyActivityHistoryFriend], "+		
				"[:privacyVisibility], "+
				
				"[:deleted], " +
				"0)");

		// The whole list is applied in one transaction, so one failing row rolls back every row
		// before it. An empty list commits nothing and still refreshes the cached level.
		try {
			database.beginTransaction();
			for (final UserWrapper user : syncUsers) {

				// Whether a row with this entity key already exists decides between INSERT and
				// UPDATE.
				final UserWrapper currentUser = this.getByEntityUniqueKey(user.getEntityUniqueKey());

				if (currentUser == null) {
					// The two prepared statements are reused on every pass of the loop, so their
					// parameters are cleared and refilled for each participant.
					insert.resetParams();
					insert.setParamsFromObject(user);
					database.execute(insert);
				} else {
					//we want to save photo from server only if we didn't make a change to current
					if (currentUser.isDirtyPhoto()) {
						//ok we have a photo, so lets put the same to new value (from server)
						user.setPhoto(currentUser.getPhoto());
						// For example, the device holds photo A with dirtyPhoto true and the
						// server sends photo B. B is replaced by A and the flag stays set, so
						// getUsersPhotosDirtyList still returns the row for upload. The incoming
						// wrapper itself is changed.
						user.setDirtyPhoto(true);
					}
					update.resetParams();
					update.setParamsFromObject(user);
					database.execute(update);
				}

			}
			database.commitTransaction();

			// Only the signed-in participant's level is cached, and only after a successful commit.
			final UserWrapper signedInUser = selectUserById(PropertiesManager.getUserId(context));
			// selectUserById skips deleted rows, so if the signed-in participant's row is deleted
			// or missing, the cached level keeps its old value.
			if (signedInUser != null) {
				PropertiesManager.setUserLevel(context, signedInUser.getLevelSafe());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			try {
				database.rollbackTransaction();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * {@inheritDoc}<br>
	 * Afterwards stores level and photo path of the last inserted participant in {@link PropertiesManager}.
	 */
	@Override
	public synchronized void updateAfterCommit(final List<UserWrapper> success,
			final List<UserWrapper> fail,
			final List<UserWrapper> conflicts) {

		// The base class handles the committed, failed and conflicting lists first, so the row
		// read next reflects those changes.
		super.updateAfterCommit(success, fail, conflicts);

		// The row is picked by the users table's last insert id, not by the signed-in user id
		// stored in PropertiesManager.
		final UserWrapper user = selectUserById(getUsersLastInsertId());
		PropertiesManager.setUserLevel(context, user.getLevelSafe());
		// A null photo URL is stored as an empty string, so the stored image path is never null.
		PropertiesManager.setUserImagePath(context, (user.getOriginalPhotoUrl(context) != null) ? user.getOriginalPhotoUrl(context) : "");		
	}

	/**
	 * Insert or update participant, create entity unique key if he are null and set {@link PropertiesManager}.
	 * @param database
	 * @param user
	 */
	private synchronized void insertOrUpdateUser(final DatabaseClient database, final UserWrapper user) {
		// This private form runs on the caller's database client and starts no transaction, so the
		// caller controls commit and rollback. A missing local id chooses INSERT, otherwise UPDATE
		// by local_user_id. Both branches mark the row dirty = 1, and the UPDATE branch leaves
		// timestamp, user_id and entity_unique_key alone.
		final SQLQuery query = new SQLQuery(user.getLocalUserId() == null
				? "INSERT INTO users (" +
						"user_id, " +
						"email, " +
						"first_name, " +
						"last_name, " +
						"address, " +
						"company, " +
						"photo, " +
						"my_id, " +
						"sponsor_id, " +
						"phone, " +
						"level, " +
						"points, " +
						"dirty_photo, " +
						"sponsor_name, " +
						"engagement_reason, " +
						"position, " +
						"working_monday, " +					
						"working_tuesday, " +				
						"working_wednesday, " +			
						"working_thursday, " +				
						"working_friday, " +					
						"working_saturday, " +				
						"working_sunday, " +						
						"first_day_of_week, " +										
						"entity_unique_key, " +
						"timestamp, " +

						"privacy_leadership_upline, "+
						"privacy_leadership_downline, "+
						"privacy_leadership_friend, "+
						"privacy_list_friends_upline, "+
						"privacy_list_friends_downline, "+
						"privacy_list_friends_friend, "+
						"privacy_contact_upline, "+
						"privacy_contact_downline, "+
						"privacy_contact_friend, "+
						"privacy_statistics_upline, "+
						"privacy_statistics_downline, "+
						"privacy_statistics_friend, "+
						"privacy_badges_upline, "+
						"privacy_badges_downline, "+
						"privacy_badges_friend, "+
						"privacy_activity_history_upline, "+
						"privacy_activity_history_downline, "+
						"privacy_activity_history_friend, "+		
						"privacy_visibility, "+
					
						"deleted, " +
						"dirty" +
						") VALUES (" +
						"[:userId], " +
						"[:email], " +
						"[:firstName], " +
						"[:lastName], " +
						"[:address], " +
						"[:company], " +
						"[:photo], " +
						"[:myId], " +
						"[:sponsorId], " +
						"[:phone], " +
						"[:level], " +
						"[:points], " +
						"[:dirtyPhoto], " +
						"[:sponsorName], " +
						"[:engagementReason], " +
						"[:position], " +
						"[:workingMonday], "+					
						"[:workingTuesday], "+				
						"[:workingWednesday], "+			
						"[:workingThursday], "+				
						"[:workingFriday], "+					
						"[:workingSaturday], "+				
						"[:workingSunday], "+					
						"[:firstDayOfWeek], "+					
						"[:entityUniqueKey], " +
						"[:timestamp], " +

						"[:privacyLeadershipUpline], "+
						"[:privacyLeadershipDownline], "+
						"[:privacyLeadershipFriend], "+
						"[:privacyListFriendsUpline], "+
						"[:privacyListFriendsDownline], "+
						"[:privacyListFriendsFriend], "+
						"[:privacyContactUpline], "+
						"[:privacyContactDownline], "+
						"[:privacyContactFriend], "+
						"[:privacyStatisticsUpline], "+
						"[:privacyStatisticsDownline], "+
						"[:privacyStatisticsFriend], "+
						"[:privacyBadgesUpline], "+
						"[:privacyBadgesDownline], "+
						"[:privacyBadgesFriend], "+
						"[:privacyActivityHistoryUpline], "+
						"[:privacyActivityHistoryDownline], "+
						"[:privacyActivityHistoryFriend], "+		
						"[:privacyVisibility], "+
					
						"[:deleted], " +
						"1)"

						: "UPDATE users SET " +
						"email = [:email], " +
						"first_name = [:firstName], " +
						"last_name = [:lastName], " +
						"address = [:address], " +
						"company = [:company], " +
						"photo = [:photo], " +
						"my_id = [:myId], " +
						"sponsor_id = [:sponsorId], " +
						"phone = [:phone], " +
						"level = [:level], " +
						"points = [:points], " +
						"dirty_photo = [:dirtyPhoto], " +
						"sponsor_name = [:sponsorName], " +
						"engagement_reason = [:engagementReason], " +
						"position = [:position], " +
						"working_monday = [:workingMonday], "+					
						"working_tuesday = [:workingTuesday], "+				
						"working_wednesday = [:workingWednesday], "+			
						"working_thursday = [:workingThursday], "+				
						"working_friday = [:workingFriday], "+					
						"working_saturday = [:workingSaturday], "+				
						"working_sunday = [:workingSunday], "+					
						"first_day_of_week = [:firstDayOfWeek], "+			

						"privacy_leadership_upline = [:privacyLeadershipUpline], "+
						"privacy_leadership_downline = [:privacyLeadershipDownline], "+
						"privacy_leadership_friend = [:privacyLeadershipFriend], "+
						"privacy_list_friends_upline = [:privacyListFriendsUpline], "+
						"privacy_list_friends_downline = [:privacyListFriendsDownline], "+
						"privacy_list_friends_friend = [:privacyListFriendsFriend], "+
						"privacy_contact_upline = [:privacyContactUpline], "+
						"privacy_contact_downline = [:privacyContactDownline], "+
						"privacy_contact_friend = [:privacyContactFriend], "+
						"privacy_statistics_upline = [:privacyStatisticsUpline], "+
						"privacy_statistics_downline = [:privacyStatisticsDownline], "+
						"privacy_statistics_friend = [:privacyStatisticsFriend], "+
						"privacy_badges_upline = [:privacyBadgesUpline], "+
						"privacy_badges_downline = [:privacyBadgesDownline], "+
						"privacy_badges_friend = [:privacyBadgesFriend], "+
						"privacy_activity_history_upline = [:privacyActivityHistoryUpline], "+
						"privacy_activity_history_downline = [:privacyActivityHistoryDownline], "+
						"privacy_activity_history_friend = [:privacyActivityHistoryFriend], "+		
						"privacy_visibility = [:privacyVisibility], "+

						"deleted = [:deleted], " +
						"dirty = 1 " +
						"WHERE " +
						"local_user_id = [:localUserId]"
				);

		// The key has to exist before parameters are bound, otherwise the INSERT would write a
		// null entity_unique_key.
		user.createEntityUniqueKeyIfNull(context);

		query.resetParams();
		query.setParamsFromObject(user);

		database.execute(query);

		// These properties are set as soon as the statement runs, before the caller's transaction
		// commits, so they can get ahead of the table if the caller later rolls back.
		PropertiesManager.setUserLevel(context, user.getLevelSafe());	
		PropertiesManager.setUserImagePath(context, (user.getOriginalPhotoUrl(context) != null) ? user.getOriginalPhotoUrl(context) : "");		
	}

	/**
	 * Returns the last inserted id of the users table.
	 * @return last insert id
	 */
	public synchronized Long getUsersLastInsertId() {
		final DatabaseClient database = DatabaseClient.init(context);
		// Asks the database client for the last row id inserted into the table named by
		// getTableName.
		return database.getLastInsertId(getTableName());
	}

	@Override
	public String getTableName() {
		return "users";
	}

	/**
	 * Insert or update participant, create entity unique key if he are null and set {@link PropertiesManager}.
	 * @param user
	 * @return return true if operation was success.
	 */
	public synchronized boolean insertOrUpdateUser(final UserWrapper user) {
		// If a row with the same entity key already exists, its local id is copied onto the
		// wrapper. A wrapper that knows only the entity key then updates that row instead of
		// inserting a second one.
		if (user.getEntityUniqueKey() != null) {
			final UserWrapper entity = this.getByEntityUniqueKey(user.getEntityUniqueKey());
			if (entity != null) {
				user.setLocalUserId(entity.getLocalUserId());
			}
		}
		// Same statement choice as the private overload. This form differs in running its own
		// transaction and returning a result.
		final SQLQuery query = new SQLQuery(user.getLocalUserId() == null
				? "INSERT INTO users (" +
						"user_id, " +
						"email, " +
						"first_name, " +
						"last_name, " +
						"address, " +
						"company, " +
						"photo, " +
						"my_id, " +
						"sponsor_id, " +
						"phone, " +
						"level, " +
						"points, " +
						"dirty_photo, " +
						"sponsor_name, " +
						"engagement_reason, " +
						"position, " +
						"working_monday, " +					
						"working_tuesday, " +				
						"working_wednesday, " +			
						"working_thursday, " +				
						"working_friday, " +					
						"working_saturday, " +				
						"working_sunday, " +						
						"first_day_of_week, " +										
						"entity_unique_key, " +
						"timestamp, " +

						"privacy_leadership_upline, "+
						"privacy_leadership_downline, "+
						"privacy_leadership_friend, "+
						"privacy_list_friends_upline, "+
						"privacy_list_friends_downline, "+
						"privacy_list_friends_friend, "+
						"privacy_contact_upline, "+
						"privacy_contact_downline, "+
						"privacy_contact_friend, "+
						"privacy_statistics_upline, "+
						"privacy_statistics_downline, "+
						"privacy_statistics_friend, "+
						"privacy_badges_upline, "+
						"privacy_badges_downline, "+
						"privacy_badges_friend, "+
						"privacy_activity_history_upline, "+
						"privacy_activity_history_downline, "+
						"privacy_activity_history_friend, "+		
						"privacy_visibility, "+
					
						"deleted, " +
						"dirty" +
						") VALUES (" +
						"[:userId], " +
						"[:email], " +
						"[:firstName], " +
						"[:lastName], " +
						"[:address], " +
						"[:company], " +
						"[:photo], " +
						"[:myId], " +
						"[:sponsorId], " +
						"[:phone], " +
						"[:level], " +
						"[:points], " +
						"[:dirtyPhoto], " +
						"[:sponsorName], " +
						"[:engagementReason], " +
						"[:position], " +
						"[:workingMonday], "+					
						"[:workingTuesday], "+				
						"[:workingWednesday], "+			
						"[:workingThursday], "+				
						"[:workingFriday], "+					
						"[:workingSaturday], "+				
						"[:workingSunday], "+					
						"[:firstDayOfWeek], "+					
						"[:entityUniqueKey], " +
						"[:timestamp], " +

						"[:privacyLeadershipUpline], "+
						"[:privacyLeadershipDownline], "+
						"[:privacyLeadershipFriend], "+
						"[:privacyListFriendsUpline], "+
						"[:privacyListFriendsDownline], "+
						"[:privacyListFriendsFriend], "+
						"[:privacyContactUpline], "+
						"[:privacyContactDownline], "+
						"[:privacyContactFriend], "+
						"[:privacyStatisticsUpline], "+
						"[:privacyStatisticsDownline], "+
						"[:privacyStatisticsFriend], "+
						"[:privacyBadgesUpline], "+
						"[:privacyBadgesDownline], "+
						"[:privacyBadgesFriend], "+
						"[:privacyActivityHistoryUpline], "+
						"[:privacyActivityHistoryDownline], "+
						"[:privacyActivityHistoryFriend], "+		
						"[:privacyVisibility], "+
					
						"[:deleted], " +
						"1)"

						: "UPDATE users SET " +
						"email = [:email], " +
						"first_name = [:firstName], " +
						"last_name = [:lastName], " +
						"address = [:address], " +
						"company = [:company], " +
						"photo = [:photo], " +
						"my_id = [:myId], " +
						"sponsor_id = [:sponsorId], " +
						"phone = [:phone], " +
						"level = [:level], " +
						"points = [:points], " +
						"dirty_photo = [:dirtyPhoto], " +
						"sponsor_name = [:sponsorName], " +
						"engagement_reason = [:engagementReason], " +
						"position = [:position], " +
						"working_monday = [:workingMonday], "+					
						"working_tuesday = [:workingTuesday], "+				
						"working_wednesday = [:workingWednesday], "+			
						"working_thursday = [:workingThursday], "+				
						"working_friday = [:workingFriday], "+					
						"working_saturday = [:workingSaturday], "+				
						"working_sunday = [:workingSunday], "+					
						"first_day_of_week = [:firstDayOfWeek], "+			

						"privacy_leadership_upline = [:privacyLeadershipUpline], "+
						"privacy_leadership_downline = [:privacyLeadershipDownline], "+
						"privacy_leadership_friend = [:privacyLeadershipFriend], "+
						"privacy_list_friends_upline = [:privacyListFriendsUpline], "+
						"privacy_list_friends_downline = [:privacyListFriendsDownline], "+
						"privacy_list_friends_friend = [:privacyListFriendsFriend], "+
						"privacy_contact_upline = [:privacyContactUpline], "+
						"privacy_contact_downline = [:privacyContactDownline], "+
						"privacy_contact_friend = [:privacyContactFriend], "+
						"privacy_statistics_upline = [:privacyStatisticsUpline], "+
						"privacy_statistics_downline = [:privacyStatisticsDownline], "+
						"privacy_statistics_friend = [:privacyStatisticsFriend], "+
						"privacy_badges_upline = [:privacyBadgesUpline], "+
						"privacy_badges_downline = [:privacyBadgesDownline], "+
						"privacy_badges_friend = [:privacyBadgesFriend], "+
						"privacy_activity_history_upline = [:privacyActivityHistoryUpline], "+
						"privacy_activity_history_downline = [:privacyActivityHistoryDownline], "+
						"privacy_activity_history_friend = [:privacyActivityHistoryFriend], "+		
						"privacy_visibility = [:privacyVisibility], "+

						"deleted = [:deleted], " +
						"dirty = 1 " +
						"WHERE " +
						"local_user_id = [:localUserId]"
				);

		// This must run before the parameters are bound, so a new row's [:entityUniqueKey] is
		// filled.
		user.createEntityUniqueKeyIfNull(context);

		query.resetParams();

		query.setParamsFromObject(user);

		// Runs in its own transaction; on failure it rolls back, prints the error and returns
		// false, and the cached level is left unchanged.
		final DatabaseClient database = DatabaseClient.init(context);
		try {
			database.beginTransaction();
			database.execute(query);
			database.commitTransaction();
			PropertiesManager.setUserLevel(context, user.getLevelSafe());
		} catch (final Exception e) {
			database.rollbackTransaction();
			e.printStackTrace();
			return false;
		}
		// True only when the statement and the commit both completed without an exception.
		return true;
	}

	/**
	 * Select not deleted participant by local id.
	 * @param localUserId
	 * @return {@link UserWrapper}
	 */
	public synchronized UserWrapper selectUserById(final long localUserId) {
		final DatabaseClient database = DatabaseClient.init(context);

		// The id is appended as a long number rather than bound as a parameter. Rows with deleted
		// = 1 are never returned, and no match gives whatever executeSingleRowQuery returns for an
		// empty result.
		final SQLQuery query = new SQLQuery("SELECT * FROM " + getTableName() + " WHERE deleted = 0 AND local_user_id = " + localUserId);

		return database.executeSingleRowQuery(query, UserWrapper.class);
	}

	/**
	 * Runs selectUserWithLevel on the AsyncTask thread pool and delivers the result on the main
	 * thread. A null result, for example when no participant is stored, is still passed to the
	 * callback.
	 */
	public synchronized void selectUserWithLevelAsync(final OnSingleRowSelectCallback<UserLevelTO> callback) {
		new AsyncTask<Void, Void, UserLevelTO>() {

			@Override
			protected UserLevelTO doInBackground(final Void... params) {
				return selectUserWithLevel();
			}

			@Override
			protected void onPostExecute(final UserLevelTO userLevel) {
				if (callback != null) {
					callback.onSelect(userLevel);
				}
			}

		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Returns {@link UserLevelTO} that containing {@link UserWrapper}
	 * and {@link LevelWrapper}.
	 * @return {@link UserLevelTO}.
	 */
	public synchronized UserLevelTO selectUserWithLevel() {
		// The signed-in participant is found through the local id kept in PropertiesManager, not
		// through a value passed in.
		final long userID = PropertiesManager.getUserId(context);
		final UserWrapper user = selectUserById(userID);
		// No stored participant gives null, which the caller skips.
		if (user == null) {
			return null;
		}
		// The level row is looked up by the participant's stored level number, and both are
		// wrapped together.
		final LevelWrapper level = LevelDAOImpl.getInstance(context).selectUserLevel(user.getLevel());
		return UserLevelTO.of(user, level);
	}

	/**
	 * Select not deleted participant by local id using the given database client.
	 * @param database
	 * @param localUserId
	 * @return {@link UserWrapper}
	 */
	private synchronized UserWrapper selectUserById(final DatabaseClient database, final long localUserId) {

		// Same query as the public overload, but on the caller's client, so refreshUserStatsPoints
		// can read inside its own open transaction.
		final SQLQuery query = new SQLQuery("SELECT * FROM " + getTableName() + " WHERE deleted = 0 AND local_user_id = " + localUserId);

		return database.executeSingleRowQuery(query, UserWrapper.class);
	}

	/**
	 * Runs selectUserStats off the main thread; unlike selectUserWithLevelAsync, a null result is
	 * dropped and the callback is not called.
	 */
	public synchronized void selectUserStatsAsync(final OnSingleRowSelectCallback<UserStatsTO> callback) {
		new AsyncTask<Void, Void, UserStatsTO>() {

			@Override
			protected UserStatsTO doInBackground(final Void... params) {
				return selectUserStats();
			}

			@Override
			protected void onPostExecute(final UserStatsTO userStats) {
				if (userStats != null && callback != null) {
					callback.onSelect(userStats);
				}
			}

		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Calculate points earned today, yesterday, this and last week, and progress to the next level.
	 * @return {@link UserStatsTO}
	 */
	public synchronized UserStatsTO selectUserStats() {
		// Points are read from the actions table through ActionsDAO, one query per time range.
		final ActionsDAO actionsDAO = ActionsDAO.getInstance(context);

		// withDayOfWeek(MONDAY) stays within the current Monday-based week. For example, on Sunday
		// the 14th this gives Monday the 8th at 00:00, not the following day.
		final DateTime thisWeekMonday = new DateTime().withDayOfWeek(DateTimeConstants.MONDAY).withTimeAtStartOfDay();
		final DateTime lastWeekMonday = thisWeekMonday.minusWeeks(1);
		// Despite its name, this holds the last millisecond of this week's Sunday, because the
		// point ranges are queried with inclusive ends.
		final DateTime nextWeekMonday = thisWeekMonday.plusWeeks(1).minusMillis(1);

		final DateTime todayDateStart = new DateTime().withTimeAtStartOfDay();
		// For example, a day starting at 00:00:00.000 ends at 23:59:59.999, so the next day's
		// first moment falls outside the range.
		final DateTime todayDateEnd = todayDateStart.plusDays(1).minusMillis(1);
		final DateTime yesterdayDateStart = todayDateStart.minusDays(1);

		final long todayPoints = actionsDAO.selectActionsPointsBetweenDate(todayDateStart.getMillis(), todayDateEnd.getMillis());
		// Yesterday ends one millisecond before today starts, so an action timestamped exactly at
		// midnight is counted only for today.
		final long yesterdayPoints = actionsDAO.selectActionsPointsBetweenDate(yesterdayDateStart.getMillis(), todayDateStart.minusMillis(1).getMillis());

		final long thisWeekPoints = actionsDAO.selectActionsPointsBetweenDate(thisWeekMonday.getMillis(), nextWeekMonday.getMillis());
		// Last week runs from its Monday up to one millisecond before this week's Monday, so it
		// shares no moment with thisWeekPoints.
		final long lastWeekPoints = actionsDAO.selectActionsPointsBetweenDate(lastWeekMonday.getMillis(), thisWeekMonday.minusMillis(1).getMillis());

		// getInstance returns this same singleton, so the call below is the plain public
		// selectUserById.
		final ProfileDAO userDAO = ProfileDAO.getInstance(context);
		final long localUserId = PropertiesManager.getUserId(context);

		final UserWrapper user = userDAO.selectUserById(localUserId);
		LevelWrapper nextLevelWrapper = null;

		try {
			// The next MAIN level is one above the stored level. Whether getLevel returns null or
			// a NullPointerException is caught here, nextLevelWrapper stays null and the progress
			// remains 100.
			nextLevelWrapper = LevelDAOImpl.getInstance(context).getLevel(user.getLevel() + 1, LevelTypes.MAIN);
		} catch (final NullPointerException nullPointerException) {
			Logger.i("USER LEVEL IS MAX");
			nullPointerException.printStackTrace();
		}

		int earnedPoints = 0;
		float levelProgress = 100.f;
		if (nextLevelWrapper != null) {
			// The next level's points minus its pointsPerLevel is where the current level starts.
			// For example, the next level at 300 points with 100 points per level means the
			// current level starts at 200; a participant with 250 points has earned 50, giving a
			// progress of 50%.
			earnedPoints = user.getPoints() - (nextLevelWrapper.getPoints() - nextLevelWrapper.getPointsPerLevel());
			levelProgress = ((float)earnedPoints / (float)nextLevelWrapper.getPointsPerLevel()) * 100.f;
		}

		Logger.i("EARNED POINTS: " + earnedPoints);
		Logger.i("LEVEL PROGRESS: " + levelProgress);

		// The progress is cut down to an int, so 66.7% is reported as 66.
		return new UserStatsTO(thisWeekPoints, lastWeekPoints, user.getLevel(), (int)levelProgress, todayPoints, yesterdayPoints);
	}

	/**
	 * Count new points for participant and update level and points value.
	 * @param database
	 */
	public void refreshUserStatsPoints(final DatabaseClient database) {
		// Recomputes points from the stored actions instead of adding to the old total, so running
		// it twice gives the same result.
		Logger.i("REFRESH USER STATS POINTS");

		final long localUserId = PropertiesManager.getUserId(context);
		// Reads through the caller's client so it sees rows written in the caller's open
		// transaction.
		final UserWrapper wrapper = selectUserById(database, localUserId);

		final int actualUserPoints = wrapper.getPoints();
		final int actualUserLevel = wrapper.getLevel();

		//+----- COUNT AND ASSIGN USER POINTS -----+
		final SQLQuery query = new SQLQuery("SELECT SUM(a.new_points)" +
				" FROM actions AS a" +
				" WHERE a.deleted = 0"
				);

		Cursor cursor = null;

		int nextUserPoints = 0;
		try {
			cursor = database.executeRawQuery(query);
			// If the query or the read fails, the exception is printed and nextUserPoints stays 0.
			// The cursor is closed in every case.
			cursor.moveToFirst();
			// The SQL sum is a long and is cast down to int before it is stored as points.
			nextUserPoints = (int)cursor.getLong(0);
		} catch (final Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed())
				cursor.close();
		}

		//+----- COUNT AND ASSIGN USER LEVEL -----+
		final LevelWrapper nextLevel = LevelDAOImpl.getInstance(context).selectUserLevelNumberByPoints(nextUserPoints);
		Logger.i("--->CURRENT LEVEL : [" +nextLevel +"]");
		int nextUserLevel = 0;

		// When no level matches the points, or the matched level has no number, the participant is
		// set to level 0.
		if (nextLevel != null) {
			if (nextLevel.getLevelNo() == null) {
				nextUserLevel = 0;
			} else {
				nextUserLevel = nextLevel.getLevelNo();
			}

		}

		Logger.i("ProfileDAO--> newPointsValue: " + nextUserPoints);
		Logger.i("ProfileDAO--> actualUserLevel: " + actualUserLevel);
		Logger.i("ProfileDAO--> actualUserPoints: " + actualUserPoints);
		Logger.i("ProfileDAO--> nextUserLevel: " + nextUserLevel);

		// The old points and level are logged above only for comparison; both are overwritten with
		// the recomputed values.
		wrapper.setPoints(nextUserPoints);
		wrapper.setLevel(nextUserLevel);

		// Uses the private overload, so the write joins the caller's transaction. When the wrapper
		// has a local id it is an UPDATE that sets dirty = 1, so the new totals are picked up by
		// the next commitChanges. It also refreshes the cached level and photo path.
		insertOrUpdateUser(database, wrapper);
	}


	/**
	 * set new password
	 *
	 * @param email
	 * @param newEncodedPassword
	 * @param code
	 * @return {@link SetNewPasswordResponse}
	 */
	public SetNewPasswordResponse setNewPassword(final String email, final String newEncodedPassword, final String code) {
		// The recovery token the caller calls code is sent as passwordRecoveryToken together with
		// the new encoded password.
		final HashMap<String, String> values = new HashMap<String, String>();

		values.put("email", email);
		values.put("passwordRecoveryToken", code);
		values.put("newPassword", newEncodedPassword);
		
		final JsonHttpClient client = JsonHttpClient.sharedInstance(context);
		return client.post("/setNewPassword.json", values, SetNewPasswordResponse.class);
	}

	/**
	 * send code to recover password
	 *
	 * @param email
	 * @return {@link GeneratePasswordRecoveryTokenResponse}
	 */
	public GeneratePasswordRecoveryTokenResponse generatePasswordRecoveryToken(final String email) {
		// Only the email is posted; the typed response tells the caller whether a recovery token
		// was issued.
		final HashMap<String, String> values = new HashMap<String, String>();

		values.put("email", email);
		
		final JsonHttpClient client = JsonHttpClient.sharedInstance(context);
		return client.post("/generatePasswordRecoveryToken.json", values, GeneratePasswordRecoveryTokenResponse.class);
	}
}
