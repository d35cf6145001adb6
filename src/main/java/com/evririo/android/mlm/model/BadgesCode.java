/*
 * Maps each badge code to three Android resources: a display name string, a requirements string
 * and an icon drawable. Text codes, such as those read from a database, are matched against the
 * constant names with Enum.valueOf, which is exact and case-sensitive. The static lookups catch
 * any failure and fall back: to the constant none, to false, or to an empty string. The instance
 * getters resolve the stored IDs through the caller's Context, so resources are read only when
 * asked for, not when the enum loads.
 */
package com.evririo.android.mlm.model;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;

import com.evririo.android.library.log.Logger;
import com.evririo.android.mlm.R;

/**
 * ENUM class for badges codes with resource names
 */
public enum BadgesCode {

    /**
     * Each constant passes its name string, its requirements string and its icon, in that order.
     * The order of declaration also sets ordinal() and the order of values(), so moving a constant
     * changes both.
     */
    OLD_FAITHFUL(R.string.badgeNameOldFaithful, R.string.badgeNameOldFaithfulRequirements, R.drawable.mlm_badge_old_faithful_icon),
    SNOWDROP(R.string.badgeNameSnowdrop, R.string.badgeNameSnowdropRequirements, R.drawable.mlm_badge_snowdrop_icon),
    FLOWERY_MEADOW(R.string.badgeNameFloweryMeadow, R.string.badgeNameFloweryMeadowRequirements, R.drawable.mlm_badge_flowery_meadow_icon),

    AUTO_MOBILE(R.string.badgeNameAutoMobile, R.string.badgeNameAutoMobileRequirements, R.drawable.mlm_badge_auto_mobile_icon),
    FLYING_MOBILE(R.string.badgeNameFlyingMobile, R.string.badgeNameFlyingMobileRequirements, R.drawable.mlm_badge_flying_mobile_icon),
    NINJA_MOBILE(R.string.badgeNameNinjaMobile, R.string.badgeNameNinjaMobileRequirements, R.drawable.mlm_badge_ninja_mobile_icon),

    BLIND_DATE(R.string.badgeNameBlindDate, R.string.badgeNameBlindDateRequirements, R.drawable.mlm_badge_blind_date_icon),
    HR_MANAGER(R.string.badgeNameHRManager, R.string.badgeNameHRManagerRequirements, R.drawable.mlm_badge_hr_manager_icon),
    CASTING_DIRECTOR(R.string.badgeNameCastingDirector, R.string.badgeNameCastingDirectorRequirements, R.drawable.mlm_badge_casting_director_icon),
    MASTER_HEAD_HUNTER(R.string.badgeNameMasterHeadHunter, R.string.badgeNameMasterHeadHunterRequirements, R.drawable.mlm_badge_master_head_hunter_icon),

    GENERAL_CALL_CENTRE(R.string.badgeNameGeneralCallCentre, R.string.badgeNameGeneralCallCentreRequirements, R.drawable.mlm_badge_general_call_centre_icon),
    THE_QUEENS_GAMBIT(R.string.badgeNameTheQueensGambit, R.string.badgeNameTheQueensGambitRequirements, R.drawable.mlm_badge_the_queens_gambit_icon),
    VICTORY_OF_THE_GROUNDHOG_DAY(R.string.badgeNameVictoryOfTheGroundhogDay, R.string.badgeNameVictoryOfTheGroundhogDayRequirements, R.drawable.mlm_badge_victory_of_groundhog_day_icon),

    GRAND_RECEPTION(R.string.badgeNameGrandReception, R.string.badgeNameGrandReceptionRequirements, R.drawable.mlm_badge_grand_reception_icon),
    HOTEL_MOGUL(R.string.badgeNameHotelMogul, R.string.badgeNameHotelMogulRequirements, R.drawable.mlm_badge_hotel_mogul_icon),
    LITTLE_FREUD(R.string.badgeNameLittleFreud, R.string.badgeNameLittleFreudRequirements, R.drawable.mlm_badge_little_freud_icon),

