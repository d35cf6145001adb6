/*
 * Maps rank names stored as text onto three enums of Android resources. MainRank carries a title
 * string plus a full and a low-quality pin drawable for each level, while WeekRank and
 * RankAbilities carry only a title string. Each enum resolves a stored name with valueOf inside
 * getByDatabaseName, falls back on null or unknown input, and builds its static helpers on that
 * lookup, using Context.getString for the title. The fallback differs: MainRank and RankAbilities
 * return noRanks, while WeekRank returns rankWeeklyEngagementWalking.
 */
package com.evririo.android.mlm.model;

import android.content.Context;
import android.support.annotation.Nullable;

import com.evririo.android.library.log.Logger;
import com.evririo.android.mlm.R;

/**
 * Holder for the three enums; it has no state of its own.
 */
public class Rank {

    /**
     * Sixty levels in order, paired with pins ic_pin_lvl_1 through ic_pin_lvl_60, then noRanks
     * with the level 0 pin. Constant names are the stored database names, so renaming one makes
     * stored values resolve to noRanks.
     */
    public enum MainRank {

        rankMainNewbie(R.string.Newbie, R.drawable.ic_pin_lvl_1, R.drawable.ic_pin_lvl_1_lq),
        rankMainEnthusiast(R.string.Enthusiast, R.drawable.ic_pin_lvl_2, R.drawable.ic_pin_lvl_2_lq),
        rankMainNovice(R.string.Novice, R.drawable.ic_pin_lvl_3, R.drawable.ic_pin_lvl_3_lq),
        rankMainRecruit(R.string.Recruit, R.drawable.ic_pin_lvl_4, R.drawable.ic_pin_lvl_4_lq),
        rankMainInitiate(R.string.Initiate, R.drawable.ic_pin_lvl_5, R.drawable.ic_pin_lvl_5_lq),
        rankMainRookie(R.string.Rookie, R.drawable.ic_pin_lvl_6, R.drawable.ic_pin_lvl_6_lq),
        rankMainPadawan(R.string.Padawan, R.drawable.ic_pin_lvl_7, R.drawable.ic_pin_lvl_7_lq),
        rankMainApprentice(R.string.Apprentice, R.drawable.ic_pin_lvl_8, R.drawable.ic_pin_lvl_8_lq),
        rankMainJourneyman(R.string.Journeyman, R.drawable.ic_pin_lvl_9, R.drawable.ic_pin_lvl_9_lq),
        rankMainCraftsman(R.string.Craftsman, R.drawable.ic_pin_lvl_10, R.drawable.ic_pin_lvl_10_lq),
        rankMainBlacksmith(R.string.Blacksmith, R.drawable.ic_pin_lvl_11, R.drawable.ic_pin_lvl_11_lq),
        rankMainManufacturer(R.string.Manufacturer, R.drawable.ic_pin_lvl_12, R.drawable.ic_pin_lvl_12_lq),
        rankMainAdventure(R.string.Adventure, R.drawable.ic_pin_lvl_13, R.drawable.ic_pin_lvl_13_lq),
        rankMainPathfinder(R.string.Pathfinder, R.drawable.ic_pin_lvl_14, R.drawable.ic_pin_lvl_14_lq),
        rankMainPioneer(R.string.Pioneer, R.drawable.ic_pin_lvl_15, R.drawable.ic_pin_lvl_15_lq),
        rankMainGunner(R.string.Gunner, R.drawable.ic_pin_lvl_16, R.drawable.ic_pin_lvl_16_lq),
        rankMainArtist(R.string.Artist, R.drawable.ic_pin_lvl_17, R.drawable.ic_pin_lvl_17_lq),
        rankMainBronzeProfessional(R.string.BronzeProfessional, R.drawable.ic_pin_lvl_18, R.drawable.ic_pin_lvl_18_lq),
        rankMainSilverProfessional(R.string.SilverProfessional, R.drawable.ic_pin_lvl_19, R.drawable.ic_pin_lvl_19_lq),
        rankMainGoldenProfessional(R.string.GoldenProfessional, R.drawable.ic_pin_lvl_20, R.drawable.ic_pin_lvl_20_lq),
        rankMainBronzeExpert(R.string.BronzeExpert, R.drawable.ic_pin_lvl_21, R.drawable.ic_pin_lvl_21_lq),
        rankMainSilverExpert(R.string.SilverExpert, R.drawable.ic_pin_lvl_22, R.drawable.ic_pin_lvl_22_lq),
        rankMainGoldExpert(R.string.GoldExpert, R.drawable.ic_pin_lvl_23, R.drawable.ic_pin_lvl_23_lq),
        rankMainPlatinumExpert(R.string.PlatinumExpert, R.drawable.ic_pin_lvl_24, R.drawable.ic_pin_lvl_24_lq),
        rankMainDiamondExpert(R.string.DiamondExpert, R.drawable.ic_pin_lvl_25, R.drawable.ic_pin_lvl_25_lq),
        rankMainBronzeManager(R.string.BronzeManager, R.drawable.ic_pin_lvl_26, R.drawable.ic_pin_lvl_26_lq),
        rankMainSilverManager(R.string.SilverManager, R.drawable.ic_pin_lvl_27, R.drawable.ic_pin_lvl_27_lq),
        rankMainGoldManager(R.string.GoldManager, R.drawable.ic_pin_lvl_28, R.drawable.ic_pin_lvl_28_lq),
        rankMainPlatinumManager(R.string.PlatinumManager, R.drawable.ic_pin_lvl_29, R.drawable.ic_pin_lvl_29_lq),
        rankMainDiamondManager(R.string.DiamondManager, R.drawable.ic_pin_lvl_30, R.drawable.ic_pin_lvl_30_lq),
        rankMainBronzeDirector(R.string.BronzeDirector, R.drawable.ic_pin_lvl_31, R.drawable.ic_pin_lvl_31_lq),
        rankMainSilverDirector(R.string.SilverDirector, R.drawable.ic_pin_lvl_32, R.drawable.ic_pin_lvl_32_lq),
        rankMainGoldDirector(R.string.GoldDirector, R.drawable.ic_pin_lvl_33, R.drawable.ic_pin_lvl_33_lq),
        rankMainPlatinumDirector(R.string.PlatinumDirector, R.drawable.ic_pin_lvl_34, R.drawable.ic_pin_lvl_34_lq),
        rankMainDiamondDirector(R.string.DiamondDirector, R.drawable.ic_pin_lvl_35, R.drawable.ic_pin_lvl_35_lq),
        rankMainBronzeChiefExecutive(R.string.BronzeChiefExecutive, R.drawable.ic_pin_lvl_36, R.drawable.ic_pin_lvl_36_lq),
        rankMainSilverChiefExecutive(R.string.SilverChiefExecutive, R.drawable.ic_pin_lvl_37, R.drawable.ic_pin_lvl_37_lq),
        rankMainGoldChiefExecutive(R.string.GoldChiefExecutive, R.drawable.ic_pin_lvl_38, R.drawable.ic_pin_lvl_38_lq),
        rankMainPlatinumChiefExecutive(R.string.PlatinumChiefExecutive, R.drawable.ic_pin_lvl_39, R.drawable.ic_pin_lvl_39_lq),
        rankMainDiamondChiefExecutive(R.string.DiamondChiefExecutive, R.drawable.ic_pin_lvl_40, R.drawable.ic_pin_lvl_40_lq),
        rankMainBronzeChairman(R.string.BronzeChairman, R.drawable.ic_pin_lvl_41, R.drawable.ic_pin_lvl_41_lq),
        rankMainSilverChairman(R.string.SilverChairman, R.drawable.ic_pin_lvl_42, R.drawable.ic_pin_lvl_42_lq),
        rankMainGoldChairman(R.string.GoldChairman, R.drawable.ic_pin_lvl_43, R.drawable.ic_pin_lvl_43_lq),
        rankMainPlatinumChairman(R.string.PlatinumChairman, R.drawable.ic_pin_lvl_44, R.drawable.ic_pin_lvl_44_lq),
        rankMainDiamondChairman(R.string.DiamondChairman, R.drawable.ic_pin_lvl_45, R.drawable.ic_pin_lvl_45_lq),
        rankMainBronzePresident(R.string.BronzePresident, R.drawable.ic_pin_lvl_46, R.drawable.ic_pin_lvl_46_lq),
        rankMainSilverPresident(R.string.SilverPresident, R.drawable.ic_pin_lvl_47, R.drawable.ic_pin_lvl_47_lq),
        rankMainGoldPresident(R.string.GoldPresident, R.drawable.ic_pin_lvl_48, R.drawable.ic_pin_lvl_48_lq),
        rankMainPlatinumPresident(R.string.PlatinumPresident, R.drawable.ic_pin_lvl_49, R.drawable.ic_pin_lvl_49_lq),
        rankMainDiamondPresident(R.string.DiamondPresident, R.drawable.ic_pin_lvl_50, R.drawable.ic_pin_lvl_50_lq),
        rankMainEarlMarshal(R.string.EarlMarshal, R.drawable.ic_pin_lvl_51, R.drawable.ic_pin_lvl_51_lq),
        rankMainHighConstable(R.string.HighConstable, R.drawable.ic_pin_lvl_52, R.drawable.ic_pin_lvl_52_lq),
        rankMainGreatChamberlain(R.string.GreatChamberlain, R.drawable.ic_pin_lvl_53, R.drawable.ic_pin_lvl_53_lq),
        rankMainPrivySeal(R.string.PrivySeal, R.drawable.ic_pin_lvl_54, R.drawable.ic_pin_lvl_54_lq),
        rankMainRoyalHighTreasurer(R.string.RoyalHighTreasurer, R.drawable.ic_pin_lvl_55, R.drawable.ic_pin_lvl_55_lq),
        rankMainRoyalHighChancellor(R.string.RoyalHighChancellor, R.drawable.ic_pin_lvl_56, R.drawable.ic_pin_lvl_56_lq),
        rankMainRoyalHighestSteward(R.string.RoyalHighestSteward, R.drawable.ic_pin_lvl_57, R.drawable.ic_pin_lvl_57_lq),
        rankMainTheGreatGuru(R.string.TheGreatGuru, R.drawable.ic_pin_lvl_58, R.drawable.ic_pin_lvl_58_lq),
        rankMainTheEnlightenedOne(R.string.TheEnlightenedOne, R.drawable.ic_pin_lvl_59, R.drawable.ic_pin_lvl_59_lq),
        rankMainTheMlmMaster(R.string.TheMLMMaster, R.drawable.ic_pin_lvl_60, R.drawable.ic_pin_lvl_60_lq),
        /**
         * Fallback for missing or unknown names; it shows the level 0 pin and the null_value title
         * instead of failing.
         */
        noRanks(R.string.null_value, R.drawable.ic_pin_lvl_0, R.drawable.ic_pin_lvl_0_lq);



