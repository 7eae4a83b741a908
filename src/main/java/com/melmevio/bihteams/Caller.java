/*
 * Runs one remote request per thread. A caller fills the public fields it needs, sets Str to an
 * action key and starts the thread, and run() picks the matching method. Each method passes some
 * of the fields to a CallSoap call (or, for Close_Complaint, a CallSoapUser call) and writes the
 * returned string into static fields of one or more screen classes, which is the only way results
 * come back. Several keys share one method, which then checks Str again to choose which screens
 * receive the reply. Most failures are printed and leave the target fields unchanged, while the
 * login, meter and diesel actions store the exception text instead.
 */
package com.melmevio.bihteams;

import android.util.Log;

import com.melmevio.bihteams.AMC.AMCCheckListActivity;
import com.melmevio.bihteams.AMC.AMC_Assigned;
import com.melmevio.bihteams.AMC.AMC_monthfragment;
import com.melmevio.bihteams.COMPLAINTS.Cleared_Facilty_Complaint;
import com.melmevio.bihteams.COMPLAINTS.Closed_Facility_Complaint;
import com.melmevio.bihteams.COMPLAINTS.Complaint_Details;
import com.melmevio.bihteams.COMPLAINTS.Complaint_Details_Update;
import com.melmevio.bihteams.COMPLAINTS.FragmentListview;
import com.melmevio.bihteams.COMPLAINTS.GRComplaint_UpdateReassign;
import com.melmevio.bihteams.COMPLAINTS.New_FacilityComplaint;
import com.melmevio.bihteams.COMPLAINTS.New_FacilityComplaint_Tenant;
import com.melmevio.bihteams.COMPLAINTS.SubComplaints;
import com.melmevio.bihteams.COMPLAINTS_Engi.Complaint_Details_UpdateEngi;
import com.melmevio.bihteams.COMPLAINTS_Engi.FragmentListviewEngi;
import com.melmevio.bihteams.COMPLAINTS_Engi.New_EngiComplaint;
import com.melmevio.bihteams.ENERGY.DislplayActivityDiesel;
import com.melmevio.bihteams.ENERGY.DislplayActivityDieselCommon;
import com.melmevio.bihteams.ENERGY.DisplayActivity;
import com.melmevio.bihteams.ENERGY.QRScan;
import com.melmevio.bihteams.HISTORY_CARD.AMC_Details;
import com.melmevio.bihteams.HISTORY_CARD.AMC_Equipment_list;
import com.melmevio.bihteams.HISTORY_CARD.Engi_Details;
import com.melmevio.bihteams.HISTORY_CARD.Engi_Equipment_list;
import com.melmevio.bihteams.HISTORY_CARD.Equipment_Details;
import com.melmevio.bihteams.HISTORY_CARD.PPM_Details;
import com.melmevio.bihteams.HISTORY_CARD.PPM_Equipment_list;
import com.melmevio.bihteams.MAndE.Complaint_Details_AcceptOrReject_MandE;
import com.melmevio.bihteams.MAndE.Complaint_Details_Reassigned;
import com.melmevio.bihteams.MAndE.FragmentListviewMandE;
import com.melmevio.bihteams.MAndE.Sub_Complaint_MandE;
import com.melmevio.bihteams.PPM.PPMCheckListActivity;
import com.melmevio.bihteams.PPM.PPM_Assigned;
import com.melmevio.bihteams.PPM.PPM_dayfragment;
import com.melmevio.bihteams.PPM.PPM_monthfragment;
import com.melmevio.bihteams.Technician.AddActivityAssest;
import com.melmevio.bihteams.Technician.Complaint_Accept;
import com.melmevio.bihteams.Technician.Complaint_Details_AcceptOrReject;
import com.melmevio.bihteams.Technician.Complaint_Reject;
import com.melmevio.bihteams.Technician.FragmentListviewTechnician;
import com.melmevio.bihteams.Technician.Sub_Complaint_Technician;
import com.melmevio.bihteams.Tenant.Complaint_Details_Pending;
import com.melmevio.bihteams.Tenant.Complaint_Details_feedback;
import com.melmevio.bihteams.Tenant.FragmentListviewTenant;
import com.melmevio.bihteams.Tenant.New_Raised_complaint_tenant;
import com.melmevio.bihteams.Tenant.Sub_Complaint_Tenant;
import com.melmevio.bihteams.TryStock.Complaint_Stock;

/**
 * Extends Thread, so each instance runs at most once: Thread.start() throws
 * IllegalThreadStateException on a second call, and every request needs a new Caller with its
 * fields filled again.
 */
public class Caller extends Thread {

    /**
     * Request parameters, all null until set; each action reads only the few it forwards, so
     * fields the chosen action does not use may stay unset. Similar names are distinct fields:
     * FloorID feeds FillZone and FillZones_ZoneGroupWise while FloorId feeds
     * FillZonesGroup_FloorWise, and To_Date feeds GetPPMDaily while ToDate feeds the monthly
     * queries.
     */
    public String Str, CreatedBy, TokenId, MobileNo, chkId, schId, equipId, MainScheduleId, EquipmentId1, Signe, done,
            Observation, remarks, Assigned_To, statusId, IssueDetails, cname, UserId1, FromDate,
            ToDate, To_Date, clId, Remarks, BranchId, DeptId, Dept_Id, Dated, IncTime, MethodName, cdate, ctime, b, c, staffid,
            Status, BlockId, UserIdNew, User_IdNew, MeterId, MeterName, MtrDate,
            ReadingValue, STDTypeId, sch_ID;
    /**
     * More string parameters. Type is read only by GetComplaintImage, TypeId by the photo uploads
     * and inserts, and EquipmentId1 only by EngComplaints_Insert; the Photo1 to Photo5 slots are
     * shared by every upload action.
     */
    public String AssetImages, Email, Date, ZoneId, IssueType, Issue_Type,
            Name, Description, EmpId, ImagesIds, TypeId, Password, UserName, ItemName,
            Rating, Remark, RaisedBy, raisedby, IssueTypeId, ReadingId, State, Reading, NewStockReading,
            Type1, SMS, TechIds, FloorID, Type, GroupId, ObServations,
            MeterImg, Idd, FloorId, ImageId, TotalLimit,
            RejectReason, ResDateTime, ParentEquipId, ReassignedId,
            CreatedBye, SiteIde, CreatedDatee, ComplaintId, date, CompTime, EstCompDate, EstCompTime,
            Photo1, Photo2, Photo3, Photo4, Photo5;
    /**
     * Package-private, so only classes in com.melmevio.bihteams can fill these before User_InsertNew
     * runs.
     */
    String Email_up, Mobile_up;
    /**
     * Boxed Long parameters, null until set, unlike the int fields below. User_Id and UserId are
     * separate Long fields, and the strings UserId1, UserIdNew and User_IdNew are separate again;
     * each action's call to cs fixes which one it reads.
     */
    public Long TypeID, SiteId, ComplaintId_d, STDTypeId_d, ScheduleId_d, ChecklistId, EquipAmcId, RoleID, UserId, User_Id;
    public Long ComplaintIdNew, ComplaintIdd, EquipmentId;
    public Long THAId, CallType, UOM;
    /**
     * These default to 0 when not set. BId keys the complaint list queries, Site_Id and Status_Id
     * serve the PPM, block and close requests, and TypeId_d filters the history-card queries.
     */
    public int Qty, Itemfrom, no,
            Month_Id, Year_Id, BId, Complaint_Id, Site_Id, Status_Id, Id, ScheduleId, TypeId_d;
    /**
     * Integer branch id read only by FillMeters; the string BranchId serves the complaint and
     * engineering requests.
     */
    public int BranchIdi;
    /**
     * Replaced at the start of every run(), so a client assigned before start() is not the one
     * used.
     */
    public CallSoap cs;
    public CallSoapUser csu;


