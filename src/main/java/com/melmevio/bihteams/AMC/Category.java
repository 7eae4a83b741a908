package com.melmevio.bihteams.AMC;

/**
 * One parent equipment schedule, as AMC_SqlDb reads it from CHILLER_CATEGORY: the same as a PPM one.
 */
public class Category extends com.melmevio.bihteams.PPM.Category {

    public Category(int ScheduleId, String EquipName, String EquipmentId, String MainScheduleId, String ComplaintId,
                    String FamilyType, String FamilyTypeId, String Schedule, String Start) {
        super(ScheduleId, EquipName, EquipmentId, MainScheduleId, ComplaintId, FamilyType, FamilyTypeId, Schedule, Start);
    }
}
