/*
 * Edits one EnrollmentJson record: partner and sponsor ids in two text fields, plus one choice
 * each among first-order, autoship and subscription buttons that act as single-choice groups
 * through their selected state. The record comes from the fragment arguments or is created empty.
 * Button taps write into it at once, while the ids are copied from the text fields only when Save
 * is pressed. Save hands the record back to the hosting activity as its result under
 * ENROLLMENT_PERSON_KEY, and Back finishes without a result. The fragment is retained, so its
 * record survives a configuration change while the views are rebuilt.
 */
package com.evririo.android.mlm.events.groups.enrollment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.evririo.android.library.app.BaseFragment;
import com.evririo.android.library.app.KeyboardUtils;
import com.evririo.android.library.log.Logger;
import com.evririo.android.mlm.R;

/**
 * Fragment Enrollment.
 * Screen with information to do the registration
 *
 * This screen have a bundle with the enrollment field.
 */
public class EnrollmentFragment extends BaseFragment {

    /**
     * Key used both for the fragment argument and for the extra in the result intent, so the
     * caller reads the edited record back under the same name.
     */
    public final static String ENROLLMENT_PERSON_KEY = "onePersonRegistration";

    Button firstOrderLow;
    Button firstOrderMedium;
    Button firstOrderHight;

    Button firstOrderPrefered;
    Button firstOrderNone;

    Button autoshipLow;
    Button autoshipMedium;
    Button autoshipHigh;
    Button autoshipNone;

    Button subscription1Year;
    Button subscription4Months;
    Button subscriptionNone;

    EditText registrationNewPartnerId;
    EditText registrationSponsorId;

    /**
     * The record being edited; it outlives view recreation because the instance is retained, and
     * it is non-null once onViewCreated has run.
     */
    private EnrollmentJson enrollmentJson;

    /**
     * Builds the fragment with the record, which may be null, stored in its arguments.
     */
    public static EnrollmentFragment newIntent(EnrollmentJson enrollmentJson) {
        Logger.d("Registration Fragment new Intent");
        Bundle args = createArguments(enrollmentJson);

        EnrollmentFragment f = new EnrollmentFragment();
        f.setArguments(args);

        return f;
    }

