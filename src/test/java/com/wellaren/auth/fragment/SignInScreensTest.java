/*
 * Drives the sign-in, sign-up and sign-in-help screens against the ForumServer. Google sign-in is
 * steered by the accounts added to the shadow AccountManager. A known email ends with a session
 * user id and a finished screen, an unknown one toasts failure, and no account leads to a
 * resolution request that the test answers by hand. Sign-up and help go through their validation
 * toasts in order before the path that succeeds.
 */
package com.wellaren.auth.fragment;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;

import com.al.quran.english.R;
import com.wellaren.AppTest;
import com.wellaren.activity.MainActivity;
import com.wellaren.activity.forum.ForumSignInActivity;
import com.wellaren.activity.forum.ForumSignUpActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public final class SignInScreensTest extends AppTest {
    private ForumSignInActivity signIn() {
        return start(ForumSignInActivity.class, intent(ForumSignInActivity.class, MainActivity.FORUM_MODULE_ID));
    }

    private void addGoogleAccount(String email) {
        // The tests show that the sign-in outcome depends on which com.google email is present.
        shadowOf(AccountManager.get(app)).addAccount(new Account(email, "com.google"));
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void theSignInRowOpensTheGoogleButtonOnly() {
        MainActivity main = start(MainActivity.class, null);
        click(main, "Sign in");
        // The row starts the screen for result from the main activity, so the test relaunches that
        // exact intent itself.
        ForumSignInActivity activity = start(ForumSignInActivity.class, shadowOf(main).getNextStartedActivityForResult().intent);
        assertEquals(asList("Sign in with Google"), texts(activity));
    }

    @Test
    public void googleSignInWithAnAccountSignsInThroughTheAccountApi() {
        addGoogleAccount("bilal@example.org");
        ForumSignInActivity activity = signIn();
        click(activity, "Sign in with Google");
        // The toast and the user id come from the account API's answer for this email.
        assertEquals("SUCCESS", ShadowToast.getTextOfLatestToast());
        assertEquals("2", app.session.userId);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void googleSignInOfAnAccountThatTheApiDoesNotKnowFails() {
        addGoogleAccount("stranger@example.org");
        ForumSignInActivity activity = signIn();
        click(activity, "Sign in with Google");
        // An unknown email leaves the session empty and keeps the screen open, so the user can try
        // again.
        assertEquals("failed", ShadowToast.getTextOfLatestToast());
        assertNull(app.session.userId);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void googleSignInWithoutAnAccountResolvesThenReconnects() {
        ForumSignInActivity activity = signIn();
        click(activity, "Sign in with Google");
        // With no account, the first click only asks for resolution with request code 0; no
        // sign-in happens yet.
        assertEquals(0, shadowOf(activity).getLastIntentSenderRequest().requestCode);
        addGoogleAccount("chen@example.org");
        // A RESULT_OK for that code reconnects, which now finds the added account, and settle then
        // runs the API call.
        shadowOf(activity).callOnActivityResult(0, Activity.RESULT_OK, null);
        settle();
        assertEquals("3", app.session.userId);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aCancelledGoogleResolutionAsksAgainOnlyWhenTappedAgain() {
        ForumSignInActivity activity = signIn();
        click(activity, "Sign in with Google");
        Object prompt = shadowOf(activity).getLastIntentSenderRequest();
        shadowOf(activity).callOnActivityResult(0, Activity.RESULT_CANCELED, null);
        settle();
        // A cancelled result must not prompt again on its own: the last request stays the same
        // object until the button is tapped again.
        assertSame(prompt, shadowOf(activity).getLastIntentSenderRequest());
        click(activity, "Sign in with Google");
        assertNotSame(prompt, shadowOf(activity).getLastIntentSenderRequest());
    }

    @Test
    public void leavingDuringGoogleSignInDisconnectsWithoutACrash() {
        addGoogleAccount("bilal@example.org");
        ActivityController<ForumSignInActivity> controller = Robolectric.buildActivity(ForumSignInActivity.class,
                intent(ForumSignInActivity.class, MainActivity.FORUM_MODULE_ID)).setup();
        LoginFragment fragment = (LoginFragment) controller.get().getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container);
        // The button is clicked directly and the activity is torn down before any settle, so the
        // connection attempt is still pending when destroy runs.
        controller.get().findViewById(R.id.google_login).performClick();
        controller.pause().stop().destroy();
        // The fragment reference was taken before destroy. The final settle runs the leftover
        // tasks to show they do not crash once the activity is gone.
        assertFalse(fragment.apiClient.isConnected());
        settle();
    }

    @Test
    public void signUpChecksEachEntryThenCreatesTheForumUser() {
        ForumSignUpActivity activity = start(ForumSignUpActivity.class,
                intent(ForumSignUpActivity.class, MainActivity.FORUM_MODULE_ID));
        // Each row holds username, password, confirmation, email and the expected toast. In order,
        // the rows show that the checks run top to bottom and stop at the first failure: a
        // five-character password fails the length check before the empty confirmation is
        // reported.
        String[][] entries = {
                {"", "", "", "", "Please enter a username"},
                {"farah", "", "", "", "Please enter a password"},
                {"farah", "abc12", "", "", "The password must be at least 6 characters long"},
                {"farah", "abc123", "", "", "Please enter your password again"},
                {"farah", "abc123", "abc124", "", "The passwords do not match"},
                {"farah", "abc123", "abc123", "", "Please enter your email"},
                {"amina", "abc123", "abc123", "farah@example.org", "The username amina is taken"},
        };
        // The last row passes every local check, so its toast is the server's answer for a name
        // that is already taken.
        for (String[] entry : entries) {
            type(activity, R.id.signup_username_input, entry[0]);
            type(activity, R.id.signup_password_input, entry[1]);
            type(activity, R.id.signup_confirm_password_input, entry[2]);
            type(activity, R.id.signup_email_input, entry[3]);
            click(activity, "Create account");
            assertEquals(entry[4], ShadowToast.getTextOfLatestToast());
        }
        // Only the username changes; the other fields keep the last row's valid values, so this
        // submit creates the user.
        type(activity, R.id.signup_username_input, "farah");
        click(activity, "Create account");
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // A new main activity shows the new user's name as its first text, so sign-up also signed
        // the user in.
        assertEquals("farah", texts(start(MainActivity.class, null)).get(0));
    }

    @Test
    public void helpRejectsAnEmptyEmailThenSendsAndLeadsBackToSignIn() {
        ForumSignInActivity activity = signIn();
        // The help fragment is swapped in with commitNow, so it is shown before the first click.
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, LoginHelpFragment.newInstance(new Bundle())).commitNow();
        click(activity, "Submit");
        assertEquals("Please enter your email", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.login_help_email_input, "nobody@example.org");
        click(activity, "Submit");
        assertEquals("No account has this email", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.login_help_email_input, "amina@example.org");
        click(activity, "Submit");
        assertEquals(asList("Sign-in help was sent to your email.", "Back to sign in"), texts(activity));
        click(activity, "Back to sign in");
        // The back link replaces the help screen with the sign-in fragment in the same container.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof LoginFragment);
    }
}
