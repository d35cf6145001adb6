/*
 * Hosts the enrollment editing screen. newIntent packs an optional EnrollmentJson into the launch
 * extras under the fragment's key. On first creation only, onCreate reads it back under that key
 * and places an EnrollmentFragment in the frame layout.
 */
package com.evririo.android.mlm.events.groups.enrollment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.evririo.android.library.app.BaseFragmentActivity;
import com.evririo.android.mlm.R;

/**
 * Registration Activity.
 */
public class EnrollmentActivity extends BaseFragmentActivity {

    public static Intent newIntent(@Nullable EnrollmentJson onePersonRegistration, Context context) {
        Bundle arguments = EnrollmentFragment.createArguments(onePersonRegistration);
        Intent i = new Intent(context, EnrollmentActivity.class);
        i.putExtras(arguments);
        return i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frame);
        // Skipped after recreation because the fragment manager restores the existing fragment,
        // and adding another would stack a duplicate.
        if (savedInstanceState == null) {
            EnrollmentJson extra = (EnrollmentJson) getSerializable(EnrollmentFragment.ENROLLMENT_PERSON_KEY);
            EnrollmentFragment f = EnrollmentFragment.newIntent(extra);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frame, f)
                    .commit();
        }

    }
}
