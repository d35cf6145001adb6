/*
 * Card view for a group presentation event. initView binds a GroupPresentationJsonEventAttribute
 * to a meeting-type spinner and two PointsImageButton toggles, restoring the saved state without
 * animation, then routes user changes to an OnGroupPresentationCardListener. The self-analysis
 * button and the action_right_line view are shown only while the conduct-presentation toggle is
 * on, and turning that toggle off also resets the self-analysis button. The click handlers do
 * nothing while listener is null, so setOnGroupPresentationCardListener must be called before the
 * user interacts. setSelfAnalysisPoint lets the host mark or unmark the self-analysis button after
 * its own flow.
 */
package com.evririo.android.mlm.events.creator.group.groupresentation;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.evririo.android.library.log.Logger;
import com.evririo.android.mlm.ActionPointsConfig;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.events.creator.group.BaseGroupCard;
import com.evririo.android.mlm.events.groups.presentation.PresentationSpinnerAdapter;
import com.evririo.android.mlm.events.groups.presentation.Type;
import com.evririo.android.mlm.events.widgets.PointsImageButton;
import com.evririo.android.mlm.model.GroupWrapper;

public class GroupPresentationGroupCard extends BaseGroupCard {

    /**
     * Also registered with the base class as the plan-next-task listener, so one object receives
     * every callback of this card.
     */
    private OnGroupPresentationCardListener listener;

    /**
     * Field initializers run after the superclass constructor returns, so these lookups see only
     * views that already exist in the card by then.
     */
    private PointsImageButton conductAndPresentation = (PointsImageButton) findViewById(R.id.conduct_and_presentation);
    private PointsImageButton selfAnalysisButton = (PointsImageButton) findViewById(R.id.presentation_self_analysis_button);
    private Spinner presentationType = (Spinner) findViewById(R.id.presentation_type);
    private View view = findViewById(R.id.action_right_line);

    /**
     * Callbacks receive the new state: for the conduct button, true means it has just been
     * switched on; type selection reports HOME_MEETING or HOTEL_MEETING.
     */
    public interface OnGroupPresentationCardListener extends BaseGroupCard.OnPlanNextTaskListener {
        void onGroupPresentationConducePresentationButtonClick(boolean value);
        void onGroupPresentationSelfAnalysisButtonClick();
        void onGroupPresentationTypeSelected(Type type);
    }


    public void setOnGroupPresentationCardListener(OnGroupPresentationCardListener listener) {
        this.listener = listener;
        setOnPlanNextTaskListener(listener);
    }

    public GroupPresentationGroupCard(Context context) {
        super(context);
    }

    @Override
    public GroupWrapper.GroupMetadata getGroupMetadata() {
        return GroupWrapper.GroupMetadata.GROUP_PRESENTATION;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.group_presentation_group_card;
    }

    /**
     * The self-analysis button and the action_right_line view always change visibility together,
     * here and in the conduct click handler.
     */
    public void showSelfAnalysis() {
        Logger.i("---===SHOW SELF ANALYSIS BUTTON ===----");
        selfAnalysisButton.setVisibility(VISIBLE);
        view.setVisibility(VISIBLE);
    }

    public void hideSelfAnalysis() {
        Logger.i("---===HIDE SELF ANALYSIS BUTTON ===----");
        selfAnalysisButton.setVisibility(GONE);
        view.setVisibility(GONE);
    }


    public void initView(final Activity activity, GroupPresentationJsonEventAttribute attribute) {


        conductAndPresentation.setActionConfig(ActionPointsConfig.GROUP_PRESENTATION_CONDUCT_PRESENTATION);
        selfAnalysisButton.setActionConfig(ActionPointsConfig.GROUP_PRESENTATION_QUESTIONAIRE);


        // Spinner position 0 maps to HOME_MEETING and every other position maps to HOTEL_MEETING,
        // mirroring the setSelection mapping below.
        presentationType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
                if (pos == 0) {
                    listener.onGroupPresentationTypeSelected(Type.HOME_MEETING);
                } else {
                    listener.onGroupPresentationTypeSelected(Type.HOTEL_MEETING);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        presentationType.setAdapter(new PresentationSpinnerAdapter(activity, R.layout.simple_spinner_item));


        // Any type other than HOME_MEETING, including null, selects position 1.
        if (attribute.getType() == Type.HOME_MEETING) {

            presentationType.setSelection(0);
        } else {

            presentationType.setSelection(1);
        }
        // Restores the saved state: setPointsWithoutAnimation marks the button without the click
        // animation, and self-analysis is visible only when a presentation was conducted.
        if (attribute.isConductPresentation()) {
            showSelfAnalysis();
            conductAndPresentation.setPointsWithoutAnimation();
        } else {
            hideSelfAnalysis();

        }
        // The questionnaire mark is restored even while the self-analysis button is hidden.
        if (attribute.isQuestionnaire()) {
            selfAnalysisButton.setPointsWithoutAnimation();
        }

        conductAndPresentation.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, a click changes nothing, neither the button marks nor the
                // visibility.
                if (listener != null) {
                    // Toggling off also clears the self-analysis mark, so a later toggle-on shows
                    // an unmarked button; the listener is not told about that reset separately.
                    if (conductAndPresentation.isPoints()) {
                        conductAndPresentation.setOriginalButton();
                        view.setVisibility(GONE);
                        selfAnalysisButton.setVisibility(GONE);
                        selfAnalysisButton.setOriginalButton();
                        listener.onGroupPresentationConducePresentationButtonClick(false);
                    } else {
                        conductAndPresentation.setPointsButton();
                        view.setVisibility(VISIBLE);
                        selfAnalysisButton.setVisibility(VISIBLE);
                        listener.onGroupPresentationConducePresentationButtonClick(true);
                    }
                }
            }
        });

        selfAnalysisButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onGroupPresentationSelfAnalysisButtonClick();
                }
            }
        });
    }

    /**
     * Only changes the button's look; no listener callback is fired.
     */
    public void setSelfAnalysisPoint(boolean val) {
        if (val) {
            selfAnalysisButton.setPointsButton();
        } else {
            selfAnalysisButton.setOriginalButton();
        }

    }
}
