/*
 * Drives the tenant's new-complaint screen under Robolectric. Each test stores a login, opens the
 * screen from the tenant's home and works its spinners, photo button and submit button as a user
 * would. pick, submit and message read and answer what the screen shows; message reads only the
 * latest showing dialog, so each check after a submit depends on the dialog that submit opened
 * being the latest. Results are checked on screen and in the rows the service stored, read back
 * through serviceValue. The second test changes CallSoap.URL and CallSoap.TIMEOUT, which are
 * static and shared by every test, and restores them in a finally block.
 */
package com.melmevio.bihteams;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.melmevio.bihteams.COMPLAINTS.ImagesSelectorActivity;
import com.melmevio.bihteams.Tenant.New_Raised_complaint_tenant;
import com.melmevio.bihteams.Tenant.Sub_Complaint_Tenant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The tenant raises a new complaint through New_Raised_complaint_tenant. */
public class TenantTest extends AppTest {

    /** The tenant's home with the stored login, then its New Complaint button. */
    private New_Raised_complaint_tenant open() throws Exception {
        storeLogin(4, "tenant", "tenant123", 5);
        // setup() takes the activity through create, start and resume, so the home screen is live
        // before its button is clicked.
        Sub_Complaint_Tenant home = Robolectric.buildActivity(Sub_Complaint_Tenant.class).setup().get();
        home.findViewById(R.id.btn_new_complaint).performClick();
        return next(home, New_Raised_complaint_tenant.class);
    }

    /** Picks the entry as a user does, a moment after the last pick (the spinners ignore picks within a second). */
    private static void pick(Activity screen, int spinner, String label) {
        // idleFor advances the main looper's clock as well as running due tasks, so 1500 ms spaces
        // this pick beyond the previous one's window without any real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Spinner s = screen.findViewById(spinner);
        // Entries are matched by toString, so the label must equal the adapter item's text
        // exactly; the first match wins.
        for (int i = 0; i < s.getCount(); i++) {
            if (s.getItemAtPosition(i).toString().equals(label)) {
                s.setSelection(i);
                // The short idle after setSelection lets the looper run the selection callback,
                // and the work that callback queues, before the caller moves on.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return;
            }
        }
        // A label that no entry shows fails the test here, rather than leaving the spinner on its
        // old choice.
        throw new AssertionError(label + " not offered");
    }

    /** Submits and answers the warning or result the screen shows. */
    private static String submit(Activity screen) throws Exception {
        screen.findViewById(R.id.btn_Add_newComplaint).performClick();
        // Waits until message() finds a showing dialog with text. A result that arrives only after
        // a background call is still caught.
        waitFor(() -> message() != null);
        return message();
    }

