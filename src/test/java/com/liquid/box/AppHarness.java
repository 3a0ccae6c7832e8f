/*
 * A JUnit rule running a MockWebServer that the app reaches through the PostRequest base property,
 * answering each path from the test's answers map or the stub data folder and recording every
 * request's path and decoded form. Before and after each test it clears the statics listed in
 * reset, so singletons from an earlier test don't carry over. Static helpers launch the app past
 * the consent dialog, wait on the main looper until a condition holds, find shown dialogs and
 * started activities, and read texts and stub files. startApp pauses the frames, so later code
 * must move the clock itself through idleUntil or ShadowLooper.
 */
package com.liquid.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.appbox.retrofithttp.request.PostRequest;
import com.evmetix.legend.main.MainActivity;
import com.evmetix.legend.main.dbentry.HomeManageGreenDaoEntity;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import app.town.helpers.AppConfig;
import app.town.helpers.DialogHelper;
import app.town.helpers.FastClickChecker;
import app.town.helpers.GreenDaoHelper;
import app.town.helpers.InvestDialog;
import app.town.helpers.SoundManager;
import app.town.helpers.UserManager;

/**
 * Test helper: a local server that answers each path from stubs/server/data (or from an answer a
 * test sets), keeps the form fields of every request, and the app started from its launcher. As a
 * rule it starts before each test and stops after it.
 */
public class AppHarness extends ExternalResource {

    /**
     * Resolved against the working directory the tests run in.
     */
    public static final File DATA = new File("stubs/server/data");
    /** How far each waiting step moves the clock: enough for the paused frames and posted answers to run. */
    public static final long STEP_MS = 5;

    private final MockWebServer server = new MockWebServer();
    /** Answers by path without the leading slash, e.g. "tasks/ad_reward"; they win over the data folder. */
    public final Map<String, String> answers = new HashMap<>();
    /**
     * Kept in step with forms: forms.get(i) is the body of the request to paths.get(i).
     */
    private final List<String> paths = new ArrayList<>();
    private final List<Map<String, String>> forms = new ArrayList<>();
    /** The home screen startApp opened last. */
    public ActivityController<MainActivity> home;

    @Override
    protected void before() throws Exception {
        start();
    }

