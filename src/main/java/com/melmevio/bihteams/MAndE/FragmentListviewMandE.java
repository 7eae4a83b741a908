package com.melmevio.bihteams.MAndE;

/**
 * Reply slots that Caller writes for a screen this app does not have.
 */
public class FragmentListviewMandE {
    public static String ComplaintsResult = "";
}
