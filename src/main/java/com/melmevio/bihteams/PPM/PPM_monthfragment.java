/*
 * Shows PPM work for a date window as an expandable list of parent equipment groups, each with its
 * child equipment rows, fetching both from a remote service and caching them in PPM_SqlDb.
 * onCreateView sets a default 15-day window and starts ReadJSONCat. Its background step runs
 * GetChillerCatetgory; its onPostExecute then runs GetPPM, reloads the groups from the database
 * with createGroupList and attaches child rows with createCollection before binding the adapter.
 * Requests hand their results back through the static strings Resullt and Parent_Equipment_Result,
 * which the fetch methods poll and then clear. A child click copies the row's ids into instance
 * fields, and handleResult, onRequestPermissionsResult and the start dialog read them later, so a
 * click must come before any scan or checklist launch.
 */
package com.melmevio.bihteams.PPM;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.zxing.Result;
import com.melmevio.bihteams.Caller;
import com.melmevio.bihteams.MyProgressDialog;
import com.melmevio.bihteams.R;
import com.melmevio.bihteams.SpinnerObject;
import com.melmevio.bihteams.Sqlite_DB;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ZXingScannerView.ResultHandler so the scanner created in QrScanner hands each decoded
 * code to handleResult, which matches it against the equipment id stored by the last row click.
 */
public class PPM_monthfragment extends Fragment implements ZXingScannerView.ResultHandler {

    /**
     * Created only by QrScanner, so it is null until the first scan; onPause calls stopCamera
     * inside a RuntimeException handler, which also catches the NullPointerException of a pause
     * that happens before any scan.
     */
    private ZXingScannerView mScannerView;
    /**
     * Eqiupemtname and EqiuipID hold the text before and after the first ':' of the last scan, and
     * Str_ScanResult holds the whole decoded text.
     */
    String EqiuipID, Eqiupemtname, Str_ScanResult;
    /**
     * Request code shared by all three permission prompts and matched in
     * onRequestPermissionsResult; a result with any other code falls through that method's switch
     * untouched.
     */
    public static final int MY_PERMISSIONS_REQUEST_CAMERA = 100;
    /**
     * Static, so shared by every instance. Resullt and Parent_Equipment_Result carry request
     * results and are reset to "" once read; volatile, so the waiting thread sees Caller's write.
     */
    public static volatile String Month = "", Resullt = "", Parent_Equipment_Result = "";
    /**
     * Flat-list adapter, rebuilt from scratch by display and by ReadJSON.onPostExecute rather than
     * updated in place.
     */
    private PPMListAdapter padapter;
    /**
     * Flat ListView fed by display and ReadJSON; ReadJSONCat fills the expandable list
     * lvmonth_ppmexpandable instead.
     */
    ListView lvmonth_ppm;
    /**
     * pd wraps the checklist and NFC launches and is dismissed again in onPause and onResume; each
     * ReadJSONCat recreates pdone and each ReadJSON recreates pdtwo, so a new task never reuses a
     * dismissed dialog.
     */
    MyProgressDialog pd, pdone, pdtwo;
    NfcAdapter nfcAdapter;
    /**
     * Holds the latest start dialog or AlertDailogDisplay2 dialog, so onPause and onResume can
     * dismiss it; onCreateView gives it a Dialog before any handler runs, so those dismiss calls
     * never meet null.
     */
    Dialog dialog;
    List<SpinnerObject> list_month = new ArrayList<>();
    List<String> list_year = new ArrayList<>();
    List<SpinnerObject> list_status = new ArrayList<>();
    ArrayAdapter<SpinnerObject> adapter_month, adapter_status;
    Spinner spin_month, spin_year, spin_status;
    /**
     * GetPPM reads val_status: a value of 11 sends Status_Id 11 and any other value sends 0.
     */
    int val_month, val_year, val_status;
    String strval_month, strval_year;
    /**
     * Rows parsed from the last GetPPM response; ReadJSON binds them and its click listener
     * indexes into them by position, so they must stay in step with the adapter.
     */
    List<PPMitems> list_equip = new ArrayList<>();
    EditText ed_fromDate, ed_toDate;
    Button btn_view;
    View v;
    int Status_Id = 0;
    int val = 0, db_chcat = 0;
    /**
     * strDate and Str_sevenday carry the from-date and to-date text in dd/MM/yyyy; the fetch
     * methods copy the date fields into them, and the to-date picker uses Str_sevenday as its
     * upper bound. pDate is the third key passed to getEquipmentsListnew, and strval_status holds
     * the status of the last clicked row.
     */
    String str_fromDate = "", str_toDate = "", pDate = "",  Statusdb = "", e_name = "", strDate, strtodate, strmonth, strval_status = "All Status", ppmdate = ""
            ,assignee="";
    /**
     * listval (equipment id), sid (schedule id), staffid and compid describe the last clicked or
     * last processed row and go out as intent extras; familyTyID, set only by a child click in the
     * expandable list, chooses the QR path when it equals 1.
     */
    int  listval = 0, sid = 0, staffid = 0, compid = 0, familyTyID = 0;
    /**
     * ParentEquipId and MainScheduleId name the group last clicked and are sent by GetPPM, which
     * sends "0 " and "0" while ParentEquipId is null. MaintSchedIdd and ParentEQuipIdd come from
     * the clicked row and are forwarded as extras.
     */
    String ParentEquipId, MainScheduleId, MaintSchedIdd="", ParentEQuipIdd=" ", Str_sevenday;
    /**
     * Rows behind display's flat list and behind a child click; both the display loop and
     * onChildClick replace it, and display's item listener reads it at click time.
     */
    List<PPMitems> equipidlist = new ArrayList<>();
    Boolean flag_loading = false;
    /**
     * Id returned by getEquipIdnew for the row being parsed; JsonListEquip compares it with the
     * row's ScheduleId to decide whether to insert, replace or keep the cached row.
     */
    int dbID;
    Sqlite_DB login;
    SQLiteDatabase mydb;
    Boolean value, result;
    PPM_SqlDb ppmdb;
    private SwipeRefreshLayout swipeRefreshLayout;
    private  DatePickerDialog datedialog;
    /**
     * Both calendars are captured when the fragment object is built, so each picker opens on that
     * day rather than on the date shown in its field.
     */
    public Calendar myCalendar = Calendar.getInstance();
    public Calendar sevenCalendar = Calendar.getInstance();
    /**
     * dd/MM/yyyy format shared by both pickers, used for formatting and for parsing the text back
     * for comparisons.
     */
    SimpleDateFormat sdf_date;
    /**
     * Current calendar year, sent as text together with strmonth to the status queries in display.
     */
    int year;
    /**
     * Static, so every instance of the fragment sees the same groups. GetChillerCatetgory and
     * createGroupList replace the list, createCollection fills each group's items in place, and
     * the group and child listeners index into it by position.
     */
    public static List<Category> Categorylst = new ArrayList<>();

    ExpandableListView lvmonth_ppmexpandable;
    /**
     * Built in ReadJSONCat.onPostExecute around Categorylst; each fetch creates a new adapter.
     */
    ExpandableListAdapter expandableListAdapter;

