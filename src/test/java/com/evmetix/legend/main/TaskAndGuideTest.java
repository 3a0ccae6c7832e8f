/*
 * Robolectric tests that drive the started home screen through the task panel, its claim and
 * reward dialogs, and the guide overlays, using AppHarness for stubbed server answers, recorded
 * posts and dialog waits. Each test sets its answers first and then calls start, which opens the
 * app and waits until the item grid has a laid-out child. Since startApp pauses the frames, later
 * steps move the clock themselves with frames, pass or laterCheck, so posted answers and item
 * timers get to run. Guides are found by tag among the decor view's GuideView children and are
 * tapped with synthetic touch events at the middle of the view they point at. refresh swaps the
 * user/info answer and waits until UserManager reports a successful reload.
 */
package com.evmetix.legend.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import static com.liquid.box.AppHarness.awaitDialog;
import static com.liquid.box.AppHarness.text;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.evmetix.legend.main.withdraw.WithdrawActivity;
import com.liquid.box.AppHarness;
import com.liquid.box.R;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import app.town.helpers.DensityUtils;
import app.town.helpers.GuideView;
import app.town.helpers.UserManager;

/** The task panel, its claim and reward dialogs, and the first-run guides, walked on the started app. */
@RunWith(RobolectricTestRunner.class)
public class TaskAndGuideTest {

    /**
     * Starts the stub server and clears the statics before each test and stops it after; answers
     * put before start are what the first loads of the app receive.
     */
    @Rule
    public final AppHarness app = new AppHarness();
    /**
     * Set by start; item and guide read it, so start must run before either is used.
     */
    private MainActivity main;

    @Test
    public void taskPanelFollowsItemLevelAndClaimOpensProgressDialogWithAd() throws Exception {
        // The account's task_info gets task_status 1, and the ad_reward answer is set ahead so the
        // later watch-video click is answered.
        app.answers.put("user/info", account("task_status", 1));
        app.answers.put("tasks/ad_reward", "{\"code\":1,\"data\":{\"ad_type\":\"red_target\",\"ad_reward\":\"0.6\"}}");
        start();
        // Title, reward and the 1/10 progress all come from the stub account as the panel shows it
        // after start.
        assertEquals("第1个产业升到10级", text(main, R.id.tv_task_title));
        assertEquals("0.3元", text(main, R.id.tv_task_reward));
        assertEquals("1/10", text(main, R.id.tv_task_progress));
        assertNotNull(main.findViewById(R.id.img_task_statu).getAnimation());

        // One upgrade of item 0 moves the progress from 1/10 to 2/10 and the bar to 2 of 10, so
        // for this task the panel counts item 0's level.
        item(0).findViewById(R.id.lay_btn).performClick();
        ProgressBar bar = main.findViewById(R.id.task_progress);
        assertEquals("2/10", text(main, R.id.tv_task_progress));
        assertEquals(2, bar.getProgress());
        assertEquals(10, bar.getMax());

        // Clicking the status image posts tasks/red_target with the task id and opens the dialog
        // holding start_next_level.
        main.findViewById(R.id.img_task_statu).performClick();
        Dialog dialog = awaitDialog(R.id.start_next_level);
        assertEquals("{\"task_id\":\"10001\"}", app.business("tasks/red_target", 0));
        // The percentage shown comes from the tasks/red_target stub, not from the progress above.
        assertEquals("64.00%", text(dialog, R.id.tv_progress));
        assertEquals("开始下一等级", text(dialog, R.id.start_next_level));
        // Without is_novice the first-time button stays hidden and the watch-video button is used.
        assertEquals(View.GONE, dialog.findViewById(R.id.lay_confirm_first).getVisibility());
        dialog.findViewById(R.id.lay_confirm_watch_video).performClick();
        // The watch-video click ends in a post to tasks/ad_reward; the dialog is checked only once
        // that post is recorded.
        await(app.posts("tasks/ad_reward", 1));
        assertEquals("{\"ad_type\":\"red_target\"}", app.business("tasks/ad_reward", 0));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void noviceAndPlainRewardButtonsLeadToWithdraw() throws Exception {
        app.answers.put("user/info", account("task_status", 1));
        // is_novice 1 in the dialog info hides the watch-video and next-level buttons and leaves
        // lay_confirm_first.
        app.answers.put("tasks/red_target", redTarget("is_novice", 1));
        start();
        main.findViewById(R.id.img_task_statu).performClick();
        Dialog dialog = awaitDialog(R.id.start_next_level);
        assertEquals(View.GONE, dialog.findViewById(R.id.lay_confirm_watch_video).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.start_next_level).getVisibility());
        // The novice button posts message type 2: the withdraw guide, whose tap opens the withdraw screen.
        dialog.findViewById(R.id.lay_confirm_first).performClick();
        // Lets the posted message add the withdraw guide to the decor view before guide looks it
        // up.
        frames();
        // The tap at the middle of tv_withdraw removes the guide and starts WithdrawActivity.
        tap(guide("withdraw_guide"), main.findViewById(R.id.tv_withdraw));
        assertNull(guide("withdraw_guide"));
        AppHarness.started(main, WithdrawActivity.class);

        // The plain dialog of another task with if_withdraw 1 opens the withdraw screen itself.
        JSONObject next = new JSONObject(account("task_status", 1));
        // A different task id with if_withdraw 1; have_double 0 below makes the dialog the plain
        // one, found by img_tv.
        next.getJSONObject("data").getJSONObject("task_info").put("task_id", 10002).put("if_withdraw", 1);
        app.answers.put("tasks/red_target", redTarget("have_double", 0));
        // Reloads the account so the panel holds task 10002 before its image is clicked.
        refresh(next.toString());
        main.findViewById(R.id.img_task_statu).performClick();
        awaitDialog(R.id.img_tv).findViewById(R.id.lay_confirm).performClick();
        // Index 1 is this test's second post to tasks/red_target.
        assertEquals("{\"task_id\":\"10002\"}", app.business("tasks/red_target", 1));
        AppHarness.started(main, WithdrawActivity.class);
        assertNull(guide("withdraw_guide"));
    }