        /**
         * Fixed per constant and public, so callers may read the resource ids directly instead of
         * using the getters.
         */
        public final int resNameId;
        public final int resPinId;
        public final int lqResPinId;

        /**
         * Parameter order is title string, full pin, low-quality pin; swapping the two pins swaps
         * the images shown at each size.
         */
        MainRank(int titleResId, int pinId, int lqResPinId) {
            this.resNameId = titleResId;
            this.resPinId = pinId;
            this.lqResPinId = lqResPinId;

        }

        /**
         * Resolves the title through the given context, so the text follows that context's
         * resources and locale.
         */
        public String getResourceName(Context context) {
            return context.getString(resNameId);
        }

        public int getResPinId() {
            return resPinId;
        }


        public int getLqResPinId() {
            return lqResPinId;
        }

        /**
         * Both branches give the pin of whatever rank getByDatabaseName returned, so an unknown
         * name yields ic_pin_lvl_0 instead of an error. Example: "rankMainNovice" gives
         * ic_pin_lvl_3.
         */
        public static int getResourceDrawableId(String databaseName) {
            MainRank type = getByDatabaseName(databaseName);
            if (type != noRanks) {
                return type.getResPinId();
            } else {
                return noRanks.getResPinId();
            }

        }

        /**
         * Same lookup as getResourceDrawableId, but it returns the _lq variant; for example, null
         * gives ic_pin_lvl_0_lq.
         */
        public static int getResourceSmallDrawableId(String databaseName) {
            MainRank type = getByDatabaseName(databaseName);
            if (type != noRanks) {
                return type.getLqResPinId();
            } else {
                return noRanks.getLqResPinId();
            }

        }


