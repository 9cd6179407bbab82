/*
 * Launch screen that hosts ForumAccountFragment for forum module 1 and rebuilds it whenever the
 * sign-in or sign-up screen returns.
 */
package com.wellaren.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.wellaren.forum.account.ForumAccountFragment;

/**
 * The launcher: the account screen of the app's forum module.
 */
public final class MainActivity extends FragmentHostActivity {
    public static final long FORUM_MODULE_ID = 1;

    @Override
    protected Fragment createFragment(Bundle extras) {
        // The extras are changed in place; the fragment reads its module id from ARG_MODULE_ID.
        extras.putLong("ARG_MODULE_ID", FORUM_MODULE_ID);
        return withArguments(new ForumAccountFragment(), extras);
    }

    /** Reloads the account screen, e.g. after sign-in, sign-up or sign-out. */
    public void refreshDrawer() {
        // A fresh bundle is passed, so the intent's other extras are not carried into the rebuilt
        // fragment; only ARG_MODULE_ID is set.
        show(createFragment(new Bundle()));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 3: the sign-in screen, 7: the sign-up screen, both started from the account card.
        if (requestCode == 3 || requestCode == 7) {
            refreshDrawer();
        }
    }
}
