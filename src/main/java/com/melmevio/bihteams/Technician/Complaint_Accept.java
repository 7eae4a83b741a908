package com.melmevio.bihteams.Technician;

/**
 * Reply slots that Caller writes for a screen this app does not have.
 */
public class Complaint_Accept {
    public static String CompImgResult = "";
    public static String ComplaintDetailsResult = "";
    public static String Employe = "";
    public static String Stock = "";
    public static String StockData = "";
    public static String Type = "";
    public static String data_Assest = "";
}
