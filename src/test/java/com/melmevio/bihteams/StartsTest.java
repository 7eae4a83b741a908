/*
 * Drives the app's entry and home screens end to end under Robolectric, with a login put in place
 * by storeLogin and the data read from the service that AppTest exposes as service and
 * serviceValue. Each test builds LaunchActivity or another entry activity, clicks a button or list
 * row, and uses next to get the activity that click started, then checks that activity's intent
 * extras, its list contents or the rows the service now holds. The looping tests run one case per
 * stored role, and each round either deletes the login or logs out before the next begins.
 */
package com.melmevio.bihteams;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.Result;
import com.melmevio.bihteams.AMC.AMCCheckListActivity;
import com.melmevio.bihteams.AMC.AMC_Assigned;
import com.melmevio.bihteams.MAndE.Sub_Complaint_MandE;
import com.melmevio.bihteams.PPM.Category;
import com.melmevio.bihteams.PPM.PPM_Assigned;
import com.melmevio.bihteams.Technician.AddActivityAssest;
import com.melmevio.bihteams.Technician.FragmentListviewTechnician;
import com.melmevio.bihteams.Technician.Sub_Complaint_Technician;
import com.melmevio.bihteams.Tenant.New_Raised_complaint_tenant;
import com.melmevio.bihteams.Tenant.Sub_Complaint_Tenant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** From the stored login through LaunchActivity to each screen it opens. */
public class StartsTest extends AppTest {

    /** LaunchActivity with the login already stored, on to the screen it routes to. */
    private <T extends Activity> T launch(Class<T> home) throws Exception {
        // Builds LaunchActivity through create, start and resume, then hands it to next for the
        // screen it routes to; the login stored before the call decides which class that is.
        return next(Robolectric.buildActivity(LaunchActivity.class).setup().get(), home);
    }

    /**
     * The id must exist on the from screen, or findViewById returns null and the click throws
     * before next is reached.
     */
    private static <T extends Activity> T click(Activity from, int button, Class<T> expected) throws Exception {
        from.findViewById(button).performClick();
        return next(from, expected);
    }

    private static ListAdapter loaded(ListView list) throws Exception {
        // Polls until the list has an adapter holding at least one row; a list that stays empty
        // never meets the condition.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return list.getAdapter();
    }

    private static void tap(ListView list, int position) throws Exception {
        // getView builds the row's view for the click, and position is passed as both the position
        // and the row id.
        list.performItemClick(loaded(list).getView(position, null, list), position, position);
    }

    @Test
    public void dashBoardOpensThePpmListLoadedFromTheService() throws Exception {
        // User 3 with role 4 is routed by LaunchActivity to DashBoard, which the launch call below
        // expects.
        storeLogin(3, "tech", "tech123", 4);
        PPM_Assigned ppm = click(launch(DashBoard.class), R.id.btn_ppm, PPM_Assigned.class);

        ExpandableListView groups = ppm.findViewById(R.id.lvmonth_ppmexpandable);
        // The groups come from the service, so the test waits until at least one group is present
        // before reading the adapter.
        waitFor(() -> groups.getExpandableListAdapter() != null && groups.getExpandableListAdapter().getGroupCount() > 0);
        ExpandableListAdapter adapter = groups.getExpandableListAdapter();
        // the two parents of the last 15 days (schedules 1 and 4), each with its children
        assertEquals(2, adapter.getGroupCount());
        // Groups are Category objects, and their order is checked, not just their names.
        assertEquals("Chiller 1", ((Category) adapter.getGroup(0)).getEquipName());
        assertEquals("AHU Ground Floor", ((Category) adapter.getGroup(1)).getEquipName());
        // The first parent must have exactly two children; the second only needs at least one.
        assertEquals(2, adapter.getChildrenCount(0));
        assertTrue(adapter.getChildrenCount(1) > 0);
    }

