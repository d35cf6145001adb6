/*
 * Builds the card for the new member orientation group: seven points buttons, each bound to one
 * orientation action, whose pressed state mirrors an NmoJsonEventAttribute and whose toggles are
 * reported to an OnNmoGroupCardListener. The constructor only looks up the buttons. initView must
 * then run with the attribute to give each button its action config, preset the buttons already
 * marked done, and install the click handlers. The listener is kept in a field and also handed to
 * the base card. The handlers read that field at click time, so it can be set before or after
 * initView, but while it is null no button toggles.
 */
package com.evririo.android.mlm.events.creator.group.nmo;

import android.content.Context;
import android.view.View;

import com.evririo.android.mlm.ActionPointsConfig;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.events.creator.group.BaseGroupCard;
import com.evririo.android.mlm.events.widgets.PointsImageButton;
import com.evririo.android.mlm.model.GroupWrapper;

public class NmoGroupCard extends BaseGroupCard {

    /**
     * Read by every click handler at the moment of the click; while it is null, a tap neither
     * changes the button nor reports anything.
     */
    private OnNmoGroupCardListener listener;

    PointsImageButton determineWhy;
    PointsImageButton makeCommitment;
    PointsImageButton businessBuildingTools;
    PointsImageButton buildingBelif;
    PointsImageButton supportBuildingList;
    PointsImageButton supportInviteCandidate;
    PointsImageButton firstExposure;

    public NmoGroupCard(Context context) {
        super(context);
        // The lookups run after super(context), so they expect the card's views to exist by then;
        // an id missing from the layout leaves its field null, and initView would then fail on it.
        determineWhy = (PointsImageButton) findViewById(R.id.determine_why);
        makeCommitment = (PointsImageButton) findViewById(R.id.make_commitment);
        businessBuildingTools = (PointsImageButton) findViewById(R.id.business_building_tools);
        buildingBelif = (PointsImageButton) findViewById(R.id.building_belif);
        supportBuildingList = (PointsImageButton) findViewById(R.id.support_building_list);
        supportInviteCandidate = (PointsImageButton) findViewById(R.id.support_invite_candidate);
        firstExposure = (PointsImageButton) findViewById(R.id.first_exposure);
    }

    /**
     * One object serves both roles: it receives the NMO button callbacks stored here and, because
     * the interface extends OnPlanNextTaskListener, the base card's plan-next-task callback.
     */
    public void setOnNmoGroupCardListener(OnNmoGroupCardListener listener) {
        this.listener = listener;
        setOnPlanNextTaskListener(listener);
    }

    @Override
    public GroupWrapper.GroupMetadata getGroupMetadata() {
        return GroupWrapper.GroupMetadata.NEW_MEMBER_ORIENTATION;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.nmo_group_card;
    }

