/*
 * Keeps the device's planned-maintenance data in one local SQLite file. The data covers equipment
 * schedule rows, checklist answers, signatures, visit entries, image attachments, sets of image
 * names and a category table. The SQLiteOpenHelper subclass creates seven tables the first time
 * the file is opened and rebuilds them when the version changes. The write methods copy their
 * parameters into a ContentValues and insert or update a single table. The read methods run a
 * SELECT and turn the cursor rows into PPMitems, CheckPPM or Category objects, or return the value
 * from the last matching row. Most methods first store the writable handle in the shared sqldb
 * field, and the write methods leave their result in the shared rowResult or rowResult1 field.
 */
package com.melmevio.bihteams.PPM;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps no in-memory cache of rows. Every read goes back to SQLite, so a read sees a write only
 * after that write has returned.
 */
public class PPM_SqlDb extends SQLiteOpenHelper {
    /**
     * Holds whichever handle the most recent getWritableDatabase call returned. SQLiteOpenHelper
     * caches the open database and hands back the same instance until close is called, so
     * reassigning this field on each call does not open a new connection.
     */
    SQLiteDatabase sqldb;
    private static final String DATABASE_NAME = "PPM.db";
    /**
     * Raising this number makes the helper run onUpgrade on any device holding an older file.
     * Lowering it makes SQLiteOpenHelper call onDowngrade, which is not overridden here and by
     * default throws.
     */
    private static final int DATABASE_VERSION = 4;
    /**
     * Hold the result of the most recent write. For insert this is the new row id, or -1 when
     * SQLite rejected the row. For update it is the count of changed rows. Every write method
     * overwrites one of the two, and the return value is read from it straight after.
     */
    long rowResult,rowResult1;

    public static final String V_ID = "VID";
    public static final String ATTACH_TABLE = "ATTACH_PPM";
    public static final String VISIT_ENTRY = "VISIT_ENTRY";

    public static final String TABLE_CHILLER_CAT= "CHILLER_CATEGORY";

    public static final String KEY_CATEGORYID = "ID";
    /**
     * Not static, so the string is built once per helper instance. ScheduleId has no unique
     * constraint, so two inserts with the same schedule add two rows; getChCatId is the lookup
     * that tells whether a row already exists.
     */
    String CREATE_TABLE_CHILLER_CAT="CREATE TABLE IF NOT EXISTS "+TABLE_CHILLER_CAT
            +"("+KEY_CATEGORYID+" INTEGER PRIMARY KEY AUTOINCREMENT"+", ScheduleId INTEGER, EquipName TEXT,EquipmentId TEXT, MainScheduleId TEXT "
                  +" , ComplaintId TEXT "+" ,FamilyType TEXT "
            +" ,FamilyTypeId TEXT "
            +" ,Schedule TEXT, Start TEXT )";


    public static final String IMAGE_TABLE = "IMAGE_PPM";
    public static final String I_ID = "IId";
    public static final String PPM_TABLE = "PPM_EQUIPMENT";
    public static final String P_ID = "Pid";
    public static final String A_ID = "AId";
    public static final String SIGN_TABLE = "SIGNATURE_PPM";
    public static final String CHECKLIST_TABLE = "PPM_CHECKLIST";
    public static final String CHK_ID = "Chk_Id";

    /**
     * No column other than Pid is unique, so the same schedule can appear on several rows. CBY is
     * declared LONG, which SQLite maps to NUMERIC affinity because the type name contains none of
     * INT, CHAR, TEXT, BLOB or REAL. DAY, MONTH and YEAR are TEXT, so the day and month queries
     * below match only when the caller passes exactly the string that was stored.
     */
    private static final String CREATE_PPM = "CREATE TABLE IF NOT EXISTS "
            + PPM_TABLE + "(" + P_ID + " INTEGER PRIMARY KEY AUTOINCREMENT"
            + ", SCHEDULE_ID INTEGER, EQUIP_ID INTEGER, COMP_ID INTEGER, EQUIPMENT TEXT, SITE_ID TEXT, STATUS TEXT, "
            + "STAFF_ID INTEGER, ASSIGNEE TEXT, SCHID INTEGER, SCHEDULENAME TEXT, CBY LONG, CDATE TEXT, DAY TEXT, MONTH TEXT, YEAR TEXT, BLOCK TEXT,"
            + " FLOOR TEXT, ZONE TEXT, SERIES TEXT, MaintSchedId TEXT "
            +" ,ParentEQuipId TEXT "+" ,FamilyType TEXT "+" ,FamilyTypeId TEXT)";

    /**
     * Signature rows are looked up for update by the STAFF_ID and CBy pair. The signature itself
     * is kept as text in Sign.
     */
    private static final String CREATE_SIGN = "CREATE TABLE IF NOT EXISTS "+SIGN_TABLE+"(S_Id INTEGER PRIMARY KEY AUTOINCREMENT,SiteId TEXT, " +
            "CBy Long, CDate TEXT, Sign TEXT , STAFF_ID INTEGER, EQUIP_ID INTEGER, STATUS_ID INTEGER)";
    /**
     * A checklist item is identified by SCHEDULE_ID, EQUIP_ID and CL_ID, the key updateChecklist
     * uses. DONE is text that getChecklist reads back through Boolean.parseBoolean. STDTypeId is
     * TEXT, so the int passed by insertChecklist is stored as its decimal string.
     */
    private static final String CREATE_CHECKLIST  = "CREATE TABLE IF NOT EXISTS "+CHECKLIST_TABLE+"("+
            CHK_ID+ " INTEGER PRIMARY KEY AUTOINCREMENT,SCHEDULE_ID INTEGER, " +
            "EQUIP_ID INTEGER, CL_ID INTEGER,  CHECKLIST TEXT, DONE TEXT, CHK_REMARK TEXT, STATUS_ID INTEGER, CBY Long, CDATE TEXT, CTIME TEXT, STAFF_ID INTEGER ,STDTypeId TEXT "
    +" ,ChkStandard TEXT "+" ,observation TEXT "+ ")";

    /**
     * Unlike the signature and attachment tables, CBy here is TEXT, which matches the String
     * creator that insertVistPPM stores and getData filters on.
     */
    private static final String CREATE_VISIT_ENTRY  = "CREATE TABLE IF NOT EXISTS "+VISIT_ENTRY+"("+
            V_ID+ " INTEGER PRIMARY KEY AUTOINCREMENT,SCH_ID INTEGER, EQUIP_ID INTEGER, SiteId TEXT, " +
            "REMARK TEXT,TECHNICIAN TEXT, CLIENT TEXT, INHOUSE TEXT, SP TEXT, CBy TEXT, CDate TEXT, STATUS_ID INTEGER, STAFF_ID INTEGER)";

    /**
     * The image bytes are stored inline as a BLOB next to their name and a size value passed by
     * the caller. getImglist returns them together with the AId key.
     */
    private static final String CREATE_ATTACH  = "CREATE TABLE IF NOT EXISTS "+ATTACH_TABLE+"(AId INTEGER PRIMARY KEY AUTOINCREMENT,SCH_ID INTEGER, " +
            "EQUIP_ID INTEGER, SiteId TEXT, CBy Long, " +
            "CDate TEXT,IMG_NAME TEXT, IMAGE BLOB,"+
            "IMG_SIZE INTEGER)";

