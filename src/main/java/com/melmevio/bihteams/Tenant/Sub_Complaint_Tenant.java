/*
 * Tenant home with two buttons. New Complaint opens New_Raised_complaint_tenant on top of this
 * screen, which is not finished, so Back returns here. Logout runs the shared LogOutTask with
 * "StrLogoutTenant", and its overrides read and reset this class's LogOutREsult.
 */
package com.melmevio.bihteams.Tenant;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.melmevio.bihteams.LogOutTask;
import com.melmevio.bihteams.R;

/**
 * Tenant home: opens the new-complaint screen, and Logout.
 */
public class Sub_Complaint_Tenant extends AppCompatActivity {

    /**
     * LogOutREsult is the logout reply slot. It is read and cleared only through the task's reply
     * and clearReply below.
     */
    public static String LogOutREsult = "", LoginResult = "";

    public Activity activity;
    Button btn_new_complaint, btn_logout;

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_complaint_tenant);
        activity = Sub_Complaint_Tenant.this;

        btn_new_complaint = (Button) findViewById(R.id.btn_new_complaint);
        btn_logout = (Button) findViewById(R.id.btn_logout);
        btn_new_complaint.setText("New Complaint");
        btn_logout.setText("Logout");

        btn_new_complaint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This screen stays on the back stack under the new-complaint screen.
                startActivity(new Intent(activity, New_Raised_complaint_tenant.class));
            }
        });
        btn_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The overrides tie the shared task to the tenant's own reply slot instead of the
                // technician's. The slot is reset to "" after the reply is read, so a second
                // logout attempt waits for a fresh reply.
                new LogOutTask(activity, "StrLogoutTenant") {
                    @Override
                    protected String reply() {
                        return LogOutREsult;
                    }

                    @Override
                    protected void clearReply() {
                        LogOutREsult = "";
                    }
                }.execute();
            }
        });
    }
}
