/*
 * Stores and reads typed values in the context's default SharedPreferences through static helpers,
 * and converts numeric lists to and from comma-separated strings so they can be stored. Each
 * setter opens an editor, writes one key and commits; each getter reads with a default. With a
 * null context or key the call is logged and the write is skipped, or the getter returns the
 * type's EMPTY constant. setStringValue is the exception: it throws instead. The listener methods
 * attach to the same default preferences, so registered listeners see writes made here.
 */
package com.evririo.android.library.content;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;

import com.evririo.android.library.log.Logger;

import java.util.ArrayList;
import java.util.List;

public abstract class CorePropertiesManager {

	/**
	 * Fallbacks per type. The two-argument getters use them as the default, and every getter
	 * returns them when its context or key is null.
	 */
	public static final String STRING_EMPTY = "";
	public static final int INTEGER_EMPTY = 0;
	public static final boolean BOOLEAN_EMPTY = false;
	public static final long LONG_EMPTY = 0;
	public static final float FLOAT_EMPTY = 0;

	/**
	 * Registers on the same default preferences the setters write to, so the listener hears about
	 * their changes; call unregister with the same listener to stop callbacks.
	 */
	public static void registerOnSharedPreferenceChangeListener(Context context, SharedPreferences.OnSharedPreferenceChangeListener listener) {
        PreferenceManager.getDefaultSharedPreferences(context).registerOnSharedPreferenceChangeListener(listener);
    }

    public static void unregisterOnSharedPreferenceChangeListener(Context context, SharedPreferences.OnSharedPreferenceChangeListener listener) {
        PreferenceManager.getDefaultSharedPreferences(context).unregisterOnSharedPreferenceChangeListener(listener);
    }

    /**
     * Remove value by preference key
     */
    public static void removeValue(Context context, String key){
        // A null context or key only logs: nothing is removed and no exception is raised.
        if(context!=null && key!=null){
            Logger.d("Remove value for key: " + key);

            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
            editor.remove(key);
            // commit() writes synchronously before returning; its success flag is ignored here, as
            // in every setter below.
            editor.commit();
        }
        else
            Logger.e("Arguments are empty!");
    }

    /**
     * Save float value
     *
     * @param context        Context
     * @param floatPrefIndex Index by preferences xml
     * @param value          Value
     */
    public static void setFloatValue(Context context, String floatPrefIndex, float value) {
        // Same null guard as removeValue: with a null context or key the value is dropped after
        // logging.
        if (context != null && floatPrefIndex != null) {

            Logger.d("Float value has been defined (" + floatPrefIndex + ";" + value + ")");

            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
            editor.putFloat(floatPrefIndex, value);
            editor.commit();
        } else {
            Logger.e("Arguments are empty!");
        }
    }

    public static float getFloatValue(Context context, String floatPrefIndex) {
        return getFloatValue(context, floatPrefIndex, FLOAT_EMPTY);
    }

    /**
     * Get float value
     *
     * @param context        Context
     * @param floatPrefIndex Index
     */
    public static float getFloatValue(Context context, String floatPrefIndex, float defValue) {
        // Starts at FLOAT_EMPTY rather than defValue, so a null context or key returns 0 even when
        // the caller passed, say, defValue 1.5f.
        float result = FLOAT_EMPTY;

        if (context != null && floatPrefIndex != null) {
            // If the key holds a value of another type, SharedPreferences throws
            // ClassCastException, so each key must be read with the getter that matches its
            // setter.
            result = PreferenceManager.getDefaultSharedPreferences(context).getFloat(floatPrefIndex, defValue);
        } else {
            Logger.e("Arguments are empty!");
        }

        return result;
    }

    /**
     * Save long
     *
     * @param context         Context
     * @param longPrefIndex   Index of value
     * @param value           Value
     */
    public static void setLongValue(Context context, String longPrefIndex, long value) {
        if (context != null && longPrefIndex != null) {

            Logger.d("Long value has been defined (" + longPrefIndex + ";" + value + ")");

            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
            editor.putLong(longPrefIndex, value);
            editor.commit();
        } else {
            Logger.e("Arguments are empty! Context = " + context + " name = "+longPrefIndex);
        }
    }

