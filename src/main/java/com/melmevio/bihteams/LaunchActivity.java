/*
 * Splash screen that plays a fade animation, waits two seconds on a background task, then routes
 * the user by what the local SQLite database holds. With no stored user id, or an unrecognized
 * role, the next screen is login; roles 1, 3, 4 and 7 go to the dashboard and role 5 goes straight
 * to the tenant complaint screen. The routing runs in onPostExecute on the main thread, and every
 * branch finishes this activity so Back cannot return to the splash.
 */
package com.melmevio.bihteams;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.melmevio.bihteams.Tenant.Sub_Complaint_Tenant;

public class LaunchActivity extends AppCompatActivity {


    // Progress Dialog
    MyProgressDialog pd;

    /**
     * Stays null until the splash task finishes; null there means no logged-in user is stored.
     */
    Long dbuserid = null;
    Sqlite_DB login;
    int UserDB = 0;

    ProgressBar pbar;
    BackgroundSplashTask splashTask;

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Window window = getWindow();
        // Requests a 32-bit RGBA surface for the window once it is attached, before the splash is
        // drawn.
        window.setFormat(PixelFormat.RGBA_8888);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch);
        pd = new MyProgressDialog(LaunchActivity.this);
        pbar = (ProgressBar) findViewById(R.id.pbar);
        login = new Sqlite_DB(LaunchActivity.this);
        // MULTIPLY darkens the spinner's existing drawable with dark gray instead of replacing its
        // colors.
        pbar.getIndeterminateDrawable().setColorFilter(Color.DKGRAY, PorterDuff.Mode.MULTIPLY);
        StartAnimations();
        splashTask = new BackgroundSplashTask();
        splashTask.execute();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // a screen recreated on rotation runs its own splash task
        splashTask.cancel(true);
    }

    /**
     * Restarts the alpha animation on the root layout; reset and clearAnimation make it play from
     * the beginning even if it ran before.
     */
    private void StartAnimations() {
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.alpha);
        anim.reset();
        LinearLayout l = (LinearLayout) findViewById(R.id.lout_launch);
        l.clearAnimation();
        l.startAnimation(anim);

        anim = AnimationUtils.loadAnimation(this, R.anim.translate);
        anim.reset();


        Runnable r = new Runnable() {
            public void run() {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        };

        new Thread(r).start();

    }

    @Override
    public void onStop() {
        super.onStop();
        // Dismisses the progress dialog whenever the screen stops, so it is not left attached once
        // another screen covers this one.
        pd.dismiss();
    }

    /**
     * As a non-static inner class the task holds a reference to the activity; the lint warning is
     * suppressed and onDestroy cancels the task.
     */
    @SuppressLint("StaticFieldLeak")
    private class BackgroundSplashTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {

                // Thread will sleep for 2 seconds
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            pd.setMessage("Loading, Please wait...");

            // Both values are read on the main thread after the delay; for example a stored user
            // with role 5 opens the tenant complaint screen, while one with role 2 falls through
            // to login.
            dbuserid = login.get_UserId();
            UserDB = login.getRoleId();
            Log.e("Launch", "DB User Id: " + dbuserid);
            // A missing user id is checked first, so the role id is ignored when nobody is stored.
            if (dbuserid == null) {
                Intent intent = new Intent(LaunchActivity.this, LoginActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.fadein,R.anim.slide_out);
                finish();
            } else if (UserDB == 1) {
                Intent intent = new Intent(LaunchActivity.this, DashBoard.class);
                startActivity(intent);
                overridePendingTransition(R.anim.fadein,R.anim.slide_out);
                finish();

            } else if (UserDB == 3) {

                Intent intent = new Intent(LaunchActivity.this, DashBoard.class);
                startActivity(intent);
                overridePendingTransition(R.anim.fadein,R.anim.slide_out);
                finish();

            }else if (UserDB == 4) {

                Intent intent = new Intent(LaunchActivity.this, DashBoard.class);
                startActivity(intent);
                overridePendingTransition(R.anim.fadein,R.anim.slide_out);
                finish();

            }else if (UserDB == 5) {

                Intent intent = new Intent(LaunchActivity.this, Sub_Complaint_Tenant.class);
                startActivity(intent);
                overridePendingTransition(R.anim.fadein,R.anim.slide_out);
                finish();

            }
            else if (UserDB == 7) {

                Intent intent = new Intent(LaunchActivity.this, DashBoard.class);
                startActivity(intent);
                overridePendingTransition(R.anim.fadein,R.anim.slide_out);
                finish();

            }
            else {
                Intent intent = new Intent(LaunchActivity.this, LoginActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.fadein,R.anim.slide_out);
                finish();
            }
        }
    }
}
