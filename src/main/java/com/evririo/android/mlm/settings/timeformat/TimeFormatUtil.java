/*
 * Builds date and time pattern strings whose hour part depends on the stored 24-hour flag, and
 * seeds that flag from the device language.
 */
package com.evririo.android.mlm.settings.timeformat;

import android.content.Context;

import com.evririo.android.library.content.PropertiesManager;

import java.util.Locale;

public class TimeFormatUtil {

    private static final String SPACE = " ";

    public static final String DASH_SEPARATOR = "-";

    public static final String DOT_SEPARATOR = ".";

    private static final String YEAR = "yyyy";

    private static final String MONTH = "MM";

    private static final String DAY = "dd";

    private static final String HOUR_12 = "h:mm a";

    private static final String HOUR_24 = "HH:mm";

    /**
     * Uses two-digit hh, unlike HOUR_12, giving "dd-MM-yy hh:mm a".
     */
    private static final String DATE_HOUR_12 = "dd" + DASH_SEPARATOR + "MM" + DASH_SEPARATOR + "yy " + "hh:mm a";

    private static final String DATE_HOUR_24 = "dd" + DASH_SEPARATOR + "MM" + DASH_SEPARATOR + "yy " + HOUR_24;

    public static void setTimePatternForLocale(Context context) {
        // Stores true only when the default locale's language code is "pl"; any other language
        // selects the 12-hour form.
        PropertiesManager.set24HourEnabled(context, Locale.getDefault().getLanguage().equals("pl"));
    }

    public static String getTimePatternForLocale(Context context) {
        return PropertiesManager.is24HourEnabled(context) ? HOUR_24 : HOUR_12;
    }

    public static String getDateTimePatternForLocale(Context context) {
        return PropertiesManager.is24HourEnabled(context) ? DATE_HOUR_24 : DATE_HOUR_12;
    }

    public static String getDateTimePatternForLocale(Context context, String dateSeparator) {
        // The separator goes between year, month and day; with "." and 24-hour enabled the result
        // is "yyyy.MM.dd HH:mm".
        return PropertiesManager.is24HourEnabled(context) ? YEAR + dateSeparator + MONTH + dateSeparator + DAY + SPACE + HOUR_24 : YEAR + dateSeparator + MONTH + dateSeparator + DAY + SPACE + HOUR_12;
    }

    public static String getDateTimePatternForLocale(Context context, MonthPattern monthPattern) {
        // The enum constant's name is inserted as pattern letters, so MMM with 12-hour gives "dd
        // MMM yyyy h:mm a"; renaming a constant changes the output.
        return PropertiesManager.is24HourEnabled(context) ? DAY + SPACE + monthPattern.name() + SPACE + YEAR + SPACE + HOUR_24 : DAY + SPACE + monthPattern.name() + SPACE + YEAR + SPACE + HOUR_12;
    }

    public enum MonthPattern {
        MMM,
        MM
    }
}
