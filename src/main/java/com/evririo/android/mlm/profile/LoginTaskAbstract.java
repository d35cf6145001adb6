/*
 * Background request that logs a user in or registers them, depending on the request type given at
 * construction. On success it stores the session in preferences and the user in the local
 * database. The worker thread calls the profile DAO's login or register method, and onSuccess
 * checks that the user is active before saving anything. An inactive user is turned into a failure
 * with the error code "inactive". Failures and exceptions both show the response's error dialog
 * over the activity.
 */
package com.evririo.android.mlm.profile;

import android.support.v4.app.FragmentActivity;

import com.evririo.android.library.content.PropertiesManager;
import com.evririo.android.library.network.RequestAsyncTask;
import com.evririo.android.library.network.Response;
import com.evririo.android.mlm.GaltaToHelper;
import com.evririo.android.mlm.model.UserWrapper;

import java.util.HashMap;

/**
 * Task for login or register (depends on type in constructor) user
 */
public abstract class LoginTaskAbstract extends RequestAsyncTask<UserResponse> {

    private String login;
    private String encodedPassword;
    private Long referrerId;
    private Long partnerId;
    private RequestType type;

    /**
     * Throws rather than returning null, so callers never receive a missing type.
     */
    public RequestType getRequestType() {
        if (type == null) {
            throw new IllegalArgumentException("Request type is NULL");
        }
        return type;
    }

    /**
     * The register call uses the referrer and partner ids; a login ignores them.
     */
    public LoginTaskAbstract(FragmentActivity activity, final String login, final String encodedPassword, final RequestType type,
                             final Long refererId, final Long partnerId) {
        super(activity);
        this.login = login;
        this.encodedPassword = encodedPassword;
        this.type = type;
        this.referrerId = refererId;
        this.partnerId = partnerId;
    }

    @Override
    public void onTaskStarted() {
    }

    @Override
    public UserResponse onBackgroundThread(HashMap<String, String>... params) throws Exception {
        ProfileDAO dao = ProfileDAO.getInstance(getApplicationContext());

        // A null type skips the switch and reaches the exception below, as would an enum value
        // with no case.
        if (type != null) {
            switch (type) {
                case LOGIN: {
                    return dao.login(login, encodedPassword);
                }
                case REGISTER: {
                    return dao.register(login, encodedPassword, referrerId, partnerId);
                }
            }
        }

        throw new IllegalArgumentException("Request type is different than LOGIN or REGISTER");
    }

    @Override
    public void onSuccess(final UserResponse result) {
        // An inactive user leaves preferences and the database untouched.
        if (result.getUser().isActive()) {
            PropertiesManager.setLoggedIn(getApplicationContext(), true);
            PropertiesManager.setUserLogin(getApplicationContext(), login);
            PropertiesManager.setLastUserLogin(getApplicationContext(), login);
            PropertiesManager.setUserPassword(getApplicationContext(), encodedPassword);
            PropertiesManager.setLoginMethod(getApplicationContext(), "VIP");
            PropertiesManager.setExternalUserId(getApplicationContext(), result.getUser().getUserId());
            // A missing valid-to date is stored as 0.
            PropertiesManager.setValidToDate(getApplicationContext(), result.getUser().getValidToDate() != null ? result.getUser().getValidToDate() : 0L);
            // Any purchase type other than FREE counts as premium. VOUCHER_15D sets both the
            // premium and voucher flags, FREE sets neither, and a null type also sets neither.
            PropertiesManager.setPremiumUser(getApplicationContext(), (result.getUser().getPurchaseType() != null) &&
                    !result.getUser().getPurchaseType().equals("FREE"));
            PropertiesManager.setVoucherPremium(getApplicationContext(), (result.getUser().getPurchaseType() != null) &&
                    result.getUser().getPurchaseType().equals("VOUCHER_15D"));

            UserWrapper user = result.getUser();
            // Level and points default to 0 before the insert, so the stored user has numbers
            // rather than null for them.
            if (user.getLevel() == null) {
                user.setLevel(0);
            }
            if (user.getPoints() == null) {
                user.setPoints(0);
            }
            ProfileDAO dao = ProfileDAO.getInstance(getApplicationContext());
            dao.insertOrUpdateUser(user);
            // The local user id is read right after the insert, so this line must follow
            // insertOrUpdateUser.
            PropertiesManager.setUserId(getApplicationContext(), dao.getUsersLastInsertId());
            PropertiesManager.setUserImagePath(getApplicationContext(), user.getOriginalPhotoUrl(getApplicationContext()));

            GaltaToHelper.identifyAppUser(user.getUserId(), login, user.getFirstName(), user.getLastName());
            GaltaToHelper.sendUserRegistered(true);
            GaltaToHelper.sendLevel(user.getLevelSafe());
            GaltaToHelper.sendPurchaseType(user.getPurchaseType());
            GaltaToHelper.sendValidToDate(user.getValidToDate() != null ? user.getValidToDate() : 0l);
            GaltaToHelper.sendLoginDate(System.currentTimeMillis());

        } else {
            // A fresh response carries only the inactive code, not the server's data, into onFail.
            UserResponse response = new UserResponse();
            response.setErrorCode("inactive");
            onFail(response);
        }
    }

    @Override
    public void onFail(final UserResponse result) {
        result.showErrorDialog(getActivity());
    }

    @Override
    public void onException(Exception exception, final Response result) {
        // Shows the response's dialog; the exception itself is not reported.
        result.showErrorDialog(getActivity());
    }

    public enum RequestType {
        LOGIN, REGISTER;
    }
}
