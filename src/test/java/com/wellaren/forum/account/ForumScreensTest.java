/*
 * Covers the statistics, profile and settings screens against the ForumServer's fixed data. The
 * statistics and profile tests compare the rendered texts, in screen order, with that data. They
 * then change server state by signing in and check that refresh shows the change. The settings
 * tests check that the signature preference is keyed by module id, and that the screen closes when
 * no module is given.
 */
package com.wellaren.forum.account;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.preference.EditTextPreference;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.al.quran.english.R;
import com.wellaren.AppTest;
import com.wellaren.activity.forum.ForumProfileActivity;
import com.wellaren.activity.forum.ForumSettingsActivity;
import com.wellaren.activity.forum.ForumStatisticsActivity;
import com.wellaren.util.DateUtils;

import it.gmariotti.cardslib.library.view.CardViewNative;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public final class ForumScreensTest extends AppTest {
    private ForumProfileActivity profile(String name, String id) {
        // Opens a profile for module 1 by name and id; the id may be null, as in the unknown-user
        // case.
        return start(ForumProfileActivity.class, intent(ForumProfileActivity.class, 1)
                .putExtra("ARG_USER_NAME", name).putExtra("ARG_USER_ID", id));
    }

    private ForumSettingsFragment settings(long moduleId) {
        ForumSettingsActivity activity = start(ForumSettingsActivity.class, intent(ForumSettingsActivity.class, moduleId));
        return (ForumSettingsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static String date(long time) {
        // The expected timestamps go through DateUtils in the default zone, so the expected text
        // follows the test's locale and zone instead of a fixed string.
        return DateUtils.formatDate(org.robolectric.RuntimeEnvironment.getApplication(), new Date(time), TimeZone.getDefault());
    }

    private static List<Object> topics(ListView list) {
        List<Object> titles = new ArrayList<>();
        // The adapter's items are read, not its views, so topics that the ListView has not laid
        // out still count.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(list.getAdapter().getItem(i));
        }
        return titles;
    }

    @Test
    public void statisticsShowsTheSixCountsOfTheData() {
        ForumStatisticsActivity activity = start(ForumStatisticsActivity.class, intent(ForumStatisticsActivity.class, 1));
        // A card title comes first and each label is followed by its count.
        assertEquals(asList("Statistics", "Threads", "3", "Posts", "7", "Members", "4", "Active members", "3",
                "Members online", "1", "Guests online", "3"), texts(activity));
    }

    @Test
    public void statisticsRefreshAsksTheForumAgain() throws Exception {
        ForumStatisticsActivity activity = start(ForumStatisticsActivity.class, intent(ForumStatisticsActivity.class, 1));
        // Signing in through the session adds one member online, from 1 to 2, and the screen shows
        // it only after refresh reloads.
        app.forumSession.signIn("amina", "olive-grove");
        shadowOf(activity).clickMenuItem(R.id.menu_refresh);
        settle();
        // Indices 9 and 10 are the fifth label and its count: the title is at 0, followed by two
        // texts for each count.
        assertEquals(asList("Members online", "2"), texts(activity).subList(9, 11));
    }

    @Test
    public void profileWithoutAUserListsTheSignedInMembersTopics() {
        storeCredentials("amina", "olive-grove");
        // With no name or id extras, the profile shows the signed-in user, so the credentials are
        // stored first.
        ForumProfileActivity activity = start(ForumProfileActivity.class, intent(ForumProfileActivity.class, 1));
        assertEquals(asList("A reading plan for the new year"),
                topics(find(activity.getWindow().getDecorView(), ListView.class).get(0)));
    }

    @Test
    public void profileShowsTheUsersRowsInOrderAndTopicsInTheOtherTabs() {
        ForumProfileActivity activity = profile("amina", "1");
        // The first three texts are the title and the two topic tab labels.
        assertEquals(asList("Profile", "Started by", "Replies"), texts(activity).subList(0, 3));
        CardViewNative card = (CardViewNative) activity.findViewById(R.id.card_profile_stats);
        // Built-in rows come first and custom fields last; a long custom value is cut to a prefix
        // ending in "...".
        assertEquals(asList("amina", "Online", "No", "Last activity", date(1765872000000L),
                "Registered", date(1420070400000L), "Posts", "3", "Following", "1", "Followers", "2",
                "Location", "Cairo", "Interests", "Arabic grammar and ..."), texts(card));
        // A row cut short shows its whole value when tapped.
        click(activity, "Arabic grammar and ...");
        assertEquals("Arabic grammar and the history of its dictionaries", ShadowToast.getTextOfLatestToast());

        // The first list holds the topics the user started. The second tab's list fills only after
        // the pager moves to it and settle runs its load.
        assertEquals(asList("A reading plan for the new year"),
                topics(find(activity.getWindow().getDecorView(), ListView.class).get(0)));
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(2);
        settle();
        assertEquals(asList("A reading plan for the new year", "Recitation apps compared"),
                topics(find(activity.getWindow().getDecorView(), ListView.class).get(1)));
    }

    @Test
    public void anUnknownUserToastsTheForumsMessageOverTheEmptyView() {
        ForumProfileActivity activity = profile("nobody", null);
        assertEquals("Unknown user", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty).getVisibility());
    }

    @Test
    public void refreshReloadsTheProfile() throws Exception {
        ForumProfileActivity activity = profile("amina", "1");
        app.forumSession.signIn("amina", "olive-grove");
        shadowOf(activity).clickMenuItem(R.id.menu_refresh);
        settle();
        // Texts 1 and 2 are the Online row, because the name is text 0.
        assertEquals(asList("Online", "Yes"), texts(activity.findViewById(R.id.card_profile_stats)).subList(1, 3));
    }

    @Test
    public void settingsStoresTheTypedSignatureUnderTheModulesKey() {
        ForumSettingsFragment fragment = settings(5);
        // Clicking item 0 opens the signature's edit dialog. The text is set on its EditText
        // before OK, so the preference saves it.
        shadowOf(fragment.getListView()).performItemClick(0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditTextPreference) fragment.findPreference("FORUM_SETTINGS_SIGNATURE_5")).getEditText().setText("Peace");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("Peace", PreferenceManager.getDefaultSharedPreferences(app).getString("FORUM_SETTINGS_SIGNATURE_5", null));
        // The key without a suffix stays unset, so modules do not share one signature.
        assertNull(PreferenceManager.getDefaultSharedPreferences(app).getString("FORUM_SETTINGS_SIGNATURE", null));
    }

    @Test
    public void settingsShowTheModulesSavedSignature() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("FORUM_SETTINGS_SIGNATURE_5", "Salaam").commit();
        ForumSettingsFragment fragment = settings(5);
        assertEquals("Salaam", ((EditTextPreference) fragment.findPreference("FORUM_SETTINGS_SIGNATURE_5")).getText());
    }

    @Test
    public void settingsCloseWithoutAModule() {
        // An intent without ARG_MODULE_ID makes the settings screen finish at once.
        ForumSettingsActivity activity = start(ForumSettingsActivity.class,
                new android.content.Intent(app, ForumSettingsActivity.class));
        assertTrue(activity.isFinishing());
    }
}
