package com.melmevio.bihteams.HISTORY_CARD;

/**
 * Reply slots that Caller writes for a screen this app does not have.
 */
public class Equipment_Details {
    public static String EquipmentDetailsResult = "";
}