    /**
     * Wires the views, opens the PPM database, sets the default window and starts the first fetch;
     * all listeners read fields, so later handlers see whatever the last click or fetch stored.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container ,Bundle savedInstanceState) {
        v=inflater.inflate(R.layout.activity_ppmmonth, container, false);

        spin_month = (Spinner) v.findViewById(R.id.spin_month);
        spin_year = (Spinner) v.findViewById(R.id.spin_year);
        spin_status = (Spinner) v.findViewById(R.id.spin_status);
        lvmonth_ppmexpandable = (ExpandableListView) v.findViewById(R.id.lvmonth_ppmexpandable);
        lvmonth_ppm = (ListView) v.findViewById(R.id.lvmonth_ppm) ;
        swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipeRefreshLayout);
        ed_fromDate = (EditText) v.findViewById(R.id.ed_fromDate);
        ed_toDate = (EditText) v.findViewById(R.id.ed_toDate);
        btn_view = (Button) v. findViewById(R.id.btn_view);

        // getDefaultAdapter returns null on a device without NFC.
        nfcAdapter = NfcAdapter.getDefaultAdapter(getActivity());
        ppmdb = new PPM_SqlDb(getActivity());
        // One writable connection for the fragment's lifetime; the helper methods on ppmdb do the
        // actual reads and writes.
        mydb = ppmdb.getWritableDatabase();
        login = new Sqlite_DB(getActivity());
        pd = new MyProgressDialog(getActivity());
        pdone = new MyProgressDialog(getActivity());
        pdtwo = new MyProgressDialog(getActivity());
        dialog = new Dialog(getActivity());
        equipidlist = new ArrayList<>();

        //Date
        SimpleDateFormat getDate = new SimpleDateFormat("dd/MM/yyyy");
        // strtodate is today's date; strmonth is the two-digit month, for example "03" for March,
        // which JsonListEquip compares with the month part of each schedule date, so both must use
        // the same zero padding.
        Date now = new Date();
        strtodate = getDate.format(now);
        Calendar currCal = Calendar.getInstance();
        year = Calendar.getInstance().get(Calendar.YEAR);
        SimpleDateFormat m = new SimpleDateFormat("MM");
        strmonth = m.format(currCal.getTime());
        Log.e("Date/Month/year", "" +  strtodate + "/" + strmonth + "/" + year);

        sdf_date = new SimpleDateFormat("dd/MM/yyyy");
        Calendar now1 = Calendar.getInstance();
        Str_sevenday = sdf_date.format(now1.getTime());
        // Default window: the to-date is today and the from-date is 15 days earlier, with
        // Calendar.add rolling across month and year ends; on the 20th the from-date is the 5th,
        // and on the 10th it falls in the previous month.
        now1.add(Calendar.DATE, -15);
        strDate=sdf_date.format(now1.getTime());
        ed_fromDate.setText( strDate);
        ed_toDate.setText(Str_sevenday);

        //FromDate
        ed_fromDate.setOnClickListener(new View.OnClickListener()
        {
            // From-date picker; picking a day also moves the to-date so the window stays 15 days
            // wide.
            @Override
            public void onClick(View v)
            {
                // Hides the keyboard and clears focus on both fields so the keyboard does not stay
                // over the picker; dates are set through the picker.
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                ed_fromDate.clearFocus();
                ed_toDate.clearFocus();
                // Each click builds a new picker that opens at myCalendar's day, not at the
                // current field text.
                datedialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        try {
                            Calendar date = Calendar.getInstance();
                            date.set(year, monthOfYear, dayOfMonth);

                            // The to-date becomes the picked day plus 15, so picking the 1st of a
                            // 30-day month gives the 16th. Str_sevenday is updated too, so it
                            // becomes the upper bound for the next to-date pick.
                            Calendar cal1 = Calendar.getInstance();
                            cal1.set(year,monthOfYear,dayOfMonth);
                            cal1.add(Calendar.DATE, 15);
                            Str_sevenday = sdf_date.format(cal1.getTime());
                            ed_toDate.setText(Str_sevenday);

                            // Whichever way the comparison with strDate below goes, the field ends
                            // up holding the picked date: the equal and later branches write the
                            // same text again, and an earlier date changes nothing.
                            ed_fromDate.setText(sdf_date.format(date.getTime()));
                            str_fromDate =ed_fromDate.getText().toString();
                            Date d1, d3;
                            // Both strings were written by sdf_date in dd/MM/yyyy; a
                            // ParseException is logged and leaves the fields as already set.
                            d1 = sdf_date.parse(str_fromDate);
                            d3 = sdf_date.parse(strDate);
                            if (Date.parse(str_fromDate) == Date.parse(strDate)) {
                                Log.e("Date 2", " "+strDate);
                                ed_fromDate.setText(sdf_date.format(date.getTime()));
                                str_fromDate=ed_fromDate.getText().toString();
                            } else if (d1.after(d3)) {
                                Log.e("Date 3", " "+strDate);
                                ed_fromDate.setText(sdf_date.format(date.getTime()));
                                str_fromDate=ed_fromDate.getText().toString();
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                            Log.e("Date Exception", " " + e.getMessage());
                        }
                    }

                }, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH));

                // Not cancelable, so the picker closes only through its own buttons.
                datedialog.setCancelable(false);
                datedialog.show();
            }
        });
        //TO Date
        ed_toDate.setOnClickListener(new View.OnClickListener()
        {
            // To-date picker; it accepts a day only inside the window from the from-date up to
            // Str_sevenday.
            @Override
            public void onClick(View v)
            {
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                ed_fromDate.clearFocus();
                ed_toDate.clearFocus();
                // Opens at sevenCalendar's day, the day the fragment object was built.
                datedialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        try {
                            Calendar date = Calendar.getInstance();
                            date.set(year, monthOfYear, dayOfMonth);
                            // A to-date needs a from-date: with fewer than two characters in the
                            // from field the user gets the PFromDatefst warning and the to field
                            // is cleared.
                            if (ed_fromDate.getText().length()>1)
                            {
                                ed_toDate.setText(sdf_date.format(date.getTime()));
                                str_toDate = ed_toDate.getText().toString();
                                str_fromDate =ed_fromDate.getText().toString();

                                // Checks run in this order: equal to the from-date, after
                                // Str_sevenday, after the from-date, otherwise. With a from-date
                                // on the 1st and Str_sevenday on the 16th, picking the 20th warns
                                // and clears, the 10th is accepted, and a day before the 1st warns
                                // and clears.
                                Date d1, d2, d3;
                                d1 = sdf_date.parse(str_fromDate);
                                // Str_sevenday is whichever came last of: the bound set by the
                                // last from-date pick, the default of today, or the to-date text
                                // copied by the last fetch.
                                d2 = sdf_date.parse(Str_sevenday);
                                d3 = sdf_date.parse(str_toDate);
                                if (Date.parse(str_toDate) == Date.parse(str_fromDate)) {
                                    ed_toDate.setText(sdf_date.format(date.getTime()));
                                    str_toDate=ed_toDate.getText().toString();
                                } else if (d2.before(d3)) {
                                    // A cleared to field is read as "" by the next fetch, because
                                    // GetChillerCatetgory and GetPPM copy the field text straight
                                    // into the request.
                                    AlertDailogDisplay(getActivity(), getResources().getString(R.string.warning), "Date should be within 15 Days ");
                                    ed_toDate.setText("");
                                } else if (d1.before(d3)) {
                                    ed_toDate.setText( sdf_date.format(date.getTime()));
                                    str_toDate=ed_toDate.getText().toString();
                                } else {
                                    AlertDailogDisplay(getActivity(), getResources().getString(R.string.warning), "Date should be within 15 Days ");
                                    ed_toDate.setText("");
                                }
                            }else {
                                AlertDailogDisplay(getActivity(), getResources().getString(R.string.warning), getResources().getString(R.string.PFromDatefst));
                                ed_toDate.setText("");
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                            Log.e("Date Exception", " " + e.getMessage());
                        }
                    }

                }, sevenCalendar.get(Calendar.YEAR), sevenCalendar.get(Calendar.MONTH),
                        sevenCalendar.get(Calendar.DAY_OF_MONTH));
                datedialog.setCancelable(false);
                datedialog.show();
            }
        });


        //Service Call
        if (isConnectingToInternet(getActivity()) && !(strDate.equals("")) && !(Str_sevenday.equals(""))) {
            // Initial fetch. strDate and Str_sevenday were just set, so only connectivity decides
            // here; without a connection, AlertDailogDisplay2 offers to restart the activity.
            new ReadJSONCat().execute();
        } else {
            AlertDailogDisplay2(getActivity(), "Internet Connection", "Please Make sure that Internet Connection is available.", false);
        }


        // Re-runs the fetch on demand. The empty checks test strDate and Str_sevenday as copied by
        // the last fetch, while the request itself sends the date fields as they read when
        // GetChillerCatetgory and GetPPM run.
        btn_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (isConnectingToInternet(getActivity()) && !(strDate.equals("")) && !(Str_sevenday.equals(""))) {
                    new ReadJSONCat().execute();
                } else {
                    AlertDailogDisplay2(getActivity(), "Internet Connection", "Please Make sure that Internet Connection is available.", false);
                }
            }
        });
        lvmonth_ppmexpandable.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                // Top of the first child row, or 0 when the list has no children; a negative value
                // means the first row is partly scrolled off.
                int topRowVerticalPosition =
                        (absListView == null || absListView.getChildCount() == 0) ?
                                0 : absListView.getChildAt(0).getTop();
                swipeRefreshLayout.setEnabled(topRowVerticalPosition >= 0);

                // i is the first visible position: at position 0 the pull-to-refresh gesture is
                // enabled, and at any other position it is disabled, so pulling down scrolls the
                // list instead of refreshing it.
                if (i == 0) {
                    swipeRefreshLayout.setEnabled((i1 >= 0) ? true : false);
                } else {
                    swipeRefreshLayout.setEnabled(false);
                }
            }

        });
        //Refresh
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // refresh only starts the task and returns, so the spinner is hidden at once and
                // the task's own progress dialog shows the loading.
                refresh();
                swipeRefreshLayout.setRefreshing(false);
            }
        });

        return v;
    }

    /**
     * Same fetch as the View button, but it checks only connectivity, not the date strings.
     */
    public void refresh() {
        if ((isConnectingToInternet(getActivity()))) {
            new ReadJSONCat().execute();
        }else{
            AlertDailogDisplay2(getActivity(), "Internet Connection", "Please Make sure that Internet Connection is available.", false);
        }
    }

