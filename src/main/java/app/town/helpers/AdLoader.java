/*
 * Keeps one shared instance whose init only writes a debug line naming the channel; the context is
 * not used and nothing is loaded.
 */
package app.town.helpers;

import android.content.Context;

/**
 * Stand-in for the ad network's preloader: it loads nothing and logs the request.
 */
public class AdLoader {
    private static final String TAG = "AdLoader";
    private static final AdLoader INSTANCE = new AdLoader();

    public static AdLoader getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String channelId) {
        AppLogger.d(TAG, "ad preloader stand-in for channel " + channelId + ", nothing loaded");
    }
}
