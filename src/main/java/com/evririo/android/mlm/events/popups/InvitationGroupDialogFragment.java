/*
 * Shows the invitation popup for a single-contact event, with two point buttons: one for a
 * received call and one for a successful invitation. Each toggle flips the matching flag in
 * InvitationData together with the button's look, then recalculates points. findViewsById binds
 * the buttons and their listeners, and initActionPointsButtons then uses those fields to attach
 * configs and restore stored flags without animation. The group data goes into the saved state
 * under "GROUP_DATA" and is read back in onCreate, so edits outlive recreating the fragment.
 */
package com.evririo.android.mlm.events.popups;

import android.os.Bundle;
import android.view.View;

import com.evririo.android.mlm.ActionPointsConfig;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.events.groups.invitation.InvitationData;
import com.evririo.android.mlm.events.widgets.PointsImageButton;
import com.evririo.android.mlm.model.EventWrapper;

public class InvitationGroupDialogFragment extends SingleContactGroupDialogFragment<InvitationData> {

    /**
     * Mirrors the call-received flag of the invitation data.
     */
    PointsImageButton call;
    /**
     * Mirrors the successful-invitation flag of the invitation data.
     */
    PointsImageButton successInvitation;

    /**
     * The fragment is rebuilt from these arguments by the framework, so the event travels through
     * createArguments rather than a field.
     */
    public static InvitationGroupDialogFragment newInstance(EventWrapper event) {
        InvitationGroupDialogFragment fragment = new InvitationGroupDialogFragment();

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
        // Only a recreated fragment restores data here; on first creation groupData is left for
        // initGroupData to fill.
        if (savedInstanceState != null) {
            groupData = (InvitationData) savedInstanceState.getSerializable("GROUP_DATA");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // This uses the same key as onCreate; the two must stay identical for restore to work.
        outState.putSerializable("GROUP_DATA", getGroupData());
    }

    @Override
    int getPopupWindowLayout() {
        return R.layout.fragment_invitation_popup_window;
    }

    @Override
    protected void findViewsById(View view) {
        call = (PointsImageButton) view.findViewById(R.id.call);

        successInvitation = (PointsImageButton) view.findViewById(R.id.success_invitation);

        call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCallAction();
            }
        });
        successInvitation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSuccessInvitationAction();
            }
        });
    }

    @Override
    void initActionPointsButtons() {
        successInvitation.setActionConfig(ActionPointsConfig.INVITATION_SUCCESSFUL_INVITATION);
        call.setActionConfig(ActionPointsConfig.INVITATION_CALL_RECEIVED);

        // Stored flags are replayed without animation, so only true flags light up their buttons
        // when the dialog opens.
        if (getGroupData().isCallReceived()) {
            call.setPointsWithoutAnimation();
        }
        if (getGroupData().isSuccessfulInvitation()) {
            successInvitation.setPointsWithoutAnimation();
        }

        recalculatePoints();
    }

    @Override
    Class getGroupDataTargetClass() {
        return InvitationData.class;
    }

    /**
     * isPoints() decides the direction. A button showing points is reset and its flag set to
     * false; otherwise both are switched on. Points are recalculated after either case.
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

    /**
     * This works the same way as onCallAction, but for the successful-invitation flag and its
     * button.
     */
    public void onSuccessInvitationAction() {
        if (successInvitation.isPoints()) {
            getGroupData().setSuccessfulInvitation(false);
            successInvitation.setOriginalButton();
        } else {
            getGroupData().setSuccessfulInvitation(true);
            successInvitation.setPointsButton();
        }
        recalculatePoints();
    }
}
