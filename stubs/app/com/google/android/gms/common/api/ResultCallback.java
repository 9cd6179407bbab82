// Stand-in for Google Play services' ResultCallback (a sign-in service, not served).
package com.google.android.gms.common.api;

/**
 * Not generic, unlike Google's ResultCallback.
 */
public interface ResultCallback {
    void onResult(Result result);
}
