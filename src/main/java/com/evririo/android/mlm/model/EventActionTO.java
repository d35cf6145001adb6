/*
 * A serializable holder for calendar choices on an action: a calendar name, a
 * GoogleCalendarUtils.GCalendar reference, and recurrence and type strings. The two presence
 * checks, isCalendar and isRrule, treat blank values differently. There is no explicit
 * serialVersionUID, so the runtime derives one from the class shape, and adding or removing
 * members changes it.
 */
package com.evririo.android.mlm.model;

import com.evririo.android.library.google.GoogleCalendarUtils;

import java.io.Serializable;

/**
 * Action calendar values
 */
public class EventActionTO implements Serializable {

    //Calendar
    private String calendar;

    private String rrule;
    private String exrule;
    private String rdate;
    private String exdate;
    private String type;


    /**
     * When non-null, this value is serialized along with the rest of this object.
     */
    private GoogleCalendarUtils.GCalendar gCalendar;

    public String getCalendar() {
        return calendar;
    }

    public void setCalendar(String calendar) {
        this.calendar = calendar;
    }

    /**
     * Trims before testing, so null, "" and "   " all return false, while " x " returns true.
     */
    public boolean isCalendar() {

        return calendar != null && !calendar.trim().isEmpty();
    }

    /**
     * Returns a new instance with every field null, so isCalendar and isRrule both return false.
     */
    public static EventActionTO empty() {
        return new EventActionTO();
    }

    public GoogleCalendarUtils.GCalendar getGCalendar() {
        return gCalendar;
    }

    public void setGCalendar(GoogleCalendarUtils.GCalendar gCalendar) {
        this.gCalendar = gCalendar;
    }

    /**
     * Only calendar and gCalendar are printed; the recurrence and type strings do not appear.
     */
    @Override
    public String toString() {
        return "EventCalendarTO{" +
                "calendar='" + calendar + '\'' +
                ", gCalendar=" + gCalendar +
                '}';
    }

    /**
     * Unlike isCalendar this does not trim, so a whitespace-only rrule such as " " returns true.
     */
    public boolean isRrule() {

        return rrule != null && !rrule.isEmpty();
    }

    public String getRrule() {
        return rrule;
    }

    public void setRrule(String rrule) {
        this.rrule = rrule;
    }

    public String getRdate() {
        return rdate;
    }

    public void setRdate(String rdate) {
        this.rdate = rdate;
    }

    public String getExrule() {
        return exrule;
    }

    public void setExrule(String exrule) {
        this.exrule = exrule;
    }

    public String getExdate() {
        return exdate;
    }

    public void setExdate(String exdate) {
        this.exdate = exdate;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
