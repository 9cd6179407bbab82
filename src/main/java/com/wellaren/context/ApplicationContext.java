/*
 * Builds the app-wide objects once in onCreate and shares them as public fields; screens reach
 * them by casting getApplicationContext(). setting reads the default preferences on each call, so
 * a stored value takes effect on the next request.
 */
package com.wellaren.context;

import android.app.Application;
import android.preference.PreferenceManager;

import com.wellaren.account.AccountSession;
import com.wellaren.helper.ForumSession;

/**
 * The application: holds the app's account session, the forum session, the theme config and the
 * stored forum credentials.
 */
public final class ApplicationContext extends Application {
    public AccountSession session;
    public ForumSession forumSession;
    public ConfigManager configManager;
    public ForumCredentials credentials;

    @Override
    public void onCreate() {
        super.onCreate();
        configManager = new ConfigManager(this);
        credentials = new ForumCredentials(this);
        forumSession = new ForumSession(this);
        session = new AccountSession(this);
    }

    /**
     * A setting: the value stored under key in the app's preferences, else the resource's value.
     */
    public String setting(String key, int defaultResId) {
        // For example, with no FORUM_URL stored, ForumSession gets the string of
        // R.string.forum_url.
        return PreferenceManager.getDefaultSharedPreferences(this).getString(key, getString(defaultResId));
    }
}
