package com.melmevio.bihteams.PPM;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.melmevio.bihteams.R;

/**
 * The assigned PPM screen: hosts PPM_monthfragment. Caller writes the checklist and photo sync
 * replies into the two static fields.
 */
public class PPM_Assigned extends AppCompatActivity {

    public static String PPM_Checklist_Result = "";
    public static String PPM_Sign_Result = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ppm_assigned);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.ppm_assigned_container, new PPM_monthfragment()).commit();
        }
    }

    /**
     * The fragment asks for its permissions through this activity, so the result arrives here and
     * is handed on to it.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.ppm_assigned_container);
        if (fragment != null) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
