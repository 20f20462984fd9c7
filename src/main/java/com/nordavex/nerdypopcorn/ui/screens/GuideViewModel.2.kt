package com.nordavex.nerdypopcorn.ui.screens

import android.app.Application
import android.util.Log
import androidx.lifecycle.w0_2
import com.nordavex.nerdypopcorn.data.ChannelLibraryRepository
import com.nordavex.nerdypopcorn.data.LiveTvRepository
import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.domain.EpgRepository
import com.nordavex.nerdypopcorn.domain.LiveGuideContext
import com.nordavex.nerdypopcorn.multiplaylist.data.ownedBySourceOrNull
import com.nordavex.nerdypopcorn.multiplaylist.data.projectForSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext

class GuideViewModel(
    application: Application,
    private val liveTvRepository: LiveTvRepository,
    private val channelLibraryRepository: ChannelLibraryRepository,
    private val epgRepository: EpgRepository,
) : w0_2(application) {
    private val _uiState = MutableStateFlow(GuideUiState())
    private var pendingWarmupChannelId: String? = null
    private var pendingWarmupGuideContext: LiveGuideContext? = null
    private var pendingWarmupGuideOpenVersion: Long = 0L

    private suspend fun prefetchFullscreenGuidePrograms(channelId: String) {
        val state = _uiState.value
        val query = viewportProgramQuery(state)
        // No visible channels means there is nothing to prefetch.
        if (query.channelIds.isEmpty()) return
        val programs = epgRepository.observePrograms(
            playlistId = query.sourceId,
            channelIds = query.channelIds,
            fromEpochMillis = query.fromEpochMillis,
            toEpochMillis = query.toEpochMillis,
        ).first()
        // Start from an empty map so only programs for the current viewport query are kept; ended
        // programs are not marked at this stage.
        val bounded = boundedGuideProgramMap(emptyMap(), programs, query, markEnded = false)
        retainRecentPrograms(state.selectedCategoryId, bounded, "fullscreen_guide_prefetch")
        // Only apply the programs if the user is still on the same category and channel.
        _uiState.update { current ->
            if (
                current.selectedCategoryId != state.selectedCategoryId ||
                current.focusedChannel?.id != channelId
            ) {
                // Keep the newer state untouched; the fetched programs belong to a focus the user
                // has left.
                current
            } else {
                current.copy(
                    guidePrograms = bounded,
                    guideEpgState = if (bounded.isEmpty()) GuideEpgState.ConfirmedEmpty else GuideEpgState.Ready,
                ).withFocusedCurrentProgram(current.focusedRowIndex)
            }
        }
        Log.i(
            "NerdyGuideWarmup",
            "fullscreen_guide_epg_ready channelId=$channelId category=${state.selectedCategoryId ?: "all"} queryChannels=${query.channelIds.size} programs=${programs.size}",
        )
    }

    private suspend fun prewarmInactiveGuideCategory(
        channelId: String,
        guideContext: LiveGuideContext,
        focusedChannelHint: Channel?,
    ) {
        // Without a current source no owner can be resolved, so the warmup is abandoned.
        val source = _uiState.value.source ?: return
        // Resolve the channel from the hint, the channel cache, or the source's active live channel.
        val focusedChannel = focusedChannelHint
            ?: withContext(Dispatchers.IO) { liveTvRepository.cachedChannelsByIds(setOf(channelId)).firstOrNull() }
            ?: channelLibraryRepository.activeLiveChannelForSource(source.id)?.channel
            ?: return
        val ownedChannel = focusedChannel.ownedBySourceOrNull(source.id) ?: return
        val ownerSourceId = ownedChannel.sourceId
        val focusedSourceChannel = ownedChannel.channel.projectForSource(ownerSourceId)
        // Stop if projecting into the owning source yields a different id, since the warmup would
        // otherwise show a channel other than the one requested.
        if (focusedSourceChannel.id != channelId) return
        val categoryId = ownedChannel.channel.categoryId ?: return
        if (categoryId.isBlank()) return

        val cachedCategories = liveTvRepository.cachedCategoriesForSource(ownerSourceId)
        val cachedChannels = liveTvRepository.cachedChannelsForSource(
            sourceId = ownerSourceId,
            categoryId = categoryId,
        )
        // With no cached channels for the category there is nothing to draw, so skip the
        // network-free warmup entirely.
        if (cachedChannels.isEmpty()) return
        val categorySection = liveTvRepository
            .currentPlaylistCategorySections
            .firstOrNull { it.sourceId == ownerSourceId }
        val sourceName = categorySection?.sourceDisplayName

        // Prefix category names with the playlist name unless they already carry one.
        val categories = cachedCategories
            .map { category -> category.projectForSource(ownerSourceId) }
            .map { category ->
                if (sourceName != null && !category.name.contains(" \u00b7 ")) {
                    category.copy(name = "$sourceName \u00b7 ${category.name}")
                } else {
                    category
                }
            }
        val selectedChannels = cachedChannels
            .map { channel -> channel.projectForSource(ownerSourceId) }
        val focusedCategoryId = focusedSourceChannel.categoryId
        val currentState = _uiState.value

        // Build the hydrated state once up front only to derive the viewport query and focused
        // row; the final state is rebuilt inside the update against whatever is current then.
        val warmedSnapshot = currentState.withHydratedPlaybackCategory(
            selectedChannels,
            categories,
            focusedSourceChannel,
            guideContext,
            channelLibraryRepository.favoriteChannels.value,
        )
        val query = viewportProgramQuery(warmedSnapshot)
        // Skip the repository call when the viewport has no channels and treat the result as
        // empty.
        val programs = if (query.channelIds.isEmpty()) {
            emptyList()
        } else {
            epgRepository.observePrograms(
                playlistId = query.sourceId,
                channelIds = query.channelIds,
                fromEpochMillis = query.fromEpochMillis,
                toEpochMillis = query.toEpochMillis,
            ).first()
        }
        val bounded = boundedGuideProgramMap(emptyMap(), programs, query, markEnded = false)
        retainRecentPrograms(focusedCategoryId, bounded, "inactive_category_warmup")

        _uiState.update { current ->
            if (pendingWarmupChannelId != channelId || current.source?.id != source.id) {
                current
            } else {
                current.withHydratedPlaybackCategory(
                    selectedChannels,
                    categories,
                    focusedSourceChannel,
                    guideContext,
                    channelLibraryRepository.favoriteChannels.value,
                ).copy(
                    guidePrograms = bounded,
                    guideEpgState = if (bounded.isEmpty()) GuideEpgState.ConfirmedEmpty else GuideEpgState.Ready,
                    positionedGuideOpenVersion = maxOf(
                        current.positionedGuideOpenVersion,
                        pendingWarmupGuideOpenVersion,
                    ),
                ).withFocusedCurrentProgram(warmedSnapshot.focusedRowIndex)
            }
        }
        // Clear the pending warmup only if this call still owns it and the focus actually landed
        // on the channel; a newer request or a skipped update leaves the pending fields intact for
        // a later attempt.
        if (pendingWarmupChannelId == channelId && _uiState.value.focusedChannel?.id == channelId) {
            pendingWarmupChannelId = null
            pendingWarmupGuideContext = null
            pendingWarmupGuideOpenVersion = 0L
        }
        Log.i(
            "NerdyGuideWarmup",
            "inactive_guide_snapshot_ready sourceId=$ownerSourceId category=$categoryId channels=${selectedChannels.size} programs=${programs.size}",
        )
    }

}
