package com.melmevio.bihteams.COMPLAINTS;

/**
 * Reply slots that Caller writes for a screen this app does not have.
 */
public class FragmentListview {
    public static String ComplaintsResult = "";
}
