/*
 * Turns second counts into countdown text and into short duration phrases with Chinese unit words.
 */
package app.town.helpers;

import java.util.Locale;

public class TimeFormatter {

    /**
     * A countdown as HH:mm:ss, e.g. 3725 gives "01:02:05".
     */
    public static String formatSeconds(long seconds) {
        // Hours aren't capped at 24: 90000 gives "25:00:00".
        long hours = seconds / 3600;
        long minutes = seconds % 3600 / 60;
        long secs = seconds % 60;
        return String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, secs);
    }

    /**
     * A span of time in words, e.g. 3725 gives "1小时2分钟", 125 gives "2分钟", 40 gives "40秒".
     */
    public static String formatDuration(int seconds) {
        int hours = seconds / 3600;
        int minutes = seconds % 3600 / 60;
        if (hours > 0) {
            return hours + "小时" + minutes + "分钟";
        }
        if (minutes > 0) {
            return minutes + "分钟";
        }
        // Under a minute only seconds show; exactly one hour still reads "1小时0分钟".
        return seconds + "秒";
    }
}
