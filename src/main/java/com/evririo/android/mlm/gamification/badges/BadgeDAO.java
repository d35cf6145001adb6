/*
 * Keeps the local catalogue of gamification badges in the badges table and keeps that table in
 * step with a server over JSON. insertInitialData seeds a fixed set of badges into an empty table.
 * deleteOldData soft-deletes a fixed list of badge codes and marks them dirty.
 * updateWithDataFromServer merges downloaded badges and clears their dirty flag. downloadChanges
 * and commitChanges move badge lists to and from two server endpoints. The read side returns
 * counts, a "completed/overall" ratio and the badge list joined with badge_parameters; the async
 * variants run on the AsyncTask thread pool and deliver results through a callback, and the
 * database methods share this object's lock.
 */
package com.evririo.android.mlm.gamification.badges;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import com.evririo.android.library.database.DatabaseClient;
import com.evririo.android.library.database.OnListSelectCallback;
import com.evririo.android.library.database.OnSingleRowSelectCallback;
import com.evririo.android.library.database.SQLQuery;
import com.evririo.android.library.log.Logger;
import com.evririo.android.library.network.JsonHttpClient;
import com.evririo.android.mlm.EntityUniqueKeyGenerator;
import com.evririo.android.mlm.basedaos.BaseBadgesDAO;
import com.evririo.android.mlm.model.BadgeParameterWrapper;
import com.evririo.android.mlm.model.BadgeWrapper;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Inherits getByEntityUniqueKey from BaseBadgesDAO, which updateWithDataFromServer uses first when
 * matching downloaded rows; every instance database method here is synchronized on the DAO object,
 * so on one object they run one at a time.
 */
public class BadgeDAO extends BaseBadgesDAO {

    /**
     * Holds the application context rather than the caller's, so a long-lived DAO does not keep an
     * Activity reachable; every DatabaseClient.init and JsonHttpClient.sharedInstance call here
     * uses it, except in insertInitialData, which takes its own context argument.
     */
    private Context context;
    /**
     * Lazily created by getInstance and then kept for the life of the process; it is static, so
     * every caller of getInstance shares this one object.
     */
    private static BadgeDAOImpl instance;

    /**
     * Package-private, so code outside this package reaches a DAO through getInstance; the
     * superclass gets the context as passed, while this class keeps only its application context.
     */
    BadgeDAO(Context context) {
        super(context);
        this.context = context.getApplicationContext();
    }

    /**
     * Marks obsolete badges as deleted and resets the GPS badge's sort order and description.
     */
    public synchronized void deleteOldData() {
        Logger.i("--- DELETE OLD BADGE ---");

        DatabaseClient dc = DatabaseClient.init(context);
        // Sets deleted = 1 and dirty = 1 for fifteen retired codes; the deleted = 0 guard skips
        // rows that are already deleted, so running this again on every start changes nothing and
        // does not re-flag them as dirty.
        SQLQuery sql = new SQLQuery("UPDATE badges SET deleted = 1, dirty = 1 WHERE deleted = 0 AND badge_code IN ('COMMUNICATOR_25','COMMUNICATOR_50','COMMUNICATOR_100', 'FIRST_PERSON_IN_BUSINESS','GOOD_DIRECTION','ROAD_TO_SUCCESS','RECRUITER','PRESENTER','MY_OWN_PLACE','PLANE','CONCOURT','EVERYTHING_UNDER_CONTROL','GOOD_TARGET','PHOTO', 'AMBITIOUS')");
        // Moves the GPS badge to sort_order 42 and clears its description; for example, a GPS row
        // with sort_order 10 is rewritten and flagged dirty once, after which sort_order != 42 no
        // longer matches and later runs leave it alone.
        SQLQuery sql2 = new SQLQuery("UPDATE badges SET dirty = 1, sort_order = 42, description = null WHERE deleted = 0 AND badge_code = 'GPS' AND sort_order != 42");
        try {
            // Both updates run in one transaction, so either the deletions and the GPS reset both
            // apply or neither does.
            dc.beginTransaction();
            dc.execute(sql);
            dc.execute(sql2);
            dc.commitTransaction();
        } catch (Exception e) {
            // The exception is printed and the transaction rolled back but not rethrown, so the
            // caller cannot tell that the cleanup failed.
            e.printStackTrace();
            dc.rollbackTransaction();
        }
    }