    public static long getLongValue(Context context, String longPrefIndex) {
        return getLongValue(context, longPrefIndex, LONG_EMPTY);
    }

    /**
     * Get long value
     *
     * @param context       Context
     * @param longPrefIndex Index
     */
    public static long getLongValue(Context context, String longPrefIndex, long defValue) {
        // As with floats, null arguments give LONG_EMPTY (0) whatever defValue was passed.
        long result = LONG_EMPTY;

        if (context != null && longPrefIndex != null) {
            result = PreferenceManager.getDefaultSharedPreferences(context).getLong(longPrefIndex, defValue);
        } else {
            Logger.e("Arguments are empty!");
        }

        return result;
    }

    /**
     * Save int value
     *
     * @param context        Context
     * @param intPrefIndex   Index by preferences xml
     * @param value          Value
     */
    public static void setIntValue(Context context, String intPrefIndex, int value) {
        if (context != null && intPrefIndex != null) {

            Logger.d("Int value has been defined (" + intPrefIndex + ";" + value + ")");

            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
            editor.putInt(intPrefIndex, value);
            editor.commit();
        } else {
            Logger.e("Arguments are empty!");
        }
	}

    public static int getIntValue(Context context, String intPrefIndex) {
        return getIntValue(context, intPrefIndex, INTEGER_EMPTY);
    }

    /**
     * Get int value
     *
     * @param context       Context
     * @param intPrefIndex  Index
     */
    public static int getIntValue(Context context, String intPrefIndex, int defValue) {
        // Null arguments give INTEGER_EMPTY (0), not defValue.
        int result = INTEGER_EMPTY;

        if (context != null && intPrefIndex != null) {
            result = PreferenceManager.getDefaultSharedPreferences(context).getInt(intPrefIndex, defValue);
        } else {
            Logger.e("Arguments are empty!");
        }

        return result;
    }

    /**
     * Save Boolean value
     *
     * @param context        Context
     * @param booleanPrefIndex String index
     */
    public static void setBooleanValue(Context context, String booleanPrefIndex,
                                          boolean value) {
        if (context != null && booleanPrefIndex != null) {

            Logger.d("Boolean value has been defined (" + booleanPrefIndex + ";" + value + ")");

            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
            editor.putBoolean(booleanPrefIndex, value);
            editor.commit();

        } else {
            Logger.e("Arguments are empty!");
        }
    }

    public static boolean getBooleanValue(Context context, String booleanPrefIndex) {
        return getBooleanValue(context, booleanPrefIndex, BOOLEAN_EMPTY);
    }

    /**
     * Get Boolean value
     *
     * @param booleanPrefIndex String index
     */
    public static boolean getBooleanValue(Context context, String booleanPrefIndex, boolean defValue) {
        // Null arguments give false, not defValue.
        boolean result = BOOLEAN_EMPTY;

        if (context != null && booleanPrefIndex != null) {

            result = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(booleanPrefIndex, defValue);
        } else {
            Logger.e("Arguments are empty!");
        }

        return result;
	}

    /**
     * Save String value; "loginMethod" accepts only "VIP", "FB" or ""
     *
     * @param context        Context
     * @param stringPrefIndex String index
     * @throws IllegalArgumentException Для пустых context, value и name
     */
    public static void setStringValue(Context context, String stringPrefIndex,
                                      String value) throws IllegalArgumentException {
        // Unlike the other setters, null arguments are an error here: the failure is logged and
        // then thrown, so nothing is written.
        if (context == null || stringPrefIndex == null || value == null) {
            Logger.e("Arguments are empty!");

            throw new IllegalArgumentException("context = " + context + " name = " + stringPrefIndex + " value = " + value);
        }
        // Validity is computed for every key but enforced only for the key "loginMethod". For
        // example, "loginMethod" with "vip" throws because the match is case-sensitive, while any
        // other key accepts any non-null value.
        Boolean isLoginMethodCorrect = value.equals("VIP") || value.equals("FB") || value.equals("");

        if (stringPrefIndex.equals("loginMethod") && !isLoginMethodCorrect) {
            throw new IllegalArgumentException("loginMethod must be 'VIP' or 'FB' or empty (\"\")");
        }

        Logger.d("String value has been defined (" + stringPrefIndex + ";" + value + ")");

        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(stringPrefIndex, value);
        editor.commit();
    }