    /**
     * Holds up to five image names per row, with every identifier column declared TEXT. The ints
     * passed to insertimage are therefore stored as their decimal strings.
     */
    private static final String CREATE_IMAGE  = "CREATE TABLE IF NOT EXISTS "+IMAGE_TABLE+"(IId INTEGER PRIMARY KEY AUTOINCREMENT,SCH_ID TEXT, " +
            "EQUIP_ID TEXT, STATUSID TEXT, MaintSchedId TEXT, "+" ParentEQuipId TEXT, "+
            "IMG_NAMEONE TEXT, IMG_NAMETWO TEXT, IMG_NAMETHREE TEXT " +
            ",IMG_NAMEFOUR TEXT, IMG_NAMEFIVE TEXT)";


    /**
     * Passing a null cursor factory selects the default cursors. The file is not opened here; the
     * first getWritableDatabase call creates or upgrades it.
     */
    public PPM_SqlDb(Context context) {
        super(context,DATABASE_NAME,null,DATABASE_VERSION);
    }

    /**
     * Called by SQLiteOpenHelper only when the file has no schema version yet, and also from
     * onUpgrade after the drops. The tables have no foreign keys between them, so the order of the
     * CREATE statements does not matter.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        // IF NOT EXISTS in every statement lets this run again from onUpgrade without failing on a
        // table that survived.
        db.execSQL(CREATE_SIGN);
        db.execSQL(CREATE_PPM);
        db.execSQL(CREATE_CHECKLIST);
        db.execSQL(CREATE_VISIT_ENTRY);
        db.execSQL(CREATE_ATTACH);
        db.execSQL(CREATE_IMAGE);
        db.execSQL(CREATE_TABLE_CHILLER_CAT);
    }

    // Any version change drops all tables and recreates them empty
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // The drop list names the same seven tables that onCreate builds. A table added to
        // onCreate but not dropped here would keep its old columns across a version change,
        // because its CREATE IF NOT EXISTS would then do nothing.
        db.execSQL("DROP TABLE IF EXISTS "+SIGN_TABLE);
        db.execSQL("DROP TABLE IF EXISTS "+PPM_TABLE);
        db.execSQL("DROP TABLE IF EXISTS "+CHECKLIST_TABLE);
        db.execSQL("DROP TABLE IF EXISTS "+VISIT_ENTRY);
        db.execSQL("DROP TABLE IF EXISTS "+ATTACH_TABLE);
        db.execSQL("DROP TABLE IF EXISTS "+TABLE_CHILLER_CAT);
        db.execSQL("DROP TABLE IF EXISTS "+IMAGE_TABLE);
        onCreate(db);
    }

    /**
     * Adds one signature row. insert catches SQLite errors and returns -1, so a constraint or I/O
     * failure comes back as false instead of an exception.
     */
    public boolean insertSign(String siteId, Long cby, String cdate, String sign, int staff, int equip, int statusid)
    {
        sqldb = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("SiteId", siteId);
        contentValues.put("CBy", cby);
        contentValues.put("CDate",cdate);
        contentValues.put("Sign",sign);
        contentValues.put("STAFF_ID", staff);
        contentValues.put("EQUIP_ID", equip);
        contentValues.put("STATUS_ID", statusid);

        // Kept in rowResult1, not rowResult, the field the PPM and checklist writes use.
        rowResult1 = sqldb.insert(SIGN_TABLE,null,contentValues);
        // Closing releases the helper's cached connection. The next method's getWritableDatabase
        // then reopens the file.
        sqldb.close();
        return rowResult1!=-1 ;
    }

    /**
     * Overwrites every column of each signature row whose STAFF_ID and CBy equal the given staff
     * and cby. The two key columns are rewritten with the same values. For staff 7 and cby 1001
     * the where arguments are "7" and "1001", and the method returns true if at least one row
     * changed.
     */
    public boolean updateSign(String siteId, Long cby, String cdate, String sign, int staff, int equip, int statusid)
    {
        sqldb = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("SiteId", siteId);
        contentValues.put("CBy", cby);
        contentValues.put("CDate",cdate);
        contentValues.put("Sign",sign);
        contentValues.put("STAFF_ID", staff);
        contentValues.put("EQUIP_ID", equip);
        contentValues.put("STATUS_ID", statusid);


        // The where arguments are bound as strings. Because STAFF_ID has INTEGER affinity and CBy
        // has NUMERIC affinity, SQLite converts "7" to 7 before comparing, so the match still
        // works against the numbers stored by insertSign.
        rowResult = sqldb.update(SIGN_TABLE, contentValues,
                "STAFF_ID = ? AND CBy = ?",
                new String[]{String.valueOf(staff),String.valueOf(cby)});
        sqldb.close();
        // update returns the count of changed rows, so zero matching rows gives false.
        return rowResult > 0 ;
    }


    /**
     * Stores the schedule, equipment, status and parent identifiers with up to five image names.
     * Null names are written as SQL NULL.
     */
    public boolean insertimage(int schId, int equipId, String status, String maintSchedId,
                               String parentEQuipId, String img1, String img2, String img3,
                               String img4, String img5
    )
    {
        // Nothing in this class reads IMAGE_TABLE back.
        sqldb = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("SCH_ID", schId);
        contentValues.put("EQUIP_ID", equipId);
        contentValues.put("STATUSID",status);
        contentValues.put("MaintSchedId",maintSchedId);
        contentValues.put("ParentEQuipId",parentEQuipId);
        contentValues.put("IMG_NAMEONE", img1);
        contentValues.put("IMG_NAMETWO", img2);
        contentValues.put("IMG_NAMETHREE", img3);
        contentValues.put("IMG_NAMEFOUR", img4);
        contentValues.put("IMG_NAMEFIVE", img5);


        rowResult1 = sqldb.insert(IMAGE_TABLE,null,contentValues);
        sqldb.close();
        return rowResult1!=-1 ;
    }

    /**
     * Adds one equipment-schedule row. Because no column is unique, calling this twice with the
     * same arguments stores two rows, which the list queries below will both return. getEquipIdnew
     * can tell whether a matching row is already present.
     */
    public boolean insertPPM(int scheduleId, int equipId, int compId, String equip, String site, String status, long cby, String cdate, int staffId, String asgne,
                             int schId, String schedulename, String day, String month, String year,
                             String block, String floor, String zone, String series , String maintSchedId
                             , String parentEQuipId , String familyType , String familyTypeId)
    {
        sqldb = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("SCHEDULE_ID", scheduleId);
        contentValues.put("EQUIP_ID", equipId);
        contentValues.put("COMP_ID",compId);
        contentValues.put("EQUIPMENT",equip);
        contentValues.put("SITE_ID", site);
        contentValues.put("STATUS", status);
        contentValues.put("STAFF_ID", staffId);
        contentValues.put("ASSIGNEE",asgne);
        contentValues.put("SCHID",schId);
        contentValues.put("SCHEDULENAME", schedulename);
        contentValues.put("CBY",cby);
        contentValues.put("CDATE", cdate);
        contentValues.put("DAY", day);
        contentValues.put("MONTH",month);
        contentValues.put("YEAR",year);
        contentValues.put("BLOCK",block);
        contentValues.put("FLOOR", floor);
        contentValues.put("ZONE", zone);
        contentValues.put("SERIES",series);
        contentValues.put("MaintSchedId",maintSchedId);
        contentValues.put("ParentEQuipId",parentEQuipId);
        contentValues.put("FamilyType",familyType);
        contentValues.put("FamilyTypeId",familyTypeId);


        // -1 means the insert failed; any other value is the new Pid.
        rowResult = sqldb.insert(PPM_TABLE,null,contentValues);
        sqldb.close();
        return rowResult!=-1;
    }

