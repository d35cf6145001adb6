/*
 * Actions the activity calls on its presenter: lifecycle forwarding and password submission.
 */
package com.evririo.android.mlm.passwordreset;

public interface PasswordResetStep3PresenterInterface {
    void onResume();

    void onPause();

    void sendPasswordResetRequest(String email, String newPassword, String newEncodedPassword, String code);
}
