/*
 * Hosts RecurrenceFragment in a frame layout and passes it the starting rule string through intent
 * extras. newIntent builds the extras with the fragment's own argument builder, so onCreate finds
 * the rule under the fragment's key and hands it to a new fragment.
 */
package com.evririo.android.mlm.events.recurrency;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evririo.android.library.app.BaseFragmentActivity;
import com.evririo.android.library.log.Logger;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.events.EventRRule;

public class RecurrenceActivity extends BaseFragmentActivity {

    /**
     * Create intent for starting {@link RecurrenceActivity}
     *
     * @param recurrence Event recurrence source
     * @return Created intent
     */
    public static Intent newIntent(String recurrence, Context context)
    {
        // Reusing the fragment's argument bundle keeps the key that onCreate checks the same as
        // the one the fragment reads.
        Bundle arguments = RecurrenceFragment.createArguments(recurrence);
        Intent i = new Intent(context, RecurrenceActivity.class);
        i.putExtras(arguments);
        return i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.frame);

        // The fragment is restored by the fragment manager
        if (savedInstanceState != null)
        {
            return;
        }

        // A launch without the key is logged and then stopped with an exception.
        if (!getIntent().hasExtra(RecurrenceFragment.EVENT_RECURRENCE_KEY))
        {
            Logger.w("Can not add fragment intent must have got extra  [" + EventRRule.class.getSimpleName() + "]");
            throw new IllegalStateException("Can not add fragment intent must ahve got extra + " +
                    EventRRule.class.getSimpleName() + "]");
        }


        String recurrence = getIntent().getStringExtra(RecurrenceFragment.EVENT_RECURRENCE_KEY);
        RecurrenceFragment f = RecurrenceFragment.newInstance(recurrence);
        // This runs only on first creation, because of the early return above.
        getSupportFragmentManager().beginTransaction().replace(com.evririo.android.mlm.R.id.frame, f).commit();
    }
}
