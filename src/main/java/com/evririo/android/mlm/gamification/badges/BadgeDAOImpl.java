/*
 * Seeds the badge table with a fixed catalogue of 40 badge rows, but only when the table is found
 * empty. insertInitialData counts the rows through DatabaseClient and, if there are none, builds
 * one INSERT string per badge, each with a fresh key from EntityUniqueKeyGenerator. It then runs
 * all of them inside a single transaction that is either committed as a whole or rolled back on
 * any exception. The table name comes from the inherited getTableName, and the constructor only
 * passes the context on to BadgeDAO.
 */
package com.evririo.android.mlm.gamification.badges;

import android.content.Context;

import com.evririo.android.library.database.DatabaseClient;
import com.evririo.android.library.database.SQLQuery;
import com.evririo.android.library.log.Logger;
import com.evririo.android.mlm.EntityUniqueKeyGenerator;

/**
 * Subclass of BadgeDAO that supplies the seeding step and holds no fields of its own; warnings
 * about deprecated APIs are silenced for the whole class rather than for single calls.
 */
@SuppressWarnings("deprecation")
public class BadgeDAOImpl extends BadgeDAO {

	/**
	 * Creates the DAO for the given context.
	 *
	 */
	BadgeDAOImpl(final Context appContext) {
		// The constructor is package-private, so only classes in this package can create the DAO;
		// the context goes to BadgeDAO unchanged.
		super(appContext);
	}

