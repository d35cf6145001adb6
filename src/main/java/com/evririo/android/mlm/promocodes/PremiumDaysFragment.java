/*
 * Shows the user's Branch referral credits as premium days and lets them redeem the whole balance
 * to extend premium. On each resume it opens a Branch session and then loads rewards; the reward
 * callback fills the count, enables the button only for a positive balance, and swaps the progress
 * views for content. A click redeems every credit; on success it stores the extended expiry in
 * PropertiesManager, posts update events on the Otto bus, reports the redemption to Branch and
 * reloads rewards. The credits field carries the redeemed amount from the click to the reporting
 * step.
 */
package com.evririo.android.mlm.promocodes;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evririo.android.library.app.ActivityHelper;
import com.evririo.android.library.app.BaseFragment;
import com.evririo.android.library.async.OttoBusProvider;
import com.evririo.android.library.content.PropertiesManager;
import com.evririo.android.library.log.Logger;
import com.evririo.android.mlm.BranchProvider;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.payment.PaymentHelper;
import com.evririo.android.mlm.payment.PurchaseStateEvent;
import com.splunk.mint.Mint;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;

import java.util.HashMap;

import org.joda.time.DateTime;
import org.json.JSONObject;

public class PremiumDaysFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Shows the raw credit count; each credit later adds one day to premium.
     */
    @BindView(R.id.promo_code_premium_days) TextView points;

    @BindView(R.id.obtain_premium) Button obtainPremium;

    /**
     * Spinner shown in place of the button while a redemption runs, until the following rewards
     * load hides it.
     */
    @BindView(R.id.premium_progress) View premiumProgress;

    @BindView(R.id.content_layout) View contentLayout;

    /**
     * Shown until the first rewards callback, which hides it and reveals contentLayout.
     */
    @BindView(R.id.content_progress) View contentProgress;

    private Branch branch;

    /**
     * Snapshot of the amount being redeemed, read by sendExtendPremiumEvent and reset to 0 there.
     */
    private int credits;

    public static PremiumDaysFragment newInstance() {
        Bundle args = PremiumDaysFragment.createArguments();
        PremiumDaysFragment fragment = new PremiumDaysFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static Bundle createArguments() {
        return new Bundle();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fetched in onCreate, which runs before onResume, so initBranch always has an instance.
        branch = BranchProvider.getInstance(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the count is refreshed each time the fragment returns to the
        // foreground.
        initBranch();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_premium_days, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        obtainPremium.setOnClickListener(this);
    }

    private void loadBranchRewards() {
        branch.loadRewards();
        branch.loadRewards(new Branch.BranchReferralStateChangedListener() {
            @Override
            public void onStateChanged(boolean changed, BranchError error) {
                // The callback can arrive after the fragment is detached, when getString and the
                // views can no longer be used, so the update is skipped.
                if (isAdded()) {
                    int credits = branch.getCredits();
                    points.setText(String.valueOf(credits));

                    // Zero or negative credits disable the button and change its label, so onClick
                    // can't be reached with an empty balance.
                    if (credits > 0) {
                        obtainPremium.setText(getString(R.string.promo_codes_obtain_premium));
                        obtainPremium.setEnabled(true);
                    } else {
                        obtainPremium.setText(getString(R.string.promo_codes_not_enough_points));
                        obtainPremium.setEnabled(false);
                    }
                    // Both progress views are hidden on every load, covering the first load and
                    // the reload after a redemption.
                    hideContentProgress();
                    hidePremiumProgress();
                }
            }
        });
    }

    private void initBranch() {
        // Rewards are loaded from the init callback whether or not it reports an error.
        branch.initSession(new Branch.BranchReferralInitListener() {
            @Override
            public void onInitFinished(JSONObject referringParams, BranchError error) {
                loadBranchRewards();
            }
        }, getActivity());
    }

    private void hideContentProgress() {
        contentProgress.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
    }

    private void hidePremiumProgress() {
        premiumProgress.setVisibility(View.GONE);
        obtainPremium.setVisibility(View.VISIBLE);
    }

    private void showPremiumProgress() {
        obtainPremium.setVisibility(View.GONE);
        premiumProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // A user whose premium did not come from a voucher is warned and nothing is redeemed;
        // voucher premium can be extended further.
        if (PaymentHelper.isPremiumUser(getActivity()) && !PaymentHelper.isVoucherPremium(getActivity())) {
            ActivityHelper.showSimpleWarningAlertDialog(R.string.promo_codes_already_premium_message, getActivity());
        } else {
            showPremiumProgress();

            Long validToDate = PropertiesManager.getValidToDate(getActivity());
            long tempDate;

            // Extends from the stored expiry if it is still in the future, otherwise from now.
            // With an expiry 10 days ahead and 5 credits the result is 15 days ahead; with an
            // expired or 0 date and 5 credits it is now plus 5 days.
            if (validToDate > 0L && new DateTime(validToDate).isAfter(DateTime.now())) {
                tempDate = new DateTime(validToDate).plusDays(branch.getCredits()).getMillis();
            } else {
                tempDate = new DateTime(System.currentTimeMillis()).plusDays(branch.getCredits()).getMillis();
            }

            final long newValidToDate = tempDate;

            credits = branch.getCredits();

            // Redeems the full current balance in one call.
            branch.redeemRewards(branch.getCredits(), new Branch.BranchReferralStateChangedListener() {
                @Override
                public void onStateChanged(boolean changed, BranchError error) {
                    if (isAdded()) {
                        // On error the stored premium state is left unchanged: the user is warned
                        // and the Branch message is logged to Mint and flushed.
                        if (error != null) {
                            ActivityHelper.showSimpleWarningAlertDialog(R.string.promo_codes_error_while_reedeming_credits, getActivity());
                            Mint.logException(new Exception(error.getMessage()));
                            Mint.flush();
                        } else {
                            // Order on success: persist the premium state, report the redeemed
                            // amount, then reload rewards, which also hides the premium spinner
                            // and refreshes the button.
                            setPremiumUser(newValidToDate);
                            sendExtendPremiumEvent();
                            loadBranchRewards();
                        }
                    }
                }
            });
        }

    }


    /**
     * Reports the redemption to Branch with premiumDays and userId as string values, then clears
     * the snapshot.
     */
    private void sendExtendPremiumEvent() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("premiumDays", String.valueOf(credits));
        params.put("userId", String.valueOf(PropertiesManager.getExternalUserId(getActivity())));
        JSONObject jsonObject = new JSONObject(params);
        branch.userCompletedAction(BranchEvents.ACTION_REDEEM_PREMIUM, jsonObject);
        credits = 0;
    }


    /**
     * The voucher flag is set together with premium so a later click passes the check in onClick
     * and can extend again. Events are posted only after the properties are written, so
     * subscribers read the new values.
     */
    private void setPremiumUser(long newValidToDate) {
        Logger.d("New valid to date: " + newValidToDate);
        PropertiesManager.setPremiumUser(getActivity(), true);
        PropertiesManager.setVoucherPremium(getActivity(), true);
        PropertiesManager.setValidToDate(getActivity(), newValidToDate);
        OttoBusProvider.getInstance().post(new PurchaseStateEvent(true));
        OttoBusProvider.getInstance().post(new ValidToDateUpdatedEvent());
    }
}
