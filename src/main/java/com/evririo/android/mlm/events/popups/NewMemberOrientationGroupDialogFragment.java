/*
 * Shows the new-member-orientation popup for one event contact, with seven points buttons, each
 * tied to one boolean in NewMemberOrientationData. findViewsById binds the buttons and sends each
 * click to its own handler. initActionPointsButtons gives each button its ActionPointsConfig and
 * lights those whose flag is already set. Every handler flips one flag and the matching button
 * look, then calls recalculatePoints. The group data is kept across recreation under the
 * "GROUP_DATA" entry of the saved-state bundle.
 */
package com.evririo.android.mlm.events.popups;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.evririo.android.mlm.ActionPointsConfig;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.events.groups.nmo.NewMemberOrientationData;
import com.evririo.android.mlm.events.widgets.PointsImageButton;
import com.evririo.android.mlm.model.EventWrapper;

/**
 * The type argument fixes the data class, and getGroupDataTargetClass returns the same class, so
 * change the two together.
 */
public class NewMemberOrientationGroupDialogFragment extends SingleContactGroupDialogFragment<NewMemberOrientationData> {

    /**
     * Field names follow the layout ids, not the data flags. makeCommitment drives
     * goalsAndCommitments, and buildingBelif drives buildingBelief.
     */
    PointsImageButton determineWhy;
    PointsImageButton makeCommitment;
    PointsImageButton businessBuildingTools;
    PointsImageButton buildingBelif;
    PointsImageButton supportBuildingList;
    PointsImageButton supportInviteCandidate;
    PointsImageButton firstExposure;

    /**
     * Packs the event with the inherited createArguments and sets it as the fragment's arguments,
     * which Android keeps when it recreates the fragment.
     */
    public static NewMemberOrientationGroupDialogFragment newInstance(EventWrapper event) {
        NewMemberOrientationGroupDialogFragment newMemberFragment = new NewMemberOrientationGroupDialogFragment();
        Bundle args = createArguments(event);
        newMemberFragment.setArguments(args);
        return newMemberFragment;
    }

