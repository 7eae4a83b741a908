package com.melmevio.bihteams.Tenant;

/**
 * Reply slots that Caller writes for a screen this app does not have.
 */
public class FragmentListviewTenant {
    public static String ComplaintsResult = "";
}