    /**
     * Uses the context argument rather than the stored field for its database client and for key
     * generation.
     */
    public synchronized void insertInitialData(Context context) {

        DatabaseClient dc = DatabaseClient.init(context);

        // The count has no deleted filter, so a table that holds only soft-deleted rows still
        // counts as non-empty and is not seeded again.
        SQLQuery sql = new SQLQuery("SELECT count(*) FROM " + getTableName());
        Integer rowCount = dc.executeCount(sql);

        // A null count is treated like zero, so seeding also runs when the count query yields
        // nothing.
        if (rowCount == null || rowCount <= 0) {

            Logger.w("------------------------ BADGE INSERT INITIAL DATA ----------------------------------");

            // Each positional INSERT supplies sixteen values in table column order, so it depends
            // on the badges column layout and breaks if columns are added or reordered; read
            // against selectAllBadges, OLD_FAITHFUL gives local id 101, badge_id null, code, name
            // key, description null, image resource name, type PARAMETER_BASED,
            // parameter_threshold 7, local_parameter_id 1, parameter_id null, completed 0,
            // sort_order 1, then a fresh entity key and three trailing values.
            String insertBadgeParameter1 = "INSERT INTO " + getTableName() + " VALUES (101, null,   'OLD_FAITHFUL',               'badgeNameOldFaithful'                  , null, 'mlm_badge_old_faithful_icon', 'PARAMETER_BASED', 7, 1, null, 0, 1, '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 1, 0)";
            String insertBadgeParameter2 = "INSERT  INTO " + getTableName() + " VALUES (102, null,  'SNOWDROP',                   'badgeNameSnowdrop'                     , null, 'mlm_badge_snowdrop_icon', 'PARAMETER_BASED', 1, 2, null, 0, 2, '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 1, 0)";
            String insertBadgeParameter3 = "INSERT  INTO " + getTableName() + " VALUES (103, null,  'FLOWERY_MEADOW',             'badgeNameFloweryMeadow'                , null, 'mlm_badge_flowery_meadow_icon', 'PARAMETER_BASED', 5, 2, null, 0, 3, '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 1, 0)";
            // Rows that share a local_parameter_id form tiers of one measure: AUTO_MOBILE,
            // FLYING_MOBILE and NINJA_MOBILE all use parameter 3, with thresholds 25, 50 and 100
            // and consecutive sort orders 4, 5 and 6.
            String insertBadgeParameter4 = "INSERT  INTO " + getTableName() + " VALUES (104, null,  'AUTO_MOBILE',                'badgeNameAutoMobile'                   , null, 'mlm_badge_auto_mobile_icon', 'PARAMETER_BASED', 25, 3, null, 0, 4, '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 1, 0)";
            String insertBadgeParameter5 = "INSERT  INTO " + getTableName() + " VALUES (105, null,  'FLYING_MOBILE',              'badgeNameFlyingMobile'                 , null, 'mlm_badge_flying_mobile_icon', 'PARAMETER_BASED', 50, 3, null, 0, 5, '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 1, 0)";
            String insertBadgeParameter6 = "INSERT  INTO " + getTableName() + " VALUES (106, null,  'NINJA_MOBILE',               'badgeNameNinjaMobile'                  , null, 'mlm_badge_ninja_mobile_icon', 'PARAMETER_BASED', 100, 3, null, 0, 6, '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 1, 0)";
            String insertBadgeParameter7 = "INSERT  INTO " + getTableName() + " VALUES (107, null,  'BLIND_DATE',                 'badgeNameBlindDate'                    , null, 'mlm_badge_blind_date_icon', 'PARAMETER_BASED', 3, 4, null, 0, 7, '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 1, 0)";
            String insertBadgeParameter8 = "INSERT  INTO " + getTableName() + " VALUES (108, null,  'HR_MANAGER',                 'badgeNameHRManager'                    , null, 'mlm_badge_hr_manager_icon', 'PARAMETER_BASED', 10, 4, null, 0, 8, '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 1, 0)";
            String insertBadgeParameter9 = "INSERT  INTO " + getTableName() + " VALUES (109, null,  'CASTING_DIRECTOR',           'badgeNameCastingDirector'              , null, 'mlm_badge_casting_director_icon', 'PARAMETER_BASED', 25, 4, null, 0, 9, '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 1, 0)";
            String insertBadgeParameter10 = "INSERT  INTO " + getTableName() + " VALUES (110, null, 'MASTER_HEAD_HUNTER',         'badgeNameMasterHeadHunter'             , null, 'mlm_badge_master_head_hunter_icon', 'PARAMETER_BASED', 50, 4, null, 0, 10, '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 1, 0)";
            String insertBadgeParameter11 = "INSERT  INTO " + getTableName() + " VALUES (111, null, 'GENERAL_CALL_CENTRE',        'badgeNameGeneralCallCentre'            , null, 'mlm_badge_general_call_centre_icon', 'PARAMETER_BASED', 10, 5, null, 0, 11, '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 1, 0)";
            String insertBadgeParameter12 = "INSERT  INTO " + getTableName() + " VALUES (112, null, 'THE_QUEENS_GAMBIT',          'badgeNameTheQueensGambit'              , null, 'mlm_badge_the_queens_gambit_icon', 'PARAMETER_BASED', 3, 6, null, 0, 12, '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 1, 0)";
            String insertBadgeParameter13 = "INSERT  INTO " + getTableName() + " VALUES (113, null, 'VICTORY_OF_THE_GROUNDHOG_DAY', 'badgeNameVictoryOfTheGroundhogDay'   , null, 'mlm_badge_victory_of_the_groundhog_day_icon', 'PARAMETER_BASED', 7, 6, null, 0, 13, '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 1, 0)";
            String insertBadgeParameter14 = "INSERT  INTO " + getTableName() + " VALUES (114, null, 'GRAND_RECEPTION',            'badgeNameGrandReception'               , null, 'mlm_badge_grand_reception_icon', 'PARAMETER_BASED', 1, 23, null, 0, 14, '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 1, 0)";
            String insertBadgeParameter15 = "INSERT  INTO " + getTableName() + " VALUES (115, null, 'HOTEL_MOGUL',                'badgeNameHotelMogul'                   , null, 'mlm_badge_hotel_mogul_icon', 'PARAMETER_BASED', 25, 23, null, 0, 15, '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 1, 0)";
            // SINGLE_EVENT rows carry threshold 0 and local_parameter_id 0 instead of a parameter
            // link, unlike the PARAMETER_BASED rows around them.
            String insertBadgeParameter16 = "INSERT  INTO " + getTableName() + " VALUES (116, null, 'LITTLE_FREUD',               'badgeNameLittleFreud'                  , null, 'mlm_badge_little_freud_icon', 'SINGLE_EVENT', 0, 0, null, 0, 16, '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 1, 0)";
            String insertBadgeParameter17 = "INSERT  INTO " + getTableName() + " VALUES (117, null, 'HOMIE',                      'badgeNameHomie'                        , null, 'mlm_badge_homie_icon', 'SINGLE_EVENT', 0, 0, null, 0, 17, '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 1, 0)";
            String insertBadgeParameter18 = "INSERT  INTO " + getTableName() + " VALUES (118, null, 'AD_WAVE',                    'badgeNameAdWave'                       , null, 'mlm_badge_ad_wave_icon', 'PARAMETER_BASED', 5, 11, null, 0, 18, '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 1, 0)";
            String insertBadgeParameter19 = "INSERT  INTO " + getTableName() + " VALUES (119, null, 'EVENT_FLOOD',                'badgeNameEventFlood'                   , null, 'mlm_badge_event_flood_icon', 'PARAMETER_BASED', 25, 11, null, 0, 19, '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 1, 0)";
            String insertBadgeParameter20 = "INSERT  INTO " + getTableName() + " VALUES (120, null, 'PR_MASTER',                  'badgeNamePRMaster'                     , null, 'mlm_badge_pr_master_icon', 'PARAMETER_BASED', 100, 11, null, 0, 20, '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 1, 0)";
            String insertBadgeParameter21 = "INSERT  INTO " + getTableName() + " VALUES (121, null, 'SWEETIE',                    'badgeNameSweetie'                      , null, 'mlm_badge_sweetie_icon', 'PARAMETER_BASED', 3, 24, null, 0, 21, '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 1, 0)";
            String insertBadgeParameter22 = "INSERT  INTO " + getTableName() + " VALUES (122, null, 'CUTIE',                      'badgeNameCutie'                        , null, 'mlm_badge_cutie_icon', 'PARAMETER_BASED', 25, 24, null, 0, 22, '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 1, 0)";
            String insertBadgeParameter23 = "INSERT  INTO " + getTableName() + " VALUES (123, null, 'ANGEL',                      'badgeNameAngel'                        , null, 'mlm_badge_angel_icon', 'PARAMETER_BASED', 100, 24, null, 0, 23, '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 1, 0)";
            String insertBadgeParameter24 = "INSERT  INTO " + getTableName() + " VALUES (124, null, 'CONTACT_MASTER',             'badgeNameContactMaster'                , null, 'mlm_badge_contact_master_icon', 'PARAMETER_BASED', 10, 27, null, 0, 24, '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 1, 0)";
            String insertBadgeParameter25 = "INSERT  INTO " + getTableName() + " VALUES (125, null, 'HIPPO_TIME',                 'badgeNameHippoTime'                    , null, 'mlm_badge_hippo_time_icon', 'PARAMETER_BASED', 3, 21, null, 0, 25, '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 1, 0)";
            String insertBadgeParameter26 = "INSERT  INTO " + getTableName() + " VALUES (126, null, 'CHIEF',                      'badgeNameChief'                        , null, 'mlm_badge_chief_icon', 'PARAMETER_BASED', 5, 26, null, 0, 26, '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 1, 0)";
            String insertBadgeParameter27 = "INSERT  INTO " + getTableName() + " VALUES (127, null, 'BOSS',                       'badgeNameBoss'                         , null, 'mlm_badge_boss_icon', 'PARAMETER_BASED', 20, 26, null, 0, 27, '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 1, 0)";
            String insertBadgeParameter28 = "INSERT  INTO " + getTableName() + " VALUES (128, null, 'WARLORD',                    'badgeNameWarlord'                      , null, 'mlm_badge_warlord_icon', 'PARAMETER_BASED', 50, 26, null, 0, 28, '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 1, 0)";
            String insertBadgeParameter29 = "INSERT  INTO " + getTableName() + " VALUES (129, null, 'GOLD_DESTINY',               'badgeNameGoldDestiny'                  , null, 'mlm_badge_gold_destiny_icon', 'PARAMETER_BASED', 200, 26, null, 0, 29, '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 1, 0)";
            String insertBadgeParameter30 = "INSERT  INTO " + getTableName() + " VALUES (130, null, 'DIAMOND_DESTINY',            'badgeNameDiamondDestiny'               , null, 'mlm_badge_diamond_destiny_icon', 'PARAMETER_BASED', 1000, 26, null, 0, 30, '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 1, 0)";
            // Each createUniqueKey call is made per row, so every seeded badge gets its own
            // entity_unique_key, which updateWithDataFromServer later matches on; the key is
            // concatenated straight into the SQL text.
            String insertBadgeParameter31 = "INSERT  INTO " + getTableName() + " VALUES (131, null, 'PERSONAL_COACH',             'badgeNamePersonalCoach'                , null, 'mlm_badge_personal_coach_icon', 'PARAMETER_BASED', 5, 13, null, 0, 31, '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 1, 0)";
            String insertBadgeParameter32 = "INSERT  INTO " + getTableName() + " VALUES (132, null, 'MENTOR',                     'badgeNameMentor'                       , null, 'mlm_badge_mentor_icon', 'PARAMETER_BASED', 20, 13, null, 0, 32, '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 1, 0)";
            String insertBadgeParameter33 = "INSERT  INTO " + getTableName() + " VALUES (133, null, 'CONQUEROR',                  'badgeNameConqueror'                    , null, 'mlm_badge_conqueror_icon', 'PARAMETER_BASED', 600, 22, null, 0, 33, '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 1, 0)";
            String insertBadgeParameter34 = "INSERT  INTO " + getTableName() + " VALUES (134, null, 'LIGHT_OF_MILLENIUM',         'badgeNameLightOfMillenium'             , null, 'mlm_badge_light_of_millenium_icon', 'PARAMETER_BASED', 1200, 14, null, 0, 34, '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 1, 0)";
            String insertBadgeParameter35 = "INSERT  INTO " + getTableName() + " VALUES (135, null, 'MOON_LANDING',               'badgeNameMoonLanding'                  , null, 'mlm_badge_moon_landing_icon', 'PARAMETER_BASED', 3000, 14, null, 0, 35, '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 1, 0)";
            String insertBadgeParameter36 = "INSERT  INTO " + getTableName() + " VALUES (136, null, 'NOTES',                      'badgeNameNotes'                        , null, 'mlm_badge_notes_icon', 'PARAMETER_BASED', 10, 15, null, 0, 36, '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 1, 0)";
            String insertBadgeParameter37 = "INSERT  INTO " + getTableName() + " VALUES (137, null, 'CIRCLE_OF_POWER',            'badgeNameCircleOfPower'                , null, 'mlm_badge_circle_of_power_icon', 'PARAMETER_BASED', 25, 15, null, 0, 37, '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 1, 0)";
            String insertBadgeParameter38 = "INSERT  INTO " + getTableName() + " VALUES (138, null, 'CIA',                        'badgeNameCia'                          , null, 'mlm_badge_cia_icon', 'PARAMETER_BASED', 50, 15, null, 0, 38, '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 1, 0)";
            String insertBadgeParameter39 = "INSERT  INTO " + getTableName() + " VALUES (139, null, 'WRITER',                     'badgeNameWriter'                       , null, 'mlm_badge_writer_icon', 'PARAMETER_BASED', 5, 25, null, 0, 39, '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 1, 0)";
            String insertBadgeParameter40 = "INSERT  INTO " + getTableName() + " VALUES (140, null, 'FBI_AGENT',                  'badgeNameFbiAgent'                     , null, 'mlm_badge_fbi_agent_icon', 'SINGLE_EVENT', 0, 0, null, 0, 40, '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 1, 0)";
            String insertBadgeParameter41 = "INSERT  INTO " + getTableName() + " VALUES (141, null, 'THERMOMETER',                'badgeNameThermometer'                  , null, 'mlm_badge_thermometer_icon', 'PARAMETER_BASED', 1, 17, null, 0, 41, '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 1, 0)";
            // GPS is seeded with sort_order 42, the same value deleteOldData enforces, so on a
            // freshly seeded table that reset matches no row.
            String insertBadgeParameter42 = "INSERT  INTO " + getTableName() + " VALUES (142, null, 'GPS',                        'badgeNameGps'                          , null, 'mlm_badge_gps_icon', 'SINGLE_EVENT', 0, 0, null, 0, 42, '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 1, 0)";
            String insertBadgeParameter43 = "INSERT  INTO " + getTableName() + " VALUES (143, null, 'CELEBRITY',                  'badgeNameCelebrity'                    , null, 'mlm_badge_celebrity_icon', 'SINGLE_EVENT', 0, 0, null, 0, 43, '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 1, 0)";
            String insertBadgeParameter44 = "INSERT  INTO " + getTableName() + " VALUES (144, null, 'COMPASS',                    'badgeNameCompass'                      , null, 'mlm_badge_compass_icon', 'PARAMETER_BASED', 1, 18, null, 0, 44, '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 1, 0)";
            String insertBadgeParameter45 = "INSERT  INTO " + getTableName() + " VALUES (145, null, 'NAVIGATION',                 'badgeNameNavigation'                   , null, 'mlm_badge_navigation_icon', 'PARAMETER_BASED', 10, 18, null, 0, 45, '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 1, 0)";
            String insertBadgeParameter46 = "INSERT  INTO " + getTableName() + " VALUES (146, null, 'ROCK_N_ROLLA',               'badgeNameRockNRolla'                   , null, 'mlm_badge_rock_n_rolla_icon', 'PARAMETER_BASED', 5, 19, null, 0, 46, '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 1, 0)";
            String insertBadgeParameter47 = "INSERT  INTO " + getTableName() + " VALUES (147, null, 'ROCKA_FELLA',                'badgeNameRockaFella'                   , null, 'mlm_badge_rocka_fella_icon', 'PARAMETER_BASED', 25, 19, null, 0, 47, '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 1, 0)";

            try {

                // All 47 inserts share one transaction; if any fails, the rollback leaves the
                // table empty, so the count check lets the next call try the whole seed again.
                dc.beginTransaction();
                dc.execute(new SQLQuery(insertBadgeParameter1));
                dc.execute(new SQLQuery(insertBadgeParameter2));
                dc.execute(new SQLQuery(insertBadgeParameter3));
                dc.execute(new SQLQuery(insertBadgeParameter4));
                dc.execute(new SQLQuery(insertBadgeParameter5));
                dc.execute(new SQLQuery(insertBadgeParameter6));
                dc.execute(new SQLQuery(insertBadgeParameter7));
                dc.execute(new SQLQuery(insertBadgeParameter8));
                dc.execute(new SQLQuery(insertBadgeParameter9));
                dc.execute(new SQLQuery(insertBadgeParameter10));
                dc.execute(new SQLQuery(insertBadgeParameter11));
                dc.execute(new SQLQuery(insertBadgeParameter12));
                dc.execute(new SQLQuery(insertBadgeParameter13));
                dc.execute(new SQLQuery(insertBadgeParameter14));
                dc.execute(new SQLQuery(insertBadgeParameter15));
                dc.execute(new SQLQuery(insertBadgeParameter16));
                dc.execute(new SQLQuery(insertBadgeParameter17));
                dc.execute(new SQLQuery(insertBadgeParameter18));
                dc.execute(new SQLQuery(insertBadgeParameter19));
                dc.execute(new SQLQuery(insertBadgeParameter20));
                dc.execute(new SQLQuery(insertBadgeParameter21));
                dc.execute(new SQLQuery(insertBadgeParameter22));
                dc.execute(new SQLQuery(insertBadgeParameter23));
                dc.execute(new SQLQuery(insertBadgeParameter24));
                dc.execute(new SQLQuery(insertBadgeParameter25));
                dc.execute(new SQLQuery(insertBadgeParameter26));
                dc.execute(new SQLQuery(insertBadgeParameter27));
                dc.execute(new SQLQuery(insertBadgeParameter28));
                dc.execute(new SQLQuery(insertBadgeParameter29));
                dc.execute(new SQLQuery(insertBadgeParameter30));
                dc.execute(new SQLQuery(insertBadgeParameter31));
                dc.execute(new SQLQuery(insertBadgeParameter32));
                dc.execute(new SQLQuery(insertBadgeParameter33));
                dc.execute(new SQLQuery(insertBadgeParameter34));
                dc.execute(new SQLQuery(insertBadgeParameter35));
                dc.execute(new SQLQuery(insertBadgeParameter36));
                dc.execute(new SQLQuery(insertBadgeParameter37));
                dc.execute(new SQLQuery(insertBadgeParameter38));
                dc.execute(new SQLQuery(insertBadgeParameter39));
                dc.execute(new SQLQuery(insertBadgeParameter40));
                dc.execute(new SQLQuery(insertBadgeParameter41));
                dc.execute(new SQLQuery(insertBadgeParameter42));
                dc.execute(new SQLQuery(insertBadgeParameter43));
                dc.execute(new SQLQuery(insertBadgeParameter44));
                dc.execute(new SQLQuery(insertBadgeParameter45));
                dc.execute(new SQLQuery(insertBadgeParameter46));
                dc.execute(new SQLQuery(insertBadgeParameter47));

                dc.commitTransaction();
            } catch (Exception e) {
                // On failure the stack trace is printed and the inserts are rolled back; nothing
                // is reported to the caller.
                e.printStackTrace();
                dc.rollbackTransaction();
            }
        }
    }

