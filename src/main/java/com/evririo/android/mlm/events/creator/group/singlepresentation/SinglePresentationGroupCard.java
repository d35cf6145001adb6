/*
 * A card view for a single presentation with one self-analysis button. initView sets the button up
 * from stored attributes. Clicks are only reported to the listener, and the button's look changes
 * only when setSelfAnalysisPoint is called. The listener therefore decides the new state and must
 * push it back.
 */
package com.evririo.android.mlm.events.creator.group.singlepresentation;

import android.content.Context;
import android.view.View;

import com.evririo.android.mlm.ActionPointsConfig;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.events.creator.group.BaseGroupCard;
import com.evririo.android.mlm.events.widgets.PointsImageButton;
import com.evririo.android.mlm.model.GroupWrapper;

public class SinglePresentationGroupCard extends BaseGroupCard {

    private OnSinglePresentationCardListener listener;

    PointsImageButton selfAnalysisButton;

    public interface OnSinglePresentationCardListener extends OnPlanNextTaskListener {
        void onSinglePresentationSelfAnalysisButtonClick();
    }

    public SinglePresentationGroupCard(final Context context) {
        super(context);
        selfAnalysisButton = (PointsImageButton) findViewById(R.id.self_analysis_button);
    }

    /**
     * The same object is also given to the base class as its plan-next-task listener.
     */
    public void setOnSinglePresentationCardListener(final OnSinglePresentationCardListener listener) {
        this.listener = listener;
        setOnPlanNextTaskListener(listener);
    }

    @Override
    public GroupWrapper.GroupMetadata getGroupMetadata() {
        return GroupWrapper.GroupMetadata.SINGLE_PRESENTATION;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.single_presentation_group_card;
    }

    /**
     * The button is made visible and shown with points only when the questionnaire is filled.
     * Otherwise its visibility stays as the layout sets it.
     */
    public void initView(SinglePresentationJsonEventAttribute attrs) {
        selfAnalysisButton.setActionConfig(ActionPointsConfig.GROUP_PRESENTATION_QUESTIONAIRE);
        if (attrs.isQuestionnaire()) {
            selfAnalysisButton.setVisibility(View.VISIBLE);
            selfAnalysisButton.setPointsWithoutAnimation();
        }

        // The click does not toggle the button itself, unlike the promoting-events card. With no
        // listener set, it does nothing at all.
        selfAnalysisButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (listener != null) {
                    listener.onSinglePresentationSelfAnalysisButtonClick();
                }
            }
        });

    }

    /**
     * Called from outside, typically after the listener handles a click, to show or clear the
     * points state.
     */
    public void setSelfAnalysisPoint(boolean point) {
        if (point) {
            selfAnalysisButton.setPointsButton();
        } else {
            selfAnalysisButton.setOriginalButton();
        }
    }

}
