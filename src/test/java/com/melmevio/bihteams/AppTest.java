package com.melmevio.bihteams;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

/** Runs the app under Robolectric against a fresh web-service stand-in (stubs/) on a free loopback port. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    private Object server;
    protected Connection service;

    @Before
    public void startService() throws Exception {
        // the stand-in runs outside Robolectric's sandbox, as a server would
        Class<?> c = ClassLoader.getSystemClassLoader().loadClass("stub.service.SoapServer");
        ClassLoader sandbox = Thread.currentThread().getContextClassLoader();
        Thread.currentThread().setContextClassLoader(c.getClassLoader()); // so JDBC finds the service's driver
        try {
            server = c.getMethod("start", int.class).invoke(null, 0);
        } finally {
            Thread.currentThread().setContextClassLoader(sandbox);
        }
        CallSoap.URL = (String) c.getMethod("url").invoke(server);
        service = (Connection) c.getMethod("db").invoke(server);
    }

    @After
    public void stopService() throws Exception {
        server.getClass().getMethod("stop").invoke(server);
    }

    /** One value the stand-in holds, or null. */
    protected Object serviceValue(String sql, Object... args) throws Exception {
        try (PreparedStatement ps = service.prepareStatement(sql)) {
            for (int i = 0; i < args.length; i++) ps.setObject(i + 1, args[i]);
            ResultSet rs = ps.executeQuery();
            return rs.next() ? rs.getObject(1) : null;
        }
    }

    /** Stores a login as LoginActivity does after the service accepted it. */
    protected void storeLogin(long userId, String userCode, String pwd, int role) {
        Sqlite_DB db = new Sqlite_DB(org.robolectric.RuntimeEnvironment.getApplication());
        db.insert_details(userCode, pwd, userCode, userCode, "9000000000", userId, userCode + "@example.com", "134", role);
    }

    /** Runs the main looper (posted work, AsyncTask results) until the condition holds. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /** Runs the step with the default time zone moved so that it is 14:xx there, an afternoon hour. */
    protected static <T> T atTwoInTheAfternoon(Callable<T> step) throws Exception {
        TimeZone zone = TimeZone.getDefault();
        int offset = (38 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY)) % 24;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", offset > 14 ? offset - 24 : offset)));
        try {
            return step.call();
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /** Waits for the activity to start another one, then brings that one up. */
    protected static <T extends Activity> T next(Activity from, Class<T> expected) throws Exception {
        final Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = Shadows.shadowOf(from).getNextStartedActivity()) != null);
        assertNotNull(started[0].getComponent());
        if (!started[0].getComponent().getClassName().equals(expected.getName()))
            fail("started " + started[0].getComponent().getClassName());
        return Robolectric.buildActivity(expected, started[0]).setup().get();
    }
}
