/*
 * Base for the app's Robolectric tests. Before each test it starts a ForumServer for the
 * application and routes every AsyncTask to a paused executor, and after each test it undoes both.
 * Its helpers start activities, read visible text and click by text, and each of them waits
 * through settle. Subclasses should therefore assert only after start, click or settle has
 * returned.
 */
package com.wellaren;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.al.quran.english.R;
import com.wellaren.activity.MainActivity;
import com.wellaren.context.ApplicationContext;
import com.wellaren.model.forum.ForumAccount;
import com.wellaren.stub.ForumServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

/** The app against the stand-in forum server, its background tasks run to the end by settle(). */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected ApplicationContext app;
    private ForumServer server;
    private final PausedExecutorService executor = new PausedExecutorService();

    @Before
    public void startServer() throws Exception {
        app = (ApplicationContext) RuntimeEnvironment.getApplication();
        server = ForumServer.start(app);
        // Because the executor is paused, background work runs only inside settle, so each test
        // decides when loads finish.
        ShadowPausedAsyncTask.overrideExecutor(executor);
    }

    @After
    public void stopServer() {
        // The executor override is static, so it is cleared before shutdown; otherwise a later
        // test would queue its tasks on a dead executor.
        ShadowPausedAsyncTask.overrideExecutor(null);
        executor.shutdown();
        server.stop();
    }

    /** Runs the background tasks and the main looper until neither has work left. */
    protected void settle() {
        // Idling the looper delivers posted work, which may start new tasks. The loop stops only
        // after a pass in which runAll ran nothing, because each task's onPostExecute can queue
        // another.
        do {
            shadowOf(getMainLooper()).idle();
        } while (executor.runAll() > 0);
    }

    protected ForumAccount account() {
        return app.forumSession.getForumAccount(MainActivity.FORUM_MODULE_ID);
    }

    protected void storeCredentials(String username, String password) {
        app.credentials.setUsername(account(), username);
        app.credentials.setPassword(account(), password);
    }

    /**
     * setup takes the activity through create, start and resume until it is visible, and settle
     * then lets its first loads finish.
     */
    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    protected static Intent intent(Class<? extends Activity> type, long moduleId) {
        return new Intent(RuntimeEnvironment.getApplication(), type).putExtra("ARG_MODULE_ID", moduleId);
    }

    /** The texts of the TextViews that the activity's content shows, in screen order. */
    protected static List<String> texts(Activity activity) {
        return texts(activity.findViewById(R.id.fragment_container));
    }

    protected static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        for (TextView view : find(root, TextView.class)) {
            // Empty TextViews are skipped, so views with no text do not shift the lists the tests
            // expect.
            if (view.getText().length() > 0) {
                texts.add(view.getText().toString());
            }
        }
        return texts;
    }

    /** The views of this type shown under root, in screen order. */
    protected static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        // A hidden view is neither collected nor searched, because isShown is false for it and for
        // all its children. Order is depth first, with the parent before its children.
        if (root.isShown() && type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root.isShown() && root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    /** Clicks the shown text, or the row that holds it, then settles. */
    protected void click(Activity activity, String text) {
        // The search starts at the decor view, so toolbar text matches as well as content text;
        // the first shown match in screen order wins.
        for (TextView view : find(activity.getWindow().getDecorView(), TextView.class)) {
            if (view.getText().toString().equals(text)) {
                View target = view;
                // The loop climbs from the text to the nearest ancestor that has a click listener,
                // so clicking a label inside a row clicks the row.
                while (!target.hasOnClickListeners()) {
                    target = (View) target.getParent();
                }
                target.performClick();
                settle();
                return;
            }
        }
        throw new AssertionError("Not shown: " + text);
    }
}
