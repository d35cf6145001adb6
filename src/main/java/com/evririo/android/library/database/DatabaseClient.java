package com.evririo.android.library.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.evririo.android.library.io.FileManager;
import com.evririo.android.library.log.Logger;
import com.evririo.android.library.reflection.ReflectionUtil;
import com.mlmmaster.mlm.R;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Holds the single SQLite connection for the app. Build it through init, which creates the
 * directory, unpacks the bundled file when needed and opens it read-write.
 */
public class DatabaseClient {
    public static final String DATABASE_NAME = "sqlite";
    private final Context context;

    private SQLiteDatabase db;

    private static final double EARTH_RADIUS = 6371;   // earth's mean radius in km
    private static final double PI = 3.14159265;

    private static DatabaseClient sharedInstance;

    /**
     * Gets default database directory for provided context
     *
     * @param context context
     * @return complete path to database directory, ending with "/" so that DATABASE_NAME can be
     * appended directly
     */
    public static String getDatabaseDir(Context context) {
        return context.getApplicationInfo().dataDir + "/databases/";
    }

    /**
     * An IOException while unpacking or connecting is logged and rethrown unchecked, so no
     * instance is created.
     */
    private DatabaseClient(Context context, String databaseDir, boolean isForceUpdateDatabase) {
        this.context = context;

        try {
            initialize(databaseDir, isForceUpdateDatabase);
        } catch (IOException e) {
            Logger.e(e.getMessage());
            throw new IllegalStateException(e);
        }
    }

    public static synchronized DatabaseClient init(Context context) {
        return init(context, getDatabaseDir(context), false);
    }

    /**
     * Only the first call's arguments take effect. Later calls return the existing instance and
     * ignore databaseDir and isForceUpdateDatabase.
     */
    public static synchronized DatabaseClient init(Context context, String databaseDir, boolean isForceUpdateDatabase) {
        if (sharedInstance == null) {
            sharedInstance = new DatabaseClient(context, databaseDir, isForceUpdateDatabase);
            Logger.d("returning new sharedInstance");
        } else {
            Logger.d("returning existing sharedInstance");
        }
        return sharedInstance;
    }

    /**
     * Returns null until init has run.
     */
    @Deprecated
    public static DatabaseClient sharedInstance() {
        return sharedInstance;
    }

    /**
     * Flat-plane approximation: the coordinate differences in degrees are turned into radians and
     * scaled by EARTH_RADIUS, the longitude part is multiplied by cos(y_lat), then Pythagoras gives
     * the distance. Example: (1, 0) to (0, 0) gives disy = 111.19, disx = 0, distance 111.19. Null
     * arguments throw on unboxing.
     */
    public static Double calculateDistance(Double x_lat, Double x_lon, Double y_lat, Double y_lon) {
        double disx, disy;
        double distance;

        disy = (Math.toRadians(x_lat - y_lat) * EARTH_RADIUS);
        disx = (Math.toRadians(x_lon - y_lon) * EARTH_RADIUS);
        disx = (disx * Math.cos(Math.toRadians(y_lat)));
        distance = Math.sqrt(disx * disx + disy * disy);

        return distance;
    }

    private synchronized void initialize(String databaseDir, boolean isForceUpdateDatabase) throws IOException {
        long start = System.currentTimeMillis();

        FileManager fm = new FileManager();
        if (!fm.fileExists(databaseDir)) {
            Logger.d("DatabaseClient.initialized: create " + databaseDir + " directory");
            fm.createDirectory(databaseDir);
        }

        // An existing file is kept with its data unless the update is forced. The path is
        // databaseDir followed directly by DATABASE_NAME, the same concatenation passed to
        // connect.
        if (isForceUpdateDatabase || !fm.fileExists(databaseDir + DATABASE_NAME)) {
            Logger.d("DatabaseClient.initialize: unzip and copy database file START");
            InputStream archiveStream = context.getResources().openRawResource(R.raw.sqlite);

            FileManager.unzipArchive(archiveStream, databaseDir);
            Logger.d("DatabaseClient.initialize: unzip and copy database STOP");
        }
        Logger.i("connect to " + databaseDir + DATABASE_NAME);
        if (!connect(databaseDir + DATABASE_NAME)) {
            throw new IOException("Cannot open database " + databaseDir + DATABASE_NAME);
        }

        long stop = System.currentTimeMillis();

        Logger.d("DatabaseClient.initialize TIME: " + (stop - start));
    }

