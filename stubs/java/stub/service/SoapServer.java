/*
 * A small working stand-in for the team's SOAP web service, for tests and local runs. It answers,
 * on loopback, each operation that com.melmevio.bihteams.CallSoap and CallSoapUser call, from an
 * in-memory H2 database made fresh at each start from schema.sql and seed.sql (beside this class
 * on the class path). Lists are SQL queries filtered by the request's values and come back as bare
 * JSON arrays; inserts and updates store rows and answer the new id or the row count, "0" when
 * nothing was done. Run main() for a service on port 8085, or start(0) in tests.
 */
package stub.service;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import javax.xml.parsers.DocumentBuilderFactory;

public class SoapServer {

    private static final AtomicInteger DATABASES = new AtomicInteger();

    /**
     * Operation name to its statements: SQL text, then the request elements bound to its ? marks
     * in order (space-separated; a name the request lacks, or sends blank, binds NULL), repeated
     * for each further statement, which runs only when the first changed a row. "_id" binds the
     * first one's answer. A SELECT answers a JSON array (Get_LoginDetails answers "0" when empty).
     */
    private static final Map<String, String[]> OPS = new HashMap<>();

    /**
     * Inserts that answer the count of stored rows ("1") rather than the new id: Caller singles out the meter and
     * diesel replies "2" and "-1" as codes, which a reading's id would collide with.
     */
    private static final Set<String> ANSWER_COUNT = new HashSet<>(Arrays.asList("Insert_Meters", "DieselReadings_Insert"));

    private static final String PHOTOS = "Photo1 Photo2 Photo3 Photo4 Photo5";
    private static final String PHOTO_COLS = "p.PhotoId, p.TypeId, p.Photo1, p.Photo2, p.Photo3, p.Photo4, p.Photo5, p.Sign";
    private static final String DATE = "'dd/MM/yyyy'";
    private static final String RANGE = " BETWEEN PARSEDATETIME(?, " + DATE + ") AND PARSEDATETIME(?, " + DATE + ")";
    private static final String LOCATION = " LEFT JOIN zone z ON z.ZoneId = e.ZoneId LEFT JOIN floor fl ON fl.FloorId = z.FloorId"
            + " LEFT JOIN block b ON b.BlockId = fl.BlockId";
    /** A technician (role 4) sees what is assigned to him, the other roles all of it. */
    private static final String SEES = " EXISTS (SELECT 1 FROM users v WHERE v.UserId = ? AND (v.RoleId <> 4 OR v.UserId = %s))";

    private static final String COMPLAINTS = "SELECT c.ComplaintId, c.Description, c.StatusId, s.StatusName Status, b.BlockName,"
            + " fl.FloorName, z.ZoneName, c.ZoneId, c.EquipmentId, e.EquipName, e.Code EquipmentCode, d.DeptName, i.IssueType,"
            + " c.CreatedBy, CONCAT_WS(' ', cu.FirstName, cu.LastName) RaisedBy, c.EmpId, CONCAT_WS(' ', au.FirstName, au.LastName) AssignedTo,"
            + " FORMATDATETIME(c.CreatedOn, " + DATE + ") CreatedDate, FORMATDATETIME(c.CreatedOn, 'HH:mm') CreatedTime,"
            + " c.EstCompDate, c.EstCompTime, c.ResDateTime, c.Rating, c.Feedback FROM complaint c"
            + " LEFT JOIN status s ON s.StatusId = c.StatusId LEFT JOIN equipment e ON e.EquipmentId = c.EquipmentId"
            + " LEFT JOIN zone z ON z.ZoneId = c.ZoneId LEFT JOIN floor fl ON fl.FloorId = z.FloorId LEFT JOIN block b ON b.BlockId = fl.BlockId"
            + " LEFT JOIN department d ON d.DeptId = c.DeptId LEFT JOIN issuetype i ON i.IssueTypeId = c.IssueTypeId"
            + " LEFT JOIN users cu ON cu.UserId = c.CreatedBy LEFT JOIN users au ON au.UserId = c.EmpId";
    /** Branch, status ("0" or none: all; else its id or name) and who asks (a tenant sees his own). */
    private static final String COMPLAINT_FILTER = " AND c.SiteId = ? AND (COALESCE(?, '0') = '0' OR CAST(c.StatusId AS VARCHAR) = ? OR s.StatusName = ?)"
            + " AND EXISTS (SELECT 1 FROM users u WHERE u.UserId = ? AND (u.RoleId IN (1, 3, 7) OR u.UserId IN (c.CreatedBy, c.EmpId)))"
            + " ORDER BY c.ComplaintId DESC";
    private static final String HISTORY = "INSERT INTO complaint_history (ComplaintId, StatusId, Description, UserId, ReassignedId,"
            + " RejectReason, TechIds, EstCompTime) VALUES (?, ?, ?, ?, ?, ?, ?, ?)";

