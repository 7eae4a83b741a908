/*
 * Runs LaunchActivity under Robolectric with no stored login and checks that it hands over to
 * LoginActivity. The second case rebuilds the splash as a rotation would, waits for its queued
 * work, and checks that only one login screen is started.
 */
package com.melmevio.bihteams;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LaunchTest extends AppTest {
    @Test
    public void withNoStoredLoginTheLauncherOpensTheLoginScreen() throws Exception {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        LoginActivity login = next(launch, LoginActivity.class);
        assertTrue(login.findViewById(R.id.btn_login).isShown());
    }

    @Test
    public void aSplashTurnedOnItsSideOpensTheLoginScreenOnce() throws Exception {
        ActivityController<LaunchActivity> launch = Robolectric.buildActivity(LaunchActivity.class).setup();
        // recreate destroys and rebuilds the activity, so both the old and the new splash could
        // queue a start of the login screen.
        launch.recreate();
        next(launch.get(), LoginActivity.class);
        Thread.sleep(2500); // splash tasks run one after another
        waitFor(() -> true);
        // Once one LoginActivity has been taken above and the splash work has had time to run, a
        // null here means the rebuilt splash started nothing more.
        assertNull(shadowOf(launch.get()).getNextStartedActivity());
    }
}
