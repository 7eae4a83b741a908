/*
 * Checks each Caller request key against the test service. caller() builds a Caller with Str set
 * to the literal key and fills the input fields by reflection. send() resets every reply field,
 * starts the thread and polls until a field changes or the thread ends. reply() asserts exactly
 * which fields were written and that they all hold one value. clearReplies resolves REPLY_FIELDS
 * into replyFields before each test, and clear() resets them before each request and after each
 * test. Many tests then read back, through a second key or the service database, what the first
 * key stored.
 */
package com.melmevio.bihteams;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Each Caller handler driven as the screens drive it (new Caller, the fields the handler reads, Str from the
 * literal key, start, wait for the reply field), against the service stand-in, with the reply landing in exactly the
 * static fields Caller names for the key.
 */
public class CallerTest extends AppTest {

    /** Every static field Caller writes: package-relative class, then its fields. */
    private static final String REPLY_FIELDS = "DashBoard LogOutREsult LoginResult;LoginActivity LoginResult;PasswordChange PwdResult;"
            + "AMC.AMCCheckListActivity Checklist PPM_Checklist_Result PPM_Sign_Result;AMC.AMC_Assigned PPM_Checklist_Result PPM_Sign_Result;"
            + "AMC.AMC_monthfragment Resullt;COMPLAINTS.Cleared_Facilty_Complaint ComplaintsResult;"
            + "COMPLAINTS.Closed_Facility_Complaint ComplaintsResult;COMPLAINTS.Complaint_Details CloseComplaints ComplaintDetailsResult Feedbk_Result;"
            + "COMPLAINTS.Complaint_Details_Update CompImgResult ComplaintDetailsResult Email_Mobile Employe;COMPLAINTS.FragmentListview ComplaintsResult;"
            + "COMPLAINTS.GRComplaint_UpdateReassign CompImgResult ComplaintDetailsResult Email_Mobile Employe;"
            + "COMPLAINTS.New_FacilityComplaint Block Dept Floors IssueTypes ResultNew Zone;COMPLAINTS.New_FacilityComplaint_Tenant Dept IssueTypes;"
            + "COMPLAINTS.SubComplaints Counts;COMPLAINTS_Engi.Complaint_Details_UpdateEngi CompImgResult ComplaintDetailsResult;"
            + "COMPLAINTS_Engi.FragmentListviewEngi ComplaintsResult;COMPLAINTS_Engi.New_EngiComplaint ResultNew;"
            + "ENERGY.DislplayActivityDiesel rslt rsltmeter;ENERGY.DislplayActivityDieselCommon rslt rsltengergy;ENERGY.DisplayActivity rslt rsltmeter;"
            + "ENERGY.QRScan rslt;HISTORY_CARD.AMC_Details Checklist CompImgResult EquiDetailsResult;HISTORY_CARD.AMC_Equipment_list PPMsResult;"
            + "HISTORY_CARD.Engi_Details Checklist CompImgResult EquiDetailsResult;HISTORY_CARD.Engi_Equipment_list PPMsResult;"
            + "HISTORY_CARD.Equipment_Details EquipmentDetailsResult;HISTORY_CARD.PPM_Details Checklist CompImgResult EquiDetailsResult;"
            + "HISTORY_CARD.PPM_Equipment_list PPMsResult;MAndE.Complaint_Details_AcceptOrReject_MandE CompImgResult ComplaintDetailsResult;"
            + "MAndE.Complaint_Details_Reassigned CompImgResult ComplaintDetailsResult Email_Mobile Employe IssueTypes;"
            + "MAndE.FragmentListviewMandE ComplaintsResult;MAndE.Sub_Complaint_MandE LogOutREsult LoginResult;"
            + "PPM.PPMCheckListActivity Checklist PPM_Checklist_Result PPM_Sign_Result;PPM.PPM_Assigned PPM_Checklist_Result PPM_Sign_Result;"
            + "PPM.PPM_dayfragment Resullt;PPM.PPM_monthfragment Parent_Equipment_Result Resullt;"
            + "Technician.AddActivityAssest ComplaintDetailsResult Equipment StockData Type data_Assest;"
            + "Technician.Complaint_Accept CompImgResult ComplaintDetailsResult Employe Stock StockData Type data_Assest;"
            + "Technician.Complaint_Details_AcceptOrReject CompImgResult ComplaintDetailsResult;Technician.Complaint_Reject CompImgResult ComplaintDetailsResult;"
            + "Technician.FragmentListviewTechnician ComplaintsResult;Technician.Sub_Complaint_Technician LogOutREsult LoginResult;"
            + "Tenant.Complaint_Details_Pending CompImgResult ComplaintDetailsResult;Tenant.Complaint_Details_feedback CompImgResult ComplaintDetailsResult Feedbk_Result;"
            + "Tenant.FragmentListviewTenant ComplaintsResult;Tenant.New_Raised_complaint_tenant AreaGroup Block Floors Group ResultNew Zone;"
            + "Tenant.Sub_Complaint_Tenant LogOutREsult LoginResult;TryStock.Complaint_Stock Stock";

    /** "Class.field" to the field. */
    private final Map<String, Field> replyFields = new LinkedHashMap<>();

    @Before
    public void clearReplies() throws Exception {
        // Each entry is a class path relative to com.melmevio.bihteams followed by field names, so
        // "AMC.AMC_Assigned PPM_Sign_Result" becomes the key "AMC_Assigned.PPM_Sign_Result".
        // getField finds only public fields, so a name that is missing or not public fails the
        // setup.
        for (String entry : REPLY_FIELDS.split(";")) {
            String[] words = entry.split(" ");
            Class<?> c = Class.forName("com.melmevio.bihteams." + words[0]);
            for (int i = 1; i < words.length; i++) {
                replyFields.put(c.getSimpleName() + "." + words[i], c.getField(words[i]));
            }
        }
        // Clearing here means a value left behind by an earlier test can never be counted as this
        // test's reply.
        clear();
    }

    /** The fields are shared with the tests that run after these: leave them as the screens start them. */
    @After
    public void clearAfter() throws Exception {
        clear();
    }

    private void clear() throws Exception {
        // The value set is the literal "", which written() later compares by reference. The null
        // target works because every listed field is static.
        for (Field f : replyFields.values()) f.set(null, "");
    }

    /** The reply fields that are no longer "". */
    private Map<String, String> written() throws Exception {
        Map<String, String> out = new LinkedHashMap<>();
        for (Map.Entry<String, Field> e : replyFields.entrySet()) {
            Object v = e.getValue().get(null);
            // The comparison is by reference, not equals. The interned literal set by clear() is
            // skipped, while any reply is counted, including an empty string built at run time. A
            // null reply is counted too and recorded as "null".
            if (v != "") out.put(e.getKey(), String.valueOf(v));
        }
        return out;
    }

    /**
     * A Caller for the key (always passed as a literal: Caller compares Str with ==) with the input fields the handler
     * reads: name, value, name, value... (a String, Long or int as Caller declares the field).
     */
    private static Caller caller(String key, Object... inputs) throws Exception {
        Caller c = new Caller();
        // Str holds the same interned literal the handler compares against, so a key built at run
        // time, for example by concatenation, would not match.
        c.Str = key;
        for (int i = 0; i < inputs.length; i += 2) {
            // getDeclaredField looks only at Caller itself. The inputs must alternate name and
            // value, and an odd count throws at the missing value.
            Field f = Caller.class.getDeclaredField((String) inputs[i]);
            f.setAccessible(true); // Mobile_up and Email_up are package-private
            f.set(c, inputs[i + 1]);
        }
        return c;
    }

    /** The fields every key of a handler writes, plus those the key (k[0]) adds (k[1..]). */
    private static String[] plus(String[] k, String... always) {
        // For example, plus({"FillIssueTypesMandE", "Complaint_Details_Reassigned.IssueTypes"},
        // the two New_FacilityComplaint fields) gives those two fields followed by the reassigned
        // one. A one-element k gives only the shared fields.
        List<String> out = new ArrayList<>(Arrays.asList(always));
        out.addAll(Arrays.asList(k).subList(1, k.length));
        return out.toArray(new String[0]);
    }

