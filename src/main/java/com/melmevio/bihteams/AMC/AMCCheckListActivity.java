/*
 * Shows the checklist for one AMC schedule and lets the user tick items, enter observations and
 * remarks, and attach up to five photos. It then saves everything locally and uploads it. When
 * online, opening the screen fetches the list from the web service through a Caller thread, blocks
 * until the static Checklist field is filled, and mirrors each item into the local SQLite tables
 * through AMC_SqlDb. When offline, it shows the rows already stored for this equipment and user.
 * Save validates the adapter's items, writes them with status 11 and the date and time captured at
 * open, and stores the photos scaled and Base64-encoded. After a confirmation, an AsyncTask
 * uploads the pending status-11 checklist rows and image rows one at a time, deletes each local
 * row the server accepts, and returns to AMC_Assigned.
 */
package com.melmevio.bihteams.AMC;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melmevio.bihteams.COMPLAINTS.ComplaintImg_Adapter;
import com.melmevio.bihteams.COMPLAINTS.CustomAdapter;
import com.melmevio.bihteams.COMPLAINTS.ImagesSelectorActivity;
import com.melmevio.bihteams.COMPLAINTS.Spacecraft;
import com.melmevio.bihteams.CallSoap;
import com.melmevio.bihteams.Caller;
import com.melmevio.bihteams.MyProgressDialog;
import com.melmevio.bihteams.R;
import com.melmevio.bihteams.Sqlite_DB;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The static result fields below tie this activity to Caller threads: each request sets or clears
 * its field, starts a Caller, and loops until the value changes. The instance fields hold the
 * intent extras (listval, sid, staffid, compid and the two schedule strings) that the local
 * queries and uploads use.
 */
