/*
 * Card view for an invitation event with two independent PointsImageButton toggles, call received
 * and successful invitation. initView binds each button to its ActionPointsConfig and restores the
 * saved marks from an InvitationJsonEventAttribute without animation. It then installs click
 * handlers that flip the mark and report the new state to an OnInvitationGroupCardListener. The
 * listener set through setOnInvitationGroupCardListener also serves as the base card's
 * plan-next-task listener.
 */
package com.evririo.android.mlm.events.creator.group.invitation;

import android.content.Context;
import android.view.View;

import com.evririo.android.mlm.ActionPointsConfig;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.events.creator.group.BaseGroupCard;
import com.evririo.android.mlm.events.creator.group.InvitationJsonEventAttribute;
import com.evririo.android.mlm.events.widgets.PointsImageButton;
import com.evririo.android.mlm.model.GroupWrapper;

public class InvitationGroupCard extends BaseGroupCard {

    private OnInvitationGroupCardListener listener;

    /**
     * Field initializers run after the superclass constructor returns, so these lookups find only
     * views already in the card at that point.
     */
    PointsImageButton callReceived = (PointsImageButton) findViewById(R.id.call);
    PointsImageButton successfulInvitation = (PointsImageButton) findViewById(R.id.arrange_next_exposure);


    /**
     * Each callback's value is the button's state after the click: true when it has just been
     * marked.
     */
    public interface OnInvitationGroupCardListener extends BaseGroupCard.OnPlanNextTaskListener {
        void onCallReceiverButtonClick(boolean value);

        void onSuccessfulInvitationButtonClick(boolean value);
    }


    public InvitationGroupCard(Context context) {
        super(context);
    }

    @Override
    public GroupWrapper.GroupMetadata getGroupMetadata() {
        return GroupWrapper.GroupMetadata.INVITATION;
    }

    public void setOnInvitationGroupCardListener(OnInvitationGroupCardListener listener) {
        this.listener = listener;
        setOnPlanNextTaskListener(listener);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.invitation_group_card;
    }

    public void initView(InvitationJsonEventAttribute result) {
        successfulInvitation.setActionConfig(ActionPointsConfig.INVITATION_SUCCESSFUL_INVITATION);
        callReceived.setActionConfig(ActionPointsConfig.INVITATION_CALL_RECEIVED);
        // Only the marked state is restored; an unset flag leaves the button as it is.
        if (result.isCallReceived()) {
            this.callReceived.setPointsWithoutAnimation();
        }
        if (result.isSuccessfulInvitation()) {
            successfulInvitation.setPointsWithoutAnimation();
        }


        callReceived.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // While no listener is set, clicks leave both buttons unchanged.
                if (listener != null) {
                    if (callReceived.isPoints()) {
                        callReceived.setOriginalButton();
                        listener.onCallReceiverButtonClick(false);
                    } else {
                        callReceived.setPointsButton();
                        listener.onCallReceiverButtonClick(true);
                    }
                }
            }
        });

        successfulInvitation.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    if (successfulInvitation.isPoints()) {
                        successfulInvitation.setOriginalButton();
                        listener.onSuccessfulInvitationButtonClick(false);
                    } else {
                        successfulInvitation.setPointsButton();
                        listener.onSuccessfulInvitationButtonClick(true);
                    }
                }
            }
        });
    }


}
