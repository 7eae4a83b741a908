/*
 * Runs the PPM work from DashBoard: the month list in PPM_Assigned, an expandable list of Category
 * groups with PPMitems children, then the QR scan in PPM_monthfragment and the checklist in
 * PPMCheckListActivity. A save writes rows to the phone's PPM.db through PPM_SqlDb, and the
 * confirmed sync sends them to the service. Tests check the local side with local and the service
 * side with serviceValue. Helpers read the list adapter, tap rows, find views by text and run
 * queued main-thread work with idle; work off the main thread is awaited with waitFor.
 * CallSoap.URL, granted permissions and the network shadow are shared state that the tests set and
 * restore.
 */
package com.melmevio.bihteams;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.zxing.Result;
import com.melmevio.bihteams.COMPLAINTS.ImagesSelectorActivity;
import com.melmevio.bihteams.PPM.Category;
import com.melmevio.bihteams.PPM.PPMCheckListActivity;
import com.melmevio.bihteams.PPM.PPM_Assigned;
import com.melmevio.bihteams.PPM.PPM_SqlDb;
import com.melmevio.bihteams.PPM.PPM_monthfragment;
import com.melmevio.bihteams.PPM.PPMitems;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The PPM month list and checklist, from DashBoard against the stand-in service. */
public class PPMTest extends AppTest {

