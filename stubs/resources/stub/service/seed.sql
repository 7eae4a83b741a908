-- Seed of the web-service stand-in: site 134 and what the screens need to walk through it.
-- Dates are relative to the day the service starts, so the app's default ranges (PPM: the last
-- 15 days up to today) find them.

INSERT INTO status VALUES (1, 'Registered'), (2, 'Assigned'), (3, 'Accepted'), (4, 'Rejected'), (5, 'Reassigned'),
    (6, 'Closed'), (8, 'Cleared'), (11, 'Check List Done');

INSERT INTO site VALUES (134, 'BIH Tower');
INSERT INTO block VALUES (1, 134, 'Block A'), (2, 134, 'Block B');
INSERT INTO floor VALUES (1, 1, 'Ground Floor'), (2, 1, 'First Floor'), (3, 2, 'Basement');
INSERT INTO zonegroup VALUES (1, 1, 'Lobby'), (2, 1, 'Offices'), (3, 2, 'Meeting Rooms'), (4, 3, 'Plant Room');
INSERT INTO zone VALUES (1, 1, 1, 'Reception'), (2, 1, 1, 'Main Entrance'), (3, 1, 2, 'Office 101'),
    (4, 2, 3, 'Meeting Room 1'), (5, 3, 4, 'Chiller Plant');
-- Zone 5 has no details: its status header stays hidden on the tenant's screen.
INSERT INTO zonedetail VALUES (1, 'C', DATEADD('DAY', -1, CURRENT_DATE), '10:30', 'Front Desk'),
    (2, 'U', CURRENT_DATE, '09:00', 'Entrance Hall'), (3, 'P', CURRENT_DATE, '14:15', 'Open Office'),
    (4, 'N', DATEADD('DAY', 1, CURRENT_DATE), '11:00', 'Board Room');

-- Roles: 1 admin, 3 M&E manager, 4 technician, 5 tenant, 7 supervisor. newuser must change its password.
INSERT INTO users (UserId, UserCode, Password, FirstName, LastName, MobilNo, EmailId, LoginStatus, RoleId, SiteId) VALUES
    (1, 'admin', 'admin123', 'Asha', 'Admin', '9000000001', 'admin@bihteams', 0, 1, 134),
    (2, 'manager', 'manager123', 'Mohan', 'Manager', '9000000002', 'manager@bihteams', 0, 3, 134),
    (3, 'tech', 'tech123', 'Tariq', 'Technician', '9000000003', 'tech@bihteams', 0, 4, 134),
    (4, 'tenant', 'tenant123', 'Tina', 'Tenant', '9000000004', 'tenant@bihteams', 0, 5, 134),
    (5, 'super', 'super123', 'Sam', 'Supervisor', '9000000005', 'super@bihteams', 0, 7, 134),
    (6, 'newuser', 'new123', 'Nina', 'Newton', '9000000006', 'newuser@bihteams', 1, 5, 134),
    (7, 'tech2', 'tech234', 'Ravi', 'Kumar', '9000000007', 'tech2@bihteams', 0, 4, 134);

INSERT INTO department VALUES (1, 'Civil'), (2, 'Electrical'), (3, 'Plumbing');
INSERT INTO issuetype VALUES (1, 1, 'Door / Window'), (2, 2, 'Lighting'), (3, 2, 'Power Socket'), (4, 3, 'Water Leak');
INSERT INTO calltype VALUES (1, 'Breakdown'), (2, 'Preventive'), (3, 'Inspection');

INSERT INTO familytype VALUES (1, 'Chiller'), (2, 'Pump'), (3, 'Air Handling Unit');
INSERT INTO equipment VALUES (1, 'Chiller 1', 'CH-01', 134, 5, NULL, 1, 'CH'),
    (2, 'Chiller 1 Compressor', 'CH-01-C1', 134, 5, 1, 1, 'CH'),
    (3, 'Chilled Water Pump 1', 'CHWP-01', 134, 5, 1, 2, 'PMP'),
    (4, 'AHU Ground Floor', 'AHU-G1', 134, 1, NULL, 3, 'AHU'),
    (5, 'AHU Supply Fan', 'AHU-G1-F1', 134, 1, 4, 3, 'AHU'),
    (6, 'AHU Filter Bank', 'AHU-G1-FB', 134, 1, 4, 3, 'AHU');
INSERT INTO stockitem VALUES (1, 134, 1, 'Fuse 10A', 1, 'Nos', 50), (2, 134, 1, 'Cable 2.5 sq mm', 2, 'Mtr', 200),
    (3, 134, 2, 'Pipe Sealant', 1, 'Nos', 20);
INSERT INTO meter VALUES (1, 134, 'Main Energy Meter', 'Energy', NULL), (2, 134, 'DG Diesel Tank', 'Diesel', 1000);

