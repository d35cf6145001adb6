package com.evririo.android.mlm.passwordreset;

/**
 * Calls the activity makes on its presenter: the resume and pause hooks and the send-code request.
 */
public interface PasswordResetStep1PresenterInterface {
    void onResume(String lastUserLogin, String passwordResetUserLogin);
    void onPause();
    void sendPasswordResetCodeRequest(String email);
}