public class AMCCheckListActivity extends AppCompatActivity {
    /**
     * Static so the result can be written outside this instance; the wait loops below spin until
     * it changes. Volatile so the waiting thread sees the Caller thread's write.
     */
    public static volatile String PPM_Checklist_Result = "";
    /**
     * Set to "START" before each image upload in getPPMSignature; once it changes, a non-empty
     * value removes that IMAGE_PPM row.
     */
    public static volatile String PPM_Sign_Result = "";
    /**
     * Raw JSON text of the checklist reply. GetPPMCheckList waits while it is empty and clears it
     * again after parsing, so the next fetch waits for a fresh reply.
     */
    public static volatile String Checklist = "";
    RecyclerView listvw;
    public Activity activity;
    /**
     * listval, sid, staffid and compid come from the intent extras "id", "sid", "staffid" and
     * "compid". sId and dbID are scratch values, written while JsonCheckList matches server items
     * against local rows.
     */
    int listval = 0, sid = 0, sId = 0, staffid = 0,dbID = 0, compid=0;
    /**
     * The two schedule strings come from the extras "MaintSchedIdd" and "ParentEQuipIdd" and are
     * passed unchanged to insertimage when photos are saved; assignee comes from "assignee".
     */
    String assignee = "", MaintSchedId="", ParentEQuipId="";
    Sqlite_DB login;
    /**
     * Reassigned from getWritableDatabase before most queries; the raw queries and deletes in this
     * class go through this handle.
     */
    SQLiteDatabase mydb;
    /**
     * Created in onCreate, so onPause always has something to dismiss; PPMSynchData replaces it
     * with its own non-cancelable instance while uploading.
     */
    MyProgressDialog pd;
    AMC_SqlDb pdp;
    /**
     * Shared by AlertDailogDisplayS and AlertDailogDisplay2, which overwrite it; onPause dismisses
     * whatever it holds, and the instance made in onCreate keeps it non-null there.
     */
    Dialog dialog;
    SimpleDateFormat sdfdate, sdftime;
    /**
     * value holds the outcome of the latest insertChecklist or updateChecklist call, so after the
     * save loop it reports the last item written; valuesImage holds the insertimage outcome.
     */
    Boolean value,valuesImage;
    String strdate, strtime;
    private AlertDialog.Builder build;
    AMCRecyclerAdapter adapter;
    /**
     * Results of the save validation. flag_check is true when the items checked so far pass;
     * flag_match turns false only when a type-3 observation has the wrong format. Both keep their
     * values between clicks, and flag_check starts false.
     */
    Boolean flag_check = false, flag_match=true;
    Button btnChk_Save,btn_photo;
    Toolbar toolbar;
    public static final int REQUEST_CODE = 732;
    /**
     * Paths returned by the image selector; they are sent back to it as
     * "selector_initial_selected_list" on the next pick.
     */
    ArrayList<String> filePaths = new ArrayList<>();
    /**
     * Rebuilt by setGirdviewImage for each selection; the save copies its getPhoto list into cl
     * and encodes the photos from there.
     */
    CustomAdapter imgadapter;
    ComplaintImg_Adapter cimgAdapter;
    GridView gridview;
    LinearLayout lout_gridview;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_amchecklist);

        activity = this;

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        btnChk_Save = (Button) findViewById(R.id.btnChkSave);
        btn_photo = (Button) findViewById(R.id.btn_photo);

        listvw = (RecyclerView) findViewById(R.id.chklistvw);
        gridview = (GridView) findViewById(R.id.gridview);
        lout_gridview=(LinearLayout)findViewById(R.id.lout_gridview);
        pdp = new AMC_SqlDb(this);
        login = new Sqlite_DB(AMCCheckListActivity.this);
        mydb = pdp.getWritableDatabase();

        pd = new MyProgressDialog(this);

        dialog = new Dialog(this);

        setSupportActionBar(toolbar);

        // Date and time are taken once when the screen opens and reused by every save. "HH" is
        // the 24-hour field, so 14:05:09 is stored as "14:05:09".
        sdfdate = new SimpleDateFormat("dd/MM/yyyy");
        strdate = sdfdate.format(new Date());
        sdftime = new SimpleDateFormat("HH:mm:ss");
        strtime = sdftime.format(new Date());

        // The launching intent must carry these extras; getInt returns 0 for a missing key, and
        // every id used below comes from this bundle.
        Bundle bundle = getIntent().getExtras();
        listval = bundle.getInt("id");
        sid = bundle.getInt("sid");
        staffid = bundle.getInt("staffid");
        assignee = bundle.getString("assignee");
        MaintSchedId = bundle.getString("MaintSchedIdd");
        ParentEQuipId = bundle.getString("ParentEQuipIdd");
        compid=bundle.getInt("compid");
        Log.e("listId,Sid, STId", listval + ", " + sid + ", " + staffid+", compid: "+compid);

        // Offline, the screen can only open from stored rows, counted for this equipment id and
        // the logged-in user. With none, a dialog offers "Try Again", which restarts the activity.
        if (!isConnectingToInternet(AMCCheckListActivity.this)) {
            String getquery = "select count(*) from PPM_CHECKLIST WHERE EQUIP_ID='" + listval + "' AND CBY='" + login.get_UserId() + "'";
            Cursor cquery = mydb.rawQuery(getquery, null);

            if (cquery != null && cquery.moveToFirst() && cquery.getInt(0) > 0) {
                display();
            } else {
                String msg = "Please Check the Internet Connection to Get Data From Server";
                AlertDailogDisplay2(AMCCheckListActivity.this, "Internet Connection", msg, false);
            }
            cquery.close();

        } else {
            // Online, the list always comes from the server. GetPPMCheckList runs on this thread,
            // returns only after the reply arrives, and also refreshes the local rows.
            GetPPMCheckList();
        }

        // Status 11 is what a completed save writes, so a checklist already at that status gets a
        // disabled, greyed save button.
        int stat_id = pdp.getStatusId(listval, sid);
        if (stat_id == 11) {
            btnChk_Save.setEnabled(false);
            btnChk_Save.setTextColor(Color.parseColor("#737373"));
            btnChk_Save.setBackgroundResource(R.drawable.listbackground);
        } else {
            btnChk_Save.setEnabled(true);
        }

        btnChk_Save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                List<CheckAMC> filled = new ArrayList<CheckAMC>();
                listvw.clearFocus();

                btnChk_Save.setEnabled(true);

                // Save flow: validate every adapter item, write each one as status 11, then store
                // the photos and ask whether to sync. Any exception along the way, such as a photo
                // that cannot be opened, ends in the "Checklist Failed To Save" dialog.
                Cursor cursor = null;
                try {
                    String sel;
                    mydb = pdp.getWritableDatabase();
                    // The save only proceeds when local rows exist for this schedule id; otherwise
                    // the button is disabled and nothing is written.
                    cursor = mydb.rawQuery("SELECT * FROM PPM_CHECKLIST WHERE SCHEDULE_ID=" + sid, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        filled = adapter.getCheckPPM();
                        flag_match = true;
                        // Per-item rules: an unselected item with flag_click 0 passes; with any
                        // other flag it needs an observation, and type 3 must also match the
                        // three-number format. A selected item must have an empty observation. The
                        // first failing item stops the loop. With an empty list flag_check keeps
                        // its previous value, which is false on the first click, so the "fill all"
                        // message appears.
                        for (int i = 0; i < filled.size(); i++) {
                            CheckAMC checkAMC = filled.get(i);
                            int stdTypeId=checkAMC.getSTDTypeId();
                            String observation=checkAMC.getobservation().toString();
                            int flgClk=checkAMC.getFlag_click();

                            Boolean selected = checkAMC.isSelected();
                            if(!selected){
                            if(flgClk==0){
                                flag_check = true;
                            }
                            else {
                                if (observation.equals("")) {
                                    flag_check = false;
                                    break;
                                } else if (!observation.equals("")) {
                                if(stdTypeId==3){
                                    // Both patterns are anchored, so the whole observation must be
                                    // three numbers of one digit each or of two digits each:
                                    // "5,7,9" and "05,07,09" pass, while "5,07,9" and "123,1,1"
                                    // fail.
                                    Pattern pattern = Pattern.compile("^[0-9]{1},[0-9]{1},[0-9]{1}$");
                                    Pattern pattern1 = Pattern.compile("^[0-9]{2},[0-9]{2},[0-9]{2}$");

                                    Matcher matcher = pattern.matcher(observation);
                                    Matcher matcher1 = pattern1.matcher(observation);

                                    if (!matcher.find() && !matcher1.find()) {
                                        flag_match = false;
                                        flag_check = false;
                                        break;
                                    }
                                    else {
                                        flag_match = true;
                                        flag_check = true;
                                    }

                                } else {
                                    flag_check=true;
                                }

                                }
                            }
                            }
                            else if(selected) {
                                if (!observation.equals("")) {
                                    flag_check = false;
                                    break;
                                } else {
                                    flag_check = true;
                                }
                            }
                        }

                        // flag_match false means the format rule failed; otherwise an observation
                        // is missing, or one was given on a selected item. Either way nothing is
                        // written.
                        if (!flag_check) {
                            if(!flag_match && !flag_check) {
                                String msg1 = "Please Fill in proper format";
                                AlertDailogDisplay(AMCCheckListActivity.this, "Checklist Fill", msg1, false);
                            }
                            else if(flag_match && !flag_check) {
                                String msg1 = "Please Fill all Checklist";
                                AlertDailogDisplay(AMCCheckListActivity.this, "Checklist Fill", msg1, false);
                            }

                        } else {
                            // Writes every item with status 11 and the date and time taken when
                            // the screen opened, together with the logged-in user and staff id.
                            for (int i = 0; i < filled.size(); i++) {
                                CheckAMC checkAMC = filled.get(i);
                                // Row i of the local checklist supplies the clid for item i, so
                                // the adapter's order and the order of getCLID must stay the same;
                                // a shorter local list throws here and the save ends with
                                // "Checklist Failed To Save".
                                List<CheckAMC> schid = pdp.getCLID(sid, listval, staffid);
                                int clid = schid.get(i).getClid();
                                String dsc = checkAMC.getDesc().toString();
                                sel = String.valueOf(checkAMC.isSelected());
                                String rmrk = checkAMC.getRmrk().toString();
                                int STDTypeId=checkAMC.getSTDTypeId();
                                String chkstd=checkAMC.getChkStandard();
                                String observation=checkAMC.getobservation().toString();

                                // An empty remark is stored as the text "No Remark"; the
                                // description and observation are stored as entered.
                                String remark = "";
                                if (rmrk.equals("")) {
                                    remark = "No Remark";
                                } else {
                                    remark = checkAMC.getRmrk().toString();
                                }

                                value = pdp.updateChecklist(sid, listval, clid, dsc, sel, remark, 11, strdate, strtime, login.get_UserId(), staffid,STDTypeId,chkstd,observation);
                            }
                            // Only the result of the last updateChecklist call is tested here.
                            if (value) {

                                // With no photos, all five slots go out as empty strings;
                                // insertimage still runs, so an image row is written either way.
                                String photo1 = "", photo2 = "", photo3 = "", photo4 = "", photo5 = "";
                                //Image
                                if (imgadapter.getCount() == 0) {
                                    photo1 = "";
                                    photo2 = "";
                                    photo3 = "";
                                    photo4 = "";
                                    photo5 = "";

                                } else {

                                    // Photos fill the slots in order, so the first selection
                                    // becomes photo1; anything past the fifth is ignored, matching
                                    // the limit of 5 given to the selector.
                                    cl = imgadapter.getPhoto();
                                    for (int z = 0; z < cl.size(); z++) {
                                        if (z == 0) {
                                            Uri photoUri = cl.get(z).getUri();
                                            Bitmap bitmap = getBitmapFromUri(photoUri);

                                            double y = bitmap.getHeight();
                                            double x = bitmap.getWidth();

                                            double toW = 400D;
                                            // Each photo is scaled to 400 pixels wide, keeping its
                                            // aspect ratio. For 1600×1200, 1200 × (400/1600) = 300
                                            // high; for 1000×333, 333 × 0.4 = 133.2, which the int
                                            // cast truncates to 133. The result is then
                                            // JPEG-compressed at quality 40 and Base64-encoded.
                                            int toH = (int) (y * (toW / x));
                                            Bitmap b = Bitmap.createScaledBitmap(bitmap, (int) toW, toH, true);

                                            byteimg = getBytes(b);

                                            photo1 = BitMapToString(b);

                                        }
                                        if (z == 1) {
                                            Uri photoUri = cl.get(z).getUri();
                                            Bitmap bitmap = getBitmapFromUri(photoUri);

                                            double y = bitmap.getHeight();
                                            double x = bitmap.getWidth();

                                            double toW = 400D;
                                            int toH = (int) (y * (toW / x));
                                            Bitmap b = Bitmap.createScaledBitmap(bitmap, (int) toW, toH, true);

                                            byteimg = getBytes(b);

                                            photo2 = BitMapToString(b);
                                        }
                                        if (z == 2) {
                                            Uri photoUri = cl.get(z).getUri();
                                            Bitmap bitmap = getBitmapFromUri(photoUri);

                                            double y = bitmap.getHeight();
                                            double x = bitmap.getWidth();

                                            double toW = 400D;
                                            int toH = (int) (y * (toW / x));
                                            Bitmap b = Bitmap.createScaledBitmap(bitmap, (int) toW, toH, true);

                                            byteimg = getBytes(b);

                                            photo3 = BitMapToString(b);
                                        }
                                        if (z == 3) {
                                            Uri photoUri = cl.get(z).getUri();
                                            Bitmap bitmap = getBitmapFromUri(photoUri);

                                            double y = bitmap.getHeight();
                                            double x = bitmap.getWidth();

                                            double toW = 400D;
                                            int toH = (int) (y * (toW / x));
                                            Bitmap b = Bitmap.createScaledBitmap(bitmap, (int) toW, toH, true);

                                            byteimg = getBytes(b);

                                            photo4 = BitMapToString(b);
                                        }
                                        if (z == 4) {
                                            Uri photoUri = cl.get(z).getUri();
                                            Bitmap bitmap = getBitmapFromUri(photoUri);

                                            double y = bitmap.getHeight();
                                            double x = bitmap.getWidth();

                                            double toW = 400D;
                                            int toH = (int) (y * (toW / x));
                                            Bitmap b = Bitmap.createScaledBitmap(bitmap, (int) toW, toH, true);

                                            byteimg = getBytes(b);

                                            photo5 = BitMapToString(b);
                                        }
                                    }

                                }

                                // Photos are stored under status "11" with the two schedule
                                // strings; only when this succeeds is the user asked to save and
                                // sync.
                                valuesImage=pdp.insertimage(sid, listval, "11", MaintSchedId, ParentEQuipId, photo1, photo2, photo3, photo4, photo5);

                                if (valuesImage) {
                                    onsavedata();
                                } else {
                                    String msg2 = "Checklist Failed To Save";
                                    AlertDailogDisplay(AMCCheckListActivity.this, "Checklist Saved", msg2, false);
                                }

                            } else {
                                String msg2 = "Checklist Failed To Save";
                                AlertDailogDisplay(AMCCheckListActivity.this, "Checklist Saved", msg2, false);
                            }
                        }
                    } else {
                        // An empty local table for this schedule disables the button until the
                        // activity is opened again.
                        Log.e("Empty chklist","Empty");
                        btnChk_Save.setEnabled(false);
                    }
                    cursor.close();
                } catch (Exception e) {
                    // The cursor is closed here as well, because the exception may skip the close
                    // above.
                    if (cursor != null) cursor.close();
                    AlertDailogDisplay(AMCCheckListActivity.this, "Checklist Saved", "Checklist Failed To Save", false);
                    Log.e("PPM Insert Err", e.getMessage());
                }

            }
        });

        btn_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View views) {

                // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum of the three
                // checks is 0 only when the camera and both storage permissions are granted; one
                // denial gives -1.
                int permissionSum = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
                permissionSum += ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                permissionSum += ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
                if (permissionSum != PackageManager.PERMISSION_GRANTED) {
                    // When no rationale is requested for any of the three, the system prompt
                    // appears at once; otherwise a persistent Snackbar asks, and its ENABLE action
                    // requests them again.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) && !ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_EXTERNAL_STORAGE) && !ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)) {
                        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_CAMERA);
                    } else {
                        Snackbar.make(activity.findViewById(android.R.id.content), "Please Grant Permissions", Snackbar.LENGTH_INDEFINITE).setAction("ENABLE", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_CAMERA);
                            }
                        }).show();

                    }
                } else {
                    getPhoto();
                }
            }
        });

        // cl is still empty here, so the photo grid starts hidden.
        setGirdviewImage(cl);
    }

    /**
     * The limit of 5 matches the five photo slots the save fills; extra photos would be dropped
     * there.
     */
    private void getPhoto() {
        int limit = 5;

        Intent intent = new Intent(AMCCheckListActivity.this, ImagesSelectorActivity.class);

        // Max number of images to be selected
        intent.putExtra("selector_max_image_number", limit);
        // Min size of for an image to be selected
        intent.putExtra("selector_min_image_size", 200);

        // Show camera or not
        intent.putExtra("selector_show_camera", true);

        // Pass current selected images
        intent.putStringArrayListExtra("selector_initial_selected_list", filePaths);

        startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Request code shared by both permission requests in the photo button's listener.
     */
    public static final int MY_PERMISSIONS_REQUEST_CAMERA = 100;

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Results follow the order of the request array (write storage, read storage, camera).
            // Since granted is 0, a sum of 0 means all three were allowed, and the picker opens.
            case MY_PERMISSIONS_REQUEST_CAMERA: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] + grantResults[1] + grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                    getPhoto();

                } else {
                    // Otherwise the Snackbar links to this app's system settings page; the added
                    // flags keep that page out of history and the recents list.
                    Snackbar.make(activity.findViewById(android.R.id.content), "Enable Permissions from settings", Snackbar.LENGTH_INDEFINITE).setAction("ENABLE", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            intent.setData(Uri.parse("package:" + activity.getPackageName()));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            startActivity(intent);
                        }
                    }).show();
                }
            }

            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each returned path becomes an image entry named after its last path segment (e.g.
        // "/storage/DCIM/a.jpg" gives "a.jpg"), with a file Uri. A new selection replaces the grid
        // and the adapter the save reads. Any failure is only printed.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            filePaths = data.getStringArrayListExtra("selector_results");
            ArrayList<Spacecraft> images = new ArrayList<>();
            try {

                for (String path : filePaths) {
                    Spacecraft image = new Spacecraft();

                    String fname = path.substring(path.lastIndexOf("/") + 1);
                    image.setName(fname);
                File file=new File(path);
                Uri uri=Uri.fromFile(file);

                    image.setUri(uri);
                    images.add(image);
                }

                setGirdviewImage(images);

                Toast.makeText(this, "Total = " + String.valueOf(images.size()),
                        Toast.LENGTH_SHORT).show();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Opens the Uri read-only through the content resolver, decodes the whole image and closes the
     * descriptor. If the open fails, an IOException reaches the save, which then reports
     * "Checklist Failed To Save".
     */
    private Bitmap getBitmapFromUri(Uri uri) throws IOException {
        ParcelFileDescriptor parcelFileDescriptor =
                activity.getContentResolver().openFileDescriptor(uri, "r");
        FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
        Bitmap image = BitmapFactory.decodeFileDescriptor(fileDescriptor);
        parcelFileDescriptor.close();
        return image;
    }

    byte[] byteimg = null;

    /**
     * Uses the same JPEG format and quality of 40 as BitMapToString.
     */
    public static byte[] getBytes(Bitmap b) {

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.JPEG, 40, stream);
        return stream.toByteArray();
    }

    /**
     * Base64.DEFAULT wraps its output, so the encoded photo text contains a line break every 76
     * characters.
     */
    public String BitMapToString(Bitmap b) {

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.JPEG, 40, stream);
        byte[] byteArray = stream.toByteArray();
        return Base64.encodeToString(byteArray, Base64.DEFAULT);
    }

