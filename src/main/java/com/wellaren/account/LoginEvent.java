/*
 * Carries the outcome of a sign-in step to subscribers; ForumSignInActivity posts status 0 with
 * the result code of the Google sign-in resolution.
 */
package com.wellaren.account;

/**
 * Posted on the event bus when a sign-in step returns: status 0 is the Google sign-in resolution,
 * with the activity result code.
 */
public final class LoginEvent {
    public final int status;
    public final int resultCode;

    public LoginEvent(int status, int resultCode) {
        this.status = status;
        this.resultCode = resultCode;
    }
}