-- PPM: parents 1 and 4 in the default range with their children; parent 7 a month ago.
INSERT INTO ppm_schedule (ScheduleId, MainScheduleId, EquipmentId, StaffId, StartDate, StatusId, ScheduleName, Schedule) VALUES
    (1, NULL, 1, 3, DATEADD('DAY', -2, CURRENT_DATE), 2, 'Chiller 1 Monthly PPM', 'Monthly'),
    (2, 1, 2, 3, DATEADD('DAY', -2, CURRENT_DATE), 2, 'Compressor Monthly PPM', 'Monthly'),
    (3, 1, 3, 3, DATEADD('DAY', -2, CURRENT_DATE), 2, 'Pump Monthly PPM', 'Monthly'),
    (4, NULL, 4, 3, CURRENT_DATE, 2, 'AHU Monthly PPM', 'Monthly'),
    (5, 4, 5, 3, CURRENT_DATE, 1, 'Supply Fan Monthly PPM', 'Monthly'),
    (6, 4, 6, 7, CURRENT_DATE, 6, 'Filter Bank Monthly PPM', 'Monthly'),
    (7, NULL, 1, 3, DATEADD('DAY', -30, CURRENT_DATE), 2, 'Chiller 1 Monthly PPM', 'Monthly'),
    (8, 7, 2, 3, DATEADD('DAY', -30, CURRENT_DATE), 6, 'Compressor Monthly PPM', 'Monthly');

INSERT INTO stdtype VALUES (1, 'Yes/No'), (2, 'Inspection'), (3, 'Reading');
INSERT INTO checklist VALUES
    (1, 1, 1, 'Check compressor oil level', 1, 'Within sight glass'),
    (2, 1, 1, 'Inspect for refrigerant leaks', 2, 'No leak'),
    (3, 1, 1, 'Record suction, discharge and oil pressure', 3, '00,00,00 bar'),
    (4, 1, 2, 'Check pump vibration', 1, 'Normal'),
    (5, 1, 2, 'Record inlet, outlet and differential pressure', 3, '00,00,00 bar'),
    (6, 1, 3, 'Clean air filters', 2, 'Clean'),
    (7, 1, 3, 'Check belt tension', 1, 'Normal'),
    (8, 2, 1, 'Vendor service visit done', 1, 'Done'),
    (9, 2, 1, 'Inspect condenser coils', 2, 'Clean'),
    (10, 2, 1, 'Record chilled water in, out and delta temperature', 3, '00,00,00 C'),
    (11, 2, 3, 'Check AHU motor', 1, 'Normal');

-- Complaints get ids 1 to 4 in this order. 3 is the engineering complaint of the chiller's AMC visit.
INSERT INTO complaint (Kind, SiteId, ZoneId, EquipmentId, DeptId, IssueTypeId, Description, CreatedBy, EmpId, StatusId, CreatedOn) VALUES
    ('F', 134, 1, NULL, 2, 2, 'Light not working at the reception', 4, 0, 1, DATEADD('HOUR', -5, LOCALTIMESTAMP)),
    ('F', 134, 3, 4, 2, 3, 'No cooling in Office 101', 4, 3, 2, DATEADD('DAY', -1, LOCALTIMESTAMP)),
    ('E', 134, 5, 1, 0, 0, 'Chiller 1 AMC quarterly visit', 2, 3, 2, DATEADD('DAY', -3, LOCALTIMESTAMP)),
    ('F', 134, 2, NULL, 3, 4, 'Water leak near the main entrance', 4, 7, 6, DATEADD('DAY', -6, LOCALTIMESTAMP));
UPDATE complaint SET Rating = '4', Feedback = 'Fixed quickly' WHERE ComplaintId = 4;
INSERT INTO complaint_history (ComplaintId, StatusId, Description, UserId, ReassignedId) VALUES
    (2, 2, 'Assigned to Tariq', 2, 3), (4, 6, 'Leak sealed', 7, 0);

INSERT INTO amc_schedule VALUES (1, 1, 3, DATEADD('DAY', -3, CURRENT_DATE), 2, 'Chiller 1 AMC Quarterly Visit', 'CoolServ', 3),
    (2, 4, 3, DATEADD('DAY', -1, CURRENT_DATE), 2, 'AHU AMC Monthly Visit', 'AirCare', 0);

-- History card: the results of the closed PPM schedule 8 and the engineering complaint's history.
INSERT INTO checklist_result (Kind, ScheduleId, EquipmentId, ChecklistId, Checklist, Done, Remarks, StatusId, CreatedBy, CDate, CTime, StaffId, STDTypeId, Observation)
    SELECT 1, 8, 2, ChecklistId, Checklist, 'true', 'OK', 6, 3, FORMATDATETIME(DATEADD('DAY', -30, CURRENT_DATE), 'dd/MM/yyyy'), '10:00:00', 3, STDTypeId,
    CASE WHEN STDTypeId = 3 THEN '04,12,03' ELSE '' END FROM checklist WHERE Kind = 1 AND FamilyTypeId = 1 ORDER BY ChecklistId;
INSERT INTO complaint_history (ComplaintId, StatusId, Description, UserId, ReassignedId) VALUES (3, 2, 'AMC visit assigned to Tariq', 2, 3);