    private static final String PPM_CHILDREN = "SELECT c.ComplaintId, c.ScheduleId, c.EquipmentId, e.Code EquipmentCode, e.EquipName,"
            + " s.StatusName ComplaintStatus, FORMATDATETIME(c.StartDate, " + DATE + ") Start, CONCAT_WS(' ', u.FirstName, u.LastName) Assignee,"
            + " c.StaffId, c.ScheduleId SchId, c.ScheduleName, b.BlockName, fl.FloorName, z.ZoneName, e.Series, c.MainScheduleId MaintSchedId,"
            + " p.EquipmentId ParentEquipId, f.FamilyType, e.FamilyTypeId FROM ppm_schedule c JOIN ppm_schedule p ON p.ScheduleId = c.MainScheduleId"
            + " JOIN equipment e ON e.EquipmentId = c.EquipmentId LEFT JOIN familytype f ON f.FamilyTypeId = e.FamilyTypeId"
            + " LEFT JOIN status s ON s.StatusId = c.StatusId LEFT JOIN users u ON u.UserId = c.StaffId" + LOCATION
            + " WHERE e.SiteId = ? AND (? = 0 OR c.StatusId = ?)";

    /** The checklist of a schedule's equipment family (kind 1 PPM, 2 AMC), with its latest remark. */
    private static final String CHECKLIST = "SELECT %1$s, k.ChecklistId, k.STDTypeId, k.Checklist, (SELECT r.Remarks FROM checklist_result r"
            + " WHERE r.Kind = k.Kind AND r.ScheduleId = %1$s AND r.ChecklistId = k.ChecklistId ORDER BY r.Id DESC LIMIT 1) Remarks,"
            + " t.STDType, k.ChkStandard FROM %2$s JOIN equipment e ON e.EquipmentId = s.EquipmentId"
            + " JOIN checklist k ON k.Kind = %3$d AND k.FamilyTypeId = e.FamilyTypeId LEFT JOIN stdtype t ON t.STDTypeId = k.STDTypeId"
            + " WHERE %1$s = ? ORDER BY k.ChecklistId";

    /** Stores the request's five photos under the kind and reference, unless all are empty. */
    private static String photoInsert(int kind) {
        return "INSERT INTO photo (Kind, RefId, TypeId, Photo1, Photo2, Photo3, Photo4, Photo5, CreatedBy) SELECT " + kind
                + ", ?, ?, ?, ?, ?, ?, ?, ? WHERE CONCAT(?, ?, ?, ?, ?) <> ''";
    }

    private static String photoNames(String ref, String createdBy) {
        return ref + " TypeId " + PHOTOS + " " + createdBy + " " + PHOTOS;
    }

    private static void op(String name, String... statements) {
        OPS.put(name, statements);
    }

