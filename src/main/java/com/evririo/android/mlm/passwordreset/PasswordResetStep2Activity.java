/*
 * Second password-reset screen: takes the email passed by step one and lets the user type the
 * recovery code. Once the code has the expected length, it opens step three with the code and the
 * email. ButterKnife binds the code field and the click handlers for back and next.
 */
package com.evririo.android.mlm.passwordreset;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evririo.android.library.app.ActivityHelper;
import com.evririo.android.library.app.BaseFragmentActivity;
import com.evririo.android.library.database.SafeUtil;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.flurry.FlurryProfile;
import com.evririo.android.mlm.flurry.FlurryScreenEvent;

public class PasswordResetStep2Activity extends BaseFragmentActivity {

    private static final String EMAIL_KEY = "email";
    private static final int CODE_LENGTH = 6;

    @BindView(R.id.code)
    EditText code;

    private String email;

    public static Intent prepareIntent(Context context, String email) {
        Intent i = new Intent(context, PasswordResetStep2Activity.class);
        i.putExtra(EMAIL_KEY, email);
        return i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_password_recovery_step2);

        // getStringExtra returns null if the intent has no email extra; the value is passed on
        // unchanged.
        email = getIntent().getStringExtra(EMAIL_KEY);

        ButterKnife.bind(this);
    }

    @Override
    public FlurryScreenEvent getFlurryScreenEvent() {
        return new FlurryProfile.ProfilePassRecoveryCodeScreen();
    }

    @OnClick(R.id.back_action)
    void onBackClick() {
        finish();
    }

    /**
     * Example: " 12345 " trims to five characters and shows the warning. Only exactly six
     * characters pass, of any kind; the same warning covers empty input and longer codes.
     */
    @OnClick(R.id.next)
    void onNextClick() {
        // Prepare objects
        String codeRaw = code.getText().toString().trim();
        if (SafeUtil.isNullOrEmpty(codeRaw) || codeRaw.length() != CODE_LENGTH) {
            ActivityHelper.showSimpleWarningAlertDialog(getString(R.string.password_recovery_code_too_short), getActivity());
            return;
        }

        startActivity(PasswordResetStep3Activity.prepareIntent(getApplicationContext(), codeRaw, email));
    }
}
