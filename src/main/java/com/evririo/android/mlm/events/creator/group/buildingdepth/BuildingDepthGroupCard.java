/*
 * Group card for the building-depth group, with a support toggle button. After construction,
 * initView binds the button to the BUILDING_DEPTH config and shows the divider line. A click then
 * flips the button between its points look and its original look and reports the new state to the
 * listener. The listener set through setOnBuildingDepthGroupCardListener also serves as the base
 * plan-next-task listener.
 */
package com.evririo.android.mlm.events.creator.group.buildingdepth;

import android.content.Context;
import android.view.View;

import com.evririo.android.mlm.ActionPointsConfig;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.events.creator.group.BaseGroupCard;
import com.evririo.android.mlm.events.widgets.PointsImageButton;
import com.evririo.android.mlm.model.GroupWrapper;

public class BuildingDepthGroupCard extends BaseGroupCard {

    public interface OnBuildingDepthGroupCardListener extends OnPlanNextTaskListener {
        void onBuildingDepthSupportButtonClick(boolean isChecked);
    }

    private OnBuildingDepthGroupCardListener listener;

    PointsImageButton suppport;
    View view;

    public BuildingDepthGroupCard(Context context) {
        super(context);

       // These lookups run after the super constructor has inflated the layout, so the views exist
       // at this point.
       suppport = (PointsImageButton) findViewById(R.id.support);
       view = findViewById(R.id.action_right_line);
    }

    public void setOnBuildingDepthGroupCardListener(OnBuildingDepthGroupCardListener listener) {
        this.listener = listener;

        setOnPlanNextTaskListener(listener);
    }

    public void initView(BuildingDepthJsonEventAttribute eventAtribute) {

        suppport.setActionConfig(ActionPointsConfig.BUILDING_DEPTH);
        view.setVisibility(View.VISIBLE);

        // Only a true used-product flag changes the button here; otherwise its current look is
        // left as it is.
        if(eventAtribute.isUsedProduct()){
            suppport.setPointsWithoutAnimation();
        }

        suppport.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener the click does nothing, so the button's look does not change
                // either.
                if (listener != null) {

                    if (suppport.isPoints()) {
                        suppport.setOriginalButton();
                        listener.onBuildingDepthSupportButtonClick(false);
                    } else {
                        suppport.setPointsButton();
                        listener.onBuildingDepthSupportButtonClick(true);
                    }
                }
            }
        });

    }

    @Override
    public GroupWrapper.GroupMetadata getGroupMetadata() {
        return GroupWrapper.GroupMetadata.BUILDING_DEPTH;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.building_depth_group_card;
    }
}
