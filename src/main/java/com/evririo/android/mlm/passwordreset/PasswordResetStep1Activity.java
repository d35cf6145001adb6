/*
 * Runs the first password-reset screen, where the user enters or confirms an email and asks for a
 * recovery code. The activity binds its views with ButterKnife and leaves each decision to a
 * presenter, which calls back the setup and result methods of the view interface. onResume passes
 * the stored logins so the presenter can decide how the email field and buttons look, and onPause
 * lets it stop listening. A successful send, or a tap on the has-code button, stores the email and
 * opens step two with it.
 */
package com.evririo.android.mlm.passwordreset;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evririo.android.library.app.ActivityHelper;
import com.evririo.android.library.app.BaseFragmentActivity;
import com.evririo.android.library.content.PropertiesManager;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.flurry.FlurryProfile;
import com.evririo.android.mlm.flurry.FlurryScreenEvent;
import com.evririo.android.mlm.passwordreset.model.GeneratePasswordRecoveryTokenResponse;
import com.evririo.android.mlm.profile.ProfileDAO;

public class PasswordResetStep1Activity extends BaseFragmentActivity implements PasswordResetStep1ViewInterface {

    /**
     * These fields are package-visible so that the binding class can assign them; ButterKnife.bind
     * in onCreate fills them.
     */
    @BindView(R.id.email)
    EditText email;
    @BindView(R.id.next)
    TextView next;
    @BindView(R.id.has_code)
    TextView hasCode;
    @BindView(R.id.back_action)
    View back;

    private PasswordResetStep1PresenterInterface presenter;

    public static Intent prepareIntent(Context context) {
        return new Intent(context, PasswordResetStep1Activity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_password_recovery_step1);

        // This must run before the listener below, because the bound fields are null until then.
        ButterKnife.bind(this);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Prepare Objects
        ProfileDAO dao = ProfileDAO.getInstance(getApplicationContext());
        // A new presenter is built on each onCreate and keeps this activity as its view.
        presenter = new PasswordResetStep1Presenter(this, dao);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Get current user's email adress
        String lastUserLogin = PropertiesManager.getLastUserLogin(getApplicationContext());
        String passwordResetUserLogin = PropertiesManager.getPasswordResetUserLogin(getApplicationContext());
        // This runs on every resume, so the setup methods below may be called many times and
        // replace their listeners each time.
        presenter.onResume(lastUserLogin, passwordResetUserLogin);
    }

    @Override
    protected void onPause() {
        super.onPause();

        presenter.onPause();
    }

    /**
     * The field is disabled when the presenter locks the email to the last logged-in user.
     */
    @Override
    public void setupEmailView(String email, boolean enabled) {
        this.email.setText(email);
        this.email.setEnabled(enabled);
    }

    /**
     * Each tap re-reads the field and trims it, lowercasing it first when the email_lower_case
     * resource is true, so the presenter validates the same string it would send. The analytics
     * event goes out after the request call, whether or not the email passed validation.
     */
    @Override
    public void setupNextView(int labelResId) {
        this.next.setText(labelResId);
        this.next.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("all")
            @Override
            public void onClick(View v) {
                boolean emailLowerCase = getResources().getBoolean(R.bool.email_lower_case);
                String emailStr = emailLowerCase ?
                        PasswordResetStep1Activity.this.email.getText().toString().toLowerCase().trim() :
                        PasswordResetStep1Activity.this.email.getText().toString().trim();
                presenter.sendPasswordResetCodeRequest(emailStr);

                // Send Flurry event
                new FlurryProfile.ProfilePassRecoverySendCodeClicked()
                        .send();
            }
        });
    }

    /**
     * INVISIBLE, not GONE, keeps the button's space in the layout while it is hidden.
     */
    @Override
    public void setupHasCodeView(boolean enabled) {
        hasCode.setEnabled(enabled);
        hasCode.setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
        hasCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Send Flurry event
                new FlurryProfile.ProfilePassRecoveryHasCodeClicked()
                        .send();

                goToNextStepActivity();
            }
        });
    }

    @Override
    public void onInvalidEmail() {
        ActivityHelper.showSimpleWarningAlertDialog(getString(R.string.email_not_valid_message), getActivity());
    }

    /**
     * UI work is skipped once the activity reports itself destroyed, because results can arrive
     * after the screen is gone.
     */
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

    /**
     * Normalizes the field the same way the next button does, saves the result through
     * PropertiesManager and starts step two with it. The has-code path reaches here without any
     * server call.
     */
    @SuppressWarnings("all")
    private void goToNextStepActivity() {
        // Prepare objects
        boolean emailLowerCase = getResources().getBoolean(R.bool.email_lower_case);
        String emailRaw = emailLowerCase ?
                email.getText().toString().toLowerCase().trim() :
                email.getText().toString().trim();
        final String userEmail = emailRaw;

        // Save the email to the properties
        PropertiesManager.setPasswordRecoveryUserLogin(getApplicationContext(), userEmail);

        // Go to next step
        startActivity(PasswordResetStep2Activity.prepareIntent(getApplicationContext(), userEmail));
    }

    @Override
    public void onSendPasswordResetCodeSuccess(GeneratePasswordRecoveryTokenResponse response) {
        if (!isDestroyedCompat()) {
            // Go to next step
            goToNextStepActivity();
        }
    }

    /**
     * Only error code E-2005 gets its own message. Every other code, including the 1000 the
     * presenter sets for a failed call, shows the generic failure.
     */
    @Override
    public void onSendPasswordResetCodeError(GeneratePasswordRecoveryTokenResponse response) {
        if (!isDestroyedCompat()) {
            if (response != null && "E-2005".equals(response.getErrorCode())) {
                ActivityHelper.showSimpleWarningAlertDialog(getString(R.string.password_recovery_email_not_exist), getActivity());
            } else {
                ActivityHelper.showSimpleWarningAlertDialog(getString(R.string.password_recovery_code_failed), getActivity());
            }
        }
    }

    @Override
    public FlurryScreenEvent getFlurryScreenEvent() {
        return new FlurryProfile.ProfilePassRecoveryEmailScreen();
    }
}
