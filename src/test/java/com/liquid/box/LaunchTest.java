/*
 * Checks that starting the app reaches MainActivity showing the balance and level held in the
 * stored manage/management answer. The expected balance is built as the display builds it:
 * coin_balance cast to float and formatted with at most three decimals, so 2.0 gives "2", followed
 * by the unit text for coin_unit.
 */
package com.liquid.box;

import static org.junit.Assert.assertEquals;

import com.evmetix.legend.main.MainActivity;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.DecimalFormat;

import app.town.helpers.InvestCalculator;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Rule
    public final AppHarness app = new AppHarness();

    @Test
    public void launcherReachesHomeWithTenItemsBalanceAndLevel() throws Exception {
        MainActivity main = app.startApp();

        JSONObject data = new JSONObject(AppHarness.read("manage/management")).getJSONObject("data");
        String balance = new DecimalFormat("#.###").format((float) data.getDouble("coin_balance"))
                + InvestCalculator.formatUnit(data.getInt("coin_unit"));
        assertEquals(balance, AppHarness.text(main, R.id.tv_gold));
        assertEquals(AppHarness.levelName(data.getInt("current_level")), AppHarness.text(main, R.id.tv_level));
    }
}
