/*
 * Shows ten score bars for a one-person questionnaire, each with a label showing its value, plus a
 * running total, and hands the edited questionnaire back to the hosting activity. The
 * questionnaire arrives as a serializable argument built by createArguments. onViewCreated copies
 * its scores into the bars, using 5 for any missing score, and then attaches one
 * OnQuestionnaireSeekBarChangeListener per bar. Each later bar change updates that bar's label and
 * calls setTotalPointsText, which re-sums all ten bars. Save copies the bars back into the same
 * questionnaire object, returns it in a result Intent with RESULT_OK and finishes the activity;
 * back finishes without setting a result.
 */
package com.evririo.android.mlm.events.groups;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evririo.android.library.app.BaseFragment;
import com.evririo.android.library.log.Logger;
import com.evririo.android.library.widget.OnePersonQuestionnaireSeekBar;
import com.evririo.android.library.widget.SimpleOnSeekBarChangeListener;
import com.evririo.android.library.widget.TypefaceTextView;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.achievements.AchievementService;
import com.evririo.android.mlm.model.BadgesCode;

import java.util.Locale;

public class QuestionnaireFragment extends BaseFragment {

    /**
     * Key shared by the arguments Bundle and the result Intent extra, so callers read the returned
     * questionnaire under the same name they passed it in.
     */
    public static final String ONE_PERSON_QUESTIONNAIRE = "onePersonQuestionnaire";

    /**
     * Each score has a bar and a label field; the pairs are bound in onViewCreated and read back
     * in onSaveActionClick and setTotalPointsText.
     */
    OnePersonQuestionnaireSeekBar wordSelectionSeekBar;
    TypefaceTextView wordSelectionPoints;

    OnePersonQuestionnaireSeekBar evocativeImagerySeekBar;
    TypefaceTextView evocativeImageryPoints;

    OnePersonQuestionnaireSeekBar pausesSeekBar;
    TypefaceTextView pausesPoints;

    OnePersonQuestionnaireSeekBar bodyLanguageSeekBar;
    TypefaceTextView bodyLanguagePoints;

    OnePersonQuestionnaireSeekBar introductionSeekBar;
    TypefaceTextView introductionPoints;

    OnePersonQuestionnaireSeekBar keyPointsSeekBar;
    TypefaceTextView keyPointsPoints;

    OnePersonQuestionnaireSeekBar conclusionSeekBar;
    TypefaceTextView conclusionPoints;

    OnePersonQuestionnaireSeekBar powerSeekBar;
    TypefaceTextView powerPoints;

    OnePersonQuestionnaireSeekBar stanceSeekBar;
    TypefaceTextView stancePoints;

    OnePersonQuestionnaireSeekBar congruencySeekBar;
    TypefaceTextView congruencyPoints;

    TypefaceTextView totalPoints;
    /**
     * Last shown total; rewritten in full by setTotalPointsText and by onViewCreated, never
     * adjusted by difference.
     */
    private int totalPointsValue;

    /**
     * The questionnaire being edited. Because the instance is retained, this reference survives
     * rotation, and onViewCreated only falls back to the arguments while it is still null; save
     * writes into this same object.
     */
    private Questionnaire onePersonQuestionnaire;

    //***************************************************************************************************
    // --- Constructor

    public static QuestionnaireFragment newInstance(Questionnaire onePersonQuestionnaire) {
        // The arguments Bundle is attached before the fragment is added, which is how the
        // questionnaire reaches onViewCreated.
        Logger.d("QuestionnaireFragment new Intent");
        Bundle args = QuestionnaireFragment.createArguments(onePersonQuestionnaire);

        QuestionnaireFragment f = new QuestionnaireFragment();
        f.setArguments(args);

        return f;
    }

    public static Bundle createArguments(Questionnaire onePersonQuestionnaire) {
        Bundle args = new Bundle();
        args.putSerializable(ONE_PERSON_QUESTIONNAIRE, onePersonQuestionnaire);
        return args;
    }

