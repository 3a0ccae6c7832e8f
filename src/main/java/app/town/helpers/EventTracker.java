package app.town.helpers;

import android.app.Activity;

import com.liquid.box.BaseApplication;
import com.liquid.box.base.AppBoxBaseActivity;
import com.tendcloud.tenddata.TCAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands events to the analytics service, labelled with the page they happened on and carrying
 * the common parameters set by StatisticsInit.
 */
public class EventTracker {
    /**
     * Shared by every event for the life of the process; putting a key again overwrites its value.
     */
    private static final Map<String, Object> commonParams = new HashMap<>();

    public static void putCommonParam(String key, String value) {
        commonParams.put(key, value);
    }

    public static void track(String eventId, Map<String, ?> params) {
        // Common parameters are copied first, so an event parameter with the same key wins.
        Map<String, Object> all = new HashMap<>(commonParams);
        if (params != null) {
            all.putAll(params);
        }
        String label = null;
        Activity top = TopActivityHolder.getInstance().getTopActivity();
        // Any other top activity, or none at all, leaves the label null.
        if (top instanceof AppBoxBaseActivity) {
            label = ((AppBoxBaseActivity) top).getPageName();
        }
        TCAgent.onEvent(BaseApplication.getContext(), eventId, label, all);
    }
}