    /**
     * Static synchronized locks on the class, so two threads racing here cannot create two
     * instances; the context is used only on the first call and ignored afterwards.
     */
    public static synchronized BadgeDAOImpl getInstance(Context context) {
        if (instance == null) {
            instance = new BadgeDAOImpl(context);
        }
        return instance;
    }

    /**
     * Sends the timestamp as a decimal string query parameter to the downloadChanges endpoint, and
     * JsonHttpClient parses the reply into a DownloadChangesBadgesResponse.
     */
    public DownloadChangesBadgesResponse downloadChanges(long timestamp) {
        HashMap<String, String> params = new HashMap<String, String>();

        params.put("timestamp", Long.toString(timestamp));

        JsonHttpClient jhc = JsonHttpClient.sharedInstance(context);

        return jhc.get("/badges/downloadChanges.json", params, DownloadChangesBadgesResponse.class);
    }

    public CommitChangesBadgesResponse commitChanges(List<BadgeWrapper> objectsToCommit) {

        // Gson turns the whole list into one JSON array, which is posted as the single form
        // parameter "data" rather than one parameter per badge.
        Gson gson = new Gson();
        String data = gson.toJson(objectsToCommit);

        // Logs the full serialized payload, so its size grows with the number of badges committed.
        Logger.i("commitChanges data " + data);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("data", data);

        JsonHttpClient jhc = JsonHttpClient.sharedInstance(context);

        return jhc.post("/badges/commitChanges.json", params, CommitChangesBadgesResponse.class);
    }