    /**
     * Shared with EnrollmentActivity so launch extras and fragment arguments use the same key; a
     * null record is stored as null and replaced by a blank one in onViewCreated.
     */
    public static Bundle createArguments(EnrollmentJson enrollmentJson) {
        Bundle args = new Bundle();
        args.putSerializable(ENROLLMENT_PERSON_KEY, enrollmentJson);
        return args;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance across configuration changes, so unsaved button choices in
        // enrollmentJson are not lost when the views are recreated.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_enrollment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        firstOrderLow = (Button) findViewById(R.id.firs_order_bt_1);
        firstOrderMedium = (Button) findViewById(R.id.firs_order_bt_2);
        firstOrderHight = (Button) findViewById(R.id.firs_order_bt_3);
        firstOrderPrefered = (Button) findViewById(R.id.firs_order_bt_4);
        firstOrderNone = (Button) findViewById(R.id.firs_order_bt_5);

        autoshipLow = (Button) findViewById(R.id.autoship_bt_1);
        autoshipMedium = (Button) findViewById(R.id.autoship_bt_2);
        autoshipHigh = (Button) findViewById(R.id.autoship_bt_3);
        autoshipNone = (Button) findViewById(R.id.autoship_bt_4);

        // The first subscription button id is wired to the four-month field and the second to the
        // one-year field, unlike the order in which the fields are declared.
        subscription4Months = (Button) findViewById(R.id.subscription_bt_1);
        subscription1Year = (Button) findViewById(R.id.subscription_bt_2);
        subscriptionNone = (Button) findViewById(R.id.subscription_bt_3);

        registrationNewPartnerId = (EditText) findViewById(R.id.registration_new_partner_id);
        registrationSponsorId = (EditText) findViewById(R.id.registration_sponsor_id);

        findViewById(R.id.back_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackActionClick();
            }
        });
        // Save is the only path that copies the text fields into the record and returns it.
        findViewById(R.id.save_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSaveActionClick();
            }
        });

        registrationNewPartnerId.requestFocus();

        //restore enrollmentJson from arguments, or start a new one
         if (enrollmentJson == null) {
            enrollmentJson = (EnrollmentJson) getSerializable(ENROLLMENT_PERSON_KEY);
        }

        // Reached when no record was passed in; a blank record keeps every listener below from
        // dereferencing null.
        if (enrollmentJson == null)
            enrollmentJson = new EnrollmentJson();

        //populate fields from enrollmentJson

        if (enrollmentJson.getNewPartnerId() != null) {

            // Ids are written only when present, so a blank record leaves both fields empty.
            registrationNewPartnerId.setText(enrollmentJson.getNewPartnerId().toString());
        }

        if (enrollmentJson.getSponsorId() != null)
            registrationSponsorId.setText((enrollmentJson.getSponsorId().toString()));


        // Button labels come from each enum constant's string resource, resolved against the
        // hosting activity.
        firstOrderLow.setText(FirstOrder.LOW_KIT.getResourceName(getActivity()));
        firstOrderLow.setOnClickListener(new EnrollmentFragment.OnFirstOrderButtonClickListener(FirstOrder.LOW_KIT));

        firstOrderMedium.setText(FirstOrder.MEDIUM_KIT.getResourceName(getActivity()));
        firstOrderMedium.setOnClickListener(new EnrollmentFragment.OnFirstOrderButtonClickListener(FirstOrder.MEDIUM_KIT));

        firstOrderHight.setText(FirstOrder.HIGH_KIT.getResourceName(getActivity()));
        firstOrderHight.setOnClickListener(new EnrollmentFragment.OnFirstOrderButtonClickListener(FirstOrder.HIGH_KIT));

        firstOrderPrefered.setText(FirstOrder.PREFERED_CUSTOMER.getResourceName(getActivity()));
        firstOrderPrefered.setOnClickListener(new EnrollmentFragment.OnFirstOrderButtonClickListener(FirstOrder.PREFERED_CUSTOMER));

        // The first-order and autoship None buttons use the shared none string rather than the
        // NONE constant's own resource, while the subscription None button below uses the enum's
        // resource.
        firstOrderNone.setText(getString(R.string.none));
        firstOrderNone.setOnClickListener(new EnrollmentFragment.OnFirstOrderButtonClickListener(FirstOrder.NONE));


        autoshipLow.setText(Autoship.LOW_ORDER.getResourceName(getActivity()));
        autoshipLow.setOnClickListener(new EnrollmentFragment.OnAutoshipButtonClickListener(Autoship.LOW_ORDER));

        autoshipMedium.setText(Autoship.MEDIUM_ORDER.getResourceName(getActivity()));
        autoshipMedium.setOnClickListener(new EnrollmentFragment.OnAutoshipButtonClickListener(Autoship.MEDIUM_ORDER));

        autoshipHigh.setText(Autoship.HIGH_ORDER.getResourceName(getActivity()));
        autoshipHigh.setOnClickListener(new EnrollmentFragment.OnAutoshipButtonClickListener(Autoship.HIGH_ORDER));

        autoshipNone.setText(getString(R.string.none));
        autoshipNone.setOnClickListener(new EnrollmentFragment.OnAutoshipButtonClickListener(Autoship.NONE));

        //mlm subscription

        subscription1Year.setText(MlmSubscription.Y_1_YEAR.getResourceName(getActivity()));
        // The three subscription buttons form a radio group by hand: a tap clears the other two,
        // selects the tapped one and stores the matching value. Tapping four months after one year
        // therefore leaves only four months selected and the record set to M_4_MONTHS.
        subscription1Year.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subscription4Months.setSelected(false);
                subscriptionNone.setSelected(false);
                v.setSelected(true);
                enrollmentJson.setSubscription(MlmSubscription.Y_1_YEAR);
            }
        });

        subscription4Months.setText(MlmSubscription.M_4_MONTHS.getResourceName(getActivity()));
        subscription4Months.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subscription1Year.setSelected(false);
                subscriptionNone.setSelected(false);
                v.setSelected(true);
                enrollmentJson.setSubscription(MlmSubscription.M_4_MONTHS);
            }
        });

        subscriptionNone.setText(MlmSubscription.NONE.getResourceName(getActivity()));
        subscriptionNone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subscription1Year.setSelected(false);
                subscription4Months.setSelected(false);
                v.setSelected(true);
                enrollmentJson.setSubscription(MlmSubscription.NONE);
            }
        });

        //firstOrder check
        FirstOrder firstOrderValue = enrollmentJson.getFirstOrder();

        // getFirstOrder reports NONE when nothing is set, so a new record highlights the None
        // button; each branch clears the group before selecting one, so exactly one stays
        // highlighted.
        if (firstOrderValue != null) {
            if (firstOrderValue == FirstOrder.LOW_KIT) {
                deselectAllFirstOrderButtons();
                firstOrderLow.setSelected(true);
            } else if (firstOrderValue == FirstOrder.MEDIUM_KIT) {
                deselectAllFirstOrderButtons();
                firstOrderMedium.setSelected(true);
            } else if (firstOrderValue == FirstOrder.HIGH_KIT) {
                deselectAllFirstOrderButtons();
                firstOrderHight.setSelected(true);
            } else if (firstOrderValue == FirstOrder.PREFERED_CUSTOMER) {
                deselectAllFirstOrderButtons();
                firstOrderPrefered.setSelected(true);
            } else if (firstOrderValue == FirstOrder.NONE) {
                deselectAllFirstOrderButtons();
                firstOrderNone.setSelected(true);
            }
        } else {
            deselectAllFirstOrderButtons();
            firstOrderNone.setSelected(true);
        }

        //Auto Ship
        Autoship autoshipValue = enrollmentJson.getAutoship();

        // Same restoration for autoship: an unset value reads back as NONE and selects the None
        // button.
        if (autoshipValue != null) {
            if (autoshipValue == Autoship.LOW_ORDER) {
                deselectAllAutoshipButtons();
                autoshipLow.setSelected(true);
            } else if (autoshipValue == Autoship.MEDIUM_ORDER) {
                deselectAllAutoshipButtons();
                autoshipMedium.setSelected(true);
            } else if (autoshipValue == Autoship.HIGH_ORDER) {
                deselectAllAutoshipButtons();
                autoshipHigh.setSelected(true);
            } else if (autoshipValue == Autoship.NONE) {
                deselectAllAutoshipButtons();
                autoshipNone.setSelected(true);
            }
        } else {
            deselectAllAutoshipButtons();
            autoshipNone.setSelected(true);
        }

        //Subscription
        MlmSubscription subscriptionValue = enrollmentJson.getSubscription();
        // Subscription buttons are set one by one rather than through a helper, with None selected
        // for an unset value.
        if (subscriptionValue != null) {
            if (subscriptionValue == MlmSubscription.Y_1_YEAR) {
                subscription1Year.setSelected(true);
                subscription4Months.setSelected(false);
                subscriptionNone.setSelected(false);
            } else if (subscriptionValue == MlmSubscription.M_4_MONTHS) {
                subscription1Year.setSelected(false);
                subscription4Months.setSelected(true);
                subscriptionNone.setSelected(false);
            } else if (subscriptionValue == MlmSubscription.NONE) {
                subscription1Year.setSelected(false);
                subscription4Months.setSelected(false);
                subscriptionNone.setSelected(true);
            }
        } else {
            subscription1Year.setSelected(false);
            subscription4Months.setSelected(false);
            subscriptionNone.setSelected(true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Discards the text edits: the activity finishes without setResult, so the caller receives the
     * default canceled result and no record.
     */
    public void onBackActionClick() {
        Logger.d("ON BACK ACTION CLICK");
        KeyboardUtils.hideKeyboard(getActivity());
        getActivity().finish();
    }

    /**
     * Copies both text fields into the record, since only the buttons update it live, then returns
     * it through the activity result.
     */
    public void onSaveActionClick() {
        Logger.d("--ON SAVE ACTION CLICK--");

        Intent i = new Intent();
        KeyboardUtils.hideKeyboard(getActivity());

        // The check is for null only; an empty field yields an empty string, which still counts as
        // filled for isSponsorAndPartnerFilled.
        if (registrationSponsorId.getText() != null) {
            enrollmentJson.setSponsorId(registrationSponsorId.getText().toString());
        }
        if (registrationNewPartnerId.getText() != null) {
            enrollmentJson.setNewPartnerId(registrationNewPartnerId.getText().toString());
        }

        // Added after both ids are copied so the result carries the saved values.
        i.putExtra(ENROLLMENT_PERSON_KEY, enrollmentJson);
        AlertDialog alert;

        if (!"flavorMlmMaster".equals("flavorMlmMaster") && registrationNewPartnerId.getText().toString().equals("")) {
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity());
            alertBuilder.setTitle(getString(R.string.incorrect_field_form));
            alertBuilder.setCancelable(false);
            alertBuilder.setMessage(getString(R.string.new_partner_id_empty));
            alertBuilder.setPositiveButton(getString(R.string.alert_button_ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.cancel();
                }
            });
            alert = alertBuilder.create();
            alert.show();

        } else if (!"flavorMlmMaster".equals("flavorMlmMaster") && registrationSponsorId.getText().toString().equals("")) {

            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity());
            alertBuilder.setTitle(R.string.incorrect_field_form);
            alertBuilder.setCancelable(false);
            alertBuilder.setMessage(getString(R.string.sponsor_id_empty));
            alertBuilder.setPositiveButton(getString(R.string.alert_button_ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.cancel();
                }
            });
            alert = alertBuilder.create();
            alert.show();
        } else {
            // setResult must come before finish for the caller's onActivityResult to receive the
            // intent with the record.
            getActivity().setResult(Activity.RESULT_OK, i);
            getActivity().finish();
        }

    }

    /**
     * Clears every first-order button so the caller can then select exactly one; used both when
     * restoring and on each tap.
     */
    private void deselectAllFirstOrderButtons() {
        firstOrderLow.setSelected(false);
        firstOrderMedium.setSelected(false);
        firstOrderHight.setSelected(false);
        firstOrderPrefered.setSelected(false);
        firstOrderNone.setSelected(false);
    }

    /**
     * Same reset for the four autoship buttons.
     */
    private void deselectAllAutoshipButtons() {
        autoshipLow.setSelected(false);
        autoshipMedium.setSelected(false);
        autoshipHigh.setSelected(false);
        autoshipNone.setSelected(false);
    }

    /**
     * One listener per first-order button, each bound to its constant, so a tap deselects the
     * group, selects the tapped view and stores that constant in the record.
     */
    private class OnFirstOrderButtonClickListener implements View.OnClickListener {
        private final FirstOrder value;

        public OnFirstOrderButtonClickListener(FirstOrder value) {
            this.value = value;
        }

        @Override
        public void onClick(View v) {
            deselectAllFirstOrderButtons();
            v.setSelected(true);
            enrollmentJson.setFirstOrder(value);
        }
    }

    /**
     * Autoship counterpart of the first-order listener, storing its constant through setAutoship.
     */
    private class OnAutoshipButtonClickListener implements View.OnClickListener {
        private final Autoship value;

        public OnAutoshipButtonClickListener(Autoship value) {
            this.value = value;
        }

        @Override
        public void onClick(View v) {
            deselectAllAutoshipButtons();
            v.setSelected(true);
            enrollmentJson.setAutoship(value);
        }
    }
}
