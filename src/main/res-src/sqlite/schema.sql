-- Schema of the bundled database (R.raw.sqlite) at app version 205: every table and column that the
-- app's SQL uses, the SqlLiteSchemaUpdater changes included (a first run applies no update), and
-- the rows the app reads but never inserts itself. make-db.sh builds the file from this script.
--
-- Every synchronised table has a local key local_<x>_id (INTEGER PRIMARY KEY AUTOINCREMENT), the
-- server key <x>_id, entity_unique_key, timestamp, dirty and deleted. Booleans are INTEGER 0/1.
-- Tables filled by positional INSERTs (no column list) keep the column order those INSERTs expect:
-- groups (GroupDAO), levels (LevelDAO), badges (BadgeDAO), badge_parameters (BadgeParameterDAO),
-- self_coach_categories (SelfCoachCategoriesDAO) and abilities (SqlLiteSchemaUpdater).

CREATE TABLE parameters (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    name TEXT NOT NULL,
    value TEXT
);

CREATE TABLE users (
    local_user_id INTEGER PRIMARY KEY AUTOINCREMENT,
    user_id INTEGER,
    email TEXT,
    first_name TEXT,
    last_name TEXT,
    address TEXT,
    company TEXT,
    photo TEXT,
    my_id TEXT,
    sponsor_id TEXT,
    phone TEXT,
    level INTEGER,
    points INTEGER,
    dirty_photo INTEGER DEFAULT 0,
    sponsor_name TEXT,
    engagement_reason TEXT,
    position TEXT,
    working_monday INTEGER,
    working_tuesday INTEGER,
    working_wednesday INTEGER,
    working_thursday INTEGER,
    working_friday INTEGER,
    working_saturday INTEGER,
    working_sunday INTEGER,
    first_day_of_week TEXT,
    entity_unique_key TEXT,
    timestamp INTEGER DEFAULT 0,
    dirty INTEGER DEFAULT 0,
    deleted INTEGER DEFAULT 0,
    -- added by SqlLiteSchemaUpdater.runUpdateScript200
    privacy_leadership_upline INTEGER NOT NULL DEFAULT 1,
    privacy_leadership_downline INTEGER NOT NULL DEFAULT 1,
    privacy_leadership_friend INTEGER NOT NULL DEFAULT 1,
    privacy_list_friends_upline INTEGER NOT NULL DEFAULT 1,
    privacy_list_friends_downline INTEGER NOT NULL DEFAULT 1,
    privacy_list_friends_friend INTEGER NOT NULL DEFAULT 0,
    privacy_contact_upline INTEGER NOT NULL DEFAULT 1,
    privacy_contact_downline INTEGER NOT NULL DEFAULT 1,
    privacy_contact_friend INTEGER NOT NULL DEFAULT 0,
    privacy_statistics_upline INTEGER NOT NULL DEFAULT 1,
    privacy_statistics_downline INTEGER NOT NULL DEFAULT 0,
    privacy_statistics_friend INTEGER NOT NULL DEFAULT 0,
    privacy_badges_upline INTEGER NOT NULL DEFAULT 1,
    privacy_badges_downline INTEGER NOT NULL DEFAULT 1,
    privacy_badges_friend INTEGER NOT NULL DEFAULT 1,
    privacy_activity_history_upline INTEGER NOT NULL DEFAULT 1,
    privacy_activity_history_downline INTEGER NOT NULL DEFAULT 0,
    privacy_activity_history_friend INTEGER NOT NULL DEFAULT 0,
    privacy_visibility INTEGER NOT NULL DEFAULT 1
);

CREATE TABLE contacts (
    local_contact_id INTEGER PRIMARY KEY AUTOINCREMENT,
    contact_id INTEGER,
    first_name TEXT,
    last_name TEXT,
    phone TEXT,
    external_contact_id TEXT,
    email TEXT,
    address TEXT,
    profession TEXT,
    note TEXT,
    photo TEXT,
    dirty_photo INTEGER DEFAULT 0,
    favourite INTEGER,
    acquaintance REAL,
    communication_ablilities REAL,
    entrepreneurship REAL,
    perservance REAL,
    diligence REAL,
    company_name TEXT,
    version INTEGER,
    entity_unique_key TEXT,
    timestamp INTEGER DEFAULT 0,
    dirty INTEGER DEFAULT 0,
    deleted INTEGER DEFAULT 0
);

-- Positional INSERT in GroupDAO.insertInitialData.
CREATE TABLE groups (
    local_group_id INTEGER PRIMARY KEY AUTOINCREMENT,
    group_id INTEGER,
    name TEXT,
    sort_order INTEGER,
    single_contact INTEGER,
    color TEXT,
    entity_unique_key TEXT,
    timestamp INTEGER DEFAULT 0,
    dirty INTEGER DEFAULT 0,
    deleted INTEGER DEFAULT 0
);

