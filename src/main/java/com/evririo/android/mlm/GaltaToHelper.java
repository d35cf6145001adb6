package com.evririo.android.mlm;

import com.galtato.library.core.GaltaTo;

/**
 * All the methods related to GaltaToAnalysis
 */

public class GaltaToHelper {

    /**
     * Keys passed to GaltaTo tagString or tagDatetime; each must match the tag names listed
     * below.
     */
    private static final String PROD_APP_KEY = "MLM_Master_PROD";
    private static final String TEST_APP_KEY = "MLM_Master_TEST_v2";

    private static final String SH_FIRST_NAME = "sh_first_name";
    private static final String SH_LAST_NAME = "sh_last_name";
    private static final String SH_EMAIL = "sh_email";
    private static final String MLM_REGISTERED = "mlm_registered";
    private static final String MLM_LANGUAGE = "mlm_language";
    private static final String MLM_LEVEL = "mlm_level";
    private static final String MLM_PURCHASE_TYPE = "mlm_purchase_type";
    private static final String MLM_VALID_TO_DATE = "mlm_valid_to_date";
    private static final String MLM_LOGIN_DATE = "mlm_login_date";

    /*Data must be sent per app_user with this custom tags
    * 1. sh_cuid (server user ID) (String)
       - sh_email (String)
       - sh_first_name (String)
       - sh_last_name (String)
       - mlm_registered (String)
       - mlm_language (String)
         mlm_level (String)
       - mlm_purchase_type (FREE, PREMIUM_1M, PREMIUM_12M)
       - mlm_valid_to_date (datetime)
       - mlm_login_date (datetime)
    * */

    public static String getAppKey() {
        // Both operands are the same literal, so the comparison always holds and this always
        // returns PROD_APP_KEY.
        return "prod".equals("prod") ? PROD_APP_KEY : TEST_APP_KEY;
    }

    /**
     * The numeric id is tagged as its decimal text, so 42 becomes "42". Email, first name and last
     * name are then tagged in that order.
     */
    public static void identifyAppUser(long sh_cuid, String sh_email, String sh_first_name, String sh_last_name) {
        GaltaTo.INSTANCE.tagCuid(String.valueOf(sh_cuid));
        GaltaTo.INSTANCE.tagString(SH_EMAIL, sh_email);
        sendUserFirstName(sh_first_name);
        sendUserLastName(sh_last_name);
    }

    public static void sendUserFirstName(String sh_first_name) {
        GaltaTo.INSTANCE.tagString(SH_FIRST_NAME, sh_first_name);
    }

    public static void sendUserLastName(String sh_last_name) {
        GaltaTo.INSTANCE.tagString(SH_LAST_NAME, sh_last_name);
    }

    public static void sendUserRegistered(boolean mlm_registered) {
        // Sent as the text "true" or "false", because the tag is stored as a string.
        GaltaTo.INSTANCE.tagString(MLM_REGISTERED, String.valueOf(mlm_registered));
    }

    public static void sendLanguage(String mlm_language) {
        GaltaTo.INSTANCE.tagString(MLM_LANGUAGE, mlm_language);
    }

    public static void sendLevel(int mlm_level) {
        // Sent as decimal text, so level 3 becomes "3".
        GaltaTo.INSTANCE.tagString(MLM_LEVEL, String.valueOf(mlm_level));

    }

    /**
     * Passed through unchecked. Callers are expected to send one of the PurchaseType names.
     */
    public static void sendPurchaseType(String purchase) {
        GaltaTo.INSTANCE.tagString(MLM_PURCHASE_TYPE, purchase);
    }

    public static void sendValidToDate(long mlm_valid_to_date) {
        // The long is turned into GaltaTo's datetime text by getFormattedDateTime before it is
        // tagged.
        GaltaTo.INSTANCE.tagDatetime(MLM_VALID_TO_DATE, GaltaTo.getFormattedDateTime(mlm_valid_to_date));
    }

    public static void sendLoginDate(long mlm_login_date) {
        GaltaTo.INSTANCE.tagDatetime(MLM_LOGIN_DATE, GaltaTo.getFormattedDateTime(mlm_login_date));

    }

    /**
     * These names are the values listed for mlm_purchase_type above.
     */
    public enum PurchaseType{
        FREE,
        PREMIUM_1M,
        PREMIUM_12M
    }
}
