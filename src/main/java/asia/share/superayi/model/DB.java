package asia.share.superayi.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import asia.share.superayi.helper.DataBaseHelper;
import asia.share.superayi.helper.DataBaseOpenHelper;

/**
 * Creates the app's database. The version must be the one RecordDB and DataBaseHelper open it
 * with.
 */
public class DB {

    /**
     * Creates the database and its "record" table when they do not exist yet, or just opens and
     * closes them when they do.
     */
    public static void createDB(Context context, String name) {
        DataBaseOpenHelper openHelper = new DataBaseOpenHelper(context, name, 1);
        SQLiteDatabase sqliteDatabase = openHelper.getWritableDatabase();
        DataBaseHelper.closeDB(sqliteDatabase);
        DataBaseHelper.closeDBHelper(openHelper);
    }
}
