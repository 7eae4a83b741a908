package com.melmevio.bihteams.TryStock;

/**
 * Reply slots that Caller writes for a screen this app does not have.
 */
public class Complaint_Stock {
    public static String Stock = "";
}
