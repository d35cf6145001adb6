package com.evririo.android.mlm.sync;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.accounts.NetworkErrorException;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;

import com.evririo.android.library.log.Logger;
import com.evririo.android.mlm.R;

/**
 * Authenticator for the local account that the sync framework needs to run SyncAdapter. The
 * account holds no credentials: the server session is kept by the app itself, so every
 * authenticator operation is unsupported.
 */
public class StubAuthenticator extends AbstractAccountAuthenticator {

    /**
     * Must match android:accountType in res/xml/authenticator.xml and res/xml/syncadapter.xml.
     */
    public static final String ACCOUNT_TYPE = "com.mlmmaster.mlm.account";
    public static final String ACCOUNT_NAME = "sync";

    public StubAuthenticator(Context context) {
        super(context);
    }

    /**
     * Returns the sync account, adding it to the AccountManager first when it does not exist yet.
     * A new account is marked syncable for the app authority.
     */
    public static Account createSyncAccount(Context context) {
        Account account = getAccount();
        AccountManager accountManager = (AccountManager) context.getSystemService(Context.ACCOUNT_SERVICE);

        // addAccountExplicitly returns false when the account already exists, which is the
        // usual case after the first start.
        if (accountManager.addAccountExplicitly(account, null, null)) {
            Logger.i("SYNC account created");
            String authority = context.getApplicationContext().getResources().getString(R.string.authority);
            ContentResolver.setIsSyncable(account, authority, 1);
        }
        return account;
    }

    public static Account getAccount() {
        return new Account(ACCOUNT_NAME, ACCOUNT_TYPE);
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response, String accountType,
                             String authTokenType, String[] requiredFeatures, Bundle options) throws NetworkErrorException {
        return null;
    }

    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account,
                                     Bundle options) throws NetworkErrorException {
        return null;
    }

    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account,
                               String authTokenType, Bundle options) throws NetworkErrorException {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getAuthTokenLabel(String authTokenType) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account,
                                    String authTokenType, Bundle options) throws NetworkErrorException {
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account,
                              String[] features) throws NetworkErrorException {
        throw new UnsupportedOperationException();
    }
}
