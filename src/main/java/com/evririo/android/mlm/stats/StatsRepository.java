/*
 * Builds per-day point totals for stacked charts, either by summing rows of the local actions
 * table with SQL or by turning server chart responses into the same StatsTO shape. Each date-range
 * method lists the days from the start, runs one grouped query per series, and fills a Number
 * array per series, using 0 for days without rows. It then adds the series to a StatsTO and sets
 * an axis maximum through getMaxDayAbilitiesValue and roundToNearestUpTen. Async wrappers run
 * these on AsyncTask's thread pool and return the result through a callback. Team and downline
 * requests go to GetChartDataTask, and single-day details either query the abilities and actions
 * tables directly or go to GetChartDataDetailsTask. One shared instance holds the application
 * context and the most recently started network tasks.
 */
package com.evririo.android.mlm.stats;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;

import com.evririo.android.library.app.DateUtils;
import com.evririo.android.library.database.DatabaseClient;
import com.evririo.android.library.database.OnSingleRowSelectCallback;
import com.evririo.android.library.database.SQLQuery;
import com.evririo.android.library.log.Logger;
import com.evririo.android.mlm.ActionPointsConfig;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.model.Abilities;
import com.evririo.android.mlm.model.AbilitiesGroup;
import com.evririo.android.mlm.model.AbilityWeeklyPoints;
import com.evririo.android.mlm.stats.StatsTO.Series;
import com.evririo.android.mlm.stats.day.StatDayDetailsTO;
import com.evririo.android.mlm.stats.network.ChartDataResponse;
import com.evririo.android.mlm.stats.network.ChartDetailsResponse;
import com.evririo.android.mlm.stats.network.GetChartDataDetailsTaskAbstract;
import com.evririo.android.mlm.stats.network.GetChartDataTaskAbstract;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Obtained only through getInstance, because the constructor is private; local chart methods read
 * the database through the stored context, and remote ones hand their parameters to the inner task
 * classes.
 */
public class StatsRepository {

    /**
     * Created lazily by getInstance and then kept; every later caller receives this same object,
     * whatever context it passes.
     */
    private static StatsRepository instance;
    /**
     * Lower bound for every computed axis maximum: getMaxDayAbilitiesValue and both detail
     * builders start their running maximum here, so a chart whose values are all small or zero
     * still gets an axis top of 20.
     */
    private static final int DEFAULT_MIN_STATS_VALUE = 20;
    /**
     * Prints a day as yyyy-MM-dd, the text form SQLite's date() returns and the key form the
     * chart-data response map is read with, so plain string equality is how a query row or map
     * entry is tied to a day.
     */
    private static final DateTimeFormatter DATE_TIME_FORMAT = DateTimeFormat.forPattern("yyyy-MM-dd");
    /**
     * Holds the application context rather than the one passed in, so the long-lived singleton
     * does not keep an Activity reachable; it is used for the database client, resources and
     * series names.
     */
    private Context context;
    /**
     * Last team or downline task started; each request replaces this reference and does nothing to
     * the task it held before.
     */
    private GetChartDataTask task;
    /**
     * Last day-details task started for the server branch of getDetailsAbilitiesAsync; replaced on
     * each such request.
     */
    private GetChartDataDetailsTask getChartDataDetailsTask;

