/*
 * Runs the screen where a tenant raises a new complaint. Four spinners form a cascade: the block,
 * floor, group and zone lists each come from a server request. In each request the calling thread
 * fills in a Caller, starts it, and then polls a static reply slot until the Caller stores a reply
 * there. Picking a zone fetches area details for a panel. Up to five photos come from
 * ImagesSelectorActivity after a permission check. On Add, the form is validated and a ReadData
 * task scales and Base64-encodes each photo, then sends the complaint for the chosen zone. The
 * spinners share one progress dialog, one debounce clock and valfloorid, which decides whether
 * group and zone replies are parsed.
 */
package com.melmevio.bihteams.Tenant;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.os.SystemClock;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.amulyakhare.textdrawable.TextDrawable;
import com.melmevio.bihteams.BaseActivity;
import com.melmevio.bihteams.COMPLAINTS.CustomAdapter;
import com.melmevio.bihteams.COMPLAINTS.ImagesSelectorActivity;
import com.melmevio.bihteams.COMPLAINTS.Spacecraft;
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
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class New_Raised_complaint_tenant extends BaseActivity {
    /**
     * Request code passed to both requestPermissions calls in init. onRequestPermissionsResult
     * reacts only to this value.
     */
    public static final int MY_PERMISSIONS_REQUEST_CAMERA = 100;
    /**
     * Request code for the image selector that getPhoto starts. onActivityResult handles only
     * results that carry it.
     */
    public static final int REQUEST_CODE = 732;
    /**
     * These static fields are reply slots written by the Caller thread, volatile so that the polling
     * thread sees the write. The empty string means "no reply yet": each request clears its slot
     * before starting the Caller (FillArea clears AreaGroup after every read), so a reply left from
     * an earlier request never ends the wait.
     */
    public static volatile String Block = "";
    public static volatile String Floors = "";
    public static volatile String Group = "";
    public static volatile String AreaGroup = "";
    public static volatile String Zone = "";
    /**
     * Filled from login.getRoleId() when the success dialog's button is pressed. Only roles 1, 5
     * and 7 lead anywhere from there.
     */
    public static int RoleIdDB = 0;
    /**
     * Holds the area reply wrapped as an object under "ComplaintDetailsData", so that org.json can
     * read the bare array as a named field.
     */
    public static String ParsingDta = "";
    public static volatile String ResultNew = "";
    /**
     * Set to this in onCreate. It serves as the Context for dialogs, adapters, permission checks
     * and listeners that run after onCreate returns.
     */
    public Activity activity;
    ArrayAdapter<SpinnerObject> blockAdapter;
    List<SpinnerObject> block_list;
    Button btn_add;
    Button btn_takephoto;
    /**
     * CodeID and DateTime keep the values of the last record parsed by FillArea. A reply with
     * several records leaves the final one here.
     */
    String CodeID;
    String DateTime;
    Dialog dialog;
    ImageView img_status;
    String strdate;
    private SwipeRefreshLayout swipeRefreshLayout;
    Toolbar toolbar;
    TextView txt_areaname;
    TextView txt_grouparea;
    TextView txt_time;
    /**
     * One-entry arrays that fill the spinners before any server list arrives. validation compares
     * the selected item's text with these exact strings, and the JsonList methods add the same
     * texts as their id-0 placeholders.
     */
    private String[] arrBlock = {"Select Block"};
    private String[] arrFloor = {"Select Floor"};
    private String[] arrgrp = {"Select Group"};
    private String[] arrZone = {"Select Zone"};
    /**
     * One progress dialog shared by the cascade. Each block or floor pick replaces it, and the
     * floor, group and zone listeners dismiss whichever dialog is current.
     */
    MyProgressDialog pd;
    SQLiteDatabase sdb;
    String zonevalue = "";
    String grpvalue = "";
    EditText ed_descp;
    String strdesc = "";
    /**
     * Stores the spinner position of the picked block, not its server id. The id itself goes only
     * to FillFloor.
     */
    int BlockId;
    /**
     * Filled from txt_time when the complaint is sent, so it carries whatever the area panel
     * showed for the last zone lookup.
     */
    String ResDatetime = "";
    List<SpinnerObject> Grp_list;
    List<SpinnerObject> floor_list;
    /**
     * GrpID, valfloorid and ZoneId hold the server ids of the current group, floor and zone picks.
     * FillZone and AddComplaint send these fields instead of reading the spinners again.
     */
    int GrpID;
    int valfloorid;
    int ZoneId;
    Sqlite_DB login;
    ArrayAdapter<SpinnerObject> zoneAdapter;
    List<SpinnerObject> zones_list;
    View v;
    /**
     * Paths returned by the selector. getPhoto sends them back as the initial selection, so
     * reopening the picker keeps the earlier choices.
     */
    ArrayList<String> filePaths = new ArrayList<>();
    GridView gridview;
    CustomAdapter imgadapter;
    LinearLayout lout_gridview;
    LinearLayout ll_groupnamedeatils;
    /**
     * Starts empty, so onCreate hides the grid. AddComplaint replaces it with the adapter's photo
     * list before reading the images.
     */
    ArrayList<Spacecraft> cl = new ArrayList<>();
    Spinner spin_block;
    Spinner spin_floor;
    Spinner spin_grp;
    Spinner spin_zone;
    /**
     * Each validation call sets these flags again to 1 (filled) or 0 (missing).
     */
    int flag_block = 0;
    int flag_floor = 0;
    int flag_grp = 0;
    int flag_zone = 0;
    int flag_desc = 0;
    ArrayAdapter<SpinnerObject> GrpAdapter;
    List<SpinnerObject> lables_Groups;
    List<SpinnerObject> lables_floors;
    List<SpinnerObject> lables_zones;
    ArrayAdapter<SpinnerObject> floorAdapter;
    int UserDB = 0;
    /**
     * Overwritten for each image in AddComplaint, so after the loop it holds only the last image's
     * JPEG bytes.
     */
    byte[] byteimg = null;
    /**
     * A debounce clock shared by all four spinner listeners. A selection on any spinner within
     * 1000 ms of the last accepted one is ignored, even if it was on a different spinner.
     */
    private long mLastClickTime = 0;

    /**
     * Sends the complaint on a background thread with AddComplaint. The polling wait and image
     * encoding stay off the main thread while a non-cancelable progress dialog blocks input.
     */
    private class ReadData extends AsyncTask<String, String, String> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Created on the main thread before the background work starts. Every branch of
            // onPostExecute dismisses it.
            pd = new MyProgressDialog(activity);
            pd.setMessage("Loading, Please wait...");
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                // An IOException while reading an image ends AddComplaint before the request
                // starts. onPostExecute then judges whatever ResultNew already holds.
                AddComplaint();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The return value is not used. The outcome travels only through the static ResultNew.
            return "";
        }

        @Override
        public void onPostExecute(String strFromDoInBg) {
            super.onPostExecute(strFromDoInBg);
            // The reply text in ResultNew selects the outcome. A time-out or any other Java exception
            // text (CallSoap's failure reply) closes the progress dialog and opens the failure
            // dialog, any other non-empty reply counts as success, and an empty one shows "Failure".
            if (ResultNew.equals("java.net.SocketTimeoutException")) {
                pd.dismiss();
                // This dialog's two buttons both clear the stored attachments and open
                // Sub_Complaint_Tenant in a fresh task.
                AlertDailogDisplayexception(activity);
            } else if (ResultNew.startsWith("java.")) {
                pd.dismiss();
                AlertDailogDisplayexception(activity);
            } else if (ResultNew != "") {
                // On success the stored attachments are deleted before the confirmation dialog is
                // shown. ResultNew is then cleared; AddComplaint also clears it before each request.
                login.deleteComplaintAttach();
                // login.deleteComplaintAttach runs first, so the stored attachments are gone
                // before the user sees the confirmation.
                AlertDailogDisplay3(activity);
                pd.dismiss();
                ResultNew = "";
            } else {
                pd.dismiss();
                AlertDailogDisplay(activity, "Failure", "Failure");
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order in onCreate matters: views and the database first, then placeholder adapters,
        // then the block request, then listeners, then an empty grid.
        setContentView(R.layout.new_tfmcomplaint);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        activity = this;
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        ed_descp = (EditText) findViewById(R.id.edit_Description_newcompl);
        btn_add = (Button) findViewById(R.id.btn_Add_newComplaint);
        btn_takephoto = (Button) findViewById(R.id.btn_takephoto);
        spin_block = (Spinner) findViewById(R.id.spin_block);
        spin_floor = (Spinner) findViewById(R.id.spin_floor);
        spin_grp = (Spinner) findViewById(R.id.spin_grp);
        spin_zone = (Spinner) findViewById(R.id.spin_zone);
        txt_time = (TextView) findViewById(R.id.txt_time);
        txt_grouparea = (TextView) findViewById(R.id.txt_grouparea);
        txt_areaname = (TextView) findViewById(R.id.txt_areaname);
        ll_groupnamedeatils = (LinearLayout) findViewById(R.id.ll_groupnamedeatils);
        gridview = (GridView) findViewById(R.id.gridview);
        img_status = (ImageView) findViewById(R.id.img_status);
        lout_gridview = (LinearLayout) findViewById(R.id.lout_gridview);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        login = new Sqlite_DB(activity);
        dialog = new Dialog(activity);
        login = new Sqlite_DB(activity);
        // The writable database opened here is closed in onDestroy through login.close().
        sdb = login.getWritableDatabase();
        setSupportActionBar(toolbar);
        // Today's date as day/month/year with US-locale digits. It is only logged.
        strdate = new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(new Date());
        Log.e("Current Date", strdate);
        ArrayAdapter<String> bloackAdpter = new ArrayAdapter<>(activity, R.layout.spinner_item, arrBlock);
        bloackAdpter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spin_block.setAdapter(bloackAdpter);
        // setSelection(0, true) makes the placeholder the selected row, so getSelectedView returns
        // a view that can be greyed as a hint. The cast works because the spinner_item layout row
        // is used as a TextView.
        spin_block.setSelection(0, true);
        v = spin_block.getSelectedView();
        ((TextView) v).setTextColor(Color.parseColor("#adadad"));
        ArrayAdapter<String> floorAdapter = new ArrayAdapter<>(activity, R.layout.spinner_item, arrFloor);
        floorAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spin_floor.setAdapter(floorAdapter);
        spin_floor.setSelection(0, true);
        v = spin_floor.getSelectedView();
        ((TextView) v).setTextColor(Color.parseColor("#FFB6B5B5"));
        ArrayAdapter<String> grpAdapter = new ArrayAdapter<>(activity, R.layout.spinner_item, arrgrp);
        grpAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spin_grp.setAdapter(grpAdapter);
        spin_grp.setSelection(0, true);
        v = spin_grp.getSelectedView();
        ((TextView) v).setTextColor(Color.parseColor("#FFB6B5B5"));
        ArrayAdapter<String> zoneAdapter = new ArrayAdapter<>(activity, R.layout.spinner_item, arrZone);
        zoneAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spin_zone.setAdapter(zoneAdapter);
        spin_zone.setSelection(0, true);
        v = spin_zone.getSelectedView();
        ((TextView) v).setTextColor(Color.parseColor("#FFB6B5B5"));
        // Connectivity is checked before the first request. Without a connected network, only the
        // retry dialog appears and the block spinner keeps its placeholder.
        if (onCheckConnectivity(activity)) {
            // FillBlock waits on the calling thread, here the main thread, until the block reply
            // arrives. Only after that do init and setGirdviewImage run.
            FillBlock();
        } else if (!onCheckConnectivity(activity)) {
            AlertDailogDisplay2(activity);
        }
        init();
        // Gives the grid an adapter even with no photos. AddComplaint calls imgadapter.getCount(),
        // which needs a non-null adapter.
        setGirdviewImage(cl);
    }

    /**
     * Attaches the photo, submit and pull-to-refresh listeners. onCreate calls it once, after the
     * block lookup.
     */
    public void init() {
        btn_takephoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum is 0 only when
                // all three are granted. For example, if only the camera is denied, the sum is -1
                // and a request follows.
                int permissionSum = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) + ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) + ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
                if (permissionSum != 0) {
                    // The rationale snackbar appears only when Android reports that a rationale
                    // should be shown for at least one of the permissions. Otherwise the request
                    // goes out directly below.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) || ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_EXTERNAL_STORAGE) || ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)) {
                        Snackbar.make(activity.findViewById(android.R.id.content), "Please Grant Permissions", Snackbar.LENGTH_INDEFINITE).setAction("ENABLE", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // onRequestPermissionsResult matches this request code.
                                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_CAMERA);
                            }
                        }).show();
                    } else {
                        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_CAMERA);
                    }
                } else {
                    getPhoto();
                }
            }
        });
        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the soft keyboard before any validation or result dialog opens over the
                // form.
                InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                ed_descp.clearFocus();
                // Connectivity is checked again at click time, so a network lost after loading
                // leads to the retry dialog instead of a send.
                if (onCheckConnectivity(activity)) {
                    if (validation()) {
                        // An AsyncTask instance can execute only once, so each press builds a new
                        // ReadData.
                        new ReadData().execute();
                    }
                } else if (!onCheckConnectivity(activity)) {
                    AlertDailogDisplay2(activity);
                }
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Restarting with the same intent without animation rebuilds the whole screen.
                // That includes a new FillBlock request, empty selections and an empty photo grid.
                finish();
                startActivity(getIntent());
                overridePendingTransition(0, 0);
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Checks block, floor, group, zone and description in that order and shows a dialog only for
     * the first one missing. It returns true only when all five are set. For example, with block
     * and floor picked but the group still on "Select Group", the user sees the "Group ?" dialog
     * and the method returns false.
     */
    public boolean validation() {
        if (!spin_block.getSelectedItem().toString().trim().equals("Select Block")) {
            flag_block = 1;
        } else {
            flag_block = 0;
        }
        if (!spin_floor.getSelectedItem().toString().trim().equals("Select Floor")) {
            flag_floor = 1;
        } else {
            flag_floor = 0;
        }
        if (!spin_grp.getSelectedItem().toString().trim().equals("Select Group")) {
            flag_grp = 1;
        } else {
            flag_grp = 0;
        }
        if (!spin_zone.getSelectedItem().toString().trim().equals("Select Zone")) {
            flag_zone = 1;
        } else {
            flag_zone = 0;
        }
        // The description is not trimmed, so text made only of spaces passes.
        if (!ed_descp.getText().toString().equals("")) {
            flag_desc = 1;
        } else {
            flag_desc = 0;
        }
        if (flag_block == 0) {
            AlertDailogDisplay(activity, "Block ?", "Please Select any Block");
        } else if (flag_floor == 0) {
            AlertDailogDisplay(activity, "Floor ?", "Please Select any Floor");
        } else if (flag_grp == 0) {
            AlertDailogDisplay(activity, "Group ?", "Please Select any Group");
        } else if (flag_zone == 0) {
            AlertDailogDisplay(activity, "Zone ?", "Please Select any Zone");
        } else if (flag_desc == 0) {
            AlertDailogDisplay(activity, "Description ?", "Please Enter any Description");
        }
        return flag_block == 1 && flag_floor == 1 && flag_grp == 1 && flag_zone == 1 && flag_desc == 1;
    }

    private void getPhoto() {
        // Opens the multi-image picker with at most 5 images, a minimum size of 200, a camera
        // option and the earlier picks preselected. AddComplaint reads at most five images as
        // well.
        Intent intent = new Intent(this, ImagesSelectorActivity.class);
        intent.putExtra("selector_max_image_number", 5);
        intent.putExtra("selector_min_image_size", 200);
        intent.putExtra("selector_show_camera", true);
        intent.putStringArrayListExtra("selector_initial_selected_list", filePaths);
        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == MY_PERMISSIONS_REQUEST_CAMERA) {
            // The three results (both storage permissions and the camera) are summed, as in the
            // check before the request, so the selector opens only when all three are granted.
            if (grantResults.length > 0 && grantResults[0] + grantResults[1] + grantResults[2] == 0) {
                getPhoto();
            } else {
                // If any permission is refused, a snackbar offers to open this app's system
                // settings page, where the permissions can be granted by hand.
                Snackbar.make(activity.findViewById(android.R.id.content), "Enable Permissions from settings", Snackbar.LENGTH_INDEFINITE).setAction("ENABLE", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent i = new Intent();
                        i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        i.addCategory(Intent.CATEGORY_DEFAULT);
                        // The "package:" URI tells the settings screen which app's details to
                        // show.
                        i.setData(Uri.parse("package:" + activity.getPackageName()));
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        startActivity(i);
                    }
                }).show();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // REQUEST_CODE is getPhoto's. filePaths is replaced with the returned list, so the
        // next getPhoto call preselects exactly these images.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            // The returned list replaces filePaths completely, so photos removed in the picker
            // disappear from the next preselection too.
            filePaths = data.getStringArrayListExtra("selector_results");
            Uri uri = null;
            ArrayList<Spacecraft> valSet = new ArrayList<>();
            try {
                int totalImages = filePaths.size();
                for (String mPath : filePaths) {
                    Spacecraft spacecraft = new Spacecraft();
                    // The grid label is the text after the last '/'. For example,
                    // "/storage/DCIM/a.jpg" becomes "a.jpg", and a path with no '/' keeps its full
                    // text, since -1 + 1 is 0.
                    spacecraft.setName(mPath.substring(mPath.lastIndexOf("/") + 1));
                    File file = new File(mPath);
                    uri = Uri.fromFile(file);
                    spacecraft.setUri(uri);
                    valSet.add(spacecraft);
                }
                // Builds a new adapter from this set. cl stays as it was until AddComplaint reads
                // the photos back from imgadapter.
                setGirdviewImage(valSet);
                Toast.makeText(this, "Total = " + String.valueOf(totalImages), Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shows the grid only for a non-empty list and always installs a fresh CustomAdapter.
     * AddComplaint later reads the photos through imgadapter.
     */
    private void setGirdviewImage(ArrayList<Spacecraft> cl) {
        if (cl.size() > 0) {
            lout_gridview.setVisibility(View.VISIBLE);
        } else {
            lout_gridview.setVisibility(View.GONE);
        }
        imgadapter = new CustomAdapter(activity, cl);
        gridview.setAdapter(imgadapter);
    }

    /**
     * Opens the URI read-only through the content resolver, decodes the whole image at full size,
     * and then closes the descriptor. The caller uses only the returned Bitmap.
     */
    private Bitmap getBitmapFromUri(Uri uri) throws IOException {
        ParcelFileDescriptor parcelFileDescriptor = activity.getContentResolver().openFileDescriptor(uri, "r");
        FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
        Bitmap image = BitmapFactory.decodeFileDescriptor(fileDescriptor);
        parcelFileDescriptor.close();
        return image;
    }

    /**
     * JPEG at quality 40. AddComplaint stores the result in byteimg.
     */
    public static byte[] getBytes(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 40, stream);
        return stream.toByteArray();
    }

    /**
     * Uses the same JPEG quality 40 as getBytes, then Base64 with the DEFAULT flag, which wraps
     * the text with line breaks. The result fills the photo fields of the complaint request.
     */
    public String BitMapToString(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 40, baos);
        byte[] b = baos.toByteArray();
        return Base64.encodeToString(b, Base64.DEFAULT);
    }

    @SuppressLint("NewApi")
    public void FillBlock() {
        try {
            Caller clr = new Caller();
            // The site id comes from the local database as text and is parsed below. If parseInt
            // throws, the request is never started and the switch acts on whatever Block already
            // held.
            String Site_id = login.get_SideID();
            clr.join();
            clr.MethodName = "FillBlocksNew";
            clr.Str = "FillBlocksNew";
            clr.Site_Id = Integer.parseInt(Site_id);
            // Cleared before the request, so an error text left by an earlier lookup (kept on the
            // failure paths below) does not end the wait at once.
            Block = "";
            clr.start();
            // Block is the reply slot that the Caller thread fills. An empty string means no reply
            // has arrived yet. The loop polls every 100 ms; it ends once Block is non-empty, which
            // CallSoap's connect and read time-outs bound. The same pattern with Floors, Group,
            // Zone, AreaGroup and ResultNew drives every other server call here.
            while (Block == "") {
                try {
                    Thread.sleep(100);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only the two exact error texts below lead to the retry dialog. Any other reply,
        // including other exception texts, goes to the JSON parser, and a reply that cannot be
        // parsed leaves just the placeholder.
        switch (Block) {
            case "java.net.SocketTimeoutException":
                AlertDailogDisplay2(activity);
                return;
            case "java.net.UnknownHostException: Unable to resolve host \"api.service.example\": No address associated with hostname":
                AlertDailogDisplay2(activity);
                return;
            default:
                // JsonListBlocks always returns a list that begins with the id-0 placeholder, so
                // the spinner gets at least one item.
                block_list = JsonListBlocks(Block);
                Log.e("Block", Block);
                if (block_list != null) {
                    spin_block = (Spinner) findViewById(R.id.spin_block);
                    List<SpinnerObject> Block_List = block_list;
                    // Replacing the adapter makes the spinner report its position-0 placeholder
                    // through onItemSelected. That id 0 starts no lookup.
                    blockAdapter = new ArrayAdapter<>(this, R.layout.spinner_item, Block_List);
                    blockAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spin_block.setAdapter(blockAdapter);
                    spin_block.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int poss, long l) {
                            // Selections within 1000 ms of the last accepted one on any spinner
                            // are dropped.
                            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                                return;
                            }
                            mLastClickTime = SystemClock.elapsedRealtime();
                            SpinnerObject block = (SpinnerObject) spin_block.getItemAtPosition(poss);
                            int valId = block.getId();
                            BlockId = poss;
                            // Id 0 is the "Select Block" placeholder added by JsonListBlocks. Only
                            // real blocks start the floor lookup.
                            if (valId > 0) {
                                // This dialog stays open until the floor listener's first callback
                                // or an error branch in FillFloor dismisses it.
                                pd = new MyProgressDialog(activity);
                                pd.setMessage("Loading. Please wait...");
                                pd.show();
                                String valBid = String.valueOf(valId);
                                FillFloor(valBid);
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {
                        }
                    });
                    // The shared slot is cleared once read. The next FillBlock clears it again
                    // before its request, which is what makes it wait for a fresh reply.
                    Block = "";
                }
        }
    }

    /**
     * Loads the floors of block Id for the logged-in user into spin_floor. Its listener passes the
     * chosen floor to FillGroup.
     */
    public void FillFloor(String Id) {
        try {
            Caller clr = new Caller();
            // valfloorid is cleared before the floor list is fetched. While it is 0, JsonListGroups
            // and JsonListZones return only their placeholder, so groups and zones from an earlier
            // floor are never parsed.
            valfloorid = 0;
            Log.e("Bid", Id);
            // Uses the same wait and reply rules as FillBlock, but with the Floors slot.
            clr.join();
            clr.MethodName = "FillFloorsNew";
            clr.Str = "FillFloorsNew";
            clr.BlockId = Id;
            clr.User_Id = login.get_UserId();
            Floors = "";
            clr.start();
            while (Floors == "") {
                try {
                    Thread.sleep(100);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Error branches dismiss the progress dialog that the block listener opened, because the
        // floor listener will never run to dismiss it.
        switch (Floors) {
            case "java.net.SocketTimeoutException":
                pd.dismiss();
                AlertDailogDisplay2(activity);
                return;
            case "java.net.UnknownHostException: Unable to resolve host \"api.service.example\": No address associated with hostname":
                pd.dismiss();
                AlertDailogDisplay2(activity);
                return;
            default:
                lables_floors = JsonListFloors(Floors);
                Log.e("Floors", Floors);
                floor_list = lables_floors;
                if (floor_list != null) {
                    spin_floor = (Spinner) findViewById(R.id.spin_floor);
                    List<SpinnerObject> Floor_List = lables_floors;
                    floorAdapter = new ArrayAdapter<>(this, R.layout.spinner_item, Floor_List);
                    floorAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spin_floor.setAdapter(floorAdapter);
                    Floors = "";
                    spin_floor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                            // The dialog is dismissed before the debounce check, so even a dropped
                            // or placeholder selection closes it.
                            pd.dismiss();
                            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                                return;
                            }
                            mLastClickTime = SystemClock.elapsedRealtime();
                            SpinnerObject floor = (SpinnerObject) spin_floor.getItemAtPosition(i);
                            int floorId = floor.getId();
                            // Stored even when the placeholder id 0 is picked. With 0 here,
                            // JsonListGroups and JsonListZones then return only their
                            // placeholders.
                            valfloorid = floorId;
                            if (valfloorid > 0) {
                                pd = new MyProgressDialog(activity);
                                pd.setMessage("Loading. Please wait...");
                                pd.show();
                                valfloorid = floorId;
                                String valfloorid_String = String.valueOf(floorId);
                                Log.e("Floor Id:", valfloorid_String + ", " + floorId);
                                FillGroup(valfloorid_String);
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {
                        }
                    });
                    Floors = "";
                }
        }
    }

    /**
     * Loads the groups of floor Id into spin_grp. Its listener passes the chosen group to
     * FillZone.
     */
    public void FillGroup(String Id) {
        Log.e("FloorId", Id);
        try {
            Caller clr = new Caller();
            clr.join();
            clr.MethodName = "FillZonesGroup_FloorWise";
            clr.Str = "FillZonesGroup_FloorWise";
            clr.FloorId = Id;
            // The wait runs as in FillBlock, with the Group slot.
            Group = "";
            clr.start();
            while (Group == "") {
                try {
                    Thread.sleep(100);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Error branches here also dismiss the dialog that the floor listener opened.
        switch (Group) {
            case "java.net.SocketTimeoutException":
                pd.dismiss();
                AlertDailogDisplay2(activity);
                return;
            case "java.net.UnknownHostException: Unable to resolve host \"api.service.example\": No address associated with hostname":
                pd.dismiss();
                AlertDailogDisplay2(activity);
                return;
            default:
                // Parsed only while valfloorid > 0. That holds when this is called from the floor
                // listener, which checks the same condition.
                lables_Groups = JsonListGroups(Group);
                Grp_list = lables_Groups;
                if (Grp_list != null) {
                    spin_grp = (Spinner) findViewById(R.id.spin_grp);
                    List<SpinnerObject> Grp_List = lables_Groups;
                    GrpAdapter = new ArrayAdapter<>(this, R.layout.spinner_item, Grp_List);
                    GrpAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spin_grp.setAdapter(GrpAdapter);
                    // Zone is cleared here as well as at the start of FillZone. FillZone's
                    // clearing alone is what makes it wait for a fresh reply.
                    Zone = "";
                    spin_grp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                            pd.dismiss();
                            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                                return;
                            }
                            mLastClickTime = SystemClock.elapsedRealtime();
                            SpinnerObject group = (SpinnerObject) spin_grp.getItemAtPosition(i);
                            int valId = group.getId();
                            grpvalue = group.getValue();
                            GrpID = valId;
                            String valId_String = String.valueOf(valId);
                            Log.e("Iss Id:", valId_String + ", " + valId);
                            // The placeholder has id 0, which also passes this check. So the first
                            // callback after setAdapter, or picking "Select Group", still runs
                            // FillZone with GrpID 0.
                            if (GrpID > -1) {
                                FillZone(valId_String);
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {
                        }
                    });
                    Group = "";
                }
        }
    }

    /**
     * Loads zones into spin_zone. The request sends the stored valfloorid and GrpID, and Id is
     * used only for logging. Its listener passes the chosen zone to FillArea.
     */
    public void FillZone(String Id) {
        Log.e("FloorId", Id);
        try {
            Caller clr = new Caller();
            clr.join();
            clr.MethodName = "FillZones_ZoneGroupWise";
            clr.Str = "FillZones_ZoneGroupWise";
            clr.FloorID = String.valueOf(valfloorid);
            clr.GroupId = String.valueOf(GrpID);
            Zone = "";
            clr.start();
            while (Zone == "") {
                try {
                    Thread.sleep(100);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // These branches dismiss no progress dialog. By this point the group listener has already
        // closed the one the floor listener opened.
        switch (Zone) {
            case "java.net.SocketTimeoutException":
                AlertDailogDisplay2(activity);
                return;
            case "java.net.UnknownHostException: Unable to resolve host \"api.service.example\": No address associated with hostname":
                AlertDailogDisplay2(activity);
                return;
            default:
                // JsonListZones parses the reply only while valfloorid > 0. Otherwise the spinner
                // gets just "Select Zone".
                lables_zones = JsonListZones(Zone);
                zones_list = lables_zones;
                if (zones_list != null) {
                    spin_zone = (Spinner) findViewById(R.id.spin_zone);
                    List<SpinnerObject> Zone_List = lables_zones;
                    zoneAdapter = new ArrayAdapter<>(this, R.layout.spinner_item, Zone_List);
                    zoneAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spin_zone.setAdapter(zoneAdapter);
                    Zone = "";
                    spin_zone.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                            pd.dismiss();
                            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                                return;
                            }
                            mLastClickTime = SystemClock.elapsedRealtime();
                            SpinnerObject zone = (SpinnerObject) spin_zone.getItemAtPosition(i);
                            int valId = zone.getId();
                            zonevalue = zone.getValue();
                            ZoneId = valId;
                            String valId_String = String.valueOf(valId);
                            Log.e("Iss Id:", valId_String + ", " + valId);
                            // The placeholder id 0 passes this check too, so the first callback
                            // after setAdapter also runs FillArea with ZoneId 0.
                            if (ZoneId > -1) {
                                FillArea(valId_String);
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {
                        }
                    });
                    Zone = "";
                }
        }
    }

    /**
     * Fetches details for zone Id and shows them in the area panel. It waits on AreaGroup the same
     * way the other lookups wait on their slots.
     */
    public void FillArea(String Id) {
        try {
            Caller clr = new Caller();
            clr.join();
            clr.MethodName = "GetUPINDetails";
            clr.Str = "TenantGetUPINDetails";
            clr.ZoneId = Id;
            clr.start();
            while (AreaGroup == "") {
                try {
                    Thread.sleep(100);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Every branch of the wait loop above ends with AreaGroup non-empty, unless an exception
        // broke the loop.
        if (AreaGroup != "") {
            ParsingDta = "{\"ComplaintDetailsData\":" + AreaGroup + "}";
            try {
                JSONObject jsonobj = new JSONObject(ParsingDta);
                JSONArray jArry = jsonobj.getJSONArray("ComplaintDetailsData");
                // Each record replaces the panel text and CodeID. When there are several records,
                // the last one is what stays on screen.
                for (int index = 0; index < jArry.length(); index++) {
                    JSONObject object_i = jArry.getJSONObject(index);
                    String code = object_i.getString("Code");
                    String ResDate = object_i.getString("ResDate");
                    String ResTime = object_i.getString("ResTime");
                    String GroupName = object_i.getString("GroupName");
                    String AreaName = object_i.getString("AreaName");
                    CodeID = code;
                    DateTime = ResDate + " " + ResTime;
                    // org.json's getString returns the text "null" for a JSON null. The panel is
                    // hidden when any of these fields holds that text.
                    if (code.equals("null") || DateTime.equals("null") || GroupName.equals("null") || AreaName.equals("null")) {
                        ll_groupnamedeatils.setVisibility(View.GONE);
                    } else {
                        ll_groupnamedeatils.setVisibility(View.VISIBLE);
                        txt_time.setText(DateTime);
                        txt_grouparea.setText(GroupName);
                        txt_areaname.setText(AreaName);
                        // Status codes C, U, P and N get round letter badges in red, orange, blue
                        // and green. Any other code leaves the previous badge in place.
                        if (code.equals("C")) {
                            TextDrawable drawable = TextDrawable.builder().buildRound("C", activity.getResources().getColor(R.color.red));
                            img_status.setImageDrawable(drawable);
                        }
                        if (code.equals("U")) {
                            TextDrawable drawable = TextDrawable.builder().buildRound("U", activity.getResources().getColor(R.color.orange));
                            img_status.setImageDrawable(drawable);
                        }
                        if (code.equals("P")) {
                            TextDrawable drawable = TextDrawable.builder().buildRound("P", activity.getResources().getColor(R.color.blue));
                            img_status.setImageDrawable(drawable);
                        }
                        if (code.equals("N")) {
                            TextDrawable drawable = TextDrawable.builder().buildRound("N", activity.getResources().getColor(R.color.green));
                            img_status.setImageDrawable(drawable);
                        }
                    }
                }
                Log.e("Comp list", AreaGroup);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        AreaGroup = "";
    }

    /**
     * Wraps the reply array as {"Data": ...} and builds a spinner list with the placeholder (0,
     * "Select Block") first. For example, [{"BlockName":"A","BlockId":"3"}] gives [(0, "Select
     * Block"), (3, "A")]. On a JSONException it returns whatever it had built so far.
     */
    public List<SpinnerObject> JsonListBlocks(String JsonData) {
        List<SpinnerObject> list = new ArrayList<>();
        list.add(new SpinnerObject(0, "Select Block"));
        String Jsonstt1 = "{\"Data\":" + JsonData + "}";
        try {
            JSONObject jsonobj = new JSONObject(Jsonstt1);
            JSONArray Jarray = jsonobj.getJSONArray("Data");
            for (int i = 0; i < Jarray.length(); i++) {
                JSONObject jo = Jarray.getJSONObject(i);
                String name = jo.getString("BlockName");
                int SId = Integer.parseInt(jo.getString("BlockId"));
                SpinnerObject sp = new SpinnerObject(SId, name);
                list.add(sp);
            }
        } catch (JSONException e) {
            Log.e("jsn error", "Block list " + e.getMessage());
        }
        return list;
    }

    /**
     * Works the same way as JsonListBlocks, using FloorName and FloorId, with "Select Floor" as
     * the id-0 placeholder.
     */
    public List<SpinnerObject> JsonListFloors(String JsonData) {
        List<SpinnerObject> list = new ArrayList<>();
        list.add(new SpinnerObject(0, "Select Floor"));
        String Jsonstt1 = "{\"Data\":" + JsonData + "}";
        try {
            JSONObject jsonobj = new JSONObject(Jsonstt1);
            JSONArray Jarray = jsonobj.getJSONArray("Data");
            for (int i = 0; i < Jarray.length(); i++) {
                JSONObject jo = Jarray.getJSONObject(i);
                String name = jo.getString("FloorName");
                int SId = Integer.parseInt(jo.getString("FloorId"));
                SpinnerObject sp = new SpinnerObject(SId, name);
                list.add(sp);
            }
        } catch (JSONException e) {
            Log.e("jsn error", "Floor list " + e.getMessage());
        }
        return list;
    }

    /**
     * Works like JsonListFloors, using GroupName and GId. The reply is parsed only while
     * valfloorid > 0; otherwise only "Select Group" is returned.
     */
    public List<SpinnerObject> JsonListGroups(String JsonData) {
        List<SpinnerObject> list = new ArrayList<>();
        list.add(new SpinnerObject(0, "Select Group"));
        if (valfloorid > 0) {
            String Jsonstt1 = "{\"Data\":" + JsonData + "}";
            try {
                JSONObject jsonobj = new JSONObject(Jsonstt1);
                JSONArray Jarray = jsonobj.getJSONArray("Data");
                for (int i = 0; i < Jarray.length(); i++) {
                    JSONObject jo = Jarray.getJSONObject(i);
                    String name = jo.getString("GroupName");
                    int SId = Integer.parseInt(jo.getString("GId"));
                    SpinnerObject sp = new SpinnerObject(SId, name);
                    list.add(sp);
                }
            } catch (JSONException e) {
                Log.e("jsn error", "grp list " + e.getMessage());
            }
        }
        return list;
    }

    /**
     * Works like JsonListGroups, using ZoneName and ZoneId, and is likewise gated by valfloorid >
     * 0.
     */
    public List<SpinnerObject> JsonListZones(String JsonData) {
        List<SpinnerObject> list = new ArrayList<>();
        list.add(new SpinnerObject(0, "Select Zone"));
        if (valfloorid > 0) {
            String Jsonstt1 = "{\"Data\":" + JsonData + "}";
            try {
                JSONObject jsonobj = new JSONObject(Jsonstt1);
                JSONArray Jarray = jsonobj.getJSONArray("Data");
                for (int i = 0; i < Jarray.length(); i++) {
                    JSONObject jo = Jarray.getJSONObject(i);
                    String name = jo.getString("ZoneName");
                    int SId = Integer.parseInt(jo.getString("ZoneId"));
                    SpinnerObject sp = new SpinnerObject(SId, name);
                    list.add(sp);
                }
            } catch (JSONException e) {
                Log.e("jsn error", "Zone list " + e.getMessage());
            }
        }
        return list;
    }

    /**
     * Runs on ReadData's background thread. It reads the form, encodes up to five photos, sends
     * the complaint with the selected ZoneId, and waits for ResultNew.
     */
    public void AddComplaint() throws IOException {
        strdesc = ed_descp.getText().toString();
        ResDatetime = txt_time.getText().toString();
        // Photo fields that no image fills are sent as empty strings. With no photos, all five
        // stay empty.
        String img1 = "";
        String img2 = "";
        String img3 = "";
        String img4 = "";
        String img5 = "";
        if (imgadapter.getCount() != 0) {
            cl = imgadapter.getPhoto();
            // Each picked image is scaled to a width of 400 px and sent as a Base64 JPEG
            for (int k = 0; k < cl.size(); k++) {
                if (k == 0) {
                    Bitmap image = getBitmapFromUri(cl.get(k).getUri());
                    // The height keeps the aspect ratio and is truncated to an int. For example,
                    // 1200x900 gives a scale of 0.333 and a 400x300 bitmap, while a 300-wide image
                    // is enlarged to 400.
                    double scale = 400.0 / image.getWidth();
                    double newHeight = image.getHeight() * scale;
                    Bitmap bit = Bitmap.createScaledBitmap(image, 400, (int) newHeight, true);
                    byteimg = getBytes(bit);
                    img1 = BitMapToString(bit);
                    Log.e("Img1 ", img1);
                } else if (k == 1) {
                    Bitmap image = getBitmapFromUri(cl.get(k).getUri());
                    double scale = 400.0 / image.getWidth();
                    double newHeight = image.getHeight() * scale;
                    Bitmap bit = Bitmap.createScaledBitmap(image, 400, (int) newHeight, true);
                    byteimg = getBytes(bit);
                    img2 = BitMapToString(bit);
                    Log.e("Img2 ", img2);
                } else if (k == 2) {
                    Bitmap image = getBitmapFromUri(cl.get(k).getUri());
                    double scale = 400.0 / image.getWidth();
                    double newHeight = image.getHeight() * scale;
                    Bitmap bit = Bitmap.createScaledBitmap(image, 400, (int) newHeight, true);
                    byteimg = getBytes(bit);
                    img3 = BitMapToString(bit);
                    Log.e("Img3 ", img3);
                } else if (k == 3) {
                    Bitmap image = getBitmapFromUri(cl.get(k).getUri());
                    double scale = 400.0 / image.getWidth();
                    double newHeight = image.getHeight() * scale;
                    Bitmap bit = Bitmap.createScaledBitmap(image, 400, (int) newHeight, true);
                    byteimg = getBytes(bit);
                    img4 = BitMapToString(bit);
                    Log.e("Img4 ", img4);
                } else if (k == 4) {
                    Bitmap image = getBitmapFromUri(cl.get(k).getUri());
                    double scale = 400.0 / image.getWidth();
                    double newHeight = image.getHeight() * scale;
                    Bitmap bit = Bitmap.createScaledBitmap(image, 400, (int) newHeight, true);
                    byteimg = getBytes(bit);
                    img5 = BitMapToString(bit);
                    Log.e("Img5 ", img5);
                }
            }
        }
        try {
            Caller clr = new Caller();
            clr.join();
            clr.MethodName = "Complaints_Insert";
            clr.Str = "ComplaintsInsertNewTenant";
            clr.ComplaintId = "0";
            // BranchId reuses the site id, and CreatedBy is the logged-in user. The fields set to
            // "0" or "" are the same on every submission.
            clr.BranchId = login.get_SideID();
            clr.DeptId = "0";
            clr.IssueType = "0";
            clr.Description = strdesc;
            clr.CreatedBy = login.get_UserId().toString();
            clr.EstCompDate = "";
            clr.CompTime = "";
            clr.EmpId = "0";
            clr.ZoneId = String.valueOf(ZoneId);
            clr.RaisedBy = "";
            clr.SMS = "";
            clr.Email = "";
            clr.IssueDetails = "0";
            clr.Photo1 = img1;
            clr.Photo2 = img2;
            clr.Photo3 = img3;
            clr.Photo4 = img4;
            clr.Photo5 = img5;
            clr.TypeId = "1";
            clr.ResDateTime = ResDatetime;
            // Cleared just before the Caller starts, so only this request's reply can end the wait
            // below.
            ResultNew = "";
            clr.start();
            // ResultNew is polled every 200 ms. The background task returns only once the Caller
            // thread has stored a reply, which CallSoap's connect and read time-outs bound.
            while (ResultNew == "") {
                try {
                    Thread.sleep(200);
                } catch (Exception e) {
                    e.getMessage();
                }
            }
            Log.e("AddComp", ResultNew);
        } catch (Exception e) {
            // On an exception, ResultNew keeps the value it had when the exception was thrown, and
            // onPostExecute acts on it.
            Log.e("AddComplnt Er", e.toString());
        }
    }

    /**
     * Shows a warning dialog that cannot be cancelled with the given title and message. Its OK
     * button only closes it, and each call replaces the shared dialog field.
     */
    private void AlertDailogDisplay(Context context, String title, String alertname) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alertdialogcustom);
        dialog.setCancelable(false);
        TextView textView = (TextView) dialog.findViewById(R.id.titledialog);
        textView.setText(title);
        TextView text = (TextView) dialog.findViewById(R.id.textdialog);
        text.setText(alertname);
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

    @SuppressLint("SetTextI18n")
    private void AlertDailogDisplay2(Context context) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alertdialogcustom2buttons);
        TextView textView = (TextView) dialog.findViewById(R.id.titledialog);
        textView.setText("Internet Connection");
        TextView text = (TextView) dialog.findViewById(R.id.textdialog);
        text.setText("Please Make sure that Internet Connection is available");
        ImageView image = (ImageView) dialog.findViewById(R.id.imagedialog);
        image.setImageResource(R.drawable.warning);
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

    @SuppressLint("SetTextI18n")
    private void AlertDailogDisplay3(Context context) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alertdialogcustom);
        dialog.setCancelable(false);
        TextView textView = (TextView) dialog.findViewById(R.id.titledialog);
        textView.setText("Success !");
        textView.setTextColor(getResources().getColor(R.color.green));
        TextView text = (TextView) dialog.findViewById(R.id.textdialog);
        text.setText("Request Added Successfully.");
        text.setTextColor(getResources().getColor(R.color.green));
        Button dialogButton = (Button) dialog.findViewById(R.id.dialogButtonOK);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RoleIdDB = login.getRoleId();
                if (RoleIdDB == 1) {
                    Intent intent = new Intent(activity, Sub_Complaint_Tenant.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                } else if (RoleIdDB == 5) {
                    Intent intent = new Intent(activity, Sub_Complaint_Tenant.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                } else if (RoleIdDB == 7) {
                    Intent intent = new Intent(activity, Sub_Complaint_Tenant.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                }
            }
        });
        dialog.show();
    }

    @SuppressLint("SetTextI18n")
    private void AlertDailogDisplayexception(Context context) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alertdialogcustom2buttons);
        TextView textView = (TextView) dialog.findViewById(R.id.titledialog);
        textView.setText("Something goes wrong");
        TextView text = (TextView) dialog.findViewById(R.id.textdialog);
        text.setText("Please Make sure that Internet Connection is available");
        ImageView image = (ImageView) dialog.findViewById(R.id.imagedialog);
        image.setImageResource(R.drawable.warning);
        Button dialogButton = (Button) dialog.findViewById(R.id.dialogButtonOK);
        Button dialogButtonCancel = (Button) dialog.findViewById(R.id.dialogButtonCancel);
        dialogButtonCancel.setText("Try Again");
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                login.deleteComplaintAttach();
                Intent intent = new Intent(activity, Sub_Complaint_Tenant.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in, R.anim.fadeout);
                finish();
            }
        });
        dialogButtonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login.deleteComplaintAttach();
                Intent intent = new Intent(activity, Sub_Complaint_Tenant.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in, R.anim.fadeout);
                finish();
            }
        });
        dialog.show();
    }

    /**
     * Returns true as soon as any network reports CONNECTED. A missing manager, a missing array or
     * no connected network all give false.
     */
    public boolean onCheckConnectivity(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo[] netInfos = cm.getAllNetworkInfo();
            if (netInfos != null) {
                for (NetworkInfo ni : netInfos) {
                    if (ni.getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
                return false;
            }
            return false;
        }
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_back) {
            pressBack();
            return true;
        } else if (id != R.id.action_home) {
            return super.onOptionsItemSelected(item);
        } else {
            pressBack();
            return true;
        }
    }

    /**
     * Asks before leaving. "Yes" clears the stored attachments and opens Sub_Complaint_Tenant in a
     * cleared task, but only for roles 5, 1 and 7. For other roles the dialog simply closes and
     * the screen stays.
     */
    private void pressBack() {
        final AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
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
            public void onClick(DialogInterface dialog, int which) {
                UserDB = login.getRoleId();
                if (UserDB == 5) {
                    login.deleteComplaintAttach();
                    Intent intent = new Intent(activity, Sub_Complaint_Tenant.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in, R.anim.fadeout);
                    finish();
                    alertDialog.dismiss();
                } else if (UserDB == 1) {
                    login.deleteComplaintAttach();
                    Intent intent = new Intent(activity, Sub_Complaint_Tenant.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in, R.anim.fadeout);
                    finish();
                    alertDialog.dismiss();
                } else if (UserDB == 7) {
                    login.deleteComplaintAttach();
                    Intent intent = new Intent(activity, Sub_Complaint_Tenant.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in, R.anim.fadeout);
                    finish();
                    alertDialog.dismiss();
                }
            }
        });
        alertDialog.show();
    }

    @Override
    public void onBackPressed() {
        pressBack();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Releases the helper and the writable database opened in onCreate. A later call on login
        // opens it again.
        login.close();
        super.onDestroy();
    }
}