    private static String message() {
        Dialog d = ShadowDialog.getLatestDialog();
        // A dismissed dialog, or one without a textdialog view, gives null, which keeps waitFor
        // polling.
        TextView text = d == null || !d.isShowing() ? null : d.findViewById(R.id.textdialog);
        return text == null ? null : text.getText().toString();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Follows the full path: pick a place, see its zone details, refuse and then grant the camera,
     * attach one photo and submit. It then checks the stored complaint and photo, and that OK
     * returns to the tenant's home.
     */
    @Test
    public void aTenantRaisesAComplaintWithAPhotoAndTheServiceHoldsIt() throws Exception {
        New_Raised_complaint_tenant screen = open();
        Spinner blocks = screen.findViewById(R.id.spin_block);
        assertEquals(3, blocks.getCount()); // "Select Block" and site 134's two blocks
        // Each pick must fill the next spinner, so the order block, floor, group, zone matters; a
        // floor picked first would not be offered and pick would fail.
        pick(screen, R.id.spin_block, "Block A");
        pick(screen, R.id.spin_floor, "Ground Floor");
        pick(screen, R.id.spin_grp, "Lobby");
        pick(screen, R.id.spin_zone, "Reception");

        // zone 1: code C, reserved yesterday at 10:30, group Lobby, area Front Desk
        String reserved = LocalDate.now().minusDays(1).format(DateTimeFormatter.ofPattern("dd/MM/yyyy")) + " 10:30";
        // The details row must show once a zone with details is chosen; the third test checks that
        // it stays hidden for a zone without them.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_groupnamedeatils).getVisibility());
        // reserved is computed from the run's clock in dd/MM/yyyy, so this check and the stored
        // ResDateTime check below hold on any run date.
        assertEquals(reserved, text(screen, R.id.txt_time));
        assertEquals("Lobby", text(screen, R.id.txt_grouparea));
        assertEquals("Front Desk", text(screen, R.id.txt_areaname));
        // The cast to ShapeDrawable works because TextDrawable extends it; the instanceof check
        // then pins the badge's type.
        ShapeDrawable badge = (ShapeDrawable) ((ImageView) screen.findViewById(R.id.img_status)).getDrawable();
        assertTrue(badge instanceof TextDrawable);
        // getPaint() holds the round shape's fill, which is the colour given to buildRound, so
        // this compares the badge's background with R.color.red.
        assertEquals(screen.getResources().getColor(R.color.red), badge.getPaint().getColor());

        // storage granted but the camera refused: no selector with its camera option
        screen.onRequestPermissionsResult(New_Raised_complaint_tenant.MY_PERMISSIONS_REQUEST_CAMERA, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(screen).getNextStartedActivity());

        // a photo from the selector
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // With all three permissions granted on the application, the photo button must go straight
        // to the selector.
        screen.findViewById(R.id.btn_takephoto).performClick();
        // The intent-for-result is kept so that receiveResult below can return the result to the
        // same request.
        ShadowActivity.IntentForResult selector = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(ImagesSelectorActivity.class.getName(), selector.intent.getComponent().getClassName());
        // The default 0 makes a missing extra fail the check instead of passing silently.
        assertEquals(5, selector.intent.getIntExtra("selector_max_image_number", 0));
        // A real 800×600 JPEG file is written because the screen is expected to read and scale the
        // file at the given path. The 800 px width makes the later 400 px check prove a
        // scale-down.
        File photo = new File(screen.getCacheDir(), "lamp.jpg");
        Bitmap bitmap = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.YELLOW);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo.getPath());
        // receiveResult delivers the result to the screen's onActivityResult for the request
        // above; selector_results carries the picked file paths.
        shadowOf(screen).receiveResult(selector.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("selector_results", picked));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.lout_gridview).getVisibility());
        // One path picked gives "Total = 1" as the latest toast.
        assertEquals("Total = 1", ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.edit_Description_newcompl)).setText("Reception light flickers");
        // The description is the last field the form requires, so with all four spinners picked
        // the submission must succeed.
        assertEquals("Request Added Successfully.", submit(screen));

        // The new complaint is found by its description; the checks below read back each value the
        // screen sent.
        Object id = serviceValue("SELECT ComplaintId FROM complaint WHERE Description = ?", "Reception light flickers");
        assertNotNull(id);
        // Kind F is what the facility-complaint insert writes. CreatedBy 4 matches the 4 passed to
        // storeLogin, and zone 1 is the Reception zone picked above.
        assertEquals("F", serviceValue("SELECT Kind FROM complaint WHERE ComplaintId = ?", id));
        assertEquals(134L, serviceValue("SELECT SiteId FROM complaint WHERE ComplaintId = ?", id));
        assertEquals(1L, serviceValue("SELECT ZoneId FROM complaint WHERE ComplaintId = ?", id));
        assertEquals(4L, serviceValue("SELECT CreatedBy FROM complaint WHERE ComplaintId = ?", id));
        assertEquals(reserved, serviceValue("SELECT ResDateTime FROM complaint WHERE ComplaintId = ?", id));
        // the photo, scaled to 400 px wide, as Base64 JPEG
        String sent = (String) serviceValue("SELECT CAST(Photo1 AS VARCHAR) FROM photo WHERE Kind = 4 AND RefId = ?", id);
        // The MIME decoder skips line breaks inside the Base64 text, which the basic decoder would
        // reject.
        byte[] jpeg = Base64.getMimeDecoder().decode(sent);
        // 800 px scaled to 400 px is a factor of one half; the height is not checked.
        assertEquals(400, BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getWidth());

        // OK on the success dialog is what leaves the screen: the test expects the tenant's home
        // to open and this screen to finish.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogButtonOK).performClick();
        next(screen, Sub_Complaint_Tenant.class);
        assertTrue(screen.isFinishing());
    }

    private static boolean loading() {
        // True while any ProgressDialog is still showing; used to prove that a failed call also
        // closes its progress dialog.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof ProgressDialog && d.isShowing()) return true;
        return false;
    }

    @Test
    public void aLookupOrSubmissionThatTimesOutIsAskedAgainNextTimeAndARefusedSubmissionIsNoSuccess() throws Exception {
        // url and timeout are saved so the finally block can restore the shared statics; offline
        // is the text every failure below must show.
        String url = CallSoap.URL, offline = "Please Make sure that Internet Connection is available";
        int timeout = CallSoap.TIMEOUT;
        // Each ServerSocket(0) takes a free port. silent keeps listening, so a request waits until
        // CallSoap.TIMEOUT; closed is shut at once, so its port refuses the connection outright.
        try (ServerSocket silent = new ServerSocket(0); ServerSocket closed = new ServerSocket(0)) {
            String mute = "http://localhost:" + silent.getLocalPort() + "/Service.asmx"; // takes the connection, never answers
            String refused = "http://localhost:" + closed.getLocalPort() + "/Service.asmx";
            closed.close();
            // 500 ms keeps each timed-out call short.
            CallSoap.TIMEOUT = 500;
            CallSoap.URL = mute;
            // The screen's first lookups run as it opens, so against the mute URL the offline
            // message is already up when open() returns.
            New_Raised_complaint_tenant screen = open();
            assertEquals(offline, message());
            // The real URL is restored before Try Again, so the reopened screen can load its
            // blocks.
            CallSoap.URL = url;
            ShadowDialog.getLatestDialog().findViewById(R.id.dialogButtonCancel).performClick(); // Try Again
            // Try Again must start a fresh copy of the screen, which then offers the three entries
            // again.
            screen = next(screen, New_Raised_complaint_tenant.class);
            assertEquals(3, ((Spinner) screen.findViewById(R.id.spin_block)).getCount());

            // A lookup started by a pick fails the same way and must not leave its progress dialog
            // open.
            CallSoap.URL = mute;
            pick(screen, R.id.spin_block, "Block B");
            assertEquals(offline, message());
            assertFalse(loading());
            // After OK the same screen stays usable: the picks below succeed once the URL is
            // restored.
            ShadowDialog.getLatestDialog().findViewById(R.id.dialogButtonOK).performClick();
            CallSoap.URL = url;
            pick(screen, R.id.spin_block, "Block A");
            pick(screen, R.id.spin_floor, "Ground Floor");
            pick(screen, R.id.spin_grp, "Lobby");
            pick(screen, R.id.spin_zone, "Reception");
            ((EditText) screen.findViewById(R.id.edit_Description_newcompl)).setText("Lift stuck");

            // Both kinds of outage are tried with the form unchanged, and each must show the
            // offline message.
            for (String down : new String[]{mute, refused}) {
                CallSoap.URL = down;
                assertEquals(offline, submit(screen));
                assertFalse(loading());
                ShadowDialog.getLatestDialog().cancel(); // back closes it
            }
            CallSoap.URL = url;
            // A count of exactly 1 shows that neither failed attempt stored the complaint and that
            // the final one stored it once.
            assertEquals("Request Added Successfully.", submit(screen));
            assertEquals(1L, serviceValue("SELECT COUNT(*) FROM complaint WHERE Description = ?", "Lift stuck"));
        } finally {
            // Runs even when an assertion fails, so later tests see the real service and the
            // normal timeout.
            CallSoap.URL = url;
            CallSoap.TIMEOUT = timeout;
        }
    }

    /**
     * Submits after each added pick and expects the next missing field to be named, in the order
     * block, floor, group, zone, description.
     */
    @Test
    public void eachMissingPickAndAnEmptyDescriptionIsRefusedAZoneWithoutDetailsShowsNoneAndBackAsksFirst() throws Exception {
        New_Raised_complaint_tenant screen = open();
        // Each step holds the expected message, then a spinner id as text and the label to pick
        // before submitting; an empty id means submit with nothing picked.
        String[][] steps = {
                {"Please Select any Block", "", ""},
                {"Please Select any Floor", "" + R.id.spin_block, "Block B"},
                {"Please Select any Group", "" + R.id.spin_floor, "Basement"},
                {"Please Select any Zone", "" + R.id.spin_grp, "Plant Room"},
                {"Please Enter any Description", "" + R.id.spin_zone, "Chiller Plant"},
        };
        for (String[] step : steps) {
            if (!step[1].isEmpty()) pick(screen, Integer.parseInt(step[1]), step[2]);
            assertEquals(step[0], submit(screen));
            // Closing each warning keeps the next submit's dialog as the latest one, which is the
            // only dialog message() reads.
            ShadowDialog.getLatestDialog().findViewById(R.id.dialogButtonOK).performClick();
        }
        // zone 5 has no details row: its status header stays hidden
        assertEquals(View.GONE, screen.findViewById(R.id.ll_groupnamedeatils).getVisibility());
        // The count must equal the rows present before this test, showing that no refused
        // submission reached the service.
        assertEquals(4L, serviceValue("SELECT COUNT(*) FROM complaint"));

        // back asks first
        screen.onBackPressed();
        // onBackPressed must show a confirmation rather than leave; its positive button is the way
        // out.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure, you want to go back?", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The AND tests FLAG_ACTIVITY_NEW_TASK alone, whatever other flags the intent carries.
        Sub_Complaint_Tenant list = next(screen, Sub_Complaint_Tenant.class);
        assertTrue((list.getIntent().getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0); // so its CLEAR_TASK acts
    }
}
