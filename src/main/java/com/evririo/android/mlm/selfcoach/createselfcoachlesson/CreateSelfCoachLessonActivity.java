/*
 * Hosts a single CreateSelfCoachLessonFragment inside R.layout.frame, and records where the screen
 * was opened from. Callers build the launch intent with one of three newIntent factories. Every
 * factory stores the source value, and two of them also store either an existing lesson or a
 * category id. On first creation, onCreate reads the source value and picks the fragment variant
 * by which extra is present. getSourceParam later wraps that stored source for the analytics
 * events the fragment sends.
 */
package com.evririo.android.mlm.selfcoach.createselfcoachlesson;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evririo.android.library.app.BaseFragmentActivity;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.flurry.FlurrySourceInterface;
import com.evririo.android.mlm.flurry.params.FlurrySelfCoachLessonSourceParam;
import com.evririo.android.mlm.model.SelfCoachLessonWrapper;

public class CreateSelfCoachLessonActivity extends BaseFragmentActivity implements FlurrySourceInterface<FlurrySelfCoachLessonSourceParam>{
    /**
     * Extra key for the serializable source value. Every newIntent factory sets it, and onCreate
     * reads it back.
     */
    public static final String SOURCE_KEY = "sourceKey";
    private FlurrySelfCoachLessonSourceParam.Value sourceValue;

    public static Intent newIntent(final Context context, final FlurrySelfCoachLessonSourceParam.Value value) {
        final Intent i = new Intent(context, CreateSelfCoachLessonActivity.class);
        i.putExtra(SOURCE_KEY, value);
        return i;
    }

    /**
     * The fragment's argument bundle is copied straight into the intent extras, so onCreate can
     * find the same keys with hasExtra.
     */
    public static Intent newIntent(final long  localSelfCoachCategoryId, final Context context, final FlurrySelfCoachLessonSourceParam.Value value) {
        final Intent i = new Intent(context, CreateSelfCoachLessonActivity.class);
        i.putExtras(CreateSelfCoachLessonFragment.createArguments(localSelfCoachCategoryId));
        i.putExtra(SOURCE_KEY, value);
        return i;
    }

    public static Intent newIntent(final SelfCoachLessonWrapper lesson, final Context context, final FlurrySelfCoachLessonSourceParam.Value value) {
        final Bundle arguments = CreateSelfCoachLessonFragment.createArguments(lesson);
        final Intent i = new Intent(context, CreateSelfCoachLessonActivity.class);
        i.putExtras(arguments);
        i.putExtra(SOURCE_KEY, value);
        return i;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frame);

        // After a recreation the fragment manager restores the fragment itself, so a fragment is
        // only added on the first creation.
        if (savedInstanceState == null) {
            sourceValue = (FlurrySelfCoachLessonSourceParam.Value) getIntent().getExtras().getSerializable(SOURCE_KEY);
            // The lesson key is checked before the category id, so an intent carrying both opens
            // the existing lesson for editing.
            if (getIntent().hasExtra(CreateSelfCoachLessonFragment.SELF_COACH_LESSON_KEY)) {
                final SelfCoachLessonWrapper lesson = (SelfCoachLessonWrapper) getIntent().getSerializableExtra(CreateSelfCoachLessonFragment.SELF_COACH_LESSON_KEY);
                final CreateSelfCoachLessonFragment f = CreateSelfCoachLessonFragment.newInstance(lesson);
                getSupportFragmentManager().beginTransaction().replace(R.id.frame, f).commit();
            }else if(getIntent().hasExtra(CreateSelfCoachLessonFragment.LOCAL_SELF_COACH_CATEGORY_ID)){
                // The 0L default is never used here, because hasExtra has just confirmed the key
                // is present.
                final long localSelfCoachCategoryId = getIntent().getLongExtra(CreateSelfCoachLessonFragment.LOCAL_SELF_COACH_CATEGORY_ID, 0L);
                final CreateSelfCoachLessonFragment f = CreateSelfCoachLessonFragment.newInstance(localSelfCoachCategoryId);
                getSupportFragmentManager().beginTransaction().replace(R.id.frame, f).commit();
            }else{
                final CreateSelfCoachLessonFragment f = CreateSelfCoachLessonFragment.newInstance();
                getSupportFragmentManager().beginTransaction().replace(R.id.frame, f).commit();
            }
        }
    }

    /**
     * The fragment reaches this through a cast of its host activity when it builds the
     * lesson-saved analytics events.
     */
    @Override
    public FlurrySelfCoachLessonSourceParam getSourceParam() {
        return new FlurrySelfCoachLessonSourceParam(sourceValue);
    }
}
