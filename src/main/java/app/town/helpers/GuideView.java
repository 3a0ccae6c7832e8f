package app.town.helpers;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A dim layer over the activity's content with holes over the highlighted views, and the guide's
 * layout on top. A tap on a highlighted view goes to its options' click listener; the layout's
 * listed ids dismiss, and so do taps outside the highlights when cancelOutside is set, or any
 * tap when the style dismisses on touch.
 */
public class GuideView extends FrameLayout {
    private static final int DIM_COLOR = 0xB3000000;
    private final GuideStyle style;
    private final boolean cancelOutside;
    private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect rect = new Rect();

    GuideView(Context context, GuideStyle style, boolean cancelOutside) {
        super(context);
        this.style = style;
        this.cancelOutside = cancelOutside;
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // FrameLayout skips onDraw unless this is cleared, and without it the dim layer would not
        // appear.
        setWillNotDraw(false);
        setClickable(true);
    }

    void show(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // Added to the decor view, so the overlay covers the whole window, not only the activity's
        // content view.
        decor.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (style.layoutId != 0) {
            // Inflated with this view as parent but not attached, so its layout params are read as
            // FrameLayout ones before addView.
            View layout = LayoutInflater.from(activity).inflate(style.layoutId, this, false);
            addView(layout);
            // Dismiss listeners are set before the layout listener runs, so that listener can
            // replace them.
            for (int id : style.dismissIds) {
                layout.findViewById(id).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
            }
            if (style.layoutListener != null) {
                style.layoutListener.onLayout(layout, this);
            }
        }
    }

    public void dismiss() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawing into an offscreen layer lets CLEAR cut holes in the dim color alone; without the
        // layer, the holes would also clear the window's pixels beneath.
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        canvas.drawColor(DIM_COLOR);
        for (View view : style.highlights) {
            highlightRect(view, rect);
            canvas.drawRect(rect, clearPaint);
        }
        canvas.restoreToCount(layer);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every action is consumed, so the gesture never reaches the activity below, but only the
        // final lift acts; a cancelled gesture does nothing.
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return true;
        }
        int hit = -1;
        // Later highlights lie over earlier ones (a view inside a highlighted layout), so they win.
        for (int i = style.highlights.size() - 1; i >= 0; i--) {
            highlightRect(style.highlights.get(i), rect);
            if (rect.contains((int) event.getX(), (int) event.getY())) {
                hit = i;
                break;
            }
        }
        if (hit >= 0) {
            GuideOptions options = style.highlightOptions.get(hit);
            if (options != null && options.clickListener != null) {
                options.clickListener.onClick(style.highlights.get(hit));
            }
        }
        // The click listener has already run, so with dismissOnTouch on, a tap on a highlight both
        // fires its listener and dismisses the guide.
        if (style.dismissOnTouch || (hit < 0 && cancelOutside)) {
            dismiss();
        }
        return true;
    }

    /**
     * Converts from window to this view's coordinates: a view at window 100,200 sized 50x40, with
     * the guide at 0,50, gives the rect 100,150 to 150,190.
     */
    private void highlightRect(View view, Rect out) {
        int[] target = new int[2];
        int[] self = new int[2];
        view.getLocationInWindow(target);
        getLocationInWindow(self);
        int left = target[0] - self[0];
        int top = target[1] - self[1];
        out.set(left, top, left + view.getWidth(), top + view.getHeight());
    }
}
