/*
 * Popup for the enrollment group, where four point buttons all open EnrollmentActivity with the
 * current enrollment, and the edited result returns through onActivityResult. setEnrollment is the
 * single path that writes an enrollment into the group data and repaints the buttons. When both
 * sponsor and partner are filled, it reveals the first-order, autoship and subscription rows, each
 * showing points unless its choice is NONE; otherwise clearEnrollment hides them. The group data
 * is saved to and restored from the instance state, so an enrollment survives recreation.
 */
package com.evririo.android.mlm.events.popups;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evririo.android.library.log.Logger;
import com.evririo.android.mlm.ActionPointsConfig;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.events.groups.enrollment.Autoship;
import com.evririo.android.mlm.events.groups.enrollment.EnrollmentActivity;
import com.evririo.android.mlm.events.groups.enrollment.EnrollmentGroupData;
import com.evririo.android.mlm.events.groups.enrollment.EnrollmentJson;
import com.evririo.android.mlm.events.groups.enrollment.FirstOrder;
import com.evririo.android.mlm.events.groups.enrollment.MlmSubscription;
import com.evririo.android.mlm.events.widgets.PointsImageButton;
import com.evririo.android.mlm.model.EventWrapper;

public class EnrollmentGroupDialogFragment extends SingleContactGroupDialogFragment<EnrollmentGroupData> {

    /**
     * Matched in onActivityResult; results carrying any other request code are ignored by this
     * fragment.
     */
    private static final int REQUEST_CODE_ENROLLMENT = 1224;

