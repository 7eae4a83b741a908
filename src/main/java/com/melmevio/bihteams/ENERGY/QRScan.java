package com.melmevio.bihteams.ENERGY;

/**
 * Reply slots that Caller writes for a screen this app does not have.
 */
public class QRScan {
    public static String rslt = "";
}
