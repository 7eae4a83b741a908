package com.melmevio.bihteams.Technician;

/**
 * Reply slots that Caller writes for a screen this app does not have.
 */
public class Complaint_Reject {
    public static String CompImgResult = "";
    public static String ComplaintDetailsResult = "";
}
