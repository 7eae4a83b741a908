/*
 * Shows one PPM checklist for a schedule and piece of equipment, lets the user fill it in and
 * attach up to five photos, saves the result to local SQLite tables and then uploads pending rows
 * through Caller. On start it fetches the checklist through a Caller thread when a network is
 * connected, mirroring each item into PPM_CHECKLIST, or reads the local rows when offline. Saving
 * first validates every item. It then rewrites each local row with status 11, stores resized
 * Base64 JPEGs in one image record and asks whether to sync. Sync runs in an AsyncTask that sends
 * every status-11 checklist row and image record one call at a time, deleting the local rows the
 * replies allow. Replies come back through static volatile strings that the waiting code polls, so
 * each call must set its marker before the thread starts.
 */
package com.melmevio.bihteams.PPM;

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
 * Activity state lives in fields shared by the click handlers, the sync task and the dialogs.
 * onCreate fills the ids from intent extras, and every later query and upload reads them from
 * these fields.
 */
public class PPMCheckListActivity extends AppCompatActivity {
    Toolbar toolbar;
    PPMRecyclerAdapter adapter;
    Sqlite_DB login;
    PPM_SqlDb pdp;
    CustomAdapter imgadapter;
    GridView gridview;
    /**
     * listval is the "id" extra and is used as EQUIP_ID, sid is the schedule id and staffid the
     * staff id; together they key the local checklist rows. sId and dbID hold the last local
     * lookups made while parsing the server list.
     */
    int listval = 0, sid = 0, sId = 0, staffid = 0,
            dbID = 0;
    /**
     * MaintSchedId and ParentEQuipId come from the extras and are only passed on to the image
     * record at save time.
     */
    String assignee = "", MaintSchedId = "", ParentEQuipId = "";
    private AlertDialog.Builder build;
    RecyclerView listvw;
    Button btnChk_Save, btn_photo;
    LinearLayout lout_gridview;
    /**
     * strdate and strtime are formatted once in onCreate, so every row saved while this screen is
     * open gets the time the screen was opened, not the time of the click.
     */
    SimpleDateFormat sdfdate, sdftime;
    String strdate, strtime;
    /**
     * flag_check and flag_match are fields rather than locals, so their values carry over from one
     * save click to the next. flag_check starts false and flag_match starts true. value
     * accumulates the row update results and valuesImage holds the image insert result.
     */
    Boolean value, valuesImage, flag_check = false, flag_match = true;
    MyProgressDialog pd;
    ComplaintImg_Adapter cimgAdapter;
    /**
     * Holds the paths last returned by the image selector. getPhoto hands them back as the initial
     * selection, so reopening the picker shows the earlier picks.
     */
    ArrayList<String> filePaths = new ArrayList<>();
    /**
     * Ties the startActivityForResult call in getPhoto to the matching branch in onActivityResult.
     */
    public static final int REQUEST_CODE = 732;
    /**
     * Starts empty and feeds the first, hidden grid; at save time it is replaced with the photos
     * held by imgadapter.
     */
    ArrayList<Spacecraft> cl = new ArrayList<>();
    /**
     * These static strings are the hand-off with the Caller thread: the waiting code writes a
     * marker, starts the thread and polls until another string appears. volatile makes the other
     * thread's write visible to the polling loop, and because the fields are static their values
     * outlive this activity instance.
     */
    public static volatile String PPM_Checklist_Result = "";
    public static volatile String PPM_Sign_Result = "";
    SQLiteDatabase mydb;
    Dialog dialog;
    /**
     * Uses "" as its not-yet-answered marker. GetPPMCheckList resets it to "" after parsing, so
     * the next fetch waits again.
     */
    public static volatile String Checklist = "";
    public Activity activity;
    /**
     * Request code for the combined storage and camera permission request, matched in
     * onRequestPermissionsResult.
     */
    public static final int MY_PERMISSIONS_REQUEST_CAMERA = 100;
    /**
     * Receives the compressed bytes of each resized photo in turn, so after a save it holds those
     * of the last photo processed.
     */
    byte[] byteimg = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or they return null.
        setContentView(R.layout.activity_ppmchecklist);
        activity = this;
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        btnChk_Save = (Button) findViewById(R.id.btnChkSave);
        btn_photo = (Button) findViewById(R.id.btn_photo);
        listvw = (RecyclerView) findViewById(R.id.chklistvw);
        gridview = (GridView) findViewById(R.id.gridview);
        lout_gridview = (LinearLayout) findViewById(R.id.lout_gridview);
        // pdp gives access to the PPM tables, and mydb is the writable handle reused by the
        // offline check, the save handler and the sync.
        pdp = new PPM_SqlDb(this);
        login = new Sqlite_DB(this);
        mydb = pdp.getWritableDatabase();
        pd = new MyProgressDialog(this);
        // Created here so onPause can always call dismiss on the field, even before any alert has
        // replaced it.
        dialog = new Dialog(this);
        setSupportActionBar(toolbar);
        sdfdate = new SimpleDateFormat("dd/MM/yyyy");
        strdate = sdfdate.format(new Date());
        // HH is the 24-hour field, so 14:05:09 stays 14:05:09 and is not stored as 02:05:09.
        sdftime = new SimpleDateFormat("HH:mm:ss");
        strtime = sdftime.format(new Date());

