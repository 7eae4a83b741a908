/*
 * Keeps a local SQLite database, AMC.db, holding equipment schedule rows, checklist answers,
 * signatures, visit entries, image attachments, image name sets and chiller category rows.
 * onCreate builds seven tables, and onUpgrade drops and rebuilds all of them. Each write method
 * opens the database with getWritableDatabase, fills a ContentValues, and records the insert or
 * update result in the shared fields rslt or rslt1 before turning it into a boolean. Each read
 * method runs a query and walks the cursor. It either maps rows into lists of AMCitems, Category
 * or CheckAMC, or keeps a single column value, where the last matching row wins. No call order is
 * required beyond constructing the helper, because every method opens the database itself.
 */
package com.melmevio.bihteams.AMC;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends SQLiteOpenHelper, so the database file is created or upgraded on the first
 * getWritableDatabase call, not when the object is built.
 */
public class AMC_SqlDb extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "AMC.db";
    /**
     * Installs that hold a lower stored version get onUpgrade when the database is next opened,
     * and onUpgrade discards every existing row.
     */
    private static final int DATABASE_VERSION = 3;
    /**
     * Reassigned at the start of almost every method. Methods that close it leave this field
     * holding a closed database until the next call reopens it through getWritableDatabase.
     */
    SQLiteDatabase sqldb;
    /**
     * Shared by all write methods: insert stores a new row id, or -1 on failure, and update stores
     * a count of changed rows. A method that fails before assigning sees whatever an earlier call
     * left here.
     */
    long rslt, rslt1;

    public static final String TABLE_CHILLER_CAT = "CHILLER_CATEGORY";
    /**
     * ScheduleId has no UNIQUE constraint. Inserting the same schedule twice gives two rows, and
     * updateChillerCat then rewrites both because it filters on ScheduleId alone.
     */
    String CREATE_TABLE_CHILLER_CAT = "CREATE TABLE IF NOT EXISTS " + TABLE_CHILLER_CAT + "(" + KEY_CATEGORYID + " INTEGER PRIMARY KEY AUTOINCREMENT, ScheduleId INTEGER, EquipName TEXT,EquipmentId TEXT, MainScheduleId TEXT , ComplaintId TEXT ,FamilyType TEXT ,FamilyTypeId TEXT ,Schedule TEXT, Start TEXT" + ")";

    /**
     * Table names used by the DDL strings, the queries and the delete methods. Renaming one
     * changes which physical table is used, and existing installs only get the new name after
     * onUpgrade rebuilds.
     */
    public static final String PPM_TABLE = "PPM_EQUIPMENT";
    public static final String CHECKLIST_TABLE = "PPM_CHECKLIST";
    public static final String SIGN_TABLE = "SIGNATURE_PPM";
    public static final String ATTACH_TABLE = "ATTACH_PPM";
    public static final String VISIT_ENTRY = "VISIT_ENTRY";
    public static final String IMAGE_TABLE = "IMAGE_PPM";

    /**
     * Primary key column names. The PPM, checklist and visit table definitions build their
     * autoincrement key column from these.
     */
    public static final String P_ID = "Pid";
    public static final String CHK_ID = "Chk_Id";
    public static final String A_ID = "AId";
    public static final String V_ID = "VID";
    public static final String I_ID = "IId";

    /**
     * This is a static compile-time constant, so the instance field CREATE_TABLE_CHILLER_CAT above
     * can read it even though it is declared later.
     */
    public static final String KEY_CATEGORYID = "ID";

    /**
     * CDATE holds the date text, while DAY, MONTH and YEAR hold separate text parts that the list
     * queries filter on. Nothing prevents two rows for the same schedule and equipment.
     */
    private static final String CREATE_PPM = "CREATE TABLE IF NOT EXISTS " + PPM_TABLE + "(" + P_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, SCHEDULE_ID INTEGER, EQUIP_ID INTEGER, COMP_ID INTEGER, EQUIPMENT TEXT, SITE_ID TEXT, STATUS TEXT, STAFF_ID INTEGER, ASSIGNEE TEXT, SCHID INTEGER, SCHEDULENAME TEXT, CBY LONG, CDATE TEXT, DAY TEXT, MONTH TEXT, YEAR TEXT, BLOCK TEXT, FLOOR TEXT, ZONE TEXT, SERIES TEXT, MaintSchedId TEXT ,ParentEQuipId TEXT ,FamilyType TEXT,FamilyTypeId TEXT" + ")";
    /**
     * Updates find a row here by SCHEDULE_ID, EQUIP_ID and CL_ID. DONE is free text that
     * getChecklist later parses with Boolean.parseBoolean.
     */
    private static final String CREATE_CHECKLIST = "CREATE TABLE IF NOT EXISTS " + CHECKLIST_TABLE + " (" + CHK_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,SCHEDULE_ID INTEGER, EQUIP_ID INTEGER, CL_ID INTEGER,  CHECKLIST TEXT, DONE TEXT, CHK_REMARK TEXT, STATUS_ID INTEGER, CBY Long, CDATE TEXT, CTIME TEXT, STAFF_ID INTEGER, STDTypeId TEXT ,ChkStandard TEXT ,observation TEXT " + ")";
    private static final String CREATE_SIGN = "CREATE TABLE IF NOT EXISTS " + SIGN_TABLE + " (S_Id INTEGER PRIMARY KEY AUTOINCREMENT,SiteId TEXT, CBy Long, CDate TEXT, Sign TEXT, STAFF_ID INTEGER, EQUIP_ID INTEGER, STATUS_ID INTEGER" + ")";
    /**
     * The full image bytes are kept inline as a BLOB next to the size value passed in, so
     * getImglist loads every matching image into memory.
     */
    private static final String CREATE_ATTACH = "CREATE TABLE IF NOT EXISTS " + ATTACH_TABLE + " (AId INTEGER PRIMARY KEY AUTOINCREMENT,SCH_ID INTEGER, EQUIP_ID INTEGER, SiteId TEXT, CBy Long, CDate TEXT, IMG_NAME TEXT, IMAGE BLOB, IMG_SIZE INTEGER" + ")";
    private static final String CREATE_VISIT_ENTRY = "CREATE TABLE IF NOT EXISTS " + VISIT_ENTRY + " (" + V_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, SCH_ID INTEGER, EQUIP_ID INTEGER, SiteId TEXT, REMARK TEXT, TECHNICIAN TEXT, CLIENT TEXT, INHOUSE TEXT, SP TEXT, CBy TEXT, CDate TEXT, STATUS_ID INTEGER, STAFF_ID INTEGER" + ")";
    /**
     * Stores up to five image names as plain text, with no image bytes. Each row is one set of
     * names for a schedule and equipment pair.
     */
    private static final String CREATE_IMAGE = "CREATE TABLE IF NOT EXISTS " + IMAGE_TABLE + " (IId INTEGER PRIMARY KEY AUTOINCREMENT,SCH_ID TEXT, EQUIP_ID TEXT, STATUSID TEXT, MaintSchedId TEXT, ParentEQuipId TEXT, IMG_NAMEONE TEXT, IMG_NAMETWO TEXT, IMG_NAMETHREE TEXT ,IMG_NAMEFOUR TEXT, IMG_NAMEFIVE TEXT" + ")";

    /**
     * Passing a null cursor factory makes SQLite use the default cursor. No file is opened until a
     * method asks for a database.
     */
    public AMC_SqlDb(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Runs only when the database file does not exist yet. IF NOT EXISTS in every statement also
     * lets onUpgrade call it after dropping the tables.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_SIGN);
        db.execSQL(CREATE_PPM);
        db.execSQL(CREATE_CHECKLIST);
        db.execSQL(CREATE_VISIT_ENTRY);
        db.execSQL(CREATE_ATTACH);
        db.execSQL(CREATE_IMAGE);
        db.execSQL(CREATE_TABLE_CHILLER_CAT);

    }

    /**
     * Ignores oldVersion and newVersion: every upgrade drops all seven tables and recreates them
     * empty. For example, moving an install from version 2 to 3 loses every locally stored
     * schedule, checklist and signature row.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + SIGN_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + PPM_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + CHECKLIST_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + VISIT_ENTRY);
        db.execSQL("DROP TABLE IF EXISTS " + ATTACH_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CHILLER_CAT);
        db.execSQL("DROP TABLE IF EXISTS "+IMAGE_TABLE);
        onCreate(db);
    }

    /**
     * SQLiteDatabase.insert returns the new row id, or -1 on a constraint or I/O failure. The
     * boolean is true for any real id, and the database is closed before returning.
     */
    public boolean insertSign(String siteId, Long cby, String cDate, String sign, int staffId, int equipId, int status) {
        sqldb = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put("SiteId", siteId);
        values.put("CBy", cby);
        values.put("CDate", cDate);
        values.put("Sign", sign);

        values.put("STAFF_ID", staffId);
        values.put("EQUIP_ID", equipId);
        values.put("STATUS_ID", status);

        rslt1 = sqldb.insert(SIGN_TABLE, null, values);
        sqldb.close();
        return rslt1 != -1;
    }

    /**
     * Matches only on STAFF_ID and CBy, so every signature row for that pair is rewritten,
     * including EQUIP_ID and STATUS_ID. Returns true only when at least one row changed; with no
     * earlier insertSign for the pair it returns false.
     */
    public boolean updateSign(String siteId, Long cby, String cDate, String sign, int staffId, int equipId, int status) {
        sqldb = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("SiteId", siteId);
        values.put("CBy", cby);
        values.put("CDate", cDate);
        values.put("Sign", sign);

        values.put("STAFF_ID", staffId);
        values.put("EQUIP_ID", equipId);
        values.put("STATUS_ID", status);


        // The Long cby becomes its decimal text for binding, for example 1001L gives "1001". A
        // null cby becomes the text "null" and matches no numeric CBy.
        rslt = sqldb.update(SIGN_TABLE, values, "STAFF_ID = ? AND CBy = ?",
                new String[]{String.valueOf(staffId), String.valueOf(cby)});

        sqldb.close();
        return rslt > 0;
    }

    /**
     * Names are stored exactly as passed, and a null name is stored as SQL NULL. Each call appends
     * a row, so calling twice for the same schedule leaves two name sets.
     */
    public boolean insertimage(int scHID,int equipID, String status, String maintSchedId,String parentEQuipId, String img1, String img2,String img3,String img4,String img5) {
        sqldb = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("SCH_ID", scHID);
        values.put("EQUIP_ID", equipID);
        values.put("STATUSID", status);
        values.put("MaintSchedId", maintSchedId);
        values.put("ParentEQuipId", parentEQuipId);
        values.put("IMG_NAMEONE", img1);
        values.put("IMG_NAMETWO", img2);
        values.put("IMG_NAMETHREE", img3);
        values.put("IMG_NAMEFOUR", img4);
        values.put("IMG_NAMEFIVE", img5);



        rslt1 = sqldb.insert(IMAGE_TABLE, null, values);
        sqldb.close();
        return rslt1 != -1;
    }


    /**
     * Always appends a new row and never checks for an existing schedule. Callers that need one
     * row per schedule can test first with getEquipIdnew or use updatePPMData.
     */
    public boolean insertPPM(int scheduleId, int equipId, int compId, String equipment, String SiteId,String status,long cBy, String cDate,int staffId, String assignee, int schId, String scheduleName, String day, String month, String year, String block, String floor, String zone, String series, String maintSchedId,String parentEQuipId,String familyType , String familyTypeId) {
        sqldb = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("SCHEDULE_ID", scheduleId);
        values.put("EQUIP_ID", equipId);
        values.put("COMP_ID", compId);
        values.put("EQUIPMENT", equipment);
        values.put("SITE_ID", SiteId);

        values.put("STATUS", status);
        values.put("STAFF_ID", staffId);
        values.put("ASSIGNEE", assignee);

        values.put("SCHID", schId);
        values.put("SCHEDULENAME", scheduleName);
        values.put("CBY", cBy);
        values.put("CDATE", cDate);

        values.put("DAY", day);
        values.put("MONTH", month);
        values.put("YEAR", year);

        values.put("BLOCK",block);
        values.put("FLOOR",floor);
        values.put("ZONE",zone );
        values.put("SERIES",series );

        values.put("MaintSchedId",maintSchedId);
        values.put("ParentEQuipId",parentEQuipId);
        values.put("FamilyType",familyType);
        values.put("FamilyTypeId",familyTypeId);

        if (values.size() == 0)
            sqldb.execSQL("DELETE TABLE" + PPM_TABLE);
        rslt = sqldb.insert(PPM_TABLE, null, values);
        sqldb.close();
        return rslt != -1;
    }

    /**
     * Keeps the same column layout as insertPPM. The filter uses SCHEDULE_ID, STAFF_ID and CBY,
     * and those same values are written back, so this method never changes the three key columns.
     * Returns true when at least one row matched.
     */
    public boolean updatePPMData(int scheduleId, int equipId, int compId, String equipment, String SiteId,String status,long cBy, String cDate,int staffId, String assignee, int schId, String scheduleName, String day, String month, String year, String block, String floor, String zone, String series, String maintSchedId,String parentEQuipId,String familyType , String familyTypeId) {
        sqldb = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("SCHEDULE_ID", scheduleId);
        values.put("EQUIP_ID", equipId);
        values.put("COMP_ID", compId);
        values.put("EQUIPMENT", equipment);
        values.put("SITE_ID", SiteId);

        values.put("STATUS", status);
        values.put("STAFF_ID", staffId);
        values.put("ASSIGNEE", assignee);

        values.put("SCHID", schId);
        values.put("SCHEDULENAME", scheduleName);
        values.put("CBY", cBy);
        values.put("CDATE", cDate);

        values.put("DAY", day);
        values.put("MONTH", month);
        values.put("YEAR", year);

        values.put("BLOCK",block);
        values.put("FLOOR",floor);
        values.put("ZONE",zone );
        values.put("SERIES",series );

        values.put("MaintSchedId",maintSchedId);
        values.put("ParentEQuipId",parentEQuipId);
        values.put("FamilyType",familyType);
        values.put("FamilyTypeId",familyTypeId);

        rslt = sqldb.update(PPM_TABLE, values, "SCHEDULE_ID = ? AND STAFF_ID = ? AND CBY = ?",
                new String[]{String.valueOf(scheduleId), String.valueOf(staffId), String.valueOf(cBy)});
        return rslt > 0;
    }

    /**
     * The whole write is inside the try. If anything throws, the message is logged under tag
     * dberorr and the return value comes from rslt as it stood before this call.
     */
    public boolean insertChecklist(int schId, int equipId, int clId, String checklist,
                                   String done, String chkRemark, int status, String cdate, String ctime, Long cby,
                                   int staffID,int  stdTypeId ,String  chkStandard, String observation) {
        try {
            ContentValues contentValues = new ContentValues();
            sqldb = this.getWritableDatabase();

            contentValues.put("SCHEDULE_ID", schId);
            contentValues.put("EQUIP_ID", equipId);
            contentValues.put("CL_ID", clId);
            contentValues.put("CHECKLIST", checklist);

            contentValues.put("DONE", done);
            contentValues.put("CHK_REMARK", chkRemark);
            contentValues.put("STATUS_ID", status);

            contentValues.put("CBY", cby);
            contentValues.put("CDATE", cdate);
            contentValues.put("CTIME", ctime);
            contentValues.put("STAFF_ID", staffID);
            contentValues.put("STDTypeId",stdTypeId);
            contentValues.put("ChkStandard", chkStandard);
            contentValues.put("observation",observation);

            rslt = sqldb.insert(CHECKLIST_TABLE, null, contentValues);
        }catch (Exception e){
            Log.e("dberorr",e.getMessage());
        }

        return rslt != -1;
    }

    /**
     * The filter has no STAFF_ID, so rows from other staff with the same schedule, equipment and
     * CL_ID triple are overwritten too. update returns a row count, never -1, so this returns true
     * even when zero rows matched. It cannot tell a caller whether an insert is needed; getClid
     * can answer that.
     */
    public boolean updateChecklist(int schId, int equipId, int clId, String checklist,
                                   String done, String chkRemark, int status, String cdate, String ctime, Long cby,
                                   int staffID, int  stdTypeId ,String  chkStandard, String observation){
        try {
            ContentValues contentValues = new ContentValues();
            sqldb = this.getWritableDatabase();

            contentValues.put("SCHEDULE_ID", schId);
            contentValues.put("EQUIP_ID", equipId);
            contentValues.put("CL_ID", clId);
            contentValues.put("CHECKLIST", checklist);

            contentValues.put("DONE", done);
            contentValues.put("CHK_REMARK", chkRemark);
            contentValues.put("STATUS_ID", status);

            contentValues.put("CBY", cby);
            contentValues.put("CDATE", cdate);
            contentValues.put("CTIME", ctime);
            contentValues.put("STAFF_ID", staffID);
            contentValues.put("STDTypeId",stdTypeId);
            contentValues.put("ChkStandard", chkStandard);
            contentValues.put("observation",observation);

            rslt = sqldb.update(CHECKLIST_TABLE, contentValues, "SCHEDULE_ID = ? AND EQUIP_ID = ? AND CL_ID = ?",
                    new String[]{String.valueOf(schId), String.valueOf(equipId), String.valueOf(clId)});

        }catch (Exception e){
            Log.e("dberorr",e.getMessage());
        }

        return rslt != -1;
    }
    /**
     * Stores the whole byte array in the row, so large images make the row and later getImglist
     * reads large. CBy is text in this table, unlike the Long used for signatures.
     */
    public boolean insertAttach(int schId, int equipId, String siteId, String cby,String cDate,String imgName, byte[] image, int  imgSize ){
        sqldb = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put("SCH_ID", schId);
        contentValues.put("EQUIP_ID", equipId);
        contentValues.put("SiteId", siteId);
        contentValues.put("CBy", cby);
        contentValues.put("CDate",cDate);
        contentValues.put("IMG_NAME", imgName);
        contentValues.put("IMAGE", image);
        contentValues.put("IMG_SIZE", imgSize);

        rslt1 = sqldb.insert(ATTACH_TABLE, null, contentValues);

        return rslt1 != -1;
    }

    /**
     * CBy is stored as text here, so later lookups by creator must pass the same text form, for
     * example "1001" and not a padded value.
     */
    public boolean insertVistPPM(int schId, int equipId, String siteId, String remark,
                                   String technician, String client, String inHouse, String sp,
                                   String cby,String cdate, int statusId,int staffId) {
        sqldb = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put("SCH_ID", schId);
        contentValues.put("EQUIP_ID", equipId);
        contentValues.put("SiteId", siteId);
        contentValues.put("REMARK", remark);
        contentValues.put("TECHNICIAN", technician);
        contentValues.put("CLIENT", client);
        contentValues.put("INHOUSE", inHouse);
        contentValues.put("SP", sp);
        contentValues.put("CBy", cby);
        contentValues.put("CDate", cdate);
        contentValues.put("STATUS_ID", statusId);
        contentValues.put("STAFF_ID",staffId);

        rslt1 = sqldb.insert(VISIT_ENTRY, null, contentValues);

        return rslt1 != -1;
    }

    //    ChillerMainCategory
    public boolean insertChillerCat(int scheduleId, String equipName, String equipmentId, String mainScheduleId , String complaintId ,String familyType , String familyTypeId,String schedule, String start) {
        sqldb = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("ScheduleId", scheduleId);
        values.put("EquipName", equipName);
        values.put("EquipmentId", equipmentId);

        values.put("MainScheduleId", mainScheduleId);
        values.put("ComplaintId", complaintId);
        values.put("FamilyType", familyType);

        values.put("FamilyTypeId", familyTypeId);
        values.put("Schedule", schedule);
        values.put("Start", start);

        rslt = sqldb.insert(TABLE_CHILLER_CAT, null, values);
        sqldb.close();
        return rslt != -1;
    }
    /**
     * Rewrites every row carrying this ScheduleId, including ScheduleId itself with the same
     * value. Returns true only if at least one row changed, so false means nothing was stored for
     * the schedule yet.
     */
    public boolean updateChillerCat(int scheduleId, String equipName, String equipmentId, String mainScheduleId , String complaintId ,String familyType , String familyTypeId,String schedule, String start) {
        sqldb = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("ScheduleId", scheduleId);
        values.put("EquipName", equipName);
        values.put("EquipmentId", equipmentId);

        values.put("MainScheduleId", mainScheduleId);
        values.put("ComplaintId", complaintId);
        values.put("FamilyType", familyType);

        values.put("FamilyTypeId", familyTypeId);
        values.put("Schedule", schedule);
        values.put("Start", start);

        rslt = sqldb.update(TABLE_CHILLER_CAT, values,
                "ScheduleId = ?",
                new String[]{String.valueOf(scheduleId)});
        sqldb.close();
        return rslt > 0;
    }


    /**
     * Exact text comparison on CDATE and YEAR, so the caller must pass the same format insertPPM
     * stored. For example, a date stored with a leading zero is not found when queried without it.
     */
    public List<AMCitems> getEquipmentsListDay(String cdate, String year) {

        List<AMCitems> items = new ArrayList<AMCitems>();

        sqldb = this.getWritableDatabase();
        String query = "SELECT SCHEDULE_ID, EQUIP_ID, COMP_ID, EQUIPMENT, STATUS, CDATE, ASSIGNEE, STAFF_ID, BLOCK, FLOOR, ZONE, SERIES, MaintSchedId FROM " + PPM_TABLE
                + " WHERE CDATE=? AND YEAR=?";

        // String.valueOf on a null String gives the text "null", so a null date or year matches
        // only rows that literally store that text.
        Cursor cursor = sqldb.rawQuery(query, new String[]{String.valueOf(cdate), String.valueOf(year)});
        // moveToFirst returns false on an empty result, which leaves the list empty but still
        // reaches cursor.close below.
        if (cursor.moveToFirst()) {
            do {
                int compId = cursor.getInt(cursor.getColumnIndex("COMP_ID"));
                int equipId = cursor.getInt(cursor.getColumnIndex("EQUIP_ID"));
                int scheduleId = cursor.getInt(cursor.getColumnIndex("SCHEDULE_ID"));

                String equipment = cursor.getString(cursor.getColumnIndex("EQUIPMENT"));
                String status = cursor.getString(cursor.getColumnIndex("STATUS"));
                String cdate1 = cursor.getString(cursor.getColumnIndex("CDATE"));
                String assignee = cursor.getString(cursor.getColumnIndex("ASSIGNEE"));
                int staffId = cursor.getInt(cursor.getColumnIndex("STAFF_ID"));
                String block = cursor.getString(cursor.getColumnIndex("BLOCK"));
                String floor = cursor.getString(cursor.getColumnIndex("FLOOR"));
                String zone = cursor.getString(cursor.getColumnIndex("ZONE"));
                String series = cursor.getString(cursor.getColumnIndex("SERIES"));
                String maintSchedId = cursor.getString(cursor.getColumnIndex("MaintSchedId"));

                // The 13-argument AMCitems constructor: this list carries status and location
                // fields but no schedule name or family data.
                items.add(new AMCitems(scheduleId, equipId, compId, equipment,status,cdate1,assignee,staffId,block,floor,zone,series,maintSchedId));
                Log.e("list", "DB_Elst_dyws -  " + equipment+ ", " + status+ ", " + cdate1+ ", " + assignee+", "+staffId);
            } while (cursor.moveToNext());
        }
        cursor.close();
        Log.e("DBEquip", items.toString());
        return items;
    }
    /**
     * Same mapping as the day list, but it filters by the MONTH and YEAR text parts instead of
     * CDATE, so one call can return rows from many days.
     */
    public List<AMCitems> getEquipmentsList(String month, String year) {

        List<AMCitems> items = new ArrayList<AMCitems>();

        sqldb = this.getWritableDatabase();
        String query = "SELECT SCHEDULE_ID, EQUIP_ID, COMP_ID, EQUIPMENT, STATUS, CDATE, ASSIGNEE, STAFF_ID, BLOCK, FLOOR, ZONE, SERIES,MaintSchedId FROM " + PPM_TABLE
                + " WHERE MONTH=? AND YEAR=?";

        Cursor cursor = sqldb.rawQuery(query, new String[]{String.valueOf(month), String.valueOf(year)});
        if (cursor.moveToFirst()) {
            do {
                int compId = cursor.getInt(cursor.getColumnIndex("COMP_ID"));
                int equipId = cursor.getInt(cursor.getColumnIndex("EQUIP_ID"));
                int scheduleId = cursor.getInt(cursor.getColumnIndex("SCHEDULE_ID"));

                String equipment = cursor.getString(cursor.getColumnIndex("EQUIPMENT"));
                String status = cursor.getString(cursor.getColumnIndex("STATUS"));
                String cdate = cursor.getString(cursor.getColumnIndex("CDATE"));
                String assignee = cursor.getString(cursor.getColumnIndex("ASSIGNEE"));
                String block = cursor.getString(cursor.getColumnIndex("BLOCK"));
                String floor = cursor.getString(cursor.getColumnIndex("FLOOR"));
                String zone = cursor.getString(cursor.getColumnIndex("ZONE"));
                String series = cursor.getString(cursor.getColumnIndex("SERIES"));
                int staffId = cursor.getInt(cursor.getColumnIndex("STAFF_ID"));

                String maintSchedId = cursor.getString(cursor.getColumnIndex("MaintSchedId"));

                items.add(new AMCitems(scheduleId, equipId, compId, equipment,status,cdate,assignee,staffId,block,floor,zone,series,maintSchedId));
                Log.e("list 1", "DB_Elst_mntws -  " + equipment+ ", " + status+ ", " + cdate+ ", " + assignee);
            } while (cursor.moveToNext());
        }
        cursor.close();
        Log.e("DBEquip", items.toString());
        return items;
    }
    /**
     * Narrows to one parent equipment, one maintenance schedule and one date, and reads family
     * type and schedule name fields as well.
     */
    public List<AMCitems> getEquipmentsListnew(String parentEquipId,String maintSchedId,String cdate) {

        List<AMCitems> items = new ArrayList<AMCitems>();

        sqldb = this.getWritableDatabase();
        String query = "SELECT SCHEDULE_ID, EQUIP_ID, COMP_ID, EQUIPMENT, STATUS, CDATE, ASSIGNEE,schId,SCHEDULENAME, STAFF_ID, BLOCK, FLOOR, ZONE, SERIES, MaintSchedId,ParentEQuipId , FamilyType,FamilyTypeId FROM " + PPM_TABLE
                + " WHERE ParentEQuipId=? AND MaintSchedId=? AND CDATE=?";

        Cursor cursor = sqldb.rawQuery(query, new String[]{String.valueOf(parentEquipId), String.valueOf(maintSchedId), String.valueOf(cdate)});
        if (cursor.moveToFirst()) {
            do {
                int compId = cursor.getInt(cursor.getColumnIndex("COMP_ID"));
                int equipId = cursor.getInt(cursor.getColumnIndex("EQUIP_ID"));
                int scheduleId = cursor.getInt(cursor.getColumnIndex("SCHEDULE_ID"));

                String equipment = cursor.getString(cursor.getColumnIndex("EQUIPMENT"));
                String status = cursor.getString(cursor.getColumnIndex("STATUS"));
                String cdate1 = cursor.getString(cursor.getColumnIndex("CDATE"));
                String assignee = cursor.getString(cursor.getColumnIndex("ASSIGNEE"));

                int schId  =  cursor.getInt(cursor.getColumnIndex("SCHID"));
                String scheduleName =  cursor.getString(cursor.getColumnIndex("SCHEDULENAME"));


                String block = cursor.getString(cursor.getColumnIndex("BLOCK"));
                String floor = cursor.getString(cursor.getColumnIndex("FLOOR"));
                String zone = cursor.getString(cursor.getColumnIndex("ZONE"));
                String series = cursor.getString(cursor.getColumnIndex("SERIES"));
                int staffId = cursor.getInt(cursor.getColumnIndex("STAFF_ID"));

                String maintSchedId1 = cursor.getString(cursor.getColumnIndex("MaintSchedId"));
                String parentEquipId1 = cursor.getString(cursor.getColumnIndex("ParentEQuipId"));
                String familyType = cursor.getString(cursor.getColumnIndex("FamilyType"));
                String familyTypeId = cursor.getString(cursor.getColumnIndex("FamilyTypeId"));

                // Here staffId comes before assignee, unlike the day and month lists, which
                // selects the 18-argument AMCitems overload. Swapping the order would pick a
                // different constructor or fail to compile.
                items.add(new AMCitems(scheduleId, equipId,compId,equipment,status,cdate1, staffId,assignee,schId ,scheduleName ,block,floor,zone,series,maintSchedId1,parentEquipId1 ,familyType ,familyTypeId));
                Log.e("list 1", "DB_Elst_mntws -  " + equipment+ ", " + status+ ", " + cdate1+ ", " + assignee);
            } while (cursor.moveToNext());
        }
        cursor.close();
        Log.e("DBEquip", items.toString());
        return items;
    }
    /**
     * No WHERE clause: returns every PPM row, in whatever order SQLite yields, with schedule name,
     * location and family fields but no status.
     */
    public List<AMCitems> getEquipName() {
        List<AMCitems> items = new ArrayList<AMCitems>();
        sqldb = this.getWritableDatabase();
        String query = "SELECT SCHEDULE_ID, EQUIP_ID, COMP_ID, EQUIPMENT, STAFF_ID, ASSIGNEE, SCHID, SCHEDULENAME, CDATE  , BLOCK, FLOOR, ZONE, SERIES, MaintSchedId,ParentEQuipId , FamilyType,FamilyTypeId FROM " + PPM_TABLE;

        Cursor cursor = sqldb.rawQuery(query, null);

        if (cursor.moveToFirst()) {
            do {
                int compId = cursor.getInt(cursor.getColumnIndex("COMP_ID"));

                int scheduleId = cursor.getInt(cursor.getColumnIndex("SCHEDULE_ID"));
                int equipId = cursor.getInt(cursor.getColumnIndex("EQUIP_ID"));

                String equipment = cursor.getString(cursor.getColumnIndex("EQUIPMENT"));

                int staffId = cursor.getInt(cursor.getColumnIndex("STAFF_ID"));
                String assignee = cursor.getString(cursor.getColumnIndex("ASSIGNEE"));
                int schId = cursor.getInt(cursor.getColumnIndex("SCHID"));
                String scheduleName = cursor.getString(cursor.getColumnIndex("SCHEDULENAME"));
                String cdate = cursor.getString(cursor.getColumnIndex("CDATE"));
                String block = cursor.getString(cursor.getColumnIndex("BLOCK"));
                String floor = cursor.getString(cursor.getColumnIndex("FLOOR"));
                String zone = cursor.getString(cursor.getColumnIndex("ZONE"));
                String series = cursor.getString(cursor.getColumnIndex("SERIES"));
                String maintSchedId = cursor.getString(cursor.getColumnIndex("MaintSchedId"));
                String parentEquipId = cursor.getString(cursor.getColumnIndex("ParentEQuipId"));
                String familyType = cursor.getString(cursor.getColumnIndex("FamilyType"));
                String familyTypeId = cursor.getString(cursor.getColumnIndex("FamilyTypeId"));

                items.add(new AMCitems(scheduleId, equipId, compId, equipment, staffId, assignee,schId ,scheduleName, cdate ,block,floor,zone,series,maintSchedId ,parentEquipId ,familyType ,familyTypeId));

                Log.e("list", "PPMDB_CheckList -  " + scheduleId + ", " + equipId + ", " + equipment);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return items;
    }

    /**
     * Adds STATUS to the day filter. SQLite compares text with the default BINARY collation, so a
     * status differing only in letter case does not match.
     */
    public List<AMCitems> getEquipmentStatusDay(String cdate, String year, String status) {
        List<AMCitems> items = new ArrayList<AMCitems>();
        sqldb = this.getWritableDatabase();
        String query = "SELECT SCHEDULE_ID, EQUIP_ID, COMP_ID, EQUIPMENT, STATUS, CDATE, ASSIGNEE, STAFF_ID, BLOCK, FLOOR, ZONE, SERIES, MaintSchedId FROM " + PPM_TABLE
                + " WHERE CDATE=? AND YEAR=? AND STATUS=?";

        Cursor cursor = sqldb.rawQuery(query, new String[]{String.valueOf(cdate), String.valueOf(year), String.valueOf(status)});
        if (cursor.moveToFirst()) {
            do {
                int compId = cursor.getInt(cursor.getColumnIndex("COMP_ID"));
                int equipId = cursor.getInt(cursor.getColumnIndex("EQUIP_ID"));
                int scheduleId = cursor.getInt(cursor.getColumnIndex("SCHEDULE_ID"));

                String equipment = cursor.getString(cursor.getColumnIndex("EQUIPMENT"));
                String status1 = cursor.getString(cursor.getColumnIndex("STATUS"));
                String cdate1 = cursor.getString(cursor.getColumnIndex("CDATE"));
                String assignee = cursor.getString(cursor.getColumnIndex("ASSIGNEE"));
                int staffId = cursor.getInt(cursor.getColumnIndex("STAFF_ID"));
                String block = cursor.getString(cursor.getColumnIndex("BLOCK"));
                String floor = cursor.getString(cursor.getColumnIndex("FLOOR"));
                String zone = cursor.getString(cursor.getColumnIndex("ZONE"));
                String series = cursor.getString(cursor.getColumnIndex("SERIES"));

                String maintSchedId = cursor.getString(cursor.getColumnIndex("MaintSchedId"));

                items.add(new AMCitems(scheduleId, equipId, compId, equipment,status1,cdate1,assignee,staffId,block,floor,zone,series,maintSchedId));
                Log.e("list", "DB_lstStsDay -  " + equipment+ ", " + status1+ ", " + cdate1+ ", " + assignee);

            } while (cursor.moveToNext());
        }
        cursor.close();
        Log.e("DBEquip", items.toString());
        return items;
}

    /**
     * Returns every chiller category row. The ID column is not selected, so items cannot be traced
     * back to a specific row.
     */
    public List<Category> getChillerCatList() {
        List<Category> items = new ArrayList<Category>();
        sqldb = this.getWritableDatabase();
        String query = "SELECT ScheduleId, EquipName,EquipmentId, MainScheduleId , ComplaintId ,FamilyType , FamilyTypeId ,Schedule,Start FROM " + TABLE_CHILLER_CAT;
        Cursor cursor = sqldb.rawQuery(query, null);

        if (cursor.moveToFirst()) {
            do {
                int scheduleId = cursor.getInt(cursor.getColumnIndex("ScheduleId"));
                String equipName = cursor.getString(cursor.getColumnIndex("EquipName"));
                String equipmentId = cursor.getString(cursor.getColumnIndex("EquipmentId"));
                String mainScheduleId = cursor.getString(cursor.getColumnIndex("MainScheduleId"));
                String complaintId = cursor.getString(cursor.getColumnIndex("ComplaintId"));
                String familyType = cursor.getString(cursor.getColumnIndex("FamilyType"));
                String familyTypeId = cursor.getString(cursor.getColumnIndex("FamilyTypeId"));
                String schedule = cursor.getString(cursor.getColumnIndex("Schedule"));
                String start = cursor.getString(cursor.getColumnIndex("Start"));

                items.add(new Category(scheduleId,equipName,equipmentId,mainScheduleId ,complaintId ,familyType ,familyTypeId,schedule,start));

                Log.e("list", " DB_CCList -  " + scheduleId+ ", " + equipName);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return items;
    }

        /**
         * The month counterpart of getEquipmentStatusDay. Unlike it, this method logs nothing per
         * row or at the end.
         */
        public List<AMCitems> getEquipmentStatus(String month, String year, String mainStatus) {
        List<AMCitems> items = new ArrayList<AMCitems>();
        sqldb = this.getWritableDatabase();
        String query = "SELECT SCHEDULE_ID, EQUIP_ID, COMP_ID, EQUIPMENT, STATUS, CDATE, ASSIGNEE, STAFF_ID, BLOCK, FLOOR, ZONE, SERIES, MaintSchedId FROM " + PPM_TABLE
                + " WHERE MONTH=? AND YEAR=? AND STATUS=?";

        Cursor cursor = sqldb.rawQuery(query, new String[]{String.valueOf(month), String.valueOf(year), String.valueOf(mainStatus)});
        if (cursor.moveToFirst()) {
            do {
                int compId = cursor.getInt(cursor.getColumnIndex("COMP_ID"));
                int equipId = cursor.getInt(cursor.getColumnIndex("EQUIP_ID"));
                int scheduleId = cursor.getInt(cursor.getColumnIndex("SCHEDULE_ID"));

                String equipment = cursor.getString(cursor.getColumnIndex("EQUIPMENT"));
                String status = cursor.getString(cursor.getColumnIndex("STATUS"));
                String cdate = cursor.getString(cursor.getColumnIndex("CDATE"));
                String assignee = cursor.getString(cursor.getColumnIndex("ASSIGNEE"));
                int staffId = cursor.getInt(cursor.getColumnIndex("STAFF_ID"));
                String block = cursor.getString(cursor.getColumnIndex("BLOCK"));
                String floor = cursor.getString(cursor.getColumnIndex("FLOOR"));
                String zone = cursor.getString(cursor.getColumnIndex("ZONE"));
                String series = cursor.getString(cursor.getColumnIndex("SERIES"));

                String maintSchedId = cursor.getString(cursor.getColumnIndex("MaintSchedId"));

                items.add(new AMCitems(scheduleId, equipId, compId, equipment,status,cdate,assignee,staffId,block,floor,zone,series,maintSchedId));

            } while (cursor.moveToNext());
        }
        cursor.close();
        return items;
    }

    /**
     * Returns the SCHEDULE_ID of the last matching row in cursor order, or 0 when none match. For
     * example, matches 7 then 9 return 9. Without ORDER BY, which row is last is up to SQLite.
     */
    public int getEquipId(int equipId, String cdate, long cby, String month) {
        int schD = 0;
        sqldb = this.getWritableDatabase();
        String query = "SELECT SCHEDULE_ID  FROM " + PPM_TABLE
                + " WHERE CDATE=? AND CBY=? AND MONTH=? AND EQUIP_ID=?";
        Cursor cursor = sqldb.rawQuery(query, new String[]{String.valueOf(cdate), String.valueOf(cby), String.valueOf(month), String.valueOf(equipId)});
        if (cursor.moveToFirst()) {
            do {
                schD = cursor.getInt(cursor.getColumnIndex("SCHEDULE_ID"));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return schD;
    }
    /**
     * SCHEDULE_ID is also part of the filter, so the result is either schedId itself or 0. In
     * practice this is an existence test for that exact row.
     */
    public int getEquipIdnew(int equipId, String cdate, long cby, String month, int schedId) {
        int schD = 0;
        sqldb = this.getWritableDatabase();
        String query = "SELECT SCHEDULE_ID  FROM " + PPM_TABLE
                + " WHERE CDATE=? AND CBY=? AND MONTH=? AND EQUIP_ID=? AND SCHEDULE_ID= ?";
        Cursor cursor = sqldb.rawQuery(query, new String[]{String.valueOf(cdate), String.valueOf(cby), String.valueOf(month), String.valueOf(equipId), String.valueOf(schedId)});
        if (cursor.moveToFirst()) {
            do {
                schD = cursor.getInt(cursor.getColumnIndex("SCHEDULE_ID"));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return schD;
    }


    /**
     * Returns the STATUS of the last matching row, or "" when none match. A matching row with a
     * NULL STATUS yields null, because Cursor.getString returns null for NULL.
     */
    public String getStatus(String month, int schId) {
        String status = "";
        sqldb = this.getWritableDatabase();
        String query = "SELECT STATUS  FROM " + PPM_TABLE
                + " WHERE MONTH=? AND SCHEDULE_ID=?";
        Cursor cursor = sqldb.rawQuery(query, new String[]{String.valueOf(month), String.valueOf(schId)});
        if (cursor.moveToFirst()) {
            do {
                status = cursor.getString(cursor.getColumnIndex("STATUS"));

            } while (cursor.moveToNext());
        }
        cursor.close();
        return status;
    }

    /**
     * Same last-row-wins rule as getStatus, but keyed on the full CDATE text instead of MONTH.
     */
    public String getStatusDay(String cdate, int schId) {
        String status = "";
        sqldb = this.getWritableDatabase();
        String query = "SELECT STATUS  FROM " + PPM_TABLE
                + " WHERE CDATE=? AND SCHEDULE_ID=?";
        Cursor cursor = sqldb.rawQuery(query, new String[]{String.valueOf(cdate), String.valueOf(schId)});
        if (cursor.moveToFirst()) {
            do {
                status = cursor.getString(cursor.getColumnIndex("STATUS"));

            } while (cursor.moveToNext());
        }
        cursor.close();
        return status;
    }

    /**
     * The ids are pasted into the SQL as quoted text. SQLite's INTEGER column affinity turns '12'
     * into 12 for the comparison, so the match still works.
     */
    public List<CheckAMC> getChecklist(int schid, int equipId, int staffId) {

        List<CheckAMC> items = new ArrayList<CheckAMC>();

        sqldb = this.getWritableDatabase();
        String query = "SELECT CHECKLIST, DONE, CHK_REMARK ,observation FROM " + CHECKLIST_TABLE
                + " WHERE SCHEDULE_ID='" + schid + "' AND EQUIP_ID='" + equipId + "' AND STAFF_ID='" + staffId + "'";

        Cursor cursor = sqldb.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            do {
                int chkListCol = cursor.getColumnIndex("CHECKLIST");
                int doneCol = cursor.getColumnIndex("DONE");
                int remarkCol = cursor.getColumnIndex("CHK_REMARK");
                int observationCol = cursor.getColumnIndex("observation");
                String chkList = cursor.getString(chkListCol);
                // parseBoolean gives true only for "true" in any letter case. Anything else,
                // including null or "1", becomes false.
                Boolean checked = Boolean.parseBoolean(cursor.getString(doneCol));
                String remark = cursor.getString(remarkCol);
                String obserdetail = cursor.getString(observationCol);

                items.add(new CheckAMC(checked,chkList, remark, obserdetail));
                Log.e("list", "PPMDB_CheckList -  " + chkList + ", " + checked + ", " + remark);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return items;
    }

    /**
     * Uses the nine-argument AMCitems overload: no status or location fields are loaded, only ids,
     * assignee, schedule name and date.
     */
    public List<AMCitems> getEquipNameDay(String cdate) {

        List<AMCitems> items = new ArrayList<AMCitems>();

        sqldb = this.getWritableDatabase();
        String query = "SELECT SCHEDULE_ID, EQUIP_ID, COMP_ID, EQUIPMENT, STAFF_ID, ASSIGNEE, SCHID, SCHEDULENAME, CDATE   FROM " + PPM_TABLE
                + " WHERE CDATE=?";

        Cursor cursor = sqldb.rawQuery(query, new String[]{String.valueOf(cdate)});

        if (cursor.moveToFirst()) {
            do {
                int compId = cursor.getInt(cursor.getColumnIndex("COMP_ID"));
                int scheduleId = cursor.getInt(cursor.getColumnIndex("SCHEDULE_ID"));
                int equipId = cursor.getInt(cursor.getColumnIndex("EQUIP_ID"));

                String equipment = cursor.getString(cursor.getColumnIndex("EQUIPMENT"));

                int staffId = cursor.getInt(cursor.getColumnIndex("STAFF_ID"));
                String assignee = cursor.getString(cursor.getColumnIndex("ASSIGNEE"));
                int schId = cursor.getInt(cursor.getColumnIndex("SCHID"));
                String scheduleName = cursor.getString(cursor.getColumnIndex("SCHEDULENAME"));
                String cdate1 = cursor.getString(cursor.getColumnIndex("CDATE"));
                items.add(new AMCitems(scheduleId, equipId, compId, equipment,staffId,assignee,schId ,scheduleName, cdate1));

            } while (cursor.moveToNext());
        }
        cursor.close();

        return items;
    }

    /**
     * Overload of getEquipName filtered by the MONTH text and the exact STATUS text, with the same
     * nine-field rows as getEquipNameDay.
     */
    public List<AMCitems> getEquipName(String month,String status) {
    List<AMCitems> items = new ArrayList<AMCitems>();
    sqldb = this.getWritableDatabase();
    String query = "SELECT SCHEDULE_ID, EQUIP_ID, COMP_ID, EQUIPMENT, STAFF_ID, ASSIGNEE, SCHID, SCHEDULENAME, CDATE   FROM " + PPM_TABLE
            + " WHERE MONTH=? AND STATUS=?";
    Cursor cursor = sqldb.rawQuery(query, new String[]{String.valueOf(month), String.valueOf(status)});
    if (cursor.moveToFirst()) {
        do {
            int compId = cursor.getInt(cursor.getColumnIndex("COMP_ID"));
            int scheduleId = cursor.getInt(cursor.getColumnIndex("SCHEDULE_ID"));
            int equipId = cursor.getInt(cursor.getColumnIndex("EQUIP_ID"));

            String equipment = cursor.getString(cursor.getColumnIndex("EQUIPMENT"));


            int staffId = cursor.getInt(cursor.getColumnIndex("STAFF_ID"));
            String assignee = cursor.getString(cursor.getColumnIndex("ASSIGNEE"));
            int schId = cursor.getInt(cursor.getColumnIndex("SCHID"));
            String scheduleName = cursor.getString(cursor.getColumnIndex("SCHEDULENAME"));
            String cdate = cursor.getString(cursor.getColumnIndex("CDATE"));

            items.add(new AMCitems(scheduleId, equipId, compId, equipment,staffId,assignee,schId ,scheduleName, cdate));
            Log.e("list", "PPMDB_CheckList -  " + scheduleId + ", " + equipId + ", " + equipment);
        } while (cursor.moveToNext());
    }
    cursor.close();
    return items;
}

    /**
     * Reads STAFF_ID back from VISIT_ENTRY, so the result is the staff id's own decimal text when
     * any visit exists for it, or "" otherwise. For example, staffId 42 with one visit gives "42".
     */
    public String getAssignee(int staffId) {
        String assignee = "";
        sqldb = this.getWritableDatabase();
        String query = "SELECT STAFF_ID  FROM " + VISIT_ENTRY
                + " WHERE STAFF_ID='" + staffId + "'";
        Cursor cursor = sqldb.rawQuery(query, null);

        if (cursor.moveToFirst()) {
            do {
                assignee = cursor.getString(cursor.getColumnIndex("STAFF_ID"));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return assignee;
    }



    /**
     * Last matching SCHEDULE_ID for the equipment, CL_ID and staff, or 0 when that checklist item
     * has never been saved.
     */
    public int getSchID(int clId, int equipId, int staffId) {
        int schId = 0;
        sqldb = this.getWritableDatabase();
        String query = "SELECT SCHEDULE_ID  FROM " + CHECKLIST_TABLE
                + " WHERE EQUIP_ID='" + equipId + "' AND CL_ID='" + clId + "' AND STAFF_ID='" + staffId + "'";
        Cursor cursor = sqldb.rawQuery(query, null);

        if (cursor.moveToFirst()) {
            do {
                schId = cursor.getInt(cursor.getColumnIndex("SCHEDULE_ID"));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return schId;
    }

    /**
     * Builds one CheckAMC per matching row from CL_ID alone. Duplicate rows for the same item
     * produce duplicate entries.
     */
    public List<CheckAMC> getCLID(int schId, int equipId, int staffId) {
        List<CheckAMC> items = new ArrayList<CheckAMC>();
        sqldb = this.getWritableDatabase();
        String query = "SELECT CL_ID  FROM " + CHECKLIST_TABLE
                + " WHERE EQUIP_ID='" + equipId + "' AND SCHEDULE_ID='" + schId + "'  AND STAFF_ID='" + staffId + "'";
        Cursor cursor = sqldb.rawQuery(query, null);

        if (cursor.moveToFirst()) {
            do {
                int clid = cursor.getInt(cursor.getColumnIndex("CL_ID"));
                items.add(new CheckAMC(clid));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return items;
    }

    /**
     * The single-value form of getCLID: returns the CL_ID from the last matching row, or 0 when
     * the schedule has no checklist rows for this staff.
     */
    public int getClid(int schId, int equipId, int staffId) {
        int clid = 0;
        sqldb = this.getWritableDatabase();
        String query = "SELECT CL_ID  FROM " + CHECKLIST_TABLE + " WHERE EQUIP_ID='" + equipId + "' AND SCHEDULE_ID='" + schId + "' AND STAFF_ID='" + staffId + "'";
        Cursor cursor = sqldb.rawQuery(query, null);

        if (cursor.moveToFirst()) {
            do {
                clid = cursor.getInt(cursor.getColumnIndex("CL_ID"));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return clid;
    }

    /**
     * The filter has no STAFF_ID, so rows saved by any staff count. Returns the last row's
     * STATUS_ID, or 0 when none match.
     */
    public int getStatusId(int equipId,int schid) {
        int sts = 0;
        sqldb = this.getWritableDatabase();
        String query = "SELECT STATUS_ID  FROM " + CHECKLIST_TABLE
                + " WHERE SCHEDULE_ID='" + schid + "' AND EQUIP_ID='" + equipId + "'";
        Cursor cursor = sqldb.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            do {
                sts = cursor.getInt(cursor.getColumnIndex("STATUS_ID"));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return sts;
    }

    /**
     * Returns the raw DONE text of the last matching row, "" when none match, or null when DONE is
     * NULL. It is not parsed here, unlike in getChecklist.
     */
    public String getChecked(int equipId, int schid) {
        String checked = "";
        sqldb = this.getWritableDatabase();
        String query = "SELECT DONE FROM " + CHECKLIST_TABLE
                + " WHERE SCHEDULE_ID='" + schid + "' AND EQUIP_ID='" + equipId + "'";
        Cursor cursor = sqldb.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            do {
                checked = cursor.getString(cursor.getColumnIndex("DONE"));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return checked;
    }

    /**
     * Logs every PPM row and returns nothing, so it has no effect on stored data.
     */
    public void displaydata() {
        sqldb = this.getWritableDatabase();
        String query = "SELECT * FROM " + PPM_TABLE;

        Cursor cursor = sqldb.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            do {
                // Column positions follow the PPM_EQUIPMENT table definition
                int schId = Integer.parseInt(cursor.getString(1));
                // Integer.parseInt throws NumberFormatException when the column is NULL or not
                // numeric, which ends the loop with an exception.
                int equipId = Integer.parseInt(cursor.getString(2));
                String compId = cursor.getString(3);
                String equipment = cursor.getString(4);
                String siteId = cursor.getString(5);
                String status = cursor.getString(6);
                int staffId = Integer.parseInt(cursor.getString(7));
                String assignee = cursor.getString(8);
                // Column 9 is SCHID, parsed as a long. A NULL value throws NumberFormatException
                // here as well.
                Long schid = Long.parseLong(cursor.getString(9));
                String scheduleName = cursor.getString(10);

                Log.e("DB AMC", schId + ", " + equipId + ", " + compId + ", " + siteId + ", " + equipment + ", " + schid + ", " + scheduleName + ", " + status+", "+ staffId+", "+assignee);
            } while (cursor.moveToNext());
        }
        cursor.close();
    }

    /**
     * Returns schId itself when a visit exists for this schedule and equipment, otherwise 0. This
     * works as an existence check before insertVistPPM.
     */
    public int getPPMS_Id(int equipId,int schId) {
        int schid = 0;
        sqldb = this.getWritableDatabase();
        String query = "SELECT SCH_ID  FROM " + VISIT_ENTRY
                + " WHERE SCH_ID='" + schId + "' AND EQUIP_ID='" + equipId + "'";
        Cursor cursor = sqldb.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            do {
                schid = cursor.getInt(cursor.getColumnIndex("SCH_ID"));

            } while (cursor.moveToNext());
        }
        cursor.close();
        return schid;
    }
    /**
     * STATUS_ID of the last matching visit row, or 0 when no visit was saved, so 0 cannot be told
     * apart from a stored status of 0.
     */
    public int getVstStatusId(int equipId, int schId) {
        int stat_id = 0;
        sqldb = this.getWritableDatabase();
        String query = "SELECT STATUS_ID  FROM " + VISIT_ENTRY
                + " WHERE SCH_ID='" + schId + "' AND EQUIP_ID='" + equipId + "'";
        Cursor cursor = sqldb.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            do {
                stat_id = cursor.getInt(cursor.getColumnIndex("STATUS_ID"));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return stat_id;
    }


    /**
     * SQLite matches column names without regard to case, so CBY here refers to the CBy column.
     * The cby text must equal the stored text exactly.
     */
    public List<AMCitems> getImglist(int schId,String cby) {

        List<AMCitems> items = new ArrayList<AMCitems>();
        sqldb = this.getWritableDatabase();
        String query = "SELECT IMG_NAME, IMAGE, AId FROM " + ATTACH_TABLE
                + " WHERE SCH_ID=? AND CBY=?";
        Cursor cursor = sqldb.rawQuery(query, new String[]{String.valueOf(schId), String.valueOf(cby)});
        if (cursor.moveToFirst()) {
            do {
                int aid = cursor.getInt(cursor.getColumnIndex("AId"));
                String imgName = cursor.getString(cursor.getColumnIndex("IMG_NAME"));
                byte[] image = cursor.getBlob(cursor.getColumnIndex("IMAGE"));
                items.add(new AMCitems( imgName, image,aid));
            } while (cursor.moveToNext());
        }
        cursor.close();

        return items;
    }


    /**
     * Only logs the VID of each matching visit row. It returns nothing and changes nothing.
     */
    public void getData(int schid,String cby) {

        sqldb = this.getWritableDatabase();

        String query = "SELECT * FROM " + VISIT_ENTRY +  " WHERE SCH_ID=? AND CBy=?";

        Cursor cursor = sqldb.rawQuery(query, new String[]{String.valueOf(schid), String.valueOf(cby)});
        if (cursor.moveToFirst()) {
            do {
                int id = cursor.getInt(cursor.getColumnIndex("VID"));
                Log.e("AtchId ", ""+id );
            } while (cursor.moveToNext());
        }
        cursor.close();

    }

    /**
     * Returns schId when at least one chiller category row has that ScheduleId, otherwise 0.
     */
    public int getChCatId(int schId) {
        int scheduleId = 0;
        sqldb = this.getWritableDatabase();
        String query = "SELECT ScheduleId  FROM " + TABLE_CHILLER_CAT
                + " WHERE ScheduleId='" + schId + "'";
        Cursor cursor = sqldb.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            do {
                scheduleId = cursor.getInt(cursor.getColumnIndex("ScheduleId"));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return scheduleId;
    }




    /**
     * Empties the chiller category table but keeps it, so later inserts need no DDL. The database
     * is not closed here.
     */
    public void deleteCCategory() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from " + TABLE_CHILLER_CAT);
    }

    /**
     * Removes every PPM row carrying this SCHEDULE_ID, whatever its date, staff or equipment.
     */
    public void deletelistitem(int scheduleid) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(PPM_TABLE,  "SCHEDULE_ID = ?", new String[]{String.valueOf(scheduleid)});
    }

}
