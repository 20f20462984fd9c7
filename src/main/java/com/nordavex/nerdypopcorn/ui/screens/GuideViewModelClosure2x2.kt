/*
 * Collects (enabled, source) pairs and moves the guide's UI state onto the given playlist source.
 * For each enabled emission, it resets the per-source catalog flags when the source id changes.
 * Program data and EPG state are cleared only on a real playlist switch. It then activates the
 * source, reads the channel catalog on IO if guide data is active, and primes the EPG cache. Every
 * enabled emission ends by applying pending warmup and refreshing the program query, after the
 * state already holds the new source.
 */
package com.nordavex.nerdypopcorn.ui.screens

import android.util.Log
import com.nordavex.nerdypopcorn.xtream.XtreamSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext

internal class GuideViewModelClosure2x2(
    private val viewModel: GuideViewModel,
) : FlowCollector<Pair<Boolean, XtreamSource?>> {
    override suspend fun emit(value: Pair<Boolean, XtreamSource?>) {
        val (enabled, source) = value
        // Disabled emissions leave the state, the active source and the queries untouched.
        if (!enabled) return
        val previousSourceId = viewModel._uiState.value.source?.id
        // A changed id counts as a playlist switch only when multi-playlist mode is off. For
        // example, ids 1→2 with multi-playlist on keep programs and EPG state but still reset both
        // catalog flags.
        val switchingPlaylistSource = previousSourceId != source?.id &&
            !viewModel.xtreamRepository.multiPlaylistEnabled.value
        if (switchingPlaylistSource) {
            // Cleared only on a true playlist switch, before the state update below.
            viewModel.visibleChannelRange = null
        }
        withContext(Dispatchers.Default) {
            viewModel._uiState.update { state ->
                state.copy(
                    source = source,
                    emptyChannelCatalogConfirmed =
                        if (previousSourceId == source?.id) {
                            state.emptyChannelCatalogConfirmed
                        } else {
                            false
                        },
                    channelCatalogReadFailed =
                        if (previousSourceId == source?.id) {
                            state.channelCatalogReadFailed
                        } else {
                            false
                        },
                    programsByChannelId =
                        if (switchingPlaylistSource) {
                            emptyMap()
                        } else {
                            state.programsByChannelId
                        },
                    epgState =
                        if (switchingPlaylistSource) {
                            GuideEpgState.ReadingCache
                        } else {
                            state.epgState
                        },
                ).let { updatedState ->
                    if (previousSourceId != source?.id) {
                        // The channel projection is recomputed only when the id differs, which
                        // includes a change from null to a source or back.
                        viewModel.withCachedChannelProjection(updatedState)
                    } else {
                        updatedState
                    }
                }
            }
        }
        if (source != null) {
            viewModel.channelLibraryRepository.setActiveSource(source.id)
            // The catalog read needs active guide data; otherwise it is only logged as deferred,
            // while EPG priming below still runs.
            if (viewModel._uiState.value.guideDataActive) {
                withContext(Dispatchers.IO) {
                    viewModel.readGuideChannelCatalog()
                }
            } else {
                Log.i(
                    "NerdyGuideWarmup",
                    "catalog_load_deferred sourceId=${source.id} reason=guide_inactive",
                )
            }
            viewModel.epgRepository.primeCacheState(source.id, "guide_source_loaded")
        }
        // These run after the update, so they see the new source and the reset flags.
        viewModel.applyPendingGuideWarmup()
        viewModel.updateProgramQuery()
    }
}