        /**
         * Cannot hit a null rank, because getByDatabaseName always returns a constant; an unknown
         * name gives the null_value string.
         */
        public static String getResourceName(String databaseName, Context context) {
            MainRank type = getByDatabaseName(databaseName);
            return type.getResourceName(context);
        }

        /**
         * Null or blank input returns noRanks without calling valueOf. Otherwise valueOf needs the
         * exact, case-sensitive constant name, and trim only guards the emptiness test, so
         * "rankmainnewbie" or " rankMainNewbie" throws, is logged and gives noRanks. Every call
         * logs its input first.
         */
        public static MainRank getByDatabaseName(@Nullable String databaseName) {
            Logger.i("DATABASE NAME [" + databaseName + "]");
            if (databaseName != null && !databaseName.trim().isEmpty()) {
                try {
                    return MainRank.valueOf(databaseName);
                } catch (Exception e) {
                    Logger.e("Name for : " + databaseName + " not exist ", e);
                    return noRanks;
                }

            } else {
                return noRanks;
            }
        }
    }

    /**
     * Ten weekly engagement levels plus noRanks, each with only a title string; constant names
     * must match stored values exactly.
     */
    public enum WeekRank {

        rankWeeklyEngagementWalking(R.string.EngagementWalking),
        rankWeeklyEngagementRunning(R.string.EngegementRunning),
        rankWeeklyEngagementHorseRiding(R.string.EngagementHorseRiding),
        rankWeeklyEngagementCarDriving(R.string.EngagementCarDriving),
        rankWeeklyEngagementSkyRocketing(R.string.EngagementSkyRocketing),
        rankWeeklyEngagementRoadToDevelopment(R.string.EngagementRoadtodevelopment),
        rankWeeklyEngagementGoodStart(R.string.EngegementGoodstart),
        rankWeeklyEngagementLooksSerious(R.string.EngagementLooksserious),
        rankWeeklyEngagementProfessional(R.string.EngagementProfessional),
        rankWeeklyEngagementMaster(R.string.EngagementMaster),
        /**
         * getByDatabaseName never returns this for missing or unknown input, only when the stored
         * name is exactly "noRanks".
         */
        noRanks(R.string.null_value);


