/*
 * Collects channel catalog emissions and applies one to the guide state only after three gates
 * pass: guide data is active, the emission is not a stale scope emission, and a complete catalog
 * is not being kept against a transient empty one. An accepted catalog replaces the channels,
 * clears the category projection cache and keeps focus on the same channel when it is still
 * visible. lastGuideChannelCatalogScope is updated on the inactive path and on acceptance, but not
 * when an emission is rejected as stale or retained.
 */
package com.nordavex.nerdypopcorn.ui.screens

import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext

internal class GuideViewModelClosure3x3(
    private val viewModel: GuideViewModel,
) : FlowCollector<GuideChannelCatalogEmission> {
    override suspend fun emit(value: GuideChannelCatalogEmission) {
        val current = viewModel._uiState.value
        if (!current.guideDataActive) {
            // The scope is recorded even while inactive, so later checks compare against it.
            viewModel.lastGuideChannelCatalogScope = value.scope
            Log.i(
                "NerdyGuideWarmup",
                "guide_catalog_ignored reason=guide_inactive scope=${value.scope.logLabel} " +
                    "incomingChannels=${value.channels.size}",
            )
            return
        }
        // Both checks weigh the current channels and the last recorded scope against the incoming
        // ones.
        val transitionRemovedActiveScope =
            shouldIgnoreStaleGuideCatalogScopeEmission(
                current.channels,
                value.channels,
                viewModel.lastGuideChannelCatalogScope,
                value.scope,
            )
        if (transitionRemovedActiveScope) {
            Log.w(
                "NerdyGuideWarmup",
                "guide_catalog_ignored reason=stale_scope_emission scope=${value.scope.logLabel}",
            )
            return
        }
        val retainVisibleVodCatalog =
            shouldRetainCompleteGuideChannelCatalog(
                current.channels,
                value.channels,
                viewModel.lastGuideChannelCatalogScope,
                value.scope,
            )
        if (retainVisibleVodCatalog) {
            Log.i(
                "NerdyGuideWarmup",
                "guide_catalog_retained reason=transient_empty scope=${value.scope.logLabel} " +
                    "channels=${current.channels.size}",
            )
            return
        }
        withContext(Dispatchers.Default) {
            viewModel._uiState.update { state ->
                if (!state.guideDataActive) {
                    return@update state
                }
                // Cleared only on the path where the new catalog is actually applied.
                viewModel.recentGuideCategoryProjectionCache.clear()
                state.withChannelCatalog(value.channels).let { updatedState ->
                    val visible = updatedState.visibleChannels
                    // Focus follows the focused channel's id into the new visible list. If there
                    // is no focused channel or its index is negative, it falls back to the old
                    // row; for example, a channel that moved from row 5 to row 2 keeps focus at
                    // row 2.
                    val focusedVisibleIndex =
                        updatedState.focusedChannel?.id?.let { channelId ->
                            updatedState.visibleChannelIndex(channelId).takeIf { it >= 0 }
                        } ?: updatedState.focusedRowIndex
                    updatedState.withFocusedPosition(
                        focusedVisibleIndex,
                        updatedState.focusedProgramIndex,
                        visible,
                    )
                }
            }
        }
        // Set only after an accepted update, so the next emission's staleness checks use this
        // scope.
        viewModel.lastGuideChannelCatalogScope = value.scope
        viewModel.applyPendingGuideWarmup()
        viewModel.updateProgramQuery()
    }
}