    /** Starts the request and waits (at most 20 s) for a reply field to change from "", then for the thread to end. */
    private Map<String, String> send(Caller c) throws Exception {
        // Resetting before every request lets one test send several keys in turn and still
        // attribute each write to the right request.
        clear();
        c.start();
        long end = System.currentTimeMillis() + 20000;
        while (written().isEmpty() && c.isAlive() && System.currentTimeMillis() < end) Thread.sleep(10);
        // The poll stops at the first written field, at thread death or after 20 s. The join then
        // lets a handler that writes several fields finish before they are read, and a thread
        // still alive after 5 s fails the test.
        c.join(5000);
        assertFalse("request " + c.Str + " still running", c.isAlive());
        return written();
    }

    /** Sends the request, asserts its reply landed in exactly these fields, and returns it. */
    private String reply(Caller c, String... fields) throws Exception {
        Map<String, String> got = send(c);
        // Comparing key sets catches both a missing field and an extra one. The second check
        // requires every written field to hold the same text, so any one of them can be returned.
        assertEquals(c.Str, new HashSet<>(Arrays.asList(fields)), got.keySet());
        assertEquals(c.Str + ": one reply in all its fields", 1, new HashSet<>(got.values()).size());
        return got.values().iterator().next();
    }

    /** One key of a JSON array reply, each element's value as text. */
    private static List<String> column(String json, String key) throws Exception {
        JSONArray a = new JSONArray(json);
        List<String> out = new ArrayList<>();
        // optString gives "" for an element without the key, so a missing column shows up as an
        // empty entry rather than an exception.
        for (int i = 0; i < a.length(); i++) out.add(a.getJSONObject(i).optString(key));
        return out;
    }

    private static JSONObject only(String json) throws Exception {
        JSONArray a = new JSONArray(json);
        // Fails, with the whole reply as the message, unless the array has exactly one element.
        assertEquals(json, 1, a.length());
        return a.getJSONObject(0);
    }

    /** The first column of what the stand-in holds, as text. */
    private List<String> serviceList(String sql, Object... args) throws Exception {
        // Reads the service database directly, so a test can derive its expected list rather than
        // repeat seeded values.
        try (PreparedStatement ps = service.prepareStatement(sql)) {
            for (int i = 0; i < args.length; i++) ps.setObject(i + 1, args[i]);
            ResultSet rs = ps.executeQuery();
            List<String> out = new ArrayList<>();
            while (rs.next()) out.add(rs.getString(1));
            return out;
        }
    }

    private static String day(int offset) {
        // Seeded service dates are compared in dd/MM/yyyy relative to today. For example, day(-1)
        // is yesterday and day(0) is today, whatever day the tests run.
        return LocalDate.now().plusDays(offset).format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
    }

    private static String closedPortUrl() throws Exception {
        // Port 0 gets a free port, which is closed before returning, so a request to this URL is
        // refused.
        try (ServerSocket s = new ServerSocket(0)) {
            return "http://localhost:" + s.getLocalPort() + "/Service.asmx";
        }
    }

    private static void assertPositive(String reply) {
        // Only digits with no leading zero pass, so "0", "-1", "" and exception text all fail.
        assertTrue("not a positive number: " + reply, reply.matches("[1-9][0-9]*"));
    }

    // ---- login and the user

    @Test
    public void loginDetailsAnswersTheMatchingUserOrZero() throws Exception {
        // The password goes in the MobileNo field. A matching user gives one JSON object, written
        // only to LoginActivity.LoginResult.
        JSONObject user = only(reply(caller("LoginDetails", "UserName", "tech", "MobileNo", "tech123", "TokenId", "tok"), "LoginActivity.LoginResult"));
        assertEquals("3|tech|Tariq|Technician|9000000003|tech@bihteams", String.join("|", user.getString("UserId"), user.getString("UserCode"),
                user.getString("FirstName"), user.getString("LastName"), user.getString("MobilNo"), user.getString("EmailId")));
        assertEquals(4, user.getInt("RoleId"));
        assertEquals(0, user.getInt("LoginStatus"));
        // The same user with another password gets the text "0" instead of an array.
        assertEquals("0", reply(caller("LoginDetails", "UserName", "tech", "MobileNo", "tech234"), "LoginActivity.LoginResult"));
    }

    /**
     * The old password, new123, stops matching once the new one is stored. The new password logs
     * in with LoginStatus 0.
     */
    @Test
    public void changePwdStoresTheNewPasswordAndClearsTheChangeRequest() throws Exception {
        assertPositive(reply(caller("ChangePwd", "UserName", "newuser", "Password", "new456"), "PasswordChange.PwdResult"));
        assertEquals("0", reply(caller("LoginDetails", "UserName", "newuser", "MobileNo", "new123"), "LoginActivity.LoginResult"));
        JSONObject user = only(reply(caller("LoginDetails", "UserName", "newuser", "MobileNo", "new456"), "LoginActivity.LoginResult"));
        assertEquals(0, user.getInt("LoginStatus"));
    }

    @Test
    public void userInsertNewStoresMobileAndEmailAndRepliesNowhere() throws Exception {
        // User_InsertNew writes no reply field at all, so send returns once the thread ends, with
        // an empty map. Its effect is read back through EmailandMobile_Get.
        assertEquals(new LinkedHashMap<String, String>(),
                send(caller("User_InsertNew", "User_Id", 3L, "Mobile_up", "9111111111", "Email_up", "tariq@example.com")));
        JSONObject user = only(reply(caller("EmailandMobile_Get", "User_IdNew", "3"), "Complaint_Details_Update.Email_Mobile",
                "GRComplaint_UpdateReassign.Email_Mobile"));
        assertEquals("9111111111 tariq@example.com", user.getString("MobilNo") + " " + user.getString("EmailId"));
    }

    @Test
    public void emailAndMobileGivesTheUsersContact() throws Exception {
        // Both keys write the two shared Email_Mobile fields. The MandE key also writes the field
        // of Complaint_Details_Reassigned.
        String[][] keys = {{"EmailandMobile_Get"}, {"EmailandMobile_GetMandE", "Complaint_Details_Reassigned.Email_Mobile"}};
        for (String[] k : keys) {
            JSONObject user = only(reply(caller(k[0], "User_IdNew", "4", "Type1", "1"),
                    plus(k, "Complaint_Details_Update.Email_Mobile", "GRComplaint_UpdateReassign.Email_Mobile")));
            // The expected contact is read from the users table, so the test does not repeat the
            // seeded number and address.
            assertEquals(serviceValue("SELECT CONCAT(MobilNo, ' ', EmailId) FROM users WHERE UserId = 4"),
                    user.getString("MobilNo") + " " + user.getString("EmailId"));
        }
    }

    @Test
    public void logOutMarksTheUserLoggedOutForEachKey() throws Exception {
        // Each row pairs a logout key with the only field it may write.
        String[][] keys = {{"StrLogoutME", "Sub_Complaint_MandE.LogOutREsult"}, {"StrLogoutTech", "Sub_Complaint_Technician.LogOutREsult"},
                {"StrLogoutTenant", "Sub_Complaint_Tenant.LogOutREsult"}, {"StrLogoutMEDash", "DashBoard.LogOutREsult"}};
        for (String[] k : keys) {
            // LoggedIn is set back to TRUE with a token before each key, so every key has
            // something to clear. A result of just "FALSE" shows the token was emptied.
            service.createStatement().executeUpdate("UPDATE users SET LoggedIn = TRUE, TokenId = 'tok' WHERE UserId = 3");
            assertPositive(reply(caller(k[0], "UserId", 3L), k[1]));
            assertEquals(k[0], "FALSE", serviceValue("SELECT CONCAT(LoggedIn, COALESCE(TokenId, '')) FROM users WHERE UserId = 3"));
        }
    }

    @Test
    public void logInTokenUpdateStoresTheTokenForEachKey() throws Exception {
        // Each key stores a token named after itself, so the check sees this key's write and not
        // the previous one's.
        String[][] keys = {{"LoginUpdateTokenMandE", "Sub_Complaint_MandE.LoginResult"}, {"LoginUpdateTokenTech", "Sub_Complaint_Technician.LoginResult"},
                {"LoginUpdateTokenTenant", "Sub_Complaint_Tenant.LoginResult"}, {"LoginUpdateTokenMandEDash", "DashBoard.LoginResult"}};
        for (String[] k : keys) {
            assertPositive(reply(caller(k[0], "UserIdNew", "2", "TokenId", "token-" + k[0]), k[1]));
            assertEquals("TRUE token-" + k[0], serviceValue("SELECT CONCAT(LoggedIn, ' ', TokenId) FROM users WHERE UserId = 2"));
        }
    }

