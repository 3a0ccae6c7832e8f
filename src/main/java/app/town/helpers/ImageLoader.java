/*
 * Loads images into ImageViews off the main thread. The static load fetches a URL over HTTP and
 * decodes it to a Bitmap, while GifRequest decodes a drawable resource and wraps the bitmap in a
 * GifDrawable. Both paths show the placeholder first, run the decode on the shared three-thread
 * pool, then post the result to the main looper. Each load stores a fresh token in latestLoad
 * under its view. The posted result is applied only while that token is still the view's entry, so
 * a view that started a newer load ignores older results.
 */
package app.town.helpers;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images into ImageViews: a URL over HTTP or a drawable resource, decoded on a background
 * thread and set on the main looper. A view keeps only the result of its latest load.
 */
public class ImageLoader {
    private static final String TAG = "ImageLoader";
    /**
     * Shared by every load of both paths, so at most three decodes run at once; further loads wait
     * in the pool's queue.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
    /**
     * Posts finished loads back to the main thread, where the ImageView may be changed.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * Maps each view to the token of its newest load. The weak keys mean the map itself doesn't
     * keep a view reachable. An entry is removed when that newest load delivers.
     */
    private static final Map<ImageView, Object> latestLoad = new WeakHashMap<>();

    private final Context context;

    private ImageLoader(Context context) {
        this.context = context;
    }

    /**
     * Each call makes a new loader; its context is used only to get resources for asGif.
     */
    public static ImageLoader with(Context context) {
        return new ImageLoader(context);
    }

    public GifRequest asGif() {
        return new GifRequest(context.getResources());
    }

    public static void load(ImageView view, String url) {
        load(view, url, ImageOptions.DEFAULT);
    }

    public static void load(ImageView view, String url, int placeholder) {
        load(view, url, new ImageOptions(placeholder));
    }

    /**
     * The placeholder is set at once, before the fetch starts. On failure it stays, because a null
     * bitmap is never set. Example: load(v, a) then load(v, b). Here b's token replaces a's, so
     * a's result is dropped whichever finishes first. If b finishes first, it removes the entry
     * and a then finds no match.
     */
    private static void load(final ImageView view, final String url, final ImageOptions options) {
        final ImageTarget<Bitmap> target = new ImageTarget<>(view);
        target.setResource(options.placeholder);
        // A new object per call, so tokens are unique and are compared by identity.
        final Object token = new Object();
        latestLoad.put(view, token);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    // Runs on a pool thread, and only IOException is caught. A failed connection
                    // or read leaves the result null. decodeStream also returns null for data it
                    // can't decode.
                    bitmap = fetch(url);
                } catch (IOException e) {
                    AppLogger.e(TAG, "load " + url + " failed: " + e.getMessage());
                }
                final Bitmap result = bitmap;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only the newest load for this view may change it; an older one stops
                        // here without touching the view or the map.
                        if (latestLoad.get(view) != token) {
                            return;
                        }
                        // Dropping the entry once delivered keeps the map from holding finished
                        // loads.
                        latestLoad.remove(view);
                        if (result != null) {
                            view.setImageBitmap(result);
                        }
                    }
                });
            }
        });
    }

    /**
     * Decodes the whole response body into one Bitmap. The stream is always closed and the
     * connection disconnected, also when decoding throws. getInputStream throws an IOException
     * when the connection fails or the server answers with an error status.
     */
    private static Bitmap fetch(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            InputStream in = connection.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Loads a drawable resource as a GifDrawable of its first frame.
     */
    public static class GifRequest {
        private final Resources resources;
        private ImageLoadListener<GifDrawable> listener;
        /**
         * Placeholder 0 unless apply is called, so by default the view is cleared while loading.
         */
        private ImageOptions options = ImageOptions.DEFAULT;
        /**
         * Zero until load is called.
         */
        private int resId;

        GifRequest(Resources resources) {
            this.resources = resources;
        }

        public GifRequest listener(ImageLoadListener<GifDrawable> listener) {
            this.listener = listener;
            return this;
        }

        public GifRequest load(int resId) {
            this.resId = resId;
            return this;
        }

        public GifRequest apply(ImageOptions options) {
            this.options = options;
            return this;
        }

        /**
         * Same order as the URL path: placeholder, token, decode on the pool, then delivery on the
         * main thread only if this is still the view's newest load.
         */
        public void into(final ImageView view) {
            final ImageTarget<GifDrawable> target = new ImageTarget<>(view);
            target.setResource(options.placeholder);
            // Boxed to an Integer; it is passed to the listener as the model and named in the
            // failure message.
            final Object model = resId;
            final Object token = new Object();
            latestLoad.put(view, token);
            EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    // decodeResource returns null when the resource can't be decoded as a bitmap,
                    // which deliver treats as a failure.
                    final Bitmap frame = BitmapFactory.decodeResource(resources, resId);
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            if (latestLoad.get(view) != token) {
                                return;
                            }
                            latestLoad.remove(view);
                            deliver(target, model, frame);
                        }
                    });
                }
            });
        }

        /**
         * A listener that returns true takes over the view. With false or no listener the default
         * follows: the placeholder again on failure, or the drawable on success.
         */
        private void deliver(ImageTarget<GifDrawable> target, Object model, Bitmap frame) {
            if (frame == null) {
                GlideException e = new GlideException("Failed to decode resource " + model);
                if (listener == null || !listener.onLoadFailed(e, model, target, true)) {
                    target.setResource(options.placeholder);
                }
                return;
            }
            GifDrawable drawable = new GifDrawable(resources, frame);
            if (listener == null || !listener.onResourceReady(drawable, model, target, DataSource.LOCAL, true)) {
                target.setDrawable(drawable);
            }
        }
    }
}
