/*
 * Holds a load's placeholder resource id; 0 makes the view cleared instead.
 */
package app.town.helpers;

/**
 * Options of an image load: the resource shown while loading and when the load fails (0: none).
 */
public class ImageOptions {
    public static final ImageOptions DEFAULT = new ImageOptions(0);

    final int placeholder;

    ImageOptions(int placeholder) {
        this.placeholder = placeholder;
    }
}