    /**
     * Dispatches on Str with ==, which compares references. A key matches only when the caller
     * assigned the same interned string, such as a literal written in source; a string built at
     * runtime with equal text falls through every branch. A key with no branch does nothing. An
     * Exception escaping a method is caught and printed here, so it ends the thread quietly
     * instead of reaching the uncaught-exception handler.
     */
    public void run() {
        try {
            // Both clients are built before any branch runs, so every action below can use cs or
            // csu without a null check.
            cs = new CallSoap();
            csu = new CallSoapUser();
            // Several keys below route to one method, and that method reads Str again to pick the
            // screens it updates. Adding a key therefore needs a branch here and, where the method
            // checks Str, a matching branch there as well.
            if (Str == "FillBlocksNew") {
                FillBlock();
            } else if (Str == "User_InsertNew") {

                User_InsertNew();
            } else if (Str == "Close_Complaint") {

                Close_Complaint();
            } else if (Str == "TFMComplaints_GetNewSub") {

                TFMComplaints_GetNewSub();
            } else if (Str == "TFMComplaints_GetNewCoNF") {

                TFMComplaints_GetNewCoNF();
            } else if (Str == "TFMComplaints_GetNewTenant") {

                TFMComplaints_GetNewPNF();
            } else if (Str == "TFMComplaints_GetNewTechnician") {

                TFMComplaints_GetNewPNF();
            } else if (Str == "TFMComplaints_GetNewMandE") {

                TFMComplaints_GetNewPNF();
            } else if (Str == "ComplaintsInsertNew") {

                ComplaintsInsertNew();
            } else if (Str == "FillDepartmentN") {

                FillDepartment();
            } else if (Str == "FillEmployeesN") {
                FillEmployeesN();
            } else if (Str == "FillEmployeesMandE") {
                FillEmployeesN();
            } else if (Str == "FillEmployeesTech") {
                FillEmployeesN();
            } else if (Str == "FillFloorsNew") {

                FillFloor();
            } else if (Str == "FillZonesNew") {

                FillZone();
            } else if (Str == "FillZonesGroup_FloorWise") {

                FillZonesGroup_FloorWise();
            } else if (Str == "FillZones_ZoneGroupWise") {

                FillZones_ZoneGroupWise();
            } else if (Str == "EmailandMobile_Get") {

                EmailandMobile_Get();
            } else if (Str == "EmailandMobile_GetMandE") {

                EmailandMobile_Get();
            } else if (Str == "LoginDetails") {

                Get_LoginDetails();
            } else if (Str == "FillIssueTypes") {

                FillIssueTypes();
            } else if (Str == "FillIssueTypesMandE") {

                FillIssueTypes();
            } else if (Str == "TFMComplaints_InsertNew") {

                TFMComplaints_InsertNew();
            } else if (Str == "TFMComplaints_DetailsC") {

                TFMComplaints_DetailsC();
            } else if (Str == "TFMComplaints_Detailstenant") {

                TFMComplaints_DetailsC();
            } else if (Str == "TFMComplaints_DetailsT_Pending") {

                TFMComplaints_DetailsC();
            } else if (Str == "ComplaintFeedback") {

                Complaint_feedback();
            } else if (Str == "ComplaintFeedback_teanat") {

                Complaint_feedback();
            } else if (Str == "TFMComplaints_UpdateStatus") {

                TFMComplaints_UpdateStatus();
            } else if (Str == "TFMComplaints_UpdateStatusMandE") {

                TFMComplaints_UpdateStatus();
            } else if (Str == "TFMComplaints_UpdateStatusAccept") {

                TFMComplaints_UpdateStatus();
            } else if (Str == "TFMComplaints_UpdateStatusAccept") {

                TFMComplaints_UpdateStatus();
            } else if (Str == "TFMComplaints_UpdateStatusAcceptmande") {

                TFMComplaints_UpdateStatus();
            } else if (Str == "TFMComplaints_UpdateStatusAccMandE") {

                TFMComplaints_UpdateStatus();
            } else if (Str == "TFMComplaints_UpdateStatusRejectMandR") {

                TFMComplaints_UpdateStatus();
            } else if (Str == "TFMComplaints_UpdateStatusMandEAcceptOrReject") {

                TFMComplaints_UpdateStatus();
            } else if (Str == "TFMComplaints_UpdateStatusAcceptorreject") {

                TFMComplaints_UpdateStatus();
            } else if (Str == "TFMComplaints_UpdateStatusReject") {

                TFMComplaints_UpdateStatus();
            } else if (Str == "TFMComplaints_Details") {

                TFMComplaints_Details();
            } else if (Str == "TFMComplaints_DetailsMandE") {

                TFMComplaints_Details();
            } else if (Str == "TFMComplaints_DetailsAccepctorReject") {

                TFMComplaints_Details();
            } else if (Str == "TFMComplaints_DetailsAccepct") {

                TFMComplaints_Details();
            } else if (Str == "TFMComplaints_DetailsAcceptRejectmandE") {

                TFMComplaints_Details();
            } else if (Str == "TFMComplaints_DetailsReject") {

                TFMComplaints_Details();
            } else if (Str == "ChangePwd") {

                ChangePwd();
            } else if (Str == "ViewCompImage") {

                GetComplaintImage();
            } else if (Str == "ViewCompImage_Tenant") {

                GetComplaintImage();
            } else if (Str == "ViewCompImageMandE") {

                GetComplaintImage();
            } else if (Str == "ViewCompImage_Technician") {

                GetComplaintImage();
            } else if (Str == "ViewCompImage_TechnicianMandE") {
                GetComplaintImage();
            } else if (Str == "ViewCompImage_MandE") {

                GetComplaintImage();
            } else if (Str == "ViewCompImage_RejectMande") {

                GetComplaintImage();
            } else if (Str == "ViewCompImage_TechnicianAccept") {

                GetComplaintImage();
            } else if (Str == "ViewCompImage_TechnicianReject") {

                GetComplaintImage();
            } else if (Str == "ViewCompImage_TechnicianAcceptorReject") {

                GetComplaintImage();
            } else if (Str == "ViewCompImage_Tenant_Feedback") {

                GetComplaintImage();
            } else if (Str == "ComplaintsInsertNewTenant") {
                ComplaintsInsertNew();
            } else if (Str == "TenantGetUPINDetails") {

                GetUPINDetails();
            } else if (Str == "FillItemStock") {

                FillItemStock();
            } else if (Str == "FillItemStockMandE") {

                FillItemStock();
            } else if (Str == "ComplaintsStockInsert") {

                ComplaintsStockInsert();
            } else if (Str == "ComplaintsStockInsertMandE") {

                ComplaintsStockInsert();
            } else if (Str == "FillCallTypes") {

                FillCallTypes();
            } else if (Str == "FillCallTypesassest") {

                FillCallTypes();
            } else if (Str == "AssetDetailsInsert") {

                AssetDetailsInsert();
            } else if (Str == "GetEquipmentDetails") {

                GetEquipmentDetails();
            } else if (Str == "StrLogoutME") {

                LogOut();
            } else if (Str == "StrLogoutTech") {

                LogOut();
            } else if (Str == "StrLogoutTenant") {

                LogOut();
            } else if (Str == "StrLogoutMEDash") {

                LogOut();
            } else if (Str == "LoginUpdateTokenMandE") {

                LogInTokenUpdate();
            } else if (Str == "LoginUpdateTokenMandEDash") {

                LogInTokenUpdate();
            } else if (Str == "LoginUpdateTokenTech") {

                LogInTokenUpdate();
            } else if (Str == "LoginUpdateTokenTenant") {

                LogInTokenUpdate();
            } else if (Str == "InsertData_Meters") {
                InsertData_Meters();
            } else if (Str == "FillMeters") {
                FillMeters();
            } else if (Str == "DieselReadings_Insert") {
                DieselReadings_Insert();
            } else if (Str == "InsertData_MetersCommon") {
                InsertData_MetersCommon();
            } else if (Str == "FillMeters") {
                FillMeters();
            } else if (Str == "Get_EngiComplaintData") {
                Get_EngiComplaintData();
            } else if (Str == "EngiComplaints_GetImage") {
                EngiComplaints_GetImage();
            } else if (Str == "EngiComplaints_GetNew") {
                EngiComplaints_GetNew();
            } else if (Str == "EngComplaints_Insert") {
                EngComplaints_Insert();
            } else if (Str == "Insert_PPMCheckList") {
                Insert_PPMCheckList();
            } else if (Str == "GetPPMDaily") {
                GetPPMDaily();
            } else if (Str == "GetMonthPPM") {
                GetMonthPPM();
            } else if (Str == "GetPPMParent_Equipment") {
                GetPPMParent_Equipment();
            } else if (Str == "InsertPPM_PhotoSign") {
                InsertPPM_PhotoSign();
            } else if (Str == "GetPPMCkeckList") {
                GetPPMCkeckList();
            } else if (Str == "EngiComplaints_UpdateStatus") {
                EngiComplaints_UpdateStatus();
            } else if (Str == "DieselReadings_InsertCommon") {
                DieselReadings_InsertCommon();
            } else if (Str == "Insert_AMCCheckList") {
                Insert_TPMCheckList();
            } else if (Str == "GetTPMCkeckList") {
                GetTPMCkeckList();
            } else if (Str == "AMCImage_InsUpd") {
                AMCImage_InsUpd();
            } else if (Str == "Insert_TPMSignature") {
                Insert_TPMSignature();
            } else if (Str == "GetMonthTPM") {
                GetMonthAMC();
            }else if (Str == "Get_Equipment_Details") {
                Get_Equipment_Details();
            }else if (Str == "Get_PPM_Equipment") {
                Get_History_Equipment();
            }else if (Str == "Get_PPM_Equipment_amc") {
                Get_History_Equipment();
            }else if (Str == "Get_PPM_Equipment_engi") {
                Get_History_Equipment();
            }else if (Str == "Get_History_Equipment_Details") {
                Get_History_Equipment_Details();
            }else if (Str == "Get_History_Equipment_Images_Details_ppm") {
                Get_History_Equipment_Images_Details();
            }else if (Str == "Get_History_Equipment_Details_AMC") {
                Get_History_Equipment_Details();
            }else if (Str == "Get_History_Equipment_Details_Engi") {
                Get_History_Equipment_Details();
            }else if (Str == "Get_History_Equipment_Images_Details_AMC") {
                Get_History_Equipment_Images_Details();
            }else if (Str == "Get_History_Equipment_Images_Details_Engi") {
                Get_History_Equipment_Images_Details();
            }else if (Str == "Get_History_Equipment_FillData_ppm") {
                Get_History_Equipment_FillData();
            }else if (Str == "Get_History_Equipment_FillData_amc") {
                Get_History_Equipment_FillData();
            }else if (Str == "Get_History_Equipment_FillData_engi") {
                Get_History_Equipment_FillData();
            }

        } catch (Exception e) {
            e.printStackTrace();

        }

    }
    public static String TypeAssignnew;

