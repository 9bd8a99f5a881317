/*
 * Keeps simple name/value records in a table named record inside the SQLite database
 * super_aunty_db, opened at version 1 through DataBaseOpenHelper. Each method opens its own helper
 * and database and closes both before returning, so no connection is held between calls.
 * initRecordTable seeds the rows, updateRecordTable changes the value of an existing row, and
 * getRecord reads one value back; errors are swallowed throughout.
 */
package asia.share.superayi.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import asia.share.superayi.helper.DataBaseHelper;
import asia.share.superayi.helper.DataBaseOpenHelper;

public class RecordDB {

	public static void initRecordTable(Context mDBContext){
		DataBaseOpenHelper mOpenHelper = new DataBaseOpenHelper(mDBContext, "super_aunty_db", 1);
		SQLiteDatabase mSQLiteDatabase = mOpenHelper.getWritableDatabase();

		try {
			// Rows are seeded only when the table already exists; when it is missing, the method
			// just logs and creates nothing.
			if( !DataBaseHelper.isTableExist("record", mOpenHelper) ){
				Log.v("OK","OK : NOT EXIST");
			}else{
				try {
					// Seeds the user record with an empty value, and the two last-known coordinate
					// records with the text invalid_val.
					ContentValues mCV = new ContentValues();
					mCV.put("record_name", "user");
					mCV.put("record_value", "");
					// insert reports failure by returning -1 instead of throwing, while the two
					// calls below use insertOrThrow, whose exceptions are caught silently; either
					// way, one failed seed does not stop the others.
					mSQLiteDatabase.insert("record", null, mCV);

				} catch (Exception e) {
					Log.v("OK","OK : ERROR 1 "+e.getMessage());
				}
				try {
					ContentValues mCV = new ContentValues();
					mCV.put("record_name", "last_known_lat");
					mCV.put("record_value", "invalid_val");
					mSQLiteDatabase.insertOrThrow("record", null, mCV);
				} catch (Exception e) {
				}

				try {
					ContentValues mCV = new ContentValues();
					mCV.put("record_name", "last_known_lng");
					mCV.put("record_value", "invalid_val");
					mSQLiteDatabase.insertOrThrow("record", null, mCV);
				} catch (Exception e) {

				}
			}



		} catch (Exception e) {
			Log.v("OK","OK : ERROR 2 "+e.getMessage());
		}
		DataBaseHelper.closeDB(mSQLiteDatabase);
		DataBaseHelper.closeDBHelper(mOpenHelper);
	}

	public static void updateRecordTable(Context mDBContext, String recordName, String recordValue) {

		DataBaseOpenHelper mOpenHelper = new DataBaseOpenHelper(mDBContext, "super_aunty_db", 1);
		SQLiteDatabase mSQLiteDatabase = null;

		try {
			mSQLiteDatabase = mOpenHelper.getWritableDatabase();

			if (!DataBaseHelper.isTableExist("record", mOpenHelper)) {

			} else {
                ContentValues mCV = new ContentValues();
                mCV.put("record_value", recordValue);
                String strFilter = "record_name=?";
                // update only changes rows whose record_name matches and never inserts, so a name
                // that was not seeded is silently not stored.
                mSQLiteDatabase.update("record", mCV, strFilter, new String[]{recordName});

			}

		} catch (Exception e) {
		}
		DataBaseHelper.closeDB(mSQLiteDatabase);
		DataBaseHelper.closeDBHelper(mOpenHelper);

	}

	/**
	 * Returns the empty string when the table is missing, no row matches, or any step fails, so a
	 * missing record looks the same as an empty value; only the first matching row is read.
	 */
	public static String getRecord(Context mDBContext, String recordName) {
        String record = "";
        DataBaseOpenHelper mOpenHelper = new DataBaseOpenHelper(mDBContext, "super_aunty_db", 1);
        SQLiteDatabase mSQLiteDatabase = mOpenHelper.getReadableDatabase();

        try {
            if (DataBaseHelper.isTableExist("record", mOpenHelper)) {
                String strFilter = "record_name=?";
                Cursor mCursor = mSQLiteDatabase.query("record", getRecordKey(), strFilter, new String[]{recordName},
                        null, null, null);
                try {
                    if (mCursor.moveToFirst()) {
                        int nameIndex = mCursor.getColumnIndex("record_value");
                        record = mCursor.getString(nameIndex);
                    }
                } catch (Exception e) {
                }
                mCursor.close();
            }
        } catch (Exception e) {
        }

        DataBaseHelper.closeDB(mSQLiteDatabase);
        DataBaseHelper.closeDBHelper(mOpenHelper);
        return record;
    }


	// db table key tool
	private static String[] getRecordKey() {
		// Projection used by getRecord, of which only record_value is read.
		String[] strKey = { "record_name", "record_value" };
		return strKey;
	}

}