    public static EnrollmentGroupDialogFragment newInstance(EventWrapper event) {
        EnrollmentGroupDialogFragment fragment = new EnrollmentGroupDialogFragment();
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
        if (savedInstanceState != null) {
            // Restores the group data saved in onSaveInstanceState, so an enrollment returned
            // before a configuration change is not lost.
            groupData = (EnrollmentGroupData) savedInstanceState.getSerializable("GROUP_DATA");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("GROUP_DATA", getGroupData());
    }

    @Override
    protected void findViewsById(View view) {
        enrollmentValuesContainer = view.findViewById(R.id.enrollment_values_container);
        enroll = (PointsImageButton) view.findViewById(R.id.enroll);
        firstOrderSelected = (PointsImageButton) view.findViewById(R.id.first_order_selected);
        autoshipSelected = (PointsImageButton) view.findViewById(R.id.autoship_selected);
        mlmSubscriptionSelected = (PointsImageButton) view.findViewById(R.id.mlm_subscription_selected);


        enroll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEnrollAction();
            }
        });

        firstOrderSelected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFirstOrderAction();
            }
        });

        autoshipSelected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAutoshipAction();
            }
        });

        mlmSubscriptionSelected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSubscriptionAction();
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.i("--->EnrollmentGroupCardFragment OnActivityResult, requestCode = [" + requestCode + "] , resultCode : [" + resultCode + " ]");
        final boolean isRequestOk = resultCode == Activity.RESULT_OK;
        final boolean isEnrolmentOfPerson = REQUEST_CODE_ENROLLMENT == requestCode;
        // Only a RESULT_OK answer to this request, with a non-null EnrollmentJson under
        // "onePersonRegistration", is applied. Cancelled or other results leave the group data
        // unchanged. Passing init as false lets newly earned points animate.
        if (isRequestOk && isEnrolmentOfPerson) {
            if (intentHasExtraData(data, "onePersonRegistration")) {
                EnrollmentJson enrollment = (EnrollmentJson) data.getSerializableExtra("onePersonRegistration");
                if (enrollment != null) {
                    setEnrollment(enrollment, false);
                }
            }
        }
    }

    @Override
    int getPopupWindowLayout() {
        return R.layout.fragment_enrollment_popup_window;
    }

    @Override
    void initActionPointsButtons() {
        firstOrderSelected.setActionConfig(ActionPointsConfig.ENROLLMENT_ENROLL_FIRST_ORDER);
        autoshipSelected.setActionConfig(ActionPointsConfig.ENROLLMENT_ENROLL_AUTOSHIP);
        mlmSubscriptionSelected.setActionConfig(ActionPointsConfig.ENROLLMENT_ENROLL_MLM_MASTER_SUBSCRIPTION);
        // On opening, a previously valid enrollment is repainted with init set to true, so buttons
        // jump straight to their points look. The total is refreshed either way.
        if (getGroupData().isEnrollmentDataValid()) {
            setEnrollment(getGroupData().getEnrollment(), true);
        }
        recalculatePoints();
    }

    @Override
    Class getGroupDataTargetClass() {
        return EnrollmentGroupData.class;
    }

    /**
     * Stores the enrollment first, so an unfilled one is written and then immediately cleared by
     * clearEnrollment in the else branch.
     */
    public void setEnrollment(EnrollmentJson enrollment, boolean init) {
        getGroupData().setEnrollment(enrollment);
        Logger.i("ENROLLMENT PARTNER : " + enrollment.getPartnerId() + " SPONSOR : " + enrollment.getSponsorId());
        Logger.i("ENROLLMENT " + enrollment);
        if (enrollment.isSponsorAndPartnerFilled()) {
            enroll.setDummySelected(true);
            enrollmentValuesContainer.setVisibility(View.VISIBLE);
            autoshipSelected.setText(getString(R.string.group_enrolling_autoship_summary, enrollment.getAutoship().getResourceName(getActivity())));
            // For example, with autoship NONE the button reverts to its original look while its
            // summary text still shows the choice. With a non-NONE choice, a button already
            // showing points is left alone so its animation does not replay.
            if (enrollment.getAutoship() == Autoship.NONE) {
                autoshipSelected.setOriginalButton();
            } else {
                if (!autoshipSelected.isPoints()) {
                    if (init) {
                        autoshipSelected.setPointsWithoutAnimation();
                    } else {
                        autoshipSelected.setPointsButton();
                    }
                }
            }

            firstOrderSelected.setText(getString(R.string.group_enrolling_first_order_summary, enrollment.getFirstOrder().getResourceName(getActivity())));
            if (enrollment.getFirstOrder() == FirstOrder.NONE) {
                firstOrderSelected.setOriginalButton();
            } else {
                if (!firstOrderSelected.isPoints()) {
                    if (init) {
                        firstOrderSelected.setPointsWithoutAnimation();
                    } else {
                        firstOrderSelected.setPointsButton();
                    }
                }
            }

            mlmSubscriptionSelected.setText(getString(R.string.group_enrolling_mlm_subscription_summary, enrollment.getSubscription().getResourceName(getActivity())));
            if (enrollment.getSubscription() == MlmSubscription.NONE) {
                mlmSubscriptionSelected.setOriginalButton();
            } else {
                if (!mlmSubscriptionSelected.isPoints()) {
                    if (init) {
                        mlmSubscriptionSelected.setPointsWithoutAnimation();
                    } else {
                        mlmSubscriptionSelected.setPointsButton();
                    }
                }
            }
            // Refreshed only in this branch, because clearEnrollment refreshes the total itself.
            recalculatePoints();
        } else {
            clearEnrollment();
        }
    }

    /**
     * Wipes the enrollment from the group data, hides the detail rows, unmarks the enroll button
     * and then updates the points total.
     */
    public void clearEnrollment() {
        getGroupData().clearEnrollment();
        enrollmentValuesContainer.setVisibility(View.GONE);
        enroll.setDummySelected(false);
        recalculatePoints();
    }

    /**
     * The enroll action and the three row actions all open the same editor through
     * startEnrollment.
     */
    public void onEnrollAction() {
        startEnrollment();
    }

    public void onFirstOrderAction() {
        startEnrollment();
    }

    public void onAutoshipAction() {
        startEnrollment();
    }

    public void onSubscriptionAction() {
        startEnrollment();
    }

    private void startEnrollment() {
        // Replaces the slide animation that the base class set in onActivityCreated with the
        // AnimationNone style before the editor activity opens.
        getDialog().getWindow().setWindowAnimations(R.style.AnimationNone);
        Intent i = EnrollmentActivity.newIntent(getGroupData().getEnrollment(), getActivity());
        // Started from the fragment rather than the activity, so the result is delivered to this
        // fragment's onActivityResult.
        startActivityForResult(i, REQUEST_CODE_ENROLLMENT);
    }

    View enrollmentValuesContainer;
    PointsImageButton enroll;
    PointsImageButton firstOrderSelected;
    PointsImageButton autoshipSelected;
    PointsImageButton mlmSubscriptionSelected;
}
