/*
 * Hosts the lesson list for one category in a single frame. prepareIntent builds the launch extras
 * through the fragment's own createArguments. onCreate reads the id back and adds the fragment.
 */
package com.evririo.android.mlm.selfcoach;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evririo.android.library.app.BaseFragmentActivity;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.selfcoach.selfcoachlesson.SelfCoachLessonsListFragment;

public class SelfCoachLessonsActivity extends BaseFragmentActivity {

    public static Intent prepareIntent(long localSelfCoachCategoryId, Context context) {
        Intent intent = new Intent(context, SelfCoachLessonsActivity.class);
        Bundle args = SelfCoachLessonsListFragment.createArguments(localSelfCoachCategoryId);
        intent.putExtras(args);
        return intent;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.frame);
        
        // Adds the fragment only on first creation, because after recreation the fragment manager
        // restores the fragment already in the frame.
        if (savedInstanceState == null) {
            // A missing extra defaults to 0, which the positive check below rejects, so launching
            // without prepareIntent fails fast with IllegalArgumentException.
            long localSelfCoachCategoryId = getIntent().getLongExtra("localSelfCoachCategoryId", 0);
            if (localSelfCoachCategoryId > 0) {
                SelfCoachLessonsListFragment f = SelfCoachLessonsListFragment.newInstance(localSelfCoachCategoryId);
                getSupportFragmentManager().beginTransaction().replace(R.id.frame, f).commit();
            } else {
                throw new IllegalArgumentException("No valid LOCAL_SELF_COACH_CATEGORY_ID key - use SelfCoachLessonsActivity#prepareIntent method");
            }                      
        }        
    }

}