	/**
	 * The method holds this instance's monitor, so two calls on the same object cannot interleave
	 * the count check with the inserts. The second call waits and then sees the committed rows, or
	 * an empty table again if the first call rolled back. Separate instances are not coordinated
	 * by this lock.
	 */
	@Override
	public synchronized void insertInitialData(final Context appContext) {

		// The client comes from the context passed to this call, not from the one given to the
		// constructor.
		DatabaseClient client = DatabaseClient.init(appContext);

		// The count has no WHERE clause, so any row in the table, whether it came from this
		// catalogue or not, is enough to skip seeding.
		SQLQuery query = new SQLQuery("SELECT count(*) FROM " + getTableName());
		Integer rowsCount = client.executeCount(query);

		// A null count is treated like zero. A table that already has rows is left alone entirely,
		// so a table holding only some of these badges is not completed, and edits to the values
		// below never reach a database that already has rows.
		if ((rowsCount == null) || (rowsCount <= 0)) {
			
			// Warning-level log line marking that the seeding branch was taken.
			Logger.w("------------------------ BADGE INSERT INITIAL DATA ----------------------------------");
			
			// ID=101-199; PARAMETER BASED
			final String insertBadgeParameter1 = "INSERT INTO "
					+ getTableName()
					+ " VALUES (101, null,   'OLD_FAITHFUL',               'badgeNameOldFaithful'                  , null, 'mlm_badge_old_faithful_icon', 'PARAMETER_BASED', 7, 1, null, 0, 1, '"
					+ EntityUniqueKeyGenerator.createUniqueKey(appContext)
					+ "', 0, 1, 0)";
			// Each statement inserts by position with no column list, so its 16 values must match
			// the table's column count and column order exactly. In every row the second, fifth
			// and tenth values are null, and the last three are 0, 1, 0. The twelfth value is
			// always the id minus 100; for example, id 102 gives 2. The thirteenth value is the
			// generated key, spliced between single quotes.
			final String insertBadgeParameter2 = "INSERT  INTO "
					+ getTableName()
					+ " VALUES (102, null,  'SNOWDROP',                   'badgeNameSnowdrop'                     , null, 'mlm_badge_snowdrop_icon', 'PARAMETER_BASED', 1, 2, null, 0, 2, '"
					+ EntityUniqueKeyGenerator.createUniqueKey(appContext)
					+ "', 0, 1, 0)";
			final String insertBadgeParameter3 = "INSERT  INTO "
					+ getTableName()
					+ " VALUES (103, null,  'FLOWERY_MEADOW',             'badgeNameFloweryMeadow'                , null, 'mlm_badge_flowery_meadow_icon', 'PARAMETER_BASED', 5, 2, null, 0, 3, '"
					+ EntityUniqueKeyGenerator.createUniqueKey(appContext)
					+ "', 0, 1, 0)";
			// Rows 104 to 106 share the ninth value 3, and their eighth value rises with the id:
			// 25, 50, 100. Each group of rows sharing a ninth value follows this rising pattern,
			// as 102 and 103 (group 2: 1, 5) already show.
			final String insertBadgeParameter4 = "INSERT  INTO "
					+ getTableName()
					+ " VALUES (104, null,  'AUTO_MOBILE',                'badgeNameAutoMobile'                   , null, 'mlm_badge_auto_mobile_icon', 'PARAMETER_BASED', 25, 3, null, 0, 4, '"
					+ EntityUniqueKeyGenerator.createUniqueKey(appContext)
					+ "', 0, 1, 0)";
			final String insertBadgeParameter5 = "INSERT  INTO "
					+ getTableName()
					+ " VALUES (105, null,  'FLYING_MOBILE',              'badgeNameFlyingMobile'                 , null, 'mlm_badge_flying_mobile_icon', 'PARAMETER_BASED', 50, 3, null, 0, 5, '"
					+ EntityUniqueKeyGenerator.createUniqueKey(appContext)
					+ "', 0, 1, 0)";
			final String insertBadgeParameter6 = "INSERT  INTO "
					+ getTableName()
					+ " VALUES (106, null,  'NINJA_MOBILE',               'badgeNameNinjaMobile'                  , null, 'mlm_badge_ninja_mobile_icon', 'PARAMETER_BASED', 100, 3, null, 0, 6, '"
					+ EntityUniqueKeyGenerator.createUniqueKey(appContext)
					+ "', 0, 1, 0)";
			// Rows 107 to 110 share the ninth value 4, with eighth values 3, 10, 25 and 50.
			final String insertBadgeParameter7 = "INSERT  INTO "
					+ getTableName()
					+ " VALUES (107, null,  'BLIND_DATE',                 'badgeNameBlindDate'                    , null, 'mlm_badge_blind_date_icon', 'PARAMETER_BASED', 3, 4, null, 0, 7, '"
					+ EntityUniqueKeyGenerator.createUniqueKey(appContext)
					+ "', 0, 1, 0)";
			final String insertBadgeParameter8 = "INSERT  INTO "
					+ getTableName()
					+ " VALUES (108, null,  'HR_MANAGER',                 'badgeNameHRManager'                    , null, 'mlm_badge_hr_manager_icon', 'PARAMETER_BASED', 10, 4, null, 0, 8, '"
					+ EntityUniqueKeyGenerator.createUniqueKey(appContext)
					+ "', 0, 1, 0)";
			final String insertBadgeParameter9 = "INSERT  INTO "
					+ getTableName()
					+ " VALUES (109, null,  'CASTING_DIRECTOR',           'badgeNameCastingDirector'              , null, 'mlm_badge_casting_director_icon', 'PARAMETER_BASED', 25, 4, null, 0, 9, '"
					+ EntityUniqueKeyGenerator.createUniqueKey(appContext)
					+ "', 0, 1, 0)";
			final String insertBadgeParameter10 = "INSERT  INTO "
					+ getTableName()
					+ " VALUES (110, null, 'MASTER_HEAD_HUNTER',         'badgeNameMasterHeadHunter'             , null, 'mlm_badge_master_head_hunter_icon', 'PARAMETER_BASED', 50, 4, null, 0, 10, '"
					+ EntityUniqueKeyGenerator.createUniqueKey(appContext)
					+ "', 0, 1, 0)";
			// Row 111 is the only one with the ninth value 5.
			final String insertBadgeParameter11 = "INSERT  INTO "
					+ getTableName()
					+ " VALUES (111, null, 'GENERAL_CALL_CENTRE',        'badgeNameGeneralCallCentre'            , null, 'mlm_badge_general_call_centre_icon', 'PARAMETER_BASED', 10, 5, null, 0, 11, '"
					+ EntityUniqueKeyGenerator.createUniqueKey(appContext)
					+ "', 0, 1, 0)";
			// Rows 112 and 113 share the ninth value 6, with eighth values 3 and 7. The next rows
			// start at id 116 because ids 114 and 115 have no row.
			final String insertBadgeParameter12 = "INSERT  INTO "
					+ getTableName()
					+ " VALUES (112, null, 'THE_QUEENS_GAMBIT',          'badgeNameTheQueensGambit'              , null, 'mlm_badge_the_queens_gambit_icon', 'PARAMETER_BASED', 3, 6, null, 0, 12, '"
					+ EntityUniqueKeyGenerator.createUniqueKey(appContext)
					+ "', 0, 1, 0)";
			final String insertBadgeParameter13 = "INSERT  INTO "
					+ getTableName()
					+ " VALUES (113, null, 'VICTORY_OF_THE_GROUNDHOG_DAY', 'badgeNameVictoryOfTheGroundhogDay'   , null, 'mlm_badge_victory_of_the_groundhog_day_icon', 'PARAMETER_BASED', 7, 6, null, 0, 13, '"
					+ EntityUniqueKeyGenerator.createUniqueKey(appContext)
					+ "', 0, 1, 0)";
			
			// ID=101-199; SINGLE EVENT BASED
			final String insertBadgeParameter16 = "INSERT  INTO "
					+ getTableName()
					+ " VALUES (116, null, 'LITTLE_FREUD',               'badgeNameLittleFreud'                  , null, 'mlm_badge_little_freud_icon', 'SINGLE_EVENT', 0, 0, null, 0, 16, '"
					+ EntityUniqueKeyGenerator.createUniqueKey(appContext)
					+ "', 0, 1, 0)";
			// SINGLE_EVENT rows carry 0 in both the eighth and the ninth positions, where every
			// PARAMETER_BASED row has positive numbers. The variable suffix always matches the id
			// minus 100.
			final String insertBadgeParameter17 = "INSERT  INTO "
					+ getTableName()
					+ " VALUES (117, null, 'HOMIE',                      'badgeNameHomie'                        , null, 'mlm_badge_homie_icon', 'SINGLE_EVENT', 0, 0, null, 0, 17, '"
					+ EntityUniqueKeyGenerator.createUniqueKey(appContext)
					+ "', 0, 1, 0)";
			// Ids 118 to 120 have no row. Rows 121 to 123 return to PARAMETER_BASED and share the
			// ninth value 24, with eighth values 3, 25 and 100.
			final String insertBadgeParameter21 = "INSERT  INTO "
					+ getTableName()
					+ " VALUES (121, null, 'SWEETIE',                    'badgeNameSweetie'                      , null, 'mlm_badge_sweetie_icon', 'PARAMETER_BASED', 3, 24, null, 0, 21, '"
					+ EntityUniqueKeyGenerator.createUniqueKey(appContext)
					+ "', 0, 1, 0)";
			final String insertBadgeParameter22 = "INSERT  INTO "
					+ getTableName()
					+ " VALUES (122, null, 'CUTIE',                      'badgeNameCutie'                        , null, 'mlm_badge_cutie_icon', 'PARAMETER_BASED', 25, 24, null, 0, 22, '"
					+ EntityUniqueKeyGenerator.createUniqueKey(appContext)
					+ "', 0, 1, 0)";
			final String insertBadgeParameter23 = "INSERT  INTO "
					+ getTableName()
					+ " VALUES (123, null, 'ANGEL',                      'badgeNameAngel'                        , null, 'mlm_badge_angel_icon', 'PARAMETER_BASED', 100, 24, null, 0, 23, '"
					+ EntityUniqueKeyGenerator.createUniqueKey(appContext)
					+ "', 0, 1, 0)";
			// Row 124 is alone in group 27 and row 125 is alone in group 21, so the ninth values
			// do not follow the order of the ids.
			final String insertBadgeParameter24 = "INSERT  INTO "
					+ getTableName()
					+ " VALUES (124, null, 'CONTACT_MASTER',             'badgeNameContactMaster'                , null, 'mlm_badge_contact_master_icon', 'PARAMETER_BASED', 10, 27, null, 0, 24, '"
					+ EntityUniqueKeyGenerator.createUniqueKey(appContext)
					+ "', 0, 1, 0)";
			final String insertBadgeParameter25 = "INSERT  INTO "
					+ getTableName()
					+ " VALUES (125, null, 'HIPPO_TIME',                 'badgeNameHippoTime'                    , null, 'mlm_badge_hippo_time_icon', 'PARAMETER_BASED', 3, 21, null, 0, 25, '"
					+ EntityUniqueKeyGenerator.createUniqueKey(appContext)
					+ "', 0, 1, 0)";
			// Rows 126 to 130 form the largest group, with ninth value 26 and eighth values 5, 20,
			// 50, 200 and 1000.
			final String insertBadgeParameter26 = "INSERT  INTO "
					+ getTableName()
					+ " VALUES (126, null, 'CHIEF',                      'badgeNameChief'                        , null, 'mlm_badge_chief_icon', 'PARAMETER_BASED', 5, 26, null, 0, 26, '"
					+ EntityUniqueKeyGenerator.createUniqueKey(appContext)
					+ "', 0, 1, 0)";
			final String insertBadgeParameter27 = "INSERT  INTO "
					+ getTableName()
					+ " VALUES (127, null, 'BOSS',                       'badgeNameBoss'                         , null, 'mlm_badge_boss_icon', 'PARAMETER_BASED', 20, 26, null, 0, 27, '"
					+ EntityUniqueKeyGenerator.createUniqueKey(appContext)
					+ "', 0, 1, 0)";
			final String insertBadgeParameter28 = "INSERT  INTO "
					+ getTableName()
					+ " VALUES (128, null, 'WARLORD',                    'badgeNameWarlord'                      , null, 'mlm_badge_warlord_icon', 'PARAMETER_BASED', 50, 26, null, 0, 28, '"
					+ EntityUniqueKeyGenerator.createUniqueKey(appContext)
					+ "', 0, 1, 0)";
			final String insertBadgeParameter29 = "INSERT  INTO "
					+ getTableName()
					+ " VALUES (129, null, 'GOLD_DESTINY',               'badgeNameGoldDestiny'                  , null, 'mlm_badge_gold_destiny_icon', 'PARAMETER_BASED', 200, 26, null, 0, 29, '"
					+ EntityUniqueKeyGenerator.createUniqueKey(appContext)
					+ "', 0, 1, 0)";
			final String insertBadgeParameter30 = "INSERT  INTO "
					+ getTableName()
					+ " VALUES (130, null, 'DIAMOND_DESTINY',            'badgeNameDiamondDestiny'               , null, 'mlm_badge_diamond_destiny_icon', 'PARAMETER_BASED', 1000, 26, null, 0, 30, '"
					+ EntityUniqueKeyGenerator.createUniqueKey(appContext)
					+ "', 0, 1, 0)";
			// Rows 131 and 132 share the ninth value 13, with eighth values 5 and 20.
			final String insertBadgeParameter31 = "INSERT  INTO "
					+ getTableName()
					+ " VALUES (131, null, 'PERSONAL_COACH',             'badgeNamePersonalCoach'                , null, 'mlm_badge_personal_coach_icon', 'PARAMETER_BASED', 5, 13, null, 0, 31, '"
					+ EntityUniqueKeyGenerator.createUniqueKey(appContext)
					+ "', 0, 1, 0)";
			final String insertBadgeParameter32 = "INSERT  INTO "
					+ getTableName()
					+ " VALUES (132, null, 'MENTOR',                     'badgeNameMentor'                       , null, 'mlm_badge_mentor_icon', 'PARAMETER_BASED', 20, 13, null, 0, 32, '"
					+ EntityUniqueKeyGenerator.createUniqueKey(appContext)
					+ "', 0, 1, 0)";
			// Row 133 is alone in group 22 with eighth value 600; rows 134 and 135 follow in group
			// 14 with 1200 and 3000.
			final String insertBadgeParameter33 = "INSERT  INTO "
					+ getTableName()
					+ " VALUES (133, null, 'CONQUEROR',                  'badgeNameConqueror'                    , null, 'mlm_badge_conqueror_icon', 'PARAMETER_BASED', 600, 22, null, 0, 33, '"
					+ EntityUniqueKeyGenerator.createUniqueKey(appContext)
					+ "', 0, 1, 0)";
			final String insertBadgeParameter34 = "INSERT  INTO "
					+ getTableName()
					+ " VALUES (134, null, 'LIGHT_OF_MILLENIUM',         'badgeNameLightOfMillenium'             , null, 'mlm_badge_light_of_millenium_icon', 'PARAMETER_BASED', 1200, 14, null, 0, 34, '"
					+ EntityUniqueKeyGenerator.createUniqueKey(appContext)
					+ "', 0, 1, 0)";
			final String insertBadgeParameter35 = "INSERT  INTO "
					+ getTableName()
					+ " VALUES (135, null, 'MOON_LANDING',               'badgeNameMoonLanding'                  , null, 'mlm_badge_moon_landing_icon', 'PARAMETER_BASED', 3000, 14, null, 0, 35, '"
					+ EntityUniqueKeyGenerator.createUniqueKey(appContext)
					+ "', 0, 1, 0)";
			// Rows 136 to 138 share the ninth value 15, with eighth values 10, 25 and 50; row 139
			// is alone in group 25.
			final String insertBadgeParameter36 = "INSERT  INTO "
					+ getTableName()
					+ " VALUES (136, null, 'NOTES',                      'badgeNameNotes'                        , null, 'mlm_badge_notes_icon', 'PARAMETER_BASED', 10, 15, null, 0, 36, '"
					+ EntityUniqueKeyGenerator.createUniqueKey(appContext)
					+ "', 0, 1, 0)";
			final String insertBadgeParameter37 = "INSERT  INTO "
					+ getTableName()
					+ " VALUES (137, null, 'CIRCLE_OF_POWER',            'badgeNameCircleOfPower'                , null, 'mlm_badge_circle_of_power_icon', 'PARAMETER_BASED', 25, 15, null, 0, 37, '"
					+ EntityUniqueKeyGenerator.createUniqueKey(appContext)
					+ "', 0, 1, 0)";
			final String insertBadgeParameter38 = "INSERT  INTO "
					+ getTableName()
					+ " VALUES (138, null, 'CIA',                        'badgeNameCia'                          , null, 'mlm_badge_cia_icon', 'PARAMETER_BASED', 50, 15, null, 0, 38, '"
					+ EntityUniqueKeyGenerator.createUniqueKey(appContext)
					+ "', 0, 1, 0)";
			final String insertBadgeParameter39 = "INSERT  INTO "
					+ getTableName()
					+ " VALUES (139, null, 'WRITER',                     'badgeNameWriter'                       , null, 'mlm_badge_writer_icon', 'PARAMETER_BASED', 5, 25, null, 0, 39, '"
					+ EntityUniqueKeyGenerator.createUniqueKey(appContext)
					+ "', 0, 1, 0)";
			// Row 140 is a SINGLE_EVENT row placed between PARAMETER_BASED rows, so the rows are
			// not grouped by kind; the kind is read from the seventh value of each row, not from
			// where the row sits.
			final String insertBadgeParameter40 = "INSERT  INTO "
					+ getTableName()
					+ " VALUES (140, null, 'FBI_AGENT',                  'badgeNameFbiAgent'                     , null, 'mlm_badge_fbi_agent_icon', 'SINGLE_EVENT', 0, 0, null, 0, 40, '"
					+ EntityUniqueKeyGenerator.createUniqueKey(appContext)
					+ "', 0, 1, 0)";
			// Row 141 is alone in group 17 with eighth value 1; rows 142 and 143 are SINGLE_EVENT.
			final String insertBadgeParameter41 = "INSERT  INTO "
					+ getTableName()
					+ " VALUES (141, null, 'THERMOMETER',                'badgeNameThermometer'                  , null, 'mlm_badge_thermometer_icon', 'PARAMETER_BASED', 1, 17, null, 0, 41, '"
					+ EntityUniqueKeyGenerator.createUniqueKey(appContext)
					+ "', 0, 1, 0)";
			final String insertBadgeParameter42 = "INSERT  INTO "
					+ getTableName()
					+ " VALUES (142, null, 'GPS',                        'badgeNameGps'                          , null, 'mlm_badge_gps_icon', 'SINGLE_EVENT', 0, 0, null, 0, 42, '"
					+ EntityUniqueKeyGenerator.createUniqueKey(appContext)
					+ "', 0, 1, 0)";
			final String insertBadgeParameter43 = "INSERT  INTO "
					+ getTableName()
					+ " VALUES (143, null, 'CELEBRITY',                  'badgeNameCelebrity'                    , null, 'mlm_badge_celebrity_icon', 'SINGLE_EVENT', 0, 0, null, 0, 43, '"
					+ EntityUniqueKeyGenerator.createUniqueKey(appContext)
					+ "', 0, 1, 0)";
			// Ids 144 and 145 have no row. Rows 146 and 147 share the ninth value 19, with eighth
			// values 5 and 25. All 40 keys have been generated by this point, before the
			// transaction opens, so they are generated even if the inserts later roll back.
			final String insertBadgeParameter46 = "INSERT  INTO "
					+ getTableName()
					+ " VALUES (146, null, 'ROCK_N_ROLLA',               'badgeNameRockNRolla'                   , null, 'mlm_badge_rock_n_rolla_icon', 'PARAMETER_BASED', 5, 19, null, 0, 46, '"
					+ EntityUniqueKeyGenerator.createUniqueKey(appContext)
					+ "', 0, 1, 0)";
			final String insertBadgeParameter47 = "INSERT  INTO "
					+ getTableName()
					+ " VALUES (147, null, 'ROCKA_FELLA',                'badgeNameRockaFella'                   , null, 'mlm_badge_rocka_fella_icon', 'PARAMETER_BASED', 25, 19, null, 0, 47, '"
					+ EntityUniqueKeyGenerator.createUniqueKey(appContext)
					+ "', 0, 1, 0)";

			// Only the database work is inside the try; building the strings and generating keys
			// happens before it.
			try {
				// Everything up to the commit forms one unit of work, so the catalogue appears in
				// full or not at all.
				client.beginTransaction();

				// Rows are executed in ascending id order. A badge added to the catalogue needs
				// both a new string above and a matching execute call in this block; a string
				// without a call is built but never inserted.
				client.execute(new SQLQuery(insertBadgeParameter1));
				client.execute(new SQLQuery(insertBadgeParameter2));
				client.execute(new SQLQuery(insertBadgeParameter3));
				client.execute(new SQLQuery(insertBadgeParameter4));
				client.execute(new SQLQuery(insertBadgeParameter5));
				client.execute(new SQLQuery(insertBadgeParameter6));
				client.execute(new SQLQuery(insertBadgeParameter7));
				client.execute(new SQLQuery(insertBadgeParameter8));
				client.execute(new SQLQuery(insertBadgeParameter9));
				client.execute(new SQLQuery(insertBadgeParameter10));
				client.execute(new SQLQuery(insertBadgeParameter11));
				client.execute(new SQLQuery(insertBadgeParameter12));
				client.execute(new SQLQuery(insertBadgeParameter13));
				client.execute(new SQLQuery(insertBadgeParameter16));
				client.execute(new SQLQuery(insertBadgeParameter17));
				client.execute(new SQLQuery(insertBadgeParameter21));
				client.execute(new SQLQuery(insertBadgeParameter22));
				client.execute(new SQLQuery(insertBadgeParameter23));
				client.execute(new SQLQuery(insertBadgeParameter24));
				client.execute(new SQLQuery(insertBadgeParameter25));
				client.execute(new SQLQuery(insertBadgeParameter26));
				client.execute(new SQLQuery(insertBadgeParameter27));
				client.execute(new SQLQuery(insertBadgeParameter28));
				client.execute(new SQLQuery(insertBadgeParameter29));
				client.execute(new SQLQuery(insertBadgeParameter30));
				client.execute(new SQLQuery(insertBadgeParameter31));
				client.execute(new SQLQuery(insertBadgeParameter32));
				client.execute(new SQLQuery(insertBadgeParameter33));
				client.execute(new SQLQuery(insertBadgeParameter34));
				client.execute(new SQLQuery(insertBadgeParameter35));
				client.execute(new SQLQuery(insertBadgeParameter36));
				client.execute(new SQLQuery(insertBadgeParameter37));
				client.execute(new SQLQuery(insertBadgeParameter38));
				client.execute(new SQLQuery(insertBadgeParameter39));
				client.execute(new SQLQuery(insertBadgeParameter40));
				client.execute(new SQLQuery(insertBadgeParameter41));
				client.execute(new SQLQuery(insertBadgeParameter42));
				client.execute(new SQLQuery(insertBadgeParameter43));
				client.execute(new SQLQuery(insertBadgeParameter46));
				client.execute(new SQLQuery(insertBadgeParameter47));

				// Reached only when all 40 inserts have run without throwing.
				client.commitTransaction();

			} catch (Exception e) {
				// The exception is printed and swallowed, so the caller receives no sign that
				// seeding failed.
				e.printStackTrace();
				// Rolling back discards the rows already inserted in this call, which leaves the
				// table empty. The next call therefore passes the count check again and repeats
				// the whole seeding with newly generated keys.
				client.rollbackTransaction();
			}
		}
	}
}
