/*
 * A serializable data holder for one calendar event, carrying local and server ids, timing,
 * reminder flags, meeting place, recurrence strings, a link to an original event, and
 * synchronization bookkeeping. It holds no logic beyond the constructor and toString. Every getter
 * returns its field unchanged and every setter stores its argument unchanged, with no validation,
 * so any combination of values, including nulls, can be held. A fresh instance has every object
 * field null except timestamp, which is 0, and the two primitive flags dirty and deleted start
 * false.
 */
package com.evririo.android.mlm.model;

import java.io.Serializable;

/**
 * Model event class
 */
public class Event implements Serializable {

    /**
     * Java serialization checks this fixed value when reading a stream, so changing it makes
     * previously serialized Event objects fail to deserialize; field changes alone keep the same
     * UID.
     */
    private static final long serialVersionUID = -1838284482L;
    /**
     * localEventId and eventId are independent fields: nothing here derives one from the other, so
     * either can be null while the other is set.
     */
    private Long localEventId;
    private Long eventId;
    private String title;
    /**
     * Boxed Boolean, so it is null until set; the same holds for every Boolean field below.
     */
    private Boolean allDay;
    /**
     * start and end are plain Longs with no check that end is not before start, and both stay null
     * until set.
     */
    private Long start;
    private Long end;
    private String externalEventId;
    /**
     * external is not tied to externalEventId; setting one leaves the other untouched.
     */
    private Boolean external;
    private Long localGroupId;
    private Long groupId;
    private Boolean completed;
    private String calendar;
    //Reminders
    private Boolean reminderOnTime;
    /**
     * The reminder flags, including reminderOnTime just above, are independent: enabling one does
     * not clear another, so several can be true at once. reminderCustomTime is stored without any
     * unit or range check.
     */
    private Boolean reminder15Minutes;
    private Boolean reminder30Minutes;
    private Boolean reminder1Hour;
    private Boolean reminder2Hours;
    private Boolean reminder1Day;
    private Boolean reminder2Days;
    private Long reminderCustomTime;
    private String meetingPlaceName;
    private String meetingPlaceAddress;
    private String meetingPlacePhone;
    /**
     * Latitude and longitude are boxed Doubles, so a missing position is represented by null
     * rather than 0.0.
     */
    private Double meetingPlaceLatitude;
    private Double meetingPlaceLongitude;
    private String note;
    /**
     * Each linked entity is referenced by a pair of local and server ids, and the class never
     * checks that the two in a pair agree.
     */
    private Long localPeriodicEventId;
    private Long periodicEventId;
    private Long localSelfCoachLessonId;
    private Long selfCoachLessonId;
    //Calendar
    private Long version;
    private String type;
    /**
     * rrule, exrule, rdate and exdate are held as opaque strings; nothing here parses or validates
     * their content.
     */
    private String rrule;
    private String exrule;
    private String rdate;
    private String exdate;
    //RECID
    private Long localOriginalEventId;
    private Long originalEventId;
    private Long originalStart;

    //Synchronization
    private String entityUniqueKey;
    /**
     * Together with entityUniqueKey just above, these fields are plain bookkeeping values; nothing
     * here updates them automatically when other fields change.
     */
    private Long timestamp;
    /**
     * dirty and deleted are primitives, so they default to false and can never be null, unlike the
     * Boolean fields above.
     */
    private boolean dirty;
    private boolean deleted;

    /**
     * Only timestamp gets an initial value; every other object field starts null.
     */
    public Event() {

        // Setting 0 rather than leaving null means getTimestamp on a fresh object returns 0, so
        // callers can unbox it without a null check.
        this.setTimestamp(0l);
    }

    public Long getLocalEventId() {
        return localEventId;
    }

    public void setLocalEventId(Long id) {
        this.localEventId = id;
    }

    public Long getEventId() {
        return eventId;
    }

