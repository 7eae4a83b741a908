package com.melmevio.bihteams.COMPLAINTS;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The complaint requests kept on the phone until the asset screen sends them: one COMPLAINT row
 * per stock line, each with the signature, photos, remark and technicians of the request.
 */
public class Complaints_DB extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "Complaints.db";
    private static final int DATABASE_VERSION = 1;

    public static final String COMPLAINT_TABLE = "COMPLAINT";

    private static final String CREATE_COMPLAINT = "CREATE TABLE IF NOT EXISTS " + COMPLAINT_TABLE
            + "(CH_ID INTEGER PRIMARY KEY AUTOINCREMENT, signbm TEXT, img1 TEXT, img2 TEXT, img3 TEXT, img4 TEXT, img5 TEXT,"
            + " TechniinvlvedID TEXT, ClearRemark TEXT, StockID TEXT, Stockname TEXT, StockUOMId TEXT)";

    public Complaints_DB(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_COMPLAINT);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + COMPLAINT_TABLE);
        onCreate(db);
    }

    public void deleteComplaintRequestData() {
        getWritableDatabase().delete(COMPLAINT_TABLE, null, null);
    }
}
