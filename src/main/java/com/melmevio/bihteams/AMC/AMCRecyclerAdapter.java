package com.melmevio.bihteams.AMC;

import android.content.Context;

import com.melmevio.bihteams.PPM.PPMRecyclerAdapter;

import java.util.List;

/**
 * The AMC checklist's rows: the PPM checklist's adapter over CheckAMC lines.
 */
public class AMCRecyclerAdapter extends PPMRecyclerAdapter<CheckAMC> {

    public AMCRecyclerAdapter(Context context, List<CheckAMC> checkAMCList, int type) {
        super(context, checkAMCList, type);
    }
}
