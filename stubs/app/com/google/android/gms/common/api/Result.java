// Stand-in for Google Play services' Result (a sign-in service, not served): the outcome of a call.
package com.google.android.gms.common.api;

/**
 * Has no getStatus(), unlike Google's Result.
 */
public interface Result {
}
