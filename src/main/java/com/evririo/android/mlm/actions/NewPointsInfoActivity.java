package com.evririo.android.mlm.actions;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evririo.android.library.app.BaseFragmentActivity;
import com.evririo.android.mlm.R;

/**
 * Shows the new points info screen.
 */
public class NewPointsInfoActivity extends BaseFragmentActivity {

    /**
     * @param newPointsValue number of new points to show
     * @param completed      whether the event was completed
     * @param context        context
     * @return intent to start the activity
     */
    public static Intent newIntent(int newPointsValue, boolean completed, Context context) {
        // The extras are built by the fragment's createArguments, so their keys match
        // NEW_POINTS_VALUE and COMPLETED read in onCreate.
        Bundle arguments = NewPointsInfoFragment.createArguments(newPointsValue, completed);
        Intent i = new Intent(context, NewPointsInfoActivity.class);
        i.putExtras(arguments);
        return i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.frame);

        // Only on first creation; a recreated activity already has its fragment restored by the
        // fragment manager.
        if (savedInstanceState == null) {

            // Missing extras fall back to 0 points and not completed.
            int newPointsValue = getIntent().getIntExtra(NewPointsInfoFragment.NEW_POINTS_VALUE, 0);
            boolean completed = getIntent().getBooleanExtra(NewPointsInfoFragment.COMPLETED, false);
            NewPointsInfoFragment f = NewPointsInfoFragment.newInstance(newPointsValue, completed);

            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.frame, f)
                    .commit();
        }
    }

}
