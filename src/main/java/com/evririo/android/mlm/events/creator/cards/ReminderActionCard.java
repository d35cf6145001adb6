/*
 * Lists up to three reminders of an event on three buttons, with a custom reminder first and
 * defined reminders after it. Every button and the card itself share one click handler that only
 * notifies the listener, so the whole card acts as a single entry point. setReminders hides all
 * buttons and refills them from a new RemindersTO.
 */
package com.evririo.android.mlm.events.creator.cards;

import android.app.Activity;
import android.view.View;

import com.evririo.android.library.log.Logger;
import com.evririo.android.library.widget.TypefaceButton;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.model.DefinedReminder;
import com.evririo.android.mlm.model.RemindersTO;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.joda.time.Period;

public class ReminderActionCard extends BaseActionCard {

    public interface OnReminderActionCardListener {
        void onReminderActionCardClicked();
    }

    private OnReminderActionCardListener listener;
    /**
     * Fixed order of the reminder slots; its size caps how many reminders are shown.
     */
    List<TypefaceButton> reminderButtonsViews = new ArrayList<>();

    public ReminderActionCard(Activity activity, RemindersTO reminders) {
        super(activity);
        TypefaceButton firstReminder = (TypefaceButton) findViewById(R.id.reminder_button_1);
        TypefaceButton secondReminder = (TypefaceButton) findViewById(R.id.reminder_button_2);
        TypefaceButton thirdReminder = (TypefaceButton) findViewById(R.id.reminder_button_3);
        firstReminder.setOnClickListener(new OnReminderClickListener());
        secondReminder.setOnClickListener(new OnReminderClickListener());
        thirdReminder.setOnClickListener(new OnReminderClickListener());
        findViewById(R.id.reminder_action_card).setOnClickListener(new OnReminderClickListener());

        reminderButtonsViews.add(firstReminder);
        reminderButtonsViews.add(secondReminder);
        reminderButtonsViews.add(thirdReminder);

        initReminders(reminders);
    }

    public void setOnReminderActionCardListener(OnReminderActionCardListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.reminder_action_card;
    }

    @Override
    protected void onCloseButtonClick() {
        // Empty implementation
    }

    private class OnReminderClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            if (listener != null) listener.onReminderActionCardClicked();
        }
    }

    public void setReminders(RemindersTO reminders) {
        // Hiding every button first makes slots that the new set leaves unused disappear instead
        // of keeping old text.
        for (View button : reminderButtonsViews) {
            button.setVisibility(View.GONE);
        }

        initReminders(reminders);
    }

    private void initReminders(RemindersTO items) {
        // Precondition: at least one reminder must be set, or this throws IllegalStateException,
        // from the constructor as well as from setReminders.
        if (!items.isAnyReminderSet()) {
            throw new IllegalStateException("Can not add reminder card view while none reminder is set");
        }

        int count = 0;
        if (items.isCustomReminder()) {
            Period p = new Period(items.getCustomReminder());
            Logger.i("CUSTOM REMINDER EXIST PERIOD HOUR : "+p.getHours()+" MINUTE : "+p.getMinutes());
            // Text uses only the hours and minutes of the period, each as a plural string, joined
            // by a space. One hour thirty minutes gives both parts, while a period with zero hours
            // and zero minutes leaves the button text empty.
            StringBuilder sb = new StringBuilder();
            if (p.getHours() > 0) {
                sb.append(getResources().getQuantityString(R.plurals.hours, p.getHours(), p.getHours()));
                sb.append(" ");
            }
            if (p.getMinutes() > 0) {
                sb.append(getResources().getQuantityString(R.plurals.minute, p.getMinutes(), p.getMinutes()));
            }
            reminderButtonsViews.get(count).setText(sb.toString());
            reminderButtonsViews.get(count).setVisibility(View.VISIBLE);
            count++;
        }

        Logger.w("REMINDERS SIZE : "+reminderButtonsViews.size());
        Logger.w("getDefinedREminders : "+items.getDefinedReminders());

        // Defined reminders fill the slots after the custom one until the buttons run out. With a
        // custom reminder and four defined ones, the custom one takes slot 1, the first two
        // defined take slots 2 and 3, and the rest are not shown.
        for (Iterator<DefinedReminder> it = items.getDefinedReminders().iterator(); count < reminderButtonsViews.size() && it.hasNext(); count++) {
            DefinedReminder reminder = it.next();
            reminderButtonsViews.get(count).setText(reminder.getResourceName(getContext()));
            reminderButtonsViews.get(count).setVisibility(View.VISIBLE);
        }


    }
}
