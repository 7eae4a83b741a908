/*
 * Builds one SOAP request per service operation and returns the operation's result text. Each
 * public method only pairs element names with its arguments and passes them to call. call writes
 * the envelope, posts it over HttpURLConnection, parses the reply with the DOM parser and takes
 * the first matching result element. The only shared state is the two static settings URL and
 * TIMEOUT, read anew on every call; instances hold nothing.
 */
package com.melmevio.bihteams;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * The client of the team's SOAP web service. Each method calls the operation of the same name,
 * sends each parameter as an element of the same name and returns the text of
 * &lt;OperationResult&gt;. Caller's handlers and the screens wait for a reply field to change, so a
 * method never throws and never returns null: on any failure it returns the exception's
 * toString(), which the screens compare against (for example "java.net.SocketTimeoutException").
 */
public class CallSoap {

    /** The service address. Tests and the start command set the property or this field. */
    public static String URL = System.getProperty("bihteams.service.url", "http://localhost:8085/Service.asmx");

    /** How long a call waits for the service to connect and to answer, in milliseconds. */
    public static int TIMEOUT = 60000;

    /**
     * Used twice per request: as the default namespace of the operation element and as the prefix
     * of the quoted SOAPAction header, so both must match what the service declares.
     */
    private static final String NAMESPACE = "http://tempuri.org/";

    /**
     * There are no instance fields; every method ends in the static call.
     */
    public CallSoap() {
    }

    /**
     * The Long argument goes through toString, so 7L is sent as 7; a null Long is sent as an empty
     * element, which the int parameters elsewhere can never produce.
     */
    public String User_InsertNew(Long User_Id, String Mobile_up, String Email_up) { return call("User_InsertNew", "User_Id", User_Id, "Mobile_up", Mobile_up, "Email_up", Email_up); }

    public String Get_EngiComplaintData(Long ComplaintIdNew, String MethodName) { return call("Get_EngiComplaintData", "ComplaintIdNew", ComplaintIdNew, "MethodName", MethodName); }

    /**
     * Fourteen pairs. The elements appear in the body in the order written here, and the first
     * string of each pair is the element name, so a misspelled name is sent as is.
     */
    public String Insert_PPMCheckList(String chkId, String schId, String equipId, String clId, String cname, String done, String remarks, String statusId, String CreatedBye, String cdate, String ctime, String staffid, String STDTypeId, String Observation) { return call("Insert_PPMCheckList", "chkId", chkId, "schId", schId, "equipId", equipId, "clId", clId, "cname", cname, "done", done, "remarks", remarks, "statusId", statusId, "CreatedBye", CreatedBye, "cdate", cdate, "ctime", ctime, "staffid", staffid, "STDTypeId", STDTypeId, "Observation", Observation); }

    public String EngiComplaints_UpdateStatus(String ComplaintId, String Description, String Status, String UserIdNew, String Photo1, String Photo2, String Photo3, String Photo4, String Photo5, String TypeId) { return call("EngiComplaints_UpdateStatus", "ComplaintId", ComplaintId, "Description", Description, "Status", Status, "UserIdNew", UserIdNew, "Photo1", Photo1, "Photo2", Photo2, "Photo3", Photo3, "Photo4", Photo4, "Photo5", Photo5, "TypeId", TypeId); }

    /**
     * The five photo strings and TypeId are passed through; a null photo becomes an empty Photo
     * element.
     */
    public String InsertPPM_PhotoSign(String sch_ID, String Photo1, String Photo2, String Photo3, String Photo4, String Photo5, String TypeId) { return call("InsertPPM_PhotoSign", "sch_ID", sch_ID, "Photo1", Photo1, "Photo2", Photo2, "Photo3", Photo3, "Photo4", Photo4, "Photo5", Photo5, "TypeId", TypeId); }

    public String EngComplaints_Insert(String ComplaintId, String EquipmentId1, String TypeId, String Description, String CreatedBy, String Photo1, String Photo2, String Photo3, String Photo4, String Photo5, String BranchId) { return call("EngComplaints_Insert", "ComplaintId", ComplaintId, "EquipmentId1", EquipmentId1, "TypeId", TypeId, "Description", Description, "CreatedBy", CreatedBy, "Photo1", Photo1, "Photo2", Photo2, "Photo3", Photo3, "Photo4", Photo4, "Photo5", Photo5, "BranchId", BranchId); }

