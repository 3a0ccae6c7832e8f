package app.town.helpers;

import android.view.View;

/**
 * Told once a guide's layout is inflated and added, to fill and place its views.
 */
public interface GuideLayoutListener {
    void onLayout(View view, GuideView guide);
}