    /**
     * The parameter list is identical to insertPPM's, so the same values can be written either as
     * a new row or over an existing one.
     */
    public boolean updatePPMData(int scheduleId, int equipId, int compId, String equip, String site, String status, long cby, String cdate, int staffId, String asgne,
                                 int schId, String schedulename, String day, String month, String year,
                                 String block, String floor, String zone, String series , String maintSchedId
            , String parentEQuipId , String familyType , String familyTypeId)
    {

        sqldb = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("SCHEDULE_ID", scheduleId);
        contentValues.put("EQUIP_ID", equipId);
        contentValues.put("COMP_ID",compId);
        contentValues.put("EQUIPMENT",equip);
        contentValues.put("SITE_ID", site);
        contentValues.put("STATUS", status);
        contentValues.put("STAFF_ID", staffId);
        contentValues.put("ASSIGNEE",asgne);
        contentValues.put("SCHID",schId);
        contentValues.put("SCHEDULENAME", schedulename);
        contentValues.put("CBY",cby);
        contentValues.put("CDATE", cdate);
        contentValues.put("DAY", day);
        contentValues.put("MONTH",month);
        contentValues.put("YEAR",year);
        contentValues.put("BLOCK",block);
        contentValues.put("FLOOR", floor);
        contentValues.put("ZONE", zone);
        contentValues.put("SERIES",series);
        contentValues.put("MaintSchedId",maintSchedId);
        contentValues.put("ParentEQuipId",parentEQuipId);
        contentValues.put("FamilyType",familyType);
        contentValues.put("FamilyTypeId",familyTypeId);

        // Every row sharing this schedule, staff and creator gets all columns replaced. update
        // returns the number of rows changed, so this reports false when no row matched.
        rowResult = sqldb.update(PPM_TABLE, contentValues,
                "SCHEDULE_ID = ? AND STAFF_ID = ? AND CBY = ?",
                new String[]{String.valueOf(scheduleId),String.valueOf(staffId),String.valueOf(cby)});
        // The database is not closed here, unlike in insertPPM, so the cached handle stays open
        // for later calls.
        return rowResult > 0;
    }

    /**
     * Adds one checklist answer. chk is stored as given in DONE, and getChecklist later treats
     * only "true" in any letter case as ticked.
     */
    public boolean insertChecklist(int schId, int equipId, int clId, String chlst, String chk, String rmrk, int stsId, String cdate, String ctime, Long cby
    ,int staffId,int stdId,String chkStd,String chkObs)
    {
        // The try block also covers getWritableDatabase, which throws SQLiteException when the
        // file cannot be opened. That failure is logged under the tag dberorr instead of reaching
        // the caller.
        try {
            ContentValues contentValues = new ContentValues();
            sqldb = this.getWritableDatabase();
            contentValues.put("SCHEDULE_ID", schId);
            contentValues.put("EQUIP_ID", equipId);
            contentValues.put("CL_ID", clId);
            contentValues.put("CHECKLIST", chlst);
            contentValues.put("DONE", chk);
            contentValues.put("CHK_REMARK", rmrk);
            contentValues.put("STATUS_ID", stsId);
            contentValues.put("CBY", cby);
            contentValues.put("CDATE", cdate);
            contentValues.put("CTIME", ctime);
            contentValues.put("STAFF_ID",staffId);
            contentValues.put("STDTypeId",stdId);
            contentValues.put("ChkStandard",chkStd);
            contentValues.put("observation", chkObs);

            rowResult = sqldb.insert(CHECKLIST_TABLE, null, contentValues);
        }
        catch (Exception e)
        {
            Log.e("dberorr",e.getMessage());
        }
        return rowResult!=-1;
    }

    /**
     * Rewrites every column of the checklist rows matching schedule, equipment and checklist id.
     * STAFF_ID is not part of the match, although getChecklist filters on it when reading, so one
     * staff member's update also reaches another staff member's row with the same three ids.
     */
    public boolean updateChecklist(int schId, int equipId, int clId, String chlst, String chk, String rmrk, int stsId
                                   , String cdate, String ctime, Long cby ,int staffId,int stdId,String chkStd,String chkObs)
    {

        try {
            ContentValues contentValues = new ContentValues();
            sqldb = this.getWritableDatabase();
            contentValues.put("SCHEDULE_ID", schId);
            contentValues.put("EQUIP_ID", equipId);
            contentValues.put("CL_ID", clId);
            contentValues.put("CHECKLIST", chlst);
            contentValues.put("DONE", chk);
            contentValues.put("CHK_REMARK", rmrk);
            contentValues.put("STATUS_ID", stsId);
            contentValues.put("CBY", cby);
            contentValues.put("CDATE", cdate);
            contentValues.put("CTIME", ctime);
            contentValues.put("STAFF_ID",staffId);
            contentValues.put("STDTypeId",stdId);
            contentValues.put("ChkStandard",chkStd);
            contentValues.put("observation", chkObs);


            // The int keys are passed as strings and converted by the INTEGER affinity of the
            // three columns, so "12" matches a stored 12.
            rowResult = sqldb.update(CHECKLIST_TABLE, contentValues,
                    "SCHEDULE_ID = ? AND EQUIP_ID = ? AND CL_ID = ?",
                    new String[]{String.valueOf(schId),String.valueOf(equipId),String.valueOf(clId)});
        }
        catch (Exception e)
        {
            Log.e("dberorr",e.getMessage());
        }
        return rowResult!=-1;

    }

    /**
     * Stores one attachment with its bytes. The String cby goes into a column with NUMERIC
     * affinity, so a value made only of digits is stored as a number. The database is left open
     * after the insert.
     */
    public boolean insertAttach(int schid,int equipid,String site, String cby,String cdate,
                                String img_name,byte[] image, int imgSz)
    {
        sqldb = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("SCH_ID", schid);
        contentValues.put("EQUIP_ID", equipid);
        contentValues.put("SiteId", site);
        contentValues.put("CBy", cby);
        contentValues.put("CDate", cdate);
        contentValues.put("IMG_NAME", img_name);
        contentValues.put("IMAGE", image);
        contentValues.put("IMG_SIZE", imgSz);

        // A non-negative result is the new AId, the same key getImglist returns with each image.
        rowResult1 = sqldb.insert(ATTACH_TABLE,null,contentValues);
        return rowResult1!=-1;
    }

    /**
     * Adds one visit row per call. getPPMS_Id and getVstStatusId look these rows up by schedule
     * and equipment, and getAssignee by staff.
     */
    public boolean insertVistPPM(int schid, int equipid, String site,String remk, String technician,
                                 String clnt, String inhouse, String supplier, String cby, String cDate, int sts, int staff)
    {
        sqldb = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("SCH_ID", schid);
        contentValues.put("EQUIP_ID", equipid);
        contentValues.put("SiteId", site);
        contentValues.put("REMARK", remk);
        contentValues.put("TECHNICIAN",technician);
        contentValues.put("CLIENT",clnt);
        contentValues.put("INHOUSE",inhouse);
        contentValues.put("SP",supplier);
        contentValues.put("CBy",cby);
        contentValues.put("CDate",cDate);
        contentValues.put("STATUS_ID",sts);
        contentValues.put("STAFF_ID",staff);
        rowResult1 = sqldb.insert(VISIT_ENTRY,null,contentValues);
        return rowResult1!=-1;
    }

    /**
     * Adds one category row without checking for an existing one. Calling it twice with scheduleId
     * 30 leaves two rows, and getChillerCatList returns both.
     */
    public boolean insertChillerCat(int scheduleId,  String equipName, String equipmentId, String mainScheduleId
    ,String complaintId
    ,String familyType
    ,String familyTypeId
    ,String schedule
    ,String start)
    {
        sqldb = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScheduleId", scheduleId);
        contentValues.put("EquipName", equipName);
        contentValues.put("EquipmentId", equipmentId);
        contentValues.put("MainScheduleId", mainScheduleId);
        contentValues.put("ComplaintId", complaintId);
        contentValues.put("FamilyType", familyType);
        contentValues.put("FamilyTypeId", familyTypeId);
        contentValues.put("Schedule", schedule);
        contentValues.put("Start", start);
        rowResult = sqldb.insert(TABLE_CHILLER_CAT,null,contentValues);
        // Closes the cached handle like insertSign, so the next call reopens the file.
        sqldb.close();
        return rowResult!=-1;
    }

