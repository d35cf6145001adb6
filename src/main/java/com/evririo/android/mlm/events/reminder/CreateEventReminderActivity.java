/*
 * Hosts the reminder editor screen. newIntent packs a RemindersTO and an analytics group value
 * into intent extras using the fragment's own argument keys, and onCreate reads them back to build
 * the fragment inside the frame layout.
 */
package com.evririo.android.mlm.events.reminder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evririo.android.library.app.BaseFragmentActivity;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.flurry.params.FlurryEventGroupParam;
import com.evririo.android.mlm.model.RemindersTO;

public class CreateEventReminderActivity extends BaseFragmentActivity {

    /**
     * Reuses CreateEventReminderFragment.createArguments, so the extra keys always match the ones
     * onCreate reads.
     */
    public static Intent newIntent(RemindersTO eventReminder, FlurryEventGroupParam.Value groupValue, Context context) {
        Bundle arguments = CreateEventReminderFragment.createArguments(eventReminder, groupValue);
        Intent i = new Intent(context, CreateEventReminderActivity.class);
        i.putExtras(arguments);
        return i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frame);

        // Only on first creation. After recreation the fragment manager restores the existing
        // fragment, and replacing it would reset its edits to the intent's copy.
        if (savedInstanceState == null) {
            // Without the reminder extra no fragment is added and the frame stays empty.
            if (getIntent().hasExtra(CreateEventReminderFragment.EVENT_REMINDER_KEY)) {
                RemindersTO eventReminderTO = (RemindersTO) getIntent().getSerializableExtra(CreateEventReminderFragment.EVENT_REMINDER_KEY);
                FlurryEventGroupParam.Value groupValue = (FlurryEventGroupParam.Value) getIntent().getSerializableExtra(CreateEventReminderFragment.EVENT_GROUP);
                CreateEventReminderFragment f = CreateEventReminderFragment.newInstance(eventReminderTO, groupValue);
                getSupportFragmentManager().beginTransaction().replace(R.id.frame, f).commit();
            }
        }
    }
}
