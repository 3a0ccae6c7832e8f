package app.town.helpers;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;

/**
 * Told how a load ended; returning true means the listener has handled it and the target is left
 * alone.
 */
public interface ImageLoadListener<T> {
    boolean onLoadFailed(GlideException e, Object model, ImageTarget<T> target, boolean isFirstResource);

    boolean onResourceReady(T resource, Object model, ImageTarget<T> target, DataSource dataSource, boolean isFirstResource);
}
