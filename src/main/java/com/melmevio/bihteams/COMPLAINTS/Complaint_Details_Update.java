package com.melmevio.bihteams.COMPLAINTS;

/**
 * Reply slots that Caller writes for a screen this app does not have.
 */
public class Complaint_Details_Update {
    public static String CompImgResult = "";
    public static String ComplaintDetailsResult = "";
    public static String Email_Mobile = "";
    public static String Employe = "";
}