CREATE TABLE events (
    local_event_id INTEGER PRIMARY KEY AUTOINCREMENT,
    event_id INTEGER,
    title TEXT,
    all_day INTEGER,
    start INTEGER,
    end INTEGER,
    external_event_id TEXT,
    external INTEGER,
    local_group_id INTEGER,
    group_id INTEGER,
    completed INTEGER,
    calendar TEXT,
    reminder_on_time INTEGER,
    reminder_15_minutes INTEGER,
    reminder_30_minutes INTEGER,
    reminder_1_hour INTEGER,
    reminder_2_hours INTEGER,
    reminder_1_day INTEGER,
    reminder_2_days INTEGER,
    reminder_custom_time INTEGER,
    meeting_place_name TEXT,
    meeting_place_address TEXT,
    meeting_place_phone TEXT,
    meeting_place_latitude REAL,
    meeting_place_longitude REAL,
    note TEXT,
    local_periodic_event_id INTEGER,
    periodic_event_id INTEGER,
    local_self_coach_lesson_id INTEGER,
    self_coach_lesson_id INTEGER,
    version INTEGER,
    type TEXT,
    rrule TEXT,
    exrule TEXT,
    rdate TEXT,
    exdate TEXT,
    local_original_event_id INTEGER,
    original_event_id INTEGER,
    original_start INTEGER,
    entity_unique_key TEXT,
    timestamp INTEGER DEFAULT 0,
    dirty INTEGER DEFAULT 0,
    deleted INTEGER DEFAULT 0
);

CREATE TABLE event_contacts (
    local_event_contact_id INTEGER PRIMARY KEY AUTOINCREMENT,
    event_contact_id INTEGER,
    local_event_id INTEGER,
    event_id INTEGER,
    local_contact_id INTEGER,
    contact_id INTEGER,
    entity_unique_key TEXT,
    timestamp INTEGER DEFAULT 0,
    dirty INTEGER DEFAULT 0,
    deleted INTEGER DEFAULT 0
);

CREATE TABLE event_attributes (
    local_event_attribute_id INTEGER PRIMARY KEY AUTOINCREMENT,
    event_attribute_id INTEGER,
    local_event_id INTEGER,
    event_id INTEGER,
    local_group_id INTEGER,
    group_id INTEGER,
    attribute_name TEXT,
    attribute_value TEXT,
    entity_unique_key TEXT,
    timestamp INTEGER DEFAULT 0,
    dirty INTEGER DEFAULT 0,
    deleted INTEGER DEFAULT 0
);

-- Event contacts and attributes are sent only once they carry the server ids of their event and
-- contact (their dirty queries ask for them): these copy the ids in, on insert and when the event or
-- contact gets its id from the server.
CREATE TRIGGER event_contacts_server_ids AFTER INSERT ON event_contacts
WHEN NEW.event_id IS NULL OR NEW.contact_id IS NULL BEGIN
    UPDATE event_contacts SET
        event_id = IFNULL(event_id, (SELECT event_id FROM events WHERE local_event_id = NEW.local_event_id)),
        contact_id = IFNULL(contact_id, (SELECT contact_id FROM contacts WHERE local_contact_id = NEW.local_contact_id))
    WHERE local_event_contact_id = NEW.local_event_contact_id;
END;

CREATE TRIGGER event_attributes_server_ids AFTER INSERT ON event_attributes WHEN NEW.event_id IS NULL BEGIN
    UPDATE event_attributes SET event_id = (SELECT event_id FROM events WHERE local_event_id = NEW.local_event_id)
    WHERE local_event_attribute_id = NEW.local_event_attribute_id;
END;

CREATE TRIGGER events_server_id AFTER UPDATE OF event_id ON events WHEN NEW.event_id IS NOT NULL BEGIN
    UPDATE event_contacts SET event_id = NEW.event_id WHERE local_event_id = NEW.local_event_id AND event_id IS NULL;
    UPDATE event_attributes SET event_id = NEW.event_id WHERE local_event_id = NEW.local_event_id AND event_id IS NULL;
END;

CREATE TRIGGER contacts_server_id AFTER UPDATE OF contact_id ON contacts WHEN NEW.contact_id IS NOT NULL BEGIN
    UPDATE event_contacts SET contact_id = NEW.contact_id WHERE local_contact_id = NEW.local_contact_id AND contact_id IS NULL;
END;

CREATE TABLE actions (
    local_action_id INTEGER PRIMARY KEY AUTOINCREMENT,
    action_id INTEGER,
    title TEXT,
    earn_date INTEGER,
    new_points INTEGER,
    local_event_id INTEGER,
    event_id INTEGER,
    local_group_id INTEGER,
    group_id INTEGER,
    local_contact_id INTEGER,
    contact_id INTEGER,
    local_self_coach_lesson_id INTEGER,
    self_coach_lesson_id INTEGER,
    action_identifier TEXT,
    ability_list INTEGER,
    ability_invitation INTEGER,
    ability_presentation INTEGER,
    ability_leadership INTEGER,
    ability_social INTEGER,
    sort_order INTEGER,
    color TEXT,
    present_in_timeline INTEGER,
    entity_unique_key TEXT,
    timestamp INTEGER DEFAULT 0,
    dirty INTEGER DEFAULT 0,
    deleted INTEGER DEFAULT 0
);

