/*
 * Projects app and TV guide settings onto the guide UI state in one atomic update. It derives the
 * source's hidden category ids and, when multi-playlist mode is on, per-playlist hidden sets and
 * category orders. Guide settings are built from the appearance density and the details-panel
 * flag, and a selection that is now hidden is cleared. All of this is copied into the state,
 * channel presentations are rebuilt, the cached channel projection is applied, and the focused
 * channel is settled last, so each step sees the new settings.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.multiplaylist.ui.multiPlaylistOrganizationForSource
import com.nordavex.nerdypopcorn.multiplaylist.ui.providerCategoryOwner
import com.nordavex.nerdypopcorn.settings.AppSettings
import com.nordavex.nerdypopcorn.settings.GuideSettings
import com.nordavex.nerdypopcorn.settings.TvGuideSettings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update

internal class GuideViewModelClosure8x2x1(
    private val model: GuideViewModel,
    private val appSettings: AppSettings,
    private val sourceId: String?,
    private val input: GuideSettingsProjectionInput,
    private val tvGuideSettings: TvGuideSettings
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        model._uiState.update { state ->
            val perPlaylistHidden = appSettings.categoryVisibility.hiddenLiveIdsForSource(sourceId)
            // These ids come from guideVisibilitySourceIds, which also receives the current
            // channels; they key both per-playlist maps below.
            val visibilityPlaylistIds = guideVisibilitySourceIds(
                input.multiPlaylistEnabled,
                input.activePlaylistIds,
                state.channels
            )
            // With multi-playlist off both maps are empty, so a provider-qualified selection finds
            // no hidden set and is judged by organization alone.
            val multiPlaylistHiddenBySource =
                if (input.multiPlaylistEnabled) {
                    visibilityPlaylistIds.associateWith { playlistId ->
                        appSettings.categoryVisibility.hiddenLiveIdsForMultiPlaylistSource(
                            playlistId,
                            sourceId
                        )
                    }
                } else {
                    emptyMap()
                }
            val multiPlaylistOrderBySource =
                if (input.multiPlaylistEnabled) {
                    visibilityPlaylistIds.associateWith { playlistId ->
                        appSettings.categoryVisibility.liveCategoryOrderForMultiPlaylistSource(
                            playlistId,
                            sourceId
                        )
                    }
                } else {
                    emptyMap()
                }
            val liveCategoryOrder = appSettings.categoryVisibility
                .liveCategoryOrderForSource(sourceId)
            val liveTvPersonalization = appSettings.liveTvOrganization.forSource(sourceId)
            val settings = GuideSettings(
                density = appSettings.appearance.guideDensity.toGuideDensity(),
                showDetailsPanel = tvGuideSettings.showDetailsPanel
            )
            val parentalControls = appSettings.parentalControls
            val liveTvOrganization = appSettings.liveTvOrganization
            var selectedCategoryId = state.selectedCategoryId
            // When this yields an owner, the second branch judges visibility by that playlist's
            // hidden set and its multi-playlist organization.
            val selectedProviderOwner = providerCategoryOwner(selectedCategoryId)
            // A selection that is now hidden, either by visibility or by organization, is cleared.
            val selectedCategoryStillVisible =
                when {
                    // The favorites and catch-up pseudo categories are always kept.
                    selectedCategoryId == "__nerdy_favorites__" ||
                        selectedCategoryId == "__nerdy_catchup__" ->
                        true
                    selectedProviderOwner != null ->
                        selectedProviderOwner.categoryId !in
                            multiPlaylistHiddenBySource[selectedProviderOwner.sourceId].orEmpty() &&
                            appSettings.liveTvOrganization.multiPlaylistOrganizationForSource(
                                selectedProviderOwner.sourceId,
                                sourceId
                            )?.category(selectedProviderOwner.categoryId)?.hidden != true
                    // A plain id survives only if it is absent from the source's hidden set and
                    // not marked hidden in its personalization; a null selection falls to false.
                    // Example: an id listed in perPlaylistHidden yields false, so the selection
                    // becomes null.
                    selectedCategoryId != null && selectedCategoryId !in perPlaylistHidden ->
                        liveTvPersonalization?.category(selectedCategoryId)?.hidden != true
                    else -> false
                }
            if (!selectedCategoryStillVisible) {
                selectedCategoryId = null
            }
            val channelNameCleanup = appSettings.channelNameCleanup
            // The kept or cleared selection is written together with every setting, and
            // epgCacheUsesChannelIds is derived from the cached EPG source fingerprint.
            val guideStateWithLiveTvPresentations = state.copy(
                guideSettings = settings,
                tvGuideSettings = tvGuideSettings,
                parentalControls = parentalControls,
                hiddenLiveCategoryIds = perPlaylistHidden,
                multiPlaylistHiddenLiveCategoryIdsBySource = multiPlaylistHiddenBySource,
                multiPlaylistLiveCategoryOrderBySource = multiPlaylistOrderBySource,
                liveCategoryOrder = liveCategoryOrder,
                liveTvOrganization = liveTvOrganization,
                channelNameCleanupSettings = channelNameCleanup,
                selectedCategoryId = selectedCategoryId,
                epgCacheUsesChannelIds = usesChannelMappedEpgCache(
                    appSettings.epg.cachedEpgSourceFingerprint
                )
            ).withRebuiltLiveTvChannelPresentations()
            val updatedState = model.withCachedChannelProjection(guideStateWithLiveTvPresentations)
            // Focus is adjusted last, on the state that already carries the projection.
            updatedState.withStableFocusedChannel()
        }
    }
}
