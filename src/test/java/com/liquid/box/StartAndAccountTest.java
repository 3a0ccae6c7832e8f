/*
 * Exercises the first screens against stored server answers held by the AppHarness rule: the
 * consent dialog and update offer of SplashActivity, the level list and account dialog of
 * MainActivity with the settings screen, and the login dialogs of a logged-out account. Each test
 * edits a stored JSON answer in app.answers before starting the app, then clicks views and reads
 * back texts, dialogs and started intents. Dialogs are fetched with ShadowDialog.getLatestDialog,
 * so the order of clicks decides which dialog each check sees. Screens are measured and laid out
 * by hand through layout before list rows or view holders are read, since rows exist only after a
 * layout pass.
 */
package com.liquid.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import static com.liquid.box.AppHarness.click;
import static com.liquid.box.AppHarness.levelName;
import static com.liquid.box.AppHarness.levels;
import static com.liquid.box.AppHarness.text;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.evmetix.legend.main.MainActivity;
import com.evmetix.legend.main.dbentry.HomeManageGreenDaoEntity;
import com.evmetix.legend.main.setting.SettingsActivity;
import com.liquid.box.x5Webview.X5WebViewActivity;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import app.town.helpers.AppConfig;
import app.town.helpers.InvestCalculator;
import app.town.helpers.SoundManager;
import app.town.helpers.UserManager;

/** The start, the level list, my info and settings, and login while not logged in. */
@RunWith(RobolectricTestRunner.class)
public class StartAndAccountTest {

    @Rule
    public final AppHarness app = new AppHarness();

    @Test
    public void consentShowsUntilAcceptedCancelLeavesOkLoadsConfigAndAccount() throws Exception {
        SplashActivity first = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        // The consent's description must hold exactly two links, checked while the first splash is
        // still alive.
        assertLinksOpenPages(consent.findViewById(R.id.dialog_description3), first);
        // Cancel must finish the splash, start nothing and send no app/config request; an empty
        // list from posted means none was sent before consent.
        consent.findViewById(R.id.dialog_cancel).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(first.isFinishing());
        assertNull(shadowOf(first).getNextStartedActivity());
        assertTrue(app.posted("app/config").isEmpty());

        // A second launch shows a new consent dialog, which proves that cancel did not store any
        // acceptance.
        SplashActivity second = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog again = ShadowDialog.getLatestDialog();
        assertNotSame(consent, again);
        again.findViewById(R.id.dialog_ok).performClick();
        // After OK the splash goes on to MainActivity; by then the account and the level list from
        // app/config are loaded, so the nickname and the level count match the stored answers.
        AppHarness.started(second, MainActivity.class);
        JSONObject account = new JSONObject(AppHarness.read("user/info")).getJSONObject("data");
        assertTrue(UserManager.getInstance().isLogin());
        assertEquals(account.getString("nickname"), UserManager.getInstance().getNickname());
        assertEquals(levels().length(), AppConfig.getLevelList().size());

        // On a third launch the acceptance is stored, so the splash starts its next activity at
        // once and the latest dialog is still the one from the second launch.
        SplashActivity third = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNotNull(AppHarness.nextStarted(third));
        assertSame(again, ShadowDialog.getLatestDialog());
    }

    @Test
    public void updateOfferClosesToHomeAndForcedOneDownloadsTheServerFileWithProgress() throws Exception {
        // Type 0 is the offer that can be closed, with its close button visible; type 1 below
        // hides close and forces the download.
        answerUpdate(0);
        SplashActivity splash = launch();
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, offer.findViewById(R.id.close).getVisibility());
        offer.findViewById(R.id.close).performClick();
        AppHarness.started(splash, MainActivity.class);

