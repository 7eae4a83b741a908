package com.melmevio.bihteams;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

/**
 * Logout of the home screens: sends the screen's logout key through Caller, waits for the reply
 * field Caller writes for that key, then forgets the stored login and opens the login screen.
 */
@SuppressLint("StaticFieldLeak")
public abstract class LogOutTask extends AsyncTask<Void, Void, Long> {

    private final Activity activity;
    private final String key;
    private final Sqlite_DB login;
    private final MyProgressDialog pd;

    /** key: the screen's Caller key, a literal (Caller compares it with ==). */
    protected LogOutTask(Activity activity, String key) {
        this.activity = activity;
        this.key = key;
        login = new Sqlite_DB(activity);
        pd = new MyProgressDialog(activity);
    }

    /** The reply field Caller writes for the key. */
    protected abstract String reply();

    protected abstract void clearReply();

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        pd.setMessage("Loading. Please wait...");
        pd.setCancelable(false);
        pd.show();
    }

    @Override
    protected Long doInBackground(Void... params) {
        Long id = login.get_UserId();
        Caller c = new Caller();
        c.UserId = id;
        c.Str = key;
        c.start();
        // wait until the caller thread delivers the response
        while (reply() == "") {
            try {
                Thread.sleep(10);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        clearReply();
        return id;
    }

    @Override
    protected void onPostExecute(Long id) {
        super.onPostExecute(id);
        pd.dismiss();
        login.deleteLogin(id);
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }
}