    /**
     * Sends Mobile_up and Email_up for User_Id. Nothing from the call is stored, so the caller
     * gets no result field, and a failure only prints a stack trace.
     */
    public void User_InsertNew() {
        try {

            cs.User_InsertNew(User_Id, Mobile_up, Email_up);


        } catch (Exception e) {

            e.printStackTrace();

        }
    }

    /**
     * Fetches engineering complaint data by ComplaintIdNew and MethodName. The reply goes into the
     * same Complaint_Details_UpdateEngi field that EngiComplaints_UpdateStatus writes, so
     * whichever of the two finishes last wins.
     */
    public void Get_EngiComplaintData() {
        try {

            Complaint_Details_UpdateEngi.ComplaintDetailsResult = cs.Get_EngiComplaintData(ComplaintIdNew, MethodName);


        } catch (Exception e) {

            e.printStackTrace();

        }
    }

    /**
     * Sends one checklist row and publishes the reply to both PPM screens. Both fields are set
     * before the log call, so they already hold the reply if logging then throws.
     */
    public void Insert_PPMCheckList() {
        try {

            String result = cs.Insert_PPMCheckList(chkId, schId, equipId, clId, cname, done, remarks, statusId, CreatedBye, cdate, ctime, staffid, STDTypeId, Observation);

            PPM_Assigned.PPM_Checklist_Result = result;
            PPMCheckListActivity.PPM_Checklist_Result = result;
            Log.e("Clr_PCResult", result);

        } catch (Exception e) {

            e.printStackTrace();

        }
    }