    @Override
    public synchronized void updateWithDataFromServer(List<BadgeWrapper> entitiesDownloadedFromServer) {
        DatabaseClient dc = DatabaseClient.init(context);
        try {
            dc.beginTransaction();

            for (BadgeWrapper e : entitiesDownloadedFromServer) {

                // Looks up the row by the server's entity_unique_key; a null result sends the
                // entity to the badge-code fallback below.
                BadgeWrapper entityInDb = getByEntityUniqueKey(e.getEntityUniqueKey());

                // The default update keys on entity_unique_key and rewrites the listed columns but
                // leaves badge_id and local_parameter_id as they are in the local row.
                SQLQuery updateQuery = new SQLQuery(
                        "UPDATE badges SET " +
                                "badge_code = [:badgeCode], " +
                                "name = [:name], " +
                                "description = [:description], " +
                                "image = [:image], " +
                                "badge_type = [:badgeType], " +
                                "parameter_threshold = [:parameterThreshold], " +
                                "parameter_id = [:parameterId], " +
                                "completed = [:completed], " +
                                "sort_order = [:sortOrder], " +
                                "timestamp = [:timestamp], " +
                                "deleted = [:deleted], " +
                                "dirty = 0 " +
                                "WHERE " +
                                "entity_unique_key = [:entityUniqueKey]");

                // selectBadgeByBadgeCode only sees rows with deleted = 0, so a soft-deleted row
                // with the same code is not matched here.
                if (entityInDb == null) {
                    // Fall back to matching a locally created badge by its code
                    entityInDb = selectBadgeByBadgeCode(e.getBadgeCode());
                    if (entityInDb != null) {
                        // This update also writes badge_id and entity_unique_key from the server,
                        // so the local row takes on the server's key and later downloads of the
                        // same badge match it in the first lookup; it is keyed by badge_code, so
                        // the WHERE clause covers every row with that code.
                        updateQuery = new SQLQuery("UPDATE badges SET " +
                                "badge_id = [:badgeId], " +
                                "badge_code = [:badgeCode], " +
                                "name = [:name], " +
                                "description = [:description], " +
                                "image = [:image], " +
                                "badge_type = [:badgeType], " +
                                "parameter_threshold = [:parameterThreshold], " +
                                "parameter_id = [:parameterId], " +
                                "completed = [:completed], " +
                                "sort_order = [:sortOrder], " +
                                "timestamp = [:timestamp], " +
                                "deleted = [:deleted], " +
                                "entity_unique_key = [:entityUniqueKey],  " +
                                "dirty = 0 " +
                                "WHERE " +
                                "badge_code = [:badgeCode]");
                    }
                }

                // No row matched by key or by active badge code, so the badge is inserted with its
                // server values, including local_parameter_id, which the update statements never
                // set.
                if (entityInDb == null) {
                    SQLQuery insert = new SQLQuery("INSERT INTO badges (badge_id, badge_code, name, description, image, " +
                            "badge_type, parameter_threshold, local_parameter_id, parameter_id, " +
                            "completed, sort_order, entity_unique_key, timestamp, deleted, dirty) VALUES " +
                            "([:badgeId], [:badgeCode], [:name], [:description], [:image], " +
                            "[:badgeType], [:parameterThreshold], [:localParameterId], [:parameterId], " +
                            "[:completed], [:sortOrder], [:entityUniqueKey], " +
                            "[:timestamp], [:deleted], 0)");

                    insert.resetParams();
                    // Placeholder values such as [:badgeCode] are bound from the downloaded
                    // wrapper e, so the SQL names must match its properties.
                    insert.setParamsFromObject(e);
                    dc.execute(insert);
                } else {
                    updateQuery.resetParams();
                    updateQuery.setParamsFromObject(e);
                    dc.execute(updateQuery);
                }
            }

            // Commits only after every entity is written; an exception on any entity rolls back
            // the whole batch, so a partial download is never kept.
            dc.commitTransaction();
        } catch (Exception e) {
            e.printStackTrace();
            // The rollback is wrapped in its own try so that a failing rollback is printed as well
            // instead of escaping; neither failure reaches the caller.
            try {
                dc.rollbackTransaction();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }


    /**
     * Returns the active badge (deleted = 0) with the given code, using whatever
     * executeSingleRowQuery returns when no row matches; updateWithDataFromServer calls it while
     * already holding this object's lock, which Java monitors allow.
     */
    public synchronized BadgeWrapper selectBadgeByBadgeCode(String badgeCode) {
        SQLQuery sql = new SQLQuery("SELECT * FROM " + getTableName() + " WHERE deleted = 0 AND badge_code = [:badgeCode]");
        // A throwaway BadgeWrapper carries the code only so that setParamsFromObject can bind
        // [:badgeCode] from its property.
        BadgeWrapper paramsSource = new BadgeWrapper();
        paramsSource.setBadgeCode(badgeCode);
        sql.resetParams();
        sql.setParamsFromObject(paramsSource);

        DatabaseClient dc = DatabaseClient.init(context);

        return dc.executeSingleRowQuery(sql, BadgeWrapper.class);
    }


    /**
     * Counts active badges for the ratio; any failure is logged and yields 0 instead of an
     * exception.
     */
    private synchronized Integer selectBadgesCount() {
        DatabaseClient dc = DatabaseClient.init(context);

        // The upper-case table name still refers to badges, since SQLite table names are
        // case-insensitive.
        SQLQuery sql = new SQLQuery("SELECT COUNT(*) FROM BADGES WHERE deleted = 0");
        Cursor c = null;
        try {
            int count = 0;
            c = dc.executeRawQuery(sql);
            // COUNT(*) always yields exactly one row, so moving to the first row and reading
            // column 0 gives the count even for an empty table.
            c.moveToFirst();
            count = c.getInt(0);
            return count;
        } catch (Exception e) {
            Logger.e("Exception while try to selectBadgesCount ", e);
            e.printStackTrace();
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
        return 0;
    }

    /**
     * Runs the completed count on the AsyncTask thread pool; the lock taken here covers only
     * starting the task, and the background count takes it again.
     */
    public synchronized void selectCompletedBadgesCountAsync(final OnSingleRowSelectCallback<Integer> callback) {

        // executeOnExecutor with THREAD_POOL_EXECUTOR lets this task run alongside other
        // AsyncTasks instead of queuing behind them on the default serial executor.
        new AsyncTask<Void, Void, Integer>() {

            @Override
            protected Integer doInBackground(Void... params) {
                return selectCompletedBadgesCount();
            }

            @Override
            protected void onPostExecute(Integer integer) {
                // onPostExecute runs on the main thread, so the callback may touch UI; a null
                // callback simply drops the result.
                if (callback != null) {
                    callback.onSelect(integer);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Counts rows that are active and have completed = 1; like selectBadgesCount it returns 0 when
     * the query fails.
     */
    private synchronized Integer selectCompletedBadgesCount() {
        DatabaseClient dc = DatabaseClient.init(context);

        SQLQuery sql = new SQLQuery("SELECT COUNT(*) FROM BADGES WHERE deleted = 0 AND completed = 1");
        Cursor c = null;
        try {
            int count = 0;
            c = dc.executeRawQuery(sql);
            c.moveToFirst();
            count = c.getInt(0);
            return count;
        } catch (Exception e) {
            Logger.e("Exception while try to selectCompletedBadgesCount ", e);
            e.printStackTrace();
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
        return 0;
    }

    /**
     * Same pattern as selectCompletedBadgesCountAsync, delivering the "completed/overall" text to
     * the callback on the main thread.
     */
    public synchronized void selectBadgeRatioAsync(final OnSingleRowSelectCallback<String> callback) {

        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
                return selectBadgeRatio();
            }

            @Override
            protected void onPostExecute(String badgeRatio) {
                if (callback != null) {
                    callback.onSelect(badgeRatio);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    /**
     * Runs the two counts one after the other and joins them, for example 12 completed out of 47
     * active badges gives "12/47"; a failed count shows as 0 in its place.
     */
    private synchronized String selectBadgeRatio() {
        int completed = selectCompletedBadgesCount();
        int overall = selectBadgesCount();

        return completed + "/" + overall;
    }

    /**
     * Builds the full badge list on the thread pool and hands it to the callback on the main
     * thread; a query failure delivers whatever rows were read before it.
     */
    public synchronized void selectAllBadgesAsync(final OnListSelectCallback<BadgeTO> callback) {

        new AsyncTask<Void, Void, ArrayList<BadgeTO>>() {

            @Override
            protected ArrayList<BadgeTO> doInBackground(Void... params) {
                return selectAllBadges();
            }

            @Override
            protected void onPostExecute(ArrayList<BadgeTO> badgeTOs) {
                if (callback != null) {
                    callback.onSelect(badgeTOs);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    /**
     * Logs the trigger_code of each row in badge_triggers and returns nothing; an empty table logs
     * nothing, since moveToFirst returns false.
     */
    public synchronized void testParams() {
        DatabaseClient dc = DatabaseClient.init(context);

        SQLQuery sql = new SQLQuery("SELECT * FROM badge_triggers");
        Cursor c = null;
        try {
            c = dc.executeRawQuery(sql);

            if (c.moveToFirst()) {
                do {
                    String code = c.getString(c.getColumnIndex("trigger_code"));
                    Logger.i("Badge params: " + code);

                } while (c.moveToNext());
            }
        } catch (Exception e) {
            Logger.e("Exception while try to get all badges with params ", e);
            e.printStackTrace();
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
    }

    /**
     * Returns one BadgeTO per active badge, pairing the badge with its parameter row; it never
     * returns null, and on failure it returns the badges read so far.
     */
    public synchronized ArrayList<BadgeTO> selectAllBadges() {

        Logger.i("----SELECT ALL BADGES ====");

        DatabaseClient dc = DatabaseClient.init(context);
        // The deleted checks sit in the ON clause, so a badge whose parameter is missing or
        // deleted still appears, with null parameter columns, while the WHERE clause drops deleted
        // badges.
        SQLQuery sql = new SQLQuery("SELECT " +
                "* " +
                "FROM badges AS b " +
                "LEFT JOIN badge_parameters AS bp " +
                "ON b.local_parameter_id = bp.local_parameter_id " +
                "AND b.deleted = 0 " +
                "AND bp.deleted = 0 " +
                "WHERE b.deleted = 0");
        Cursor c = null;
        ArrayList<BadgeTO> badgeList = new ArrayList<BadgeTO>();
        try {
            c = dc.executeRawQuery(sql);

            if (c.moveToFirst()) {
                do {
                    BadgeWrapper badge = new BadgeWrapper();
                    // Columns are read by position: with SELECT *, indices 0 to 15 are the badges
                    // columns in the order the seed inserts use, so 2 is badge_code and 7 is
                    // parameter_threshold.
                    badge.setBadgeCode(c.getString(2));
                    badge.setName(c.getString(3));
                    badge.setDescription(c.getString(4));
                    badge.setImage(c.getString(5));
                    badge.setBadgeType(c.getString(6));
                    String parmThresh = c.getString(7);
                    // Numeric columns are read as strings and parsed only when not null, so a
                    // missing threshold or parameter link leaves the wrapper's field unset; a
                    // non-numeric value throws and ends the loop.
                    if (parmThresh != null) {
                        badge.setParameterThreshold(Long.parseLong(parmThresh));
                    }
                    String localParamId = c.getString(8);
                    if (localParamId != null) {
                        badge.setLocalParameterId(Long.parseLong(localParamId));
                    }
                    // Only the value 1 counts as completed; null or any other number gives false.
                    String completed = c.getString(10);
                    badge.setCompleted(completed != null && Integer.parseInt(completed) == 1);

                    BadgeParameterWrapper params = null;
                    // A parameter id of exactly 0 gets an empty BadgeParameterWrapper; any other
                    // value, including null, reads the joined parameter columns.
                    if (badge.getParameterId() != null && badge.getParameterId() == 0) {
                        params = new BadgeParameterWrapper();
                    } else {
                        // badge_parameters columns follow the badges columns
                        params = new BadgeParameterWrapper();
                        // The badge_parameters columns start at index 16, right after the sixteen
                        // badges columns, so index 16 is its local_parameter_id and 18 to 22 hold
                        // code, name, value, period and sequence.
                        String localParameterId = c.getString(16);
                        if (localParameterId != null) {
                            params.setLocalParameterId(Long.parseLong(localParameterId));
                        }
                        params.setParameterCode(c.getString(18));
                        params.setName(c.getString(19));
                        String paramValue = c.getString(20);
                        // When no parameter row joined, the value column is null and the parameter
                        // value defaults to 0 rather than staying unset.
                        if (paramValue != null) {
                            params.setParameterValue(Long.parseLong(paramValue));
                        } else {
                            params.setParameterValue(0L);
                        }

                        params.setPeriod(c.getString(21));

                        String sequence = c.getString(22);
                        // As with completed, only 1 makes sequence true; a null from an unmatched
                        // join gives false.
                        params.setSequence(sequence != null && Integer.parseInt(sequence) == 1);
                    }

                    BadgeTO bt = new BadgeTO(badge, params);
                    badgeList.add(bt);
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            // The exception is logged and the list built so far is still returned, so callers get
            // a shorter list instead of an error.
            Logger.e("Exception while try to get all badges with params ", e);
            e.printStackTrace();
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
        return badgeList;
    }

    @Override
    public String getTableName() {
        return "badges";
    }

}
