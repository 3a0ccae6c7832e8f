/*
 * Robolectric tests of the home screen's business list, driven through AppHarness. They cover
 * producing income, buying one, ten or a hundred levels at a time, unlocking items by paying or by
 * ad, the free-upgrade and offline-reward offers, back and pause handling, and a second start
 * served from the local database. Each test edits server replies by string replacement before
 * starting, and time moves only when the test idles the main looper, so every production cycle is
 * driven by run. item waits for the RecyclerView to lay out a row before returning it, and
 * waitSaved polls GreenDaoHelper until the first item's stored level matches.
 */
package com.evmetix.legend.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import static com.liquid.box.AppHarness.idleUntil;
import static com.liquid.box.AppHarness.text;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.evmetix.legend.main.dbentry.MyGoldEntry;
import com.evmetix.legend.main.home.entry.HomeManageEntity;
import com.liquid.box.AppHarness;
import com.liquid.box.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import app.town.helpers.GreenDaoHelper;
import app.town.helpers.SoundManager;
import app.town.helpers.SpUtils;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    @Rule
    public final AppHarness app = new AppHarness();

    @Before
    public void setUp() throws Exception {
        // Every test runs with the harness's sound length set to 1000.
        AppHarness.soundsLast(1000);
    }

    @Test
    public void produceAddsBoostedIncomeToBalanceAndTotalAndLevelsUp() throws Exception {
        // item 1's income 3 already holds its profit multiplier 3
        app.answers.put("manage/management", AppHarness.read("manage/management")
                .replace("\"base_add\": 1, \"base_add_unit\": 0", "\"base_add\": 3, \"base_add_unit\": 0")
                .replace("\"base_add_profit\": 1", "\"base_add_profit\": 3")
                .replace("\"total_coin_balance\": 150", "\"total_coin_balance\": 49999")
                .replace("\"current_level\": 1", "\"current_level\": 2"));
        // 600 s of double time doubles item 1's 3 a second to 6 per cycle. The balance goes from
        // 150 to 156 and the total from 49,999 to 50,005, shown as 50.005 at unit 1, and the level
        // rises from 2 to 3.
        app.answers.put("user/info", AppHarness.read("user/info").replace("\"double_time\": 0", "\"double_time\": 600"));
        MainActivity main = start();
        assertEquals("小老板", text(main, R.id.tv_level));
        // the row is bound, so its first cycle ends within the next second
        item(main, 0);
        run(1000);

        // item 1 earns the 3 a second its card shows, doubled while double time runs
        assertEquals("3/秒", text(item(main, 0), R.id.tv_get_cash));
        assertEquals("156", text(main, R.id.tv_gold));
        assertEquals("店长", text(main, R.id.tv_level));
        // The balance, total and level are read back from the database, so they must already be
        // saved by this point.
        MyGoldEntry gold = GreenDaoHelper.getInstance(main).loadGold();
        assertEquals(156f, gold.getMoney(), 1e-3);
        assertEquals(50.005f, gold.getTotalMoney(), 1e-4);
        assertEquals(1, gold.getTotalUnit());
        assertEquals(3, gold.getLevel());
    }

    @Test
    public void upgradeTimesTenPaysTenPricesPostsRedPackSavesAndSyncs() throws Exception {
        // item 1 produces every 100 s here, so the balance only moves by the purchase
        app.answers.put("manage/management", AppHarness.read("manage/management").replace("\"base_time\": 1,", "\"base_time\": 100,"));
        MainActivity main = start();
        // One toggle of tv_count switches to x10, which prices ten levels at 69.082, the same
        // figure as in InvestCalculatorTest.
        main.findViewById(R.id.tv_count).performClick();
        run(20);
        assertEquals("69.082", text(item(main, 0), R.id.tv_feed_cast));

        item(main, 0).findViewById(R.id.lay_btn).performClick();
        run(20);

        // Buying ten levels leaves 150 − 69.082 = 80.918 and takes item 1 from level 1 to 11.
        assertEquals("80.918", text(main, R.id.tv_gold));
        assertEquals("11级", text(item(main, 0), R.id.tv_weight));
        // the red pack's toast shows once its request is answered
        assertTrue(idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        }));
        // The red-pack request carries the item's id, its new level 11 and a count of 2, and the
        // toast's view shows the 0.05 reward.
        JSONObject redPack = new JSONObject(app.business("behaviors/red_pack", 0));
        assertEquals("1", redPack.getString("id"));
        assertEquals("11", redPack.getString("level"));
        assertEquals("2", redPack.getString("count"));
        assertEquals("0.05", text(ShadowToast.getLatestToast().getView(), R.id.tv_reward));

        // Once level 11 is saved, three more seconds bring exactly one sync. It carries all ten
        // items and the 80.918 balance, and the database holds that balance too.
        waitSaved(main, 11);
        run(3000);
        assertTrue(idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return app.posted("manage/sync").size() == 1;
            }
        }));
        JSONObject sync = new JSONObject(app.business("manage/sync", 0));
        assertEquals(10, sync.getJSONArray("page_list").length());
        assertEquals(11, sync.getJSONArray("page_list").getJSONObject(0).getInt("level"));
        assertEquals(80.918, sync.getDouble("coin_balance"), 1e-3);
        assertEquals(80.918f, GreenDaoHelper.getInstance(main).loadGold().getMoney(), 1e-3);
    }

    @Test
    public void unlockPaidOpensLockInfoAndAdUnlocksFromPositionFive() throws Exception {
        MainActivity main = start();
        // under x10 a locked item is still checked and charged at the one-level price it shows
        main.findViewById(R.id.tv_count).performClick();
        run(20);
        // Item 1 shows its one-level price of 80 and a lock even with x10 on. Paying opens its
        // opening dialog, leaves 70 and shows the item's income of 8.
        assertEquals("80", text(item(main, 1), R.id.tv_feed_cast));
        assertEquals(View.VISIBLE, item(main, 1).findViewById(R.id.img_alpha_lock).getVisibility());

        item(main, 1).findViewById(R.id.lay_btn).performClick();
        run(20);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("果汁店开工啦", text(dialog.findViewById(R.id.tv_desc)));
        dialog.findViewById(R.id.lay_confirm).performClick();
        assertEquals("70", text(main, R.id.tv_gold));
        assertEquals(View.GONE, item(main, 1).findViewById(R.id.img_lock).getVisibility());
        assertEquals("8", text(item(main, 1), R.id.tv_get_cash));

        // From position five the button needs an ad instead. The click toasts, the dialog follows
        // the ad, and the balance stays at 70 while the lock goes.
        assertEquals(View.VISIBLE, item(main, 5).findViewById(R.id.lay_btn_watch_ad_content).getVisibility());
        item(main, 5).findViewById(R.id.lay_btn).performClick();
        assertEquals("观看完视频即可解锁哦", ShadowToast.getTextOfLatestToast());
        run(20);
        dialog = ShadowDialog.getLatestDialog();
        assertEquals("烘焙坊开工啦", text(dialog.findViewById(R.id.tv_desc)));
        assertEquals("70", text(main, R.id.tv_gold));
        assertEquals(View.GONE, item(main, 5).findViewById(R.id.img_lock).getVisibility());
    }

    @Test
    public void multiplierToggleRepricesEveryItem() throws Exception {
        MainActivity main = start();
        // Each toggle moves to the next mode: x10, then x100, then the most the 150 balance buys
        // (16 levels for 139.44). A fourth press returns to a single level at 5.
        String[] prices = {"69.082", "61.909K", "139.44"};
        String[] counts = {"10", "100", "16"};
        for (int i = 0; i < prices.length; i++) {
            main.findViewById(R.id.tv_count).performClick();
            run(20);
            assertEquals(prices[i], text(item(main, 0), R.id.tv_feed_cast));
            assertEquals("生产\n" + counts[i] + "次", text(item(main, 0), R.id.tv_feed_count));
        }
        main.findViewById(R.id.tv_count).performClick();
        run(20);
        assertEquals("5", text(item(main, 0), R.id.tv_feed_cast));
    }

    @Test
    public void freeUpgradeOfferAdAddsAnHourOfIncome() throws Exception {
        // A balance of 1 cannot pay item 1's price of 5, so the click offers the free-upgrade ad
        // instead. The offer is worth an hour of income, 3600 at one a second.
        app.answers.put("manage/management", AppHarness.read("manage/management").replace("\"coin_balance\": 150", "\"coin_balance\": 1"));
        app.answers.put("tasks/ad_reward", AppHarness.read("tasks/ad_reward").replace("\"diamond\"", "\"upgrade\""));
        MainActivity main = start();

        item(main, 0).findViewById(R.id.lay_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("3.6K", text(dialog.findViewById(R.id.tv_desc)));
        dialog.findViewById(R.id.lay_confirm).performClick();
        // The ad reward, answered as type upgrade, adds 3600 to the 1 for 3.601K and closes the
        // dialog.
        assertTrue(idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "3.601K".equals(text(main, R.id.tv_gold));
            }
        }));
        assertEquals("upgrade", new JSONObject(app.business("tasks/ad_reward", 0)).getString("ad_type"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void offlineRewardAtStartCloseAddsBaseAdAddsReward() throws Exception {
        // item 1 produces its 3 (profit multiplier 3 included) once every 100 s, so 6000 s offline
        // earn 180 and nothing moves meanwhile
        app.answers.put("manage/management", AppHarness.read("manage/management").replace("\"base_time\": 1,", "\"base_time\": 100,")
                .replace("\"base_add\": 1, \"base_add_unit\": 0", "\"base_add\": 3, \"base_add_unit\": 0")
                .replace("\"base_add_profit\": 1", "\"base_add_profit\": 3"));
        app.answers.put("app/config", AppHarness.read("app/config").replace("\"offline_reward\": 0", "\"offline_reward\": 6000"));
        app.answers.put("tasks/ad_reward", AppHarness.read("tasks/ad_reward").replace("\"diamond\"", "\"offline\""));

        // a first start offers it once the server's items are stored
        MainActivity first = start();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // the ad pays the base times the account's profit_coe 2
        assertEquals("360", text(dialog.findViewById(R.id.tv_desc)));
        // Closing pays only the base 180, which is 60 cycles of 3 in 6000 s, so 150 becomes 330.
        dialog.findViewById(R.id.close).performClick();
        assertEquals("330", text(first, R.id.tv_gold));

        // The second start offers the reward again over the stored 330. Watching the ad adds the
        // doubled 360 to reach 690, and the toast shows that same amount.
        final MainActivity second = start();
        ShadowDialog.getLatestDialog().findViewById(R.id.lay_confirm).performClick();
        assertTrue(idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "690".equals(text(second, R.id.tv_gold));
            }
        }));
        assertEquals("offline", new JSONObject(app.business("tasks/ad_reward", 0)).getString("ad_type"));
        assertEquals("360", text(ShadowToast.getLatestToast().getView(), R.id.tv_desc));
    }

    @Test
    public void backTwiceMusicFollowsSwitchPauseSyncsChangeComingSoon() throws Exception {
        MainActivity main = start();
        assertTrue(SoundManager.getBgPlayer().player.isPlaying());

        // The first back press only warns. A second press one second later starts the home screen
        // instead.
        main.onBackPressed();
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        run(1000);
        main.onBackPressed();
        Intent home = shadowOf(main).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));

        // Pausing stops the background music and posts one sync, and resuming starts the music
        // again.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        assertFalse(SoundManager.getBgPlayer().player.isPlaying());
        assertTrue(idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return app.posted("manage/sync").size() == 1;
            }
        }));
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        assertTrue(SoundManager.getBgPlayer().player.isPlaying());

        // With the music preference off, resuming leaves the paused player silent.
        SpUtils.put("file_user_data", "key_music_bg_status", false);
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        SoundManager.getBgPlayer().pause();
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        assertFalse(SoundManager.getBgPlayer().player.isPlaying());

        main.findViewById(R.id.rl_change).performClick();
        assertEquals("敬请期待", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void secondStartShowsStoredLevelsAndBalanceWithoutAskingServer() throws Exception {
        // Buying one level at 5 leaves 145 and level 2. The second start reads both from the
        // database, so manage/management is fetched only once across the two starts.
        MainActivity first = start();
        item(first, 0).findViewById(R.id.lay_btn).performClick();
        waitSaved(first, 2);
        app.home.destroy();
        String closedGold = text(first, R.id.tv_gold);

        MainActivity second = start();
        assertEquals(1, app.posted("manage/management").size());
        assertEquals("145", text(second, R.id.tv_gold));
        assertEquals("2级", text(item(second, 0), R.id.tv_weight));
        assertEquals(View.VISIBLE, item(second, 1).findViewById(R.id.img_lock).getVisibility());

        // the closed screen collects no more, so only the live one saves the gold row; its gif
        // timer stops too
        List<HomeManageEntity.DataBean.PageListBean> closedItems = ReflectionHelpers.getField(first, "pageList");
        // Clearing is_gif on the closed screen's items makes any later change visible. Six seconds
        // on they are still 0 and its gold label has not moved, while the database holds the live
        // screen's balance.
        for (HomeManageEntity.DataBean.PageListBean item : closedItems) {
            item.setIs_gif(0);
        }
        run(6000);
        assertEquals(closedGold, text(first, R.id.tv_gold));
        for (HomeManageEntity.DataBean.PageListBean item : closedItems) {
            assertEquals(0, item.getIs_gif());
        }
        assertEquals(Float.parseFloat(text(second, R.id.tv_gold)), GreenDaoHelper.getInstance(second).loadGold().getMoney(), 1e-3);
    }

    /**
     * Starts the app and idles 20 ms so the first replies and bindings settle.
     */
    private MainActivity start() throws Exception {
        MainActivity main = app.startApp();
        run(20);
        return main;
    }

    /**
     * Polls the database until the first stored item reaches the given level, and fails if the
     * harness's wait gives up.
     */
    private void waitSaved(final MainActivity main, final int level) throws Exception {
        assertTrue(idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return GreenDaoHelper.getInstance(main).loadManageList().get(0).getLevel() == level;
            }
        }));
    }

    private static void run(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /**
     * Idles up to ten 20 ms frames until no layout is pending and the row's holder exists, and
     * fails if the holder never appears.
     */
    private static View item(MainActivity main, int position) {
        RecyclerView list = main.findViewById(R.id.rlv);
        // a frame lays out the rebound rows
        for (int i = 0; i < 10 && (list.isLayoutRequested() || list.findViewHolderForAdapterPosition(position) == null); i++) {
            run(20);
        }
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull(holder);
        return holder.itemView;
    }
}
