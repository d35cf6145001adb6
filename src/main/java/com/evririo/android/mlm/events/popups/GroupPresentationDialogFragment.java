/*
 * Shows the popup for a group presentation event, whose data spans many contacts. A spinner
 * chooses between a home and a hotel meeting. Marking the presentation as conducted reveals a
 * self-analysis button and a connecting line. That button starts QuestionnaireActivity for a
 * result, and onActivityResult stores the returned Questionnaire and awards its points. Clearing
 * the presentation also clears the questionnaire and hides the button again. As in the other
 * popups, group data goes into the saved state under "GROUP_DATA" and is read back in onCreate.
 */
package com.evririo.android.mlm.events.popups;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.evririo.android.library.log.Logger;
import com.evririo.android.mlm.ActionPointsConfig;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.events.groups.Questionnaire;
import com.evririo.android.mlm.events.groups.QuestionnaireActivity;
import com.evririo.android.mlm.events.groups.presentation.GroupPresentationData;
import com.evririo.android.mlm.events.groups.presentation.PresentationSpinnerAdapter;
import com.evririo.android.mlm.events.groups.presentation.Type;
import com.evririo.android.mlm.events.widgets.PointsImageButton;
import com.evririo.android.mlm.model.EventWrapper;

public class GroupPresentationDialogFragment extends ManyContactsGroupDialogFragment<GroupPresentationData> {
    /**
     * Spinner index 0 stands for HOME_MEETING and any other index for HOTEL_MEETING;
     * initActionPointsButtons and onPresentationItemSelected both rely on this mapping.
     */
    Spinner presentationType;

    PointsImageButton conductAndPresentation;

    PointsImageButton selfAnalysisButton;

    View rightLine;

    View rightArrow;

    View planNextTask;

    /**
     * Links the startActivityForResult call in sendQuestionnaireRequest to the matching check in
     * onActivityResult, so results for other requests are ignored here.
     */
    private static final int REQUEST_CODE_QUESTIONNAIRE = 24;

    public static GroupPresentationDialogFragment newInstance(EventWrapper event) {
        GroupPresentationDialogFragment fragment = new GroupPresentationDialogFragment();

        Bundle arguments = createArguments(event);
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // The restored data replaces groupData, so initGroupData in the base class finds it
            // set and skips the database load.
            groupData = (GroupPresentationData) savedInstanceState.getSerializable("GROUP_DATA");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("GROUP_DATA", getGroupData());
    }