-- Positional INSERT in LevelDAO.insertInitialData.
CREATE TABLE levels (
    local_level_id INTEGER PRIMARY KEY AUTOINCREMENT,
    level_id INTEGER,
    level_no INTEGER,
    points INTEGER,
    points_per_level INTEGER,
    level_type TEXT,
    reward_points INTEGER,
    rank_code TEXT,
    ability_badge_code TEXT,
    entity_unique_key TEXT,
    timestamp INTEGER DEFAULT 0,
    dirty INTEGER DEFAULT 0,
    deleted INTEGER DEFAULT 0
);

-- Positional INSERT in BadgeParameterDAO.insertInitialData.
CREATE TABLE badge_parameters (
    local_parameter_id INTEGER PRIMARY KEY AUTOINCREMENT,
    parameter_id INTEGER,
    parameter_code TEXT,
    name TEXT,
    parameter_value INTEGER,
    period TEXT,
    sequence INTEGER,
    parameter_date INTEGER,
    entity_unique_key TEXT,
    timestamp INTEGER DEFAULT 0,
    dirty INTEGER DEFAULT 0,
    deleted INTEGER DEFAULT 0
);

-- Positional INSERT in BadgeDAO.insertInitialData.
CREATE TABLE badges (
    local_badge_id INTEGER PRIMARY KEY AUTOINCREMENT,
    badge_id INTEGER,
    badge_code TEXT,
    name TEXT,
    description TEXT,
    image TEXT,
    badge_type TEXT,
    parameter_threshold INTEGER,
    local_parameter_id INTEGER,
    parameter_id INTEGER,
    completed INTEGER,
    sort_order INTEGER,
    entity_unique_key TEXT,
    timestamp INTEGER DEFAULT 0,
    dirty INTEGER DEFAULT 0,
    deleted INTEGER DEFAULT 0
);

-- Read-only: which badge parameters each AchievementService trigger (BadgeTriggerMetadata) may move.
CREATE TABLE badge_triggers (
    trigger_id INTEGER PRIMARY KEY,
    trigger_code TEXT NOT NULL
);

CREATE TABLE badge_trigger_parameters (
    trigger_parameter_id INTEGER PRIMARY KEY,
    trigger_id INTEGER NOT NULL,
    local_parameter_id INTEGER NOT NULL
);

-- Read-only: the actions that make up each ability in the statistics (StatsRepository).
-- Positional INSERT in SqlLiteSchemaUpdater.runUpdateScript128.
CREATE TABLE abilities (
    ability TEXT NOT NULL,
    action_identifier TEXT NOT NULL,
    color TEXT,
    action_group TEXT,
    sort_order INTEGER
);

-- Positional INSERT in SelfCoachCategoriesDAO.insertInitialData.
CREATE TABLE self_coach_categories (
    local_self_coach_category_id INTEGER PRIMARY KEY AUTOINCREMENT,
    self_coach_category_id INTEGER,
    name TEXT,
    icon TEXT,
    defaultx INTEGER,
    entity_unique_key TEXT,
    timestamp INTEGER DEFAULT 0,
    dirty INTEGER DEFAULT 0,
    deleted INTEGER DEFAULT 0
);

CREATE TABLE self_coach_lessons (
    local_self_coach_lesson_id INTEGER PRIMARY KEY AUTOINCREMENT,
    self_coach_lesson_id INTEGER,
    title TEXT,
    action TEXT,
    creation_date INTEGER,
    completed INTEGER,
    local_self_coach_category_id INTEGER,
    self_coach_category_id INTEGER,
    timer_on INTEGER,
    timer_start_date INTEGER,
    entity_unique_key TEXT,
    timestamp INTEGER DEFAULT 0,
    dirty INTEGER DEFAULT 0,
    deleted INTEGER DEFAULT 0
);

CREATE TABLE self_coach_analyses (
    local_self_coach_analysis_id INTEGER PRIMARY KEY AUTOINCREMENT,
    self_coach_analysis_id INTEGER,
    analysis_date INTEGER,
    entity_unique_key TEXT,
    timestamp INTEGER DEFAULT 0,
    dirty INTEGER DEFAULT 0,
    deleted INTEGER DEFAULT 0
);

CREATE TABLE self_coach_values (
    local_self_coach_value_id INTEGER PRIMARY KEY AUTOINCREMENT,
    self_coach_value_id INTEGER,
    local_self_coach_analysis_id INTEGER,
    self_coach_analysis_id INTEGER,
    local_self_coach_category_id INTEGER,
    self_coach_category_id INTEGER,
    value INTEGER,
    slice INTEGER,
    entity_unique_key TEXT,
    timestamp INTEGER DEFAULT 0,
    dirty INTEGER DEFAULT 0,
    deleted INTEGER DEFAULT 0
);

CREATE TABLE training_plans (
    local_training_plan_id INTEGER PRIMARY KEY AUTOINCREMENT,
    training_plan_id INTEGER,
    name TEXT,
    number_of_days INTEGER,
    lang TEXT,
    entity_unique_key TEXT,
    timestamp INTEGER DEFAULT 0,
    dirty INTEGER DEFAULT 0,
    deleted INTEGER DEFAULT 0
);

