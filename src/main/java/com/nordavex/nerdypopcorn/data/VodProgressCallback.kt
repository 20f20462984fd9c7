/*
 * Adapts a DefaultVodRepository progress handler to a one-argument function. Each call casts its
 * argument to XtreamCatalogReadProgress and passes it, with the repository and progressRef, to
 * handleCatalogReadProgress when mode is 0, or to trackCatalogReadProgress for any other mode.
 */
package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.xtream.XtreamCatalogReadProgress

/**
 * Forwards catalog read progress to the repository; [mode] selects the handler.
 */
class VodProgressCallback(
    val repository: DefaultVodRepository,
    val progressRef: kotlin.jvm.internal.v_2,
    val mode: Int,
) : (Any?) -> Any? {
    override operator fun invoke(progress: Any?): Any? {
        return when (mode) {
            0 -> DefaultVodRepository.handleCatalogReadProgress(
                repository,
                progressRef,
                progress as XtreamCatalogReadProgress,
            )

            else -> DefaultVodRepository.trackCatalogReadProgress(
                repository,
                progressRef,
                progress as XtreamCatalogReadProgress,
            )
        }
    }
}
