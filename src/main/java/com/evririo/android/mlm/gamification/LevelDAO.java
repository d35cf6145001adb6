/*
 * Keeps a local levels table for a points-based progression scheme, answers lookups against it,
 * and exchanges level changes with a server over two HTTP calls. One shared instance comes from
 * getInstance. It is seeded once by insertInitialData and then read by the select and get methods,
 * which open a DatabaseClient and build their SQL as plain strings. Rows are grouped by
 * level_type: MAIN levels are matched to a point total, the five ability types to sums of flagged
 * rows in the actions table, and WEEKLY_ENGAGEMENT levels to the current week's point sum. The
 * Async variants run their synchronous counterpart on AsyncTask's thread pool and hand the result
 * to a callback on the main thread. Most query methods are synchronized on the instance, so they
 * run one at a time, and also exclude seeding.
 */
package com.evririo.android.mlm.gamification;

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
import com.evririo.android.mlm.basedaos.BaseLevelsDAO;
import com.evririo.android.mlm.model.LevelTypes;
import com.evririo.android.mlm.model.LevelWrapper;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeConstants;

/**
 * Passes the context up to BaseLevelsDAO and supplies the table name through getTableName. All
 * other behaviour here is direct SQL against the levels and actions tables.
 */
public class LevelDAO extends BaseLevelsDAO {

    /**
     * Lazily created shared instance. getInstance builds it from the first caller's context, and
     * every later call returns this same object whatever context is passed.
     */
    private static LevelDAOImpl instance;

    /**
     * Holds the application context rather than the one passed in, so this long-lived object does
     * not keep a shorter-lived Activity context reachable.
     */
    private Context context;

    /**
     * Not public, so code outside this package reaches the DAO through getInstance instead of
     * building its own copy.
     */
    LevelDAO(Context context) {
        super(context);
        this.context = context.getApplicationContext();
    }

    /**
     * Static synchronized locks on the class, so two threads racing on first use cannot each
     * create an instance and overwrite the field.
     */
    public static synchronized LevelDAOImpl getInstance(Context context) {
        if (instance == null) {
            instance = new LevelDAOImpl(context);
        }
        return instance;
    }

