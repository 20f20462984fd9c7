/*
 * Applies each completed program query result to the guide UI state. On the Default dispatcher it
 * records the query as the last completed one, merges the programs into the per-channel map inside
 * a compare-and-set retry loop, chooses an EPG state and refocuses the current program. After the
 * state commits it retains recent programs for the selected category and logs the data mode.
 */
package com.nordavex.nerdypopcorn.ui.screens

import android.util.Log
import com.nordavex.nerdypopcorn.domain.EpgProgram
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector

internal class GuideViewModelClosure9x2(
    private val model: GuideViewModel,
) : FlowCollector<Pair<GuideProgramQuery, List<EpgProgram>>> {
    override suspend fun emit(value: Pair<GuideProgramQuery, List<EpgProgram>>) {
        val query = value.first
        val allPrograms = value.second
        withContext(Dispatchers.Default) {
            // Refreshing counts if either the repository or the UI reports it; this decides cache
            // retention and the Downloading state.
            val activeRefreshing = model.epgRepository.refreshState.value.isRefreshing || model._uiState.value.isRefreshing
            model.lastCompletedProgramQuery = query
            if (allPrograms.isEmpty() && activeRefreshing && model._uiState.value.programsByChannelId.isNotEmpty()) {
                Log.i(
                    "NerdyGuideWarmup",
                    "guide_epg_render retaining existing in-memory programs during active EPG refresh. visibleChannels=${model._uiState.value.visibleChannels.size} programBuckets=${model._uiState.value.programsByChannelId.size}",
                )
            }
            // Retry until the state update is applied against an unchanged snapshot.
            do {
                val current = model._uiState.value
                // Whole-source replacement applies only before guide data is active, for a query
                // naming no channels and targeting the current source.
                val replaceSourceCache = !current.guideDataActive && query.channelIds.isEmpty() && query.sourceId == current.source?.id
                // && binds tighter than ||, so this reads as replaceSourceCache or (refreshing and
                // the query names specific channels).
                val shouldRetainProgramCache = replaceSourceCache || activeRefreshing && query.channelIds.isNotEmpty()
                val programsByChannelId = boundedGuideProgramMap(
                    current.programsByChannelId,
                    allPrograms,
                    query,
                    shouldRetainProgramCache,
                )
                val updated = current.copy(
                    programsByChannelId = programsByChannelId,
                    epgState = when {
                        // Order matters: any programs mean Ready even mid-refresh, while an empty
                        // map falls through to ReadingCache, then Downloading, then
                        // ConfirmedEmpty.
                        programsByChannelId.isNotEmpty() -> GuideEpgState.Ready
                        !current.guideDataActive -> GuideEpgState.ReadingCache
                        activeRefreshing -> GuideEpgState.Downloading
                        else -> GuideEpgState.ConfirmedEmpty
                    },
                )
            } while (!model._uiState.compareAndSet(current, updated.withFocusedCurrentProgram(updated.focusedRowIndex)))
            // Reads the state again after the commit rather than reusing updated, since another
            // writer may have replaced it.
            val snapshotCurrent = model._uiState.value
            model.retainRecentPrograms(snapshotCurrent.selectedCategoryId, snapshotCurrent.programsByChannelId, "program_query_completed")
            model.logGuideDataMode(allPrograms)
        }
    }
}
