/*
 * Records an asset activity for a scanned piece of equipment. It loads the call types and the
 * equipment's name from the server, takes an optional camera or gallery photo, and on save uploads
 * the complaint rows stored locally, then the asset details, then stock rows when the launch extra
 * asks for them. Each server call goes through a Caller whose reply lands in a static volatile
 * field that the calling thread polls every 100 ms, so the field must hold its sentinel before
 * each request starts. The complaint id travels from the launch intent through the "Complaint"
 * preferences to the save button. The three AsyncTasks run one after another, each started from
 * the previous one's onPostExecute, and a separate path writes a meter reading to a local table
 * and closes the screen.
 */
package com.melmevio.bihteams.Technician;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.melmevio.bihteams.COMPLAINTS.Complaints_DB;
import com.melmevio.bihteams.Caller;
import com.melmevio.bihteams.MyProgressDialog;
import com.melmevio.bihteams.R;
import com.melmevio.bihteams.SpinnerObject;
import com.melmevio.bihteams.Sqlite_DB;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so the activity itself can take a click through onClick, which
 * saves a meter reading.
 */
public class AddActivityAssest extends Activity implements View.OnClickListener {

    /**
     * Holds this activity so listeners and the inner AsyncTasks can use it as a Context; it is set
     * early in onCreate, before anything that needs it.
     */
    public Activity activity;
    Button btn_save;
    ImageView img_reading = null;
    File directory;
    Dialog dialog;
    Complaints_DB cdb;
    SQLiteDatabase mydb;
    /**
     * Three of these (Stock, Assest and ComplaintsDataClear) are rebuilt in an AsyncTask's
     * onPreExecute before they are shown, so the instances made in onCreate are replaced first.
     */
    ProgressDialog progressDialogstartwork, progressDialogStock, progressDialogComplaintsDataClear, progressDialogAssest;
    /**
     * These static result slots are filled by the web calls and polled by the loops below.
     * ComplaintDetailsResult, StockData and data_Assest use the "START" sentinel, while Type and
     * Equipment use "". They are volatile so the polling thread sees the Caller thread's write.
     */
    public static volatile String ComplaintDetailsResult = "";
    public static volatile String StockData = "";
    public static volatile String data_Assest = "";
    public static int RoleIdDB;
    public static volatile String Type = "";

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult to tell the
     * camera's reply from the gallery's.
     */
    public static final int PICK_FROM_GALLERY = 2;
    public static final int CAMERA_REQUEST = 1;
    /**
     * Tags the request for the three permissions made from the camera button.
     */
    public static final int MY_PERMISSIONS_REQUEST_CAMERA = 100;

    /**
     * Previous reading; stays "0" for a new entry and is replaced from the Mtr_PreReading extra
     * when editing.
     */
    String mpre_reading = "0";
    private String mtname;
    String mreading = "";

    private boolean isUpdate;
    private String id;
    private String userid;

    private EditText mtr_rdng;
    private TextView mtr_name;

    /**
     * Helper for the METER_READINS table that saveData writes.
     */
    private DbHelper mHelper;


    /**
     * Uri handed to the camera as EXTRA_OUTPUT; kept so onActivityResult can read the captured
     * file when the camera returns no data Uri.
     */
    Uri fileuri = null;
    /**
     * Base64 text of the last photo that decoded, as a quality-50 JPEG; sent as AssetImages by
     * data_Assest and stored by saveData. It stays null until a photo decodes.
     */
    String simg;
    /**
     * Set each time getOutPutPhotoFile builds a file name, and reused by saveData for
     * MTR_IMG_NAME.
     */
    String timestamp;
    /**
     * Size in whole kilobytes of the quality-40 JPEG in byteimg, used for logging; integer
     * division turns 50,000 bytes into 48.
     */
    int imgsize = 0;

