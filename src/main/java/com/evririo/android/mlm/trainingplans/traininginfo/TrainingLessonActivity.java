/*
 * Hosts the lesson screen in a single frame layout. prepareIntent stores the schedule under
 * "trainingKey", and onCreate reads it back and attaches a TrainingLessonFragment only on first
 * creation. After a recreation, the fragment manager restores the existing fragment. If the intent
 * carries no extras, the resulting NullPointerException is caught and logged, and the frame stays
 * empty.
 */
package com.evririo.android.mlm.trainingplans.traininginfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evririo.android.library.app.BaseFragmentActivity;
import com.evririo.android.library.log.Logger;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.model.TrainingScheduleWrapper;

public class TrainingLessonActivity extends BaseFragmentActivity {

    public static Intent prepareIntent(Context context, TrainingScheduleWrapper trainingScheduleWrapper) {
        Intent intent = new Intent(context, TrainingLessonActivity.class);
        intent.putExtra("trainingKey", trainingScheduleWrapper);

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.frame);

        try {
            TrainingScheduleWrapper training = (TrainingScheduleWrapper) getIntent().getExtras().getSerializable("trainingKey");

            // A non-null saved state means the fragment was already restored, and adding another
            // would stack a duplicate.
            if (savedInstanceState == null) {
                TrainingLessonFragment f = TrainingLessonFragment.newInstance(training);
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.frame, f)
                        .commit();
            }
        } catch (NullPointerException e) {
            Logger.w("Training schedule object not found. Can't create fragment without training.");
            e.printStackTrace();
        }

    }
}
