/*
 * Renders the team training group card, a view whose two points buttons, conduct training and
 * personal support, mirror the two flags of a TeamTrainingJsonEventAttribute. initView must be
 * called with that attribute to give each button its points config, show the buttons whose flags
 * are set and attach the click handlers. Each click flips a button between its original and points
 * state and reports the new state to the listener set through setOnTeamTrainingGroupCardListener.
 * That same listener also receives the base card's plan-next-task callbacks.
 */
package com.evririo.android.mlm.events.creator.group.teamtraining;

import android.content.Context;
import android.view.View;

import com.evririo.android.mlm.ActionPointsConfig;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.events.creator.group.BaseGroupCard;
import com.evririo.android.mlm.events.widgets.PointsImageButton;
import com.evririo.android.mlm.model.GroupWrapper;

/**
 * Team Training group card
 */
public class TeamTrainingGroupCard extends BaseGroupCard {

    /**
     * Field initializers run after the BaseGroupCard constructor returns, so these lookups only
     * find views that the constructor has already put into the hierarchy.
     */
    PointsImageButton conductTraining = (PointsImageButton) findViewById(R.id.conduct_training);
    PointsImageButton participateInTraining = (PointsImageButton) findViewById(R.id.participate_in_training);

    /**
     * Stays null until a listener is set, and while it is null a click changes nothing, not even
     * the button state.
     */
    private OnTeamTrainingGroupCardListener listener;

    public interface OnTeamTrainingGroupCardListener extends OnPlanNextTaskListener {
        void onTeamTrainingConductTrainingButtonClick(boolean points);
        void onTeamTrainingPersonalSupportButtonClick(boolean points);
    }

    public TeamTrainingGroupCard(Context context) {
        super(context);

    }

    @Override
    public int getLayoutRes() {
        return R.layout.team_training_group_card;
    }

        @Override
    public GroupWrapper.GroupMetadata getGroupMetadata() {
        return GroupWrapper.GroupMetadata.TEAM_TRAINING;
    }

    /**
     * One object receives both the training button callbacks and, through the base class, the
     * plan-next-task callbacks.
     */
    public void setOnTeamTrainingGroupCardListener(OnTeamTrainingGroupCardListener listener) {
        this.listener = listener;
        setOnPlanNextTaskListener(listener);
    }

    public void initView(final TeamTrainingJsonEventAttribute jsonEventAttribute){
        conductTraining.setActionConfig(ActionPointsConfig.TEAM_TRAINING_CONDUCT_TRAINING);
        participateInTraining.setActionConfig(ActionPointsConfig.TEAM_TRAINING_PERSONAL_SUPPORT_FOR_PARTNER);

        // A false flag leaves the button's visibility as the layout defines it. A true flag shows
        // the button already in its points state, without animation, to match the stored value.
        if (jsonEventAttribute.isConductTraining()) {
            conductTraining.setVisibility(View.VISIBLE);
            conductTraining.setPointsWithoutAnimation();
        }

        if (jsonEventAttribute.isPersonalSupport()) {
            participateInTraining.setVisibility(View.VISIBLE);
            participateInTraining.setPointsWithoutAnimation();
        }

        if ("flavorMlmMaster".equals("flavorMlmMaster")) {
            participateInTraining.setVisibility(View.VISIBLE);
            findViewById(R.id.training_arrow).setVisibility(View.VISIBLE);
        }

        conductTraining.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so it may be set before or after initView.
                // For example, a button that shows points goes back to original and reports false,
                // and any other button turns to points and reports true.
                if (listener != null) {
                    if (conductTraining.isPoints()) {
                        conductTraining.setOriginalButton();
                        listener.onTeamTrainingConductTrainingButtonClick(false);
                    } else {
                        conductTraining.setPointsButton();
                        listener.onTeamTrainingConductTrainingButtonClick(true);
                    }
                }
            }
        });

        participateInTraining.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    if (participateInTraining.isPoints()) {
                        participateInTraining.setOriginalButton();
                        listener.onTeamTrainingPersonalSupportButtonClick(false);
                    } else {
                        participateInTraining.setPointsButton();
                        listener.onTeamTrainingPersonalSupportButtonClick(true);
                    }
                }
            }
        });

    }

}