    /**
     * Overwrites every category row whose ScheduleId equals scheduleId, so duplicates left by
     * repeated inserts all get the same new values.
     */
    public boolean updateChillerCat(int scheduleId,  String equipName, String equipmentId, String mainScheduleId
            ,String complaintId
            ,String familyType
            ,String familyTypeId
            ,String schedule
            ,String start)
    {
        sqldb = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("ScheduleId", scheduleId);
        contentValues.put("EquipName", equipName);
        contentValues.put("EquipmentId", equipmentId);
        contentValues.put("MainScheduleId", mainScheduleId);
        contentValues.put("ComplaintId", complaintId);
        contentValues.put("FamilyType", familyType);
        contentValues.put("FamilyTypeId", familyTypeId);
        contentValues.put("Schedule", schedule);
        contentValues.put("Start", start);


        // The match uses the schedule id alone, so this cannot change the ScheduleId of an
        // existing row.
        rowResult = sqldb.update(TABLE_CHILLER_CAT, contentValues,
                "ScheduleId = ?",
                new String[]{String.valueOf(scheduleId)});
        sqldb.close();
        return rowResult!=-1;
    }

    /**
     * Returns the equipment rows whose CDATE and YEAR equal the given strings exactly. Each row is
     * built with the 13-argument PPMitems constructor, where ASSIGNEE comes before STAFF_ID.
     */
    public List<PPMitems> getEquipmentsListDay(String cdate, String year){
        List<PPMitems> listitems = new ArrayList<>();
        sqldb = this.getWritableDatabase();
        String sql = "SELECT SCHEDULE_ID, EQUIP_ID, COMP_ID, EQUIPMENT, STATUS, CDATE, " +
                "ASSIGNEE, STAFF_ID, BLOCK, FLOOR, ZONE, SERIES, MaintSchedId FROM " +PPM_TABLE+ " WHERE CDATE=? AND YEAR=?" ;
        // String.valueOf on a String returns it unchanged. A null argument becomes the text
        // "null", so the query runs and matches no row instead of failing on the null.
        Cursor c = sqldb.rawQuery(sql, new String[]{String.valueOf(cdate), String.valueOf(year)});
        // moveToFirst returns false for an empty result, so the do-while body never runs and an
        // empty list is returned, never null.
        if (c.moveToFirst()) {
            do {
                PPMitems eqmt = new PPMitems(
                        c.getInt(c.getColumnIndex("SCHEDULE_ID")),
                        c.getInt(c.getColumnIndex("EQUIP_ID")),
                        c.getInt(c.getColumnIndex("COMP_ID")),
                        c.getString(c.getColumnIndex("EQUIPMENT")),
                        c.getString(c.getColumnIndex("STATUS")),
                        c.getString(c.getColumnIndex("CDATE")),
                        c.getString(c.getColumnIndex("ASSIGNEE")),
                        c.getInt(c.getColumnIndex("STAFF_ID")),
                        c.getString(c.getColumnIndex("BLOCK")),
                        c.getString(c.getColumnIndex("FLOOR")),
                        c.getString(c.getColumnIndex("ZONE")),
                        c.getString(c.getColumnIndex("SERIES")),
                        c.getString(c.getColumnIndex("MaintSchedId"))
                );
                listitems.add(eqmt);
                // Logs each row at error level with the tag list while the list is being built.
                Log.e("list", "DB_Elst_dyws -  "+ c.getString(c.getColumnIndex("EQUIPMENT"))+", "+
                        c.getString(c.getColumnIndex("STATUS"))+", "+
                        c.getString(c.getColumnIndex("CDATE"))+", "+
                        c.getString(c.getColumnIndex("ASSIGNEE"))+", "+
                        c.getInt(c.getColumnIndex("STAFF_ID")));

            } while (c.moveToNext());
        }
        // Only the cursor is closed; the database handle stays open for the next call.
        c.close();
        Log.e("DBEquip", listitems.toString());
        return listitems;
    }

    /**
     * Same mapping as getEquipmentsListDay, but filtered by the MONTH and YEAR text columns, so
     * all the days stored for that month come back together.
     */
    public List<PPMitems> getEquipmentsList(String month, String year){
        List<PPMitems> listitems = new ArrayList<>();
        sqldb = this.getWritableDatabase();
        String sql = "SELECT SCHEDULE_ID, EQUIP_ID, COMP_ID, EQUIPMENT, STATUS, CDATE, " +
                "ASSIGNEE, STAFF_ID, BLOCK, FLOOR, ZONE, SERIES,MaintSchedId FROM " +PPM_TABLE+ " WHERE MONTH=? AND YEAR=?" ;
        Cursor c = sqldb.rawQuery(sql, new String[]{String.valueOf(month), String.valueOf(year)});
        if (c.moveToFirst()) {
            do {
                PPMitems eqmt = new PPMitems(
                        c.getInt(c.getColumnIndex("SCHEDULE_ID")),
                        c.getInt(c.getColumnIndex("EQUIP_ID")),
                        c.getInt(c.getColumnIndex("COMP_ID")),
                        c.getString(c.getColumnIndex("EQUIPMENT")),
                        c.getString(c.getColumnIndex("STATUS")),
                        c.getString(c.getColumnIndex("CDATE")),
                        c.getString(c.getColumnIndex("ASSIGNEE")),
                        c.getInt(c.getColumnIndex("STAFF_ID")),
                        c.getString(c.getColumnIndex("BLOCK")),
                        c.getString(c.getColumnIndex("FLOOR")),
                        c.getString(c.getColumnIndex("ZONE")),
                        c.getString(c.getColumnIndex("SERIES")),
                        c.getString(c.getColumnIndex("MaintSchedId"))
                );
                listitems.add(eqmt);
                Log.e("list 1", "DB_Elst_mntws -  "+ c.getString(c.getColumnIndex("EQUIPMENT"))+", "+
                        c.getString(c.getColumnIndex("STATUS"))+", "+
                        c.getString(c.getColumnIndex("CDATE"))+", "+
                       c.getString(c.getColumnIndex("ASSIGNEE")));
            } while (c.moveToNext());
        }
        c.close();
        Log.e("DBEquip", listitems.toString());
        return listitems;
    }

