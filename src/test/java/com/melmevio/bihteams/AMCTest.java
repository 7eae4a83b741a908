/*
 * Drives the AMC checklist screen end to end under Robolectric. Each test logs the seeded
 * technician in with storeLogin, opens DashBoard, taps the AMC button and picks a schedule in
 * AMC_Assigned; next() then brings up AMCCheckListActivity. The row helpers read the RecyclerView
 * after idling the main looper, while shown and answer read and press whatever dialog is on top.
 * local queries AMC.db through a new AMC_SqlDb, and serviceValue queries the service database.
 * network and reachable change what ConnectivityManager reports and where CallSoap.URL points,
 * keeping the first URL in serviceUrl so it can be put back.
 */
package com.melmevio.bihteams;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.melmevio.bihteams.AMC.AMCCheckListActivity;
import com.melmevio.bihteams.AMC.AMC_Assigned;
import com.melmevio.bihteams.AMC.AMC_SqlDb;
import com.melmevio.bihteams.COMPLAINTS.ImagesSelectorActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The AMC checklist, from the AMC list through AMCCheckListActivity and AMC.db to the
 * service. Seed: the technician (user 3) has AMC schedule 1 (Chiller 1, equipment 1, complaint 3,
 * checklist 8 type 1, 9 type 2, 10 type 3) and schedule 2 (AHU, equipment 4) in his list.
 */
@Config(qualifiers = "h1000dp") // all three checklist rows laid out at once
public class AMCTest extends AppTest {

    /**
     * row() looks rows up by these adapter positions, so they must follow the adapter order that
     * the first test asserts: checklist ids 8, 9, 10.
     */
    private static final int VISIT = 0, COILS = 1, TEMPS = 2; // checklist 8 (type 1), 9 (type 2), 10 (type 3)