    HOMIE(R.string.badgeNameHomie, R.string.badgeNameHomieRequirements, R.drawable.mlm_badge_homie_icon),
    AD_WAVE(R.string.badgeNameAdWave, R.string.badgeNameAdWaveRequirements, R.drawable.mlm_badge_ad_wave_icon),
    EVENT_FLOOD(R.string.badgeNameEventFlood, R.string.badgeNameEventFloodRequirements, R.drawable.mlm_badge_event_flood_icon),
    PR_MASTER(R.string.badgeNamePRMaster, R.string.badgeNamePRMasterRequirements, R.drawable.mlm_badge_pr_master_icon),

    SWEETIE(R.string.badgeNameSweetie, R.string.badgeNameSweetieRequirements, R.drawable.mlm_badge_sweetie_icon),
    CUTIE(R.string.badgeNameCutie, R.string.badgeNameCutieRequirements, R.drawable.mlm_badge_cutie_icon),
    ANGEL(R.string.badgeNameAngel, R.string.badgeNameAngelRequirements, R.drawable.mlm_badge_angel_icon),
    CONTACT_MASTER(R.string.badgeNameContactMaster, R.string.badgeNameContactMasterRequirements, R.drawable.mlm_badge_contact_master_icon),

    HIPPO_TIME(R.string.badgeNameHippoTime, R.string.badgeNameHippoTimeRequirements, R.drawable.mlm_badge_hippo_time_icon),
    CHIEF(R.string.badgeNameChief, R.string.badgeNameChiefRequirements, R.drawable.mlm_badge_chief_icon),
    BOSS(R.string.badgeNameBoss, R.string.badgeNameBossRequirements, R.drawable.mlm_badge_boss_icon),
    WARLORD(R.string.badgeNameWarlord, R.string.badgeNameWarlordRequirements, R.drawable.mlm_badge_warlord_icon),

    GOLD_DESTINY(R.string.badgeNameGoldDestiny, R.string.badgeNameGoldDestinyRequirements, R.drawable.mlm_badge_gold_destiny_icon),
    DIAMOND_DESTINY(R.string.badgeNameDiamondDestiny, R.string.badgeNameDiamondDestinyRequirements, R.drawable.mlm_badge_diamond_destiny_icon),

    PERSONAL_COACH(R.string.badgeNamePersonalCoach, R.string.badgeNamePersonalCoachRequirements, R.drawable.mlm_badge_personal_coach_icon),
    MENTOR(R.string.badgeNameMentor, R.string.badgeNameMentorRequirements, R.drawable.mlm_badge_mentor_icon),
    CONQUEROR(R.string.badgeNameConqueror, R.string.badgeNameConquerorRequirements, R.drawable.mlm_badge_conqueror_icon),

    LIGHT_OF_MILLENIUM(R.string.badgeNameLightOfMillenium, R.string.badgeNameLightOfMilleniumRequirements, R.drawable.mlm_badge_light_of_millenium_icon),
    MOON_LANDING(R.string.badgeNameMoonLanding, R.string.badgeNameMoonLandingRequirements, R.drawable.mlm_badge_moon_landing_icon),
    NOTES(R.string.badgeNameNotes, R.string.badgeNameNotesRequirements, R.drawable.mlm_badge_notes_icon),
    CIRCLE_OF_POWER(R.string.badgeNameCircleOfPower, R.string.badgeNameCircleOfPowerRequirements, R.drawable.mlm_badge_circle_of_power_icon),

    CIA(R.string.badgeNameCia, R.string.badgeNameCiaRequirements, R.drawable.mlm_badge_cia_icon),
    WRITER(R.string.badgeNameWriter, R.string.badgeNameWriterRequirements, R.drawable.mlm_badge_writer_icon),
    FBI_AGENT(R.string.badgeNameFbiAgent, R.string.badgeNameFbiAgentRequirements, R.drawable.mlm_badge_fbi_agent_icon),
    THERMOMETER(R.string.badgeNameThermometer, R.string.badgeNameThermometerRequirements, R.drawable.mlm_badge_thermometer_icon),