    //QR Code
    public void QrScanner(View view) {
        // val = 1 records that scanning began. The scanner view replaces the host activity's whole
        // content, so the fragment layout is gone until the activity is recreated; handleResult
        // then either finishes the activity or shows a dialog whose OK opens PPM_Assigned.
        val = 1;
        mScannerView = new ZXingScannerView(getActivity());
        // Programmatically initialize the scanner view
        getActivity().setContentView(mScannerView);
        // Register ourselves as a handler for scan results.
        mScannerView.setResultHandler(this);
        // Start camera
        mScannerView.startCamera();
    }

    /**
     * Compares the decoded text with listval from the last row click, so a scan succeeds only for
     * the equipment the user chose.
     */
    @Override
    public void handleResult(Result rawResult) {
        try {
            // The camera is stopped first so no further frames arrive while a dialog or the next
            // activity is shown.
            mScannerView.stopCamera();
            Str_ScanResult = rawResult.getText();
            Log.e("scan result", Str_ScanResult);

            // Scan text is expected as "EquipmentId:<id>"; for example, "EquipmentId:42" passes
            // only when listval is 42. Only the name part is trimmed, so the id after the colon
            // must equal String.valueOf(listval) exactly. Text without a colon makes split[1]
            // throw ArrayIndexOutOfBoundsException, which the RuntimeException handler logs and
            // reports as a wrong equipment.
            String[] split=rawResult.getText().split(":");
            Eqiupemtname=split[0];
            EqiuipID=split[1];
            String Good_SIN = Eqiupemtname.trim();
            Log.e("EqiuipID",EqiuipID);
            String listval1 = String.valueOf(listval);
            Log.e("Scanner ", "" + e_name + ", equp id: " + listval);
            if (Good_SIN.equals("EquipmentId") && listval1.equals(EqiuipID))
            {
                // Same launch as the non-scan branch of the start dialog: the extras "id", "sid",
                // "staffid", "assignee", "MaintSchedId" and "ParentEQuipId" come from the fields
                // the last click set.
                pd.setMessage("Loading, Please wait...");
                pd.show();
                Intent intent = new Intent(getActivity(), PPMCheckListActivity.class);
                intent.putExtra("id", listval);
                intent.putExtra("sid", sid);
                intent.putExtra("staffid", staffid);
                intent.putExtra("assignee", assignee);
                intent.putExtra("MaintSchedId", MaintSchedIdd);
                intent.putExtra("ParentEQuipId", ParentEQuipIdd);
                startActivity(intent);
                // this will close the activity so when the back will be pressed it won't display the main activity from the beginning
                getActivity().overridePendingTransition(R.anim.fadein, R.anim.slide_out);
                // pd is shown and dismissed in the same pass; onResume and onPause also dismiss
                // it.
                getActivity().finish();
                pd.dismiss();
            } else {
                // Text that parses but names another id, such as "EquipmentId:43" when listval is
                // 42, lands here.
                AlertDailogDisplayWrong(getActivity(), "Warning !", "Wrong Equipment.", false);
            }
        }catch (RuntimeException ex)
        {
            Log.e("Runtime Ex ", ex.getMessage());
            AlertDailogDisplayWrong(getActivity(), "Warning !", "Wrong Equipment.", false);
        }
    }

