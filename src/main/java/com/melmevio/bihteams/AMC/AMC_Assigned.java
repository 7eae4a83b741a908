package com.melmevio.bihteams.AMC;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.melmevio.bihteams.R;

/**
 * The assigned AMC screen: hosts AMC_monthfragment. Caller writes the checklist and photo sync
 * replies into the two static fields.
 */
public class AMC_Assigned extends AppCompatActivity {

    public static String PPM_Checklist_Result = "";
    public static String PPM_Sign_Result = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_amc_assigned);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.amc_assigned_container, new AMC_monthfragment()).commit();
        }
    }
}
