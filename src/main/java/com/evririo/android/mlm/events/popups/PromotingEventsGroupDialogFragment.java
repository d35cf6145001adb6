/*
 * Shows the promoting-events popup for an event with several contacts. It holds two points buttons
 * tied to the promote and social-media flags of PromotingEventsData. findViewsById binds the
 * buttons and two plain views, and wires clicks to the two toggle handlers.
 * initActionPointsButtons applies configs, reveals the plan-next-task views when the data reports
 * any group contact, and restores the stored flags. Group data is kept across recreation under
 * "GROUP_DATA" in the saved-state bundle.
 */
package com.evririo.android.mlm.events.popups;

import android.os.Bundle;
import android.view.View;

import com.evririo.android.mlm.ActionPointsConfig;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.events.groups.promotingevents.PromotingEventsData;
import com.evririo.android.mlm.events.widgets.PointsImageButton;
import com.evririo.android.mlm.model.EventWrapper;

public class PromotingEventsGroupDialogFragment extends ManyContactsGroupDialogFragment<PromotingEventsData> {

    PointsImageButton promoteButton;
    PointsImageButton socialButton;

    /**
     * These plain views are shown only in initActionPointsButtons, when isGroupAnyContact holds;
     * nothing in this class hides them again.
     */
    View rightLine;
    View planNextTask;

    /**
     * Packs the event with createArguments and sets it as the arguments, so it survives fragment
     * recreation.
     */
    public static PromotingEventsGroupDialogFragment newInstance(EventWrapper event) {
        PromotingEventsGroupDialogFragment promotingEventsFragment = new
                PromotingEventsGroupDialogFragment();
        Bundle args = createArguments(event);
        promotingEventsFragment.setArguments(args);
        return promotingEventsFragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the data written by onSaveInstanceState when the fragment is recreated; a null
        // bundle means a fresh start.
        if (savedInstanceState != null) {
            groupData = (PromotingEventsData) savedInstanceState.getSerializable("GROUP_DATA");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same "GROUP_DATA" key that onCreate reads.
        outState.putSerializable("GROUP_DATA", getGroupData());
    }

    /**
     * All four ids must exist in the layout. The two buttons must be PointsImageButton, or the
     * casts throw.
     */
    @Override
    protected void findViewsById(View view) {
        promoteButton = (PointsImageButton) view.findViewById(R.id.promote_button);
        socialButton = (PointsImageButton) view.findViewById(R.id.promote_social_button);
        rightLine = view.findViewById(R.id.action_right_line);
        planNextTask = view.findViewById(R.id.plan_next_task);

        promoteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPromoteEventAction((PointsImageButton) v);
            }
        });

        socialButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPromoteSocialAction((PointsImageButton) v);
            }
        });
    }

    @Override
    int getPopupWindowLayout() {
        return R.layout.fragment_promoting_events_popup_window;
    }

    /**
     * Configs are applied before any state is shown. Visibility is only ever raised to VISIBLE
     * here, so the layout's starting visibility stays in place when there is no group contact.
     */
    @Override
    void initActionPointsButtons() {
        promoteButton.setActionConfig(ActionPointsConfig.PROMOTING_EVENTS_PROMOTE);
        socialButton.setActionConfig(ActionPointsConfig.PROMOTING_EVENTS_SOCIAL_MEDIA);

        if (getGroupData().isGroupAnyContact()) {
            rightLine.setVisibility(View.VISIBLE);
            planNextTask.setVisibility(View.VISIBLE);
        }

        // Stored flags are shown without animation, so reopening reflects earlier choices. The
        // getter here is isPromoted, while the handler writes setPromote.
        if (getGroupData().isPromoted()) {
            promoteButton.setPointsWithoutAnimation();
        }
        if (getGroupData().isSocialMedia()) {
            socialButton.setPointsWithoutAnimation();
        }
        recalculatePoints();
    }

    @Override
    Class getGroupDataTargetClass() {
        return PromotingEventsData.class;
    }

    /**
     * The button's displayed state decides the direction. A button showing points clears promote
     * and reverts; otherwise promote becomes true and the points look appears. recalculatePoints
     * then refreshes the total.
     */
    public void onPromoteEventAction(PointsImageButton imageButton) {
        if (imageButton.isPoints()) {
            getGroupData().setPromote(false);
            imageButton.setOriginalButton();
        } else {
            getGroupData().setPromote(true);
            imageButton.setPointsButton();
        }
        recalculatePoints();
    }

    /**
     * Same toggle as onPromoteEventAction, but it writes the socialMedia flag.
     */
    public void onPromoteSocialAction(PointsImageButton imageButton) {
        if (imageButton.isPoints()) {
            getGroupData().setSocialMedia(false);
            imageButton.setOriginalButton();
        } else {
            getGroupData().setSocialMedia(true);
            imageButton.setPointsButton();
        }
        recalculatePoints();
    }
}