    @Test
    public void fillEmployeesListsTheSiteUsersOfTheRoleButTheAsker() throws Exception {
        // With site 134, role 4 and asker user 3, only employee 7 is left. Each key adds at most
        // one screen field to the two shared Employe fields.
        String[][] keys = {{"FillEmployeesN"}, {"FillEmployeesMandE", "Complaint_Details_Reassigned.Employe"}, {"FillEmployeesTech", "Complaint_Accept.Employe"}};
        for (String[] k : keys) {
            String list = reply(caller(k[0], "SiteId", 134L, "RoleID", 4L, "UserId", 3L),
                    plus(k, "Complaint_Details_Update.Employe", "GRComplaint_UpdateReassign.Employe"));
            assertEquals(Arrays.asList("7"), column(list, "EmpId"));
            assertEquals(Arrays.asList("Ravi Kumar"), column(list, "EmpName"));
        }
    }

    // ---- places and lookups

    @Test
    public void fillBlocksNewListsTheSiteBlocks() throws Exception {
        // Block names are derived from the block table in id order, and only the ids are fixed: 1
        // and 2.
        String list = reply(caller("FillBlocksNew", "Site_Id", 134, "MethodName", "FillBlocksNew"), "New_Raised_complaint_tenant.Block", "New_FacilityComplaint.Block");
        assertEquals(serviceList("SELECT BlockName FROM block WHERE SiteId = 134 ORDER BY BlockId"), column(list, "BlockName"));
        assertEquals(Arrays.asList("1", "2"), column(list, "BlockId"));
    }

    @Test
    public void fillFloorsNewListsTheFloorsOfTheBlock() throws Exception {
        // The floors of block 1 come back in id order.
        String list = reply(caller("FillFloorsNew", "BlockId", "1", "MethodName", "FillFloorsNew"), "New_Raised_complaint_tenant.Floors", "New_FacilityComplaint.Floors");
        assertEquals(Arrays.asList("Ground Floor", "First Floor"), column(list, "FloorName"));
        assertEquals(Arrays.asList("1", "2"), column(list, "FloorId"));
    }

    @Test
    public void fillZonesNewListsTheZonesOfTheFloor() throws Exception {
        // Zones of floor 1 are compared with the zone table in id order, so the reply keeps the
        // service's ordering.
        String list = reply(caller("FillZonesNew", "FloorID", "1", "MethodName", "FillZonesNew"), "New_Raised_complaint_tenant.Zone", "New_FacilityComplaint.Zone");
        assertEquals(serviceList("SELECT ZoneName FROM zone WHERE FloorId = 1 ORDER BY ZoneId"), column(list, "ZoneName"));
    }

    @Test
    public void fillZonesGroupFloorWiseListsTheGroupsOfTheFloor() throws Exception {
        // Floor 1 has two zone groups, ids 1 and 2.
        String list = reply(caller("FillZonesGroup_FloorWise", "FloorId", "1"), "New_Raised_complaint_tenant.Group");
        assertEquals(Arrays.asList("Lobby", "Offices"), column(list, "GroupName"));
        assertEquals(Arrays.asList("1", "2"), column(list, "GId"));
    }

    @Test
    public void fillZonesZoneGroupWiseListsTheZonesOfTheGroup() throws Exception {
        // Group 1 of floor 1 holds two zones, in the order shown.
        String list = reply(caller("FillZones_ZoneGroupWise", "FloorID", "1", "GroupId", "1"), "New_Raised_complaint_tenant.Zone");
        assertEquals(Arrays.asList("Reception", "Main Entrance"), column(list, "ZoneName"));
    }

    @Test
    public void tenantGetUPINDetailsGivesTheZoneHeader() throws Exception {
        // The header joins code, date, time, group and area with spaces. The seed dates it
        // yesterday, hence day(-1).
        JSONObject zone = only(reply(caller("TenantGetUPINDetails", "ZoneId", "1"), "New_Raised_complaint_tenant.AreaGroup"));
        assertEquals("C " + day(-1) + " 10:30 Lobby Front Desk", String.join(" ", zone.getString("Code"), zone.getString("ResDate"),
                zone.getString("ResTime"), zone.getString("GroupName"), zone.getString("AreaName")));
    }

    @Test
    public void fillDepartmentNListsTheDepartments() throws Exception {
        // One reply is written to both complaint screens.
        String list = reply(caller("FillDepartmentN"), "New_FacilityComplaint_Tenant.Dept", "New_FacilityComplaint.Dept");
        assertEquals(serviceList("SELECT DeptName FROM department ORDER BY DeptId"), column(list, "DeptName"));
    }

    @Test
    public void fillIssueTypesListsTheTypesOfTheDepartment() throws Exception {
        // Department 2 has issue types 2 and 3. The MandE key also writes the reassign screen's
        // field.
        String[][] keys = {{"FillIssueTypes"}, {"FillIssueTypesMandE", "Complaint_Details_Reassigned.IssueTypes"}};
        for (String[] k : keys) {
            String list = reply(caller(k[0], "DeptId", "2"), plus(k, "New_FacilityComplaint.IssueTypes", "New_FacilityComplaint_Tenant.IssueTypes"));
            assertEquals(Arrays.asList("Lighting", "Power Socket"), column(list, "IssueType"));
            assertEquals(Arrays.asList("2", "3"), column(list, "IssueTypeId"));
        }
    }

    @Test
    public void fillCallTypesListsTheCallTypes() throws Exception {
        // Both keys answer the same list into the same two fields.
        for (String key : new String[]{"FillCallTypes", "FillCallTypesassest"}) {
            String list = reply(caller(key), "AddActivityAssest.Type", "Complaint_Accept.Type");
            assertEquals(serviceList("SELECT CallType FROM calltype ORDER BY CallTypeId"), column(list, "CallType"));
        }
    }

    @Test
    public void fillItemStockListsTheSiteItemsOfTheType() throws Exception {
        // Both stock keys write Complaint_Accept.Stock as well as TryStock's
        // Complaint_Stock.Stock. Type 1 at site 134 lists two items with quantities 50 and 200.
        for (String key : new String[]{"FillItemStock", "FillItemStockMandE"}) {
            String list = reply(caller(key, "SiteId", 134L, "TypeID", 1L), "Complaint_Stock.Stock", "Complaint_Accept.Stock");
            assertEquals(Arrays.asList("Fuse 10A", "Cable 2.5 sq mm"), column(list, "ItemName"));
            assertEquals(Arrays.asList("50", "200"), column(list, "Qty"));
        }
    }

    // ---- facility complaints

    @Test
    public void complaintsInsertNewStoresAComplaintThatTheListAndDetailsReturn() throws Exception {
        // Each row is a key and the screen field it answers into. Each key inserts a complaint
        // with its own description.
        String[][] keys = {{"ComplaintsInsertNew", "New_FacilityComplaint.ResultNew"}, {"ComplaintsInsertNewTenant", "New_Raised_complaint_tenant.ResultNew"}};
        for (String[] k : keys) {
            // as New_Raised_complaint_tenant fills it
            String id = reply(caller(k[0], "ComplaintId", "0", "BranchId", "134", "DeptId", "0", "IssueType", "0", "EmpId", "0", "IssueDetails", "0",
                    "Description", "Door jammed " + k[0], "CreatedBy", "4", "ZoneId", "3", "RaisedBy", "", "SMS", "", "Email", "",
                    "Photo1", "cGhvdG8=", "TypeId", "1", "ResDateTime", day(0) + " 10:30"), k[1]);
            // The reply is the new complaint id, which the two reads below use.
            assertPositive(id);
            // The new complaint must come first in tenant user 4's status-0 list.
            String list = reply(caller("TFMComplaints_GetNewTenant", "BId", 134, "Status", "0", "User_Id", 4L),
                    "FragmentListviewTenant.ComplaintsResult", "FragmentListview.ComplaintsResult");
            assertEquals(id, column(list, "ComplaintId").get(0));
            // The details of the new id show its description, the zone stored as id 3, the
            // Registered status, and user 4 as the one who raised it.
            JSONObject complaint = only(reply(caller("TFMComplaints_DetailsC", "ComplaintIdNew", Long.valueOf(id)), "Complaint_Details.ComplaintDetailsResult"));
            assertEquals("Door jammed " + k[0] + "|Office 101|Registered|Tina Tenant", String.join("|", complaint.getString("Description"),
                    complaint.getString("ZoneName"), complaint.getString("Status"), complaint.getString("RaisedBy")));
            // The Base64 photo is stored unchanged as a Kind 4 row keyed by the complaint id.
            assertEquals("cGhvdG8=", serviceValue("SELECT CAST(Photo1 AS VARCHAR) FROM photo WHERE Kind = 4 AND RefId = ?", Long.valueOf(id)));
        }
    }

