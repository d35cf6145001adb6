/*
 * Shows the team-training popup for an event with several contacts. It has two points buttons tied
 * to the conductTraining and personalSupport flags of TeamTrainingData. findViewsById binds them
 * plus an arrow view, and wires each click to its toggle handler. initActionPointsButtons applies
 * configs, restores stored flags without animation, and makes the second button and the arrow
 * visible. Group data is kept across recreation under "GROUP_DATA".
 */
package com.evririo.android.mlm.events.popups;

import android.os.Bundle;
import android.view.View;

import com.evririo.android.mlm.ActionPointsConfig;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.events.groups.leadership.TeamTrainingData;
import com.evririo.android.mlm.events.widgets.PointsImageButton;
import com.evririo.android.mlm.model.EventWrapper;

public class TeamTrainingGroupDialogFragment extends ManyContactsGroupDialogFragment<TeamTrainingData> {

    /**
     * participateInTraining drives the personalSupport flag through onPersonalSupportAction, not a
     * flag matching its own name.
     */
    PointsImageButton conductTraining;
    PointsImageButton participateInTraining;

    /**
     * The view with id training_arrow, which is made visible together with participateInTraining.
     */
    View actionLine;

    /**
     * Packs the event with createArguments and sets it as the arguments, so it survives fragment
     * recreation.
     */
    public static TeamTrainingGroupDialogFragment newInstance(EventWrapper event) {
        TeamTrainingGroupDialogFragment teamTrainingFragment = new TeamTrainingGroupDialogFragment();
        Bundle args = createArguments(event);
        teamTrainingFragment.setArguments(args);
        return teamTrainingFragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the data saved by onSaveInstanceState when the fragment is recreated; a
            // null bundle means a fresh start.
            groupData = (TeamTrainingData) savedInstanceState.getSerializable("GROUP_DATA");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same "GROUP_DATA" key that onCreate reads; both must change together.
        outState.putSerializable("GROUP_DATA", getGroupData());
    }

    /**
     * Both button ids must be PointsImageButton in the layout, or the casts throw. training_arrow
     * is kept as a plain View.
     */
    @Override
    protected void findViewsById(View view) {
        conductTraining = (PointsImageButton) view.findViewById(R.id.conduct_training);
        participateInTraining = (PointsImageButton) view.findViewById(R.id.participate_in_training);
        actionLine = view.findViewById(R.id.training_arrow);

        conductTraining.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConductTrainingAction((PointsImageButton)v);
            }
        });

        participateInTraining.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPersonalSupportAction((PointsImageButton)v);
            }
        });
    }

    @Override
    int getPopupWindowLayout() {
        return R.layout.fragment_team_training_popup_window;
    }

    /**
     * Configs go first. Then the stored flags light their buttons without animation, so a reopened
     * popup matches earlier taps, and recalculatePoints refreshes the total once.
     */
    @Override
    void initActionPointsButtons() {
        conductTraining.setActionConfig(ActionPointsConfig.TEAM_TRAINING_CONDUCT_TRAINING);
        participateInTraining.setActionConfig(ActionPointsConfig.TEAM_TRAINING_PERSONAL_SUPPORT_FOR_PARTNER);

        if (getGroupData().isConductTraining()) {
            conductTraining.setPointsWithoutAnimation();
        }
        if (getGroupData().isPersonalSupport()) {
            participateInTraining.setPointsWithoutAnimation();
        }

        if("flavorMlmMaster".equals("flavorMlmMaster")){
            participateInTraining.setVisibility(View.VISIBLE);
            actionLine.setVisibility(View.VISIBLE);
        }

        recalculatePoints();
    }

    @Override
    Class getGroupDataTargetClass() {
        return TeamTrainingData.class;
    }


    /**
     * The button's displayed state decides the direction. A button showing points clears
     * conductTraining and reverts; otherwise the flag becomes true and the points look is shown.
     * Points are recalculated afterwards.
     */
    public void onConductTrainingAction(PointsImageButton imageButton) {
        if (imageButton.isPoints()) {
            getGroupData().setConductTraining(false);
            imageButton.setOriginalButton();
        } else {
            getGroupData().setConductTraining(true);
            imageButton.setPointsButton();
        }
        recalculatePoints();
    }

    /**
     * Same toggle as onConductTrainingAction, but it writes the personalSupport flag for the
     * participateInTraining button.
     */
    public void onPersonalSupportAction(PointsImageButton imageButton) {
        if (imageButton.isPoints()) {
            getGroupData().setPersonalSupport(false);
            imageButton.setOriginalButton();
        } else {
            getGroupData().setPersonalSupport(true);
            imageButton.setPointsButton();
        }
        recalculatePoints();
    }

}