/**
 * Shows the grid container only for a non-empty list and always replaces the adapter, so the save
 * encodes the latest selection.
 */
private void setGirdviewImage(ArrayList<Spacecraft> images) {
    if (images.size() > 0) {
        lout_gridview.setVisibility(View.VISIBLE);
    } else {
        lout_gridview.setVisibility(View.GONE);
    }
        imgadapter = new CustomAdapter(activity, images);
        gridview.setAdapter(imgadapter);
    }

    /**
     * Photo list the save encodes, filled from imgadapter.getPhoto just before encoding; it is
     * initialised before onCreate, so the first setGirdviewImage call gets an empty list.
     */
    ArrayList<Spacecraft> cl = new ArrayList<>();

    /**
     * Runs on the AsyncTask's worker thread. Sends every status-11 checklist row created by the
     * logged-in user, one at a time, waiting for each reply before the next. A positive reply
     * deletes that row; any other reply leaves it for a later sync. It then deletes the user's
     * PPM_EQUIPMENT rows and uploads the pending images.
     */
    private void InsertPPMSynchData() {
        mydb = pdp.getWritableDatabase();
        Cursor c = mydb.rawQuery("SELECT * FROM PPM_CHECKLIST WHERE CBY='" + login.get_UserId() + "' AND STATUS_ID='11'", null);
        // The builder is created here and filled in onPostExecute, so the dialog there relies on
        // this method having run.
        build = new AlertDialog.Builder(AMCCheckListActivity.this);
        int chkid = 0, schId = 0, chkclid = 0;
        if (c.moveToFirst()) {
            do {
                new CallSoap();
                try {
                    chkid = c.getInt(c.getColumnIndex("Chk_Id"));
                    schId = c.getInt(c.getColumnIndex("SCHEDULE_ID"));
                    chkclid = c.getInt(c.getColumnIndex("CL_ID"));
                    String remarkss = c.getString(c.getColumnIndex("CHK_REMARK"));
                    Long cby = c.getLong(c.getColumnIndex("CBY"));
                    String stdTypeId = c.getString(c.getColumnIndex("STDTypeId"));
                    String observation = c.getString(c.getColumnIndex("observation"));
                    Log.e("SchID", "" + schId);
                    // Setting "START" before starting the Caller lets the loop below tell when the
                    // reply has arrived; it polls every 20 ms with no timeout.
                    PPM_Checklist_Result = "START";
                    Caller caller = new Caller();
                    caller.EquipAmcId = (long) schId;

                    caller.ChecklistId = (long) chkclid;
                    // STDTypeId is stored as text and must parse as a number; otherwise a
                    // NumberFormatException is logged and only this row is skipped.
                    caller.STDTypeId_d = Long.valueOf(stdTypeId);
                    caller.ComplaintId_d=(long) compid;
                    caller.User_Id = cby;
                    caller.Remarks = remarkss;
                    caller.ObServations = observation;
                    caller.Str = "Insert_AMCCheckList";
                    caller.join();
                    caller.start();

                    while (PPM_Checklist_Result == "START") {
                        try {
                            //Wait for the Response...
                            Thread.sleep(20);


                        } catch (Exception ex) {
                            Log.e("Thread Err", ex.getMessage());
                        }
                    }

                    // A reply of "0" or a negative number keeps the row; a non-numeric reply lands
                    // in the NumberFormatException handler.
                    if (Integer.parseInt(PPM_Checklist_Result) > 0) {
                        Log.e("ChkId ", "Delete "+chkid);
                        mydb.delete("PPM_CHECKLIST", "Chk_Id=" + chkid, null);
                    }
                } catch (NumberFormatException e) {
                    Log.e("NumberFormatException", e.getMessage());
                } catch (Exception ex) {
                    final String s = "Fill All data to synchronize..";
                    // Toasts are shown on the main thread, so errors from this worker thread are
                    // posted there.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(getApplicationContext(), "" + s, Toast.LENGTH_SHORT).show();
                        }
                    });
                    Log.e("Insert PPMSynch Error", ex.getMessage());
                }
            } while (c.moveToNext());
        }
        c.close();

        // Every PPM_EQUIPMENT row of this user is deleted after the checklist pass, whether or not
        // its uploads succeeded; each Pid must parse as an int.
        Cursor cur = mydb.rawQuery("SELECT * FROM PPM_EQUIPMENT WHERE CBY=" + login.get_UserId(), null);
        if (cur.moveToFirst()) {
            do {
                String pid = cur.getString(cur.getColumnIndex("Pid"));
                int d_Pid = Integer.parseInt(pid);
                Log.e("Pid", d_Pid + " ");

                mydb.delete("PPM_EQUIPMENT", "Pid=" + d_Pid, null);
            } while (cur.moveToNext());
        }
        cur.close();


        // Images are uploaded only after the checklist rows have been sent.
        getPPMSignature();
    }

    /**
     * Sends each IMAGE_PPM row with status '11', whatever its creator, as five Base64 photos with
     * type "1", the current user and compid. The row is deleted once a non-empty reply arrives. A
     * failure shows the exception text in a toast, and the loop moves to the next row.
     */
    public void getPPMSignature() {
        String photo1 = "", photo2 = "", photo3 = "", photo4 = "", photo5 = "";
        Cursor img = mydb.rawQuery("SELECT * FROM IMAGE_PPM WHERE STATUSID ='11'", null);
        if (img.moveToFirst()) {
            do {
                new CallSoap();
                try {
                    String Iid = img.getString(img.getColumnIndex("IId"));
                    img.getString(img.getColumnIndex("SCH_ID"));
                    photo1 = img.getString(img.getColumnIndex("IMG_NAMEONE"));
                    photo2 = img.getString(img.getColumnIndex("IMG_NAMETWO"));
                    photo3 = img.getString(img.getColumnIndex("IMG_NAMETHREE"));
                    photo4 = img.getString(img.getColumnIndex("IMG_NAMEFOUR"));
                    photo5 = img.getString(img.getColumnIndex("IMG_NAMEFIVE"));
                    // Same "START" marker scheme as the checklist upload, polled every 20 ms.
                    PPM_Sign_Result = "START";
                    Caller caller = new Caller();
                    caller.ImageId = "0";
                    caller.Photo1 = photo1;
                    caller.Photo2 = photo2;
                    caller.Photo3 = photo3;
                    caller.Photo4 = photo4;
                    caller.Photo5 = photo5;
                    caller.TypeId="1";
                    caller.ImagesIds = "0";
                    caller.UserId1 = String.valueOf(login.get_UserId());
                    caller.ComplaintId = String.valueOf(compid);
                    caller.Str = "AMCImage_InsUpd";
                    caller.join();
                    caller.start();

                    while (PPM_Sign_Result == "START") {
                        try {
                            //Wait for the Response...
                            Thread.sleep(20);
                        } catch (Exception e) {
                        }
                    }

                    if (PPM_Sign_Result != "") {
                        mydb.delete("IMAGE_PPM", "IId=" + Iid, null);
                        Log.e("IMageID", Iid + "");
                    }
                } catch (Exception e) {
                    final String error = e.toString();
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(getApplicationContext(), "" + error, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            } while (img.moveToNext());
        }
        img.close();
    }

    /**
     * Wraps the upload in a progress dialog that cannot be cancelled. The message in onPostExecute
     * comes from PPM_Checklist_Result, which holds the reply to the last checklist row sent.
     */
    private class PPMSynchData extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new MyProgressDialog(AMCCheckListActivity.this);
            pd.setMessage("Data Synchronizing....");
            pd.setIndeterminateDrawable(getResources().getDrawable(R.drawable.my_progress_indeterminate));
            pd.setCancelable(false);
            pd.show();

        }

        @Override
        protected String doInBackground(String... strings) {
            try {

                InsertPPMSynchData();


            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            pd.dismiss();
            try {
                // "0" reads as already synchronized, a positive number as success, and anything
                // else as failure. A non-numeric value makes parseInt throw, so the catch logs it
                // and no dialog appears.
                if (PPM_Checklist_Result.equals("0")) {
                    build.setTitle("Syncronization");
                    build.setMessage("Already Synchronized");
                } else if (Integer.parseInt(PPM_Checklist_Result) > 0) {
                    build.setTitle("Syncronization");
                    build.setMessage("Synchronization is Successfull");
                } else {
                    build.setTitle("Syncronization");
                    build.setMessage("Synchronization is Failed");
                }
                AlertDialog alert = build.create();
                // OK clears the task and opens AMC_Assigned, so this screen is not left on the
                // back stack.
                alert.setButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(AMCCheckListActivity.this, AMC_Assigned.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        finish();
                    }
                });
                alert.show();
            } catch (Exception e) {
                Log.e("Synchronize Error", e.getMessage());
            }
        }

    }

    /**
     * Builds the list from the local rows for the current schedule, equipment and staff ids;
     * onCreate calls it from the offline branch.
     */
    public void display() {
        adapter = new AMCRecyclerAdapter(this, pdp.getChecklist(sid, listval, staffid),0);
        listvw.setAdapter(adapter);
        listvw.setHasFixedSize(true);
        listvw.setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * Blocks the calling thread (here the main thread, from onCreate), polling every 100 ms with
     * no timeout until Checklist is non-empty. The Caller gets the schedule id, and the parsed
     * items become the adapter the save reads.
     */
    public void GetPPMCheckList() {

        pd.dismiss();
        Caller caller = new Caller();
        try {
            caller.join();
            caller.Str = "GetTPMCkeckList";
            caller.EquipAmcId = (long)sid;
            Log.e("SID","websrvc "+sid);
            caller.start();

            while (Checklist == "") {
                try {
                    Thread.sleep(100);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!Checklist.equals("")) {
            // Parsing happens before the reset, so JsonCheckList sees the reply; clearing the
            // field afterwards makes the next fetch wait again.
            List<CheckAMC> li = JsonCheckList(Checklist);
           Checklist = "";

            listvw = (RecyclerView) findViewById(R.id.chklistvw);
            adapter = new AMCRecyclerAdapter(this, li,0);
            listvw.setAdapter(adapter);
            listvw.setHasFixedSize(true);
            listvw.setLayoutManager(new LinearLayoutManager(this));
            Log.e("Result chlist", Checklist);
        }
    }
    //data load in adapter from DB and Web
    public List<CheckAMC> JsonCheckList(String Result) {
        List<CheckAMC> list = new ArrayList<CheckAMC>();
        List<Boolean> actChk = new ArrayList<Boolean>();
        String jsonString = Result.toString();
        // The reply must be JSON array text; wrapping it as {"Data": reply} lets JSONObject read
        // it, so "[{...}]" becomes {"Data":[{...}]}. Each element becomes a CheckAMC and is
        // inserted into or updated in the local table with status 0. A JSONException stops parsing
        // and returns the items built so far.
        String finalResult = "{\"Data\":" + jsonString + "}";

        try {
            JSONObject jsonObject = new JSONObject(finalResult);
            JSONArray			jsonArray	= jsonObject.getJSONArray("Data");

            for ( int i = 0; i < jsonArray.length(); i++ )
            {
                JSONObject jo_inside 	= jsonArray.getJSONObject(i);

                String EquipAmcId		= jo_inside.getString("EquipAmcId").toString();
                String ChecklistId 		= jo_inside.getString("ChecklistId").toString();
                String Checklist 		= jo_inside.getString("Checklist").toString();
                String Remarks 			= jo_inside.getString("Remarks").toString();
                String STDTypeId			= jo_inside.getString("STDTypeId");
                String STDType = jo_inside.getString("STDType");

                String ChkStandard = jo_inside.getString("ChkStandard");

                // The three ids must be numeric strings; Integer.parseInt throws
                // NumberFormatException, which the JSONException catch below does not handle.
                int equipid = Integer.parseInt(EquipAmcId);
                int chkclid = Integer.parseInt(ChecklistId);
                int stdTypeId = Integer.parseInt(STDTypeId);
                // Type 1 starts checked; type 2 and any other type start unchecked. Type 3 also
                // gets the observation "00,00,00", which passes the two-digit format rule of the
                // save.
                Boolean chke = false;
                if(stdTypeId==1){
                    chke = true;
                }
                else if(stdTypeId==2) {
                    chke = false;
                }
                String obs="";
                if(stdTypeId==3){
                    obs="00,00,00";
                }
                // org.json returns a JSON null through getString as the text "null", so it becomes
                // an empty remark.
                if(Remarks.equals("null")){
                    Remarks="";
                }
                list.add(new CheckAMC(equipid, listval,chkclid, chke, Checklist, Remarks, stdTypeId, STDType,ChkStandard,obs));
                // When the schedule id stored locally for this checklist id differs from the
                // item's EquipAmcId, the row is inserted; otherwise it is updated. Either way the
                // local row gets status 0, "0" for date and time and an empty observation, unlike
                // the list item.
                sId=pdp.getSchID(chkclid,listval,staffid);
                dbID=pdp.getClid(equipid,listval,staffid);
                Log.e("CL ID, SCHID", dbID +", "+ sId);
                if(sId!=equipid) {
                    value = pdp.insertChecklist(equipid, listval,chkclid, Checklist, String.valueOf(chke), Remarks, 0,"0","0", login.get_UserId(), staffid,stdTypeId,ChkStandard,"");
                    if (value) {
                        Log.e("Success", "Checklist inserted Successfully");
                        Log.e("Display PPM", equipid+", "+ listval +", "+ chkclid +", "+ Checklist+", "+chke +", "+ Remarks+ "");
                    } else {
                        Log.e("Failed", "Checklist insertion failed");
                    }
                }
                else {
                    value = pdp.updateChecklist(equipid, listval,chkclid, Checklist, String.valueOf(chke), Remarks, 0,"0","0", login.get_UserId(), staffid,stdTypeId,ChkStandard,"");
                    if (value) {
                        Log.e("Success", "Checklist updated Successfully");
                        Log.e("updated PPM", equipid+", "+ listval +", "+ chkclid +", "+ Checklist+", "+chke +", "+ Remarks+ "");
                    } else {
                        Log.e("Failed", "Checklist updation failed");
                    }
                }
            }
        } catch (JSONException e) {
            Log.e("jsn error", e.getMessage());
        }

        return list;
    }

    /**
     * Returns true as soon as any network reports CONNECTED; returns false when the service or its
     * network list is null, or when none is connected. It does not test whether the server can be
     * reached.
     */
    public boolean isConnectingToInternet(Context _context) {
        ConnectivityManager connectivity = (ConnectivityManager) _context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Success dialog that back and outside touches cannot close. Its OK button repeats the sync
     * check of onsavedata: offline it shows the restart warning; otherwise it starts PPMSynchData
     * when a status-11 row of this user exists.
     */
    private void AlertDailogDisplayS(Context context, String Title, String msg, Boolean trail) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.alertdialogcustom);
        TextView title = (TextView) dialog.findViewById(R.id.titledialog);
        title.setText(Title);

        TextView textdialog = (TextView) dialog.findViewById(R.id.textdialog);
        textdialog.setText(msg);
        ImageView imagedialog = (ImageView) dialog.findViewById(R.id.imagedialog);
        imagedialog.setImageResource(R.drawable.success1);
        title.setTextColor(Color.GREEN);
        Button btn_yes = (Button) dialog.findViewById(R.id.dialogButtonOK);
        btn_yes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                if (!isConnectingToInternet(AMCCheckListActivity.this)) {
                    String msg = "Please Check Internet Connection";
                    AlertDailogDisplayWar(AMCCheckListActivity.this, "Internet Connection", msg, false);
                } else {
                    mydb = pdp.getWritableDatabase();
                    Cursor cquery = mydb.rawQuery("SELECT * FROM PPM_CHECKLIST WHERE CBY='" + login.get_UserId() + "' AND STATUS_ID=11", null);
                    // The sync starts only when the first matching row's first column is above
                    // zero; with no row the user sees "No Data is available".
                    if (cquery != null && cquery.moveToFirst() && cquery.getInt(0) > 0) {
                        new PPMSynchData().execute();
                    } else {
                        String msg = "No Data is available";
                        AlertDailogDisplay(AMCCheckListActivity.this, "Warning ", msg, false);
                    }
                    cquery.close();
                }

                dialog.dismiss();

            }


        });
        dialog.show();

    }

    /**
     * Warning dialog kept in a local variable, not in the dialog field, so onPause does not
     * dismiss it; OK only closes it.
     */
    private void AlertDailogDisplay(Context context, String Title, String msg, Boolean trail) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alertdialogcustom);
        TextView title = (TextView) dialog.findViewById(R.id.titledialog);
        title.setText(Title);

        TextView textdialog = (TextView) dialog.findViewById(R.id.textdialog);
        textdialog.setText(msg);
        ImageView imagedialog = (ImageView) dialog.findViewById(R.id.imagedialog);
        imagedialog.setImageResource(R.drawable.warning);
        title.setTextColor(Color.RED);
        Button btn_yes = (Button) dialog.findViewById(R.id.dialogButtonOK);
        btn_yes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();

            }


        });
        dialog.show();

    }

    /**
     * "Try Again" finishes and restarts the activity with the same intent, so onCreate reruns the
     * connectivity check with the same extras; OK just closes the dialog and leaves the list
     * empty.
     */
    private void AlertDailogDisplay2(Context context, String Title, String msg, Boolean trails) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alertdialogcustom2buttons);
        TextView title = (TextView) dialog.findViewById(R.id.titledialog);
        title.setText(Title);

        TextView textdialog = (TextView) dialog.findViewById(R.id.textdialog);
        textdialog.setText(msg);
        ImageView imagedialog = (ImageView) dialog.findViewById(R.id.imagedialog);
        imagedialog.setImageResource(R.drawable.warning);

        Button btnOk = (Button) dialog.findViewById(R.id.dialogButtonOK);
        Button btnCancel = (Button) dialog.findViewById(R.id.dialogButtonCancel);
        btnCancel.setText("Try Again");
        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }

        });
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
                startActivity(getIntent());
            }

        });
        dialog.show();

    }


    /**
     * Unlike AlertDailogDisplay, OK here restarts the activity with its original intent, so the
     * load is retried.
     */
    private void AlertDailogDisplayWar(Context context, String Title, String msg, Boolean trail) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.alertdialogcustom);

        TextView title = (TextView) dialog.findViewById(R.id.titledialog);
        title.setText(Title);

        TextView textdialog = (TextView) dialog.findViewById(R.id.textdialog);
        textdialog.setText(msg);
        ImageView imagedialog = (ImageView) dialog.findViewById(R.id.imagedialog);
        imagedialog.setImageResource(R.drawable.close1);
        title.setTextColor(Color.RED);

        Button btn_yes = (Button) dialog.findViewById(R.id.dialogButtonOK);

        btn_yes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
                startActivity(getIntent());
                dialog.dismiss();

            }


        });

        dialog.show();

    }


    /**
     * Both objects are non-null because onCreate creates them; dialogs opened by
     * AlertDailogDisplay, AlertDailogDisplayWar or pressBack are not covered here.
     */
    @Override
    public void onPause() {
        super.onPause();
        dialog.dismiss();
        pd.dismiss();
    }

    /**
     * "Yes" opens AMC_Assigned with the task cleared instead of just finishing, so the earlier
     * screens are not kept; "No" only closes the prompt.
     */
    private void pressBack() {
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        // Setting Dialog Title
        alertDialog.setTitle("Warning !");
        // Setting Dialog Message
        alertDialog.setMessage("Are you sure, you want to go back?");
        // Setting No Button
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();


            }
        });

        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(AMCCheckListActivity.this, AMC_Assigned.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in, R.anim.fadeout);
                finish();
                alertDialog.dismiss();
            }
        });
        // Showing Alert Message
        alertDialog.show();
    }

    /**
     * Shown after a successful local save. "Yes" uploads only with a connection and at least one
     * pending status-11 row of this user; "No" keeps the saved rows locally.
     */
    public void onsavedata() {

        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        // Setting Dialog Title
        alertDialog.setTitle("Warning !");
        // Setting Dialog Message
        alertDialog.setMessage("Are you sure, you want save and sync ?");

        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();

            }
        });

        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                if (!isConnectingToInternet(AMCCheckListActivity.this)) {
                    String msg = "Please Check Internet Connection";
                    AlertDailogDisplayWar(AMCCheckListActivity.this, "Internet Connection", msg, false);
                } else {
                    mydb = pdp.getWritableDatabase();
                    Cursor cquery = mydb.rawQuery("SELECT * FROM PPM_CHECKLIST WHERE CBY='" + login.get_UserId() + "' AND STATUS_ID=11", null);
                    // Same row check as in AlertDailogDisplayS.
                    if (cquery != null && cquery.moveToFirst() && cquery.getInt(0) > 0) {
                        new PPMSynchData().execute();
                    } else {
                        String msg = "No Data is available";
                        AlertDailogDisplay(AMCCheckListActivity.this, "Warning ", msg, false);
                    }
                    cquery.close();
                }

                alertDialog.dismiss();
            }
        });
        // Showing Alert Message
        alertDialog.show();

    }

    @Override
    public void onBackPressed() {

        // Back never closes the screen directly; it always goes through the pressBack
        // confirmation.
        pressBack();

    }

}
