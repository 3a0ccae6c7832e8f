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

    public void setLoopCount(int loopCount) {
        this.loopCount = loopCount;
    }

    /** Only the first frame is decoded. */
    public int getFrameCount() {
        // Always one; Glide returns the GIF's real frame count.
        return 1;
    }
}