    /**
     * Connect to the database.
     *
     * @param dbPath full path to sqlite database file
     * @return if the connection has been estabilshed
     */
    private boolean connect(String dbPath) {
        long start = System.currentTimeMillis();
        boolean result = true;

        try {
            // On SQLiteException db is left as it was and false is returned. initialize turns
            // that result into an IOException.
            db = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);
            // Sets the locale used for this database's localized collation.
            Locale l = new Locale("pl", "PL");
            db.setLocale(l);

        } catch (SQLiteException sqle) {
            result = false;
            Logger.e(sqle.getMessage());
        }

        long stop = System.currentTimeMillis();
        Logger.d("DatabaseClient.connect TIME: "
                + (stop - start));

        return result;
    }

    /**
     * Disconnects from the opened sqlite db.
     */
    public void disconnect() {
        long start = System.currentTimeMillis();

        // Does nothing when never connected or already closed, so repeated calls are harmless.
        if (db != null && db.isOpen()) {
            db.close();
        }

        long stop = System.currentTimeMillis();
        Logger.d("DatabaseClient.disconnect TIME: " + (stop - start));
    }

    /**
     * Checks whether the current database version matches version stored in the
     * database.
     *
     * @param version application's known database version
     * @return if the versions are equal TRUE is returned other way FALSE
     */
    public boolean checkDatabaseVersion(Double version) {
        boolean result = true;
        try {
            // Versions are compared as Double, so "2" and "2.0" match. A non-numeric stored value
            // or an SQLite error yields false instead of throwing.
            String currentVersion = getParameter("DATABASE_VERSION");

            if (currentVersion == null) {
                result = false;
            } else if (!version.equals(Double.valueOf(currentVersion))) {
                result = false;
                Logger.d("DatabaseClient.checkDatabaseVersion versions are different: version="
                        + version + ", currentVersion=" + Double.valueOf(currentVersion));
            }

        } catch (NumberFormatException nfe) {
            result = false;
            Logger.e(nfe.getMessage());
        } catch (SQLiteException sqle) {
            result = false;
            Logger.e(sqle.getMessage());
        }

        return result;
    }

    /**
     * Gets parameter value from database.
     *
     * @param paramName name of the parameter to map
     * @return parameter value
     */
    public String getParameter(String paramName) {
        long start = System.currentTimeMillis();
        String sql = "select _id, value from parameters where name = ?";

        Logger.d("DatabaseClient.getParameter SQL: " + sql);

        // The name is passed as a bound argument, not concatenated into the SQL.
        Cursor c = db.rawQuery(sql, new String[]{String.valueOf(paramName)});

        String result = null;

        if (c != null) {
            long stop = System.currentTimeMillis();
            Logger.d("DatabaseClient.getParameter TIME: "
                    + (stop - start));

            // Only the first row is read if several parameters share the name.
            if (c.moveToFirst()) {
                result = c.getString(c.getColumnIndex("value"));
            }

            c.close();
        }
        return result;
    }

    /**
     * Executes sqlQuery and maps result to List or returnType Objects
     * <p/>
     * <p/>
     * Consider using executeSingleRowQuery() if You are expecting only one result row!
     *
     * @param query      sqlQuery that will be executed
     * @param returnType type of Objects that will be filled with result data
     * @return List of Objects of type of returnType
     */
    public <T> ArrayList<T> executeQuery(SQLQuery query, Class<T> returnType) {
        // Columns map to properties by name, with underscores removed and the following letter
        // upper-cased (first_name -> firstName). returnType needs an accessible no-arg
        // constructor.
        long start = System.currentTimeMillis();
        // Query text and timing are logged only while the logger level equals Log.WARN.
        if (Logger.getLogLevel().equals(Log.WARN)) {
            Logger.d("DatabaseClient.executeQuery SQL: " + query.getQuery());
        }
        Cursor c = db.rawQuery(query.getQuery(), null);

        c.moveToFirst();

        // create arrays reprezenting properties
        String[] propertyNames = createArrayOfPropertyNames(c);
        // Names, types and setters are resolved once from the column list and reused for every
        // row. Index i in each array refers to cursor column i.
        String[] propertyTypes = createArrayOfPropertyTypes(propertyNames,
                returnType);

        // create methods from string propertyNames
        Method[] setterMethods = ReflectionUtil.createArrayOfSetterMethods(
                returnType, propertyNames);

        ArrayList<T> list = new ArrayList<>();

        // for ever row create object
        for (int i = 0; i < c.getCount(); i++) {
            try {
                // A row whose object cannot be created is dropped after a stack trace, and the
                // loop continues.
                T object = returnType.newInstance();
                c.moveToPosition(i);
                setObjectProperties(object, c,
                        propertyNames, propertyTypes, setterMethods);
                list.add(object);

            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }
        }
        c.close();

        if (Logger.getLogLevel().equals(Log.WARN)) {
            Logger.d("DatabaseClient.executeQuery TIME: "
                    + (System.currentTimeMillis() - start) + ", count=" + list.size());
        }
        return list;
    }

    /**
     * Executes plain query on Sqlite
     *
     * @param query sqlQuery that will be executed
     * @return cursor with the result
     */

    public Cursor executeRawQuery(SQLQuery query) {
        // The caller owns the returned cursor and must close it.
        return db.rawQuery(query.getQuery(), null);

    }

    /**
     * Executes sqlQuery and maps result to Object of type passed in returnType
     *
     * @param sql        sqlQuery that will be executed
     * @param returnType type of Object that will be filled with result data
     * @return filled Object
     */
    public <T> T executeSingleRowQuery(String sql, Class<T> returnType) {
        // Wraps the raw string with no placeholders substituted.
        return executeSingleRowQuery(new SQLQuery(sql), returnType);
    }

    /**
     * Executes sqlQuery and maps result to Object of type passed in returnType
     *
     * @param query      sqlQuery that will be executed
     * @param returnType type of Object that will be filled with result data
     * @return filled Object
     */
    public <T> T executeSingleRowQuery(SQLQuery query, Class<T> returnType) {
        long start = System.currentTimeMillis();

        if (Logger.getLogLevel().equals(Log.WARN)) {
            Logger.d("DatabaseClient.executeSingleRowQuery SQL: " + query.getQuery());
        }

        Object object = null;

        Cursor c = db.rawQuery(query.getQuery(), null);

        // Returns null when the query yields no row. Rows after the first are ignored.
        if (c.moveToFirst()) {
            // create arrays representing properties
            String[] propertyNames = createArrayOfPropertyNames(c);
            String[] propertyTypes = createArrayOfPropertyTypes(propertyNames, returnType);

            Method[] setterMethods = ReflectionUtil.createArrayOfSetterMethods(returnType, propertyNames);

            try {
                object = returnType.newInstance();
                setObjectProperties(object, c, propertyNames, propertyTypes, setterMethods);
            } catch (IllegalAccessException e) {
                Logger.e("", e);
            } catch (InstantiationException e) {
                Logger.e("", e);
            }
        }
        c.close();

        if (Logger.getLogLevel().equals(Log.WARN)) {
            Logger.d("DatabaseClient.executeSingleRowQuery TIME: " + (System.currentTimeMillis() - start));
        }

        //noinspection unchecked
        return (T) object;
    }


    /**
     * Executes sqlQuery and returns the first column of the first row as integer
     *
     * @param query sqlQuery that will be executed
     * @return count value, 0 if there is no row
     */
    public Integer executeCount(SQLQuery query) {
        long start = System.currentTimeMillis();

        if (Logger.getLogLevel().equals(Log.WARN)) {
            Logger.d("DatabaseClient.executeSingleRowQuery SQL: " + query.getQuery());
        }

        Integer count = 0;

        Cursor c = db.rawQuery(query.getQuery(), null);

        if (c.moveToFirst()) {
            // Reads column 0 as int. The count stays 0 when there is no row.
            count = c.getInt(0);
        }
        c.close();

        if (Logger.getLogLevel().equals(Log.WARN)) {
            Logger.d("DatabaseClient.executeSingleRowQuery TIME: " + (System.currentTimeMillis() - start));
        }

        return count;
    }

    /**
     * Executes sqlQuery and returns the first column of the first row as long
     *
     * @param query sqlQuery that will be executed
     * @return long value, null if there is no row
     */
    public Long executeSingleLongValueQuery(SQLQuery query) {
        // Stays null when the query yields no row.
        Long result = null;

        Cursor c = db.rawQuery(query.getQuery(), null);

        if (c != null) {
            if (c.moveToFirst()) {
                result = c.getLong(0);
            }
            c.close();
        }

        if (Logger.getLogLevel().equals(Log.WARN)) {
            Logger.d("DatabaseClient.executeSingleRowQuery SQL: " + query.getQuery() + " result " + result);
        }

        return result;
    }

    /**
     * Executes given query
     *
     * @param query sqlQuery that will be executed
     */
    public void execute(SQLQuery query) {
        long start = System.currentTimeMillis();
        if (Logger.getLogLevel().equals(Log.WARN)) {
            Logger.d("DatabaseClient.execute SQL: " + query.getQuery());
        }

        db.execSQL(query.getQuery());

        if (Logger.getLogLevel().equals(Log.WARN)) {
            Logger.d("DatabaseClient.execute TIME: " + (System.currentTimeMillis() - start));
        }
    }

    public Long getLastInsertId(String tableName) {
        Long result = null;
        // Takes the highest rowid, which is null for an empty table and is not necessarily the row
        // this connection inserted last.
        String query = "SELECT rowid FROM " + tableName + " ORDER BY rowid DESC LIMIT 1";

        Logger.d("DatabaseClient.getLastInsertId SQL: " + query);

        Cursor c = db.rawQuery(query, null);
        if (c != null) {
            if (c.moveToFirst()) {
                result = c.getLong(0);
            }
            c.close();
        }
        return result;
    }

    /**
     * Maps values from database to properties of destObject Objects
     *
     * @param destObject    destination Object
     * @param c             databese cursor
     * @param propertyNames properties in the destination Object
     * @param propertyTypes types of properties in the destination Object
     * @param setterMethods setter methods used to wset value of the property
     */
    private void setObjectProperties(Object destObject, Cursor c,
                                     String[] propertyNames, String[] propertyTypes, Method[] setterMethods) {

        // Only String, Double, Integer/int, Long and Boolean properties are filled. Columns with
        // an unknown type or no setter leave the property untouched.
        String[] colNames = c.getColumnNames();

        for (String colName : colNames) {
            // The index comes from the column name and selects the matching entries in
            // propertyTypes and setterMethods, which were built in the same column order.
            int databaseIndex = c.getColumnIndex(colName);
            String fieldType = propertyTypes[databaseIndex];
            Method setterMethod = setterMethods[databaseIndex];

            if (fieldType != null && setterMethod != null) {
                if (c.isNull(databaseIndex)) {
                    // SQL NULL sets the property to null whatever its type.
                    ReflectionUtil.invokeSetter(setterMethod, destObject, null);
                } else if (fieldType.equalsIgnoreCase("String")) {

                    ReflectionUtil.invokeSetter(setterMethod, destObject, c.getString(databaseIndex));
                } else if (fieldType.equalsIgnoreCase("Double")) {
                    ReflectionUtil.invokeSetter(setterMethod, destObject, c.getDouble(databaseIndex));
                } else if (fieldType.equalsIgnoreCase("Integer") || fieldType.equalsIgnoreCase("int")) {
                    ReflectionUtil.invokeSetter(setterMethod, destObject, c.getInt(databaseIndex));
                } else if (fieldType.equalsIgnoreCase("Long")) {
                    ReflectionUtil.invokeSetter(setterMethod, destObject, c.getLong(databaseIndex));
                } else if (fieldType.equalsIgnoreCase("Boolean")) {
                    // Only 1 maps to true. 0, 2 or -1 map to false.
                    if (c.getInt(databaseIndex) == 1) {
                        ReflectionUtil.invokeSetter(setterMethod, destObject, true);
                    } else {
                        ReflectionUtil.invokeSetter(setterMethod, destObject, false);
                    }
                }
            }
        }
    }

    /**
     * Creates array of propertyNames based on Cursor
     *
     * @param c database cursor
     * @return array of propertyNames
     */
    private String[] createArrayOfPropertyNames(Cursor c) {
        long start = System.currentTimeMillis();

        // Entry i holds the property name for cursor column i.
        String[] propertyNames = new String[c.getColumnCount()];

        for (int i = 0; i < c.getColumnCount(); i++) {
            String propertyName = c.getColumnName(i);

            // transform database column name to object property name
            propertyName = getPropertyNameForColumn(propertyName);
            propertyNames[i] = propertyName;
        }

        return propertyNames;
    }

    /**
     * Creates array of types based on the propertYnames and destination Object
     *
     * @param propertyNames array of propertyNames
     * @param clazz         destination Object
     * @return array of types
     */
    private String[] createArrayOfPropertyTypes(String[] propertyNames,
                                                Class<? extends Object> clazz) {
        long start = System.currentTimeMillis();

        String[] propertyTypes = new String[propertyNames.length];

        for (int i = 0; i < propertyNames.length; i++) {
            String fieldType = ReflectionUtil.getFieldType(propertyNames[i],
                    clazz);

            // Columns with no matching field get an empty type, which no branch in
            // setObjectProperties accepts, so those columns are skipped.
            if (fieldType == null) {
                fieldType = "";
            }
            propertyTypes[i] = fieldType;
        }

        return propertyTypes;
    }

    /**
     * Transforms database column name to object property name. Column name
     * should be relative(without table name with dot).
     *
     * @param columnName database column name
     * @return object property name
     */
    private String getPropertyNameForColumn(String columnName) {
        // Leading and trailing underscores are stripped, then each "_x" becomes "X": "_user_id_"
        // -> "userId". A null or empty name gives an empty result.
        String result = "";

        if (columnName == null || columnName.length() == 0) {
            return result;
        }

        result = columnName;

        // remove underscore signs from the left of the first word
        while (result.startsWith("_")) {
            result = result.substring(1, result.length());
        }

        // remove underscore signs from the right of the last word
        while (result.endsWith("_")) {
            result = result.substring(0, result.length() - 1);
        }

        int posOfUnderScore;

        while ((posOfUnderScore = result.indexOf("_")) != -1) {
            // find word following underscore sign
            String patternWord = result.substring(posOfUnderScore,
                    posOfUnderScore + 2);

            // remove underscore sign, and make letter uppercase
            result = result.replace(patternWord,
                    patternWord.replace("_", "").toUpperCase());
        }

        return result;
    }

    public void insertOrUpdate(String table, ContentValues values, String whereClause) {
        // Updates matching rows first and inserts only when no row was affected. whereClause has
        // no bound arguments, so its values must be written inline.
        int affected = db.update(table, values, whereClause, null);
        if (affected == 0) {
            db.insert(table, null, values);
        }
    }

    /**
     * Pair each beginTransaction with exactly one commitTransaction or rollbackTransaction. Ending
     * without setTransactionSuccessful rolls the work back.
     */
    public void beginTransaction() {
        db.beginTransaction();
    }

    public void commitTransaction() {
        // Marking success before endTransaction is what makes the transaction commit.
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    public void rollbackTransaction() {
        db.endTransaction();
    }

}
