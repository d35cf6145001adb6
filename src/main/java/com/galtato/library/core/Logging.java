package com.galtato.library.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the records GaltaTo reports (tags, push tokens, push results, feedback) and keeps them in
 * the local queue table "logs", oldest first, until they are sent.
 */
public class Logging {

    private static final String DB_NAME = "shlogs.db";

    private static final int DB_VERSION = 1;

    private static Logging instance = null;

    private final Context context;

    private final LogsOpenHelper helper;

    private Logging(Context context) {
        this.context = context.getApplicationContext();
        this.helper = new LogsOpenHelper(this.context);
    }

    public static synchronized Logging getLoggingInstance(Context context) {
        if (instance == null)
            instance = new Logging(context);
        return instance;
    }

    /**
     * Feedback the user gave to a push message: the text and the chosen item's title. type is 0
     * for an item picked from the list and 1 for text written in SHFeedbackActivity.
     */
    public void sendFeedbackToServer(String text, String title, int type) {
        JSONObject record = new JSONObject();
        try {
            record.put("feedback", text);
            record.put("title", title);
            record.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        addLog("feedback", record);
    }

    /**
     * The result a push message got: 1 acted on, 0 skipped or submitted, -1 cancelled.
     */
    public void sendPushResult(String msgId, int result) {
        JSONObject record = new JSONObject();
        try {
            record.put("msgid", msgId);
            record.put("result", result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        addLog("pushresult", record);
    }

    /**
     * The push token of this installation.
     */
    public void sendPushToken(String token) {
        JSONObject record = new JSONObject();
        try {
            record.put("token", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        addLog("pushtoken", record);
    }

    /**
     * A user tag; kind is "string", "datetime" or "cuid".
     */
    void sendTag(String kind, String key, String value) {
        JSONObject record = new JSONObject();
        try {
            record.put("kind", kind);
            record.put("key", key);
            record.put("value", value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        addLog("tag", record);
    }

    /**
     * Stamps the record with the app key, install id and time and queues it.
     */
    private synchronized void addLog(String type, JSONObject record) {
        try {
            record.put("logtype", type);
            record.put("appkey", GaltaTo.INSTANCE.getAppKey());
            record.put("installid", Util.getInstallId(context));
            record.put("created", GaltaTo.getFormattedDateTime(System.currentTimeMillis()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("GaltaTo", "Log " + record.toString());

        ContentValues values = new ContentValues();
        values.put("created", System.currentTimeMillis());
        values.put("record", record.toString());
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            db.insert("logs", null, values);
        } catch (Exception e) {
            Log.e("GaltaTo", "Log could not be stored", e);
        }
    }

    private static class LogsOpenHelper extends SQLiteOpenHelper {

        LogsOpenHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE logs (_id INTEGER PRIMARY KEY AUTOINCREMENT, created INTEGER, record TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
