/*
 * Shows a toast with the given text and a duration such as Toast.LENGTH_SHORT or LENGTH_LONG.
 */
package app.town.helpers;

import android.content.Context;
import android.widget.Toast;

public class ToastHelper {

    public static void show(Context context, String message, int duration) {
        Toast.makeText(context, message, duration).show();
    }
}
