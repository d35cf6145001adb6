/*
 * Lets the user redeem a promo code through Branch and shows when their voucher premium ends.
 * onCreate starts a Branch session and loads rewards, and onCreateView binds the layout's views.
 * The send button checks the code, sends it with applyReferralCode, and shows either a dialog with
 * the credited amount or an invalid-code warning. While resumed, the fragment listens on the Otto
 * bus so the expiry line is redrawn when the valid-to date changes.
 */
package com.evririo.android.mlm.promocodes.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.evririo.android.library.app.ActivityHelper;
import com.evririo.android.library.app.BaseFragment;
import com.evririo.android.library.async.OttoBusProvider;
import com.evririo.android.library.content.PropertiesManager;
import com.evririo.android.library.database.SafeUtil;
import com.evririo.android.mlm.BranchProvider;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.payment.PaymentHelper;
import com.evririo.android.mlm.promocodes.ValidToDateUpdatedEvent;
import com.squareup.otto.Subscribe;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.json.JSONException;
import org.json.JSONObject;

public class EnterPromoCodeFragment extends BaseFragment {

    /**
     * Prints the expiry as two-digit day, two-digit month and year, separated by dashes.
     */
    private static final DateTimeFormatter FORMATTER = DateTimeFormat.forPattern("dd-MM-YYYY");

    @BindView(R.id.promo_code) EditText promoCodeEditText;
    @BindView(R.id.premium_info) TextView premiumInfo;

    /**
     * Set in onCreate and used by the send button, so a click relies on onCreate having already
     * run.
     */
    Branch branch;

    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroyView; it must be set
     * before the view is destroyed.
     */
    private Unbinder unbinder;

    public static EnterPromoCodeFragment newInstance() {
        return new EnterPromoCodeFragment();
    }

    @Override
    public void onDestroyView() {
        // Clears the bound view fields and click listeners so the fragment keeps no views after
        // its hierarchy is gone; a second unbind throws IllegalStateException.
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Because registration lasts only from onResume to onPause, ValidToDateUpdatedEvent posts
        // are handled only while the fragment is resumed.
        OttoBusProvider.getInstance().register(this);
    }

    @Override
    public void onPause() {
        OttoBusProvider.getInstance().unregister(this);
        super.onPause();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        branch = BranchProvider.getInstance(getActivity());
        branch.initSession(getActivity());

        // Once rewards load, the callback reads the credit count through getCredits whatever the
        // state flag or error it receives.
        branch.loadRewards(new Branch.BranchReferralStateChangedListener() {
            @Override
            public void onStateChanged(boolean b, BranchError branchError) {
                branch.getCredits();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_enter_promo_code, container, false);
        // Fills promoCodeEditText and premiumInfo and wires the back and send buttons; the
        // returned unbinder is kept for onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here because setupPremiumInfoText reads PaymentHelper and PropertiesManager through
        // getActivity().
        setupPremiumInfoText();
    }

    @OnClick(R.id.back_action)
    public void finishActivity() {
        getActivity().finish();
    }

    @OnClick(R.id.send_code_button)
    public void onSendCodeButtonClick() {
        // Checks run in order: first an empty code, then a premium user whose premium is not from
        // a voucher. Only when both pass does a network call go out, so voucher-premium users may
        // still send a code.
        if (SafeUtil.isNullOrEmpty(promoCodeEditText.getText().toString())) {
            ActivityHelper.showSimpleWarningAlertDialog(R.string.promo_codes_code_cannot_be_empty, getActivity());
        } else if (PaymentHelper.isPremiumUser(getActivity()) && !PaymentHelper.isVoucherPremium(getActivity())) {
            ActivityHelper.showSimpleWarningAlertDialog(R.string.promo_codes_already_premium_message, getActivity());
        } else {
            // The indicator is hidden in both branches of the callback, before any dialog appears.
            ActivityHelper.showActivityIndicator(getActivity(), R.string.promo_codes_sending_code);
            branch.applyReferralCode(promoCodeEditText.getText().toString(), new Branch.BranchReferralInitListener() {
                @Override
                public void onInitFinished(JSONObject jsonObject, BranchError branchError) {
                    if (branchError == null) {
                        // Stays 0 if the reply lacks metadata.amount, and the success dialog then
                        // still shows with 0. For example, {"metadata":{"amount":30}} gives 30.
                        int amount = 0;
                        try {
                            amount = jsonObject.getJSONObject("metadata").getInt("amount");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        ActivityHelper.hideActivityIndicator();
                        createDialog(amount);
                    } else {
                        ActivityHelper.hideActivityIndicator();
                        ActivityHelper.showSimpleWarningAlertDialog(R.string.promo_codes_invalid_code_message, getActivity());
                    }
                }
            });
        }
    }

    /**
     * Does nothing for non-voucher users, leaving premiumInfo as the layout set it; this method
     * never hides it once shown. The stored timestamp is read as epoch milliseconds in the default
     * time zone.
     */
    private void setupPremiumInfoText() {
        if (PaymentHelper.isVoucherPremium(getActivity())) {
            long timestamp = PropertiesManager.getValidToDate(getActivity());

            String dateString = new DateTime(timestamp).toString(FORMATTER);
            premiumInfo.setText(getString(R.string.promo_codes_premium_time_info, dateString));
            premiumInfo.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reruns the setup so a changed valid-to date appears on the visible screen.
     */
    @Subscribe
    public void onValidToDateUpdated(ValidToDateUpdatedEvent ev) {
        setupPremiumInfoText();
    }

    /**
     * Builds the success dialog with the amount in its message. Its OK button finishes the
     * activity and closes the screen.
     */
    private void createDialog(int amount) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
        alertDialogBuilder.setTitle(R.string.congratulations);
        alertDialogBuilder.setMessage(getString(R.string.promo_codes_code_activated, amount));

        alertDialogBuilder.setNeutralButton(R.string.alert_button_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int arg1) {
                getActivity().finish();
            }
        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

}
