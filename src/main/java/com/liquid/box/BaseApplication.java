/*
 * Keeps the application as a static context and registers the top-activity holder for the
 * lifecycle callbacks of every activity.
 */
package com.liquid.box;

import android.app.Application;
import android.content.Context;

import app.town.helpers.TopActivityHolder;

public class BaseApplication extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any activity is created; getContext returns null until then.
        context = this;
        registerActivityLifecycleCallbacks(TopActivityHolder.getInstance());
    }

    public static Context getContext() {
        return context;
    }
}