    @Test
    public void firstRunDialogueAndItemGuidesBuyLevelsOfItemOne() throws Exception {
        // Turns the guides on by text replacement, which needs the stub file to hold exactly
        // "guide_enabled": 0 with that spacing.
        app.answers.put("app/config", AppHarness.read("app/config").replace("\"guide_enabled\": 0", "\"guide_enabled\": 1"));
        start();
        // The first dialogue guide shows guide_1; tapping its image hands over to the manage_level
        // guide.
        GuideView dialogue = guide("dialogue1");
        assertEquals(main.getString(R.string.guide_1), text(dialogue, R.id.tv_desc));
        dialogue.findViewById(R.id.img_desc).performClick();
        assertEquals("请点击生产", text(guide("manage_level"), R.id.tv_level));
        // One tap through the guide buys one level: item 0 goes from 1 to 2 and the guide closes.
        tap(guide("manage_level"), item(0));
        frames();
        assertNull(guide("manage_level"));
        assertEquals("2级", text(item(0), R.id.tv_weight));
        dialogue = guide("dialogue1");
        assertEquals(main.getString(R.string.guide_2), text(dialogue, R.id.tv_desc));
        dialogue.findViewById(R.id.img_desc).performClick();
        // After the second dialogue, three more taps take item 0 from level 2 to 5, and the task
        // progress follows at 5/10.
        for (int i = 0; i < 3; i++) {
            tap(guide("manage_level"), item(0));
            frames();
        }
        assertNull(guide("manage_level"));
        assertEquals("5级", text(item(0), R.id.tv_weight));
        assertEquals("5/10", text(main, R.id.tv_task_progress));
    }

    @Test
    public void investGuideShowsOnceWhenThreeItemsAreUnlocked() throws Exception {
        JSONObject manage = new JSONObject(AppHarness.read("manage/management"));
        // Indexes 1 and 2 are unlocked at level 1, so together with item 0 three items are open
        // from the start.
        for (int i = 1; i < 3; i++) {
            manage.getJSONObject("data").getJSONArray("page_list").getJSONObject(i).put("lock_status", 0).put("level", 1);
        }
        app.answers.put("manage/management", manage.toString());
        start();
        // Six seconds let the item timers collect, which schedules the balance check that opens
        // the invest guide.
        pass(6);
        GuideView invest = guide("invest_guide");
        assertEquals(main.getString(R.string.guide_3), text(invest, R.id.tv_desc));
        assertNull(guide("manage_level"));
        // Tapping rl_invest through the guide posts manage/investment and removes the guide.
        tap(invest, main.findViewById(R.id.rl_invest));
        await(app.posts("manage/investment", 1));
        assertNull(guide("invest_guide"));
        // A later check must not bring the guide back, so it shows once.
        laterCheck();
        assertNull(guide("invest_guide"));
    }