CREATE TABLE training_activities (
    local_training_activity_id INTEGER PRIMARY KEY AUTOINCREMENT,
    training_activity_id INTEGER,
    local_training_plan_id INTEGER,
    training_plan_id INTEGER,
    title TEXT,
    activity_type TEXT,
    day_no INTEGER,
    sort_order INTEGER,
    lesson_no INTEGER,
    content TEXT,
    local_group_id INTEGER,
    group_id INTEGER,
    entity_unique_key TEXT,
    timestamp INTEGER DEFAULT 0,
    dirty INTEGER DEFAULT 0,
    deleted INTEGER DEFAULT 0
);

CREATE TABLE trainings (
    local_training_id INTEGER PRIMARY KEY AUTOINCREMENT,
    training_id INTEGER,
    local_training_plan_id INTEGER,
    training_plan_id INTEGER,
    start_date INTEGER,
    state TEXT,
    local_owner_id INTEGER,
    owner_id INTEGER,
    entity_unique_key TEXT,
    timestamp INTEGER DEFAULT 0,
    dirty INTEGER DEFAULT 0,
    deleted INTEGER DEFAULT 0
);

CREATE TABLE training_schedule (
    local_training_schedule_id INTEGER PRIMARY KEY AUTOINCREMENT,
    training_schedule_id INTEGER,
    local_training_id INTEGER,
    training_id INTEGER,
    local_training_activity_id INTEGER,
    training_activity_id INTEGER,
    activity_date INTEGER,
    completed INTEGER,
    entity_unique_key TEXT,
    timestamp INTEGER DEFAULT 0,
    dirty INTEGER DEFAULT 0,
    deleted INTEGER DEFAULT 0
);

-- As created by SqlLiteSchemaUpdater.runUpdateScript116.
CREATE TABLE user_activities (
    local_user_activity_id INTEGER PRIMARY KEY AUTOINCREMENT,
    user_activity_id INTEGER,
    name TEXT NOT NULL,
    code TEXT NOT NULL,
    source TEXT NOT NULL,
    local_event_id INTEGER,
    event_id INTEGER,
    local_contact_id INTEGER,
    contact_id INTEGER,
    params TEXT NOT NULL,
    activity_date INTEGER NOT NULL,
    entity_unique_key TEXT NOT NULL,
    timestamp INTEGER NOT NULL DEFAULT '0',
    dirty INTEGER NOT NULL DEFAULT '0',
    deleted INTEGER NOT NULL DEFAULT '0'
);

-- ---------------------------------------------------------------------------------------------
-- Rows the app reads but never inserts.
-- ---------------------------------------------------------------------------------------------

-- DatabaseClient.getParameter / checkDatabaseVersion: the schema version, kept equal to the app's
-- versionCode (SqlLiteSchemaUpdater numbers its steps by versionCode too).
INSERT INTO parameters (name, value) VALUES ('DATABASE_VERSION', '205');

-- One row per BadgeTriggerMetadata constant (trigger_id = ordinal + 1, trigger_code = name()); the
-- AchievementService looks triggers up by trigger_code.

INSERT INTO badge_triggers (trigger_id, trigger_code) VALUES (1, 'APP_START');
INSERT INTO badge_triggers (trigger_id, trigger_code) VALUES (2, 'ENROLLMENT');
INSERT INTO badge_triggers (trigger_id, trigger_code) VALUES (3, 'INVITATION');
INSERT INTO badge_triggers (trigger_id, trigger_code) VALUES (4, 'SINGLE_PRESENTATION');
INSERT INTO badge_triggers (trigger_id, trigger_code) VALUES (5, 'GROUP_PRESENTATION');
INSERT INTO badge_triggers (trigger_id, trigger_code) VALUES (6, 'ADDRESS');
INSERT INTO badge_triggers (trigger_id, trigger_code) VALUES (7, 'BUILDING_DEPTH');
INSERT INTO badge_triggers (trigger_id, trigger_code) VALUES (8, 'PROMOTING_EVENTS');
INSERT INTO badge_triggers (trigger_id, trigger_code) VALUES (9, 'TEAM_TRAINING');
INSERT INTO badge_triggers (trigger_id, trigger_code) VALUES (10, 'CANDIDATE');
INSERT INTO badge_triggers (trigger_id, trigger_code) VALUES (11, 'EVENT');
INSERT INTO badge_triggers (trigger_id, trigger_code) VALUES (12, 'CALIBRATION');
INSERT INTO badge_triggers (trigger_id, trigger_code) VALUES (13, 'PHOTO');
INSERT INTO badge_triggers (trigger_id, trigger_code) VALUES (14, 'NMO');
INSERT INTO badge_triggers (trigger_id, trigger_code) VALUES (15, 'FOLLOW_UP');
INSERT INTO badge_triggers (trigger_id, trigger_code) VALUES (16, 'LESSON');
INSERT INTO badge_triggers (trigger_id, trigger_code) VALUES (17, 'NOTE');
INSERT INTO badge_triggers (trigger_id, trigger_code) VALUES (18, 'LOCATION');
INSERT INTO badge_triggers (trigger_id, trigger_code) VALUES (19, 'SELF_ANALYSIS');
INSERT INTO badge_triggers (trigger_id, trigger_code) VALUES (20, 'SYNC_FINISHED');
INSERT INTO badge_triggers (trigger_id, trigger_code) VALUES (21, 'FRIENDS');
INSERT INTO badge_triggers (trigger_id, trigger_code) VALUES (22, 'COMMENT');
INSERT INTO badge_triggers (trigger_id, trigger_code) VALUES (23, 'LIKE');

