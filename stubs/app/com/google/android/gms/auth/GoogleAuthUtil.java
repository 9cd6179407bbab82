// Stand-in for Google Play services' GoogleAuthUtil (a sign-in service, not served): a token names
// the account and the scope it was given for, as "account|scope"; the stand-in server reads it.
package com.google.android.gms.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import java.io.IOException;
import java.util.Arrays;

public final class GoogleAuthUtil {
    public static final String GOOGLE_ACCOUNT_TYPE = "com.google";

    /**
     * Runs on any thread; Google's getToken throws IllegalStateException on the main thread.
     */
    public static String getToken(Context context, Account account, String scope)
            throws IOException, GoogleAuthException {
        if (!Arrays.asList(AccountManager.get(context).getAccountsByType(GOOGLE_ACCOUNT_TYPE)).contains(account)) {
            throw new GoogleAuthException("No such account on this device: " + account.name);
        }
        return account.name + "|" + scope;
    }
}
