package com.melmevio.bihteams;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertTrue;

public class LaunchTest extends AppTest {
    @Test
    public void withNoStoredLoginTheLauncherOpensTheLoginScreen() throws Exception {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        LoginActivity login = next(launch, LoginActivity.class);
        assertTrue(login.findViewById(R.id.btn_login).isShown());
    }
}