    Spinner spin_type;
    List<SpinnerObject> Type_list;
    ArrayAdapter<SpinnerObject> StockAdapter;
    /**
     * TypeID is the selected call type's id (0 for the placeholder) and decides whether the asset
     * upload runs; TypeIDnew is the selection's position in the spinner.
     */
    int TypeID,TypeIDnew;
    Toolbar toolbar;
    Sqlite_DB login;
    /**
     * Set by validation: 1 when the item is filled in, 0 when it is not.
     */
    int flag_type = 0, flag_desc = 0;
    byte[] byteimg = null;
    String STR_photo, StrType, StrTypeID,itemname,Str_ScanResult;
    /**
     * The "Complaint" preferences carry the complaint id from the launch intent to the save button
     * and UpadateData, which clears the file once the asset upload is queued.
     */
    SharedPreferences Shared;
    SharedPreferences.Editor editor;
    String ComplaintIdNew;
    /**
     * Launch extra "Stochdata"; the value "1" means stock rows follow the asset upload, and it
     * keeps COMPLAINT rows in place for data_Stock.
     */
    String Stockdata;
    /**
     * Parts of ScanResult before and after the colon; valEqiuipID is the numeric id sent with the
     * equipment and asset requests.
     */
    String Eqiupemtname,EqiuipID;
    int valEqiuipID;
    public static String ParsingDta = "";
    public static volatile String Equipment = "";
    /**
     * Builds the screen and reads the launch extras. When a network is up, it loads call types and
     * equipment details before returning, waiting on the main thread for both replies; offline, it
     * shows the retry dialog instead.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add);

        // Keeps the keyboard closed when the screen opens, even though the reading field can take
        // focus.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        activity = this;

        toolbar = findViewById(R.id.toolbar);

        btn_save = (Button) findViewById(R.id.save_btn);
        mtr_rdng = (EditText) findViewById(R.id.edt_reading);
        mtr_name = (TextView) findViewById(R.id.mtr_num);
        Button btn_camera = (Button) findViewById(R.id.btn_capturimg);
        img_reading = (ImageView) findViewById(R.id.img_reading);

        login = new Sqlite_DB(activity);
        cdb = new Complaints_DB(activity);
        // mydb starts as a writable handle; the upload methods reassign it with
        // getReadableDatabase.
        mydb = cdb.getWritableDatabase();
        dialog = new Dialog(activity);
        img_reading.setVisibility(View.GONE);
        progressDialogstartwork = new ProgressDialog(activity);
        progressDialogComplaintsDataClear = new ProgressDialog(activity);
        progressDialogStock = new ProgressDialog(activity);
        progressDialogAssest = new ProgressDialog(activity);

        // Stores the launch complaint id under "ComplaintId" so the save button can read it back;
        // apply updates the in-memory copy at once and writes to disk in the background.
        Shared = activity.getSharedPreferences("Complaint", Context.MODE_PRIVATE);
        editor = Shared.edit();
        Intent in = getIntent();
        // The extra key is spelled "Stochdata"; a missing extra leaves Stockdata null.
        Stockdata = in.getStringExtra("Stochdata");
        ComplaintIdNew = in.getStringExtra("ComplaintId");
        editor.putString("ComplaintId", ComplaintIdNew);
        editor.apply();
        // ScanResult must look like name:number. For example, "Boiler:42" gives Eqiupemtname
        // "Boiler" and valEqiuipID 42. With no colon, or a second part that is not a number,
        // onCreate throws.
        Str_ScanResult = getIntent().getExtras().getString("ScanResult");
        String strSplit[] = Str_ScanResult.split(":");
        Eqiupemtname = strSplit[0];
        EqiuipID = strSplit[1];
        Log.e("Eqiupemtname", Eqiupemtname);
        Log.e("EqiuipID", EqiuipID);
        valEqiuipID = Integer.parseInt(EqiuipID);

        btn_camera.setOnClickListener (new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // Each check yields PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1), so the sum
                // is 0 only when all three are granted; with the camera granted and both storage
                // permissions denied it is -2.
                int cameraStatus= ContextCompat.checkSelfPermission(activity, android.Manifest.permission.CAMERA);
                int writeStatus= ContextCompat.checkSelfPermission(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
                int readStatus= ContextCompat.checkSelfPermission(activity, android.Manifest.permission.READ_EXTERNAL_STORAGE);
                int permissionSum=cameraStatus+writeStatus+readStatus;

                if(permissionSum !=0){
                    // When no rationale is due for any of the three, the system prompt is asked
                    // for at once; otherwise a Snackbar asks first and requests again from its
                    // ENABLE action. The picker does not open on this path, so after granting, the
                    // user taps the button again.
                    if(!ActivityCompat.shouldShowRequestPermissionRationale(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)&& !ActivityCompat.shouldShowRequestPermissionRationale(activity, android.Manifest.permission.READ_EXTERNAL_STORAGE)&& !ActivityCompat.shouldShowRequestPermissionRationale(activity, android.Manifest.permission.CAMERA)) {
                        ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_CAMERA);
                    } else {
                        Snackbar.make(findViewById(android.R.id.content), "Please Grant Permissions",
                                Snackbar.LENGTH_INDEFINITE).setAction("ENABLE",
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Request permission
                                        ActivityCompat.requestPermissions(activity,
                                                new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA},
                                                MY_PERMISSIONS_REQUEST_CAMERA);
                                    }
                                }).show();
                    }
                }else{
                    Log.e("Camera Icon", "Click");
                    getPhoto();
                }
            }
        });

        // getBoolean gives false for a missing extra, so a plain launch is neither an edit nor a
        // scan result.
        isUpdate = getIntent().getExtras().getBoolean("update");
        boolean isresult = getIntent().getExtras().getBoolean("Result");
        // Default owner of a new reading; an edit replaces it with the CreatedBy extra.
        userid = login.get_UserId().toString();

        if (isUpdate) {
            id = getIntent().getExtras().getString("Mtr_Id");
            mtname = getIntent().getExtras().getString("Mtr_Name");
            mpre_reading = getIntent().getExtras().getString("Mtr_PreReading");
            mreading = getIntent().getExtras().getString("Mtr_Reading");
            userid = getIntent().getExtras().getString("CreatedBy");
            // When online, GetEquipmentDetails runs after this and overwrites the label with the
            // name and code of each record it receives.
            mtr_name.setText(Html.fromHtml(mtname));
            mtr_rdng.setText(mreading);
        }
        if (isresult) {
            mtname = getIntent().getExtras().getString("ScanResult");
            mtr_name.setText(Html.fromHtml(mtname));
        }
        btn_save.setOnClickListener(this);
        mHelper = new DbHelper(this);
        // Both calls block until their reply arrives; FillType builds the spinner that validation
        // reads.
        if (isConnectingToInternet(activity))
        {
            FillType();
            GetEquipmentDetails();
        }
        // Display a alert dialog
        else if (!isConnectingToInternet(activity))
        {
            AlertDailogDisplay2(activity);
        }

        StrType = String.valueOf(mtr_rdng.getText());
        StrTypeID = itemname;
        STR_photo = simg;

        // A View keeps one click listener, so this one replaces the activity set above and is the
        // code that runs on save taps.
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager imm = (InputMethodManager) view.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

                Shared = activity.getSharedPreferences("Complaint", Context.MODE_PRIVATE);
                // Read back from the preferences; once UpadateData has cleared the file, this
                // gives "".
                ComplaintIdNew = Shared.getString("ComplaintId", "");
                Log.e("UpdSWork", " " + ComplaintIdNew);
                // Opened offline, the screen has no types yet: they are loaded once it is online.
                if (spin_type == null && isConnectingToInternet(activity)) FillType();
                // validation runs only when a network is up, and by then FillType has set
                // spin_type, because JsonListNewtype returns a list whenever it returns. Status
                // "8" is what UpadateData checks before it starts the asset upload.
                if (isConnectingToInternet(activity) && validation()) {
                    new UpadateData().execute(ComplaintIdNew, "8");
                } else if (!isConnectingToInternet(activity)) {
                    AlertDailogDisplay2(activity);
                }
            }
        });

    }




    /**
     * Needs spin_type built by FillType. It shows one warning, for the first missing item, and
     * returns true only when both flags are 1; the description is not trimmed, so a lone space
     * passes.
     */
    public boolean validation() {

        if (!spin_type.getSelectedItem().toString().trim().equals("Select Type")) {
            flag_type = 1;
        } else {
            flag_type = 0;
        }

        if (!mtr_rdng.getText().toString().equals("")) {
            flag_desc = 1;
        } else {
            flag_desc = 0;
        }
        if (flag_type == 0) {
            AlertDailogDisplay(activity, "Warning !", "Please Select any Type");
        } else if (flag_desc == 0) {
            AlertDailogDisplay(activity, "Warning !", "Please Enter any Description");
        }
        if ((flag_type == 1 && flag_desc == 1)) {
            return true;
        }
        return false;
    }
    //-----Calling Webservice  Call Types-----

