/*
 * Drives the first password-reset screen: sets up the view from the stored logins, validates the
 * typed email and sends the recovery-code request on a background thread. Results come back over
 * the shared bus, not through a callback into the presenter. The activity must call onResume and
 * onPause in pairs, because the presenter is registered to receive a result only between them. A
 * result that arrives while the presenter is paused stays in pendingResponse and is replayed on
 * the next resume.
 */
package com.evririo.android.mlm.passwordreset;

import android.os.AsyncTask;
import android.util.Patterns;

import com.evririo.android.library.async.OttoBusProvider;
import com.evririo.android.library.database.SafeUtil;
import com.evririo.android.mlm.R;
import com.evririo.android.mlm.passwordreset.model.GeneratePasswordRecoveryTokenResponse;
import com.evririo.android.mlm.profile.ProfileDAO;
import com.squareup.otto.Subscribe;

public class PasswordResetStep1Presenter implements PasswordResetStep1PresenterInterface {

    private PasswordResetStep1ViewInterface view;
    private ProfileDAO dao;
    // Last response not yet handled by a registered presenter; delivered again on resume of the
    // same screen. A new presenter drops it, so a later screen never gets an old result.
    private static GeneratePasswordRecoveryTokenResponse pendingResponse;

    public PasswordResetStep1Presenter(PasswordResetStep1ViewInterface view, ProfileDAO dao) {
        this.view = view;
        this.dao = dao;
        pendingResponse = null;
    }

    @Override
    public void onResume(String lastUserLogin, String passwordResetUserLogin) {
        // Registers first so that any result posted from now on is delivered directly.
        OttoBusProvider.getInstance().register(this);

        // Setup views
        if (!SafeUtil.isNullOrEmpty(lastUserLogin)) {
            view.setupEmailView(lastUserLogin, false);
            if (!SafeUtil.isNullOrEmpty(passwordResetUserLogin) && lastUserLogin.equals(passwordResetUserLogin)) {
                view.setupNextView(R.string.send_again);
                view.setupHasCodeView(true);
            } else {
                view.setupNextView(R.string.next);
                view.setupHasCodeView(false);
            }
        } else if (!SafeUtil.isNullOrEmpty(passwordResetUserLogin)) {
            view.setupEmailView(passwordResetUserLogin, true);
            view.setupNextView(R.string.send_again);
            view.setupHasCodeView(true);
        } else {
            view.setupEmailView("", true);
            view.setupNextView(R.string.next);
            view.setupHasCodeView(false);
        }

        // Replays a result that arrived while the presenter was paused.
        if (pendingResponse != null) {
            onPasswordResetResponse(pendingResponse);
        }
    }

    @Override
    public void onPause() {
        OttoBusProvider.getInstance().unregister(this);
    }

    /**
     * Null, and any string that does not match Android's email pattern, fail.
     */
    private boolean validateEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    @Subscribe
    public void onPasswordResetResponse(GeneratePasswordRecoveryTokenResponse response) {
        // Cleared first so that a later resume cannot deliver the same result again.
        pendingResponse = null;
        view.onHideProgress();
        if (response.isSuccess()) {
            view.onSendPasswordResetCodeSuccess(response);
        } else {
            view.onSendPasswordResetCodeError(response);
        }
    }

    @Override
    public void sendPasswordResetCodeRequest(String email) {
        // An invalid email never reaches the server, and no progress indicator is shown.
        if (validateEmail(email)) {
            view.onShowProgress();

            // Send request to the server
            SendPasswordResetCodeTask task = new SendPasswordResetCodeTask(email, dao);
            // The thread-pool executor lets this run alongside other AsyncTasks instead of waiting
            // in the serial queue.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            view.onInvalidEmail();
        }
    }

    /**
     * A static class, so the task keeps no reference to the presenter or the activity.
     */
    private static class SendPasswordResetCodeTask extends AsyncTask<Void, Integer, GeneratePasswordRecoveryTokenResponse> {

        private String email;
        private ProfileDAO dao;

        public SendPasswordResetCodeTask(String email, ProfileDAO dao) {
            this.email = email;
            this.dao = dao;
        }

        @Override
        protected GeneratePasswordRecoveryTokenResponse doInBackground(Void... params) {
            GeneratePasswordRecoveryTokenResponse response;

            // Send request to the server
            try {
                response = dao.generatePasswordRecoveryToken(email);
            } catch (Exception e) {
                e.printStackTrace();
                response = null;
            }
            return response;
        }

        @Override
        protected void onPostExecute(GeneratePasswordRecoveryTokenResponse response) {
            // Runs on the main thread. A null result becomes an error response with code 1000, so
            // the handler never receives null.
            if (response == null) {
                response = new GeneratePasswordRecoveryTokenResponse();
                response.setErrorCode("1000");
            }
            // Stored before posting. If a presenter is registered, its handler clears it at once;
            // otherwise it stays until the next onResume.
            pendingResponse = response;
            OttoBusProvider.getInstance().post(response);
        }
    }
}
