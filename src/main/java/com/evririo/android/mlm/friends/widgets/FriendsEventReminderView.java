/*
 * Shows up to three reminder labels for a friend's event on buttons taken from a fixed layout.
 * Each constructor runs init, which inflates the layout into this view and collects the three
 * buttons in slot order. setReminders then fills the buttons from a RemindersTO, with the custom
 * reminder first and the defined reminders after it, and makes each filled button visible.
 */
package com.evririo.android.mlm.friends.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.evririo.android.library.widget.TypefaceButton;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.model.DefinedReminder;
import com.evririo.android.mlm.model.RemindersTO;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.joda.time.Period;

public class FriendsEventReminderView extends FrameLayout {
    /**
     * Holds the three buttons in slot order; setReminders indexes into this list, so its size caps
     * how many reminders can appear.
     */
    List<TypefaceButton> reminderButtonsViews;

    public FriendsEventReminderView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public FriendsEventReminderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public FriendsEventReminderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.item_custom_friend_event_remider, this, true);
        // The buttons are added in id order 1, 2, 3, so slot 0 is always reminder_button_1.
        reminderButtonsViews = new ArrayList<>(3);
        TypefaceButton reminder_button_1 = (TypefaceButton) findViewById(R.id.reminder_button_1);
        TypefaceButton reminder_button_2 = (TypefaceButton) findViewById(R.id.reminder_button_2);
        TypefaceButton reminder_button_3 = (TypefaceButton) findViewById(R.id.reminder_button_3);
        reminderButtonsViews.add(reminder_button_1);
        reminderButtonsViews.add(reminder_button_2);
        reminderButtonsViews.add(reminder_button_3);
    }

    public void setReminders(RemindersTO reminders) {
        int count = 0;
        // A custom reminder always takes slot 0, which leaves at most two slots for defined
        // reminders.
        if (reminders.isCustomReminder()) {
            // Only the hours and minutes fields are read. For a period of 1 hour 30 minutes the
            // text is the hour plural, a space, then the minute plural; when both fields are zero
            // the button text is empty.
            Period p = new Period(reminders.getCustomReminder());
            StringBuilder sb = new StringBuilder();
            if(p.getHours() > 0) {
                sb.append(getResources().getQuantityString(R.plurals.hours, p.getHours(),
                        p.getHours()));
                sb.append(" ");
            }
            if (p.getMinutes() > 0) {
                sb.append(getResources().getQuantityString(R.plurals.minute, p.getMinutes(),
                        p.getMinutes()));
            }
            reminderButtonsViews.get(count).setText(sb.toString());
            reminderButtonsViews.get(count).setVisibility(VISIBLE);
            count++;
        }

        // The loop stops at whichever runs out first, the buttons or the reminders. count carries
        // on from the custom slot, so with a custom reminder and four defined ones only the first
        // two defined ones are shown; buttons left unfilled keep whatever visibility they already
        // had.
        for (Iterator<DefinedReminder> it = reminders.getDefinedReminders().iterator();
             count < reminderButtonsViews.size() && it.hasNext(); count++) {
            DefinedReminder reminder = it.next();
            reminderButtonsViews.get(count).setText(reminder.getResourceName(getContext()));
            reminderButtonsViews.get(count).setVisibility(VISIBLE);
        }
    }

}