    //***************************************************************************************************
    // --- Initialisation

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this fragment object across configuration changes, so onePersonQuestionnaire and
        // totalPointsValue survive while the views are recreated.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.fragment_one_person_questionaire, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Called immediately after {@link #onCreateView(LayoutInflater, ViewGroup, Bundle)} has returned,
     * but before any saved state has been restored in to the view.  This gives subclasses a chance
     * to initialize themselves once they know their view hierarchy has been completely created.  The
     * fragment's view hierarchy is not however attached to its parent at this point.
     *
     * @param view               The View returned by {@link #onCreateView(LayoutInflater, ViewGroup, Bundle)}.
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     *                           from a previous saved state as given here.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // All bar and label fields, plus totalPoints, must be bound before the restore block
        // below, which writes into them.
        wordSelectionPoints = (TypefaceTextView) findViewById(R.id.word_selection_points);
        wordSelectionSeekBar = (OnePersonQuestionnaireSeekBar) findViewById(R.id.word_selection_seek_bar);
        evocativeImageryPoints = (TypefaceTextView) findViewById(R.id.evocative_imagery_points);
        evocativeImagerySeekBar = (OnePersonQuestionnaireSeekBar) findViewById(R.id.evocative_imagery_seek_bar);
        pausesPoints = (TypefaceTextView) findViewById(R.id.pauses_points);
        pausesSeekBar = (OnePersonQuestionnaireSeekBar) findViewById(R.id.pauses_seek_bar);
        bodyLanguagePoints = (TypefaceTextView) findViewById(R.id.body_language_points);
        bodyLanguageSeekBar = (OnePersonQuestionnaireSeekBar) findViewById(R.id.body_language_seek_bar);
        introductionPoints = (TypefaceTextView) findViewById(R.id.introduction_points);
        introductionSeekBar = (OnePersonQuestionnaireSeekBar) findViewById(R.id.introduction_seek_bar);
        keyPointsPoints = (TypefaceTextView) findViewById(R.id.key_points_points);
        keyPointsSeekBar = (OnePersonQuestionnaireSeekBar) findViewById(R.id.key_points_seek_bar);
        conclusionPoints = (TypefaceTextView) findViewById(R.id.conclusion_points);
        conclusionSeekBar = (OnePersonQuestionnaireSeekBar) findViewById(R.id.conclusion_seek_bar);
        powerPoints = (TypefaceTextView) findViewById(R.id.power_points);
        powerSeekBar = (OnePersonQuestionnaireSeekBar) findViewById(R.id.power_seek_bar);
        stancePoints = (TypefaceTextView) findViewById(R.id.stance_points);
        stanceSeekBar = (OnePersonQuestionnaireSeekBar) findViewById(R.id.stance_seek_bar);
        congruencyPoints = (TypefaceTextView) findViewById(R.id.congruency_points);
        congruencySeekBar = (OnePersonQuestionnaireSeekBar) findViewById(R.id.congruency_seek_bar);

        totalPoints = (TypefaceTextView) findViewById(R.id.total_points);

        // Back and save are the two actions wired here; both end the host activity.
        findViewById(R.id.back_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackActionClick();
            }
        });

        findViewById(R.id.save_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSaveActionClick();
            }
        });

        // --- Restore Saved Information
        if (onePersonQuestionnaire == null) {
            // Read from the arguments only on first creation; after a rotation the retained field
            // already holds the object.
            onePersonQuestionnaire = (Questionnaire) getSerializable(ONE_PERSON_QUESTIONNAIRE);
        }

        // With no argument the screen edits a fresh Questionnaire, and save returns that new
        // object.
        if (onePersonQuestionnaire == null) {
            onePersonQuestionnaire = new Questionnaire();
        }

        // A null score shows as 5 on both the bar and its label. The listener is attached after
        // setProgress, so the label must be set explicitly here.
        int wordSelection = onePersonQuestionnaire.getWordSelection() != null?
                onePersonQuestionnaire.getWordSelection(): 5;
        wordSelectionSeekBar.setProgress(wordSelection);
        // Attaching after setProgress also means this initial value does not trigger a total
        // recompute; the total is set once at the end instead.
        wordSelectionSeekBar.setOnSeekBarChangeListener(new OnQuestionnaireSeekBarChangeListener(wordSelectionPoints));
        wordSelectionPoints.setText(Integer.toString(wordSelection));

        int evocativeImagery = onePersonQuestionnaire.getEvocativeImagery() != null ?
                onePersonQuestionnaire.getEvocativeImagery(): 5;
        evocativeImagerySeekBar.setProgress(evocativeImagery);
        evocativeImagerySeekBar.setOnSeekBarChangeListener(new OnQuestionnaireSeekBarChangeListener(evocativeImageryPoints));
        evocativeImageryPoints.setText(Integer.toString(evocativeImagery));

        int pauses = onePersonQuestionnaire.getPauses() != null ?
                onePersonQuestionnaire.getPauses(): 5;
        pausesSeekBar.setProgress(pauses);
        pausesSeekBar.setOnSeekBarChangeListener(new OnQuestionnaireSeekBarChangeListener(pausesPoints));
        pausesPoints.setText(Integer.toString(pauses));

        int bodyLanguage = onePersonQuestionnaire.getBodyLanguage() != null ?
                onePersonQuestionnaire.getBodyLanguage(): 5;
        bodyLanguageSeekBar.setProgress(bodyLanguage);
        bodyLanguageSeekBar.setOnSeekBarChangeListener(new OnQuestionnaireSeekBarChangeListener(bodyLanguagePoints));
        bodyLanguagePoints.setText(Integer.toString(bodyLanguage));

        int introduction = onePersonQuestionnaire.getIntroduction() != null ?
                onePersonQuestionnaire.getIntroduction(): 5;
        introductionSeekBar.setProgress(introduction);
        introductionSeekBar.setOnSeekBarChangeListener(new OnQuestionnaireSeekBarChangeListener(introductionPoints));
        introductionPoints.setText(Integer.toString(introduction));

        int keyPoints = onePersonQuestionnaire.getKeyPoints() != null ?
                onePersonQuestionnaire.getKeyPoints(): 5;
        keyPointsSeekBar.setProgress(keyPoints);
        keyPointsSeekBar.setOnSeekBarChangeListener(new OnQuestionnaireSeekBarChangeListener(keyPointsPoints));
        keyPointsPoints.setText(Integer.toString(keyPoints));

        int conclusion = onePersonQuestionnaire.getConclusion() != null ?
                onePersonQuestionnaire.getConclusion(): 5;
        conclusionSeekBar.setProgress(conclusion);
        conclusionSeekBar.setOnSeekBarChangeListener(new OnQuestionnaireSeekBarChangeListener(conclusionPoints));
        conclusionPoints.setText(Integer.toString(conclusion));

        int power = onePersonQuestionnaire.getPower() != null ?
                onePersonQuestionnaire.getPower(): 5;
        powerSeekBar.setProgress(power);
        powerSeekBar.setOnSeekBarChangeListener(new OnQuestionnaireSeekBarChangeListener(powerPoints));
        powerPoints.setText(Integer.toString(power));

        int stance = onePersonQuestionnaire.getStance() != null ?
                onePersonQuestionnaire.getStance(): 5;
        stanceSeekBar.setProgress(stance);
        stanceSeekBar.setOnSeekBarChangeListener(new OnQuestionnaireSeekBarChangeListener(stancePoints));
        stancePoints.setText(Integer.toString(stance));

        int congruency = onePersonQuestionnaire.getCongruency() != null ?
                onePersonQuestionnaire.getCongruency(): 5;
        congruencySeekBar.setProgress(congruency);
        congruencySeekBar.setOnSeekBarChangeListener(new OnQuestionnaireSeekBarChangeListener(congruencyPoints));
        congruencyPoints.setText(Integer.toString(congruency));

        // An unfilled questionnaire shows 50, the sum of the ten bars at their default of 5; a
        // filled one shows its stored total rather than a sum of the bars.
        totalPointsValue = onePersonQuestionnaire.isFilled()?
                onePersonQuestionnaire.getTotalPoints(): 50;
        // Lowercasing with Locale.ENGLISH keeps the suffix's case conversion independent of the
        // device locale.
        totalPoints.setText(Integer.toString(totalPointsValue) + getString(R.string.points_suffix).toLowerCase(Locale.ENGLISH));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


    }

    //***************************************************************************************************
    // --- Actions

    public void onBackActionClick() {
        Logger.d("ON BACK ACTION CLICK");
        // Finishing without setResult leaves the activity result at its default RESULT_CANCELED,
        // and any bar changes are dropped.
        getActivity().finish();
    }

    public void onSaveActionClick() {
        Intent i = new Intent();
        Logger.i("ON SAVE ACTION CLICK");
        // The badge check runs before the scores are copied and regardless of their values.
        AchievementService.getInstance(getActivity()).checkBadge(getActivity(), BadgesCode.LITTLE_FREUD);
        // Each score is taken from its bar's current progress, so a bar left untouched stores the
        // value it shows, e.g. 5 for a score that was null, replacing the null in the
        // questionnaire.
        onePersonQuestionnaire.setWordSelection(wordSelectionSeekBar.getProgress());
        onePersonQuestionnaire.setEvocativeImagery(evocativeImagerySeekBar.getProgress());
        onePersonQuestionnaire.setPauses(pausesSeekBar.getProgress());
        onePersonQuestionnaire.setBodyLanguage(bodyLanguageSeekBar.getProgress());
        onePersonQuestionnaire.setIntroduction(introductionSeekBar.getProgress());
        onePersonQuestionnaire.setKeyPoints(keyPointsSeekBar.getProgress());
        onePersonQuestionnaire.setConclusion(conclusionSeekBar.getProgress());
        onePersonQuestionnaire.setPower(powerSeekBar.getProgress());
        onePersonQuestionnaire.setStance(stanceSeekBar.getProgress());
        onePersonQuestionnaire.setCongruency(congruencySeekBar.getProgress());

        // The same object, now updated, goes into the result under ONE_PERSON_QUESTIONNAIRE;
        // setResult must come before finish for the caller to receive it.
        i.putExtra(ONE_PERSON_QUESTIONNAIRE, onePersonQuestionnaire);
        getActivity().setResult(Activity.RESULT_OK, i);
        getActivity().finish();
    }

    //***************************************************************************************************
    // --- Internal

    private void setTotalPointsText() {
        // Resets and re-sums every bar so the total never drifts from the bars. Example: all ten
        // at 5 give 50; moving one bar to 8 gives 53.
        totalPointsValue = 0;
        totalPointsValue += wordSelectionSeekBar.getProgress();
        totalPointsValue += evocativeImagerySeekBar.getProgress();
        totalPointsValue += pausesSeekBar.getProgress();
        totalPointsValue += bodyLanguageSeekBar.getProgress();
        totalPointsValue += introductionSeekBar.getProgress();
        totalPointsValue += keyPointsSeekBar.getProgress();
        totalPointsValue += conclusionSeekBar.getProgress();
        totalPointsValue += powerSeekBar.getProgress();
        totalPointsValue += stanceSeekBar.getProgress();
        totalPointsValue += congruencySeekBar.getProgress();
        totalPoints.setText(Integer.toString(totalPointsValue) + getString(R.string.points_suffix).toLowerCase(Locale.ENGLISH));
    }

    //***************************************************************************************************
    // --- Class Declaration

    private class OnQuestionnaireSeekBarChangeListener extends SimpleOnSeekBarChangeListener {

        /**
         * The label tied to this listener's bar; each bar gets its own instance, while the total
         * is shared through setTotalPointsText.
         */
        private TextView pointsText;

        private OnQuestionnaireSeekBarChangeListener(TextView pointsText) {
            this.pointsText = pointsText;
        }

        /**
         * Notification that the progress level has changed. Clients can use the fromUser parameter
         * to distinguish user-initiated changes from those that occurred programmatically.
         *
         * @param seekBar  The SeekBar whose progress has changed
         * @param progress The current progress level. This will be in the range 0..max where max
         *                 was set by {@link SeekBar#setMax(int)}.
         * @param fromUser True if the progress change was initiated by the user.
         */
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Drags and the bars' restored state after a rotation both update the label and the
            // total. onViewCreated sets its values before the listener is attached, so it updates
            // both itself.
            pointsText.setText(String.valueOf(progress));
            setTotalPointsText();
        }
    }
}