    @Test
    public void complaintsInsertNewTenantReportsAServiceThatDoesNotAnswerAsTheScreenExpects() throws Exception {
        int timeout = CallSoap.TIMEOUT;
        // The socket accepts connections but never answers, so the request can only end by
        // timeout.
        try (ServerSocket silent = new ServerSocket(0)) { // takes the connection, never answers
            CallSoap.URL = "http://localhost:" + silent.getLocalPort() + "/Service.asmx";
            // A 500 ms timeout keeps the test short. The handler is expected to put the
            // exception's class name into ResultNew.
            CallSoap.TIMEOUT = 500;
            assertEquals("java.net.SocketTimeoutException", reply(caller("ComplaintsInsertNewTenant", "BranchId", "134", "Description", "Lost"),
                    "New_Raised_complaint_tenant.ResultNew"));
        } finally {
            // TIMEOUT is restored here. The URL need not be, since AppTest sets it again before
            // every test.
            CallSoap.TIMEOUT = timeout;
        }
    }

    @Test
    public void tfmComplaintsInsertNewStoresAnAssignedComplaint() throws Exception {
        // The insert is given employee 7 and the date and time of the incident.
        String id = reply(caller("TFMComplaints_InsertNew", "ComplaintId", "0", "BranchId", "134", "IssueType", "4", "DeptId", "3",
                "Description", "Tap leaking", "Email", "", "User_Id", 2L, "MethodName", "Complaints_Insert", "EmpId", "7", "Dated", day(0),
                "IncTime", "09:15"), "New_FacilityComplaint.ResultNew");
        assertPositive(id);
        // The stored row carries the department, issue type and employee given, status 2, and the
        // date and time joined with a space.
        assertEquals("Tap leaking|3|4|7|2|" + day(0) + " 09:15", serviceValue("SELECT CONCAT_WS('|', Description, DeptId, IssueTypeId, EmpId,"
                + " StatusId, ResDateTime) FROM complaint WHERE ComplaintId = ?", Long.valueOf(id)));
    }

    @Test
    public void tfmComplaintsGetNewGivesEachRoleItsComplaints() throws Exception {
        // Each row is key, reply field, user, status filter and expected ids. The tenant and MandE
        // users see 4, 2, 1 at status 0, while the technician sees only 2. MandE at status 2 is
        // narrowed to 2.
        Object[][] keys = {{"TFMComplaints_GetNewTenant", "FragmentListviewTenant.ComplaintsResult", 4L, "0", Arrays.asList("4", "2", "1")},
                {"TFMComplaints_GetNewTechnician", "FragmentListviewTechnician.ComplaintsResult", 3L, "0", Arrays.asList("2")},
                {"TFMComplaints_GetNewMandE", "FragmentListviewMandE.ComplaintsResult", 2L, "0", Arrays.asList("4", "2", "1")},
                {"TFMComplaints_GetNewMandE", "FragmentListviewMandE.ComplaintsResult", 2L, "2", Arrays.asList("2")}};
        for (Object[] k : keys) {
            // Every list key also writes FragmentListview.ComplaintsResult.
            String list = reply(caller((String) k[0], "BId", 134, "Status", k[3], "User_Id", k[2]), (String) k[1], "FragmentListview.ComplaintsResult");
            assertEquals(k[0] + " " + k[3], k[4], column(list, "ComplaintId"));
        }
    }

    @Test
    public void tfmComplaintsGetNewSubCountsAnEmptyListAsZero() throws Exception {
        // User 4 has one complaint at status 1.
        String list = reply(caller("TFMComplaints_GetNewSub", "BId", 134, "Status", "1", "User_Id", 4L), "SubComplaints.Counts");
        assertEquals(Arrays.asList("Light not working at the reception"), column(list, "Description"));
        // With nothing at status 5 this key answers "0", not "[]".
        assertEquals("0", reply(caller("TFMComplaints_GetNewSub", "BId", 134, "Status", "5", "User_Id", 4L), "SubComplaints.Counts"));
    }

    @Test
    public void tfmComplaintsGetNewCoNFListsTheClosedComplaints() throws Exception {
        // User 2's status-6 list holds complaint 4 together with its feedback text.
        String list = reply(caller("TFMComplaints_GetNewCoNF", "BId", 134, "Status", "6", "User_Id", 2L),
                "Cleared_Facilty_Complaint.ComplaintsResult", "Closed_Facility_Complaint.ComplaintsResult");
        assertEquals(Arrays.asList("4"), column(list, "ComplaintId"));
        assertEquals(Arrays.asList("Fixed quickly"), column(list, "Feedback"));
    }

    @Test
    public void tfmComplaintsDetailsCGivesTheComplaint() throws Exception {
        // All three keys return complaint 2 with the same details, and each adds its own field to
        // Complaint_Details.
        String[][] keys = {{"TFMComplaints_DetailsC"}, {"TFMComplaints_Detailstenant", "Complaint_Details_feedback.ComplaintDetailsResult"},
                {"TFMComplaints_DetailsT_Pending", "Complaint_Details_Pending.ComplaintDetailsResult"}};
        for (String[] k : keys) {
            JSONObject complaint = only(reply(caller(k[0], "ComplaintIdNew", 2L, "MethodName", "TFMComplaints_Details"),
                    plus(k, "Complaint_Details.ComplaintDetailsResult")));
            assertEquals("No cooling in Office 101|Assigned|Tariq Technician|Power Socket", String.join("|", complaint.getString("Description"),
                    complaint.getString("Status"), complaint.getString("AssignedTo"), complaint.getString("IssueType")));
        }
    }

    @Test
    public void tfmComplaintsDetailsGivesTheComplaint() throws Exception {
        // Six keys read complaint 1. Each writes the two shared update fields, plus its own
        // screen's field where it has one.
        String[][] keys = {{"TFMComplaints_Details"}, {"TFMComplaints_DetailsMandE", "Complaint_Details_Reassigned.ComplaintDetailsResult"},
                {"TFMComplaints_DetailsAccepctorReject", "Complaint_Details_AcceptOrReject.ComplaintDetailsResult"},
                {"TFMComplaints_DetailsAccepct", "Complaint_Accept.ComplaintDetailsResult"},
                {"TFMComplaints_DetailsAcceptRejectmandE", "Complaint_Details_AcceptOrReject_MandE.ComplaintDetailsResult"},
                {"TFMComplaints_DetailsReject", "Complaint_Reject.ComplaintDetailsResult"}};
        for (String[] k : keys) {
            JSONObject complaint = only(reply(caller(k[0], "ComplaintIdNew", 1L, "MethodName", "TFMComplaints_Details"),
                    plus(k, "Complaint_Details_Update.ComplaintDetailsResult", "GRComplaint_UpdateReassign.ComplaintDetailsResult")));
            assertEquals("Light not working at the reception|Reception|Registered", String.join("|", complaint.getString("Description"),
                    complaint.getString("ZoneName"), complaint.getString("Status")));
        }
    }

