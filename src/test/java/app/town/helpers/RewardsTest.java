/*
 * Robolectric tests that drive the app's reward dialogs through AppHarness: the diamond store and
 * its records, invitations, merchant and live ads, red-dot cooldowns, double income, and ads
 * refused once their daily counts are used up. Each test starts the app, clicks views to open
 * dialogs, and checks the text shown, the toasts and the requests the app posted. A test changes a
 * server reply by putting a body under its path in app.answers before the start or click that
 * fetches it. The helpers idle the main looper until rows are laid out or the gold label changes.
 */
package app.town.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import static com.liquid.box.AppHarness.click;
import static com.liquid.box.AppHarness.clickForDialog;
import static com.liquid.box.AppHarness.idleUntil;
import static com.liquid.box.AppHarness.text;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evmetix.legend.main.MainActivity;
import com.liquid.box.AppHarness;
import com.liquid.box.R;
import com.liquid.box.x5Webview.X5WebViewActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class RewardsTest {

    @Rule
    public final AppHarness app = new AppHarness();

    @Test
    public void storeExchangesGetsDiamondsByAdAndListsRecords() throws Exception {
        MainActivity main = app.startApp();
        Dialog store = clickForDialog(main.findViewById(R.id.img_stor), 0);
        TextView diamonds = store.findViewById(R.id.tv_diamond_count);
        assertEquals("120", diamonds.getText().toString());
        RecyclerView goods = store.findViewById(R.id.rlv_diamond);

        // Row 0 is an exchange that costs 20 diamonds and pays two hours of income. At one gold a
        // second that is 7.2K, which takes the 150 balance to 7.35K.
        Dialog reward = clickForDialog(row(goods, 0), 0);
        assertEquals("{\"id\":\"1\"}", app.business("behaviors/diamond_exchange", 0));
        assertEquals("2小时收益7.2K", text(reward, R.id.tv_desc));
        assertEquals("7.35K", gold(main));
        assertEquals("100", diamonds.getText().toString());

        // Row 3 is already at its exchange limit, so the click only toasts and opens no dialog.
        click(row(goods, 3));
        assertEquals("兑换次数达到上限，请兑换其他商品", ShadowToast.getTextOfLatestToast());

        // Row 2 opens the watch-an-ad offer. Confirming it posts the diamond ad reward and credits
        // 10 diamonds, taking 100 to 110.
        Dialog getDiamonds = clickForDialog(row(goods, 2), 0);
        Dialog got = clickForDialog(getDiamonds.findViewById(R.id.lay_confirm), 0);
        assertEquals("{\"ad_type\":\"diamond\"}", app.business("tasks/ad_reward", 0));
        assertEquals("10钻石", text(got, R.id.tv_desc));
        assertEquals("110", diamonds.getText().toString());

        // Opening the record list fetches balance_record once. A non-empty list hides the
        // no-record text, and its first row describes the exchange.
        Dialog records = clickForDialog(store.findViewById(R.id.tv_diamond_record), 0);
        assertEquals(1, app.posted("behaviors/balance_record").size());
        assertEquals(View.GONE, records.findViewById(R.id.tv_no_record).getVisibility());
        assertEquals("兑换2小时收益", text(row(records.findViewById(R.id.rlv_record), 0), R.id.tv_desc));
    }

    @Test
    public void storeItemRunsOutAtItsLimitAndEmptyRecordsSaySo() throws Exception {
        // Here the exchange reply carries gold_type 2 and gold_hour 2, which the reward dialog
        // shows as a permanent doubling of all income. The empty ret_list drives the no-record
        // case at the end.
        app.answers.put("behaviors/diamond_exchange", "{\"code\":1,\"data\":{\"gold_type\":2,\"gold_hour\":2}}");
        app.answers.put("behaviors/balance_record", "{\"code\":1,\"data\":{\"ret_list\":[]}}");
        MainActivity main = app.startApp();
        Dialog store = clickForDialog(main.findViewById(R.id.tv_diamond), 0);
        RecyclerView goods = store.findViewById(R.id.rlv_diamond);
        Dialog reward = clickForDialog(row(goods, 1), 0);
        assertEquals("全体收益永久增加2倍", text(reward, R.id.tv_desc));
        // A second exchange of row 1 spends the rest of the 120 diamonds and uses up the row's
        // limit. The third click therefore only toasts, and just two exchanges reach the server.
        clickForDialog(row(goods, 1), 0);
        assertEquals("0", text(store, R.id.tv_diamond_count));
        // The row's remaining count is rebound after the exchange returns, so the test idles until
        // it reads zero.
        idleUntil(() -> "剩余0次".equals(text(row(goods, 1), R.id.tv_limit)));
        assertEquals("剩余0次", text(row(goods, 1), R.id.tv_limit));
        click(row(goods, 1));
        assertEquals("兑换次数达到上限，请兑换其他商品", ShadowToast.getTextOfLatestToast());
        assertEquals(2, app.posted("behaviors/diamond_exchange").size());

        Dialog records = clickForDialog(store.findViewById(R.id.tv_diamond_record), 0);
        assertEquals(View.VISIBLE, records.findViewById(R.id.tv_no_record).getVisibility());
    }

    @Test
    public void inviteShowsCodeClaimsDiamondsOpensRulesAndRefusesEmptyCode() throws Exception {
        MainActivity main = app.startApp();
        // With is_bind empty in the bind info, the dialog offers code entry and hides the master's
        // name.
        Dialog invite = clickForDialog(main.findViewById(R.id.img_invite), 0);
        assertEquals(1, app.posted("bind/bind_info").size());
        assertEquals("我的邀请码：8K3M2Q", text(invite, R.id.my_code));
        assertEquals(View.VISIBLE, invite.findViewById(R.id.lay_code).getVisibility());
        assertEquals(View.GONE, invite.findViewById(R.id.tv_master_name).getVisibility());
        RecyclerView tasks = invite.findViewById(R.id.rlv_task);
        RecyclerView friends = invite.findViewById(R.id.rlv_friend);
        assertEquals(3, tasks.getAdapter().getItemCount());
        assertEquals(2, friends.getAdapter().getItemCount());

        // Claiming the first task posts its id 11 and shows the 10 diamonds won. Its status
        // changes to claimed only after the list rebinds.
        Dialog claimed = clickForDialog(row(tasks, 0).findViewById(R.id.tv_status), 0);
        assertEquals("{\"id\":\"11\"}", app.business("bind/bind_diamond", 0));
        assertEquals("10", text(claimed, R.id.tv_desc));
        idleUntil(() -> "已领取".equals(text(row(tasks, 0), R.id.tv_status)));
        assertEquals("已领取", text(row(tasks, 0), R.id.tv_status));
        clickForDialog(row(friends, 0).findViewById(R.id.tv_status), 0);
        assertEquals("{\"id\":\"21\"}", app.business("bind/bind_diamond", 1));

        // The rule button starts X5WebViewActivity with the rule page under the server's base URL.
        click(invite.findViewById(R.id.img_rule));
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(X5WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://api.server.example/pages/invite_rule", page.getStringExtra("url"));

        // Confirming with no code entered only toasts, and the bind dialog stays open.
        Dialog bind = clickForDialog(invite.findViewById(R.id.lay_code), 0);
        click(bind.findViewById(R.id.lay_confirm));
        assertEquals("请输入好友邀请码", ShadowToast.getTextOfLatestToast());
        assertTrue(bind.isShowing());

        // Filling in is_bind and nick_name in the bind info makes the next open show the master's
        // name and id in place of code entry.
        app.answers.put("bind/bind_info", AppHarness.read("bind/bind_info").replace("\"is_bind\": \"\"", "\"is_bind\": \"100001\"").replace("\"nick_name\": \"\"", "\"nick_name\": \"Wang\""));
        Dialog bound = clickForDialog(main.findViewById(R.id.img_invite), 0);
        assertEquals(View.GONE, bound.findViewById(R.id.lay_code).getVisibility());
        assertEquals("Wang", text(bound, R.id.tv_master_name));
        assertEquals("100001", text(bound, R.id.tv_master_id));
    }

    @Test
    public void merchantsAndLiveAdsPayMinutesOfIncome() throws Exception {
        MainActivity main = app.startApp();
        // Opening the merchants dialog posts p_type promotion and shows the 5 plays left.
        Dialog merchants = clickForDialog(main.findViewById(R.id.img_merchants), 0);
        assertEquals("{\"p_type\":\"promotion\"}", app.business("behaviors/promotion_live", 0));
        assertEquals("5", text(merchants, R.id.tv_count));
        // The ad reward answers gold_time 30, so the dialog shows thirty minutes of income. That
        // is 1800 at one a second, and the 150 balance becomes 1.95K.
        app.answers.put("tasks/ad_reward", "{\"code\":1,\"data\":{\"ad_type\":\"promotion\",\"gold_time\":30}}");
        Dialog reward = clickForDialog(merchants.findViewById(R.id.lay_confirm), 0);
        assertEquals("{\"ad_type\":\"promotion\"}", app.business("tasks/ad_reward", 0));
        assertEquals("获得30分钟收益", text(reward, R.id.tv_desc));
        assertEquals("1.8K", text(reward, R.id.tv_desc2));
        assertEquals("1.95K", gold(main));

        // The live reply sets is_play to 2. After the live dialog opens, main.musicPlayer holds a
        // different player, and that player is playing.
        AppHarness.soundsLast(1000);
        MediaPlayer before = main.musicPlayer.player;
        app.answers.put("behaviors/promotion_live", "{\"code\":1,\"data\":{\"title\":\"live\",\"gold_time\":10,\"left_num\":2,\"ad_type\":\"live\",\"is_play\":2}}");
        Dialog live = clickForDialog(main.findViewById(R.id.img_live), 0);
        assertEquals("{\"p_type\":\"live\"}", app.business("behaviors/promotion_live", 1));
        assertEquals("2", text(live, R.id.tv_count));
        assertNotSame(before, main.musicPlayer.player);
        assertTrue(main.musicPlayer.player.isPlaying());
    }

    @Test
    public void redDotsHideDuringTheCooldownsAndComeBackWhenTheyEnd() throws Exception {
        // merchants_time 60 and live_time 120 are cooldown seconds. Both dots start hidden; the
        // merchants dot returns after 60 s of looper time, and the live dot only after another 60.
        app.answers.put("user/info", AppHarness.read("user/info").replace("\"merchants_time\": 0", "\"merchants_time\": 60").replace("\"live_time\": 0", "\"live_time\": 120"));
        MainActivity main = app.startApp();
        View merchantsDot = main.findViewById(R.id.merchants_red_dot);
        View liveDot = main.findViewById(R.id.live_red_dot);
        assertEquals(View.GONE, merchantsDot.getVisibility());
        assertEquals(View.GONE, liveDot.getVisibility());
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, merchantsDot.getVisibility());
        assertEquals(View.GONE, liveDot.getVisibility());
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, liveDot.getVisibility());
    }

    @Test
    public void doubleAdDoublesCollectsWhileTheLabelCountsDown() throws Exception {
        MainActivity main = app.startApp();
        Dialog doubleDialog = clickForDialog(main.findViewById(R.id.rl_double), 0);
        // user/info is changed before the confirm so that the refresh after the ad reports 120 s
        // of double time. The label fills in once that answer lands.
        app.answers.put("tasks/ad_reward", "{\"code\":1,\"data\":{\"ad_type\":\"double\"}}");
        app.answers.put("user/info", AppHarness.read("user/info").replace("\"double_time\": 0", "\"double_time\": 120"));
        final TextView label = main.findViewById(R.id.tv_doubled_time2);
        click(doubleDialog.findViewById(R.id.lay_confirm));
        idleUntil(() -> label.getText().length() > 0);
        assertEquals("{\"ad_type\":\"double\"}", app.business("tasks/ad_reward", 0));
        assertEquals(1, ShadowToast.shownToastCount());
        assertNotNull(ShadowToast.getLatestToast().getView());
        // Looper time passes while waiting for the label, so the countdown is already a little
        // under 120. It then drops by exactly one for each idled second.
        int left = seconds(label);
        assertTrue(left > 110 && left < 120);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(left - 1, seconds(label));
        // At one gold a second, a collect while doubled adds 2. After 120 more seconds the label
        // clears, the double badge returns, and a collect adds 1.
        assertEquals(2f, collectDelta(main), 0f);
        ShadowLooper.idleMainLooper(120, TimeUnit.SECONDS);
        assertEquals("", label.getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.img_tv_double).getVisibility());
        assertEquals(1f, collectDelta(main), 0f);
    }

    @Test
    public void usedUpCountsRefuseTheAds() throws Exception {
        // With zero daily diamond ads, zero double ads and zero merchant plays left, each confirm
        // answers with its own toast, and no ad reward is ever posted.
        app.answers.put("user/info", AppHarness.read("user/info").replace("\"daily_left_count\": 5", "\"daily_left_count\": 0").replace("\"double_left\": 5", "\"double_left\": 0"));
        app.answers.put("behaviors/promotion_live", AppHarness.read("behaviors/promotion_live").replace("\"left_num\": 5", "\"left_num\": 0"));
        MainActivity main = app.startApp();
        Dialog getDiamonds = clickForDialog(main.findViewById(R.id.img_add_diamond), 0);
        click(getDiamonds.findViewById(R.id.lay_confirm));
        assertEquals("今日次数已用完，明日再来", ShadowToast.getTextOfLatestToast());
        Dialog merchants = clickForDialog(main.findViewById(R.id.img_merchants), 0);
        click(merchants.findViewById(R.id.lay_confirm));
        assertEquals("今日次数已用完,明日继续", ShadowToast.getTextOfLatestToast());
        Dialog doubleDialog = clickForDialog(main.findViewById(R.id.rl_double), 0);
        click(doubleDialog.findViewById(R.id.lay_confirm));
        assertEquals("翻倍视频次数已用完", ShadowToast.getTextOfLatestToast());
        assertTrue(app.posted("tasks/ad_reward").isEmpty());
    }

    /**
     * Parses an H:MM:SS label into seconds; for example, 0:01:58 gives 118.
     */
    private static int seconds(TextView label) {
        String[] parts = label.getText().toString().split(":");
        return Integer.parseInt(parts[0]) * 3600 + Integer.parseInt(parts[1]) * 60 + Integer.parseInt(parts[2]);
    }

    private static String gold(MainActivity main) {
        return text(main, R.id.tv_gold);
    }

    /**
     * Idles in steps of 30 ms, up to 50 steps, until the gold label changes, then returns the
     * difference. If the label never moves within 1.5 s it returns 0. The label must be a plain
     * number for Float.parseFloat, so this works only while the balance is below the K form.
     */
    private static float collectDelta(MainActivity main) {
        String before = gold(main);
        for (int i = 0; i < 50 && before.equals(gold(main)); i++) {
            ShadowLooper.idleMainLooper(30, TimeUnit.MILLISECONDS);
        }
        return Float.parseFloat(gold(main)) - Float.parseFloat(before);
    }

    /**
     * Waits until the list holds more than index children, then returns the child at that layout
     * position.
     */
    private static View row(final RecyclerView list, final int index) throws Exception {
        idleUntil(() -> list.getChildCount() > index);
        return list.getChildAt(index);
    }
}