    /**
     * int values are written through the boxed object's toString, so Site_Id 3 becomes
     * <Site_Id>3</Site_Id>.
     */
    public String GetPPMParent_Equipment(int Site_Id, int Status_Id, String UserId1, String FromDate, String ToDate) { return call("GetPPMParent_Equipment", "Site_Id", Site_Id, "Status_Id", Status_Id, "UserId1", UserId1, "FromDate", FromDate, "ToDate", ToDate); }

    public String GetPPMMonthly(int Site_Id, int Status_Id, String ParentEquipId, String MainScheduleId, String UserId1, String FromDate, String ToDate) { return call("GetPPMMonthly", "Site_Id", Site_Id, "Status_Id", Status_Id, "ParentEquipId", ParentEquipId, "MainScheduleId", MainScheduleId, "UserId1", UserId1, "FromDate", FromDate, "ToDate", ToDate); }

    public String GetPPMDaily(int Site_Id, String To_Date, int Status_Id) { return call("GetPPMDaily", "Site_Id", Site_Id, "To_Date", To_Date, "Status_Id", Status_Id); }

    public String EngiComplaints_GetImage(String ComplaintId) { return call("EngiComplaints_GetImage", "ComplaintId", ComplaintId); }

    /**
     * MethodName is an ordinary parameter sent as an element; it does not change which operation
     * is called.
     */
    public String FillBlock(int Site_Id, String MethodName) { return call("FillBlock", "Site_Id", Site_Id, "MethodName", MethodName); }

    public String FillItemStock(Long SiteId, Long TypeID) { return call("FillItemStock", "SiteId", SiteId, "TypeID", TypeID); }

    public String EngiComplaints_GetNew(String BranchId, String Status, String UserIdNew) { return call("EngiComplaints_GetNew", "BranchId", BranchId, "Status", Status, "UserIdNew", UserIdNew); }

    /**
     * No parameters: the loop in call does not run, so the body holds an empty FillDepartment
     * element.
     */
    public String FillDepartment() { return call("FillDepartment"); }

    /**
     * Same shape as FillDepartment.
     */
    public String FillCallTypes() { return call("FillCallTypes"); }

    public String FillEmployees(Long SiteId, Long RoleID, Long UserId) { return call("FillEmployees", "SiteId", SiteId, "RoleID", RoleID, "UserId", UserId); }

    /**
     * AssetImages goes as one escaped string; the Long ids may be null, and then their elements go
     * empty.
     */
    public String AssetDetailsInsert(Long ComplaintIdd, Long THAId, Long EquipmentId, Long CallType, String Description, String AssetImages, Long UserId) { return call("AssetDetailsInsert", "ComplaintIdd", ComplaintIdd, "THAId", THAId, "EquipmentId", EquipmentId, "CallType", CallType, "Description", Description, "AssetImages", AssetImages, "UserId", UserId); }

    public String GetEquipmentDetails(Long EquipmentId) { return call("GetEquipmentDetails", "EquipmentId", EquipmentId); }

    public String LogOut(Long UserId) { return call("LogOut", "UserId", UserId); }

    public String LogInTokenUpdate(String UserIdNew, String TokenId) { return call("LogInTokenUpdate", "UserIdNew", UserIdNew, "TokenId", TokenId); }

    public String DieselReadings_Insert(String date, String ReadingId, String MeterId, String Reading, String NewStockReading, String TotalLimit, String UserIdNew) { return call("DieselReadings_Insert", "date", date, "ReadingId", ReadingId, "MeterId", MeterId, "Reading", Reading, "NewStockReading", NewStockReading, "TotalLimit", TotalLimit, "UserIdNew", UserIdNew); }

    public String FillFloor(String BlockId, String MethodName) { return call("FillFloor", "BlockId", BlockId, "MethodName", MethodName); }

    /**
     * The operation name is the string literal, not the Java method name, so renaming the method
     * leaves the request unchanged; the literal GetPPMCkeckList is sent verbatim.
     */
    public String GetPPMCkeckList(int ScheduleId) { return call("GetPPMCkeckList", "ScheduleId", ScheduleId); }

