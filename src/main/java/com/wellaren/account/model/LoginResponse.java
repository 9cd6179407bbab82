/*
 * Filled by AccountSession.Api.login; userId is null when the answer has none.
 */
package com.wellaren.account.model;

/**
 * The account API's answer to a LoginRequest: status "SUCCESS" with the user's id, or another
 * status.
 */
public final class LoginResponse {
    public String status;
    public String userId;
}
