package asia.share.superayi.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the app's database and creates the "record" key-value table that RecordDB uses.
 * record_name is UNIQUE, so inserting a name a second time fails.
 */
public class DataBaseOpenHelper extends SQLiteOpenHelper {

    public DataBaseOpenHelper(Context context, String name, int version) {
        super(context, name, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table if not exists record ("
                + "_id integer primary key autoincrement, "
                + "record_name text unique not null, "
                + "record_value text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("drop table if exists record");
        onCreate(db);
    }
}
