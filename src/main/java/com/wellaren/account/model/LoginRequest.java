/*
 * AccountSession.Api.login sends each field under the same name, with requestId in its string
 * form.
 */
package com.wellaren.account.model;

import java.util.UUID;

/**
 * A sign-in to the app's account API with a provider's ID token.
 */
public final class LoginRequest {
    public UUID requestId;
    public String provider;
    public String idToken;
    public String displayName;
    public String accountName;
    public String clientId;
}
