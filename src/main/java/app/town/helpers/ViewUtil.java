/*
 * Sets an ImageView's picture from a drawable resource id in one call.
 */
package app.town.helpers;

import android.widget.ImageView;

public class ViewUtil {

    public static void setImageRes(ImageView imageView, int resId) {
        imageView.setImageResource(resId);
    }
}
