/*
 * Searches the EPG for programmes of one source that fall between the oldest cached catch-up day
 * and the start of the current window. It returns at most 240 matches, wrapped in a Result for its
 * caller. The lower bound comes from the live-TV repository's catch-up retention in days.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.domain.EpgProgram
import com.nordavex.nerdypopcorn.data.LiveTvRepository
import com.nordavex.nerdypopcorn.domain.EpgRepository
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope

internal class SearchScreenSearchScreenCatchupProgramsDeferredClosure14x1x1x1(
    private val liveTvRepository: LiveTvRepository,
    private val trimmed: String,
    private val currentWindowStartEpochMillis: Long,
    private val sourceId: String?,
    private val epgRepository: EpgRepository,
) : suspend (CoroutineScope) -> Result<List<EpgProgram>> {

    override suspend fun invoke(scope: CoroutineScope): Result<List<EpgProgram>> {
        val maxCachedCatchupDays = liveTvRepository.maxCachedCatchupDays()
        // A null day count leaves the bound null, which skips the search. Counts below 1 are
        // raised to 1, so 0 days reaches back one day; 3 days subtracts 259,200,000 ms from the
        // window start.
        val catchupEndEpochMillis = maxCachedCatchupDays?.let { maxDays ->
            currentWindowStartEpochMillis - maxDays.coerceAtLeast(1) * 86_400_000L
        }
        logSearchHeavyWorkThread("catchup_epg", trimmed, "limit=240")
        // Cancellation propagates; any other failure of the EPG search is returned as a failed Result.
        return try {
            Result.success(
                if (sourceId.isNullOrBlank() || catchupEndEpochMillis == null) {
                    emptyList()
                } else {
                    // The window runs from the catch-up bound up to the current window start.
                    epgRepository.searchProgramsInWindow(sourceId, trimmed, catchupEndEpochMillis, currentWindowStartEpochMillis, 240)
                }
            )
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            Result.failure(e)
        }
    }
}