    public void FillType() {

        // Requests the call types, waits for the reply, then fills the spinner and installs its
        // selection listener. From onCreate or the save button this runs on the main thread, which
        // stays blocked until Type changes.
        Caller caller = new Caller();

        try {
            caller.join();
            caller.MethodName = "FillCallTypes";
            caller.Str = "FillCallTypesassest";
            caller.start();

            // Compares references, not contents: the loop ends once Type points to any String
            // other than the literal "" it was reset to, checking every 100 ms with no time limit.
            while (Type == "")
                try {
                    Thread.sleep(100);
                } catch (Exception e) {
                    e.printStackTrace();
                }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A list comes back even when parsing failed, so the spinner is still built with at least
        // the placeholder.
        Type_list = JsonListNewtype(Type);
        Log.e("Type", Type);
        if(Type_list != null){
            spin_type = (Spinner) findViewById(R.id.spin_type);
            StockAdapter =new ArrayAdapter<SpinnerObject>(this, R.layout.spinner_item, Type_list);
            // Drop down layout style - list view with radio button
            StockAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // attaching data adapter to spinner
            spin_type.setAdapter(StockAdapter);
            spin_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view,
                                           int position, long id) {
                    // The item's id goes to TypeID; the placeholder's id 0 is the value that
                    // UpadateData's TypeID > 0 test rejects.
                    SpinnerObject terms = (SpinnerObject) spin_type.getItemAtPosition(position);
                    int myInt = terms.getId();
                    TypeIDnew = position;
                    // The closed spinner's text shows grey for the placeholder and black for a
                    // real type.
                    TextView tx = (TextView) parent.getChildAt(0);
                    itemname = ((SpinnerObject) spin_type.getItemAtPosition(position)).getValue();
                    if (itemname.equals("Select Type")) {
                        tx.setTextColor(Color.parseColor("#adadad"));
                    } else {
                        tx.setTextColor(Color.parseColor("#000000"));
                    }
                    TypeID = myInt;
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }

            });