    private StatsRepository(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized so two threads cannot both see null and create two instances; only the first
     * call's context is used, and the context argument of every later call is ignored.
     */
    public synchronized static StatsRepository getInstance(Context context) {
        if (instance == null) {
            instance = new StatsRepository(context);
        }
        return instance;
    }

    /**
     * The lock covers only the launch of the task. The queries run later on a pool thread, where
     * they take this object's lock again because selectAllStatsBetweenDates is synchronized, so
     * overlapping overview requests run one after another.
     */
    public synchronized void selectAllStatsBetweenDatesAsync(final DateTime startDateTime, final DateTime endDateTime, final OnSingleRowSelectCallback<StatsTO> callback) {

        new AsyncTask<Void, Void, StatsTO>() {
            @Override
            protected StatsTO doInBackground(Void... params) {
                // Runs on a background thread, so the five database queries do not block the main
                // thread.
                return selectAllStatsBetweenDates(startDateTime, endDateTime);
            }

            @Override
            protected void onPostExecute(StatsTO stats) {
                // onPostExecute runs on the main thread; with a null callback the computed result
                // is dropped.
                if (callback != null) {
                    callback.onSelect(stats);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Returns five stacked series for the range, in this order: list, invitation, presentation,
     * leadership and other, each with one value per day. It also sets the axis maximum from the
     * daily totals of all five.
     */
    public synchronized StatsTO selectAllStatsBetweenDates(final DateTime startDateTime, final DateTime endDateTime) {

        // The check only logs and does not return; callers must pass a start no later than the
        // end, because the day count computed below sizes every array in this method.
        if (startDateTime.isAfter(endDateTime)) {

            Logger.w("Start date time is after end date time");
        }

        long startDateTimeMillis = startDateTime.getMillis();
        long endDateTimeMillis = endDateTime.getMillis();

        // Counts whole days. A start at midnight and an end exactly seven days later give 7,
        // covering the start day and the six after it, while an end six days and 23 hours later
        // gives 6.
        int daysBetween = Days.daysBetween(startDateTime, endDateTime).getDays(); //Calculate days between
        Logger.i("##DAYS BETWEEN : " + daysBetween);
        Logger.i("##SELECT USER ACTIONS POINTS SUMMARY  START : [" + DateUtils.getStringDate("", startDateTimeMillis) + "] , endDateTimeMillis : [" + DateUtils.getStringDate("", endDateTimeMillis) + "]");


        DateTime[] days = new DateTime[daysBetween]; //Array with every single day


        // days[i] is the start plus i days, keeping the start's time of day and zone; only its
        // printed date is compared with the query rows.
        for (int i = 0; i < daysBetween; i++) {
            days[i] = startDateTime.plusDays(i);
        }

        // StatsTO is sized for the number of days; the series are added below in the order list,
        // invitation, presentation, leadership, other.
        StatsTO stats = new StatsTO(daysBetween);

        // Every query in this method goes through this one client, built from the stored
        // application context.
        DatabaseClient databaseClient = DatabaseClient.init(context);

        //[START] List Abilities
        SQLQuery queryList = new SQLQuery("SELECT SUM(new_points) AS points, date(earn_date / 1000, 'unixepoch', 'localtime') AS day_date " +
                "FROM actions " +
                "WHERE deleted = 0 AND ability_list = 1 " +
                "AND earn_date >= " + startDateTimeMillis + " AND earn_date < " + endDateTimeMillis + " " +
                "GROUP BY day_date");

        // earn_date holds epoch millis and the range is half-open, [start, end). day_date is the
        // local calendar date, because 'localtime' applies the device's offset. days[] is
        // printed in startDateTime's zone.
        List<AbilityWeeklyPoints> listResultList = databaseClient.executeQuery(queryList, AbilityWeeklyPoints.class);
        // Each slot starts at 0 and is replaced by the points of the row whose day_date equals the
        // printed day. GROUP BY day_date yields at most one row per date, so each slot is set at
        // most once. For a two-day range with a row only for the second date, the array becomes
        // [0, that row's points].
        Number[] listPoints = new Number[daysBetween];
        for (int i = 0; i < daysBetween; i++) {
            listPoints[i] = 0;
            // The inner scan runs once per day, so the work is the number of days times the number
            // of result rows.
            for (AbilityWeeklyPoints abilities : listResultList) {
                if (DATE_TIME_FORMAT.print(days[i]).equals(abilities.getDayDate())) {
                    listPoints[i] = abilities.getPoints();
                }
            }
        }
        // Name and color come from the Abilities constant, so this series uses the same label and
        // color as that ability elsewhere in the app.
        stats.addSeries(Series.valueOf(Abilities.LIST.getResourceName(context), Abilities.LIST.getResourceColor(context), listPoints));
        //[END] List Abilities

        //[START] Invitation Abilities
        SQLQuery invitationQuery = new SQLQuery("SELECT SUM(new_points) AS points, date(earn_date / 1000, 'unixepoch', 'localtime') AS day_date " +
                "FROM actions " +
                "WHERE deleted = 0 AND ability_invitation = 1 " +
                "AND earn_date >= " + startDateTimeMillis + " AND earn_date < " + endDateTimeMillis + " " +
                "GROUP BY day_date");

        // The result list variable is reused for each query; the previous results are no longer
        // needed once their points are copied into their own array.
        listResultList = databaseClient.executeQuery(invitationQuery, AbilityWeeklyPoints.class);
        Number[] invitationPoints = new Number[daysBetween];
        for (int i = 0; i < daysBetween; i++) {
            invitationPoints[i] = 0;
            for (AbilityWeeklyPoints abilities : listResultList) {

                if (DATE_TIME_FORMAT.print(days[i]).equals(abilities.getDayDate())) {
                    invitationPoints[i] = abilities.getPoints();
                }
            }
        }
        // Second series: invitation points, matched to days the same way as the list series.
        stats.addSeries(Series.valueOf(Abilities.INVITATION.getResourceName(context), Abilities.INVITATION.getResourceColor(context), invitationPoints));
        //[END] Invitation Abilities

        //[START] Presentation Abilities
        SQLQuery presentationQuery = new SQLQuery("SELECT SUM(new_points) AS points, date(earn_date / 1000, 'unixepoch', 'localtime') AS day_date " +
                "FROM actions " +
                "WHERE deleted = 0 AND ability_presentation = 1 " +
                "AND earn_date >= " + startDateTimeMillis + " AND earn_date < " + endDateTimeMillis + " " +
                "GROUP BY day_date");

        // Same day-by-day fill as above, for rows flagged with ability_presentation.
        listResultList = databaseClient.executeQuery(presentationQuery, AbilityWeeklyPoints.class);
        Number[] presentationPoints = new Number[daysBetween];
        for (int i = 0; i < daysBetween; i++) {
            presentationPoints[i] = 0;
            for (AbilityWeeklyPoints abilities : listResultList) {

                if (DATE_TIME_FORMAT.print(days[i]).equals(abilities.getDayDate())) {
                    presentationPoints[i] = abilities.getPoints();
                }
            }
        }
        // Third series, named and colored by the PRESENTATION constant.
        stats.addSeries(Series.valueOf(Abilities.PRESENTATION.getResourceName(context), Abilities.PRESENTATION.getResourceColor(context), presentationPoints));
        //[END] Presentation Abilities

        //[START] LeadershipAbilities
        SQLQuery leadershipQuery = new SQLQuery("SELECT SUM(new_points) AS points, date(earn_date / 1000, 'unixepoch', 'localtime') AS day_date " +
                "FROM actions " +
                "WHERE deleted = 0 AND  ability_leadership = 1 " +
                "AND earn_date >= " + startDateTimeMillis + " AND earn_date < " + endDateTimeMillis + " " +
                "GROUP BY day_date");

        // Rows flagged with ability_leadership, filled into one slot per day.
        listResultList = databaseClient.executeQuery(leadershipQuery, AbilityWeeklyPoints.class);
        Number[] leadershipPoints = new Number[daysBetween];
        for (int i = 0; i < daysBetween; i++) {
            leadershipPoints[i] = 0;
            for (AbilityWeeklyPoints abilities : listResultList) {

                if (DATE_TIME_FORMAT.print(days[i]).equals(abilities.getDayDate())) {
                    leadershipPoints[i] = abilities.getPoints();
                }
            }
        }
        // Fourth series, named and colored by the LEADERSHIP constant.
        stats.addSeries(Series.valueOf(Abilities.LEADERSHIP.getResourceName(context), Abilities.LEADERSHIP.getResourceColor(context), leadershipPoints));
        //[END] LeadershipAbilities

        //[START] OTHER
        SQLQuery otherQuery = new SQLQuery("SELECT SUM(new_points) AS points, date(earn_date / 1000, 'unixepoch', 'localtime') AS day_date " +
                "FROM actions " +
                "WHERE deleted = 0 AND (ability_list = 0 OR ability_list IS NULL) " +
                "AND (ability_invitation = 0 OR ability_invitation  IS NULL) " +
                "  AND (ability_presentation = 0 OR ability_presentation IS NULL ) " +
                "AND (ability_leadership = 0 OR ability_leadership IS NULL) " +
                "AND (ability_social = 0 OR ability_social IS NULL) " +
                "AND earn_date >= " + startDateTimeMillis + " AND earn_date < " + endDateTimeMillis + " " +
                "GROUP BY day_date");

        // Other covers rows where each of the list, invitation, presentation, leadership and
        // social flags is 0 or NULL. A row flagged only with ability_social therefore appears in
        // none of the five series of this chart.
        listResultList = databaseClient.executeQuery(otherQuery, AbilityWeeklyPoints.class);
        Number[] otherPoints = new Number[daysBetween];
        for (int i = 0; i < daysBetween; i++) {
            otherPoints[i] = 0;
            for (AbilityWeeklyPoints abilities : listResultList) {

                if (DATE_TIME_FORMAT.print(days[i]).equals(abilities.getDayDate())) {
                    otherPoints[i] = abilities.getPoints();
                }
            }
        }
        // Fifth and last series, named and colored by the OTHER constant.
        stats.addSeries(Series.valueOf(Abilities.OTHER.getResourceName(context), Abilities.OTHER.getResourceColor(context), otherPoints));
        //[END] OTHER

        int maxDayValue = getMaxDayAbilitiesValue(listPoints, invitationPoints, presentationPoints, leadershipPoints, otherPoints);
        // The maximum comes from the per-day sums of all five arrays, floored at 20 and rounded up
        // to ten. For example, daily totals 8, 27 and 13 give 27, which becomes 30.
        stats.setMaxValue(maxDayValue);

        Logger.i("--RETURN STATS :  " + stats);
        return stats;
    }

    /**
     * Not synchronized, unlike the downline variant. The range is sent as epoch-millisecond
     * strings, and userId is added only when a user with an id is given. A null abilities still
     * adds the chartType key, with a null value.
     */
    public void getTeamStatsAsync(FragmentActivity activity, Abilities abilities, StatsUser statsUser, DateTime startDateTime, DateTime endDateTime, OnSingleRowSelectCallback<StatsTO> callback) {
        Logger.w("--==GET DOWNLINE ABILITIES STATS : start : " + startDateTime.toString("yyyy-MM-dd hh:mm:ss") + "  , end : " + endDateTime.toString("yyyy-MM-dd hh:mm:ss"));
        HashMap<String, String> parameters = new HashMap<String, String>();
        if (statsUser != null && statsUser.getUserId() != null) {
            parameters.put("userId", String.valueOf(statsUser.getUserId()));
        }
        parameters.put("dateFrom", String.valueOf(startDateTime.getMillis()));
        parameters.put("dateTo", String.valueOf(endDateTime.getMillis()));
        parameters.put("chartType", abilities == null ? null : abilities.name());

        // The task keeps the requested DateTimes so that onSuccess can rebuild the same list of
        // days that the request covered.
        task = new GetChartDataTask(activity, StatsType.TEAM, startDateTime, endDateTime, callback);
        task.execute(parameters);
    }

    /**
     * Dispatches LIST, INVITATION, PRESENTATION or LEADERSHIP to the matching local breakdown, and
     * a null ability to the five-series overview. Any other constant, OTHER included, reaches
     * default, and the callback is never called.
     */
    public synchronized void selectMyAbilitiesAsyncTask(Abilities ability, StatsUser statsUser, final DateTime startDateTime, final DateTime endDateTime, final OnSingleRowSelectCallback<StatsTO> callback) {

        if (ability != null) {
            switch (ability) {
                case LIST:
                    selectListAbilitiesBetweenDatesAsync(startDateTime, endDateTime, callback);
                    break;
                case INVITATION:
                    selectInvitationAbilitiesBetweenDatesAsync(startDateTime, endDateTime, callback);
                    break;
                case PRESENTATION:
                    selectPresentationAbilitiesBetweenDatesAsync(startDateTime, endDateTime, callback);
                    break;
                case LEADERSHIP:
                    selectLeadershipAbilitiesBetweenDatesAsync(startDateTime, endDateTime, callback);
                    break;
                default:
                    break;
            }
        } else { //All
            selectAllStatsBetweenDatesAsync(startDateTime, endDateTime, callback);
        }

    }


    /**
     * Same pattern as selectAllStatsBetweenDatesAsync. The background method is not synchronized,
     * so several of these requests can run at once on the pool.
     */
    private void selectInvitationAbilitiesBetweenDatesAsync(final DateTime startDateTime, final DateTime endDateTime, final OnSingleRowSelectCallback<StatsTO> callback) {

        new AsyncTask<Void, Void, StatsTO>() {
            @Override
            protected StatsTO doInBackground(Void... params) {
                // Produces the invitation and follow-up series on the pool thread.
                return selectInvitationAbilitiesBetweenDates(startDateTime, endDateTime);
            }

            @Override
            protected void onPostExecute(StatsTO stats) {
                if (callback != null) {
                    // Delivered on the main thread; a null callback drops the result.
                    callback.onSelect(stats);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    private void selectPresentationAbilitiesBetweenDatesAsync(final DateTime startDateTime, final DateTime endDateTime, final OnSingleRowSelectCallback<StatsTO> callback) {

        new AsyncTask<Void, Void, StatsTO>() {
            @Override
            protected StatsTO doInBackground(Void... params) {
                // Produces the single-presentation, group-presentation and enrollment series on
                // the pool thread.
                return selectPresentationAbilitiesBetweenDates(startDateTime, endDateTime);
            }

            @Override
            protected void onPostExecute(StatsTO stats) {
                if (callback != null) {
                    callback.onSelect(stats);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    private void selectLeadershipAbilitiesBetweenDatesAsync(final DateTime startDateTime, final DateTime endDateTime, final OnSingleRowSelectCallback<StatsTO> callback) {

        new AsyncTask<Void, Void, StatsTO>() {
            @Override
            protected StatsTO doInBackground(Void... params) {
                // Produces the four leadership series on the pool thread.
                return selectLeadershipAbilitiesBetweenDates(startDateTime, endDateTime);
            }

            @Override
            protected void onPostExecute(StatsTO stats) {
                if (callback != null) {
                    callback.onSelect(stats);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    /**
     * The lock only covers launching the task; the background method it runs takes no lock.
     */
    public synchronized void selectListAbilitiesBetweenDatesAsync(final DateTime startDateTime, final DateTime endDateTime, final OnSingleRowSelectCallback<StatsTO> callback) {


        new AsyncTask<Void, Void, StatsTO>() {
            @Override
            protected StatsTO doInBackground(Void... params) {
                // Produces the three list-ability series on the pool thread.
                return selectListAbilitiesBetweenDates(startDateTime, endDateTime);
            }

            @Override
            protected void onPostExecute(StatsTO stats) {
                if (callback != null) {
                    callback.onSelect(stats);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Returns three series for the list ability: added contacts, contact abilities and contact
     * temperature. Each series sums the rows with ability_list = 1 and the named action
     * identifiers per local day over [start, end).
     */
    public StatsTO selectListAbilitiesBetweenDates(DateTime startDateTime, DateTime endDateTime) {

        long startDateTimeMillis = startDateTime.getMillis();
        long endDateTimeMillis = endDateTime.getMillis();

        // Derived as in selectAllStatsBetweenDates; this method has no start-after-end check, so
        // the caller must keep the start no later than the end.
        int daysBetween = Days.daysBetween(startDateTime, endDateTime).getDays(); //Calculate days between

        Logger.i("SELECT USER ACTIONS POINTS SUMMARY  START : [" + DateUtils.getStringDate("", startDateTimeMillis) + "] , endDateTimeMillis : [" + DateUtils.getStringDate("", endDateTimeMillis) + "]");


        DateTime[] days = new DateTime[daysBetween]; //Array with every single day


        for (int i = 0; i < daysBetween; i++) {
            days[i] = startDateTime.plusDays(i);
        }

        StatsTO stats = new StatsTO(daysBetween);

        DatabaseClient databaseClient = DatabaseClient.init(context);

        //[START] Add contacts
        SQLQuery query = new SQLQuery("SELECT SUM(new_points) AS points, date(earn_date / 1000, 'unixepoch', 'localtime') AS day_date " +
                "FROM actions " +
                "WHERE deleted = 0 AND ability_list = 1 " +
                "AND action_identifier ='" + ActionPointsConfig.ADDED_NEW_CONTACT.getDatabaseActionName() + "' " +
                "AND earn_date >= " + startDateTimeMillis + " AND earn_date < " + endDateTimeMillis + " " +
                "GROUP BY day_date");

        // Points of ADDED_NEW_CONTACT rows, one slot per day, with 0 where the query returned no
        // row for that date.
        List<AbilityWeeklyPoints> listResultList = databaseClient.executeQuery(query, AbilityWeeklyPoints.class);
        Number[] addContactsPoints = new Number[daysBetween];
        for (int i = 0; i < daysBetween; i++) {
            addContactsPoints[i] = 0;
            for (AbilityWeeklyPoints abilities : listResultList) {
                if (DATE_TIME_FORMAT.print(days[i]).equals(abilities.getDayDate())) {
                    addContactsPoints[i] = abilities.getPoints();
                }
            }
        }
        // Unlike the overview, the label and color come from fixed resources rather than an
        // Abilities constant.
        stats.addSeries(Series.valueOf(context.getResources().getString(R.string.mlm_add_contact), context.getResources().getColor(R.color.abilities_list_color), addContactsPoints));
        //[END] Add contacts

        //[START] Contacts abilities
        SQLQuery contactQuery = new SQLQuery("SELECT SUM(new_points) AS points, date(earn_date / 1000, 'unixepoch', 'localtime') AS day_date " +
                "FROM actions " +
                "WHERE deleted = 0 AND ability_list = 1 " +
                "AND action_identifier in('" + ActionPointsConfig.CONTACTS_FEATURE_COMMUNICATION_ABILITIES.getDatabaseActionName() + "" +
                "' ,'" + ActionPointsConfig.CONTACTS_FEATURE_ENTREPRENEURSHIP.getDatabaseActionName() + "" +
                "' ,'" + ActionPointsConfig.CONTACTS_FEATURE_PERSEVERANCE.getDatabaseActionName() + "" +
                "' ,'" + ActionPointsConfig.CONTACTS_FEATURE_DILIGENCE.getDatabaseActionName() + "" +
                "') AND earn_date >= " + startDateTimeMillis + " AND earn_date < " + endDateTimeMillis + " " +
                "GROUP BY day_date");

        // The four contact-feature actions are listed in one IN clause, so their points add up
        // into a single series per day.
        listResultList = databaseClient.executeQuery(contactQuery, AbilityWeeklyPoints.class);
        Number[] setContactAbilities = new Number[daysBetween];
        for (int i = 0; i < daysBetween; i++) {
            setContactAbilities[i] = 0;
            for (AbilityWeeklyPoints abilities : listResultList) {
                if (DATE_TIME_FORMAT.print(days[i]).equals(abilities.getDayDate())) {
                    setContactAbilities[i] = abilities.getPoints();
                }
            }
        }
        // Second series: the combined contact-feature points.
        stats.addSeries(Series.valueOf(context.getResources().getString(R.string.action_contact_abilities), context.getResources().getColor(R.color.mlm_contact_attribute_action_color), setContactAbilities));
        //[END] Contacts abilities

        //[START] Contacts temperature
        SQLQuery contactTemperatureQuery = new SQLQuery("SELECT SUM(new_points) AS points, date(earn_date / 1000, 'unixepoch', 'localtime') AS day_date " +
                "FROM actions " +
                "WHERE deleted = 0 AND ability_list = 1 " +
                "AND action_identifier = '" + ActionPointsConfig.CONTACTS_TEMPERATURE.getDatabaseActionName() + "' " +
                "AND earn_date >= " + startDateTimeMillis + " AND earn_date < " + endDateTimeMillis + " " +
                "GROUP BY day_date");

        // Only CONTACTS_TEMPERATURE rows, summed per day.
        listResultList = databaseClient.executeQuery(contactTemperatureQuery, AbilityWeeklyPoints.class);
        Number[] setContactTemperaturePoints = new Number[daysBetween];
        for (int i = 0; i < daysBetween; i++) {
            setContactTemperaturePoints[i] = 0;
            for (AbilityWeeklyPoints abilities : listResultList) {
                if (DATE_TIME_FORMAT.print(days[i]).equals(abilities.getDayDate())) {
                    setContactTemperaturePoints[i] = abilities.getPoints();
                }
            }
        }
        // Third series: contact temperature points.
        stats.addSeries(Series.valueOf(context.getResources().getString(R.string.action_contact_temperature), context.getResources().getColor(R.color.mlm_contact_temperature_color), setContactTemperaturePoints));
        //[END] Contacts temperature

        int maxDayValue = getMaxDayAbilitiesValue(setContactTemperaturePoints, addContactsPoints, setContactAbilities);
        // The order of the arrays passed in does not matter, because the maximum is taken over
        // per-day sums.
        stats.setMaxValue(maxDayValue);

        return stats;
    }


    /**
     * Returns two series for the invitation ability: invitation actions (three identifiers) and
     * follow-up actions (three identifiers), each summed per local day over [start, end).
     */
    public StatsTO selectInvitationAbilitiesBetweenDates(DateTime startDateTime, DateTime endDateTime) {

        long startDateTimeMillis = startDateTime.getMillis();
        long endDateTimeMillis = endDateTime.getMillis();

        int daysBetween = Days.daysBetween(startDateTime, endDateTime).getDays(); //Calculate days between


        DateTime[] days = new DateTime[daysBetween]; //Array with every single day


        for (int i = 0; i < daysBetween; i++) {
            days[i] = startDateTime.plusDays(i);
        }

        StatsTO stats = new StatsTO(daysBetween);

        DatabaseClient databaseClient = DatabaseClient.init(context);

        //[START]Invitations
        SQLQuery query = new SQLQuery("SELECT SUM(new_points) AS points, date(earn_date / 1000, 'unixepoch', 'localtime') AS day_date " +
                "FROM actions " +
                "WHERE deleted = 0 AND ability_invitation = 1 " +
                "AND action_identifier in('" + ActionPointsConfig.INVITATION.getDatabaseActionName() + "" +
                "' ,'" + ActionPointsConfig.INVITATION_CALL_RECEIVED.getDatabaseActionName() + "" +
                "' ,'" + ActionPointsConfig.INVITATION_SUCCESSFUL_INVITATION.getDatabaseActionName() + "" +
                "') AND earn_date >= " + startDateTimeMillis + " AND earn_date < " + endDateTimeMillis + " " +
                "GROUP BY day_date");

        // Summed points of the three invitation identifiers, one row per date.
        List<AbilityWeeklyPoints> listResultList = databaseClient.executeQuery(query, AbilityWeeklyPoints.class);
        Number[] invitation = new Number[daysBetween];
        for (int i = 0; i < daysBetween; i++) {
            invitation[i] = 0;
            for (AbilityWeeklyPoints abilities : listResultList) {
                if (DATE_TIME_FORMAT.print(days[i]).equals(abilities.getDayDate())) {
                    invitation[i] = abilities.getPoints();
                }
            }
        }
        // First series: invitations.
        stats.addSeries(Series.valueOf(context.getResources().getString(R.string.group_invitation), context.getResources().getColor(R.color.group_invitation_active_color), invitation));
        //[END]Invitations

        //[START] Follow up
        SQLQuery followUpQuery = new SQLQuery("SELECT SUM(new_points) AS points, date(earn_date / 1000, 'unixepoch', 'localtime') AS day_date " +
                "FROM actions " +
                "WHERE deleted = 0 AND ability_invitation = 1 " +
                "AND action_identifier in  ('" + ActionPointsConfig.FOLLOW_UP.getDatabaseActionName() + "" +
                "','" + ActionPointsConfig.FOLLOW_UP_CALL_RECEIVED.getDatabaseActionName() + "" +
                "', '" + ActionPointsConfig.FOLLOW_UP_SUCCESSFUL_ARRANGED_NEXT_EXPOSURE.getDatabaseActionName() + "" +
                "') AND earn_date >= " + startDateTimeMillis + " AND earn_date < " + endDateTimeMillis + " " +
                "GROUP BY day_date");

        // Summed points of the three follow-up identifiers, one row per date.
        listResultList = databaseClient.executeQuery(followUpQuery, AbilityWeeklyPoints.class);
        Number[] followUp = new Number[daysBetween];
        for (int i = 0; i < daysBetween; i++) {
            followUp[i] = 0;
            for (AbilityWeeklyPoints abilities : listResultList) {
                if (DATE_TIME_FORMAT.print(days[i]).equals(abilities.getDayDate())) {
                    followUp[i] = abilities.getPoints();
                }
            }

        }
        // Second series: follow-ups.
        stats.addSeries(Series.valueOf(context.getResources().getString(R.string.group_follow_up), context.getResources().getColor(R.color.group_follow_up_active_color), followUp));
        //[END] Follow up


        int maxDayValue = getMaxDayAbilitiesValue(followUp, invitation);
        // With a day holding 12 invitation points and 15 follow-up points, that day totals 27, and
        // the stored maximum is 30.
        stats.setMaxValue(maxDayValue);

        return stats;
    }

    /**
     * Returns three series for the presentation ability: single presentations (two actions), group
     * presentations (three) and enrollments (three), each summed per local day over [start, end).
     */
    public StatsTO selectPresentationAbilitiesBetweenDates(DateTime startDateTime, DateTime endDateTime) {

        long startDateTimeMillis = startDateTime.getMillis();
        long endDateTimeMillis = endDateTime.getMillis();

        int daysBetween = Days.daysBetween(startDateTime, endDateTime).getDays(); //Calculate days between


        DateTime[] days = new DateTime[daysBetween]; //Array with every single day


        for (int i = 0; i < daysBetween; i++) {
            days[i] = startDateTime.plusDays(i);
        }

        StatsTO stats = new StatsTO(daysBetween);

        DatabaseClient databaseClient = DatabaseClient.init(context);

        //[START]Single presentations
        SQLQuery query = new SQLQuery("SELECT SUM(new_points) AS points, date(earn_date / 1000, 'unixepoch', 'localtime') AS day_date " +
                "FROM actions " +
                "WHERE deleted = 0 AND ability_presentation = 1 " +
                "AND action_identifier in('" + ActionPointsConfig.SINGLE_PRESENTATION_ADD_CANDIDATE.getDatabaseActionName() + "" +
                "' ,'" + ActionPointsConfig.SINGLE_PRESENTATION_QUESTIONAIRE.getDatabaseActionName() + "" +
                "') AND earn_date >= " + startDateTimeMillis + " AND earn_date < " + endDateTimeMillis + " " +
                "GROUP BY day_date");

        // Summed points of the two single-presentation identifiers per date.
        List<AbilityWeeklyPoints> listResultList = databaseClient.executeQuery(query, AbilityWeeklyPoints.class);
        Number[] singlePresentation = new Number[daysBetween];
        for (int i = 0; i < daysBetween; i++) {
            singlePresentation[i] = 0;
            for (AbilityWeeklyPoints abilities : listResultList) {
                if (DATE_TIME_FORMAT.print(days[i]).equals(abilities.getDayDate())) {
                    singlePresentation[i] = abilities.getPoints();
                }
            }
        }
        // First series: single presentations.
        stats.addSeries(Series.valueOf(context.getResources().getString(R.string.group_single_presentation), context.getResources().getColor(R.color.group_single_presentation_active_color), singlePresentation));
        //[END]Single presentations

        //[START] _Group presentations
        SQLQuery groupPresentationQuery = new SQLQuery("SELECT SUM(new_points) AS points, date(earn_date / 1000, 'unixepoch', 'localtime') AS day_date " +
                "FROM actions " +
                "WHERE deleted = 0 AND ability_presentation = 1 " +
                "AND action_identifier in  ('" + ActionPointsConfig.GROUP_PRESENTATION_ADD_CANDIDATE.getDatabaseActionName() + "" +
                "','" + ActionPointsConfig.GROUP_PRESENTATION_CONDUCT_PRESENTATION.getDatabaseActionName() + "" +
                "', '" + ActionPointsConfig.GROUP_PRESENTATION_QUESTIONAIRE.getDatabaseActionName() + "" +
                "') AND earn_date >= " + startDateTimeMillis + " AND earn_date < " + endDateTimeMillis + " " +
                "GROUP BY day_date");

        // Summed points of the three group-presentation identifiers per date.
        listResultList = databaseClient.executeQuery(groupPresentationQuery, AbilityWeeklyPoints.class);

        Number[] groupPresentation = new Number[daysBetween];
        for (int i = 0; i < daysBetween; i++) {
            groupPresentation[i] = 0;
            for (AbilityWeeklyPoints abilities : listResultList) {
                if (DATE_TIME_FORMAT.print(days[i]).equals(abilities.getDayDate())) {
                    groupPresentation[i] = abilities.getPoints();
                }
            }
        }
        // Second series: group presentations.
        stats.addSeries(Series.valueOf(context.getResources().getString(R.string.group_group_presentation), context.getResources().getColor(R.color.group_presentation_active_color), groupPresentation));
        //[END] Group presentations

        //[START] Group enrollment
        SQLQuery groupEnrollmentQuery = new SQLQuery("SELECT SUM(new_points) AS points, date(earn_date / 1000, 'unixepoch', 'localtime') AS day_date " +
                "FROM actions " +
                "WHERE deleted = 0 AND ability_presentation = 1 " +
                "AND action_identifier in  ('" + ActionPointsConfig.ENROLLMENT_ENROLL_AUTOSHIP.getDatabaseActionName() + "" +
                "','" + ActionPointsConfig.ENROLLMENT_ENROLL_FIRST_ORDER.getDatabaseActionName() + "" +
                "', '" + ActionPointsConfig.ENROLLMENT_ENROLL_MLM_MASTER_SUBSCRIPTION.getDatabaseActionName() + "" +
                "') AND earn_date >= " + startDateTimeMillis + " AND earn_date < " + endDateTimeMillis + " " +
                "GROUP BY day_date");

        // Enrollment actions are counted under ability_presentation, so they are charted with the
        // presentation breakdown.
        listResultList = databaseClient.executeQuery(groupEnrollmentQuery, AbilityWeeklyPoints.class);

        Number[] groupEnrollment = new Number[daysBetween];
        for (int i = 0; i < daysBetween; i++) {
            groupEnrollment[i] = 0;
            for (AbilityWeeklyPoints abilities : listResultList) {
                if (DATE_TIME_FORMAT.print(days[i]).equals(abilities.getDayDate())) {
                    groupEnrollment[i] = abilities.getPoints();
                }
            }
        }
        // Third series: enrollments.
        stats.addSeries(Series.valueOf(context.getResources().getString(R.string.group_enrolling), context.getResources().getColor(R.color.group_enrolling_active_color), groupEnrollment));
        //[END] Group enrollment

        //[START] Merge
        int maxDayValue = getMaxDayAbilitiesValue(groupEnrollment, singlePresentation, groupPresentation);

        // Only these three arrays are summed, so the axis covers the tallest stacked day of the
        // presentation chart.
        stats.setMaxValue(maxDayValue);
        return stats;
    }

    /**
     * Returns four series for the leadership ability: new-member orientation (seven actions), team
     * training (two), promoting events (three) and building depth (one), each summed per local day
     * over [start, end).
     */
    public StatsTO selectLeadershipAbilitiesBetweenDates(DateTime startDateTime, DateTime endDateTime) {

        long startDateTimeMillis = startDateTime.getMillis();
        long endDateTimeMillis = endDateTime.getMillis();

        int daysBetween = Days.daysBetween(startDateTime, endDateTime).getDays(); //Calculate days between


        DateTime[] days = new DateTime[daysBetween]; //Array with every single day


        for (int i = 0; i < daysBetween; i++) {
            days[i] = startDateTime.plusDays(i);
        }

        StatsTO stats = new StatsTO(daysBetween);

        DatabaseClient databaseClient = DatabaseClient.init(context);

        //[START] New member
        SQLQuery query = new SQLQuery("SELECT SUM(new_points) AS points, date(earn_date / 1000, 'unixepoch', 'localtime') AS day_date " +
                "FROM actions " +
                "WHERE deleted = 0 AND ability_leadership = 1 " +
                "AND action_identifier in('" + ActionPointsConfig.NEW_MEMBER_ORIENTATION_DETERMINE_WHY.getDatabaseActionName() + "" +
                "' ,'" + ActionPointsConfig.NEW_MEMBER_ORIENTATION_MAKE_A_COMMITMENT.getDatabaseActionName() + "" +
                "','" + ActionPointsConfig.NEW_MEMBER_ORIENTATION_BUSINESS_BUILDING_TOOLS.getDatabaseActionName() + "" +
                "' ,'" + ActionPointsConfig.NEW_MEMBER_ORIENTATION_BUILDING_BELIF.getDatabaseActionName() + "" +
                "' ,'" + ActionPointsConfig.NEW_MEMBER_ORIENTATION_SUPPORT_IN_BUILDING_A_LIST.getDatabaseActionName() + "" +
                "' ,'" + ActionPointsConfig.NEW_MEMBER_ORIENTATION_SUPPORT_IN_INVITING_CANDIDATE.getDatabaseActionName() + "" +
                "' ,'" + ActionPointsConfig.NEW_MEMBER_ORIENTATION_FIRST_EXPOSURE.getDatabaseActionName() + "" +
                "') AND earn_date >= " + startDateTimeMillis + " AND earn_date < " + endDateTimeMillis + " " +
                "GROUP BY day_date");

        // Summed points of the seven orientation identifiers per date.
        List<AbilityWeeklyPoints> listResultList = databaseClient.executeQuery(query, AbilityWeeklyPoints.class);

        Number[] newMemberOrientationPoints = new Number[daysBetween];
        for (int i = 0; i < daysBetween; i++) {
            newMemberOrientationPoints[i] = 0;
            for (AbilityWeeklyPoints abilities : listResultList) {
                if (DATE_TIME_FORMAT.print(days[i]).equals(abilities.getDayDate())) {
                    newMemberOrientationPoints[i] = abilities.getPoints();
                }
            }
        }
        // First series: new-member orientation.
        stats.addSeries(Series.valueOf(context.getResources().getString(R.string.group_new_member_orientation), context.getResources().getColor(R.color.group_new_member_orientation_active_color), newMemberOrientationPoints));
        //[END] New member

        //[START] Team training
        SQLQuery teamTrainingQuery = new SQLQuery("SELECT SUM(new_points) AS points, date(earn_date / 1000, 'unixepoch', 'localtime') AS day_date " +
                "FROM actions " +
                "WHERE deleted = 0 AND ability_leadership = 1 " +
                "AND action_identifier in  ('" + ActionPointsConfig.TEAM_TRAINING_CONDUCT_TRAINING.getDatabaseActionName() + "" +
                "','" + ActionPointsConfig.TEAM_TRAINING_PERSONAL_SUPPORT_FOR_PARTNER.getDatabaseActionName() + "" +
                "') AND earn_date >= " + startDateTimeMillis + " AND earn_date < " + endDateTimeMillis + " " +
                "GROUP BY day_date");

        // Team-training rows fill the array named leadershipDevelopment, which is shown under the
        // team-training label.
        listResultList = databaseClient.executeQuery(teamTrainingQuery, AbilityWeeklyPoints.class);

        Number[] leadershipDevelopment = new Number[daysBetween];
        for (int i = 0; i < daysBetween; i++) {
            leadershipDevelopment[i] = 0;
            for (AbilityWeeklyPoints abilities : listResultList) {
                if (DATE_TIME_FORMAT.print(days[i]).equals(abilities.getDayDate())) {
                    leadershipDevelopment[i] = abilities.getPoints();
                }
            }
        }
        // Second series: team training.
        stats.addSeries(Series.valueOf(context.getResources().getString(R.string.group_team_training), context.getResources().getColor(R.color.group_team_training_active_color), leadershipDevelopment));
        //[END] Team training

        //[START] Promoting events
        SQLQuery promotingEventQuery = new SQLQuery("SELECT SUM(new_points) AS points, date(earn_date / 1000, 'unixepoch', 'localtime') AS day_date " +
                "FROM actions " +
                "WHERE deleted = 0 AND ability_leadership = 1 " +
                "AND action_identifier in ('" + ActionPointsConfig.PROMOTING_EVENTS_PROMOTE.getDatabaseActionName() + "" +
                "','" + ActionPointsConfig.PROMOTING_EVENTS_SOCIAL_MEDIA.getDatabaseActionName() + "" +
                "','" + ActionPointsConfig.PROMOTING_EVENTS_PERSONALLY_INVITED_MEMBER.getDatabaseActionName() + "" +
                "') AND earn_date >= " + startDateTimeMillis + " AND earn_date < " + endDateTimeMillis + " " +
                "GROUP BY day_date");

        // Summed points of the three event-promotion identifiers per date.
        listResultList = databaseClient.executeQuery(promotingEventQuery, AbilityWeeklyPoints.class);

        Number[] promotingEvents = new Number[daysBetween];
        for (int i = 0; i < daysBetween; i++) {
            promotingEvents[i] = 0;
            for (AbilityWeeklyPoints abilities : listResultList) {
                if (DATE_TIME_FORMAT.print(days[i]).equals(abilities.getDayDate())) {
                    promotingEvents[i] = abilities.getPoints();
                }
            }
        }
        // Third series: promoting events.
        stats.addSeries(Series.valueOf(context.getResources().getString(R.string.group_promoting_events), context.getResources().getColor(R.color.group_promoting_event_active_color), promotingEvents));
        //[END]Promoting events

        //[START] Product usage
        SQLQuery productUsageQuery = new SQLQuery("SELECT SUM(new_points) AS points, date(earn_date / 1000, 'unixepoch', 'localtime') AS day_date " +
                "FROM actions " +
                "WHERE deleted = 0 AND ability_leadership = 1 " +
                "AND action_identifier = '" + ActionPointsConfig.BUILDING_DEPTH.getDatabaseActionName() + "' " +
                "AND earn_date >= " + startDateTimeMillis + " AND earn_date < " + endDateTimeMillis + " " +
                "GROUP BY day_date");

        // Only BUILDING_DEPTH rows fill the array named productUsage, which is shown under the
        // building-depth label.
        listResultList = databaseClient.executeQuery(productUsageQuery, AbilityWeeklyPoints.class);

        Number[] productUsage = new Number[daysBetween];
        for (int i = 0; i < daysBetween; i++) {
            productUsage[i] = 0;
            for (AbilityWeeklyPoints abilities : listResultList) {
                if (DATE_TIME_FORMAT.print(days[i]).equals(abilities.getDayDate())) {
                    productUsage[i] = abilities.getPoints();
                }
            }
        }
        // Fourth series: building depth.
        stats.addSeries(Series.valueOf(context.getResources().getString(R.string.group_building_depth), context.getResources().getColor(R.color.group_building_depth_active_color), productUsage));
        //[END] Product usage

        int maxDayValue = getMaxDayAbilitiesValue(promotingEvents, productUsage, newMemberOrientationPoints, leadershipDevelopment);
        // The maximum is taken over the per-day sums of all four leadership arrays.
        stats.setMaxValue(maxDayValue);
        return stats;
    }

    /**
     * Treats each array as one series and each index as one day, adds the series day by day, and
     * returns the largest daily total, never below 20, rounded up to a multiple of ten. For
     * example, [5,12] and [3,15] give column sums [8,27]; the largest is 27, and the result is 30.
     * [1,2] and [3,4] give 20, and no arrays at all also give 20.
     */
    public static int getMaxDayAbilitiesValue(Number[]... abilities) {

        int result = DEFAULT_MIN_STATS_VALUE;
        try {
            // Columns are sized by the first array, so every other array must be no longer than
            // it; a shorter array only adds to the first days.
            int[] colSum = new int[abilities.length == 0 ? 0 : abilities[0].length];
            //Get sum of each column
            for (int i = 0; i < abilities.length; i++) {

                for (int j = 0; j < abilities[i].length; j++) {
                    // intValue drops any fraction before summing, so a value of 2.7 adds 2.
                    colSum[j] += abilities[i][j].intValue();
                }
            }

            //Get the value that is the greatest
            for (int k = 0; k < colSum.length; k++) {
                if (colSum[k] > result) {
                    result = colSum[k];
                }
            }


        } catch (NullPointerException e) {
            // A null array or null element stops the summing before the maximum loop runs, so
            // result is still 20 and the method returns 20.
            e.printStackTrace();
        }

        // Rounding is applied after the floor, so 20 stays 20 and 21 becomes 30.
        return roundToNearestUpTen(result);
    }

    /**
     * Adding 9 and then dividing by 10 with integer division rounds any x of 0 or more up to a
     * multiple of ten: 27 gives 36/10 = 3, so 30; 30 gives 39/10 = 3, so 30; 0 stays 0.
     */
    public static int roundToNearestUpTen(int x) {
        return ((x + 9) / 10) * 10;
    }


    /**
     * Requires a non-null statsUser, because its id is read without a check. userId is always
     * added: a null id becomes the text null, because String.valueOf receives the boxed value. The
     * request uses the DOWNLINE type.
     */
    public synchronized void getDownlineAbilitiesStatsAsync(FragmentActivity activity, Abilities abilities, StatsUser statsUser, DateTime startDateTime, DateTime endDateTime, OnSingleRowSelectCallback<StatsTO> callback) {



        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("userId", String.valueOf(statsUser.getUserId()));
        parameters.put("dateFrom", String.valueOf(startDateTime.getMillis()));
        parameters.put("dateTo", String.valueOf(endDateTime.getMillis()));
        parameters.put("chartType", abilities == null ? null : abilities.name());

        // As with the team request, the task keeps the range so that the response can be laid out
        // on the same days.
        task = new GetChartDataTask(activity, StatsType.DOWNLINE, startDateTime, endDateTime, callback);
        task.execute(parameters);
    }

    /**
     * Builds per-action totals for the one day in statDayDetails. For the user's own downline it
     * reads the local tables on the calling thread and calls back before returning; for any other
     * user or type it asks the server through GetChartDataDetailsTask. Both paths produce a
     * DayAbilitiesData with one series per entry, each occupying its own column. The callback is
     * invoked without a null check.
     */
    public synchronized void getDetailsAbilitiesAsync(FragmentActivity activity, StatDayDetailsTO statDayDetails, OnSingleRowSelectCallback<DayAbilitiesData> callback) {


        // The window is that calendar day in statsDay's zone, from its midnight up to the next
        // midnight, which the query treats as exclusive through its < comparison.
        DateTime from = statDayDetails.statsDay.withTimeAtStartOfDay(); //00:00
        DateTime to = statDayDetails.statsDay.withTimeAtStartOfDay().plusDays(1); //+1 day

        // Only the local user's downline details come from the device's actions table; team views
        // and other users' data come from the server.
        if (statDayDetails.statsUser.isMe() && statDayDetails.statsType == StatsType.DOWNLINE) {

            Logger.i("--- Get from local database from : " + from + " ,to :" + to + " ,from millis: " + from.getMillis() + ", to millis : " + to.getMillis());
            StatsTO stats = new StatsTO(1);
            List<ChartDetailsResponse.AbilityData> abilityDatas = new ArrayList<>();

            // Starting from abilities and LEFT JOINing actions lists every configured action, and
            // IFNULL turns an action with no points that day into 0. The deleted and date filters
            // sit in the ON clause, so they limit what is summed without dropping the ability row.
            // WHERE keeps one ability's actions when one is chosen, and
            // TEAM_TRAINING_PERSONAL_SUPPORT_FOR_PARTNER is left out in both cases.
            SQLQuery abilitiesQuery = new SQLQuery("SELECT IFNULL(sum(a.new_points), 0) AS value, ab.action_identifier AS actionId, ab.color, ab.sort_order , ab.ability, ab.action_group  FROM abilities ab LEFT JOIN actions a ON ab.action_identifier = a.action_identifier  AND a.action_identifier IS NOT NULL " +
                    " AND a.deleted = 0 AND a.earn_date >= " + from.getMillis() + "  AND a.earn_date < " + to.getMillis() +
                    (statDayDetails.abilities != null ? " WHERE ab.ability = '" + statDayDetails.abilities.name() + "' AND ab.action_identifier NOT IN ('TEAM_TRAINING_PERSONAL_SUPPORT_FOR_PARTNER') " : " WHERE ab.action_identifier NOT IN ('TEAM_TRAINING_PERSONAL_SUPPORT_FOR_PARTNER') ") +
                    " group by ab.action_identifier order by ab.ability");

            DatabaseClient databaseClient = DatabaseClient.init(context);
            Cursor cursor = null;
            try {

                // Columns are read by position: 0 summed points, 1 action id, 2 color, 3 sort
                // order, 4 ability, 5 action group. The reads below depend on this select order.
                cursor = databaseClient.executeRawQuery(abilitiesQuery);

                Logger.w("CURSOR COUNT : " + cursor.getCount());
                if (cursor.moveToFirst()) { //Sprawdz czy kursor moze wskazac do pierwszego wiersza

                    String actualGroup = "";
                    ChartDetailsResponse.AbilityData ability = null;
                    int i = 1;
                    do {
                        Logger.i("I: [" + i + "] - column[0]: " + cursor.getInt(0) + " ,column:[1]: " + cursor.getString(1) + " ,column[2]: " + cursor.getString(2) + " ,column[3]: " + cursor.getInt(3) + " ,column[4]: " + cursor.getString(4) + " ,column[5]: " + cursor.getString(5));
                        String newGroup;

                        // Without a chosen ability, rows are grouped into one entry per ability;
                        // with one, they are grouped into one entry per action group within it.
                        if (statDayDetails.abilities == null) {
                            newGroup = cursor.getString(4); //ability
                        } else {
                            newGroup = cursor.getString(5); //ability group
                        }
                        Logger.w("actual Group :" + actualGroup + " , group : " + newGroup);

                        // A new entry starts only when the key differs from the previous row's
                        // key, so rows sharing a key must arrive one after another; ORDER BY
                        // ab.ability keeps each ability's rows together.
                        if (!actualGroup.equals(newGroup)) {

                            //change
                            actualGroup = newGroup;
                            ability = new ChartDetailsResponse.AbilityData();

                            if (statDayDetails.abilities == null) { //get ability
                                // valueOf throws for a name that is not an Abilities constant; the
                                // catch below then logs it, and the entries built before that row
                                // are still used.
                                Abilities abilitiesGroup = Abilities.valueOf(cursor.getString(4));
                                ability.setActionId(cursor.getString(4));
                                ability.setColor(context.getResources().getString(abilitiesGroup.colorResId));
                            } else {
                                ability.setActionId(cursor.getString(5));
                                AbilitiesGroup abilitiesGroup = AbilitiesGroup.valueOf(cursor.getString(5));
                                ability.setColor(context.getResources().getString(abilitiesGroup.colorResId));
                            }

                            // Each new entry gets an empty list that the following rows with the
                            // same key append to.
                            ability.setValues(new ArrayList<ChartDetailsResponse.ChartData>());

                            abilityDatas.add(ability);
                        }


                        // Each row becomes one ChartData under the current entry, carrying the
                        // action id, color, points and sort order.
                        ability.addValues(ChartDetailsResponse.ChartData.of(cursor.getString(1), cursor.getString(2), cursor.getInt(0), cursor.getInt(3)));

                        i++;
                    }
                    while (cursor.moveToNext());
                }

            } catch (Exception e) {
                Logger.e("Exception while try to get ability data from local database ", e);
                e.printStackTrace();
            } finally {
                // Closed in finally, so the cursor is released even after a failed row.
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }

            // Entries are reordered by the sortOrder of the enum constant named by each entry's
            // action id, replacing the database row order.
            if (statDayDetails.abilities == null) {
                Collections.sort(abilityDatas, new Comparator<ChartDetailsResponse.AbilityData>() {
                    @Override
                    public int compare(ChartDetailsResponse.AbilityData lhs, ChartDetailsResponse.AbilityData rhs) {

                        Abilities a1 = Abilities.valueOf(lhs.getActionId());
                        Abilities a2 = Abilities.valueOf(rhs.getActionId());
                        return a1.sortOrder > a2.sortOrder ? 1 : -1;
                    }
                });
            } else {
                // With a chosen ability, the entry ids are action-group names, so AbilitiesGroup
                // supplies the sort order.
                Collections.sort(abilityDatas, new Comparator<ChartDetailsResponse.AbilityData>() {
                    @Override
                    public int compare(ChartDetailsResponse.AbilityData lhs, ChartDetailsResponse.AbilityData rhs) {

                        AbilitiesGroup a1 = AbilitiesGroup.valueOf(lhs.getActionId());
                        AbilitiesGroup a2 = AbilitiesGroup.valueOf(rhs.getActionId());
                        return a1.sortOrder > a2.sortOrder ? 1 : -1;
                    }
                });
            }


            int maxValue = DEFAULT_MIN_STATS_VALUE;

            Logger.w("=====Abilities size : " + abilityDatas.size());
            for (int i = 0; i < abilityDatas.size(); i++) {
                // Each series gets an array as long as the number of entries, with only its own
                // index set. With three entries, the second series is [0, total, 0], so a chart
                // draws one bar per entry. Because each column holds one value, the column sums
                // equal the entry totals, which is why the maximum is taken directly here.
                Number[] data = new Number[abilityDatas.size()];
                //Fill array with zeros
                for (int k = 0; k < data.length; k++) {
                    data[k] = 0;
                }
                ChartDetailsResponse.AbilityData abilityData = abilityDatas.get(i);
                int abilitiesValues = 0;
                for (ChartDetailsResponse.ChartData chartData : abilityData.getValues()) {
                    // The entry's total is the sum of the points of all its actions.
                    abilitiesValues += chartData.getValue();
                }
                //Set max value
                if (abilitiesValues > maxValue) {
                    maxValue = abilitiesValues;
                }
                data[i] = abilitiesValues;

                // Series are labelled through Abilities or AbilitiesGroup, depending on the same
                // choice that grouped the rows.
                stats.addSeries(Series.valueOf(statDayDetails.abilities == null ? Abilities.getResourceName(abilityData.getActionId(), context) : AbilitiesGroup.getResourceName(abilityData.getActionId(), context), abilityData.getColor(), data));
            }
            // Same floor of 20 and rounding up to ten as getMaxDayAbilitiesValue; for example,
            // entry totals 14 and 46 give 50.
            stats.setMaxValue(roundToNearestUpTen(maxValue));

            logStats(stats);
            // Called on the calling thread before this method returns, unlike the server branch,
            // whose callback runs when the task succeeds.
            callback.onSelect(DayAbilitiesData.of(stats, abilityDatas));

        } else {
            Logger.i("--get from service--");
            HashMap<String, String> parameters = new HashMap<String, String>();
            // Unlike the downline request, userId and chartType are added only when present.
            Long userId = statDayDetails.statsUser.getUserId();
            Abilities abilities = statDayDetails.abilities;
            Logger.i("======== [GET DATA DETAILS USER ID : " + userId + ", from : " + from.toString("yyyy-MM-dd hh:mm:ss") + " ,to : " + to.toString("yyyy-MM-dd hh:mm:ss") + ",abilities; " + statDayDetails.abilities + ", stat Type :" + statDayDetails.statsType + "]");

            if (userId != null) {
                parameters.put("userId", String.valueOf(userId));
            }
            if (abilities != null) {
                parameters.put("chartType", abilities.name());
            }
            parameters.put("dateFrom", String.valueOf(from.getMillis()));
            parameters.put("dateTo", String.valueOf(to.getMillis()));

            // The task receives the chosen ability so that onSuccess can label its series by
            // ability or by action group.
            getChartDataDetailsTask = new GetChartDataDetailsTask(activity, statDayDetails.statsType, statDayDetails.abilities, callback);
            getChartDataDetailsTask.execute(parameters);
        }
    }


    /**
     * Pairs the chart-ready StatsTO with the per-action entries it was built from, so one result
     * carries both the chart and the detail rows.
     */
    public static class DayAbilitiesData {
        public final StatsTO stats;
        public final List<ChartDetailsResponse.AbilityData> abilityDatas;

        private DayAbilitiesData(StatsTO stats, List<ChartDetailsResponse.AbilityData> abilityDatas) {
            this.stats = stats;
            this.abilityDatas = abilityDatas;
        }

        public static DayAbilitiesData of(StatsTO stats, List<ChartDetailsResponse.AbilityData> datas) {
            return new DayAbilitiesData(stats, datas);
        }

    }

    /**
     * Keeps the requested range so that the server's per-date values can be placed on the same
     * days as the local charts.
     */
    private class GetChartDataTask extends GetChartDataTaskAbstract {

        private final DateTime startDateTime;
        private final DateTime endDateTime;
        private final OnSingleRowSelectCallback<StatsTO> callback;

        public GetChartDataTask(FragmentActivity activity, StatsType type, DateTime startDateTime, DateTime endDateTime, OnSingleRowSelectCallback<StatsTO> callback) {
            super(activity, type);
            this.startDateTime = startDateTime;
            this.endDateTime = endDateTime;
            this.callback = callback;
        }

        /**
         * For each response series, each day's value is looked up by its yyyy-MM-dd key, with 0
         * when the key is absent. For example, a three-day range whose map has only the second
         * day's key gives [0, v, 0]. Series take the response's action ids as names and follow the
         * response's order.
         */
        @Override
        public void onSuccess(ChartDataResponse result) {


            Logger.i("---===SUCCESS GET CHART DATA FOR DOWNLINE : \n" + result + "===---");
            int daysBetween = Days.daysBetween(startDateTime, endDateTime).getDays(); //Calculate days between

            StatsTO stats = new StatsTO(daysBetween);

            DateTime[] days = new DateTime[daysBetween]; //Array with every single day
            for (int i = 0; i < daysBetween; i++) {
                days[i] = startDateTime.plusDays(i);
            }

            for (ChartDataResponse.ChartData chartData : result.getDataSeries()) {
                Number[] data = new Number[daysBetween];
                for (int i = 0; i < daysBetween; i++) {
                    Number value = chartData.getData().get(DATE_TIME_FORMAT.print(days[i]));
                    if (value != null) {
                        data[i] = value;
                    } else {
                        data[i] = 0;
                    }
                }

                stats.addSeries(Series.valueOf(chartData.getActionId(), chartData.getColorValue(), data));
            }
            // get the array for given dimensions
            int[] dimensions = {stats.getSeries().size(), daysBetween};
            // Rows are first allocated with daysBetween slots, then each row is replaced by the
            // series' own values, so the maximum is computed on the arrays the chart holds. With
            // no series the outer array is empty, and the maximum is 20.
            Number[][] values = (Number[][]) Array.newInstance(Number.class, dimensions);
            for (int i = 0; i < values.length; i++) {

                values[i] = stats.getSeries().get(i).getValues();
            }

            int maxDayValue = getMaxDayAbilitiesValue(values);
            stats.setMaxValue(maxDayValue);

            logStats(stats);
            // The callback is called without a null check.
            callback.onSelect(stats);
        }
    }

    /**
     * Public, unlike GetChartDataTask; it turns a server day-details response into the same
     * DayAbilitiesData the local branch of getDetailsAbilitiesAsync builds.
     */
    public class GetChartDataDetailsTask extends GetChartDataDetailsTaskAbstract {


        private final OnSingleRowSelectCallback<DayAbilitiesData> callback;
        private final Abilities abilities;

        public GetChartDataDetailsTask(FragmentActivity activity, StatsType type, Abilities abilities, OnSingleRowSelectCallback<DayAbilitiesData> callback) {
            super(activity, type);
            this.callback = callback;
            this.abilities = abilities;
        }


        /**
         * Uses the same layout as the local detail branch: one series per entry, each with only
         * its own column set, and a maximum floored at 20 and rounded up to ten. Names are looked
         * up as Abilities when no ability was requested and as AbilitiesGroup otherwise. Entries
         * keep the order the server sends.
         */
        @Override
        public void onSuccess(ChartDetailsResponse result) {
            List<ChartDetailsResponse.AbilityData> abilityDatas = result.getDataDetails();
            StatsTO stats = new StatsTO(abilityDatas.size());

            int maxValue = DEFAULT_MIN_STATS_VALUE;
            Logger.i("---------GET ONE ABILITIES-------");
            for (int i = 0; i < abilityDatas.size(); i++) {
                Number[] data = new Number[abilityDatas.size()];
                //Fill array with zeros
                for (int k = 0; k < data.length; k++) {
                    data[k] = 0;
                }
                ChartDetailsResponse.AbilityData abilityData = abilityDatas.get(i);
                int abilitiesValues = 0;
                for (ChartDetailsResponse.ChartData chartData : abilityData.getValues()) {
                    abilitiesValues += chartData.getValue();
                }
                //Set max value
                if (abilitiesValues > maxValue) {
                    maxValue = abilitiesValues;
                }
                data[i] = abilitiesValues;

                stats.addSeries(Series.valueOf(abilities == null ? Abilities.getResourceName(abilityData.getActionId(), context) : AbilitiesGroup.getResourceName(abilityData.getActionId(), context), abilityData.getColor(), data));
            }
            stats.setMaxValue(roundToNearestUpTen(maxValue));

            logStats(stats);
            // Passes on the response's list, the same list the series were built from.
            callback.onSelect(DayAbilitiesData.of(stats, result.getDataDetails()));
        }
    }

    /**
     * Writes one numbered line per series with its name, colors and values, then the maximum,
     * between two separator lines; it only logs and does not change stats.
     */
    private void logStats(StatsTO stats) {
        int i = 1;
        StringBuilder builder = new StringBuilder();
        for (Series series : stats.getSeries()) {
            builder.append("[" + i + "]").append("Series name; " + series.getName() + " ,colorName : " + series.getColorName() + ",colorValue :  " + series.getColorValue() + " , values: " + Arrays.toString(series.getValues())).append('\n');
            i++;
        }
        builder.append("MAX VALUE : " + "[" + stats.getMaxValue() + "]\n");
        Logger.i("-----------------------------------------------------------------------------------");
        Logger.i(builder.toString());
        Logger.i("-----------------------------------------------------------------------------------");
    }
}
