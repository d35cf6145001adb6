/*
 * A card view for the promoting-events group with two toggle buttons, one for promoting and one
 * for social media. initView must run after the listener is set to fill the buttons from stored
 * attributes and wire their clicks. Each click flips the button between its points and original
 * look and reports the new on/off state to the listener. The listener keeps the saved attributes
 * in sync, since the card itself stores no state beyond the buttons.
 */
package com.evririo.android.mlm.events.creator.group.promotingevents;

import android.content.Context;
import android.view.View;

import com.evririo.android.mlm.ActionPointsConfig;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.events.creator.group.BaseGroupCard;
import com.evririo.android.mlm.events.widgets.PointsImageButton;
import com.evririo.android.mlm.model.GroupWrapper;

public class PromotingEventGroupCard extends BaseGroupCard {

    public interface OnPromotingEventGroupCardListener extends OnPlanNextTaskListener {
        void onPromoteEventPromoteButtonClick(boolean on);

        void onPromoteEventSocialButtonClick(boolean on);
    }

    private OnPromotingEventGroupCardListener listener;

    PointsImageButton promoteButton;
    PointsImageButton socialButton;
    View view;

    /**
     * The views are looked up right after the base constructor, so they must exist in the layout
     * returned by getLayoutRes.
     */
    public PromotingEventGroupCard(final Context context) {
        super(context);
        promoteButton = (PointsImageButton) findViewById(R.id.promote_button);
        socialButton = (PointsImageButton) findViewById(R.id.promote_social_button);
        view = findViewById(R.id.action_right_line);
    }

    /**
     * The same object also serves the base class as its plan-next-task listener, so a single
     * registration covers both roles.
     */
    public void setOnPromotingEventGroupCardListener(final OnPromotingEventGroupCardListener listener) {
        this.listener = listener;
        setOnPlanNextTaskListener(listener);
    }

    /**
     * Options that were already chosen are shown in their points state without animation, so
     * reopening a saved event does not replay the effect. Options that were not chosen keep the
     * look the layout gives them.
     */
    public void initView(final PromotingEventJsonAttributes attributes) {
        promoteButton.setActionConfig(ActionPointsConfig.PROMOTING_EVENTS_PROMOTE);
        socialButton.setActionConfig(ActionPointsConfig.PROMOTING_EVENTS_SOCIAL_MEDIA);

        view.setVisibility(View.VISIBLE);

        if (attributes.isPromoted()) {
            promoteButton.setPointsWithoutAnimation();
        }

        if (attributes.isSocialMedia()) {
            socialButton.setPointsWithoutAnimation();
        }

        // With no listener set, a click changes nothing, not even the button's look. With a
        // listener, the boolean passed on is the state after the toggle: a button that showed
        // points reports false.
        promoteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (listener != null) {
                    if (promoteButton.isPoints()) {
                        promoteButton.setOriginalButton();
                        listener.onPromoteEventPromoteButtonClick(false);
                    } else {
                        promoteButton.setPointsButton();
                        listener.onPromoteEventPromoteButtonClick(true);
                    }
                }
            }
        });

        socialButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (listener != null) {
                    if (socialButton.isPoints()) {
                        socialButton.setOriginalButton();
                        listener.onPromoteEventSocialButtonClick(false);
                    } else {
                        socialButton.setPointsButton();
                        listener.onPromoteEventSocialButtonClick(true);
                    }
                }
            }
        });
    }

    @Override
    public int getLayoutRes() {
        return R.layout.promoting_events_group_card;
    }


    @Override
    public GroupWrapper.GroupMetadata getGroupMetadata() {
        return GroupWrapper.GroupMetadata.PROMOTING_EVENTS;
    }


}