    public void setEventId(Long eventId) {
        this.eventId = eventId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns the boxed value, which may be null; unboxing it straight into a boolean then throws
     * NullPointerException.
     */
    public Boolean isAllDay() {
        return allDay;
    }

    public void setAllDay(Boolean allDay) {
        this.allDay = allDay;
    }

    public Long getStart() {
        return start;
    }

    public void setStart(Long start) {
        this.start = start;
    }

    public Long getEnd() {
        return end;
    }

    public void setEnd(Long end) {
        this.end = end;
    }

    public String getExternalEventId() {
        return externalEventId;
    }

    public void setExternalEventId(String externalEventId) {
        this.externalEventId = externalEventId;
    }

    /**
     * Same null rule as isAllDay: a fresh instance returns null here.
     */
    public Boolean isExternal() {
        return external;
    }

    public void setExternal(Boolean external) {
        this.external = external;
    }

    public Long getLocalGroupId() {
        return localGroupId;
    }

    public void setLocalGroupId(Long localGroupId) {
        this.localGroupId = localGroupId;
    }

    public Long getGroupId() {
        return groupId;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public Boolean isCompleted() {
        return completed;
    }

    public void setCompleted(Boolean completed) {
        this.completed = completed;
    }

    public String getCalendar() {
        return calendar;
    }

    public void setCalendar(String calendar) {
        this.calendar = calendar;
    }

    public Boolean isReminderOnTime() {
        return reminderOnTime;
    }

    public void setReminderOnTime(Boolean reminderOnTime) {
        this.reminderOnTime = reminderOnTime;
    }

    public Boolean isReminder15Minutes() {
        return reminder15Minutes;
    }

    public void setReminder15Minutes(Boolean reminder15Minutes) {
        this.reminder15Minutes = reminder15Minutes;
    }

    public Boolean isReminder30Minutes() {
        return reminder30Minutes;
    }

    public void setReminder30Minutes(Boolean reminder30Minutes) {
        this.reminder30Minutes = reminder30Minutes;
    }

    public Boolean isReminder1Hour() {
        return reminder1Hour;
    }

    public void setReminder1Hour(Boolean reminder1Hour) {
        this.reminder1Hour = reminder1Hour;
    }

    public Boolean isReminder2Hours() {
        return reminder2Hours;
    }

    public void setReminder2Hours(Boolean reminder2Hours) {
        this.reminder2Hours = reminder2Hours;
    }

    public Boolean isReminder1Day() {
        return reminder1Day;
    }

    public void setReminder1Day(Boolean reminder1Day) {
        this.reminder1Day = reminder1Day;
    }

    public Boolean isReminder2Days() {
        return reminder2Days;
    }

    public void setReminder2Days(Boolean reminder2Days) {
        this.reminder2Days = reminder2Days;
    }

    public Long getReminderCustomTime() {
        return reminderCustomTime;
    }

    public void setReminderCustomTime(Long reminderCustomTime) {
        this.reminderCustomTime = reminderCustomTime;
    }

    public String getMeetingPlaceName() {
        return meetingPlaceName;
    }

    public void setMeetingPlaceName(String meetingPlaceName) {
        this.meetingPlaceName = meetingPlaceName;
    }

    public String getMeetingPlaceAddress() {
        return meetingPlaceAddress;
    }

    public void setMeetingPlaceAddress(String meetingPlaceAddress) {
        this.meetingPlaceAddress = meetingPlaceAddress;
    }

    public String getMeetingPlacePhone() {
        return meetingPlacePhone;
    }

    public void setMeetingPlacePhone(String meetingPlacePhone) {
        this.meetingPlacePhone = meetingPlacePhone;
    }

    public Double getMeetingPlaceLatitude() {
        return meetingPlaceLatitude;
    }

    public void setMeetingPlaceLatitude(Double meetingPlaceLatitude) {
        this.meetingPlaceLatitude = meetingPlaceLatitude;
    }

    public Double getMeetingPlaceLongitude() {
        return meetingPlaceLongitude;
    }

    public void setMeetingPlaceLongitude(Double meetingPlaceLongitude) {
        this.meetingPlaceLongitude = meetingPlaceLongitude;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public Long getLocalPeriodicEventId() {
        return localPeriodicEventId;
    }

    public void setLocalPeriodicEventId(Long localPeriodicEventId) {
        this.localPeriodicEventId = localPeriodicEventId;
    }

    public Long getPeriodicEventId() {
        return periodicEventId;
    }

    public void setPeriodicEventId(Long periodicEventId) {
        this.periodicEventId = periodicEventId;
    }

    public Long getLocalSelfCoachLessonId() {
        return localSelfCoachLessonId;
    }

    public void setLocalSelfCoachLessonId(Long localSelfCoachLessonId) {
        this.localSelfCoachLessonId = localSelfCoachLessonId;
    }

    public Long getSelfCoachLessonId() {
        return selfCoachLessonId;
    }

    public void setSelfCoachLessonId(Long selfCoachLessonId) {
        this.selfCoachLessonId = selfCoachLessonId;
    }

    public Long getVersion() {
        return version;
    }

    public void setVersion(Long version) {
        this.version = version;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getRrule() {
        return rrule;
    }

    public void setRrule(String rrule) {
        this.rrule = rrule;
    }

    public String getExrule() {
        return exrule;
    }

    public void setExrule(String exrule) {
        this.exrule = exrule;
    }

    public String getRdate() {
        return rdate;
    }

    public void setRdate(String rdate) {
        this.rdate = rdate;
    }

    public String getExdate() {
        return exdate;
    }

    public void setExdate(String exdate) {
        this.exdate = exdate;
    }

    public Long getLocalOriginalEventId() {
        return localOriginalEventId;
    }

    public void setLocalOriginalEventId(Long localOriginalEventId) {
        this.localOriginalEventId = localOriginalEventId;
    }

    public Long getOriginalEventId() {
        return originalEventId;
    }

    public void setOriginalEventId(Long originalEventId) {
        this.originalEventId = originalEventId;
    }

    public Long getOriginalStart() {
        return originalStart;
    }

    public void setOriginalStart(Long originalStart) {
        this.originalStart = originalStart;
    }

    public String getEntityUniqueKey() {
        return entityUniqueKey;
    }

    public void setEntityUniqueKey(String entityUniqueKey) {
        this.entityUniqueKey = entityUniqueKey;
    }

    /**
     * Returns 0 on a new instance because of the constructor; it is null only if
     * setTimestamp(null) was called.
     */
    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Never null, since the field is primitive and defaults to false.
     */
    public boolean isDirty() {
        return dirty;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    /**
     * Lists every field in declaration order. String fields are wrapped in single quotes, so a
     * null title prints as title='null'. A fresh instance ends with timestamp=0, dirty=false,
     * deleted=false.
     */
    @Override
    public String toString() {
        return "Event{" +
                "localEventId=" + localEventId +
                ", eventId=" + eventId +
                ", title='" + title + '\'' +
                ", allDay=" + allDay +
                ", start=" + start +
                ", end=" + end +
                ", externalEventId='" + externalEventId + '\'' +
                ", external=" + external +
                ", localGroupId=" + localGroupId +
                ", groupId=" + groupId +
                ", completed=" + completed +
                ", calendar='" + calendar + '\'' +
                ", reminderOnTime=" + reminderOnTime +
                ", reminder15Minutes=" + reminder15Minutes +
                ", reminder30Minutes=" + reminder30Minutes +
                ", reminder1Hour=" + reminder1Hour +
                ", reminder2Hours=" + reminder2Hours +
                ", reminder1Day=" + reminder1Day +
                ", reminder2Days=" + reminder2Days +
                ", reminderCustomTime=" + reminderCustomTime +
                ", meetingPlaceName='" + meetingPlaceName + '\'' +
                ", meetingPlaceAddress='" + meetingPlaceAddress + '\'' +
                ", meetingPlacePhone='" + meetingPlacePhone + '\'' +
                ", meetingPlaceLatitude=" + meetingPlaceLatitude +
                ", meetingPlaceLongitude=" + meetingPlaceLongitude +
                ", note='" + note + '\'' +
                ", localPeriodicEventId=" + localPeriodicEventId +
                ", periodicEventId=" + periodicEventId +
                ", localSelfCoachLessonId=" + localSelfCoachLessonId +
                ", selfCoachLessonId=" + selfCoachLessonId +
                ", version=" + version +
                ", type='" + type + '\'' +
                ", rrule='" + rrule + '\'' +
                ", exrule='" + exrule + '\'' +
                ", rdate='" + rdate + '\'' +
                ", exdate='" + exdate + '\'' +
                ", localOriginalEventId=" + localOriginalEventId +
                ", originalEventId=" + originalEventId +
                ", originalStart=" + originalStart +
                ", entityUniqueKey='" + entityUniqueKey + '\'' +
                ", timestamp=" + timestamp +
                ", dirty=" + dirty +
                ", deleted=" + deleted +
                '}';
    }
}