    static {
        // Login and the user.
        op("Get_LoginDetails", "SELECT UserId, MobilNo, FirstName, LastName, UserCode, EmailId, LoginStatus, RoleId"
                + " FROM users WHERE UserCode = ? AND Password = ?", "UserName MobileNo");
        op("ChangePassword", "UPDATE users SET Password = ?, LoginStatus = 0 WHERE UserCode = ?", "Password UserName");
        op("LogOut", "UPDATE users SET LoggedIn = FALSE, TokenId = NULL WHERE UserId = ?", "UserId");
        op("LogInTokenUpdate", "UPDATE users SET LoggedIn = TRUE, TokenId = ? WHERE UserId = ?", "TokenId UserIdNew");
        op("User_InsertNew", "UPDATE users SET MobilNo = COALESCE(?, MobilNo), EmailId = COALESCE(?, EmailId) WHERE UserId = ?",
                "Mobile_up Email_up User_Id");
        op("EmailandMobile_Get", "SELECT EmailId, MobilNo FROM users WHERE UserId = ?", "User_IdNew");
        op("FillEmployees", "SELECT UserId EmpId, CONCAT_WS(' ', FirstName, LastName) EmpName FROM users"
                + " WHERE SiteId = ? AND COALESCE(?, 0) IN (0, RoleId) AND UserId <> COALESCE(?, 0) ORDER BY UserId", "SiteId RoleID UserId");

        // Site, places and lookups.
        op("FillBlock", "SELECT BlockName, BlockId FROM block WHERE SiteId = ? ORDER BY BlockId", "Site_Id");
        op("FillFloor", "SELECT FloorName, FloorId FROM floor WHERE BlockId = ? ORDER BY FloorId", "BlockId");
        op("FillZone", "SELECT ZoneName, ZoneId FROM zone WHERE FloorId = ? ORDER BY ZoneId", "FloorID");
        op("FillZonesGroup_FloorWise", "SELECT GroupName, GId FROM zonegroup WHERE FloorId = ? ORDER BY GId", "FloorId");
        op("FillZones_ZoneGroupWise", "SELECT ZoneName, ZoneId FROM zone WHERE FloorId = ? AND (? = 0 OR GId = ?) ORDER BY ZoneId",
                "FloorID GroupId GroupId");
        op("GetUPINDetails", "SELECT d.Code, FORMATDATETIME(d.ResDate, " + DATE + ") ResDate, d.ResTime, g.GroupName, d.AreaName FROM zone z"
                + " LEFT JOIN zonegroup g ON g.GId = z.GId LEFT JOIN zonedetail d ON d.ZoneId = z.ZoneId WHERE z.ZoneId = ?", "ZoneId");
        op("FillDepartment", "SELECT DeptName, DeptId FROM department ORDER BY DeptId", "");
        op("FillIssueTypes", "SELECT IssueType, IssueTypeId FROM issuetype WHERE DeptId = ? ORDER BY IssueTypeId", "DeptId");
        op("FillCallTypes", "SELECT CallType, CallTypeId FROM calltype ORDER BY CallTypeId", "");
        op("FillItemStock", "SELECT ItemId, ItemName, UOMId, UOM, Qty FROM stockitem WHERE SiteId = ? AND COALESCE(?, 0) IN (0, TypeId)"
                + " ORDER BY ItemId", "SiteId TypeID");

        // Equipment and its history card (TypeId_d 1 PPM, 2 AMC, 3 engineering complaints).
        op("GetEquipmentDetails", "SELECT EquipName Name, Code FROM equipment WHERE EquipmentId = ?", "EquipmentId");
        op("Get_Equipment_Details", "SELECT e.EquipmentId, e.EquipName, e.Code, f.FamilyType, e.FamilyTypeId, e.Series, b.BlockName, fl.FloorName,"
                + " z.ZoneName, pe.EquipName ParentEquipName FROM equipment e LEFT JOIN familytype f ON f.FamilyTypeId = e.FamilyTypeId"
                + " LEFT JOIN equipment pe ON pe.EquipmentId = e.ParentEquipId" + LOCATION + " WHERE e.EquipmentId = ?", "EquipmentId");
        op("Get_History_Equipment", "SELECT s.ScheduleId, s.ScheduleName, FORMATDATETIME(s.StartDate, " + DATE + ") Start, st.StatusName Status"
                + " FROM ppm_schedule s LEFT JOIN status st ON st.StatusId = s.StatusId WHERE s.EquipmentId = ? AND ? = 1"
                + " UNION ALL SELECT a.EquipAmcId, a.ScheduleName, FORMATDATETIME(a.StartDate, " + DATE + "), st.StatusName"
                + " FROM amc_schedule a LEFT JOIN status st ON st.StatusId = a.StatusId WHERE a.EquipmentId = ? AND ? = 2"
                + " UNION ALL SELECT c.ComplaintId, c.Description, FORMATDATETIME(c.CreatedOn, " + DATE + "), st.StatusName"
                + " FROM complaint c LEFT JOIN status st ON st.StatusId = c.StatusId WHERE c.Kind = 'E' AND c.EquipmentId = ? AND ? = 3",
                "EquipmentId TypeId_d EquipmentId TypeId_d EquipmentId TypeId_d");
        op("Get_History_Equipment_Details", "SELECT r.Checklist, r.Done, r.Remarks, r.Observation, r.CDate, r.CTime FROM checklist_result r"
                + " WHERE r.ScheduleId = ? AND r.Kind = ? UNION ALL SELECT st.StatusName, NULL, h.Description, h.RejectReason,"
                + " FORMATDATETIME(h.CreatedOn, " + DATE + "), FORMATDATETIME(h.CreatedOn, 'HH:mm:ss') FROM complaint_history h"
                + " LEFT JOIN status st ON st.StatusId = h.StatusId WHERE h.ComplaintId = ? AND ? = 3",
                "ScheduleId_d TypeId_d ScheduleId_d TypeId_d");
        op("Get_History_Equipment_Images_Details", "SELECT " + PHOTO_COLS + " FROM photo p WHERE p.Kind = ? AND (p.RefId = ?"
                + " OR p.RefId = (SELECT a.ComplaintId FROM amc_schedule a WHERE ? = 2 AND a.EquipAmcId = ?)) ORDER BY p.PhotoId",
                "TypeId_d ScheduleId_d TypeId_d ScheduleId_d");
        String header = "SELECT e.EquipName, e.Code, %s ScheduleName, FORMATDATETIME(%s, " + DATE + ") Start,"
                + " CONCAT_WS(' ', u.FirstName, u.LastName) Assignee, st.StatusName Status FROM %s s JOIN equipment e ON e.EquipmentId = s.EquipmentId"
                + " LEFT JOIN users u ON u.UserId = s.%s LEFT JOIN status st ON st.StatusId = s.StatusId WHERE s.%s = ? AND ? = %d";
        op("Get_History_Equipment_FillData", String.format(header, "s.ScheduleName", "s.StartDate", "ppm_schedule", "StaffId", "ScheduleId", 1)
                + " UNION ALL " + String.format(header, "s.ScheduleName", "s.StartDate", "amc_schedule", "StaffId", "EquipAmcId", 2)
                + " UNION ALL " + String.format(header, "s.Description", "s.CreatedOn", "complaint", "EmpId", "ComplaintId", 3),
                "ScheduleId_d TypeId_d ScheduleId_d TypeId_d ScheduleId_d TypeId_d");

        // PPM: parents, their children, the checklist and its upload.
        op("GetPPMParent_Equipment", "SELECT p.ScheduleId, e.EquipName, p.EquipmentId, p.ScheduleId MainScheduleId, p.ComplaintId,"
                + " f.FamilyType, e.FamilyTypeId, p.Schedule, FORMATDATETIME(p.StartDate, " + DATE + ") Start FROM ppm_schedule p"
                + " JOIN equipment e ON e.EquipmentId = p.EquipmentId LEFT JOIN familytype f ON f.FamilyTypeId = e.FamilyTypeId"
                + " WHERE p.MainScheduleId IS NULL AND e.SiteId = ? AND p.StartDate" + RANGE
                + " AND EXISTS (SELECT 1 FROM ppm_schedule c WHERE c.MainScheduleId = p.ScheduleId AND (? = 0 OR c.StatusId = ?) AND"
                + String.format(SEES, "c.StaffId") + ") ORDER BY p.StartDate, p.ScheduleId",
                "Site_Id FromDate ToDate Status_Id Status_Id UserId1");
        op("GetPPMMonthly", PPM_CHILDREN + " AND (TRIM(?) = '0' OR p.EquipmentId = ?) AND (? = 0 OR c.MainScheduleId = ?)"
                + " AND c.StartDate" + RANGE + " AND" + String.format(SEES, "c.StaffId") + " ORDER BY c.StartDate, c.ScheduleId",
                "Site_Id Status_Id Status_Id ParentEquipId ParentEquipId MainScheduleId MainScheduleId FromDate ToDate UserId1");
        op("GetPPMDaily", PPM_CHILDREN + " AND c.StartDate = PARSEDATETIME(?, " + DATE + ") ORDER BY c.ScheduleId",
                "Site_Id Status_Id Status_Id To_Date");
        op("GetPPMCkeckList", String.format(CHECKLIST, "s.ScheduleId", "ppm_schedule s", 1), "ScheduleId");
        op("Insert_PPMCheckList", "INSERT INTO checklist_result (Kind, LocalId, ScheduleId, EquipmentId, ChecklistId, Checklist, Done, Remarks,"
                + " StatusId, CreatedBy, CDate, CTime, StaffId, STDTypeId, Observation) SELECT 1, ?, ScheduleId, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?"
                + " FROM ppm_schedule WHERE ScheduleId = ?",
                "chkId equipId clId cname done remarks statusId CreatedBye cdate ctime staffid STDTypeId Observation schId",
                "UPDATE ppm_schedule SET StatusId = COALESCE(?, StatusId) WHERE ScheduleId = ?", "statusId schId");
        op("InsertPPM_PhotoSign", photoInsert(1), photoNames("sch_ID", "CreatedBy"));

        // AMC.
        op("GetAMCMonthly", "SELECT a.EquipAmcId, a.EquipmentId, e.EquipName EquipmentName, e.Code EquipmentCode, a.ComplaintId, a.StaffId,"
                + " CONCAT_WS(' ', u.FirstName, u.LastName) Assignee, FORMATDATETIME(a.StartDate, " + DATE + ") Start,"
                + " s.StatusName ComplaintStatus, a.ScheduleName, a.EquipAmcId MaintSchedId, COALESCE(e.ParentEquipId, 0) ParentEquipId,"
                + " b.BlockName, fl.FloorName, z.ZoneName FROM amc_schedule a JOIN equipment e ON e.EquipmentId = a.EquipmentId"
                + " LEFT JOIN status s ON s.StatusId = a.StatusId LEFT JOIN users u ON u.UserId = a.StaffId" + LOCATION
                + " WHERE a.StartDate" + RANGE + " AND" + String.format(SEES, "a.StaffId") + " ORDER BY a.StartDate, a.EquipAmcId",
                "FromDate ToDate User_Id");
        op("GetTPMCkeckList", String.format(CHECKLIST, "s.EquipAmcId", "amc_schedule s", 2), "EquipAmcId");
        op("Insert_TPMCheckList", "INSERT INTO checklist_result (Kind, ScheduleId, EquipmentId, ChecklistId, Checklist, Remarks, StatusId,"
                + " CreatedBy, STDTypeId, Observation, ComplaintId, CDate, CTime) SELECT 2, a.EquipAmcId, a.EquipmentId, k.ChecklistId,"
                + " k.Checklist, ?, 11, ?, ?, ?, ?, FORMATDATETIME(LOCALTIMESTAMP, " + DATE + "), FORMATDATETIME(LOCALTIMESTAMP, 'HH:mm:ss')"
                + " FROM amc_schedule a JOIN checklist k ON k.ChecklistId = ? WHERE a.EquipAmcId = ?",
                "Remarks User_Id STDTypeId_d ObServations ComplaintId_d ChecklistId EquipAmcId",
                "UPDATE amc_schedule SET StatusId = 11 WHERE EquipAmcId = ?", "EquipAmcId");
        op("AMCImage_InsUpd", photoInsert(2), photoNames("ComplaintId", "UserId1"));
        op("Insert_TPMSignature", "INSERT INTO photo (Kind, RefId, TypeId, Sign, CreatedBy) SELECT 2, ?, 'Sign', ?, ? WHERE ? IS NOT NULL",
                "Id Signe CreatedBye Signe");

        // Facility complaints (kind F): raise, list, details, status, close, feedback, photos, stock, asset activity.
        String status = "CASE WHEN ? > 0 THEN 2 ELSE 1 END";
        op("Complaint_Insert_Image", "INSERT INTO complaint (Kind, SiteId, DeptId, IssueTypeId, Description, CreatedBy, EmpId, EstCompDate,"
                + " EstCompTime, ZoneId, RaisedBy, SMS, Email, IssueDetails, ResDateTime, StatusId) VALUES ('F', ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, "
                + status + ")", "BranchId DeptId IssueType Description CreatedBy EmpId EstCompDate CompTime ZoneId RaisedBy SMS Email IssueDetails"
                + " ResDateTime EmpId", photoInsert(4), photoNames("_id", "CreatedBy"));
        op("TFMComplaints_InsertNew", "INSERT INTO complaint (Kind, SiteId, IssueTypeId, Description, Email, DeptId, CreatedBy, EmpId,"
                + " ResDateTime, StatusId) VALUES ('F', ?, ?, ?, ?, ?, ?, ?, CONCAT_WS(' ', ?, ?), " + status + ")",
                "BranchId IssueType Description Email DeptId User_Id EmpId Dated IncTime EmpId");
        op("TFMComplaints_GetNew", COMPLAINTS + " WHERE c.Kind = 'F'" + COMPLAINT_FILTER, "BId Status Status Status User_Id");
        op("TFMComplaints_Details", COMPLAINTS + " WHERE c.ComplaintId = ?", "ComplaintIdNew");
        op("TFMComplaints_UpdateStatus_Image", "UPDATE complaint SET StatusId = ?, EmpId = COALESCE(NULLIF(CAST(? AS BIGINT), 0), EmpId),"
                + " IssueTypeId = COALESCE(NULLIF(CAST(? AS BIGINT), 0), IssueTypeId), EstCompTime = COALESCE(?, EstCompTime) WHERE ComplaintId = ?",
                "Status ReassignedId IssueTypeId EstCompTime ComplaintId",
                HISTORY, "ComplaintId Status Description UserIdNew ReassignedId RejectReason TechIds EstCompTime",
                "INSERT INTO photo (Kind, RefId, TypeId, Photo1, Photo2, Photo3, Photo4, Photo5, Sign, CreatedBy) SELECT 4, ?, ?, ?, ?, ?, ?, ?, ?, ?"
                        + " WHERE CONCAT(?, ?, ?, ?, ?, ?) <> ''", "ComplaintId TypeId " + PHOTOS + " Signe UserIdNew " + PHOTOS + " Signe");
        op("Close_Complaint", "UPDATE complaint SET StatusId = ?, EstCompTime = COALESCE(?, EstCompTime), EstCompDate = COALESCE(?, EstCompDate)"
                + " WHERE ComplaintId = ?", "Status_Id EstCompTime EstCompDate Complaint_Id",
                HISTORY, "Complaint_Id Status_Id Description User_Id ReassignedId RejectReason Assigned_To EstCompTime");
        op("Complaint_feedback", "UPDATE complaint SET Rating = ?, Feedback = ? WHERE ComplaintId = ?", "Rating Remark ComplaintId");
        op("TFMComplaints_GetImage", "SELECT " + PHOTO_COLS + " FROM photo p WHERE p.Kind = 4 AND p.RefId = ? AND p.TypeId = COALESCE(?, p.TypeId)"
                + " ORDER BY p.PhotoId", "ComplaintId Type");
        op("ComplaintsStockInsert", "INSERT INTO complaint_stock (ComplaintId, ItemName, UOMId, Qty, ItemFrom, UserId)"
                + " SELECT ComplaintId, ?, ?, ?, ?, ? FROM complaint WHERE ComplaintId = ?", "ItemName UOM Qty Itemfrom User_Id ComplaintIdd",
                "UPDATE stockitem SET Qty = Qty - ? WHERE ItemName = ? AND UOMId = ? AND SiteId = (SELECT SiteId FROM complaint WHERE ComplaintId = ?)",
                "Qty ItemName UOM ComplaintIdd");
        op("AssetDetailsInsert", "INSERT INTO asset_activity (ComplaintId, THAId, EquipmentId, CallTypeId, Description, UserId)"
                + " SELECT ?, ?, EquipmentId, ?, ?, ? FROM equipment WHERE EquipmentId = ?",
                "ComplaintIdd THAId CallType Description UserId EquipmentId",
                "INSERT INTO photo (Kind, RefId, Photo1, CreatedBy) SELECT 5, ?, ?, ? WHERE ? IS NOT NULL", "_id AssetImages UserId AssetImages");

        // Engineering complaints (kind E, on an equipment).
        op("EngComplaints_Insert", "INSERT INTO complaint (Kind, SiteId, ZoneId, EquipmentId, Description, CreatedBy, EmpId, StatusId)"
                + " SELECT 'E', ?, ZoneId, EquipmentId, ?, ?, 0, 1 FROM equipment WHERE EquipmentId = ?", "BranchId Description CreatedBy EquipmentId1",
                photoInsert(3), photoNames("_id", "CreatedBy"));
        op("EngiComplaints_GetNew", COMPLAINTS + " WHERE c.Kind = 'E'" + COMPLAINT_FILTER, "BranchId Status Status Status UserIdNew");
        op("Get_EngiComplaintData", COMPLAINTS + " WHERE c.Kind = 'E' AND c.ComplaintId = ?", "ComplaintIdNew");
        op("EngiComplaints_UpdateStatus", "UPDATE complaint SET StatusId = ? WHERE ComplaintId = ? AND Kind = 'E'", "Status ComplaintId",
                HISTORY, "ComplaintId Status Description UserIdNew ReassignedId RejectReason TechIds EstCompTime",
                photoInsert(3), photoNames("ComplaintId", "UserIdNew"));
        op("EngiComplaints_GetImage", "SELECT " + PHOTO_COLS + " FROM photo p WHERE p.Kind = 3 AND p.RefId = ? ORDER BY p.PhotoId", "ComplaintId");

        // Meters and diesel readings.
        op("FillMeters", "SELECT m.MeterId, m.MeterName, m.MeterType, m.TotalLimit, (SELECT r.Reading FROM meter_reading r"
                + " WHERE r.MeterId = m.MeterId ORDER BY r.ReadingId DESC LIMIT 1) LastReading FROM meter m WHERE m.SiteId = ? ORDER BY m.MeterId",
                "BranchIdi");
        op("Insert_Meters", "INSERT INTO meter_reading (MeterId, MeterName, Reading, ReadDate) SELECT MeterId, ?, ?, ? FROM meter WHERE MeterId = ?",
                "MeterName ReadingValue MtrDate Idd",
                "INSERT INTO photo (Kind, RefId, Photo1) SELECT 6, ?, ? WHERE ? IS NOT NULL", "_id MeterImg MeterImg");
        op("DieselReadings_Insert", "INSERT INTO meter_reading (MeterId, MeterName, Reading, NewStockReading, TotalLimit, ReadDate, UserId)"
                + " SELECT MeterId, MeterName, ?, ?, ?, ?, ? FROM meter WHERE MeterId = ?",
                "Reading NewStockReading TotalLimit date UserIdNew MeterId");
    }

