package com.melmevio.bihteams.ENERGY;

/**
 * Reply slots that Caller writes for a screen this app does not have.
 */
public class DislplayActivityDiesel {
    public static String rslt = "";
    public static String rsltmeter = "";
}
