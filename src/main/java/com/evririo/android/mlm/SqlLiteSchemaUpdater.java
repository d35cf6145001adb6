/*
 * Upgrades the local SQLite schema and seed data when the database version rises. Only versionOld
 * decides which scripts run: each script whose threshold is at or above it runs, in ascending
 * order. For example, an old version of 100 runs all three scripts and 150 runs only the last.
 * Each script works in its own transaction on the shared DatabaseClient and rolls back on any
 * exception, so a failed script undoes its own changes while later scripts still run.
 */
package com.evririo.android.mlm;

import android.content.Context;

import com.evririo.android.library.database.DatabaseClient;
import com.evririo.android.library.database.SQLQuery;

/**
 * Scripts are synchronized on the instance, so two calls on the same updater cannot interleave
 * their transactions.
 */
public class SqlLiteSchemaUpdater {

    private final DatabaseClient dbClient;

    public SqlLiteSchemaUpdater(Context context) {
        // All scripts share this one client and therefore its transaction state.
        dbClient = DatabaseClient.init(context);
    }

    /**
     * The checks are independent ifs, not else-ifs, so a database several versions behind gets
     * every intermediate change. For example, versionOld 116 runs the 116, 128 and 200 scripts,
     * while 201 runs none.
     */
    public void updateSchema(int versionOld, int versionNew)
    {
        if(versionOld <= 116)
        {
            runUpdateScript116();
        }

        if(versionOld <= 128)
        {
            runUpdateScript128();
        }

        if(versionOld <= 200)
        {
            runUpdateScript200();
        }
    }

    /**
     * Adds nineteen privacy flag columns to users, each NOT NULL with a default of 1 or 0. SQLite
     * only adds a NOT NULL column when it has a non-null default, and that default fills existing
     * rows. ALTER TABLE adds one column per statement, so each column needs its own query. If any
     * column already exists, its statement fails and all nineteen are rolled back.
     */
    private synchronized void runUpdateScript200(){
        try {
            dbClient.beginTransaction();
            SQLQuery query1 = new SQLQuery("ALTER TABLE users ADD COLUMN privacy_leadership_upline INTEGER NOT NULL DEFAULT ('1')");
            dbClient.execute(query1);

            SQLQuery query2 = new SQLQuery("ALTER TABLE users ADD COLUMN privacy_leadership_downline INTEGER NOT NULL DEFAULT ('1')");
            dbClient.execute(query2);

            SQLQuery query3 = new SQLQuery("ALTER TABLE users ADD COLUMN privacy_leadership_friend INTEGER NOT NULL DEFAULT ('1')");
            dbClient.execute(query3);

            SQLQuery query4 = new SQLQuery("ALTER TABLE users ADD COLUMN privacy_list_friends_upline INTEGER NOT NULL DEFAULT ('1')");
            dbClient.execute(query4);

            SQLQuery query5 = new SQLQuery("ALTER TABLE users ADD COLUMN privacy_list_friends_downline INTEGER NOT NULL DEFAULT ('1')");
            dbClient.execute(query5);


            SQLQuery query6 = new SQLQuery("ALTER TABLE users ADD COLUMN privacy_list_friends_friend INTEGER NOT NULL DEFAULT ('0')");
            dbClient.execute(query6);

            SQLQuery query7 = new SQLQuery("ALTER TABLE users ADD COLUMN privacy_contact_upline INTEGER NOT NULL DEFAULT ('1')");
            dbClient.execute(query7);

            SQLQuery query8 = new SQLQuery("ALTER TABLE users ADD COLUMN privacy_contact_downline INTEGER NOT NULL DEFAULT ('1')");
            dbClient.execute(query8);

            SQLQuery query9 = new SQLQuery("ALTER TABLE users ADD COLUMN privacy_contact_friend INTEGER NOT NULL DEFAULT ('0')");
            dbClient.execute(query9);

            SQLQuery query10 = new SQLQuery("ALTER TABLE users ADD COLUMN privacy_statistics_upline INTEGER NOT NULL DEFAULT ('1')");
            dbClient.execute(query10);

            SQLQuery query11 = new SQLQuery("ALTER TABLE users ADD COLUMN privacy_statistics_downline INTEGER NOT NULL DEFAULT ('0')");
            dbClient.execute(query11);

            SQLQuery query12 = new SQLQuery("ALTER TABLE users ADD COLUMN privacy_statistics_friend INTEGER NOT NULL DEFAULT ('0')");
            dbClient.execute(query12);

            SQLQuery query13 = new SQLQuery("ALTER TABLE users ADD COLUMN privacy_badges_upline INTEGER NOT NULL DEFAULT ('1')");
            dbClient.execute(query13);

            SQLQuery query14 = new SQLQuery("ALTER TABLE users ADD COLUMN privacy_badges_downline INTEGER NOT NULL DEFAULT ('1')");
            dbClient.execute(query14);

            SQLQuery query15 = new SQLQuery("ALTER TABLE users ADD COLUMN privacy_badges_friend INTEGER NOT NULL DEFAULT ('1')");
            dbClient.execute(query15);

            SQLQuery query16 = new SQLQuery("ALTER TABLE users ADD COLUMN privacy_activity_history_upline INTEGER NOT NULL DEFAULT ('1')");
            dbClient.execute(query16);

            SQLQuery query17 = new SQLQuery("ALTER TABLE users ADD COLUMN privacy_activity_history_downline INTEGER NOT NULL DEFAULT ('0')");
            dbClient.execute(query17);

            SQLQuery query18 = new SQLQuery("ALTER TABLE users ADD COLUMN privacy_activity_history_friend INTEGER NOT NULL DEFAULT ('0')");
            dbClient.execute(query18);

            SQLQuery query19 = new SQLQuery("ALTER TABLE users ADD COLUMN privacy_visibility INTEGER NOT NULL DEFAULT ('1')");
            dbClient.execute(query19);

            dbClient.commitTransaction();
        } catch (Exception e) {
            e.printStackTrace();
            dbClient.rollbackTransaction();
        }
    }

