/*
 * One group of the PPM month list: the parent schedule's ids and labels, plus the PPMitems grouped
 * under it. CustomExpandableListAdapter reads the equipment name, schedule and start value for the
 * group row, and getItems for the child rows.
 */
package com.melmevio.bihteams.PPM;

import java.util.ArrayList;
import java.util.List;

/**
 * One parent equipment schedule (a CHILLER_CATEGORY row): a group of the month list, with its
 * child PPM rows.
 */
public class Category {

    int ScheduleId;
    String EquipName, EquipmentId, MainScheduleId, ComplaintId, FamilyType, FamilyTypeId, Schedule, Start;
    /**
     * Starts as an empty list, so a group whose items were never set shows zero children instead
     * of failing. setItems stores the given list itself in place of this one.
     */
    List<PPMitems> items = new ArrayList<>();

    public Category(int ScheduleId, String EquipName, String EquipmentId, String MainScheduleId, String ComplaintId,
                    String FamilyType, String FamilyTypeId, String Schedule, String Start) {
        this.ScheduleId = ScheduleId;
        this.EquipName = EquipName;
        this.EquipmentId = EquipmentId;
        this.MainScheduleId = MainScheduleId;
        this.ComplaintId = ComplaintId;
        this.FamilyType = FamilyType;
        this.FamilyTypeId = FamilyTypeId;
        this.Schedule = Schedule;
        this.Start = Start;
    }

    public String getEquipName() {
        return EquipName;
    }

    public String getEquipmentId() {
        return EquipmentId;
    }

    public String getMainScheduleId() {
        return MainScheduleId;
    }

    public String getSchedule() {
        return Schedule;
    }

    /**
     * Returns Start, which the group row prints after the schedule text.
     */
    public String getPDate() {
        return Start;
    }

    public List<PPMitems> getItems() {
        return items;
    }

    public void setItems(List<PPMitems> items) {
        this.items = items;
    }
}