    /**
     * These are the permissions the Start flow asks for, in this order; tests that pass grant
     * results use the same order, with the third being the camera.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aTechnicianChecksAnEquipmentAndSyncsTheChecklistWithAPhoto() throws Exception {
        // Technician 3 with role 4, the login the list is loaded for.
        PPM_Assigned list = openPPM(3, "tech", "tech123", 4);
        // the default range (the last 15 days) lists the two parents with the technician's children
        assertEquals(Arrays.asList("Chiller 1 [CH-01-C1 Assigned, CHWP-01 Assigned]", "AHU Ground Floor [AHU-G1-F1 Registered]"),
                groups(list));
        // The loaded list is also cached on the phone: two parent categories and three equipment
        // rows.
        assertEquals("2", local("SELECT count(*) FROM CHILLER_CATEGORY"));
        assertEquals("3", local("SELECT count(*) FROM PPM_EQUIPMENT"));

        // the compressor's family needs its QR code scanned first
        shadowOf(app).grantPermissions(PERMISSIONS);
        // With every permission already granted, Start goes straight to the scanner fragment, with
        // no prompt.
        start(list, "CH-01-C1");
        // The scanned text carries the equipment id after a colon; 2 belongs to this compressor,
        // while 3 in a later test is refused.
        scanner(list).handleResult(new Result("EquipmentId:2", null, null, null));
        PPMCheckListActivity check = next(list, PPMCheckListActivity.class);
        assertEquals("Check compressor oil level", text(row(check, 0), R.id.txt_checklist));
        // A type-three reading starts filled with the pattern 00,00,00.
        assertEquals("00,00,00", text(row(check, 2), R.id.ed_observation));

        // As the synced rows at the end show, this click leaves row 0's Done false and the one on
        // row 1 leaves it true.
        row(check, 0).findViewById(R.id.chk_done).performClick();          // oil level: not fine
        type(row(check, 0), R.id.ed_observation, "Oil below sight glass");
        row(check, 1).findViewById(R.id.chk_done).performClick();          // no leak
        type(row(check, 1), R.id.ed_remark, "Checked all joints");
        type(row(check, 2), R.id.ed_observation, "12,08,03");

        // The photo button opens the image selector for a result, allowing at most five pictures.
        check.findViewById(R.id.btn_photo).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(check).getNextStartedActivityForResult();
        assertEquals(ImagesSelectorActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals(5, pick.intent.getIntExtra("selector_max_image_number", 0));
        shadowOf(check).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("selector_results", new ArrayList<>(Arrays.asList(photo()))));
        // The toast counts the pictures taken from the selector's result list, here the one JPEG.
        assertEquals("Total = 1", ShadowToast.getTextOfLatestToast());

        check.findViewById(R.id.btnChkSave).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure, you want save and sync ?", shadowOf(ask).getMessage());
        // Save writes the three rows with status 11 and the photo row before asking, so they are
        // already on the phone when the question appears.
        assertEquals("3", local("SELECT count(*) FROM PPM_CHECKLIST WHERE SCHEDULE_ID=2 AND STATUS_ID=11"));
        // length(...)>0 turns into 1 when the stored image column is not empty, so "1|1|1" means
        // schedule 1, parent 1 and an image present.
        assertEquals("1|1|1", local("SELECT MaintSchedId||'|'||ParentEQuipId||'|'||(length(IMG_NAMEONE)>0) FROM IMAGE_PPM WHERE SCH_ID='2'"));

        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The sync runs off the main thread, so the test waits for the success dialog instead of
        // checking right away.
        waitFor(() -> "Synchronization is Successfull".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        assertEquals("1 false Oil below sight glass No Remark|2 true  Checked all joints|3 false 12,08,03 No Remark",
                serviceValue("SELECT LISTAGG(ChecklistId||' '||Done||' '||COALESCE(Observation,'')||' '||Remarks, '|') WITHIN GROUP (ORDER BY ChecklistId)"
                        + " FROM checklist_result WHERE Kind=1 AND ScheduleId=2 AND CreatedBy=3 AND StaffId=3 AND StatusId=11"));
        assertEquals(11L, serviceValue("SELECT StatusId FROM ppm_schedule WHERE ScheduleId=2"));
        // The photo is stored as Base64 text, so the first four characters are enough to recognise
        // the JPEG.
        assertEquals("/9j/", serviceValue("SELECT SUBSTRING(Photo1, 1, 4) FROM photo WHERE Kind=1 AND RefId=2 AND TypeId='2'"));  // a JPEG
        // A successful sync empties the three local tables.
        assertEquals("0 0 0", local("SELECT (SELECT count(*) FROM PPM_CHECKLIST)||' '||(SELECT count(*) FROM IMAGE_PPM)||' '||(SELECT count(*) FROM PPM_EQUIPMENT)"));

        // back on the list, the server now reports the checklist done
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The list is loaded again from the server, so the compressor now shows its new status.
        PPM_Assigned again = loaded(next(check, PPM_Assigned.class));
        assertEquals("Chiller 1 [CH-01-C1 Check List Done, CHWP-01 Assigned]", groups(again).get(0));
    }

    @Test
    public void aChosenRangeLoadsAndARangeOverFifteenDaysIsRefused() throws Exception {
        // The same technician, but this time the range is chosen by hand.
        PPM_Assigned list = openPPM(3, "tech", "tech123", 4);
        Calendar from = Calendar.getInstance();
        from.add(Calendar.DATE, -30);
        // Choosing the start date also fills the end date 15 days later, which the next check
        // reads back.
        pick(list, R.id.ed_fromDate, from);
        Calendar to = (Calendar) from.clone();
        to.add(Calendar.DATE, 15);
        assertEquals(day(to), text(list.getWindow().getDecorView(), R.id.ed_toDate));

        // The 30-to-15-days-ago window holds only the closed compressor schedule.
        view(list);
        assertEquals(Arrays.asList("Chiller 1 [CH-01-C1 Closed]"), groups(list));

        // 16 days after the start goes one day past the limit, so the date is refused and the
        // field cleared.
        to.add(Calendar.DATE, 1);
        pick(list, R.id.ed_toDate, to);
        assertEquals("Date should be within 15 Days ", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertEquals("", text(list.getWindow().getDecorView(), R.id.ed_toDate));
        // nothing later than the 15 days is loaded
        view(list);
        for (Category c : categories(list)) {
            // The list dates use the same dd/MM/yyyy form, so each can be parsed and compared with
            // the refused end date.
            assertFalse(c.getPDate(), new SimpleDateFormat("dd/MM/yyyy").parse(c.getPDate()).after(to.getTime()));
        }
    }

    @Test
    public void aTapFollowsTheStatusAndAFamilyOneEquipmentNeedsItsOwnQrCode() throws Exception {
        // Setting schedule 3, the pump, to status 11 on the service makes its row count as a
        // finished checklist.
        service.createStatement().execute("UPDATE ppm_schedule SET StatusId=11 WHERE ScheduleId=3");
        // Admin with role 1 sees every equipment, whatever its status.
        PPM_Assigned list = openPPM(1, "admin", "admin123", 1);
        tap(list, "AHU-G1-F1");
        assertDialog("Registered PPM", "Equipment Not Display Checklist");
        tap(list, "AHU-G1-FB");
        assertDialog("Closed PPM", "Equipment is already Closed");
        tap(list, "CHWP-01");
        assertDialog("Warning  !", "PPM checklist is already done.");

        // no permission yet: Start asks; a refusal points to the settings
        start(list, "CH-01-C1");
        // Start asks through the fragment's request code; the test then answers as the system
        // would.
        ShadowActivity.PermissionsRequest asked = shadowOf(list).getLastRequestedPermission();
        assertEquals(PPM_monthfragment.MY_PERMISSIONS_REQUEST_CAMERA, asked.requestCode);
        // All three denied, with no rationale to show, the screen points to the app settings in a
        // Snackbar.
        list.onRequestPermissionsResult(PPM_monthfragment.MY_PERMISSIONS_REQUEST_CAMERA, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertTrue(shown(list, "Enable Permissions from settings"));
        // asked again after a refusal, the screen explains first; ENABLE asks, and granting opens the scanner
        for (String p : PERMISSIONS) shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(p, true);
        start(list, "CH-01-C1");
        assertTrue(shown(list, "Please Grant Permissions"));
        click(list, "ENABLE");
        shadowOf(app).grantPermissions(PERMISSIONS);
        list.onRequestPermissionsResult(PPM_monthfragment.MY_PERMISSIONS_REQUEST_CAMERA, shadowOf(list).getLastRequestedPermission().requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // Runs the work posted after the grant so the scanner fragment is attached before the test
        // reaches it.
        idle();
        // Id 3 is not the compressor's id, so the scan is refused.
        scanner(list).handleResult(new Result("EquipmentId:3", null, null, null));
        assertDialog("Warning !", "Wrong Equipment.");
        // Goes through every started activity; an intent without a component counts as "", so none
        // may be the checklist.
        for (Intent i; (i = shadowOf(list).getNextStartedActivity()) != null; ) {
            assertFalse(i.toString(), PPMCheckListActivity.class.getName().equals(i.getComponent() == null ? "" : i.getComponent().getClassName()));
        }
    }

    @Test
    public void aTypeThreeObservationMustBeThreeNumbersOfOneOrTwoDigits() throws Exception {
        // The pump belongs to family 2, so it opens without a scan; its row 1 is a type-three
        // reading.
        PPMCheckListActivity check = openPump();
        View reading = row(check, 1);
        type(reading, R.id.ed_observation, "");
        check.findViewById(R.id.btnChkSave).performClick();
        assertDialog("Checklist Fill", "Please Fill all Checklist");
        type(reading, R.id.ed_observation, "12,8,03");
        check.findViewById(R.id.btnChkSave).performClick();
        assertDialog("Checklist Fill", "Please Fill in proper format");
        // Neither refused save stored anything on the phone.
        assertEquals("0", local("SELECT count(*) FROM PPM_CHECKLIST WHERE STATUS_ID=11"));

        type(reading, R.id.ed_observation, "4,7,9");
        check.findViewById(R.id.btnChkSave).performClick();
        assertEquals("Are you sure, you want save and sync ?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // CL_ID 5 is the checklist id of the pump's reading row.
        assertEquals("4,7,9", local("SELECT observation FROM PPM_CHECKLIST WHERE CL_ID=5 AND STATUS_ID=11"));
    }

    @Test
    public void offlineAChecklistOpenedBeforeLoadsFromThePhone() throws Exception {
        PPM_Assigned list = openPPM(3, "tech", "tech123", 4);
        // Offline before the pump's checklist was ever loaded, the screen can only ask for a
        // connection.
        online(false);
        start(list, "CHWP-01");
        PPMCheckListActivity check = next(list, PPMCheckListActivity.class);
        assertDialog("Internet Connection", "Please Check the Internet Connection to Get Data From Server");
        online(true);
        // The button with this id is the Try Again button; pressing it with the network back
        // starts the checklist screen again, which is why next is called on the old screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogButtonCancel).performClick();   // Try Again
        check = next(check, PPMCheckListActivity.class);
        // Going back asks for confirmation and then returns to the list.
        check.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        list = loaded(next(check, PPM_Assigned.class));

        // opened once online, the pump's checklist is on the phone
        online(false);
        start(list, "CHWP-01");
        check = next(list, PPMCheckListActivity.class);
        assertEquals("Check pump vibration", text(row(check, 0), R.id.txt_checklist));
        assertTrue(((CheckBox) row(check, 0).findViewById(R.id.chk_done)).isChecked());
        assertEquals("Record inlet, outlet and differential pressure", text(row(check, 1), R.id.txt_checklist));
    }

    @Test
    public void aFailedSyncKeepsTheSavedRowsAndTheListShowsThemDone() throws Exception {
        PPMCheckListActivity check = openPump();
        check.findViewById(R.id.btnChkSave).performClick();
        // The URL is saved so the list can be reached again after the failed sync.
        String url = CallSoap.URL;
        // Binding port 0 gets a free port; closing the socket leaves nothing listening there, so
        // the sync's connection is refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            CallSoap.URL = "http://localhost:" + closed.getLocalPort() + "/Service.asmx";
        }
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A dismissed progress dialog marks the end of the failed sync.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog && !ShadowDialog.getLatestDialog().isShowing());
        // Nothing is lost: the two rows stay on the phone, the service has no result and the
        // schedule is still at status 2.
        assertEquals("2", local("SELECT count(*) FROM PPM_CHECKLIST WHERE SCHEDULE_ID=3 AND STATUS_ID=11"));
        assertEquals(0L, serviceValue("SELECT count(*) FROM checklist_result WHERE ScheduleId=3"));
        assertEquals(2L, serviceValue("SELECT StatusId FROM ppm_schedule WHERE ScheduleId=3"));

        CallSoap.URL = url;
        check.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        PPM_Assigned list = loaded(next(check, PPM_Assigned.class));
        // The list marks the pump done from the rows kept on the phone, even though the server
        // still has it assigned.
        assertEquals("Chiller 1 [CH-01-C1 Assigned, CHWP-01 Check List Done]", groups(list).get(0));
    }

    @Test
    public void aDeniedCameraOpensNoScannerAndAScanWithoutAColonIsAWrongEquipment() throws Exception {
        PPM_Assigned list = openPPM(3, "tech", "tech123", 4);
        start(list, "CH-01-C1");
        // Storage granted with the camera denied is still a refusal and leads to the settings
        // Snackbar.
        list.onRequestPermissionsResult(PPM_monthfragment.MY_PERMISSIONS_REQUEST_CAMERA, PERMISSIONS, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});   // storage granted, camera denied
        assertTrue(shown(list, "Enable Permissions from settings"));
        shadowOf(app).grantPermissions(PERMISSIONS);
        start(list, "CH-01-C1");
        // A scan whose text has no colon gives no id, so it is treated as the wrong equipment.
        scanner(list).handleResult(new Result("CH-01-C1", null, null, null));
        assertDialog("Warning !", "Wrong Equipment.");
    }

    @Test
    public void anAfternoonSaveKeepsItsHourAFailedPhotoIsReportedAndBackStartsANewTask() throws Exception {
        PPM_Assigned list = openPPM(3, "tech", "tech123", 4);
        // The checklist is opened with the clock set to 14:00, so the saved time has an afternoon
        // hour.
        PPMCheckListActivity check = atTwoInTheAfternoon(() -> {
            start(list, "CHWP-01");
            return next(list, PPMCheckListActivity.class);
        });
        // The checklist screen has its own request code; a denied camera opens no picker.
        check.onRequestPermissionsResult(PPMCheckListActivity.MY_PERMISSIONS_REQUEST_CAMERA, PERMISSIONS, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});   // camera denied: no picker
        assertTrue(shown(check, "Enable Permissions from settings"));
        shadowOf(app).grantPermissions(PERMISSIONS);
        check.findViewById(R.id.btn_photo).performClick();
        shadowOf(check).receiveResult(shadowOf(check).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("selector_results", new ArrayList<>(Arrays.asList(app.getCacheDir() + "/gone.jpg"))));
        // The grid shows the choice even though the file is missing.
        assertEquals(View.VISIBLE, check.findViewById(R.id.lout_gridview).getVisibility());   // the grid shows the choice
        check.findViewById(R.id.btnChkSave).performClick();
        // The photo that cannot be read makes the save report a failure.
        assertDialog("Checklist Saved", "Checklist Failed To Save");
        String hour = local("SELECT min(CTIME) FROM PPM_CHECKLIST WHERE SCHEDULE_ID=3 AND STATUS_ID=11");
        // Compared as text, any two-digit hour from 12 to 23 sorts at or after "12", while a
        // 12-hour "02" would not.
        assertTrue(hour, hour.compareTo("12") >= 0);       // an afternoon hour, not 02

        check.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent back = shadowOf(check).getNextStartedActivity();
        assertEquals(PPM_Assigned.class.getName(), back.getComponent().getClassName());
        // Masking with the flag checks only the new-task bit, leaving any other flags free.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, back.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Test
    public void anUpdateThatMatchesNoRowReportsFailure() {
        PPM_SqlDb db = new PPM_SqlDb(app);
        // Signature row for staff 3 on schedule 134.
        assertTrue(db.insertSign("134", 3L, "01/01/2025", "sign", 3, 2, 11));
        // Both updates return false when their WHERE clause matches no row.
        assertFalse(db.updateSign("134", 3L, "01/01/2025", "sign", 4, 2, 11));     // staff 4 has no signature
        assertFalse(db.updatePPMData(9, 2, 1, "CHWP-01", "134", "Closed", 3, "01/01/2025", 3, "tech", 1, "Monthly",
                "01", "01", "2025", "", "", "", "", "1", "1", "", "2"));       // no stored schedule 9
    }

    // ---- helpers ----

    /** Logs in as stored, opens PPM from DashBoard and waits for the list. */
    private PPM_Assigned openPPM(long userId, String code, String pwd, int role) throws Exception {
        // Stores the login first, so DashBoard opens as an already logged-in user.
        storeLogin(userId, code, pwd, role);
        DashBoard dash = Robolectric.buildActivity(DashBoard.class).setup().get();
        dash.findViewById(R.id.btn_ppm).performClick();
        return loaded(next(dash, PPM_Assigned.class));
    }

