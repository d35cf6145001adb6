/*
 * Recomputes the local user's total points and main level from the actions table, detects weekly
 * and main level rises, refreshes the badge parameter counters tied to a trigger, and marks badges
 * whose parameter reached its threshold, collecting all of it in a NotificationTO. The async entry
 * point runs the synchronized recalculation on the AsyncTask thread pool and hands the result to a
 * callback on the main thread. checkBadge takes a separate path for badges identified by code: it
 * marks one badge completed and starts NewAchievementActivity itself. One process-wide instance
 * holds the application context, and its synchronized methods make recalculations run one at a
 * time.
 */
package com.evririo.android.mlm.achievements;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.evririo.android.library.content.PropertiesManager;
import com.evririo.android.library.database.DatabaseClient;
import com.evririo.android.library.database.SQLQuery;
import com.evririo.android.library.log.Logger;
import com.evririo.android.mlm.events.UpdateUserTO;
import com.evririo.android.mlm.gamification.LevelDAOImpl;
import com.evririo.android.mlm.gamification.PreviousCurrentMainLevelTO;
import com.evririo.android.mlm.gamification.WeeklyLevelTO;
import com.evririo.android.mlm.model.BadgeParameterWrapper;
import com.evririo.android.mlm.model.BadgeTriggerMetadata;
import com.evririo.android.mlm.model.BadgeWrapper;
import com.evririo.android.mlm.model.BadgesCode;
import com.evririo.android.mlm.model.LevelWrapper;
import com.evririo.android.mlm.model.UserWrapper;
import com.evririo.android.mlm.profile.ActionsDAO;
import com.evririo.android.mlm.profile.NotificationTO;
import com.evririo.android.mlm.profile.OnNotificationCallback;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Days;

public class AchievementService {
    /**
     * Application context rather than the caller's, so the long-lived singleton never keeps an
     * Activity alive.
     */
    private final Context context;

    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static AchievementService instance;

    private AchievementService(Context context) {
        this.context = context.getApplicationContext();

    }

    /**
     * Synchronized so two threads calling for the first time cannot create two instances; on later
     * calls the context argument is ignored.
     */
    public static synchronized AchievementService getInstance(Context context) {
        if (instance == null) instance = new AchievementService(context);
        return instance;
    }

