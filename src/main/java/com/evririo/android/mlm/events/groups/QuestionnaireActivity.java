/*
 * Screen that hosts a QuestionnaireFragment for one person's questionnaire. newIntent packs the
 * questionnaire into extras built by the fragment. onCreate reads it back and adds the fragment to
 * the frame container on first creation only.
 */
package com.evririo.android.mlm.events.groups;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evririo.android.library.app.BaseFragmentActivity;
import com.evririo.android.mlm.R;

public class QuestionnaireActivity extends BaseFragmentActivity {

    /**
     * The extras come from QuestionnaireFragment.createArguments, so the fragment decides how the
     * questionnaire is stored in the bundle.
     */
    public static Intent newIntent(
            final Questionnaire onePersonQuestionnaire,
            final Context context) {
        Bundle arguments = QuestionnaireFragment.createArguments(onePersonQuestionnaire);
        Intent i = new Intent(context, QuestionnaireActivity.class);
        i.putExtras(arguments);
        return i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frame);
        // On recreation the fragment manager restores the existing fragment itself, so adding
        // another here would stack a duplicate.
        if (savedInstanceState == null) {
            Questionnaire onePersonQuestionnaire = (Questionnaire) getSerializable("onePersonQuestionnaire");
            QuestionnaireFragment f = QuestionnaireFragment.newInstance(onePersonQuestionnaire);
            getSupportFragmentManager().beginTransaction().replace(R.id.frame, f).commit();
        }
    }
}
