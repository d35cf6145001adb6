/*
 * Creates a Branch short link that carries the signed-in user's name, photo and external id, and
 * lets the user share it as plain text. Each onResume registers on the Otto bus and starts a
 * Branch session. On success the fragment reads the root user from ProfileDAO and requests the
 * short URL. It stores the URL in branchUrl, hides the progress view and shows the share button. A
 * session or link error hides progress and shows an alert whose dismissal finishes the activity.
 */
package com.evririo.android.mlm.promocodes.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evririo.android.library.app.ActivityHelper;
import com.evririo.android.library.app.BaseNavigationFragment;
import com.evririo.android.library.async.OttoBusProvider;
import com.evririo.android.library.content.PropertiesManager;
import com.evririo.android.mlm.BranchProvider;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.model.UserWrapper;
import com.evririo.android.mlm.payment.PaymentHelper;
import com.evririo.android.mlm.profile.ProfileDAO;
import com.evririo.android.mlm.promocodes.ValidToDateUpdatedEvent;
import com.squareup.otto.Subscribe;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;

import java.util.HashMap;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.json.JSONObject;

public class ShareYourPromoCodeFragment extends BaseNavigationFragment {

    /**
     * Same day-month-year dashed pattern used for the voucher premium expiry line.
     */
    private static final DateTimeFormatter FORMATTER = DateTimeFormat.forPattern("dd-MM-YYYY");

    @BindView(R.id.progress) View progress;
    @BindView(R.id.share_promo_code) View sendByEmail;
    @BindView(R.id.premium_info) TextView premiumInfo;

    /**
     * Fetched again from BranchProvider on each onResume.
     */
    private Branch branch;

    /**
     * Set only by a successful getShortUrl callback, and the share button is made visible only at
     * that point. The share text inserts this value as it is.
     */
    private String branchUrl;

    public static ShareYourPromoCodeFragment newInstance() {
        return new ShareYourPromoCodeFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
        OttoBusProvider.getInstance().register(this);

        branch = BranchProvider.getInstance(getActivity());
        // The session starts on every resume, so each successful init requests a new short link
        // and overwrites branchUrl.
        branch.initSession(new Branch.BranchReferralInitListener() {
            @Override
            public void onInitFinished(JSONObject jsonObject, BranchError branchError) {
                // A screen left meanwhile has no activity to read the profile or show an alert.
                if (!isAdded()) {
                    return;
                }
                if (branchError == null) {
                    onBranchInitFinished();
                } else {
                    onBranchError();
                }
            }
        }, getActivity());
    }

    @Override
    public void onPause() {
        OttoBusProvider.getInstance().unregister(this);
        super.onPause();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_share_your_promo_code, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupPremiumInfoText();
    }

    private void onBranchInitFinished() {
        HashMap<String, String> params = new HashMap<>();
        // The user is looked up by the stored local user id, while the link's userId parameter
        // carries the external id instead. The string map becomes the link's JSON data.
        UserWrapper rootUser = ProfileDAO.getInstance(getActivity()).selectUserById(PropertiesManager.getUserId(getActivity()));
        params.put("userName", rootUser.getFullNameOrEmailSafe());
        params.put("userPhoto", rootUser.getPhoto());
        params.put("userId", String.valueOf(PropertiesManager.getExternalUserId(getActivity())));
        branch.getShortUrl(new JSONObject(params), new Branch.BranchLinkCreateListener() {
            @Override
            public void onLinkCreate(String s, BranchError branchError) {
                // Link creation also finishes asynchronously, so the same isAdded guard applies
                // before touching views or the activity.
                if (!isAdded()) {
                    return;
                }
                if (branchError == null) {
                    hideProgress();
                    branchUrl = s;
                    sendByEmail.setVisibility(View.VISIBLE);
                } else {
                    onBranchError();
                }
            }
        });
    }

    private void hideProgress() {
        progress.setVisibility(View.GONE);
    }

    /**
     * Shared by session and link failures. The finish is tied to dismissal rather than the button,
     * so closing the alert in any way ends the activity.
     */
    private void onBranchError() {
        hideProgress();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
        builder.setMessage(R.string.promo_codes_branch_error);
        // A null listener makes OK simply dismiss the dialog, which triggers the onDismiss finish.
        builder.setNeutralButton(R.string.alert_button_ok, null);
        AlertDialog dialog = builder.create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                getActivity().finish();
            }
        });
        ActivityHelper.showDialog(getActivity(), dialog);
    }

    @OnClick(R.id.share_promo_code)
    public void onSharePromoCodeClick() {
        // Sends a plain-text share with a subject and a body template filled with branchUrl,
        // through a chooser without a title.
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.promo_codes_share_your_code_subject));
        sharingIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.promo_codes_share_your_code_email_template, branchUrl));

        startActivity(Intent.createChooser(sharingIntent, null));
    }

    private void setupPremiumInfoText() {
        // Like the enter-code screen, this does nothing for non-voucher users and never hides
        // premiumInfo.
        if (PaymentHelper.isVoucherPremium(getActivity())) {
            long timestamp = PropertiesManager.getValidToDate(getActivity());

            String dateString = new DateTime(timestamp).toString(FORMATTER);
            premiumInfo.setText(getString(R.string.promo_codes_premium_time_info, dateString));
            premiumInfo.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Redraws the expiry line when a new valid-to date is posted while the fragment is resumed.
     */
    @Subscribe
    public void onValidToDateUpdated(ValidToDateUpdatedEvent ev) {
        setupPremiumInfoText();
    }

}
