/*
 * Lists the fixed reminder choices for event creation. Each one ties a minute offset to a label
 * string, a button view id and a sort position. getByMinute maps a stored minute value back to its
 * constant, and getResourceName resolves the label through a Context.
 */
package com.evririo.android.mlm.model;

import android.content.Context;

import com.evririo.android.mlm.R;

public enum DefinedReminder {
    ON_TIME(0, R.string.create_event_reminder_on_time, R.id.event_reminder_on_time, 1),
    M_15_MINUTES_BEFORE(15, R.string.create_event_reminder_15_minutes, R.id.event_reminder_15_min, 2),
    M_30_MINUTES_BEFORE(30, R.string.create_event_reminder_30_minutes, R.id.event_reminder_30_min, 3),
    H_1_HOUR_BEFORE(60, R.string.create_event_reminder_1_hour, R.id.event_reminder_1_hour, 4),
    H_2_HOURS_BEFORE(120, R.string.create_event_reminder_2_hours, R.id.event_reminder_2_hour, 5),
    /**
     * 1440 is 24 × 60 minutes, and 2880 is two days.
     */
    D_1_DAY_BEFORE(1440, R.string.create_event_reminder_1_day, R.id.event_reminder_1_day, 6),
    D_2_DAY_BEFORE(2880, R.string.create_event_reminder_2_days, R.id.event_reminder_2_day, 7);

    public final int nameResId;
    public final int sortOrder;
    public final int buttonResId;
    public final int minute;

    /**
     * The parameters come in the order minute, name, button, sort, which differs from the field
     * order; the constants above follow the parameter order.
     */
    DefinedReminder(int minute, int nameResId, int buttonResId, int sortOrder) {
        this.nameResId = nameResId;
        this.sortOrder = sortOrder;
        this.buttonResId = buttonResId;
        this.minute = minute;
    }

    public String getResourceName(Context context) {
        return context.getString(this.nameResId);
    }

    /**
     * Scans values() linearly. A minute value of 60 returns H_1_HOUR_BEFORE, and an unlisted value
     * such as 45 returns null. No two constants share a minute value, so the first match is the
     * only one.
     */
    public static final DefinedReminder getByMinute(int minute) {
        DefinedReminder[] reminders = DefinedReminder.values();
        for (DefinedReminder reminder : reminders) {
            if (reminder.minute == minute) {
                return reminder;
            }
        }
        return null;
    }
}
