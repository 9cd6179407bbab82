/*
 * Shows a sign-in screen whose username/password, Facebook, Twitter and Google sections appear
 * only when enabled in the AuthConfig built from the fragment arguments and when their views exist
 * in the layout. Credential submission and the signup button are handed to the hosting activity
 * through LoginFragmentListener. The Google button connects a GoogleApiClient; on connection,
 * LoginTask fetches a Google ID token and sends it in a LoginRequest to the session API, and a
 * SUCCESS status stores the user id in the session and finishes the activity. A failed connection
 * that has a resolution is resolved through the activity, and a LoginEvent received from the
 * EventBus then resets the error flag and, while signedIn holds, reconnects.
 */
package com.wellaren.auth.fragment;

import android.accounts.Account;
import android.app.Activity;
import android.content.IntentSender;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.al.quran.english.R;
import com.wellaren.account.LoginEvent;
import com.wellaren.account.model.LoginRequest;
import com.wellaren.account.model.LoginResponse;
import com.wellaren.activity.auth.AuthConfig;
import com.wellaren.activity.auth.LoadingListener;
import com.wellaren.activity.auth.LoginSuccessListener;
import com.wellaren.context.ApplicationContext;
import com.wellaren.task.AsyncTaskBase;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.UUID;

/**
 * Fragment to allow a user to enter credentials to log in or navigate to signup
 * or help pages.
 */
