package com.evririo.android.mlm.model;

import android.content.Context;
import android.provider.Settings;

import com.evririo.android.library.google.GoogleCalendarUtils;
import com.evririo.android.mlm.EntityUniqueKeyGenerator;
import com.evririo.android.mlm.events.GroupDAO;
import com.evririo.android.mlm.events.creator.group.BaseJsonEventAttribute;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.joda.time.DateTime;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

/**
 * An event together with what the event screens edit beside its events row: the linked contacts,
 * the self coach lesson, the group attribute, the Google calendar, the training schedule it was
 * created from and, for a recurring event, which occurrences a change or a delete applies to.
 * Those extras are not columns; they stay null on events read from the database.
 */
public class EventWrapper extends Event implements Serializable {

    private static final long serialVersionUID = -1410265727L;

    /**
     * The values of the type column. A null type counts as SINGLE, as in the events queries.
     */
    private static final String TYPE_SINGLE = "SINGLE";
    private static final String TYPE_PERIODIC = "PERIODIC";

    /**
     * Separates the device id from the calendar provider's event id in externalEventId.
     */
    private static final String DEVICE_ID_SEPARATOR = "###";

    private HashSet<ContactWrapper> eventContacts;
    private SelfCoachLessonWrapper selfCoachLesson;
    private BaseJsonEventAttribute eventJsonAttribute;
    private GoogleCalendarUtils.GCalendar gCalendar;
    private Long localScheduleId;
    private RecurrencyModificationOptions recurrencyOption;

    /**
     * Which occurrences of a recurring event a change or a delete applies to.
     */
    public enum RecurrencyModificationOptions {
        SINGLE_EVENT, FUTURE_EVENTS, ALL_EVENTS
    }

    /**
     * A new event in the given group. The group rows carry the same local and server id, so both
     * are set; allDay, completed and external start false (the sync commits only external = 0
     * rows, and the calendar import sets external true itself).
     */
    public static EventWrapper newInstance(long localGroupId) {
        EventWrapper event = new EventWrapper();
        event.setLocalGroupId(localGroupId);
        event.setGroupId(localGroupId);
        event.setAllDay(false);
        event.setCompleted(false);
        event.setExternal(false);
        return event;
    }

    /**
     * Replaces the key only when it is null or empty.
     */
    public void createEntityUniqueKeyIfNull(Context context) {
        if (getEntityUniqueKey() == null || getEntityUniqueKey().equals("")) {
            setEntityUniqueKey(EntityUniqueKeyGenerator.createUniqueKey(context));
        }
    }

    public boolean isPeriodicType() {
        return TYPE_PERIODIC.equals(getType());
    }

    public boolean isSingleType() {
        return getType() == null || TYPE_SINGLE.equals(getType());
    }

    /**
     * True for an event that has a recurrence rule.
     */
    public boolean isRecurrenceEvent() {
        return getRrule() != null && !getRrule().trim().isEmpty();
    }

    /**
     * True for an occurrence of a stored recurring event, which is its series row moved to the
     * occurrence's date.
     */
    public boolean isEditingEventRecurringInstance() {
        return isPeriodicType() && getLocalEventId() != null;
    }

    /**
     * True once the server has given the event its id.
     */
    public boolean isEventSynchronized() {
        return getEventId() != null;
    }

    public DateTime getStartDateTime() {
        return new DateTime(getStart());
    }

    public DateTime getEndDateTime() {
        return new DateTime(getEnd());
    }

    /**
     * Null for an event without a group id or with an unknown one.
     */
    public GroupWrapper.GroupMetadata getGroupMetadata() {
        return GroupWrapper.GroupMetadata.getByGroupId(getLocalGroupId());
    }

    /**
     * Like getGroupMetadata, but an event without a group belongs to OTHER.
     */
    public GroupWrapper.GroupMetadata getGroupName(Context context) {
        return GroupDAO.getGroupById(getLocalGroupId(), context);
    }

    public HashSet<ContactWrapper> getEventContacts() {
        return eventContacts;
    }

    /**
     * Takes the set as it is. Every caller passes contacts, or an empty set.
     */
    @SuppressWarnings("unchecked")
    public void setEventContacts(HashSet eventContacts) {
        this.eventContacts = eventContacts;
    }

    public int getEventContactsSize() {
        return eventContacts == null ? 0 : eventContacts.size();
    }

    public boolean isAnyContact() {
        return getEventContactsSize() > 0;
    }

