/*
 * Implements a suspending action that builds a playback request for one episode and starts
 * playback through the player-picker path. Saved progress that is still in progress yields a
 * resume request, and anything else yields a request from the series and episode. On success the
 * action state returns to Idle and the request, along with the captured see-all, sort, focus and
 * detail state, goes to startVodPlaybackWithSnapshot. On failure the action state becomes an Error
 * built from the classified throwable, with a fallback message specific to episodes.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.MutableState
import com.nordavex.nerdypopcorn.data.VodRepository
import com.nordavex.nerdypopcorn.domain.Episode
import com.nordavex.nerdypopcorn.domain.SeriesDetail
import com.nordavex.nerdypopcorn.domain.VodCategory
import com.nordavex.nerdypopcorn.domain.VodContentType
import com.nordavex.nerdypopcorn.domain.VodPlaybackProgress
import com.nordavex.nerdypopcorn.domain.toContinueWatchingItem
import com.nordavex.nerdypopcorn.error.NerdyErrorArea
import com.nordavex.nerdypopcorn.error.NerdyErrorClassifier
import com.nordavex.nerdypopcorn.player.PlaybackRequest
import com.nordavex.nerdypopcorn.navigation.VodNavigationSnapshot
import kotlinx.coroutines.CoroutineScope

/**
 * Takes the same constructor values as the non-picker variant, so both can be built from one call
 * site with identical arguments.
 */
internal class VodLibraryScreenVodLibraryScreenClosure41x1x1(
    private val progress: VodPlaybackProgress.Episode?,
    private val vodRepository: VodRepository,
    private val series: SeriesDetail,
    private val episode: Episode,
    private val vodActionState: MutableState<VodActionState>,
    private val onNavigationSnapshotChanged: (VodNavigationSnapshot?) -> Unit,
    private val onPlayVodWithPlayerPicker: (PlaybackRequest, VodNavigationSnapshot?) -> Unit,
    private val onPlayVod: (PlaybackRequest, VodNavigationSnapshot?) -> Unit,
    private val seeAllCategory: VodCategory?,
    private val seeAllGridState: LazyGridState,
    private val contentType: VodContentType,
    private val focusedMetadataRequest: MutableState<FocusedVodMetadataRequest?>,
    private val vodReturnContext: MutableState<VodReturnContext?>,
    private val pageSortOption: MutableState<VodSortOption>,
    private val focusedCategoryId: MutableState<String?>,
    private val seeAllSortOption: MutableState<VodSortOption>,
    private val seeAllGenreFilter: MutableState<String?>,
    private val seeAllQualityFilter: MutableState<String?>,
    private val seeAllDecadeFilter: MutableState<String?>,
    private val seeAllFocusedItemStableKey: MutableState<String?>,
    private val detailState: MutableState<VodDetailState>,
    private val detailSelectedSeasonNumber: MutableState<Int?>,
    private val detailSelectedEpisodeId: MutableState<Int?>
) : suspend (CoroutineScope) -> Unit {

    /**
     * The action runs entirely on whatever coroutine invokes it; it launches nothing further of
     * its own.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        // Resume from saved progress when the episode is partly watched, otherwise start it fresh.
        val result = if (progress?.isInProgress() == true) {
            // A null progress never reaches this line, because `null == true` is false and sends
            // control to the else branch.
            vodRepository.createPlaybackRequest(progress.toContinueWatchingItem())
        } else {
            // This branch is taken for an episode with no saved progress, or one whose progress
            // reports it is not in progress.
            vodRepository.createEpisodePlaybackRequest(series, episode)
        }
        // On failure no playback call is made, so navigation state and the snapshot stay untouched
        // and only vodActionState changes.
        result
            .onSuccess { request ->
                vodActionState.value = VodActionState.Idle
                // withPlayerPicker = true is what sets this action apart from its sibling.
                // Keep the two in step if either changes.
                startVodPlaybackWithSnapshot(
                    onNavigationSnapshotChanged = onNavigationSnapshotChanged,
                    onPlayVodWithPlayerPicker = onPlayVodWithPlayerPicker,
                    onPlayVod = onPlayVod,
                    seeAllCategory = seeAllCategory,
                    seeAllGridState = seeAllGridState,
                    contentType = contentType,
                    focusedMetadataRequest = focusedMetadataRequest,
                    vodReturnContext = vodReturnContext,
                    pageSortOption = pageSortOption,
                    focusedCategoryId = focusedCategoryId,
                    seeAllSortOption = seeAllSortOption,
                    seeAllGenreFilter = seeAllGenreFilter,
                    seeAllQualityFilter = seeAllQualityFilter,
                    seeAllDecadeFilter = seeAllDecadeFilter,
                    seeAllFocusedItemStableKey = seeAllFocusedItemStableKey,
                    detailState = detailState,
                    detailSelectedSeasonNumber = detailSelectedSeasonNumber,
                    detailSelectedEpisodeId = detailSelectedEpisodeId,
                    request = request,
                    withPlayerPicker = true
                )
            }
            .onFailure { throwable ->
                vodActionState.value = VodActionState.Error(
                    "Episode failed to load",
                    NerdyErrorClassifier.classify(throwable, NerdyErrorArea.Vod, "Unable to start this episode.").toDisplayMessage()
                )
            }
    }
}
