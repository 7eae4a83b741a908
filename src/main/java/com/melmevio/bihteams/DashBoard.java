/*
 * Home screen with four buttons, two of which open the PPM and AMC assigned lists. Complaints
 * reads the role id from Sqlite_DB at click time and opens one of three complaint screens. Logout
 * starts a LogOutTask bound to this class's static LogOutREsult. The Caller thread fills that
 * field for the "StrLogoutMEDash" key, and the task polls it on its background thread and then
 * empties it, so the field is state shared between the two threads.
 */
package com.melmevio.bihteams;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.melmevio.bihteams.AMC.AMC_Assigned;
import com.melmevio.bihteams.MAndE.Sub_Complaint_MandE;
import com.melmevio.bihteams.PPM.PPM_Assigned;
import com.melmevio.bihteams.Technician.Sub_Complaint_Technician;
import com.melmevio.bihteams.Tenant.Sub_Complaint_Tenant;

/**
 * Home screen of roles 1, 3, 4 and 7: PPM, AMC, the role's complaint screen and Logout.
 */
public class DashBoard extends AppCompatActivity {

    /**
     * LogOutREsult must be "" when a logout starts, because LogOutTask keeps sleeping while it
     * reads "" and stops once it holds any reply.
     */
    public static String LogOutREsult = "", LoginResult = "";

    public Activity activity;
    Sqlite_DB login;
    Button btn_ppm, btn_amc, btn_complaints, btn_logout;

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        // Kept as a field so that the anonymous click listeners below can use the screen as their
        // Context.
        activity = DashBoard.this;
        // Opened once per screen, but the role id is queried on each Complaints click, so it
        // reflects whatever login is stored at that moment.
        login = new Sqlite_DB(activity);

        btn_ppm = (Button) findViewById(R.id.btn_ppm);
        btn_amc = (Button) findViewById(R.id.btn_amc);
        btn_complaints = (Button) findViewById(R.id.btn_complaints);
        btn_logout = (Button) findViewById(R.id.btn_logout);
        btn_ppm.setText("PPM");
        btn_amc.setText("AMC");
        btn_complaints.setText("Complaints");
        btn_logout.setText("Logout");

        btn_ppm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(activity, PPM_Assigned.class));
            }
        });
        btn_amc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(activity, AMC_Assigned.class));
            }
        });
        btn_complaints.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The complaint screen of each role, as ErrorSMS routes it.
                int UserDB = login.getRoleId();
                // Role 3 opens the M&E screen and role 4 the technician screen. Every other role,
                // such as 1 or 7, falls through to the tenant screen.
                if (UserDB == 3) {
                    startActivity(new Intent(activity, Sub_Complaint_MandE.class));
                } else if (UserDB == 4) {
                    startActivity(new Intent(activity, Sub_Complaint_Technician.class));
                } else {
                    startActivity(new Intent(activity, Sub_Complaint_Tenant.class));
                }
            }
        });
        btn_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click builds a new task, because an AsyncTask can be executed only once.
                // The key is passed as this literal, and reply and clearReply tie the task to this
                // class's slot.
                new LogOutTask(activity, "StrLogoutMEDash") {
                    @Override
                    protected String reply() {
                        return LogOutREsult;
                    }

                    @Override
                    protected void clearReply() {
                        // Emptying the slot after it is read means the next logout waits for a new
                        // reply instead of reusing this one.
                        LogOutREsult = "";
                    }
                }.execute();
            }
        });
    }
}
