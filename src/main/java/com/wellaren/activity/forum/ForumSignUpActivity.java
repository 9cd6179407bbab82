/*
 * Hosts SignupFragment with the intent's extras and null for its two other arguments; loading and
 * success go through AuthActivity.
 */
package com.wellaren.activity.forum;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.wellaren.activity.auth.AuthActivity;
import com.wellaren.auth.fragment.SignupFragment;

/**
 * The forum's sign-up screen, for the forum account of ARG_MODULE_ID.
 */
public final class ForumSignUpActivity extends AuthActivity {
    @Override
    protected Fragment createFragment(Bundle extras) {
        return SignupFragment.newInstance(extras, null, null);
    }
}