    @Test
    public void tfmComplaintsUpdateStatusStoresTheStatusForEachKey() throws Exception {
        // Each row is a key followed by the extra fields it writes, besides the two shared ones.
        String[][] keys = {{"TFMComplaints_UpdateStatus"}, {"TFMComplaints_UpdateStatusMandE", "Complaint_Details_Reassigned.ComplaintDetailsResult"},
                {"TFMComplaints_UpdateStatusAccept", "Complaint_Accept.ComplaintDetailsResult", "AddActivityAssest.ComplaintDetailsResult"},
                {"TFMComplaints_UpdateStatusAcceptmande"}, {"TFMComplaints_UpdateStatusAccMandE"}, {"TFMComplaints_UpdateStatusRejectMandR"},
                {"TFMComplaints_UpdateStatusMandEAcceptOrReject", "Complaint_Details_AcceptOrReject_MandE.ComplaintDetailsResult"},
                {"TFMComplaints_UpdateStatusAcceptorreject", "Complaint_Details_AcceptOrReject.ComplaintDetailsResult",
                        "AddActivityAssest.ComplaintDetailsResult", "Complaint_Accept.ComplaintDetailsResult"},
                {"TFMComplaints_UpdateStatusReject", "Complaint_Reject.ComplaintDetailsResult"}};
        // Alternating the status makes each key change the stored value, so the check shows that
        // this key wrote it.
        long status = 2;
        for (String[] k : keys) {
            // Starting from 2, 5 - status gives 3, 2, 3, 2 and so on. After the nine keys it ends
            // at 3.
            status = 5 - status; // 3, 2, 3, ...
            // as AddActivityAssest fills it, with an assignee
            String reply = reply(caller(k[0], "MethodName", "InsertTFMComplaints_PhotoSign", "ComplaintId", "1", "Description", "Update by " + k[0],
                    "Status", String.valueOf(status), "UserIdNew", "3", "TypeId", "2", "Signe", "", "ReassignedId", "3", "IssueTypeId", "0",
                    "RejectReason", "", "TechIds", "3", "EstCompTime", " "),
                    plus(k, "Complaint_Details_Update.ComplaintDetailsResult", "GRComplaint_UpdateReassign.ComplaintDetailsResult"));
            assertPositive(reply);
            // The newest history row must hold this key's description. The complaint must carry
            // the new status and employee 3.
            assertEquals(k[0], status + "|3|Update by " + k[0], serviceValue("SELECT CONCAT_WS('|', c.StatusId, c.EmpId, h.Description) FROM complaint c"
                    + " JOIN complaint_history h ON h.ComplaintId = c.ComplaintId WHERE c.ComplaintId = 1 ORDER BY h.Id DESC LIMIT 1"));
        }
        // The last key left status 3 with employee 3, so complaint 1 appears in the technician's
        // status-3 list.
        String list = reply(caller("TFMComplaints_GetNewTechnician", "BId", 134, "Status", "3", "User_Id", 3L),
                "FragmentListviewTechnician.ComplaintsResult", "FragmentListview.ComplaintsResult");
        assertEquals(Arrays.asList("1"), column(list, "ComplaintId"));
    }

    @Test
    public void closeComplaintStoresTheClosedStatus() throws Exception {
        // Complaint_Id and Status_Id are passed as ints, and status 6 is the closed one.
        assertPositive(reply(caller("Close_Complaint", "Complaint_Id", 2, "Description", "Closed after check", "EstCompTime", "17:00",
                "EstCompDate", day(0), "Assigned_To", "3", "Status_Id", 6, "User_Id", 2L), "Complaint_Details.CloseComplaints"));
        JSONObject complaint = only(reply(caller("TFMComplaints_DetailsC", "ComplaintIdNew", 2L), "Complaint_Details.ComplaintDetailsResult"));
        // The details show Closed, with the estimated date and time as sent.
        assertEquals("Closed " + day(0) + " 17:00", complaint.getString("Status") + " " + complaint.getString("EstCompDate") + " " + complaint.getString("EstCompTime"));
        // The closing description is stored as the history row with status 6.
        assertEquals("Closed after check", serviceValue("SELECT Description FROM complaint_history WHERE ComplaintId = 2 AND StatusId = 6"));
    }

    @Test
    public void complaintFeedbackStoresTheRating() throws Exception {
        String[][] keys = {{"ComplaintFeedback"}, {"ComplaintFeedback_teanat", "Complaint_Details_feedback.Feedbk_Result"}};
        for (String[] k : keys) {
            // The rating is 3 for the one-element row and 4 for the two-element one, so the second
            // key must overwrite the first's rating.
            String rating = String.valueOf(k.length + 2);
            // The second key also writes the feedback screen's field.
            assertPositive(reply(caller(k[0], "ComplaintId", "4", "Rating", rating, "Remark", "Remark " + k[0]), plus(k, "Complaint_Details.Feedbk_Result")));
            JSONObject complaint = only(reply(caller("TFMComplaints_DetailsC", "ComplaintIdNew", 4L), "Complaint_Details.ComplaintDetailsResult"));
            assertEquals(rating + " Remark " + k[0], complaint.getString("Rating") + " " + complaint.getString("Feedback"));
        }
    }

    @Test
    public void viewCompImageGivesTheStoredPhotosToTheScreenOfTheKey() throws Exception {
        // Complaint 1 also gets a photo, so each key must filter by ComplaintId and return only
        // complaint 2's.
        service.createStatement().executeUpdate("INSERT INTO photo (Kind, RefId, TypeId, Photo1) VALUES (4, 2, '1', 'cGhvdG8='), (4, 1, '1', 'b3RoZXI=')");
        // Each row is a key followed by every field it writes, with no shared ones, hence plus(k)
        // without extras.
        String[][] keys = {{"ViewCompImage", "Complaint_Details_Update.CompImgResult", "GRComplaint_UpdateReassign.CompImgResult"},
                {"ViewCompImage_Tenant", "Complaint_Details_Pending.CompImgResult"}, {"ViewCompImageMandE", "Complaint_Details_Reassigned.CompImgResult"},
                {"ViewCompImage_Technician", "Complaint_Details_Reassigned.CompImgResult"},
                {"ViewCompImage_MandE", "Complaint_Details_AcceptOrReject_MandE.CompImgResult"},
                {"ViewCompImage_TechnicianAccept", "Complaint_Accept.CompImgResult"}, {"ViewCompImage_TechnicianReject", "Complaint_Reject.CompImgResult"},
                {"ViewCompImage_TechnicianAcceptorReject", "Complaint_Details_AcceptOrReject.CompImgResult"},
                {"ViewCompImage_Tenant_Feedback", "Complaint_Details_feedback.CompImgResult"}};
        for (String[] k : keys) {
            assertEquals(k[0], Arrays.asList("cGhvdG8="), column(reply(caller(k[0], "ComplaintId", "2", "Type", "1"), plus(k)), "Photo1"));
        }
        // These two keys make the call but write no reply field, so send returns an empty map once
        // the thread ends.
        for (String key : new String[]{"ViewCompImage_TechnicianMandE", "ViewCompImage_RejectMande"}) { // reach the call, store nowhere
            assertEquals(key, new LinkedHashMap<String, String>(), send(caller(key, "ComplaintId", "2", "Type", "1")));
        }
    }

    @Test
    public void complaintsStockInsertStoresTheItemAndTakesItFromStock() throws Exception {
        for (String key : new String[]{"ComplaintsStockInsert", "ComplaintsStockInsertMandE"}) {
            // Both keys take 2 of Fuse 10A for complaint 2 and user 3, and answer into the same
            // two StockData fields.
            assertPositive(reply(caller(key, "ComplaintIdd", 2L, "ItemName", "Fuse 10A", "UOM", 1L, "Qty", 2, "Itemfrom", 1, "User_Id", 3L),
                    "AddActivityAssest.StockData", "Complaint_Accept.StockData"));
        }
        // Two separate rows of 2 are recorded, one per key.
        assertEquals(Arrays.asList("2", "2"), serviceList("SELECT Qty FROM complaint_stock WHERE ComplaintId = 2 AND ItemName = 'Fuse 10A' AND UserId = 3"));
        String stock = reply(caller("FillItemStock", "SiteId", 134L, "TypeID", 1L), "Complaint_Stock.Stock", "Complaint_Accept.Stock");
        // The stock of 50 has lost both quantities: 50 - 2 - 2 = 46.
        assertEquals("46", column(stock, "Qty").get(0));
    }

    @Test
    public void assetDetailsInsertStoresTheActivityAndItsImage() throws Exception {
        // The reply is the new asset_activity id, written to both data_Assest fields.
        String id = reply(caller("AssetDetailsInsert", "ComplaintIdd", 2L, "THAId", 1L, "EquipmentId", 4L, "CallType", 2L,
                "Description", "Belt tension adjusted", "AssetImages", "aW1hZ2U=", "UserId", 3L), "Complaint_Accept.data_Assest", "AddActivityAssest.data_Assest");
        assertPositive(id);
        // The row holds exactly the ids and description sent.
        assertEquals("2|1|4|2|Belt tension adjusted|3", serviceValue("SELECT CONCAT_WS('|', ComplaintId, THAId, EquipmentId, CallTypeId,"
                + " Description, UserId) FROM asset_activity WHERE Id = ?", Long.valueOf(id)));
        // The image becomes a Kind 5 photo whose RefId is the activity id.
        assertEquals("aW1hZ2U=", serviceValue("SELECT CAST(Photo1 AS VARCHAR) FROM photo WHERE Kind = 5 AND RefId = ?", Long.valueOf(id)));
    }