    /**
     * triggerMetadata must not be null, because the recalculation calls name() on it before doing
     * anything else. callback may be null, in which case the result is computed and stored but not
     * delivered.
     */
    public void recalculatePointsAndCheckNotificationAsync(final UpdateUserTO eventResultTO, final BadgeTriggerMetadata triggerMetadata, final OnNotificationCallback callback) {

        // doInBackground does the database work off the main thread; onPostExecute then passes the
        // NotificationTO to the callback on the main thread.
        AsyncTask<Void, Void, NotificationTO> task = new AsyncTask<Void, Void, NotificationTO>() {
            @Override
            protected NotificationTO doInBackground(Void... voids) {
                return recalculatePointsAndCheckNotification(eventResultTO, triggerMetadata);
            }

            @Override
            protected void onPostExecute(NotificationTO notificationTO) {
                if (callback != null)
                    callback.onNotification(notificationTO);
            }
        };
        // executeOnExecutor with the thread pool lets this task run alongside other AsyncTasks
        // instead of waiting in the default serial queue; concurrent calls still run one at a time
        // because the recalculation method is synchronized.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Needs a non-deleted users row for the id stored in PropertiesManager, since the loaded user
     * is used without a null check. Earned points are the difference between the fresh SUM over
     * actions and the points last stored on the user; level changes are found by comparing the
     * levels for the new total with the stored level.
     */
    public synchronized NotificationTO recalculatePointsAndCheckNotification(UpdateUserTO updateUserTO, BadgeTriggerMetadata badgeTriggerMetadata) {
        Logger.w("+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++");
        Logger.w("++++++++++++++     RECALCULATE POINTS AND CHECK NOTIFICATION        ***************");
        Logger.w("UPDATE USER TO : [" + updateUserTO + "] + trigger name : [" + badgeTriggerMetadata.name() + "]");
        Logger.w("+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++");

        DatabaseClient client = DatabaseClient.init(context);
        NotificationTO notificationTO = new NotificationTO();

        // The user's points and level are read before anything is written, so they serve as the
        // "before" values for every comparison below.
        final long localUserId = PropertiesManager.getUserId(context);
        final UserWrapper user = selectUserById(client, localUserId);
        final int actualUserPoints = user.getPoints();
        final int actualUserLevelNo = user.getLevelSafe();

        int newPointsValue = 0;
        // The sum over non-deleted actions is the authoritative total; the points column on the
        // user is only the result of the previous recalculation.
        SQLQuery newPointsQuery = new SQLQuery("SELECT SUM(a.new_points) FROM actions AS a WHERE a.deleted = 0");
        Cursor newPointsCursor = null;
        try {
            newPointsCursor = client.executeRawQuery(newPointsQuery);
            newPointsCursor.moveToFirst();
            newPointsValue = (int) newPointsCursor.getLong(0);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (newPointsCursor != null) newPointsCursor.close();
        }
        // For example, stored points 120 and an action sum of 150 give earnedPoints = 30.
        int earnedPoints = newPointsValue - actualUserPoints;

        // The weekly level before the new actions comes from the pre-insert weekly points carried
        // by updateUserTO; the current weekly level comes from the DAO for today's date.
        ArrayList<LevelWrapper> allWeeklyLevels = LevelDAOImpl.getInstance(context).selectAllWeeklyLevels();
        LevelWrapper beforeWeeklyLevel = getWeeklyLevelByPoints(updateUserTO, allWeeklyLevels);
        WeeklyLevelTO nowWeeklyLevel = LevelDAOImpl.getInstance(context).selectWeeklyLevel(DateTime.now());

        // Only a strictly higher weekly level number fills the weekly fields. beforeWeeklyLevel is
        // never null, because getWeeklyLevelByPoints falls back to an empty wrapper, but a null
        // level number on it skips this block. For example, before level 2 and now level 3 fills
        // the fields, while 3 and 3 leaves them empty.
        if (nowWeeklyLevel != null && beforeWeeklyLevel.getLevelNo() != null && beforeWeeklyLevel.getLevelNo() < nowWeeklyLevel.getLevelNo()) {
            notificationTO.setThisWeekPoints(nowWeeklyLevel.getWeeklyPoints());
            notificationTO.setWeeklyEngagementLevel(nowWeeklyLevel.getLevel());
            // When the current weekly level is already the top one, getNextWeeklyLevel returns it
            // unchanged.
            LevelWrapper nextWeeklyLevel = getNextWeeklyLevel(nowWeeklyLevel.getLevel(), allWeeklyLevels);
            notificationTO.setNextWeeklyEngagementLevel(nextWeeklyLevel);
            Logger.i("THIS WEEK POINTS : [" + notificationTO.getThisWeekPoints() + "] , weekly engagement level : [" + notificationTO.getWeeklyEngagementLevel() + "] , next weekly level : [" + notificationTO.getNextWeeklyEngagementLevel() + "]");
        }
        Logger.i("----->EARNED POINTS : [" + earnedPoints + "], newPointsValue: [" + newPointsValue + "] , actualUserPoints  :[ " + actualUserPoints + "]<---");

        notificationTO.setEarnedPoints(earnedPoints);
        // Main levels are looked up by the new total, so a single recalculation can skip several
        // levels.
        PreviousCurrentMainLevelTO to = LevelDAOImpl.getInstance(context).selectPreviousAndActualLevelByPoints(newPointsValue);
        LevelWrapper currentLevel = to.getCurrentMainLevel();
        // A missing level number is treated as level 0.
        int nextUserLevel = (currentLevel.getLevelNo() == null ? 0 : currentLevel.getLevelNo());
        // Only a rise counts as a new level. A drop in points that lowers the level sets no
        // notification, but the lower level is still written below.
        boolean isNewLevel = (nextUserLevel > actualUserLevelNo);
        if (isNewLevel) {
            notificationTO.setNewMainLevel(currentLevel);
            notificationTO.setPreviousMainLevel(to.getPreviousLevelWrapper());
        }

        // A null stored level is treated as -1, so it never equals a level number of 0 or more and
        // the user row is rewritten.
        boolean isLevelChanged = (user.getLevel() != null ? user.getLevel() : -1) != nextUserLevel;
        boolean isPointChanged = user.getPoints() != newPointsValue;

        // The row is written only when level or points differ, because every write marks the user
        // dirty and changes the cached level.
        if (isLevelChanged || isPointChanged) {
            user.setLevel(nextUserLevel);
            user.setPoints(newPointsValue);
            insertOrUpdateUser(client, user);
        }

        // Badges are checked after the user row is saved, and checkBadges adds the newly completed
        // badges to the same NotificationTO.
        checkBadges(client, badgeTriggerMetadata, updateUserTO, notificationTO);
        Logger.w("******************************END NOTIFICATION TO*******************************************");
        Logger.w(notificationTO.toString());
        Logger.w("********************************************************************************************");
        return notificationTO;
    }

    /**
     * Chooses INSERT when the wrapper has no local id and UPDATE otherwise. Both statements set
     * dirty = 1, and the [:name] placeholders are filled from the user's properties.
     */
    private synchronized void insertOrUpdateUser(DatabaseClient client, UserWrapper user) {
        boolean isUserExists = (user.getLocalUserId() != null);
        // local_user_id is left out, so the database assigns it on insert.
        final String queryFormat = "INSERT INTO users (" +
                "user_id, email, first_name, last_name, address, company, photo, " +
                "my_id, sponsor_id, phone, level, points, dirty_photo, sponsor_name, " +
                "engagement_reason, position, working_monday, working_tuesday, " +
                "working_wednesday, working_thursday, working_friday, working_saturday, " +
                "working_sunday, first_day_of_week, entity_unique_key, timestamp, " +
                "privacy_leadership_upline, privacy_leadership_downline, privacy_leadership_friend, " +
                "privacy_list_friends_upline, privacy_list_friends_downline, privacy_list_friends_friend, " +
                "privacy_contact_upline, privacy_contact_downline, privacy_contact_friend, " +
                "privacy_statistics_upline, privacy_statistics_downline, privacy_statistics_friend, " +
                "privacy_badges_upline, privacy_badges_downline, privacy_badges_friend, " +
                "privacy_activity_history_upline, privacy_activity_history_downline, privacy_activity_history_friend, " +
                "privacy_visibility, deleted, dirty) VALUES (" +
                "[:userId], [:email], [:firstName], [:lastName], [:address], [:company], " +
                "[:photo], [:myId], [:sponsorId], [:phone], [:level], [:points], " +
                "[:dirtyPhoto], [:sponsorName], [:engagementReason], [:position], " +
                "[:workingMonday], [:workingTuesday], [:workingWednesday], [:workingThursday], " +
                "[:workingFriday], [:workingSaturday], [:workingSunday], [:firstDayOfWeek], " +
                "[:entityUniqueKey], [:timestamp], [:privacyLeadershipUpline], " +
                "[:privacyLeadershipDownline], [:privacyLeadershipFriend], " +
                "[:privacyListFriendsUpline], [:privacyListFriendsDownline], [:privacyListFriendsFriend], " +
                "[:privacyContactUpline], [:privacyContactDownline], [:privacyContactFriend], " +
                "[:privacyStatisticsUpline], [:privacyStatisticsDownline], [:privacyStatisticsFriend], " +
                "[:privacyBadgesUpline], [:privacyBadgesDownline], [:privacyBadgesFriend], " +
                "[:privacyActivityHistoryUpline], [:privacyActivityHistoryDownline], [:privacyActivityHistoryFriend], " +
                "[:privacyVisibility], [:deleted], 1)";
        // user_id, entity_unique_key and timestamp are not in the SET list, so an update keeps
        // their stored values; only the row matching localUserId changes.
        final String updateQueryFormat = "UPDATE users SET " +
                "email = [:email], first_name = [:firstName], last_name = [:lastName], address = [:address], " +
                "company = [:company], photo = [:photo], my_id = [:myId], sponsor_id = [:sponsorId], " +
                "phone = [:phone], level = [:level], points = [:points], dirty_photo = [:dirtyPhoto], " +
                "sponsor_name = [:sponsorName], engagement_reason = [:engagementReason], " +
                "position = [:position], working_monday = [:workingMonday], working_tuesday = [:workingTuesday], " +
                "working_wednesday = [:workingWednesday], working_thursday = [:workingThursday], " +
                "working_friday = [:workingFriday], working_saturday = [:workingSaturday], " +
                "working_sunday = [:workingSunday], first_day_of_week = [:firstDayOfWeek], " +
                "privacy_leadership_upline = [:privacyLeadershipUpline], " +
                "privacy_leadership_downline = [:privacyLeadershipDownline], " +
                "privacy_leadership_friend = [:privacyLeadershipFriend], " +
                "privacy_list_friends_upline = [:privacyListFriendsUpline], " +
                "privacy_list_friends_downline = [:privacyListFriendsDownline], " +
                "privacy_list_friends_friend = [:privacyListFriendsFriend], " +
                "privacy_contact_upline = [:privacyContactUpline], " +
                "privacy_contact_downline = [:privacyContactDownline], " +
                "privacy_contact_friend = [:privacyContactFriend], " +
                "privacy_statistics_upline = [:privacyStatisticsUpline], " +
                "privacy_statistics_downline = [:privacyStatisticsDownline], " +
                "privacy_statistics_friend = [:privacyStatisticsFriend], " +
                "privacy_badges_upline = [:privacyBadgesUpline], " +
                "privacy_badges_downline = [:privacyBadgesDownline], " +
                "privacy_badges_friend = [:privacyBadgesFriend], " +
                "privacy_activity_history_upline = [:privacyActivityHistoryUpline], " +
                "privacy_activity_history_downline = [:privacyActivityHistoryDownline], " +
                "privacy_activity_history_friend = [:privacyActivityHistoryFriend], " +
                "privacy_visibility = [:privacyVisibility], deleted = [:deleted], dirty = 1 " +
                "WHERE local_user_id = [:localUserId]";
        SQLQuery query = new SQLQuery(isUserExists ? updateQueryFormat : queryFormat);
        // Has to run before setParamsFromObject, or an inserted row would be bound without its
        // entity unique key.
        user.createEntityUniqueKeyIfNull(context);
        // Parameters are cleared before binding so that no value left from an earlier binding
        // remains.
        query.resetParams();
        query.setParamsFromObject(user);
        client.execute(query);

        // Keeps the level cached in PropertiesManager equal to the level just written.
        PropertiesManager.setUserLevel(context, user.getLevelSafe());
    }

    /**
     * Recomputes the counter of every badge parameter that the query links to the trigger and that
     * still has a non-completed badge. Each value is written through BadgeParameterDAO, and
     * afterwards updateCompletedBadge promotes the badges that crossed their thresholds.
     */
    private void checkBadges(DatabaseClient client, BadgeTriggerMetadata triggerMetadata, UpdateUserTO updateUserTO, NotificationTO notificationTO) {
        Logger.i("---------------------------FILL PARAMETERS TRIGGER NAME : [" + triggerMetadata.name() + "]-------------------------------");

        // The inner query groups badge rows by parameter and completion flag and keeps only groups
        // with completed = 0, so a parameter appears only while at least one non-deleted badge on
        // it is unfinished. The outer LEFT JOIN then attaches the parameter's own row.
        SQLQuery query = new SQLQuery("SELECT * FROM (SELECT b.local_parameter_id FROM badge_triggers AS bt LEFT JOIN badge_trigger_parameters AS btp ON bt.trigger_id = btp.trigger_id AND bt.trigger_code = '" + triggerMetadata.name() + "' LEFT JOIN badges AS b ON btp.local_parameter_id = b.local_parameter_id AND b.deleted = 0 GROUP BY b.local_parameter_id, completed HAVING completed = 0) AS parameters_not_completed LEFT JOIN badge_parameters AS bp ON bp.local_parameter_id = parameters_not_completed.local_parameter_id AND bp.deleted = 0");
        List<BadgeParameterWrapper> parameters = client.executeQuery(query, BadgeParameterWrapper.class);

        StringBuilder sb = new StringBuilder();

        // Builds one log line listing each selected parameter with its current stored value.
        sb.append("CHECK PARAMS FOR TRIGGER :  [" + triggerMetadata + "] : ");

        for (int i = 0; i < parameters.size(); i++) {
            sb.append("[" + parameters.get(i).getName() + " : " + parameters.get(i).getParameterValueSafe() + "]");
        }

        Logger.i(sb.toString());

        Logger.i("Fill parameters parameters count : " + parameters.size());
        // updateBadge starts true, so every branch of the switch writes the parameter afterwards;
        // only the default branch, for kinds not listed, skips the write.
        for (BadgeParameterWrapper param : parameters) {
            boolean updateBadge = true;
            SQLQuery parameterQuery = null;
            Logger.w("CHECK PARAM : [" + param.getParameterCode() + "]");
            switch (param.getParameterMetadata()) {
                case APP_USAGE_COUNTER:
                    Logger.i("--------------------------CHECK BADGE OLD FAITHFULL-----------------------");
                    Logger.i("OLD FAITHFUL PARAMTER VALUE : " + param.getParameterValueSafe());
                    // The streak starts at 1 when there is no previous date or when the gap is two
                    // days or more.
                    Long lastOldFaithfullOperationDate = param.getParameterDate();
                    long oldFaithful = 1L;
                    if (lastOldFaithfullOperationDate != null) {
                        DateTime now = DateTime.now();
                        DateTime last = new DateTime(lastOldFaithfullOperationDate);
                        // The last date is cut to the start of its day, so whole calendar days are
                        // counted. For example, last use yesterday at 23:00 and now today at 08:00
                        // gives 1; without the cut, these 9 hours would give 0 and the streak
                        // would not grow.
                        int daysBetween = Days.daysBetween(last.withTimeAtStartOfDay(), now).getDays();
                        Logger.i("\nDAYS BETWEEN: " + daysBetween + ",\n lastDate: " + last.toString("yyyy-MM-dd (HH:mm)") + ",\n lastDate with start of day: " + last.withTimeAtStartOfDay().toString("yyyy-MM-dd (HH:mm)") + ",\n now: " + now.toString("yyyy-MM-dd (HH:mm)"));
                        // the streak grows on consecutive days, stays the same day and restarts after a gap
                        if (daysBetween == 1) {
                            // For example, a stored streak of 4 with last use yesterday becomes 5.
                            oldFaithful = param.getParameterValueSafe() + 1L;
                        } else if (daysBetween == 0) {
                            oldFaithful = param.getParameterValueSafe();
                        }
                    }
                    param.setParameterValue(oldFaithful);
                    break;
                case ENROLLMENTS_COUNTER:
                    // The inner query makes one row per contact and the outer COUNT(*) counts
                    // those rows, so a contact with three enrollment actions counts once. The same
                    // pattern is used by the other distinct-contact counters below.
                    parameterQuery = new SQLQuery("SELECT COUNT(*) FROM (SELECT COUNT(DISTINCT local_contact_id) FROM actions WHERE deleted = 0 AND action_identifier = 'ENROLLMENT_ENROLL_FIRST_ORDER' GROUP BY local_contact_id)");
                    // The Integer count is narrowed with intValue and then widened back to long
                    // for storage.
                    long paramValue = client.executeCount(parameterQuery).intValue();
                    param.setParameterValue(paramValue);
                    Logger.i("++ENROLLMENT COUNTER PARAM VALUE : " + paramValue);
                    break;
                case PHONES_COUNTER:
                    parameterQuery = new SQLQuery("SELECT COUNT(*) FROM (SELECT COUNT(DISTINCT local_contact_id) FROM actions WHERE deleted = 0 AND action_identifier = 'INVITATION_CALL_RECEIVED' GROUP BY local_contact_id)");
                    paramValue = client.executeCount(parameterQuery).intValue();
                    param.setParameterValue(paramValue);
                    Logger.i("++PHONES COUNTER PARAM VALUE : " + paramValue);
                    break;
                case MEETINGS_COUNTER:
                    parameterQuery = new SQLQuery("SELECT COUNT(*) FROM (SELECT COUNT(DISTINCT local_contact_id) FROM actions WHERE deleted = 0 AND (action_identifier = 'SINGLE_PRESENTATION_ADD_CANDIDATE' OR action_identifier = 'GROUP_PRESENTATION_ADD_CANDIDATE') GROUP BY local_contact_id)");
                    paramValue = client.executeCount(parameterQuery).intValue();
                    param.setParameterValue(paramValue);
                    Logger.i("++MEETINGS_COUNTER PARAM VALUE : " + paramValue);
                    break;
                case PHONES_PER_DAY_COUNTER:
                    // The window runs from today's midnight to the last millisecond of today, in
                    // the device's default time zone.
                    DateTime startDateTime = DateTime.now().withTimeAtStartOfDay();
                    DateTime endDateTime = startDateTime.plusDays(1).minusMillis(1);
                    parameterQuery = new SQLQuery("SELECT COUNT(*) FROM (SELECT COUNT(DISTINCT local_contact_id) FROM actions WHERE deleted = 0 AND action_identifier = 'INVITATION_CALL_RECEIVED' AND earn_date >= " + startDateTime.getMillis() + " AND earn_date < " + endDateTime.getMillis() + " GROUP BY local_contact_id)");
                    paramValue = client.executeCount(parameterQuery).intValue();
                    param.setParameterValue(paramValue);
                    Logger.i("++PHONES_PER_DAY_COUNTER PARAM VALUE : " + paramValue);
                    break;
                case MEETINGS_PER_DAY_COUNTER:
                    DateTime todayStart = DateTime.now().withTimeAtStartOfDay();
                    DateTime todayEnd = todayStart.plusDays(1).minusMillis(1);
                    parameterQuery = new SQLQuery("SELECT COUNT(*) FROM (SELECT COUNT(DISTINCT local_contact_id) FROM actions WHERE deleted = 0 AND (action_identifier = 'SINGLE_PRESENTATION_ADD_CANDIDATE' OR action_identifier = 'GROUP_PRESENTATION_ADD_CANDIDATE') AND earn_date >= " + todayStart.getMillis() + " AND earn_date < " + todayEnd.getMillis() + " GROUP BY local_contact_id)");
                    paramValue = client.executeCount(parameterQuery).intValue();
                    param.setParameterValue(paramValue);
                    Logger.i("++MEETINGS_PER_DAY_COUNTER PARAM VALUE : " + paramValue);
                    break;
                case HOME_MEETINGS_COUNTER:
                    // Matches any attribute value that contains the text. Rows are counted after
                    // the join, so an event with two matching attributes counts twice.
                    parameterQuery = new SQLQuery("SELECT COUNT(*) FROM events AS e JOIN event_attributes AS ea ON e.local_event_id = ea.local_event_id AND e.deleted = 0 AND ea.deleted = 0 AND ea.attribute_value IS NOT NULL AND ea.attribute_value LIKE '%HOME_MEETING%' ");
                    paramValue = client.executeCount(parameterQuery).intValue();
                    param.setParameterValue(paramValue);
                    Logger.i("++HOME_MEETINGS_COUNTER PARAM VALUE : " + paramValue);
                    break;
                case HOTEL_MEETINGS_COUNTER:
                    parameterQuery = new SQLQuery("SELECT COUNT(*) FROM events AS e JOIN event_attributes AS ea ON e.local_event_id = ea.local_event_id AND e.deleted = 0 AND ea.deleted = 0 AND ea.attribute_value IS NOT NULL AND ea.attribute_value LIKE '%HOTEL_MEETING%' ");
                    paramValue = client.executeCount(parameterQuery).intValue();
                    param.setParameterValue(paramValue);
                    Logger.i("++HOTEL_MEETINGS_COUNTER PARAM VALUE : " + paramValue);
                    break;
                case QUESTIONNAIRES_COUNTER:
                    parameterQuery = new SQLQuery("SELECT COUNT(*) FROM (SELECT COUNT(DISTINCT local_contact_id) FROM actions WHERE deleted = 0 AND (action_identifier = 'SINGLE_PRESENTATION_QUESTIONAIRE' OR action_identifier = 'GROUP_PRESENTATION_QUESTIONAIRE') GROUP BY local_contact_id)");
                    paramValue = client.executeCount(parameterQuery).intValue();
                    param.setParameterValue(paramValue);
                    Logger.i("++QUESTIONNAIRES_COUNTER PARAM VALUE : " + paramValue);
                    break;
                case BUILDING_DEPTH_COUNTER:
                    parameterQuery = new SQLQuery("SELECT COUNT(*) FROM (SELECT COUNT(DISTINCT local_contact_id) FROM actions WHERE deleted = 0 AND action_identifier = 'MLM_ACTION_IDENTIFIER_PRODUCT_USAGE_USED_A_PRODUCT' GROUP BY local_contact_id)");
                    paramValue = client.executeCount(parameterQuery).intValue();
                    param.setParameterValue(paramValue);
                    break;
                case INVITED_CONTACTS_COUNTER:
                    parameterQuery = new SQLQuery("SELECT COUNT(*) FROM (SELECT COUNT(DISTINCT local_contact_id) FROM actions WHERE deleted = 0 AND action_identifier = 'PROMOTING_EVENTS_PERSONALLY_INVITED_MEMBER' GROUP BY local_contact_id)");
                    paramValue = client.executeCount(parameterQuery).intValue();
                    param.setParameterValue(paramValue);
                    break;
                case TEAM_MEMBERS_COUNTER:
                    param.setParameterValue(0L);
                    break;
                case TRAININGS_COUNTER:
                    parameterQuery = new SQLQuery("SELECT COUNT(*) FROM events WHERE deleted = 0 AND completed = 1 AND local_group_id = 8");
                    if ("flavorMlmMaster".equals("flavorMlmMaster"))
                        parameterQuery = new SQLQuery("SELECT COUNT(*) FROM actions WHERE action_identifier = 'TEAM_TRAINING_CONDUCT_TRAINING' AND deleted = 0");
                    paramValue = client.executeCount(parameterQuery).intValue();
                    param.setParameterValue(paramValue);
                    break;
                case POINTS_PER_WEEK_COUNTER:
                    // Without update information the parameter keeps the value it was loaded with
                    // and is still written. A NullPointerException from the level lookups is
                    // logged and has the same effect.
                    if (updateUserTO != null) {
                        try {
                            ArrayList<LevelWrapper> allWeeklyLevels = LevelDAOImpl.getInstance(context).selectAllWeeklyLevels();
                            getWeeklyLevelByPoints(updateUserTO, allWeeklyLevels);
                            // The stored value is the weekly point total the DAO reports for
                            // today, not the pre-insert total from updateUserTO.
                            WeeklyLevelTO nowWeeklyLevel = LevelDAOImpl.getInstance(context).selectWeeklyLevel(DateTime.now());

                            if (nowWeeklyLevel != null)
                                param.setParameterValue(nowWeeklyLevel.getWeeklyPoints());

                        } catch (NullPointerException e) {
                            Logger.w("WARNING: Weekly engagement level is null. " + e);
                            e.printStackTrace();
                        }
                    }
                    break;
                case CANDIDATES_COUNTER:
                    parameterQuery = new SQLQuery("SELECT COUNT(*) FROM actions WHERE deleted = 0 AND action_identifier = 'ADDED_NEW_CONTACT'");
                    paramValue = client.executeCount(parameterQuery).intValue();
                    param.setParameterValue(paramValue);
                    break;
                case NMOS_COUNTER:
                    // Counts completed, non-deleted events in group 7.
                    parameterQuery = new SQLQuery("SELECT COUNT(*) FROM events WHERE deleted = 0 AND completed = 1 AND local_group_id = 7");
                    paramValue = client.executeCount(parameterQuery).intValue();
                    Logger.i("==============NMO COUNTER : [" + paramValue + "]============");
                    param.setParameterValue(paramValue);
                    break;
                case CALIBRATIONS_COUNTER:
                    parameterQuery = new SQLQuery("SELECT COUNT(*) FROM actions WHERE deleted = 0 AND action_identifier = 'CONTACTS_TEMPERATURE'");
                    paramValue = client.executeCount(parameterQuery).intValue();
                    param.setParameterValue(paramValue);
                    break;
                case FOLLOW_UPS_COUNTER:
                    parameterQuery = new SQLQuery("SELECT COUNT(*) FROM (SELECT COUNT(DISTINCT local_contact_id) FROM actions WHERE deleted = 0 AND action_identifier = 'FOLLOW_UP' GROUP BY local_contact_id)");
                    paramValue = client.executeCount(parameterQuery).intValue();
                    param.setParameterValue(paramValue);
                    break;
                case NOTES_COUNTER:
                    break;
                case DAYS_WITHOUT_POINTS_COUNTER:
                    Logger.i("---------------- CHECK DAYS WITHOUT POINTS COUNTER ----------------");
                    // The reference date is the parameter's stored date when it is positive, and
                    // now otherwise. The value is the number of whole days from the last
                    // point-earning action to that date.
                    DateTime lastPointDateTime = ActionsDAO.getInstance(context).selectLastActionEarnDate();
                    Logger.i("lastPointDateTime : " + lastPointDateTime.toString("dd-MM-yyyy HH:mm:ss"));
                    Long storedParameterDate = param.getParameterDate();
                    DateTime hippoTimeDate = DateTime.now();
                    if (storedParameterDate != null && storedParameterDate > 0) {
                        hippoTimeDate = new DateTime(storedParameterDate);
                    }

                    // For example, a last action on Monday at 10:00 and a reference on Thursday at
                    // 09:00 give 2, because Days.daysBetween counts only complete days.
                    int daysBeetween = Days.daysBetween(lastPointDateTime, hippoTimeDate).getDays();
                    Logger.i("###################### IS HIPPO TIME COMPLETED DAYS BEETWEEN : [" + daysBeetween + "] <<<< ");
                    // A zero or negative result, when the reference is not after the last action,
                    // is stored as 0.
                    if (daysBeetween > 0) {
                        param.setParameterValue((long) daysBeetween);
                    } else {
                        param.setParameterValue(0L);
                    }
                    break;
                case GROUP_PRESENTATIONS_COUNTER:
                    // Counts completed, non-deleted events in group 4.
                    parameterQuery = new SQLQuery("SELECT COUNT(*) FROM events WHERE deleted = 0 AND completed = 1 AND local_group_id = 4");
                    paramValue = client.executeCount(parameterQuery).intValue();
                    param.setParameterValue(paramValue);
                    Logger.i("++GROUP PRESENTATION COUNTER : " + paramValue);
                    break;
                case LIKES_COUNTER:
                    // These social counters come from values cached in PropertiesManager, not from
                    // the database.
                    paramValue = PropertiesManager.getUserLikesCount(context);
                    param.setParameterValue(paramValue);
                    Logger.i("++LIKES COUNTER : " + paramValue);
                    break;
                case COMMENTS_COUNTER:
                    paramValue = PropertiesManager.getUserCommentsCount(context);
                    param.setParameterValue(paramValue);
                    Logger.i("++COMMENTS COUNTER : " + paramValue);
                    break;
                case DOWNLINES_COUNTER:
                    paramValue = PropertiesManager.getUserDownlinesCount(context);
                    param.setParameterValue(paramValue);
                    Logger.i("++DOWNLINES COUNTER : " + paramValue);
                    break;
                case FRIENDS_COUNTER:
                    paramValue = PropertiesManager.getUserFriendsCount(context);
                    param.setParameterValue(paramValue);
                    Logger.i("++FRIENDS COUNTER : " + paramValue);
                    break;
                case POINTS_PER_DAY_COUNTER:
                    // The window runs from today's midnight to 24 hours after the current moment.
                    DateTime start = DateTime.now().withTimeAtStartOfDay();
                    DateTime end = DateTime.now().plusDays(1);
                    long poinst = ActionsDAO.getInstance(context).selectActionsPointsBetweenDate(start.getMillis(), end.getMillis());
                    param.setParameterValue(poinst);
                    Logger.i("++POINT PER DAY COUNTER : " + poinst);
                    break;
                default:
                    updateBadge = false;
                    break;
            }

            // Values are saved before updateCompletedBadge runs, because its threshold query reads
            // parameter_value from the database.
            if (updateBadge) {
                Logger.i("---------------- [UPDATE-BADGE-PARAM] -----------------------");
                BadgeParameterDAO.getInstance(context).updateBadgeParameterValue(param);
            }
        }

        // The returned badges are the ones that became completed during this call, not every
        // completed badge.
        ArrayList<BadgeWrapper> alreadyCompletedBadges = updateCompletedBadge(client);
        Logger.i("----------------[ALREADY-COMPLETED-BADGES]-----------------------");
        StringBuilder params = new StringBuilder();
        int i = 1;
        for (BadgeWrapper b : alreadyCompletedBadges) {
            params.append("[" + i + "]" + "Badge : " + b.getName() + "\n");
            i += 1;
        }
        Logger.i(params.toString());
        Logger.i("---------------------------------------------------------------");
        notificationTO.setBadges(alreadyCompletedBadges);
    }

    /**
     * Returns the weekly level with the highest threshold at or below the weekly points recorded
     * before the actions were inserted. For example, with thresholds 0, 50 and 100 and 70 points,
     * the 50 level wins: 100 is above 70, and 50 replaces 0 because a candidate replaces the
     * current choice only when its threshold is at least as high. As a result, the order of the
     * list does not matter. With a null updateUserTO, the empty starting wrapper is returned.
     */
    private LevelWrapper getWeeklyLevelByPoints(UpdateUserTO updateUserTO, ArrayList<LevelWrapper> allWeeklyLevels) {
        LevelWrapper result = new LevelWrapper();

        for (LevelWrapper l : allWeeklyLevels) {
            if (updateUserTO != null && updateUserTO.getThisWeekPointsBeforeInsertActions() >= l.getPointsSafe() && result.getPointsSafe() <= l.getPointsSafe()) {
                result = l;
            }
        }

        return result;
    }

    /**
     * prevLevel needs a non-null level number, and so does every level in the list, because both
     * are unboxed to int. For example, level 3 looks for level 4; when none exists, prevLevel
     * itself is returned.
     */
    private LevelWrapper getNextWeeklyLevel(LevelWrapper prevLevel, ArrayList<LevelWrapper> allWeeklyLevels) {
        int nextLevelNo = prevLevel.getLevelNo() + 1;

        for (LevelWrapper wrapper : allWeeklyLevels) {
            if (nextLevelNo == wrapper.getLevelNo()) return wrapper;
        }

        return prevLevel;
    }

    /**
     * Selects non-completed, parameter-based badges whose parameter value has reached the badge's
     * threshold. It flags them completed in memory and in the database, and returns them.
     */
    private synchronized ArrayList<BadgeWrapper> updateCompletedBadge(DatabaseClient client) {
        SQLQuery completedBadges = new SQLQuery("SELECT *, b.name AS name FROM badges AS b JOIN badge_parameters AS bp ON b.local_parameter_id = bp.local_parameter_id AND b.deleted = 0 AND bp.deleted = 0 AND b.badge_type = 'PARAMETER_BASED' AND bp.parameter_value >= b.parameter_threshold AND b.completed = 0");
        ArrayList<BadgeWrapper> list = client.executeQuery(completedBadges, BadgeWrapper.class);
        // A null result is turned into an empty list so callers can always iterate.
        if (list == null) return new ArrayList<>();
        // The early return also keeps the IN clause below from being empty.
        if (list.isEmpty()) return list;

        List<Long> completedBadgesIds = new ArrayList<>(list.size());
        for (BadgeWrapper b : list) {
            b.setCompleted(true);
            completedBadgesIds.add(b.getLocalBadgeId());
        }

        // For example, badge ids 3 and 8 become "IN (3,8)". The rows are also marked dirty.
        String updateBadgesCompletedQueryStr = "UPDATE badges SET dirty = 1, completed = 1 WHERE deleted = 0 AND local_badge_id IN (" + TextUtils.join(",", completedBadgesIds) + ")";
        SQLQuery updateBadgesCompleted = new SQLQuery(updateBadgesCompletedQueryStr);
        try {
            client.beginTransaction();
            client.execute(updateBadgesCompleted);
            client.commitTransaction();
        } catch (Exception e) {
            Logger.e("Exception while try to update badges completed with badge ids : [" + TextUtils.join(",", completedBadgesIds) + "] ", e);
            e.printStackTrace();
            client.rollbackTransaction();
        }
        return list;
    }

    /**
     * Receives a non-null list of badges.
     */
    public interface OnUpdateBadgeAmbitiousCallback {
        void onReceiveAmbitious(@NonNull ArrayList<BadgeWrapper> badges);
    }

    /**
     * Runs its queries on the calling thread. A badge is marked completed only if a non-deleted
     * badge with this code exists and is not already completed, so each code produces at most one
     * notification. A null activity still marks the badge, but nothing is shown.
     */
    public void checkBadge(Activity activity, BadgesCode badgesCode) {
        Logger.i("==========CHECK BADGE " + badgesCode.name() + "==================");
        DatabaseClient client = DatabaseClient.init(context);

        if (doesBadgeExists(client, badgesCode.name()) && !isBadgeCompleted(client, badgesCode.name())) {
            NotificationTO to = new NotificationTO();

            try {
                client.beginTransaction();
                updateBadgeCompleted(client, badgesCode.name());
                client.commitTransaction();
            } catch (Exception e) {
                Logger.e("Exception while try to update badge with code PHOTO set complete = true");
                e.printStackTrace();
                client.rollbackTransaction();
            }

            // The badge is loaded after the update, so the wrapper reflects the completed state
            // even when it is read back from the database.
            BadgeWrapper badgeWrapper = selectBadgeByBadgeCode(client, badgesCode.name());
            to.addBadge(badgeWrapper);
            showNotification(activity, to);

        }
    }


    /**
     * Reads the completion flag of the first matching non-deleted row. When there is no row,
     * moveToFirst returns false and getInt throws; the exception is caught and the method returns
     * false.
     */
    public boolean isBadgeCompleted(DatabaseClient client, String badgeCode) {
        SQLQuery completedQuery = new SQLQuery("Select completed from badges where deleted = 0 AND badge_code = '" + badgeCode + "'");
        Cursor cursor = null;
        try {
            cursor = client.executeRawQuery(completedQuery);
            Logger.i("MOVE TO FIRST : " + cursor.moveToFirst());
            int value = cursor.getInt(0);
            if (value > 0) return true;
            else return false;
        } catch (Exception e) {
            Logger.e("Exception while try to check badge is completed for badge code : " + badgeCode);
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) cursor.close();
        }

        return false;
    }