    public String FillZone(String FloorID, String MethodName) { return call("FillZone", "FloorID", FloorID, "MethodName", MethodName); }

    public String FillZonesGroup_FloorWise(String FloorId) { return call("FillZonesGroup_FloorWise", "FloorId", FloorId); }

    public String FillZones_ZoneGroupWise(String FloorID, String GroupId) { return call("FillZones_ZoneGroupWise", "FloorID", FloorID, "GroupId", GroupId); }

    public String EmailandMobile_Get(String User_IdNew, String Type1) { return call("EmailandMobile_Get", "User_IdNew", User_IdNew, "Type1", Type1); }

    public String FillIssueTypes(String DeptId) { return call("FillIssueTypes", "DeptId", DeptId); }

    /**
     * Any <, >, & or " in UserName is escaped before sending, so names with those characters
     * arrive intact.
     */
    public String Get_LoginDetails(String UserName, String MobileNo, String TokenId) { return call("Get_LoginDetails", "UserName", UserName, "MobileNo", MobileNo, "TokenId", TokenId); }

    public String TFMComplaints_InsertNew(String ComplaintId, String BranchId, String IssueType, String Description, String Email, String DeptId, Long User_Id, String MethodName, String EmpId, String Dated, String IncTime) { return call("TFMComplaints_InsertNew", "ComplaintId", ComplaintId, "BranchId", BranchId, "IssueType", IssueType, "Description", Description, "Email", Email, "DeptId", DeptId, "User_Id", User_Id, "MethodName", MethodName, "EmpId", EmpId, "Dated", Dated, "IncTime", IncTime); }

    public String TFMComplaints_GetNew(int BId, String Status, Long User_Id) { return call("TFMComplaints_GetNew", "BId", BId, "Status", Status, "User_Id", User_Id); }

    /**
     * Seventeen pairs, so thirty-four varargs. Adding a parameter means adding both its name and
     * its value here; adding only one shifts every later pair, turning names into values.
     */
    public String TFMComplaints_UpdateStatus_Image(String MethodName, String ComplaintId, String Description, String Status, String UserIdNew, String Photo1, String Photo2, String Photo3, String Photo4, String Photo5, String TypeId, String Signe, String ReassignedId, String IssueTypeId, String RejectReason, String TechIds, String EstCompTime) { return call("TFMComplaints_UpdateStatus_Image", "MethodName", MethodName, "ComplaintId", ComplaintId, "Description", Description, "Status", Status, "UserIdNew", UserIdNew, "Photo1", Photo1, "Photo2", Photo2, "Photo3", Photo3, "Photo4", Photo4, "Photo5", Photo5, "TypeId", TypeId, "Signe", Signe, "ReassignedId", ReassignedId, "IssueTypeId", IssueTypeId, "RejectReason", RejectReason, "TechIds", TechIds, "EstCompTime", EstCompTime); }

    public String ComplaintsStockInsert(Long ComplaintIdd, String ItemName, Long UOM, int Qty, int Itemfrom, Long User_Id) { return call("ComplaintsStockInsert", "ComplaintIdd", ComplaintIdd, "ItemName", ItemName, "UOM", UOM, "Qty", Qty, "Itemfrom", Itemfrom, "User_Id", User_Id); }

    public String TFMComplaints_Details(Long ComplaintIdNew, String MethodName) { return call("TFMComplaints_Details", "ComplaintIdNew", ComplaintIdNew, "MethodName", MethodName); }

    /**
     * The longest request: twenty-one elements, from ComplaintId through ResDateTime.
     */
    public String Complaint_Insert_Image(String ComplaintId, String BranchId, String DeptId, String IssueType, String Description, String CreatedBy, String EmpId, String EstCompDate, String CompTime, String ZoneId, String RaisedBy, String SMS, String Email, String IssueDetails, String Photo1, String Photo2, String Photo3, String Photo4, String Photo5, String TypeId, String ResDateTime) { return call("Complaint_Insert_Image", "ComplaintId", ComplaintId, "BranchId", BranchId, "DeptId", DeptId, "IssueType", IssueType, "Description", Description, "CreatedBy", CreatedBy, "EmpId", EmpId, "EstCompDate", EstCompDate, "CompTime", CompTime, "ZoneId", ZoneId, "RaisedBy", RaisedBy, "SMS", SMS, "Email", Email, "IssueDetails", IssueDetails, "Photo1", Photo1, "Photo2", Photo2, "Photo3", Photo3, "Photo4", Photo4, "Photo5", Photo5, "TypeId", TypeId, "ResDateTime", ResDateTime); }

