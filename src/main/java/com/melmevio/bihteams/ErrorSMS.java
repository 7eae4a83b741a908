/*
 * Shows a screen with a single OK button that sends the user to a complaint screen chosen by the
 * role id stored in the local SQLite database. Roles 3 and 4 each have their own target, while
 * roles 1, 5 and 7 all share the tenant screen. Each navigation clears the back stack above the
 * target and finishes this screen, so Back does not reopen it. Pressing Back instead hands a
 * "cancel" status back to the caller as the result.
 */
package com.melmevio.bihteams;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.melmevio.bihteams.MAndE.Sub_Complaint_MandE;
import com.melmevio.bihteams.Technician.Sub_Complaint_Technician;
import com.melmevio.bihteams.Tenant.Sub_Complaint_Tenant;

public class ErrorSMS extends AppCompatActivity {

    /**
     * Database helper created in onCreate; the click handler reads the role id through it on every
     * press.
     */
    Sqlite_DB db;
    SQLiteDatabase sdb;
    /**
     * Stays 0 until the first press, then holds the role id read at click time, so a role changed
     * while this screen is open is still seen.
     */
    int UserDB = 0;
    public Activity activity;
    MyProgressDialog pd;
    Button btn_ok;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error_sms);
        activity = ErrorSMS.this;
        db = new Sqlite_DB(activity);
        sdb = db.getWritableDatabase();
        pd = new MyProgressDialog(activity);
        btn_ok=findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any role id other than 1, 3, 4, 5 or 7 matches no branch, so the press does
                // nothing and the screen stays open.
                UserDB = db.getRoleId();
                if (UserDB==3){
                    pd = new MyProgressDialog(activity);
                    pd.setMessage("Loading. Please wait...");
                    pd.show();
                    Intent intent = new Intent(activity, Sub_Complaint_MandE.class);
                    // CLEAR_TOP removes activities above an existing instance of the target
                    // instead of stacking a second copy; NEW_TASK lets it join or start the
                    // matching task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                    pd.dismiss();
                }
                else if (UserDB==4)
                {
                    pd = new MyProgressDialog(activity);
                    pd.setMessage("Loading. Please wait...");
                    pd.show();
                    Intent intent = new Intent(activity, Sub_Complaint_Technician.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                    pd.dismiss();
                }

                else if (UserDB==5)
                {
                    pd = new MyProgressDialog(activity);
                    pd.setMessage("Loading. Please wait...");
                    pd.show();
                    Intent intent = new Intent(activity, Sub_Complaint_Tenant.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                    pd.dismiss();
                }
                else if (UserDB==1)
                {
                    pd = new MyProgressDialog(activity);
                    pd.setMessage("Loading. Please wait...");
                    pd.show();
                    // Role 1 shares the tenant target with roles 5 and 7.
                    Intent intent = new Intent(activity, Sub_Complaint_Tenant.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                    pd.dismiss();
                }
                else if (UserDB==7)
                {
                    pd = new MyProgressDialog(activity);
                    pd.setMessage("Loading. Please wait...");
                    pd.show();
                    Intent intent = new Intent(activity, Sub_Complaint_Tenant.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                    pd.dismiss();
                }
            }
        });

    }

    @Override
    public void onBackPressed() {
        // The caller reads "status" from the result extras; "cancel" marks that the user left
        // without pressing OK.
        Bundle bd = new Bundle();
        bd.putString("status", "cancel");
        Intent i = new Intent();
        i.putExtras(bd);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        // The result is set before finish() so that it is delivered to the caller that started
        // this screen for a result.
        setResult(RESULT_OK, i);
        // Replaces the default exit animation with the app's slide-in and fade-out pair.
        overridePendingTransition(R.anim.slide_in, R.anim.fadeout);
        finish();
    }
}
