/*
 * Gives every subclass status-bar setup at create time and a default page name.
 */
package com.liquid.box.base;

import android.app.Activity;
import android.os.Bundle;

import app.town.helpers.StatusBarHelper;

/**
 * Base of the app's activities: sets up the status bar and names the page for analytics.
 */
public class AppBoxBaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs right after super.onCreate, so a subclass that calls super first has the bar set
        // before its own setContentView.
        initImmersionBar();
    }

    public void initImmersionBar() {
        StatusBarHelper.with(this).init();
    }

    /**
     * The page name events are labelled with.
     */
    public String getPageName() {
        // Example: X5WebViewActivity yields "X5WebViewActivity" unless a subclass overrides this.
        return getClass().getSimpleName();
    }
}
