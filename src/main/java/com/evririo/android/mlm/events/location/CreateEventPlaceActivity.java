/*
 * Hosts one CreateEventPlaceFragment in a frame layout. newIntent packs the fragment's own
 * argument bundle into the launching Intent, and onCreate reads the place and event group back out
 * of those extras to build the fragment.
 */
package com.evririo.android.mlm.events.location;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evririo.android.library.app.BaseFragmentActivity;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.flurry.params.FlurryEventGroupParam;
import com.evririo.android.mlm.model.EventPlaceTO;

public class CreateEventPlaceActivity extends BaseFragmentActivity {

    public static Intent newIntent(EventPlaceTO eventLocationTO, FlurryEventGroupParam.Value eventGroup, Context context) {
        Bundle arguments = CreateEventPlaceFragment.createArguments(eventLocationTO, eventGroup);
        Intent i = new Intent(context, CreateEventPlaceActivity.class);
        i.putExtras(arguments);
        return i;
    }


    @SuppressWarnings("SimplifiableIfStatement")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frame);
        // The fragment is added only on first creation, because after recreation the fragment
        // manager restores the existing one and adding it again would stack a duplicate. If the
        // extras lack "eventLocationTO", nothing is added and the frame stays empty.
        if(savedInstanceState == null && getIntent().hasExtra("eventLocationTO")){
            EventPlaceTO eventPlaceTO = (EventPlaceTO) getIntent().getSerializableExtra("eventLocationTO");
            FlurryEventGroupParam.Value eventGroup = (FlurryEventGroupParam.Value) getIntent().getSerializableExtra("EVENT_GROUP");
            CreateEventPlaceFragment f = CreateEventPlaceFragment.newInstance(eventPlaceTO, eventGroup);
            getSupportFragmentManager().beginTransaction().replace(R.id.frame, f).commit();
        }
    }
}
