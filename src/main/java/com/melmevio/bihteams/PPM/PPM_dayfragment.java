package com.melmevio.bihteams.PPM;

/**
 * Reply slots that Caller writes for a screen this app does not have.
 */
public class PPM_dayfragment {
    public static String Resullt = "";
}
