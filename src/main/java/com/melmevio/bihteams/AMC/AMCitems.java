package com.melmevio.bihteams.AMC;

/**
 * One AMC schedule row (or one ATTACH_PPM image). The constructor shapes follow the column lists
 * of the AMC_SqlDb queries; rmrk holds the status.
 */
public class AMCitems {

    int id, equipid, compid, staffId, schId, aid;
    String desc, rmrk, schDate, assignee, schname, block, floor, zone, series, maintSchedId,
            parentEQuipId, familyType, familyTypeId, imgName;
    byte[] image;

    public AMCitems(int id, int equipid, int compid, String desc, String rmrk, String schDate, int staffId, String assignee,
                    int schId, String schname, String block, String floor, String zone, String series, String maintSchedId,
                    String parentEQuipId, String familyType, String familyTypeId) {
        this(id, equipid, compid, desc, rmrk, schDate, assignee, staffId, block, floor, zone, series, maintSchedId);
        this.schId = schId;
        this.schname = schname;
        this.parentEQuipId = parentEQuipId;
        this.familyType = familyType;
        this.familyTypeId = familyTypeId;
    }

    public AMCitems(int id, int equipid, int compid, String desc, String rmrk, String schDate, String assignee, int staffId,
                    String block, String floor, String zone, String series, String maintSchedId) {
        this.id = id;
        this.equipid = equipid;
        this.compid = compid;
        this.desc = desc;
        this.rmrk = rmrk;
        this.schDate = schDate;
        this.assignee = assignee;
        this.staffId = staffId;
        this.block = block;
        this.floor = floor;
        this.zone = zone;
        this.series = series;
        this.maintSchedId = maintSchedId;
    }

    public AMCitems(int id, int equipid, int compid, String desc, int staffId, String assignee, int schId, String schname,
                    String schDate, String block, String floor, String zone, String series, String maintSchedId,
                    String parentEQuipId, String familyType, String familyTypeId) {
        this(id, equipid, compid, desc, null, schDate, staffId, assignee, schId, schname, block, floor, zone, series,
                maintSchedId, parentEQuipId, familyType, familyTypeId);
    }

    public AMCitems(int id, int equipid, int compid, String desc, int staffId, String assignee, int schId, String schname,
                    String schDate) {
        this(id, equipid, compid, desc, staffId, assignee, schId, schname, schDate, null, null, null, null, null, null,
                null, null);
    }

    public AMCitems(String imgName, byte[] image, int aid) {
        this.imgName = imgName;
        this.image = image;
        this.aid = aid;
    }

    public int getId() {
        return id;
    }

    public int getEquipid() {
        return equipid;
    }

    public int getCompid() {
        return compid;
    }

    public String getDesc() {
        return desc;
    }

    public String getRmrk() {
        return rmrk;
    }

    public String getSchDate() {
        return schDate;
    }

    public int getStaffId() {
        return staffId;
    }

    public String getAssignee() {
        return assignee;
    }

    public String getSchname() {
        return schname;
    }

    public String getSeries() {
        return series;
    }

    public String getMaintSchedId() {
        return maintSchedId;
    }

    public String getParentEQuipId() {
        return parentEQuipId;
    }
}