    /** The technician's pump checklist (family 2: no QR code), opened from the list. */
    private PPMCheckListActivity openPump() throws Exception {
        PPM_Assigned list = openPPM(3, "tech", "tech123", 4);
        start(list, "CHWP-01");
        return next(list, PPMCheckListActivity.class);
    }

    private PPM_Assigned loaded(PPM_Assigned list) throws Exception {
        // The list data arrives in the background; the adapter is set only once it is there, so a
        // non-null adapter marks the list as loaded.
        waitFor(() -> listView(list).getExpandableListAdapter() != null);
        return list;
    }

    private static ExpandableListView listView(PPM_Assigned list) {
        return (ExpandableListView) list.findViewById(R.id.lvmonth_ppmexpandable);
    }

    private static ArrayList<Category> categories(PPM_Assigned list) {
        ExpandableListAdapter a = listView(list).getExpandableListAdapter();
        ArrayList<Category> all = new ArrayList<>();
        // Each group object is a Category, the parent equipment with its date.
        for (int g = 0; g < a.getGroupCount(); g++) all.add((Category) a.getGroup(g));
        return all;
    }

    /** Each group as "name [code status, ...]". */
    private static ArrayList<String> groups(PPM_Assigned list) {
        ExpandableListAdapter a = listView(list).getExpandableListAdapter();
        ArrayList<String> shown = new ArrayList<>();
        for (int g = 0; g < a.getGroupCount(); g++) {
            // Builds "name [" with the children as "code status" separated by commas, which is the
            // form the tests assert on.
            StringBuilder s = new StringBuilder(((Category) a.getGroup(g)).getEquipName()).append(" [");
            for (int c = 0; c < a.getChildrenCount(g); c++) {
                PPMitems item = (PPMitems) a.getChild(g, c);
                s.append(c > 0 ? ", " : "").append(item.getDesc()).append(' ').append(item.getRmrk());
            }
            shown.add(s.append(']').toString());
        }
        return shown;
    }

