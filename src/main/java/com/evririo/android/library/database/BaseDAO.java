package com.evririo.android.library.database;

/**
 * Base DAO class for all DAO implementations
 * Contains common method used by all DAO classes
 */
public abstract class BaseDAO {

    /**
     * Checks if given id is valid:
     * it's not null and greater than 0
     *
     * @param insertId id value to check
     * @return true, if id is correct and cannot be seen as error after insert
     */
    public static boolean isCorrectInsertId(Long insertId) {
        // Zero and negative ids count as errors, which covers the -1 that SQLiteDatabase.insert
        // returns on failure.
        return insertId != null && insertId > 0;
    }

    /**
     * Gets table name that is used by DAO
     *
     * @return table name
     */
    public abstract String getTableName();
}
