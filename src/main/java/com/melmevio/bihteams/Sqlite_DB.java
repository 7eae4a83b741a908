/*
 * Creates both tables on first open. On a version change it drops and recreates both, so an
 * upgrade loses the stored login and the attachments. insert_details replaces the login table's
 * contents. Each getter runs a single-column query, takes the first row, and returns a default
 * when the table is empty.
 */
package com.melmevio.bihteams;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The login stored on the phone (table login, one row: the user who logged in last) and the
 * complaint attachments of the tenant screen. The database is never closed here: the screens keep
 * the object getWritableDatabase returns and run their own queries on it.
 */
public class Sqlite_DB extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "Login.db";
    /**
     * Raising this value runs onUpgrade, which drops the stored login and attachments.
     */
    private static final int DATABASE_VERSION = 1;

    public static final String LOGIN_TABLE = "login";
    public static final String ATTACH_TABLE = "ATTACH_COMPLAINT";

    private static final String CREATE_LOGIN = "CREATE TABLE IF NOT EXISTS " + LOGIN_TABLE
            + "(Id INTEGER PRIMARY KEY AUTOINCREMENT, Usercode TEXT, Password TEXT, TxtUser TEXT, Username TEXT,"
            + " MobileNo TEXT, UserId LONG, EmailId TEXT, SiteId TEXT, RoleId INTEGER)";

    private static final String CREATE_ATTACH = "CREATE TABLE IF NOT EXISTS " + ATTACH_TABLE
            + "(AId INTEGER PRIMARY KEY AUTOINCREMENT, IMG_NAME TEXT, IMAGE BLOB)";

    public Sqlite_DB(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_LOGIN);
        db.execSQL(CREATE_ATTACH);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Both tables are dropped before onCreate runs, and the CREATE statements use IF NOT
        // EXISTS, so the tables come back empty.
        db.execSQL("DROP TABLE IF EXISTS " + LOGIN_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + ATTACH_TABLE);
        onCreate(db);
    }

    // The table is cleared first, so only the user stored last is left.
    public boolean insert_details(String usercode, String password, String txtuser, String username, String mobileNo,
                                  Long userId, String emailId, String siteId, int roleId) {
        SQLiteDatabase db = getWritableDatabase();
        // Clearing first keeps the table at one row, so the first-row reads below always return
        // this user's values.
        db.delete(LOGIN_TABLE, null, null);
        ContentValues cv = new ContentValues();
        cv.put("Usercode", usercode);
        cv.put("Password", password);
        cv.put("TxtUser", txtuser);
        cv.put("Username", username);
        cv.put("MobileNo", mobileNo);
        cv.put("UserId", userId);
        cv.put("EmailId", emailId);
        cv.put("SiteId", siteId);
        cv.put("RoleId", roleId);
        // SQLiteDatabase.insert returns -1 on error, which is what the boolean reports.
        return db.insert(LOGIN_TABLE, null, cv) != -1;
    }

    /**
     * Returns the first row's value for the column, or null when the table is empty. The column
     * name is concatenated into the query, and only the fixed names used by the getters below are
     * passed.
     */
    private String getLoginText(String column) {
        String value = null;
        Cursor c = getReadableDatabase().rawQuery("SELECT " + column + " FROM " + LOGIN_TABLE, null);
        if (c.moveToFirst()) {
            value = c.getString(0);
        }
        c.close();
        return value;
    }

    // null when no one is stored
    public Long get_UserId() {
        // A Long rather than a long, so an empty table can be told apart from a stored id.
        Long userId = null;
        Cursor c = getReadableDatabase().rawQuery("SELECT UserId FROM " + LOGIN_TABLE, null);
        if (c.moveToFirst()) {
            userId = c.getLong(0);
        }
        c.close();
        return userId;
    }

    // 0 when no one is stored
    public int getRoleId() {
        int roleId = 0;
        Cursor c = getReadableDatabase().rawQuery("SELECT RoleId FROM " + LOGIN_TABLE, null);
        if (c.moveToFirst()) {
            roleId = c.getInt(0);
        }
        c.close();
        return roleId;
    }

    public String get_TxtUser() {
        return getLoginText("TxtUser");
    }

    public String get_Pwd() {
        return getLoginText("Password");
    }

    public String get_SideID() {
        return getLoginText("SiteId");
    }

    public void deleteLogin(Long userId) {
        // The id is passed as a text argument. Only rows whose UserId equals it are removed.
        getWritableDatabase().delete(LOGIN_TABLE, "UserId=?", new String[]{String.valueOf(userId)});
    }

    /**
     * Empties the attachments table. With AUTOINCREMENT, SQLite does not reuse the cleared AId
     * values, so new rows keep counting up from the highest id ever used.
     */
    public void deleteComplaintAttach() {
        getWritableDatabase().delete(ATTACH_TABLE, null, null);
    }
}
