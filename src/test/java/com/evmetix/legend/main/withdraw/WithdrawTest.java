/*
 * Robolectric tests for the withdraw screen, each opening the app through AppHarness, clicking the
 * home withdraw text, building WithdrawActivity from the started intent and waiting until its
 * options row fills. Options are read back as TextViews in lay_options and compared with the
 * withdraw/options stub. Clicks go through AppHarness.click, which resets the fast-click time so
 * no click is dropped, and what the screen sent to behaviors/extract_cash is read from the
 * harness's record.
 */
package com.evmetix.legend.main.withdraw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import static com.liquid.box.AppHarness.await;
import static com.liquid.box.AppHarness.click;
import static com.liquid.box.AppHarness.clickForDialog;
import static com.liquid.box.AppHarness.text;

import android.app.Dialog;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evmetix.legend.main.MainActivity;
import com.liquid.box.AppHarness;
import com.liquid.box.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** The withdraw screen, opened from the home screen. */
@RunWith(RobolectricTestRunner.class)
public class WithdrawTest {

    /**
     * Starts the stub server and clears the statics before each test and stops it after.
     */
    @Rule
    public final AppHarness app = new AppHarness();

    @Test
    public void withdrawTextOpensOptionsAndABoundWithdrawPostsShowsTipAndClosesOnConfirm() throws Exception {
        MainActivity main = app.startApp();
        // started takes that intent off the queue, so openWithdraw then waits for the one
        // tv_withdraw starts.
        click(main.findViewById(R.id.home_buddle_tv));
        AppHarness.started(main, WithdrawActivity.class);
        WithdrawActivity withdraw = openWithdraw(main);
        // The cash shown comes from the user/info stub.
        assertEquals("12.50元", text(withdraw, R.id.tv_cash));
        JSONArray options = new JSONObject(AppHarness.read("withdraw/options")).getJSONObject("data").getJSONArray("extract_list");
        LinearLayout layout = withdraw.findViewById(R.id.lay_options);
        assertEquals(options.length(), layout.getChildCount());
        assertEquals(options.getJSONObject(0).getString("amount") + "元", option(withdraw, 0).getText().toString());
        // The second option adds a line saying how many friends to invite.
        assertEquals(options.getJSONObject(1).getString("amount") + "元\n邀请2位好友", option(withdraw, 1).getText().toString());

        // Clicking the first option posts behaviors/extract_cash and opens the tip dialog with
        // lay_confirm.
        Dialog tip = clickForDialog(option(withdraw, 0), R.id.lay_confirm);
        JSONObject sent = new JSONObject(app.business("behaviors/extract_cash", 0));
        JSONObject account = new JSONObject(AppHarness.read("user/info")).getJSONObject("data");
        // The form carries the option's amount and id and the account's weixin_id and yid.
        assertEquals("0.3", sent.getString("amount"));
        assertEquals("wx", sent.getString("extract_type"));
        assertEquals("1", sent.getString("tx_id"));
        assertEquals(account.getString("weixin_id"), sent.getString("wechat_open_id"));
        assertEquals(account.getString("yid"), sent.getString("yid"));
        String desc = new JSONObject(AppHarness.read("behaviors/extract_cash")).getJSONObject("data").getString("desc");
        // The server's desc is HTML, so it is compared as the text Html.fromHtml makes of it.
        assertEquals(Html.fromHtml(desc).toString(), text(tip, R.id.tv_desc));
        assertFalse(withdraw.isFinishing());
        // Confirming the tip finishes the withdraw screen.
        tip.findViewById(R.id.lay_confirm).performClick();
        assertTrue(withdraw.isFinishing());
    }