-- The parameters of each trigger, as listed in BadgeTriggerMetadata. local_parameter_id is the id
-- BadgeParameterDAO.insertInitialData gives each badge parameter (BadgeParameterMetadata ordinal + 1).

INSERT INTO badge_trigger_parameters (trigger_parameter_id, trigger_id, local_parameter_id) VALUES (1, 1, 1); -- APP_START: APP_USAGE_COUNTER
INSERT INTO badge_trigger_parameters (trigger_parameter_id, trigger_id, local_parameter_id) VALUES (2, 2, 2); -- ENROLLMENT: ENROLLMENTS_COUNTER
INSERT INTO badge_trigger_parameters (trigger_parameter_id, trigger_id, local_parameter_id) VALUES (3, 2, 12); -- ENROLLMENT: TEAM_MEMBERS_COUNTER
INSERT INTO badge_trigger_parameters (trigger_parameter_id, trigger_id, local_parameter_id) VALUES (4, 2, 14); -- ENROLLMENT: POINTS_PER_WEEK_COUNTER
INSERT INTO badge_trigger_parameters (trigger_parameter_id, trigger_id, local_parameter_id) VALUES (5, 2, 22); -- ENROLLMENT: POINTS_PER_DAY_COUNTER
INSERT INTO badge_trigger_parameters (trigger_parameter_id, trigger_id, local_parameter_id) VALUES (6, 3, 3); -- INVITATION: PHONES_COUNTER
INSERT INTO badge_trigger_parameters (trigger_parameter_id, trigger_id, local_parameter_id) VALUES (7, 3, 5); -- INVITATION: PHONES_PER_DAY_COUNTER
INSERT INTO badge_trigger_parameters (trigger_parameter_id, trigger_id, local_parameter_id) VALUES (8, 3, 14); -- INVITATION: POINTS_PER_WEEK_COUNTER
INSERT INTO badge_trigger_parameters (trigger_parameter_id, trigger_id, local_parameter_id) VALUES (9, 3, 22); -- INVITATION: POINTS_PER_DAY_COUNTER
INSERT INTO badge_trigger_parameters (trigger_parameter_id, trigger_id, local_parameter_id) VALUES (10, 4, 4); -- SINGLE_PRESENTATION: MEETINGS_COUNTER
INSERT INTO badge_trigger_parameters (trigger_parameter_id, trigger_id, local_parameter_id) VALUES (11, 4, 6); -- SINGLE_PRESENTATION: MEETINGS_PER_DAY_COUNTER
INSERT INTO badge_trigger_parameters (trigger_parameter_id, trigger_id, local_parameter_id) VALUES (12, 4, 14); -- SINGLE_PRESENTATION: POINTS_PER_WEEK_COUNTER
INSERT INTO badge_trigger_parameters (trigger_parameter_id, trigger_id, local_parameter_id) VALUES (13, 4, 22); -- SINGLE_PRESENTATION: POINTS_PER_DAY_COUNTER
INSERT INTO badge_trigger_parameters (trigger_parameter_id, trigger_id, local_parameter_id) VALUES (14, 5, 4); -- GROUP_PRESENTATION: MEETINGS_COUNTER
INSERT INTO badge_trigger_parameters (trigger_parameter_id, trigger_id, local_parameter_id) VALUES (15, 5, 6); -- GROUP_PRESENTATION: MEETINGS_PER_DAY_COUNTER
INSERT INTO badge_trigger_parameters (trigger_parameter_id, trigger_id, local_parameter_id) VALUES (16, 5, 7); -- GROUP_PRESENTATION: HOME_MEETINGS_COUNTER
INSERT INTO badge_trigger_parameters (trigger_parameter_id, trigger_id, local_parameter_id) VALUES (17, 5, 8); -- GROUP_PRESENTATION: HOTEL_MEETINGS_COUNTER
INSERT INTO badge_trigger_parameters (trigger_parameter_id, trigger_id, local_parameter_id) VALUES (18, 5, 9); -- GROUP_PRESENTATION: QUESTIONNAIRES_COUNTER
INSERT INTO badge_trigger_parameters (trigger_parameter_id, trigger_id, local_parameter_id) VALUES (19, 5, 14); -- GROUP_PRESENTATION: POINTS_PER_WEEK_COUNTER
INSERT INTO badge_trigger_parameters (trigger_parameter_id, trigger_id, local_parameter_id) VALUES (20, 5, 22); -- GROUP_PRESENTATION: POINTS_PER_DAY_COUNTER
INSERT INTO badge_trigger_parameters (trigger_parameter_id, trigger_id, local_parameter_id) VALUES (21, 5, 23); -- GROUP_PRESENTATION: GROUP_PRESENTATIONS_COUNTER
INSERT INTO badge_trigger_parameters (trigger_parameter_id, trigger_id, local_parameter_id) VALUES (22, 7, 10); -- BUILDING_DEPTH: BUILDING_DEPTH_COUNTER
INSERT INTO badge_trigger_parameters (trigger_parameter_id, trigger_id, local_parameter_id) VALUES (23, 8, 11); -- PROMOTING_EVENTS: INVITED_CONTACTS_COUNTER
INSERT INTO badge_trigger_parameters (trigger_parameter_id, trigger_id, local_parameter_id) VALUES (24, 8, 14); -- PROMOTING_EVENTS: POINTS_PER_WEEK_COUNTER
INSERT INTO badge_trigger_parameters (trigger_parameter_id, trigger_id, local_parameter_id) VALUES (25, 8, 22); -- PROMOTING_EVENTS: POINTS_PER_DAY_COUNTER
INSERT INTO badge_trigger_parameters (trigger_parameter_id, trigger_id, local_parameter_id) VALUES (26, 9, 13); -- TEAM_TRAINING: TRAININGS_COUNTER
INSERT INTO badge_trigger_parameters (trigger_parameter_id, trigger_id, local_parameter_id) VALUES (27, 9, 14); -- TEAM_TRAINING: POINTS_PER_WEEK_COUNTER
INSERT INTO badge_trigger_parameters (trigger_parameter_id, trigger_id, local_parameter_id) VALUES (28, 9, 22); -- TEAM_TRAINING: POINTS_PER_DAY_COUNTER
INSERT INTO badge_trigger_parameters (trigger_parameter_id, trigger_id, local_parameter_id) VALUES (29, 10, 15); -- CANDIDATE: CANDIDATES_COUNTER
INSERT INTO badge_trigger_parameters (trigger_parameter_id, trigger_id, local_parameter_id) VALUES (30, 10, 14); -- CANDIDATE: POINTS_PER_WEEK_COUNTER
INSERT INTO badge_trigger_parameters (trigger_parameter_id, trigger_id, local_parameter_id) VALUES (31, 10, 22); -- CANDIDATE: POINTS_PER_DAY_COUNTER
INSERT INTO badge_trigger_parameters (trigger_parameter_id, trigger_id, local_parameter_id) VALUES (32, 11, 14); -- EVENT: POINTS_PER_WEEK_COUNTER
INSERT INTO badge_trigger_parameters (trigger_parameter_id, trigger_id, local_parameter_id) VALUES (33, 11, 22); -- EVENT: POINTS_PER_DAY_COUNTER
INSERT INTO badge_trigger_parameters (trigger_parameter_id, trigger_id, local_parameter_id) VALUES (34, 12, 17); -- CALIBRATION: CALIBRATIONS_COUNTER
INSERT INTO badge_trigger_parameters (trigger_parameter_id, trigger_id, local_parameter_id) VALUES (35, 12, 14); -- CALIBRATION: POINTS_PER_WEEK_COUNTER
INSERT INTO badge_trigger_parameters (trigger_parameter_id, trigger_id, local_parameter_id) VALUES (36, 12, 22); -- CALIBRATION: POINTS_PER_DAY_COUNTER
INSERT INTO badge_trigger_parameters (trigger_parameter_id, trigger_id, local_parameter_id) VALUES (37, 14, 18); -- NMO: NMOS_COUNTER
INSERT INTO badge_trigger_parameters (trigger_parameter_id, trigger_id, local_parameter_id) VALUES (38, 14, 14); -- NMO: POINTS_PER_WEEK_COUNTER
INSERT INTO badge_trigger_parameters (trigger_parameter_id, trigger_id, local_parameter_id) VALUES (39, 14, 22); -- NMO: POINTS_PER_DAY_COUNTER
INSERT INTO badge_trigger_parameters (trigger_parameter_id, trigger_id, local_parameter_id) VALUES (40, 15, 19); -- FOLLOW_UP: FOLLOW_UPS_COUNTER
INSERT INTO badge_trigger_parameters (trigger_parameter_id, trigger_id, local_parameter_id) VALUES (41, 15, 14); -- FOLLOW_UP: POINTS_PER_WEEK_COUNTER
INSERT INTO badge_trigger_parameters (trigger_parameter_id, trigger_id, local_parameter_id) VALUES (42, 15, 22); -- FOLLOW_UP: POINTS_PER_DAY_COUNTER
INSERT INTO badge_trigger_parameters (trigger_parameter_id, trigger_id, local_parameter_id) VALUES (43, 16, 14); -- LESSON: POINTS_PER_WEEK_COUNTER
INSERT INTO badge_trigger_parameters (trigger_parameter_id, trigger_id, local_parameter_id) VALUES (44, 16, 22); -- LESSON: POINTS_PER_DAY_COUNTER
INSERT INTO badge_trigger_parameters (trigger_parameter_id, trigger_id, local_parameter_id) VALUES (45, 17, 16); -- NOTE: NOTES_COUNTER
INSERT INTO badge_trigger_parameters (trigger_parameter_id, trigger_id, local_parameter_id) VALUES (46, 18, 20); -- LOCATION: LOCATIONS_COUNTER
INSERT INTO badge_trigger_parameters (trigger_parameter_id, trigger_id, local_parameter_id) VALUES (47, 20, 21); -- SYNC_FINISHED: DAYS_WITHOUT_POINTS_COUNTER
INSERT INTO badge_trigger_parameters (trigger_parameter_id, trigger_id, local_parameter_id) VALUES (48, 21, 26); -- FRIENDS: DOWNLINES_COUNTER
INSERT INTO badge_trigger_parameters (trigger_parameter_id, trigger_id, local_parameter_id) VALUES (49, 21, 27); -- FRIENDS: FRIENDS_COUNTER
INSERT INTO badge_trigger_parameters (trigger_parameter_id, trigger_id, local_parameter_id) VALUES (50, 22, 25); -- COMMENT: COMMENTS_COUNTER
INSERT INTO badge_trigger_parameters (trigger_parameter_id, trigger_id, local_parameter_id) VALUES (51, 23, 24); -- LIKE: LIKES_COUNTER

