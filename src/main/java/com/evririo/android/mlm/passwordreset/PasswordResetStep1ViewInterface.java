package com.evririo.android.mlm.passwordreset;

import com.evririo.android.mlm.passwordreset.model.GeneratePasswordRecoveryTokenResponse;

/**
 * Callbacks the presenter makes on the first reset screen: setting up the email field and buttons,
 * reporting an invalid email, toggling progress and delivering the result of the send.
 */
public interface PasswordResetStep1ViewInterface {
    void setupEmailView(String email, boolean enabled);
    void setupNextView(int resId);
    void setupHasCodeView(boolean enabled);
    void onInvalidEmail();
    void onShowProgress();
    void onHideProgress();
    void onSendPasswordResetCodeSuccess(GeneratePasswordRecoveryTokenResponse response);
    void onSendPasswordResetCodeError(GeneratePasswordRecoveryTokenResponse response);
}
