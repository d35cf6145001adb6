/*
 * Holds predefined reminders in a TreeSet ordered by their sortOrder, plus one optional custom
 * reminder value. The count, the any-set check and toString read both parts; the custom value
 * counts only when above zero, and -1 is used for none.
 */
package com.evririo.android.mlm.model;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Iterator;
import java.util.TreeSet;

public class RemindersTO implements Serializable {

    private static final long serialVersionUID = 312153454;

    private static final ReminderComparator COMPARATOR = new ReminderComparator();

    private TreeSet<DefinedReminder> reminders;
    /**
     * Custom reminder value; -1 marks none, and every check here treats any value of 0 or below as
     * unset.
     */
    private long customReminder;

    public RemindersTO() {
        this.customReminder = -1;
        this.reminders = new TreeSet<>(COMPARATOR);
    }

    public void addReminder(DefinedReminder reminder) {
        reminders.add(reminder);
    }

    public void addCustomReminder(long customReminder) {
        this.customReminder = customReminder;
    }

    public boolean isAnyReminderSet() {
        return !reminders.isEmpty() || isCustomReminder();
    }

    /**
     * Example: two defined reminders with customReminder 5000 gives 3; with -1 or 0 it gives 2.
     */
    public int remindersCount() {
        return reminders.size() + (customReminder > 0 ? 1 : 0);
    }

    public void clearAllReminders() {
        reminders.clear();
        customReminder = -1;
    }

    /**
     * Returns the live set, not a copy, so changes made by the caller alter this object.
     */
    public TreeSet<DefinedReminder> getDefinedReminders() {
        return reminders;
    }

    public boolean isCustomReminder() {
        return customReminder > 0;
    }

    public void removeCustomReminder() {
        customReminder = -1;
    }

    public void removeDefinedReminder(DefinedReminder reminderName) {
        reminders.remove(reminderName);
    }

    public void setReminderCustomTime(long reminderTime) {
        this.customReminder = reminderTime;
    }

    public long getCustomReminder() {
        return customReminder;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (Iterator<DefinedReminder> i = getDefinedReminders().iterator(); i.hasNext();) {
            sb.append("REMINDER : ").append(i.next()).append("\n");
        }

        if (isCustomReminder()) {
            sb.append("CUSTOM REMINDER MILLIS : " + customReminder);
        }
        return sb.toString();
    }

    private static class ReminderComparator implements Comparator<DefinedReminder>, Serializable {
        @Override
        public int compare(DefinedReminder definedReminder, DefinedReminder definedReminder2) {
            if (definedReminder == definedReminder2) {
                return 0;
            }
            // Returns 0 only for the very same instance, so distinct reminders with equal
            // sortOrder are both kept, and remove can match only an instance that was itself
            // added.
            return definedReminder.sortOrder < definedReminder2.sortOrder ? -1 : 1;
        }
    }
}
