/*
 * Runs checks and changes on SQLite tables through DataBaseOpenHelper, using the database
 * "super_aunty_db" at version 1 wherever a method builds its own helper. Most static checks catch
 * exceptions and return a fixed fallback instead of throwing. Methods that build a helper close
 * both the database and the helper before returning. isTableExist and isTableNull use the helper
 * passed in and close only their cursor. The two instance methods run a drop or a rename
 * statement.
 */
package asia.share.superayi.helper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * An utility class to query and delete data in database.
 */
public class DataBaseHelper {
    //if table name exist, return true, otherwise, return false;
    public static boolean isTableExist(String tablename, DataBaseOpenHelper dbOpenHelper) {
        // Counts sqlite_master rows of type table with the trimmed name, returning false for a
        // null name or on any exception.
        boolean result = false;
        try {
            if (tablename != null) {
                SQLiteDatabase sqliteDatabase = dbOpenHelper.getReadableDatabase();
                String sql = "select count(*) as c from Sqlite_master  where type ='table' and name ='" + tablename.trim() + "' ";
                Cursor cursor = sqliteDatabase.rawQuery(sql, null);
                if (cursor.moveToNext()) {
                    int count = cursor.getInt(0);
                    if (count > 0) {
                        result = true;
                    }
                }
                cursor.close();
            }
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    //if table has no records, return true, otherwise, return false;
    public static boolean isTableNull(String tableName, DataBaseOpenHelper dbOpenHelper) {
        // Returns true for a null name, for zero rows or on any exception, so a table that does
        // not exist also counts as empty.
        boolean result = true;
        try {
            if (tableName != null) {
                SQLiteDatabase sqliteDatabase = dbOpenHelper.getReadableDatabase();
                //select count(*)from tableName
                String sql = "select count(*) from " + tableName.trim();
                Cursor cursor = sqliteDatabase.rawQuery(sql, null);
                if (cursor.moveToNext()) {
                    int count = cursor.getInt(0);
                    if (count > 0) {
                        result = false;
                    } else {
                        result = true;
                    }
                }
                cursor.close();
            }
        } catch (Exception e) {
            result = true;
        }
        return result;
    }

    //if the table is null in the condition, return true, otherwise, return false;
    public static boolean isResultNullInCondition(String tableName, String fieldName, String fieldValue, Context context) {
        boolean result = true;
        DataBaseOpenHelper openHelper = new DataBaseOpenHelper(context, "super_aunty_db", 1);
        SQLiteDatabase sqliteDatabase = openHelper.getReadableDatabase();
        // With a null tableName the result is set to false; the trim below then throws, the empty
        // catch absorbs it, and false is returned.
        if (tableName == null) {
            result = false;
        }
        try {
            sqliteDatabase = openHelper.getReadableDatabase();
            //select count(*) from 'tableName' where 'fieldName' = 'fieldValue'
            String sql = "select count(*) from " + tableName.trim() + " where " + fieldName.trim() + " = ?";
            // Only the value is bound as a parameter; table and field names are written into the
            // statement text. String.valueOf turns a null fieldValue into the text "null".
            Cursor cursor = sqliteDatabase.rawQuery(sql, new String[]{String.valueOf(fieldValue)});
            if (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    result = false;
                } else {
                    result = true;
                }
            }
            cursor.close();
        } catch (Exception e) {
        }
        closeDB(sqliteDatabase);
        closeDBHelper(openHelper);
        return result;
    }

    //return the number of records in the table;
    public static int getNumberOfRowsInTable(Context context, String tableName) {
        int result = 0;
        DataBaseOpenHelper openHelper = new DataBaseOpenHelper(context, "super_aunty_db", 1);
        SQLiteDatabase sqliteDatabase = openHelper.getReadableDatabase();
        // Stays 0 for a null name, a missing table or any error.
        if (tableName != null) {
            try {
                //select count(*)from 'tableName'
                String sql = "select count(*) from " + tableName.trim();
                Cursor cursor = sqliteDatabase.rawQuery(sql, null);
                if (cursor.moveToNext()) {
                    result = cursor.getInt(0);
                    if (result <= 0) {
                        result = 0;
                    }
                }
                cursor.close();
            } catch (Exception e) {
                result = 0;
            }
        }
        closeDB(sqliteDatabase);
        closeDBHelper(openHelper);

        return result;
    }

    //delete all data in the table;
    public static void delectAllRowsInTable(Context context, String tableName) {
        DataBaseOpenHelper openHelper = new DataBaseOpenHelper(context, "super_aunty_db", 1);
        SQLiteDatabase sqliteDatabase = null;
        try {
            sqliteDatabase = openHelper.getWritableDatabase();
            // Deletes only when the table exists, and delete with a null where clause removes
            // every row. Errors are ignored.
            if (isTableExist(tableName, openHelper)) {
                sqliteDatabase.delete(tableName, null, null);
            }
        } catch (Exception e) {
        }
        closeDB(sqliteDatabase);
        closeDBHelper(openHelper);
    }

    //deleteTables
    public void deleteTables(Context context, String tableName) {
        // Unlike the static helpers, exceptions from execSQL propagate to the caller, after the
        // database is closed.
        DataBaseOpenHelper openHelper = new DataBaseOpenHelper(context, "super_aunty_db", 1);
        SQLiteDatabase sqliteDatabase = openHelper.getWritableDatabase();
        //drop table tableName
        String statement = "drop table " + tableName;
        try {
            // Table names go into the statement unquoted, as "drop table orders".
            sqliteDatabase.execSQL(statement);
        } finally {
            closeDB(sqliteDatabase);
            closeDBHelper(openHelper);
        }
    }

    //change table name
    public void replaceTable(Context context, String tableName, String newTableName) {
        DataBaseOpenHelper openHelper = new DataBaseOpenHelper(context, "super_aunty_db", 1);
        SQLiteDatabase sqliteDatabase = openHelper.getWritableDatabase();
        //alter table tableName rename to newTableName
        String statement = "alter table " + tableName + " rename to " + newTableName;
        // Builds "alter table a rename to b" with both names unquoted.
        sqliteDatabase.execSQL(statement);
        closeDB(sqliteDatabase);
        closeDBHelper(openHelper);
    }

    /**
     * Both close helpers accept null, so callers can pass a database that was never opened.
     */
    public static void closeDB(SQLiteDatabase sqliteDatabase) {
        if (sqliteDatabase != null) {
            sqliteDatabase.close();
        }
    }

    public static void closeDBHelper(DataBaseOpenHelper dbOpenHelper) {
        if (dbOpenHelper != null) {
            dbOpenHelper.close();
        }
    }
}
