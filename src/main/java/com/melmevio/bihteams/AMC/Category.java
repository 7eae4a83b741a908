package com.melmevio.bihteams.AMC;

/**
 * One parent equipment schedule, as AMC_SqlDb reads it from CHILLER_CATEGORY.
 */
public class Category {

    int ScheduleId;
    String EquipName, EquipmentId, MainScheduleId, ComplaintId, FamilyType, FamilyTypeId, Schedule, Start;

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
}