    public SelfCoachLessonWrapper getSelfCoachLesson() {
        return selfCoachLesson;
    }

    public void setSelfCoachLesson(SelfCoachLessonWrapper selfCoachLesson) {
        this.selfCoachLesson = selfCoachLesson;
    }

    /**
     * True when the stored event has a lesson or the lesson being edited has a title or an action.
     */
    public boolean isSelfCoachLesson() {
        return getLocalSelfCoachLessonId() != null
                || (selfCoachLesson != null && selfCoachLesson.isTitleOrAction());
    }

    public BaseJsonEventAttribute getEventJsonAttribute() {
        return eventJsonAttribute;
    }

    public void setEventJsonAttribute(BaseJsonEventAttribute eventJsonAttribute) {
        this.eventJsonAttribute = eventJsonAttribute;
    }

    public GoogleCalendarUtils.GCalendar getGCalendar() {
        return gCalendar;
    }

    public void setGCalendar(GoogleCalendarUtils.GCalendar gCalendar) {
        this.gCalendar = gCalendar;
    }

    /**
     * The training schedule the event was created from, marked completed when the event is added.
     */
    public Long getLocalScheduleId() {
        return localScheduleId;
    }

    public void setLocalScheduleId(Long localScheduleId) {
        this.localScheduleId = localScheduleId;
    }

    public boolean isLocalSchedule() {
        return localScheduleId != null;
    }

    public RecurrencyModificationOptions getRecurrencyOption() {
        return recurrencyOption;
    }

    public void setRecurrencyOption(RecurrencyModificationOptions recurrencyOption) {
        this.recurrencyOption = recurrencyOption;
    }

    public boolean isNote() {
        return getNote() != null && !getNote().trim().isEmpty();
    }