    public static String getStringValue(Context context, String stringPrefIndex) {
        return getStringValue(context, stringPrefIndex, STRING_EMPTY);
    }

    /**
     * Get String value
     *
     * @param stringPrefIndex String index of property in prerferences xml
     */
    public static String getStringValue(Context context, String stringPrefIndex, String defValue) {
        String result = STRING_EMPTY;

        // defValue must also be non-null here. If any argument is null the result is STRING_EMPTY,
        // so getStringValue(ctx, key, null) returns "" rather than null.
        if (context != null && stringPrefIndex != null && defValue != null) {

            result = PreferenceManager.getDefaultSharedPreferences(context).getString(
                    stringPrefIndex, defValue);
        } else {
            Logger.e("Arguments are empty!");
        }

        return result;
    }

    /**
     * Parses a comma-separated string of longs. Null or "" gives an empty list. A string
     * containing commas is split and each piece parsed; pieces that fail are skipped after their
     * stack trace is printed, so "1,x,3" gives [1, 3]. A string with no comma is parsed as a
     * single value.
     */
    protected static List<Long> toLongList(@Nullable String comaSeparatedValues) {
        List<Long> ids = new ArrayList<>();

        if (comaSeparatedValues == null || comaSeparatedValues.contains(",") || comaSeparatedValues.equals("")) {
            if (comaSeparatedValues != null && !comaSeparatedValues.equals("")) {
                // split drops trailing empty strings, so "1,2," yields [1, 2]. ",1" yields a
                // leading "" that fails to parse and is skipped. Whitespace is not trimmed, so "1,
                // 2" keeps only 1.
                String[] splitStringIds = comaSeparatedValues.split(",");
                for (String splitStringId : splitStringIds) {
                    try {
                        ids.add(Long.valueOf(splitStringId));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            // No catch here: a single malformed value such as "abc" passes NumberFormatException
            // up to the caller.
            ids.add(Long.valueOf(comaSeparatedValues));
        }
        return ids;
    }

    /**
     * Integer counterpart of toLongList with the same branches. A value beyond int range, e.g.
     * "3000000000", fails to parse: it is skipped in the split branch and thrown when it stands
     * alone.
     */
    protected static List<Integer> toIntegerList(@Nullable String comaSeparatedValues) {
        List<Integer> ids = new ArrayList<>();

        if (comaSeparatedValues == null || comaSeparatedValues.contains(",") || comaSeparatedValues.equals("")) {
            if (comaSeparatedValues != null && !comaSeparatedValues.equals("")) {
                String[] splitStringIds = comaSeparatedValues.split(",");
                for (String splitStringId : splitStringIds) {
                    try {
                        ids.add(Integer.valueOf(splitStringId));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            ids.add(Integer.valueOf(comaSeparatedValues));
        }
        return ids;
    }

    /**
     * Inverse of toLongList and toIntegerList: joins values with "," and no spaces using each
     * element's string form. So [1, 2, 3] becomes "1,2,3", and null or empty input gives "". A
     * null element is written as "null", which does not parse back as a number.
     */
    protected static <T extends Number> String toComaSeparatedValues(@Nullable List<T> values) {
        StringBuilder comaSeparatedValuesBuilder = new StringBuilder();
        if (values != null && !values.isEmpty()) {
            for (int i = 0; i < values.size(); i++) {
                // A comma goes before every element except the first, so no separator is left at
                // the end.
                if (i != 0) {
                    comaSeparatedValuesBuilder.append(",");
                }

                Number value = values.get(i);

                comaSeparatedValuesBuilder.append(value);
            }
        }
        return comaSeparatedValuesBuilder.toString();
    }
}
