/*
 * Shows the follow-up popup for a single-contact event, where the user toggles a received call and
 * an arranged next exposure, and each toggle is copied into a FollowUpData object. findViewsById
 * binds both buttons and routes their clicks to the two toggle methods. initActionPointsButtons
 * uses those fields, so it relies on findViewsById having run; it attaches the point configs and
 * restores the stored flags without animation. Group data is written under "GROUP_DATA" when
 * instance state is saved and read back in onCreate, so a recreated dialog keeps the user's
 * choices.
 */
package com.evririo.android.mlm.events.popups;

import android.os.Bundle;
import android.view.View;

import com.evririo.android.mlm.ActionPointsConfig;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.events.groups.followup.FollowUpData;
import com.evririo.android.mlm.events.widgets.PointsImageButton;
import com.evririo.android.mlm.model.EventWrapper;

public class FollowUpGroupDialogFragment extends SingleContactGroupDialogFragment<FollowUpData> {

    /**
     * Tracks the call-received flag of the group data and shows whether it currently earns points.
     */
    PointsImageButton call;

    PointsImageButton arrangeNextExposure;

    /**
     * Packs the event into the fragment arguments through createArguments, so the framework can
     * rebuild the fragment from those arguments alone.
     */
    public static FollowUpGroupDialogFragment newInstance(EventWrapper event) {
        FollowUpGroupDialogFragment fragment = new FollowUpGroupDialogFragment();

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
        // On first creation savedInstanceState is null and groupData is left as it is.
        if (savedInstanceState != null) {
            groupData = (FollowUpData) savedInstanceState.getSerializable("GROUP_DATA");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // This key must match the one read in onCreate, or the restored fragment gets no group
        // data back.
        outState.putSerializable("GROUP_DATA", getGroupData());
    }

    @Override
    protected void findViewsById(View view) {
        call = (PointsImageButton) view.findViewById(R.id.call);

        arrangeNextExposure = (PointsImageButton) view.findViewById(R.id.arrange_next_exposure);

        call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCallAction();
            }
        });
        arrangeNextExposure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrange-next-exposure button drives the successful-exposure flag through
                // onSuccessInvitationAction.
                onSuccessInvitationAction();
            }
        });
    }

    @Override
    int getPopupWindowLayout() {
        return R.layout.fragment_follow_up_popup_window;
    }

    @Override
    void initActionPointsButtons() {
        arrangeNextExposure.setActionConfig(ActionPointsConfig.FOLLOW_UP_SUCCESSFUL_ARRANGED_NEXT_EXPOSURE);
        call.setActionConfig(ActionPointsConfig.FOLLOW_UP_CALL_RECEIVED);

        // Only flags already true are replayed, and without animation, so opening the dialog only
        // restores what was stored.
        if (getGroupData().isCallReceived()) {
            call.setPointsWithoutAnimation();
        }
        if (getGroupData().isSuccessfulExposure()) {
            arrangeNextExposure.setPointsWithoutAnimation();
        }

        recalculatePoints();
    }

    @Override
    Class getGroupDataTargetClass() {
        return FollowUpData.class;
    }

    /**
     * The button's current points state picks the direction: if isPoints() is true the flag
     * becomes false and the original button returns, otherwise both switch on. Model and button
     * change together so they stay in step, and points are then recalculated from the new flags.
     */
    public void onCallAction() {
        if (call.isPoints()) {
            getGroupData().setCallReceived(false);
            call.setOriginalButton();
        } else {
            getGroupData().setCallReceived(true);
            call.setPointsButton();
        }
        recalculatePoints();
    }

    public void onSuccessInvitationAction() {
        if (arrangeNextExposure.isPoints()) {
            getGroupData().setSuccessfulExposure(false);
            arrangeNextExposure.setOriginalButton();
        } else {
            getGroupData().setSuccessfulExposure(true);
            arrangeNextExposure.setPointsButton();
        }
        recalculatePoints();
    }
}