    @Test
    public void getEquipmentDetailsGivesNameAndCode() throws Exception {
        // Equipment 4's name and code are joined by a space.
        JSONObject e = only(reply(caller("GetEquipmentDetails", "EquipmentId", 4L), "AddActivityAssest.Equipment"));
        assertEquals("AHU Ground Floor AHU-G1", e.getString("Name") + " " + e.getString("Code"));
    }

    // ---- engineering complaints

    @Test
    public void engComplaintsInsertStoresTheComplaintOnTheEquipment() throws Exception {
        // An engineering complaint on equipment 4, created by user 2.
        String id = reply(caller("EngComplaints_Insert", "ComplaintId", "0", "EquipmentId1", "4", "TypeId", "1", "Description", "AHU fan noisy",
                "CreatedBy", "2", "Photo1", "cGhvdG8=", "BranchId", "134"), "New_EngiComplaint.ResultNew");
        assertPositive(id);
        String list = reply(caller("EngiComplaints_GetNew", "BranchId", "134", "Status", "0", "UserIdNew", "2"), "FragmentListviewEngi.ComplaintsResult");
        // The new complaint precedes seeded complaint 3 in user 2's status-0 list, each listed
        // with its equipment name.
        assertEquals(Arrays.asList(id, "3"), column(list, "ComplaintId"));
        assertEquals(Arrays.asList("AHU Ground Floor", "Chiller 1"), column(list, "EquipName"));
        // The photo is stored as a Kind 3 row.
        assertEquals("cGhvdG8=", serviceValue("SELECT CAST(Photo1 AS VARCHAR) FROM photo WHERE Kind = 3 AND RefId = ?", Long.valueOf(id)));
    }

    @Test
    public void engiComplaintsGetNewListsTheEngineeringComplaintsTheUserSees() throws Exception {
        // User 3 gets the status-2 engineering complaint, while user 7 gets "[]", an empty array
        // rather than "0".
        String list = reply(caller("EngiComplaints_GetNew", "BranchId", "134", "Status", "2", "UserIdNew", "3"), "FragmentListviewEngi.ComplaintsResult");
        assertEquals(Arrays.asList("Chiller 1 AMC quarterly visit"), column(list, "Description"));
        // tech2 is not its assignee
        assertEquals("[]", reply(caller("EngiComplaints_GetNew", "BranchId", "134", "Status", "2", "UserIdNew", "7"), "FragmentListviewEngi.ComplaintsResult"));
    }

    @Test
    public void getEngiComplaintDataGivesTheEngineeringComplaint() throws Exception {
        // Engineering complaint 3 comes back with its equipment, code and zone.
        JSONObject complaint = only(reply(caller("Get_EngiComplaintData", "ComplaintIdNew", 3L, "MethodName", "Get_EngiComplaintData"),
                "Complaint_Details_UpdateEngi.ComplaintDetailsResult"));
        assertEquals("Chiller 1 CH-01 Chiller Plant", complaint.getString("EquipName") + " " + complaint.getString("EquipmentCode") + " "
                + complaint.getString("ZoneName"));
        // a facility complaint is none
        assertEquals("[]", reply(caller("Get_EngiComplaintData", "ComplaintIdNew", 2L), "Complaint_Details_UpdateEngi.ComplaintDetailsResult"));
    }

    @Test
    public void engiComplaintsUpdateStatusStoresTheStatusAndPhotos() throws Exception {
        // Status 6 is sent with a photo, so the complaint reads back as Closed.
        assertPositive(reply(caller("EngiComplaints_UpdateStatus", "ComplaintId", "3", "Description", "Visit done", "Status", "6", "UserIdNew", "3",
                "Photo1", "ZG9uZQ==", "TypeId", "2"), "Complaint_Details_UpdateEngi.ComplaintDetailsResult"));
        JSONObject complaint = only(reply(caller("Get_EngiComplaintData", "ComplaintIdNew", 3L), "Complaint_Details_UpdateEngi.ComplaintDetailsResult"));
        assertEquals("Closed", complaint.getString("Status"));
        // The photo sent with the update is returned by the image key.
        assertEquals(Arrays.asList("ZG9uZQ=="), column(reply(caller("EngiComplaints_GetImage", "ComplaintId", "3"), "Complaint_Details_UpdateEngi.CompImgResult"), "Photo1"));
    }

    @Test
    public void engiComplaintsGetImageGivesThePhotosOfTheComplaint() throws Exception {
        // RefId 3 gets one Kind 3 and one Kind 4 photo. Only the Kind 3 row, with both photo
        // columns, must be returned.
        service.createStatement().executeUpdate("INSERT INTO photo (Kind, RefId, TypeId, Photo1, Photo2) VALUES (3, 3, '1', 'b25l', 'dHdv'), (4, 3, '1', 'eA==', NULL)");
        JSONObject photo = only(reply(caller("EngiComplaints_GetImage", "ComplaintId", "3"), "Complaint_Details_UpdateEngi.CompImgResult"));
        assertEquals("b25l dHdv", photo.getString("Photo1") + " " + photo.getString("Photo2"));
    }

    // ---- meters and diesel

    @Test
    public void fillMetersListsTheSiteMetersWithTheirLastReading() throws Exception {
        // Meter 1 has two readings, and the later one, 150, is its last reading.
        service.createStatement().executeUpdate("INSERT INTO meter_reading (MeterId, Reading) VALUES (1, '100'), (1, '150')");
        String list = reply(caller("FillMeters", "BranchIdi", 134), "DisplayActivity.rsltmeter", "DislplayActivityDiesel.rsltmeter");
        assertEquals(serviceList("SELECT MeterName FROM meter WHERE SiteId = 134 ORDER BY MeterId"), column(list, "MeterName"));
        // Meter 2 has no reading, and the reply shows "null" for it.
        assertEquals(Arrays.asList("150", "null"), column(list, "LastReading"));
    }

    /**
     * Only the key and the reading vary; meter 1, today's date and the photo stay fixed.
     */
    private static Caller meterReading(String key, String value) throws Exception {
        return caller(key, "Idd", "1", "MeterName", "Main Energy Meter", "ReadingValue", value, "MtrDate", day(0), "MethodName", "InsertData_Meters",
                "MeterImg", "bWV0ZXI=");
    }

    /**
     * Only the key and the reading vary, all on meter 2 for user 3.
     */
    private static Caller dieselReading(String key, String value) throws Exception {
        return caller(key, "date", day(0), "ReadingId", "0", "MeterId", "2", "Reading", value, "NewStockReading", "200", "TotalLimit", "1000",
                "UserIdNew", "3");
    }

    /**
     * Two readings are stored, each answered "1" (Caller singles out the replies "2" and "-1"); then the service is out
     * of reach and the failure text lands in the same fields.
     */
    private void twoReadingsThenAFailure(Caller first, Caller second, Caller failing, String... fields) throws Exception {
        // Each stored reading must answer exactly "1".
        assertEquals("1", reply(first, fields));
        assertEquals("1", reply(second, fields));
        String url = CallSoap.URL;
        // Swapping to a closed port makes the third request fail with a refused connection. The
        // original URL is then put back for the tests that follow.
        CallSoap.URL = closedPortUrl();
        String failure = reply(failing, fields);
        CallSoap.URL = url;
        // The failure text lands in the same fields as a success and starts with the exception's
        // class name.
        assertTrue(failure, failure.startsWith("java.net.ConnectException"));
    }

    @Test
    public void insertDataMetersStoresTheReadingAndReportsFailureInTheSameFields() throws Exception {
        twoReadingsThenAFailure(meterReading("InsertData_Meters", "5000"), meterReading("InsertData_Meters", "5100"),
                meterReading("InsertData_Meters", "5200"), "DisplayActivity.rslt", "QRScan.rslt");
        // Only the first two readings were stored, in that order.
        assertEquals(Arrays.asList("5000", "5100"), serviceList("SELECT Reading FROM meter_reading WHERE MeterId = 1 ORDER BY ReadingId"));
        // The meter photo is the newest Kind 6 row.
        assertEquals("bWV0ZXI=", serviceValue("SELECT CAST(Photo1 AS VARCHAR) FROM photo WHERE Kind = 6 ORDER BY PhotoId DESC LIMIT 1"));
    }

