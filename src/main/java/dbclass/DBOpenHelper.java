/*
 * Opens the local SQLite database waimai.db at version 1. onCreate and onUpgrade are empty, so
 * this class creates no tables.
 */
package dbclass;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** 本地数据库 */
public class DBOpenHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "waimai.db";
    /**
     * When VERSION is raised, SQLiteOpenHelper calls onUpgrade on existing databases.
     */
    private static final int VERSION = 1;

    public DBOpenHelper(Context context) {
        super(context, DB_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
