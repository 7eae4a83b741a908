/*
 * Runs the login screen and checks the typed user name and password in one of two ways. With no
 * network, it compares them against the login row a previous online login stored in the local
 * SQLite database. With a network, GetLoginDetails starts a Caller thread, polls the volatile
 * LoginResult field until the response arrives, and hands it to JsonList. JsonList fills the
 * public static user fields and rewrites the local login row. The click handler then reads the
 * role back from the database and, with LoginStatus, picks the password-change, dashboard or
 * tenant complaint screen.
 */
package com.melmevio.bihteams;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.melmevio.bihteams.Tenant.Sub_Complaint_Tenant;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {

   EditText ed_username,ed_password;
    Button btn_login;
   /**
    * txtuser and str_password are first set untrimmed by the click handler, then overwritten with
    * trimmed copies in JsonList. USerName is reset to empty before each parse, and an empty value
    * after parsing is what marks a failed login.
    */
   public static String txtuser="",str_password="",USerName;
    boolean result;
    String Firstname,LastName;
    /**
     * User id of the stored login row. A null value means nothing is stored, which JsonList treats
     * as a first login.
     */
    Long dbuserid = null;
    public static Long ActualUserId;
    public static String MobileNo;
    public static String EmailId,SiteIde;
    /**
     * Role sent by the server. Routing does not read this field; it reads the role stored in the
     * local database (UserDB).
     */
    public static int RoleId =0 ;
    /**
     * Role read back from the local login table, both in JsonList and in the click handler after a
     * successful online login.
     */
    int UserDB=0;
    /**
     * Login status from the server. For roles 1, 3, 4, 5 and 7, a value of 1 sends the user to
     * PasswordChange with Type 1 instead of their usual screen.
     */
    public static  int LoginStatus=0;

    /**
     * Written by the Caller thread and polled by GetLoginDetails on the UI thread; volatile makes
     * the write visible to the polling loop. An empty string means no response yet, and it is
     * emptied again after every use.
     */
    public static volatile String LoginResult  = "", newVersion = "";

    public Activity activity;
    TextView txt_version;
    MyProgressDialog pd;
    Dialog dialog;
    public static String vname = "";

    Context context;
    Sqlite_DB db;
    SQLiteDatabase sdb;
    String token;
    @SuppressLint("StaticFieldLeak")
    public static Activity fal;

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        activity = LoginActivity.this;
        context = LoginActivity.this;

        // Starts with the keyboard hidden and keeps the layout from resizing when the keyboard
        // opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        fal = LoginActivity.this;

        btn_login=(Button)findViewById(R.id.btn_login);
        pd = new MyProgressDialog(activity);

        ed_username=(EditText)findViewById(R.id.et_u_name);
        ed_password=(EditText)findViewById(R.id.et_password);
        txt_version=(TextView)findViewById(R.id.txt_version);
        db = new Sqlite_DB(activity);
        sdb = db.getWritableDatabase();
        dialog = new Dialog(activity);

        // Version name from the package manager, shown at the bottom of the screen.
        PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("Exception:", e.getMessage());
        }
        String versionName = pInfo.versionName;

        txt_version.setText("Version: "+versionName);

        ed_password.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The Done key on the password field does not submit. It hides the keyboard and
                // moves focus to the login button, and returning true consumes the action. Other
                // actions return false so the default handling runs.
                if(actionId == EditorInfo.IME_ACTION_DONE)
                {
                    // hide the keyboard
                    InputMethodManager imm = (InputMethodManager) v.getContext()
                            .getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    ed_password.clearFocus();
                    ed_username.clearFocus();
                    btn_login.requestFocus();
                    return true;
                }
                return false;
            }
        });


        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {

                txtuser = ed_username.getText().toString();
                str_password = ed_password.getText().toString();
                // Offline path: credentials can only be checked against the row saved by an
                // earlier successful online login.
                if(!isConnectingToInternet(activity)){
                    pd = new MyProgressDialog(activity); //Loading. Please wait...
                    pd.setMessage("Loading. Please wait...");
                    pd.show();
                    dbuserid = db.get_UserId();
                    String getusr = db.get_TxtUser();
                    String getPwd = db.get_Pwd();

                    Log.e("DB usr Pwd",""+getusr);

                    // A null cursor, a cursor that cannot move, or a count of zero all mean no
                    // stored credentials exist, so the user is asked to check the connection
                    // instead.
                    Cursor cursor = sdb.rawQuery("select count(*) from login",null);
                    if (cursor == null || !cursor.moveToFirst() || cursor.getInt(0) <= 0) {
                        pd.dismiss();
                        AlertDailogDisplay2(activity);
                    }else {
                        // contentEquals is an exact, case-sensitive match against the stored user
                        // and password, using the text as typed.
                        if (txtuser.contentEquals(getusr) && str_password.contentEquals(getPwd)) {
                            pd.dismiss();
                            pd = new MyProgressDialog(activity); //Loading. Please wait...
                            pd.setMessage("Loading. Please wait...");
                            pd.show();
                            // An offline match always goes to LaunchActivity, whatever the stored
                            // role is.
                            Intent intent= new Intent(activity,LaunchActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            finish();
                            pd.dismiss();
                        } else {
                            // On a mismatch, an empty field gets its own message; otherwise the
                            // generic wrong-credentials message is shown.
                            if (txtuser.equals("")) {
                                pd.dismiss();
                                AlertDailogDisplay(activity, "Please Enter User Name");
                            } else if (str_password.equals("")) {
                                pd.dismiss();
                                AlertDailogDisplay(activity, "Please Enter Password");
                            } else {
                                pd.dismiss();
                                AlertDailogDisplay(activity, " Wrong UserName and Password");
                            }
                        }
                    }
                    if (cursor != null) cursor.close();
                }else {
                    pd = new MyProgressDialog(activity); //Loading. Please wait...
                    pd.setMessage("Loading. Please wait...");
                    pd.show();

                    // Online path: empty fields are rejected before any request is sent.
                    if (txtuser.equals("")) {
                        pd.dismiss();
                        AlertDailogDisplay(activity, "Please Enter User Name");
                    } else if (str_password.equals("")) {
                        pd.dismiss();
                        AlertDailogDisplay(activity, "Please Enter Password");
                    } else {
                        // Blocks this UI thread until the Caller thread writes LoginResult.
                        Boolean rslt = GetLoginDetails(txtuser, str_password);
                        if (rslt) {
                            pd.dismiss();

                            // The role comes from the local login row, which JsonList has just
                            // rewritten with the server's RoleId.
                            UserDB = db.getRoleId();

                            // Routing: LoginStatus 1 with role 1, 3, 4, 5 or 7 goes to
                            // PasswordChange with Type 1. Otherwise roles 1, 3, 4 and 7 go to
                            // DashBoard and role 5 goes to Sub_Complaint_Tenant. For example, role
                            // 5 with status 0 opens the tenant complaint screen.
                            if (UserDB == 3 && LoginStatus == 1) {
                                pd = new MyProgressDialog(activity);
                                pd.setMessage("Loading. Please wait...");
                                pd.show();

                                Intent intent = new Intent(activity, PasswordChange.class);
                                // CLEAR_TOP plus NEW_TASK, followed by finish(), leaves the login
                                // screen off the back stack.
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra("Type", 1);
                                startActivity(intent);
                                finish();
                                pd.dismiss();
                            } else if (UserDB == 3) {
                                pd = new MyProgressDialog(activity);
                                pd.setMessage("Loading. Please wait...");
                                pd.show();

                                Intent intent = new Intent(activity, DashBoard.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                finish();
                                pd.dismiss();
                            } else if (UserDB == 4 && LoginStatus == 1) {
                                pd = new MyProgressDialog(activity);
                                pd.setMessage("Loading. Please wait...");
                                pd.show();

                                Intent intent = new Intent(activity, PasswordChange.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra("Type", 1);
                                startActivity(intent);
                                finish();
                                pd.dismiss();
                            } else if (UserDB == 4) {
                                pd = new MyProgressDialog(activity);
                                pd.setMessage("Loading. Please wait...");
                                pd.show();

                                Intent intent = new Intent(activity, DashBoard.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);

                                finish();
                                pd.dismiss();

                            } else if (UserDB == 5 && LoginStatus == 1) {
                                pd = new MyProgressDialog(activity);
                                pd.setMessage("Loading. Please wait...");
                                pd.show();

                                Intent intent = new Intent(activity, PasswordChange.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra("Type", 1);
                                startActivity(intent);
                                finish();
                                pd.dismiss();
                            } else if (UserDB == 5) {
                                pd = new MyProgressDialog(activity);
                                pd.setMessage("Loading. Please wait...");
                                pd.show();

                                Intent intent = new Intent(activity, Sub_Complaint_Tenant.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                finish();
                                pd.dismiss();

                            } else if (UserDB == 7 && LoginStatus == 1) {
                                pd = new MyProgressDialog(activity);
                                pd.setMessage("Loading. Please wait...");
                                pd.show();

                                Intent intent = new Intent(activity, PasswordChange.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra("Type", 1);
                                startActivity(intent);
                                finish();
                                pd.dismiss();
                            } else if (UserDB == 7) {
                                pd = new MyProgressDialog(activity);
                                pd.setMessage("Loading. Please wait...");
                                pd.show();

                                Intent intent = new Intent(activity, DashBoard.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);

                                finish();
                                pd.dismiss();

                            } else if (UserDB == 1 && LoginStatus == 1) {
                                pd = new MyProgressDialog(activity);
                                pd.setMessage("Loading. Please wait...");
                                pd.show();

                                Intent intent = new Intent(activity, PasswordChange.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra("Type", 1);
                                startActivity(intent);
                                finish();
                                pd.dismiss();
                            } else if (UserDB == 1) {
                                pd = new MyProgressDialog(activity);
                                pd.setMessage("Loading. Please wait...");
                                pd.show();

                                Intent intent = new Intent(activity, DashBoard.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);

                                finish();
                                pd.dismiss();
                            } else {
                                // Any other role value ends here. The progress dialog was already
                                // dismissed right after the successful login.
                                AlertDailogDisplay(activity, " You are not authorized user \n" +
                                        "to login please contact your admin");
                            }
                        } else {
                            pd.dismiss();
                            AlertDailogDisplay(activity, " Wrong UserName and Password");
                        }
                    }
                }
            }
        });

        // Runs on every creation of the screen, so token is normally set before the first login
        // click.
        subscribeToPushService();
    }

    private void subscribeToPushService()
    {
        FirebaseMessaging.getInstance().subscribeToTopic("news");

        // getToken can return null until Firebase has generated a token; in that case null is sent
        // as TokenId.
        token = FirebaseInstanceId.getInstance().getToken();
        Log.e("key", ""+token);


    }

    /**
     * Returns true only when the server reply parses into a user with a non-empty UserCode.
     */
    public boolean GetLoginDetails(String username, String pwd) {
        Boolean rslt = true;

        Caller caller = new Caller();
        try {
            // The thread has not been started yet, so join returns at once.
            caller.join();
            caller.MethodName = "Login";
            caller.UserName = username;
            // The password is passed through the Caller's MobileNo field.
            caller.MobileNo = pwd;
            caller.TokenId =  token;
            caller.Str = "LoginDetails";
            caller.start();
            // wait until the caller thread delivers the response
            while (LoginResult == "") {
                try {
                    Thread.sleep(10);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!LoginResult.equals("")) {
            // JsonList decides success and also rewrites the local login row as a side effect.
            rslt = JsonList(LoginResult);
        }else{
            rslt = true;
        }
        Log.e("Login rslt",""+ LoginResult);

        // Cleared so that the next login waits for a fresh response instead of reusing this one.
        LoginResult = "";
        return rslt;
    }

    public boolean JsonList(String response) {

        // Wraps the raw reply, which is expected to be a JSON array, so it can be read as the
        // array "Data". For example, [{"UserId":"12",...}] becomes {"Data":[{"UserId":"12",...}]}.
        // A reply that is not an array makes getJSONArray throw, which leaves USerName empty.
        String newString = "{\"Data\":" + response + "}";
        USerName = "";
        try {
            //Json parsing
            JSONObject json = new JSONObject(newString);
            JSONArray jsonArray = json.getJSONArray("Data");

            // Each element overwrites the same fields, so the last element wins. An empty array
            // leaves USerName empty and the login fails.
            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject jsonobject = jsonArray.getJSONObject(i);
                // UserId arrives as a string and is parsed into a Long.
                ActualUserId = Long.parseLong(jsonobject.getString("UserId"));
                MobileNo = jsonobject.getString("MobilNo");
                Firstname = jsonobject.getString("FirstName");
                LastName = jsonobject.getString("LastName");
                USerName = jsonobject.getString("UserCode");
                // The trimmed copies of the typed input are what get stored in the login row.
                txtuser = ed_username.getText().toString().trim();
                str_password = ed_password.getText().toString().trim();
                EmailId = jsonobject.getString("EmailId");
                LoginStatus = jsonobject.getInt("LoginStatus");
                RoleId = jsonobject.getInt("RoleId");
                // SiteIde is set to a fixed value rather than read from the reply.
                SiteIde = "134";
            }
        } catch (JSONException e) {
            USerName = "";
            e.printStackTrace();
        }

        Boolean rslt = true;
        // A blank or missing UserCode counts as a rejected login, and nothing is written to the
        // database.
        if (USerName.equals("")) {
            rslt = false;
        } else {
            rslt = true;

            // Compares the stored user id with the server's id to choose how the login row is
            // written.
            dbuserid = db.get_UserId();
            UserDB = db.getRoleId();
            Log.e("User Id: ",""+dbuserid +", actid: "+ActualUserId +" ,UserDB "+UserDB);
            // No stored row yet: insert the new user's details.
            if(dbuserid== null){

                result = db.insert_details(USerName, str_password, txtuser, Firstname + " " + LastName, MobileNo, ActualUserId,
                        EmailId,SiteIde,RoleId);

                if (result == true) {
                    Log.e("Login insert","Login Insert Successfully");
                    sdb = db.getWritableDatabase();
                    // Reads back every login row only to log its user code and user name.
                    Cursor c = sdb.rawQuery("SELECT * From login", null);
                    if (c .moveToFirst())
                    {
                        do
                        {
                            String usercode = c.getString(c
                                    .getColumnIndex("Usercode"));
                            String username =c.getString(c.getColumnIndex("Username"));
                            Log.e("user, name",""+usercode+", "+username);
                        } while (c.moveToNext());
                    }
                    c.close();
                }
            } else if(!dbuserid.equals(ActualUserId)){

                result = db.insert_details(USerName, str_password, txtuser, Firstname + " " + LastName, MobileNo, ActualUserId,
                        EmailId,SiteIde,RoleId);

                if (result == true) {
                    Log.e("Login insert","Login Insert Successfully");
                    sdb = db.getWritableDatabase();
                    Cursor c = sdb.rawQuery("SELECT * From login", null);
                    if (c .moveToFirst())
                    {
                        do
                        {
                            String usercode = c.getString(c
                                    .getColumnIndex("Usercode"));
                            String username =c.getString(c.getColumnIndex("Username"));
                            Log.e("user, name",""+usercode+", "+username);
                        } while (c.moveToNext());
                    }
                    c.close();
                }
                else {
                    Log.e("Login insert","Login Insert Failure");
                }
            }
            else if(dbuserid.equals(ActualUserId)){
               db.deleteLogin(dbuserid);

                result = db.insert_details(USerName, str_password, txtuser, Firstname + " " + LastName, MobileNo, ActualUserId,
                        EmailId,SiteIde,RoleId);

               if (result == true) {
                    Log.e("Login update","Login Upadte Successfully");
                }
                else {
                    Log.e("Login update","Login Update Failure");
                }
            }
        }

        return rslt;
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startMain.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        // setFlags replaces the flags added above, leaving NEW_TASK as the only flag on the
        // intent.
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(startMain);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closes any progress dialog still showing when the user returns to this screen.
        pd.dismiss();
    }

    /**
     * Returns true as soon as any network reports CONNECTED. A missing ConnectivityManager or
     * network list counts as offline.
     */
    public boolean isConnectingToInternet(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null)
                for (NetworkInfo anInfo : info)
                    if (anInfo.getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }

        }
        return false;
    }

    @SuppressLint("SetTextI18n")
    private void AlertDailogDisplay2(Context context) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alertdialogcustom2buttons);

        TextView text = (TextView) dialog.findViewById(R.id.titledialog);
        text.setText("Internet Connection");

        TextView textdialog = (TextView) dialog.findViewById(R.id.textdialog);
        textdialog.setText("Please Check the Internet Connection");

        ImageView image = (ImageView) dialog.findViewById(R.id.imagedialog);
        image.setImageResource(R.drawable.warning);
        Button dialogButton = (Button) dialog.findViewById(R.id.dialogButtonOK);
        Button dilaogCancel = (Button) dialog.findViewById(R.id.dialogButtonCancel);
        dilaogCancel.setText("Try Again");

        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               dialog.dismiss();
            }
        });

        dilaogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
                startActivity(getIntent());
            }
        });

        dialog.show();

    }


    @SuppressLint("SetTextI18n")
    private void AlertDailogDisplay(Context context, String msg) {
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

    @Override
    public void onRestart ()
    {
        super.onRestart();
        finish();
        startActivity(getIntent());

    }

    @Override
    public void onPause() {
        super.onPause();
        // Both dialogs are closed so that neither stays on screen after the activity leaves the
        // foreground.
        dialog.dismiss();
        pd.dismiss();
    }
}