            // Reset so the next FillType call waits for a fresh reply.
            Type = "";
        }


    }


    // spinnnwe fill value for select drop down
    public List<SpinnerObject> JsonListNewtype(String jsontfmstock) {
        // The placeholder (0, "Select Type") comes first, so validation can tell "nothing picked"
        // from a real choice.
        List<SpinnerObject> stockname = new ArrayList<SpinnerObject>();
        stockname.add(new SpinnerObject(0, "Select Type"));

        // The reply is a bare JSON array; wrapping it as {"Data": ...} lets JSONObject parse it.
        // For example, [{"CallType":"Repair","CallTypeId":"3"}] yields the placeholder and then
        // (3, "Repair").
        jsontfmstock = "{\"Data\":" + jsontfmstock + "}";

        try {
            JSONObject json = new JSONObject(jsontfmstock);
            JSONArray data = json.getJSONArray("Data");

            for (int i = 0; i < data.length(); i++) {
                JSONObject melement = data.getJSONObject(i);
                String val = melement.getString("CallType");
                int key = Integer.parseInt(melement.getString("CallTypeId"));
                stockname.add(new SpinnerObject(key, val));
            }

        } catch (JSONException e) {
            // On malformed JSON, the entries read so far stay in the list and the rest are
            // dropped.
            Log.e("jsn error", "Stock list " + e.getMessage());
        }
        return stockname;

    }

    //-----Calling Webservice  Details-----

    public void GetEquipmentDetails() {
        // Asks for the scanned equipment's details by id and waits the same way FillType does,
        // then shows them and resets Equipment for the next call.
        Caller caller = new Caller();

        try {
            caller.join();
            caller.MethodName = "GetEquipmentDetails";
            caller.Str = "GetEquipmentDetails";
            caller.EquipmentId =(long)valEqiuipID;
            caller.start();

            while (Equipment == "")
                try {
                    Thread.sleep(100);
                } catch (Exception e) {
                    e.printStackTrace();
                }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String jsonDetails = Equipment;
        JsonListGetEquipmentDetails(jsonDetails);
        Log.e("Email ", jsonDetails);
        Equipment = "";
    }

    @SuppressLint("SetTextI18n")
    public void JsonListGetEquipmentDetails(String jsonDetails)
    {
        // Wraps the array like JsonListNewtype does. Each record overwrites the label, so the last
        // one shows; Name "Boiler" with Code "B7" gives "Boiler  B7" with two spaces. An empty
        // array leaves the label as it was.
        jsonDetails = "{\"Data\":" + jsonDetails + "}";
        try
        {
            JSONObject json = new JSONObject(jsonDetails);
            JSONArray data = json.getJSONArray("Data");
            for (int i = 0; i < data.length(); i++) {
                JSONObject melement = data.getJSONObject(i);
                String name = melement.getString("Name");
                String code = melement.getString("Code");
                mtr_name.setText(name + "  "+code);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs on UpadateData's background thread. It sends the signature, five photos, technician ids
     * and remark of each COMPLAINT row to the server, one at a time, waiting for each reply. When
     * it returns, ComplaintDetailsResult holds the reply for the last row, and UpadateData reads
     * that.
     */
    private void UpdateComplaintsData(String eid, String statusid) throws IOException {
        mydb = cdb.getReadableDatabase();
        Cursor mCursor1 = mydb.rawQuery("SELECT * FROM COMPLAINT", null);
        if (mCursor1.moveToFirst()) {
            do {
                try {
                    int id = (mCursor1.getInt(mCursor1.getColumnIndex("CH_ID")));
                    String sign = (mCursor1.getString(mCursor1.getColumnIndex("signbm")));
                    String photo1 = (mCursor1.getString(mCursor1.getColumnIndex("img1")));
                    String photo2 = (mCursor1.getString(mCursor1.getColumnIndex("img2")));
                    String photo3 = (mCursor1.getString(mCursor1.getColumnIndex("img3")));
                    String photo4 = (mCursor1.getString(mCursor1.getColumnIndex("img4")));
                    String photo5 = (mCursor1.getString(mCursor1.getColumnIndex("img5")));
                    String TechnIds = (mCursor1.getString(mCursor1.getColumnIndex("TechniinvlvedID")));
                    String Remarks = (mCursor1.getString(mCursor1.getColumnIndex("ClearRemark")));

                    Caller caller = new Caller();
                    // Set before start so the wait below cannot pick up an earlier row's reply.
                    ComplaintDetailsResult = "START";
                    caller.ComplaintId = eid;
                    caller.Description = Remarks;
                    caller.UserIdNew = login.get_UserId().toString();
                    caller.MethodName = "InsertTFMComplaints_PhotoSign";
                    caller.Status = statusid;
                    caller.Photo1 = photo1;
                    caller.Photo2 = photo2;
                    caller.Photo3 = photo3;
                    caller.Photo4 = photo4;
                    caller.Photo5 = photo5;
                    // Fixed values for this request: TypeId "2", with no reassignment, issue type
                    // or reject reason.
                    caller.TypeId = "2";
                    caller.Signe = sign;
                    Log.e("Sign ", sign);
                    caller.ReassignedId = "0";
                    caller.IssueTypeId = "0";
                    caller.RejectReason = "";
                    caller.TechIds = TechnIds;
                    caller.EstCompTime = " ";
                    caller.Str = "TFMComplaints_UpdateStatusAccept";

                    caller.join();
                    caller.start();
                    // Reference comparison with the literal "START", as in the other waits, with
                    // no time limit.
                    while (ComplaintDetailsResult == "START")
                        try {
                            Thread.sleep(100);
                        } catch (Exception e) {
                        }
                    // Rows are deleted only after the server returns a positive number and no
                    // stock step follows. When Stockdata is "1", the rows stay so data_Stock can
                    // still read them. A non-numeric result (a failure text such as a time-out)
                    // throws NumberFormatException, which keeps the row and counts as "0".
                    if (Integer.parseInt(ComplaintDetailsResult) > 0 && !Stockdata.equals("1")) {
                        Log.e("ADDCmpId ", "Delete " + id);
                        // The id is an int from the row, so the concatenated where clause reads,
                        // for example, "CH_ID=5".
                        mydb.delete("COMPLAINT", "CH_ID" + "=" + id, null);
                    }
                } catch (NumberFormatException e) {

                    Log.e("NumberFormatExceptionCo", e.getMessage());
                    ComplaintDetailsResult = "0";

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("UpdateSTS", e.getMessage());
                }
            } while (mCursor1.moveToNext());
            // Logs the reply for the last row, which is the value UpadateData acts on.
            Log.e("whilCompinsert", ComplaintDetailsResult);
        }
        mCursor1.close();
    }

    /**
     * Runs on Insert_Assest's background thread. It sends the description, picked type, scanned
     * equipment id and Base64 photo (null when none was chosen) for the complaint, then waits for
     * data_Assest to change. Any exception is swallowed here.
     */
    private void data_Assest(String CompId) {
        String stdesc = mtr_rdng.getText().toString();

        try{
            Caller caller = new Caller();
            // data_Assest is set to "START" before the request and polled until it is replaced.
            // Insert_Assest treats anything but a positive number as failure.
            data_Assest = "START";
            caller.MethodName = "AssetDetailsInsert";
            caller.ComplaintIdd = Long.valueOf(CompId);
            // THAId is sent as 0 for every asset record made here.
            caller.THAId = 0L;
            caller.EquipmentId =(long)valEqiuipID;
            caller.CallType = (long)TypeID;
            caller.Description = stdesc;
            caller.AssetImages =simg;
            caller.UserId = login.get_UserId();
            caller.Str = "AssetDetailsInsert";
            caller.join();
            caller.start();
            while(data_Assest == "START"){
                try{
                    Thread.sleep(100);
                } catch (Exception e) {
                }
            }
        }catch (Exception e){

        }

    }
    /**
     * Runs on Insert_Stock's background thread. For each COMPLAINT row it sends the item name,
     * unit and quantity (taken from the StockID column) and deletes the row when the reply is
     * positive. StockData keeps the last reply, which Insert_Stock checks.
     */
    private void data_Stock(String CompId)throws IOException {

        mydb = cdb.getReadableDatabase();
        Cursor mCursor = mydb.rawQuery("SELECT * FROM COMPLAINT", null);

        do {
            try {
                int id = (mCursor.getInt(mCursor.getColumnIndex("CH_ID")));
                String stqty = (mCursor.getString(mCursor.getColumnIndex("StockID")));
                String stname = (mCursor.getString(mCursor.getColumnIndex("Stockname")));
                String stuom = (mCursor.getString(mCursor.getColumnIndex("StockUOMId")));
                Caller caller = new Caller();
                StockData = "START";
                caller.MethodName = "ComplaintsStockInsert";
                caller.ComplaintIdd = Long.valueOf(CompId);
                caller.ItemName = stname;
                // Long.valueOf and Integer.parseInt throw NumberFormatException for empty or
                // non-numeric columns; that skips the request for the row and sets StockData to
                // "0" in the catch below.
                caller.UOM = Long.valueOf(stuom);
                caller.Qty = Integer.parseInt(stqty);
                caller.Itemfrom = 1;
                caller.User_Id = login.get_UserId();
                caller.Str = "ComplaintsStockInsert";
                caller.join();
                caller.start();
                while (StockData == "START")
                    try {
                        Thread.sleep(100);
                    } catch (Exception e) {
                    }

                // A positive reply deletes the local row. A non-numeric reply lands in the
                // NumberFormatException catch, keeps it and counts as "0".
                if (Integer.parseInt(StockData) > 0) {
                    Log.e("StockData ", "Delete " + id);
                    mydb.delete("COMPLAINT", "CH_ID" + "=" + id, null);
                }
            } catch (NumberFormatException e) {
                Log.e("NumberFormatExceptionSt", e.getMessage());
                StockData = "0";
            } catch (Exception e) {
                e.printStackTrace();
            }
        } while (mCursor.moveToNext());
        mCursor.close();
    }


    /**
     * Builds a new file path in the public Pictures/Readings folder, creating the folder if
     * needed, and returns null with a toast when it cannot. The name is IMG_ followed by a
     * yyyyMMdd_HHmmss stamp, so two shots taken in the same second get the same name.
     */
    @SuppressLint("SimpleDateFormat")
    private File getOutPutPhotoFile() {
        directory = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "Readings");
        if (!directory.exists()) {
            if (!directory.mkdirs()) {
                Toast.makeText(activity, "Failed To Create Storage Directory ", Toast.LENGTH_SHORT).show();
                return null;
            }
        }
        timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        return new File(directory.getPath() + File.separator + "IMG_" + timestamp + ".jpeg");
    }

    /**
     * Shows a dialog anchored to the bottom with camera and gallery choices; each choice starts
     * its picker and then closes the dialog.
     */
    private void getPhoto() {

        final Dialog dialog = new Dialog(activity, R.style.DialogSlideAnim);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.activity_profile_dialog);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        LinearLayout lout_camera = (LinearLayout) dialog.findViewById(R.id.lout_camera);
        LinearLayout lout_gallery = (LinearLayout) dialog.findViewById(R.id.lout_gallery);

        // if button is clicked, close the custom dialog

        lout_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callCamera();
                dialog.dismiss();
            }
        });

        lout_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               callGallery();
                dialog.dismiss();
            }
        });

        dialog.show();
    }


    public void callCamera() {
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                fileuri = FileProvider.getUriForFile(activity, "com.melmevio.bihteams.provider", getOutPutPhotoFile());
            } else {
                fileuri = Uri.fromFile(getOutPutPhotoFile());
            }
            // Grants read and write on the Uri to the package named here, while the intent flags
            // grant the same access to whichever camera app handles the intent.
            grantUriPermission("com.android.camera", fileuri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION |
                    Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, fileuri);
            startActivityForResult(intent, CAMERA_REQUEST);
        } catch (Exception e) {
            Log.e("Uri ", "Exception: " + e.getMessage());
        }
    }


    /**
     * Opens a chooser over apps that return an image of any type; the choice comes back under
     * PICK_FROM_GALLERY.
     */
    public void callGallery() {
        try {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(Intent.createChooser(intent, "Select the picture"), PICK_FROM_GALLERY);
        } catch (IllegalArgumentException e) {
            Log.e("File Selector", "The selected file can't be shared: ");
        } catch (Exception e) {
            Log.e("Gallery ", "Exception " + e.getMessage());
        }
    }

    /**
     * Turns a picker's reply into a Uri and passes it to showPhoto; a reply other than RESULT_OK
     * is ignored.
     */
    @Override
    protected void onActivityResult(int req, int rslt, Intent data) {
        Log.e("req, rslt, data", req + ", " + rslt + ", " + data);
        Uri uri = null;
        if (rslt == RESULT_OK) {
            switch (req) {
                // Camera cases: a data Uri with a "data" extra is used; a data Uri without that
                // extra leaves uri null, so nothing is shown; no intent, or no data Uri, falls
                // back to fileuri, the file the camera was told to write.
                case CAMERA_REQUEST:
                    if (rslt == RESULT_OK) {
                        if (data != null && data.getData() != null) {
                            if (data.hasExtra("data")) {
                                uri = data.getData();
                                Log.e("camera ", " uri: " + uri);
                            }
                        } else {
                            uri = fileuri;
                            Log.e("camera ", " uri: null    " + uri);
                        }
                        if (uri != null)
                            showPhoto(uri);
                    }
                    break;

                case PICK_FROM_GALLERY:
                    if (rslt == RESULT_OK) {
                        // A null intent falls back to fileuri, the last camera file, which is null
                        // if the camera has not been used on this screen.
                        if (data == null) {
                            uri = fileuri;
                            Log.e("Uri", " gallery null : " + uri);
                        } else {
                            uri = data.getData();
                        }
                        if (uri != null)
                            showPhoto(uri);
                    }
                    break;
            }
        }
    }

    /**
     * openFileDescriptor throws FileNotFoundException, an IOException, when the Uri cannot be
     * opened, and decodeFileDescriptor returns null for content that is not an image; showPhoto
     * handles both.
     */
    private Bitmap getBitmapFromUri(Uri uri) throws IOException {
        ParcelFileDescriptor parcelFileDescriptor =
                activity.getContentResolver().openFileDescriptor(uri, "r");
        FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
        Bitmap image = BitmapFactory.decodeFileDescriptor(fileDescriptor);
        parcelFileDescriptor.close();
        return image;
    }


    /**
     * Compresses to JPEG at quality 40; here its result feeds imgsize.
     */
    public static byte[] getBytes(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 40, stream);
        return stream.toByteArray();
    }

    private void showPhoto(Uri uri) {
        Bitmap bitmap = null;
        try {
            bitmap = getBitmapFromUri(uri);
            // A file the phone cannot decode as an image gives null; it is refused as unreadable.
            if (bitmap == null) throw new IOException("Not an image: " + uri);
            // Scales to a width of 512 and keeps the aspect ratio: a 2048×1536 photo gives nh =
            // 1536 × 0.25 = 384. Smaller images are enlarged to 512 wide.
            final int nh = (int) (bitmap.getHeight() * (512.0 / bitmap.getWidth()));
            bitmap = Bitmap.createScaledBitmap(bitmap, 512, nh, true);

            // Both encodings use the scaled bitmap: byteimg at quality 40 for the size log, and
            // simg below at quality 50.
            byteimg = getBytes(bitmap);
            imgsize = byteimg.length / 1024;
            Log.e("Image Size ", " " + imgsize);

        } catch (IOException e) {
            e.printStackTrace();
            // Nothing is attached; the user is told, as for a photo folder that cannot be made.
            Toast.makeText(activity, "Failed To Open The Image", Toast.LENGTH_SHORT).show();
            return;
        }
        simg=BitMapToString(bitmap);
        img_reading.setImageBitmap(bitmap);
        img_reading.setVisibility(View.VISIBLE);
    }

    /**
     * Compresses to JPEG at quality 50, then applies Base64.DEFAULT, which breaks the output into
     * lines of 76 characters.
     */
    public String BitMapToString(Bitmap userImage1) {
        ByteArrayOutputStream baos = new  ByteArrayOutputStream();
        userImage1.compress(Bitmap.CompressFormat.JPEG, 50, baos);
        byte [] b = baos.toByteArray();
        Log.e("String", "sign" + b.length);
        return Base64.encodeToString(b, Base64.DEFAULT);
    }


    /**
     * Saves a meter reading when the selected spinner item's text and the trimmed reading are both
     * non-empty; otherwise it warns.
     */
    @Override
    public void onClick(View v) {

        mtname = spin_type.getSelectedItem().toString();
        mreading = mtr_rdng.getText().toString().trim();
        if ((mtname.length() > 0) && (mreading.length() > 0)) {
                saveData();
        } else {
            AlertDailogDisplay(this, "Warning !", "Please Enter all Fields");
        }

    }

    /**
     * Writes the reading to METER_READINS. An update targets the row whose ID equals the Mtr_Id
     * extra and keeps its stored MTR_DATE, since the dd/MM/yyyy date is added only on insert. It
     * then closes the database and finishes the activity.
     */
    @SuppressLint("SimpleDateFormat")
    private void saveData() {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();

        cv.put("MTR_NAME", mtname);
        cv.put("MTR_READING", mreading);
        if (!isUpdate) {
            cv.put("MTR_DATE", new SimpleDateFormat("dd/MM/yyyy").format(new Date()));
        }
        cv.put("MTR_IMG_NAME", "IMG_" + timestamp + ".jpg");
        cv.put("MTR_PRE_READING", mpre_reading);
        cv.put("MTR_IMG_LOCATION", simg);
        cv.put("CreatedBy", userid);
        System.out.println("");

        if (isUpdate) {
            db.update("METER_READINS", cv, "ID=" + id, null);
        } else {
            db.insert("METER_READINS", null, cv);
            Log.e("User", userid);
        }
        db.close();
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    /**
     * action_back goes through the same confirmation as the system back button.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_back) {
            pressBack();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Asks before leaving. Yes calls deleteComplaintRequestData on the complaint database, opens
     * Sub_Complaint_Technician as the root of a fresh task and finishes this screen; No only
     * closes the prompt.
     */
    private void pressBack() {
        final AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        alertDialog.setTitle("Warning !");
        alertDialog.setMessage("Are you sure, you want to go back?");
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                    }
                });
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        cdb.deleteComplaintRequestData();
                        Intent i = new Intent(activity, Sub_Complaint_Technician.class);
                        // FLAG_ACTIVITY_CLEAR_TASK acts only with FLAG_ACTIVITY_NEW_TASK.
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i);
                        overridePendingTransition(R.anim.slide_in, R.anim.fadeout);
                        finish();
                        alertDialog.dismiss();
                    }
                });
        alertDialog.show();
    }

    @Override
    public void onBackPressed() {
        pressBack();
    }

    //  Set the alertdailog custom

    private void AlertDailogDisplay(Context activity, String title, String message) {
        // Stores the new dialog in the shared dialog field, replacing any earlier one there, so
        // onPause dismisses the latest alert; OK only closes it.
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.alertdialogcustom);
        TextView text = (TextView) dialog.findViewById(R.id.textdialog);
        text.setText(message);
        TextView textTitle = (TextView) dialog.findViewById(R.id.titledialog);
        textTitle.setText(title);
        ImageView image = (ImageView) dialog.findViewById(R.id.imagedialog);
        image.setImageResource(R.drawable.warning);

        Button dialogButton = (Button) dialog.findViewById(R.id.dialogButtonOK);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });

        dialog.show();
    }

    //  Checking  the internetConnection

    public boolean isConnectingToInternet(Context ctx) {
        // Returns true as soon as any network reports CONNECTED; it does not contact the server,
        // so a request can still fail. A null manager or list gives false.
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo[] info = cm.getAllNetworkInfo();
            if (info != null) {
                for (NetworkInfo anInfo : info) {
                    if (anInfo.getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Dismisses whatever the dialog field holds. The field is set in onCreate and only ever
     * reassigned to new dialogs, so it is not null here; dialogs kept in local variables, such as
     * the photo chooser and the success dialog, are not covered.
     */
    @Override
    public void onPause() {
        super.onPause();
        dialog.dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    //--alertinternet------------------------------------------
    @SuppressLint("SetTextI18n")
    private void AlertDailogDisplay2(Context activity) {
        // Offline alert. OK only closes it; "Try Again" finishes and restarts this activity with
        // the same intent, so onCreate repeats the network check and loading.
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.alertdialogcustom2buttons);
        TextView text = (TextView) dialog.findViewById(R.id.textdialog);
        text.setText("Please Make sure that Internet Connection is available");
        TextView textTitle = (TextView) dialog.findViewById(R.id.titledialog);
        textTitle.setText("Internet Connection");
        ImageView image = (ImageView) dialog.findViewById(R.id.imagedialog);
        image.setImageResource(R.drawable.warning);

        Button dialogButton = (Button) dialog.findViewById(R.id.dialogButtonOK);
        Button dialogcancel = (Button) dialog.findViewById(R.id.dialogButtonCancel);

        // The second button, laid out as cancel, becomes the retry action.
        dialogcancel.setText("Try Again");
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialogcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                startActivity(getIntent());
            }
        });
        dialog.show();
    }

    //-------Add Activity Message------//
    @SuppressLint("SetTextI18n")
    private void AlertDailogDisplay1(Context context) {
        // Success dialog that back or outside taps cannot dismiss. OK cancels this app's
        // notifications, opens Sub_Complaint_Technician with extra value 2 and finishes this
        // screen.
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setCancelable(false);
        dialog.setContentView(R.layout.alertdialogcustom);
        TextView textTitle = (TextView) dialog.findViewById(R.id.titledialog);
        textTitle.setText("Request ");
        textTitle.setTextColor(getResources().getColor(R.color.black));
        TextView text = (TextView) dialog.findViewById(R.id.textdialog);
        text.setText("Request Clear Successfully");
        text.setTextColor(getResources().getColor(R.color.green));
        ImageView image = (ImageView) dialog.findViewById(R.id.imagedialog);
        image.setImageResource(R.drawable.success1);

        Button dialogButton = (Button) dialog.findViewById(R.id.dialogButtonOK);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Service.NOTIFICATION_SERVICE);
                notificationManager.cancelAll();
                Intent intent = new Intent(activity, Sub_Complaint_Technician.class);
                intent.putExtra("value", 2);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in, R.anim.fadeout);
                activity.finish();
                dialog.dismiss();

            }
        });
        dialog.show();
    }


    /**
     * Last step of the save chain, started by Insert_Assest when Stockdata is "1". It shows a
     * progress dialog the user cannot cancel, runs data_Stock off the main thread, then picks
     * success or failure from StockData.
     */
    @SuppressLint("StaticFieldLeak")
    public class Insert_Stock extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialogStock = new MyProgressDialog(activity);
            progressDialogStock.setMessage("Loading, Please wait...");
            progressDialogStock.setCancelable(false);
            progressDialogStock.show();
        }

        @Override
        protected String doInBackground(String... strings) {

            String cmid = strings[0];
            Log.e("CompIdstock ", cmid);
            try {
                data_Stock(cmid);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return "";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialogStock.dismiss();
            // Any final StockData other than exactly "0" is shown as success.
            if (!StockData.equals("0")) {

                AlertDailogDisplay1(activity);

            } else {
                AlertDailogDisplay(activity, "Failure!", "Request Update Failure");
            }
        }
    }


    /**
     * Second step: runs data_Assest in the background. On a positive reply it either starts
     * Insert_Stock or shows the success dialog.
     */
    @SuppressLint("StaticFieldLeak")
    public class Insert_Assest extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialogAssest = new MyProgressDialog(activity);
            progressDialogAssest.setMessage("Loading, Please wait...");
            progressDialogAssest.setCancelable(false);
            progressDialogAssest.show();
        }

        @Override
        protected String doInBackground(String... strings) {

            String cmid = strings[0];
            Log.e("CompId ", cmid);
                data_Assest(cmid);

            return "";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (progressDialogAssest.isShowing())
                progressDialogAssest.dismiss();
            // Only a positive number counts as success: "0", a failure text (e.g. a time-out) or the
            // "START" left when the request could not be made (e.g. an empty complaint id) fail.
            if (data_Assest.matches("[1-9][0-9]*")) {
                if (Stockdata.equals("1")) {
                    // ComplaintIdNew still holds the id here even though UpadateData cleared the
                    // preferences, because clearing the file does not touch this field.
                    new Insert_Stock().execute(ComplaintIdNew);
                } else {
                    AlertDailogDisplay1(activity);
                }
            } else {
                AlertDailogDisplay(activity, "Failure!", "Request Update Failure");
            }
        }
    }

    /**
     * First step of the save chain. Its two arguments are the complaint id and the status; it
     * uploads the local COMPLAINT rows in the background and, from onPostExecute, decides whether
     * the asset step runs.
     */
    @SuppressLint("StaticFieldLeak")
    public class UpadateData extends AsyncTask<String, Void, String> {
        String stId = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialogComplaintsDataClear = new ProgressDialog(activity);
            progressDialogComplaintsDataClear.setMessage("Loading, Please wait...");
            // The same dialog setup as the other steps, but with a custom indeterminate drawable.
            progressDialogComplaintsDataClear.setIndeterminateDrawable(getResources().getDrawable(R.drawable.my_progress_indeterminate));
            progressDialogComplaintsDataClear.setCancelable(false);
            progressDialogComplaintsDataClear.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            String cmid = strings[0];
            // stId is written on the background thread and read in onPostExecute; AsyncTask makes
            // such writes visible there.
            stId = strings[1];
            try {
                UpdateComplaintsData(cmid, stId);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return "";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialogComplaintsDataClear.dismiss();
            Log.e("ComplaintDetailsResult", " " + ComplaintDetailsResult);
            // Only "0", which is set when a reply was not a number, is treated as failure here.
            if (!ComplaintDetailsResult.equals("0")) {
                Shared = activity.getSharedPreferences("Complaint", Context.MODE_PRIVATE);
                editor = Shared.edit();
                ComplaintIdNew = Shared.getString("ComplaintId", "");
                Log.e("UpdSAssest", " " + ComplaintIdNew);

                // The save chain runs UpadateData, then Insert_Assest only when the status is "8"
                // and a real type is picked (the placeholder's id is 0), then Insert_Stock only
                // when Stockdata is "1", and finally the success dialog. A result string of "0" (or
                // a failure text) at any step shows the failure dialog instead.
                if(stId.equals("8") && TypeID > 0) {

                        new Insert_Assest().execute(ComplaintIdNew);
                        // execute only queues the task, so the file is cleared right away rather
                        // than after the upload; the id has already been passed as the argument.
                        // clear empties every key in the "Complaint" file, ComplaintId included.
                        editor.remove("ComplaintId");
                        editor.clear();
                        editor.apply();

                }
                else {
                    AlertDailogDisplay1(activity);
                }

            } else {
                AlertDailogDisplay(activity, "Failure!", "Request Update Failure");
            }
            // The result is cleared for the next save, after a failure too.
            ComplaintDetailsResult="";
        }

    }



}
