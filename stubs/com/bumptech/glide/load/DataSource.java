// Stand-in for the image library's data source enum: where a loaded image came from.
package com.bumptech.glide.load;

public enum DataSource {
    /**
     * Only LOCAL, unlike Glide.
     */
    LOCAL
}
