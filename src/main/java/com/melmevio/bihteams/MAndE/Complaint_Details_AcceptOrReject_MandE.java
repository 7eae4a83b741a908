package com.melmevio.bihteams.MAndE;

/**
 * Reply slots that Caller writes for a screen this app does not have.
 */
public class Complaint_Details_AcceptOrReject_MandE {
    public static String CompImgResult = "";
    public static String ComplaintDetailsResult = "";
}
