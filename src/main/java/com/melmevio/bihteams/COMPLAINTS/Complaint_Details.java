package com.melmevio.bihteams.COMPLAINTS;

/**
 * Reply slots that Caller writes for a screen this app does not have.
 */
public class Complaint_Details {
    public static String CloseComplaints = "";
    public static String ComplaintDetailsResult = "";
    public static String Feedbk_Result = "";
}
