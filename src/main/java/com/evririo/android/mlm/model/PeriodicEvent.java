/*
 * Serializable data holder for a periodic event: title, repeat text, start and end, group ids, a
 * calendar name, seven reminder flags plus a custom reminder time, meeting place details with
 * coordinates, a note and a unique key. Every member is a plain getter or setter with no checks,
 * so any value is stored as given, including null for the boxed fields. The constructor starts
 * timestamp at 0 rather than null. The dirty and deleted flags are primitives that begin false.
 */
package com.evririo.android.mlm.model;

import java.io.Serializable;

/**
 * Represents periodic event.
 */
public class PeriodicEvent implements Serializable {

    /**
     * Fixed version id checked by Java serialization; changing it makes earlier serialized
     * instances unreadable.
     */
    private static final long serialVersionUID = 352052263;

    /**
     * Two id fields, one prefixed local; nothing in this class ties them together, and both start
     * null.
     */
    private Long localPeriodicEventId;
    private Long periodicEventId;
    private String externalEventId;
    private String repeat;
    private String title;
    /**
     * This Boolean and the ones below can be null, meaning unset; the is... getters return the
     * wrapper itself.
     */
    private Boolean allDay;
    /**
     * Start and end are separate boxed values; nothing in this class keeps start at or before end.
     */
    private Long start;
    private Long end;
    private Long localGroupId;
    private Long groupId;
    private Boolean completed;
    private String calendar;
    /**
     * Seven independent reminder flags; several may be true at once, since the class enforces no
     * choice between them.
     */
    private Boolean reminderOnTime;
    private Boolean reminder15Minutes;
    private Boolean reminder30Minutes;
    private Boolean reminder1Hour;
    private Boolean reminder2Hours;
    private Boolean reminder1Day;
    private Boolean reminder2Days;
    /**
     * Boxed, so it stays null when no custom reminder time is set.
     */
    private Long reminderCustomTime;
    private String meetingPlaceName;
    private String meetingPlaceAddress;
    private String meetingPlacePhone;
    /**
     * Coordinates are boxed Double, so an unset meeting point is null rather than 0.0, which is a
     * real position.
     */
    private Double meetingPlaceLatitude;
    private Double meetingPlaceLongitude;
    private String note;
    /**
     * Set to 0 by the constructor, so it only becomes null if setTimestamp(null) is called.
     */
    private Long timestamp;
    /**
     * PeriodicEventWrapper.createEntityUniqueKeyIfNull fills this in when it is null or empty.
     */
    private String entityUniqueKey;

    /**
     * Primitive flags that default to false; only their setters change them.
     */
    private boolean dirty;
    private boolean deleted;


    /**
     * Only constructor, so every instance starts with timestamp 0L while all other object fields
     * start null.
     */
    public PeriodicEvent() {
        this.setTimestamp(0L);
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

    public String getRepeat() {
        return repeat;
    }

    public void setRepeat(String repeat) {
        this.repeat = repeat;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getExternalEventId() {
        return externalEventId;
    }

    public void setExternalEventId(String externalEventId) {
        this.externalEventId = externalEventId;
    }

    /**
     * Writing if (event.isAllDay()) unboxes the wrapper and throws NullPointerException when the
     * flag was never set; the same holds for every Boolean getter here.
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

    public String getEntityUniqueKey() {
        return entityUniqueKey;
    }

    public void setEntityUniqueKey(String entityUniqueKey) {
        this.entityUniqueKey = entityUniqueKey;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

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
}
