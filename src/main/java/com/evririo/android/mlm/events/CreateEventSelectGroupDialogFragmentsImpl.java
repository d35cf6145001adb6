/*
 * Provides the group picker that the base class factories actually create: it replaces the base
 * onViewCreated with an eight-button mapping and puts three groups behind premium access.
 * Follow-up, product usage and promoting events check PaymentHelper.isPremiumFeatureUnlocked on
 * each tap and, when locked, open the premium encourage screen with LOCKED_CONTENT instead of
 * selecting. onViewCreated also captures the image views that onResume dims to 30% alpha for users
 * who are not premium, so the dimming is applied again on every resume. Selection, actions and
 * dismissal otherwise run through the inherited methods.
 */
package com.evririo.android.mlm.events;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.evririo.android.library.app.PixelUtil;
import com.evririo.android.library.log.Logger;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.events.widgets.GroupButtonView;
import com.evririo.android.mlm.flurry.params.FlurryPremiumSourceParam;
import com.evririo.android.mlm.payment.PaymentHelper;

public class CreateEventSelectGroupDialogFragmentsImpl extends CreateEventSelectGroupDialogFragments {

    /**
     * Found in onViewCreated, which runs before onResume, so onResume can read them.
     */
    private GroupButtonView followUpImageView;
    private GroupButtonView buildingDepthImageView;
    private GroupButtonView promotingImageView;
    private GroupButtonView lessonView;

    @Override
    public void onResume() {
        Logger.i("------ON RESUME");
        super.onResume();

        // Dimming asks isPremiumUser, while the click handlers ask isPremiumFeatureUnlocked, so
        // the look and the lock come from separate calls.
        if (!PaymentHelper.isPremiumUser(getActivity())) {
            followUpImageView.setAlpha(0.3f);
            if (buildingDepthImageView != null)
                buildingDepthImageView.setAlpha(0.3f);
            if (promotingImageView != null)
                promotingImageView.setAlpha(0.3f);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Order differs from the base: 2 is follow-up, 5 other, 6 product usage and 7 promoting
        // events, and the handlers and margin code below use these indices.
        buttons.add((LinearLayout) view.findViewById(R.id.group_invitation));
        buttons.add((LinearLayout) view.findViewById(R.id.group_one_on_one_meeting));
        buttons.add((LinearLayout) view.findViewById(R.id.group_follow_up));
        buttons.add((LinearLayout) view.findViewById(R.id.group_enrolling));
        buttons.add((LinearLayout) view.findViewById(R.id.group_leadership_development));
        buttons.add((LinearLayout) view.findViewById(R.id.group_other));
        buttons.add((LinearLayout) view.findViewById(R.id.group_product_usage));
        buttons.add((LinearLayout) view.findViewById(R.id.group_promoting_events));

        buttons.get(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onGroupInvitationAction(v);
            }
        });
        buttons.get(1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onGroupOneOnOneMeetingAction(v);
            }
        });
        buttons.get(2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A locked group opens the premium screen and leaves this dialog open.
                if (PaymentHelper.isPremiumFeatureUnlocked(getActivity()))
                    onGroupFollowUpAction(v);
                else
                    PaymentHelper.startPremiumEncourageActivity(getActivity(), FlurryPremiumSourceParam.Value.LOCKED_CONTENT);
            }
        });
        buttons.get(3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onGroupEnrollingAction(v);
            }
        });
        buttons.get(4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onGroupLeadershpDevelopmentAction(v);
            }
        });
        buttons.get(5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onGroupOtherAction(v);
            }
        });
        buttons.get(6).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PaymentHelper.isPremiumFeatureUnlocked(getActivity()))
                    onGroupProductUsageAction(v);
                else
                    PaymentHelper.startPremiumEncourageActivity(getActivity(), FlurryPremiumSourceParam.Value.LOCKED_CONTENT);
            }
        });
        buttons.get(7).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PaymentHelper.isPremiumFeatureUnlocked(getActivity()))
                    onGroupPromotingEventsAction(v);
                else
                    PaymentHelper.startPremiumEncourageActivity(getActivity(), FlurryPremiumSourceParam.Value.LOCKED_CONTENT);
            }
        });

        addNewContactAction = view.findViewById(R.id.select_group_action_add_new_contact);
        if (addNewContactAction != null) {
            addNewContactAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAddNewContactAction();
                }
            });
        }

        if (actualMode == Mode.GROUP_AND_ACTION) {
            lessonAction = view.findViewById(R.id.select_group_action_lesson);
            if (getResources().getBoolean(R.bool.self_coach_enabled)) {
                if (lessonAction != null) {
                    lessonAction.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onLessonAction();
                        }
                    });
                }
            } else {
                // Index 5 here is the "other" button, the same view the base class adjusts at its
                // index 9.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) buttons.get(5).getLayoutParams();
                layoutParams.rightMargin = PixelUtil.dpToPx(4, getActivity());
                buttons.get(5).setLayoutParams(layoutParams);

                lessonAction.setVisibility(View.GONE);
            }
        }

        // These GroupButtonView lookups are the views onResume dims.
        followUpImageView = (GroupButtonView) view.findViewById(R.id.group_image_follow_up);
        buildingDepthImageView = (GroupButtonView) view.findViewById(R.id.group_building);
        promotingImageView = (GroupButtonView) view.findViewById(R.id.group_promoting);
        lessonView = (GroupButtonView) view.findViewById(R.id.select_group_lesson_button);

        closeView = view.findViewById(R.id.close);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCloseAction();
            }
        });
    }
}
