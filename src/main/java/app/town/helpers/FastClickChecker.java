package app.town.helpers;

/**
 * Tells a click that follows the previous one too closely, so it can be dropped.
 */
public class FastClickChecker {
    private static final long MIN_INTERVAL = 500;
    private static long lastClickTime = 0;
    private static int lastViewId = 0;

    public static boolean isFastClick() {
        long now = System.currentTimeMillis();
        // The interval is strictly under 500 ms: clicks at 1000 and 1499 are fast, clicks at 1000
        // and 1500 are not.
        boolean fast = now - lastClickTime < MIN_INTERVAL;
        lastClickTime = now;
        return fast;
    }

    /**
     * Only a second click on the same view within the interval counts as fast.
     */
    public static boolean isFastClick(int viewId) {
        long now = System.currentTimeMillis();
        // A click on a different view is never fast, but it still resets the clock.
        boolean fast = viewId == lastViewId && now - lastClickTime < MIN_INTERVAL;
        lastViewId = viewId;
        lastClickTime = now;
        return fast;
    }
}