    /**
     * Selects rows by parent equipment, maintenance schedule and date. They are mapped with the
     * 18-argument PPMitems constructor, in which STAFF_ID comes before ASSIGNEE. Swapping the
     * order of these two arguments would pick a different overload or fail to compile.
     */
    public List<PPMitems> getEquipmentsListnew(String PequipId, String ppmschid, String cdate){
        List<PPMitems> listitems = new ArrayList<>();
        sqldb = this.getWritableDatabase();
        String sql = "SELECT SCHEDULE_ID, EQUIP_ID, COMP_ID, EQUIPMENT, STATUS, CDATE, " +
                "ASSIGNEE,schId,SCHEDULENAME, STAFF_ID, BLOCK, FLOOR, ZONE, SERIES,MaintSchedId,ParentEQuipId , FamilyType,FamilyTypeId FROM " +PPM_TABLE+ " WHERE ParentEQuipId=? " +
                "AND MaintSchedId=? AND CDATE=?" ;
        // The three filters are compared against TEXT columns, so the strings must match the
        // stored values character for character.
        Cursor c = sqldb.rawQuery(sql, new String[]{String.valueOf(PequipId), String.valueOf(ppmschid), String.valueOf(cdate)});
        if (c.moveToFirst()) {
            do {
                PPMitems eqmt = new PPMitems(
                        c.getInt(c.getColumnIndex("SCHEDULE_ID"))
                        ,c.getInt(c.getColumnIndex("EQUIP_ID"))
                        ,c.getInt(c.getColumnIndex("COMP_ID"))
                        ,c.getString(c.getColumnIndex("EQUIPMENT"))
                        ,c.getString(c.getColumnIndex("STATUS"))
                        ,c.getString(c.getColumnIndex("CDATE"))
                        ,c.getInt(c.getColumnIndex("STAFF_ID"))
                        ,c.getString(c.getColumnIndex("ASSIGNEE"))
                        ,c.getInt(c.getColumnIndex("SCHID"))
                        ,c.getString(c.getColumnIndex("SCHEDULENAME"))
                        ,c.getString(c.getColumnIndex("BLOCK"))
                        ,c.getString(c.getColumnIndex("FLOOR"))
                        ,c.getString(c.getColumnIndex("ZONE"))
                        ,c.getString(c.getColumnIndex("SERIES"))
                        ,c.getString(c.getColumnIndex("MaintSchedId"))
                        ,c.getString(c.getColumnIndex("ParentEQuipId"))
                        ,c.getString(c.getColumnIndex("FamilyType"))
                        ,c.getString(c.getColumnIndex("FamilyTypeId"))

                );
                listitems.add(eqmt);
                Log.e("list 1", "DB_Elst_mntws -  "+ c.getString(c.getColumnIndex("EQUIPMENT"))+", "+
                        c.getString(c.getColumnIndex("STATUS"))+", "+
                        c.getString(c.getColumnIndex("CDATE"))+", "+
                        c.getString(c.getColumnIndex("ASSIGNEE")));
            } while (c.moveToNext());
        }
        c.close();
        Log.e("DBEquip", listitems.toString());
        return listitems;
    }

    /**
     * Reads every PPM row, with no filter, into the 17-argument constructor. The overload
     * getEquipName(month, status) below returns a filtered, shorter form of each row.
     */
    public List<PPMitems> getEquipName(){
        List<PPMitems> CheckItems = new ArrayList<>();
        sqldb = this.getWritableDatabase();
        String selectquery = "SELECT SCHEDULE_ID, EQUIP_ID, COMP_ID, EQUIPMENT, STAFF_ID, ASSIGNEE, SCHID, SCHEDULENAME, CDATE  ," +
                " BLOCK, FLOOR, ZONE, SERIES, MaintSchedId,ParentEQuipId , FamilyType,FamilyTypeId" +
                " FROM "+PPM_TABLE;
        // A null selection-args array is allowed because the query has no placeholders.
        Cursor c = sqldb.rawQuery(selectquery,null);
        if (c.moveToFirst()){
            do {
                PPMitems ppmItems = new PPMitems(
                        c.getInt(c.getColumnIndex("SCHEDULE_ID")),
                        c.getInt(c.getColumnIndex("EQUIP_ID")),
                        c.getInt(c.getColumnIndex("COMP_ID")),
                        c.getString(c.getColumnIndex("EQUIPMENT")),
                        c.getInt(c.getColumnIndex("STAFF_ID")),
                        c.getString(c.getColumnIndex("ASSIGNEE")),
                        c.getInt(c.getColumnIndex("SCHID")),
                        c.getString(c.getColumnIndex("SCHEDULENAME")),
                        c.getString(c.getColumnIndex("CDATE")) ,
                        c.getString(c.getColumnIndex("BLOCK")),
                        c.getString(c.getColumnIndex("FLOOR")),
                        c.getString(c.getColumnIndex("ZONE")),
                        c.getString(c.getColumnIndex("SERIES")),
                        c.getString(c.getColumnIndex("MaintSchedId")),
                        c.getString(c.getColumnIndex("ParentEQuipId")),
                        c.getString(c.getColumnIndex("FamilyType")),
                        c.getString(c.getColumnIndex("FamilyTypeId"))
                );
                CheckItems.add(ppmItems);
                Log.e("list", "PPMDB_CheckList -  "+ c.getInt(c.getColumnIndex("SCHEDULE_ID"))+", "+
                        c.getInt(c.getColumnIndex("EQUIP_ID"))+", "+
                        c.getString(c.getColumnIndex("EQUIPMENT")));
            } while (c.moveToNext());
        }
        c.close();
        return CheckItems;
    }

    /**
     * Narrows getEquipmentsListDay to a single STATUS value, so a date with rows in two statuses
     * needs one call per status.
     */
    public List<PPMitems> getEquipmentStatusDay(String cdate, String year, String status){
        List<PPMitems> listitems = new ArrayList<>();
        sqldb = this.getWritableDatabase();
        String sql = "SELECT SCHEDULE_ID, EQUIP_ID, COMP_ID, EQUIPMENT, STATUS, CDATE, " +
                "ASSIGNEE, STAFF_ID, BLOCK, FLOOR, ZONE, SERIES, MaintSchedId FROM " +PPM_TABLE+ " WHERE CDATE=? AND YEAR=? AND STATUS=?" ;
        Cursor c = sqldb.rawQuery(sql, new String[]{String.valueOf(cdate), String.valueOf(year), String.valueOf(status)});
        if (c.moveToFirst()) {
            do {
                PPMitems eqmt = new PPMitems(
                        c.getInt(c.getColumnIndex("SCHEDULE_ID")),
                        c.getInt(c.getColumnIndex("EQUIP_ID")),
                        c.getInt(c.getColumnIndex("COMP_ID")),
                        c.getString(c.getColumnIndex("EQUIPMENT")),
                        c.getString(c.getColumnIndex("STATUS")),
                        c.getString(c.getColumnIndex("CDATE")),
                        c.getString(c.getColumnIndex("ASSIGNEE")),
                        c.getInt(c.getColumnIndex("STAFF_ID")),
                        c.getString(c.getColumnIndex("BLOCK")),
                        c.getString(c.getColumnIndex("FLOOR")),
                        c.getString(c.getColumnIndex("ZONE")),
                        c.getString(c.getColumnIndex("SERIES")),
                        c.getString(c.getColumnIndex("MaintSchedId"))
                );
                listitems.add(eqmt);
                Log.e("list", "DB_lstStsDay -  "+ c.getString(c.getColumnIndex("EQUIPMENT"))+", "+
                        c.getString(c.getColumnIndex("STATUS"))+", "+
                        c.getString(c.getColumnIndex("CDATE"))+", "+
                        c.getString(c.getColumnIndex("ASSIGNEE")));

            } while (c.moveToNext());
        }
        c.close();
        Log.e("DBEquip", listitems.toString());
        return listitems;
    }

    /**
     * Returns every category row in whatever order SQLite scans the table, since there is no ORDER
     * BY. Duplicate ScheduleId rows are all included.
     */
    public List<Category> getChillerCatList(){
        List<Category> listitems = new ArrayList<>();
        sqldb = this.getWritableDatabase();
        String sql = "SELECT ScheduleId, EquipName,EquipmentId, MainScheduleId , ComplaintId ,FamilyType , FamilyTypeId ,Schedule,Start FROM " +TABLE_CHILLER_CAT ;
              Cursor c = sqldb.rawQuery(sql, null);
        if (c.moveToFirst()) {
            do {
                Category eqmt = new Category(
                        c.getInt(c.getColumnIndex("ScheduleId")),
                        c.getString(c.getColumnIndex("EquipName")),
                        c.getString(c.getColumnIndex("EquipmentId")),
                        c.getString(c.getColumnIndex("MainScheduleId")),
                        c.getString(c.getColumnIndex("ComplaintId")),
                        c.getString(c.getColumnIndex("FamilyType")),
                        c.getString(c.getColumnIndex("FamilyTypeId")),
                        c.getString(c.getColumnIndex("Schedule")),
                        c.getString(c.getColumnIndex("Start"))
                );
                listitems.add(eqmt);
                Log.e("list", " DB_CCList -  "+ c.getInt(c.getColumnIndex("ScheduleId"))+", "+
                c.getString(c.getColumnIndex("EquipName")));

                } while (c.moveToNext());
        }
        c.close();
        return listitems;
    }