    @Test
    public void insertDataMetersCommonStoresTheReadingAndReportsFailureInTheSameFields() throws Exception {
        // This key writes its own screen field plus QRScan.rslt.
        twoReadingsThenAFailure(meterReading("InsertData_MetersCommon", "7000"), meterReading("InsertData_MetersCommon", "7100"),
                meterReading("InsertData_MetersCommon", "7200"), "DislplayActivityDieselCommon.rsltengergy", "QRScan.rslt");
        assertEquals(Arrays.asList("7000", "7100"), serviceList("SELECT Reading FROM meter_reading WHERE MeterId = 1 ORDER BY ReadingId"));
    }

    @Test
    public void dieselReadingsInsertStoresTheReadingAndReportsFailureInTheSameField() throws Exception {
        twoReadingsThenAFailure(dieselReading("DieselReadings_Insert", "640"), dieselReading("DieselReadings_Insert", "600"),
                dieselReading("DieselReadings_Insert", "590"), "DislplayActivityDiesel.rslt");
        // Both readings were stored for meter 2 and user 3, in order.
        assertEquals(Arrays.asList("640", "600"), serviceList("SELECT Reading FROM meter_reading WHERE MeterId = 2 AND UserId = 3 ORDER BY ReadingId"));
        Caller direct = dieselReading("DieselReadings_Insert", "580"); // called without run(): no CallSoap, so it fails
        // Resetting first lets written() see only this direct call.
        clear();
        direct.DieselReadings_Insert();
        // Unlike the threaded failure above, this one also writes QRScan.rslt.
        assertEquals(new HashSet<>(Arrays.asList("DislplayActivityDiesel.rslt", "QRScan.rslt")), written().keySet());
    }

    @Test
    public void dieselReadingsInsertCommonStoresTheReadingAndReportsFailureInTheSameField() throws Exception {
        twoReadingsThenAFailure(dieselReading("DieselReadings_InsertCommon", "820"), dieselReading("DieselReadings_InsertCommon", "810"),
                dieselReading("DieselReadings_InsertCommon", "800"), "DislplayActivityDieselCommon.rslt");
        String meters = reply(caller("FillMeters", "BranchIdi", 134), "DisplayActivity.rsltmeter", "DislplayActivityDiesel.rsltmeter");
        // Meter 2 now shows the last stored reading, 810, while meter 1 has none.
        assertEquals(Arrays.asList("null", "810"), column(meters, "LastReading"));
    }

    // ---- PPM

    @Test
    public void getPPMParentEquipmentListsTheParentsInTheRangeTheUserWorksOn() throws Exception {
        // Over the last fifteen days user 3 works on parent schedules 1 and 4, starting two days
        // ago and today.
        String list = reply(caller("GetPPMParent_Equipment", "Site_Id", 134, "Status_Id", 0, "UserId1", "3", "FromDate", day(-15), "ToDate", day(0)),
                "PPM_monthfragment.Parent_Equipment_Result");
        assertEquals(Arrays.asList("1", "4"), column(list, "ScheduleId"));
        assertEquals(Arrays.asList(day(-2), day(0)), column(list, "Start"));
        // tech2 works only on a child of parent 4
        list = reply(caller("GetPPMParent_Equipment", "Site_Id", 134, "UserId1", "7", "FromDate", day(-15), "ToDate", day(0)),
                "PPM_monthfragment.Parent_Equipment_Result");
        // Asked for user 7, only the AHU parent remains.
        assertEquals(Arrays.asList("AHU Ground Floor"), column(list, "EquipName"));
    }

    @Test
    public void getMonthPPMListsTheChildrenOfTheParent() throws Exception {
        // User 3 with parent 0 gets child schedules 2, 3 and 5.
        String list = reply(caller("GetMonthPPM", "Site_Id", 134, "Status_Id", 0, "ParentEquipId", "0 ", "MainScheduleId", "0", "UserId1", "3",
                "FromDate", day(-15), "ToDate", day(0)), "PPM_monthfragment.Resullt");
        assertEquals(Arrays.asList("2", "3", "5"), column(list, "ScheduleId"));
        // Parent 4 with main schedule 4, asked for user 1, lists two children, compared here by
        // equipment code.
        list = reply(caller("GetMonthPPM", "Site_Id", 134, "ParentEquipId", "4", "MainScheduleId", "4", "UserId1", "1", "FromDate", day(-15),
                "ToDate", day(0)), "PPM_monthfragment.Resullt");
        assertEquals(Arrays.asList("AHU-G1-F1", "AHU-G1-FB"), column(list, "EquipmentCode"));
    }

    @Test
    public void getPPMDailyListsTheDaysSchedules() throws Exception {
        // Two schedules fall two days ago.
        String list = reply(caller("GetPPMDaily", "Site_Id", 134, "To_Date", day(-2)), "PPM_dayfragment.Resullt");
        assertEquals(Arrays.asList("Compressor Monthly PPM", "Pump Monthly PPM"), column(list, "ScheduleName"));
    }

    @Test
    public void getPPMCkeckListGivesTheChecklistOfTheSchedule() throws Exception {
        // Schedule 3's checklist equals the Kind 1 checklist rows of family type 2, in id order.
        String list = reply(caller("GetPPMCkeckList", "ScheduleId", 3), "PPMCheckListActivity.Checklist");
        assertEquals(serviceList("SELECT Checklist FROM checklist WHERE Kind = 1 AND FamilyTypeId = 2 ORDER BY ChecklistId"), column(list, "Checklist"));
        // Its two items are of standard types 1 and 3.
        assertEquals(Arrays.asList("1", "3"), column(list, "STDTypeId"));
    }

    @Test
    public void insertPPMCheckListStoresTheResultThatTheChecklistThenShows() throws Exception {
        // as PPMCheckListActivity fills it from its stored row
        assertPositive(reply(caller("Insert_PPMCheckList", "chkId", "1", "schId", "2", "equipId", "2", "clId", "1", "cname", "Check compressor oil level",
                "done", "true", "remarks", "Oil topped up", "statusId", "11", "CreatedBye", "3", "cdate", day(0), "ctime", "10:15:00", "staffid", "3",
                "STDTypeId", "1", "Observation", ""), "PPM_Assigned.PPM_Checklist_Result", "PPMCheckListActivity.PPM_Checklist_Result"));
        // The insert also moves schedule 2 to status 11.
        assertEquals(11L, serviceValue("SELECT StatusId FROM ppm_schedule WHERE ScheduleId = 2"));
        String list = reply(caller("GetPPMCkeckList", "ScheduleId", 2), "PPMCheckListActivity.Checklist");
        // Only the first item carries the remark, and the other two read "null".
        assertEquals(Arrays.asList("Oil topped up", "null", "null"), column(list, "Remarks"));
    }

    @Test
    public void insertPPMPhotoSignStoresThePhotosOnTheSchedule() throws Exception {
        // The Photo2 field is sent empty.
        assertPositive(reply(caller("InsertPPM_PhotoSign", "sch_ID", "5", "Photo1", "c2lnbg==", "Photo2", "", "TypeId", "2"),
                "PPM_Assigned.PPM_Sign_Result", "PPMCheckListActivity.PPM_Sign_Result"));
        // The photo sent for schedule 5 is read back through the PPM history key with TypeId_d 1.
        String photos = reply(caller("Get_History_Equipment_Images_Details_ppm", "ScheduleId_d", 5L, "TypeId_d", 1), "PPM_Details.CompImgResult");
        assertEquals(Arrays.asList("c2lnbg=="), column(photos, "Photo1"));
    }

    // ---- AMC

    @Test
    public void getMonthTPMListsTheUsersAMCVisitsInTheRange() throws Exception {
        // The window covers both of user 3's AMC visits.
        String list = reply(caller("GetMonthTPM", "User_Id", 3L, "FromDate", day(-15), "ToDate", day(0)), "AMC_monthfragment.Resullt");
        assertEquals(Arrays.asList("1", "2"), column(list, "EquipAmcId"));
        assertEquals(Arrays.asList("Chiller 1", "AHU Ground Floor"), column(list, "EquipmentName"));
        // User 7 has no visits and gets "[]".
        assertEquals("[]", reply(caller("GetMonthTPM", "User_Id", 7L, "FromDate", day(-15), "ToDate", day(0)), "AMC_monthfragment.Resullt"));
    }

