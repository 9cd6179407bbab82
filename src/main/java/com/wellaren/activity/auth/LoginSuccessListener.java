/*
 * AuthActivity answers by setting RESULT_OK and finishing.
 */
package com.wellaren.activity.auth;

/**
 * Implemented by the host of the sign-in screens; called once the user is signed in.
 */
public interface LoginSuccessListener {
    void onLoginSuccess();
}
