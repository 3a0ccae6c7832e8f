package app.town.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evmetix.legend.main.MainActivity;
import com.liquid.box.AppHarness;
import com.liquid.box.R;
import com.liquid.box.x5Webview.X5WebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class RewardJobsTest {

    private final AppHarness app = new AppHarness();

    /** The DB helper outlives a test; an empty item table makes the home load the sample data again. */
    @Before
    public void freshHome() {
        GreenDaoHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase().delete("home_manage", null, null);
    }

    @After
    public void tearDown() throws Exception {
        app.stop();
        freshHome();
    }

    @Test
    public void storeExchangesGetsDiamondsByAdAndListsRecords() throws Exception {
        app.start();
        MainActivity main = app.startApp();
        Dialog store = clickForDialog(main.findViewById(R.id.img_stor));
        TextView diamonds = store.findViewById(R.id.tv_diamond_count);
        assertEquals("120", diamonds.getText().toString());
        RecyclerView goods = store.findViewById(R.id.rlv_diamond);

        Dialog reward = clickForDialog(row(goods, 0));
        assertEquals("{\"id\":\"1\"}", app.posted("behaviors/diamond_exchange").get(0).get("business_data"));
        assertEquals("2小时收益7.2K", text(reward, R.id.tv_desc));
        assertEquals("7.35K", gold(main));
        assertEquals("100", diamonds.getText().toString());

        click(row(goods, 3));
        assertEquals("兑换次数达到上限，请兑换其他商品", ShadowToast.getTextOfLatestToast());

        Dialog getDiamonds = clickForDialog(row(goods, 2));
        Dialog got = clickForDialog(getDiamonds.findViewById(R.id.lay_confirm));
        assertEquals("{\"ad_type\":\"diamond\"}", app.posted("tasks/ad_reward").get(0).get("business_data"));
        assertEquals("10钻石", text(got, R.id.tv_desc));
        assertEquals("110", diamonds.getText().toString());

        Dialog records = clickForDialog(store.findViewById(R.id.tv_diamond_record));
        assertEquals(1, app.posted("behaviors/balance_record").size());
        assertEquals(View.GONE, records.findViewById(R.id.tv_no_record).getVisibility());
        assertEquals("兑换2小时收益", ((TextView) row((RecyclerView) records.findViewById(R.id.rlv_record), 0).findViewById(R.id.tv_desc)).getText().toString());
    }

    @Test
    public void storeItemRunsOutAtItsLimitAndEmptyRecordsSaySo() throws Exception {
        app.answers.put("behaviors/diamond_exchange", "{\"code\":1,\"data\":{\"gold_type\":2,\"gold_hour\":2}}");
        app.answers.put("behaviors/balance_record", "{\"code\":1,\"data\":{\"ret_list\":[]}}");
        app.start();
        MainActivity main = app.startApp();
        Dialog store = clickForDialog(main.findViewById(R.id.tv_diamond));
        RecyclerView goods = store.findViewById(R.id.rlv_diamond);
        Dialog reward = clickForDialog(row(goods, 1));
        assertEquals("全体收益永久增加2倍", text(reward, R.id.tv_desc));
        clickForDialog(row(goods, 1));
        assertEquals("0", text(store, R.id.tv_diamond_count));
        waitFor(() -> "剩余0次".equals(((TextView) row(goods, 1).findViewById(R.id.tv_limit)).getText().toString()));
        assertEquals("剩余0次", ((TextView) row(goods, 1).findViewById(R.id.tv_limit)).getText().toString());
        click(row(goods, 1));
        assertEquals("兑换次数达到上限，请兑换其他商品", ShadowToast.getTextOfLatestToast());
        assertEquals(2, app.posted("behaviors/diamond_exchange").size());

        Dialog records = clickForDialog(store.findViewById(R.id.tv_diamond_record));
        assertEquals(View.VISIBLE, records.findViewById(R.id.tv_no_record).getVisibility());
    }

    @Test
    public void inviteShowsCodeClaimsDiamondsOpensRulesAndRefusesEmptyCode() throws Exception {
        app.start();
        MainActivity main = app.startApp();
        Dialog invite = clickForDialog(main.findViewById(R.id.img_invite));
        assertEquals(1, app.posted("bind/bind_info").size());
        assertEquals("我的邀请码：8K3M2Q", text(invite, R.id.my_code));
        assertEquals(View.VISIBLE, invite.findViewById(R.id.lay_code).getVisibility());
        assertEquals(View.GONE, invite.findViewById(R.id.tv_master_name).getVisibility());
        RecyclerView tasks = invite.findViewById(R.id.rlv_task);
        RecyclerView friends = invite.findViewById(R.id.rlv_friend);
        assertEquals(3, tasks.getAdapter().getItemCount());
        assertEquals(2, friends.getAdapter().getItemCount());

        Dialog claimed = clickForDialog(row(tasks, 0).findViewById(R.id.tv_status));
        assertEquals("{\"id\":\"11\"}", app.posted("bind/bind_diamond").get(0).get("business_data"));
        assertEquals("10", text(claimed, R.id.tv_desc));
        waitFor(() -> "已领取".equals(((TextView) row(tasks, 0).findViewById(R.id.tv_status)).getText().toString()));
        assertEquals("已领取", ((TextView) row(tasks, 0).findViewById(R.id.tv_status)).getText().toString());
        clickForDialog(row(friends, 0).findViewById(R.id.tv_status));
        assertEquals("{\"id\":\"21\"}", app.posted("bind/bind_diamond").get(1).get("business_data"));

        click(invite.findViewById(R.id.img_rule));
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(X5WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://api.server.example/pages/invite_rule", page.getStringExtra("url"));

        Dialog bind = clickForDialog(invite.findViewById(R.id.lay_code));
        click(bind.findViewById(R.id.lay_confirm));
        assertEquals("请输入好友邀请码", ShadowToast.getTextOfLatestToast());
        assertTrue(bind.isShowing());

        app.answers.put("bind/bind_info", AppHarness.read("bind/bind_info").replace("\"is_bind\": \"\"", "\"is_bind\": \"100001\"").replace("\"nick_name\": \"\"", "\"nick_name\": \"Wang\""));
        Dialog bound = clickForDialog(main.findViewById(R.id.img_invite));
        assertEquals(View.GONE, bound.findViewById(R.id.lay_code).getVisibility());
        assertEquals("Wang", text(bound, R.id.tv_master_name));
        assertEquals("100001", text(bound, R.id.tv_master_id));
    }

    @Test
    public void merchantsAndLiveAdsPayMinutesOfIncome() throws Exception {
        app.start();
        MainActivity main = app.startApp();
        Dialog merchants = clickForDialog(main.findViewById(R.id.img_merchants));
        assertEquals("{\"p_type\":\"promotion\"}", app.posted("behaviors/promotion_live").get(0).get("business_data"));
        assertEquals("5", text(merchants, R.id.tv_count));
        app.answers.put("tasks/ad_reward", "{\"code\":1,\"data\":{\"ad_type\":\"promotion\",\"gold_time\":30}}");
        Dialog reward = clickForDialog(merchants.findViewById(R.id.lay_confirm));
        assertEquals("{\"ad_type\":\"promotion\"}", app.posted("tasks/ad_reward").get(0).get("business_data"));
        assertEquals("获得30分钟收益", text(reward, R.id.tv_desc));
        assertEquals("1.8K", text(reward, R.id.tv_desc2));
        assertEquals("1.95K", gold(main));

        app.answers.put("behaviors/promotion_live", "{\"code\":1,\"data\":{\"title\":\"live\",\"gold_time\":10,\"left_num\":2,\"ad_type\":\"live\"}}");
        Dialog live = clickForDialog(main.findViewById(R.id.img_live));
        assertEquals("{\"p_type\":\"live\"}", app.posted("behaviors/promotion_live").get(1).get("business_data"));
        assertEquals("2", text(live, R.id.tv_count));
    }

    @Test
    public void redDotsHideDuringTheCooldownsAndComeBackWhenTheyEnd() throws Exception {
        app.answers.put("user/info", AppHarness.read("user/info").replace("\"merchants_time\": 0", "\"merchants_time\": 60").replace("\"live_time\": 0", "\"live_time\": 120"));
        app.start();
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
        app.start();
        MainActivity main = app.startApp();
        Dialog dbl = clickForDialog(main.findViewById(R.id.rl_double));
        app.answers.put("tasks/ad_reward", "{\"code\":1,\"data\":{\"ad_type\":\"double\"}}");
        app.answers.put("user/info", AppHarness.read("user/info").replace("\"double_time\": 0", "\"double_time\": 120"));
        final TextView label = main.findViewById(R.id.tv_doubled_time2);
        click(dbl.findViewById(R.id.lay_confirm));
        waitFor(() -> label.getText().length() > 0);
        assertEquals("{\"ad_type\":\"double\"}", app.posted("tasks/ad_reward").get(0).get("business_data"));
        assertEquals(1, ShadowToast.shownToastCount());
        assertNotNull(ShadowToast.getLatestToast().getView());
        int left = seconds(label);
        assertTrue(left > 110 && left < 120);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(left - 1, seconds(label));
        assertEquals(2f, collectDelta(main), 0f);
        ShadowLooper.idleMainLooper(120, TimeUnit.SECONDS);
        assertEquals("", label.getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.img_tv_double).getVisibility());
        assertEquals(1f, collectDelta(main), 0f);
    }

    @Test
    public void usedUpCountsRefuseTheAds() throws Exception {
        app.answers.put("user/info", AppHarness.read("user/info").replace("\"daily_left_count\": 5", "\"daily_left_count\": 0").replace("\"double_left\": 5", "\"double_left\": 0"));
        app.answers.put("behaviors/promotion_live", AppHarness.read("behaviors/promotion_live").replace("\"left_num\": 5", "\"left_num\": 0"));
        app.start();
        MainActivity main = app.startApp();
        Dialog getDiamonds = clickForDialog(main.findViewById(R.id.img_add_diamond));
        click(getDiamonds.findViewById(R.id.lay_confirm));
        assertEquals("今日次数已用完，明日再来", ShadowToast.getTextOfLatestToast());
        Dialog merchants = clickForDialog(main.findViewById(R.id.img_merchants));
        click(merchants.findViewById(R.id.lay_confirm));
        assertEquals("今日次数已用完,明日继续", ShadowToast.getTextOfLatestToast());
        Dialog dbl = clickForDialog(main.findViewById(R.id.rl_double));
        click(dbl.findViewById(R.id.lay_confirm));
        assertEquals("翻倍视频次数已用完", ShadowToast.getTextOfLatestToast());
        assertTrue(app.posted("tasks/ad_reward").isEmpty());
    }

    private static int seconds(TextView label) {
        String[] parts = label.getText().toString().split(":");
        return Integer.parseInt(parts[0]) * 3600 + Integer.parseInt(parts[1]) * 60 + Integer.parseInt(parts[2]);
    }

    private static String gold(MainActivity main) {
        return ((TextView) main.findViewById(R.id.tv_gold)).getText().toString();
    }

    private static float collectDelta(MainActivity main) {
        String before = gold(main);
        for (int i = 0; i < 50 && before.equals(gold(main)); i++) {
            ShadowLooper.idleMainLooper(30, TimeUnit.MILLISECONDS);
        }
        return Float.parseFloat(gold(main)) - Float.parseFloat(before);
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static void click(View view) throws Exception {
        Thread.sleep(550);
        assertTrue(view.performClick());
        waitFor(() -> false, 5);
    }

    private static Dialog clickForDialog(View view) throws Exception {
        final Dialog before = ShadowDialog.getLatestDialog();
        Thread.sleep(550);
        assertTrue(view.performClick());
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        assertNotSame(before, ShadowDialog.getLatestDialog());
        return ShadowDialog.getLatestDialog();
    }

    private static View row(final RecyclerView list, final int index) throws Exception {
        waitFor(() -> list.getChildCount() > index);
        return list.getChildAt(index);
    }

    private static boolean waitFor(Callable<Boolean> condition) throws Exception {
        return waitFor(condition, 250);
    }

    private static boolean waitFor(Callable<Boolean> condition, int tries) throws Exception {
        for (int i = 0; i < tries; i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
            if (condition.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }
}
