/*
 * Lets a user ask for sign-in help by entering an email address. The first tap of the submit
 * button checks that the field is non-empty and sends a help request through the forum session;
 * once that succeeds, the screen changes to a confirmation, and the next tap calls the hosting
 * activity's onHelpSuccess. The submitted flag is the only state linking these two stages.
 */
package com.wellaren.auth.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.al.quran.english.R;
import com.wellaren.activity.auth.AuthConfig;
import com.wellaren.activity.auth.LoadingListener;
import com.wellaren.helper.ForumSession;

/**
 * Fragment which allows users to enter their email address to request
 * login help.
 */
public final class LoginHelpFragment extends BaseAuthFragment implements View.OnClickListener {

    /**
     * Implemented by the hosting activity and called when the user taps the button after the help
     * email was sent.
     */
    public interface LoginHelpListener {
        void onHelpSuccess();
    }

    private LoginHelpListener helpListener;
    private AuthConfig authConfig;
    /**
     * Switches the button from sending the request to leaving the screen; it is set only in the
     * request's onSuccess, so a failed request lets the user try again.
     */
    private boolean submitted = false;

    private TextView instructionsText;
    private EditText emailInput;
    private Button submitButton;

    public static LoginHelpFragment newInstance(Bundle configOptions) {
        LoginHelpFragment loginHelpFragment = new LoginHelpFragment();
        loginHelpFragment.setArguments(configOptions);
        return loginHelpFragment;
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {

        Bundle arguments = getArguments();
        // Here the config is used only for the optional logo.
        authConfig = AuthConfig.fromArguments(arguments, getActivity());

        View view = inflater.inflate(R.layout.auth_login_help_fragment, container, false);

        ImageView logoView = (ImageView) view.findViewById(R.id.app_logo);
        instructionsText = (TextView) view.findViewById(R.id.login_help_instructions);
        emailInput = (EditText) view.findViewById(R.id.login_help_email_input);
        submitButton = (Button) view.findViewById(R.id.login_help_submit);

        if (logoView != null && authConfig.logoResId != null) {
            logoView.setImageResource(authConfig.logoResId);
        }

        // The fragment itself handles the click; onClick decides which of the two stages applies.
        submitButton.setOnClickListener(this);

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Both interfaces are required and checked at attach time; the loading listener is stored
        // in the inherited field.
        if (!(activity instanceof LoadingListener)) {
            throw new IllegalArgumentException(
                    "Activity must implemement AuthOnLoadingListener");
        }
        loadingListener = (LoadingListener) activity;

        if (!(activity instanceof LoginHelpListener)) {
            throw new IllegalArgumentException(
                    "Activity must implemement AuthOnLoginHelpSuccessListener");
        }
        helpListener = (LoginHelpListener) activity;
    }

    @Override
    public void onClick(View view) {
        // Before success, an empty email only shows a toast and sends nothing; after success, any
        // tap goes back through helpListener.
        if (!submitted) {
            String email = emailInput.getText().toString();
            if (email.length() == 0) {
                showToast(R.string.auth_no_email_toast);
            } else {
                sendHelpRequest();
            }
        } else {
            helpListener.onHelpSuccess();
        }
    }

    /**
     * Asks the forum to mail sign-in help to the email entered. Once sent, the instructions say so
     * and the button leads back to sign-in.
     */
    private void sendHelpRequest() {
        // The text is read again and captured for the request, so the email sent is the field's
        // content at the moment of the tap.
        final String email = emailInput.getText().toString();
        new ForumRequestTask() {
            @Override
            protected ForumSession.ServiceResult<?> request() throws Exception {
                return appContext.forumSession.requestHelp(email);
            }

            @Override
            protected void onSuccess() {
                instructionsText.setText(R.string.auth_login_help_email_sent);
                // The email field is hidden because the next tap no longer sends anything.
                emailInput.setVisibility(View.GONE);
                submitButton.setText(R.string.auth_login_help_back_button);
                submitted = true;
            }
        }.execute();
    }

}
