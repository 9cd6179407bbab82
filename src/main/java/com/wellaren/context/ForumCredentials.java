/*
 * Stores forum credentials in the default shared preferences under keys built from the account's
 * module id, such as FORUM_USERNAME_1 for module 1. The getters give null when nothing is stored.
 * The same preferences hold the settings that ApplicationContext.setting reads.
 */
package com.wellaren.context;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.wellaren.model.forum.ForumAccount;

/**
 * The forum username and password, kept per forum account in the app's preferences. Setting null
 * removes them.
 */
public final class ForumCredentials {
    private final SharedPreferences preferences;

    public ForumCredentials(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public String getUsername(ForumAccount account) {
        return preferences.getString("FORUM_USERNAME_" + account.moduleId, null);
    }

    public String getPassword(ForumAccount account) {
        return preferences.getString("FORUM_PASSWORD_" + account.moduleId, null);
    }

    public void setUsername(ForumAccount account, String username) {
        // apply updates memory at once and writes to disk in the background, so a get right after
        // it sees the new value.
        preferences.edit().putString("FORUM_USERNAME_" + account.moduleId, username).apply();
    }

    public void setPassword(ForumAccount account, String password) {
        preferences.edit().putString("FORUM_PASSWORD_" + account.moduleId, password).apply();
    }
}