    public String Complaint_feedback(String ComplaintId, String Rating, String Remark) { return call("Complaint_feedback", "ComplaintId", ComplaintId, "Rating", Rating, "Remark", Remark); }

    public String GetUPINDetails(String ZoneId) { return call("GetUPINDetails", "ZoneId", ZoneId); }

    public String ChangePassword(String UserName, String Password) { return call("ChangePassword", "UserName", UserName, "Password", Password); }

    public String TFMComplaints_GetImage(String ComplaintId, String Type) { return call("TFMComplaints_GetImage", "ComplaintId", ComplaintId, "Type", Type); }

    public String Insert_Meters(String Idd, String MeterName, String ReadingValue, String MtrDate, String MethodName, String MeterImg) { return call("Insert_Meters", "Idd", Idd, "MeterName", MeterName, "ReadingValue", ReadingValue, "MtrDate", MtrDate, "MethodName", MethodName, "MeterImg", MeterImg); }

    public String FillMeters(int BranchIdi) { return call("FillMeters", "BranchIdi", BranchIdi); }

    /**
     * Mixes Long ids with free text; only the text values can hold characters that escape changes.
     */
    public String Insert_TPMCheckList(Long EquipAmcId, Long ChecklistId, Long STDTypeId_d, String Remarks, Long ComplaintId_d, String ObServations, Long User_Id) { return call("Insert_TPMCheckList", "EquipAmcId", EquipAmcId, "ChecklistId", ChecklistId, "STDTypeId_d", STDTypeId_d, "Remarks", Remarks, "ComplaintId_d", ComplaintId_d, "ObServations", ObServations, "User_Id", User_Id); }

    public String GetTPMCkeckList(Long EquipAmcId) { return call("GetTPMCkeckList", "EquipAmcId", EquipAmcId); }

    /**
     * ImagesIds and the five photos are plain strings, sent as given apart from escaping.
     */
    public String AMCImage_InsUpd(String ImageId, String Photo1, String Photo2, String Photo3, String Photo4, String Photo5, String TypeId, String ImagesIds, String UserId1, String ComplaintId) { return call("AMCImage_InsUpd", "ImageId", ImageId, "Photo1", Photo1, "Photo2", Photo2, "Photo3", Photo3, "Photo4", Photo4, "Photo5", Photo5, "TypeId", TypeId, "ImagesIds", ImagesIds, "UserId1", UserId1, "ComplaintId", ComplaintId); }

    public String Insert_TPMSignature(int Id, String SiteIde, String CreatedBye, String CreatedDatee, String Signe, String equipId) { return call("Insert_TPMSignature", "Id", Id, "SiteIde", SiteIde, "CreatedBye", CreatedBye, "CreatedDatee", CreatedDatee, "Signe", Signe, "equipId", equipId); }

    /**
     * The dates go as whatever text the caller passes; no format is checked here.
     */
    public String GetAMCMonthly(Long User_Id, String FromDate, String ToDate) { return call("GetAMCMonthly", "User_Id", User_Id, "FromDate", FromDate, "ToDate", ToDate); }

    public String Get_Equipment_Details(Long EquipmentId, String MethodName) { return call("Get_Equipment_Details", "EquipmentId", EquipmentId, "MethodName", MethodName); }

    public String Get_History_Equipment(Long EquipmentId, int TypeId_d) { return call("Get_History_Equipment", "EquipmentId", EquipmentId, "TypeId_d", TypeId_d); }

    /**
     * The three history detail calls share one shape: a Long ScheduleId_d and an int TypeId_d.
     */
    public String Get_History_Equipment_Details(Long ScheduleId_d, int TypeId_d) { return call("Get_History_Equipment_Details", "ScheduleId_d", ScheduleId_d, "TypeId_d", TypeId_d); }

