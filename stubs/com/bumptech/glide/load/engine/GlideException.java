// Stand-in for the image library's load failure.
package com.bumptech.glide.load.engine;

/**
 * Keeps no root causes, unlike Glide.
 */
public class GlideException extends Exception {

    public GlideException(String message) {
        super(message);
    }
}