        public final int resNameId;

        WeekRank(int titleResId) {
            this.resNameId = titleResId;
        }

        public String getResourceName(Context context) {
            return context.getString(resNameId);
        }

        public static String getResourceName(String databaseName, Context context) {
            WeekRank type = getByDatabaseName(databaseName);
            return type.getResourceName(context);
        }

        /**
         * Unlike the other two enums, it falls back to the first constant,
         * rankWeeklyEngagementWalking, so null, blank and unknown input all show that title.
         * Unlike MainRank, it logs only on a failed valueOf.
         */
        public static WeekRank getByDatabaseName(@Nullable String databaseName) {
            if (databaseName != null && !databaseName.trim().isEmpty()) {
                try {
                    return WeekRank.valueOf(databaseName);
                } catch (Exception e) {
                    Logger.e("Name for : " + databaseName + " not exist ", e);
                    return rankWeeklyEngagementWalking;
                }

            } else {
                return rankWeeklyEngagementWalking;
            }
        }
    }

    /**
     * Three ability levels plus noRanks, each holding only a title string id.
     */
    public enum RankAbilities {

        rankAbilitiesBeginner(R.string.Beginner),
        rankAbilitiesWarrior(R.string.Warrior),
        rankAbilitiesMaster(R.string.Master),
        noRanks(R.string.null_value);


        public final int resNameId;

        RankAbilities(int titleResId) {
            this.resNameId = titleResId;
        }

        public String getResourceName(Context context) {
            return context.getString(resNameId);
        }

        /**
         * Returns the null_value string for any name that is not a constant, including null.
         */
        public static String getResourceName(String databaseName, Context context) {
            RankAbilities type = getByDatabaseName(databaseName);
            return type.getResourceName(context);
        }

        /**
         * Checks only for null, not blank, so "" reaches valueOf, throws, is logged and falls back
         * to noRanks. The result matches MainRank's blank case but adds an error log.
         */
        public static RankAbilities getByDatabaseName(@Nullable String databaseName) {
            if (databaseName != null) {

                try {
                    return RankAbilities.valueOf(databaseName);
                } catch (Exception e) {
                    Logger.e("Name for : " + databaseName + " not exist ", e);
                    return noRanks;
                }

            } else {
                return noRanks;
            }
        }
    }


}
