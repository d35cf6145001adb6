/*
 * Holds the settings of one calendar event as a serializable transfer object: its local and
 * external ids, title, all-day and completed flags, start and end as epoch-millisecond Long
 * values, and links to a local group and to an original event with its original start. The setters
 * store values without checks. Only the title, start and end readers turn missing values into
 * usable ones.
 */
package com.evririo.android.mlm.model;

import com.evririo.android.library.app.DateUtils;
import com.evririo.android.library.database.SafeUtil;
import com.evririo.android.library.log.Logger;

import java.io.Serializable;

import org.joda.time.DateTime;

public class EventSettingTO implements Serializable {
    private Long localEventId;

    private boolean allDay;
    private String title;
    private Long start;
    private Long end;
    private String externalEventId;
    private boolean completed;
    private Long localGroupId;
    private Long originalStart;
    private Long localOriginalEventId;

    /**
     * Returns a new instance with every Long and String field null and both flags false; callers
     * fill it through the setters.
     */
    public static EventSettingTO emptyTO() {
        return new EventSettingTO();
    }

    public void setLocalEventId(Long eventId) {
        this.localEventId = eventId;
    }

    public Long getLocalEventId() {
        return localEventId;
    }

    public boolean isCompleted() {
        return completed;
    }

    /**
     * A null title reads as an empty string here, while toString still prints the stored value.
     */
    public String getTitle() {
        return title == null ? "" : title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isAllDay() {
        return allDay;
    }

    public void setAllDay(boolean allDay) {
        this.allDay = allDay;
    }

    public Long getStart() {
        return start;
    }

    /**
     * Passes the stored start through SafeUtil.safeLong and returns the current time when that
     * yields 0, so a start of exactly 0 also maps to now rather than to the epoch.
     */
    public DateTime getStartDateTime() {
        long start = SafeUtil.safeLong(getStart());
        return start == 0 ? DateTime.now() : new DateTime(start);
    }

    /**
     * Unlike getStartDateTime there is no fallback to the current time: a result of 0 from
     * getEndSafe becomes a DateTime at the epoch.
     */
    public DateTime getEndDateTime() {
        return new DateTime(getEndSafe());
    }

    public void setStart(Long start) {
        this.start = start;
    }

    public Long getEnd() {
        return end;
    }

    public long getEndSafe() {
        return SafeUtil.safeLong(end);
    }

    public void setEnd(Long end) {
        this.end = end;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public String getExternalEventId() {
        return externalEventId;
    }

    public void setExternalEventId(String externalEventId) {
        this.externalEventId = externalEventId;
    }

    @Override
    public String toString() {
        // Covers the id, title, flags, formatted start and end, and external id; the group id,
        // original start and original event id are left out.
        final StringBuilder sb = new StringBuilder("com.evririo.android.mlm.model.EventSettingTO{");
        sb.append("localEventId=").append(localEventId);
        sb.append(", title='").append(title).append('\'');
        sb.append(", allDay=").append(allDay);
        sb.append(", start=").append(DateUtils.getStringDate("startDate", start));
        sb.append(", end=").append(DateUtils.getStringDate("endDate", end));
        sb.append(", completed=").append(completed);
        sb.append(", externalEventId='").append(externalEventId).append('\'');
        sb.append('}');
        return sb.toString();
    }

    public Long getLocalGroupId() {
        return localGroupId;
    }

    public void setLocalGroupId(Long localGroupId) {
        this.localGroupId = localGroupId;
    }

    public Long getOriginalStart() {
        return originalStart;
    }

    public void setOriginalStart(Long originalStart) {
        // Each call logs the new original start before storing it.
        Logger.i("setting original start " + originalStart);
        this.originalStart = originalStart;
    }

    public Long getLocalOriginalEventId() {
        return localOriginalEventId;
    }

    public void setLocalOriginalEventId(Long localOriginalEventId) {
        this.localOriginalEventId = localOriginalEventId;
    }
}