    /**
     * Seeds the levels table with fixed rows the first time it finds the table empty, writing all
     * rows inside one transaction. It is synchronized on the instance, so no synchronized query
     * can read a half-seeded table from this object.
     */
    public synchronized void insertInitialData(Context context) {
        // Uses the context passed to this call, not the stored application context the query
        // methods use.
        DatabaseClient connection = DatabaseClient.init(context);
        // count(*) has no deleted filter, so a table holding only soft-deleted rows still counts
        // as populated and is not reseeded.
        SQLQuery countQuery = new SQLQuery("SELECT count(*) FROM " + this.getTableName());

        Integer count = connection.executeCount(countQuery);

        // Seeding happens only when the count is null or not positive. Once rows exist, calling
        // this again does nothing, so changing the seed values below does not affect devices that
        // already hold rows.
        if (count == null || count <= 0) {
            // Each statement supplies 13 positional values with no column list, so their order
            // must match the table definition exactly. The first two values are equal in every
            // row, and each row ends with a fresh key from createUniqueKey followed by three
            // zeros. All keys are generated here, while the strings are built, before the
            // transaction starts.
            String INSERT_LEVELS_1 = "INSERT INTO levels VALUES (1, 1, 0, " + 0 + ", " + 0 + ", 'MAIN', " + 0 + ", " + null + ", " + null + ", '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 0, 0)";
            // The first MAIN row is all zeros with two nulls. From this row on, the eighth value
            // is a string key and the seventh stays 0 for every MAIN row.
            String INSERT_LEVELS_2 = "INSERT INTO levels VALUES (2, 2, 1, " + 100 + ", " + 100 + ", 'MAIN', " + 0 + ", 'rankMainNewbie', " + null + ", '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 0, 0)";
            // In MAIN rows the fifth value is how far the fourth value rose over the previous row:
            // 210 − 100 = 110 here, and 331 − 210 = 121 in the next row.
            String INSERT_LEVELS_3 = "INSERT INTO levels VALUES (3, 3, 2, " + 210 + ", " + 110 + ", 'MAIN', " + 0 + ", 'rankMainEnthusiast', " + null + ", '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 0, 0)";
            String INSERT_LEVELS_4 = "INSERT INTO levels VALUES (4, 4, 3, " + 331 + ", " + 121 + ", 'MAIN', " + 0 + ", 'rankMainNovice', " + null + ", '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 0, 0)";
            String INSERT_LEVELS_5 = "INSERT INTO levels VALUES (5, 5, 4, " + 464 + ", " + 133 + ", 'MAIN', " + 0 + ", 'rankMainRecruit', " + null + ", '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 0, 0)";
            String INSERT_LEVELS_6 = "INSERT INTO levels VALUES (6, 6, 5, " + 611 + ", " + 146 + ", 'MAIN', " + 0 + ", 'rankMainInitiate', " + null + ", '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 0, 0)";
            String INSERT_LEVELS_7 = "INSERT INTO levels VALUES (7, 7, 6, " + 772 + ", " + 161 + ", 'MAIN', " + 0 + ", 'rankMainRookie', " + null + ", '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 0, 0)";
            String INSERT_LEVELS_8 = "INSERT INTO levels VALUES (8, 8, 7, " + 949 + ", " + 177 + ", 'MAIN', " + 0 + ", 'rankMainPadawan', " + null + ", '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 0, 0)";
            String INSERT_LEVELS_9 = "INSERT INTO levels VALUES (9, 9, 8, " + 1144 + ", " + 195 + ", 'MAIN', " + 0 + ", 'rankMainApprentice', " + null + ", '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 0, 0)";
            // The third value keeps counting up by one per row, one less than the id, through the
            // last MAIN row.
            String INSERT_LEVELS_10 = "INSERT INTO levels VALUES (10, 10, 9, " + 1358 + ", " + 214 + ", 'MAIN', " + 0 + ", 'rankMainJourneyman', " + null + ", '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 0, 0)";
            String INSERT_LEVELS_12 = "INSERT INTO levels VALUES (11, 11, 10, " + 1594 + ", " + 236 + ", 'MAIN', " + 0 + ", 'rankMainCraftsman', " + null + ", '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 0, 0)";
            String INSERT_LEVELS_13 = "INSERT INTO levels VALUES (12, 12, 11, " + 1853 + ", " + 259 + ", 'MAIN', " + 0 + ", 'rankMainBlacksmith', " + null + ", '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 0, 0)";
            String INSERT_LEVELS_14 = "INSERT INTO levels VALUES (13, 13, 12, " + 2138 + ", " + 285 + ", 'MAIN', " + 0 + ", 'rankMainManufacturer', " + null + ", '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 0, 0)";
            String INSERT_LEVELS_15 = "INSERT INTO levels VALUES (14, 14, 13, " + 2452 + ", " + 314 + ", 'MAIN', " + 0 + ", 'rankMainAdventure', " + null + ", '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 0, 0)";
            String INSERT_LEVELS_16 = "INSERT INTO levels VALUES (15, 15, 14, " + 2797 + ", " + 345 + ", 'MAIN', " + 0 + ", 'rankMainPathfinder', " + null + ", '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 0, 0)";
            String INSERT_LEVELS_17 = "INSERT INTO levels VALUES (16, 16, 15, " + 3177 + ", " + 380 + ", 'MAIN', " + 0 + ", 'rankMainPioneer', " + null + ", '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 0, 0)";
            String INSERT_LEVELS_18 = "INSERT INTO levels VALUES (17, 17, 16, " + 3595 + ", " + 418 + ", 'MAIN', " + 0 + ", 'rankMainGunner', " + null + ", '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 0, 0)";
            String INSERT_LEVELS_19 = "INSERT INTO levels VALUES (18, 18, 17, " + 4054 + ", " + 459 + ", 'MAIN', " + 0 + ", 'rankMainArtist', " + null + ", '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 0, 0)";
            String INSERT_LEVELS_20 = "INSERT INTO levels VALUES (19, 19, 18, " + 4560 + ", " + 505 + ", 'MAIN', " + 0 + ", 'rankMainBronzeProfessional', " + null + ", '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 0, 0)";
            String INSERT_LEVELS_21 = "INSERT INTO levels VALUES (20, 20, 19, " + 5116 + ", " + 556 + ", 'MAIN', " + 0 + ", 'rankMainSilverProfessional', " + null + ", '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 0, 0)";
            String INSERT_LEVELS_22 = "INSERT INTO levels VALUES (21, 21, 20, " + 5727 + ", " + 612 + ", 'MAIN', " + 0 + ", 'rankMainGoldenProfessional', " + null + ", '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 0, 0)";
            String INSERT_LEVELS_23 = "INSERT INTO levels VALUES (22, 22, 21, " + 6400 + ", " + 673 + ", 'MAIN', " + 0 + ", 'rankMainBronzeExpert', " + null + ", '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 0, 0)";
            String INSERT_LEVELS_24 = "INSERT INTO levels VALUES (23, 23, 22, " + 7140 + ", " + 740 + ", 'MAIN', " + 0 + ", 'rankMainSilverExpert', " + null + ", '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 0, 0)";
            String INSERT_LEVELS_25 = "INSERT INTO levels VALUES (24, 24, 23, " + 7954 + ", " + 814 + ", 'MAIN', " + 0 + ", 'rankMainGoldExpert', " + null + ", '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 0, 0)";
            String INSERT_LEVELS_26 = "INSERT INTO levels VALUES (25, 25, 24, " + 8850 + ", " + 895 + ", 'MAIN', " + 0 + ", 'rankMainPlatinumExpert', " + null + ", '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 0, 0)";
            String INSERT_LEVELS_27 = "INSERT INTO levels VALUES (26, 26, 25, " + 9835 + ", " + 985 + ", 'MAIN', " + 0 + ", 'rankMainDiamondExpert', " + null + ", '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 0, 0)";
            String INSERT_LEVELS_28 = "INSERT INTO levels VALUES (27, 27, 26, " + 10918 + ", " + 1083 + ", 'MAIN', " + 0 + ", 'rankMainBronzeManager', " + null + ", '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 0, 0)";
            String INSERT_LEVELS_29 = "INSERT INTO levels VALUES (28, 28, 27, " + 12110 + ", " + 1192 + ", 'MAIN', " + 0 + ", 'rankMainSilverManager', " + null + ", '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 0, 0)";
            String INSERT_LEVELS_30 = "INSERT INTO levels VALUES (29, 29, 28, " + 13421 + ", " + 1311 + ", 'MAIN', " + 0 + ", 'rankMainGoldManager', " + null + ", '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 0, 0)";
            String INSERT_LEVELS_31 = "INSERT INTO levels VALUES (30, 30, 29, " + 14863 + ", " + 1442 + ", 'MAIN', " + 0 + ", 'rankMainPlatinumManager', " + null + ", '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 0, 0)";
            String INSERT_LEVELS_32 = "INSERT INTO levels VALUES (31, 31, 30, " + 16449 + ", " + 1586 + ", 'MAIN', " + 0 + ", 'rankMainDiamondManager', " + null + ", '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 0, 0)";
            String INSERT_LEVELS_33 = "INSERT INTO levels VALUES (32, 32, 31, " + 18115 + ", " + 1666 + ", 'MAIN', " + 0 + ", 'rankMainBronzeDirector', " + null + ", '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 0, 0)";
            String INSERT_LEVELS_34 = "INSERT INTO levels VALUES (33, 33, 32, " + 19947 + ", " + 1832 + ", 'MAIN', " + 0 + ", 'rankMainSilverDirector', " + null + ", '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 0, 0)";
            String INSERT_LEVELS_35 = "INSERT INTO levels VALUES (34, 34, 33, " + 21963 + ", " + 2015 + ", 'MAIN', " + 0 + ", 'rankMainGoldDirector', " + null + ", '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 0, 0)";
            String INSERT_LEVELS_36 = "INSERT INTO levels VALUES (35, 35, 34, " + 24180 + ", " + 2217 + ", 'MAIN', " + 0 + ", 'rankMainPlatinumDirector', " + null + ", '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 0, 0)";
            String INSERT_LEVELS_37 = "INSERT INTO levels VALUES (36, 36, 35, " + 26618 + ", " + 2439 + ", 'MAIN', " + 0 + ", 'rankMainDiamondDirector', " + null + ", '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 0, 0)";
            String INSERT_LEVELS_38 = "INSERT INTO levels VALUES (37, 37, 36, " + 29301 + ", " + 2683 + ", 'MAIN', " + 0 + ", 'rankMainBronzeChiefExecutive', " + null + ", '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 0, 0)";
            String INSERT_LEVELS_39 = "INSERT INTO levels VALUES (38, 38, 37, " + 32251 + ", " + 2951 + ", 'MAIN', " + 0 + ", 'rankMainSilverChiefExecutive', " + null + ", '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 0, 0)";
            String INSERT_LEVELS_40 = "INSERT INTO levels VALUES (39, 39, 38, " + 35497 + ", " + 3246 + ", 'MAIN', " + 0 + ", 'rankMainGoldChiefExecutive', " + null + ", '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 0, 0)";
            String INSERT_LEVELS_41 = "INSERT INTO levels VALUES (40, 40, 39, " + 39068 + ", " + 3570 + ", 'MAIN', " + 0 + ", 'rankMainPlatinumChiefExecutive', " + null + ", '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 0, 0)";
            String INSERT_LEVELS_42 = "INSERT INTO levels VALUES (41, 41, 40, " + 42995 + ", " + 3927 + ", 'MAIN', " + 0 + ", 'rankMainDiamondChiefExecutive', " + null + ", '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 0, 0)";
            String INSERT_LEVELS_43 = "INSERT INTO levels VALUES (42, 42, 41, " + 47001 + ", " + 4006 + ", 'MAIN', " + 0 + ", 'rankMainBronzeChairman', " + null + ", '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 0, 0)";
            String INSERT_LEVELS_44 = "INSERT INTO levels VALUES (43, 43, 42, " + 51087 + ", " + 4086 + ", 'MAIN', " + 0 + ", 'rankMainSilverChairman', " + null + ", '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 0, 0)";
            String INSERT_LEVELS_45 = "INSERT INTO levels VALUES (44, 44, 43, " + 55255 + ", " + 4168 + ", 'MAIN', " + 0 + ", 'rankMainGoldChairman', " + null + ", '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 0, 0)";
            String INSERT_LEVELS_46 = "INSERT INTO levels VALUES (45, 45, 44, " + 59506 + ", " + 4251 + ", 'MAIN', " + 0 + ", 'rankMainPlatinumChairman', " + null + ", '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 0, 0)";
            String INSERT_LEVELS_47 = "INSERT INTO levels VALUES (46, 46, 45, " + 63843 + ", " + 4336 + ", 'MAIN', " + 0 + ", 'rankMainDiamondChairman', " + null + ", '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 0, 0)";
            String INSERT_LEVELS_48 = "INSERT INTO levels VALUES (47, 47, 46, " + 68266 + ", " + 4423 + ", 'MAIN', " + 0 + ", 'rankMainBronzePresident', " + null + ", '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 0, 0)";
            String INSERT_LEVELS_49 = "INSERT INTO levels VALUES (48, 48, 47, " + 72777 + ", " + 4511 + ", 'MAIN', " + 0 + ", 'rankMainSilverPresident', " + null + ", '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 0, 0)";
            String INSERT_LEVELS_50 = "INSERT INTO levels VALUES (49, 49, 48, " + 77379 + ", " + 4602 + ", 'MAIN', " + 0 + ", 'rankMainGoldPresident', " + null + ", '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 0, 0)";
            String INSERT_LEVELS_51 = "INSERT INTO levels VALUES (50, 50, 49, " + 82072 + ", " + 4694 + ", 'MAIN', " + 0 + ", 'rankMainPlatinumPresident', " + null + ", '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 0, 0)";
            String INSERT_LEVELS_52 = "INSERT INTO levels VALUES (51, 51, 50, " + 86860 + ", " + 4788 + ", 'MAIN', " + 0 + ", 'rankMainDiamondPresident', " + null + ", '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 0, 0)";
            String INSERT_LEVELS_53 = "INSERT INTO levels VALUES (52, 52, 51, " + 91743 + ", " + 4883 + ", 'MAIN', " + 0 + ", 'rankMainEarlMarshal', " + null + ", '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 0, 0)";
            String INSERT_LEVELS_54 = "INSERT INTO levels VALUES (53, 53, 52, " + 96724 + ", " + 4981 + ", 'MAIN', " + 0 + ", 'rankMainHighConstable', " + null + ", '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 0, 0)";
            String INSERT_LEVELS_55 = "INSERT INTO levels VALUES (54, 54, 53, " + 101805 + ", " + 5081 + ", 'MAIN', " + 0 + ", 'rankMainGreatChamberlain', " + null + ", '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 0, 0)";
            String INSERT_LEVELS_56 = "INSERT INTO levels VALUES (55, 55, 54, " + 106987 + ", " + 5182 + ", 'MAIN', " + 0 + ", 'rankMainPrivySeal', " + null + ", '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 0, 0)";
            String INSERT_LEVELS_57 = "INSERT INTO levels VALUES (56, 56, 55, " + 112273 + ", " + 5286 + ", 'MAIN', " + 0 + ", 'rankMainRoyalHighTreasurer', " + null + ", '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 0, 0)";
            String INSERT_LEVELS_58 = "INSERT INTO levels VALUES (57, 57, 56, " + 117664 + ", " + 5392 + ", 'MAIN', " + 0 + ", 'rankMainRoyalHighChancellor', " + null + ", '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 0, 0)";
            String INSERT_LEVELS_59 = "INSERT INTO levels VALUES (58, 58, 57, " + 123164 + ", " + 5499 + ", 'MAIN', " + 0 + ", 'rankMainRoyalHighestSteward', " + null + ", '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 0, 0)";
            // The step widens sharply here: 130000 − 123164 = 6836, then 9000 and 11000 in the
            // next two rows.
            String INSERT_LEVELS_60 = "INSERT INTO levels VALUES (59, 59, 58, " + 130000 + ", " + 6836 + ", 'MAIN', " + 0 + ", 'rankMainTheGreatGuru', " + null + ", '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 0, 0)";
            String INSERT_LEVELS_61 = "INSERT INTO levels VALUES (60, 60, 59, " + 139000 + ", " + 9000 + ", 'MAIN', " + 0 + ", 'rankMainTheEnlightenedOne', " + null + ", '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 0, 0)";
            // Last MAIN row, with the largest fourth value, 150000. A total at or above it makes
            // this row the current level in selectPreviousAndActualLevelByPoints.
            String INSERT_LEVELS_62 = "INSERT INTO levels VALUES (61, 61, 60, " + 150000 + ", " + 11000 + ", 'MAIN', " + 0 + ", 'rankMainTheMlmMaster', " + null + ", '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 0, 0)";

            // LIST block. Like every ability block, it opens with a row whose third value is 0,
            // whose amounts are all 0 and whose two keys are null. getAbilityLevelByPoints falls
            // back to this zero-threshold row for small totals.
            String INSERT_LEVELS_63 = "INSERT INTO levels VALUES (62, 62, " + 0 + ", " + 0 + ", " + 0 + ", 'LIST', " + 0 + ", " + null + ", " + null + ", '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 0, 0)";
            // Within LIST the fourth value rises by 800 per step, so the row with third value k
            // holds 800·k, reaching 8000 at 10.
            String INSERT_LEVELS_64 = "INSERT INTO levels VALUES (63, 63, " + 1 + ", " + 800 + ", " + 800 + ", 'LIST', " + 100 + ", " + null + ", " + null + ", '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 0, 0)";
            String INSERT_LEVELS_65 = "INSERT INTO levels VALUES (64, 64, " + 2 + ", " + 1600 + ", " + 800 + ", 'LIST', " + 100 + ", " + null + ", " + null + ", '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 0, 0)";
            // At third value 3 the seventh value jumps (300 here) and the 'BEGINNER' keys appear.
            // Values 6 and 10 bring 'WARRIOR' and 'MASTER' in the same way in every ability block.
            String INSERT_LEVELS_66 = "INSERT INTO levels VALUES (65, 65, " + 3 + ", " + 2400 + ", " + 800 + ", 'LIST', " + 300 + ", 'rankAbilitiesBeginner', 'BEGINNER', '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 0, 0)";
            String INSERT_LEVELS_67 = "INSERT INTO levels VALUES (66, 66, " + 4 + ", " + 3200 + ", " + 800 + ", 'LIST', " + 100 + ", 'rankAbilitiesBeginner', 'BEGINNER', '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 0, 0)";
            String INSERT_LEVELS_68 = "INSERT INTO levels VALUES (67, 67, " + 5 + ", " + 4000 + ", " + 800 + ", 'LIST', " + 100 + ", 'rankAbilitiesBeginner', 'BEGINNER', '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 0, 0)";
            String INSERT_LEVELS_69 = "INSERT INTO levels VALUES (68, 68, " + 6 + ", " + 4800 + ", " + 800 + ", 'LIST', " + 300 + ", 'rankAbilitiesWarrior', 'WARRIOR', '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 0, 0)";
            String INSERT_LEVELS_70 = "INSERT INTO levels VALUES (69, 69, " + 7 + ", " + 5600 + ", " + 800 + ", 'LIST', " + 100 + ", 'rankAbilitiesWarrior', 'WARRIOR', '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 0, 0)";
            String INSERT_LEVELS_71 = "INSERT INTO levels VALUES (70, 70, " + 8 + ", " + 6400 + ", " + 800 + ", 'LIST', " + 100 + ", 'rankAbilitiesWarrior', 'WARRIOR', '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 0, 0)";
            String INSERT_LEVELS_72 = "INSERT INTO levels VALUES (71, 71, " + 9 + ", " + 7200 + ", " + 800 + ", 'LIST', " + 100 + ", 'rankAbilitiesWarrior', 'WARRIOR', '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 0, 0)";
            // The block ends at third value 10, the cap getNextAbilityLevel treats as the last
            // step.
            String INSERT_LEVELS_73 = "INSERT INTO levels VALUES (72, 72, " + 10 + ", " + 8000 + ", " + 800 + ", 'LIST', " + 600 + ", 'rankAbilitiesMaster', 'MASTER', '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 0, 0)";

            // INVITATION block: the same shape as LIST, with a step of 5200 and seventh values of
            // 500, 1500 and 3000 at the marked levels.
            String INSERT_LEVELS_74 = "INSERT INTO levels VALUES (73, 73, " + 0 + ", " + 0 + ", " + 0 + ", 'INVITATION', " + 0 + ", " + null + ", " + null + ", '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 0, 0)";
            String INSERT_LEVELS_75 = "INSERT INTO levels VALUES (74, 74, " + 1 + ", " + 5200 + ", " + 5200 + ", 'INVITATION', " + 500 + ", " + null + ", " + null + ", '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 0, 0)";
            String INSERT_LEVELS_76 = "INSERT INTO levels VALUES (75, 75, " + 2 + ", " + 10400 + ", " + 5200 + ", 'INVITATION', " + 500 + ", " + null + ", " + null + ", '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 0, 0)";
            String INSERT_LEVELS_77 = "INSERT INTO levels VALUES (76, 76, " + 3 + ", " + 15600 + ", " + 5200 + ", 'INVITATION', " + 1500 + ", 'rankAbilitiesBeginner', 'BEGINNER', '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 0, 0)";
            String INSERT_LEVELS_78 = "INSERT INTO levels VALUES (77, 77, " + 4 + ", " + 20800 + ", " + 5200 + ", 'INVITATION', " + 500 + ", 'rankAbilitiesBeginner', 'BEGINNER', '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 0, 0)";
            String INSERT_LEVELS_79 = "INSERT INTO levels VALUES (78, 78, " + 5 + ", " + 26000 + ", " + 5200 + ", 'INVITATION', " + 500 + ", 'rankAbilitiesBeginner', 'BEGINNER', '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 0, 0)";
            String INSERT_LEVELS_80 = "INSERT INTO levels VALUES (79, 79, " + 6 + ", " + 31200 + ", " + 5200 + ", 'INVITATION', " + 1500 + ", 'rankAbilitiesWarrior', 'WARRIOR', '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 0, 0)";
            String INSERT_LEVELS_81 = "INSERT INTO levels VALUES (80, 80, " + 7 + ", " + 36400 + ", " + 5200 + ", 'INVITATION', " + 500 + ", 'rankAbilitiesWarrior', 'WARRIOR', '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 0, 0)";
            String INSERT_LEVELS_82 = "INSERT INTO levels VALUES (81, 81, " + 8 + ", " + 41600 + ", " + 5200 + ", 'INVITATION', " + 500 + ", 'rankAbilitiesWarrior', 'WARRIOR', '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 0, 0)";
            String INSERT_LEVELS_83 = "INSERT INTO levels VALUES (82, 82, " + 9 + ", " + 46800 + ", " + 5200 + ", 'INVITATION', " + 500 + ", 'rankAbilitiesWarrior', 'WARRIOR', '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 0, 0)";
            String INSERT_LEVELS_84 = "INSERT INTO levels VALUES (83, 83, " + 10 + ", " + 52000 + ", " + 5200 + ", 'INVITATION', " + 3000 + ", 'rankAbilitiesMaster', 'MASTER', '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 0, 0)";

            // PRESENTATION block: a step of 4000, with seventh values following the INVITATION
            // pattern.
            String INSERT_LEVELS_85 = "INSERT INTO levels VALUES (84, 84, " + 0 + ", " + 0 + ", " + 0 + ", 'PRESENTATION', " + 0 + ", " + null + ", " + null + ", '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 0, 0)";
            String INSERT_LEVELS_86 = "INSERT INTO levels VALUES (85, 85, " + 1 + ", " + 4000 + ", " + 4000 + ", 'PRESENTATION', " + 500 + ", " + null + ", " + null + ", '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 0, 0)";
            String INSERT_LEVELS_87 = "INSERT INTO levels VALUES (86, 86, " + 2 + ", " + 8000 + ", " + 4000 + ", 'PRESENTATION', " + 500 + ", " + null + ", " + null + ", '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 0, 0)";
            String INSERT_LEVELS_88 = "INSERT INTO levels VALUES (87, 87, " + 3 + ", " + 12000 + ", " + 4000 + ", 'PRESENTATION', " + 1500 + ", 'rankAbilitiesBeginner', 'BEGINNER', '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 0, 0)";
            String INSERT_LEVELS_89 = "INSERT INTO levels VALUES (88, 88, " + 4 + ", " + 16000 + ", " + 4000 + ", 'PRESENTATION', " + 500 + ", 'rankAbilitiesBeginner', 'BEGINNER', '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 0, 0)";
            String INSERT_LEVELS_90 = "INSERT INTO levels VALUES (89, 89, " + 5 + ", " + 20000 + ", " + 4000 + ", 'PRESENTATION', " + 500 + ", 'rankAbilitiesBeginner', 'BEGINNER', '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 0, 0)";
            String INSERT_LEVELS_91 = "INSERT INTO levels VALUES (90, 90, " + 6 + ", " + 24000 + ", " + 4000 + ", 'PRESENTATION', " + 1500 + ", 'rankAbilitiesWarrior', 'WARRIOR', '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 0, 0)";
            String INSERT_LEVELS_92 = "INSERT INTO levels VALUES (91, 91, " + 7 + ", " + 28000 + ", " + 4000 + ", 'PRESENTATION', " + 500 + ", 'rankAbilitiesWarrior', 'WARRIOR', '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 0, 0)";
            String INSERT_LEVELS_93 = "INSERT INTO levels VALUES (92, 92, " + 8 + ", " + 32000 + ", " + 4000 + ", 'PRESENTATION', " + 500 + ", 'rankAbilitiesWarrior', 'WARRIOR', '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 0, 0)";
            String INSERT_LEVELS_94 = "INSERT INTO levels VALUES (93, 93, " + 9 + ", " + 36000 + ", " + 4000 + ", 'PRESENTATION', " + 500 + ", 'rankAbilitiesWarrior', 'WARRIOR', '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 0, 0)";
            String INSERT_LEVELS_95 = "INSERT INTO levels VALUES (94, 94, " + 10 + ", " + 40000 + ", " + 4000 + ", 'PRESENTATION', " + 3000 + ", 'rankAbilitiesMaster', 'MASTER', '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 0, 0)";


            // LEADERSHIP block: a step of 1800, with seventh values of 200, 600 and 1200.
            String INSERT_LEVELS_96 = "INSERT INTO levels VALUES (95, 95, " + 0 + ", " + 0 + ", " + 0 + ", 'LEADERSHIP', " + 0 + ", " + null + ", " + null + ", '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 0, 0)";
            String INSERT_LEVELS_97 = "INSERT INTO levels VALUES (96, 96, " + 1 + ", " + 1800 + ", " + 1800 + ", 'LEADERSHIP', " + 200 + ", " + null + ", " + null + ", '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 0, 0)";
            String INSERT_LEVELS_98 = "INSERT INTO levels VALUES (97, 97, " + 2 + ", " + 3600 + ", " + 1800 + ", 'LEADERSHIP', " + 200 + ", " + null + ", " + null + ", '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 0, 0)";
            String INSERT_LEVELS_99 = "INSERT INTO levels VALUES (98, 98, " + 3 + ", " + 5400 + ", " + 1800 + ", 'LEADERSHIP', " + 600 + ", 'rankAbilitiesBeginner', 'BEGINNER', '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 0, 0)";
            String INSERT_LEVELS_100 = "INSERT INTO levels VALUES (99, 99, " + 4 + ", " + 7200 + ", " + 1800 + ", 'LEADERSHIP', " + 200 + ", 'rankAbilitiesBeginner', 'BEGINNER', '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 0, 0)";
            String INSERT_LEVELS_101 = "INSERT INTO levels VALUES (100, 100, " + 5 + ", " + 9000 + ", " + 1800 + ", 'LEADERSHIP', " + 200 + ", 'rankAbilitiesBeginner', 'BEGINNER', '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 0, 0)";
            String INSERT_LEVELS_102 = "INSERT INTO levels VALUES (101, 101, " + 6 + ", " + 10800 + ", " + 1800 + ", 'LEADERSHIP', " + 600 + ", 'rankAbilitiesWarrior', 'WARRIOR', '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 0, 0)";
            String INSERT_LEVELS_103 = "INSERT INTO levels VALUES (102, 102, " + 7 + ", " + 12600 + ", " + 1800 + ", 'LEADERSHIP', " + 200 + ", 'rankAbilitiesWarrior', 'WARRIOR', '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 0, 0)";
            String INSERT_LEVELS_104 = "INSERT INTO levels VALUES (103, 103, " + 8 + ", " + 14400 + ", " + 1800 + ", 'LEADERSHIP', " + 200 + ", 'rankAbilitiesWarrior', 'WARRIOR', '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 0, 0)";
            String INSERT_LEVELS_105 = "INSERT INTO levels VALUES (104, 104, " + 9 + ", " + 16200 + ", " + 1800 + ", 'LEADERSHIP', " + 200 + ", 'rankAbilitiesWarrior', 'WARRIOR', '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 0, 0)";
            String INSERT_LEVELS_106 = "INSERT INTO levels VALUES (105, 105, " + 10 + ", " + 18000 + ", " + 1800 + ", 'LEADERSHIP', " + 1200 + ", 'rankAbilitiesMaster', 'MASTER', '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 0, 0)";


            // SOCIAL block: the same 1800 step as LEADERSHIP, but the seventh value is 0 in every
            // row.
            String INSERT_LEVELS_107 = "INSERT INTO levels VALUES (106, 106, " + 0 + ", " + 0 + ", " + 0 + ", 'SOCIAL', " + 0 + ", " + null + ", " + null + ", '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 0, 0)";
            String INSERT_LEVELS_108 = "INSERT INTO levels VALUES (107, 107, " + 1 + ", " + 1800 + ", " + 1800 + ", 'SOCIAL', " + 0 + ", " + null + ", " + null + ", '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 0, 0)";
            String INSERT_LEVELS_109 = "INSERT INTO levels VALUES (108, 108, " + 2 + ", " + 3600 + ", " + 1800 + ", 'SOCIAL', " + 0 + ", " + null + ", " + null + ", '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 0, 0)";
            String INSERT_LEVELS_110 = "INSERT INTO levels VALUES (109, 109, " + 3 + ", " + 5400 + ", " + 1800 + ", 'SOCIAL', " + 0 + ", 'rankAbilitiesBeginner', 'BEGINNER', '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 0, 0)";
            String INSERT_LEVELS_111 = "INSERT INTO levels VALUES (110, 110, " + 4 + ", " + 7200 + ", " + 1800 + ", 'SOCIAL', " + 0 + ", 'rankAbilitiesBeginner', 'BEGINNER', '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 0, 0)";
            String INSERT_LEVELS_112 = "INSERT INTO levels VALUES (111, 111, " + 5 + ", " + 9000 + ", " + 1800 + ", 'SOCIAL', " + 0 + ", 'rankAbilitiesBeginner', 'BEGINNER', '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 0, 0)";
            String INSERT_LEVELS_113 = "INSERT INTO levels VALUES (112, 112, " + 6 + ", " + 10800 + ", " + 1800 + ", 'SOCIAL', " + 0 + ", 'rankAbilitiesWarrior', 'WARRIOR', '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 0, 0)";
            String INSERT_LEVELS_114 = "INSERT INTO levels VALUES (113, 113, " + 7 + ", " + 12600 + ", " + 1800 + ", 'SOCIAL', " + 0 + ", 'rankAbilitiesWarrior', 'WARRIOR', '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 0, 0)";
            String INSERT_LEVELS_115 = "INSERT INTO levels VALUES (114, 114, " + 8 + ", " + 14400 + ", " + 1800 + ", 'SOCIAL', " + 0 + ", 'rankAbilitiesWarrior', 'WARRIOR', '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 0, 0)";
            String INSERT_LEVELS_116 = "INSERT INTO levels VALUES (115, 115, " + 9 + ", " + 16200 + ", " + 1800 + ", 'SOCIAL', " + 0 + ", 'rankAbilitiesWarrior', 'WARRIOR', '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 0, 0)";
            String INSERT_LEVELS_117 = "INSERT INTO levels VALUES (116, 116, " + 10 + ", " + 18000 + ", " + 1800 + ", 'SOCIAL', " + 0 + ", 'rankAbilitiesMaster', 'MASTER', '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 0, 0)";

            // WEEKLY_ENGAGEMENT rows start at id 118, and their third value runs 1 to 5 instead of
            // starting at 0. The first fourth value is 0, so selectWeeklyLevel finds a row for any
            // non-negative weekly total.
            String INSERT_LEVELS_118 = "INSERT INTO levels VALUES (118, 118, " + 1 + ", " + 0 + ", " + 0 + ", 'WEEKLY_ENGAGEMENT', " + 0 + ", 'rankWeeklyEngagementWalking', " + null + ", '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 0, 0)";
            String INSERT_LEVELS_119 = "INSERT INTO levels VALUES (119, 119, " + 2 + ", " + 50 + ", " + 50 + ", 'WEEKLY_ENGAGEMENT', " + 0 + ", 'rankWeeklyEngagementRunning', " + null + ", '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 0, 0)";
            // The fifth value is again the rise over the previous row: 400 − 50 = 350, then 800 −
            // 400 = 400 and 1500 − 800 = 700.
            String INSERT_LEVELS_120 = "INSERT INTO levels VALUES (120, 120, " + 3 + ", " + 400 + ", " + 350 + ", 'WEEKLY_ENGAGEMENT', " + 0 + ", 'rankWeeklyEngagementHorseRiding', " + null + ", '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 0, 0)";
            String INSERT_LEVELS_121 = "INSERT INTO levels VALUES (121, 121, " + 4 + ", " + 800 + ", " + 400 + ", 'WEEKLY_ENGAGEMENT', " + 0 + ", 'rankWeeklyEngagementCarDriving', " + null + ", '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 0, 0)";
            String INSERT_LEVELS_122 = "INSERT INTO levels VALUES (122, 122, " + 5 + ", " + 1500 + ", " + 700 + ", 'WEEKLY_ENGAGEMENT', " + 0 + ", 'rankWeeklyEngagementSkyRocketing', " + null + ", '" + EntityUniqueKeyGenerator.createUniqueKey(context) + "', 0, 0, 0)";
            

            try {
                // One transaction around every insert, so either the whole seed set is stored or,
                // after a failure, none of it.
                connection.beginTransaction();

                // Rows are executed in id order, MAIN first and WEEKLY_ENGAGEMENT last.
                connection.execute(new SQLQuery(INSERT_LEVELS_1));
                connection.execute(new SQLQuery(INSERT_LEVELS_2));
                connection.execute(new SQLQuery(INSERT_LEVELS_3));
                connection.execute(new SQLQuery(INSERT_LEVELS_4));
                connection.execute(new SQLQuery(INSERT_LEVELS_5));
                connection.execute(new SQLQuery(INSERT_LEVELS_6));
                connection.execute(new SQLQuery(INSERT_LEVELS_7));
                connection.execute(new SQLQuery(INSERT_LEVELS_8));
                connection.execute(new SQLQuery(INSERT_LEVELS_9));
                connection.execute(new SQLQuery(INSERT_LEVELS_10));

                connection.execute(new SQLQuery(INSERT_LEVELS_12));
                connection.execute(new SQLQuery(INSERT_LEVELS_13));
                connection.execute(new SQLQuery(INSERT_LEVELS_14));
                connection.execute(new SQLQuery(INSERT_LEVELS_15));
                connection.execute(new SQLQuery(INSERT_LEVELS_16));
                connection.execute(new SQLQuery(INSERT_LEVELS_17));
                connection.execute(new SQLQuery(INSERT_LEVELS_18));
                connection.execute(new SQLQuery(INSERT_LEVELS_19));
                connection.execute(new SQLQuery(INSERT_LEVELS_20));

                connection.execute(new SQLQuery(INSERT_LEVELS_21));
                connection.execute(new SQLQuery(INSERT_LEVELS_22));
                connection.execute(new SQLQuery(INSERT_LEVELS_23));
                connection.execute(new SQLQuery(INSERT_LEVELS_24));
                connection.execute(new SQLQuery(INSERT_LEVELS_25));
                connection.execute(new SQLQuery(INSERT_LEVELS_26));
                connection.execute(new SQLQuery(INSERT_LEVELS_27));
                connection.execute(new SQLQuery(INSERT_LEVELS_28));
                connection.execute(new SQLQuery(INSERT_LEVELS_29));
                connection.execute(new SQLQuery(INSERT_LEVELS_30));

                connection.execute(new SQLQuery(INSERT_LEVELS_31));
                connection.execute(new SQLQuery(INSERT_LEVELS_32));
                connection.execute(new SQLQuery(INSERT_LEVELS_33));
                connection.execute(new SQLQuery(INSERT_LEVELS_34));
                connection.execute(new SQLQuery(INSERT_LEVELS_35));
                connection.execute(new SQLQuery(INSERT_LEVELS_36));
                connection.execute(new SQLQuery(INSERT_LEVELS_37));
                connection.execute(new SQLQuery(INSERT_LEVELS_38));
                connection.execute(new SQLQuery(INSERT_LEVELS_39));
                connection.execute(new SQLQuery(INSERT_LEVELS_40));

                connection.execute(new SQLQuery(INSERT_LEVELS_41));
                connection.execute(new SQLQuery(INSERT_LEVELS_42));
                connection.execute(new SQLQuery(INSERT_LEVELS_43));
                connection.execute(new SQLQuery(INSERT_LEVELS_44));
                connection.execute(new SQLQuery(INSERT_LEVELS_45));
                connection.execute(new SQLQuery(INSERT_LEVELS_46));
                connection.execute(new SQLQuery(INSERT_LEVELS_47));
                connection.execute(new SQLQuery(INSERT_LEVELS_48));
                connection.execute(new SQLQuery(INSERT_LEVELS_49));
                connection.execute(new SQLQuery(INSERT_LEVELS_50));

                connection.execute(new SQLQuery(INSERT_LEVELS_51));
                connection.execute(new SQLQuery(INSERT_LEVELS_52));
                connection.execute(new SQLQuery(INSERT_LEVELS_53));
                connection.execute(new SQLQuery(INSERT_LEVELS_54));
                connection.execute(new SQLQuery(INSERT_LEVELS_55));
                connection.execute(new SQLQuery(INSERT_LEVELS_56));
                connection.execute(new SQLQuery(INSERT_LEVELS_57));
                connection.execute(new SQLQuery(INSERT_LEVELS_58));
                connection.execute(new SQLQuery(INSERT_LEVELS_59));
                connection.execute(new SQLQuery(INSERT_LEVELS_60));

                connection.execute(new SQLQuery(INSERT_LEVELS_61));
                connection.execute(new SQLQuery(INSERT_LEVELS_62));

                connection.execute(new SQLQuery(INSERT_LEVELS_63));
                connection.execute(new SQLQuery(INSERT_LEVELS_64));
                connection.execute(new SQLQuery(INSERT_LEVELS_65));
                connection.execute(new SQLQuery(INSERT_LEVELS_66));
                connection.execute(new SQLQuery(INSERT_LEVELS_67));
                connection.execute(new SQLQuery(INSERT_LEVELS_68));
                connection.execute(new SQLQuery(INSERT_LEVELS_69));
                connection.execute(new SQLQuery(INSERT_LEVELS_70));
                connection.execute(new SQLQuery(INSERT_LEVELS_71));
                connection.execute(new SQLQuery(INSERT_LEVELS_72));
                connection.execute(new SQLQuery(INSERT_LEVELS_73));

                connection.execute(new SQLQuery(INSERT_LEVELS_74));
                connection.execute(new SQLQuery(INSERT_LEVELS_75));
                connection.execute(new SQLQuery(INSERT_LEVELS_76));
                connection.execute(new SQLQuery(INSERT_LEVELS_77));
                connection.execute(new SQLQuery(INSERT_LEVELS_78));
                connection.execute(new SQLQuery(INSERT_LEVELS_79));
                connection.execute(new SQLQuery(INSERT_LEVELS_80));
                connection.execute(new SQLQuery(INSERT_LEVELS_81));
                connection.execute(new SQLQuery(INSERT_LEVELS_82));
                connection.execute(new SQLQuery(INSERT_LEVELS_83));
                connection.execute(new SQLQuery(INSERT_LEVELS_84));

                connection.execute(new SQLQuery(INSERT_LEVELS_85));
                connection.execute(new SQLQuery(INSERT_LEVELS_86));
                connection.execute(new SQLQuery(INSERT_LEVELS_87));
                connection.execute(new SQLQuery(INSERT_LEVELS_88));
                connection.execute(new SQLQuery(INSERT_LEVELS_89));
                connection.execute(new SQLQuery(INSERT_LEVELS_90));
                connection.execute(new SQLQuery(INSERT_LEVELS_91));
                connection.execute(new SQLQuery(INSERT_LEVELS_92));
                connection.execute(new SQLQuery(INSERT_LEVELS_93));
                connection.execute(new SQLQuery(INSERT_LEVELS_94));
                connection.execute(new SQLQuery(INSERT_LEVELS_95));

                connection.execute(new SQLQuery(INSERT_LEVELS_96));
                connection.execute(new SQLQuery(INSERT_LEVELS_97));
                connection.execute(new SQLQuery(INSERT_LEVELS_98));
                connection.execute(new SQLQuery(INSERT_LEVELS_99));
                connection.execute(new SQLQuery(INSERT_LEVELS_100));
                connection.execute(new SQLQuery(INSERT_LEVELS_101));
                connection.execute(new SQLQuery(INSERT_LEVELS_102));
                connection.execute(new SQLQuery(INSERT_LEVELS_103));
                connection.execute(new SQLQuery(INSERT_LEVELS_104));
                connection.execute(new SQLQuery(INSERT_LEVELS_105));
                connection.execute(new SQLQuery(INSERT_LEVELS_106));

                connection.execute(new SQLQuery(INSERT_LEVELS_107));
                connection.execute(new SQLQuery(INSERT_LEVELS_108));
                connection.execute(new SQLQuery(INSERT_LEVELS_109));
                connection.execute(new SQLQuery(INSERT_LEVELS_110));
                connection.execute(new SQLQuery(INSERT_LEVELS_111));
                connection.execute(new SQLQuery(INSERT_LEVELS_112));
                connection.execute(new SQLQuery(INSERT_LEVELS_113));
                connection.execute(new SQLQuery(INSERT_LEVELS_114));
                connection.execute(new SQLQuery(INSERT_LEVELS_115));
                connection.execute(new SQLQuery(INSERT_LEVELS_116));
                connection.execute(new SQLQuery(INSERT_LEVELS_117));

                connection.execute(new SQLQuery(INSERT_LEVELS_118));
                connection.execute(new SQLQuery(INSERT_LEVELS_119));
                connection.execute(new SQLQuery(INSERT_LEVELS_120));
                connection.execute(new SQLQuery(INSERT_LEVELS_121));
                connection.execute(new SQLQuery(INSERT_LEVELS_122));
              

                // Rows become visible only here. Until the commit, other connections still see an
                // empty table.
                connection.commitTransaction();
            } catch (Exception e) {
                e.printStackTrace();
                // Rolling back leaves the table empty, so the next call to insertInitialData
                // passes the count check and tries the whole seed again.
                connection.rollbackTransaction();
            }
        }
    }

