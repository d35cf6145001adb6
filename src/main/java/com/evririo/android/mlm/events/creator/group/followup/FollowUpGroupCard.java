/*
 * Shows the follow-up group of an event as two toggle buttons, call received and next exposure
 * arranged, each bound to its ActionPointsConfig entry. initView restores their saved state from a
 * FollowUpJsonAttribute and installs click handlers. Each click flips a button between its points
 * and original look and reports the new state to the OnFollowUpGroupCardListener. The same
 * listener is also passed to the base card for plan-next-task callbacks.
 */
package com.evririo.android.mlm.events.creator.group.followup;

import android.content.Context;
import android.view.View;

import com.evririo.android.mlm.ActionPointsConfig;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.events.creator.group.BaseGroupCard;
import com.evririo.android.mlm.events.widgets.PointsImageButton;
import com.evririo.android.mlm.model.GroupWrapper;

public class FollowUpGroupCard extends BaseGroupCard {

    PointsImageButton callReceived = (PointsImageButton) findViewById(R.id.follow_up_call_received);
    PointsImageButton arrangeNextExposure = (PointsImageButton) findViewById(R.id.arrange_next_exposure);

    private OnFollowUpGroupCardListener listener;

    public FollowUpGroupCard(Context context) {
        super(context);
    }

    public void setOnFollowUpGroupCardListener(OnFollowUpGroupCardListener listener) {
        this.listener = listener;
        setOnPlanNextTaskListener(listener);
    }

    /**
     * The attribute must be non-null. A saved flag that is true switches its button to points
     * without animation; a false flag leaves the button as it is.
     */
    public void initView(FollowUpJsonAttribute attribute) {
        // init actions
        callReceived.setActionConfig(ActionPointsConfig.FOLLOW_UP_CALL_RECEIVED);
        arrangeNextExposure.setActionConfig(ActionPointsConfig.FOLLOW_UP_SUCCESSFUL_ARRANGED_NEXT_EXPOSURE);

        if (attribute.isCallReceived()) {
            callReceived.setPointsWithoutAnimation();
        }
        if (attribute.isSuccessfulExposure()) {
            arrangeNextExposure.setPointsWithoutAnimation();
        }
        // The button's isPoints state drives the toggle: the button is flipped first, then the
        // listener gets the new value, true when points were just granted. With no listener set,
        // the click changes nothing, not even the button's look.
        callReceived.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    if (callReceived.isPoints()) {
                        callReceived.setOriginalButton();
                        listener.onFollowUpCallReceivedButtonClick(false);
                    } else {
                        callReceived.setPointsButton();
                        listener.onFollowUpCallReceivedButtonClick(true);
                    }
                }
            }
        });

        arrangeNextExposure.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    if (arrangeNextExposure.isPoints()) {
                        arrangeNextExposure.setOriginalButton();
                        listener.onFollowUpArrangeNextExposureButtonClick(false);
                    } else {
                        arrangeNextExposure.setPointsButton();
                        listener.onFollowUpArrangeNextExposureButtonClick(true);
                    }
                }
            }
        });
    }

    @Override
    public GroupWrapper.GroupMetadata getGroupMetadata() {
        return GroupWrapper.GroupMetadata.FOLLOW_UP;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.follow_up_group_card;
    }

    @SuppressWarnings("UnusedDeclaration")
    public interface OnFollowUpGroupCardListener extends OnPlanNextTaskListener {

        void onFollowUpCallReceivedButtonClick(boolean points);

        void onFollowUpArrangeNextExposureButtonClick(boolean points);

    }

}
