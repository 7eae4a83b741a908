/*
 * A PPMitems subtype for AMC rows that adds nothing: each constructor hands its arguments,
 * unchanged and in the same order, to the PPMitems constructor with the matching parameter list.
 */
package com.melmevio.bihteams.AMC;

import com.melmevio.bihteams.PPM.PPMitems;

/**
 * One AMC schedule row (or one ATTACH_PPM image), in the shapes of the AMC_SqlDb queries: the same
 * as a PPM one.
 */
public class AMCitems extends PPMitems {

    /**
     * The full form; JsonListAMC fills it with schId 0 and empty location and family fields.
     */
    public AMCitems(int id, int equipid, int compid, String desc, String rmrk, String schDate, int staffId, String assignee,
                    int schId, String schname, String block, String floor, String zone, String series, String maintSchedId,
                    String parentEQuipId, String familyType, String familyTypeId) {
        super(id, equipid, compid, desc, rmrk, schDate, staffId, assignee, schId, schname, block, floor, zone, series,
                maintSchedId, parentEQuipId, familyType, familyTypeId);
    }

    /**
     * Takes schDate, assignee, then staffId, where the full form takes staffId, then assignee;
     * their types differ, so swapping them does not compile.
     */
    public AMCitems(int id, int equipid, int compid, String desc, String rmrk, String schDate, String assignee, int staffId,
                    String block, String floor, String zone, String series, String maintSchedId) {
        super(id, equipid, compid, desc, rmrk, schDate, assignee, staffId, block, floor, zone, series, maintSchedId);
    }

    /**
     * Here schDate comes after schname rather than after rmrk.
     */
    public AMCitems(int id, int equipid, int compid, String desc, int staffId, String assignee, int schId, String schname,
                    String schDate, String block, String floor, String zone, String series, String maintSchedId,
                    String parentEQuipId, String familyType, String familyTypeId) {
        super(id, equipid, compid, desc, staffId, assignee, schId, schname, schDate, block, floor, zone, series,
                maintSchedId, parentEQuipId, familyType, familyTypeId);
    }

    public AMCitems(int id, int equipid, int compid, String desc, int staffId, String assignee, int schId, String schname,
                    String schDate) {
        super(id, equipid, compid, desc, staffId, assignee, schId, schname, schDate);
    }

    /**
     * Image form: a name, its bytes and an int id.
     */
    public AMCitems(String imgName, byte[] image, int aid) {
        super(imgName, image, aid);
    }
}
