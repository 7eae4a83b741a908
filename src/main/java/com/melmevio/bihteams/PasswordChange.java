/*
 * Takes a new password, sends it for the user named by LoginActivity.USerName, and on success
 * stores it in the local login row and moves on to the screen for the stored role. The click
 * handler validates the two fields and starts ChangePwdTask. The task starts a Caller thread, then
 * polls PwdResult from its background thread until a reply appears. onPostExecute reads the reply
 * as an integer and decides between going on and showing a warning.
 */
package com.melmevio.bihteams;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmevio.bihteams.Tenant.Sub_Complaint_Tenant;

/**
 * Opened by LoginActivity when LoginStatus is 1: the new password is typed twice and sent with
 * the user's code. On success the stored role leads on as LaunchActivity routes it.
 */
public class PasswordChange extends AppCompatActivity {

    /**
     * The reply slot. Empty means no reply yet. The task clears it after reading, so the next
     * request waits for a fresh reply instead of reusing the old one.
     */
    public static String PwdResult = "";

    public Activity activity;
    MyProgressDialog pd;
    Dialog dialog;
    Sqlite_DB login;
    EditText ed_newPassword, ed_confirmPassword;
    Button btn_change;

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_change);
        activity = PasswordChange.this;
        login = new Sqlite_DB(activity);
        pd = new MyProgressDialog(activity);

        ed_newPassword = (EditText) findViewById(R.id.et_new_password);
        ed_confirmPassword = (EditText) findViewById(R.id.et_confirm_password);
        btn_change = (Button) findViewById(R.id.btn_change);
        ed_newPassword.setHint("New Password");
        ed_confirmPassword.setHint("Confirm Password");
        btn_change.setText("Change Password");

        btn_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are trimmed first. "abc " therefore matches "abc", and a value made
                // only of spaces counts as empty.
                String pwd = ed_newPassword.getText().toString().trim();
                String pwd2 = ed_confirmPassword.getText().toString().trim();
                if (pwd.equals("")) {
                    AlertDailogDisplay(activity, "Please Enter New Password");
                } else if (!pwd.equals(pwd2)) {
                    AlertDailogDisplay(activity, "Passwords do not match");
                } else {
                    // The password travels as the task's parameter. doInBackground also keeps it
                    // in the task's pwd field so onPostExecute can write it to the local table.
                    new ChangePwdTask().execute(pwd);
                }
            }
        });
    }

    @SuppressLint("StaticFieldLeak")
    private class ChangePwdTask extends AsyncTask<String, Void, String> {
        String pwd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.setMessage("Loading. Please wait...");
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected String doInBackground(String... params) {
            Caller c = new Caller();
            // UserCode of the login reply, kept by LoginActivity
            c.UserName = LoginActivity.USerName;
            // pwd is set here on the background thread and read in onPostExecute on the main
            // thread. AsyncTask runs the two in that order.
            c.Password = pwd = params[0];
            c.Str = "ChangePwd";
            c.start();
            // wait until the caller thread delivers the response
            while (PwdResult == "") {
                try {
                    Thread.sleep(10);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            String res = PwdResult;
            // Cleared right after the read, so a later request does not see this reply.
            PwdResult = "";
            return res;
        }

        @Override
        protected void onPostExecute(String res) {
            super.onPostExecute(res);
            pd.dismiss();
            // A reply that does not parse leaves ok at 0 and counts as failure. For example, "1"
            // succeeds, while "0", "-1" or an error text shows "Password Change Failure".
            int ok = 0;
            try {
                ok = Integer.parseInt(res);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            if (ok > 0) {
                // the login stored on the phone takes the new password, for the offline login
                login.getWritableDatabase().execSQL("UPDATE " + Sqlite_DB.LOGIN_TABLE + " SET Password = ? WHERE Usercode = ?",
                        new Object[]{pwd, LoginActivity.USerName});
                // getRoleId returns 0 when no row is stored. Roles 1, 3, 4 and 7 open DashBoard,
                // role 5 opens the tenant home, and any other value, 0 included, goes back to
                // LoginActivity.
                int UserDB = login.getRoleId();
                Intent intent;
                if (UserDB == 1 || UserDB == 3 || UserDB == 4 || UserDB == 7) {
                    intent = new Intent(activity, DashBoard.class);
                } else if (UserDB == 5) {
                    intent = new Intent(activity, Sub_Complaint_Tenant.class);
                } else {
                    intent = new Intent(activity, LoginActivity.class);
                }
                startActivity(intent);
                // Finishing removes this screen, so Back from the next screen does not return to
                // the password form.
                finish();
            } else {
                AlertDailogDisplay(activity, "Password Change Failure");
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private void AlertDailogDisplay(Context context, String msg) {
        // Each call builds a new Dialog in the shared field. The OK button dismisses whatever the
        // field holds when it is clicked, which is the dialog shown last.
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alertdialogcustom);

        TextView text = (TextView) dialog.findViewById(R.id.titledialog);
        text.setText("Warning  !");

        TextView textdialog = (TextView) dialog.findViewById(R.id.textdialog);
        textdialog.setText(msg);

        ImageView image = (ImageView) dialog.findViewById(R.id.imagedialog);
        image.setImageResource(R.drawable.close1);

        Button dialogButton = (Button) dialog.findViewById(R.id.dialogButtonOK);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
