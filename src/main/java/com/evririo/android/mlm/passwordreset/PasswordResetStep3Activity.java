/*
 * The final step of the password reset flow. It reads the code and email from its launch intent,
 * takes a new password and passes it, with its hash, to the presenter. The presenter answers
 * through the view interface methods, which toggle progress, show alerts or, on success, sign in
 * through the inner login task. That task then restarts the app on the main drawer screen or the
 * login screen.
 */
package com.evririo.android.mlm.passwordreset;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evririo.android.library.app.ActivityHelper;
import com.evririo.android.library.app.BaseFragmentActivity;
import com.evririo.android.library.content.PropertiesManager;
import com.evririo.android.library.log.Logger;
import com.evririo.android.library.security.Sha1Helper;
import com.evririo.android.mlm.NavigationDrawerActivity;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.flurry.FlurryProfile;
import com.evririo.android.mlm.flurry.FlurryScreenEvent;
import com.evririo.android.mlm.passwordreset.model.SetNewPasswordResponse;
import com.evririo.android.mlm.profile.LoginActivity;
import com.evririo.android.mlm.profile.LoginTaskAbstract;
import com.evririo.android.mlm.profile.ProfileDAO;
import com.evririo.android.mlm.profile.UserResponse;

public class PasswordResetStep3Activity extends BaseFragmentActivity implements PasswordResetStep3ViewInterface {

    /**
     * Builds the launch intent. onCreate reads the two extras back under the same keys.
     */
    public static Intent prepareIntent(Context context, String code, String email) {
        Intent i = new Intent(context, PasswordResetStep3Activity.class);
        i.putExtra(CODE_KEY, code);
        i.putExtra(EMAIL_KEY, email);
        return i;
    }

    private PasswordResetStep3PresenterInterface presenter;

    @BindView(R.id.next)
    View next;
    @BindView(R.id.back_action)
    View back;
    @BindView(R.id.password)
    EditText password;

    private static final String CODE_KEY = "code";
    private static final String EMAIL_KEY = "email";

    private String code;
    private String email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_password_recovery_step3);
        ButterKnife.bind(this);

        // getStringExtra gives null for a missing extra, and both values are passed on without a
        // check.
        code = getIntent().getStringExtra(CODE_KEY);
        email = getIntent().getStringExtra(EMAIL_KEY);

        ProfileDAO dao = ProfileDAO.getInstance(getApplicationContext());
        presenter = new PasswordResetStep3Presenter(this, dao);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled at once so repeated taps can't start a second request.
                // onPasswordTooShort and onPasswordResetChangeError enable it again.
                next.setEnabled(false);
                new FlurryProfile.ProfilePassRecoverySetNewPassClicked().send();
                // The trimmed text is what gets validated and hashed, so leading or trailing
                // spaces never become part of the password.
                String newPassword = password.getText().toString().trim();
                String newEncodedPassword = Sha1Helper.sha1(email + Sha1Helper.sha1(newPassword));
                presenter.sendPasswordResetRequest(email, newPassword, newEncodedPassword, code);
            }
        });
    }

    @Override
    public void onPasswordTooShort() {
        next.setEnabled(true);
        ActivityHelper.showSimpleWarningAlertDialog(
                getString(R.string.password_too_short_message), getActivity());
    }

    @Override
    public void onPasswordResetChangeSuccess(SetNewPasswordResponse response) {
        // Cleared before the destroyed check, so the stored recovery login is reset even when no
        // login follows.
        PropertiesManager.setPasswordRecoveryUserLogin(getApplicationContext(), "");
        if (!isDestroyedCompat()) {
            // Rebuilds the same hash as the Next handler from the plain password that the
            // presenter's task copies onto the response.
            String encodedPassword = Sha1Helper.sha1(email + Sha1Helper.sha1(response.getPassword()));
            LoginTask loginTask = new LoginTask(getActivity(), response.getEmail(), encodedPassword);
            loginTask.execute();
        }
    }

    @Override
    public void onPasswordResetChangeError(SetNewPasswordResponse response) {
        if (!isDestroyedCompat()) {
            next.setEnabled(true);
            Logger.i("response error code " + response.getErrorCode());
            // Three server codes get their own messages. Anything else goes to the generic failure
            // message, including the 1000 the presenter's task sets for a failed or thrown call.
            if (response.getErrorCode().equals("E-2008")) {
                ActivityHelper.showSimpleWarningAlertDialog(
                        getString(R.string.password_recovery_code_invalid), getActivity());
            } else if (response.getErrorCode().equals("E-2005")) {
                ActivityHelper.showSimpleWarningAlertDialog(
                        getString(R.string.password_recovery_email_invalid), getActivity());
            } else if (response.getErrorCode().equals("E-2007")) {
                ActivityHelper.showSimpleWarningAlertDialog(
                        getString(R.string.password_recovery_code_max_tries), getActivity());
            } else {
                ActivityHelper.showSimpleWarningAlertDialog(
                        getString(R.string.password_recovery_failed), getActivity());
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        presenter.onPause();
    }

    @Override
    public void onShowProgress() {
        if (!isDestroyedCompat()) {
            ActivityHelper.showActivityIndicator(getActivity());
        }
    }

    @Override
    public void onHideProgress() {
        if (!isDestroyedCompat()) {
            ActivityHelper.hideActivityIndicator();
        }
    }

    @Override
    public FlurryScreenEvent getFlurryScreenEvent() {
        return new FlurryProfile.ProfilePassRecoveryNewPassScreen();
    }

    /**
     * Signs in with the new credentials. For an active user it then replaces the whole task with
     * the next screen, so Back can't return to the reset screens.
     */
    private class LoginTask extends LoginTaskAbstract {

        public LoginTask(FragmentActivity activity, String login, String encodedPassword) {
            super(activity, login, encodedPassword, RequestType.LOGIN, null, null);
        }

        @Override
        public void onSuccess(UserResponse result) {
            // Computed before super.onSuccess runs. An active user with an empty stored last login
            // goes to the login screen instead of the drawer. Inactive users are not navigated
            // anywhere here.
            boolean shouldGoThroughWizard = true;
            if(result.getUser().isActive()) {
                shouldGoThroughWizard = PropertiesManager.getLastUserLogin(getApplicationContext()).equals("");
            }
            super.onSuccess(result);
            if(result.getUser().isActive() && !PasswordResetStep3Activity.this.isDestroyedCompat()) {
                if(!shouldGoThroughWizard) {
                    Intent i = NavigationDrawerActivity.prepareIntent(getApplicationContext());
                    // CLEAR_TASK only works together with NEW_TASK. The pair starts the target as
                    // the root of a fresh task.
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    PasswordResetStep3Activity.this.startActivity(i);
                } else {
                    Intent i = LoginActivity.newIntent(getApplicationContext());
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    PasswordResetStep3Activity.this.startActivity(i);
                }
            }
        }

        @Override
        public void onFail(UserResponse result) {
            // The logged-in flag is reset even after destruction. Navigation happens only while
            // the activity is alive.
            PropertiesManager.setLoggedIn(getApplicationContext(), false);
            if(!PasswordResetStep3Activity.this.isDestroyedCompat()) {
                Intent i = LoginActivity.newIntent(getApplicationContext());
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                PasswordResetStep3Activity.this.startActivity(i);
            }
        }
    }
}
