package app.town.helpers;

import android.app.Activity;

/**
 * Builds a guide over an activity and shows it.
 */
public class GuideBuilder {
    private final Activity activity;
    private String tag;
    private boolean cancelOutside;
    /**
     * Without setStyle the guide gets an empty style: no highlights, no layout, and any tap
     * dismisses it.
     */
    private GuideStyle style = GuideStyle.create();

    private GuideBuilder(Activity activity) {
        this.activity = activity;
    }

    public static GuideBuilder create(Activity activity) {
        return new GuideBuilder(activity);
    }

    public GuideBuilder setTag(String tag) {
        this.tag = tag;
        return this;
    }

    /**
     * Whether a tap outside the highlighted views dismisses the guide.
     */
    public GuideBuilder setCancelOutside(boolean cancelOutside) {
        this.cancelOutside = cancelOutside;
        return this;
    }

    public GuideBuilder setStyle(GuideStyle style) {
        this.style = style;
        return this;
    }

    /**
     * Setters called after show do not reach the returned view.
     */
    public GuideView show() {
        GuideView guide = new GuideView(activity, style, cancelOutside);
        guide.setTag(tag);
        guide.show(activity);
        return guide;
    }
}