    @Test
    public void dashBoardOpensTheAmcListAndATapOpensItsChecklist() throws Exception {
        storeLogin(3, "tech", "tech123", 4);
        AMC_Assigned amc = click(launch(DashBoard.class), R.id.btn_amc, AMC_Assigned.class);

        ListView list = amc.findViewById(R.id.lv_amc_month);
        // Two AMC rows for this technician; row 0 is the one tapped below.
        assertEquals(2, loaded(list).getCount());
        tap(list, 0); // the chiller's quarterly visit, 3 days ago: schedule 1, complaint 3
        // The checklist gets its ids as int extras but the schedule and parent-equipment ids as
        // strings, so a change of type on either side shows up here as the default 0 or null.
        Intent opened = next(amc, AMCCheckListActivity.class).getIntent();
        assertEquals(1, opened.getIntExtra("id", 0));
        assertEquals(1, opened.getIntExtra("sid", 0));
        assertEquals(3, opened.getIntExtra("staffid", 0));
        assertEquals(3, opened.getIntExtra("compid", 0));
        assertEquals("Tariq Technician", opened.getStringExtra("assignee"));
        assertEquals("1", opened.getStringExtra("MaintSchedIdd"));
        assertEquals("0", opened.getStringExtra("ParentEQuipIdd"));
    }

    @Test
    public void tenantOpensTheNewComplaintScreen() throws Exception {
        // Role 5 goes straight to Sub_Complaint_Tenant, without passing through DashBoard.
        storeLogin(4, "tenant", "tenant123", 5);
        Sub_Complaint_Tenant home = launch(Sub_Complaint_Tenant.class);
        // isShown requires the new screen's window to be attached and visible, not only that an
        // intent was sent.
        assertTrue(click(home, R.id.btn_new_complaint, New_Raised_complaint_tenant.class).getWindow().getDecorView().isShown());
    }

    @Test
    public void technicianScansAComplaintsEquipmentIntoTheAssetScreen() throws Exception {
        storeLogin(3, "tech", "tech123", 4);
        // The camera permission is granted before the complaint list opens the scanner fragment.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Sub_Complaint_Technician home = click(launch(DashBoard.class), R.id.btn_complaints, Sub_Complaint_Technician.class);

        ListView list = home.findViewById(R.id.list_complaints);
        assertEquals(1, loaded(list).getCount()); // complaint 2, assigned to him, on AHU-G1 (equipment 4)
        assertTrue(list.getAdapter().getItem(0).toString().startsWith("Complaint No: 2"));
        tap(list, 0);
        // The tap puts FragmentListviewTechnician into frame_technician; handleResult is given an
        // already decoded result, so no camera frame is involved.
        FragmentListviewTechnician scanner = (FragmentListviewTechnician)
                home.getSupportFragmentManager().findFragmentById(R.id.frame_technician);
        scanner.handleResult(new Result("EquipmentId:4", null, null, null));

        AddActivityAssest asset = next(home, AddActivityAssest.class);
        Intent in = asset.getIntent();
        // The scan text reaches the asset screen unchanged, and the complaint number arrives as
        // the string "2".
        assertEquals("EquipmentId:4", in.getStringExtra("ScanResult"));
        assertEquals("2", in.getStringExtra("ComplaintId"));
        assertEquals("0", in.getStringExtra("Stochdata"));
        assertTrue(in.getBooleanExtra("Result", false));
        // The label joins the equipment name and its code with two spaces.
        assertEquals("AHU Ground Floor  AHU-G1", ((TextView) asset.findViewById(R.id.mtr_num)).getText().toString());
    }

