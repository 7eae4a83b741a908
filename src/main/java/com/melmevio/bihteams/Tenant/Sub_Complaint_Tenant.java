package com.melmevio.bihteams.Tenant;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.melmevio.bihteams.Caller;
import com.melmevio.bihteams.LoginActivity;
import com.melmevio.bihteams.MyProgressDialog;
import com.melmevio.bihteams.R;
import com.melmevio.bihteams.Sqlite_DB;

/**
 * Tenant home: opens the new-complaint screen, and Logout.
 */
public class Sub_Complaint_Tenant extends AppCompatActivity {

    public static String LogOutREsult = "", LoginResult = "";

    public Activity activity;
    MyProgressDialog pd;
    Sqlite_DB login;
    Button btn_new_complaint, btn_logout;

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_complaint_tenant);
        activity = Sub_Complaint_Tenant.this;
        login = new Sqlite_DB(activity);
        pd = new MyProgressDialog(activity);

        btn_new_complaint = (Button) findViewById(R.id.btn_new_complaint);
        btn_logout = (Button) findViewById(R.id.btn_logout);
        btn_new_complaint.setText("New Complaint");
        btn_logout.setText("Logout");

        btn_new_complaint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(activity, New_Raised_complaint_tenant.class));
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
            c.Str = "StrLogoutTenant";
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