        //Getting assign id from assign activity
        Bundle bundle = getIntent().getExtras();
        // getExtras is dereferenced directly, so the starting intent must carry extras. Missing
        // int keys read as 0 and missing string keys read as null.
        listval = bundle.getInt("id");
        sid = bundle.getInt("sid");
        staffid = bundle.getInt("staffid");
        assignee = bundle.getString("assignee");
        MaintSchedId = bundle.getString("MaintSchedId");
        ParentEQuipId = bundle.getString("ParentEQuipId");
        Log.e("listId,Sid, STId", listval + ", " + sid + ", " + staffid + ", Assignee: " + assignee);


        //Check for internet connection or not
        if (!isConnectingToInternet(this)) {
            // Offline path: counts local rows for this equipment created by the current user. Any
            // count above 0 shows the stored list; otherwise a dialog offers to retry.
            String sql = "select count(*) from PPM_CHECKLIST WHERE EQUIP_ID='" + listval + "' AND CBY='" + login.get_UserId() + "'";
            Cursor cursor = mydb.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst() && cursor.getInt(0) > 0) {
                display();
            } else {
                AlertDailogDisplay2(this, "Internet Connection", "Please Check the Internet Connection to Get Data From Server", false);
            }
            cursor.close();
        } else {
            // Online path: fetches the list from the service and writes it into the local table,
            // blocking until the reply arrives.
            GetPPMCheckList();
        }

        // When the local lookup reports status 11, the same value the save handler writes into
        // each row, the checklist has already been saved here. The save button is then disabled
        // and greyed out.
        int sid_status_id = pdp.getStatusId(listval, sid);
        if (sid_status_id == 11) {
            btnChk_Save.setEnabled(false);
            btnChk_Save.setTextColor(Color.parseColor("#737373"));
            btnChk_Save.setBackgroundResource(R.drawable.listbackground);
        } else {
            btnChk_Save.setEnabled(true);
        }

        // The save handler validates all items, rewrites the local rows, builds the image record
        // and, only if both writes succeed, asks whether to sync.
        btnChk_Save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard and clears focus from the list before the adapter's items are
                // read.
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                ArrayList<Spacecraft> cimg = new ArrayList<>();
                listvw.clearFocus();
                btnChk_Save.setEnabled(true);
                Cursor cursor = null;
                try {
                    mydb = pdp.getWritableDatabase();
                    // Local rows for this schedule must exist. If none do, the else branch only
                    // logs and disables the button.
                    final String sqlWrite = "SELECT * FROM PPM_CHECKLIST WHERE SCHEDULE_ID=" + sid;
                    cursor = mydb.rawQuery(sqlWrite, null);
                    if (cursor != null && cursor.moveToFirst()) {


                        //ckeck all textbox is filled are not

                        List<CheckPPM> list = adapter.getCheckPPM();
                        // Walks the items in order and stops at the first one that fails. Items
                        // that pass set flag_check true, so the outcome depends on the failing
                        // item, or else on the last item.
                        for (int i = 0; i < list.size(); i++) {
                            CheckPPM checkPPM = list.get(i);
                            Boolean done = checkPPM.isSelected();
                            int STDTyeId = checkPPM.getSTDTypeId();
                            String strO = checkPPM.getobservation().toString();
                            int fclick = checkPPM.getFlag_click();

                            if (!done) {
                                // An unticked item whose click flag is 0 passes without its
                                // observation being looked at.
                                if (fclick == 0) {
                                    flag_check = true;

                                } else {
                                    // An unticked item with a non-zero click flag needs an
                                    // observation. An empty one stops the loop with flag_check
                                    // false, which gives "Please Fill all Checklist" as long as
                                    // flag_match is still true.
                                    if (strO.equals("")) {
                                        flag_check = false;
                                        break;
                                    } else {
                                        if (!strO.equals("") && STDTyeId == 3) {
                                            // Type 3 observations must be three comma-separated
                                            // groups of exactly one digit each, or of exactly two
                                            // digits each. "1,2,3" and "12,05,30" pass; "1,22,3"
                                            // and "12,05" fail, set flag_match false and give the
                                            // format message. Both patterns are anchored with ^
                                            // and $, so find has to match the whole text.
                                            Pattern pattern1 = Pattern.compile("^[0-9]{1},[0-9]{1},[0-9]{1}$");
                                            Pattern pattern2 = Pattern.compile("^[0-9]{2},[0-9]{2},[0-9]{2}$");
                                            Matcher m1 = pattern1.matcher(strO);
                                            Matcher m2 = pattern2.matcher(strO);
                                            if (m1.find() || m2.find()) {
                                                flag_match = true;
                                                flag_check = true;
                                            } else {
                                                flag_match = false;
                                                flag_check = false;
                                                break;
                                            }

                                        } else {
                                            flag_check = true;
                                        }
                                    }

                                }

                            } else if (done) {
                                // A ticked item must have an empty observation; any text there
                                // fails the check.
                                if (!strO.equals("")) {
                                    flag_check = false;
                                    break;
                                } else {
                                    flag_check = true;
                                }
                            }
                        }

                        // With an empty list the loop does not run and flag_check keeps its value
                        // from the previous click, false on the first click.
                        if (flag_check) {

                            String img = "";
                            String img1 = "";
                            String img2 = "";
                            String img3 = "";
                            String img4 = "";
                            value = true;
                            for (int i = 0; i < list.size(); i++) {
                                CheckPPM checkPPM = list.get(i);
                                // Adapter item i is paired by position with the i-th local record
                                // from getCLID, so both lists need the same order and length. An
                                // index past the end throws, and the catch below shows the failure
                                // alert.
                                int clid = pdp.getCLID(sid, listval, staffid).get(i).getClid();
                                String name = checkPPM.getDesc().toString();
                                Boolean done = checkPPM.isSelected();
                                String remar = checkPPM.getRmrk().toString();

                                int STDTyeId = checkPPM.getSTDTypeId();
                                String chKStandard = checkPPM.getChkStandard();
                                String strO = checkPPM.getobservation().toString();
                                // An empty remark is stored as "No Remark".
                                if (remar.equals("")) {
                                    remar = "No Remark";
                                } else {
                                    remar = checkPPM.getRmrk().toString();
                                }

                                // The call runs before the && with value, so every row is still
                                // written after a failure while value stays false. Each row gets
                                // status 11 and the date and time captured in onCreate.
                                value = pdp.updateChecklist(sid, listval, clid, name, String.valueOf(done), remar, 11, strdate, strtime, login.get_UserId(), staffid, STDTyeId, chKStandard, strO) && value;

                            }
                            // value is true only when every row's updateChecklist call succeeded.
                            if (value) {
                                //Save Empty Image String to sqlDb
                                if (imgadapter.getCount() == 0) {

                                    img = "";
                                    img1 = "";
                                    img2 = "";
                                    img3 = "";
                                    img4 = "";


                                } else {
                                    // Only positions 0 to 4 are copied into the five image slots;
                                    // getPhoto limits the selector to five images.
                                    cl = imgadapter.getPhoto();

                                    for (int i = 0; i < cl.size(); i++) {
                                        if (i == 0) {
                                            Uri uri = cl.get(i).getUri();
                                            // decodeFileDescriptor returns null for an unreadable
                                            // image, so getHeight throws. The checklist rows
                                            // written above stay updated, but insertimage is not
                                            // reached and the catch below reports the failure.
                                            Bitmap bitmap = getBitmapFromUri(uri);
                                            double y = bitmap.getHeight();
                                            double x = bitmap.getWidth();
                                            // Scales each photo to 400 px wide and keeps its
                                            // aspect ratio. For example, a 3000 x 4000 photo gets
                                            // newHeight = (int)(4000 * 400.0 / 3000) = 533.
                                            int newHeight = (int) (y * (400.0 / x));
                                            Bitmap resized = Bitmap.createScaledBitmap(bitmap, 400, newHeight, true);
                                            byteimg = getBytes(resized);

                                            // The resized photo is compressed at JPEG quality 40
                                            // once for byteimg and again for the Base64 text
                                            // stored in img.
                                            img = BitMapToString(resized);

                                        }
                                        // Slots 1 to 4 repeat the same resize-and-encode steps
                                        // into img1 to img4.
                                        if (i == 1) {
                                            Uri uri = cl.get(i).getUri();
                                            Bitmap bitmap = getBitmapFromUri(uri);
                                            double y = bitmap.getHeight();
                                            double x = bitmap.getWidth();
                                            int newHeight = (int) (y * (400.0 / x));
                                            Bitmap resized = Bitmap.createScaledBitmap(bitmap, 400, newHeight, true);
                                            byteimg = getBytes(resized);
                                            img1 = BitMapToString(resized);

                                        }
                                        if (i == 2) {
                                            Uri uri = cl.get(i).getUri();
                                            Bitmap bitmap = getBitmapFromUri(uri);
                                            double y = bitmap.getHeight();
                                            double x = bitmap.getWidth();
                                            int newHeight = (int) (y * (400.0 / x));
                                            Bitmap resized = Bitmap.createScaledBitmap(bitmap, 400, newHeight, true);
                                            byteimg = getBytes(resized);
                                            img2 = BitMapToString(resized);

                                        }
                                        if (i == 3) {
                                            Uri uri = cl.get(i).getUri();
                                            Bitmap bitmap = getBitmapFromUri(uri);
                                            double y = bitmap.getHeight();
                                            double x = bitmap.getWidth();
                                            int newHeight = (int) (y * (400.0 / x));
                                            Bitmap resized = Bitmap.createScaledBitmap(bitmap, 400, newHeight, true);
                                            byteimg = getBytes(resized);
                                            img3 = BitMapToString(resized);

                                        }
                                        if (i == 4) {
                                            Uri uri = cl.get(i).getUri();
                                            Bitmap bitmap = getBitmapFromUri(uri);
                                            double y = bitmap.getHeight();
                                            double x = bitmap.getWidth();
                                            int newHeight = (int) (y * (400.0 / x));
                                            Bitmap resized = Bitmap.createScaledBitmap(bitmap, 400, newHeight, true);
                                            byteimg = getBytes(resized);
                                            img4 = BitMapToString(resized);

                                        }

                                    }
                                }
                                // Writes one image record per save with status "11", keeping empty
                                // strings for unused slots. getPPMSignature later uploads such
                                // records.
                                valuesImage = pdp.insertimage(sid, listval, "11", MaintSchedId, ParentEQuipId, img, img1, img2, img3, img4);
                                if (valuesImage) {
                                    // Both local writes succeeded; onsavedata asks whether to
                                    // upload now.
                                    onsavedata();
                                } else {
                                    AlertDailogDisplay(PPMCheckListActivity.this, "Checklist Saved", "Checklist Failed To Save", false);
                                }

                            } else {
                                AlertDailogDisplay(PPMCheckListActivity.this, "Checklist Saved", "Checklist Failed To Save", false);
                            }
                        } else {
                            // Picks the message from the flag pair: a failed format check has both
                            // flags false, and a missing observation has flag_match still true.
                            if (!flag_match && !flag_check) {
                                AlertDailogDisplay(PPMCheckListActivity.this, "Checklist Fill", "Please Fill in proper format", false);
                            } else if (flag_match && !flag_check) {

                                AlertDailogDisplay(PPMCheckListActivity.this, "Checklist Fill", "Please Fill all Checklist", false);
                            }
                        }
                    } else {
                        Log.e("Empty chklist", "Empty");
                        btnChk_Save.setEnabled(false);
                    }

                } catch (Exception e) {
                    // Rows already updated in the loop above stay updated when a later step throws
                    // here.
                    Log.e("PPM Insert Err", e.getMessage());
                    AlertDailogDisplay(PPMCheckListActivity.this, "Checklist Saved", "Checklist Failed To Save", false);
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        });

        btn_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum equals
                // PERMISSION_GRANTED only when all three permissions are granted.
                int permissionSum = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) +
                        ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) +
                        ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
                if (permissionSum != PackageManager.PERMISSION_GRANTED) {
                    // When none of the three permissions has a rationale to show, the system
                    // request is made directly. Otherwise a snackbar explains first and makes the
                    // request from its action.
                    if (!(ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) || ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_EXTERNAL_STORAGE) || ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA))) {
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
                    // All three permissions are granted, so the picker opens at once.
                    getPhoto();
                }
            }
        });

        //Set Gallery for images
        setGirdviewImage(cl);


    }


    /**
     * Opens the image selector with a limit of five images, camera capture allowed and the current
     * picks preselected. The result comes back to onActivityResult under REQUEST_CODE.
     */
    private void getPhoto() {
        Intent intent = new Intent(this, ImagesSelectorActivity.class);
        // max number of images to be selected
        intent.putExtra("selector_max_image_number", 5);
        intent.putExtra("selector_min_image_size", 200);
        // show camera or not
        intent.putExtra("selector_show_camera", true);
        // pass current selected images as the initial value
        intent.putStringArrayListExtra("selector_initial_selected_list", filePaths);
        // start the selector
        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_CAMERA:
                // Results come in request order: write storage, read storage, camera. The sum of
                // the three is 0 only when all three permissions were granted.
                if (grantResults.length > 0 && (grantResults[0] + grantResults[1] + grantResults[2]) == PackageManager.PERMISSION_GRANTED) {
                    getPhoto();
                } else {
                    // Any denial shows an indefinite snackbar whose action opens this app's
                    // details page in system settings, where the permissions can be granted by
                    // hand.
                    Snackbar.make(activity.findViewById(android.R.id.content), "Enable Permissions from settings", Snackbar.LENGTH_INDEFINITE).setAction("ENABLE", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            intent.setData(Uri.parse("package:" + getPackageName()));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            startActivity(intent);

                        }
                    }).show();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return from the selector is handled. A cancel leaves the previous grid
        // and filePaths unchanged.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            // The selector's result replaces filePaths completely, so earlier picks survive only
            // if they were kept selected.
            filePaths = data.getStringArrayListExtra("selector_results");

            ArrayList<Spacecraft> spaceList = new ArrayList<Spacecraft>();
            try {
                for (String v : filePaths) {
                    Spacecraft spacecraft = new Spacecraft();

                    // Takes the text after the last slash: "/storage/emulated/0/DCIM/a.jpg" gives
                    // "a.jpg". A path with no slash is kept whole, because lastIndexOf returns -1
                    // and -1 + 1 = 0.
                    String n = v.substring(v.lastIndexOf("/") + 1);  // File name with extension
                    spacecraft.setName(n);
                    spacecraft.setUri(Uri.fromFile(new File(v)));

                    spaceList.add(spacecraft);
                }

                // Rebuilding the grid replaces imgadapter, which is where the save handler reads
                // the photos from.
                setGirdviewImage(spaceList);
                Toast.makeText(PPMCheckListActivity.this, "Total = " + String.valueOf(spaceList.size()), Toast.LENGTH_SHORT).show();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Decodes the full-size image through a read-only descriptor from the content resolver and
     * closes the descriptor before returning. If the Uri cannot be opened it throws, and the save
     * handler's catch shows the failure alert.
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
     * Returns the raw JPEG bytes at quality 40; the save handler stores them in byteimg.
     */
    public static byte[] getBytes(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 40, stream);
        return stream.toByteArray();
    }


    /**
     * Uses the same quality-40 JPEG compression, then Base64.DEFAULT, which wraps the text with
     * line breaks; this text is what goes into the image record.
     */
    public String BitMapToString(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 40, baos);
        byte[] b = baos.toByteArray();
        return Base64.encodeToString(b, Base64.DEFAULT);
    }


    /**
     * Shows the grid area only when there is at least one photo and gives the grid a new adapter
     * for the list.
     */
    private void setGirdviewImage(ArrayList<Spacecraft> spaceList) {

        if (spaceList.size() > 0) {
            lout_gridview.setVisibility(View.VISIBLE);
        } else {
            lout_gridview.setVisibility(View.GONE);
        }

        imgadapter = new CustomAdapter(this.activity, spaceList);

        gridview.setAdapter(imgadapter);

    }

    //Display listview
    public void display() {
        // Builds the list from the rows already in the local table for this schedule, equipment
        // and staff member. onCreate uses it when offline.
        adapter = new PPMRecyclerAdapter(this, pdp.getChecklist(sid, listval, staffid), 0);
        listvw.setAdapter(adapter);
        listvw.setHasFixedSize(true);
        listvw.setLayoutManager(new LinearLayoutManager(this));
    }


    /**
     * Runs on the AsyncTask's background thread, so toasts go through runOnUiThread. Each
     * checklist row is sent and awaited before the next one, then equipment rows are deleted and
     * image records are uploaded.
     */
    private void InsertPPMSynchData() {
        mydb = pdp.getWritableDatabase();
        // Selects every status-11 row created by the current user, not only this schedule's rows,
        // so rows saved earlier while offline are sent as well.
        String sql = "SELECT * FROM PPM_CHECKLIST WHERE CBY='" + login.get_UserId() + "' AND STATUS_ID='11'";
        Cursor cursor = mydb.rawQuery(sql, null);
        // build is created here and read by onPostExecute to show the result.
        build = new AlertDialog.Builder(PPMCheckListActivity.this);
        if (cursor.moveToFirst()) {
            do {
                CallSoap sptSoap = new CallSoap();
                try {

                    int chkId = cursor.getInt(cursor.getColumnIndex("Chk_Id"));
                    int sch_Id = cursor.getInt(cursor.getColumnIndex("SCHEDULE_ID"));
                    int eqip_Id = cursor.getInt(cursor.getColumnIndex("EQUIP_ID"));
                    int clId = cursor.getInt(cursor.getColumnIndex("CL_ID"));
                    String cName = cursor.getString(cursor.getColumnIndex("CHECKLIST"));
                    String done = cursor.getString(cursor.getColumnIndex("DONE"));
                    String chkmrk = cursor.getString(cursor.getColumnIndex("CHK_REMARK"));
                    int status = cursor.getInt(cursor.getColumnIndex("STATUS_ID"));
                    Long userId = cursor.getLong(cursor.getColumnIndex("CBY"));
                    String strdate = cursor.getString(cursor.getColumnIndex("CDATE"));
                    String strTime = cursor.getString(cursor.getColumnIndex("CTIME"));
                    int chk_staffid = cursor.getInt(cursor.getColumnIndex("STAFF_ID"));
                    String sTDTypeId = cursor.getString(cursor.getColumnIndex("STDTypeId"));
                    String observation = cursor.getString(cursor.getColumnIndex("observation"));
                    //Insert PPM Checklist
                    Log.e("SchID", "" + sch_Id);
                    // Sets the marker before the thread starts, so the wait loop below cannot see
                    // an answer left over from an earlier row.
                    PPM_Checklist_Result = "START";

                    Caller caller = new Caller();
                    caller.chkId = String.valueOf(chkId);
                    caller.schId = String.valueOf(sch_Id);
                    caller.equipId = String.valueOf(eqip_Id);
                    caller.clId = String.valueOf(clId);
                    caller.cname = cName;
                    caller.done = done;
                    caller.remarks = chkmrk;
                    caller.statusId = String.valueOf(status);
                    caller.CreatedBye = String.valueOf(userId);
                    caller.cdate = strdate;
                    caller.ctime = strTime;
                    caller.staffid = String.valueOf(chk_staffid);
                    caller.STDTypeId = sTDTypeId;
                    caller.Observation = observation;
                    caller.Str = "Insert_PPMCheckList";
                    caller.join();
                    caller.start();
                    // Busy-waits on this worker thread in 20 ms steps until the Caller thread
                    // replaces the "START" marker. == compares references, so any other string
                    // object ends the wait. The loop has no timeout of its own; CallSoap's connect
                    // and read timeouts end a call with an error text.
                    while (PPM_Checklist_Result == "START") {
                        try {
                            Thread.sleep(20);
                        } catch (Exception ex) {
                            Log.e("Thread Err", ex.getMessage());
                        }
                    }
                    // A positive numeric reply removes the local row. A reply of "0" or a negative
                    // number keeps it, and a non-numeric reply throws NumberFormatException, which
                    // is only logged.
                    if (Integer.parseInt(PPM_Checklist_Result) > 0) {
                        Log.e("ChkId ", "Delete " + chkId);
                        mydb.delete("PPM_CHECKLIST", "Chk_Id=" + chkId, null);
                    }

                } catch (NumberFormatException ex) {
                    Log.e("NumberFormatException", ex.getMessage());

                } catch (Exception e) {
                    // Shows the toast on the UI thread, since this code runs on the background
                    // thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), "Fill All data to synchronize..", Toast.LENGTH_SHORT).show();
                        }
                    });
                    Log.e("Insert PPMSynch Error", e.getMessage());
                }


            } while (cursor.moveToNext());
        }
        cursor.close();
        //Delete Sent Assigned details_______________//
        String sqlEquipment = "SELECT * FROM PPM_EQUIPMENT WHERE CBY=" + login.get_UserId();
        Cursor equipmentCursor = mydb.rawQuery(sqlEquipment, null);

        if (equipmentCursor.moveToFirst()) {
            do {
                // This parseInt is outside any try in this method. A non-numeric Pid ends the
                // method, skipping getPPMSignature, and the exception is caught in doInBackground.
                int pid = Integer.parseInt(equipmentCursor.getString(equipmentCursor.getColumnIndex("Pid")));
                Log.e("Pid", pid + " ");
                mydb.delete("PPM_EQUIPMENT", "Pid=" + pid, null);
            }
            while (equipmentCursor.moveToNext());

        }
        equipmentCursor.close();
        // Image records are uploaded only after all checklist rows have been sent.
        getPPMSignature();
    }

    /**
     * Sends every IMAGE_PPM record with STATUSID 11 as one Caller call with TypeId "2", carrying
     * its schedule id and five image strings.
     */
    public void getPPMSignature() {
        String sql = "SELECT * FROM IMAGE_PPM WHERE STATUSID ='11'";
        Cursor cursor1 = mydb.rawQuery(sql, null);
        if (cursor1.moveToFirst()) {
            do {
                CallSoap sptSoap = new CallSoap();
                try {
                    String IID = cursor1.getString(cursor1.getColumnIndex("IId"));
                    String sch_id = cursor1.getString(cursor1.getColumnIndex("SCH_ID"));

                    String photo1 = cursor1.getString(cursor1.getColumnIndex("IMG_NAMEONE"));
                    String photo2 = cursor1.getString(cursor1.getColumnIndex("IMG_NAMETWO"));
                    String photo3 = cursor1.getString(cursor1.getColumnIndex("IMG_NAMETHREE"));
                    String photo4 = cursor1.getString(cursor1.getColumnIndex("IMG_NAMEFOUR"));
                    String photo5 = cursor1.getString(cursor1.getColumnIndex("IMG_NAMEFIVE"));

                    //InsertPPM Signature
                    PPM_Sign_Result = "START";
                    Caller caller = new Caller();
                    caller.sch_ID = sch_id;
                    caller.Photo1 = photo1;
                    caller.Photo2 = photo2;
                    caller.Photo3 = photo3;
                    caller.Photo4 = photo4;
                    caller.Photo5 = photo5;
                    caller.TypeId = "2";

                    caller.Str = "InsertPPM_PhotoSign";
                    caller.join();
                    caller.start();
                    // Same wait as for checklist rows: it ends when Caller replaces the "START"
                    // marker, bounded only by CallSoap's timeouts.
                    while (PPM_Sign_Result == "START") {
                        try {
                            Thread.sleep(20);
                        } catch (Exception e) {

                        }
                    }
                    // The record is deleted when Caller has stored a string other than the
                    // interned "" literal; the text of the reply is not inspected.
                    if (PPM_Sign_Result != "") {
                        mydb.delete("IMAGE_PPM", "IId=" + IID, null);
                        Log.e("IMageID", "" + IID);
                    }

                } catch (Exception e) {
                    // The exception text is copied into a local before the Runnable, which runs
                    // later on the UI thread.
                    String msg = e.toString();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), "" + msg, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            } while (cursor1.moveToNext());

        }
        cursor1.close();

    }

    // Get PPM checklist from server
    public void GetPPMCheckList() {
        pd.dismiss();
        Caller caller = new Caller();
        try {
            caller.join();
            // Str selects the service operation Caller runs, and ScheduleId tells it which
            // schedule to fetch.
            caller.Str = "GetPPMCkeckList";
            caller.ScheduleId = sid;
            Log.e("SID", "websrvc " + sid);
            caller.start();
            // Blocks the calling thread, here the UI thread from onCreate, polling every 100 ms
            // until Caller stores another string in the static Checklist. The loop has no timeout
            // of its own; CallSoap's connect and read timeouts end a call with an error text.
            while (Checklist == "") {
                try {
                    Thread.sleep(100);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //Adding json result to list
        if (!Checklist.equals("")) {
            // After parsing, Checklist is cleared right away, so a later fetch waits for a fresh
            // reply instead of reusing this one.
            List<CheckPPM> ppmChk = JsonCheckList(Checklist);
            Checklist = "";
            listvw = (RecyclerView) findViewById(R.id.chklistvw);
            adapter = new PPMRecyclerAdapter(this, ppmChk, 0);
            listvw.setAdapter(adapter);
            listvw.setHasFixedSize(true);
            listvw.setLayoutManager(new LinearLayoutManager(this));

            Log.e("Result chlist", Checklist);
        }

    }

    /**
     * Parses the service's JSON array into CheckPPM items. For each item it also inserts or
     * updates the matching local row, so the local table mirrors the server list.
     */
    public List<CheckPPM> JsonCheckList(String getCheckList) {
        List<CheckPPM> listdata = new ArrayList<CheckPPM>();
        ArrayList<String> groupList = new ArrayList<String>();
        // The reply is a bare array, so it is wrapped in an object to be read with getJSONArray:
        // "[{...}]" becomes {"Data":[{...}]}.
        String str2 = "{\"Data\":" + getCheckList + "}";
        JSONObject jsonRootObject = null;
        try {
            //Get the instance of JSONArray that contains JSONObjects
            jsonRootObject = new JSONObject(str2);
            JSONArray jsonArray = jsonRootObject.getJSONArray("Data");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObj = jsonArray.getJSONObject(i);
                // The ids arrive as strings and are parsed here. A non-numeric value throws
                // NumberFormatException, which this method does not catch.
                int ScheduledId = Integer.parseInt(jsonObj.getString("ScheduleId").toString());
                int ChecklistId = Integer.parseInt(jsonObj.getString("ChecklistId").toString());
                String Checklistname = jsonObj.getString("Checklist").toString();

                String Remarks = jsonObj.getString("Remarks").toString();
                int STDTypeId = Integer.parseInt(jsonObj.getString("STDTypeId"));
                String STDTyeDesc = jsonObj.getString("STDType");
                String STDTyeStandard = jsonObj.getString("ChkStandard");
                Boolean isSelected = null;
                // Type 1 items start ticked and every other type starts unticked. On save, a
                // ticked item must have an empty observation.
                if (STDTypeId == 1) {
                    isSelected = true;
                } else {
                    isSelected = false;
                }

                String obs = "";

                if (STDTypeId == 3) {
                    // Type 3 items start with "00,00,00", which already passes the two-digit
                    // format check on save.
                    obs = "00,00,00";
                } else {
                    obs = "";
                }
                // A JSON null read with getString arrives as the text "null" and is shown as an
                // empty remark.
                if (Remarks.equals("null")) {
                    Remarks = "";
                }
                listdata.add(new CheckPPM(ScheduledId, listval, ChecklistId, isSelected, Checklistname, Remarks, STDTypeId, STDTyeDesc, STDTyeStandard, obs));

                sId = pdp.getSchID(ChecklistId, listval, staffid);
                dbID = pdp.getClid(ScheduledId, listval, staffid);
                Log.e("CL ID, SCHID", dbID+", "+sId);
                // When the schedule id that the local lookup returns for this checklist id differs
                // from the server's, a new row is inserted; otherwise the existing row is updated.
                // Both use status 0 and date and time "0".
                if (sId != ScheduledId) {
                    value = pdp.insertChecklist(ScheduledId, listval, ChecklistId, Checklistname, String.valueOf(isSelected), Remarks, 0, "0", "0", login.get_UserId(), staffid, STDTypeId, STDTyeStandard, "");
                    if (value) {
                        Log.e("Success", "Checklist inserted Successfully");
                        Log.e("Display PPM", ScheduledId+", "+listval+", "+ChecklistId+", "+Checklistname+", "+isSelected+", "+Remarks);
                    } else {
                        Log.e("Failed", "Checklist insertion failed");
                    }
                } else {
                    value = pdp.updateChecklist(ScheduledId, listval, ChecklistId, Checklistname, String.valueOf(isSelected), Remarks, 0, "0", "0", login.get_UserId(), staffid, STDTypeId, STDTyeStandard, "");
                    if (value) {
                        Log.e("Success", "Checklist updated Successfully");
                        Log.e("updated PPM", ScheduledId+", "+listval+", "+ChecklistId+", "+Checklistname+", "+isSelected+", "+Remarks);
                    } else {
                        Log.e("Failed", "Checklist updation failed");
                    }
                }
            }
        } catch (JSONException e) {
            // On malformed JSON the items parsed so far are returned, and rows already written to
            // the local table stay there.
            String error = e.getMessage();
            Log.e("jsn error", error);
        }
        return listdata;
    }


    /**
     * Returns true as soon as any network reports CONNECTED. It returns false when there is no
     * ConnectivityManager or no network information.
     */
    public boolean isConnectingToInternet(Context con) {
        ConnectivityManager cm = (ConnectivityManager) con
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo[] netInfo = cm.getAllNetworkInfo();
            if (netInfo != null)
                for (int i = 0; i < netInfo.length; i++)
                    if (netInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;

                    }
        }
        return false;
    }


    /**
     * Shows a non-cancelable success-styled dialog stored in the dialog field. Its OK button runs
     * the same connectivity and pending-row check as onsavedata before starting the sync.
     */
    private void AlertDailogDisplayS(Context context, String title, String message, Boolean b) {
        dialog = new Dialog(context);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.alertdialogcustom);
        TextView text = (TextView) dialog.findViewById(R.id.titledialog);
        text.setText(title);
        TextView text2 = (TextView) dialog.findViewById(R.id.textdialog);
        text2.setText(message);
        ImageView img = (ImageView) dialog.findViewById(R.id.imagedialog);
        img.setImageResource(R.drawable.success1);
        text.setTextColor(Color.GREEN);

        Button dialogButton = (Button) dialog.findViewById(R.id.dialogButtonOK);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isConnectingToInternet(PPMCheckListActivity.this)) {
                    AlertDailogDisplayWar(PPMCheckListActivity.this, "Internet Connection", "Please Check Internet Connection", false);
                } else {

                    String sql = "SELECT * FROM PPM_CHECKLIST WHERE CBY='" + login.get_UserId() + "' AND STATUS_ID=11";
                    mydb = pdp.getWritableDatabase();
                    Cursor cursor = mydb.rawQuery(sql, null);
                    // getInt(0) reads the first column of the first matching row, so at least one
                    // row must exist and that column must be above 0.
                    if (cursor != null && cursor.moveToFirst() && cursor.getInt(0) > 0) {
                        new PPMSynchData().execute();
                    } else {
                        AlertDailogDisplay(PPMCheckListActivity.this, "Warning ", "No Data is available", false);
                    }
                    cursor.close();

                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Keeps its dialog in a local variable, so the dialog field that onPause dismisses is left
     * unchanged. OK only closes it.
     */
    private void AlertDailogDisplay(Context context, String title, String message, Boolean b) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alertdialogcustom);
        TextView text = (TextView) dialog.findViewById(R.id.titledialog);
        text.setText(title);
        TextView text2 = (TextView) dialog.findViewById(R.id.textdialog);
        text2.setText(message);
        ImageView img = (ImageView) dialog.findViewById(R.id.imagedialog);
        img.setImageResource(R.drawable.warning);
        text.setTextColor(Color.RED);

        Button dialogButton = (Button) dialog.findViewById(R.id.dialogButtonOK);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    //Load New Page if Check Internet Connection

    private void AlertDailogDisplay2(Context context, String title, String message, Boolean b) {
        // Stored in the dialog field so onPause can dismiss it. The second button, relabelled "Try
        // Again", restarts this activity with the same intent, so onCreate repeats the
        // connectivity check with the same extras.
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alertdialogcustom2buttons);
        TextView text = (TextView) dialog.findViewById(R.id.titledialog);
        text.setText(title);
        TextView text2 = (TextView) dialog.findViewById(R.id.textdialog);
        text2.setText(message);
        ImageView img = (ImageView) dialog.findViewById(R.id.imagedialog);
        img.setImageResource(R.drawable.warning);

        Button dialogButton = (Button) dialog.findViewById(R.id.dialogButtonOK);

        Button dialogButtonCancel = (Button) dialog.findViewById(R.id.dialogButtonCancel);
        dialogButtonCancel.setText("Try Again");
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialogButtonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                startActivity(getIntent());
            }

        });
        dialog.show();
    }
    private void AlertDailogDisplayWar(Context context, String title, String message, Boolean b) {
        // Its OK button restarts this activity with the same intent instead of only closing the
        // dialog.
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alertdialogcustom);
        TextView text = (TextView) dialog.findViewById(R.id.titledialog);
        text.setText(title);
        TextView text2 = (TextView) dialog.findViewById(R.id.textdialog);
        text2.setText(message);
        ImageView img = (ImageView) dialog.findViewById(R.id.imagedialog);
        img.setImageResource(R.drawable.close1);
        text.setTextColor(Color.RED);

        Button dialogButton = (Button) dialog.findViewById(R.id.dialogButtonOK);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                startActivity(getIntent());
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    //back button code
    private void pressBack() {
        // On "Yes" the PPM_Assigned screen opens with CLEAR_TASK and NEW_TASK, which clears the
        // back stack before this activity finishes.
        AlertDialog alertDialog = new AlertDialog.Builder(PPMCheckListActivity.this).create();
        alertDialog.setTitle("Warning !");
        alertDialog.setMessage("Are you sure, you want to go back?");
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
            }
        });
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent intent = new Intent(PPMCheckListActivity.this, PPM_Assigned.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in, R.anim.fadeout);
                finish();
                alertDialog.dismiss();
            }
        });

        alertDialog.show();
    }

    /**
     * By the time this runs, the rows are already saved locally with status 11. Choosing No, or
     * being offline, leaves them for a later sync, which selects rows by user and status.
     */
    public void onsavedata() {
        AlertDialog alertDialog = new AlertDialog.Builder(PPMCheckListActivity.this).create();
        alertDialog.setTitle("Warning !");
        alertDialog.setMessage("Are you sure, you want save and sync ?");
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
            }
        });
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (!isConnectingToInternet(PPMCheckListActivity.this)) {
                    AlertDailogDisplayWar(PPMCheckListActivity.this, "Internet Connection", "Please Check Internet Connection", false);
                } else {

                    String sql = "SELECT * FROM PPM_CHECKLIST WHERE CBY='" + login.get_UserId() + "' AND STATUS_ID=11";
                    mydb = pdp.getWritableDatabase();
                    Cursor cursor = mydb.rawQuery(sql, null);
                    if (cursor != null && cursor.moveToFirst() && cursor.getInt(0) > 0) {
                        // Uploading runs off the UI thread, while PPMSynchData shows a progress
                        // dialog.
                        new PPMSynchData().execute();
                    } else {
                        AlertDailogDisplay(PPMCheckListActivity.this, "Warning ", "No Data is available", false);
                    }
                    cursor.close();

                }
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }


    @Override
    public void onBackPressed() {
        // Back always goes through the confirmation dialog instead of closing the screen directly.
        pressBack();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Both fields are set in onCreate. pd is replaced by the sync task, so pausing also closes
        // a running sync's progress dialog.
        dialog.dismiss();
        pd.dismiss();
    }

    /**
     * AsyncTask wrapper for the upload: onPreExecute shows a non-cancelable progress dialog,
     * doInBackground runs InsertPPMSynchData, and onPostExecute reports the result and leaves the
     * screen.
     */
    private class PPMSynchData extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new MyProgressDialog(PPMCheckListActivity.this);
            pd.setMessage("Data Synchronizing....");
            pd.setIndeterminateDrawable(getResources().getDrawable(R.drawable.my_progress_indeterminate));
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // Exceptions are only printed, and onPostExecute still runs afterwards.
                InsertPPMSynchData();
            } catch (Exception e) {
                e.printStackTrace();
            }


            return null;
        }

        @Override
        protected void onPostExecute(String message) {
            super.onPostExecute(message);
            pd.dismiss();

            try {
                // The message depends on the reply to the last checklist row sent: "0" means
                // already synchronized, a positive number success, anything else failure. A
                // non-numeric reply makes parseInt throw, which is only logged, so no dialog
                // appears. If no row was sent, the static field still holds an earlier value.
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
                alert.setButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // OK returns to PPM_Assigned and clears the task, so this screen cannot be
                        // reached with Back.
                        Intent intent = new Intent(PPMCheckListActivity.this, PPM_Assigned.class);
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
}
