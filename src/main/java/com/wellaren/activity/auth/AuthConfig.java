/*
 * Reads the sign-in screens' options from a Bundle. fromArguments looks up each key constant and
 * copies its value into a nullable field, so null means the option was not given and callers
 * choose their own default. The AuthConfig. prefix keeps these keys apart from other keys in the
 * same extras, such as ARG_MODULE_ID.
 */
package com.wellaren.activity.auth;

import android.content.Context;
import android.os.Bundle;

/**
 * The options of the sign-in screens, read from their arguments. An option that the arguments do
 * not hold stays null.
 */
public final class AuthConfig {
    /**
     * These are keys into the arguments Bundle. The value under each must have the type of its
     * field: Boolean for the _ENABLED keys and USES_EMAIL, and Integer for LOGO_RES_ID and
     * MIN_PASSWORD_LENGTH.
     */
    public static final String LOGO_RES_ID = "AuthConfig.LOGO_RES_ID";
    public static final String LOGIN_ENABLED = "AuthConfig.LOGIN_ENABLED";
    public static final String USES_EMAIL = "AuthConfig.USES_EMAIL";
    public static final String LOGIN_BUTTON_TEXT = "AuthConfig.LOGIN_BUTTON_TEXT";
    public static final String SIGNUP_BUTTON_TEXT = "AuthConfig.SIGNUP_BUTTON_TEXT";
    public static final String HELP_BUTTON_TEXT = "AuthConfig.HELP_BUTTON_TEXT";
    public static final String FACEBOOK_ENABLED = "AuthConfig.FACEBOOK_ENABLED";
    public static final String FACEBOOK_BUTTON_TEXT = "AuthConfig.FACEBOOK_BUTTON_TEXT";
    public static final String TWITTER_ENABLED = "AuthConfig.TWITTER_ENABLED";
    public static final String TWITTER_BUTTON_TEXT = "AuthConfig.TWITTER_BUTTON_TEXT";
    public static final String GOOGLE_ENABLED = "AuthConfig.GOOGLE_ENABLED";
    public static final String GOOGLE_BUTTON_TEXT = "AuthConfig.GOOGLE_BUTTON_TEXT";
    public static final String MIN_PASSWORD_LENGTH = "AuthConfig.MIN_PASSWORD_LENGTH";
    public static final String CREATE_ACCOUNT_BUTTON_TEXT = "AuthConfig.CREATE_ACCOUNT_BUTTON_TEXT";

    public Integer logoResId;
    public Boolean loginEnabled;
    private Boolean usesEmail;
    public CharSequence loginButtonText;
    public CharSequence signupButtonText;
    public CharSequence helpButtonText;
    public Boolean facebookEnabled;
    public CharSequence facebookButtonText;
    public Boolean twitterEnabled;
    public CharSequence twitterButtonText;
    public Boolean googleEnabled;
    public CharSequence googleButtonText;
    public Integer minPasswordLength;
    public CharSequence createAccountButtonText;

    public static AuthConfig fromArguments(Bundle arguments, Context context) {
        // A null Bundle is read as an empty one, which leaves every field null.
        Bundle args = arguments != null ? arguments : new Bundle();
        AuthConfig config = new AuthConfig();
        // get returns null for a missing key, and the cast keeps the null. A value stored under
        // another type, say a String under LOGO_RES_ID, throws ClassCastException.
        config.logoResId = (Integer) args.get(LOGO_RES_ID);
        config.loginEnabled = (Boolean) args.get(LOGIN_ENABLED);
        config.usesEmail = (Boolean) args.get(USES_EMAIL);
        // getCharSequence also returns values stored with putString, since a String is a
        // CharSequence.
        config.loginButtonText = args.getCharSequence(LOGIN_BUTTON_TEXT);
        config.signupButtonText = args.getCharSequence(SIGNUP_BUTTON_TEXT);
        config.helpButtonText = args.getCharSequence(HELP_BUTTON_TEXT);
        config.facebookEnabled = (Boolean) args.get(FACEBOOK_ENABLED);
        config.facebookButtonText = args.getCharSequence(FACEBOOK_BUTTON_TEXT);
        config.twitterEnabled = (Boolean) args.get(TWITTER_ENABLED);
        config.twitterButtonText = args.getCharSequence(TWITTER_BUTTON_TEXT);
        config.googleEnabled = (Boolean) args.get(GOOGLE_ENABLED);
        config.googleButtonText = args.getCharSequence(GOOGLE_BUTTON_TEXT);
        config.minPasswordLength = (Integer) args.get(MIN_PASSWORD_LENGTH);
        config.createAccountButtonText = args.getCharSequence(CREATE_ACCOUNT_BUTTON_TEXT);
        return config;
    }

    /**
     * A missing USES_EMAIL option counts as false.
     */
    public boolean usesEmail() {
        return usesEmail != null && usesEmail;
    }

    /**
     * The setters override the value read from the arguments, so later readers see it even when
     * the key was absent.
     */
    public void setUsesEmail(boolean usesEmail) {
        this.usesEmail = usesEmail;
    }

    public void setLoginEnabled(boolean loginEnabled) {
        this.loginEnabled = loginEnabled;
    }
}