    public String Get_History_Equipment_Images_Details(Long ScheduleId_d, int TypeId_d) { return call("Get_History_Equipment_Images_Details", "ScheduleId_d", ScheduleId_d, "TypeId_d", TypeId_d); }

    public String Get_History_Equipment_FillData(Long ScheduleId_d, int TypeId_d) { return call("Get_History_Equipment_FillData", "ScheduleId_d", ScheduleId_d, "TypeId_d", TypeId_d); }

    /**
     * Sends one SOAP 1.1 request and returns the text of &lt;operation&gt;Result. The arguments come in
     * pairs: the element name, then its value (null leaves the element empty).
     */
    static String call(String operation, Object... params) {
        // Declared outside the try so finally can disconnect; it stays null when the URL or
        // openConnection fails, and then the disconnect is skipped.
        HttpURLConnection con = null;
        try {
            StringBuilder body = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                    + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>");
            body.append('<').append(operation).append(" xmlns=\"").append(NAMESPACE).append("\">");
            // Steps by two over name/value pairs. An odd count makes params[i + 1] run past the
            // end, and the catch below returns that exception's text.
            for (int i = 0; i < params.length; i += 2) {
                body.append('<').append(params[i]).append('>');
                if (params[i + 1] != null) {
                    // Escaped so values cannot break the XML: a<b & c is sent as a&lt;b &amp; c.
                    body.append(escape(params[i + 1].toString()));
                }
                body.append("</").append(params[i]).append('>');
            }
            body.append("</").append(operation).append("></soap:Body></soap:Envelope>");
            // Encoded before connecting so the byte count is known. é is one char but two UTF-8
            // bytes, and the fixed length below must count bytes.
            byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);

            // Reads the static URL at this point, so a change affects the next call, not one
            // already in progress.
            con = (HttpURLConnection) new URL(URL).openConnection();
            // The connect wait is capped at 15 s, while reading may take the full TIMEOUT. A
            // TIMEOUT of 60000 gives 15000 to connect and 60000 to read; 5000 gives 5000 for both.
            con.setConnectTimeout(Math.min(15000, TIMEOUT));
            con.setReadTimeout(TIMEOUT);
            // Needed before getOutputStream, or the POST body could not be written.
            con.setDoOutput(true);
            con.setRequestMethod("POST");
            con.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            // SOAP 1.1 wants the action quoted: the namespace followed directly by the operation
            // name.
            con.setRequestProperty("SOAPAction", "\"" + NAMESPACE + operation + "\"");
            // Sends a Content-Length of bytes.length and streams the body instead of buffering it;
            // writing any other number of bytes fails.
            con.setFixedLengthStreamingMode(bytes.length);
            try (OutputStream out = con.getOutputStream()) {
                out.write(bytes);
            }
            Document reply;
            // For an HTTP status of 400 or above, getInputStream throws an IOException. A SOAP
            // fault sent with status 500 therefore returns as that exception's text, not as the
            // fault body.
            try (InputStream in = con.getInputStream()) {
                // The default factory is not namespace aware, so the lookup below matches the
                // literal tag name.
                reply = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
            }
            // The reply puts its elements in the default namespace, so the tag name has no prefix.
            NodeList result = reply.getElementsByTagName(operation + "Result");
            // A reply without the element becomes an exception whose text is returned, such as
            // java.lang.IllegalStateException: No LogOutResult in the reply.
            if (result.getLength() == 0) {
                throw new IllegalStateException("No " + operation + "Result in the reply");
            }
            // Takes the first match and the text of all its descendants; an empty element gives an
            // empty string.
            return result.item(0).getTextContent();
        } catch (SocketTimeoutException e) {
            // The screens recognise a time-out by this exact text (New_Raised_complaint_tenant), which
            // the exception's toString() has only without a message.
            return SocketTimeoutException.class.getName();
        } catch (Exception e) {
            // toString gives the class name, then ": " and the message when there is one, such as
            // java.net.UnknownHostException followed by the host.
            return e.toString();
        } finally {
            if (con != null) {
                // Releases the connection after success and failure alike.
                con.disconnect();
            }
        }
    }

    /**
     * & is replaced first; otherwise the & in &lt; would be replaced again, giving &amp;lt;.
     * Double quotes are escaped too, while apostrophes are left, which element text allows.
     */
    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