    GPS(R.string.badgeNameGps, R.string.badgeNameGpsRequirements, R.drawable.mlm_badge_gps_icon),
    CELEBRITY(R.string.badgeNameCelebrity, R.string.badgeNameCelebrityRequirements, R.drawable.mlm_badge_celebrity_icon),
    COMPASS(R.string.badgeNameCompass, R.string.badgeNameCompassRequirements, R.drawable.mlm_badge_compass_icon),
    NAVIGATION(R.string.badgeNameNavigation, R.string.badgeNameNavigationRequirements, R.drawable.mlm_badge_navigation_icon),

    ROCK_N_ROLLA(R.string.badgeNameRockNRolla, R.string.badgeNameRockNRollaRequirements, R.drawable.mlm_badge_rock_n_rolla_icon),
    ROCKA_FELLA(R.string.badgeNameRockaFella, R.string.badgeNameRockaFellaRequirements, R.drawable.mlm_badge_rocka_fella_icon),
    /**
     * The fallback that getFromDatabaseBadgeCode returns when the lookup fails. It is a real
     * constant, so the input "none" also resolves to it and makes isBadgeNameExist return true.
     * Its icon is the same drawable that NAVIGATION uses.
     */
    none(R.string.badgeNameError, R.string.badgeRequirementsError, R.drawable.mlm_badge_navigation_icon); // If badge code not found set to default.

    /**
     * The three fields hold compile-time resource IDs, not text. Resolve them through a Context,
     * as the getters do.
     */
    public final int resNameId;         // Resource string name ID
    public final int resRequirementsId; // Resource string badge requirements name ID
    public final int resBadgeImageId;   // Resource drawable image ID

    BadgesCode(@StringRes int resNameId, @StringRes int resRequirementsId, @DrawableRes int resBadgeImageId) {
        this.resNameId = resNameId;
        this.resRequirementsId = resRequirementsId;
        this.resBadgeImageId = resBadgeImageId;
    }

    public String getNameResource(Context ctx) {
        return ctx.getString(this.resNameId);
    }

    public String getRequirementsResource(Context ctx) {
        return ctx.getString(this.resRequirementsId);
    }

    /**
     * Returns the constant whose name matches databaseBadgeCode exactly, or none. For example,
     * "GPS" gives GPS, but "gps" or "Gps" fail the case-sensitive match and give none.
     */
    public static BadgesCode getFromDatabaseBadgeCode(String databaseBadgeCode, Context ctx) {
        // Set before the try block so that a failed valueOf leaves the fallback in place.
        BadgesCode badgeCode = none;
        try {
            badgeCode = BadgesCode.valueOf(databaseBadgeCode);
        } catch (Exception e) {
            // valueOf throws for null as well as for an unknown name. Both land here, and only the
            // log message differs.
            if (databaseBadgeCode == null) {
                Logger.w("Can not found badge resource name, database name is null !");
            } else {
                Logger.w("Can not found resource name fro database badge code : " + databaseBadgeCode + " !");
            }
        }
        return (badgeCode);
    }

    /**
     * Returns true only when valueOf accepts the name, so a null or a name with different case
     * gives false. The result of the lookup is discarded and used only as a test.
     */
    public static boolean isBadgeNameExist(String badgeName) {
        boolean isExists = true;
        try {
            BadgesCode badgeCode = BadgesCode.valueOf(badgeName);
        } catch (Exception e) {
            isExists = false;
        }
        return (isExists);
    }

    /**
     * Looks up the requirements text by code name in a single step. On any failure it logs a
     * warning and returns "" rather than null, so callers can display the result without a null
     * check.
     */
    public static String getRequirementResource(String databaseName, Context ctx) {
        String resourceName = "";
        try {
            BadgesCode badgeCode = BadgesCode.valueOf(databaseName);
            // This call sits inside the try block too, so an exception from getString or from a
            // null ctx is also caught. Such a failure returns "" and logs the same "not found"
            // message.
            resourceName = ctx.getString(badgeCode.resRequirementsId);
        } catch (Exception e) {
            if (databaseName == null) {
                Logger.w("Can not found badge requirement name, database name is null !");
            } else {
                Logger.w("Can not found badge requirement name for database name : " + databaseName + " !");
            }
        }
        return (resourceName);
    }

}
