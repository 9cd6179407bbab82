/*
 * Base for the sign-in and sign-up hosts. Their fragments report loading and success through the
 * two listener interfaces, and success sets RESULT_OK and finishes so the starter's
 * onActivityResult can react.
 */
package com.wellaren.activity.auth;

import android.view.View;

import com.al.quran.english.R;
import com.wellaren.activity.FragmentHostActivity;

/**
 * Host of the sign-in screens: shows its progress view while they load, and closes with RESULT_OK
 * once the user is signed in.
 */
public abstract class AuthActivity extends FragmentHostActivity implements LoadingListener,
        LoginSuccessListener {
    @Override
    public void onLoadingStart() {
        // Needs a view with id loading in the fragment_host layout.
        findViewById(R.id.loading).setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadingFinish() {
        findViewById(R.id.loading).setVisibility(View.GONE);
    }

    @Override
    public void onLoginSuccess() {
        setResult(RESULT_OK);
        finish();
    }
}
