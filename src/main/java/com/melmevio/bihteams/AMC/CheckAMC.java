/*
 * A CheckPPM subtype for AMC checklist lines; each of its three constructors passes its arguments
 * straight to CheckPPM.
 */
package com.melmevio.bihteams.AMC;

import com.melmevio.bihteams.PPM.CheckPPM;

/**
 * One AMC checklist line: the same as a PPM one.
 */
public class CheckAMC extends CheckPPM {

    public CheckAMC(int schId, int equipId, int clid, Boolean selected, String desc, String rmrk, int STDTypeId,
                    String STDType, String ChkStandard, String observation) {
        super(schId, equipId, clid, selected, desc, rmrk, STDTypeId, STDType, ChkStandard, observation);
    }

    public CheckAMC(Boolean selected, String desc, String rmrk, String observation) {
        super(selected, desc, rmrk, observation);
    }

    /**
     * Sets only clid; every other field keeps what CheckPPM's one-argument constructor gives it.
     */
    public CheckAMC(int clid) {
        super(clid);
    }
}
