/*
 * Screen that shows the event editor: it fills the frame layout with an EventFragment and keeps
 * the source it was opened from for analytics. newIntent packs the event and mode through
 * EventFragment.createArguments and adds the source value. onCreate reads the source back into
 * eventSource and, on a fresh start, rebuilds the fragment from the event and mode extras.
 * getSourceParam then reports that source.
 */
package com.evririo.android.mlm.events;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evririo.android.library.app.BaseFragmentActivity;
import com.evririo.android.library.log.Logger;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.events.creator.EventFragment;
import com.evririo.android.mlm.flurry.FlurrySourceInterface;
import com.evririo.android.mlm.flurry.params.FlurryEventSourceParam;
import com.evririo.android.mlm.model.EventWrapper;

public class CreateEventActivity extends BaseFragmentActivity implements FlurrySourceInterface<FlurryEventSourceParam> {

    public static final String EVENT_KEY = "eventKey";
    public static final String DDDDBC_MODE_KEY = "ddddbcModeKey";
    public static final String EVENT_SOURCE_KEY = "eventSourceKey";

    private FlurryEventSourceParam.Value eventSource;

    public static Intent newIntent(EventWrapper event,
                                   boolean ddddbcMode,
                                   FlurryEventSourceParam.Value source,
                                   Context context) {
        Intent intent = new Intent(context, CreateEventActivity.class);
        intent.putExtras(EventFragment.createArguments(event, ddddbcMode));
        intent.putExtra(EVENT_SOURCE_KEY, source);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.frame);

        if (getIntent().hasExtra(EVENT_SOURCE_KEY) && eventSource == null) {
            eventSource = (FlurryEventSourceParam.Value) getIntent().getSerializableExtra(EVENT_SOURCE_KEY);
        }

        // The fragment is added only when there is no saved state; after recreation the fragment
        // manager restores the existing one, so adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            EventWrapper eventArgument = (EventWrapper) getIntent().getSerializableExtra(EVENT_KEY);
            // Without the mode extra the fragment gets false.
            boolean ddddbcMode = getIntent().getBooleanExtra(DDDDBC_MODE_KEY, false);


            EventFragment fragment = EventFragment.newInstance(eventArgument, ddddbcMode);
            getSupportFragmentManager().beginTransaction().replace(R.id.frame, fragment, "MAIN_FRAGMENT").commit();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        Logger.i("ON BACK PRESSED");
    }

    @Override
    public FlurryEventSourceParam getSourceParam() {
        // A new wrapper is built on every call, and it holds null when the intent had no source
        // extra.
        return new FlurryEventSourceParam(eventSource);
    }
}
