package com.melmevio.bihteams.COMPLAINTS;

/**
 * Reply slots that Caller writes for a screen this app does not have.
 */
public class New_FacilityComplaint_Tenant {
    public static String Dept = "";
    public static String IssueTypes = "";
}