    @Test
    public void getTPMCkeckListGivesTheChecklistOfTheVisit() throws Exception {
        // Visit 1 lists checklist items 8, 9 and 10, each tied to visit 1.
        String list = reply(caller("GetTPMCkeckList", "EquipAmcId", 1L), "AMCCheckListActivity.Checklist");
        assertEquals(Arrays.asList("8", "9", "10"), column(list, "ChecklistId"));
        assertEquals(Arrays.asList("1", "1", "1"), column(list, "EquipAmcId"));
    }

    @Test
    public void insertAMCCheckListStoresTheResultThatTheChecklistThenShows() throws Exception {
        // Sent for checklist 9 of visit 1 and complaint 3, by user 3.
        assertPositive(reply(caller("Insert_AMCCheckList", "EquipAmcId", 1L, "ChecklistId", 9L, "STDTypeId_d", 2L, "Remarks", "Coils cleaned",
                "ComplaintId_d", 3L, "ObServations", "", "User_Id", 3L), "AMC_Assigned.PPM_Checklist_Result", "AMCCheckListActivity.PPM_Checklist_Result"));
        // The insert moves AMC schedule 1 to status 11.
        assertEquals(11L, serviceValue("SELECT StatusId FROM amc_schedule WHERE EquipAmcId = 1"));
        String list = reply(caller("GetTPMCkeckList", "EquipAmcId", 1L), "AMCCheckListActivity.Checklist");
        // The remark appears on item 9 only.
        assertEquals(Arrays.asList("null", "Coils cleaned", "null"), column(list, "Remarks"));
    }

    @Test
    public void amcImageInsUpdStoresThePhotosOfTheVisit() throws Exception {
        // The photo is sent with complaint 3, the complaint of AMC schedule 1.
        assertPositive(reply(caller("AMCImage_InsUpd", "ImageId", "0", "Photo1", "YW1j", "TypeId", "1", "ImagesIds", "0", "UserId1", "3", "ComplaintId", "3"),
                "AMC_Assigned.PPM_Sign_Result", "AMCCheckListActivity.PPM_Sign_Result"));
        // It reads back through the AMC history key for schedule 1 with TypeId_d 2.
        String photos = reply(caller("Get_History_Equipment_Images_Details_AMC", "ScheduleId_d", 1L, "TypeId_d", 2), "AMC_Details.CompImgResult");
        assertEquals(Arrays.asList("YW1j"), column(photos, "Photo1"));
    }

    @Test
    public void insertTPMSignatureStoresTheSignature() throws Exception {
        // The signature is stored as the Sign column of a Kind 2 row with RefId 1.
        assertPositive(reply(caller("Insert_TPMSignature", "Id", 1, "SiteIde", "134", "CreatedBye", "3", "CreatedDatee", day(0), "Signe", "c2lnbg==",
                "equipId", "1"), "AMC_Assigned.PPM_Sign_Result"));
        assertEquals("c2lnbg==", serviceValue("SELECT CAST(Sign AS VARCHAR) FROM photo WHERE Kind = 2 AND RefId = 1"));
    }

    // ---- history card

    @Test
    public void getEquipmentDetailsGivesTheEquipmentCard() throws Exception {
        // Equipment 2 is a child of Chiller 1, so the card joins its family type, parent and zone.
        JSONObject e = only(reply(caller("Get_Equipment_Details", "EquipmentId", 2L, "MethodName", "GetEquipmentDetails"), "Equipment_Details.EquipmentDetailsResult"));
        assertEquals("CH-01-C1|Chiller|Chiller 1|Chiller Plant", String.join("|", e.getString("Code"), e.getString("FamilyType"),
                e.getString("ParentEquipName"), e.getString("ZoneName")));
    }

    @Test
    public void getHistoryEquipmentListsTheEquipmentsPPMAMCOrComplaints() throws Exception {
        Object[][] keys = {{"Get_PPM_Equipment", 1, Arrays.asList("1", "7")}, {"Get_PPM_Equipment_amc", 2, Arrays.asList("1"), "AMC_Equipment_list.PPMsResult"},
                {"Get_PPM_Equipment_engi", 3, Arrays.asList("3"), "Engi_Equipment_list.PPMsResult"}};
        for (Object[] k : keys) {
            // A row with three elements has no extra field. Otherwise its fourth element is added
            // to the shared PPM_Equipment_list field.
            String[] fields = k.length == 3 ? new String[]{"PPM_Equipment_list.PPMsResult"} : new String[]{"PPM_Equipment_list.PPMsResult", (String) k[3]};
            // TypeId_d 1, 2 and 3 pick PPM, AMC and engineering history for equipment 1.
            assertEquals(k[0].toString(), k[2], column(reply(caller((String) k[0], "EquipmentId", 1L, "TypeId_d", k[1]), fields), "ScheduleId"));
        }
    }

    @Test
    public void getHistoryEquipmentDetailsGivesTheStoredChecklistOrHistory() throws Exception {
        // An AMC result row for schedule 1 gives the AMC key a remark to return.
        service.createStatement().executeUpdate("INSERT INTO checklist_result (Kind, ScheduleId, ChecklistId, Checklist, Remarks)"
                + " VALUES (2, 1, 8, 'Vendor service visit done', 'Visit signed')");
        Object[][] keys = {{"Get_History_Equipment_Details", 8L, 1, Arrays.asList("OK", "OK", "OK")},
                {"Get_History_Equipment_Details_AMC", 1L, 2, Arrays.asList("Visit signed"), "AMC_Details.Checklist"},
                {"Get_History_Equipment_Details_Engi", 3L, 3, Arrays.asList("AMC visit assigned to Tariq"), "Engi_Details.Checklist"}};
        for (Object[] k : keys) {
            // A row with five elements adds its screen field to PPM_Details.Checklist.
            String[] fields = k.length == 4 ? new String[]{"PPM_Details.Checklist"} : new String[]{"PPM_Details.Checklist", (String) k[4]};
            String list = reply(caller((String) k[0], "ScheduleId_d", k[1], "TypeId_d", k[2]), fields);
            // Each key returns the remarks of its own history kind.
            assertEquals(k[0].toString(), k[3], column(list, "Remarks"));
        }
    }

    @Test
    public void getHistoryEquipmentImagesDetailsGivesThePhotosToTheKeysScreenOnly() throws Exception {
        // There is one photo of each kind, so each key must return only its own and write only its
        // screen's field.
        service.createStatement().executeUpdate("INSERT INTO photo (Kind, RefId, TypeId, Photo1) VALUES (1, 8, '2', 'cHBt'), (2, 3, '1', 'YW1j'), (3, 3, '1', 'ZW5naQ==')");
        Object[][] keys = {{"Get_History_Equipment_Images_Details_ppm", 8L, 1, "PPM_Details.CompImgResult", "cHBt"},
                {"Get_History_Equipment_Images_Details_AMC", 1L, 2, "AMC_Details.CompImgResult", "YW1j"},
                {"Get_History_Equipment_Images_Details_Engi", 3L, 3, "Engi_Details.CompImgResult", "ZW5naQ=="}};
        for (Object[] k : keys) {
            String photos = reply(caller((String) k[0], "ScheduleId_d", k[1], "TypeId_d", k[2]), (String) k[3]);
            assertEquals(k[0].toString(), Arrays.asList(k[4]), column(photos, "Photo1"));
        }
    }

    @Test
    public void getHistoryEquipmentFillDataGivesTheScheduleHeader() throws Exception {
        Object[][] keys = {{"Get_History_Equipment_FillData_ppm", 8L, 1, "PPM_Details.EquiDetailsResult", "Compressor Monthly PPM"},
                {"Get_History_Equipment_FillData_amc", 2L, 2, "AMC_Details.EquiDetailsResult", "AHU AMC Monthly Visit"},
                {"Get_History_Equipment_FillData_engi", 3L, 3, "Engi_Details.EquiDetailsResult", "Chiller 1 AMC quarterly visit"}};
        for (Object[] k : keys) {
            // The header is written to Complaint_Details.ComplaintDetailsResult as well as to the
            // key's own screen field.
            JSONObject header = only(reply(caller((String) k[0], "ScheduleId_d", k[1], "TypeId_d", k[2]), "Complaint_Details.ComplaintDetailsResult", (String) k[3]));
            // Each header pairs the schedule name with the seeded technician as assignee.
            assertEquals(k[4] + " Tariq Technician", header.getString("ScheduleName") + " " + header.getString("Assignee"));
        }
    }
}