    /**
     * Each lookup is cast to PointsImageButton, so the layout must declare these ids with that
     * widget type, or the cast throws. A missing id yields null, and the setOnClickListener below
     * then throws.
     */
    @Override
    protected void findViewsById(View root) {
        determineWhy = (PointsImageButton) root.findViewById(R.id.determine_why);
        makeCommitment = (PointsImageButton) root.findViewById(R.id.make_commitment);
        businessBuildingTools = (PointsImageButton) root.findViewById(R.id.business_building_tools);
        buildingBelif= (PointsImageButton) root.findViewById(R.id.building_belif);

        supportBuildingList = (PointsImageButton) root.findViewById(R.id.support_building_list);
        supportInviteCandidate = (PointsImageButton) root.findViewById(R.id.support_invite_candidate);
        firstExposure = (PointsImageButton) root.findViewById(R.id.first_exposure);

        // Each listener casts the clicked view back to PointsImageButton and passes it to its
        // handler. The handler then reads the button's own displayed state, not the data flag.
        determineWhy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDetermineWhyAction((PointsImageButton)v);
            }
        });

        makeCommitment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMakeCommitmentAction((PointsImageButton)v);
            }
        });
        businessBuildingTools.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBusinessBuildingToolsAction((PointsImageButton)v);
            }
        });
        buildingBelif.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBuildingBelifAction((PointsImageButton)v);
            }
        });
        supportBuildingList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSupportBuildingListAction((PointsImageButton)v);
            }
        });
        supportInviteCandidate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSupportInviteCandidateAction((PointsImageButton)v);
            }
        });
        firstExposure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFirstExposureAction((PointsImageButton)v);
            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null bundle means a fresh start. Otherwise the data saved by onSaveInstanceState is
        // restored into groupData, and because it is non-null, initGroupData skips the async
        // database select and keeps the restored toggles.
        if (savedInstanceState != null) {
            groupData = (NewMemberOrientationData) savedInstanceState.getSerializable("GROUP_DATA");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same "GROUP_DATA" key that onCreate reads back; renaming either side
        // breaks the restore.
        outState.putSerializable("GROUP_DATA", getGroupData());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * The returned layout must contain all seven button ids looked up in findViewsById, plus
     * plan_next_task used by the base class.
     */
    @Override
    int getPopupWindowLayout() {
        return R.layout.fragment_new_member_orientation_popup_window;
    }

    /**
     * Runs from initGroupData once group data is present, and needs findViewsById to have bound
     * the fields first. Configs are set first. Then each stored true flag puts its button in the
     * points state without animation, so reopening the popup restores the look silently. A single
     * recalculatePoints then refreshes the total for all seven buttons.
     */
    @Override
    void initActionPointsButtons() {
        determineWhy.setActionConfig(ActionPointsConfig.NEW_MEMBER_ORIENTATION_DETERMINE_WHY);
        makeCommitment.setActionConfig(ActionPointsConfig.NEW_MEMBER_ORIENTATION_MAKE_A_COMMITMENT);
        businessBuildingTools.setActionConfig(ActionPointsConfig.NEW_MEMBER_ORIENTATION_BUSINESS_BUILDING_TOOLS);
        buildingBelif.setActionConfig(ActionPointsConfig.NEW_MEMBER_ORIENTATION_BUILDING_BELIF);
        supportBuildingList.setActionConfig(ActionPointsConfig.NEW_MEMBER_ORIENTATION_SUPPORT_IN_BUILDING_A_LIST);
        supportInviteCandidate.setActionConfig(ActionPointsConfig.NEW_MEMBER_ORIENTATION_SUPPORT_IN_INVITING_CANDIDATE);
        firstExposure.setActionConfig(ActionPointsConfig.NEW_MEMBER_ORIENTATION_FIRST_EXPOSURE);

        if (getGroupData().isDetermineWhy()) {
            determineWhy.setPointsWithoutAnimation();
        }
        if (getGroupData().isGoalsAndCommitments()) {
            makeCommitment.setPointsWithoutAnimation();
        }
        if (getGroupData().isBusinessBuildingTools()) {
            businessBuildingTools.setPointsWithoutAnimation();
        }
        if (getGroupData().isBuildingBelief()) {
            buildingBelif.setPointsWithoutAnimation();
        }
        if (getGroupData().isSupportBuildingList()) {
            supportBuildingList.setPointsWithoutAnimation();
        }
        if (getGroupData().isSupportInvitingCandidate()) {
            supportInviteCandidate.setPointsWithoutAnimation();
        }
        if (getGroupData().isFirstExposure()) {
            firstExposure.setPointsWithoutAnimation();
        }

        recalculatePoints();
    }

    /**
     * Must name the same class as the type argument.
     */
    @Override
    Class getGroupDataTargetClass() {
        return NewMemberOrientationData.class;
    }

    /**
     * The button's displayed state decides the direction, not the data flag. If it shows points
     * (for example after one earlier tap), determineWhy becomes false and the button reverts.
     * Otherwise the flag becomes true and the points look is shown with animation. Either way,
     * recalculatePoints then refreshes the total.
     */
    public void onDetermineWhyAction(PointsImageButton imageButton) {
        if (imageButton.isPoints()) {
            getGroupData().setDetermineWhy(false);
            imageButton.setOriginalButton();
        } else {
            getGroupData().setDetermineWhy(true);
            imageButton.setPointsButton();
        }
        recalculatePoints();
    }

    /**
     * Same toggle as onDetermineWhyAction, but it writes the goalsAndCommitments flag.
     */
    public void onMakeCommitmentAction(PointsImageButton imageButton) {
        if (imageButton.isPoints()) {
            getGroupData().setGoalsAndCommitments(false);
            imageButton.setOriginalButton();
        } else {
            getGroupData().setGoalsAndCommitments(true);
            imageButton.setPointsButton();
        }
        recalculatePoints();
    }

    /**
     * Same toggle, writing businessBuildingTools.
     */
    public void onBusinessBuildingToolsAction(PointsImageButton imageButton) {
        if (imageButton.isPoints()) {
            getGroupData().setBusinessBuildingTools(false);
            imageButton.setOriginalButton();
        } else {
            getGroupData().setBusinessBuildingTools(true);
            imageButton.setPointsButton();
        }
        recalculatePoints();
    }

    /**
     * Same toggle, writing buildingBelief.
     */
    public void onBuildingBelifAction(PointsImageButton imageButton) {
        if (imageButton.isPoints()) {
            getGroupData().setBuildingBelief(false);
            imageButton.setOriginalButton();
        } else {
            getGroupData().setBuildingBelief(true);
            imageButton.setPointsButton();
        }
        recalculatePoints();
    }

    /**
     * Same toggle, writing supportBuildingList.
     */
    public void onSupportBuildingListAction(PointsImageButton imageButton) {
        if (imageButton.isPoints()) {
            getGroupData().setSupportBuildingList(false);
            imageButton.setOriginalButton();
        } else {
            getGroupData().setSupportBuildingList(true);
            imageButton.setPointsButton();
        }
        recalculatePoints();
    }

    /**
     * Same toggle, writing supportInvitingCandidate.
     */
    public void onSupportInviteCandidateAction(PointsImageButton imageButton) {
        if (imageButton.isPoints()) {
            getGroupData().setSupportInvitingCandidate(false);
            imageButton.setOriginalButton();
        } else {
            getGroupData().setSupportInvitingCandidate(true);
            imageButton.setPointsButton();
        }
        recalculatePoints();
    }

    /**
     * Same toggle, writing firstExposure.
     */
    public void onFirstExposureAction(PointsImageButton imageButton) {
        if (imageButton.isPoints()) {
            getGroupData().setFirstExposure(false);
            imageButton.setOriginalButton();
        } else {
            getGroupData().setFirstExposure(true);
            imageButton.setPointsButton();
        }
        recalculatePoints();
    }
}
