// Stand-in for Google Play services' Plus API (a sign-in service, not served): the person and the
// account name of the account that the client is connected to.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.plus.model.people.Person;

public final class Plus {
    /**
     * A plain Object; Google's Plus.API is an Api instance.
     */
    public static final Object API = new Object();
    public static final String SCOPE_PLUS_PROFILE = "profile";
    public static final String SCOPE_PLUS_LOGIN = "plus.login";

    public static final class PeopleApi {
        /**
         * Ignores pageToken, which Google's uses to page through people.
         */
        public static PeopleResult loadVisible(GoogleApiClient client, String pageToken) {
            return new PeopleResult();
        }

        public static Person getCurrentPerson(GoogleApiClient client) {
            return client.isConnected() ? new Person(client.getAccount().name) : null;
        }
    }

    public static final class AccountApi {
        public static String getAccountName(GoogleApiClient client) {
            return client.getAccount().name;
        }
    }

    /** The people the account can see: none on a device account. */
    public static final class PeopleResult implements Result {
        public void setResultCallback(ResultCallback callback) {
            callback.onResult(this);
        }
    }
}