    @Test
    public void errorSmsOkOpensTheComplaintScreenOfTheStoredRole() throws Exception {
        // Each row holds the user id, the user name (also the start of the password), the role,
        // and the screen that OK must open.
        Object[][] cases = {
                {2L, "manager", 3, Sub_Complaint_MandE.class},
                {3L, "tech", 4, Sub_Complaint_Technician.class},
                {5L, "super", 7, Sub_Complaint_Tenant.class},
        };
        for (Object[] c : cases) {
            long id = (Long) c[0];
            // The password is the name followed by "123", e.g. "manager123".
            storeLogin(id, (String) c[1], c[1] + "123", (Integer) c[2]);
            ErrorSMS error = Robolectric.buildActivity(ErrorSMS.class).setup().get();
            @SuppressWarnings("unchecked")
            Class<? extends Activity> expected = (Class<? extends Activity>) c[3];
            Activity screen = click(error, R.id.btn_ok, expected);
            // The screen must be opened with FLAG_ACTIVITY_CLEAR_TOP, and ErrorSMS must finish
            // itself.
            assertTrue((screen.getIntent().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
            assertTrue(error.isFinishing());
            // Deletes this round's login so that the next case reads only its own stored role.
            new Sqlite_DB(RuntimeEnvironment.getApplication()).deleteLogin(id);
        }
    }

    @Test
    public void aFirstLoginChangesThePasswordThenOpensTheRolesScreen() throws Exception {
        // No storeLogin call here, and launch expects LoginActivity.
        LoginActivity login = launch(LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_u_name)).setText("newuser");
        ((EditText) login.findViewById(R.id.et_password)).setText("new123");
        // The login passes Type 1 in the PasswordChange intent.
        PasswordChange change = click(login, R.id.btn_login, PasswordChange.class);
        assertEquals(1, change.getIntent().getIntExtra("Type", 0));

        ((EditText) change.findViewById(R.id.et_new_password)).setText("fresh456");
        ((EditText) change.findViewById(R.id.et_confirm_password)).setText("fresh456");
        click(change, R.id.btn_change, Sub_Complaint_Tenant.class);
        // The new password must reach the service's users row, with LoginStatus set back to 0, and
        // must also be kept in the local Sqlite_DB.
        assertEquals("fresh456", serviceValue("SELECT Password FROM users WHERE UserCode = ?", "newuser"));
        assertEquals(0, serviceValue("SELECT LoginStatus FROM users WHERE UserCode = ?", "newuser"));
        assertEquals("fresh456", new Sqlite_DB(RuntimeEnvironment.getApplication()).get_Pwd()); // the offline login's check
    }

    @Test
    public void logoutOnEachHomeScreenIsRecordedForgetsTheLoginAndShowsTheLoginScreen() throws Exception {
        // Each row holds the id, the name, the role, and the complaints screen to open before
        // logging out, or null to log out from the home screen itself.
        Object[][] cases = {
                {5L, "super", 7, null},                            // DashBoard
                {4L, "tenant", 5, null},                           // Sub_Complaint_Tenant
                {3L, "tech", 4, Sub_Complaint_Technician.class},   // DashBoard, Complaints
                {2L, "manager", 3, Sub_Complaint_MandE.class},     // DashBoard, Complaints
        };
        for (Object[] c : cases) {
            long id = (Long) c[0];
            int role = (Integer) c[2];
            // The service row is marked logged in with a token first, so the asserts below prove
            // that logout cleared them.
            service.createStatement().executeUpdate("UPDATE users SET LoggedIn = TRUE, TokenId = 'token' WHERE UserId = " + id);
            storeLogin(id, (String) c[1], c[1] + "123", role);
            // Role 5 starts on Sub_Complaint_Tenant; every other role here starts on DashBoard.
            AppCompatActivity home = role == 5 ? launch(Sub_Complaint_Tenant.class) : launch(DashBoard.class);
            if (c[3] != null) {
                @SuppressWarnings("unchecked")
                Class<? extends AppCompatActivity> complaints = (Class<? extends AppCompatActivity>) c[3];
                home = click(home, R.id.btn_complaints, complaints);
            }

            LoginActivity login = click(home, R.id.btn_logout, LoginActivity.class);
            assertTrue(home.getLocalClassName(), login.findViewById(R.id.btn_login).isShown());
            // The home screen's class name is the assertion message, so a failure names the screen
            // whose logout broke.
            assertEquals(home.getLocalClassName(), false, serviceValue("SELECT LoggedIn FROM users WHERE UserId = ?", id));
            assertNull(serviceValue("SELECT TokenId FROM users WHERE UserId = ?", id));
            // A null from get_UserId shows that the local login was forgotten.
            assertNull(new Sqlite_DB(RuntimeEnvironment.getApplication()).get_UserId());
        }
    }
}
