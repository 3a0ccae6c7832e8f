/*
 * Drives the app under Robolectric through AppHarness: each test sets the canned JSON answers it
 * needs, starts MainActivity, taps views, then checks what was posted, the stored item rows, the
 * gold balance and any toast. start, waitDialog and item run a few short looper frames so that
 * dialogs and lists are laid out before their children are read; await and idleUntil wait on
 * conditions instead. The challenge tests follow level-ups into challenge_update, the invest tests
 * follow purchases into investment_update and the balance, and the last test follows an industry
 * claim to the withdraw page.
 */
package app.town.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import static com.liquid.box.AppHarness.await;
import static com.liquid.box.AppHarness.row;
import static com.liquid.box.AppHarness.text;

import android.app.Dialog;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.evmetix.legend.main.MainActivity;
import com.evmetix.legend.main.dbentry.MyGoldEntry;
import com.evmetix.legend.main.invest.entry.InvestListEntity;
import com.evmetix.legend.main.withdraw.WithdrawActivity;
import com.google.gson.Gson;
import com.liquid.box.AppHarness;
import com.liquid.box.R;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * The challenge, the investors, the industry plan, and the buff rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class ChallengeInvestIndustryTest {

    @Rule
    public final AppHarness app = new AppHarness();
    /**
     * Set by start; the tests that touch the UI call it first.
     */
    private MainActivity main;

    @Test
    public void challengeButtonShowsProgressPagesAndPageTapSwitchesList() throws Exception {
        start(threeUnlocked());
        assertTrue(main.findViewById(R.id.rl_challenge).isShown());
        main.findViewById(R.id.rl_challenge).performClick();
        Dialog dialog = waitDialog(R.id.rlv_page);
        // The first post to manage/challenge carries the item id as JSON.
        assertEquals("{\"id\":\"1\"}", app.business("manage/challenge", 0));
        assertEquals("0/33", text(dialog.findViewById(R.id.tv_progress)));
        RecyclerView pages = dialog.findViewById(R.id.rlv_page);
        RecyclerView list = dialog.findViewById(R.id.rlv_page_list);
        assertEquals(10, pages.getChildCount());
        assertEquals(Arrays.asList("柠檬水摊升到25级 收益翻倍", "柠檬水摊升到50级 收益翻倍", "柠檬水摊升到100级 产出时间减半"),
                texts(list, R.id.tv_desc));

        // Tapping the second tab swaps the list to the second item's challenges, checked here by
        // its first row.
        pages.getChildAt(1).findViewById(R.id.lay_page).performClick();
        frames();
        assertEquals("果汁店升到25级 收益翻倍", texts(list, R.id.tv_desc).get(0));
    }

    @Test
    public void itemAtChallengeLevelPostsUpdateOnlyWithCodeAndStoresNextLevelAndBuff() throws Exception {
        // Blanking the challenge code in the user answer makes the first level-up run without one.
        app.answers.put("user/info", AppHarness.read("user/info").replace("\"ch_202401\"", "\"\""));
        // Item 1 starts at level 24, so one tap reaches 25, the first challenge level listed in
        // the previous test.
        start(AppHarness.read("manage/management").replace("\"level\": 1,", "\"level\": 24,"));
        itemButton(0).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !app.posted("behaviors/red_pack").isEmpty();
            }
        });
        // The sleep and frames give any challenge_update post time to appear before the test
        // asserts that none was sent, since the code was empty.
        Thread.sleep(200);
        frames();
        assertTrue(app.posted("manage/challenge_update").isEmpty());

        // Removing the override lets the harness serve the sample user info, which carries a code.
        app.answers.remove("user/info");
        UserManager.getInstance().refreshUserInfo(null);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !UserManager.getInstance().getChallengeCode().isEmpty();
            }
        });
        // The second tap posts the level it reaches, 26, and the answer moves row 1's challenge
        // level to 50 with a doubled income factor.
        itemButton(0).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return row(main, "1").getChallenge_level() == 50 && toastWith("柠檬水摊挑战成功 收益翻倍") != null;
            }
        });
        JSONObject sent = new JSONObject(app.business("manage/challenge_update", 0));
        assertEquals("1", sent.getString("id"));
        assertEquals("26", sent.getString("level"));
        assertEquals(2f, row(main, "1").getBase_add_profit(), 0f);
        // The toast built for the success text shows the reward of 5 from the answer.
        assertEquals("5", text(toastWith("柠檬水摊挑战成功 收益翻倍").findViewById(R.id.tv_reward)));
    }

    @Test
    public void challengeTimeBuffBelowOneSecondBecomesIncomeBuff() throws Exception {
        app.answers.put("manage/challenge_update", "{\"code\":1,\"data\":{\"next_level\":50,\"ret_list\":["
                + "{\"id\":\"1\",\"buffer_type\":1,\"add_value\":2,\"add_reward\":5,\"desc\":\"a\"},"
                + "{\"id\":\"2\",\"buffer_type\":1,\"add_value\":2,\"add_reward\":5,\"desc\":\"b\"}]}}");
        start(null);
        // Called directly, without the UI, to post level 25 for item 1 and apply the canned
        // answer.
        FeaturesUtil.updateChallenge(main, "1", "25");
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return row(main, "1").getChallenge_level() == 50;
            }
        });
        // item 1 runs 1 s cycles: halving would give 0 s, so its income doubles instead
        assertEquals(1, (int) row(main, "1").getBase_time());
        assertEquals(2f, row(main, "1").getBase_add_profit(), 0f);
        // item 2 runs 3 s cycles: 3 / 2 = 1 s, income unchanged; its challenge level is not the one answered
        assertEquals(1, (int) row(main, "2").getBase_time());
        assertEquals(1f, row(main, "2").getBase_add_profit(), 0f);
        assertEquals(25, row(main, "2").getChallenge_level());
    }

    @Test
    public void investOneAppliesBuffAddsNewInvestorAndLowersBalance() throws Exception {
        // A balance of 300 covers the first investor at 50.
        start(threeUnlocked().replace("\"coin_balance\": 150", "\"coin_balance\": 300"));
        main.findViewById(R.id.rl_invest).performClick();
        Dialog dialog = waitDialog(R.id.rlv_invest);
        assertEquals(1, app.posted("manage/investment").size());
        final RecyclerView list = dialog.findViewById(R.id.rlv_invest);
        // Five investors are shown; after a purchase the list moves up one and a further investor
        // fills the last row.
        assertEquals(Arrays.asList("50", "200", "500", "2K", "8K"), texts(list, R.id.tv_price));

        list.getChildAt(0).findViewById(R.id.img_invest).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(list, R.id.tv_price).equals(Arrays.asList("200", "500", "2K", "8K", "20K"));
            }
        });
        assertEquals("{\"id\":[\"101\"]}", app.business("manage/investment_update", 0));
        // 300 − 50 = 250, shown in the header and written to the stored gold row.
        assertEquals("250", text(main.findViewById(R.id.tv_gold)));
        assertEquals(250f, GreenDaoHelper.getInstance(main).loadGold().getMoney(), 0f);
        // buff type 2 on item 1: its stored income factor doubles and the grid is reloaded from the
        // rows, priced again
        assertEquals(2f, row(main, "1").getBase_add_profit(), 0f);
        assertEquals("2/秒", text(item(0).findViewById(R.id.tv_get_cash)));
        assertEquals("5", text(item(0).findViewById(R.id.tv_feed_cast)));
    }

    @Test
    public void investInTheLastInvestorLowersBalance() throws Exception {
        // A single investor and an update answer with no follow-up list check that the balance
        // still drops when no investor remains.
        app.answers.put("manage/investment", "{\"code\":1,\"data\":{\"is_play\":0,\"investment_list\":["
                + "{\"id\":\"101\",\"icon\":\"\",\"desc\":\"a\",\"count\":50,\"unit\":0}]}}");
        app.answers.put("manage/investment_update", "{\"code\":1,\"data\":{\"ret_li\":[],"
                + "\"profit_coe\":1,\"change_coe\":1,\"investment_list\":[]}}");
        start(threeUnlocked().replace("\"coin_balance\": 150", "\"coin_balance\": 300"));
        main.findViewById(R.id.rl_invest).performClick();
        Dialog dialog = waitDialog(R.id.rlv_invest);
        ((RecyclerView) dialog.findViewById(R.id.rlv_invest)).getChildAt(0).findViewById(R.id.img_invest).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "250".equals(text(main.findViewById(R.id.tv_gold)));
            }
        });
        assertEquals(250f, GreenDaoHelper.getInstance(main).loadGold().getMoney(), 0f);
    }

    @Test
    public void aRefusedInvestmentLeavesTheListRedrawnWithoutTheInvestor() throws Exception {
        // Code 0 refuses the purchase; the dialog still drops the tapped investor, leaving four
        // prices.
        app.answers.put("manage/investment_update", "{\"code\":0}");
        start(threeUnlocked().replace("\"coin_balance\": 150", "\"coin_balance\": 300"));
        main.findViewById(R.id.rl_invest).performClick();
        RecyclerView list = waitDialog(R.id.rlv_invest).findViewById(R.id.rlv_invest);
        list.getChildAt(0).findViewById(R.id.img_invest).performClick();
        // Waits for the first update post.
        await(app.posts("manage/investment_update", 1));
        frames();
        assertEquals(Arrays.asList("200", "500", "2K", "8K"), texts(list, R.id.tv_price));
    }

    @Test
    public void investAllSendsAffordableIdsOnceThenShortBalanceToastAndRedDotFollowsBalance() throws Exception {
        // 560 affords the first two investors, 50 and 200, leaving 310, which is below the next at
        // 500.
        start(threeUnlocked().replace("\"coin_balance\": 150", "\"coin_balance\": 560"));
        final View redDot = main.findViewById(R.id.invest_red_dot);
        // the account's cheapest investor costs 500; the dot is checked 3 s after a collect
        assertTrue(AppHarness.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return redDot.getVisibility() == View.VISIBLE;
            }
        }, 100));

        main.findViewById(R.id.rl_invest).performClick();
        Dialog dialog = waitDialog(R.id.img_invest_all);
        dialog.findViewById(R.id.img_invest_all).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Float.parseFloat(text(main.findViewById(R.id.tv_gold))) < 500;
            }
        });
        // One post carries both affordable ids; 103 is left out.
        assertEquals(1, app.posted("manage/investment_update").size());
        assertEquals("{\"id\":[\"101\",\"102\"]}", app.business("manage/investment_update", 0));

        // With 310 left nothing more is affordable, so the second tap only toasts the short
        // balance and posts nothing.
        dialog.findViewById(R.id.img_invest_all).performClick();
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        assertTrue(AppHarness.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return redDot.getVisibility() == View.GONE;
            }
        }, 100));
        assertEquals(1, app.posted("manage/investment_update").size());
    }

    @Test
    public void investBuffsCostTypeFoldsIntoPriceIncomeTypeMultipliesIncome() throws Exception {
        // Item 3 gets a cost buff of 0.5 and item 2 an income buff of 3.
        app.answers.put("manage/investment_update", "{\"code\":1,\"data\":{\"ret_li\":["
                + "{\"id\":\"3\",\"buff_type\":1,\"buff_value\":0.5},{\"id\":\"2\",\"buff_type\":2,\"buff_value\":3}],"
                + "\"profit_coe\":1,\"change_coe\":1,\"investment_list\":[]}}");
        start(null);
        FeaturesUtil.updateInvestment(main, "{\"id\":[\"103\"]}", null);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Item 3's sample cost is 900, so waiting for it to change waits for the answer to
                // be applied.
                return row(main, "3").getBase_cost() != 900f;
            }
        });
        // 900 × 0.5 = 450: the cost type changes only the price and leaves both income factors at
        // 1.
        assertEquals(450f, row(main, "3").getBase_cost(), 0f);
        assertEquals(1f, row(main, "3").getBase_cast_profit(), 0f);
        assertEquals(1f, row(main, "3").getBase_add_profit(), 0f);
        // The income type sets item 2's income factor to 3 and leaves its cost at 80.
        assertEquals(3f, row(main, "2").getBase_add_profit(), 0f);
        assertEquals(80f, row(main, "2").getBase_cost(), 0f);
    }

    @Test
    public void collectInvestIdsTakesAffordableInvestorsInOrderAndSkipsTheRest() {
        List<InvestListEntity.DataBean.InvestmentListBean> list = new ArrayList<>();
        list.add(investor("101", 2, 1));
        list.add(investor("102", 600, 0));
        list.add(investor("103", 300, 0));
        list.add(investor("104", 200, 0));
        list.add(investor("105", 1, 0));
        // Investors are taken in list order whenever the remaining balance covers them; one that
        // does not fit, like 102 here, is skipped and the scan goes on, so 103 and 104 still fit
        // while 105 no longer does.
        assertEquals(Arrays.asList("101", "103", "104"), InvestCalculator.collectInvestIds(new MyGoldEntry(2.5f, 1), list));
        // A balance of 0.5 at unit 0 buys none, not even the investor costing 1, and yields an
        // empty list rather than null.
        assertEquals(new ArrayList<String>(), InvestCalculator.collectInvestIds(new MyGoldEntry(0.5f, 0), list));
    }

    @Test
    public void industryListsPlansAndClaimShowsAwardThatOpensWithdraw() throws Exception {
        start(threeUnlocked());
        main.findViewById(R.id.rl_industrylevel_up).performClick();
        Dialog dialog = waitDialog(R.id.rlv_level);
        assertEquals(1, app.posted("manage/industry").size());
        RecyclerView list = dialog.findViewById(R.id.rlv_level);
        // The adapter holds four plans, while the three rows checked below are the ones laid out.
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals(Arrays.asList("成为小摊主", "成为小老板", "成为店长"), texts(list, R.id.tv));
        assertEquals(Arrays.asList("1/1", "1/2", "1/3"), texts(list, R.id.tv_progress));

        list.getChildAt(0).findViewById(R.id.img_statu).performClick();
        Dialog award = waitDialog(R.id.tv_award);
        // Claiming the first plan posts its need_level.
        assertEquals("{\"need_level\":\"1\"}", app.business("manage/industry_update", 0));
        assertEquals("1", text(award.findViewById(R.id.tv_award)));
        assertEquals("产业规划完成，现金奖励已到账，可前往提现", text(award.findViewById(R.id.tv_desc)));
        // Confirming the award opens the withdraw page.
        award.findViewById(R.id.lay_confirm).performClick();
        AppHarness.started(main, WithdrawActivity.class);
    }

    private void start(String management) throws Exception {
        // null leaves the harness's default management answer in place.
        if (management != null) {
            app.answers.put("manage/management", management);
        }
        main = app.startApp();
        // A few frames let the first layout pass run before the tests read views.
        frames();
    }

    /** The sample data with items 2 and 3 unlocked too, so the right-hand buttons show. */
    private static String threeUnlocked() throws Exception {
        // The replacements must match the sample text exactly, so a change to its spacing or field
        // order turns them into silent no-ops.
        return AppHarness.read("manage/management")
                .replace("\"果汁店\", \"level\": 1, \"lock_status\": 1", "\"果汁店\", \"level\": 1, \"lock_status\": 0")
                .replace("\"奶茶店\", \"level\": 1, \"lock_status\": 1", "\"奶茶店\", \"level\": 1, \"lock_status\": 0");
    }

    private static InvestListEntity.DataBean.InvestmentListBean investor(String id, float count, int unit) {
        // Built from JSON through Gson, the way the app receives investors; a float count such as
        // 2 is written as 2.0 in the JSON.
        return new Gson().fromJson("{\"id\":\"" + id + "\",\"count\":" + count + ",\"unit\":" + unit + "}",
                InvestListEntity.DataBean.InvestmentListBean.class);
    }

    private static View toastWith(String desc) {
        // Every toast shown so far is scanned, so an earlier toast with the same text also
        // matches.
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            // Toasts without a custom view are skipped.
            View view = toast.getView() == null ? null : toast.getView().findViewById(R.id.tv_desc);
            if (view != null && text(view).equals(desc)) {
                return toast.getView();
            }
        }
        return null;
    }

    private View item(int position) {
        // Frames run first so the grid reflects the latest reload before a child is read.
        frames();
        return ((RecyclerView) main.findViewById(R.id.rlv)).getChildAt(position);
    }

    private View itemButton(int position) {
        return item(position).findViewById(R.id.lay_btn);
    }

    private static List<String> texts(RecyclerView list, int viewId) {
        List<String> result = new ArrayList<>();
        // Only laid-out children are read, not every adapter item, so rows off screen are missing
        // from the result.
        for (int i = 0; i < list.getChildCount(); i++) {
            result.add(text(list.getChildAt(i).findViewById(viewId)));
        }
        return result;
    }

    /** Lets the paused frames run (layout) with the clock moved by a few milliseconds only. */
    private static void frames() {
        for (int i = 0; i < 3; i++) {
            ShadowLooper.idleMainLooper(AppHarness.STEP_MS, TimeUnit.MILLISECONDS);
        }
    }

    private static Dialog waitDialog(int viewId) throws Exception {
        Dialog dialog = AppHarness.awaitDialog(viewId);
        // Frames run after the dialog appears so its lists have children to read.
        frames();
        return dialog;
    }
}
