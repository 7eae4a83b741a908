/*
 * Exercises AddActivityAssest, the screen a technician reaches by tapping a complaint in his list
 * and scanning an equipment QR code, against the service and the phone's Complaints_DB. The
 * helpers walk that path one step at a time: home stores the login and opens the complaint list,
 * scan taps the complaint and feeds the QR text to the scanner fragment, fill picks a type and a
 * description, and save clicks Save and returns the dialog's title and message joined by a bar. A
 * row that storeRequest writes to the local COMPLAINT table makes a save send a status update
 * before the asset record. The tests then compare the dialog text with rows read from the
 * service's complaint, complaint_history, photo and asset_activity tables, while network and
 * CallSoap.URL are switched to cover offline, unreachable and rejected saves.
 */
package com.melmevio.bihteams;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.zxing.Result;
import com.melmevio.bihteams.COMPLAINTS.Complaints_DB;
import com.melmevio.bihteams.Technician.AddActivityAssest;
import com.melmevio.bihteams.Technician.FragmentListviewTechnician;
import com.melmevio.bihteams.Technician.Sub_Complaint_Technician;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Base64;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The technician records an asset activity through AddActivityAssest. */
public class TechnicianTest extends AppTest {

    private static SQLiteDatabase local() {
        // Each call opens a new Complaints_DB helper and returns its writable database.
        return new Complaints_DB(RuntimeEnvironment.getApplication()).getWritableDatabase();
    }

    /** A request row as the complaint screens leave it on the phone. */
    private static void storeRequest() {
        // The values are fixed so they can be read back on the service side: the signature text
        // must come back unchanged, TechniinvlvedID "3,7" becomes TechIds "3,7", and ClearRemark
        // becomes the history Description.
        ContentValues row = new ContentValues();
        row.put("signbm", "c2lnbmF0dXJl");
        row.put("img1", "cGhvdG8=");
        row.put("TechniinvlvedID", "3,7");
        row.put("ClearRemark", "Belt replaced");
        row.put("StockID", "2");
        row.put("Stockname", "Fuse 10A");
        row.put("StockUOMId", "1");
        local().insert("COMPLAINT", null, row);
    }

    private static long requests() {
        // Row count of the local COMPLAINT table; 0 after a successful save shows that the stored
        // request was sent and removed.
        return DatabaseUtils.queryNumEntries(local(), "COMPLAINT");
    }

    /** The technician's home with the stored login. */
    private Sub_Complaint_Technician home() {
        // User 3 with role 4 is the technician that complaint 2 is assigned to in these tests.
        storeLogin(3, "tech", "tech123", 4);
        // The camera permission is granted before setup so the scanner fragment can open.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        return Robolectric.buildActivity(Sub_Complaint_Technician.class).setup().get();
    }

    /** Taps the complaint in his list, the camera reads the QR code, the asset screen opens. */
    private static AddActivityAssest scan(Sub_Complaint_Technician home, String complaint, String qr) throws Exception {
        ListView list = home.findViewById(R.id.list_complaints);
        // The list is filled from the service, so nothing is read from it until it has rows.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // Walks the rows until one starts with "Complaint No: " followed by the number and a
        // newline, e.g. "Complaint No: 2\n"; the newline stops "2" from also matching complaint
        // 25, and a number that is not in the list runs past the end of the adapter.
        int at = 0;
        while (!list.getAdapter().getItem(at).toString().startsWith("Complaint No: " + complaint + "\n")) at++;
        list.performItemClick(list.getAdapter().getView(at, null, list), at, at);
        ((FragmentListviewTechnician) home.getSupportFragmentManager().findFragmentById(R.id.frame_technician))
                .handleResult(new Result(qr, null, null, null));
        return next(home, AddActivityAssest.class);
    }

    private static void fill(AddActivityAssest screen, String type, String description) {
        // Selects every entry whose text equals type; an unknown name leaves the spinner where it
        // was.
        Spinner types = screen.findViewById(R.id.spin_type);
        for (int i = 0; i < types.getCount(); i++) {
            if (types.getItemAtPosition(i).toString().equals(type)) types.setSelection(i);
        }
        // Lets the spinner's selection handling run on the main looper before the description is
        // typed.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) screen.findViewById(R.id.edt_reading)).setText(description);
    }

