/*
 * Searches the EPG for programmes of one source inside the current window, at most 240, and wraps
 * the outcome in a Result. A missing source gives an empty success.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.domain.EpgProgram
import com.nordavex.nerdypopcorn.domain.EpgRepository
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope

internal class SearchScreenSearchScreenCurrentProgramsDeferredClosure14x1x1x1(
    private val trimmed: String,
    private val sourceId: String?,
    private val epgRepository: EpgRepository,
    private val currentWindowStartEpochMillis: Long,
    private val currentWindowEndEpochMillis: Long,
) : suspend (CoroutineScope) -> Result<List<EpgProgram>> {

    override suspend fun invoke(scope: CoroutineScope): Result<List<EpgProgram>> {
        logSearchHeavyWorkThread("live_current_epg", trimmed, "limit=240")
        // Cancellation propagates; any other failure of the EPG search is returned as a failed Result.
        return try {
            Result.success(
                if (sourceId.isNullOrBlank()) {
                    emptyList()
                } else {
                    // The catch-up search ends exactly where this window begins, so the two
                    // queries do not overlap on that bound.
                    epgRepository.searchProgramsInWindow(sourceId, trimmed, currentWindowStartEpochMillis, currentWindowEndEpochMillis, 240)
                }
            )
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            Result.failure(e)
        }
    }
}