    /**
     * The monthly counterpart of getEquipmentStatusDay, with the same 13-argument mapping. Unlike
     * the other list methods, it writes nothing to the log.
     */
    public List<PPMitems> getEquipmentStatus(String month, String year, String status){
        List<PPMitems> listitems = new ArrayList<>();
        sqldb = this.getWritableDatabase();
        String sql = "SELECT SCHEDULE_ID, EQUIP_ID, COMP_ID, EQUIPMENT, STATUS, CDATE, " +
                "ASSIGNEE, STAFF_ID, BLOCK, FLOOR, ZONE, SERIES, MaintSchedId FROM " +PPM_TABLE+ " WHERE MONTH=? AND YEAR=? AND STATUS=?" ;
        Cursor c = sqldb.rawQuery(sql, new String[]{String.valueOf(month), String.valueOf(year), String.valueOf(status)});
        if (c.moveToFirst()) {
            do {
                PPMitems eqmt = new PPMitems(
                        c.getInt(c.getColumnIndex("SCHEDULE_ID")),
                        c.getInt(c.getColumnIndex("EQUIP_ID")),
                        c.getInt(c.getColumnIndex("COMP_ID")),
                        c.getString(c.getColumnIndex("EQUIPMENT")),
                        c.getString(c.getColumnIndex("STATUS")),
                        c.getString(c.getColumnIndex("CDATE")),
                        c.getString(c.getColumnIndex("ASSIGNEE")),
                        c.getInt(c.getColumnIndex("STAFF_ID")),
                        c.getString(c.getColumnIndex("BLOCK")),
                        c.getString(c.getColumnIndex("FLOOR")),
                        c.getString(c.getColumnIndex("ZONE")),
                        c.getString(c.getColumnIndex("SERIES")),
                        c.getString(c.getColumnIndex("MaintSchedId"))
                );
                listitems.add(eqmt);
            } while (c.moveToNext());
        }
        c.close();
        return listitems;
    }

    /**
     * Returns SCHEDULE_ID from the last row the cursor yields for the given date, creator, month
     * and equipment, or 0 when none match. With rows for schedules 11 and 12 it returns whichever
     * comes last. There is no ORDER BY, so SQLite decides which one that is.
     */
    public int getEquipId( int equipId, String cdate, long cby, String month){
        int scId = 0;
        sqldb = this.getWritableDatabase();
        String sql = "SELECT SCHEDULE_ID  FROM "+PPM_TABLE+" WHERE CDATE=? AND CBY=? AND MONTH=? AND EQUIP_ID=?";
        // The long cby and int equipId are bound as text and converted by the numeric affinity of
        // CBY and EQUIP_ID before comparing.
        Cursor c = sqldb.rawQuery(sql,new String[]{String.valueOf(cdate), String.valueOf(cby), String.valueOf(month), String.valueOf(equipId)});
        if (c.moveToFirst()){
            do {
                scId = c.getInt(c.getColumnIndex("SCHEDULE_ID"));
            }while (c.moveToNext());
        }
        c.close();
        return scId;
    }
    /**
     * SCHEDULE_ID is also part of the filter, so the result is either schdlId itself or 0. For
     * schdlId 25 it returns 25 when a matching row exists and 0 otherwise, which lets callers use
     * it as an existence check.
     */
    public int getEquipIdnew( int equipId, String cdate, long cby, String month, int schdlId){
        int scId = 0;
        sqldb = this.getWritableDatabase();
        String sql = "SELECT SCHEDULE_ID  FROM "+PPM_TABLE+" WHERE CDATE=? AND CBY=? AND MONTH=? AND EQUIP_ID=? AND SCHEDULE_ID= ?";
        Cursor c = sqldb.rawQuery(sql,new String[]{String.valueOf(cdate), String.valueOf(cby), String.valueOf(month), String.valueOf(equipId), String.valueOf(schdlId)});
        if (c.moveToFirst()){
            do {
                scId = c.getInt(c.getColumnIndex("SCHEDULE_ID"));
            }while (c.moveToNext());
        }
        c.close();
        return scId;
    }


    /**
     * Returns the STATUS of the last row for that month and schedule. It returns "" when no row
     * matches, and null when the matched row's STATUS is SQL NULL, because getString returns null
     * for NULL.
     */
    public String getStatus(String month, int schId){
        String status = "";
        sqldb = this.getWritableDatabase();
        String sql = "SELECT STATUS  FROM "+PPM_TABLE+" WHERE MONTH=? AND SCHEDULE_ID=?";
        Cursor c = sqldb.rawQuery(sql,new String[]{String.valueOf(month), String.valueOf(schId)});
        if (c.moveToFirst()){
            do {
                status = c.getString(c.getColumnIndex("STATUS"));
            } while (c.moveToNext());
        }
        c.close();
        return status;
    }

    /**
     * Same as getStatus, but keyed by the exact CDATE string instead of the month.
     */
    public String getStatusDay(String cdate, int schId){
        String status = "";
        sqldb = this.getWritableDatabase();
        String sql = "SELECT STATUS  FROM "+PPM_TABLE+" WHERE CDATE=? AND SCHEDULE_ID=?";
        Cursor c = sqldb.rawQuery(sql,new String[]{String.valueOf(cdate), String.valueOf(schId)});
        if (c.moveToFirst()){
            do {
                status = c.getString(c.getColumnIndex("STATUS"));
            } while (c.moveToNext());
        }
        c.close();
        return status;
    }

    /**
     * Returns the checklist answers for one schedule, equipment and staff member. The ints are
     * written into the SQL as quoted literals, and INTEGER column affinity turns '5' back into 5,
     * so the comparison still matches stored numbers.
     */
    public List<CheckPPM> getChecklist(int schId, int equipId , int staffId){
        List<CheckPPM> CheckItems = new ArrayList<>();
        sqldb = this.getWritableDatabase();
        String selectquery = "SELECT CHECKLIST, DONE, CHK_REMARK ,observation" +
                " FROM "+CHECKLIST_TABLE+" WHERE SCHEDULE_ID='"+schId+"' AND " +
                "EQUIP_ID='"+equipId+"' AND STAFF_ID='"+staffId+"'";
        Cursor c = sqldb.rawQuery(selectquery,null);
        if (c.moveToFirst()){
            do {
                // The column indexes are looked up again on every row. They do not change between
                // rows, so moving these four lines above the loop would give the same result.
                int CHECKLIST_INDEX = c.getColumnIndex("CHECKLIST");
                int DONE_INDEX = c.getColumnIndex("DONE");
                int CHK_REMRK_INDEX = c.getColumnIndex("CHK_REMARK");
                int observation_INDEX = c.getColumnIndex("observation");
                String chkList = c.getString(CHECKLIST_INDEX);
                // Boolean.parseBoolean returns true only for "true" in any letter case. A DONE of
                // "1", "yes" or NULL therefore reads as unchecked.
                Boolean checked = Boolean.parseBoolean(c.getString(DONE_INDEX));
                String remark = c.getString(CHK_REMRK_INDEX);
                String observation = c.getString(observation_INDEX);


                // The CheckPPM constructor takes the checked flag first, then the checklist text,
                // remark and observation.
                CheckPPM ppmItems = new CheckPPM(checked,chkList,remark, observation);
                CheckItems.add(ppmItems);
                Log.e("list", "PPMDB_CheckList -  "+ chkList+", "+
                        checked+", "+
                        remark);
            } while (c.moveToNext());
        }
        c.close();
        return CheckItems;
    }