    /** Add Image, Gallery, and the gallery hands back a picture. */
    private static void attachFromGallery(AddActivityAssest screen) throws Exception {
        File photo = new File(screen.getCacheDir(), "fan.jpg");
        // A 1024 by 768 solid blue JPEG saved at quality 90; the first test checks that the
        // service receives it 512 px wide.
        Bitmap bitmap = Bitmap.createBitmap(1024, 768, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        pick(screen, photo);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.img_reading).getVisibility());
    }

    private static void pick(AddActivityAssest screen, File photo) {
        // Storage and camera permissions are granted before the Add Image click, so that path
        // never hits a missing permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        screen.findViewById(R.id.btn_capturimg).performClick();
        // The latest dialog is the image-source chooser, and lout_gallery is its gallery entry.
        ShadowDialog.getLatestDialog().findViewById(R.id.lout_gallery).performClick();
        // The gallery intent was started for a result; receiveResult answers it with RESULT_OK and
        // a file Uri, even for a file that was never written, as with gone.jpg below.
        Intent chooser = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    }

    private static void network(boolean up) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wi-Fi and mobile are set to the same state, so the app sees one answer whichever network
        // type it checks.
        for (int type : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(up ? NetworkInfo.DetailedState.CONNECTED
                    : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, up ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        }
    }

    /** Saves and returns the title and message of the dialog the screen answers with. */
    private static String save(AddActivityAssest screen) throws Exception {
        screen.findViewById(R.id.save_btn).performClick();
        // The answering dialog shows only once the save's calls have returned, so the helper waits
        // for it.
        waitFor(() -> message() != null);
        return message();
    }

    private static String message() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Null when there is no dialog, when the latest one is no longer showing, or when it has
        // no titledialog view (a progress dialog, for instance), so waitFor keeps polling until
        // the message dialog appears.
        TextView title = d == null || !d.isShowing() ? null : d.findViewById(R.id.titledialog);
        // For example "Warning !|Please Select any Type".
        return title == null ? null : title.getText() + "|" + ((TextView) d.findViewById(R.id.textdialog)).getText();
    }

    private static void ok() {
        // Dismisses the message with OK, so that the next save's dialog becomes the latest one.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogButtonOK).performClick();
    }

    private static boolean progressShown() {
        // True if any progress dialog that was shown is still on screen.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof ProgressDialog && d.isShowing()) return true;
        }
        return false;
    }

    private long assets() throws Exception {
        // serviceValue returns COUNT(*) as a Long.
        return (Long) serviceValue("SELECT COUNT(*) FROM asset_activity");
    }

    @Test
    public void aTechnicianRecordsAnAssetActivityWithAndWithoutAStoredRequest() throws Exception {
        Sub_Complaint_Technician home = home();
        AddActivityAssest screen = scan(home, "2", "EquipmentId:4");
        assertEquals("AHU Ground Floor  AHU-G1", ((TextView) screen.findViewById(R.id.mtr_num)).getText().toString());
        Spinner types = screen.findViewById(R.id.spin_type);
        // Four entries with the placeholder at position 0; the other names used below are
        // Breakdown, Preventive and Inspection.
        assertEquals(4, types.getCount());
        assertEquals("Select Type", types.getItemAtPosition(0).toString());
        assertEquals("Inspection", types.getItemAtPosition(3).toString());

        // one request stored on the phone: its status update goes first, then the asset record
        storeRequest();
        fill(screen, "Breakdown", "Fan belt snapped");
        attachFromGallery(screen);
        assertEquals("Request |Request Clear Successfully", save(screen));
        // The stored request moved complaint 2 to StatusId 8 and added a history row carrying its
        // remark, the user and the technician list.
        assertEquals(8L, serviceValue("SELECT StatusId FROM complaint WHERE ComplaintId = 2"));
        assertEquals("Belt replaced", serviceValue("SELECT Description FROM complaint_history WHERE ComplaintId = 2 AND StatusId = 8"));
        assertEquals(3L, serviceValue("SELECT UserId FROM complaint_history WHERE ComplaintId = 2 AND StatusId = 8"));
        assertEquals("3,7", serviceValue("SELECT TechIds FROM complaint_history WHERE ComplaintId = 2 AND StatusId = 8"));
        // The signature text comes back unchanged in the photo row of Kind 4 for complaint 2.
        assertEquals("c2lnbmF0dXJl", serviceValue("SELECT CAST(Sign AS VARCHAR) FROM photo WHERE Kind = 4 AND RefId = 2"));
        assertEquals(0, requests());
        assertEquals(4L, serviceValue("SELECT EquipmentId FROM asset_activity WHERE ComplaintId = 2"));
        // Breakdown is sent as CallTypeId 1; Inspection, in the second round, as 3.
        assertEquals(1L, serviceValue("SELECT CallTypeId FROM asset_activity WHERE ComplaintId = 2"));
        assertEquals("Fan belt snapped", serviceValue("SELECT Description FROM asset_activity WHERE ComplaintId = 2"));
        assertEquals(3L, serviceValue("SELECT UserId FROM asset_activity WHERE ComplaintId = 2"));
        // the photo, scaled to 512 px wide, as Base64 JPEG
        String sent = (String) serviceValue("SELECT CAST(p.Photo1 AS VARCHAR) FROM photo p JOIN asset_activity a ON a.Id = p.RefId WHERE p.Kind = 5");
        // The MIME decoder accepts Base64 that contains line breaks.
        byte[] jpeg = Base64.getMimeDecoder().decode(sent);
        // The 1024 px wide picture arrives scaled down to 512 px; the height is not checked.
        assertEquals(512, BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getWidth());
        ok();
        home = next(screen, Sub_Complaint_Technician.class);

        // again, with nothing stored on the phone: no status update, the asset record alone
        screen = scan(home, "2", "EquipmentId:5");
        assertEquals("AHU Supply Fan  AHU-G1-F1", ((TextView) screen.findViewById(R.id.mtr_num)).getText().toString());
        fill(screen, "Inspection", "Bearing noise checked");
        assertEquals("Request |Request Clear Successfully", save(screen));
        // Still only one history row with status 8, so the second save sent no status update.
        assertEquals(1L, serviceValue("SELECT COUNT(*) FROM complaint_history WHERE ComplaintId = 2 AND StatusId = 8"));
        assertEquals(3L, serviceValue("SELECT CallTypeId FROM asset_activity WHERE EquipmentId = 5"));
        // Two asset rows in total, one from each round.
        assertEquals(2L, assets());
        ok();
        next(screen, Sub_Complaint_Technician.class);
    }

    @Test
    public void noTypeAndAnEmptyDescriptionAreRefusedAndNothingIsSent() throws Exception {
        AddActivityAssest screen = scan(home(), "2", "EquipmentId:4");
        storeRequest();
        // With neither a type nor a description, the type warning comes first.
        assertEquals("Warning !|Please Select any Type", save(screen));
        ok();
        fill(screen, "Preventive", "");
        // Once a type is chosen, an empty description is refused on its own.
        assertEquals("Warning !|Please Enter any Description", save(screen));
        ok();
        // The refused saves left the stored request on the phone, complaint 2 at status 2, and no
        // asset row.
        assertEquals(1, requests());
        assertEquals(2L, serviceValue("SELECT StatusId FROM complaint WHERE ComplaintId = 2"));
        assertEquals(0L, assets());
    }

    @Test
    public void aZeroReplyFromTheServiceIsReportedAsAFailureAndDoesNotFailTheNextSave() throws Exception {
        // a second complaint assigned to him, on the supply fan
        service.createStatement().executeUpdate("INSERT INTO complaint (ComplaintId, Kind, SiteId, ZoneId, EquipmentId, Description,"
                + " CreatedBy, EmpId, StatusId) VALUES (5, 'F', 134, 1, 5, 'Fan noisy', 4, 3, 2)");
        Sub_Complaint_Technician home = home();

        // an equipment the service does not know: the status update is stored, the asset record answers "0"
        AddActivityAssest screen = scan(home, "2", "EquipmentId:99");
        // An equipment the service does not know is shown by its raw scan text.
        assertEquals("EquipmentId:99", ((TextView) screen.findViewById(R.id.mtr_num)).getText().toString());
        storeRequest();
        fill(screen, "Breakdown", "Fan belt snapped");
        // The status update went through (status 8 below), but the asset record's "0" still turns
        // the save into a failure dialog.
        assertEquals("Failure!|Request Update Failure", save(screen));
        // No progress dialog is left showing after the failure.
        assertFalse(progressShown());
        assertEquals(8L, serviceValue("SELECT StatusId FROM complaint WHERE ComplaintId = 2"));
        assertEquals(0L, assets());
        ok();
        // saved again on the same screen: still nothing recorded, and no false success
        assertEquals("Failure!|Request Update Failure", save(screen));
        assertEquals(0L, assets());
        ok();
        // Leaving through back answers Yes, which clears the stored request as well.
        home = back(screen);

        // the complaint withdrawn on the service meanwhile: its status update answers "0", the request stays
        screen = scan(home, "2", "EquipmentId:4");
        // The complaint is deleted after the screen opened, so the status update answers "0".
        service.createStatement().executeUpdate("DELETE FROM complaint WHERE ComplaintId = 2");
        storeRequest();
        fill(screen, "Breakdown", "Fan belt snapped");
        assertEquals("Failure!|Request Update Failure", save(screen));
        assertFalse(progressShown());
        // The request stays on the phone after the failed update.
        assertEquals(1, requests());
        assertEquals(0L, assets());
        ok();
        home = back(screen);
        // Back's Yes removed the request that had waited.
        assertEquals(0, requests());

        // the next activity, with nothing stored on the phone, is not failed by that earlier "0"
        screen = scan(home, "5", "EquipmentId:5");
        fill(screen, "Inspection", "Bearing noise checked");
        assertEquals("Request |Request Clear Successfully", save(screen));
        // The asset row is recorded for complaint 5.
        assertEquals(5L, serviceValue("SELECT ComplaintId FROM asset_activity WHERE EquipmentId = 5"));
    }

    /**
     * Opened offline, save once online loads the types instead of crashing; a picture that is gone is
     * refused; with the service out of reach neither the status update nor the asset record succeeds.
     */
    @Test
    public void offlineAtOpenAnUnreadablePictureAndAnUnreachableServiceNeitherCrashNorSucceed() throws Exception {
        storeLogin(3, "tech", "tech123", 4);
        // The network is down before the screen is built, so the check made on opening fails.
        network(false);
        AddActivityAssest screen = open();
        // The offline message is already showing when setup returns, so it is read without
        // waiting.
        assertEquals("Internet Connection|Please Make sure that Internet Connection is available", message());
        ok();
        network(true);
        // Back online, a save loads the types and refuses the empty type instead of crashing.
        assertEquals("Warning !|Please Select any Type", save(screen));
        ok();
        // The spinner holds all four types once they are loaded.
        assertEquals(4, ((Spinner) screen.findViewById(R.id.spin_type)).getCount());

        // gone.jpg is never written, so the returned Uri cannot be opened.
        pick(screen, new File(screen.getCacheDir(), "gone.jpg"));
        shadowOf(Looper.getMainLooper()).idle();
        // The unreadable picture gives a toast and leaves the image view hidden.
        assertEquals("Failed To Open The Image", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, screen.findViewById(R.id.img_reading).getVisibility());

        // the status update out of reach: a failure, the request waits, and a save once it is back goes through
        String url = CallSoap.URL;
        // Loopback port 1 normally has nothing listening, so calls to it fail at once; the real
        // URL is kept in url to be put back.
        CallSoap.URL = "http://127.0.0.1:1/Service.asmx";
        fill(screen, "Breakdown", "Fan belt snapped");
        // The request is stored only after fill, so a status update is due on the next save.
        storeRequest();
        assertEquals("Failure!|Request Update Failure", save(screen));
        ok();
        CallSoap.URL = url;
        // The same screen saves successfully once the URL is restored, sending the request that
        // waited and then the asset record.
        assertEquals("Request |Request Clear Successfully", save(screen));
        assertEquals(0, requests());
        assertEquals(1L, assets());

        // the asset record out of reach, nothing stored on the phone: a failure too
        screen = open();
        fill(screen, "Inspection", "Bearing noise checked");
        // The URL is unreachable again and no request is stored, so only the asset record is
        // attempted.
        CallSoap.URL = "http://127.0.0.1:1/Service.asmx";
        assertEquals("Failure!|Request Update Failure", save(screen));
        // The asset count is still 1, from the earlier successful save.
        assertEquals(1L, assets());
    }

    /** The asset screen as the scanner opens it for complaint 2 and equipment 4. */
    private static AddActivityAssest open() {
        // Builds AddActivityAssest directly with the extras the scanner passes, skipping the list
        // and the camera.
        return Robolectric.buildActivity(AddActivityAssest.class, new Intent().putExtra("ScanResult", "EquipmentId:4")
                .putExtra("ComplaintId", "2").putExtra("Stochdata", "0").putExtra("Result", true)).setup().get();
    }

    /** Back asks first; Yes forgets the stored requests and returns home. */
    private static Sub_Complaint_Technician back(AddActivityAssest screen) throws Exception {
        // Back does not leave at once; it shows a confirmation dialog.
        screen.onBackPressed();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure, you want to go back?", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Yes restarts the technician home with NEW_TASK and CLEAR_TASK; peek leaves that intent
        // in place for next to take.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, shadowOf(screen).peekNextStartedActivity().getFlags());
        return next(screen, Sub_Complaint_Technician.class);
    }
}
