/*
 * Shows the single-presentation popup for one contact. Its one points button opens a questionnaire
 * screen instead of toggling. A tap passes a premium check and then starts QuestionnaireActivity
 * for a result. onActivityResult accepts only a successful result for its request code that
 * carries the questionnaire extra, and setQuestionnaireValue stores it and lights the button.
 * Group data is restored from and saved to the "GROUP_DATA" bundle entry.
 */
package com.evririo.android.mlm.events.popups;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evririo.android.library.log.Logger;
import com.evririo.android.mlm.ActionPointsConfig;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.events.groups.Questionnaire;
import com.evririo.android.mlm.events.groups.QuestionnaireActivity;
import com.evririo.android.mlm.events.groups.singlepresentation.SinglePresentationData;
import com.evririo.android.mlm.events.widgets.PointsImageButton;
import com.evririo.android.mlm.flurry.params.FlurryPremiumSourceParam;
import com.evririo.android.mlm.model.EventWrapper;
import com.evririo.android.mlm.payment.PaymentHelper;

public class SinglePresentationGroupDialogFragment extends SingleContactGroupDialogFragment<SinglePresentationData> {

    /**
     * onActivityResult matches this request code; results with any other code are ignored here.
     */
    private static final int REQUEST_CODE_QUESTIONNAIRE = 21;

    PointsImageButton selfAnalysisButton;

    public static SinglePresentationGroupDialogFragment newInstance(EventWrapper event) {
        SinglePresentationGroupDialogFragment singlePresentationFragment = new
                SinglePresentationGroupDialogFragment();
        Bundle args = createArguments(event);
        singlePresentationFragment.setArguments(args);
        return singlePresentationFragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the data saved by onSaveInstanceState, which lets initGroupData skip the
            // async select.
            groupData = (SinglePresentationData) savedInstanceState.getSerializable("GROUP_DATA");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("GROUP_DATA", getGroupData());
    }

    /**
     * The click does not toggle. It always goes to sendQuestionnaireRequest, so this button can
     * replace the questionnaire but never clear it.
     */
    @Override
    protected void findViewsById(View view) {
        selfAnalysisButton = (PointsImageButton) view.findViewById(R.id.self_analysis_button);
        selfAnalysisButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onQuestionnaireAction();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.i("--->Single presentation OnActivityResult, requestCode = [" + requestCode + "] , resultCode : [" + resultCode + " ]");
        // All three checks must pass. For example, a cancelled return with request code 21 leaves
        // both the data and the button untouched.
        boolean isResultOk = Activity.RESULT_OK == resultCode;
        boolean isQuestionnaire = REQUEST_CODE_QUESTIONNAIRE == requestCode;
        if (isResultOk && isQuestionnaire && intentHasExtraData(data, "onePersonQuestionnaire")) {
            Logger.i("I HAVE GOT QUESTIONNAIRE");
            // The extra is cast to Questionnaire, so the launched activity must put a Serializable
            // of that type under this key.
            Questionnaire questionnaireJson = (Questionnaire) data
                    .getSerializableExtra("onePersonQuestionnaire");
            setQuestionnaireValue(questionnaireJson);
        }
    }

    @Override
    int getPopupWindowLayout() {
        return R.layout.fragment_single_presentation_popup_window;
    }

    /**
     * Sets the config, then shows the points look without animation if a questionnaire is already
     * stored, then refreshes the total.
     */
    @Override
    void initActionPointsButtons() {
        selfAnalysisButton.setActionConfig(ActionPointsConfig.SINGLE_PRESENTATION_QUESTIONAIRE);
        if (getGroupData().isQuestionnaire()) {
            selfAnalysisButton.setPointsWithoutAnimation();
        }
        recalculatePoints();
    }

    @Override
    Class getGroupDataTargetClass() {
        return SinglePresentationData.class;
    }

    /**
     * Without the premium unlock the questionnaire never opens, and the user goes to the premium
     * encourage screen tagged as locked content. When it is unlocked, dialog window animations are
     * switched off before launching, the same step onPlanNextTaskAction takes.
     */
    private void sendQuestionnaireRequest() {
        if (PaymentHelper.isPremiumFeatureUnlocked(getActivity())) {
            getDialog().getWindow().setWindowAnimations(R.style.AnimationNone);
            // The stored questionnaire is passed to newIntent, so the screen receives the existing
            // data. The result comes back with REQUEST_CODE_QUESTIONNAIRE.
            Intent i = QuestionnaireActivity.newIntent(getGroupData().getQuestionnaire(), getActivity());
            startActivityForResult(i, REQUEST_CODE_QUESTIONNAIRE);
        } else {
            PaymentHelper.startPremiumEncourageActivity(getActivity(), FlurryPremiumSourceParam.Value.LOCKED_CONTENT);
        }
    }

    public void setQuestionnaireValue(Questionnaire questionnaireData) {
        // The button switches to its points look only on the first answer. Later answers replace
        // the data without replaying the animation.
        if (!getGroupData().isQuestionnaire()) {
            selfAnalysisButton.setPointsButton();
        }
        getGroupData().setQuestionnaire(questionnaireData);
        // Runs after storing, so the total reflects the new questionnaire.
        recalculatePoints();
    }

    public void onQuestionnaireAction() {
        Logger.i("ON QUESTIONNAIRE ACTION");
        sendQuestionnaireRequest();
    }
}
