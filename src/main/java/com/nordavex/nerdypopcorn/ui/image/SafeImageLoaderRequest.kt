/*
 * Runs loadUncached while holding one permit of the loader's semaphore, and logs when no permit is
 * free at the moment of asking. A prefetch that the coordinator says cannot run returns null after
 * acquiring. The finally block releases the permit on every path.
 */
package com.nordavex.nerdypopcorn.ui.image

import android.graphics.Bitmap
import android.util.Log

private suspend fun SafeImageLoader.loadRequest(
    cacheKey: String,
    priority: SafeImageLoader.ImageRequestPriority,
    cleanUrl: String,
    safeWidth: Int,
    safeHeight: Int,
    host: String?,
    timeoutMs: Int,
    requestType: SafeImageLoader.ImageRequestType
): Bitmap? {
    if (imageSemaphore.availablePermits <= 0) {
        Log.d("NerdyImageLoader", "image_request_throttled key=${cacheKey.hashCode()} priority=$priority")
    }
    imageSemaphore.acquire()
    try {
        if (priority == SafeImageLoader.ImageRequestPriority.Prefetch &&
            workCoordinator?.canRunPrefetch() == false
        ) {
            return null
        }
        return loadUncached(cacheKey, cleanUrl, safeWidth, safeHeight, host, timeoutMs, requestType)
    } finally {
        imageSemaphore.release()
    }
}