    /**
     * Asks the server for level changes since the given moment and returns the parsed reply. Runs
     * on the caller's thread and is not synchronized, so it must be called off the main thread.
     */
    public DownloadChangesLevelsResponse downloadChanges(long timestamp) {
        HashMap<String, String> params = new HashMap<>();
        // The timestamp is sent as a decimal string under the key "timestamp".
        params.put("timestamp", Long.toString(timestamp));

        JsonHttpClient client = JsonHttpClient.sharedInstance(context);

        // JsonHttpClient performs a GET on this path with the parameters and parses the body into
        // DownloadChangesLevelsResponse.
        return client.get("/levels/downloadChanges.json", params, DownloadChangesLevelsResponse.class);
    }

    /**
     * Sends the given levels to the server in one request and returns the parsed reply. Not
     * synchronized and blocking, like downloadChanges.
     */
    public CommitChangesLevelsResponse commitChanges(List<LevelWrapper> data) {
        Gson gson = new Gson();

        // Gson turns the whole list into one JSON array string, for example "[]" for an empty
        // list.
        String dataJson = gson.toJson(data);
        // Logs the full payload, so the log line grows with the size of the list.
        Logger.i("commitChanges data "+dataJson);

        HashMap<String, String> params = new HashMap<>();
        // The JSON travels as a single form parameter named "data", not as a request body of its
        // own.
        params.put("data", dataJson);

        JsonHttpClient client = JsonHttpClient.sharedInstance(context);

        return client.post("/levels/commitChanges.json", params, CommitChangesLevelsResponse.class);
    }

