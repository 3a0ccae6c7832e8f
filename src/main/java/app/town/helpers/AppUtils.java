package app.town.helpers;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.liquid.box.BaseApplication;

public class AppUtils {

    /**
     * The channel named by the manifest's application meta-data "CHANNEL", null when it has none.
     */
    public static String getChannel() {
        // Takes the application's context statically, so it can be called without an activity at
        // hand.
        Context context = BaseApplication.getContext();
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData == null) {
                return null;
            }
            // Bundle.getString gives null when the value is not a string, so a channel written as
            // a plain number, which the manifest stores as an integer, also comes back null.
            return info.metaData.getString("CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
