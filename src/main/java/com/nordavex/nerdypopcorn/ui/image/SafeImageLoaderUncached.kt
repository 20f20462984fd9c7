/*
 * Loads one cache key without coalescing. It tries the memory cache, then the negative caches,
 * then an existing disk file, then a fresh download that is decoded. A cached file that fails to
 * decode is deleted by decodeCachedFile and downloaded again. A failed download marks the key for
 * 10 minutes for FileNotFoundException and 30 seconds otherwise. A DNS failure returns immediately
 * and logs only for a new record, while other errors continue to the empty-result branch, which
 * logs and returns null.
 */
package com.nordavex.nerdypopcorn.ui.image

import android.graphics.Bitmap
import android.util.Log

import java.io.FileNotFoundException

private fun SafeImageLoader.loadUncachedBody(
    cacheKey: String,
    host: String?,
    cleanUrl: String,
    safeWidth: Int,
    safeHeight: Int,
    requestType: SafeImageLoader.ImageRequestType,
    timeoutMs: Int
): Bitmap? {
    synchronized(bitmapCacheLock) {
        bitmapCache.get(cacheKey)?.let { bitmap ->
            if (!bitmap.isRecycled) return bitmap
        }
    }
    if (isImageFailureCached(cacheKey) || isDnsFailureCached(host)) return null
    cachedImageFile(cleanUrl)?.let { cachedFile ->
        decodeCachedFile(cachedFile, cacheKey, safeWidth, safeHeight, requestType, cleanUrl)?.let { return it }
    }
    val cachedFile = runCatching {
        downloadToDiskCache(cleanUrl, timeoutMs)
    }.onFailure { error ->
        recordImageFailure(
            cacheKey,
            if (error is FileNotFoundException) 600_000L else 30_000L
        )
        val unknownHost = error.hasUnknownHostCause()
        val shouldLog = if (unknownHost && host != null) recordDnsFailure(host) else true
        if (shouldLog) {
            Log.w("NerdyImageLoader", "image_download_failed host=${imageLogHost(cleanUrl)} key=${cacheKey.hashCode()} reason=${error.javaClass.simpleName}:${error.message}")
        }
        if (unknownHost) {
            return null
        }
    }.getOrNull()
    if (cachedFile == null) {
        recordImageFailure(cacheKey, 30_000L)
        Log.w("NerdyImageLoader", "image_load_empty host=${imageLogHost(cleanUrl)} key=${cacheKey.hashCode()}")
        return null
    }
    return decodeCachedFile(cachedFile, cacheKey, safeWidth, safeHeight, requestType, cleanUrl)
}