        StringBuilder apk = new StringBuilder();
        // Builds a body of at least 30000 characters from pieces that carry their own offset,
        // "apk-0apk-5apk-10...", so a lost or repeated chunk changes the saved file.
        while (apk.length() < 30000) {
            apk.append("apk-").append(apk.length());
        }
        // The body is served at files/app, the path of the url that answerUpdate writes into the
        // config.
        app.answers.put("files/app", apk.toString());
        answerUpdate(1);
        final SplashActivity forced = launch();
        final Dialog dialog = ShadowDialog.getLatestDialog();
        // The forced launch must show a new dialog rather than leave the earlier offer as the
        // latest.
        assertNotSame(offer, dialog);
        assertEquals(View.GONE, dialog.findViewById(R.id.close).getVisibility());
        // lay_confirm starts the download; the dialog closing marks its end, and assertTrue fails
        // if that does not happen within idleUntil's wait.
        dialog.findViewById(R.id.lay_confirm).performClick();
        assertTrue(AppHarness.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !dialog.isShowing();
            }
        }));
        ProgressBar progress = dialog.findViewById(R.id.progress);
        // Max and progress both equal the body length: progress counts bytes, and for this ASCII
        // body bytes equal characters, so a full download shows 100%.
        assertEquals(apk.length(), progress.getMax());
        assertEquals(apk.length(), progress.getProgress());
        assertEquals("100%", text(dialog, R.id.tv_progress));
        // The file is named after the offered version, so with an APP_VERSION_CODE of 10 it is
        // update_11.apk in the files folder.
        File file = new File(forced.getFilesDir(), "update_" + (AppConfig.APP_VERSION_CODE + 1) + ".apk");
        assertEquals(apk.toString(), new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        // A forced update finishes the splash without going on to MainActivity.
        assertTrue(forced.isFinishing());
        assertNull(shadowOf(forced).getNextStartedActivity());
    }

    @Test
    public void levelListMyInfoAndSettingsThatMusicAndSoundEffectsObey() throws Exception {
        AppHarness.soundsLast(60000);
        JSONObject info = new JSONObject(AppHarness.read("user/info"));
        // The account gets challenge_count 3 and ad_count 7, the management answer level 4 and a
        // total balance of 30 in unit 2; the dialogs below must show exactly these values.
        JSONObject account = info.getJSONObject("data").put("challenge_count", 3).put("ad_count", 7);
        app.answers.put("user/info", info.toString());
        JSONObject manage = new JSONObject(AppHarness.read("manage/management"));
        manage.getJSONObject("data").put("current_level", 4).put("total_coin_balance", 30).put("total_coin_unit", 2);
        app.answers.put("manage/management", manage.toString());
        final MainActivity main = app.startApp();
        // Layout first, so that clicks reach the views and the grid has rows.
        layout(main.getWindow().getDecorView());

        click(main.findViewById(R.id.tv_level));
        Dialog levelDialog = ShadowDialog.getLatestDialog();
        layout(levelDialog.getWindow().getDecorView());
        RecyclerView list = levelDialog.findViewById(R.id.rlv_level);
        assertEquals(levels().length(), list.getAdapter().getItemCount());
        // Concatenating the name of every row whose tv_current shows checks that exactly one row
        // is marked: two marked rows or none would not equal the single levelName(4); only rows
        // laid out as children are seen.
        String marked = "";
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.tv_current).getVisibility() == View.VISIBLE) {
                marked += text(list.getChildAt(i), R.id.tv_name);
            }
        }
        assertEquals(levelName(4), marked);
        levelDialog.findViewById(R.id.close).performClick();

        click(main.findViewById(R.id.avatar));
        Dialog me = ShadowDialog.getLatestDialog();
        assertEquals(account.getString("nickname"), text(me, R.id.tv_name));
        assertEquals(account.getString("user_id"), text(me, R.id.tv_id));
        // A total of 30 in unit 2 reads as "30" followed by formatUnit(2).
        assertEquals("30" + InvestCalculator.formatUnit(2), text(me, R.id.tv_total_gold));
        assertEquals(levelName(4), text(me, R.id.tv_level));
        assertEquals("3", text(me, R.id.tv_challenge_count));
        assertEquals("7", text(me, R.id.tv_ad_count));
        me.findViewById(R.id.lay_setting).performClick();
        Intent settingsIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settingsIntent.getComponent().getClassName());
        // The settings screen is built by hand from the intent the account dialog started.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, settingsIntent).setup().get();
        Switch music = settings.findViewById(R.id.switch_music);
        Switch sound = settings.findViewById(R.id.switch_sound);
        // Both switches start on in a fresh app.
        assertTrue(music.isChecked() && sound.isChecked());

        music.performClick();
        sound.performClick();
        // Turning music off stops the background player at once.
        assertFalse(SoundManager.getBgPlayer().player.isPlaying());
        // A new SettingsActivity from the same intent reads both switches as off, so the choices
        // are stored and not only held by the screen.
        SettingsActivity reopened = Robolectric.buildActivity(SettingsActivity.class, settingsIntent).setup().get();
        assertFalse(((Switch) reopened.findViewById(R.id.switch_music)).isChecked());
        assertFalse(((Switch) reopened.findViewById(R.id.switch_sound)).isChecked());
        // Starting MainActivity again must not resume music while it is off.
        InstrumentationRegistry.getInstrumentation().callActivityOnStart(main);
        assertFalse(SoundManager.getBgPlayer().player.isPlaying());
        MediaPlayer effect = SoundManager.getEffectPlayer().player;
        upgradeFirstItem(main, 2);
        // With sound effects off, the upgrade to level 2 leaves the effect player object
        // unchanged; the test takes a new player object as the sign that an effect played.
        assertSame(effect, SoundManager.getEffectPlayer().player);

        // These clicks switch both back on, so music plays again and the upgrade to level 3 must
        // give a new effect player.
        music.performClick();
        sound.performClick();
        assertTrue(SoundManager.getBgPlayer().player.isPlaying());
        upgradeFirstItem(main, 3);
        assertNotSame(effect, SoundManager.getEffectPlayer().player);
    }

    @Test
    public void loggedOutGatedButtonsOpenLoginWhichNeedsTheAgreementTicked() throws Exception {
        JSONObject info = new JSONObject(AppHarness.read("user/info"));
        // is_login 0 makes user/info describe a logged-out account.
        info.getJSONObject("data").put("is_login", 0);
        app.answers.put("user/info", info.toString());
        MainActivity main = app.startApp();
        layout(main.getWindow().getDecorView());
        RecyclerView grid = main.findViewById(R.id.rlv);
        // While logged out, each of these views must open the login dialog instead of its own
        // action.
        int[] gated = {R.id.avatar, R.id.home_buddle_tv, R.id.img_stor, R.id.tv_diamond, R.id.img_add_diamond, R.id.img_invite,
                R.id.img_live, R.id.img_merchants, R.id.rl_double, R.id.tv_doubled_time, R.id.rl_challenge, R.id.tv_level,
                R.id.tv_withdraw, R.id.rl_invest, R.id.rl_industrylevel_up, R.id.lay_btn};
        Dialog login = null;
        for (int id : gated) {
            // lay_btn: the first item's button
            click(id == R.id.lay_btn ? grid.findViewHolderForAdapterPosition(0).itemView.findViewById(id) : main.findViewById(id));
            Dialog shown = ShadowDialog.getLatestDialog();
            String name = main.getResources().getResourceEntryName(id);
            // Each click must show a new dialog holding ib_wx_login_btn, with the resource entry
            // name labelling a failure; dismissing it lets the next click start from the home
            // screen.
            assertNotSame(name, login, shown);
            assertTrue(name, shown.isShowing() && shown.findViewById(R.id.ib_wx_login_btn) != null);
            login = shown;
            login.dismiss();
        }
        // None of the gated clicks may have started an activity.
        assertNull(shadowOf(main).getNextStartedActivity());

        click(main.findViewById(R.id.avatar));
        login = ShadowDialog.getLatestDialog();
        assertLinksOpenPages(login.findViewById(R.id.tv_user_rules), main);
        // Without the agreement ticked, the login button closes the login dialog and shows a check
        // dialog with the same two links; its lay_ok then shows exactly one toast.
        login.findViewById(R.id.ib_wx_login_btn).performClick();
        Dialog check = ShadowDialog.getLatestDialog();
        assertFalse(login.isShowing());
        assertTrue(check.isShowing() && check.findViewById(R.id.lay_ok) != null);
        assertLinksOpenPages(check.findViewById(R.id.tv_title), main);
        int toasts = ShadowToast.shownToastCount();
        check.findViewById(R.id.lay_ok).performClick();
        assertEquals(toasts + 1, ShadowToast.shownToastCount());

        click(main.findViewById(R.id.avatar));
        login = ShadowDialog.getLatestDialog();
        // With check_box ticked, the login button opens no new dialog, so the login dialog stays
        // the latest, and one more toast is counted.
        login.findViewById(R.id.check_box).performClick();
        login.findViewById(R.id.ib_wx_login_btn).performClick();
        assertSame(login, ShadowDialog.getLatestDialog());
        assertEquals(toasts + 2, ShadowToast.shownToastCount());
    }

    /** Starts the launcher, agreeing to the consent when it shows, and waits for the update offer. */
    private static SplashActivity launch() throws Exception {
        SplashActivity splash = AppHarness.launch();
        // The caller reads the offer through getLatestDialog, so this wait must end before it
        // checks anything.
        AppHarness.awaitDialog(R.id.lay_update);
        return splash;
    }

    private void answerUpdate(int type) throws Exception {
        // Offers version APP_VERSION_CODE + 1, one above the running app, with the given type; it
        // must be stored before the launch, since the splash reads the config as it starts.
        JSONObject config = new JSONObject(AppHarness.read("app/config"));
        config.getJSONObject("data").getJSONObject("update").put("version_code", AppConfig.APP_VERSION_CODE + 1)
                .put("update_type", type).put("url", "http://api.server.example/files/app");
        app.answers.put("app/config", config.toString());
    }

    /** Each link opens the web page of the config's agreement, then its privacy policy. */
    private static void assertLinksOpenPages(TextView text, Activity from) throws Exception {
        JSONObject config = new JSONObject(AppHarness.read("app/config")).getJSONObject("data");
        // Spans are searched over the whole text; exactly two are required, the first expected to
        // be the agreement and the second the privacy policy.
        ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        // onClick is called directly, without touch dispatch; the first link's intent is built
        // into a real X5WebViewActivity to check that its web view loaded the agreement url.
        links[0].onClick(text);
        Intent page = shadowOf(from).getNextStartedActivity();
        assertEquals(X5WebViewActivity.class.getName(), page.getComponent().getClassName());
        X5WebViewActivity web = Robolectric.buildActivity(X5WebViewActivity.class, page).setup().get();
        WebView view = web.findViewById(R.id.web_view);
        assertEquals(config.getString("user_agreement_url"), shadowOf(view).getLastLoadedUrl());
        links[1].onClick(text);
        // The second link is only checked through the url extra of its intent; no page is built
        // for it.
        assertEquals(config.getString("privacy_policy_url"), shadowOf(from).getNextStartedActivity().getStringExtra("url"));
    }

    /** Buys one level of the first item and waits until it is stored. */
    private static void upgradeFirstItem(final MainActivity main, final int level) throws Exception {
        // Layout first, because findViewHolderForAdapterPosition gives null while the grid has
        // laid out no rows.
        layout(main.getWindow().getDecorView());
        RecyclerView grid = main.findViewById(R.id.rlv);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.lay_btn).performClick();
        assertTrue(AppHarness.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The row stored under "1" is taken as the first item and may not exist yet, hence
                // the null check before its level is compared.
                HomeManageGreenDaoEntity row = AppHarness.row(main, "1");
                return row != null && row.getLevel() == level;
            }
        }));
    }

    private static void layout(View root) {
        // An exact 1080 by 4000 pixel size; the tall height lets lists lay out more rows than a
        // screen-sized one would.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 4000);
    }
}
