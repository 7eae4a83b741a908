/*
 * Shows the technician's complaint list and a Logout button. The logout runs the shared LogOutTask
 * with "StrLogoutTech", and this class's overrides point the task at this class's own reply slot.
 */
package com.melmevio.bihteams.Technician;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.melmevio.bihteams.LogOutTask;
import com.melmevio.bihteams.R;

/**
 * Technician home: hosts the complaint list (FragmentListviewTechnician), and Logout.
 */
public class Sub_Complaint_Technician extends AppCompatActivity {

    /**
     * LogOutREsult is read and reset by the logout task through reply and clearReply.
     */
    public static String LogOutREsult = "", LoginResult = "";

    public Activity activity;
    Button btn_logout;

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_complaint_technician);
        activity = Sub_Complaint_Technician.this;

        btn_logout = (Button) findViewById(R.id.btn_logout);
        btn_logout.setText("Logout");
        // The fragment is added only on first creation. After a recreation the fragment manager
        // restores the fragment it already had, and adding again would put a second list in the
        // frame.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.frame_technician, new FragmentListviewTechnician()).commit();
        }

        btn_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // reply and clearReply direct the shared task to this class's slot, so the reply
                // written for this screen is read here and then reset to "".
                new LogOutTask(activity, "StrLogoutTech") {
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
