/*
 * Shows an event's recurrence rule as text on a button; pressing the button asks the registered
 * listener to change the recurrence. setRecurrence can be called again to refresh the text.
 */
package com.evririo.android.mlm.events.creator.cards;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.evririo.android.library.log.Logger;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.events.EventRRule;

public class RecurrenceActionCard extends BaseActionCard {

    public interface OnRecurrenceActionCardListener {
        void onChangeRecurrence();
    }

    private OnRecurrenceActionCardListener listener;

    public RecurrenceActionCard(EventRRule recurrenceRule, Activity activity) {
        super(activity);

        setRecurrence(recurrenceRule);

    }

    public void setRecurrence(EventRRule recurrence) {
        // The button is looked up on every call, and the constructor calls this right after
        // super(activity), so the layout must already hold this id by then.
        Button recurrenceButton = (Button) findViewById(R.id.recurrence);

        String humanReadableValue = recurrence.getHumanReadableValue(getContext());
        Logger.i("recurrence humanReadableValue "+humanReadableValue);
        recurrenceButton.setText(humanReadableValue);
        recurrenceButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, not when this handler is attached, so
                // setOnRecurrenceActionCardListener may be called after construction.
                if (listener != null) listener.onChangeRecurrence();
            }
        });
    }

    public void setOnRecurrenceActionCardListener(OnRecurrenceActionCardListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.recurrence_action_card;
    }

    @Override
    protected void onCloseButtonClick() {
        // Empty implementation
    }
}