    @Test
    public void reachingTaskLevelOpensCompleteTaskGuideThenRewardAndWithdrawGuide() throws Exception {
        app.answers.put("tasks/red_target", redTarget("have_double", 0));
        start();
        // Item 0 starts at level 1: eight upgrades reach 9 without the guide, and the ninth
        // reaches the task's level 10 and opens it.
        for (int i = 0; i < 8; i++) {
            item(0).findViewById(R.id.lay_btn).performClick();
            frames();
        }
        assertNull(guide("complete_task_guide"));
        item(0).findViewById(R.id.lay_btn).performClick();
        // The tap lands on the status image, which lies inside the other highlighted view (the panel).
        tap(guide("complete_task_guide"), main.findViewById(R.id.img_task_statu));
        Dialog dialog = awaitDialog(R.id.img_tv);
        assertNull(guide("complete_task_guide"));
        // The first post to tasks/red_target carries task 10001.
        assertEquals("{\"task_id\":\"10001\"}", app.business("tasks/red_target", 0));
        // Task 10001's plain dialog opens the withdraw guide instead of the withdraw screen.
        dialog.findViewById(R.id.lay_confirm).performClick();
        frames();
        // No activity was started; the withdraw screen waits for the guide tap.
        assertNull(shadowOf(main).getNextStartedActivity());
        tap(guide("withdraw_guide"), main.findViewById(R.id.tv_withdraw));
        AppHarness.started(main, WithdrawActivity.class);
    }

    @Test
    public void unlockGuideWaitsForBalance60WhileItemTwoIsLocked() throws Exception {
        // guide_enabled is 0 here: the unlock guide does not depend on it.
        app.answers.put("manage/management", AppHarness.read("manage/management").replace("\"coin_balance\": 150", "\"coin_balance\": 50"));
        // With 50 coins, below the 80 that the unlock costs, no guide shows after six seconds.
        start();
        pass(6);
        assertNull(guide("manage_level"));
        // Thirty more seconds of collecting push the balance past 80.
        pass(30);
        assertTrue(Float.parseFloat(text(main, R.id.tv_gold)) > 80);
        // The next balance check now opens the unlock guide on item 1.
        laterCheck();
        GuideView unlock = guide("manage_level");
        assertEquals("请点击解锁", text(unlock, R.id.tv_level));
        float before = Float.parseFloat(text(main, R.id.tv_gold));
        // Tapping item 1 through the guide unlocks it, hides its lock and takes 80 from the
        // balance.
        tap(unlock, item(1));
        frames();
        assertNull(guide("manage_level"));
        assertEquals(View.GONE, item(1).findViewById(R.id.img_lock).getVisibility());
        assertEquals(before - 80, Float.parseFloat(text(main, R.id.tv_gold)), 0.01);
    }

