/*
 * Collects a username, a password with confirmation, and optionally an email and a name to create
 * a forum account. newInstance stores a prefilled username and password in the arguments, and
 * onCreateView copies them into the fields together with AuthConfig settings such as the minimum
 * password length and email-as-username mode. Tapping the create button validates the fields in a
 * fixed order; if all pass, signUp asks the forum session to create the user. On success the
 * credentials are saved against the forum account and the hosting activity is told the user is
 * signed in.
 */
package com.wellaren.auth.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.al.quran.english.R;
import com.wellaren.activity.auth.AuthConfig;
import com.wellaren.activity.auth.LoadingListener;
import com.wellaren.activity.auth.LoginSuccessListener;
import com.wellaren.helper.ForumSession;
import com.wellaren.model.forum.ForumAccount;

/**
 * Fragment that prompts the user to sign up.
 */
public final class SignupFragment extends BaseAuthFragment implements View.OnClickListener {

    private EditText usernameInput;
    private EditText passwordInput;
    private EditText confirmPasswordInput;
    private EditText emailInput;
    private EditText nameInput;
    private Button createAccountButton;

    /**
     * Set in onCreateView to 6 unless the config supplies a value.
     */
    private int minPasswordLength;
    private AuthConfig authConfig;
    /**
     * Set in onAttach and called after a successful signup.
     */
    private LoginSuccessListener listener;

    public static SignupFragment newInstance(
            Bundle configOptions,
            String username,
            String password) {
        SignupFragment signupFragment = new SignupFragment();
        // Copies the config bundle so the two credential keys are added without changing the
        // caller's bundle.
        Bundle args = new Bundle(configOptions);
        // Either value may be null, in which case setText in onCreateView leaves the field empty.
        args.putString("com.parse.ui.AuthSignupFragment.USERNAME", username);
        args.putString("com.parse.ui.AuthSignupFragment.PASSWORD", password);
        signupFragment.setArguments(args);
        return signupFragment;
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {

        Bundle arguments = getArguments();
        authConfig = AuthConfig.fromArguments(arguments, getActivity());
        // Example: with no minPasswordLength in the config the limit is 6, and a config value of 8
        // replaces it.
        minPasswordLength = 6;
        if (authConfig.minPasswordLength != null) {
            minPasswordLength = authConfig.minPasswordLength;
        }

        // These keys must match the ones written by newInstance.
        String username = arguments.getString("com.parse.ui.AuthSignupFragment.USERNAME");
        String password = arguments.getString("com.parse.ui.AuthSignupFragment.PASSWORD");

        View view = inflater.inflate(R.layout.auth_signup_fragment, container, false);

        ImageView logoView = (ImageView) view.findViewById(R.id.app_logo);
        usernameInput = (EditText) view.findViewById(R.id.signup_username_input);
        passwordInput = (EditText) view.findViewById(R.id.signup_password_input);
        confirmPasswordInput = (EditText) view.findViewById(R.id.signup_confirm_password_input);
        emailInput = (EditText) view.findViewById(R.id.signup_email_input);
        nameInput = (EditText) view.findViewById(R.id.signup_name_input);
        createAccountButton = (Button) view.findViewById(R.id.create_account);

        // Pre-fill text inputs with passed in information
        usernameInput.setText(username);
        passwordInput.setText(password);

        if (logoView != null && authConfig.logoResId != null) {
            logoView.setImageResource(authConfig.logoResId);
        }

        // If app is configured to use username as email
        if (authConfig.usesEmail()) {
            // Change the layout of sign up screen to enter email instead of username
            usernameInput.setHint(R.string.auth_email_input_hint);
            usernameInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            // Hide email input since username edit text is now for email
            if (emailInput != null) {
                // The email field is null-checked because the layout may omit it; onClick then
                // takes the email from the username field.
                emailInput.setVisibility(View.GONE);
            }
        }

        if (authConfig.createAccountButtonText != null) {
            createAccountButton.setText(authConfig.createAccountButtonText);
        }
        createAccountButton.setOnClickListener(this);

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Both listeners are required and checked at attach time, so onClick and signUp can use
        // them without null checks.
        if (!(activity instanceof LoginSuccessListener)) {
            throw new IllegalArgumentException(
                    "Activity must implemement AuthOnLoginSuccessListener");
        }
        listener = (LoginSuccessListener) activity;

        if (!(activity instanceof LoadingListener)) {
            throw new IllegalArgumentException(
                    "Activity must implemement AuthOnLoadingListener");
        }
        loadingListener = (LoadingListener) activity;
    }

    @Override
    public void onClick(View view) {
        String username = usernameInput.getText().toString();
        String password = passwordInput.getText().toString();
        String confirmPassword = confirmPasswordInput.getText().toString();
        // email stays null when there is no email field and email mode is off, which skips the
        // email check below; in email mode it is the username text.
        String email = null;
        if (authConfig.usesEmail()) {
            email = usernameInput.getText().toString();
        } else if (emailInput != null) {
            email = emailInput.getText().toString();
        }
        // name is null only when the layout lacks the name field, which skips the name check.
        String name = null;
        if (nameInput != null) {
            name = nameInput.getText().toString();
        }

        // The first failing check shows its toast and stops. Example: with the default limit of 6,
        // the password "abc12" fails the length check, and the plural toast receives 6 as both the
        // quantity and the format argument, regardless of the confirmation field.
        if (username.length() == 0) {
            if (authConfig.usesEmail()) {
                showToast(R.string.auth_no_email_toast);
            } else {
                showToast(R.string.auth_no_username_toast);
            }
        } else if (password.length() == 0) {
            showToast(R.string.auth_no_password_toast);
        } else if (password.length() < minPasswordLength) {
            showToast(getResources().getQuantityString(R.plurals.auth_password_too_short_toast,
                    minPasswordLength, minPasswordLength));
        } else if (confirmPassword.length() == 0) {
            showToast(R.string.auth_reenter_password_toast);
        } else if (!password.equals(confirmPassword)) {
            showToast(R.string.auth_mismatch_confirm_password_toast);
            // The confirmation text is selected and focused so the user can retype it at once.
            confirmPasswordInput.selectAll();
            confirmPasswordInput.requestFocus();
        } else if (email != null && email.length() == 0) {
            showToast(R.string.auth_no_email_toast);
        } else if (name != null && name.length() == 0) {
            showToast(R.string.auth_no_name_toast);
        } else {
            signUp(username, password, email);
        }
    }

    /**
     * Creates the forum user, stores the new credentials for the module's forum account, then
     * reports the sign-in.
     */
    private void signUp(final String username, final String password, final String email) {
        new ForumRequestTask() {
            @Override
            protected ForumSession.ServiceResult<?> request() throws Exception {
                return appContext.forumSession.signUp(username, password, email);
            }

            @Override
            protected void onSuccess() {
                // The module id can only come from the config bundle copied in newInstance,
                // because the two keys added there hold the credentials; Bundle.getLong returns 0
                // when the key is absent.
                ForumAccount account = appContext.forumSession.getForumAccount(getArguments().getLong("ARG_MODULE_ID"));
                appContext.credentials.setUsername(account, username);
                appContext.credentials.setPassword(account, password);
                // Reported only after both credentials are stored.
                listener.onLoginSuccess();
            }
        }.execute();
    }
}
