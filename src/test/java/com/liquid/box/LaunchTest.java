package com.liquid.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evmetix.legend.main.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.DecimalFormat;

import app.town.helpers.InvestCalculator;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    private static final File DATA = new File("stubs/server/data");

    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        System.clearProperty("retrofithttp.base");
        server.shutdown();
    }

    @Test
    public void launcherReachesHomeWithTenItemsBalanceAndLevel() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                File file = new File(DATA, request.getRequestUrl().encodedPath().substring(1) + ".json");
                try {
                    return file.isFile() ? new MockResponse().setBody(read(file)) : new MockResponse().setResponseCode(404);
                } catch (Exception e) {
                    return new MockResponse().setResponseCode(500);
                }
            }
        });
        server.start();
        System.setProperty("retrofithttp.base", "http://127.0.0.1:" + server.getPort());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog consent = ShadowDialog.getLatestDialog();
        assertNotNull(consent);
        consent.findViewById(R.id.dialog_ok).performClick();
        Intent next = null;
        for (int i = 0; i < 250 && next == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // From here no frame runs on its own, so the clock stands still and no production cycle ends.
        ShadowChoreographer.setPaused(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        RecyclerView grid = main.findViewById(R.id.rlv);
        for (int i = 0; i < 250 && grid.getAdapter().getItemCount() < 10; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(10, grid.getAdapter().getItemCount());

        JSONObject data = new JSONObject(read(new File(DATA, "manage/management.json"))).getJSONObject("data");
        String balance = new DecimalFormat("#.###").format((float) data.getDouble("coin_balance"))
                + InvestCalculator.formatUnit(data.getInt("coin_unit"));
        assertEquals(balance, ((TextView) main.findViewById(R.id.tv_gold)).getText().toString());
        JSONArray levels = new JSONObject(read(new File(DATA, "app/config.json"))).getJSONObject("data").getJSONArray("level_list");
        String levelName = null;
        for (int i = 0; i < levels.length(); i++) {
            if (levels.getJSONObject(i).getInt("level") == data.getInt("current_level")) {
                levelName = levels.getJSONObject(i).getString("name");
            }
        }
        assertEquals(levelName, ((TextView) main.findViewById(R.id.tv_level)).getText().toString());
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
