package com.pelletix.advilPM.database;

import android.content.Context;
import android.util.Log;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * Creates the schema on first open and rebuilds it whenever DATABASE_Version is raised.
 */
public class DBHelper extends SQLiteOpenHelper {
    /////////////
    // Members //
    /////////////

    // TAG String to use as the first parameter in Log.d statements
    private static final String TAG = DBHelper.class.getName();

    // NAME, VERSION of database
    public static final String DATABASE_NAME = "advilDatabase";
    /**
     * Raising this runs onUpgrade, which discards all stored rows, including favourites and
     * ratings.
     */
    public static final int DATABASE_Version = 1;

    ////////////////////
    // Public Methods //
    ////////////////////
    public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
                    int version) {
        super(context, name, factory, version);
    }

    // on create, create the tables defined in DBScripts.
    @Override
    public void onCreate(SQLiteDatabase database) {
        Log.d(TAG, "in on create");
        DBScripts dbScripts = new DBScripts();
        // SQLite keeps foreign_keys per connection, off by default, so this turns it on only for
        // the connection running onCreate.
        database.execSQL("PRAGMA foreign_keys= ON");
        database.execSQL(dbScripts.causeTableCreateScript);
        database.execSQL(dbScripts.filterTableCreateScript);
        // SQLite lets a foreign key name a table created later, so IssueCauseMapping may come
        // before Issue.
        database.execSQL(dbScripts.issueCauseMappingTableCreateScript);
        database.execSQL(dbScripts.issueTableCreateScript);
        database.execSQL(dbScripts.tipTableCreateScript);
    }

    // when upgrading, drop all tables and call onCreate() to rebuild them
    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion,
                          int newVersion) {
        database.execSQL("DROP TABLE IF EXISTS Cause");
        database.execSQL("DROP TABLE IF EXISTS Filter");
        database.execSQL("DROP TABLE IF EXISTS Issue");
        database.execSQL("DROP TABLE IF EXISTS IssueCauseMapping");
        database.execSQL("DROP TABLE IF EXISTS Tip");
        onCreate(database);
    }

}
