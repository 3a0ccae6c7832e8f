package app.town.helpers;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * One guide page: the highlighted views, the layout shown over the dim layer with the ids that
 * dismiss it, and whether any touch dismisses it.
 */
public class GuideStyle {
    /**
     * Parallel to highlightOptions: addHighlight appends to both, so index i pairs a view with its
     * options, null when none were given; later entries win where highlights overlap.
     */
    final List<View> highlights = new ArrayList<>();
    final List<GuideOptions> highlightOptions = new ArrayList<>();
    /**
     * On by default, so any tap ends the guide unless this is turned off.
     */
    boolean dismissOnTouch = true;
    /**
     * 0 means no layout is inflated.
     */
    int layoutId;
    int[] dismissIds = new int[0];
    GuideLayoutListener layoutListener;

    public static GuideStyle create() {
        return new GuideStyle();
    }

    public GuideStyle addHighlight(View view) {
        return addHighlight(view, null);
    }

    public GuideStyle addHighlight(View view, GuideOptions options) {
        highlights.add(view);
        highlightOptions.add(options);
        return this;
    }

    public GuideStyle setDismissOnTouch(boolean dismissOnTouch) {
        this.dismissOnTouch = dismissOnTouch;
        return this;
    }

    /**
     * Every id must exist in the layout, since GuideView sets a click listener on each found view
     * without a null check.
     */
    public GuideStyle setLayout(int layoutId, int[] dismissIds) {
        this.layoutId = layoutId;
        this.dismissIds = dismissIds;
        return this;
    }

    public GuideStyle setLayoutListener(GuideLayoutListener layoutListener) {
        this.layoutListener = layoutListener;
        return this;
    }
}
