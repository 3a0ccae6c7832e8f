/*
 * Tracks the most recently created or resumed activity once registered as the application's
 * lifecycle callbacks. The reference is weak, so holding it doesn't keep a finished activity
 * alive. getTopActivity may therefore return null.
 */
package app.town.helpers;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Keeps the activity on top of the stack, told by the activity lifecycle callbacks.
 */
public class TopActivityHolder implements Application.ActivityLifecycleCallbacks {
    private static final TopActivityHolder INSTANCE = new TopActivityHolder();
    /**
     * Starts empty, so getTopActivity returns null before the first callback.
     */
    private WeakReference<Activity> topActivity = new WeakReference<>(null);

    public static TopActivityHolder getInstance() {
        return INSTANCE;
    }

    public Activity getTopActivity() {
        return topActivity.get();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Set on creation as well as on resume, so an activity counts as top even before it shows.
        topActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        topActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared only when the destroyed activity is the tracked one; destroying one in the
        // background leaves the top unchanged.
        if (topActivity.get() == activity) {
            topActivity = new WeakReference<>(null);
        }
    }
}
