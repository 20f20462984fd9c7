/*
 * An LRU bitmap cache that weighs entries in kilobytes, counting each bitmap as at least 1 KB.
 */
package com.nordavex.nerdypopcorn.ui.image

import android.graphics.Bitmap
import android.util.LruCache

private class BitmapLruCache(maxSize: Int) : LruCache<String, Bitmap>(maxSize) {
    override fun sizeOf(key: String, value: Bitmap): Int = (value.byteCount / 1024).coerceAtLeast(1)
}
