/*
 * Drives a whole app start inside Robolectric from the launcher intent and records the screen it
 * ends on. For a wall-clock span, start alternates real sleeps with idling the main looper, so
 * work finished on other threads gets posted and run. Each round it taps OK on a showing consent
 * dialog while SplashActivity is on top, and moves to any activity the current one started, built
 * through launch. It then prints the last activity's visible texts through printTexts and draws
 * its decor view to a PNG.
 */
package com.liquid.box;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The host's part of starting the app (run by start.sh, not by the default test run): starts the
 * launcher intent, idles the main looper and clock while the server answers, follows each started
 * activity, then prints the visible texts and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1200dp")
public class AppStart {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Activity top = launch(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        // The span comes from the system property appstart.ms; when it is unset the span is 8000
        // ms, and -Dappstart.ms=20000 waits 20 s.
        long end = System.currentTimeMillis() + Long.getLong("appstart.ms", 8000L);
        while (System.currentTimeMillis() < end) {
            Thread.sleep(50);
            // Each round advances the main looper's clock 100 ms and runs what is due, so the
            // default span fits at most 160 rounds and moves the clock up to 16 s.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The person's tap on the first-run privacy consent.
            if (top instanceof SplashActivity && dialog != null && dialog.isShowing() && dialog.findViewById(R.id.dialog_ok) != null) {
                dialog.findViewById(R.id.dialog_ok).performClick();
            }
            // getNextStartedActivity removes the intent it returns, so each start is followed
            // once; intents without a component are skipped because launch needs a class name.
            Intent next = shadowOf(top).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                top = launch(next);
            }
        }
        View decor = top.getWindow().getDecorView();
        System.out.println("== " + top.getClass().getName());
        printTexts(decor);
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must already exist
        // or this throws.
        FileOutputStream out = new FileOutputStream("target/screen.png");
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("== screenshot: target/screen.png");
    }

    @SuppressWarnings("unchecked")
    private static Activity launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup runs create, start, post-create, resume and visible, so the returned activity is
        // already shown.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void printTexts(View view) {
        // isShown is false when this view or any ancestor is hidden, so a hidden subtree is
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
