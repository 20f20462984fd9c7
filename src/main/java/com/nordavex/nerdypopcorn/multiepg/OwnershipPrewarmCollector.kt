/*
 * Prewarms program ownership for each source, one at a time in list order. A failure for one
 * source is logged as a warning with its id, and the loop goes on with the remaining sources.
 */
package com.nordavex.nerdypopcorn.multiepg

import android.util.Log
import com.nordavex.nerdypopcorn.xtream.XtreamSource

internal class OwnershipPrewarmCollector(private val repository: MultiSourceEpgRepository) :
    suspend (List<XtreamSource>) -> Unit {
    override suspend operator fun invoke(sources: List<XtreamSource>) = sources.forEach { source ->
        runCatching { repository.prewarmProgramOwnership(source.id) }
            .onFailure { throwable ->
                Log.w(
                    "MultiEpgRepository",
                    "multi_epg_ownership_prewarm_failed sourceId=${source.id}",
                    throwable
                )
            }
    }
}