    /** Taps the group, then the child row with this equipment code. */
    private static void tap(PPM_Assigned list, String code) {
        ExpandableListView lv = listView(list);
        ExpandableListAdapter a = lv.getExpandableListAdapter();
        for (int g = 0; g < a.getGroupCount(); g++) {
            for (int c = 0; c < a.getChildrenCount(g); c++) {
                if (((PPMitems) a.getChild(g, c)).getDesc().equals(code)) {
                    // Child rows have flat positions only while their group is open, so a closed
                    // group is tapped first.
                    if (!lv.isGroupExpanded(g)) {
                        click(lv, lv.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(g)));
                    }
                    // The packed child position is turned into the flat position that
                    // performItemClick expects.
                    click(lv, lv.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)));
                    return;
                }
            }
        }
        // An equipment code missing from the list fails the test here, instead of letting it click
        // nothing.
        throw new AssertionError("no row " + code);
    }

    private static void click(ExpandableListView lv, int flat) {
        // The first idle lays out rows, since getChildAt indexes only visible children, hence the
        // offset by the first visible position; the second idle runs what the click posted.
        idle();
        lv.performItemClick(lv.getChildAt(flat - lv.getFirstVisiblePosition()), flat, lv.getItemIdAtPosition(flat));
        idle();
    }

    /** Taps the row and presses Start in the dialog it opens. */
    private static void start(PPM_Assigned list, String code) {
        tap(list, code);
        // The tapped row opens a dialog whose Start button begins the scan or checklist flow.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnstart).performClick();
        idle();
    }

    private static PPM_monthfragment scanner(PPM_Assigned list) {
        // The scanner is the fragment placed in the list's container when Start is allowed.
        return (PPM_monthfragment) list.getSupportFragmentManager().findFragmentById(R.id.ppm_assigned_container);
    }

    private void view(PPM_Assigned list) throws Exception {
        Object before = listView(list).getExpandableListAdapter();
        list.findViewById(R.id.btn_view).performClick();
        // The button replaces the adapter once the new range has loaded, so the wait is for a
        // different adapter object.
        waitFor(() -> listView(list).getExpandableListAdapter() != before);
    }

    private static void pick(PPM_Assigned list, int field, Calendar day) {
        list.findViewById(field).performClick();
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate sets the picker, and the positive button then hands the date to the screen as
        // a user's OK would.
        d.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static String day(Calendar c) {
        return new SimpleDateFormat("dd/MM/yyyy").format(c.getTime());
    }

    private static View row(PPMCheckListActivity check, int i) {
        RecyclerView rv = (RecyclerView) check.findViewById(R.id.chklistvw);
        // A RecyclerView binds only rows on screen, so it scrolls there and lays out first;
        // otherwise the view holder would be null.
        rv.scrollToPosition(i);
        idle();
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    private static void type(View row, int field, String text) {
        ((EditText) row.findViewById(field)).setText(text);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void assertDialog(String title, String message) {
        idle();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        // Title and message are joined so a single failure shows both.
        assertEquals(title + " / " + message, text(d.getWindow().getDecorView(), R.id.titledialog) + " / "
                + text(d.getWindow().getDecorView(), R.id.textdialog));
    }

    /** Whether a view showing this text is in the screen (Snackbars). */
    private static boolean shown(Activity screen, String text) {
        idle();
        // Snackbars are added under the decor view, so a search by text finds them there.
        return find(screen.getWindow().getDecorView(), text) != null;
    }

    private static void click(PPM_Assigned screen, String text) {
        find(screen.getWindow().getDecorView(), text).performClick();
        idle();
    }

    private static View find(View v, String text) {
        // Depth-first search that returns the first view whose text equals the given text exactly,
        // or null.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private void online(boolean on) {
        // Turns the shadow's default-network state on or off, which the screens read as being
        // online or offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(on);
    }

    /** One value from the phone's PPM.db. */
    private String local(String sql) {
        // Each call opens the database through a new helper and returns the first column of the
        // first row as text, or null if there are no rows.
        SQLiteDatabase db = new PPM_SqlDb(app).getReadableDatabase();
        try (Cursor c = db.rawQuery(sql, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /** A small JPEG on the phone, as the image selector returns it. */
    private String photo() throws Exception {
        File f = new File(app.getCacheDir(), "pump.jpg");
        try (FileOutputStream out = new FileOutputStream(f)) {
            // An 80×60 bitmap saved as JPEG at quality 90 makes a real, readable file that the
            // checklist can load.
            Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f.getPath();
    }

    private static void idle() {
        // Runs every task queued on the main looper, including posted clicks, dialogs and
        // Snackbars, before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
