/*
 * Wraps the view a load writes to, so the loader and listeners change it in one place.
 */
package app.town.helpers;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * The ImageView a load ends in.
 */
public class ImageTarget<T> {
    private final ImageView view;

    ImageTarget(ImageView view) {
        this.view = view;
    }

    void setDrawable(Drawable drawable) {
        view.setImageDrawable(drawable);
    }

    /**
     * A resource id of 0 clears the image rather than being passed to setImageResource.
     */
    void setResource(int resId) {
        if (resId == 0) {
            view.setImageDrawable(null);
        } else {
            view.setImageResource(resId);
        }
    }
}