-- The ability (Abilities) and action group (AbilitiesGroup) of each ActionPointsConfig action that
-- earns ability points, in AbilitiesGroup order. sort_order and the PROMOTING_EVENTS_SOCIAL_MEDIA row
-- are as SqlLiteSchemaUpdater.runUpdateScript128 leaves them (30 to 35 at the end); colours are the
-- group colours of GroupDAO and SqlLiteSchemaUpdater, and the list colours of res/values/colors.xml.
INSERT INTO abilities (ability, action_identifier, color, action_group, sort_order) VALUES ('LIST', 'ADDED_NEW_CONTACT', '283cbd', 'ADD_NEW_CONTACT', 1);
INSERT INTO abilities (ability, action_identifier, color, action_group, sort_order) VALUES ('LIST', 'CONTACTS_TEMPERATURE', '5928bd', 'CONTACT_TEMPERATURE', 2);
INSERT INTO abilities (ability, action_identifier, color, action_group, sort_order) VALUES ('LIST', 'CONTACTS_FEATURE_COMMUNICATION_ABILITIES', '286fbd', 'CONTACT_ABILITIES', 3);
INSERT INTO abilities (ability, action_identifier, color, action_group, sort_order) VALUES ('LIST', 'CONTACTS_FEATURE_ENTREPRENEURSHIP', '286fbd', 'CONTACT_ABILITIES', 4);
INSERT INTO abilities (ability, action_identifier, color, action_group, sort_order) VALUES ('LIST', 'CONTACTS_FEATURE_PERSEVERANCE', '286fbd', 'CONTACT_ABILITIES', 5);
INSERT INTO abilities (ability, action_identifier, color, action_group, sort_order) VALUES ('LIST', 'CONTACTS_FEATURE_DILIGENCE', '286fbd', 'CONTACT_ABILITIES', 6);
INSERT INTO abilities (ability, action_identifier, color, action_group, sort_order) VALUES ('INVITATION', 'INVITATION', '4cd964', 'INVITATION', 7);
INSERT INTO abilities (ability, action_identifier, color, action_group, sort_order) VALUES ('INVITATION', 'INVITATION_CALL_RECEIVED', '4cd964', 'INVITATION', 8);
INSERT INTO abilities (ability, action_identifier, color, action_group, sort_order) VALUES ('INVITATION', 'INVITATION_SUCCESSFUL_INVITATION', '4cd964', 'INVITATION', 9);
INSERT INTO abilities (ability, action_identifier, color, action_group, sort_order) VALUES ('INVITATION', 'FOLLOW_UP', 'ebd01d', 'FOLLOW_UP', 10);
INSERT INTO abilities (ability, action_identifier, color, action_group, sort_order) VALUES ('INVITATION', 'FOLLOW_UP_CALL_RECEIVED', 'ebd01d', 'FOLLOW_UP', 11);
INSERT INTO abilities (ability, action_identifier, color, action_group, sort_order) VALUES ('INVITATION', 'FOLLOW_UP_SUCCESSFUL_ARRANGED_NEXT_EXPOSURE', 'ebd01d', 'FOLLOW_UP', 12);
INSERT INTO abilities (ability, action_identifier, color, action_group, sort_order) VALUES ('PRESENTATION', 'SINGLE_PRESENTATION_ADD_CANDIDATE', '8bc404', 'SINGLE_PRESENTATION', 13);
INSERT INTO abilities (ability, action_identifier, color, action_group, sort_order) VALUES ('PRESENTATION', 'SINGLE_PRESENTATION_QUESTIONAIRE', '8bc404', 'SINGLE_PRESENTATION', 14);
INSERT INTO abilities (ability, action_identifier, color, action_group, sort_order) VALUES ('PRESENTATION', 'GROUP_PRESENTATION_ADD_CANDIDATE', '0b8803', 'GROUP_PRESENTATION', 15);
INSERT INTO abilities (ability, action_identifier, color, action_group, sort_order) VALUES ('PRESENTATION', 'GROUP_PRESENTATION_CONDUCT_PRESENTATION', '0b8803', 'GROUP_PRESENTATION', 16);
INSERT INTO abilities (ability, action_identifier, color, action_group, sort_order) VALUES ('PRESENTATION', 'GROUP_PRESENTATION_QUESTIONAIRE', '0b8803', 'GROUP_PRESENTATION', 17);
INSERT INTO abilities (ability, action_identifier, color, action_group, sort_order) VALUES ('PRESENTATION', 'ENROLLMENT_ENROLL_FIRST_ORDER', 'ff7e00', 'ENROLLMENT', 18);
INSERT INTO abilities (ability, action_identifier, color, action_group, sort_order) VALUES ('PRESENTATION', 'ENROLLMENT_ENROLL_AUTOSHIP', 'ff7e00', 'ENROLLMENT', 19);
INSERT INTO abilities (ability, action_identifier, color, action_group, sort_order) VALUES ('PRESENTATION', 'ENROLLMENT_ENROLL_MLM_MASTER_SUBSCRIPTION', 'ff7e00', 'ENROLLMENT', 20);
INSERT INTO abilities (ability, action_identifier, color, action_group, sort_order) VALUES ('LEADERSHIP', 'NEW_MEMBER_ORIENTATION_DETERMINE_WHY', 'bc0197', 'NEW_MEMBER_ORIENTATION', 21);
INSERT INTO abilities (ability, action_identifier, color, action_group, sort_order) VALUES ('LEADERSHIP', 'NEW_MEMBER_ORIENTATION_MAKE_A_COMMITMENT', 'bc0197', 'NEW_MEMBER_ORIENTATION', 22);
INSERT INTO abilities (ability, action_identifier, color, action_group, sort_order) VALUES ('LEADERSHIP', 'NEW_MEMBER_ORIENTATION_BUSINESS_BUILDING_TOOLS', 'bc0197', 'NEW_MEMBER_ORIENTATION', 23);
INSERT INTO abilities (ability, action_identifier, color, action_group, sort_order) VALUES ('LEADERSHIP', 'NEW_MEMBER_ORIENTATION_BUILDING_BELIF', 'bc0197', 'NEW_MEMBER_ORIENTATION', 24);
INSERT INTO abilities (ability, action_identifier, color, action_group, sort_order) VALUES ('LEADERSHIP', 'NEW_MEMBER_ORIENTATION_SUPPORT_IN_BUILDING_A_LIST', 'bc0197', 'NEW_MEMBER_ORIENTATION', 25);
INSERT INTO abilities (ability, action_identifier, color, action_group, sort_order) VALUES ('LEADERSHIP', 'NEW_MEMBER_ORIENTATION_SUPPORT_IN_INVITING_CANDIDATE', 'bc0197', 'NEW_MEMBER_ORIENTATION', 26);
INSERT INTO abilities (ability, action_identifier, color, action_group, sort_order) VALUES ('LEADERSHIP', 'NEW_MEMBER_ORIENTATION_FIRST_EXPOSURE', 'bc0197', 'NEW_MEMBER_ORIENTATION', 27);
INSERT INTO abilities (ability, action_identifier, color, action_group, sort_order) VALUES ('LEADERSHIP', 'TEAM_TRAINING_CONDUCT_TRAINING', 'a00393', 'TEAM_TRAINING', 28);
INSERT INTO abilities (ability, action_identifier, color, action_group, sort_order) VALUES ('LEADERSHIP', 'TEAM_TRAINING_PERSONAL_SUPPORT_FOR_PARTNER', 'a00393', 'TEAM_TRAINING', 29);
INSERT INTO abilities (ability, action_identifier, color, action_group, sort_order) VALUES ('LEADERSHIP', 'PROMOTING_EVENTS_SOCIAL_MEDIA', '0456d1', 'PROMOTING_EVENTS', 30);
INSERT INTO abilities (ability, action_identifier, color, action_group, sort_order) VALUES ('LEADERSHIP', 'PROMOTING_EVENTS_PROMOTE', '0456d1', 'PROMOTING_EVENTS', 31);
INSERT INTO abilities (ability, action_identifier, color, action_group, sort_order) VALUES ('LEADERSHIP', 'PROMOTING_EVENTS_PERSONALLY_INVITED_MEMBER', '0456d1', 'PROMOTING_EVENTS', 32);
INSERT INTO abilities (ability, action_identifier, color, action_group, sort_order) VALUES ('LEADERSHIP', 'BUILDING_DEPTH', '5e33ca', 'BUILDING_DEPTH', 33);
INSERT INTO abilities (ability, action_identifier, color, action_group, sort_order) VALUES ('OTHER', 'CREATED_EVENT', 'b5b5b5', 'CREATED_EVENT', 34);
INSERT INTO abilities (ability, action_identifier, color, action_group, sort_order) VALUES ('OTHER', 'CREATED_SELF_COACH_LESSON', 'b5b5b5', 'CREATED_SELF_COACH_LESSON', 35);
