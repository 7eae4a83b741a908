/*
 * Opens Readings.db and creates the meter readings table on first use. A version change drops the
 * table and builds it again, discarding any stored readings.
 */
package com.melmevio.bihteams.Technician;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The meter readings kept on the phone (table METER_READINS).
 */
public class DbHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "Readings.db";
    /**
     * Raising this value runs onUpgrade, which deletes all stored readings.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * Public so that queries elsewhere can use the same table name.
     */
    public static final String TABLE_NAME = "METER_READINS";

    private static final String CREATE_READINGS = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
            + "(ID INTEGER PRIMARY KEY AUTOINCREMENT, MTR_NAME TEXT, MTR_READING TEXT, MTR_DATE TEXT, MTR_IMG_NAME TEXT,"
            + " MTR_PRE_READING TEXT, MTR_IMG_LOCATION TEXT, CreatedBy TEXT)";

    public DbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS lets onUpgrade reuse this method right after its DROP.
        db.execSQL(CREATE_READINGS);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }
}