    /**
     * Runs selectWeeklyLevel on a background thread and passes the result to the callback. The
     * synchronized modifier only covers creating and starting the task, not the background query.
     */
    public synchronized void selectWeeklyLevelAsync(final DateTime dateTime, final OnSingleRowSelectCallback<WeeklyLevelTO> callback) {

        AsyncTask<Void, Void, WeeklyLevelTO> asyncTask = new AsyncTask<Void, Void, WeeklyLevelTO>() {
            @Override
            protected WeeklyLevelTO doInBackground(Void... params) {
                // Runs on a pool thread. Because selectWeeklyLevel is itself synchronized, it
                // waits for any other synchronized call on this DAO to finish first.
                return selectWeeklyLevel(dateTime);
            }

            @Override
            protected void onPostExecute(WeeklyLevelTO result) {
                // A null callback is allowed, and the result is then dropped. onPostExecute runs
                // on the main thread, so the callback may touch the UI.
                if (callback != null) {
                    callback.onSelect(result);
                }
            }
        };

        // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of queueing
        // behind them on the default serial executor.
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Sums the non-deleted action points earned in the week containing dateTime, then picks the
     * weekly level whose threshold is the highest one not above that sum. Both values are returned
     * in a WeeklyLevelTO.
     */
    public synchronized WeeklyLevelTO selectWeeklyLevel(DateTime dateTime) {
        // Joda moves to Monday of the same ISO week in the date's own zone: a Thursday afternoon
        // goes back to that Monday at 00:00, and a Sunday goes back six days.
        DateTime startWeekOverviewDate = dateTime.withDayOfWeek(DateTimeConstants.MONDAY).withTimeAtStartOfDay();
        // The end is the next Monday's start minus 1 ms. Because the query compares with <=, the
        // covered range includes that last millisecond.
        DateTime endWeekOverviewDate = startWeekOverviewDate.plusDays(7).minusMillis(1);

        WeeklyLevelTO weeklyLevelTO = new WeeklyLevelTO();

        DatabaseClient client = DatabaseClient.init(context);
        // The bounds are inlined as epoch milliseconds, so earn_date must be stored in the same
        // unit for rows to fall inside the week.
        SQLQuery q = new SQLQuery("SELECT SUM(new_points) FROM actions WHERE deleted = 0 " +
                "AND earn_date >= " + startWeekOverviewDate.getMillis() + " AND earn_date <= " + endWeekOverviewDate.getMillis());

        // Stays 0 when the query throws, which then selects the zero-threshold weekly row.
        long weeklyPoints = 0;
        Cursor c = null;
        try {
            c = client.executeRawQuery(q);

            // SUM always returns exactly one row, so moving to the first row and reading column 0
            // gets the total.
            c.moveToFirst();
            weeklyPoints = c.getLong(0);
            Logger.w("SELECT WEEK LEVEL START DATE :  ["+startWeekOverviewDate.toString("yyyy MM dd HH:mm:ss")+"] ," +
                    "endDate : ["+endWeekOverviewDate.toString("yyyy MM dd HH:mm:ss")+" ] points : ["+weeklyPoints+"]");
        } catch (Exception e) {
            // Errors are only printed. Execution continues to the level lookup with weeklyPoints
            // still 0.
            e.printStackTrace();
        } finally {
            // Closed in finally so the cursor is released whether the read succeeded or threw.
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }

        // Highest threshold not above the total wins. With the seed data, 420 points matches the
        // rows at 0, 50 and 400 and returns the 400 row. Exactly 1500 returns the 1500 row because
        // the comparison is <=.
        SQLQuery query = new SQLQuery("SELECT * FROM levels WHERE deleted = 0 AND level_type = '" + LevelTypes.WEEKLY_ENGAGEMENT.name() + "' and points <= " + weeklyPoints + " ORDER BY points DESC LIMIT 1");
        LevelWrapper result = client.executeSingleRowQuery(query, LevelWrapper.class);

        Logger.i("selectWeeklyLevel result: "+result);

        // Level and points travel together, so a caller can show progress towards the next weekly
        // threshold without a second query.
        weeklyLevelTO.setLevel(result);
        weeklyLevelTO.setWeeklyPoints(weeklyPoints);

        return weeklyLevelTO;
    }

    /**
     * Returns every non-deleted weekly level with no ORDER BY, so callers must not rely on
     * threshold order. A null result from the client becomes an empty list, so callers can iterate
     * without a null check.
     */
    public ArrayList<LevelWrapper> selectAllWeeklyLevels() {
        DatabaseClient client = DatabaseClient.init(context);
        SQLQuery weeklyLevelsQuery = new SQLQuery("SELECT * FROM levels WHERE deleted = 0 AND level_type = '" + LevelTypes.WEEKLY_ENGAGEMENT.name() + "' ");
        ArrayList<LevelWrapper> list = client.executeQuery(weeklyLevelsQuery, LevelWrapper.class);

        return list == null ? new ArrayList<>() : list;
    }

    /**
     * Runs selectUserLevel for the given MAIN level number on the thread pool and passes the row,
     * possibly null, to the callback on the main thread.
     */
    public synchronized void selectUserLevelAsync(final int levelNo, final OnSingleRowSelectCallback<LevelWrapper> callback) {

        AsyncTask<Void, Void, LevelWrapper> asyncTask = new AsyncTask<Void, Void, LevelWrapper>() {
            @Override
            protected LevelWrapper doInBackground(Void... params) {
                return selectUserLevel(levelNo);
            }

            @Override
            protected void onPostExecute(LevelWrapper result) {
                if (callback != null) {
                    callback.onSelect(result);
                }
            }
        };

        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Runs selectMainLevels on the thread pool and passes the list to the callback on the main
     * thread. A null callback discards the result.
     */
    public synchronized void selectMainLevelsAsync(final OnListSelectCallback<LevelWrapper> callback) {

        AsyncTask<Void, Void, ArrayList<LevelWrapper>> asyncTask = new AsyncTask<Void, Void, ArrayList<LevelWrapper>>() {
            @Override
            protected ArrayList<LevelWrapper> doInBackground(Void... params) {
                return selectMainLevels();
            }

            @Override
            protected void onPostExecute(ArrayList<LevelWrapper> levelWrappers) {
                if (callback != null) {
                    callback.onSelect(levelWrappers);
                }
            }
        };

        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Looks up one MAIN row by exact level number. It ignores points, so it serves callers that
     * already know the level number.
     */
    public synchronized LevelWrapper selectUserLevel(int levelNo) {
        SQLQuery query = new SQLQuery("SELECT * FROM levels WHERE deleted = 0 AND level_no = " + levelNo + " AND level_type = 'MAIN'");

        DatabaseClient connection = DatabaseClient.init(context);
        return connection.executeSingleRowQuery(query, LevelWrapper.class);
    }

    /**
     * Returns the MAIN level reached at the given total and the one just below it. The query keeps
     * the rows whose threshold is at or below the total and takes the two with the highest level
     * numbers. With the seed data, 250 points matches the rows at 0, 100 and 210, so 210 becomes
     * current and 100 previous.
     */
    public synchronized PreviousCurrentMainLevelTO selectPreviousAndActualLevelByPoints(int points) {
        SQLQuery query = new SQLQuery("SELECT * FROM levels WHERE deleted = 0 AND " + points + " >= points AND level_type = 'MAIN' ORDER BY level_no DESC limit 2");

        DatabaseClient connection = DatabaseClient.init(context);

        List<LevelWrapper> levels = connection.executeQuery(query, LevelWrapper.class);

        PreviousCurrentMainLevelTO result = new PreviousCurrentMainLevelTO();
        // A null list leaves both fields of the result unset.
        if (levels != null) {
            result.setCurrentMainLevel(levels.get(0));

            // Only one row qualifies when the total is below the second threshold, for example 50
            // points. The previous level then stays unset.
            if (levels.size() > 1) {
                result.setPreviousLevelWrapper(levels.get(1));
            }
        }

        return result;
    }

    /**
     * All non-deleted MAIN levels in ascending level order, which the seed data also gives in
     * ascending threshold order.
     */
    public synchronized ArrayList<LevelWrapper> selectMainLevels() {
        SQLQuery query = new SQLQuery("SELECT * FROM levels WHERE deleted = 0 AND level_type = 'MAIN' ORDER BY level_no ASC");

        DatabaseClient connection = DatabaseClient.init(context);
        return connection.executeQuery(query, LevelWrapper.class);
    }

    /**
     * Uses a strict comparison, unlike selectPreviousAndActualLevelByPoints. With the seed data,
     * 100 points returns the zero row rather than the 100 row, and a total of 0 matches no row at
     * all.
     */
    public synchronized LevelWrapper selectUserLevelNumberByPoints(int points) {

        SQLQuery query = new SQLQuery("SELECT * FROM levels WHERE deleted = 0 AND " + points + " > points AND level_type = 'MAIN' ORDER BY level_no DESC limit 1");

        DatabaseClient connection = DatabaseClient.init(context);
        return connection.executeSingleRowQuery(query, LevelWrapper.class);
    }

    /**
     * Exact lookup by level number and type. The type is written into the SQL through getType(),
     * so that string must equal the stored level_type.
     */
    public synchronized LevelWrapper getLevel(int levelNo, LevelTypes levelTypes) {
        SQLQuery query = new SQLQuery("SELECT * FROM levels WHERE deleted = 0 AND level_no = " + levelNo + " AND level_type = '" + levelTypes.getType() + "'");

        DatabaseClient connection = DatabaseClient.init(context);
        return connection.executeSingleRowQuery(query, LevelWrapper.class);
    }

    /**
     * Every non-deleted row of one type, with no ORDER BY. getAbilityLevelByPoints reads this list
     * as sorted by ascending points, so any change here must keep that order.
     */
    public List<LevelWrapper> getAbilityLevelStats(LevelTypes type) {
        SQLQuery query = new SQLQuery("SELECT * FROM levels WHERE deleted = 0 AND level_type = '" + type.getType() + "'");

        DatabaseClient connection = DatabaseClient.init(context);

        return connection.executeQuery(query, LevelWrapper.class);
    }

    /**
     * Counts non-deleted rows of the type. With the seed data, each ability type has 11 rows and
     * WEEKLY_ENGAGEMENT has 5.
     */
    public int getLevelsCount(LevelTypes type) {
        SQLQuery query = new SQLQuery("SELECT COUNT(*) FROM levels WHERE deleted = 0 AND level_type = '" + type.getType() + "'");
        DatabaseClient connection = DatabaseClient.init(context);

        return connection.executeCount(query);
    }

    /**
     * Totals the non-deleted action points flagged for one ability. Each ability type reads its
     * own flag column in actions. Any other type, such as WEEKLY_ENGAGEMENT or OTHER, matches no
     * case and returns 0.
     */
    public  int getAbilityLevelPoints(LevelTypes type) {
        int points = 0;

        switch (type) {
            case LIST:
                // Only actions with ability_list set to 1 count towards LIST. The other cases
                // below follow the same pattern with their own flag column.
                SQLQuery currentPointsQuery = new SQLQuery("SELECT SUM(new_points) FROM actions WHERE deleted = 0 " +
                        " AND ability_list = 1");

                DatabaseClient abilityListConnection = DatabaseClient.init(context);
                // executeCount is used to read the single SUM value as an int.
                points = abilityListConnection.executeCount(currentPointsQuery);
                break;
            case INVITATION:
                currentPointsQuery = new SQLQuery("SELECT SUM(new_points) FROM actions WHERE deleted = 0 " +
                        " AND ability_invitation = 1");

                DatabaseClient abilityInvitationConnection = DatabaseClient.init(context);
                points = abilityInvitationConnection.executeCount(currentPointsQuery);
                break;
            case LEADERSHIP:
                currentPointsQuery = new SQLQuery("SELECT SUM(new_points) FROM actions WHERE deleted = 0 " +
                        " AND ability_leadership = 1");

                DatabaseClient abilityLeadershipConnection = DatabaseClient.init(context);
                points = abilityLeadershipConnection.executeCount(currentPointsQuery);
                break;
            case PRESENTATION:
                currentPointsQuery = new SQLQuery("SELECT SUM(new_points) FROM actions WHERE deleted = 0 " +
                        " AND ability_presentation = 1");

                DatabaseClient abilityPresentationConnection = DatabaseClient.init(context);
                points = abilityPresentationConnection.executeCount(currentPointsQuery);
                break;
            case SOCIAL:
                currentPointsQuery = new SQLQuery("SELECT SUM(new_points) FROM actions WHERE deleted = 0 " +
                        " AND ability_social = 1");

                DatabaseClient abilitySocialConnection = DatabaseClient.init(context);
                points = abilitySocialConnection.executeCount(currentPointsQuery);
                break;

        }

        return points;
    }

    /**
     * Maps an ability point total to the row with the highest threshold not above it, scanning the
     * list from getAbilityLevelStats. OTHER skips the lookup entirely and returns null.
     */
    public synchronized LevelWrapper getAbilityLevelByPoints(int points, LevelTypes type) {
        LevelWrapper finalLevel = null;

        if (type != LevelTypes.OTHER) {

            // Goes through the shared instance rather than this object, and that call is not
            // synchronized.
            List<LevelWrapper> stats = LevelDAOImpl.getInstance(context).getAbilityLevelStats(type);

            // Starts from the first row, which in the seed data is the zero-threshold row of the
            // block.
            finalLevel = stats.get(0);

            // Totals at or above the top threshold take the last row. Otherwise the loop picks the row
            // just before the first threshold that exceeds the total. For LIST, 2500 points stops
            // at 3200 and returns the 2400 row.
            if (points < stats.get(stats.size() - 1).getPoints()) {
                // Because points is below the last threshold, the loop always meets a larger
                // threshold and stops. For LIST with 0 points, the zero row fails 0 < 0, the 800
                // row passes, and the zero row is returned.
                for (int i = 0; i < stats.size(); i++) {
                    if (points < stats.get(i).getPoints()) {
                        finalLevel = stats.get(i - 1);
                        break;
                    }
                }
            } else {
                // With the seed data, for example, any LIST total of 8000 or above lands here.
                finalLevel = stats.get(stats.size() - 1);
            }

        }

        return finalLevel;
    }

    /**
     * Returns the ability level one step above the given one, of the same type, or null when the
     * given level is already number 10, the top of every seeded ability block.
     */
    public synchronized LevelWrapper getNextAbilityLevel(LevelWrapper currentLevel) {

        DatabaseClient connection = DatabaseClient.init(context);

        LevelWrapper level = null;
        // Level 10 has no successor, so no query runs.
        if (currentLevel.getLevelNo() == 10) {
            level = null;
        } else {
            int levelNo;

            // Numbers below 10 step up by one, for example LIST level 3 leads to the LIST row at
            // 3200 points. Numbers above 10 are pulled back to 10.
            if (currentLevel.getLevelNo() < 10) {
                levelNo = currentLevel.getLevelNo() + 1;
            } else {
                levelNo = 10;
            }

            // The type comes from the current row itself, so a LIST level can only lead to another
            // LIST level.
            SQLQuery query = new SQLQuery("SELECT * FROM levels WHERE deleted = 0 AND level_type = '" + currentLevel.getLevelType() + "' AND level_no = '" + levelNo + "'");
            level = connection.executeSingleRowQuery(query, LevelWrapper.class);
        }

        return level;
    }

    /**
     * Table name used by the base class and by the count in insertInitialData. The other
     * statements spell "levels" directly, so renaming the table means changing them too.
     */
    @Override
    public String getTableName() {
        return "levels";
    }
}
