package com.melmevio.bihteams.COMPLAINTS;

/**
 * Reply slots that Caller writes for a screen this app does not have.
 */
public class New_FacilityComplaint {
    public static String Block = "";
    public static String Dept = "";
    public static String Floors = "";
    public static String IssueTypes = "";
    public static String ResultNew = "";
    public static String Zone = "";
}
