package com.melmevio.bihteams.HISTORY_CARD;

/**
 * Reply slots that Caller writes for a screen this app does not have.
 */
public class PPM_Equipment_list {
    public static String PPMsResult = "";
}
