/*
 * Hosts LoginFragment with only Google sign-in switched on and acts as its listener. A login
 * request swaps in SignupFragment, and submitted credentials are stored for the module's forum
 * account before the screen finishes with RESULT_OK. When help finishes, LoginFragment is swapped
 * back in. The activity also forwards the Google sign-in activity result to the event bus as a
 * LoginEvent.
 */
package com.wellaren.activity.forum;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.wellaren.account.LoginEvent;
import com.wellaren.activity.auth.AuthActivity;
import com.wellaren.activity.auth.AuthConfig;
import com.wellaren.auth.fragment.LoginFragment;
import com.wellaren.auth.fragment.LoginHelpFragment;
import com.wellaren.auth.fragment.SignupFragment;
import com.wellaren.context.ApplicationContext;
import com.wellaren.model.forum.ForumAccount;

import de.greenrobot.event.EventBus;

/**
 * The forum's sign-in screens, for the forum account of ARG_MODULE_ID: Google sign-in, with
 * sign-up and login help.
 */
public final class ForumSignInActivity extends AuthActivity implements
        LoginFragment.LoginFragmentListener, LoginHelpFragment.LoginHelpListener {
    /** LoginFragment.RC_SIGN_IN: the Google sign-in resolution. */
    private static final int RC_SIGN_IN = 0;

    @Override
    protected Fragment createFragment(Bundle extras) {
        // Overwrites any provider flags the starter put in the extras.
        extras.putBoolean(AuthConfig.GOOGLE_ENABLED, true);
        extras.putBoolean(AuthConfig.FACEBOOK_ENABLED, false);
        extras.putBoolean(AuthConfig.TWITTER_ENABLED, false);
        return LoginFragment.newInstance(extras);
    }

    @Override
    public void onLoginRequested() {
        show(SignupFragment.newInstance(arguments(), null, null));
    }

    @Override
    public void onCredentialsSubmitted(String username, String password) {
        ApplicationContext appContext = (ApplicationContext) getApplicationContext();
        // A missing ARG_MODULE_ID reads as 0, and getForumAccount creates the account if none
        // exists, so the credentials are always stored under some module id.
        ForumAccount account = appContext.forumSession.getForumAccount(arguments().getLong("ARG_MODULE_ID"));
        appContext.credentials.setUsername(account, username);
        appContext.credentials.setPassword(account, password);
        // No forum request is made here; the credentials are only stored before onLoginSuccess
        // finishes the screen.
        onLoginSuccess();
    }

    @Override
    public void onHelpSuccess() {
        // arguments() returns a fresh copy of the extras, so createFragment sets the provider
        // flags again on it.
        show(createFragment(arguments()));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_SIGN_IN) {
            EventBus.getDefault().post(new LoginEvent(0, resultCode));
        }
    }
}