    @Override
    protected void findViewsById(View view) {
        presentationType = (Spinner) view.findViewById(R.id.presentation_type);

        conductAndPresentation = (PointsImageButton) view.findViewById(R.id.conduct_and_presentation);

        selfAnalysisButton = (PointsImageButton) view.findViewById(R.id.self_analysis_button);

        rightLine = view.findViewById(R.id.action_right_line);

        rightArrow = view.findViewById(R.id.right_arrow);
        planNextTask = view.findViewById(R.id.plan_next_task);

        presentationType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int index, long id) {
                onPresentationItemSelected(index);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) { }
        });
        conductAndPresentation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast holds because this listener is attached only to conductAndPresentation.
                onConductAndPresentationAction((PointsImageButton) v);
            }
        });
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

        // A result is applied only when it is RESULT_OK, answers this fragment's questionnaire
        // request and carries the "onePersonQuestionnaire" extra. A cancelled questionnaire leaves
        // the stored value unchanged.
        boolean success = Activity.RESULT_OK == resultCode;
        if (success && REQUEST_CODE_QUESTIONNAIRE == requestCode) {
            if (intentHasExtraData(data, "onePersonQuestionnaire")) {
                Questionnaire questionnaireValue =
                        (Questionnaire) data.getSerializableExtra("onePersonQuestionnaire");
                setQuestionnaireValue(questionnaireValue);
            }
        }
    }

    @Override
    int getPopupWindowLayout() {
        return R.layout.fragment_group_presentation_popup_window;
    }

    @Override
    void initActionPointsButtons() {
        conductAndPresentation.setActionConfig(ActionPointsConfig.GROUP_PRESENTATION_CONDUCT_PRESENTATION);
        selfAnalysisButton.setActionConfig(ActionPointsConfig.GROUP_PRESENTATION_QUESTIONAIRE);

        // The adapter is set before setSelection below, so indices 0 and 1 refer to its entries.
        presentationType.setAdapter(new PresentationSpinnerAdapter(getActivity(), R.layout.simple_spinner_item));

        // The plan-next-task arrow and view are shown only when the group has a contact; otherwise
        // they keep the visibility the layout gives them.
        if (getGroupData().isGroupAnyContact()) {
            rightArrow.setVisibility(View.VISIBLE);
            planNextTask.setVisibility(View.VISIBLE);
        }

        // A null type also falls into the else branch, so it is shown as index 1, the hotel entry.
        if (getGroupData().getType() == Type.HOME_MEETING) {
            presentationType.setSelection(0);
        } else {
            presentationType.setSelection(1);
        }
        // The self-analysis button and its line become visible only once the presentation is
        // marked as conducted, the same order the user follows in setConductPresentation.
        if (getGroupData().isConductPresentation()) {
            conductAndPresentation.setPointsWithoutAnimation();
            selfAnalysisButton.setVisibility(View.VISIBLE);
            rightLine.setVisibility(View.VISIBLE);
        }
        if (getGroupData().isQuestionnaire()) {
            selfAnalysisButton.setPointsWithoutAnimation();
        }
        recalculatePoints();

    }

    @Override
    Class getGroupDataTargetClass() {
        return GroupPresentationData.class;
    }

    /**
     * The button switches to points only the first time a questionnaire arrives. A later result
     * just replaces the stored questionnaire and recalculates points.
     */
    public void setQuestionnaireValue(Questionnaire questionnaireJson) {
        if (!getGroupData().isQuestionnaire()) {
            selfAnalysisButton.setPointsButton();
        }
        getGroupData().setQuestionnaire(questionnaireJson);
        recalculatePoints();
    }

    private void sendQuestionnaireRequest() {
        getDialog().getWindow().setWindowAnimations(R.style.AnimationNone);
        // The questionnaire already stored, if any, is handed to the activity along with the
        // request.
        Intent intent = QuestionnaireActivity.newIntent(getGroupData().getQuestionnaire(), getActivity());
        startActivityForResult(intent, REQUEST_CODE_QUESTIONNAIRE);
    }

    private void setConductPresentation() {
        getGroupData().setConductPresentation(true);

        selfAnalysisButton.setVisibility(View.VISIBLE);
        rightLine.setVisibility(View.VISIBLE);
        conductAndPresentation.setPointsButton();

        recalculatePoints();
    }

    /**
     * Turning the presentation off also clears the questionnaire and resets the self-analysis
     * button. This way no questionnaire stays stored while its button is hidden and the
     * presentation flag is false.
     */
    private void hideConductPresentation() {
        getGroupData().setConductPresentation(false);
        getGroupData().clearQuestionnaire();

        selfAnalysisButton.setOriginalButton();

        rightLine.setVisibility(View.GONE);
        selfAnalysisButton.setVisibility(View.GONE);
        conductAndPresentation.setOriginalButton();

        recalculatePoints();
    }

    public void onConductAndPresentationAction(PointsImageButton button) {
        Logger.i("On conduct and presentation click");
        // The direction comes from the button's selected state, not from the group data flag. An
        // unselected button marks the presentation as conducted, and a selected one undoes it.
        if (!button.isSelected()) {
            setConductPresentation();
        } else {
            hideConductPresentation();
        }
    }

    public void onQuestionnaireAction() {
        Logger.i("ON QUESTIONNAIRE ACTION");
        sendQuestionnaireRequest();
    }

    public void onPresentationItemSelected(int index) {
        Logger.i("__ON ITEM SELECTED : " + index);
        // Writes the spinner choice straight into the group data; for example, index 1 sets
        // HOTEL_MEETING.
        if (index == 0) {
            getGroupData().setType(Type.HOME_MEETING);
        } else {
            getGroupData().setType(Type.HOTEL_MEETING);
        }
    }
}
