/*
 * A content provider that tests register for the calendar authority and fill through add. Each
 * call stores one calendar as a column-to-value map. query answers only the Calendars content URI,
 * copying the requested columns of every calendar that passes matches into a MatrixCursor. Insert,
 * update, delete and getType change nothing.
 */
package com.evririo.android.mlm.settings;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CalendarContract.Calendars;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The device's calendars for the tests: the Google calendars a test adds, answered for queries of
 * CalendarContract.Calendars whose selection compares columns with arguments ("column = ?"). The
 * calendars hold no events.
 */
public class DeviceCalendarProvider extends ContentProvider {

    /**
     * Finds each "column = ?" in a selection, in order; anything else in the selection, such as
     * AND, is not read.
     */
    private static final Pattern COMPARISON = Pattern.compile("(\\w+) = \\?");

    /**
     * Insertion-ordered calendar rows, returned by query in the order add stored them.
     */
    private final List<Map<String, Object>> calendars = new ArrayList<>();

    /** A calendar of the account with the access level (CalendarContract's CAL_ACCESS_*). */
    public void add(long id, String name, String account, int color, int accessLevel) {
        // The account type is always the same fixed value, and the account also serves as the
        // owner account.
        Map<String, Object> calendar = new LinkedHashMap<>();
        calendar.put(Calendars._ID, id);
        calendar.put(Calendars.ACCOUNT_NAME, account);
        calendar.put(Calendars.ACCOUNT_TYPE, "com.google");
        calendar.put(Calendars.CALENDAR_DISPLAY_NAME, name);
        calendar.put(Calendars.OWNER_ACCOUNT, account);
        calendar.put(Calendars.CALENDAR_COLOR, color);
        calendar.put(Calendars.CALENDAR_ACCESS_LEVEL, accessLevel);
        calendars.add(calendar);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The cursor has the caller's projection as its columns, so any other URI gets an empty
        // cursor with those columns.
        MatrixCursor cursor = new MatrixCursor(projection);
        if (!uri.equals(Calendars.CONTENT_URI)) {
            return cursor;
        }
        for (Map<String, Object> calendar : calendars) {
            if (matches(calendar, selection, selectionArgs)) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    // A column the calendar does not hold is returned as null.
                    row[i] = calendar.get(projection[i]);
                }
                cursor.addRow(row);
            }
        }
        return cursor;
    }

    private static boolean matches(Map<String, Object> calendar, String selection, String[] args) {
        // With no selection, every calendar matches.
        if (selection == null) {
            return true;
        }
        Matcher comparison = COMPARISON.matcher(selection);
        // The n-th comparison is checked against selectionArgs[n], so the arguments must be at
        // least as many as the comparisons, and all of them must hold. Stored values are compared
        // as text: _id 5 (a long) matches the argument "5".
        for (int i = 0; comparison.find(); i++) {
            if (!String.valueOf(calendar.get(comparison.group(1))).equals(args[i])) {
                return false;
            }
        }
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
