/*
 * Implements EpgRepository with no data: refresh, priming and cancel calls return at once, program
 * queries give empty results, and sports registration reports failure.
 */
package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.domain.EpgRefreshState
import com.nordavex.nerdypopcorn.domain.EpgRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flowOf

class PlaceholderEpgRepository : EpgRepository {
    /**
     * Starts from a default EpgRefreshState and nothing here ever updates it, so collectors only
     * see that initial value.
     */
    override val refreshState = MutableStateFlow(EpgRefreshState())

    override suspend fun refreshForSource(sourceId: String?, trigger: String) {
        // No-op.
    }

    override suspend fun primeCacheState(sourceId: String?, trigger: String?) {
        // No-op.
    }

    override suspend fun cancelRefresh(sourceId: String?) {
        // No-op.
    }

    /**
     * Emits one empty list and then completes, whatever the source, channels or time range.
     */
    override fun observePrograms(
        sourceId: String?,
        channelIds: List<String>,
        fromEpochMillis: Long,
        toEpochMillis: Long,
    ) = flowOf(emptyList<com.nordavex.nerdypopcorn.domain.EpgProgram>())

    override suspend fun searchPrograms(
        sourceId: String?,
        query: String,
        limit: Int,
    ) = emptyList<com.nordavex.nerdypopcorn.domain.EpgProgram>()

    // Always reports failure; this repository has no sports source support.
    override suspend fun reregisterSportsSource(sourceId: String?) =
        DataUtils.failureResult<String?>("Sports source registration is unavailable.")
}