    /**
     * Returns the rows stored under one CDATE in the short 9-argument form. Block, floor, zone and
     * series are not read.
     */
    public List<PPMitems> getEquipNameDay( String cdate){
        List<PPMitems> CheckItems = new ArrayList<>();
        sqldb = this.getWritableDatabase();
        String selectquery = "SELECT SCHEDULE_ID, EQUIP_ID, COMP_ID, EQUIPMENT, STAFF_ID, ASSIGNEE, SCHID, SCHEDULENAME, CDATE  " +
                " FROM "+PPM_TABLE+" WHERE CDATE=?";
        Cursor c = sqldb.rawQuery(selectquery,new String[]{String.valueOf(cdate)});
        if (c.moveToFirst()){
            do {
                PPMitems ppmItems = new PPMitems(
                        c.getInt(c.getColumnIndex("SCHEDULE_ID")),
                        c.getInt(c.getColumnIndex("EQUIP_ID")),
                        c.getInt(c.getColumnIndex("COMP_ID")),
                        c.getString(c.getColumnIndex("EQUIPMENT")),
                        c.getInt(c.getColumnIndex("STAFF_ID")),
                        c.getString(c.getColumnIndex("ASSIGNEE")),
                        c.getInt(c.getColumnIndex("SCHID")),
                        c.getString(c.getColumnIndex("SCHEDULENAME")),
                        c.getString(c.getColumnIndex("CDATE")));
                CheckItems.add(ppmItems);
            } while (c.moveToNext());
        }
        c.close();
        return CheckItems;
    }

    /**
     * Filters by MONTH and STATUS and ignores YEAR, so the same month in two years comes back
     * together.
     */
    public List<PPMitems> getEquipName(String month, String status){
        List<PPMitems> CheckItems = new ArrayList<>();
        sqldb = this.getWritableDatabase();
        String selectquery = "SELECT SCHEDULE_ID, EQUIP_ID, COMP_ID, EQUIPMENT, STAFF_ID, ASSIGNEE, SCHID, SCHEDULENAME, CDATE  " +
                " FROM "+PPM_TABLE+" WHERE MONTH=? AND STATUS=?";
        Cursor c = sqldb.rawQuery(selectquery,new String[]{String.valueOf(month), String.valueOf(status)});
        if (c.moveToFirst()){
            do {
                PPMitems ppmItems = new PPMitems(
                        c.getInt(c.getColumnIndex("SCHEDULE_ID")),
                        c.getInt(c.getColumnIndex("EQUIP_ID")),
                        c.getInt(c.getColumnIndex("COMP_ID")),
                        c.getString(c.getColumnIndex("EQUIPMENT")),
                        c.getInt(c.getColumnIndex("STAFF_ID")),
                        c.getString(c.getColumnIndex("ASSIGNEE")),
                        c.getInt(c.getColumnIndex("SCHID")),
                        c.getString(c.getColumnIndex("SCHEDULENAME")),
                        c.getString(c.getColumnIndex("CDATE")));

                CheckItems.add(ppmItems);
                Log.e("list", "PPMDB_CheckList -  "+ c.getInt(c.getColumnIndex("SCHEDULE_ID"))+", "+
                        c.getInt(c.getColumnIndex("EQUIP_ID"))+", "+
                        c.getString(c.getColumnIndex("EQUIPMENT")));
            } while (c.moveToNext());
        }
        c.close();
        return CheckItems;
    }

    /**
     * Returns the given staff id as a string when VISIT_ENTRY has at least one row for it, and ""
     * otherwise. For staffID 42 with one visit the result is "42".
     */
    public String getAssignee(int staffID){
        String staffTech = "";
        sqldb = this.getWritableDatabase();
        String selectquery = "SELECT STAFF_ID  FROM "+VISIT_ENTRY+" WHERE STAFF_ID='"+staffID+"'";
        Cursor c = sqldb.rawQuery(selectquery,null);
        if (c.moveToFirst()){
            do {
                staffTech = c.getString(c.getColumnIndex("STAFF_ID"));
            } while (c.moveToNext());
        }
        c.close();
        return staffTech;
    }
    /**
     * Looks up the schedule that holds a checklist item for the given equipment, checklist id and
     * staff member. It returns the SCHEDULE_ID of the last matching row, or 0 when none match.
     */
    public int getSchID( int ClId, int equipId, int staffId){
        int scId = 0;
        sqldb = this.getWritableDatabase();
        String sql = "SELECT SCHEDULE_ID  FROM "+CHECKLIST_TABLE+" WHERE EQUIP_ID='"+equipId+"' AND CL_ID='"+ClId+"' AND STAFF_ID='"+staffId+"'";
        Cursor c = sqldb.rawQuery(sql,null);
        if (c.moveToFirst()){
            do {
                scId = c.getInt(c.getColumnIndex("SCHEDULE_ID"));
            }while (c.moveToNext());
        }
        c.close();
        return scId;
    }
    /**
     * Returns one CheckPPM per matching checklist row, each built with only its CL_ID. Repeated
     * ids are kept, and an empty list means no checklist rows exist for that schedule, equipment
     * and staff member.
     */
    public  List<CheckPPM>  getCLID(int schId, int equId,int staffId){
        List<CheckPPM> checkPPM = new ArrayList<>();
        sqldb = this.getWritableDatabase();
        String sql = "SELECT CL_ID  FROM "+CHECKLIST_TABLE+" WHERE EQUIP_ID='"+equId+"' " +
                "AND SCHEDULE_ID='"+schId+"'  "+" AND STAFF_ID='"+staffId+"'";
        Cursor c = sqldb.rawQuery(sql,null);
        if (c.moveToFirst()){
            do {
               int cl_id  = c.getInt(c.getColumnIndex("CL_ID"));
               checkPPM.add(new CheckPPM(cl_id));
            }while (c.moveToNext());
        }
        c.close();
        return checkPPM;
    }

    /**
     * Same filter as getCLID but returns a single int: the CL_ID of the last row the cursor
     * yields, or 0 when none match.
     */
    public int getClid( int schid, int equId,int staffId){
        int clid = 0;
        sqldb = this.getWritableDatabase();
        String sql = "SELECT CL_ID  FROM "+CHECKLIST_TABLE+" WHERE EQUIP_ID='"+equId+"' AND SCHEDULE_ID='"+schid+"' AND STAFF_ID='"+staffId+"'";
        Cursor c = sqldb.rawQuery(sql,null);
        if (c.moveToFirst()){
            do {
                clid = c.getInt(c.getColumnIndex("CL_ID"));
            }while (c.moveToNext());
        }
        c.close();
        return clid;
    }
    /**
     * Reads the checklist STATUS_ID for a schedule and equipment without a staff filter, so rows
     * saved by different staff members all compete and the last one returned wins. It returns 0
     * when no row matches.
     */
    public int getStatusId( int equipId, int schId){
        int stsId = 0;
        sqldb = this.getWritableDatabase();
        String sql = "SELECT STATUS_ID  FROM "+CHECKLIST_TABLE+" WHERE SCHEDULE_ID='"+schId+"' AND EQUIP_ID='"+equipId+"'";
        Cursor c = sqldb.rawQuery(sql,null);
        if (c.moveToFirst()){
            do {
                stsId = c.getInt(c.getColumnIndex("STATUS_ID"));
            }while (c.moveToNext());
        }
        c.close();
        return stsId;
    }

