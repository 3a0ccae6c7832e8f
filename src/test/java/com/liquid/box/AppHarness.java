package com.liquid.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.evmetix.legend.main.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Test helper: a local server that answers each path from stubs/server/data (or from an answer a
 * test sets), keeps the form fields of every request, and the app started from its launcher.
 */
public class AppHarness {

    public static final File DATA = new File("stubs/server/data");

    private final MockWebServer server = new MockWebServer();
    /** Answers by path without the leading slash, e.g. "tasks/ad_reward"; they win over the data folder. */
    public final Map<String, String> answers = new HashMap<>();
    private final List<String> paths = new ArrayList<>();
    private final List<Map<String, String>> forms = new ArrayList<>();

    public void start() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getRequestUrl().encodedPath().substring(1);
                synchronized (AppHarness.this) {
                    paths.add(path);
                    forms.add(decode(request.getBody().readUtf8()));
                    if (answers.containsKey(path)) {
                        return new MockResponse().setBody(answers.get(path));
                    }
                }
                File file = new File(DATA, path + ".json");
                try {
                    return file.isFile() ? new MockResponse().setBody(read(path)) : new MockResponse().setResponseCode(404);
                } catch (Exception e) {
                    return new MockResponse().setResponseCode(500);
                }
            }
        });
        server.start();
        System.setProperty("retrofithttp.base", "http://127.0.0.1:" + server.getPort());
    }

    public void stop() throws Exception {
        System.clearProperty("retrofithttp.base");
        server.shutdown();
    }

    /** The form fields of each request to path so far, oldest first. */
    public synchronized List<Map<String, String>> posted(String path) {
        List<Map<String, String>> result = new ArrayList<>();
        for (int i = 0; i < paths.size(); i++) {
            if (paths.get(i).equals(path)) {
                result.add(forms.get(i));
            }
        }
        return result;
    }

    /** Starts the launcher, agrees to the privacy consent and opens the home screen with its ten items. */
    public MainActivity startApp() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog consent = ShadowDialog.getLatestDialog();
        if (consent != null && consent.isShowing() && consent.findViewById(R.id.dialog_ok) != null) {
            consent.findViewById(R.id.dialog_ok).performClick();
        }
        Intent next = nextStarted(splash);
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // From here no frame runs on its own, so the clock stands still until a test moves it.
        ShadowChoreographer.setPaused(true);
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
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
                next[0] = shadowOf(activity).getNextStartedActivity();
                return next[0] != null;
            }
        });
        return next[0];
    }

    /** Runs the main looper, without moving the clock, until the condition holds or 5 s pass. */
    public static boolean idleUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 250; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    public static String read(String path) throws Exception {
        return new String(Files.readAllBytes(new File(DATA, path + ".json").toPath()), StandardCharsets.UTF_8);
    }

    private static Map<String, String> decode(String body) {
        Map<String, String> fields = new LinkedHashMap<>();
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
