package com.galtato.library.push;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Keeps received push messages by id until they are cleared. Callers open the store, use it and
 * close it again; the database stays open while any caller has it open.
 */
class NotificationStore {

    private static final String DB_NAME = "shpush.db";

    private static final int DB_VERSION = 1;

    private static final String TABLE = "notifications";

    private static NotificationStore instance = null;

    private final StoreOpenHelper helper;

    private SQLiteDatabase db;

    private int openCount;

    private NotificationStore(Context context) {
        helper = new StoreOpenHelper(context.getApplicationContext());
    }

    public static synchronized NotificationStore getInstance(Context context) {
        if (instance == null)
            instance = new NotificationStore(context);
        return instance;
    }

    public synchronized void open() {
        if (openCount == 0 || db == null || !db.isOpen()) {
            db = helper.getWritableDatabase();
        }
        openCount++;
    }

    public synchronized void close() {
        if (openCount > 0) {
            openCount--;
        }
        if (openCount == 0) {
            helper.close();
            db = null;
        }
    }

    /**
     * Stores the message, replacing one with the same id. A message without an id (a payload
     * meant for another install) is not stored.
     */
    public synchronized void save(PushNotification notification) {
        if (notification.getId() == null) {
            Log.i("GaltaTo", "Push payload without id for this install, not stored");
            return;
        }
        ContentValues values = new ContentValues();
        values.put("id", notification.getId());
        values.put("code", notification.getCode());
        values.put("title", notification.getTitle());
        values.put("message", notification.getMessage());
        values.put("data", notification.getData());
        values.put("portion", notification.getPortion());
        values.put("orientation", notification.getOrientation());
        values.put("speed", notification.getSpeed());
        values.put("notifiable", notification.getNotifiable());
        values.put("sound", notification.getSound());
        values.put("badge", notification.getBadge());
        values.put("handled", 0);
        values.put("received", System.currentTimeMillis());
        db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * The stored message with this id, or null.
     */
    public synchronized PushNotification get(String id) {
        if (id == null) {
            return null;
        }
        Cursor cursor = db.query(TABLE, null, "id = ?", new String[]{id}, null, null, null);
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            PushNotification notification = new PushNotification();
            notification.setId(cursor.getString(cursor.getColumnIndex("id")));
            notification.setCode(cursor.getString(cursor.getColumnIndex("code")));
            notification.setTitle(cursor.getString(cursor.getColumnIndex("title")));
            notification.setMessage(cursor.getString(cursor.getColumnIndex("message")));
            notification.setData(cursor.getString(cursor.getColumnIndex("data")));
            notification.setPortion(cursor.getString(cursor.getColumnIndex("portion")));
            notification.setOrientation(cursor.getString(cursor.getColumnIndex("orientation")));
            notification.setSpeed(cursor.getString(cursor.getColumnIndex("speed")));
            notification.setNotifiable(cursor.getString(cursor.getColumnIndex("notifiable")));
            notification.setSound(cursor.getString(cursor.getColumnIndex("sound")));
            notification.setBadge(cursor.getString(cursor.getColumnIndex("badge")));
            return notification;
        } finally {
            cursor.close();
        }
    }

    public synchronized void markHandled(String id) {
        if (id == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("handled", 1);
        db.update(TABLE, values, "id = ?", new String[]{id});
    }

    public synchronized void delete(String id) {
        if (id == null) {
            return;
        }
        db.delete(TABLE, "id = ?", new String[]{id});
    }

    private static class StoreOpenHelper extends SQLiteOpenHelper {

        StoreOpenHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (id TEXT PRIMARY KEY, code TEXT, title TEXT, message TEXT, data TEXT, "
                    + "portion TEXT, orientation TEXT, speed TEXT, notifiable TEXT, sound TEXT, badge TEXT, "
                    + "handled INTEGER DEFAULT 0, received INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