    @Test
    public void optionNeedingInvitesShowsTheInviteTipAndARefusalShowsTheServersMessage() throws Exception {
        // A refusal with code 0 and a message.
        app.answers.put("behaviors/extract_cash", "{\"code\":0,\"message\":\"今日提现次数已用完\"}");
        WithdrawActivity withdraw = openWithdraw(app.startApp());
        // The second option needs invites, so it opens the invite dialog instead of posting.
        click(option(withdraw, 1));
        Dialog invite = ShadowDialog.getLatestDialog();
        assertEquals("2", text(invite, R.id.tv_invite_num));
        assertEquals("邀请2位好友即可提现5元", text(invite, R.id.tv_desc));
        // Its withdraw button closes the dialog and nothing is posted.
        click(invite.findViewById(R.id.tv_withdraw));
        assertFalse(invite.isShowing());
        assertTrue(app.posted("behaviors/extract_cash").isEmpty());

        // The first option does post; the refusal shows the server's message as a toast and opens
        // no new dialog.
        click(option(withdraw, 0));
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "今日提现次数已用完".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertSame(invite, ShadowDialog.getLatestDialog());
        assertFalse(withdraw.isFinishing());
    }

    @Test
    public void withoutWechatIdWithdrawAsksWechatAndSaysSoWhenItCannotStart() throws Exception {
        JSONObject info = new JSONObject(AppHarness.read("user/info"));
        // An empty weixin_id makes the option ask for WeChat instead of posting.
        info.getJSONObject("data").put("weixin_id", "");
        app.answers.put("user/info", info.toString());
        WithdrawActivity withdraw = openWithdraw(app.startApp());
        click(option(withdraw, 0));
        assertEquals("启动微信失败，请稍后再试", ShadowToast.getTextOfLatestToast());
        // Runs what is still queued, so a late post would be recorded before the check.
        ShadowLooper.idleMainLooper();
        assertTrue(app.posted("behaviors/extract_cash").isEmpty());
    }

    @Test
    public void cashRecordsAndDividendListShowTheirDataOrSayThereAreNone() throws Exception {
        WithdrawActivity withdraw = openWithdraw(app.startApp());
        // The records stub holds two entries, so the no-record text stays hidden.
        Dialog records = clickForDialog(withdraw.findViewById(R.id.tv_cash_record), R.id.rlv_record);
        assertEquals(View.GONE, records.findViewById(R.id.tv_no_record).getVisibility());
        assertEquals(2, ((RecyclerView) records.findViewById(R.id.rlv_record)).getAdapter().getItemCount());
        Dialog dividends = clickForDialog(withdraw.findViewById(R.id.tv_dividend_list), R.id.rlv_list);
        assertEquals("1288人获得每日分红奖励", text(dividends, R.id.tv_count));
        assertEquals(View.GONE, dividends.findViewById(R.id.tv_no_record).getVisibility());
        assertEquals(3, ((RecyclerView) dividends.findViewById(R.id.rlv_list)).getAdapter().getItemCount());

        // Empty lists from the server show the no-record text in both dialogs.
        app.answers.put("withdraw/cash_record", "{\"code\":1,\"data\":{\"records\":[]}}");
        app.answers.put("withdraw/dividend_list", "{\"code\":1,\"data\":{\"share_num\":0,\"ret_list\":[]}}");
        assertEquals(View.VISIBLE, clickForDialog(withdraw.findViewById(R.id.tv_cash_record), R.id.rlv_record).findViewById(R.id.tv_no_record).getVisibility());
        assertEquals(View.VISIBLE, clickForDialog(withdraw.findViewById(R.id.tv_dividend_list), R.id.rlv_list).findViewById(R.id.tv_no_record).getVisibility());
    }

    /** Clicks the home screen's withdraw text and opens the screen it starts, with its options loaded. */
    private WithdrawActivity openWithdraw(MainActivity main) throws Exception {
        click(main.findViewById(R.id.tv_withdraw));
        Intent next = AppHarness.started(main, WithdrawActivity.class);
        // Built from the started intent so the screen gets the same extras.
        final WithdrawActivity withdraw = Robolectric.buildActivity(WithdrawActivity.class, next).setup().get();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The options load from the server, so the screen is used only once the first one
                // is added.
                return ((LinearLayout) withdraw.findViewById(R.id.lay_options)).getChildCount() > 0;
            }
        });
        return withdraw;
    }

    private static TextView option(WithdrawActivity withdraw, int index) {
        // Assumes every child of lay_options is a TextView.
        return (TextView) ((LinearLayout) withdraw.findViewById(R.id.lay_options)).getChildAt(index);
    }
}
