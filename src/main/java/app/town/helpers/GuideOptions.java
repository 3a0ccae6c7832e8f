package app.town.helpers;

import android.view.View;

/**
 * What a highlighted view of a guide does: a tap on it goes to the click listener.
 */
public class GuideOptions {
    /**
     * Package-private so GuideView reads it directly; when null, a tap on the highlight counts
     * only toward dismissal.
     */
    final View.OnClickListener clickListener;

    private GuideOptions(Builder builder) {
        this.clickListener = builder.clickListener;
    }

    public static class Builder {
        private View.OnClickListener clickListener;

        public Builder setClickListener(View.OnClickListener clickListener) {
            this.clickListener = clickListener;
            return this;
        }

        public GuideOptions build() {
            return new GuideOptions(this);
        }
    }
}
