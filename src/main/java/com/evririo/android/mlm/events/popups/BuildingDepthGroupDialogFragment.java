/*
 * Popup for the building-depth group, with a single support toggle that earns points. It keeps the
 * inherited BuildingDepth group data in step with the button state and saves that data across
 * recreation. Tapping support flips setUsedProduct and the button look, then refreshes the points
 * total.
 */
package com.evririo.android.mlm.events.popups;

import android.os.Bundle;
import android.view.View;

import com.evririo.android.mlm.ActionPointsConfig;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.events.groups.buildingdepth.BuildingDepth;
import com.evririo.android.mlm.events.widgets.PointsImageButton;
import com.evririo.android.mlm.model.EventWrapper;

public class BuildingDepthGroupDialogFragment extends SingleContactGroupDialogFragment<BuildingDepth> {

    public static BuildingDepthGroupDialogFragment newInstance(EventWrapper event) {
        BuildingDepthGroupDialogFragment fragment = new BuildingDepthGroupDialogFragment();
        Bundle arguments = BaseGroupDialogFragment.createArguments(event);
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
        // Restores the data saved in onSaveInstanceState, so a rotation keeps the user's toggle.
        // On first creation the inherited groupData is left as the superclass sets it.
        if (savedInstanceState != null) {
            groupData = (BuildingDepth) savedInstanceState.getSerializable("GROUP_DATA");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("GROUP_DATA", getGroupData());
    }

    @Override
    protected void findViewsById(View view) {
        suppport = (PointsImageButton) view.findViewById(R.id.support);
        rightLine = view.findViewById(R.id.action_right_line);
        planNextTask = view.findViewById(R.id.plan_next_task);


        suppport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSupportAction();
            }
        });
    }

    @Override
    void initActionPointsButtons() {
        suppport.setActionConfig(ActionPointsConfig.BUILDING_DEPTH);
        // The divider line and the plan-next-task view are revealed only when the group data marks
        // a contact.
        if (getGroupData().isContact()) {
            rightLine.setVisibility(View.VISIBLE);
            planNextTask.setVisibility(View.VISIBLE);
        }
        if (getGroupData().isUsedProduct()) {
            // Restores the points look without animation, so reopening a saved choice does not
            // replay the earning animation.
            suppport.setPointsWithoutAnimation();
        }
        recalculatePoints();
    }

    @Override
    int getPopupWindowLayout() {
        return R.layout.fragment_building_depth_popup_window;
    }


    @Override
    Class getGroupDataTargetClass() {
        return BuildingDepth.class;
    }

    public void onSupportAction() {
        // The button's current look decides the flip. For example, on a fresh dialog the first tap
        // sets usedProduct to true and animates the points, and a second tap sets it back to false
        // and reverts the button.
        if (suppport.isPoints()) {
            getGroupData().setUsedProduct(false);
            suppport.setOriginalButton();
        } else {
            getGroupData().setUsedProduct(true);
            suppport.setPointsButton();
        }
        recalculatePoints();
    }

    View rightLine;
    View planNextTask;
    PointsImageButton suppport;
}