    /**
     * Returns the DONE text of the last matching checklist row. It returns "" when no row matches
     * and null when the stored DONE is NULL.
     */
    public String getChecked( int equipId, int schId){
        String check = "";
        sqldb = this.getWritableDatabase();
        String sql = "SELECT DONE FROM "+CHECKLIST_TABLE+" WHERE SCHEDULE_ID='"+schId+"' AND EQUIP_ID='"+equipId+"'";
        Cursor c = sqldb.rawQuery(sql,null);
        if (c.moveToFirst()){
            do {
                check = c.getString(c.getColumnIndex("DONE"));
            }while (c.moveToNext());
        }
        c.close();
        return check;
    }

    /**
     * Writes every PPM row to the log and returns nothing. The values are read by column position,
     * which follows the column order in CREATE_PPM: 1 SCHEDULE_ID, 2 EQUIP_ID, 3 COMP_ID, 4
     * EQUIPMENT, 5 SITE_ID, 6 STATUS, 7 STAFF_ID, 8 ASSIGNEE, 9 SCHID, 10 SCHEDULENAME, with Pid
     * at 0. Inserting a column earlier in that schema shifts every position here.
     */
    public void displaydata(){
        sqldb = this.getWritableDatabase();
        String query = "SELECT * FROM "+ PPM_TABLE;
        Cursor cursor = sqldb.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            do {

                // Integer.parseInt throws NumberFormatException on null or non-numeric text. A row
                // whose SCHEDULE_ID, EQUIP_ID or STAFF_ID is NULL therefore stops the method with
                // an exception.
                int scheduleId = Integer.parseInt(cursor.getString(1));
                int equipId = Integer.parseInt(cursor.getString(2));
                String compId = cursor.getString(3);
                String equipment = cursor.getString(4);
                String siteId = cursor.getString(5);
                String status = cursor.getString(6);
                int staffId = Integer.parseInt(cursor.getString(7));
                String assignee = cursor.getString(8);
                // SCHID is parsed as a long, so its null case fails the same way as the int
                // columns above.
                Long schId = Long.parseLong(cursor.getString(9));
                String scheduleName = cursor.getString(10);
                Log.e("DB PPM", scheduleId+", "
                        +equipId+", "
                        +compId+", "
                        +siteId+", "
                        +equipment+", "
                        +schId+", "
                        +scheduleName+", "
                        +status+", "
                        +staffId+", "
                        +assignee);


            } while (cursor.moveToNext());
        }
        cursor.close();
    }

    /**
     * Returns schId when VISIT_ENTRY holds any row for that schedule and equipment, and 0 when it
     * holds none. The value is read back from SCH_ID, which equals the filter.
     */
    public int getPPMS_Id( int equipId, int schId){
        int ppmsID = 0;
        sqldb = this.getWritableDatabase();
        String sql = "SELECT SCH_ID  FROM "+VISIT_ENTRY+" WHERE SCH_ID='"+schId+"' AND EQUIP_ID='"+equipId+"'";
        Cursor c = sqldb.rawQuery(sql,null);
        if (c.moveToFirst()){
            do {
                ppmsID = c.getInt(c.getColumnIndex("SCH_ID"));
            }while (c.moveToNext());
        }
        c.close();
        return ppmsID;
    }

    /**
     * Returns the STATUS_ID of the last visit row for that schedule and equipment, or 0 when there
     * is none. A stored NULL also reads as 0, because getInt returns 0 for NULL.
     */
    public int getVstStatusId( int equipId, int schId){
        int stsVId = 0;
        sqldb = this.getWritableDatabase();
        String sql = "SELECT STATUS_ID  FROM "+VISIT_ENTRY+" WHERE SCH_ID='"+schId+"' AND EQUIP_ID='"+equipId+"'";
        Cursor c = sqldb.rawQuery(sql,null);
        if (c.moveToFirst()){
            do {
                stsVId = c.getInt(c.getColumnIndex("STATUS_ID"));
            }while (c.moveToNext());
        }
        c.close();
        return stsVId;
    }

    /**
     * Loads every attachment for a schedule and creator, including the full image bytes, into
     * PPMitems built with the three-argument constructor. CBY in the filter matches the CBy column
     * because SQLite column names are case-insensitive.
     */
    public List<PPMitems> getImglist(int schId, String user){
        List<PPMitems> ImgItem = new ArrayList<>();
        sqldb = this.getWritableDatabase();
        String slctquery = "SELECT IMG_NAME, IMAGE, AId FROM "+ATTACH_TABLE+" WHERE SCH_ID=? AND CBY=?";
        Cursor c = sqldb.rawQuery(slctquery,new String[]{String.valueOf(schId), String.valueOf(user)});
        if (c.moveToFirst()){
            do {
                int aid = c.getInt(c.getColumnIndex("AId"));
                String imgName = c.getString(c.getColumnIndex("IMG_NAME"));
                byte [] ImgBLOB = c.getBlob(c.getColumnIndex("IMAGE"));
                // Memory use grows with the number of images and their size, since each blob is
                // copied out of the cursor into a byte array.
                PPMitems ppmItems = new PPMitems(imgName,ImgBLOB,aid);
                ImgItem.add(ppmItems);
            } while (c.moveToNext());
        }
        c.close();
        return ImgItem;
    }

    /**
     * Returns nothing. It only logs the VID of each visit row matching the schedule and creator.
     */
    public void getData(int schId, String user){
        sqldb = this.getWritableDatabase();
        String slctquery = "SELECT * FROM "+VISIT_ENTRY+" WHERE SCH_ID=? AND CBy=?";
        Cursor c = sqldb.rawQuery(slctquery,new String[]{String.valueOf(schId), String.valueOf(user)});
        if (c.moveToFirst()){
            do {
                int atchId = c.getInt(c.getColumnIndex("VID"));
                Log.e("AtchId ",""+atchId);
            } while (c.moveToNext());
        }
        c.close();
    }
    /**
     * Returns schId when at least one category row carries it, and 0 when none does.
     * insertChillerCat and updateChillerCat both take the same scheduleId.
     */
    public int getChCatId( int schId){
        int ChCatID = 0;
        sqldb = this.getWritableDatabase();
        String sql = "SELECT ScheduleId  FROM "+TABLE_CHILLER_CAT+" WHERE ScheduleId='"+schId+"'";
        Cursor c = sqldb.rawQuery(sql,null);
        if (c.moveToFirst()){
            do {
                ChCatID = c.getInt(c.getColumnIndex("ScheduleId"));
            }while (c.moveToNext());
        }
        c.close();
        return ChCatID;
    }

    /**
     * Removes every category row and leaves the table in place. The AUTOINCREMENT counter kept in
     * sqlite_sequence is not reset, so later inserts continue numbering from the highest ID used
     * before.
     */
    public void deleteCCategory(){
        SQLiteDatabase db = this.getWritableDatabase();
        String query = "delete from "+ TABLE_CHILLER_CAT;
        db.execSQL(query);
    }
    /**
     * Deletes every PPM row with this schedule id. No foreign keys link the tables, so checklist,
     * visit, attachment and image rows for the same schedule remain.
     */
    public void deletelistitem(int scheduleid)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        // The delete call returns the number of rows removed, but this method discards it.
        db.delete(PPM_TABLE, "SCHEDULE_ID = ?", new String[]{String.valueOf(scheduleid)});

    }

}