    private final HttpServer http;
    private final String jdbcUrl;
    private final Connection conn;

    private SoapServer(int port) throws IOException, SQLException {
        jdbcUrl = "jdbc:h2:mem:bih" + DATABASES.incrementAndGet() + ";DB_CLOSE_DELAY=-1;DATABASE_TO_UPPER=FALSE";
        conn = DriverManager.getConnection(jdbcUrl);
        try (Statement st = conn.createStatement()) {
            st.execute("RUNSCRIPT FROM 'classpath:/stub/service/schema.sql' CHARSET 'UTF-8'");
            st.execute("RUNSCRIPT FROM 'classpath:/stub/service/seed.sql' CHARSET 'UTF-8'");
        }
        conn.setAutoCommit(false);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts the service on the port (0: a free one) over a new database. */
    public static SoapServer start(int port) {
        try {
            return new SoapServer(port);
        } catch (IOException | SQLException e) {
            throw new IllegalStateException("The service stand-in could not start", e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String url() {
        return "http://localhost:" + port() + "/Service.asmx";
    }

    /** A new connection to the service's database, for tests to read what it stored. */
    public Connection db() {
        try {
            return DriverManager.getConnection(jdbcUrl);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    public void stop() {
        http.stop(0);
        try (Statement st = conn.createStatement()) {
            st.execute("SHUTDOWN");
        } catch (SQLException e) {
            // Already closed.
        }
    }

    public static void main(String[] args) {
        SoapServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8085);
        System.out.println(server.url());
    }

    private void handle(HttpExchange ex) throws IOException {
        int code = 200;
        String body;
        String operation = "";
        try (InputStream in = ex.getRequestBody()) {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Document doc = factory.newDocumentBuilder().parse(in);
            Element request = firstChild((Element) doc.getElementsByTagNameNS("*", "Body").item(0));
            operation = request.getLocalName();
            Map<String, String> values = new HashMap<>();
            for (Element e = firstChild(request); e != null; e = next(e)) {
                String text = e.getTextContent();
                values.put(e.getLocalName(), text.trim().isEmpty() ? null : text);
            }
            String result = answer(operation, values);
            body = "<" + operation + "Response xmlns=\"http://tempuri.org/\"><" + operation + "Result>" + escape(result)
                    + "</" + operation + "Result></" + operation + "Response>";
        } catch (Exception e) {
            code = 500;
            body = "<soap:Fault><faultcode>soap:Server</faultcode><faultstring>" + escape(operation + ": " + e) + "</faultstring></soap:Fault>";
        }
        byte[] bytes = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body>" + body + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Runs the operation's statements in one transaction and returns its answer, never "". */
    private synchronized String answer(String operation, Map<String, String> values) throws SQLException {
        String[] statements = OPS.get(operation);
        if (statements == null) {
            throw new IllegalArgumentException("Unknown operation " + operation);
        }
        try {
            if (statements[0].startsWith("SELECT")) {
                try (PreparedStatement ps = prepare(statements[0], statements[1], values); ResultSet rs = ps.executeQuery()) {
                    String json = json(rs);
                    return json.equals("[]") && operation.equals("Get_LoginDetails") ? "0" : json;
                }
            }
            String first = "0";
            for (int i = 0; i < statements.length; i += 2) {
                try (PreparedStatement ps = prepare(statements[i], statements[i + 1], values)) {
                    int count = ps.executeUpdate();
                    if (i == 0) {
                        if (count == 0) {
                            break;
                        }
                        first = String.valueOf(count);
                        String id = first;
                        if (statements[0].startsWith("INSERT")) {
                            try (ResultSet keys = ps.getGeneratedKeys()) {
                                id = keys.next() ? keys.getString(1) : first;
                            }
                        }
                        values.put("_id", id);
                        if (!ANSWER_COUNT.contains(operation)) {
                            first = id;
                        }
                    }
                }
            }
            conn.commit();
            return first;
        } catch (SQLException | RuntimeException e) {
            conn.rollback();
            throw e;
        }
    }

    private PreparedStatement prepare(String sql, String names, Map<String, String> values) throws SQLException {
        PreparedStatement ps = sql.startsWith("INSERT") ? conn.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS) : conn.prepareStatement(sql);
        int i = 1;
        for (String name : names.split(" ")) {
            if (!name.isEmpty()) {
                ps.setString(i++, values.get(name));
            }
        }
        return ps;
    }

    /** A bare JSON array of the rows: INT columns as numbers, the others as strings, SQL NULL as null. */
    private static String json(ResultSet rs) throws SQLException {
        StringBuilder sb = new StringBuilder("[");
        int columns = rs.getMetaData().getColumnCount();
        while (rs.next()) {
            sb.append(sb.length() > 1 ? ",{" : "{");
            for (int c = 1; c <= columns; c++) {
                Object value = rs.getObject(c);
                sb.append(c > 1 ? "," : "").append(quote(rs.getMetaData().getColumnLabel(c))).append(':');
                sb.append(value == null ? "null" : value instanceof Integer ? value.toString() : quote(rs.getString(c)));
            }
            sb.append('}');
        }
        return sb.append(']').toString();
    }

    private static String quote(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char ch : s.toCharArray()) {
            if (ch == '"' || ch == '\\') {
                sb.append('\\').append(ch);
            } else if (ch < 0x20) {
                sb.append(String.format("\\u%04x", (int) ch));
            } else {
                sb.append(ch);
            }
        }
        return sb.append('"').toString();
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static Element firstChild(Element parent) {
        Node n = parent.getFirstChild();
        while (n != null && n.getNodeType() != Node.ELEMENT_NODE) {
            n = n.getNextSibling();
        }
        return (Element) n;
    }

    private static Element next(Element e) {
        Node n = e.getNextSibling();
        while (n != null && n.getNodeType() != Node.ELEMENT_NODE) {
            n = n.getNextSibling();
        }
        return (Element) n;
    }
}
