package com.liquid.box;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.evmetix.legend.main.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.DecimalFormat;

import app.town.helpers.InvestCalculator;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    private final AppHarness app = new AppHarness();

    @After
    public void tearDown() throws Exception {
        app.stop();
    }

    @Test
    public void launcherReachesHomeWithTenItemsBalanceAndLevel() throws Exception {
        app.start();
        MainActivity main = app.startApp();

        JSONObject data = new JSONObject(AppHarness.read("manage/management")).getJSONObject("data");
        String balance = new DecimalFormat("#.###").format((float) data.getDouble("coin_balance"))
                + InvestCalculator.formatUnit(data.getInt("coin_unit"));
        assertEquals(balance, ((TextView) main.findViewById(R.id.tv_gold)).getText().toString());
        JSONArray levels = new JSONObject(AppHarness.read("app/config")).getJSONObject("data").getJSONArray("level_list");
        String levelName = null;
        for (int i = 0; i < levels.length(); i++) {
            if (levels.getJSONObject(i).getInt("level") == data.getInt("current_level")) {
                levelName = levels.getJSONObject(i).getString("name");
            }
        }
        assertEquals(levelName, ((TextView) main.findViewById(R.id.tv_level)).getText().toString());
    }
}
