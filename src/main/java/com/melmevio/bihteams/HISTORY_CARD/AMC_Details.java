package com.melmevio.bihteams.HISTORY_CARD;

/**
 * Reply slots that Caller writes for a screen this app does not have.
 */
public class AMC_Details {
    public static String Checklist = "";
    public static String CompImgResult = "";
    public static String EquiDetailsResult = "";
}