    @Override
    protected void after() {
        try {
            stop();
        } catch (Exception e) {
            // after cannot throw checked exceptions, so a failed stop is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }

    public void start() throws Exception {
        // Clears the statics before the app can create anything against the new server.
        reset();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Dropping the leading slash makes the path match both the answer keys and the
                // stub file names.
                String path = request.getRequestUrl().encodedPath().substring(1);
                // Recording happens under the harness lock, which posted also takes, so the two
                // lists are never seen half updated.
                synchronized (AppHarness.this) {
                    paths.add(path);
                    forms.add(decode(request.getBody().readUtf8()));
                    if (answers.containsKey(path)) {
                        return new MockResponse().setBody(answers.get(path));
                    }
                }
                File file = new File(DATA, path + ".json");
                try {
                    // A path with neither an answer nor a file gets 404; a file that fails to read
                    // gets 500.
                    return file.isFile() ? new MockResponse().setBody(read(path)) : new MockResponse().setResponseCode(404);
                } catch (Exception e) {
                    return new MockResponse().setResponseCode(500);
                }
            }
        });
        server.start();
        // The app builds its base URL from this property, so it must be set before any request.
        System.setProperty(PostRequest.BASE_PROPERTY, "http://127.0.0.1:" + server.getPort());
    }

    public void stop() throws Exception {
        System.clearProperty(PostRequest.BASE_PROPERTY);
        server.shutdown();
        // Clearing again after the test leaves no singleton bound to the stopped server.
        reset();
    }

    /** Statics outlive the application Robolectric makes per test; a fresh process starts without them. */
    public static void reset() throws Exception {
        set(GreenDaoHelper.class, "instance", null);
        set(UserManager.class, "instance", null);
        set(SoundManager.class, "bgPlayer", null);
        set(SoundManager.class, "effectPlayer", null);
        set(EventBus.class, "defaultInstance", null);
        set(FastClickChecker.class, "lastViewId", 0);
        // the clock here starts near 0: the last click and the last free-upgrade video were long ago
        set(FastClickChecker.class, "lastClickTime", -60000L);
        set(DialogHelper.class, "lastWatchTime", -60000L);
        // Public statics are cleared directly; the private ones go through set.
        InvestDialog.adapter = null;
        AppConfig.updateDone = 0;
    }

    private static void set(Class<?> type, String name, Object value) throws Exception {
        // getDeclaredField finds only fields declared on that class itself; a null target works
        // because the fields are static.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** The form fields of each request to path so far, oldest first. */
    public synchronized List<Map<String, String>> posted(String path) {
        List<Map<String, String>> result = new ArrayList<>();
        // Walks both lists in order, so results come oldest first.
        for (int i = 0; i < paths.size(); i++) {
            if (paths.get(i).equals(path)) {
                result.add(forms.get(i));
            }
        }
        return result;
    }

    /** The business_data field of the index-th request to path. */
    public String business(String path, int index) {
        // Throws if fewer than index + 1 requests went to the path.
        return posted(path).get(index).get("business_data");
    }

    public Callable<Boolean> posts(final String path, final int count) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Used with await, this holds once at least count requests to the path are
                // recorded.
                return posted(path).size() >= count;
            }
        };
    }

    /** Starts the launcher, agreeing to the privacy consent when it shows. */
    public static SplashActivity launch() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog consent = ShadowDialog.getLatestDialog();
        // The consent may not show, so it is clicked only when a showing dialog holds dialog_ok.
        if (consent != null && consent.isShowing() && consent.findViewById(R.id.dialog_ok) != null) {
            consent.findViewById(R.id.dialog_ok).performClick();
        }
        return splash;
    }

    /** Starts the launcher, agrees to the privacy consent and opens the home screen with its ten items. */
    public MainActivity startApp() throws Exception {
        // The launcher must start MainActivity, and its intent is reused to build the home screen.
        Intent next = started(launch(), MainActivity.class);
        // From here no frame runs on its own, so the clock stands still until a test moves it.
        ShadowChoreographer.setPaused(true);
        home = Robolectric.buildActivity(MainActivity.class, next).setup();
        final MainActivity main = home.get();
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Ten items are what the home grid shows once its data has loaded.
                return ((RecyclerView) main.findViewById(R.id.rlv)).getAdapter().getItemCount() == 10;
            }
        });
        return main;
    }

    /** Waits for the activity to start another one and answers its intent, or null. */
    public static Intent nextStarted(final Activity activity) throws Exception {
        final Intent[] next = new Intent[1];
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // getNextStartedActivity takes the intent off the queue, so each started intent is
                // answered once.
                next[0] = shadowOf(activity).getNextStartedActivity();
                return next[0] != null;
            }
        });
        return next[0];
    }

    /** Waits for the activity to start one of the type and answers its intent. */
    public static Intent started(Activity activity, Class<?> type) throws Exception {
        Intent next = nextStarted(activity);
        assertNotNull(next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    public static boolean idleUntil(Callable<Boolean> condition) throws Exception {
        return idleUntil(condition, STEP_MS);
    }

    /**
     * Runs the main looper until the condition holds or about 5 s pass, moving the clock stepMs a
     * step: with the frames paused, answers posted from the HTTP thread wait behind a pending frame.
     */
    public static boolean idleUntil(Callable<Boolean> condition, long stepMs) throws Exception {
        // 250 steps with at least a 20 ms sleep each wait about 5 s of real time while the clock
        // moves 250 × 5 = 1250 ms; the sleep gives the HTTP thread time to post its answer.
        for (int i = 0; i < 250; i++) {
            if (condition.call()) {
                return true;
            }
            ShadowLooper.idleMainLooper(stepMs, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        // One last check after the final step.
        return condition.call();
    }

    public static void await(Callable<Boolean> condition) throws Exception {
        assertTrue(idleUntil(condition));
    }

    /** Waits for a shown dialog holding the view id and answers it. */
    public static Dialog awaitDialog(int viewId) throws Exception {
        return awaitDialog(null, viewId);
    }

    /** Waits for a shown dialog other than before, holding the view id unless it is 0, and answers it. */
    public static Dialog awaitDialog(final Dialog before, final int viewId) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                // Excluding before keeps a dialog that was already shown from being taken for the
                // new one; viewId 0 accepts any dialog.
                return dialog != null && dialog != before && dialog.isShowing() && (viewId == 0 || dialog.findViewById(viewId) != null);
            }
        });
        return ShadowDialog.getLatestDialog();
    }

    /** A click as a user makes it: not within the fast-click interval of the last one. */
    public static void click(View view) throws Exception {
        set(FastClickChecker.class, "lastClickTime", -60000L);
        // performClick answers true only when a click listener ran.
        assertTrue(view.performClick());
        // Runs whatever the click posted that is already due.
        ShadowLooper.idleMainLooper();
    }

    /** Clicks the view and waits for a newly shown dialog holding the view id (any, if 0). */
    public static Dialog clickForDialog(View view, int viewId) throws Exception {
        // Remembered so the wait skips the dialog that was latest before the click.
        Dialog before = ShadowDialog.getLatestDialog();
        click(view);
        return awaitDialog(before, viewId);
    }

    /** Robolectric's player plays any raw sound for ms. */
    public static void soundsLast(final int ms) {
        // Every data source gets the same duration, so sounds end after ms of clock.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource dataSource) {
                return new ShadowMediaPlayer.MediaInfo(ms, 0);
            }
        });
    }

    /** The stored row of the item. */
    public static HomeManageGreenDaoEntity row(Context context, String id) {
        // Loads every stored row and matches by id; null when none matches.
        for (HomeManageGreenDaoEntity entity : GreenDaoHelper.getInstance(context).loadManageList()) {
            if (entity.getId().equals(id)) {
                return entity;
            }
        }
        return null;
    }

    public static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    public static String text(View parent, int id) {
        return text(parent.findViewById(id));
    }

    public static String text(Activity activity, int id) {
        return text(activity.findViewById(id));
    }

    public static String text(Dialog dialog, int id) {
        return text(dialog.findViewById(id));
    }

    public static JSONArray levels() throws Exception {
        return new JSONObject(read("app/config")).getJSONObject("data").getJSONArray("level_list");
    }

    public static String levelName(int level) throws Exception {
        JSONArray levels = levels();
        for (int i = 0; i < levels.length(); i++) {
            // Returns the name of the first level_list entry with that level, or null.
            if (levels.getJSONObject(i).getInt("level") == level) {
                return levels.getJSONObject(i).getString("name");
            }
        }
        return null;
    }

    public static String read(String path) throws Exception {
        // Stub files are read as UTF-8.
        return new String(Files.readAllBytes(new File(DATA, path + ".json").toPath()), StandardCharsets.UTF_8);
    }

    private static Map<String, String> decode(String body) {
        Map<String, String> fields = new LinkedHashMap<>();
        // Splits a form body such as "a=1&b=x%20y" into a=1 and b="x y"; pieces without "=" or
        // with an empty name are skipped, so an empty body gives an empty map.
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                try {
                    fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return fields;
    }
}