    /**
     * Stores the id as ANDROID_ID + "###" + id, the form GoogleCalendarUtils matches stored events
     * by. An id that already has this device's prefix is stored as is. Null clears the id.
     */
    public void setExternalEventId(String externalEventId, Context context) {
        if (externalEventId == null) {
            setExternalEventId(null);
        } else {
            String deviceIdWithPrefix = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID) + DEVICE_ID_SEPARATOR;
            setExternalEventId(externalEventId.startsWith(deviceIdWithPrefix)
                    ? externalEventId : deviceIdWithPrefix + externalEventId);
        }
    }

    /**
     * The calendar provider's event id: the part after the first "###", or null without one.
     */
    public String getExternalEventIdWithoutDeviceId() {
        String result = null;
        if (getExternalEventId() != null) {
            String[] parts = getExternalEventId().split(DEVICE_ID_SEPARATOR);
            if (parts.length > 1) {
                result = parts[1];
            }
        }
        return result;
    }

    /**
     * The id of the device whose calendar holds the event: the part before the first "###".
     */
    public String getDeviceIdFromExternalEventId() {
        String result = null;
        if (getExternalEventId() != null) {
            String[] parts = getExternalEventId().split(DEVICE_ID_SEPARATOR);
            if (parts.length > 0) {
                result = parts[0];
            }
        }
        return result;
    }

    /**
     * A place needs both coordinates, as in EventPlaceTO.
     */
    public boolean isEventPlace() {
        return getMeetingPlaceLatitude() != null && getMeetingPlaceLongitude() != null;
    }

    public EventPlaceTO getEventPlaceTO() {
        EventPlaceTO place = EventPlaceTO.emptyTO();
        place.setMeetingPlaceName(getMeetingPlaceName());
        place.setMeetingPlaceAddress(getMeetingPlaceAddress());
        place.setMeetingPlaceLatitude(getMeetingPlaceLatitude());
        place.setMeetingPlaceLongitude(getMeetingPlaceLongitude());
        return place;
    }

    /**
     * A null place changes nothing.
     */
    public void setFromEventPlaceTO(EventPlaceTO place) {
        if (place != null) {
            setMeetingPlaceName(place.getMeetingPlaceName());
            setMeetingPlaceAddress(place.getMeetingPlaceAddress());
            setMeetingPlaceLatitude(place.getMeetingPlaceLatitude());
            setMeetingPlaceLongitude(place.getMeetingPlaceLongitude());
        }
    }

    public void clearMeetingPlace() {
        setMeetingPlaceName(null);
        setMeetingPlaceAddress(null);
        setMeetingPlacePhone(null);
        setMeetingPlaceLatitude(null);
        setMeetingPlaceLongitude(null);
    }

    /**
     * A reminder flag that is null counts as off; the custom reminder counts when above 0.
     */
    public boolean isAnyReminderSet() {
        return !getDefinedReminders().isEmpty() || isCustomReminder();
    }

    /**
     * The reminders as the reminder screen edits them. The custom reminder is a duration before the
     * start in milliseconds.
     */
    public RemindersTO getEvenReminderTO() {
        RemindersTO reminders = new RemindersTO();
        for (DefinedReminder reminder : getDefinedReminders()) {
            reminders.addReminder(reminder);
        }
        if (isCustomReminder()) {
            reminders.addCustomReminder(getReminderCustomTime());
        }
        return reminders;
    }

    public void setFromEventReminderTO(RemindersTO reminders) {
        setFromReminders(reminders.getDefinedReminders());
        setReminderCustomTime(reminders.isCustomReminder() ? reminders.getCustomReminder() : null);
    }

    /**
     * Sets each defined reminder flag on when the collection holds it and off otherwise. The custom
     * reminder is left as it is.
     */
    public void setFromReminders(Collection<DefinedReminder> reminders) {
        setReminderOnTime(reminders.contains(DefinedReminder.ON_TIME));
        setReminder15Minutes(reminders.contains(DefinedReminder.M_15_MINUTES_BEFORE));
        setReminder30Minutes(reminders.contains(DefinedReminder.M_30_MINUTES_BEFORE));
        setReminder1Hour(reminders.contains(DefinedReminder.H_1_HOUR_BEFORE));
        setReminder2Hours(reminders.contains(DefinedReminder.H_2_HOURS_BEFORE));
        setReminder1Day(reminders.contains(DefinedReminder.D_1_DAY_BEFORE));
        setReminder2Days(reminders.contains(DefinedReminder.D_2_DAY_BEFORE));
    }

    public void clearAllReminders() {
        setReminderOnTime(false);
        setReminder15Minutes(false);
        setReminder30Minutes(false);
        setReminder1Hour(false);
        setReminder2Hours(false);
        setReminder1Day(false);
        setReminder2Days(false);
        setReminderCustomTime(null);
    }

    /**
     * The earliest reminder time strictly after previousDateTime, counted back from the start, or
     * null when no reminder falls after it.
     */
    public DateTime getNearestReminder(DateTime previousDateTime) {
        DateTime start = getStartDateTime();
        ArrayList<DateTime> reminderTimes = new ArrayList<>();
        for (DefinedReminder reminder : getDefinedReminders()) {
            reminderTimes.add(start.minusMinutes(reminder.minute));
        }
        if (isCustomReminder()) {
            reminderTimes.add(start.minus(getReminderCustomTime()));
        }

        DateTime nearest = null;
        for (DateTime reminderTime : reminderTimes) {
            if (reminderTime.isAfter(previousDateTime)
                    && (nearest == null || reminderTime.isBefore(nearest))) {
                nearest = reminderTime;
            }
        }
        return nearest;
    }

    private ArrayList<DefinedReminder> getDefinedReminders() {
        ArrayList<DefinedReminder> reminders = new ArrayList<>();
        if (Boolean.TRUE.equals(isReminderOnTime())) {
            reminders.add(DefinedReminder.ON_TIME);
        }
        if (Boolean.TRUE.equals(isReminder15Minutes())) {
            reminders.add(DefinedReminder.M_15_MINUTES_BEFORE);
        }
        if (Boolean.TRUE.equals(isReminder30Minutes())) {
            reminders.add(DefinedReminder.M_30_MINUTES_BEFORE);
        }
        if (Boolean.TRUE.equals(isReminder1Hour())) {
            reminders.add(DefinedReminder.H_1_HOUR_BEFORE);
        }
        if (Boolean.TRUE.equals(isReminder2Hours())) {
            reminders.add(DefinedReminder.H_2_HOURS_BEFORE);
        }
        if (Boolean.TRUE.equals(isReminder1Day())) {
            reminders.add(DefinedReminder.D_1_DAY_BEFORE);
        }
        if (Boolean.TRUE.equals(isReminder2Days())) {
            reminders.add(DefinedReminder.D_2_DAY_BEFORE);
        }
        return reminders;
    }

    private boolean isCustomReminder() {
        return getReminderCustomTime() != null && getReminderCustomTime() > 0;
    }

    /**
     * Compares what the event screen edits: every column of the event, the linked contacts by
     * local id, the lesson by its fields and the group attribute by its stored JSON. The Google
     * calendar, the schedule and the recurrence option are not compared.
     */
    public boolean internalEquals(EventWrapper other) {
        if (this == other) return true;
        if (other == null) return false;

        return isDirty() == other.isDirty()
                && isDeleted() == other.isDeleted()
                && same(getLocalEventId(), other.getLocalEventId())
                && same(getEventId(), other.getEventId())
                && same(getTitle(), other.getTitle())
                && same(isAllDay(), other.isAllDay())
                && same(getStart(), other.getStart())
                && same(getEnd(), other.getEnd())
                && same(getExternalEventId(), other.getExternalEventId())
                && same(isExternal(), other.isExternal())
                && same(getLocalGroupId(), other.getLocalGroupId())
                && same(getGroupId(), other.getGroupId())
                && same(isCompleted(), other.isCompleted())
                && same(getCalendar(), other.getCalendar())
                && same(isReminderOnTime(), other.isReminderOnTime())
                && same(isReminder15Minutes(), other.isReminder15Minutes())
                && same(isReminder30Minutes(), other.isReminder30Minutes())
                && same(isReminder1Hour(), other.isReminder1Hour())
                && same(isReminder2Hours(), other.isReminder2Hours())
                && same(isReminder1Day(), other.isReminder1Day())
                && same(isReminder2Days(), other.isReminder2Days())
                && same(getReminderCustomTime(), other.getReminderCustomTime())
                && same(getMeetingPlaceName(), other.getMeetingPlaceName())
                && same(getMeetingPlaceAddress(), other.getMeetingPlaceAddress())
                && same(getMeetingPlacePhone(), other.getMeetingPlacePhone())
                && same(getMeetingPlaceLatitude(), other.getMeetingPlaceLatitude())
                && same(getMeetingPlaceLongitude(), other.getMeetingPlaceLongitude())
                && same(getNote(), other.getNote())
                && same(getLocalPeriodicEventId(), other.getLocalPeriodicEventId())
                && same(getPeriodicEventId(), other.getPeriodicEventId())
                && same(getLocalSelfCoachLessonId(), other.getLocalSelfCoachLessonId())
                && same(getSelfCoachLessonId(), other.getSelfCoachLessonId())
                && same(getVersion(), other.getVersion())
                && same(getType(), other.getType())
                && same(getRrule(), other.getRrule())
                && same(getExrule(), other.getExrule())
                && same(getRdate(), other.getRdate())
                && same(getExdate(), other.getExdate())
                && same(getLocalOriginalEventId(), other.getLocalOriginalEventId())
                && same(getOriginalEventId(), other.getOriginalEventId())
                && same(getOriginalStart(), other.getOriginalStart())
                && same(getEntityUniqueKey(), other.getEntityUniqueKey())
                && same(getTimestamp(), other.getTimestamp())
                && same(getContactIds(), other.getContactIds())
                && (selfCoachLesson == null ? other.selfCoachLesson == null
                        : selfCoachLesson.internalEquals(other.selfCoachLesson))
                && same(getAttributeJson(), other.getAttributeJson());
    }

    private static boolean same(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    private HashSet<Long> getContactIds() {
        if (eventContacts == null) {
            return null;
        }
        HashSet<Long> ids = new HashSet<>();
        for (ContactWrapper contact : eventContacts) {
            ids.add(contact.getLocalContactId());
        }
        return ids;
    }

    /**
     * The group attribute as EventRepository stores it in event_attributes.
     */
    private String getAttributeJson() {
        if (eventJsonAttribute == null) {
            return null;
        }
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().serializeNulls().create();
        return gson.toJson(eventJsonAttribute);
    }

    /**
     * toString plus the group, the contacts, the lesson and the actions of the group attribute.
     */
    public String toStringAllDetails(Context context) {
        StringBuilder sb = new StringBuilder(toString());
        sb.append("\ngroup: ").append(getGroupName(context));
        sb.append("\ncontacts: ").append(eventContacts);
        sb.append("\nself coach lesson: ").append(selfCoachLesson);
        if (eventJsonAttribute != null) {
            ArrayList<ContactWrapper> contacts = eventContacts == null
                    ? new ArrayList<ContactWrapper>() : new ArrayList<>(eventContacts);
            sb.append("\nactions:\n").append(eventJsonAttribute.toStringAction(context, contacts));
        }
        return sb.toString();
    }
}
