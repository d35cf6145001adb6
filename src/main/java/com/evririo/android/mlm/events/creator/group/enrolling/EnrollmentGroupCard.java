/*
 * Shows and edits the enrollment group of an event as a card with an enroll button and three
 * summary buttons for autoship, MLM subscription and first order, mirroring an EnrollmentJson.
 * initView binds each summary button to its points config, renders the enrollment held by an
 * EnrollmentJsonEventAttribute and installs the enroll click handler. setEnrollment re-renders the
 * same fields when the data changes. Each summary button shows its option's resource name and
 * switches to its points state unless the option is NONE. Enroll clicks are only forwarded to the
 * registered listener, which also serves the base card's plan-next-task callbacks.
 */
package com.evririo.android.mlm.events.creator.group.enrolling;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.evririo.android.mlm.ActionPointsConfig;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.events.creator.group.BaseGroupCard;
import com.evririo.android.mlm.events.groups.enrollment.Autoship;
import com.evririo.android.mlm.events.groups.enrollment.EnrollmentJson;
import com.evririo.android.mlm.events.groups.enrollment.FirstOrder;
import com.evririo.android.mlm.events.groups.enrollment.MlmSubscription;
import com.evririo.android.mlm.events.widgets.PointsImageButton;
import com.evririo.android.mlm.model.GroupWrapper;

public class EnrollmentGroupCard extends BaseGroupCard {

    /**
     * Field initializers run after the superclass constructor returns, so these lookups find
     * whatever views the base card has set up by that point.
     */
    PointsImageButton enrollPointButton = (PointsImageButton) findViewById(R.id.enroll);
    LinearLayout enrollmentValueContainer = (LinearLayout) findViewById(R.id.enrollment_values_container);
    PointsImageButton firstOrderSelected = (PointsImageButton) findViewById(R.id.first_order_selected);
    PointsImageButton autoshipSelected = (PointsImageButton) findViewById(R.id.autoship_selected);
    PointsImageButton mlmSubscriptionSelected = (PointsImageButton) findViewById(R.id.mlm_subscription_selected);
    private OnEnrollmentGroupCardListener listener;

    public EnrollmentGroupCard(Context context) {
        super(context);
    }

    /**
     * The same object is stored for enroll clicks and handed to the base card as its
     * plan-next-task listener, so one listener serves both roles.
     */
    public void setOnEnrollmentGroupCardListener(OnEnrollmentGroupCardListener listener) {
        this.listener = listener;
        setOnPlanNextTaskListener(listener);
    }

    /**
     * Re-renders from a possibly changed enrollment. A null enrollment hides the value rows and
     * unselects the enroll button. Otherwise the enroll button is selected when any data is
     * filled, and each chosen option uses setPointsButton rather than initView's
     * setPointsWithoutAnimation. Action configs and the click handler are not touched here; only
     * initView sets them.
     */
    public void setEnrollment(EnrollmentJson enrollment) {
        if (enrollment != null) {
            if (enrollment.isAnyDataFilled()) {
                enrollPointButton.setDummySelected(true);
            } else {
                enrollPointButton.setDummySelected(false);
            }
            enrollmentValueContainer.setVisibility(VISIBLE);
            // getAutoship, getSubscription and getFirstOrder must not return null, because each
            // result is dereferenced for its resource name.
            autoshipSelected.setText(getContext().getString(R.string.group_enrolling_autoship_summary, enrollment.getAutoship().getResourceName(getContext())));
            if (enrollment.getAutoship() == Autoship.NONE) {
                autoshipSelected.setOriginalButton();
            } else {
                autoshipSelected.setPointsButton();
            }
            mlmSubscriptionSelected.setText(getContext().getString(R.string.group_enrolling_mlm_subscription_summary, enrollment.getSubscription().getResourceName(getContext())));
            if (enrollment.getSubscription() == MlmSubscription.NONE) {
                mlmSubscriptionSelected.setOriginalButton();
            } else {
                mlmSubscriptionSelected.setPointsButton();
            }
            firstOrderSelected.setText(getContext().getString(R.string.group_enrolling_first_order_summary, enrollment.getFirstOrder().getResourceName(getContext())));
            if (enrollment.getFirstOrder() == FirstOrder.NONE) {
                firstOrderSelected.setOriginalButton();
            } else {
                firstOrderSelected.setPointsButton();
            }
        } else {
            enrollmentValueContainer.setVisibility(GONE);
            enrollPointButton.setDummySelected(false);
        }
    }

    /**
     * The attribute must be non-null. Rendering follows the same rules as setEnrollment, but
     * chosen options are switched with setPointsWithoutAnimation, and the enroll button is made
     * visible first.
     */
    public void initView(EnrollmentJsonEventAttribute attribute) {
        // init actions
        firstOrderSelected.setActionConfig(ActionPointsConfig.ENROLLMENT_ENROLL_FIRST_ORDER);
        autoshipSelected.setActionConfig(ActionPointsConfig.ENROLLMENT_ENROLL_AUTOSHIP);
        mlmSubscriptionSelected.setActionConfig(ActionPointsConfig.ENROLLMENT_ENROLL_MLM_MASTER_SUBSCRIPTION);

        enrollPointButton.setVisibility(VISIBLE);
        if (attribute.getEnrollment() != null) {
            EnrollmentJson enrollment = attribute.getEnrollment();
            enrollPointButton.setDummySelected(enrollment.isAnyDataFilled());
            enrollmentValueContainer.setVisibility(VISIBLE);
            autoshipSelected.setText(getContext().getString(R.string.group_enrolling_autoship_summary, attribute.getEnrollment().getAutoship().getResourceName(getContext())));
            if (enrollment.getAutoship() == Autoship.NONE) {
                autoshipSelected.setOriginalButton();
            } else {
                autoshipSelected.setPointsWithoutAnimation();
            }
            mlmSubscriptionSelected.setText(getContext().getString(R.string.group_enrolling_mlm_subscription_summary, attribute.getEnrollment().getSubscription().getResourceName(getContext())));
            if (enrollment.getSubscription() == MlmSubscription.NONE) {
                mlmSubscriptionSelected.setOriginalButton();
            } else {
                mlmSubscriptionSelected.setPointsWithoutAnimation();
            }
            firstOrderSelected.setText(getContext().getString(R.string.group_enrolling_first_order_summary, attribute.getEnrollment().getFirstOrder().getResourceName(getContext())));
            if (enrollment.getFirstOrder() == FirstOrder.NONE) {
                firstOrderSelected.setOriginalButton();
            } else {
                firstOrderSelected.setPointsWithoutAnimation();
            }
        } else {
            enrollmentValueContainer.setVisibility(GONE);
            enrollPointButton.setDummySelected(false);
        }

        // The listener field is read at click time, so a listener registered after initView still
        // receives clicks. With none set, a click is ignored, and the card never changes its own
        // state on an enroll click.
        enrollPointButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onEnrollmentEnrollButtonClick();
                }
            }
        });
    }

    @Override
    public GroupWrapper.GroupMetadata getGroupMetadata() {
        return GroupWrapper.GroupMetadata.ENROLLING;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.enrollment_group_card;
    }

    @SuppressWarnings("UnusedDeclaration")
    public interface OnEnrollmentGroupCardListener extends OnPlanNextTaskListener {

        void onEnrollmentEnrollButtonClick();

    }

}