    /**
     * Expects a non-null attribute, since its getters are called directly. It only sets the
     * initial look and the handlers and never writes back to the attribute, so storing the user's
     * choices is left to the listener.
     */
    public void initView(final NmoJsonEventAttribute attribute) {
        // Each button gets the same ActionPointsConfig that NmoJsonEventAttribute uses for the
        // matching flag when it scores points and builds actions; the commitment button pairs with
        // the goalsAndCommitments flag.
        determineWhy.setActionConfig(ActionPointsConfig.NEW_MEMBER_ORIENTATION_DETERMINE_WHY);
        makeCommitment.setActionConfig(ActionPointsConfig.NEW_MEMBER_ORIENTATION_MAKE_A_COMMITMENT);
        businessBuildingTools.setActionConfig(ActionPointsConfig.NEW_MEMBER_ORIENTATION_BUSINESS_BUILDING_TOOLS);
        buildingBelif.setActionConfig(ActionPointsConfig.NEW_MEMBER_ORIENTATION_BUILDING_BELIF);
        supportBuildingList.setActionConfig(ActionPointsConfig.NEW_MEMBER_ORIENTATION_SUPPORT_IN_BUILDING_A_LIST);
        supportInviteCandidate.setActionConfig(ActionPointsConfig.NEW_MEMBER_ORIENTATION_SUPPORT_IN_INVITING_CANDIDATE);
        firstExposure.setActionConfig(ActionPointsConfig.NEW_MEMBER_ORIENTATION_FIRST_EXPOSURE);

        // Flags that are already true show the points state at once and without animation, so
        // restoring saved data does not replay the toggle effect. False flags leave the button
        // untouched.
        if (attribute.isDetermineWhy()) determineWhy.setPointsWithoutAnimation();
        if (attribute.isGoalsAndCommitments()) makeCommitment.setPointsWithoutAnimation();
        if (attribute.isBusinessBuildingTools()) businessBuildingTools.setPointsWithoutAnimation();
        if (attribute.isBuildingBelief()) buildingBelif.setPointsWithoutAnimation();
        if (attribute.isSupportBuildingList()) supportBuildingList.setPointsWithoutAnimation();
        if (attribute.isSupportInvitingCandidate())
            supportInviteCandidate.setPointsWithoutAnimation();
        if (attribute.isFirstExposure()) firstExposure.setPointsWithoutAnimation();

        // All seven handlers follow one pattern: a button in the points state goes back to
        // original and reports false, otherwise it switches to points and reports true. The look
        // changes before the callback, so the listener sees the button already in its new state.
        determineWhy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Example: on a card restored with determineWhy true, the first tap calls
                    // setOriginalButton and reports false, and a second tap calls setPointsButton
                    // and reports true.
                    if (determineWhy.isPoints()) {
                        determineWhy.setOriginalButton();
                        listener.onNmoDetermineWhyButtonClick(false);
                    } else {
                        determineWhy.setPointsButton();
                        listener.onNmoDetermineWhyButtonClick(true);
                    }
                }
            }
        });

        makeCommitment.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    if (makeCommitment.isPoints()) {
                        makeCommitment.setOriginalButton();
                        listener.onNmoMakeCommitmentButtonClick(false);
                    } else {
                        makeCommitment.setPointsButton();
                        listener.onNmoMakeCommitmentButtonClick(true);
                    }
                }
            }
        });

        businessBuildingTools.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    if (businessBuildingTools.isPoints()) {
                        businessBuildingTools.setOriginalButton();
                        listener.onNmoBusinessBuildingToolsButtonClick(false);
                    } else {
                        businessBuildingTools.setPointsButton();
                        listener.onNmoBusinessBuildingToolsButtonClick(true);
                    }
                }
            }
        });

        buildingBelif.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    if (buildingBelif.isPoints()) {
                        buildingBelif.setOriginalButton();
                        listener.onNmoBuildingBelifButtonClick(false);
                    } else {
                        buildingBelif.setPointsButton();
                        listener.onNmoBuildingBelifButtonClick(true);
                    }
                }
            }
        });

        supportBuildingList.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    if (supportBuildingList.isPoints()) {
                        supportBuildingList.setOriginalButton();
                        listener.onNmoSupportBuildingListButtonClick(false);
                    } else {
                        supportBuildingList.setPointsButton();
                        listener.onNmoSupportBuildingListButtonClick(true);
                    }
                }
            }
        });

        supportInviteCandidate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    if (supportInviteCandidate.isPoints()) {
                        supportInviteCandidate.setOriginalButton();
                        listener.onNmoSupportInviteCandidateButtonClick(false);
                    } else {
                        supportInviteCandidate.setPointsButton();
                        listener.onNmoSupportInviteCandidateButtonClick(true);
                    }
                }
            }
        });

        firstExposure.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    if (firstExposure.isPoints()) {
                        firstExposure.setOriginalButton();
                        listener.onNmoFirstExposureButtonClick(false);
                    } else {
                        firstExposure.setPointsButton();
                        listener.onNmoFirstExposureButtonClick(true);
                    }
                }
            }
        });
    }


    /**
     * Each callback receives the button's new state: true when it has just entered the points
     * state, false when it has gone back to original.
     */
    public interface OnNmoGroupCardListener extends OnPlanNextTaskListener {
        void onNmoDetermineWhyButtonClick(boolean state);

        void onNmoMakeCommitmentButtonClick(boolean state);

        void onNmoBusinessBuildingToolsButtonClick(boolean state);

        void onNmoBuildingBelifButtonClick(boolean state);

        void onNmoSupportBuildingListButtonClick(boolean state);

        void onNmoSupportInviteCandidateButtonClick(boolean state);

        void onNmoFirstExposureButtonClick(boolean state);
    }
}
