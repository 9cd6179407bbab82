// Stand-in for Google Play services' GoogleApiClient (a sign-in service, not served): connects to
// the device's first Google-type account in Android's AccountManager; with none, the connection
// fails with a resolution that lets the user pick or add one.
package com.google.android.gms.common.api;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.common.ConnectionResult;

public final class GoogleApiClient {
    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {
        private final GoogleApiClient client;

        public Builder(Context context) {
            client = new GoogleApiClient(context);
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            // Keeps only the last callbacks given; Google's Builder adds each one to a list.
            client.callbacks = callbacks;
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            client.failedListener = listener;
            return this;
        }

        /** Every API of this stand-in works from the connected account alone. */
        public Builder addApi(Object api) {
            return this;
        }

        /** Scopes are named again when a token is asked for. */
        public Builder addScope(String scope) {
            return this;
        }

        /**
         * Builds without any addApi call, which Google's Builder refuses.
         */
        public GoogleApiClient build() {
            return client;
        }
    }

    private final Context context;
    private ConnectionCallbacks callbacks;
    private OnConnectionFailedListener failedListener;
    private Account account;

    private GoogleApiClient(Context context) {
        this.context = context;
    }

    /**
     * Calls back before returning, on the caller's thread; Google's connect returns at once and
     * calls back later.
     */
    public void connect() {
        Account[] accounts = AccountManager.get(context).getAccountsByType(GoogleAuthUtil.GOOGLE_ACCOUNT_TYPE);
        if (accounts.length > 0) {
            account = accounts[0];
            callbacks.onConnected(null);
        } else {
            String[] types = {GoogleAuthUtil.GOOGLE_ACCOUNT_TYPE};
            PendingIntent pickAccount = PendingIntent.getActivity(context, 0,
                    AccountManager.newChooseAccountIntent(null, null, types, null, null, null, null),
                    PendingIntent.FLAG_IMMUTABLE);
            failedListener.onConnectionFailed(new ConnectionResult(pickAccount));
        }
    }

    public void reconnect() {
        account = null;
        connect();
    }

    public void disconnect() {
        account = null;
    }

    public boolean isConnected() {
        return account != null;
    }

    /** The connected account, or null. */
    public Account getAccount() {
        return account;
    }
}
