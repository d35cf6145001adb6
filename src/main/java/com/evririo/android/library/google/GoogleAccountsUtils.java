/*
 * Lists the accounts registered with the Android AccountManager for a context, either all of them
 * or only those of the Google type, as fixed-size lists backed by the returned arrays.
 */
package com.evririo.android.library.google;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import java.util.Arrays;
import java.util.List;

public class GoogleAccountsUtils {

    private GoogleAccountsUtils() {}

    public static List<Account> getAllGoogleAccounts(Context context) {
        AccountManager accManager = AccountManager.get(context);
        Account[] accounts = accManager.getAccountsByType("com.google");
        return Arrays.asList(accounts);
    }

    public static List<Account> getAllAccounts(Context context) {
        AccountManager accManager = AccountManager.get(context);
        Account[] accounts = accManager.getAccounts();
        return Arrays.asList(accounts);
    }

}
