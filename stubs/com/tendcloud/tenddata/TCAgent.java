// Stand-in for the TalkingData analytics service: events are written to the log, nothing is sent.
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class TCAgent {

    private static final String TAG = "TCAgent";

    public static boolean LOG_ON = true;

    public static void init(Context context, String appId, String channelId) {
        if (LOG_ON) {
            Log.d(TAG, "init app=" + appId + " channel=" + channelId);
        }
    }

    /**
     * The flag is only logged; this stub never reports uncaught exceptions, unlike TalkingData.
     */
    public static void setReportUncaughtExceptions(boolean report) {
        if (LOG_ON) {
            Log.d(TAG, "report uncaught exceptions=" + report);
        }
    }

    public static void onEvent(Context context, String eventId, String label, Map<String, Object> params) {
        Log.i(TAG, "event " + eventId + " label=" + label + " params=" + params);
    }
}