    @Test
    public void accountRefreshKeepsLiveProgressAndPlacesNoviceHands() throws Exception {
        start();
        ProgressBar bar = main.findViewById(R.id.task_progress);
        // Before any upgrade the bar shows 10 of 100.
        assertEquals(10, bar.getProgress());
        assertEquals(100, bar.getMax());
        item(0).findViewById(R.id.lay_btn).performClick();
        item(0).findViewById(R.id.lay_btn).performClick();
        // After two upgrades the refresh brings ratio 42.9, yet the panel keeps the live 3/10 and
        // bar 3 because this task follows item 0's level.
        refresh(account("ratio", 42.9));
        assertEquals("3/10", text(main, R.id.tv_task_progress));
        assertEquals(3, bar.getProgress());

        // A task that no item level feeds takes the server's percentage, cut down to a whole number.
        JSONObject novice = new JSONObject(account("ratio", 42.9));
        JSONObject task = novice.getJSONObject("data").getJSONObject("task_info").put("is_novice", 1).put("task_id", 20001);
        // Each row is a task_type and the hand's expected top margin in dp.
        int[][] hands = {{101, -20}, {102, 90}, {103, 35}};
        for (int[] hand : hands) {
            task.put("task_type", hand[0]);
            refresh(novice.toString());
            // 42.9 cut to a whole number gives 42 on a bar of 100.
            assertEquals(42, bar.getProgress());
            assertEquals(100, bar.getMax());
            assertEquals("1/10", text(main, R.id.tv_task_progress));
            View handView = main.findViewById(R.id.hand_anim);
            assertEquals(View.VISIBLE, handView.getVisibility());
            assertEquals(DensityUtils.dp2px(main, hand[1]), ((RelativeLayout.LayoutParams) handView.getLayoutParams()).topMargin);
        }
        View hand2 = main.findViewById(R.id.hand_anim2);
        // Type 106 aligns the second hand to the parent's right; type 104 below clears that rule.
        task.put("task_type", 106);
        refresh(novice.toString());
        assertEquals(View.VISIBLE, hand2.getVisibility());
        assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) hand2.getLayoutParams()).getRule(RelativeLayout.ALIGN_PARENT_RIGHT));
        task.put("task_type", 104);
        refresh(novice.toString());
        assertEquals(0, ((RelativeLayout.LayoutParams) hand2.getLayoutParams()).getRule(RelativeLayout.ALIGN_PARENT_RIGHT));
        // is_novice 0 hides both hands.
        task.put("is_novice", 0);
        refresh(novice.toString());
        assertEquals(View.GONE, main.findViewById(R.id.hand_anim).getVisibility());
        assertEquals(View.GONE, hand2.getVisibility());
    }

    /** Starts the app and lets the home grid lay out, which starts the items' timers. */
    private void start() throws Exception {
        // startApp has already waited for ten adapter items; this waits for the first laid-out
        // child.
        main = app.startApp();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return item(0) != null;
            }
        });
    }

    private void refresh(String account) throws Exception {
        // An array so the anonymous callback can write it; it stays false when the reload fails,
        // so await then fails after its time limit.
        final boolean[] done = new boolean[1];
        app.answers.put("user/info", account);
        UserManager.getInstance().refreshUserInfo(new UserManager.UserInfoCallback() {
            @Override
            public void onUpdate(boolean success) {
                done[0] = success;
            }
        });
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return done[0];
            }
        });
    }

    /**
     * A collect schedules the balance checks (invest and unlock guides) 3 s later, at most one per
     * 3 s of wall time: wait that long, then let the next collect and its check run.
     */
    private static void laterCheck() throws Exception {
        // Real time, not the shadow clock, is what must pass the 3 s limit, so the thread sleeps
        // just past it.
        Thread.sleep(3100);
        pass(5);
    }

    /** Moves the clock second by second (one big step would run each timer's late cycles at its end). */
    private static void pass(int seconds) {
        for (int i = 0; i < seconds; i++) {
            // One second a step, so each timer's cycles run at their own times.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        frames();
    }

    /**
     * A copy of the user/info stub with one task_info field set.
     */
    private static String account(String key, Object value) throws Exception {
        JSONObject root = new JSONObject(AppHarness.read("user/info"));
        root.getJSONObject("data").getJSONObject("task_info").put(key, value);
        return root.toString();
    }

    /**
     * A copy of the tasks/red_target stub with one dialog_info field set.
     */
    private static String redTarget(String key, Object value) throws Exception {
        JSONObject root = new JSONObject(AppHarness.read("tasks/red_target"));
        root.getJSONObject("data").getJSONObject("dialog_info").put(key, value);
        return root.toString();
    }

    /** Lets a few frames run: a pending layout pass holds back the answers posted to the main looper. */
    private static void frames() {
        // Fifty milliseconds of clock is enough for a few paused frames and what waits behind
        // them.
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        // Fails the test if the condition doesn't hold within the harness's time limit, then runs
        // frames.
        AppHarness.await(condition);
        frames();
    }

    private View item(int position) {
        // Child index equals item position only while the list is not scrolled; it is null before
        // layout.
        return ((RecyclerView) main.findViewById(R.id.rlv)).getChildAt(position);
    }

    private GuideView guide(String tag) {
        ViewGroup decor = (ViewGroup) main.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            // Only direct children of the decor view are searched.
            if (decor.getChildAt(i) instanceof GuideView && tag.equals(decor.getChildAt(i).getTag())) {
                return (GuideView) decor.getChildAt(i);
            }
        }
        return null;
    }

    /** A person's tap on the guide over the middle of the view. */
    private static void tap(GuideView guide, View view) {
        int[] at = new int[2];
        int[] self = new int[2];
        view.getLocationInWindow(at);
        guide.getLocationInWindow(self);
        // Window coordinates of the view's middle made relative to the guide: a 200 by 100 view at
        // (100, 400) under a guide at (0, 50) gives (200, 400).
        float x = at[0] - self[0] + view.getWidth() / 2f;
        float y = at[1] - self[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Down and up with the same time make a tap.
        guide.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        guide.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }
}