    private boolean doesBadgeExists(DatabaseClient client, String badgeCode) {
        SQLQuery existsQuery = new SQLQuery("Select count(*) from badges where deleted = 0 AND badge_code = '" + badgeCode + "'");
        // Any count above zero means at least one non-deleted badge has this code.
        return client.executeCount(existsQuery).intValue() > 0;
    }

    private synchronized UserWrapper selectUserById(DatabaseClient client, long localUserId) {
        // Returns whatever executeSingleRowQuery yields when there is no matching row;
        // recalculatePointsAndCheckNotification uses the result without checking it.
        SQLQuery query = new SQLQuery("SELECT * FROM users WHERE deleted = 0 AND local_user_id = " + localUserId);
        return client.executeSingleRowQuery(query, UserWrapper.class);
    }

    private void showNotification(Activity activity, NotificationTO notificationTO) {
        Logger.i("==================******** SHOW NOTIFICATION ********==================");
        Logger.i("NOTIFICATION = [" + notificationTO + "]");
        Logger.i("==================************************************==================");

        // NewAchievementActivity is started from the given activity only when one is passed.
        if (activity != null) {
            Intent i = NewAchievementActivity.newIntent(activity, notificationTO);
            activity.startActivity(i);

        }

    }

    private void updateBadgeCompleted(DatabaseClient client, String badgeCode) {
        // Updates every non-deleted badge with this code and marks it dirty along with completed.
        SQLQuery updateBadge = new SQLQuery("Update badges set  dirty = 1, completed = 1 Where deleted = 0 AND badge_code = '" + badgeCode + "'");
        client.execute(updateBadge);
    }


    private BadgeWrapper selectBadgeByBadgeCode(DatabaseClient client, String badgeCode) {
        // Selects by code among non-deleted badges; executeSingleRowQuery returns a single row.
        SQLQuery selectBadge = new SQLQuery("Select * from badges WHERE deleted = 0 AND  badge_code = '" + badgeCode + "'");
        return client.executeSingleRowQuery(selectBadge, BadgeWrapper.class);
    }

}
