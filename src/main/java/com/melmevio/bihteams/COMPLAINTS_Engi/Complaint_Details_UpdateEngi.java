package com.melmevio.bihteams.COMPLAINTS_Engi;

/**
 * Reply slots that Caller writes for a screen this app does not have.
 */
public class Complaint_Details_UpdateEngi {
    public static String CompImgResult = "";
    public static String ComplaintDetailsResult = "";
}
