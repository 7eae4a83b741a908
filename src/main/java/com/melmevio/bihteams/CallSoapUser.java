package com.melmevio.bihteams;

/**
 * The client of the service's user-side operations (only Close_Complaint is called). It talks to
 * the same address as CallSoap, CallSoap.URL, with the same rules: it never throws and never
 * returns null.
 */
public class CallSoapUser {

    public CallSoapUser() {
    }

    public String Close_Complaint(int Complaint_Id, String Description, String EstCompTime, String EstCompDate, String Assigned_To, int Status_Id, Long User_Id) { return CallSoap.call("Close_Complaint", "Complaint_Id", Complaint_Id, "Description", Description, "EstCompTime", EstCompTime, "EstCompDate", EstCompDate, "Assigned_To", Assigned_To, "Status_Id", Status_Id, "User_Id", User_Id); }
}
