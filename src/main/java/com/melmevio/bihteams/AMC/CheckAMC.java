package com.melmevio.bihteams.AMC;

/**
 * One checklist line. AMCRecyclerAdapter writes the user's edits back into it and sets
 * flag_click to 1 once the user has changed the line; the save checks read both.
 */
public class CheckAMC {

    int schId, equipId, clid, STDTypeId, flag_click = 0;
    Boolean selected;
    String desc, rmrk, STDType, ChkStandard, observation;

    public CheckAMC(int schId, int equipId, int clid, Boolean selected, String desc, String rmrk, int STDTypeId,
                    String STDType, String ChkStandard, String observation) {
        this(selected, desc, rmrk, observation);
        this.schId = schId;
        this.equipId = equipId;
        this.clid = clid;
        this.STDTypeId = STDTypeId;
        this.STDType = STDType;
        this.ChkStandard = ChkStandard;
    }

    public CheckAMC(Boolean selected, String desc, String rmrk, String observation) {
        this.selected = selected;
        this.desc = desc;
        this.rmrk = rmrk;
        this.observation = observation;
    }

    public CheckAMC(int clid) {
        this.clid = clid;
    }

    public Boolean isSelected() {
        return selected;
    }

    public void setSelected(Boolean selected) {
        this.selected = selected;
    }

    public String getDesc() {
        return desc;
    }

    public String getRmrk() {
        return rmrk;
    }

    public void setRmrk(String rmrk) {
        this.rmrk = rmrk;
    }

    public String getobservation() {
        return observation;
    }

    public void setobservation(String observation) {
        this.observation = observation;
    }

    public int getClid() {
        return clid;
    }

    public int getSTDTypeId() {
        return STDTypeId;
    }

    public String getChkStandard() {
        return ChkStandard;
    }

    public int getFlag_click() {
        return flag_click;
    }

    public void setFlag_click(int flag_click) {
        this.flag_click = flag_click;
    }
}
