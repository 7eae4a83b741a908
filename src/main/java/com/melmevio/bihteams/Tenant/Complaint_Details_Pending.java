package com.melmevio.bihteams.Tenant;

/**
 * Reply slots that Caller writes for a screen this app does not have.
 */
public class Complaint_Details_Pending {
    public static String CompImgResult = "";
    public static String ComplaintDetailsResult = "";
}
