/*
 * Drives the login screen the way a user does: it fills the two fields, presses the button, then
 * checks which screen is started, which dialog message is shown and what Sqlite_DB kept on the
 * phone. Online cases compare the stored ids with the service database through serviceValue. The
 * offline case uses the ConnectivityManager shadow and a login saved beforehand with storeLogin.
 * The static LoginActivity.LoginResult and CallSoap.URL are shared by every test, so setUp clears
 * the result before each test, and tests that change the URL do so on purpose.
 */
package com.melmevio.bihteams;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.melmevio.bihteams.Tenant.Sub_Complaint_Tenant;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The login job through LoginActivity, Caller, CallSoap and the service stand-in. */
public class LoginTest extends AppTest {

    /**
     * Reads back what a login wrote to the phone's database; setUp opens a new one for each test.
     */
    private Sqlite_DB phone;

    @Before
    public void setUp() {
        // Cleared before each test so a result left by an earlier test is not taken as the answer
        // to this test's login.
        LoginActivity.LoginResult = ""; // shared: the login waits for it to change
        phone = new Sqlite_DB(RuntimeEnvironment.getApplication());
    }

    /**
     * setup() runs create, start and resume, so every case starts from an empty login screen.
     */
    private static LoginActivity loginScreen() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /** Types the two fields and presses Login, as a user does. */
    private static void logIn(LoginActivity login, String user, String password) {
        ((EditText) login.findViewById(R.id.et_u_name)).setText(user);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        // performClick runs the button's listener on the test thread, so whatever the login does
        // right away has happened by the next line.
        login.findViewById(R.id.btn_login).performClick();
    }

    /** The message of the dialog shown last. */
    private static String shownMessage() {
        // getLatestDialog returns the last dialog even if it was dismissed; the isShowing check
        // below and the dismiss at the end make sure each call reads a dialog from the current
        // action, not an old one.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog shown", dialog);
        assertTrue("no new dialog shown", dialog.isShowing());
        String message = ((TextView) dialog.findViewById(R.id.textdialog)).getText().toString();
        dialog.dismiss();
        return message;
    }

    /**
     * Marks both mobile and Wi-Fi as disconnected and clears the active network, so any
     * connectivity check the login makes sees no network.
     */
    private static void goOffline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0, true,
                    NetworkInfo.State.DISCONNECTED));
        }
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    @Test
    public void aTenantLogsInFromTheLauncherAndIsThenLetInWithoutLoggingIn() throws Exception {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        LoginActivity login = next(launch, LoginActivity.class);
        logIn(login, "tenant", "tenant123");
        next(login, Sub_Complaint_Tenant.class);
        assertTrue(login.isFinishing());
        // A tenant's login stores user id 4, role 5 and the typed code and password.
        assertEquals(Long.valueOf(4), phone.get_UserId());
        assertEquals(5, phone.getRoleId());
        assertEquals("tenant", phone.get_TxtUser());
        assertEquals("tenant123", phone.get_Pwd());

        // No service answers on port 1, so the second launch can reach the tenant screen only
        // through the login stored above.
        CallSoap.URL = "http://localhost:1/Service.asmx"; // the service is not asked again
        LaunchActivity again = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        next(again, Sub_Complaint_Tenant.class);
    }

    @Test
    public void eachUserOpensTheScreenOfHisRoleAndIsStoredOnThePhone() throws Exception {
        // Each entry is code, password and the screen its role should open; role 5 is left out
        // because the first test covers it.
        Object[][] users = {
                {"admin", "admin123", DashBoard.class}, {"manager", "manager123", DashBoard.class},
                {"tech", "tech123", DashBoard.class}, {"super", "super123", DashBoard.class},
                {"newuser", "new123", PasswordChange.class}}; // role 5: the test above
        for (Object[] u : users) {
            LoginActivity login = loginScreen();
            logIn(login, (String) u[0], (String) u[1]);
            @SuppressWarnings("unchecked") Class<? extends Activity> expected = (Class<? extends Activity>) u[2];
            Activity screen = next(login, expected);
            // The expected id and role are read from the service's users table instead of being
            // written as constants, so the test follows that data.
            assertEquals(u[0] + "'s id", serviceValue("SELECT UserId FROM users WHERE UserCode = ?", u[0]), phone.get_UserId());
            assertEquals(u[0] + "'s role", serviceValue("SELECT RoleId FROM users WHERE UserCode = ?", u[0]), phone.getRoleId());
            // The flag is checked as a bit, so other flags on the intent do not matter.
            assertTrue(u[0] + ": the screens below are cleared", (screen.getIntent().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
            if (screen instanceof PasswordChange) {
                // The default 0 makes a missing Type extra fail this check instead of passing.
                assertEquals(1, screen.getIntent().getIntExtra("Type", 0));
            }
        }
    }

    @Test
    public void aWrongPasswordOrAnEmptyFieldIsRefusedAndNothingIsStored() throws Exception {
        // Each row is user, password and the exact dialog text; the wrong-password message starts
        // with a space and is compared as it is.
        String[][] cases = {{"tech", "tech999", " Wrong UserName and Password"}, {"", "tech123", "Please Enter User Name"}, {"tech", "", "Please Enter Password"}};
        for (String[] c : cases) {
            LoginActivity login = loginScreen();
            logIn(login, c[0], c[1]);
            assertEquals(c[0] + "/" + c[1], c[2], shownMessage());
            assertNull(shadowOf(login).getNextStartedActivity());
            assertFalse(login.isFinishing());
            // A null id shows that a refused login wrote nothing to the phone.
            assertNull(phone.get_UserId());
        }
        // JsonList is called straight on an empty JSON array, with a user name set as a completed
        // login would leave it.
        LoginActivity.USerName = "tech"; // left by an earlier login
        assertFalse("an empty list lets no one in", loginScreen().JsonList("[]"));
    }

    @Test
    public void offlineTheButtonChecksTheLoginStoredOnThePhone() throws Exception {
        // First offline, with nothing stored, the button only reports the missing connection.
        goOffline();
        CallSoap.URL = "http://localhost:1/Service.asmx"; // no call may reach a service
        LoginActivity login = loginScreen();
        logIn(login, "tech", "tech123");
        assertEquals("Please Check the Internet Connection", shownMessage());
        assertNull(shadowOf(login).getNextStartedActivity());

        // Arguments are user id, code, password and role, as in PPMTest.openPPM.
        storeLogin(3, "tech", "tech123", 4);
        // Offline, the same refusals and messages apply as online, now checked against the stored
        // login.
        String[][] refused = {{"tech", "wrong", " Wrong UserName and Password"}, {"", "tech123", "Please Enter User Name"},
                {"tech", "", "Please Enter Password"}};
        for (String[] c : refused) {
            login = loginScreen();
            logIn(login, c[0], c[1]);
            assertEquals(c[2], shownMessage());
            assertNull(shadowOf(login).getNextStartedActivity());
        }

        login = loginScreen();
        logIn(login, "tech", "tech123");
        // The stored login lets the user past the check, on to the screen of the stored role.
        next(next(login, LaunchActivity.class), DashBoard.class);
        assertTrue(login.isFinishing());
        // The id comes from the stored login (3), because no service was reached.
        assertEquals(Long.valueOf(3), phone.get_UserId());
    }
}