    /**
     * Posts a status change for ComplaintId with up to five photos and TypeId. The reply goes to
     * the engineering update screen.
     */
    public void EngiComplaints_UpdateStatus() {
        try {

            Complaint_Details_UpdateEngi.ComplaintDetailsResult = cs.EngiComplaints_UpdateStatus(ComplaintId, Description, Status, UserIdNew, Photo1, Photo2, Photo3, Photo4, Photo5, TypeId);


        } catch (Exception e) {

            e.printStackTrace();

        }
    }


    /**
     * Uploads photos for the schedule sch_ID through a CallSoap built here, which replaces the one
     * run() made. The reply goes to the sign fields of both PPM screens.
     */
    public void InsertPPM_PhotoSign() {
        try {
            cs = new CallSoap();
            String result = cs.InsertPPM_PhotoSign(sch_ID, Photo1, Photo2, Photo3, Photo4, Photo5, TypeId);

            PPM_Assigned.PPM_Sign_Result = result;
            PPMCheckListActivity.PPM_Sign_Result = result;
            Log.e("Sign_PCResult", result);

        } catch (Exception e) {

            e.printStackTrace();

        }
    }

    /**
     * Creates an engineering complaint. It sends the string EquipmentId1, not the Long EquipmentId
     * that the asset and history actions use.
     */
    public void EngComplaints_Insert() {
        try {

            New_EngiComplaint.ResultNew = cs.EngComplaints_Insert(ComplaintId, EquipmentId1, TypeId, Description, CreatedBy, Photo1, Photo2, Photo3, Photo4, Photo5, BranchId);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Queries parent equipment for a site, status, user and the range FromDate to ToDate.
     * GetMonthPPM takes the same filters plus a chosen parent and writes to a different field of
     * the same fragment.
     */
    public void GetPPMParent_Equipment() {

        try {


            String result = cs.GetPPMParent_Equipment(Site_Id, Status_Id, UserId1, FromDate, ToDate);
            PPM_monthfragment.Parent_Equipment_Result = result;

            Log.e("result", result);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fetches monthly PPM rows, narrowed by ParentEquipId and MainScheduleId on top of the
     * GetPPMParent_Equipment filters. The reply goes to PPM_monthfragment.Resullt.
     */
    public void GetMonthPPM() {

        try {


            String result = cs.GetPPMMonthly(Site_Id, Status_Id,ParentEquipId, MainScheduleId, UserId1, FromDate, ToDate);
            PPM_monthfragment.Resullt = result;

            Log.e("result", result);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fetches the daily PPM list for one date, which it reads from To_Date rather than FromDate or
     * ToDate.
     */
    public void GetPPMDaily() {

        try {


            String result = cs.GetPPMDaily(Site_Id, To_Date, Status_Id);
            PPM_dayfragment.Resullt = result;

            Log.e("result", result);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fetches the images of the engineering complaint ComplaintId into the engineering update
     * screen's CompImgResult.
     */
    public void EngiComplaints_GetImage() {

        try {


            Complaint_Details_UpdateEngi.CompImgResult = cs.EngiComplaints_GetImage(ComplaintId);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * First level of the location lists: blocks for Site_Id. FillFloor is keyed by BlockId and
     * FillZone by FloorID, so each list depends on an id taken from the level above. The tenant
     * form and the facility complaint form share this one reply.
     */
    public void FillBlock() {

        try {

            String str = cs.FillBlock(Site_Id, MethodName);
            New_Raised_complaint_tenant.Block = str;
            New_FacilityComplaint.Block = str;


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches stock items using the Long SiteId and TypeID, not Site_Id or TypeId. Both stock
     * screens get the same reply.
     */
    public void FillItemStock() {
        try {
            String str = cs.FillItemStock(SiteId, TypeID);
            Complaint_Stock.Stock = str;
            Complaint_Accept.Stock = str;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the engineering complaint list for BranchId, Status and UserIdNew.
     */
    public void EngiComplaints_GetNew() {
        try {


            FragmentListviewEngi.ComplaintsResult = cs.EngiComplaints_GetNew(BranchId, Status, UserIdNew);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The department list takes no parameters, and both complaint forms receive it. FillIssueTypes
     * is keyed by a DeptId.
     */
    public void FillDepartment() {
        try {

            String str = cs.FillDepartment();
            New_FacilityComplaint_Tenant.Dept = str;
            New_FacilityComplaint.Dept = str;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches call types with no parameters. Both keys that reach this method write the asset
     * screen and the accept screen alike.
     */
    public void FillCallTypes() {
        try {

            String str = cs.FillCallTypes();
            AddActivityAssest.Type = str;
            Complaint_Accept.Type = str;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Fetches the employee list for SiteId, RoleID and UserId. The update and reassign screens
     * always receive it. The key FillEmployeesMandE also fills the reassigned screen and
     * FillEmployeesTech the accept screen, so with FillEmployeesN only the first two change.
     */
    public void FillEmployeesN() {
        try {
            String str = cs.FillEmployees(SiteId, RoleID, UserId);
            Complaint_Details_Update.Employe = str;
            GRComplaint_UpdateReassign.Employe = str;
            if (Str == "FillEmployeesMandE") {
                Complaint_Details_Reassigned.Employe = str;
            }
            if (Str == "FillEmployeesTech") {
                Complaint_Accept.Employe = str;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends asset details for the complaint ComplaintIdd. The Str guard holds when the method is
     * reached from run(); a direct call with another Str still sends the request but stores
     * nothing.
     */
    public void AssetDetailsInsert() {
        try {
            String st = cs.AssetDetailsInsert(ComplaintIdd, THAId, EquipmentId, CallType, Description, AssetImages, UserId);
            if (Str == "AssetDetailsInsert") {
                Complaint_Accept.data_Assest = st;
                AddActivityAssest.data_Assest = st;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Follows the same guard pattern as AssetDetailsInsert: the details for EquipmentId reach
     * AddActivityAssest only when Str is this key.
     */
    public void GetEquipmentDetails() {
        try {
            String str = cs.GetEquipmentDetails(EquipmentId);

            if (Str == "GetEquipmentDetails") {
                AddActivityAssest.Equipment = str;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs out UserId. Each of the four logout keys maps to exactly one screen's LogOutREsult; for
     * example, StrLogoutMEDash maps to DashBoard.
     */
    public void LogOut() {
        try {
            String str = cs.LogOut(UserId);

            if (Str == "StrLogoutME") {
                Sub_Complaint_MandE.LogOutREsult = str;
            } else if (Str == "StrLogoutTech") {
                Sub_Complaint_Technician.LogOutREsult = str;
            } else if (Str == "StrLogoutTenant") {
                Sub_Complaint_Tenant.LogOutREsult = str;
            } else if (Str == "StrLogoutMEDash") {
                DashBoard.LogOutREsult = str;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends TokenId for UserIdNew, and the key picks one of four LoginResult fields in the same
     * pattern as LogOut. LogOut reads the Long UserId, while this method reads the string
     * UserIdNew.
     */
    public void LogInTokenUpdate() {
        try {
            String st = cs.LogInTokenUpdate(UserIdNew, TokenId);
            if (Str == "LoginUpdateTokenMandE") {
                Sub_Complaint_MandE.LoginResult = st;
            } else if (Str == "LoginUpdateTokenTech") {

                Sub_Complaint_Technician.LoginResult = st;
            } else if (Str == "LoginUpdateTokenTenant") {
                Sub_Complaint_Tenant.LoginResult = st;
            } else if (Str == "LoginUpdateTokenMandEDash") {
                DashBoard.LoginResult = st;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends one diesel reading for MeterId with the date, reading, new stock and limit. On success
     * the reply goes only to DislplayActivityDiesel.rslt, so QRScan.rslt changes here only when
     * the call fails.
     */
    public void DieselReadings_Insert() {
        try {
            String st = cs.DieselReadings_Insert(date, ReadingId, MeterId, Reading, NewStockReading, TotalLimit, UserIdNew);
            // A null reply throws here, and the catch below stores the failure text instead.
            if (st.equals("2")) {
                st = "2";
            } else if (st.equals("-1")) {
                st = "-1";
            }

            DislplayActivityDiesel.rslt = st;
            Log.e("Diesel Response", "Diesel " + st);


        } catch (Exception e) {
            // On failure, the exception text goes to the same field a success writes, plus QRScan.rslt.
            DislplayActivityDiesel.rslt = e.toString();
            QRScan.rslt = e.toString();

        }
    }

    /**
     * Sends the same request with the same fields as DieselReadings_Insert, but the results land
     * in DislplayActivityDieselCommon.rslt. InsertData_MetersCommon writes rsltengergy on that
     * class, so the two do not overwrite each other.
     */
    public void DieselReadings_InsertCommon() {
        try {
            String st = cs.DieselReadings_Insert(date, ReadingId, MeterId, Reading, NewStockReading, TotalLimit, UserIdNew);
            if (st.equals("2")) {
                st = "2";
            } else if (st.equals("-1")) {
                st = "-1";
            }

            DislplayActivityDieselCommon.rslt = st;
            Log.e("Diesel Response", "Diesel " + st);


        } catch (Exception e) {
            DislplayActivityDieselCommon.rslt = e.toString();
            QRScan.rslt = e.toString();

        }
    }

    /**
     * Second location level: floors for BlockId, written to both complaint forms like the blocks.
     */
    public void FillFloor() {
        try {

            String str = cs.FillFloor(BlockId, MethodName);
            New_Raised_complaint_tenant.Floors = str;
            New_FacilityComplaint.Floors = str;

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fetches the checklist for the int ScheduleId, which is distinct from the Long ScheduleId_d
     * that the history queries use.
     */
    public void GetPPMCkeckList() {

        try {


            String result = cs.GetPPMCkeckList(ScheduleId);
            PPMCheckListActivity.Checklist = result;

            Log.e("result", result);


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fetches zones for FloorID. FillZones_ZoneGroupWise also writes
     * New_Raised_complaint_tenant.Zone, so that screen's zone list reflects whichever of the two
     * ran last.
     */
    public void FillZone() {
        try {

            String str = cs.FillZone(FloorID, MethodName);
            New_Raised_complaint_tenant.Zone = str;
            New_FacilityComplaint.Zone = str;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches zone groups for FloorId (lowercase d) and writes them only to the tenant form.
     * FillZones_ZoneGroupWise then narrows zones by GroupId.
     */
    public void FillZonesGroup_FloorWise() {
        try {

            String str = cs.FillZonesGroup_FloorWise(FloorId);
            New_Raised_complaint_tenant.Group = str;


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches zones for a floor and a group. It reads FloorID, not the FloorId that
     * FillZonesGroup_FloorWise used, so the group-then-zone path takes the floor from two
     * different fields.
     */
    public void FillZones_ZoneGroupWise() {
        try {
            String str = cs.FillZones_ZoneGroupWise(FloorID, GroupId);
            New_Raised_complaint_tenant.Zone = str;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches contact details for User_IdNew and Type1. They always go to the update and reassign
     * screens, and also to the reassigned screen under the MandE key.
     */
    public void EmailandMobile_Get() {
        try {
            String str = cs.EmailandMobile_Get(User_IdNew, Type1);
            Complaint_Details_Update.Email_Mobile = str;
            GRComplaint_UpdateReassign.Email_Mobile = str;
            if (Str == "EmailandMobile_GetMandE") {
                Complaint_Details_Reassigned.Email_Mobile = str;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches issue types for DeptId. They always go to both complaint forms, and also to the
     * reassigned screen under FillIssueTypesMandE.
     */
    public void FillIssueTypes() {
        try {
            String str = cs.FillIssueTypes(DeptId);
            New_FacilityComplaint.IssueTypes = str;
            New_FacilityComplaint_Tenant.IssueTypes = str;
            if (Str == "FillIssueTypesMandE") {
                Complaint_Details_Reassigned.IssueTypes = str;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike most actions, a failure here still writes LoginActivity.LoginResult, with the
     * exception text. The field therefore changes on both outcomes, and a reader has to tell a
     * reply from an error string. The CallSoap is rebuilt here, replacing the one from run().
     */
    public void Get_LoginDetails() {
        try {

            cs = new CallSoap();

            String str = cs.Get_LoginDetails(UserName, MobileNo, TokenId);
            LoginActivity.LoginResult = str;
        } catch (Exception e) {
            LoginActivity.LoginResult = e.toString();
        }
    }

    /**
     * Creates a facility complaint without photos. It writes the same
     * New_FacilityComplaint.ResultNew that ComplaintsInsertNew uses for its insert with photos.
     */
    public void TFMComplaints_InsertNew() {
        try {

            New_FacilityComplaint.ResultNew = cs.TFMComplaints_InsertNew(ComplaintId, BranchId, IssueType, Description, Email, DeptId, User_Id, MethodName, EmpId, Dated, IncTime);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the complaint list for BId, Status and User_Id. FragmentListview.ComplaintsResult is
     * written on every successful call. Each of the three role keys from run() also fills its own
     * list screen; for example, TFMComplaints_GetNewTenant also fills FragmentListviewTenant.
     */
    public void TFMComplaints_GetNewPNF() {
        try {

            String str = cs.TFMComplaints_GetNew(BId, Status, User_Id);
            if (Str == "TFMComplaints_GetNewTechnician") {
                FragmentListviewTechnician.ComplaintsResult = str;
            }
            if (Str == "TFMComplaints_GetNewTenant") {
                FragmentListviewTenant.ComplaintsResult = str;
            }
            if (Str == "TFMComplaints_GetNewMandE") {
                FragmentListviewMandE.ComplaintsResult = str;
            }
            FragmentListview.ComplaintsResult = str;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the same query as TFMComplaints_GetNewPNF and stores the result in
     * SubComplaints.Counts. An empty JSON array "[]" becomes "0", and any other reply is stored
     * verbatim. A null reply fails the equals test, so Counts becomes null.
     */
    public void TFMComplaints_GetNewSub() {
        try {

            String str = cs.TFMComplaints_GetNew(BId, Status, User_Id);
            if ("[]".equals(str)) {
                SubComplaints.Counts = "0";
            } else {
                SubComplaints.Counts = str;
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One call produces one reply, and the chained assignment gives the cleared and closed screens
     * the same string reference.
     */
    public void TFMComplaints_GetNewCoNF() {
        try {
            Cleared_Facilty_Complaint.ComplaintsResult = Closed_Facility_Complaint.ComplaintsResult = cs.TFMComplaints_GetNew(BId, Status, User_Id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The only action that uses csu. It sends the close details with the int Complaint_Id and
     * Status_Id and the Long User_Id.
     */
    public void Close_Complaint() {
        try {
            Complaint_Details.CloseComplaints = csu.Close_Complaint(Complaint_Id, Description, EstCompTime, EstCompDate, Assigned_To, Status_Id, User_Id);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a status change in one call with photos, signature, reassignment, issue type,
     * rejection reason, technician ids and estimated time. The update and reassign screens always
     * receive the reply. The keys TFMComplaints_UpdateStatusAcceptmande,
     * TFMComplaints_UpdateStatusAccMandE and TFMComplaints_UpdateStatusRejectMandR reach this
     * method but match no branch, so for them only those two fields change.
     */
    public void TFMComplaints_UpdateStatus() {
        try {
            String str = cs.TFMComplaints_UpdateStatus_Image(MethodName, ComplaintId, Description, Status, UserIdNew, Photo1, Photo2, Photo3, Photo4, Photo5, TypeId, Signe, ReassignedId, IssueTypeId, RejectReason, TechIds, EstCompTime);
            Complaint_Details_Update.ComplaintDetailsResult = str;
            GRComplaint_UpdateReassign.ComplaintDetailsResult = str;
            if (Str == "TFMComplaints_UpdateStatusMandE") {
                Complaint_Details_Reassigned.ComplaintDetailsResult = str;
            } else if (Str == "TFMComplaints_UpdateStatusAccept") {
                Complaint_Accept.ComplaintDetailsResult = str;
                AddActivityAssest.ComplaintDetailsResult = str;
            } else if (Str == "TFMComplaints_UpdateStatusReject") {
                Complaint_Reject.ComplaintDetailsResult = str;
            } else if (Str == "TFMComplaints_UpdateStatusMandEAcceptOrReject") {
                Complaint_Details_AcceptOrReject_MandE.ComplaintDetailsResult = str;
            } else if (Str == "TFMComplaints_UpdateStatusAcceptorreject") {
                Complaint_Details_AcceptOrReject.ComplaintDetailsResult = str;
                AddActivityAssest.ComplaintDetailsResult = str;
                Complaint_Accept.ComplaintDetailsResult = str;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records stock used on ComplaintIdd: item name, Long UOM, int Qty and Itemfrom, and Long
     * User_Id. Both activity screens get the reply.
     */
    public void ComplaintsStockInsert() {
        try {
            String str = cs.ComplaintsStockInsert(ComplaintIdd, ItemName, UOM, Qty, Itemfrom, User_Id);
            AddActivityAssest.StockData = str;
            Complaint_Accept.StockData = str;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fetches complaint details for ComplaintIdNew. The update and reassign screens always get
     * them, and each of five keys adds one more screen. The plain TFMComplaints_Details key
     * updates only the first two.
     */
    public void TFMComplaints_Details() {
        try {
            String str = cs.TFMComplaints_Details(ComplaintIdNew, MethodName);
            Complaint_Details_Update.ComplaintDetailsResult = str;
            GRComplaint_UpdateReassign.ComplaintDetailsResult = str;
            if (Str == "TFMComplaints_DetailsMandE") {
                Complaint_Details_Reassigned.ComplaintDetailsResult = str;
            } else if (Str == "TFMComplaints_DetailsAccepctorReject") {
                Complaint_Details_AcceptOrReject.ComplaintDetailsResult = str;
            } else if (Str == "TFMComplaints_DetailsAccepct") {
                Complaint_Accept.ComplaintDetailsResult = str;
            } else if (Str == "TFMComplaints_DetailsReject") {
                Complaint_Reject.ComplaintDetailsResult = str;
            } else if (Str == "TFMComplaints_DetailsAcceptRejectmandE") {
                Complaint_Details_AcceptOrReject_MandE.ComplaintDetailsResult = str;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches details for the complaint view. Complaint_Details always gets the reply, and the two
     * tenant keys add the feedback screen or the pending screen.
     */
    public void TFMComplaints_DetailsC() {
        try {
            String str = cs.TFMComplaints_Details(ComplaintIdNew, MethodName);
            Complaint_Details.ComplaintDetailsResult = str;
            if (Str == "TFMComplaints_Detailstenant") {
                Complaint_Details_feedback.ComplaintDetailsResult = str;
            } else if (Str == "TFMComplaints_DetailsT_Pending") {
                Complaint_Details_Pending.ComplaintDetailsResult = str;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates a complaint with up to five photos. Only the two listed keys store the reply, each
     * in its own form's ResultNew, so a direct call with another Str sends the insert but keeps no
     * result.
     */
    public void ComplaintsInsertNew() {
        try {
            String str = cs.Complaint_Insert_Image(ComplaintId, BranchId, DeptId, IssueType, Description, CreatedBy, EmpId, EstCompDate, CompTime, ZoneId, RaisedBy, SMS, Email, IssueDetails, Photo1, Photo2, Photo3, Photo4, Photo5, TypeId, ResDateTime);
            if (Str == "ComplaintsInsertNew") {
                New_FacilityComplaint.ResultNew = str;
            }
            if (Str == "ComplaintsInsertNewTenant") {
                New_Raised_complaint_tenant.ResultNew = str;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a rating and remark for ComplaintId. Complaint_Details always gets the reply, and the
     * tenant key adds the feedback screen.
     */
    public void Complaint_feedback() {
        try {
            String str = cs.Complaint_feedback(ComplaintId, Rating, Remark);
            Complaint_Details.Feedbk_Result = str;
            if (Str == "ComplaintFeedback_teanat") {
                Complaint_Details_feedback.Feedbk_Result = str;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the area group for ZoneId, and stores it only when reached with the tenant key.
     */
    public void GetUPINDetails() {
        try {
            String str = cs.GetUPINDetails(ZoneId);
            if (Str == "TenantGetUPINDetails") {

                New_Raised_complaint_tenant.AreaGroup = str;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends UserName and Password, and the reply goes to PasswordChange.PwdResult. On failure that
     * field keeps its previous value.
     */
    public void ChangePwd() {
        try {
            String str = cs.ChangePassword(UserName, Password);
            PasswordChange.PwdResult = str;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the image list for ComplaintId and Type. Each key writes one target except
     * ViewCompImage, which writes two, and ViewCompImage_Technician and ViewCompImageMandE both
     * land in Complaint_Details_Reassigned. The keys ViewCompImage_TechnicianMandE and
     * ViewCompImage_RejectMande reach this method with no matching branch, so their reply is not
     * stored.
     */
    public void GetComplaintImage() {
        try {
            String str = cs.TFMComplaints_GetImage(ComplaintId, Type);
            if (Str == "ViewCompImage_Tenant") {
                Complaint_Details_Pending.CompImgResult = str;
            } else if (Str == "ViewCompImageMandE") {
                Complaint_Details_Reassigned.CompImgResult = str;
            } else if (Str == "ViewCompImage_Technician") {
                Complaint_Details_Reassigned.CompImgResult = str;
            } else if (Str == "ViewCompImage_TechnicianAccept") {
                Complaint_Accept.CompImgResult = str;
            } else if (Str == "ViewCompImage_MandE") {
                Complaint_Details_AcceptOrReject_MandE.CompImgResult = str;
            } else if (Str == "ViewCompImage_TechnicianAcceptorReject") {
                Complaint_Details_AcceptOrReject.CompImgResult = str;
            } else if (Str == "ViewCompImage_TechnicianReject") {
                Complaint_Reject.CompImgResult = str;
            } else if (Str == "ViewCompImage") {
                Complaint_Details_Update.CompImgResult = str;
                GRComplaint_UpdateReassign.CompImgResult = str;
            } else if (Str == "ViewCompImage_Tenant_Feedback") {
                Complaint_Details_feedback.CompImgResult = str;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sends one meter reading with its image. Unlike the diesel actions, a success also writes
     * QRScan.rslt, and a failure writes the exception text to the same two fields.
     */
    public void InsertData_Meters() {
        try {
            String st = cs.Insert_Meters(Idd, MeterName, ReadingValue, MtrDate, MethodName, MeterImg);
            if (st.equals("2")) {
                st = "2";
            } else if (st.equals("-1")) {
                st = "-1";
            }

            DisplayActivity.rslt = st;
            QRScan.rslt = st;
            Log.e("logtag", "Main_Meters" + st);


        } catch (Exception e) {
            DisplayActivity.rslt = e.toString();
            QRScan.rslt = e.toString();

        }
    }

    /**
     * Sends the same request as InsertData_Meters, but the screen field is
     * DislplayActivityDieselCommon.rsltengergy instead of DisplayActivity.rslt. QRScan.rslt gets
     * the reply or the error in both cases.
     */
    public void InsertData_MetersCommon() {
        try {
            String st = cs.Insert_Meters(Idd, MeterName, ReadingValue, MtrDate, MethodName, MeterImg);
            if (st.equals("2")) {
                st = "2";
            } else if (st.equals("-1")) {
                st = "-1";
            }

            DislplayActivityDieselCommon.rsltengergy = st;
            QRScan.rslt = st;
            Log.e("logtag", "Main_Meters" + st);


        } catch (Exception e) {
            DislplayActivityDieselCommon.rsltengergy = e.toString();
            QRScan.rslt = e.toString();

        }
    }

    /**
     * Fetches the meter list keyed by the int BranchIdi. Both the meter screen and the diesel
     * screen get this one fetched list.
     */
    public void FillMeters() {
        try {


            String st = cs.FillMeters(BranchIdi);

            DisplayActivity.rsltmeter = st;
            DislplayActivityDiesel.rsltmeter = st;

            Log.e("log_tag", "FillMeters" + st);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Runs under the key Insert_AMCCheckList. It sends one AMC checklist answer for EquipAmcId
     * with the Long ids and User_Id, and the reply goes to the AMC screens' fields named
     * PPM_Checklist_Result.
     */
    public void Insert_TPMCheckList() {
        try {

            String result = cs.Insert_TPMCheckList(EquipAmcId, ChecklistId, STDTypeId_d, Remarks, ComplaintId_d, ObServations, User_Id);

            AMC_Assigned.PPM_Checklist_Result = result;
            AMCCheckListActivity.PPM_Checklist_Result = result;
            Log.d("Clr TCResult", result);

        } catch (Exception e) {

            e.printStackTrace();

        }
    }

    /**
     * Fetches the AMC checklist for EquipAmcId, the same id that Insert_TPMCheckList sends with
     * each answer.
     */
    public void GetTPMCkeckList() {

        try {


            String result = cs.GetTPMCkeckList(EquipAmcId);
            AMCCheckListActivity.Checklist = result;

            Log.e("result", result);


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Uploads AMC photos through a fresh CallSoap, replacing the one from run(). The reply goes to
     * the sign fields of both AMC screens, and Insert_TPMSignature also writes one of those
     * fields.
     */
    public void AMCImage_InsUpd() {
        try {
            cs = new CallSoap();
            String result = cs.AMCImage_InsUpd(ImageId, Photo1, Photo2, Photo3, Photo4, Photo5, TypeId, ImagesIds, UserId1, ComplaintId);

            AMC_Assigned.PPM_Sign_Result = result;
            AMCCheckListActivity.PPM_Sign_Result = result;
            Log.e("Sign_PCResult", result);

        } catch (Exception e) {

            e.printStackTrace();

        }
    }

    /**
     * Sends the signature Signe with Id, site, creator, date and equipId. Only
     * AMC_Assigned.PPM_Sign_Result gets the reply, not AMCCheckListActivity, unlike
     * AMCImage_InsUpd.
     */
    public void Insert_TPMSignature() {
        try {
            cs = new CallSoap();
            String result = cs.Insert_TPMSignature(Id, SiteIde, CreatedBye, CreatedDatee, Signe, equipId);

            AMC_Assigned.PPM_Sign_Result = result;
            Log.d("Clr_TSResult", result);

        } catch (Exception e) {

            e.printStackTrace();

        }
    }

    /**
     * Runs under the key GetMonthTPM and fetches AMC rows for User_Id between FromDate and ToDate.
     */
    public void GetMonthAMC() {

        try {


            String result = cs.GetAMCMonthly(User_Id, FromDate, ToDate);
            AMC_monthfragment.Resullt = result;

            Log.e("result", result);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Fetches details for the Long EquipmentId and MethodName into the history card's
     * Equipment_Details screen.
     */
    public void Get_Equipment_Details() {
        try {


            String str = cs.Get_Equipment_Details(EquipmentId, MethodName);

            Equipment_Details.EquipmentDetailsResult = str;



        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches history entries for EquipmentId, filtered by TypeId_d. PPM_Equipment_list is written
     * for all three keys, and the amc and engi keys add their own list, so an AMC or engineering
     * request also changes the PPM list field.
     */
    public void Get_History_Equipment() {
        try {


            String str = cs.Get_History_Equipment(EquipmentId, TypeId_d);

            PPM_Equipment_list.PPMsResult = str;

            if (Str == "Get_PPM_Equipment_amc") {
                AMC_Equipment_list.PPMsResult = str;

            }else if (Str == "Get_PPM_Equipment_engi") {
                Engi_Equipment_list.PPMsResult = str;

            }




        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Fetches the checklist for one history schedule. PPM_Details.Checklist is always written, and
     * AMC_Details or Engi_Details only under their keys, so the key without a suffix updates only
     * the PPM screen.
     */
    public void Get_History_Equipment_Details() {
        try {


            String str = cs.Get_History_Equipment_Details(ScheduleId_d, TypeId_d);

            PPM_Details.Checklist = str;

            if (Str == "Get_History_Equipment_Details_AMC") {

                AMC_Details.Checklist = str;
            }else if (Str == "Get_History_Equipment_Details_Engi") {

                Engi_Details.Checklist = str;
            }

            Log.e("result", str);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches images for one history schedule. Unlike the list and details methods, nothing is
     * written by default: each of the three keys fills only its own screen.
     */
    public void Get_History_Equipment_Images_Details() {
        try {


            String str = cs.Get_History_Equipment_Images_Details(ScheduleId_d, TypeId_d);

            if (Str == "Get_History_Equipment_Images_Details_ppm") {
                PPM_Details.CompImgResult = str;

            }else if (Str == "Get_History_Equipment_Images_Details_AMC") {
                AMC_Details.CompImgResult = str;

            }else if (Str == "Get_History_Equipment_Images_Details_Engi") {
                Engi_Details.CompImgResult = str;

            }



        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches header data for one history schedule. Complaint_Details.ComplaintDetailsResult is
     * written for every key, then one of the three detail screens, so this method shares that
     * field with TFMComplaints_DetailsC.
     */
    public void Get_History_Equipment_FillData() {
        try {


            String str = cs.Get_History_Equipment_FillData(ScheduleId_d, TypeId_d);


            Complaint_Details.ComplaintDetailsResult = str;
            if (Str == "Get_History_Equipment_FillData_ppm") {
                PPM_Details.EquiDetailsResult = str;

            }else if (Str == "Get_History_Equipment_FillData_amc") {
                AMC_Details.EquiDetailsResult = str;

            }else if (Str == "Get_History_Equipment_FillData_engi") {
                Engi_Details.EquiDetailsResult = str;

            }




        } catch (Exception e) {
            e.printStackTrace();
        }
    }



}
