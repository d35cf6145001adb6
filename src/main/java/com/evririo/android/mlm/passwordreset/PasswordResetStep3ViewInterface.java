/*
 * Callbacks the presenter uses to report validation failure, the reset outcome and progress
 * changes to the activity.
 */
package com.evririo.android.mlm.passwordreset;

import com.evririo.android.mlm.passwordreset.model.SetNewPasswordResponse;

public interface PasswordResetStep3ViewInterface {
    void onPasswordTooShort();

    void onPasswordResetChangeSuccess(SetNewPasswordResponse response);

    void onPasswordResetChangeError(SetNewPasswordResponse response);

    void onShowProgress();

    void onHideProgress();
}
