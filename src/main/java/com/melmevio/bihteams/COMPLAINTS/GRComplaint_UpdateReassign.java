package com.melmevio.bihteams.COMPLAINTS;

/**
 * Reply slots that Caller writes for a screen this app does not have.
 */
public class GRComplaint_UpdateReassign {
    public static String CompImgResult = "";
    public static String ComplaintDetailsResult = "";
    public static String Email_Mobile = "";
    public static String Employe = "";
}