    /**
     * Runs two independent transactions. The first inserts one abilities row at sort_order 30 and
     * moves five other abilities to 31 through 35. The second recolours eight groups. A failure in
     * the first does not stop the second.
     */
    private synchronized void runUpdateScript128(){
        try {
            dbClient.beginTransaction();
            // The INSERT names no columns, so it only succeeds while abilities has exactly five
            // columns in this order.
            SQLQuery query1 = new SQLQuery("INSERT INTO abilities VALUES ('LEADERSHIP', 'PROMOTING_EVENTS_SOCIAL_MEDIA', '0456d1', 'PROMOTING_EVENTS', 30)");
            dbClient.execute(query1);

            SQLQuery query2 = new SQLQuery("UPDATE abilities SET sort_order = 31 WHERE action_identifier = 'PROMOTING_EVENTS_PROMOTE'");
            dbClient.execute(query2);

            SQLQuery query3 = new SQLQuery("UPDATE abilities SET sort_order = 32 WHERE action_identifier = 'PROMOTING_EVENTS_PERSONALLY_INVITED_MEMBER'");
            dbClient.execute(query3);

            SQLQuery query4 = new SQLQuery("UPDATE abilities SET sort_order = 33 WHERE action_identifier = 'BUILDING_DEPTH'");
            dbClient.execute(query4);

            SQLQuery query5 = new SQLQuery("UPDATE abilities SET sort_order = 34 WHERE action_identifier = 'CREATED_EVENT'");
            dbClient.execute(query5);

            SQLQuery query6 = new SQLQuery("UPDATE abilities SET sort_order = 35 WHERE action_identifier = 'CREATED_SELF_COACH_LESSON'");
            dbClient.execute(query6);
            dbClient.commitTransaction();
        } catch (Exception e) {
            e.printStackTrace();
            dbClient.rollbackTransaction();
        }
        // A separate transaction, so the group colours are applied even when the abilities changes
        // were rolled back.
        try {
            dbClient.beginTransaction();
            SQLQuery query1 = new SQLQuery("UPDATE groups SET color = '4cd964' WHERE group_id = 2");
            dbClient.execute(query1);

            SQLQuery query2 = new SQLQuery("UPDATE groups SET color = '8bc404' WHERE group_id = 3");
            dbClient.execute(query2);

            SQLQuery query3 = new SQLQuery("UPDATE groups SET color = 'ebd01d' WHERE group_id = 5");
            dbClient.execute(query3);

            SQLQuery query4 = new SQLQuery("UPDATE groups SET color = 'ff7e00' WHERE group_id = 6");
            dbClient.execute(query4);

            SQLQuery query5 = new SQLQuery("UPDATE groups SET color = 'a00393' WHERE group_id = 8");
            dbClient.execute(query5);

            SQLQuery query6 = new SQLQuery("UPDATE groups SET color = '0456d1' WHERE group_id = 9");
            dbClient.execute(query6);

            SQLQuery query7 = new SQLQuery("UPDATE groups SET color = '5e33ca' WHERE group_id = 10");
            dbClient.execute(query7);

            SQLQuery query8 = new SQLQuery("UPDATE groups SET color = 'b5b5b5' WHERE group_id = 11");
            dbClient.execute(query8);
            dbClient.commitTransaction();
        } catch (Exception e) {
            e.printStackTrace();
            dbClient.rollbackTransaction();
        }
    }

    /**
     * Creates user_activities in one transaction. If the table already exists, CREATE TABLE fails
     * and the rollback leaves the schema unchanged.
     */
    private synchronized void runUpdateScript116(){
        try {
            dbClient.beginTransaction();
            // Only local_user_activity_id is generated. user_activity_id, event_id, contact_id and
            // their local_ columns may be null, while timestamp, dirty and deleted default to 0
            // for rows inserted without them.
            SQLQuery query = new SQLQuery("CREATE TABLE user_activities (" +
                    "local_user_activity_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "user_activity_id INTEGER, " +
                    "name TEXT NOT NULL, " +
                    "code TEXT NOT NULL, " +
                    "source TEXT NOT NULL, " +
                    "local_event_id INTEGER, " +
                    "event_id INTEGER, " +
                    "local_contact_id INTEGER, " +
                    "contact_id INTEGER, " +
                    "params TEXT NOT NULL, " +
                    "activity_date INTEGER NOT NULL, " +
                    "entity_unique_key TEXT NOT NULL, " +
                    "timestamp INTEGER NOT NULL DEFAULT '0', " +
                    "dirty INTEGER NOT NULL DEFAULT '0', " +
                    "deleted INTEGER NOT NULL DEFAULT '0');");
            dbClient.execute(query);
            dbClient.commitTransaction();
        } catch (Exception e) {
            e.printStackTrace();
            dbClient.rollbackTransaction();
        }
    }
}
