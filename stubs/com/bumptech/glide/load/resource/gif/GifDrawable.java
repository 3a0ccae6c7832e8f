// Stand-in for the image library's animated GIF drawable: shows one decoded frame.
package com.bumptech.glide.load.resource.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

public class GifDrawable extends BitmapDrawable {

    private int loopCount;

    public GifDrawable(Resources resources, Bitmap frame) {
        super(resources, frame);
    }

    /** Sets how many times the animation loops. */
    public void a(int loopCount) {
        this.loopCount = loopCount;
    }

    /** The number of frames: the single decoded one. */
    public int d() {
        return 1;
    }
}
