/*
 * Runs a disk cache prune every 30 minutes until its coroutine is cancelled. Rounds with no
 * configured context are skipped. A failing prune is logged and the loop continues.
 */
package com.nordavex.nerdypopcorn.ui.image

import android.util.Log

import kotlinx.coroutines.delay

/** Prunes the disk image cache on an interval. */
internal suspend fun SafeImageLoader.runDiskCachePruning() {
    while (true) {
        diskCacheDir()?.let { cacheDir ->
            runCatching {
                cacheDir.mkdirs()
                pruneDiskCache(cacheDir)
            }.onFailure { error ->
                Log.w("NerdyImageLoader", "image_disk_cache_prune_failed reason=" + error.javaClass.simpleName + ":" + error.message)
            }
        }
        delay(1_800_000L)
    }
}
