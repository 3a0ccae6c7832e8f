/*
 * Registers the channel id and the app's version name as parameters the event tracker adds to
 * every later event.
 */
package app.town.helpers;

import android.content.Context;

import com.appbox.baseutils.GlobalConfig;

/**
 * Sets the parameters every tracked event carries: channel and app version.
 */
public class StatisticsInit {

    public static void init(Context context) {
        EventTracker.putCommonParam("channel", GlobalConfig.getInstance().getChannelId());
        EventTracker.putCommonParam("version", AppUtils.getVersionName(context));
    }
}
