/*
 * Builds DataRepository score triples for four kinds of achievement by counting rows in the local
 * actions table. Each public async method runs its private builder on AsyncTask's thread pool and
 * hands the result to the callback on the main thread. A builder takes this and last week, or this
 * and last month, from the current time and counts the actions in each window with a select
 * method. It then asks getStatsBestScore for the highest count of any single week or month on
 * record. The select and best-score methods are static synchronized, so queries from tasks running
 * side by side take the class lock one at a time.
 */
package com.evririo.android.mlm.gamification.pointsfragments;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import com.evririo.android.library.database.DatabaseClient;
import com.evririo.android.library.database.OnSingleRowSelectCallback;
import com.evririo.android.library.database.SQLQuery;
import com.evririo.android.library.log.Logger;
import com.evririo.android.mlm.gamification.DateRange;
import com.evririo.android.mlm.stats.Month;
import com.evririo.android.mlm.stats.Week;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class LocalDataRepository {

    /**
     * strftime format for month of year, 01 to 12. getStatsBestScore uses this string both as its
     * grouping format and to tell monthly mode from weekly mode.
     */
    private static final String BEST_MONTHLY = "%m";
    /**
     * strftime format for week of year, 00 to 53, with weeks starting on Monday. Passing exactly
     * this string also turns on the shift to Monday in getStatsBestScore.
     */
    private static final String BEST_WEEKLY = "%W";

    /**
     * The class lock is held only while the task is created and started, not while it queries,
     * because that work runs later on a pool thread. THREAD_POOL_EXECUTOR lets the card loads run
     * side by side instead of queuing one after another on the serial executor.
     */
    public synchronized static void getAddedNewContactsDataAsync(final Context context, final DateRange dateRange, final OnSingleRowSelectCallback<DataRepository> callback) {

        new AsyncTask<Void, Void, DataRepository>() {

            @Override
            protected DataRepository doInBackground(Void... params) {
                // Runs on a worker thread, so the database work stays off the main thread.
                return getAddedNewContactsData(context, dateRange);
            }

            @Override
            protected void onPostExecute(DataRepository repository) {
                // Runs on the main thread. With a null callback the finished repository is simply
                // dropped.
                if (callback != null) callback.onSelect(repository);
            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Same flow as getAddedNewContactsDataAsync, producing the enrolment counts instead.
     */
    public synchronized static void getEnrolmentsDataAsync(final Context context, final DateRange dateRange, final OnSingleRowSelectCallback<DataRepository> callback) {

        new AsyncTask<Void, Void, DataRepository>() {

            @Override
            protected DataRepository doInBackground(Void... params) {
                return getEnrolmentsData(context, dateRange);
            }

            @Override
            protected void onPostExecute(DataRepository repository) {
                if (callback != null) callback.onSelect(repository);
            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Same flow as getAddedNewContactsDataAsync, producing the successful-invitation counts.
     */
    public synchronized static void getInvitationsDataAsync(final Context context, final DateRange dateRange, final OnSingleRowSelectCallback<DataRepository> callback) {

        new AsyncTask<Void, Void, DataRepository>() {

            @Override
            protected DataRepository doInBackground(Void... params) {
                return getInvitationsData(context, dateRange);
            }

            @Override
            protected void onPostExecute(DataRepository repository) {
                if (callback != null) callback.onSelect(repository);
            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Same flow as getAddedNewContactsDataAsync, producing the presentation-candidate counts.
     */
    public synchronized static void getPresentationsDataAsync(final Context context, final DateRange dateRange, final OnSingleRowSelectCallback<DataRepository> callback) {

        new AsyncTask<Void, Void, DataRepository>() {

            @Override
            protected DataRepository doInBackground(Void... params) {
                return getPresentationsData(context, dateRange);
            }

            @Override
            protected void onPostExecute(DataRepository repository) {
                if (callback != null) callback.onSelect(repository);
            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Fills all three scores for successful invitations. Any DateRange other than WEEK or MONTH
     * takes the default branch and returns a repository whose scores are all 0. dateRange must not
     * be null, since a switch on a null enum throws NullPointerException.
     */
    private static DataRepository getInvitationsData(Context context, DateRange dateRange) {

        DataRepository repository = new DataRepository();

        switch (dateRange) {
            case WEEK:

                // lastWeek comes from the instant one week before now, so both windows use Week's
                // own start and end bounds rather than hand-built dates.
                Week thisWeek = Week.of(DateTime.now());
                Week lastWeek = Week.of(DateTime.now().minusWeeks(1));

                // Both bounds go in as epoch milliseconds, the same unit as earn_date, and the
                // query includes both ends.
                repository.setThisScore(selectInvitationsCount(
                        context,
                        thisWeek.getStartDateTime().getMillis(), thisWeek.getEndDateTime().getMillis()));

                repository.setLastScore(selectInvitationsCount(
                        context,
                        lastWeek.getStartDateTime().getMillis(), lastWeek.getEndDateTime().getMillis()));

                // The best score looks at every stored action, not just these two windows, and
                // groups them by local week starting on Monday.
                repository.setBestScore(getStatsBestScore(context, Stat.INVITATIONS, BEST_WEEKLY));

                break;
            case MONTH:

                // minusMonths(1) on a January instant lands in December of the year before, so
                // lastMonth still covers the prior month.
                Month thisMonth = Month.of(new DateTime());
                Month lastMonth = Month.of(new DateTime().minusMonths(1));

                repository.setThisScore(selectInvitationsCount(
                        context,
                        thisMonth.getStartDateTime().getMillis(), thisMonth.getEndDateTime().getMillis()));

                repository.setLastScore(selectInvitationsCount(
                        context,
                        lastMonth.getStartDateTime().getMillis(), lastMonth.getEndDateTime().getMillis()));

                repository.setBestScore(getStatsBestScore(context, Stat.INVITATIONS, BEST_MONTHLY));

                break;
            default:
                break;
        }

        // Only this builder logs its result, and the log line shows the raw field values.
        Logger.i("getInvitationsData", repository.toString());

        return repository;
    }

    /**
     * Same steps as getInvitationsData, but counting presentation candidates. An unlisted range
     * leaves every score at 0, and nothing is logged.
     */
    private static DataRepository getPresentationsData(Context context, DateRange dateRange) {

        DataRepository repository = new DataRepository();

        switch (dateRange) {
            case WEEK:

                Week thisWeek = Week.of(DateTime.now());
                Week lastWeek = Week.of(DateTime.now().minusWeeks(1));

                repository.setThisScore(selectPresentationsCount(
                        context,
                        thisWeek.getStartDateTime().getMillis(), thisWeek.getEndDateTime().getMillis()));

                repository.setLastScore(selectPresentationsCount(
                        context,
                        lastWeek.getStartDateTime().getMillis(), lastWeek.getEndDateTime().getMillis()));

                repository.setBestScore(getStatsBestScore(context, Stat.PRESENTATIONS, BEST_WEEKLY));

                break;
            case MONTH:

                Month thisMonth = Month.of(DateTime.now());
                Month lastMonth = Month.of(DateTime.now().minusMonths(1));

                repository.setThisScore(selectPresentationsCount(
                        context,
                        thisMonth.getStartDateTime().getMillis(), thisMonth.getEndDateTime().getMillis()));

                repository.setLastScore(selectPresentationsCount(
                        context,
                        lastMonth.getStartDateTime().getMillis(), lastMonth.getEndDateTime().getMillis()));

                repository.setBestScore(getStatsBestScore(context, Stat.PRESENTATIONS, BEST_MONTHLY));

                break;
            default:
                break;
        }
        return repository;
    }

    /**
     * Same steps for first-order enrolments. There is no default branch, so a DateRange other than
     * WEEK or MONTH matches no case and all scores stay 0.
     */
    private static DataRepository getEnrolmentsData(Context context, DateRange dateRange) {

        DataRepository repository = new DataRepository();

        switch (dateRange) {
            case WEEK:

                Week thisWeek = Week.of(new DateTime());
                Week lastWeek = Week.of(new DateTime().minusWeeks(1));

                repository.setThisScore(selectEnrolmentsCount(
                        context,
                        thisWeek.getStartDateTime().getMillis(), thisWeek.getEndDateTime().getMillis()));

                repository.setLastScore(selectEnrolmentsCount(
                        context,
                        lastWeek.getStartDateTime().getMillis(), lastWeek.getEndDateTime().getMillis()));

                repository.setBestScore(getStatsBestScore(context, Stat.ENROLMENTS, BEST_WEEKLY));

                break;
            case MONTH:

                Month thisMonth = Month.of(new DateTime());
                Month lastMonth = Month.of(new DateTime().minusMonths(1));

                repository.setThisScore(selectEnrolmentsCount(
                        context,
                        thisMonth.getStartDateTime().getMillis(), thisMonth.getEndDateTime().getMillis()));

                repository.setLastScore(selectEnrolmentsCount(
                        context,
                        lastMonth.getStartDateTime().getMillis(), lastMonth.getEndDateTime().getMillis()));

                repository.setBestScore(getStatsBestScore(context, Stat.ENROLMENTS, BEST_MONTHLY));

                break;
        }
        return repository;
    }

    /**
     * Same steps for newly added contacts. As in getEnrolmentsData, an unlisted range leaves all
     * three scores at 0.
     */
    private static DataRepository getAddedNewContactsData(Context context, DateRange dateRange) {

        DataRepository repository = new DataRepository();

        switch (dateRange) {
            case WEEK:

                Week thisWeek = Week.of(new DateTime());
                Week lastWeek = Week.of(new DateTime().minusWeeks(1));

                repository.setThisScore(selectAddedNewContactsCount(
                        context,
                        thisWeek.getStartDateTime().getMillis(), thisWeek.getEndDateTime().getMillis()));

                repository.setLastScore(selectAddedNewContactsCount(
                        context,
                        lastWeek.getStartDateTime().getMillis(), lastWeek.getEndDateTime().getMillis()));

                repository.setBestScore(getStatsBestScore(context, Stat.ADDED_NEW_CONTACTS, BEST_WEEKLY));

                break;
            case MONTH:

                Month thisMonth = Month.of(new DateTime());
                Month lastMonth = Month.of(new DateTime().minusMonths(1));

                repository.setThisScore(selectAddedNewContactsCount(
                        context,
                        thisMonth.getStartDateTime().getMillis(), thisMonth.getEndDateTime().getMillis()));

                repository.setLastScore(selectAddedNewContactsCount(
                        context,
                        lastMonth.getStartDateTime().getMillis(), lastMonth.getEndDateTime().getMillis()));

                repository.setBestScore(getStatsBestScore(context, Stat.ADDED_NEW_CONTACTS, BEST_MONTHLY));

                break;
        }
        return repository;
    }

    /**
     * Counts the distinct contacts added as candidates to either a group or a single presentation
     * within [start, end]. A contact added to three presentations in the window counts once, and
     * rows flagged deleted are skipped.
     */
    private synchronized static Integer selectPresentationsCount(Context context, long start, long end) {

        // Prints both bounds as readable date-times so the queried window can be checked in the
        // log.
        Logger.i("selectPresentationsCount -> start date [" + new DateTime(start).toString() + "] end date [" + new DateTime(end).toString() + "]");

        // start and end are concatenated into the SQL as plain numbers. Both comparisons include
        // their bound, so an action stamped exactly at start or end is counted.
        SQLQuery query = new SQLQuery("SELECT count(DISTINCT local_contact_id) " +
                "FROM actions " +
                "WHERE action_identifier " +
                "IN ('GROUP_PRESENTATION_ADD_CANDIDATE', 'SINGLE_PRESENTATION_ADD_CANDIDATE') " +
                "AND deleted = 0 " +
                "AND earn_date >= " + start + " " +
                "AND earn_date <=" + end);

        // Each call sets up a client from the context, and the single count comes back through
        // executeCount.
        DatabaseClient client = DatabaseClient.init(context);

        return client.executeCount(query);
    }

    /**
     * Counts the distinct contacts with a successful invitation in the inclusive window, so repeat
     * invitations to one contact count once.
     */
    private synchronized static Integer selectInvitationsCount(Context context, long start, long end) {

        SQLQuery query = new SQLQuery("SELECT count(DISTINCT local_contact_id) FROM actions WHERE action_identifier IN ('INVITATION_SUCCESSFUL_INVITATION') AND deleted=0 AND earn_date >= " + start + " AND earn_date <= " + end);

        DatabaseClient client = DatabaseClient.init(context);

        return client.executeCount(query);
    }

    /**
     * Uses count(*), so every non-deleted first-order enrolment action in the window counts. Two
     * such actions for the same contact add 2.
     */
    private synchronized static Integer selectEnrolmentsCount(Context context, long start, long end) {

        SQLQuery query = new SQLQuery("SELECT count(*) FROM actions WHERE action_identifier='ENROLLMENT_ENROLL_FIRST_ORDER' AND deleted=0 AND earn_date >= " + start + " AND earn_date <= " + end);

        DatabaseClient client = DatabaseClient.init(context);

        return client.executeCount(query);
    }

    /**
     * Counts every non-deleted added-contact action in the inclusive window, one per row.
     */
    private synchronized static Integer selectAddedNewContactsCount(Context context, long start, long end) {

        SQLQuery query = new SQLQuery("SELECT count(*) FROM actions WHERE action_identifier='ADDED_NEW_CONTACT' AND deleted=0 AND earn_date >= " + start + " AND earn_date <= " + end);

        DatabaseClient client = DatabaseClient.init(context);

        return client.executeCount(query);
    }

    /**
     * Returns the highest per-period count ever recorded for stat, where dateRange is BEST_WEEKLY
     * or BEST_MONTHLY. It groups all non-deleted matching actions by a year-and-period key and
     * takes the MAX of the group counts. Each stat uses the same counting rule as its select
     * method, either distinct contacts or all rows. The result is 0 when the query throws or
     * returns no row.
     */
    private synchronized static Integer getStatsBestScore(Context context, Stat stat, String dateRange) {

        SQLQuery query = null;
        // day turns earn_date into local date-time text for STRFTIME. Only the weekly form adds
        // the shift to the Monday of its week; monthly grouping uses the date as it is.
        String day = "DATETIME(earn_date/1000, 'unixepoch', 'localtime'"
                + (BEST_WEEKLY.equals(dateRange) ? ", 'weekday 0', '-6 days'" : "") + ")";

        // All four Stat values have a case here, so query is always set before it runs.
        switch (stat) {
            case INVITATIONS:
                // earn_date holds milliseconds, so it is divided by 1000 for 'unixepoch'. With
                // 'localtime' the grouping is done in the device time zone. As an example, year Y
                // and week 7 give group Y * 100 + 7. For weeks, each date is first moved back to
                // its Monday, so a week that spans new year forms one group.
                query = new SQLQuery(
                        "SELECT MAX(a.cnt) FROM (" +
                                "SELECT COUNT(DISTINCT local_contact_id) as cnt, " +
                                "STRFTIME('%Y', " + day + ") * 100 + " +
                                "STRFTIME('" + dateRange + "', " + day + ") as grp " +
                                "FROM actions " +
                                "WHERE deleted = 0 " +
                                "AND action_identifier IN ('INVITATION_SUCCESSFUL_INVITATION') " +
                                "GROUP BY grp) a"
                );
                break;
            // With BEST_MONTHLY, month 3 of year Y gives group Y * 100 + 3. The factor 100 keeps
            // the period number, which is at most 53, from spilling into the year digits.
            case ENROLMENTS:
                query = new SQLQuery(
                        "SELECT MAX(a.cnt) FROM (" +
                                "SELECT COUNT(*) as cnt, " +
                                "STRFTIME('%Y', " + day + ") * 100 + " +
                                "STRFTIME('" + dateRange + "', " + day + ") as grp " +
                                "FROM actions " +
                                "WHERE deleted = 0 " +
                                "AND action_identifier IN ('ENROLLMENT_ENROLL_FIRST_ORDER') " +
                                "GROUP BY grp) a"
                );
                break;
            case ADDED_NEW_CONTACTS:
                query = new SQLQuery(
                        "SELECT MAX(a.cnt) FROM (" +
                                "SELECT COUNT(*) as cnt, " +
                                "STRFTIME('%Y', " + day + ") * 100 + " +
                                "STRFTIME('" + dateRange + "', " + day + ") as grp " +
                                "FROM actions " +
                                "WHERE deleted = 0 " +
                                "AND action_identifier IN ('ADDED_NEW_CONTACT') " +
                                "GROUP BY grp) a"
                );
                break;
            // Both presentation action kinds feed one group per period, and a contact added to
            // several presentations in that period counts once.
            case PRESENTATIONS:
                query = new SQLQuery(
                        "SELECT MAX(a.cnt) FROM (" +
                                "SELECT COUNT(DISTINCT local_contact_id) as cnt, " +
                                "STRFTIME('%Y', " + day + ") * 100 + " +
                                "STRFTIME('" + dateRange + "', " + day + ") as grp " +
                                "FROM actions " +
                                "WHERE deleted = 0 " +
                                "AND action_identifier IN ('GROUP_PRESENTATION_ADD_CANDIDATE', 'SINGLE_PRESENTATION_ADD_CANDIDATE') " +
                                "GROUP BY grp) a"
                );
                break;
        }

        DatabaseClient client = DatabaseClient.init(context);

        Cursor cursor = null;
        // result stays 0 if the cursor has no first row or anything throws, so the caller always
        // gets a number.
        int result = 0;
        try {
            cursor = client.executeRawQuery(query);
            if (cursor.moveToFirst()) {
                result = cursor.getInt(0);
            }
        } catch (Exception e) {
            Logger.e("Exception while try to selectAddedToListCount ", e);
            e.printStackTrace();
        } finally {
            // Closes the cursor on every path, including after an exception.
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        return result;
    }

    /**
     * Finds the best weekly count in Java instead of in SQL. It walks all matching rows from
     * oldest to newest and counts how many fall into each consecutive week, starting with the week
     * of the earliest row. Unlike getStatsBestScore, every stat here counts rows, not distinct
     * contacts.
     */
    private static Integer getStatsWeeklyBestScore(Context context, Stat stat) {

        SQLQuery query = null;

        switch (stat) {
            case INVITATIONS:
                // The ascending ORDER BY is needed because the loop below only moves the week
                // forward. A row older than the current week would never match, and the loop would
                // not end.
                query = new SQLQuery("SELECT * FROM actions WHERE action_identifier='INVITATION_SUCCESSFUL_INVITATION' AND deleted=0 ORDER BY earn_date ASC");
                break;
            case ENROLMENTS:
                query = new SQLQuery("SELECT * FROM actions WHERE action_identifier='ENROLLMENT_ENROLL_FIRST_ORDER' AND deleted=0 ORDER BY earn_date ASC");
                break;
            case ADDED_NEW_CONTACTS:
                query = new SQLQuery("SELECT * FROM actions WHERE action_identifier='ADDED_NEW_CONTACT' AND deleted=0 ORDER BY earn_date ASC");
                break;
            case PRESENTATIONS:
                query = new SQLQuery("SELECT * FROM actions WHERE (action_identifier='GROUP_PRESENTATION_ADD_CANDIDATE' OR action_identifier='SINGLE_PRESENTATION_ADD_CANDIDATE') AND deleted=0 ORDER BY earn_date ASC");
                break;
        }

        DatabaseClient client = DatabaseClient.init(context);

        Cursor cursor = null;
        List<Integer> results = new ArrayList<>();
        try {

            cursor = client.executeRawQuery(query);
            if (cursor.moveToFirst()) {

                // withDayOfWeek(1) moves the earliest row's time to the Monday of its ISO week and
                // keeps the time of day.
                DateTime period = new DateTime(cursor.getLong(cursor.getColumnIndex("earn_date"))).withDayOfWeek(1); // WEEKLY
                Week week =  Week.of(period);
                int count = 0;

                while (true) {

                    Logger.i("Is earn_date between "
                            + week.getStartDateTime().toString()
                            + " and "
                            + week.getEndDateTime().toString()
                            + "? : "
                            + week.isBetween(cursor.getLong(cursor.getColumnIndex("earn_date"))));

                    // Worked trace: two rows in week 1 and one row in week 3. Both week-1 rows
                    // match, so count reaches 2. The week-3 row misses, so 2 is saved and the week
                    // moves forward while the cursor stays put. Week 2 also misses, and its count
                    // of 0 is not saved. Week 3 then matches and count becomes 1. The cursor runs
                    // out, 1 is saved, and the best score is 2.
                    if (week.isBetween(cursor.getLong(cursor.getColumnIndex("earn_date")))) {
                        count++;
                        // Running out of rows is the loop's only normal exit, and the current
                        // week's count is saved before leaving.
                        if (!cursor.moveToNext())  {
                            if (count > 0) results.add(count);
                            break;
                        }
                    } else {
                        // On a miss the cursor does not move, so the same row is tested again
                        // against the next week.
                        if (count > 0) results.add(count);
                        count = 0;
                        period = period.plusWeeks(1);
                        week =  Week.of(period);
                    }
                }
            }
        } catch (Exception e) {
            // After a failure the counts saved so far are still used, so the best may cover only
            // part of the history.
            Logger.e("Exception while try to selectAddedToListCount ", e);
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }

        int bestScore = 0;

        // If there are no rows, results stays empty and the best score is 0.
        for (int i : results) {
            if (i > bestScore) bestScore = i;
        }

        Logger.i("BEST SCORE [ " + bestScore + " ]");

        return bestScore;
    }

    /**
     * Month-by-month version of getStatsWeeklyBestScore. It makes the same forward walk over rows
     * sorted by earn_date, starting from the earliest row's month and stepping one month at a
     * time.
     */
    private static Integer getStatsMonthlyBestScore(Context context, Stat stat) {

        SQLQuery query = null;

        switch (stat) {

            case INVITATIONS:
                query = new SQLQuery("SELECT * FROM actions WHERE action_identifier='INVITATION_SUCCESSFUL_INVITATION' AND deleted=0 ORDER BY earn_date ASC");
                break;
            case ENROLMENTS:
                query = new SQLQuery("SELECT * FROM actions WHERE action_identifier='ENROLLMENT_ENROLL_FIRST_ORDER' AND deleted=0 ORDER BY earn_date ASC");
                break;
            case ADDED_NEW_CONTACTS:
                query = new SQLQuery("SELECT * FROM actions WHERE action_identifier='ADDED_NEW_CONTACT' AND deleted=0 ORDER BY earn_date ASC");
                break;
            case PRESENTATIONS:
                query = new SQLQuery("SELECT * FROM actions WHERE (action_identifier='GROUP_PRESENTATION_ADD_CANDIDATE' OR action_identifier='SINGLE_PRESENTATION_ADD_CANDIDATE') AND deleted=0 ORDER BY earn_date ASC");
                break;
        }

        DatabaseClient client = DatabaseClient.init(context);

        Cursor cursor = null;
        List<Integer> results = new ArrayList<>();
        try {
            cursor = client.executeRawQuery(query);
            if (cursor.moveToFirst()) {

                // withDayOfMonth(1) keeps the time of day. plusMonths(1) from the first of a month
                // always lands on the first of the next month, so no month is skipped.
                DateTime period = new DateTime(cursor.getLong(cursor.getColumnIndex("earn_date"))).withDayOfMonth(1); // MONTHLY
                Month month =  Month.of(period);
                int count = 0;

                while (true) {

                    Logger.i("Is earn_date between "
                            + month.getStartDateTime().toString()
                            + " and "
                            + month.getEndDateTime().toString()
                            + "? : "
                            + month.isBetween(cursor.getLong(cursor.getColumnIndex("earn_date"))));

                    if (month.isBetween(cursor.getLong(cursor.getColumnIndex("earn_date")))) {
                        count++;
                        if (!cursor.moveToNext())  {
                            if (count > 0) results.add(count);
                            break;
                        }
                    } else {
                        // A month with no rows keeps count at 0 and is not saved, so empty months
                        // never lower or affect the maximum.
                        if (count > 0) results.add(count);
                        count = 0;
                        period = period.plusMonths(1);
                        month =  Month.of(period);
                    }
                }
            }
        } catch (Exception e) {
            Logger.e("Exception while try to selectAddedToListCount ", e);
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }

        int bestScore = 0;

        for (int i : results) {
            if (i > bestScore) bestScore = i;
        }

        Logger.i("BEST SCORE [ " + bestScore + " ]");

        return bestScore;
    }

    /**
     * Chooses the action identifiers and the counting rule inside getStatsBestScore and the row
     * walkers. It is private, so only this class can use it.
     */
    private enum Stat {

        INVITATIONS, ENROLMENTS, ADDED_NEW_CONTACTS, PRESENTATIONS;
    }
}
