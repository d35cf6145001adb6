/*
 * Validates the password, runs the reset call on a background thread and gets the result back over
 * the Otto bus. A result that arrives while paused is parked until the next onResume. The host
 * must forward onResume and onPause, because they control both bus registration and delivery to
 * the view.
 */
package com.evririo.android.mlm.passwordreset;

import android.os.AsyncTask;

import com.evririo.android.library.async.OttoBusProvider;
import com.evririo.android.mlm.passwordreset.model.SetNewPasswordResponse;
import com.evririo.android.mlm.profile.ProfileDAO;
import com.squareup.otto.Subscribe;

public class PasswordResetStep3Presenter implements PasswordResetStep3PresenterInterface {

    private PasswordResetStep3ViewInterface view;
    private ProfileDAO dao;
    /**
     * registered mirrors bus registration, so each register is matched by one unregister.
     * requestRunning keeps the subscription alive across a pause so the response isn't lost.
     */
    private boolean resumed;
    private boolean registered;
    private boolean requestRunning;
    private SetNewPasswordResponse pendingResponse;

    public PasswordResetStep3Presenter(PasswordResetStep3ViewInterface view, ProfileDAO dao) {
        this.view = view;
        this.dao = dao;
    }

    @Override
    public void onResume() {
        resumed = true;
        if (!registered) {
            OttoBusProvider.getInstance().register(this);
            registered = true;
        }
        // A parked response is replayed once and cleared first, so it can't be delivered twice.
        if (pendingResponse != null) {
            SetNewPasswordResponse response = pendingResponse;
            pendingResponse = null;
            onPasswordResetResponse(response);
        }
    }

    @Override
    public void onPause() {
        resumed = false;
        // While a request is in flight the presenter stays subscribed. onPasswordResetResponse
        // unregisters it after parking the response.
        if (registered && !requestRunning) {
            OttoBusProvider.getInstance().unregister(this);
            registered = false;
        }
    }

    private boolean validatePassword(String password) {
        // Length check only: six characters pass, five fail, and null is too short.
        return password != null && password.length() >= 6;
    }

    @Override
    public void sendPasswordResetRequest(String email, String newPassword, String newEncodedPassword, String code) {
        if(validatePassword(newPassword)) {
            view.onShowProgress();
            requestRunning = true;
            PasswordResetTask task = new PasswordResetTask(email, newPassword, newEncodedPassword, code, dao);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            view.onPasswordTooShort();
        }
    }

    @Subscribe
    public void onPasswordResetResponse(SetNewPasswordResponse response) {
        requestRunning = false;
        // The host is paused, so the response is kept for onResume. The registration that was held
        // only for this request is dropped.
        if (!resumed) {
            pendingResponse = response;
            if (registered) {
                OttoBusProvider.getInstance().unregister(this);
                registered = false;
            }
            return;
        }
        view.onHideProgress();
        if(response.isSuccess()) {
            view.onPasswordResetChangeSuccess(response);
        } else {
            view.onPasswordResetChangeError(response);
        }
    }

    private static class PasswordResetTask extends AsyncTask<Void, Integer, SetNewPasswordResponse> {

        private final String email;
        private String newPassword;
        private String newEncodedPassword;
        private String code;
        private ProfileDAO dao;

        public PasswordResetTask(String email, String newPassword, String newEncodedPassword, String code, ProfileDAO dao) {
            this.email = email;
            this.newPassword = newPassword;
            this.newEncodedPassword = newEncodedPassword;
            this.code = code;
            this.dao = dao;
        }

        @Override
        protected SetNewPasswordResponse doInBackground(Void... params) {
            SetNewPasswordResponse response;
            try {
                // Any exception becomes a null result, which onPostExecute turns into an error
                // response.
                response =dao.setNewPassword(email, newEncodedPassword, code);
            } catch (Exception e) {
                e.printStackTrace();
                response = null;
            }
            return response;
        }

        @Override
        protected void onPostExecute(SetNewPasswordResponse response) {
            if(response == null) {
                response = new SetNewPasswordResponse();
                // Error code 1000 marks a failed or thrown call. It is still posted, so the
                // presenter always gets an answer and hides progress.
                response.setErrorCode("1000");
            }
            // Copied onto every response, success or not, for the view's login step.
            response.setEmail(email);
            response.setPassword(newPassword);
            OttoBusProvider.getInstance().post(response);
        }
    }
}
