/*
 * Keeps the directory name for cached logos as a private string constant.
 */
package com.nordavex.nerdypopcorn.data;

public final class LogoCacheRepositoryKt {
    private static final String LOGO_CACHE_DIR_NAME = "safe_image_cache";
}
