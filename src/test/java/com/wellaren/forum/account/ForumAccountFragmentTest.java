/*
 * Checks the forum account screen inside MainActivity: which card rows it shows when signed out,
 * when signed in and after a stored sign-in fails, which activity each row starts and with what
 * extras, and how search, sign-out and refresh behave. Stored credentials are read when
 * MainActivity loads, so each test either stores them before start or stores them and then
 * triggers a reload.
 */
package com.wellaren.forum.account;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.SearchView;

import com.al.quran.english.R;
import com.wellaren.AppTest;
import com.wellaren.activity.MainActivity;
import com.wellaren.activity.forum.ForumMessageActivity;
import com.wellaren.activity.forum.ForumPeopleActivity;
import com.wellaren.activity.forum.ForumProfileActivity;
import com.wellaren.activity.forum.ForumSearchActivity;
import com.wellaren.activity.forum.ForumSignInActivity;
import com.wellaren.activity.forum.ForumSignUpActivity;
import com.wellaren.activity.forum.ForumStatisticsActivity;
import com.facebook.drawee.view.SimpleDraweeView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

public final class ForumAccountFragmentTest extends AppTest {
    private ForumAccountFragment fragment(MainActivity main) {
        // The cast holds only while MainActivity's container shows the account fragment.
        return (ForumAccountFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private void assertStarted(Class<?> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The intent must carry the forum module id under ARG_MODULE_ID. The default is 0, so a
        // missing extra fails this check.
        assertEquals(MainActivity.FORUM_MODULE_ID, intent.getLongExtra("ARG_MODULE_ID", 0));
    }

    @Test
    public void signedOutShowsTheAccountAndForumCards() {
        MainActivity main = start(MainActivity.class, null);
        assertEquals(asList("Account", "Sign in", "Sign up", "Forum", "People", "Statistics"), texts(main));
        assertFalse(fragment(main).searchItem.isVisible());
        // With no avatar URL the account header shows the theme's default avatar.
        SimpleDraweeView avatar = (SimpleDraweeView) main.findViewById(R.id.card_header_ico);
        assertEquals(R.drawable.default_avatar_light, avatar.getController().request.resId);
    }

    @Test
    public void storedCredentialsSignInAndShowTheUsersRows() {
        storeCredentials("amina", "olive-grove");
        MainActivity main = start(MainActivity.class, null);
        // The forum allows messages but not conversations.
        assertEquals(asList("amina", "Messages", "Profile", "Sign out", "Forum", "People", "Statistics"), texts(main));
    }

    @Test
    public void aWrongStoredPasswordStaysSignedOut() {
        storeCredentials("amina", "wrong");
        MainActivity main = start(MainActivity.class, null);
        // Only the first three texts are checked, because the forum card still follows below; a
        // rejected password leaves no user on the account.
        assertEquals(asList("Account", "Sign in", "Sign up"), texts(main).subList(0, 3));
        assertNull(account().user);
    }

    /** A target of 28 or more, like every platform before 24, refuses starts from a non-activity context without a new task. */
    private void targetPie() {
        // With this target, a start from the application context without a new task throws. So the
        // People, Statistics, Messages and Profile starts that pass below show they keep that
        // rule.
        app.getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.P;
    }

    @Test
    public void eachRowStartsItsActivity() {
        targetPie();
        MainActivity main = start(MainActivity.class, null);
        ShadowActivity shadow = shadowOf(main);
        click(main, "Sign in");
        // Sign in and sign up are started for result through the activity, while the other rows
        // show up as starts on the application.
        ShadowActivity.IntentForResult signIn = shadow.getNextStartedActivityForResult();
        assertStarted(ForumSignInActivity.class, signIn.intent);
        assertEquals(3, signIn.requestCode);
        click(main, "Sign up");
        ShadowActivity.IntentForResult signUp = shadow.getNextStartedActivityForResult();
        assertStarted(ForumSignUpActivity.class, signUp.intent);
        assertEquals(7, signUp.requestCode);
        click(main, "People");
        assertStarted(ForumPeopleActivity.class, shadowOf(app).getNextStartedActivity());
        click(main, "Statistics");
        assertStarted(ForumStatisticsActivity.class, shadowOf(app).getNextStartedActivity());

        storeCredentials("amina", "olive-grove");
        // This delivers a result for the sign-in request once credentials are stored, so the
        // screen reloads and shows the signed-in rows.
        shadow.receiveResult(signIn.intent, MainActivity.RESULT_OK, null);
        settle();
        click(main, "Messages");
        assertStarted(ForumMessageActivity.class, shadowOf(app).getNextStartedActivity());
        click(main, "Profile");
        Intent profile = shadowOf(app).getNextStartedActivity();
        assertStarted(ForumProfileActivity.class, profile);
        // The profile row passes the signed-in user's name and id as extras.
        assertEquals("amina", profile.getStringExtra("ARG_USER_NAME"));
        assertEquals("1", profile.getStringExtra("ARG_USER_ID"));
    }

    @Test
    public void signedInSearchSubmitsTheQuery() {
        storeCredentials("bilal", "night-sky");
        targetPie();
        MainActivity main = start(MainActivity.class, null);
        ForumAccountFragment fragment = fragment(main);
        assertTrue(fragment.searchItem.isVisible());
        fragment.searchItem.expandActionView();
        ((SearchView) fragment.searchItem.getActionView()).setQuery("reading plan", true);
        // Submitting with true starts the search activity right away, with the query as an extra.
        Intent search = shadowOf(app).getNextStartedActivity();
        assertStarted(ForumSearchActivity.class, search);
        assertEquals("reading plan", search.getStringExtra("ARG_SEARCH_QUERY"));
    }

    @Test
    public void signOutAsksThenClearsTheUserAndCredentials() {
        storeCredentials("amina", "olive-grove");
        MainActivity main = start(MainActivity.class, null);
        click(main, "Sign out");
        AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Sign out of the forum?", shadowOf(prompt).getMessage().toString());
        // Only the positive button of the confirmation dialog signs out.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(asList("Account", "Sign in", "Sign up"), texts(main).subList(0, 3));
        // Both credentials are removed, so the next start does not sign in again.
        assertNull(app.credentials.getUsername(account()));
        assertNull(app.credentials.getPassword(account()));
    }

    @Test
    public void refreshReloadsTheCards() {
        MainActivity main = start(MainActivity.class, null);
        // The credentials are stored after the first load, so only the refresh menu item can make
        // the user appear.
        storeCredentials("amina", "olive-grove");
        shadowOf(main).clickMenuItem(R.id.menu_refresh);
        settle();
        assertEquals("amina", texts(main).get(0));
    }
}
