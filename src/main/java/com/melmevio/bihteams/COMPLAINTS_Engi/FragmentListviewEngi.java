package com.melmevio.bihteams.COMPLAINTS_Engi;

/**
 * Reply slots that Caller writes for a screen this app does not have.
 */
public class FragmentListviewEngi {
    public static String ComplaintsResult = "";
}
