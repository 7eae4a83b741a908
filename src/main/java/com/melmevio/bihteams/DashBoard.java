package com.melmevio.bihteams;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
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

    public static String LogOutREsult = "", LoginResult = "";

    public Activity activity;
    MyProgressDialog pd;
    Sqlite_DB login;
    Button btn_ppm, btn_amc, btn_complaints, btn_logout;

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        activity = DashBoard.this;
        login = new Sqlite_DB(activity);
        pd = new MyProgressDialog(activity);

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
                new LogOutTask().execute();
            }
        });
    }

    @SuppressLint("StaticFieldLeak")
    private class LogOutTask extends AsyncTask<Void, Void, Long> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.setMessage("Loading. Please wait...");
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected Long doInBackground(Void... params) {
            Long id = login.get_UserId();
            Caller c = new Caller();
            c.UserId = id;
            c.Str = "StrLogoutMEDash";
            c.start();
            // wait until the caller thread delivers the response
            while (LogOutREsult == "") {
                try {
                    Thread.sleep(10);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            LogOutREsult = "";
            return id;
        }

        @Override
        protected void onPostExecute(Long id) {
            super.onPostExecute(id);
            pd.dismiss();
            login.deleteLogin(id);
            Intent intent = new Intent(activity, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }
    }
}