    /**
     * Receives the outcome of the prompts raised with MY_PERMISSIONS_REQUEST_CAMERA; every prompt
     * requests the two storage permissions and then the camera, in that order.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {

            case MY_PERMISSIONS_REQUEST_CAMERA: {

                // PERMISSION_DENIED is -1, so the sum of the three results (storage, storage,
                // camera) equals PERMISSION_GRANTED only when all are granted.
                if (grantResults.length > 0
                        && grantResults[0]+grantResults[1]+grantResults[2]
                        == PackageManager.PERMISSION_GRANTED) {

                    // v holds the view stored when QR Scanner was chosen in ReadJSON's dialog, and
                    // otherwise the fragment root view from onCreateView.
                    QrScanner(v);

                } else {
                    // An indefinite snackbar stays until the user acts; ENABLE opens this app's
                    // system settings page.
                    Snackbar.make(getActivity().findViewById(android.R.id.content), "Enable Permissions from settings", Snackbar.LENGTH_INDEFINITE).setAction("ENABLE",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent();
                                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                                    intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                                    // NEW_TASK, NO_HISTORY and EXCLUDE_FROM_RECENTS keep the
                                    // settings screen out of this app's back stack and out of the
                                    // recents list.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                    startActivity(intent);
                                }
                            }).show();
                }
            }
        }

    }


    /**
     * Rebuilds the flat list for the status label s, either "All Status" or a status name. A first
     * pass restamps each cached row of strmonth with the status implied by its local checklist and
     * visit ids; a second pass picks the query whose rows the adapter shows. sid, listval and
     * compid are overwritten with each row's values, so after the loop they hold the last row's.
     */
    public void display(String s) {

        // Cached rows keyed by the current month and the label s.
        List<PPMitems> list = ppmdb.getEquipName(strmonth, s);
        for (int k = 0; k < list.size(); k++) {
            PPMitems ppMitems = list.get(k);
            sid = ppMitems.getId();
            listval = ppMitems.getEquipid();
            compid = ppMitems.getCompid();
            String desc = ppMitems.getDesc();
            String schdate = ppMitems.getSchDate();
            int staffId = ppMitems.getStaffId();
            String assignee = ppMitems.getAssignee();

            int schid = ppMitems.getSchId();
            String schname = ppMitems.getSchname();

            // schdate must be dd/MM/yyyy with two slashes; a shorter value throws
            // ArrayIndexOutOfBoundsException, which this method does not catch.
            String str[] = schdate.split("/");
            String str_date = str[0];
            String str_month = str[1];
            String str_year = str[2];

            String str_location = ppMitems.getBlock(), str_floor = ppMitems.getFloor();
            String str_zone= ppMitems.getZone(), str_serious = ppMitems.getSeries();
            String str_msid = ppMitems.getMaintSchedId() ,parentid = ppMitems.getParentEQuipId();
            String ftype = ppMitems.getFamilyType(), ftypeid = ppMitems.getFamilyTypeId();

            Log.e("Date", "Checklist save date"+str_date + "/" + str_month + "/" + str_year);

            ppmdb.getChecked(listval, sid);
            // Checklist status 11 and visit status 6 are the only values acted on, and the branch
            // order matches JsonListEquip, so both places assign the same label.
            int  checklistStatus = ppmdb.getStatusId(listval, sid);
            int  visitStatus = ppmdb.getVstStatusId(listval, sid);
            Log.e("CID, VID ", ""+ checklistStatus + ", "+ visitStatus);
            // Both set gives "Closed", only 11 gives "Check List Done", only 6 gives "Closed";
            // rows with neither keep their cached status.
            if (checklistStatus == 11 && visitStatus == 6) {
                // updatePPMData rewrites the whole row, with site and user ids taken from the
                // login database, not only the status.
                value = ppmdb.updatePPMData(sid, listval, compid, desc, login.get_SideID().toString(), "Closed", login.get_UserId(), schdate, staffId, assignee, schid, schname,
                        str_date, str_month, str_year, str_location, str_floor, str_zone, str_serious,str_msid,parentid,ftype,ftypeid);
                if (value) {
                    Log.e("Success ", "Data updated Successfully");
                } else {
                    Log.e("Failed", "Data updation failed");
                }
            }else if (checklistStatus == 11){
                value = ppmdb.updatePPMData(sid, listval, compid, desc, login.get_SideID().toString(), "Check List Done", login.get_UserId(), schdate, staffId, assignee, schid, schname, str_date,
                        str_month, str_year, str_location, str_floor, str_zone, str_serious,str_msid,parentid,ftype,ftypeid);
                if (value) {
                    Log.e("Success", "Data updated Successfully");
                } else {
                    Log.e("Failed", "Data updation failed");
                }
            }else if (visitStatus == 6) {
                value = ppmdb.updatePPMData(sid, listval, compid, desc, login.get_SideID().toString(), "Closed", login.get_UserId(), schdate, staffId, assignee, schid, schname,
                        str_date,str_month, str_year, str_location, str_floor, str_zone, str_serious,str_msid,parentid,ftype,ftypeid);
                if (value) {
                    Log.e("Success cls", "Data updated Successfully");
                } else {
                    Log.e("Failed cls", "Data updation failed");
                }
            }
        }

        // Each pass assigns equipidlist, so only the last row's choice remains; when list2 is
        // empty, equipidlist keeps whatever it held before.
        List<PPMitems> list2 = ppmdb.getEquipName(strmonth, s);
        for (int l = 0; l < list2.size(); l++)
        {
            //Equipment name
            PPMitems ppMitems = list.get(l);
            sid = ppMitems.getId();
           String estatus = ppmdb.getStatus(strmonth, sid);
           Log.e("Status", estatus);
           // For any label other than "All Status", both branches end in
           // getEquipmentStatus(strmonth, year, s): the switch runs only when estatus equals s,
           // and each case passes estatus.
           if (s.equals("All Status"))
           {
               equipidlist = ppmdb.getEquipmentsListnew( strmonth, String.valueOf(year), pDate);
           } else if (s.equals(estatus)) {
               switch (estatus) {
                   case "Registered":
                       equipidlist = ppmdb.getEquipmentStatus(strmonth, String.valueOf(year), estatus);
                       break;
                   case "Assigned":
                       equipidlist = ppmdb.getEquipmentStatus(strmonth, String.valueOf(year), estatus);
                       break;
                   case "Check List Done":
                       equipidlist = ppmdb.getEquipmentStatus(strmonth, String.valueOf(year), estatus);
                       break;
                   case "Closed":
                       equipidlist = ppmdb.getEquipmentStatus(strmonth, String.valueOf(year), estatus);
                       break;
               }
           }
           else {
               equipidlist = ppmdb.getEquipmentStatus(strmonth, String.valueOf(year), s);
           }
        }

        // Both branches build the same adapter; the empty case only swaps in a fresh empty list
        // first, so getCount returns 0.
        if(equipidlist.size() == 0){
            equipidlist = new ArrayList<PPMitems>();
            padapter = new PPMListAdapter(getActivity(), R.layout.activity_listitems_month, equipidlist);
        } else {
            padapter = new PPMListAdapter(getActivity(), R.layout.activity_listitems_month, equipidlist);
        }

        lvmonth_ppm.setAdapter(padapter);

        // The listener reads equipidlist when an item is clicked, so the list must still match the
        // rows the adapter shows; onChildClick also reassigns it.
        lvmonth_ppm.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                PPMitems ppMitems = equipidlist.get(i);

                listval = ppMitems.getEquipid();
                sid = ppMitems.getId();
                strval_status = ppMitems.getRmrk();
                e_name = ppMitems.getDesc();
                ppmdate = ppMitems.getSchDate();
                staffid = ppMitems.getStaffId();
                assignee = ppMitems.getAssignee();
                MaintSchedIdd = ppMitems.getMaintSchedId();
                ParentEQuipIdd = ppMitems.getParentEQuipId();

                Log.e("status, sid, date, stid", "" + strval_status + ", " + sid + ", " + listval + ", " + ppmdate + ", " + staffid + ", Name: " + e_name+" Assignee: "+assignee+"Cid: "+compid);

                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");

                // Status dispatch: "Registered" and "Closed" only inform; any other label except
                // "Check List Done", for example "Assigned", opens the start dialog; "Check List
                // Done" warns.
                if (strval_status.equals("Registered"))
                {
                  AlertDailogDisplay(getActivity(), "Registered PPM", "Equipment Not Display Checklist", false);
                } else if (strval_status.equals("Closed")) {
                    AlertDailogDisplay(getActivity(), "Closed PPM", "Equipment is already Closed", false);

                } else if (!strval_status.equals("Check List Done")) {
                    // Replaces the field dialog so onPause and onResume dismiss this one; the
                    // finish button is hidden below, so start is the only action.
                    dialog = new Dialog(getActivity());
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    //Inflate the layout xml
                    dialog.setContentView(R.layout.activity_dialog);
                    Button btn_start = (Button) dialog.findViewById(R.id.btnstart);
                    final Button btn_finish = (Button) dialog.findViewById(R.id.btnfinish);
                    btn_start.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        dialog.dismiss();
                            // familyTyID comes from the last child click in the expandable list,
                            // since display does not set it; a value of 1 requires a QR scan
                            // first, and any other value goes straight to the checklist.
                            if (familyTyID == 1) {
                                // checkSelfPermission returns 0 for granted and -1 for denied, so
                                // the sum is 0 only when all three are granted; one missing
                                // permission gives -1, and all three missing give -3.
                                int permissionCheck = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)+ ContextCompat.checkSelfPermission(getActivity(),Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                        + ContextCompat.checkSelfPermission(getActivity(),Manifest.permission.READ_EXTERNAL_STORAGE);
                                if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                                    // Should we show an explanation?
                                    if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                            || ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)
                                            || ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA)) {
                                        // The rationale check is true after an earlier denial of
                                        // one of the three, and then the request is raised only
                                        // when ENABLE is tapped; otherwise it is raised straight
                                        // away. Both routes answer through
                                        // onRequestPermissionsResult.
                                        Snackbar.make(getActivity().findViewById(android.R.id.content), "Please Grant Permissions", Snackbar.LENGTH_INDEFINITE).setAction("ENABLE",
                                                new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        ActivityCompat.requestPermissions(getActivity(),
                                                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                                        Manifest.permission.READ_EXTERNAL_STORAGE,
                                                                        Manifest.permission.CAMERA},
                                                                MY_PERMISSIONS_REQUEST_CAMERA);
                                                    }
                                                }).show();
                                    } else {
                                        ActivityCompat.requestPermissions(getActivity(),
                                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                        Manifest.permission.READ_EXTERNAL_STORAGE,
                                                        Manifest.permission.CAMERA},
                                                MY_PERMISSIONS_REQUEST_CAMERA);
                                    }
                                } else {
                                    dialog.dismiss();
                                    Log.e("Camera Icon", "Click");
                                    QrScanner(view);
                                }
                            } else {
                                // Opens the checklist directly, with extras taken from the fields
                                // this click just set.
                                pd.setMessage("Loading, Please wait...");
                                pd.show();
                                Intent intent = new Intent(getActivity(), PPMCheckListActivity.class);
                                intent.putExtra("id", listval);
                                intent.putExtra("sid", sid);
                                intent.putExtra("staffid", staffid);
                                intent.putExtra("assignee", assignee);
                                intent.putExtra("MaintSchedId", MaintSchedIdd);
                                intent.putExtra("ParentEQuipId", ParentEQuipIdd);
                                startActivity(intent);
                                // this will close the activity so when the back will be pressed it won't display the main activity from the beginning
                                getActivity().overridePendingTransition(R.anim.fadein, R.anim.slide_out);
                                getActivity().finish();
                                pd.dismiss();
                            }
                        }
                    });

                    // Hiding the finish button leaves start as the only action in the dialog.
                    btn_finish.setVisibility(View.GONE);
                    dialog.show();
                } else if (strval_status.equals("Check List Done")) {
                    AlertDailogDisplay(getActivity(), "Warning  !", "PPM checklist is already done.", false);
                }
            }
        });
        // refreshList copies the adapter's snapshot back into equipidlist, which the adapter
        // shares as elist, and redraws the list.
        padapter.refreshList();
    }

    /**
     * Returns the categories as stored in the local table, which JsonListCategory rewrote from the
     * last response; it also replaces the static field.
     */
    private List<Category> createGroupList() {
        Categorylst = new ArrayList<>();
        Categorylst = ppmdb.getChillerCatList();
        return Categorylst;
    }

    /**
     * For each group, loads the cached child rows keyed by the group's EquipmentId, MainScheduleId
     * and start date and stores them on the group. It reads only the database, so new children
     * appear only after GetPPM has cached them.
     */
    public void createCollection()
    {
        for (Category cat : Categorylst)
        {
            String parentid = cat.getEquipmentId();
            String mainSchid = cat.getMainScheduleId();
            String maindate = cat.getPDate();
            List<PPMitems> list = ppmdb.getEquipmentsListnew( parentid, mainSchid, maindate);
            Log.e("data", String.valueOf(list.size()));
            cat.setItems(list);
        }
    }

    /**
     * Runs in ReadJSONCat's background step. It copies the date fields into Str_sevenday and
     * strDate, fills in the request, starts it and waits for the result string, which it then
     * parses into Categorylst.
     */
    public void GetChillerCatetgory()
    {
        Str_sevenday = ed_toDate.getText().toString();
        strDate = ed_fromDate.getText().toString();
        Caller caller = new Caller();
        try {
            caller.join();
            caller.MethodName = "GetPPMParent_Equipment";
            caller.Str = "GetPPMParent_Equipment";
            // The site id must be numeric. A NumberFormatException skips start() and the wait, so
            // Parent_Equipment_Result is still "" and JsonListCategory gets {"Data":}, which fails
            // as JSON and returns an empty list without touching the table.
            caller.Site_Id = Integer.parseInt(login.get_SideID().toString());
            // Status_Id is always 0 here; unlike GetPPM, this request ignores val_status.
            caller.Status_Id = 0;
            caller.FromDate = strDate;
            caller.ToDate = Str_sevenday;
            caller.UserId1 = String.valueOf(login.get_UserId());

            caller.start();
            // Blocks the calling thread, polling every 100 ms, until Parent_Equipment_Result turns
            // non-empty. This method only reads it, then resets it to "" afterwards, so each call
            // waits for a fresh value. CallSoap's connect and read timeouts bound the wait.
            while ((Parent_Equipment_Result.equals(""))) {

                try {
                    Thread.sleep(100);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (NumberFormatException ex) {
            Log.e("NumberFormatException",ex.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Parsing also rewrites the local category table (see JsonListCategory); clearing the
        // string afterwards makes the next call wait for a new response.
        Categorylst = JsonListCategory(Parent_Equipment_Result);
        Log.e("Cat_List ", Parent_Equipment_Result);
        Parent_Equipment_Result = "";
    }

    /**
     * Fetches child equipment rows for the window and the last clicked group, then parses them
     * with JsonListEquip, which also syncs the database, into list_equip.
     */
    public void GetPPM()
    {
        Str_sevenday = ed_toDate.getText().toString();
        strDate = ed_fromDate.getText().toString();
        Caller caller = new Caller();
        try {
            String s11 = login.get_SideID().toString();
            caller.join();
            caller.MethodName = "GetPPMChild_Equipment";
            caller.Str = "GetMonthPPM";
            caller.Site_Id = Integer.parseInt(s11);

            caller.FromDate = strDate;
            caller.ToDate = Str_sevenday;
            if (val_status == 11) {
                caller.Status_Id = 11;
            } else {
                caller.Status_Id = 0;
            }
            caller.UserId1 = login.get_UserId().toString();
            // Before any group click ParentEquipId is null, so a request such as the first fetch
            // from onCreateView asks with "0 " and "0".
            if(ParentEquipId == null ){
                caller.ParentEquipId = "0 ";
                caller.MainScheduleId = "0";
            }else {
                caller.ParentEquipId = ParentEquipId;
                caller.MainScheduleId = MainScheduleId;
            }
            caller.start();
            // Same hand-off as the category request: waits in 100 ms steps until Resullt is
            // filled, and the line after parsing clears it for the next request. It runs on the UI
            // thread (onPostExecute), bounded only by CallSoap's connect and read timeouts.
            while ((Resullt == "")) {

                try {
                    Thread.sleep(100);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (NumberFormatException ex) {
            Log.e("NumberFormatException",ex.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A response that is not a JSON array yields an empty list. A non-numeric id inside it
        // throws NumberFormatException out of JsonListEquip and out of GetPPM, since this call
        // sits outside the try.
        list_equip = JsonListEquip(Resullt);
        Log.e("PPM List", "Result monthly: " + Resullt);
        Resullt = "";
    }

    /**
     * Parses the child-row array, gives each row a status from the local ids or from the server,
     * adds it to the returned list and mirrors it into the cache.
     */
    public List<PPMitems> JsonListEquip(String data) {
        List<PPMitems> lst = new ArrayList<>();
        // The server text is an array, so it is wrapped as the value of "Data": [{...},{...}]
        // becomes {"Data":[{...},{...}]}. Text that is not a JSON array throws JSONException, and
        // the catch returns the rows parsed so far.
        String pmdata = "{\"Data\":" + data + "}";
        try {
            JSONObject jsonObject = new JSONObject(pmdata);
            JSONArray m_jArry = jsonObject.getJSONArray("Data");
            for (int i = 0; i < m_jArry.length(); i++) {
                JSONObject jo_inside = m_jArry.getJSONObject(i);
                int complaintID = Integer.parseInt(jo_inside.getString("ComplaintId").toString());
                int scheduleId = Integer.parseInt(jo_inside.getString("ScheduleId").toString());
                int equipmentId = Integer.parseInt(jo_inside.getString("EquipmentId").toString());
                String equipmentCode = jo_inside.getString("EquipmentCode").toString();

                // Local status lookups keyed by equipment id and schedule id, the same as in
                // display.
                int checklistStatus = ppmdb.getStatusId(equipmentId, scheduleId);
                int visitStatus = ppmdb.getVstStatusId(equipmentId, scheduleId);

                String VisitStatus;
                // Values from the local database override the server status. visitStatus 6 gives
                // "Closed" whatever checklistStatus is, checklistStatus 11 alone gives "Check List
                // Done", and ComplaintStatus is used only when neither applies.
                if (checklistStatus == 11 && visitStatus ==6) {
                    VisitStatus = "Closed";
                }else if(checklistStatus==11){
                    VisitStatus = "Check List Done";
                }else if (visitStatus == 6) {
                    VisitStatus = "Closed";
                } else {
                    VisitStatus = jo_inside.getString("ComplaintStatus").toString();
                }

                // The start date must be dd/MM/yyyy, because the split below needs two slashes.
                String date = jo_inside.getString("Start").toString();
                int staffid = Integer.parseInt(jo_inside.getString("StaffId").toString());
                String assignee = jo_inside.getString("Assignee").toString();

                int schid = Integer.parseInt(jo_inside.getString("SchId").toString());
                String schname = jo_inside.getString("ScheduleName").toString();
                String block = jo_inside.getString("BlockName").toString();
                String floor = jo_inside.getString("FloorName").toString();
                String zone = jo_inside.getString("ZoneName").toString();
                String series = jo_inside.getString("Series").toString();
                String msid = jo_inside.getString("MaintSchedId").toString();
                String parentid = jo_inside.getString("ParentEquipId").toString();
                String ftype = jo_inside.getString("FamilyType").toString();
                String ftypeid = jo_inside.getString("FamilyTypeId").toString();

                String[] st;
                // The row joins the returned list before the database sync, so it is shown even if
                // insertPPM fails.
                PPMitems type = new PPMitems(scheduleId, equipmentId, complaintID, equipmentCode, VisitStatus, date, staffid, assignee, schid, schname, block, floor, zone, series,msid,parentid,ftype,ftypeid);
                lst.add(type);
                st = date.split("/");
                String p_date = st[0];
                String p_month = st[1];
                String p_year = st[2];

                // A dbID equal to scheduleId counts as already cached.
                dbID = ppmdb.getEquipIdnew(equipmentId, date, login.get_UserId(), strmonth, scheduleId);
                Statusdb = ppmdb.getStatus( p_month, scheduleId);
                Log.e("SId",""+ dbID+" ");
                // Three of the four cases write. A row not cached and in strmonth is inserted; a
                // row in another month is deleted by scheduleId and inserted again, cached or not;
                // a cached row in strmonth is left as is. With strmonth "03", a row dated 12/04 is
                // deleted and reinserted, while a new row dated 12/03 is only inserted.
                if (dbID != scheduleId && p_month.equals(strmonth)) {
                    value = ppmdb.insertPPM(scheduleId, equipmentId, complaintID, equipmentCode, login.get_SideID().toString(), VisitStatus, login.get_UserId(), date,
                            staffid, assignee, schid, schname, p_date, p_month, p_year, block, floor, zone, series,msid,parentid,ftype,ftypeid);
                    if (value) {
                        Log.e("Success", "Data inserted Successfully");
                    }else {
                        Log.e("Failed", "Data insertion failed");
                    }
                } else if (dbID == scheduleId && !p_month.equals(strmonth)){
                    ppmdb.deletelistitem(scheduleId);
                    value = ppmdb.insertPPM(scheduleId, equipmentId, complaintID, equipmentCode, login.get_SideID().toString(), VisitStatus, login.get_UserId(), date,
                            staffid, assignee, schid, schname, p_date, p_month, p_year, block, floor, zone, series,msid,parentid,ftype,ftypeid);
                    if (value) {
                        Log.e("Success", "Data updated Successfully");
                    } else {
                        Log.e("Failed", "Data updation failed");
                    }
                } else if (dbID != scheduleId && !p_month.equals(strmonth)) {
                    ppmdb.deletelistitem(scheduleId);
                    value = ppmdb.insertPPM(scheduleId, equipmentId, complaintID, equipmentCode, login.get_SideID().toString(), VisitStatus, login.get_UserId(), date,
                            staffid, assignee, schid, schname, p_date, p_month, p_year, block, floor, zone, series,msid,parentid,ftype,ftypeid);
                    if (value) {
                        Log.e("Success", "Data updated Successfully");
                    } else {
                        Log.e("Failed", "Data updation failed");
                    }
                }
            }
        } catch (JSONException ex) {
            Log.e("jsn error", "Equipment list "+ex.getMessage());
        }
        return lst;
    }

    /**
     * Parses the parent-equipment array, rewrites the local category table from it and returns the
     * parsed groups.
     */
    public List<Category> JsonListCategory(String catdata) {
        List<Category> catlst = new ArrayList<>();
        String pmcat = "{\"Data\":" + catdata + "}";
        try {
            JSONObject catjson = new JSONObject(pmcat);
            JSONArray catarray = catjson.getJSONArray("Data");
            // The table is wiped only after the reply parses as an array, so a malformed reply
            // leaves the previous categories in place for createGroupList.
            ppmdb.deleteCCategory();
            for (int i = 0; i < catarray.length(); i++) {
                JSONObject catobj = catarray.getJSONObject(i);
                int ScheduleId =Integer.parseInt(catobj.getString("ScheduleId").toString());
               String EquipName = catobj.getString("EquipName").toString();
               String EquipmentId = catobj.getString("EquipmentId").toString();
               String MainScheduleId = catobj.getString("MainScheduleId").toString();
               String ComplaintId = catobj.getString("ComplaintId").toString();
               String FamilyType = catobj.getString("FamilyType").toString();
               String FamilyTypeId = catobj.getString("FamilyTypeId").toString();
               String Schedule = catobj.getString("Schedule").toString();
                String pDate = catobj.getString("Start").toString();

                // A db_chcat equal to ScheduleId counts as stored and takes the update path;
                // otherwise the entry is inserted. The returned list gets every entry whether or
                // not the write succeeded.
                db_chcat = ppmdb.getChCatId(ScheduleId);
                Log.e("ID db ",""+db_chcat +" "+ ScheduleId);
                if ((db_chcat != ScheduleId)) {
                    result = ppmdb.insertChillerCat(ScheduleId, EquipName, EquipmentId, MainScheduleId, ComplaintId, FamilyType, FamilyTypeId, Schedule, pDate);
                    if (result) {
                        Log.e("CC insrt Id", "CC Insert");
                    }
                } else if (db_chcat == ScheduleId) {
                    result = ppmdb.updateChillerCat(ScheduleId, EquipName, EquipmentId, MainScheduleId, ComplaintId, FamilyType, FamilyTypeId, Schedule, pDate);
                    if (result) {
                        Log.e("CC updt", "CC Update");
                    }
                }
                Category game = new Category(ScheduleId, EquipName, EquipmentId, MainScheduleId, ComplaintId, FamilyType, FamilyTypeId, Schedule, pDate);
                catlst.add(game);
            }
        } catch (JSONException ex) {
            Log.e("jsn error", "Block list "+ex.getMessage());
        }
        return catlst;
    }

    /**
     * Dismisses what was left up when the user left the screen: pd from a launch and the last
     * dialog held in the field.
     */
    @Override
    public void onResume() {
        super.onResume();
        pd.dismiss();
        dialog.dismiss();
    }
    /**
     * Returns true as soon as any network reports CONNECTED; it checks only the device's link, not
     * whether the service answers.
     */
    public boolean isConnectingToInternet(Context _context) {
        ConnectivityManager connectivity = (ConnectivityManager) _context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null)
                for (int i = 0; i < info.length; i++)
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }

        }
        return false;
    }

    /**
     * Warning dialog with the custom layout; the dialog is local, so onPause does not dismiss it,
     * and OK only closes it.
     */
    private void AlertDailogDisplay(Context context, String title, String message, Boolean lst) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //Inflate the layout xml
        dialog.setContentView(R.layout.alertdialogcustom);

        // Set the text for textviews
        TextView txttitle = (TextView) dialog.findViewById(R.id.titledialog);
        txttitle.setText(title);
        TextView txtext = (TextView) dialog.findViewById(R.id.textdialog);
        txtext.setText(message);

        ImageView img = (ImageView) dialog.findViewById(R.id.imagedialog);
        img.setImageResource(R.drawable.warning);

        txttitle.setTextColor(Color.RED);

        //Set an onClickListener to cancel the dialog
        Button ok = (Button) dialog.findViewById(R.id.dialogButtonOK);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    /**
     * Same layout as AlertDailogDisplay, but OK opens PPM_Assigned and leaves the dialog open; it
     * is used after a scan, when the activity content is the scanner view.
     */
    private void AlertDailogDisplayWrong(Context context, String title, String message, Boolean lst) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //Inflate the layout xml
        dialog.setContentView(R.layout.alertdialogcustom);

        // Set the text for textviews
        TextView txttitle = (TextView) dialog.findViewById(R.id.titledialog);
        txttitle.setText(title);
        TextView txtext = (TextView) dialog.findViewById(R.id.textdialog);
        txtext.setText(message);

        ImageView img = (ImageView) dialog.findViewById(R.id.imagedialog);
        img.setImageResource(R.drawable.warning);

        txttitle.setTextColor(Color.RED);

        //OK opens the assigned PPM screen
        Button ok = (Button) dialog.findViewById(R.id.dialogButtonOK);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PPM_Assigned.class);
                startActivity(intent);
            }
        });
        dialog.show();
    }
    /**
     * Offline prompt stored in the shared dialog field so onPause and onResume dismiss it. OK just
     * closes it; the second button, relabelled "Try Again", finishes the host activity and starts
     * it again with the same intent.
     */
    private void AlertDailogDisplay2(Context context, String title, String message, Boolean lst) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //Inflate the layout xml
        dialog.setContentView(R.layout.alertdialogcustom2buttons);

        // Set the text for textviews
        TextView txttitle = (TextView) dialog.findViewById(R.id.titledialog);
        txttitle.setText(title);
        TextView txtext = (TextView) dialog.findViewById(R.id.textdialog);
        txtext.setText(message);

        ImageView img = (ImageView) dialog.findViewById(R.id.imagedialog);
        img.setImageResource(R.drawable.warning);

        //Set an onClickListener to cancel the dialog
        Button ok = (Button) dialog.findViewById(R.id.dialogButtonOK);
        Button can = (Button) dialog.findViewById(R.id.dialogButtonCancel);
        can.setText("Try Again");

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        can.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
                startActivity(getActivity().getIntent());

            }
        });
        dialog.show();
    }
    /**
     * Platform AlertDialog with one OK button; the to-date checks use this three-argument
     * overload, and every other warning uses the custom-layout one.
     */
    private void AlertDailogDisplay(Context context, String title, String message) {
        final AlertDialog Adialog=  new AlertDialog.Builder(context).create();
        Adialog.setTitle(title);
        Adialog.setMessage(message);
        Adialog.setButton(DialogInterface.BUTTON_NEGATIVE, "OK" ,new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Adialog.dismiss();
            }
        });
        Adialog.show();
    }

    /**
     * Dismisses pd and the field dialog, and stops the camera.
     */
    public void onPause()
    {
        super.onPause();
        pd.dismiss();
        dialog.dismiss();
        try {
            mScannerView.stopCamera();
        }catch (RuntimeException ex)
        {
            Log.e("Run Excp ",""+"PPM Day "+ex.getMessage());
        }
    }

    /**
     * Adapter for the flat month list. The list constructor keeps the caller's list as elist and a
     * copy in ppmlist, and refreshList copies ppmlist back into elist. The category constructor
     * leaves elist as its empty initial list, so such an adapter reports 0 rows.
     */
    private class PPMListAdapter extends BaseAdapter {

        Activity activity;
        List<PPMitems> ppmlist, elist = new ArrayList<>();
        private List<Category> expandableListTitle;

        /**
         * True after the list constructor and false after the category constructor.
         */
        boolean IsControl = true;

        public PPMListAdapter(Activity act, int resource, List<PPMitems> list) {
            activity = act;
            elist = list;
            ppmlist = new ArrayList<>();
            ppmlist.addAll(list);
        }

        public PPMListAdapter(Activity act, List<Category> expandableListTitle)
        {
            activity = act;
            this.expandableListTitle = expandableListTitle;
            IsControl = false;
        }

        @Override
        public int getCount() {
            return elist.size();
        }

        /**
         * Returns the position itself, not a row; the click listeners fetch rows from their own
         * lists by position.
         */
        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Child views cached as the row's tag, so recycled rows skip findViewById.
         */
        protected class ViewHolder {
            TextView equipment, schedule, status, assignee, txtlocation, txtseries;
            LinearLayout lout_assign, lout_location;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            PPMListAdapter.ViewHolder holder = null;

            // Inflates only for a new row; recycled rows reuse the ViewHolder stored in their tag.
            if (view == null) {

                view = inflater.inflate(R.layout.activity_listitems_month, null);
                holder = new ViewHolder();

                holder.equipment = (TextView) view.findViewById(R.id.txtequip);
                holder.schedule = (TextView) view.findViewById(R.id.txtschedule);
                holder.status = (TextView) view.findViewById(R.id.txtstatus);
                holder.assignee = (TextView) view.findViewById(R.id.txtassignto);
                holder.txtseries = (TextView) view.findViewById(R.id.txtseries);
                holder.txtlocation = (TextView) view.findViewById(R.id.txtlocation);

                holder.lout_location = (LinearLayout) view.findViewById(R.id.lout_location);
                holder.lout_assign = (LinearLayout) view.findViewById(R.id.lout_assign);

                view.setTag(holder);

            } else {
                holder = (PPMListAdapter.ViewHolder) view.getTag();
            }

            PPMitems ppMitems = elist.get(i);

            // Both branches set visibility because a recycled row keeps the state of the row it
            // showed before; "Registered" rows hide the assignee block.
            if (ppMitems.getRmrk().toString().equals("Registered"))
            {
                holder.lout_assign.setVisibility(View.GONE);
            } else
            {
                holder.lout_assign.setVisibility(View.VISIBLE);
            }

            holder.equipment.setText(ppMitems.getDesc().toString());
            holder.schedule.setText(ppMitems.getSchDate().toString());
            holder.status.setText(ppMitems.getRmrk().toString());
            holder.assignee.setText(ppMitems.getAssignee().toString());
            holder.txtseries.setText(ppMitems.getSeries().toString());
            // The location text view shows the schedule name from getSchname.
            holder.txtlocation.setText(ppMitems.getSchname());

            return view;
        }

        /**
         * Clears elist and refills it from the constructor-time copy, then notifies the ListView;
         * because elist is the caller's list, this resets that list to the snapshot.
         */
        public void refreshList() {
            elist.clear();
            for (PPMitems fo : ppmlist) {
                elist.add(fo);
            }
            notifyDataSetChanged();
        }

        /**
         * Returns the live list the adapter draws from, not a copy.
         */
        public List<PPMitems> getPPMList() {
            return elist;
        }

    }

    /**
     * Fetches child rows with GetPPM in the background and binds them to the flat list; its start
     * dialog offers NFC or QR instead of checking the family type.
     */
    public class ReadJSON extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {

            super.onPreExecute();

            // A new dialog on each run, so a dismissed dialog from a previous run is never reused.
            pdtwo = new MyProgressDialog(getActivity());
            pdtwo.setMessage("Loading, Please wait.");
            pdtwo.setCancelable(false);
            pdtwo.show();
        }

        @Override
        protected String doInBackground(String... strings) {

            // GetPPM blocks until Resullt is filled, so the progress dialog stays up for the whole
            // request.
            GetPPM();
            return "";
        }

        @Override
        protected void onPostExecute(String s) {

            super.onPostExecute(s);

            pdtwo.dismiss();

            // Refreshes each group's children from the rows GetPPM just cached, then binds
            // list_equip to the flat list.
            createCollection();
            padapter = new PPMListAdapter(getActivity(), R.layout.activity_listitems_month, list_equip);
            lvmonth_ppm.setAdapter(padapter);
            lvmonth_ppm.invalidateViews();
            lvmonth_ppm.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // list_equip is read at click time, so a later GetPPM that replaces it changes
                    // which row a position maps to.
                    PPMitems ppMitems = list_equip.get(position);

                    listval = ppMitems.getEquipid();
                    sid = ppMitems.getId();
                    staffid = ppMitems.getStaffId();
                    strval_status = ppMitems.getRmrk();
                    e_name = ppMitems.getDesc();
                    ppmdate = ppMitems.getSchDate();
                    assignee = ppMitems.getAssignee();
                    MaintSchedIdd = ppMitems.getMaintSchedId();
                    ParentEQuipIdd = ppMitems.getParentEQuipId();

                    Log.e("Status, date, StID", "" + strval_status + ", " + ppmdate + ", Schedule Id" + sid + ", Name: " + e_name + ", Assignee: "+assignee+" Cid: "+compid);

                    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyy");

                    if (strval_status.equals("Registered")) {
                        AlertDailogDisplay(getActivity(), "Registered PPM", "Checklist is not available.", false);
                    } else if (strval_status.equals("Closed")) {
                        AlertDailogDisplay(getActivity(), "Closed PPM", "Equipment is already closed.", false);
                    } else if (!strval_status.equals("Check List Done")) {
                        dialog = new Dialog(getActivity());
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        //Inflate the layout xml
                        dialog.setContentView(R.layout.activity_dialog);
                        Button btn_strt = (Button) dialog.findViewById(R.id.btnstart);
                        Button btn_fin = (Button) dialog.findViewById(R.id.btnfinish);
                        btn_strt.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(final View vw) {
                                dialog.dismiss();
                                // The option index follows this array: 0 opens NFC_Reader and 1
                                // starts the QR path.
                                String[] tittle_de = {"NFC", "QR Scanner"};
                                ArrayAdapter adapter = new ArrayAdapter<>(getActivity(), android.R.layout.select_dialog_item, tittle_de);
                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                builder.setTitle("Select Option");

                                builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface di, int item) {
                                        Log.e("Selected Item", String.valueOf(item));

                                        if (item == 0) {
                                            pd.setMessage("Loading...");
                                            pd.setCancelable(false);
                                            pd.show();

                                            // NFC_Reader also gets compid and the name; unlike the
                                            // checklist path, the host activity is not finished,
                                            // so back returns here.
                                            Intent nfc = new Intent(getActivity(), NFC_Reader.class);
                                            nfc.putExtra("id", listval);
                                            nfc.putExtra("sid", sid);
                                            nfc.putExtra("compid", compid);
                                            nfc.putExtra("staffid", staffid);
                                            nfc.putExtra("name", e_name);
                                            nfc.putExtra("assignee", assignee);
                                            startActivity(nfc);
                                            getActivity().overridePendingTransition(R.anim.fadein, R.anim.slide_out);
                                            pd.dismiss();
                                        }
                                        if (item == 1) {
                                            // Kept in v so that, after the permission prompt
                                            // returns, onRequestPermissionsResult has a view for
                                            // QrScanner.
                                            v = vw;
                                            // Same all-granted sum check as the start dialog; on
                                            // success the chooser is dismissed and the scanner
                                            // opens at once.
                                            int permissionCheck = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)+ ContextCompat.checkSelfPermission(getActivity(),Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                                    + ContextCompat.checkSelfPermission(getActivity(),Manifest.permission.READ_EXTERNAL_STORAGE);
                                            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                                                // Should we show an explanation?
                                                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                                        || ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)
                                                        || ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA)) {
                                                    Snackbar.make(getActivity().findViewById(android.R.id.content), "Please Grant Permissions", Snackbar.LENGTH_INDEFINITE).setAction("ENABLE",
                                                            new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View view) {
                                                                    ActivityCompat.requestPermissions(getActivity(),
                                                                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                                                                    Manifest.permission.CAMERA},
                                                                            MY_PERMISSIONS_REQUEST_CAMERA);
                                                                }
                                                            }).show();
                                                } else {
                                                    ActivityCompat.requestPermissions(getActivity(),
                                                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                                                    Manifest.permission.CAMERA},
                                                            MY_PERMISSIONS_REQUEST_CAMERA);
                                                }
                                            } else {
                                                Log.e("Camera Icon", "Click");
                                                di.dismiss();
                                                QrScanner(vw);
                                            }
                                        }
                                    }
                                });
                                // The chooser is shown at the bottom of the screen on the
                                // signbackground drawable.
                                AlertDialog alert = builder.create();
                                Window window = alert.getWindow();
                                window.setGravity(Gravity.BOTTOM);
                                window.setBackgroundDrawableResource(R.drawable.signbackground);
                                alert.show();
                            }
                        });

                        btn_fin.setVisibility(View.GONE);
                        dialog.show();

                    } else if (strval_status.equals("Check List Done")) {
                        AlertDailogDisplay(getActivity(), "Warning  !", "PPM checklist is already done.", false);
                    }
                }
            });
            Log.e("Result Mon", Resullt);
        }
    }

    /**
     * Full refresh: categories in the background, then child rows, local groups and collections in
     * onPostExecute, and finally a new expandable adapter.
     */
    public class ReadJSONCat extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {

            super.onPreExecute();

            pdone = new MyProgressDialog(getActivity());
            pdone.setMessage("Loading,Please wait.");
            pdone.setCancelable(false);
            pdone.show();
        }

        @Override
        protected String doInBackground(String... strings) {

            // Only the category request runs in the background step; its result is already in
            // Categorylst when onPostExecute starts.
            GetChillerCatetgory();

            return "";
        }

        @Override
        protected void onPostExecute(String s) {

            super.onPostExecute(s);

            // pdone is dismissed before GetPPM runs, so no progress dialog covers that second
            // request.
            pdone.dismiss();
            // Order matters: GetPPM caches the child rows, createGroupList reloads the groups from
            // the table GetChillerCatetgory just rewrote, and createCollection reads the cached
            // rows into each group. Running createCollection first would attach stale children.
            GetPPM();
            Categorylst = createGroupList();
            createCollection();

            // Groups come from Categorylst, and children come from each group's items as set by
            // createCollection.
            expandableListAdapter = new CustomExpandableListAdapter(getActivity(), Categorylst);
            lvmonth_ppmexpandable.setAdapter(expandableListAdapter);
            lvmonth_ppmexpandable.invalidateViews();
            // Lets focusable views inside the rows take focus.
            lvmonth_ppmexpandable.setItemsCanFocus(true);

            for (int i = 0; i < Categorylst.size(); i++)
            {
            }
            lvmonth_ppmexpandable.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
                @Override
                public void onGroupExpand(int groupposition) {

                }
            });
            /**
             * CollapseListener
             */
            lvmonth_ppmexpandable.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
                @Override
                public void onGroupCollapse(int groupposition) {

                }
            });

            // Records the tapped group's ids for the next GetPPM and reloads every group's
            // children; returning false lets the list expand or collapse the group as usual.
            lvmonth_ppmexpandable.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View view, int groupposition, long id)
                {
                    Category ppMitems = Categorylst.get(groupposition);
                    ParentEquipId = String.valueOf(ppMitems.getEquipmentId());
                    MainScheduleId = String.valueOf(ppMitems.getMainScheduleId());
                    createCollection();
                    return false;
                }
            });
            lvmonth_ppmexpandable.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                @Override
                public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                            int childPosition, long id)
                {
                    // Re-queries the group's children with the same keys createCollection used for
                    // the adapter, and childPosition indexes into that fresh list.
                    Category cat = Categorylst.get(groupPosition);
                    ParentEquipId = String.valueOf(cat.getEquipmentId());
                    MainScheduleId = String.valueOf(cat.getMainScheduleId());
                    pDate = String.valueOf(cat.getPDate());
                    equipidlist = ppmdb.getEquipmentsListnew( ParentEquipId, MainScheduleId, pDate);
                    PPMitems ppMitems = equipidlist.get(childPosition);

                    listval = ppMitems.getEquipid();
                    sid = ppMitems.getId();
                    strval_status = ppMitems.getRmrk();
                    e_name = ppMitems.getDesc();
                    ppmdate = ppMitems.getSchDate();
                    staffid = ppMitems.getStaffId();
                    assignee = ppMitems.getAssignee();
                    MaintSchedIdd = ppMitems.getMaintSchedId();
                    ParentEQuipIdd = ppMitems.getParentEQuipId();
                    // FamilyTypeId arrives as text, so a non-numeric value throws
                    // NumberFormatException here before any dialog opens.
                    familyTyID = Integer.parseInt(ppMitems.getFamilyTypeId());

                    Log.e("Date ParentEquipId", "" + ParentEquipId + "/" + MainScheduleId + "Equipid: " + listval + ", sid: " + sid + ", familyTyID: " +familyTyID);
                    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                    // Same status dispatch as the flat lists.
                    if (strval_status.equals("Registered")) {
                        AlertDailogDisplay(getActivity(), "Registered PPM", "Equipment Not Display Checklist", false);
                    } else if (strval_status.equals("Closed")) {
                        AlertDailogDisplay(getActivity(), "Closed PPM", "Equipment is already Closed", false);
                    } else if (!strval_status.equals("Check List Done")) {
                        dialog = new Dialog(getActivity());
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);//Inflate the layout xml
                        dialog.setContentView(R.layout.activity_dialog);

                        Button btn_start = (Button) dialog.findViewById(R.id.btnstart);
                        final Button btn_finish = (Button) dialog.findViewById(R.id.btnfinish);

                        btn_start.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();

                                    // A familyTyID of 1 requires a scan after the same permission
                                    // sum check; any other value opens the checklist directly.
                                    if (familyTyID == 1) {

                                        int permissionCheck = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)+ ContextCompat.checkSelfPermission(getActivity(),Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                                + ContextCompat.checkSelfPermission(getActivity(),Manifest.permission.READ_EXTERNAL_STORAGE);
                                        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                                            // Should we show an explanation?
                                            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                                    || ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)
                                                    || ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA)) {
                                                Snackbar.make(getActivity().findViewById(android.R.id.content), "Please Grant Permissions", Snackbar.LENGTH_INDEFINITE).setAction("ENABLE",
                                                        new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                ActivityCompat.requestPermissions(getActivity(),
                                                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                                                                Manifest.permission.CAMERA},
                                                                        MY_PERMISSIONS_REQUEST_CAMERA);
                                                            }
                                                        }).show();
                                            } else {
                                                ActivityCompat.requestPermissions(getActivity(),
                                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                                                Manifest.permission.CAMERA},
                                                        MY_PERMISSIONS_REQUEST_CAMERA);
                                            }
                                        } else {
                                            dialog.dismiss();
                                            Log.e("Camera Icon", "Click");
                                            QrScanner(view);
                                        }
                                    } else {
                                        pd.setMessage("Loading, Please wait...");
                                        pd.show();
                                        Intent intent = new Intent(getActivity(), PPMCheckListActivity.class);
                                        intent.putExtra("id", listval);
                                        intent.putExtra("sid", sid);
                                        intent.putExtra("staffid", staffid);
                                        intent.putExtra("assignee", assignee);
                                        intent.putExtra("MaintSchedId", MaintSchedIdd);
                                        intent.putExtra("ParentEQuipId", ParentEQuipIdd);

                                        startActivity(intent);
                                        // this will close the activity so when the back will be pressed it won't display the main activity from the beginning
                                        getActivity().overridePendingTransition(R.anim.fadein, R.anim.slide_out);
                                        getActivity().finish();
                                        pd.dismiss();
                                    }
                            }
                        });

                        btn_finish.setVisibility(View.GONE);
                        dialog.show();

                    } else if (strval_status.equals("Check List Done")) {
                        AlertDailogDisplay(getActivity(), "Warning  !", "PPM checklist is already done.", false);
                    }
                    // Returning false reports the click to ExpandableListView as not handled.
                    return false;
                }
            });


        }
    }

}