public final class LoginFragment extends BaseAuthFragment
        implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        ResultCallback{

    /**
     * Listener to be implemented by the hosting activity.
     */
    public interface LoginFragmentListener {
        /**
         * Invoked from the signup button's click handler.
         */
        void onLoginRequested();
        /**
         * Receives the username and password only after both were found non-empty; the fragment
         * does no other validation.
         */
        void onCredentialsSubmitted(String username, String password);
    }

    /**
     * Set in onAttach from the hosting activity; the click handlers assume it is non-null.
     */
    private LoginFragmentListener listener;
    private LoginSuccessListener loginSuccessListener;
    /**
     * Rebuilt from the arguments on every onCreateView, after which its email and login flags are
     * overridden there.
     */
    AuthConfig authConfig;

    private View loginContainer;
    EditText usernameInput;
    EditText passwordInput;
    private Button loginButton;
    private Button signupButton;
    private TextView helpButton;

    private Button facebookButton;
    private Button twitterButton;
    private Button googleButton;

    /**
     * Set true when the Google button is pressed, and cleared by a status-0 LoginEvent whose
     * resultCode is not Activity.RESULT_OK.
     */
    boolean signedIn;
    /**
     * Built in onCreate with the Plus API and the profile and login scopes; connected from the
     * Google button, connected again on suspension or by a LoginEvent, and disconnected in
     * onDestroy.
     */
    GoogleApiClient apiClient;
    /**
     * True while a resolution launched from onConnectionFailed is pending, so further failures do
     * not launch another one; cleared by a status-0 LoginEvent or when the resolution intent
     * cannot be sent.
     */
    private boolean resolvingError;

    /**
     * The config bundle becomes the arguments that onCreateView reads through
     * AuthConfig.fromArguments.
     */
    public static LoginFragment newInstance(Bundle configOptions) {
        LoginFragment loginFragment = new LoginFragment();
        loginFragment.setArguments(configOptions);
        return loginFragment;
    }

    /**
     * LoginTask uses this context's session both for the login API call and to store the resulting
     * user id.
     */
    private ApplicationContext appContext;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the application object to be an ApplicationContext; any other type
        // throws ClassCastException here.
        appContext = (ApplicationContext) getActivity().getApplicationContext();

        // Only builds the client; no connection starts until the Google button is tapped, and
        // every callback goes to this fragment.
        apiClient = new GoogleApiClient.Builder(getActivity())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Plus.API)
                .addScope(Plus.SCOPE_PLUS_PROFILE)
                .addScope(Plus.SCOPE_PLUS_LOGIN)
                .build();

        // Registering lets onEventMainThread receive LoginEvent posts; the matching unregister is
        // in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {

        Bundle arguments = getArguments();
        authConfig = AuthConfig.fromArguments(arguments, getActivity());
        // These overrides are applied before any of the checks below read authConfig.
        authConfig.setUsesEmail(false);
        authConfig.setLoginEnabled(false);

        View view = inflater.inflate(R.layout.auth_login_fragment, container, false);

        ImageView logoView = (ImageView) view.findViewById(R.id.app_logo);
        loginContainer = view.findViewById(R.id.auth_login);
        usernameInput = (EditText) view.findViewById(R.id.login_username_input);
        passwordInput = (EditText) view.findViewById(R.id.login_password_input);
        loginButton = (Button) view.findViewById(R.id.auth_login_button);
        signupButton = (Button) view.findViewById(R.id.auth_signup_button);
        helpButton = (Button) view.findViewById(R.id.auth_login_help);

        facebookButton = (Button) view.findViewById(R.id.facebook_login);
        twitterButton = (Button) view.findViewById(R.id.twitter_login);
        googleButton = (Button) view.findViewById(R.id.google_login);

        // The logo is optional in both the layout and the config, so it is set only when both are
        // present.
        if (logoView != null && authConfig.logoResId != null) {
            logoView.setImageResource(authConfig.logoResId);
        }

        boolean loginSetupCorrectly = false;
        // loginEnabled is a Boolean, so null counts as disabled; the section is shown only when it
        // is true and all five views were found.
        if (authConfig.loginEnabled != null && authConfig.loginEnabled) {
            if (usernameInput == null) {
                getString(R.string.auth_login_warning_layout_missing_username_field);
            }
            if (passwordInput == null) {
                getString(R.string.auth_login_warning_layout_missing_password_field);
            }
            if (loginButton == null) {
                getString(R.string.auth_login_warning_layout_missing_login_button);
            }
            if (signupButton == null) {
                getString(R.string.auth_login_warning_layout_missing_signup_button);
            }
            if (helpButton == null) {
                getString(R.string.auth_login_warning_layout_missing_login_help_button);
            }

            loginSetupCorrectly = usernameInput != null
                    && passwordInput != null
                    && loginButton != null
                    && signupButton != null
                    && helpButton != null;
            if (!loginSetupCorrectly) {
                getString(R.string.auth_login_warning_disabled_username_password_login);
            }
        }
        if (loginSetupCorrectly) {
            // This is the only place loginContainer is made visible; otherwise it keeps whatever
            // visibility the layout gives it, and no login listeners are attached.
            loginContainer.setVisibility(View.VISIBLE);

            // In email mode the same username field collects the email, with an email hint and
            // keyboard.
            if (authConfig.usesEmail()) {
                usernameInput.setHint(R.string.auth_email_input_hint);
                usernameInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            }

            // Set listeners for the buttons
            if (authConfig.loginButtonText != null) {
                loginButton.setText(authConfig.loginButtonText);
            }
            loginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The checks run in order, empty username first and then empty password, so
                    // username "user1" with an empty password shows the no-password toast and
                    // nothing is submitted.
                    String username = usernameInput.getText().toString();
                    String password = passwordInput.getText().toString();
                    if (username.length() == 0) {
                        if (authConfig.usesEmail()) {
                            showToast(R.string.auth_no_email_toast);
                        } else {
                            showToast(R.string.auth_no_username_toast);
                        }
                    } else if (password.length() == 0) {
                        showToast(R.string.auth_no_password_toast);
                    } else {
                        listener.onCredentialsSubmitted(username, password);
                    }
                }
            });

            if (authConfig.signupButtonText != null) {
                signupButton.setText(authConfig.signupButtonText);
            }
            signupButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onLoginRequested();
                }
            });

            if (authConfig.helpButtonText != null) {
                helpButton.setText(authConfig.helpButtonText);
            }
            helpButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }

        boolean facebookLoginSetupCorrectly = false;
        // As with the login section, a null flag counts as disabled, and a button is shown only
        // when the layout has it; the Twitter and Google sections below follow the same rule.
        if (authConfig.facebookEnabled != null && authConfig.facebookEnabled) {
            facebookLoginSetupCorrectly = facebookButton != null;
            if (!facebookLoginSetupCorrectly) {
                getString(R.string.auth_login_warning_disabled_facebook_login);
            }
        }

        if (facebookLoginSetupCorrectly) {
            facebookButton.setVisibility(View.VISIBLE);

            if (authConfig.facebookButtonText != null) {
                facebookButton.setText(authConfig.facebookButtonText);
            }
            facebookButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }

        boolean twitterLoginSetupCorrectly = false;
        if (authConfig.twitterEnabled != null && authConfig.twitterEnabled) {
            twitterLoginSetupCorrectly = twitterButton != null;
            if (!twitterLoginSetupCorrectly) {
                getString(R.string.auth_login_warning_disabled_twitter_login);
            }
        }

        if (twitterLoginSetupCorrectly) {
            twitterButton.setVisibility(View.VISIBLE);

            if (authConfig.twitterButtonText != null) {
                twitterButton.setText(authConfig.twitterButtonText);
            }
            twitterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }

        boolean googleLoginSetupCorrectly = false;
        if (authConfig.googleEnabled != null && authConfig.googleEnabled) {
            googleLoginSetupCorrectly = googleButton != null;
            if (!googleLoginSetupCorrectly) {
                getString(R.string.auth_login_warning_disabled_google_login);
            }
        }

        if (googleLoginSetupCorrectly) {
            googleButton.setVisibility(View.VISIBLE);

            if (authConfig.googleButtonText != null) {
                googleButton.setText(authConfig.googleButtonText);
            }
            googleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // signedIn is set before connecting so that a later LoginEvent with RESULT_OK
                    // still reconnects; connect() answers through onConnected or
                    // onConnectionFailed.
                    signedIn = true;
                    apiClient.connect();
                }
            });
        }

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // All three interfaces are required, and a host missing one fails at attach time with
        // IllegalArgumentException rather than later in a handler; loadingListener is an inherited
        // field.
        if (!(activity instanceof LoginFragmentListener)) {
            throw new IllegalArgumentException(
                    "Activity must implemement AuthLoginFragmentListener");
        }
        listener = (LoginFragmentListener) activity;

        if (!(activity instanceof LoginSuccessListener)) {
            throw new IllegalArgumentException(
                    "Activity must implemement AuthOnLoginSuccessListener");
        }
        loginSuccessListener = (LoginSuccessListener) activity;

        if (!(activity instanceof LoadingListener)) {
            throw new IllegalArgumentException(
                    "Activity must implemement AuthOnLoadingListener");
        }
        loadingListener = (LoadingListener) activity;
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Requests the visible people, whose result goes to onResult, and at the same time starts
        // LoginTask, which reads the current person and account from the just-connected client.
        Plus.PeopleApi.loadVisible(apiClient, null).setResultCallback(this);

        LoginTask loginTask = new LoginTask();
        loginTask.execute();
    }

    @Override
    public void onConnectionSuspended(int i) {
        // Tries to restore the connection at once; the cause code is not examined.
        apiClient.connect();
    }

    /**
     * Request code for the resolution started on the activity, so its result arrives at the
     * activity's onActivityResult rather than at this fragment.
     */
    static final int RC_SIGN_IN = 0;
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Failures without a resolution, and any failure while a resolution is pending, are
        // ignored.
        if (!resolvingError) {
            if (connectionResult.hasResolution()) {
                try {
                    // Set before launching, so a failure reported during the resolution does not
                    // start a second one.
                    resolvingError = true;
                    getActivity().startIntentSenderForResult(connectionResult.getResolution().getIntentSender(),
                            RC_SIGN_IN, null, 0, 0, 0);
                } catch (IntentSender.SendIntentException e) {
                    // If the intent cannot be sent, the flag is cleared and a new connection
                    // attempt is made, which may come back here again.
                    resolvingError = false;
                    apiClient.connect();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Ends any sign-in connection started from the Google button when the fragment is
        // destroyed.
        apiClient.disconnect();

        super.onDestroy();
    }

    /**
     * Only status 0 is handled. A resultCode of Activity.RESULT_OK keeps signedIn; any other
     * code clears it. Either way the error flag is reset; while signedIn holds, the client
     * reconnects if it is not connected, so a cancelled resolution is not started again.
     */
    public void onEventMainThread(LoginEvent event) {
        if (event.status == 0) {
            if (event.resultCode != Activity.RESULT_OK) {
                signedIn = false;
            }

            resolvingError = false;

            if (signedIn && !apiClient.isConnected()) {
                apiClient.reconnect();
            }
        }
    }

    @Override
    public void onResult(Result result) {

    }

    /**
     * Runs the Google login: doInBackground fetches the token and calls the login API, leaving the
     * response in loginResult for onPostExecute to read.
     */
    private final class LoginTask extends AsyncTaskBase {
        /**
         * Audience of the requested ID token; it forms the scope string in fetchIdToken.
         */
        private String serverClientId = "YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com";
        /**
         * Sent as clientId in the LoginRequest.
         */
        private String androidClientId = "YOUR_ANDROID_CLIENT_ID.apps.googleusercontent.com";
        /**
         * Stays null unless the login API call returns, so onPostExecute relies on its catch for
         * that case.
         */
        private LoginResponse loginResult;

        @Override
        protected void onPostExecute(Object result) {
            // A fragment that has left its activity has no screen to report to.
            if (!isAdded()) {
                return;
            }
            try {
                // The raw status is shown first, so on failure the user sees it followed by the
                // generic failed toast.
                Toast.makeText(getActivity(), loginResult.status, Toast.LENGTH_LONG).show();

                // Only the exact string SUCCESS counts; the user id goes into the shared session
                // before the activity is finished.
                if (loginResult.status.equals("SUCCESS")) {
                    appContext.session.userId = loginResult.userId;
                    getActivity().finish();
                } else {
                    Toast.makeText(getActivity(), "failed", Toast.LENGTH_LONG).show();
                }
            }
            catch (Exception ex) {
                // Reached, for example, when loginResult is null because no person was found or
                // the token or login call threw.
                Toast.makeText(getActivity(), "failed", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected Object doInBackground() {
            // Returns the token, or null when no person is available; onPostExecute ignores this
            // value and reads loginResult instead.
            return fetchIdToken();
        }

        /**
         * Retrieves the ID token and logs in with it.
         */
        private String fetchIdToken() {
            // The task is started from onConnected, so the client has just connected when this
            // runs.
            Person person = Plus.PeopleApi.getCurrentPerson(apiClient);
            if (person == null) {
                return null;
            }

            String displayName = person.getDisplayName();
            person.getImage();
            String personPage = person.getUrl();

            String accountName = Plus.AccountApi.getAccountName(apiClient);
            String email = Plus.AccountApi.getAccountName(apiClient);
            // The account name doubles as the email that identifies the Google account whose token
            // is requested.
            Account account = new Account(email, GoogleAuthUtil.GOOGLE_ACCOUNT_TYPE);
            // With the audience:server:client_id: prefix, GoogleAuthUtil returns an ID token for
            // that server client instead of an OAuth access token.
            String scope = "audience:server:client_id:" + serverClientId;

            // Returned unchanged if getToken throws.
            String idToken = "";

            try {
                // GoogleAuthUtil.getToken blocks while contacting the server and must not run on
                // the main thread, which is why it is called from the task.
                idToken = GoogleAuthUtil.getToken(getActivity(), account, scope);

                LoginRequest loginRequest = new LoginRequest();
                loginRequest.requestId = UUID.fromString("00000000-0000-0000-0000-000000000000");
                loginRequest.provider = "GOOGLE";
                loginRequest.idToken = idToken;
                loginRequest.displayName = displayName;
                loginRequest.accountName = accountName;
                loginRequest.clientId = androidClientId;

                // If this call or getToken throws, loginResult stays unset and the error is only
                // logged.
                loginResult = appContext.session.api.login(loginRequest);
            } catch (IOException e) {
                Log.e("Vellum", "Error retrieving ID token.", e);
            } catch (GoogleAuthException e) {
                Log.e("Vellum", "Error retrieving ID token.", e);
            } catch (Exception e) {
                Log.e("Vellum", "Error retrieving ID token.", e);
            }

            return idToken;
        }
    }
}
