/*
 * Lets the user share a Branch short link for their promo code. onCreate starts a Branch session,
 * and on success onBranchInitFinished builds the link data from the current user's profile and
 * asks Branch for a short URL. When the URL arrives, the progress view is hidden, the URL is
 * stored in branchUrl and the share control is shown. Any Branch error hides the progress view and
 * shows a dialog whose dismissal closes the activity. Tapping share sends branchUrl inside a
 * plain-text message through the system chooser.
 */
package com.evririo.android.mlm.promocodes;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evririo.android.library.app.ActivityHelper;
import com.evririo.android.library.app.BaseFragmentActivity;
import com.evririo.android.library.content.PropertiesManager;
import com.evririo.android.mlm.BranchProvider;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.model.UserWrapper;
import com.evririo.android.mlm.profile.ProfileDAO;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;

import java.util.HashMap;

import org.json.JSONObject;

public class ShareYourPromoCodeActivity extends BaseFragmentActivity {
    @BindView(R.id.progress)
    View progress;
    @BindView(R.id.share_promo_code)
    View sendByEmail;

    private Branch branch;
    /**
     * Set only in the successful link callback, at the same moment the share control is made
     * visible.
     */
    private String branchUrl;

    public static Intent prepareIntent(Context context) {
        return new Intent(context, ShareYourPromoCodeActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_your_promo_code);
        ButterKnife.bind(this);

        branch = BranchProvider.getInstance(getActivity());
        // Each outcome of the two Branch callbacks ends in either the link being stored or
        // onBranchError, so the progress view is hidden on every path.
        branch.initSession(new Branch.BranchReferralInitListener() {
            @Override
            public void onInitFinished(JSONObject jsonObject, BranchError branchError) {
                if (branchError == null) {
                    onBranchInitFinished();
                } else {
                    onBranchError();
                }
            }
        }, getActivity());
    }

    private void onBranchInitFinished() {
        HashMap<String, String> params = new HashMap<>();
        // The record found by the stored user id supplies the name and photo, while userId carries
        // the separate external id as text.
        UserWrapper user = ProfileDAO.getInstance(this).selectUserById(PropertiesManager.getUserId(this));
        params.put("userName", user.getFullNameOrEmailSafe());
        params.put("userPhoto", user.getPhoto());
        params.put("userId", String.valueOf(PropertiesManager.getExternalUserId(this)));
        JSONObject jsonObject = new JSONObject(params);
        branch.getShortUrl(jsonObject, new Branch.BranchLinkCreateListener() {
            @Override
            public void onLinkCreate(String url, BranchError branchError) {
                if (branchError == null) {
                    hideProgress();
                    branchUrl = url;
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

    private void onBranchError() {
        hideProgress();
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
        builderSingle.setMessage(R.string.promo_codes_branch_error);
        builderSingle.setNeutralButton(R.string.alert_button_ok, null);
        AlertDialog dialog = builderSingle.create();
        // Closing the dialog by any means ends the activity, since no link exists to share.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
        ActivityHelper.showDialog(getActivity(), dialog);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent calls return this newer intent instead
        // of the one that first started the activity.
        setIntent(intent);
    }

    @OnClick(R.id.share_promo_code)
    public void onSharePromoCodeClick() {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.promo_codes_share_your_code_subject));
        // The message template receives whatever branchUrl holds at the moment of the tap.
        sharingIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.promo_codes_share_your_code_email_template, branchUrl));
        startActivity(Intent.createChooser(sharingIntent, null));
    }

    @OnClick(R.id.back_action)
    public void onBackAction() {
        finish();
    }
}