    /**
     * Follows one checklist from loading to the server. The seeded ticks and the 00,00,00
     * placeholder show first. The edits and a real JPEG are then saved as STATUS_ID 11 rows. The
     * sync writes three checklist_result rows and the photo and empties both local tables, and the
     * last OK restarts the list in a new task.
     */
    @Test
    public void theTechnicianFillsSavesAndSyncsAnAmcChecklist() throws Exception {
        AMC_Assigned list = amcList();
        // Only the opening runs in the moved time zone, which atTwoInTheAfternoon picks so that
        // the local hour is 14. For example, at 09 UTC the offset is (38 - 9) % 24 = 5, giving
        // GMT+5. At 20 UTC it is 18, which is above 14, so GMT-6 is used.
        AMCCheckListActivity amc = atTwoInTheAfternoon(() -> open(list, 0));

        assertEquals(3, rows(amc).getAdapter().getItemCount()); // from GetTPMCkeckList
        assertEquals("Vendor service visit done", text(row(amc, VISIT), R.id.txt_checklist));
        assertTrue(tick(row(amc, VISIT)).isChecked());
        assertFalse(tick(row(amc, COILS)).isChecked());
        assertEquals("00,00,00", text(row(amc, TEMPS), R.id.ed_observation));
        // Merely opening the screen has already stored the three rows of schedule 1 in AMC.db,
        // still with status 0.
        assertEquals("3", local("SELECT COUNT(*) FROM PPM_CHECKLIST WHERE SCHEDULE_ID = 1 AND STATUS_ID = 0"));

        // One edit per row type: a remark on the type-1 row, a tick on the unticked type-2 row,
        // and a type-3 reading with three two-digit groups.
        type(row(amc, VISIT), R.id.ed_remark, "CoolServ on site");
        tick(row(amc, COILS)).performClick();
        type(row(amc, TEMPS), R.id.ed_observation, "07,12,05");
        attachPhoto(amc);
        save(amc);

        assertEquals("Are you sure, you want save and sync ?", shown());
        // Saving alone, before the sync question is answered, moves all three rows to status 11.
        // It stores the reading and the tick as the text "true", and adds one IMAGE_PPM row with a
        // file name.
        assertEquals("3", local("SELECT COUNT(*) FROM PPM_CHECKLIST WHERE SCHEDULE_ID = 1 AND STATUS_ID = 11"));
        assertEquals("07,12,05", local("SELECT observation FROM PPM_CHECKLIST WHERE CL_ID = 10"));
        String hour = local("SELECT min(CTIME) FROM PPM_CHECKLIST WHERE SCHEDULE_ID = 1");
        // CTIME is compared as text, so "14" passes while a 12-hour "02" would fail.
        assertTrue(hour, hour.compareTo("12") >= 0); // an afternoon hour, not 02
        assertEquals("true", local("SELECT DONE FROM PPM_CHECKLIST WHERE CL_ID = 9"));
        assertEquals("1", local("SELECT COUNT(*) FROM IMAGE_PPM WHERE STATUSID = '11' AND IMG_NAMEONE <> ''"));

        // OK on the question starts the sync. waitFor keeps idling the main looper, for up to 20
        // s, until the success message box is on top.
        answer(AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> "Synchronization is Successfull".equals(shown()));

        // On the service, each of the three rows arrives as a Kind 2 result tied to schedule 1,
        // complaint 3 and user 3. The row given no remark is sent as "No Remark".
        assertEquals(3L, serviceValue("SELECT COUNT(*) FROM checklist_result WHERE Kind = 2 AND ScheduleId = 1"
                + " AND ComplaintId = 3 AND CreatedBy = 3"));
        assertEquals("CoolServ on site", serviceValue("SELECT Remarks FROM checklist_result WHERE ChecklistId = 8"));
        assertEquals("No Remark", serviceValue("SELECT Remarks FROM checklist_result WHERE ChecklistId = 9"));
        assertEquals("07,12,05", serviceValue("SELECT Observation FROM checklist_result WHERE ChecklistId = 10 AND STDTypeId = 3"));
        assertEquals(11L, serviceValue("SELECT StatusId FROM amc_schedule WHERE EquipAmcId = 1"));
        // The photo is read back as text and Base64-decoded. Its first two bytes must be the JPEG
        // start-of-image marker FF D8, which shows that the bytes of the picked file were sent.
        String photo = (String) serviceValue("SELECT CAST(Photo1 AS VARCHAR) FROM photo WHERE Kind = 2 AND RefId = 3 AND CreatedBy = 3");
        byte[] jpeg = android.util.Base64.decode(photo, android.util.Base64.DEFAULT);
        assertEquals(0xFF, jpeg[0] & 0xFF);
        assertEquals(0xD8, jpeg[1] & 0xFF);
        // After a successful sync both local tables are empty as a whole, not just the rows of
        // schedule 1.
        assertEquals("0", local("SELECT COUNT(*) FROM PPM_CHECKLIST"));
        assertEquals("0", local("SELECT COUNT(*) FROM IMAGE_PPM"));

        answer(AlertDialog.BUTTON_POSITIVE);
        // peekNextStartedActivity leaves the intent queued, so next() can still take it and start
        // AMC_Assigned.
        assertTrue((shadowOf(amc).peekNextStartedActivity().getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        next(amc, AMC_Assigned.class);
        assertTrue(amc.isFinishing());
    }

    /**
     * Each refusal names its own cause; camera refused, the selector stays shut; an
     * unreadable photo fails the save aloud; back starts the list in a new task.
     */
    @Test
    public void refusalsAndFailuresAreToldAndBackClearsTheTask() throws Exception {
        // The mixed-width reading fails the format check first. Unticking the first row then makes
        // the completeness check fail on the next save.
        AMCCheckListActivity amc = open(amcList(), 0);
        type(row(amc, TEMPS), R.id.ed_observation, "5,30,7");
        save(amc);
        assertEquals("Please Fill in proper format", shown());
        tick(row(amc, VISIT)).performClick(); // unticked, no observation: the first item fails
        save(amc);
        assertEquals("Please Fill all Checklist", shown());

        // Earlier started intents are cleared so that the null check below sees only what the
        // permission result starts.
        shadowOf(amc).clearNextStartedActivities();
        // One denied entry among the grant results is enough to keep the image selector from being
        // started for a result.
        amc.onRequestPermissionsResult(AMCCheckListActivity.MY_PERMISSIONS_REQUEST_CAMERA, new String[3], new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(amc).getNextStartedActivityForResult());

        // Re-ticking the first row and entering a valid reading leaves the photo as the only thing
        // that can make the save fail.
        tick(row(amc, VISIT)).performClick();
        type(row(amc, TEMPS), R.id.ed_observation, "5,3,7");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        amc.findViewById(R.id.btn_photo).performClick();
        // The selector answers with a path to a file that does not exist, so the save must fail
        // while handling the photo and report it in a message box.
        shadowOf(amc).receiveResult(shadowOf(amc).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("selector_results", new ArrayList<>(Arrays.asList("/gone.jpg"))));
        save(amc);
        assertEquals("Checklist Failed To Save", shown());

        // Back, confirmed with OK, also starts the list with FLAG_ACTIVITY_NEW_TASK.
        amc.onBackPressed();
        answer(AlertDialog.BUTTON_POSITIVE);
        assertTrue((shadowOf(amc).peekNextStartedActivity().getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    /** An update that finds no row reports failure. */
    @Test
    public void anUpdateOfNoRowReportsFailure() {
        // A fresh AMC_SqlDb has no matching rows, so each update returns false. Once
        // insertChillerCat has added item 1, the same update call returns true.
        AMC_SqlDb db = new AMC_SqlDb(RuntimeEnvironment.getApplication());
        assertTrue(db.insertimage(1, 1, "11", "1", "0", "", "", "", "", ""));
        assertFalse(db.updateSign("134", 3L, "01/01/2024", "sign", 3, 1, 11));
        assertFalse(db.updatePPMData(1, 1, 3, "Chiller 1", "134", "Open", 3, "01/01/2024", 3, "tech", 0, "", "01", "01", "2024",
                "", "", "", "", "1", "0", "", ""));
        assertFalse(db.updateChillerCat(1, "Chiller 1", "1", "1", "3", "", "", "", "01/01/2024"));
        assertTrue(db.insertChillerCat(1, "Chiller 1", "1", "1", "3", "", "", "", "01/01/2024"));
        assertTrue(db.updateChillerCat(1, "Chiller 1", "1", "1", "3", "", "", "", "02/01/2024"));
    }

    /** An unticked item the user touched needs an observation; a ticked one must have none. Back asks first. */
    @Test
    public void saveRefusesAnItemLeftUnfilledAndBackAsksFirst() throws Exception {
        // Unticking the first row without typing an observation is refused.
        AMCCheckListActivity amc = open(amcList(), 0);

        tick(row(amc, VISIT)).performClick(); // unticked, no observation
        save(amc);
        assertEquals("Please Fill all Checklist", shown());

        // Re-ticking the first row makes it valid again, but the second row is now ticked and has
        // an observation, which is also refused.
        tick(row(amc, VISIT)).performClick();
        tick(row(amc, COILS)).performClick();
        type(row(amc, COILS), R.id.ed_observation, "Dusty");
        save(amc);
        assertEquals("Please Fill all Checklist", shown());
        // Neither refused save writes anything: there are no status-11 rows and no image rows.
        assertEquals("0", local("SELECT COUNT(*) FROM PPM_CHECKLIST WHERE STATUS_ID = 11"));
        assertEquals("0", local("SELECT COUNT(*) FROM IMAGE_PPM"));

        // Back asks first. NEGATIVE keeps the screen open, while POSITIVE starts AMC_Assigned and
        // finishes the checklist.
        amc.onBackPressed();
        assertEquals("Are you sure, you want to go back?", shown());
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(amc.isFinishing());
        amc.onBackPressed();
        answer(AlertDialog.BUTTON_POSITIVE);
        next(amc, AMC_Assigned.class);
        assertTrue(amc.isFinishing());
    }

    /** A type-3 reading is three groups of one digit or three of two digits. */
    @Test
    public void aTypeThreeReadingMustBeInTheThreeGroupFormat() throws Exception {
        AMCCheckListActivity amc = open(amcList(), 0);

        // "5,30,7" mixes one- and two-digit groups and is refused. "5,3,7" below, like "07,12,05"
        // and "05,30,07" elsewhere, is accepted.
        type(row(amc, TEMPS), R.id.ed_observation, "5,30,7");
        save(amc);
        assertEquals("Please Fill in proper format", shown());
        assertEquals("0", local("SELECT COUNT(*) FROM PPM_CHECKLIST WHERE STATUS_ID = 11"));

        type(row(amc, TEMPS), R.id.ed_observation, "5,3,7");
        save(amc);
        assertEquals("Are you sure, you want save and sync ?", shown());
        assertEquals("5,3,7", local("SELECT observation FROM PPM_CHECKLIST WHERE CL_ID = 10 AND STATUS_ID = 11"));
    }

    /**
     * Offline, a checklist the phone has not stored offers Try Again, which loads it once the
     * connection is back; a stored one opens from AMC.db, saves there, and its sync waits for the network.
     */
    @Test
    public void offlineTheChecklistOpensFromAmcDb() throws Exception {
        // The list is loaded while online, so schedule 1 is listed but has not yet been opened and
        // stored when the connection drops.
        AMC_Assigned list = amcList();
        loaded(list);
        network(false); // the list was loaded, then the connection dropped
        AMCCheckListActivity amc = open(list, 0);
        assertEquals("Please Check the Internet Connection to Get Data From Server", shown());
        // Nothing can be loaded, so the message box is shown and the RecyclerView binds no rows.
        assertEquals(0, rows(amc).getChildCount());

        network(true);
        // The button with the dialogButtonCancel id is the Try Again one. With the network back,
        // it starts a new AMCCheckListActivity that loads all three rows.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogButtonCancel).performClick(); // Try Again
        amc = next(amc, AMCCheckListActivity.class);
        assertEquals(3, rows(amc).getAdapter().getItemCount());
        // Leaving and reopening the list online keeps schedule 1 in AMC.db, and the offline open
        // below depends on that.
        amc.onBackPressed();
        answer(AlertDialog.BUTTON_POSITIVE);
        list = next(amc, AMC_Assigned.class);
        loaded(list);
        network(false);

        // Offline again, the same schedule opens with its names and ticks read from AMC.db.
        amc = open(list, 0);
        assertEquals(3, rows(amc).getAdapter().getItemCount());
        assertEquals("Inspect condenser coils", text(row(amc, COILS), R.id.txt_checklist));
        assertTrue(tick(row(amc, VISIT)).isChecked());
        type(row(amc, TEMPS), R.id.ed_observation, "05,30,07");
        save(amc);
        assertEquals("Are you sure, you want save and sync ?", shown());
        assertEquals("05,30,07", local("SELECT observation FROM PPM_CHECKLIST WHERE CL_ID = 10 AND STATUS_ID = 11"));

        // Confirming the sync offline is refused with a message. The three rows stay at status 11
        // and nothing reaches the service.
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Please Check Internet Connection", shown());
        assertEquals("3", local("SELECT COUNT(*) FROM PPM_CHECKLIST WHERE STATUS_ID = 11"));
        assertEquals(0L, serviceValue("SELECT COUNT(*) FROM checklist_result WHERE Kind = 2"));
    }

    /** Unreachable, or answering "0": the saved rows stay on the phone for a later sync. */
    @Test
    public void aFailedSyncKeepsTheRows() throws Exception {
        AMCCheckListActivity amc = open(amcList(), 0);
        // With the service unreachable, the test only waits for the progress dialog to close. The
        // rows must still be saved afterwards.
        save(amc);
        reachable(false);
        answer(AlertDialog.BUTTON_POSITIVE);
        Dialog progress = ShadowDialog.getLatestDialog();
        waitFor(() -> !progress.isShowing());
        assertEquals("3", local("SELECT COUNT(*) FROM PPM_CHECKLIST WHERE STATUS_ID = 11"));

        reachable(true);
        amc.onBackPressed();
        answer(AlertDialog.BUTTON_POSITIVE);
        amc = open(next(amc, AMC_Assigned.class), 0);
        // With the schedule deleted on the server, the sync is expected to show "Already
        // Synchronized" and still keep the rows locally.
        service.createStatement().execute("DELETE FROM amc_schedule WHERE EquipAmcId = 1"); // withdrawn on the server
        save(amc);
        answer(AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> "Already Synchronized".equals(shown()));
        assertEquals("3", local("SELECT COUNT(*) FROM PPM_CHECKLIST WHERE STATUS_ID = 11"));
        assertEquals(0L, serviceValue("SELECT COUNT(*) FROM checklist_result WHERE Kind = 2"));
    }

    // --- the user's steps

    /** The technician's AMC list, opened from DashBoard with his stored login. */
    private AMC_Assigned amcList() throws Exception {
        // storeLogin writes the login that DashBoard reads on start. User 3 with role 4 is the
        // seeded technician.
        storeLogin(3, "tech", "tech123", 4);
        DashBoard home = Robolectric.buildActivity(DashBoard.class).setup().get();
        home.findViewById(R.id.btn_amc).performClick();
        return next(home, AMC_Assigned.class);
    }

    /**
     * Waits until the adapter holds both seeded schedules, so no caller taps a row before the
     * service reply has been listed.
     */
    private static ListView loaded(AMC_Assigned list) throws Exception {
        ListView lv = list.findViewById(R.id.lv_amc_month);
        waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
        return lv;
    }

    /** Taps a listed schedule (0: schedule 1, 1: schedule 2) and brings its checklist up. */
    private static AMCCheckListActivity open(AMC_Assigned list, int position) throws Exception {
        ListView lv = loaded(list);
        // performItemClick needs a row view, so one is built from the adapter rather than taken
        // from the ListView's children.
        lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
        return next(list, AMCCheckListActivity.class);
    }

    private static RecyclerView rows(AMCCheckListActivity amc) {
        // Idling first lets posted adapter updates and layout run, so the view that is read
        // reflects the latest binding.
        shadowOf(Looper.getMainLooper()).idle();
        return amc.findViewById(R.id.chklistvw);
    }

    private static View row(AMCCheckListActivity amc, int position) {
        // findViewHolderForAdapterPosition gives null for a row that is not bound. The tall screen
        // keeps all three positions bound.
        return rows(amc).findViewHolderForAdapterPosition(position).itemView;
    }

    private static CheckBox tick(View row) {
        return row.findViewById(R.id.chk_done);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void type(View row, int id, String text) {
        ((EditText) row.findViewById(id)).setText(text);
    }

    private static void save(AMCCheckListActivity amc) {
        amc.findViewById(R.id.btnChkSave).performClick();
        // The idle runs the work posted by the click, so a dialog or toast is already present when
        // the test checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks one real JPEG through the image selector; the grid shows it. */
    private static void attachPhoto(AMCCheckListActivity amc) throws Exception {
        // With all three permissions granted, the photo button is expected to start
        // ImagesSelectorActivity for a result, with a limit of 5 images.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        amc.findViewById(R.id.btn_photo).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(amc).getNextStartedActivityForResult();
        assertEquals(ImagesSelectorActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals(5, pick.intent.getIntExtra("selector_max_image_number", 0));

        // A real 800x600 JPEG in the cache directory, because the save reads the picked file and
        // the sync later sends its bytes.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "chiller.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(amc).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("selector_results", new ArrayList<>(Arrays.asList(file.getPath()))));
        // The screen confirms the count with a toast and shows its grid holding one image.
        assertEquals("Total = 1", ShadowToast.getTextOfLatestToast());
        GridView grid = amc.findViewById(R.id.gridview);
        assertEquals(1, grid.getAdapter().getCount());
        assertTrue(amc.findViewById(R.id.lout_gridview).isShown());
    }

    // --- what the user sees and answers

    /** The text of the dialog on top: a message box's text, an AlertDialog's message, or null. */
    private static String shown() {
        shadowOf(Looper.getMainLooper()).idle();
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns null when there is no dialog or it was dismissed. The app's message boxes carry
        // their text in R.id.textdialog; any other dialog is taken to be an AlertDialog and its
        // message is read.
        if (d == null || !d.isShowing()) return null;
        TextView box = d.findViewById(R.id.textdialog);
        return box != null ? box.getText().toString() : String.valueOf(shadowOf((AlertDialog) d).getMessage());
    }

    private static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    // --- the phone and the service

    /** One value of AMC.db, as text. */
    private static String local(String sql) {
        // Opens a new helper for each query and returns column 0 of the first row as text, or null
        // when the query returns no row.
        try (Cursor c = new AMC_SqlDb(RuntimeEnvironment.getApplication()).getReadableDatabase().rawQuery(sql, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /**
     * Filled with the URL that AppTest set on the first call to reachable, so that a later call
     * can restore it.
     */
    private String serviceUrl;

    /** The phone's connection: Wi-Fi and mobile as the phone reports them, and the service with them. */
    private void network(boolean up) throws Exception {
        // Both transports report the same state, and the active network is either Wi-Fi or none.
        // Any check, by type or by active network, therefore gives the same answer.
        reachable(up);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        for (int type : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(up ? NetworkInfo.DetailedState.CONNECTED
                    : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, up ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        }
        shadowOf(cm).setActiveNetworkInfo(up ? cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI) : null);
    }

    /** Whether the service answers: when not, CallSoap meets a closed port. */
    private void reachable(boolean yes) throws Exception {
        if (serviceUrl == null) serviceUrl = CallSoap.URL;
        // Offline points at a port that was just closed, so connections are refused at once
        // instead of waiting for a timeout.
        CallSoap.URL = yes ? serviceUrl : "http://localhost:" + closedPort() + "/Service.asmx";
    }

    private static int closedPort() throws Exception {
        // Port 0 makes the OS pick a free port. Closing the socket leaves nothing listening there.
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }
}
